// Stand-in for the Appodeal ad SDK, which no registry serves: a network that, while the device is
// online, has an ad of each type that was initialized. Only the members that this app calls.
package com.appodeal.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class Appodeal {
    public static final int INTERSTITIAL = 1;
    public static final int BANNER = 2;
    public static final int NATIVE = 4;
    public static final int BANNER_VIEW = 8;

    private static int loadedTypes = 0;
    private static int bannerViewId;
    private static InterstitialCallbacks interstitialCallbacks;
    private static int nativeAdsMade = 0;

    /**
     * Loads each type named in adTypes half a second later; a shown or taken ad is reloaded at
     * once. Offline, nothing loads and the interstitial callbacks set by then hear of the failure.
     */
    public static void initialize(Activity activity, String appKey, int adTypes, boolean consent) {
        ConnectivityManager cm =
                (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean online = cm.getActiveNetworkInfo() != null;
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (online) {
                loadedTypes |= adTypes;
            } else if (interstitialCallbacks != null) {
                interstitialCallbacks.onInterstitialFailedToLoad();
            }
        }, 500);
    }

    /** Test ads look the same as live ones here. */
    public static void setTesting(boolean testing) {
    }

    public static boolean isLoaded(int adTypes) {
        return (loadedTypes & adTypes) == adTypes;
    }

    public static void setBannerViewId(int id) {
        bannerViewId = id;
    }

    public static void setInterstitialCallbacks(InterstitialCallbacks callbacks) {
        interstitialCallbacks = callbacks;
    }

    /**
     * An interstitial is "shown" and closed by the user later on the main looper, reaching the
     * callbacks set by then. A banner is a plain bar put into the view of setBannerViewId.
     */
    public static boolean show(Activity activity, int adType) {
        if (adType == INTERSTITIAL && isLoaded(INTERSTITIAL)) {
            new Handler(Looper.getMainLooper()).post(() -> {
                InterstitialCallbacks callbacks = interstitialCallbacks;
                if (callbacks != null) {
                    callbacks.onInterstitialShown();
                    callbacks.onInterstitialClosed();
                }
            });
            return true;
        }
        View container = activity.findViewById(bannerViewId);
        if (adType == BANNER_VIEW && isLoaded(BANNER) && container instanceof ViewGroup) {
            TextView banner = new TextView(activity);
            banner.setText("Ad");
            banner.setTextColor(Color.WHITE);
            banner.setBackgroundColor(Color.rgb(0x5D, 0x40, 0x37));
            banner.setGravity(Gravity.CENTER);
            banner.setPadding(0, 16, 0, 16);
            ((ViewGroup) container).removeAllViews();
            ((ViewGroup) container).addView(banner);
            return true;
        }
        return false;
    }

    public static List<NativeAd> getNativeAds(int count) {
        List<NativeAd> ads = new ArrayList<>();
        while (isLoaded(NATIVE) && ads.size() < count) {
            ads.add(new NativeAd("Native ad " + ++nativeAdsMade));
        }
        return ads;
    }
}
