package share.transferit.fileit;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.InterstitialCallbacks;
import com.appodeal.ads.NativeAd;

import java.util.List;

/**
 * Entry screen. It initializes Appodeal and holds the user here until an interstitial has been
 * shown and closed, or has failed to load, then opens Main_Activity.
 */
public class Splash extends AppCompatActivity {
    private Handler mHandler = new Handler();
    public static List<NativeAd> nativeAdsList;
    public static NativeAd nativeAd;
    /**
     * Static and read by Main_Activity. It becomes true once a native ad has been taken here.
     */
    public static boolean isLoadNative = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        // All three ad types used by Main_Activity are requested at initialization.
        Appodeal.initialize(this, getString(R.string.appodeal_appkey),  Appodeal.NATIVE | Appodeal.BANNER|Appodeal.INTERSTITIAL,false);
        Appodeal.setTesting(false);
        final ProgressBar progressBar = findViewById(R.id.progressBar);
        Button startButton = findViewById(R.id.start);

        // Polls every second until an interstitial has been shown
        final Runnable pollRunnable = new Runnable() {
            @Override
            public void run() {

                if ( Appodeal.isLoaded( Appodeal.NATIVE )) {
                    nativeAdsList=Appodeal.getNativeAds(1);
                    nativeAd = nativeAdsList.get(0);
                    isLoadNative = true;
                }

                progressBar.setVisibility(View.VISIBLE);
                if (Appodeal.isLoaded(Appodeal.INTERSTITIAL)) {
                    Appodeal.show(Splash.this, Appodeal.INTERSTITIAL);

                }

                // This stays scheduled until an interstitial is shown or the splash is destroyed.
                // While an ad is loaded but not yet shown, show is called again every second.
                mHandler.postDelayed(this, 1000);
            }
        };

        // The first poll runs at once rather than after a second.
        pollRunnable.run();
        Appodeal.setInterstitialCallbacks(new InterstitialCallbacks() {
            @Override
            public void onInterstitialLoaded(boolean isPrecache) {

            }

            @Override
            public void onInterstitialFailedToLoad() {

                // Without an interstitial to wait for, the app opens as after one.
                onInterstitialClosed();
            }

            @Override
            public void onInterstitialShown() {

                mHandler.removeCallbacks(pollRunnable);

            }

            @Override
            public void onInterstitialShowFailed() {

            }

            @Override
            public void onInterstitialClicked() {

            }

            @Override
            public void onInterstitialExpired() {

            }

            @Override
            public void onInterstitialClosed() {

                // Main_Activity is started only here, after the interstitial closes or fails to
                // load. finish() removes the splash from the back stack. The callbacks are cleared
                // so that a later ad does not open Main_Activity again.
                Appodeal.setInterstitialCallbacks(null);
                Intent intent = new Intent(Splash.this, Main_Activity.class);
                startActivity(intent);


                finish();
            }
        });


    }

    // Leaving the splash ends the polling, so no ad is shown on it and it opens nothing later.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
    }
}
