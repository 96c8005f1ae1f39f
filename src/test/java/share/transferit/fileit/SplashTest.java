/*
 * Checks the Splash launcher screen. Started from the manifest's launch intent, it shows a
 * progress bar, then opens Main_Activity and finishes once an interstitial was shown; after a back
 * press it starts nothing. It shares MainActivityTest.resetState so that static ad state from
 * other tests does not carry over.
 */
package share.transferit.fileit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    @Before
    public void resetState() throws Exception {
        MainActivityTest.resetState();
    }

    /** The app's start: the manifest's launcher, then Main_Activity once the interstitial closed. */
    @Test
    public void launcherShowsInterstitialThenOpensMainActivity() throws Exception {
        // Resolving the launcher through the package manager ties the test to the manifest's
        // launcher entry rather than to the Splash class name.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("share.transferit.fileit");
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        assertTrue(splash instanceof Splash);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.progressBar).getVisibility());

        // Two seconds passes the 500 ms delayed load in Appodeal.initialize, so the polling can
        // find an interstitial loaded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Main_Activity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertTrue(Splash.isLoadNative);

        // Shown: the polling stopped, so no further native ad is taken.
        Object taken = Splash.nativeAd;
        // Five more seconds give any poll still running time to call getNativeAds, which would
        // create a new NativeAd object, so assertSame shows that none ran.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertSame(taken, Splash.nativeAd);

        Main_Activity main = Robolectric.buildActivity(Main_Activity.class, next).setup().get();
        assertEquals("file:///android_asset/a1/index.html", shadowOf(main.webView).getLastLoadedUrl());
    }

    /** Back before an interstitial was shown: no poll shows one later or reopens the app. */
    @Test
    public void backBeforeInterstitialStopsPolling() {
        ActivityController<Splash> controller = Robolectric.buildActivity(Splash.class).setup();
        // Back is pressed and the activity destroyed before the looper runs, so no load has
        // finished yet.
        controller.get().onBackPressed();
        controller.pause().stop().destroy();

        // Idling well past the 500 ms load lets any leftover poll act; none may start an activity
        // or set isLoadNative.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        assertFalse(Splash.isLoadNative);
    }
}
