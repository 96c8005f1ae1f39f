// Stand-in for the Appodeal ad SDK's native ad: a title that a content-stream view shows.
package com.appodeal.ads;

public class NativeAd {
    private final String title;

    NativeAd(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return title;
    }
}
