// Stand-in for the Appodeal ad SDK's interstitial listener: the callbacks this app implements.
package com.appodeal.ads;

public interface InterstitialCallbacks {
    void onInterstitialLoaded(boolean isPrecache);

    void onInterstitialFailedToLoad();

    void onInterstitialShown();

    void onInterstitialShowFailed();

    void onInterstitialClicked();

    void onInterstitialExpired();

    void onInterstitialClosed();
}
