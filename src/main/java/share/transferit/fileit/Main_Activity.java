/*
 * Shows eight bundled HTML pages, one at a time, in a single WebView, with next and previous
 * buttons that wrap around, and places banner, interstitial and native ads around them. onCreate
 * loads page 1 and closes the screen behind a dialog if there is no network. It then wires both
 * buttons and fills two native ad views, either from the ad Splash stored or by fetching one here.
 * Both buttons share page_count and the static mClickCount. Once the count reaches CLICK_COUNT and
 * an interstitial is ready, the page change waits until that ad closes. Moving forward onto page 3
 * asks for a rating until the "rated" flag is stored in prefs.
 */
package share.transferit.fileit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.InterstitialCallbacks;
import com.appodeal.ads.NativeAd;
import com.appodeal.ads.native_ad.views.NativeAdViewContentStream;

import java.util.List;

public class Main_Activity extends AppCompatActivity {
    /**
     * The one WebView for every page; each move loads a new asset URL into it rather than creating
     * another view.
     */
    public WebView webView;
    /**
     * Current page, kept between 1 and 8 so that it names an asset folder a1 to a8. Next turns 9
     * into 1 and previous turns 0 into 8, so pressing next on page 8 shows page 1.
     */
    public int page_count = 1;
    /**
     * Used only to build the first page's URL in onCreate; later URLs are built by string
     * concatenation.
     */
    StringBuilder stringBuilder;
    /**
     * The initializer runs when the instance is created, so this is the activity itself; dialogs,
     * toasts and the store intent use it.
     */
    Context context = this;
    TextView prev_btn;
    TextView next_btn;
    /**
     * Static, so a single count covers clicks on both buttons and outlives a recreated activity
     * while the process lives. Only onInterstitialShown sets it back to 0.
     */
    public static int mClickCount = 0;
    /**
     * The count starts at 0, so the first click only raises it to 1 and the second click, at 2, is
     * the first to try an ad.
     */
    public static final int CLICK_COUNT = 2;
    /**
     * A private preferences file named after the package; the only key used here is the boolean
     * "rated".
     */
    SharedPreferences prefs;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because the banner id and every findViewById below refer
        // to views inside it.
        setContentView(R.layout.activity_main);


