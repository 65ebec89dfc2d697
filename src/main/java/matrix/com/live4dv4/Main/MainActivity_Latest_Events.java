/*
 * Shows a web page in a WebView and offers an options menu leading to settings and to the about,
 * terms and PDPA screens. onCreate reads the "language" preference into lang and picks the page
 * from the "url" extra, falling back to util.NewsURL. onCreateOptionsMenu then stores the menu in
 * menuView and calls setLanguage, which retitles its items from lang. This order matters:
 * setLanguage needs both fields set first. Menu choices start MainActivity_setting, or
 * MainActivity_PDPA with a "key" extra that picks its text.
 */
package matrix.com.live4dv4.Main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import matrix.com.live4dv4.R;
import matrix.com.live4dv4.Utils.util;

public class MainActivity_Latest_Events extends AppCompatActivity {

    /**
     * Page loaded into the WebView, fixed once onCreate has run.
     */
    String url;
    /**
     * Stored "language" preference, or null if it was never saved. It is read only in onCreate, so
     * rebuilding the menu later reuses the old value.
     */
    String lang;

    /**
     * Menu kept from onCreateOptionsMenu; setLanguage looks items up in it and fails on null if
     * called earlier.
     */
    Menu menuView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_activity__latest__events);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();

        lang = loadPrefs("language");

        if (intent.getStringExtra("url") == null || intent.getStringExtra("url").equals("") || intent.getStringExtra("url").equals("www.app-vendor.example")) {
            url = util.NewsURL;
        } else {
            url = intent.getStringExtra("url");
        }

        WebView webView = (WebView) findViewById(R.id.webView1);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        // Scale 1, together with overview mode and a wide viewport, opens the page zoomed out to
        // the full screen width.
        webView.setInitialScale(1);
        webView.getSettings().setJavaScriptEnabled(true);
        // The server sees a desktop Firefox user agent instead of the WebView default.
        webView.getSettings().setUserAgentString("Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.9.0.4) Gecko/20100101 Firefox/4.0");
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.loadUrl(url);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_activity_setting_only, menu);
        this.menuView = menu;
        setLanguage();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        // Each PDPA entry sends a "key" that matches one of the cases MainActivity_PDPA switches
        // on.
        switch (item.getItemId()) {
            case R.id.action_settings:
                startActivity(new Intent(this, MainActivity_setting.class));
                return true;
            case R.id.action_aboutus:
                intent = new Intent(this, MainActivity_PDPA.class);
                intent.putExtra("key", "aboutus");
                startActivity(intent);
                return true;
            case R.id.action_tnc:
                intent = new Intent(this, MainActivity_PDPA.class);
                intent.putExtra("key", "tnc");
                startActivity(intent);
                return true;
            case R.id.action_pdpa:
                intent = new Intent(this, MainActivity_PDPA.class);
                intent.putExtra("key", "pdpa");
                startActivity(intent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Only "cn" selects the _cn titles. Null, "my" and any other value all fall to the default
     * strings; for example "en" shows tv_settings.
     */
    protected void setLanguage() {
        MenuItem item_settings = menuView.findItem(R.id.action_settings);
        MenuItem item_aboutus = menuView.findItem(R.id.action_aboutus);
        MenuItem item_tnc = menuView.findItem(R.id.action_tnc);
        MenuItem item_pdpa = menuView.findItem(R.id.action_pdpa);

        if (lang == null) {
            item_settings.setTitle(R.string.tv_settings);
            item_aboutus.setTitle(R.string.tv_about_us);
            item_tnc.setTitle(R.string.tv_terms_n_condition);
            item_pdpa.setTitle(R.string.tv_pdpa);
        } else if (lang.equals("cn")) {
            item_settings.setTitle(R.string.tv_settings_cn);
            item_aboutus.setTitle(R.string.tv_about_us_cn);
            item_tnc.setTitle(R.string.tv_terms_n_condition_cn);
            item_pdpa.setTitle(R.string.tv_pdpa_cn);
        } else if (lang.equals("my")) {
            item_settings.setTitle(R.string.tv_settings);
            item_aboutus.setTitle(R.string.tv_about_us);
            item_tnc.setTitle(R.string.tv_terms_n_condition);
            item_pdpa.setTitle(R.string.tv_pdpa);
        } else {
            item_settings.setTitle(R.string.tv_settings);
            item_aboutus.setTitle(R.string.tv_about_us);
            item_tnc.setTitle(R.string.tv_terms_n_condition);
            item_pdpa.setTitle(R.string.tv_pdpa);
        }
    }

    /**
     * Returns null when the key has never been saved, which setLanguage treats as default
     * language.
     */
    private String loadPrefs(String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        return prefs.getString(key, null);
    }
}
