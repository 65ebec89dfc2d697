/*
 * Robolectric tests of the settings screen, the options menus and the Setting tab. Operator
 * toggles are read back from the preferences file used in name(), where entries n1 to n7 each hold
 * an operator's name or "disable". The language is saved under "language", and screens built later
 * pick their texts from it. BOXES, PICTURES and NAMES line up by index. menu() fills a RoboMenu
 * through onCreateOptionsMenu, so items can be selected without an action bar.
 */
package matrix.com.live4dv4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import matrix.com.live4dv4.Main.ConstellaActivity;
import matrix.com.live4dv4.Main.MainActivity;
import matrix.com.live4dv4.Main.MainActivity_Latest_Events;
import matrix.com.live4dv4.Main.MainActivity_PDPA;
import matrix.com.live4dv4.Main.MainActivity_login;
import matrix.com.live4dv4.Main.MainActivity_lucky_no_witness;
import matrix.com.live4dv4.Main.MainActivity_past_result;
import matrix.com.live4dv4.Main.MainActivity_result_history;
import matrix.com.live4dv4.Main.MainActivity_setting;
import matrix.com.live4dv4.Main.MainActivity_signup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;

public class SettingsTest extends AppTest {

    private static final int[] BOXES = {R.id.n1, R.id.n2, R.id.n3, R.id.n4, R.id.n5, R.id.n6, R.id.n7};
    private static final int[] PICTURES = {R.id.imageView1, R.id.imageView2, R.id.imageView3, R.id.imageView4,
            R.id.imageView5, R.id.imageView6, R.id.imageView7};
    private static final String[] NAMES = {"Magnum", "Toto", "Damacai", "SG4D", "Lottos", "STC", "SCS"};

