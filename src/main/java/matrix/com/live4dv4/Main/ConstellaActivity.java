/*
 * Shows a single web page in a WebView with an options menu whose titles follow the saved
 * language. onCreate reads the "language" preference once into lang and loads whatever pageUrl
 * returns, so a subclass can point the same screen at another page by overriding pageUrl. When the
 * menu is built, its reference is kept in menuView and setLanguage retitles four items from it, so
 * setLanguage needs the menu to exist first. Menu choices start other screens, and the three info
 * items share one activity, told apart by a "key" extra.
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

import matrix.com.live4dv4.R;
import matrix.com.live4dv4.Utils.util;

public class ConstellaActivity extends AppCompatActivity {
    /**
     * Saved language code, or null when none was stored; read only in onCreate, so menu titles
     * reflect the value at creation time.
     */
    String lang;
    Menu menuView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_constella);
        lang = loadPrefs("language");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        WebView webView = (WebView) findViewById(R.id.constella_wv);
        webView.loadUrl(pageUrl());
    }

    /** The page this screen shows. */
    protected String pageUrl() {
        return util.constella;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_activity_setting_only, menu);
        // Must be stored before setLanguage runs, because setLanguage looks its items up in
        // menuView.
        menuView = menu;
        setLanguage();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up navigation starts a new MainActivity rather than calling finish on this one.
                Intent i = new Intent(this, MainActivity.class);
                startActivity(i);
                return true;
            case R.id.action_settings:
                Intent settings = new Intent(this, MainActivity_setting.class);
                startActivity(settings);
                return true;
            case R.id.action_aboutus:
                Intent aboutus = new Intent(this, MainActivity_PDPA.class);
                // The "key" extra is what distinguishes the three menu items that all open
                // MainActivity_PDPA.
                aboutus.putExtra("key", "aboutus");
                startActivity(aboutus);
                return true;
            case R.id.action_pdpa:
                Intent pdpa = new Intent(this, MainActivity_PDPA.class);
                pdpa.putExtra("key", "pdpa");
                startActivity(pdpa);
                return true;
            case R.id.action_tnc:
                Intent tnc = new Intent(this, MainActivity_PDPA.class);
                tnc.putExtra("key", "tnc");
                startActivity(tnc);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Only "cn" selects the _cn string resources; null, "my" and any other code all fall back to
     * the default titles.
     */
    protected void setLanguage() {

        MenuItem settings = menuView.findItem(R.id.action_settings);
        MenuItem aboutus = menuView.findItem(R.id.action_aboutus);
        MenuItem tnc = menuView.findItem(R.id.action_tnc);
        MenuItem pdpa = menuView.findItem(R.id.action_pdpa);

        if (lang == null) {
            settings.setTitle(R.string.tv_settings);
            aboutus.setTitle(R.string.tv_about_us);
            tnc.setTitle(R.string.tv_terms_n_condition);
            pdpa.setTitle(R.string.tv_pdpa);
        } else if (lang.equals("cn")) {
            settings.setTitle(R.string.tv_settings_cn);
            aboutus.setTitle(R.string.tv_about_us_cn);
            tnc.setTitle(R.string.tv_terms_n_condition_cn);
            pdpa.setTitle(R.string.tv_pdpa_cn);
        } else if (lang.equals("my")) {
            settings.setTitle(R.string.tv_settings);
            aboutus.setTitle(R.string.tv_about_us);
            tnc.setTitle(R.string.tv_terms_n_condition);
            pdpa.setTitle(R.string.tv_pdpa);
        } else {
            settings.setTitle(R.string.tv_settings);
            aboutus.setTitle(R.string.tv_about_us);
            tnc.setTitle(R.string.tv_terms_n_condition);
            pdpa.setTitle(R.string.tv_pdpa);

        }
    }
    private String loadPrefs(String key){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ConstellaActivity.this);
        // Returns null when the key has never been saved, which setLanguage treats as the default
        // language.
        return prefs.getString(key, null);
    }
}
