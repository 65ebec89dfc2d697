/*
 * Shows a web page from util.TestimonialURL in a WebView, with a progress bar tracking the load
 * and a language-matched options menu. MyWebViewClient keeps http and https links inside the view,
 * passes tel, mailto and sms links to other apps, and turns vnd.youtube links into YouTube web
 * URLs. onDestroy clears the WebView cache, history and databases before the view is dropped.
 */
package matrix.com.live4dv4.Main;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import matrix.com.live4dv4.R;
import matrix.com.live4dv4.Utils.util;

public class MainActivity_lucky_no_witness extends AppCompatActivity {
    Menu menuView;
    String lang;
    WebView webview;
    String URL = "";
    ProgressBar progressBar;
    /**
     * Lets the anonymous WebChromeClient reach the activity to report window progress.
     */
    final Activity activity = this;
    String web_link;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_activity_lucky_no_witness);

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Read once here; setLanguage uses it for the menu titles and it is not refreshed later.
        lang = loadPrefs("language");
        //Set PROGRESS BAR
        progressBar = (ProgressBar)findViewById(R.id.progressBar1);

        //WEBVIEW
        webview = (WebView)findViewById(R.id.view_web);

        //SETTING LINK
        web_link = util.TestimonialURL;

        //LOAD LINK
        webview.loadUrl(web_link);
        // Links followed inside the page are routed through MyWebViewClient below.
        webview.setWebViewClient(new MyWebViewClient());

        //Enable JavaScript.
        webview.setInitialScale(1);
        // The smallest initial scale together with overview mode and wide viewport below makes the
        // page open zoomed out to fit the screen width.
        webview.getSettings().setJavaScriptEnabled(true);
        // Replaces the WebView's default user agent with a fixed desktop Firefox string for every
        // request.
        webview.getSettings().setUserAgentString("Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.9.0.4) Gecko/20100101 Firefox/4.0");

        //Enable Zoom
        webview.getSettings().setBuiltInZoomControls(true);

        //Keep this mode to fit user screen size
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setUseWideViewPort(true);
        //END

        webview.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Activities and WebViews measure progress with different scales.
                // The progress meter will automatically disappear when we reach 100%
                progressBar.setProgress(0);
                activity.setProgress(progress * 1000);

                progressBar.incrementProgressBy(progress);
                // The bar disappears only when progress reaches 100 and comes back if a later load
                // reports less.
                if ( progress > 99)
                    progressBar.setVisibility(View.GONE);
                else
                    progressBar.setVisibility(View.VISIBLE);
            }
        });
    }
    //END OF ON CREATE


    ////////////////////////////////////
    // Clean memory
    ///////////////////////////////////
    @Override
    protected void onDestroy() {

        if (webview != null) {
            // Clearing cache and history and deleting the two WebView database files removes
            // stored page data when the screen closes.
            webview.clearCache(true);
            webview.clearHistory();

            this.deleteDatabase("webview.db");
            this.deleteDatabase("webviewCache.db");

            webview.setVisibility(View.GONE);
            webview.removeAllViews();

            // Drops the field's reference so the view can be collected with the activity.
            webview = null;

            super.onDestroy();
        }
    }

    //MENU
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_activity_lucky_no_witness, menu);

        // Kept so setLanguage can look up the menu items; it must be set before that call.
        menuView = menu;
        setLanguage ();

        return true;
    }

    /**
     * Only "cn" selects Chinese titles; null, "my" and any other value keep the default strings.
     */
    protected void setLanguage (){
        MenuItem setting = menuView.findItem(R.id.action_settings);
        MenuItem about_us = menuView.findItem(R.id.action_aboutus);
        MenuItem tnc = menuView.findItem(R.id.action_tnc);
        MenuItem pdpa = menuView.findItem(R.id.action_pdpa);

        if (lang == null) {
            setting.setTitle(R.string.tv_settings);
            about_us.setTitle(R.string.tv_about_us);
            tnc.setTitle(R.string.tv_terms_n_condition);
            pdpa.setTitle(R.string.tv_pdpa);
        }
        else{
            if (lang.equals("cn"))
            {
                setting.setTitle(R.string.tv_settings_cn);
                about_us.setTitle(R.string.tv_about_us_cn);
                tnc.setTitle(R.string.tv_terms_n_condition_cn);
                pdpa.setTitle(R.string.tv_pdpa_cn);
            }

            else if (lang.equals("my"))
            {
                setting.setTitle(R.string.tv_settings);
                about_us.setTitle(R.string.tv_about_us);
                tnc.setTitle(R.string.tv_terms_n_condition);
                pdpa.setTitle(R.string.tv_pdpa);
            }
            else
            {
                setting.setTitle(R.string.tv_settings);
                about_us.setTitle(R.string.tv_about_us);
                tnc.setTitle(R.string.tv_terms_n_condition);
                pdpa.setTitle(R.string.tv_pdpa);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;

        switch (item.getItemId()) {
            case android.R.id.home:
                // The Up arrow simply finishes this screen, returning to whichever screen opened
                // it.
                finish();
                return true;

            case R.id.action_aboutus:
                intent = new Intent(MainActivity_lucky_no_witness.this, MainActivity_PDPA.class);
                intent.putExtra("key", "aboutus" );
                startActivity(intent);
                return true;

            case R.id.action_tnc:
                intent = new Intent(MainActivity_lucky_no_witness.this, MainActivity_PDPA.class);
                intent.putExtra("key", "tnc" );
                startActivity(intent);
                return true;

            case R.id.action_pdpa:
                intent = new Intent(MainActivity_lucky_no_witness.this, MainActivity_PDPA.class);
                intent.putExtra("key", "pdpa" );
                startActivity(intent);
                return true;

            case R.id.action_settings:
                intent = new Intent(MainActivity_lucky_no_witness.this, MainActivity_setting.class);
                startActivity(intent);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
    //END MENU

    public class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("tel:")
                    || url.startsWith("mailto:")
                    || url.startsWith("sms:")) {

                Intent intent_resource = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url));
                try {
                    // Caught so a device with no dialer, mail or messaging app does not crash the
                    // screen.
                    startActivity(intent_resource);
                } catch (ActivityNotFoundException e) {
                    // No app on this device handles the link.
                    e.printStackTrace();
                }
            } else if (url.startsWith("http:") || url.startsWith("https:")) {
                view.loadUrl(url);
            } else if (url.startsWith("vnd.youtube:")) {
                int pos = url.indexOf("?");
                if (pos > 0) {
                    Intent intent_youtube = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(String.format(
                                    "https://www.youtube.com/v/%s",
                                    url.substring("vnd.youtube:".length(), pos))));
                    startActivity(intent_youtube);
                }
            }
            return true;
        }
    }

    //LOAD DATA FROM PREF
    private String loadPrefs(String key) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        // Null when the language was never saved, which setLanguage treats as the default.
        return sharedPref.getString(key, null);
    }
}