    /**
     * Index 0 to 6 maps to entries n1 to n7; null means the entry was never written.
     */
    private static String name(int i) {
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.matrix.live4d;", 0)
                .getString("n" + (i + 1), null);
    }

    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** Fills a menu as the screen's action bar would. */
    private static Menu menu(Activity activity) {
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    /** Boxes and pictures store the operator's name or "disable"; the saved language is followed by the next screen. */
    @Test
    public void togglesAndLanguageAreStoredAndFollowed() {
        MainActivity_setting setting = open(MainActivity_setting.class);
        for (int i = 0; i < BOXES.length; i++) {
            // A box click stores the name and a second click stores disable; tapping the picture
            // turns the operator back on and ticks the box, so every operator ends enabled.
            click(setting, BOXES[i]);
            assertEquals(NAMES[i], name(i));
            click(setting, BOXES[i]);
            assertEquals("disable", name(i));
            click(setting, PICTURES[i]);
            assertEquals(NAMES[i], name(i));
            assertTrue(((CheckBox) setting.findViewById(BOXES[i])).isChecked());
        }
        // A picture tap on an enabled operator disables it, so the first operator ends off and the
        // rest stay on.
        click(setting, R.id.imageView1);
        assertEquals("disable", name(0));
        // Choosing Chinese stores cn and unticks English, so the language boxes act as a single
        // choice.
        click(setting, R.id.cb_lang_cn);
        assertEquals("cn", pref("language"));
        assertFalse(((CheckBox) setting.findViewById(R.id.cb_lang_en)).isChecked());
        // A screen opened afterwards follows the saved cn and shows the _cn text.
        assertEquals(text(R.string.tv_wh_message_cn), label(open(MainActivity_result_history.class), R.id.textView2));

        // A new settings screen restores its ticks from preferences: only the first box is off,
        // hence i > 0.
        MainActivity_setting again = open(MainActivity_setting.class);
        assertTrue(((CheckBox) again.findViewById(R.id.cb_lang_cn)).isChecked());
        for (int i = 0; i < BOXES.length; i++) {
            assertEquals(i > 0, ((CheckBox) again.findViewById(BOXES[i])).isChecked());
        }
        // Choosing the bm box stores the code my and unticks cn.
        click(again, R.id.cb_lang_bm);
        assertEquals("my", pref("language"));
        assertFalse(((CheckBox) again.findViewById(R.id.cb_lang_cn)).isChecked());
        // Picture taps also untick the matching box.
        click(again, R.id.imageView2);
        assertEquals("disable", name(1));
        assertFalse(((CheckBox) again.findViewById(R.id.n2)).isChecked());
    }

    /** Each screen's menu opens About us, Terms & conditions and PDPA, and MainActivity_PDPA shows that page. */
    @Test
    public void menusOpenAboutUsTermsAndPdpaPages() {
        // items and keys line up by index; each item should start MainActivity_PDPA with its key.
        int[] items = {R.id.action_aboutus, R.id.action_tnc, R.id.action_pdpa};
        String[] keys = {"aboutus", "tnc", "pdpa"};
        // Every listed screen, MainActivity_PDPA included, must handle the three items the same
        // way.
        for (Class<? extends AppCompatActivity> screen : List.of(MainActivity_setting.class, ConstellaActivity.class,
                MainActivity_Latest_Events.class, MainActivity_lucky_no_witness.class, MainActivity_past_result.class,
                MainActivity_result_history.class, MainActivity_PDPA.class)) {
            AppCompatActivity activity = open(screen);
            Menu menu = menu(activity);
            for (int i = 0; i < items.length; i++) {
                activity.onOptionsItemSelected(menu.findItem(items[i]));
                Intent intent = nextStarted(activity);
                assertEquals(MainActivity_PDPA.class.getName(), intent.getComponent().getClassName());
                assertEquals(keys[i], intent.getStringExtra("key"));
            }
        }
        int[] pages = {R.string.aboutus, R.string.tnc, R.string.pdpa};
        String[] titles = {"ABOUT US", "TERMS & CONDITIONS", "PDPA"};
        // Each key picks the page string loaded as WebView data and the action-bar title.
        for (int i = 0; i < keys.length; i++) {
            Intent intent = new Intent().putExtra("key", keys[i]);
            MainActivity_PDPA page = Robolectric.buildActivity(MainActivity_PDPA.class, intent).setup().get();
            WebView web = (WebView) page.findViewById(R.id.webView_pdpa);
            assertEquals(text(pages[i]), shadowOf(web).getLastLoadData().data);
            assertEquals(titles[i], page.getSupportActionBar().getTitle());
        }
    }

    /** The Setting tab's rows, in the saved language, open login, sign up, settings and the PDPA pages. */
    @Test
    @Config(qualifiers = "h1000dp")
    public void settingTabRowsOpenTheirScreensInTheSavedLanguage() {
        // The h1000dp qualifier gives a screen tall enough for the RecyclerView to lay out row 8,
        // since findViewHolderForAdapterPosition returns null for rows not laid out; cn is saved
        // before the tab opens.
        setPref("language", "cn");
        MainActivity main = openTab(R.id.navigation_setting);
        RecyclerView rows = (RecyclerView) main.findViewById(R.id.rv_setting_list);
        // Each case is an adapter position, the screen expected, the key extra (null for screens
        // other than PDPA) and the cn label; positions 0, 3 and 4 are not checked.
        Object[][] cases = {{1, MainActivity_login.class, null, R.string.tv_login_cn},
                {2, MainActivity_signup.class, null, R.string.tv_sign_up_cn},
                {5, MainActivity_setting.class, null, R.string.tv_settings_cn},
                {6, MainActivity_PDPA.class, "aboutus", R.string.tv_about_us_cn},
                {7, MainActivity_PDPA.class, "tnc", R.string.tv_terms_n_condition_cn},
                {8, MainActivity_PDPA.class, "pdpa", R.string.tv_pdpa_cn}};
        for (Object[] c : cases) {
            View row = rows.findViewHolderForAdapterPosition((Integer) c[0]).itemView;
            assertEquals(text((Integer) c[3]), ((TextView) row.findViewById(R.id.tv_setting)).getText().toString());
            row.performClick();
            Intent intent = nextStarted(main);
            assertEquals(((Class<?>) c[1]).getName(), intent.getComponent().getClassName());
            assertEquals(c[2], intent.getStringExtra("key"));
        }
    }

    /** Only "cn" picks the _cn texts; "my" and an unknown code give the default ones. */
    @Test
    public void onlyCnPicksTheChineseTexts() {
        // Only cn switches to the _cn texts; my and the unknown xx both fall back to the default
        // texts.
        for (String lang : new String[] {"cn", "my", "xx"}) {
            setPref("language", lang);
            boolean cn = lang.equals("cn");
            assertEquals(text(cn ? R.string.tv_search_cn : R.string.tv_search),
                    label(open(MainActivity_result_history.class), R.id.getresults));
            assertEquals(text(cn ? R.string.tv_select_date_cn : R.string.tv_select_date),
                    label(open(MainActivity_past_result.class), R.id.btn_selectDate));
            for (Class<? extends Activity> screen : List.of(ConstellaActivity.class, MainActivity_past_result.class,
                    MainActivity_Latest_Events.class, MainActivity_lucky_no_witness.class,
                    MainActivity_result_history.class)) {
                assertEquals(text(cn ? R.string.tv_about_us_cn : R.string.tv_about_us),
                        menu(open(screen)).findItem(R.id.action_aboutus).getTitle().toString());
            }
        }
    }
}