        // Tells the ad library which view in this layout holds the banner, before the banner is
        // shown into it.
        Appodeal.setBannerViewId(R.id.appodealBannerView);
        Appodeal.show(this, Appodeal.BANNER_VIEW);
        prefs = this.getSharedPreferences(
                this.getPackageName(), Context.MODE_PRIVATE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Hides the status bar so the page fills the screen; the flag above keeps the display
        // awake while it is open.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        webView = findViewById(R.id.web_view);
        stringBuilder = new StringBuilder();
        stringBuilder.append("file:///android_asset/a");
        stringBuilder.append(page_count);
        stringBuilder.append("/index.html");
        String startUrl = stringBuilder.toString();
        // JavaScript, script-opened windows and DOM storage are set before the first load so that
        // page runs with them; each later move sets them again before loading.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);

        // The page is loaded before the network check, so it already shows behind the dialog when
        // the device is offline.
        webView.loadUrl(startUrl);
        if (!check_Is_Online()) {

            // The dialog cannot be dismissed by back or outside touches; its only button closes
            // the activity.
            final AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                    context);
            alertDialog.setTitle("No connection")
                    .setMessage("Please TURN ON THE INTERNET to use this app")
                    .setCancelable(false)
                    .setPositiveButton(R.string.label_ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {

                                    // Closes this screen; nothing else runs when the user
                                    // confirms.
                                    finish();
                                }
                            }).setIcon(R.drawable.logo).show();

        }


        prev_btn = findViewById(R.id.button0);
        next_btn = findViewById(R.id.button1);
        // Previous starts hidden on page 1 and becomes visible after the first forward move. No
        // code shown here hides it again.
        prev_btn.setVisibility(View.INVISIBLE);
        // Pages a1..a8 wrap around; every CLICK_COUNT-th click tries an interstitial first
        next_btn.setOnClickListener((v) -> {

            // Incremented before the test, so the click that reaches CLICK_COUNT is the one that
            // tries an ad.
            mClickCount++;


            // The count stays at or above CLICK_COUNT until an ad is actually shown, so each later
            // click also tries one.
            if (mClickCount >= CLICK_COUNT) {

                // If no interstitial is ready, the else branch moves the page at once and leaves
                // the count as it is.
                if (Appodeal.isLoaded(Appodeal.INTERSTITIAL)) {

                    // The page does not change here. It changes in onInterstitialClosed of the
                    // callbacks registered next, which replace any set earlier.
                    Appodeal.show(Main_Activity.this, Appodeal.INTERSTITIAL);

                    Appodeal.setInterstitialCallbacks(new InterstitialCallbacks() {
                        @Override
                        public void onInterstitialLoaded(boolean isPrecache) {

                        }

                        @Override
                        public void onInterstitialFailedToLoad() {

                        }

                        @Override
                        public void onInterstitialShown() {

                            // After a shown ad, two more clicks are needed before the next try, as
                            // the count restarts from 0.
                            mClickCount = 0;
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

                            // Only this ad moves the page: a later interstitial closes unheard.
                            Appodeal.setInterstitialCallbacks(null);
                            // Runs only once the ad has closed, so the user sees the new page
                            // after dismissing it.
                            page_count = page_count + 1;


                            // Page 8 plus one gives 9, which has no asset folder, so it becomes 1.
                            if (page_count == 9) {


                                page_count = 1;


                            }

                            // The rating check runs only when a forward move lands on page 3, for
                            // example from 2 to 3. Moving back onto 3 never shows it.
                            if (page_count == 3) {
                                // A missing key counts as false, so the prompt shows each time
                                // until OK is pressed once.
                                if (!prefs.getBoolean("rated", false)) {


                                    // The prompt cannot be dismissed; the user must choose Cancel
                                    // or OK.
                                    final AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                                            context);
                                    alertDialog
                                            .setTitle("Can you help?")
                                            .setCancelable(false)
                                            .setMessage(
                                                    "Please rate this app if you like it")
                                            .setNegativeButton(
                                                    R.string.label_cancel,
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(
                                                                DialogInterface dialog,
                                                                int which) {

                                                            // Cancel shows an interstitial if one is ready but
                                                            // stores nothing, so the prompt comes back the next
                                                            // time next lands on page 3.
                                                            if (Appodeal.isLoaded(Appodeal.INTERSTITIAL)) {
                                                                Appodeal.show(Main_Activity.this, Appodeal.INTERSTITIAL);
                                                            }


                                                        }
                                                    })
                                            .setPositiveButton(
                                                    R.string.label_ok,
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(
                                                                DialogInterface dialog,
                                                                int which) {
                                                            // Opens the store listing for this package. If no
                                                            // app handles market: links, startActivity throws
                                                            // and the catch shows an interstitial if one is
                                                            // ready.
                                                            try {
                                                                Intent marketIntent = new Intent(
                                                                        Intent.ACTION_VIEW);
                                                                // Starts the store in its own task, as the platform
                                                                // requires when an activity is started outside an
                                                                // activity task.
                                                                marketIntent
                                                                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                                marketIntent
                                                                        .setData(Uri
                                                                                .parse("market://details?id="
                                                                                        + context
                                                                                        .getPackageName()));
                                                                context
                                                                        .startActivity(marketIntent);
                                                            } catch (Exception e) {

                                                                if (Appodeal.isLoaded(Appodeal.INTERSTITIAL)) {
                                                                    Appodeal.show(Main_Activity.this, Appodeal.INTERSTITIAL);
                                                                }
                                                            }
                                                            // The flag is stored whether or not the store
                                                            // opened, so OK always ends the prompts.
                                                            final SharedPreferences.Editor editor = prefs
                                                                    .edit();

                                                            editor.putBoolean(
                                                                    "rated", true);


                                                            // commit writes at once and returns success as a
                                                            // boolean, which is not checked here.
                                                            editor.commit();

                                                        }
                                                    }).show();


                                } else {
                                    // Once the app is rated, landing on page 3 shows an
                                    // interstitial if one is ready instead of the prompt.
                                    if (Appodeal.isLoaded(Appodeal.INTERSTITIAL)) {
                                        Appodeal.show(Main_Activity.this, Appodeal.INTERSTITIAL);
                                    }
                                }


                            }

                            // Any forward move leaves the user on a page with somewhere to go back
                            // to, so previous is shown.
                            prev_btn.setVisibility(View.VISIBLE);
                            String url = "file:///android_asset/a" + page_count + "/index.html";
                            webView.getSettings().setJavaScriptEnabled(true);
                            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                            webView.getSettings().setDomStorageEnabled(true);

                            webView.loadUrl(url);
                        }
                    });
                }else {
                    // Same page step as the callback path, but it runs at once because there is no
                    // ad to wait for.
                    page_count = page_count + 1;


                    if (page_count == 9) {


                        page_count = 1;


                    }

                    if (page_count == 3) {
                        if (!prefs.getBoolean("rated", false)) {


                            final AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                                    context);
                            alertDialog
                                    .setTitle("Can you help?")
                                    .setCancelable(false)
                                    .setMessage(
                                            "Please rate this app if you like it")
                                    .setNegativeButton(
                                            R.string.label_cancel,
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {

                                                    if (Appodeal.isLoaded(Appodeal.INTERSTITIAL)) {
                                                        Appodeal.show(Main_Activity.this, Appodeal.INTERSTITIAL);
                                                    }


                                                }
                                            })
                                    .setPositiveButton(
                                            R.string.label_ok,
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {
                                                    try {
                                                        Intent marketIntent = new Intent(
                                                                Intent.ACTION_VIEW);
                                                        marketIntent
                                                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                        marketIntent
                                                                .setData(Uri
                                                                        .parse("market://details?id="
                                                                                + context
                                                                                .getPackageName()));
                                                        context
                                                                .startActivity(marketIntent);
                                                    } catch (Exception e) {

                                                        if (Appodeal.isLoaded(Appodeal.INTERSTITIAL)) {
                                                            Appodeal.show(Main_Activity.this, Appodeal.INTERSTITIAL);
                                                        }
                                                    }
                                                    final SharedPreferences.Editor editor = prefs
                                                            .edit();

                                                    editor.putBoolean(
                                                            "rated", true);


                                                    editor.commit();

                                                }
                                            }).show();


                        } else {
                            if (Appodeal.isLoaded(Appodeal.INTERSTITIAL)) {
                                Appodeal.show(Main_Activity.this, Appodeal.INTERSTITIAL);
                            }
                        }


                    }

                    prev_btn.setVisibility(View.VISIBLE);
                    String url = "file:///android_asset/a" + page_count + "/index.html";
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                    webView.getSettings().setDomStorageEnabled(true);

                    webView.loadUrl(url);
                }



            }else {

                // Under CLICK_COUNT no ad is tried, so the move is immediate.
                page_count = page_count + 1;


                if (page_count == 9) {


                    page_count = 1;


                }

                if (page_count == 3) {
                    if (!prefs.getBoolean("rated", false)) {


                        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                                context);
                        alertDialog
                                .setTitle("Can you help?")
                                .setCancelable(false)
                                .setMessage(
                                        "Please rate this app if you like it")
                                .setNegativeButton(
                                        R.string.label_cancel,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {

                                                if (Appodeal.isLoaded(Appodeal.INTERSTITIAL)) {
                                                    Appodeal.show(Main_Activity.this, Appodeal.INTERSTITIAL);
                                                }


                                            }
                                        })
                                .setPositiveButton(
                                        R.string.label_ok,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                try {
                                                    Intent marketIntent = new Intent(
                                                            Intent.ACTION_VIEW);
                                                    marketIntent
                                                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    marketIntent
                                                            .setData(Uri
                                                                    .parse("market://details?id="
                                                                            + context
                                                                            .getPackageName()));
                                                    // Here a failed store launch is caught with nothing
                                                    // shown, and the flag below is still stored.
                                                    context
                                                            .startActivity(marketIntent);
                                                } catch (Exception e) {

                                                }
                                                final SharedPreferences.Editor editor = prefs
                                                        .edit();

                                                editor.putBoolean(
                                                        "rated", true);


                                                editor.commit();

                                            }
                                        }).show();


                    } else {
                        // Already rated: page 3 shows an interstitial if one is ready, even though
                        // this click was below the ad threshold.
                        if (Appodeal.isLoaded(Appodeal.INTERSTITIAL)) {
                            Appodeal.show(Main_Activity.this, Appodeal.INTERSTITIAL);
                        }
                    }


                }

                prev_btn.setVisibility(View.VISIBLE);
                String url = "file:///android_asset/a" + page_count + "/index.html";
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                webView.getSettings().setDomStorageEnabled(true);

                webView.loadUrl(url);
            }

        });

        // Follows the same counting and ad gating as next, but it steps backward, asks for no
        // rating and does not change button visibility.
        prev_btn.setOnClickListener((v) -> {
            // Adds to the same static count as next, so one click on each button also reaches
            // CLICK_COUNT.
            mClickCount++;



            if (mClickCount >= CLICK_COUNT) {

                if (Appodeal.isLoaded(Appodeal.INTERSTITIAL)) {

                    Appodeal.show(Main_Activity.this, Appodeal.INTERSTITIAL);

                    Appodeal.setInterstitialCallbacks(new InterstitialCallbacks() {
                        @Override
                        public void onInterstitialLoaded(boolean isPrecache) {

                        }

                        @Override
                        public void onInterstitialFailedToLoad() {

                        }

                        @Override
                        public void onInterstitialShown() {

                            // Resets the shared count, so the next ad needs two more clicks on
                            // either button.
                            mClickCount = 0;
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

                            // Clears these callbacks so that closing a later interstitial, such as
                            // one shown on page 3 by next, does not also move the page back.
                            Appodeal.setInterstitialCallbacks(null);
                            // Waits for the ad to close before stepping back, just as next waits
                            // before stepping forward.
                            page_count = page_count - 1;


                            // Page 1 minus one gives 0, so it turns into page 8.
                            if (page_count == 0) {

                                page_count = 8;


                            }


                            String url = "file:///android_asset/a" + page_count + "/index.html";
                            webView.getSettings().setJavaScriptEnabled(true);
                            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                            webView.getSettings().setDomStorageEnabled(true);

                            webView.loadUrl(url);
                        }
                    });
                }else {
                    // No interstitial ready: steps back at once and leaves the count as it is.
                    page_count = page_count - 1;


                    if (page_count == 0) {

                        page_count = 8;


                    }


                    String url = "file:///android_asset/a" + page_count + "/index.html";
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                    webView.getSettings().setDomStorageEnabled(true);

                    webView.loadUrl(url);
                }



            }else {

                // Below the threshold the move is immediate, without an ad.
                page_count = page_count - 1;


                if (page_count == 0) {

                    page_count = 8;


                }


                String url = "file:///android_asset/a" + page_count + "/index.html";
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                webView.getSettings().setDomStorageEnabled(true);

                webView.loadUrl(url);
            }

        });

        // Set by Splash once its polling got a native ad; the same NativeAd is then handed to both
        // content stream views.
        if (Splash.isLoadNative){
            // A short toast shows which source the native ad came from.
            Toast.makeText(context, "loaded", Toast.LENGTH_SHORT).show();
            NativeAdViewContentStream nativeAdViewContentStream = findViewById(R.id.native_ad_view_content_stream);
            nativeAdViewContentStream.setNativeAd(Splash.nativeAd);
            NativeAdViewContentStream nativeAdViewContentStream2 = findViewById(R.id.native_ad_view_content_stream2);
            nativeAdViewContentStream2.setNativeAd(Splash.nativeAd);
        }else {


            Toast.makeText(context, "not loaded", Toast.LENGTH_SHORT).show();
            // Fallback when Splash stored no native ad: fetch one here, if the library has one
            // ready.
            if ( Appodeal.isLoaded( Appodeal.NATIVE )) {
                // Asks for one native ad and takes the first item of the returned list.
                List<NativeAd> nativeAds = Appodeal.getNativeAds(1);
                NativeAd nativeAd = nativeAds.get(0);



                // Both views show the same native ad, as in the branch above. If none is loaded,
                // both views are left unset.
                NativeAdViewContentStream nativeAdViewContentStream = findViewById(R.id.native_ad_view_content_stream);
                nativeAdViewContentStream.setNativeAd(nativeAd);
                NativeAdViewContentStream nativeAdViewContentStream2 = findViewById(R.id.native_ad_view_content_stream2);
                nativeAdViewContentStream2.setNativeAd(nativeAd);
            }

        }
    }




    /**
     * Returns false when no network is active. isConnectedOrConnecting also accepts a link that is
     * still connecting, so that state counts as online.
     */
    public boolean check_Is_Online() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

}
