/*
 * Drives Main_Activity under Robolectric, reached the way the app reaches it through Splash, and
 * checks its walk through eight bundled asset pages, its rating prompt, its interstitials, its
 * banner and its native ads. Each test starts from resetState, which clears static fields that
 * outlive a test. It then gets the screen from launch, moves with click on the previous and next
 * buttons, and reads the WebView's last loaded URL through page. Appodeal's loads and interstitial
 * closes arrive as posted main-looper tasks. So click idles the looper after each tap, while tests
 * that call performClick alone check the state before those tasks run.
 */
package share.transferit.fileit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.appodeal.ads.Appodeal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String PAGE = "file:///android_asset/a%d/index.html";

    /** Static state outlives a test under Robolectric: each starts as a fresh install would. */
    @Before
    public void reset() throws Exception {
        resetState();
    }

    /**
     * Package-visible so SplashTest can share it. It clears Appodeal's private fields by
     * reflection, then the static click counter and Splash's native-ad fields, so an ad loaded or
     * a count left by one test cannot change the next.
     */
    static void resetState() throws Exception {
        setAdsLoaded(0);
        Field callbacks = Appodeal.class.getDeclaredField("interstitialCallbacks");
        callbacks.setAccessible(true);
        callbacks.set(null, null);
        Main_Activity.mClickCount = 0;
        Splash.isLoadNative = false;
        Splash.nativeAd = null;
    }

    /** Sets which ad types the Appodeal stand-in has loaded. */
    private static void setAdsLoaded(int adTypes) throws Exception {
        // The name must match the private field in Appodeal; if it differs, getDeclaredField
        // throws NoSuchFieldException and every test fails in setup.
        Field loaded = Appodeal.class.getDeclaredField("loadedTypes");
        loaded.setAccessible(true);
        loaded.setInt(null, adTypes);
    }

    /** Splash as the app starts it, then Main_Activity from the intent that Splash sends. */
    private static Main_Activity launch() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Two seconds of main-looper time lets delayed tasks, such as Appodeal's 500 ms load, run
        // before the started intent is read; if none was started, next is null and the following
        // line throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Main_Activity.class.getName(), next.getComponent().getClassName());
        // Built from Splash's own intent, so whatever that intent carries reaches Main_Activity as
        // it would in the app.
        return Robolectric.buildActivity(Main_Activity.class, next).setup().get();
    }

    private static void idle() {
        // Runs only tasks already due; delayed tasks stay queued until the clock is advanced.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(View button) {
        button.performClick();
        idle();
    }

    private static String page(Main_Activity main) {
        return shadowOf(main.webView).getLastLoadedUrl();
    }

    private static String text(Main_Activity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static AlertDialog latestDialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void mainScreenLoadsFirstPageWithBanner() throws Exception {
        Main_Activity main = launch();

        assertEquals(String.format(PAGE, 1), page(main));
        // Opening the asset proves the loaded URL names a file that exists, since open throws
        // IOException otherwise.
        main.getAssets().open("a1/index.html").close();
        WebSettings settings = main.webView.getSettings();
        assertTrue(settings.getJavaScriptEnabled());
        assertTrue(settings.getJavaScriptCanOpenWindowsAutomatically());
        assertTrue(settings.getDomStorageEnabled());
        int flags = main.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // Previous is expected hidden on page 1, while nextWalksAllPagesAndWraps expects it
        // visible on pages 2 to 8.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.button0).getVisibility());
        ViewGroup banner = main.findViewById(R.id.appodealBannerView);
        // The TextView reading "Ad" is the bar that Appodeal.show puts into the container set by
        // setBannerViewId, so both the banner load and the view id must have been set.
        assertEquals("Ad", ((TextView) banner.getChildAt(0)).getText().toString());
        assertNull(latestDialog());
    }

    /** Offline no interstitial loads: Splash still opens Main_Activity, which says why it closes. */
    @Test
    public void offlineShowsNoConnectionDialogWhoseOkFinishes() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, Appodeal.initialize loads nothing and instead reports
        // onInterstitialFailedToLoad to the callbacks set by then.
        shadowOf(cm).setActiveNetworkInfo(null);
        Main_Activity main = launch();

        AlertDialog dialog = latestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("No connection", shadowOf(dialog).getTitle().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(main.isFinishing());
    }

    @Test
    public void nextWalksAllPagesAndWraps() throws Exception {
        Main_Activity main = launch();
        View next = main.findViewById(R.id.button1);

        // Seven clicks from page 1 reach pages 2 to 8; the eighth click after the loop wraps back
        // to page 1.
        for (int i = 2; i <= 8; i++) {
            click(next);
            assertEquals(String.format(PAGE, i), page(main));
            main.getAssets().open("a" + i + "/index.html").close();
            assertEquals(View.VISIBLE, main.findViewById(R.id.button0).getVisibility());
        }
        click(next);
        assertEquals(String.format(PAGE, 1), page(main));
    }

    @Test
    public void previousWrapsToLastPage() {
        Main_Activity main = launch();
        View previous = main.findViewById(R.id.button0);

        // From page 1, previous wraps to page 8 and then steps down to page 7.
        click(previous);
        assertEquals(String.format(PAGE, 8), page(main));
        click(previous);
        assertEquals(String.format(PAGE, 7), page(main));

        // That ad's callbacks do not move the page back when a later interstitial closes.
        main.prefs.edit().putBoolean("rated", true).commit();
        // With rated stored, the page-3 prompt is out of the way, so the next click, whose idle
        // also runs any posted interstitial close, must land on page 3.
        main.page_count = 2;
        click(main.findViewById(R.id.button1));
        assertEquals(String.format(PAGE, 3), page(main));
    }


    @Test
    public void ratingPromptOnPageThreeUntilRated() {
        Main_Activity main = launch();
        View next = main.findViewById(R.id.button1);
        click(next);
        click(next);

        assertEquals(String.format(PAGE, 3), page(main));
        AlertDialog dialog = latestDialog();
        assertEquals("Can you help?", shadowOf(dialog).getTitle().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        // The positive button is expected to start the store listing as a new-task intent and to
        // store rated as true.
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=share.transferit.fileit", store.getDataString());
        assertTrue((store.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(main.prefs.getBoolean("rated", false));

        // Rated: the next arrival at page 3 shows the interstitial, not the prompt.
        ShadowAlertDialog.reset();
        // Resetting the page and the counter puts the next click on the path to page 3, now with
        // rated set.
        main.page_count = 2;
        Main_Activity.mClickCount = 0;
        // Without idling here, the move to page 3 and the missing prompt are checked before the
        // posted interstitial close runs. They are checked again after idle, so the close must not
        // move the page.
        next.performClick();
        assertEquals(String.format(PAGE, 3), page(main));
        assertNull(latestDialog());
        idle();
        assertEquals(String.format(PAGE, 3), page(main));
    }

    @Test
    public void ratingCancelStoresNothingSoThePromptReturns() {
        Main_Activity main = launch();
        View next = main.findViewById(R.id.button1);
        click(next);
        click(next);

        // Negative closes the prompt without writing the rated key, so the prompt is expected
        // again on the next arrival at page 3.
        click(latestDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
        assertEquals(String.format(PAGE, 3), page(main));
        assertFalse(main.prefs.contains("rated"));
        ShadowAlertDialog.reset();
        // Walks forward, wrapping past page 8, until page 3 is shown again.
        do {
            click(next);
        } while (!page(main).equals(String.format(PAGE, 3)));
        assertEquals("Can you help?", shadowOf(latestDialog()).getTitle().toString());
    }

    @Test
    public void clickCountShowsInterstitialBeforeMoving() throws Exception {
        Main_Activity main = launch();
        View next = main.findViewById(R.id.button1);
        click(next);
        assertEquals(String.format(PAGE, 2), page(main));

        // performClick alone leaves the posted interstitial pending, so the counter equals
        // CLICK_COUNT and the page is still 2. idle then runs the shown and closed callbacks,
        // after which the count is expected to be 0 and the page to be 3.
        next.performClick();
        assertEquals(Main_Activity.CLICK_COUNT, Main_Activity.mClickCount);
        assertEquals(String.format(PAGE, 2), page(main));
        idle();
        assertEquals(0, Main_Activity.mClickCount);
        assertEquals(String.format(PAGE, 3), page(main));

        // With no interstitial loaded, the same click moves at once and the count stays.
        setAdsLoaded(0);
        View previous = main.findViewById(R.id.button0);
        // Two clicks from page 3 reach page 1 without idling, so with isLoaded(INTERSTITIAL) false
        // the move happens inside the click itself.
        previous.performClick();
        previous.performClick();
        assertEquals(String.format(PAGE, 1), page(main));
        assertEquals(Main_Activity.CLICK_COUNT, Main_Activity.mClickCount);
    }

    @Test
    public void nativeAdsFromSplashOrTakenHere() {
        Main_Activity main = launch();
        // After a launch through Splash, Splash.nativeAd is set, and Main_Activity is expected to
        // toast "loaded" and show that ad's title in both content-stream views.
        assertEquals("loaded", ShadowToast.getTextOfLatestToast());
        String ad = String.valueOf(Splash.nativeAd);
        assertEquals(ad, text(main, R.id.native_ad_view_content_stream));
        assertEquals(ad, text(main, R.id.native_ad_view_content_stream2));

        // Splash took none but Appodeal has one loaded: it is taken here.
        Splash.isLoadNative = false;
        // Built without Splash's intent. Appodeal's NATIVE bit is still set from the launch, so
        // getNativeAds makes a new, higher-numbered ad whose title differs from Splash's.
        main = Robolectric.buildActivity(Main_Activity.class).setup().get();
        assertEquals("not loaded", ShadowToast.getTextOfLatestToast());
        String here = text(main, R.id.native_ad_view_content_stream);
        assertFalse(here.isEmpty() || here.equals(ad));
        assertEquals(here, text(main, R.id.native_ad_view_content_stream2));
    }

    @Test
    public void noNativeAdLeavesBothViewsEmpty() {
        // After resetState, loadedTypes is 0 and no initialize delay has elapsed, so
        // isLoaded(NATIVE) is false and no ad can be taken.
        Main_Activity main = Robolectric.buildActivity(Main_Activity.class).setup().get();
        assertEquals("not loaded", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(main, R.id.native_ad_view_content_stream));
        assertEquals("", text(main, R.id.native_ad_view_content_stream2));
    }
}
