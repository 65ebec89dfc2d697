/*
 * Shows one of three HTML texts from string resources, about us, terms or PDPA, in a WebView and
 * sets a matching action bar title. The "key" extra picks the text. Its menu routes like the
 * events screen, starting this same activity again with a different key, so every text can be
 * reached from any other.
 */
package matrix.com.live4dv4.Main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

import matrix.com.live4dv4.R;

public class MainActivity_PDPA extends AppCompatActivity {

    /**
     * Defaults to "aboutus" when no extra is given. A value that matches no case, such as "",
     * leaves the WebView blank and the title unchanged.
     */
    String textcontent = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_activity__pdp);


        // Shows the home icon, title and custom view together; the next line adds the up arrow.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME
                | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();

        if (intent.getStringExtra("key") == null) {
            textcontent = "aboutus";
        } else {
            textcontent = intent.getStringExtra("key");
        }

        WebView webView = (WebView) findViewById(R.id.webView_pdpa);
        webView.setVerticalScrollBarEnabled(false);


        // Looks up the same view as webView, so the scroll bar setting above applies to the view
        // that gets the text.
        WebView viewhtml = (WebView) findViewById(R.id.webView_pdpa);
        switch (textcontent) {
            case "aboutus":
                // loadData renders the resource string as UTF-8 HTML. The title is fixed English
                // whatever the language preference is.
                viewhtml.loadData(getString(R.string.aboutus), "text/html", "utf-8");
                getSupportActionBar().setTitle("ABOUT US");
                break;
            case "tnc":
                viewhtml.loadData(getString(R.string.tnc), "text/html", "utf-8");
                getSupportActionBar().setTitle("TERMS & CONDITIONS");
                break;
            case "pdpa":
                viewhtml.loadData(getString(R.string.pdpa), "text/html", "utf-8");
                getSupportActionBar().setTitle("PDPA");
                break;
        }

    }

    /**
     * The menu comes from its own resource and, unlike the events screen, is never retitled by
     * language.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_activity__pd, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
            case R.id.action_settings:
                Intent intentSetting = new Intent(this, MainActivity_setting.class);
                startActivity(intentSetting);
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
}
