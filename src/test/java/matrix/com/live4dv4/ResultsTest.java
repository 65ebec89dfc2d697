/*
 * Robolectric tests for the live and past result screens, the notification routing in MainActivity
 * and the search for a number's history. The four arrays line up by index: for each of seven
 * operators they give its tile, its button, its live url and its past url. assertButtons presses
 * each button and expects the matching url, with a date added for past pages. The history test
 * reads a live results page first, so the number it searches is known to have been drawn.
 */
package matrix.com.live4dv4;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import java.net.URL;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.IntStream;

import matrix.com.live4dv4.Main.Live4dResultActivity;
import matrix.com.live4dv4.Main.MainActivity;
import matrix.com.live4dv4.Main.MainActivity_Latest_Events;
import matrix.com.live4dv4.Main.MainActivity_lucky_no_witness;
import matrix.com.live4dv4.Main.MainActivity_past_result;
import matrix.com.live4dv4.Utils.util;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ResultsTest extends AppTest {

    /**
     * TILES, BUTTONS, LIVE and PAST must keep the same order and length, since index i in each
     * stands for the same operator.
     */
    private static final int[] TILES = {R.id.iv_4d_magnum, R.id.iv_4d_toto, R.id.iv_4d_damacai, R.id.iv_4d_sin,
            R.id.iv_4d_sabah88, R.id.iv_4d_stc, R.id.iv_4d_sarawak};
    private static final int[] BUTTONS = {R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5,
            R.id.button6, R.id.button7};
    private static final String[] LIVE = {util.magnumURL, util.totoURL, util.damacaiURL, util.sinURL, util.sab88URL,
            util.stcURL, util.stecURL};
    private static final String[] PAST = {util.magnumURL_Past, util.totoURL_Past, util.damacaiURL_Past,
            util.sinURL_Past, util.sab88URL_Past, util.stcURL_Past, util.stecURL_Past};

    /**
     * Marks the app as registered, starts MainActivity with the notification extras and returns
     * what it started, which is null when nothing opens.
     */
    private static Intent notification(int profile, String dataKey, String url) {
        setPref("registration", "true");
        Intent intent = new Intent().putExtra("profile", profile).putExtra("dataKey", dataKey).putExtra("url", url);
        return nextStarted(Robolectric.buildActivity(MainActivity.class, intent).setup().get());
    }

    /**
     * Presses each button through clickHandler and expects the WebView to load that operator's url
     * with date appended; an empty date checks the live urls.
     */
    private static void assertButtons(Live4dResultActivity live, String[] urls, String date) {
        for (int i = 0; i < BUTTONS.length; i++) {
            live.clickHandler(live.findViewById(BUTTONS[i]));
            assertEquals(urls[i] + date, loaded(live, R.id.view_web));
        }
    }

    /** A notification opens News, 4D or Testimonial with its url, and that screen shows its page. */
    @Test
    public void notificationOpensTheMatchingScreen() throws Exception {
        // Each case gives a dataKey, the screen expected, that screen's WebView id and the url it
        // should load; Testimonial loads TestimonialURL even though it is sent sinURL.
        Object[][] cases = {{"News", MainActivity_Latest_Events.class, R.id.webView1, util.sinURL},
                {"4D", Live4dResultActivity.class, R.id.view_web, util.sinURL},
                {"Testimonial", MainActivity_lucky_no_witness.class, R.id.view_web, util.TestimonialURL}};
        for (Object[] c : cases) {
            // Profile 3 with a known key is routed, and the url extra reaches the started screen
            // unchanged.
            Intent intent = notification(3, (String) c[0], util.sinURL);
            assertEquals(((Class<?>) c[1]).getName(), intent.getComponent().getClassName());
            assertEquals(util.sinURL, intent.getStringExtra("url"));
            assertEquals(c[3], loaded(launch(intent), (Integer) c[2]));
        }
    }

    /** No screen opens for a zero profile, an unknown dataKey or an empty url. */
    @Test
    public void notificationWithoutProfileKnownKeyOrUrlOpensNothing() {
        // Profile 0, the unknown key Promotion and an empty url each stop the routing.
        assertNull(notification(0, "News", util.NewsURL));
        assertNull(notification(3, "Promotion", util.NewsURL));
        assertNull(notification(3, "4D", ""));
    }

    /** Each Home tile opens the live screen on its operator; its buttons switch operator; Refresh reloads. */
    @Test
    public void homeTilesOpenLiveResultsButtonsSwitchAndRefreshReloads() throws Exception {
        MainActivity main = openTab(R.id.navigation_home);
        Intent intent = null;
        // Each tile writes the shared util.URL4d before starting the screen, so after the loop it
        // holds the last tile's url.
        for (int i = 0; i < TILES.length; i++) {
            click(main, TILES[i]);
            intent = nextStarted(main);
            assertEquals(Live4dResultActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(LIVE[i], util.URL4d);
        }
        // Only the last started intent is launched, so the screen opens on the last operator's
        // page, stecURL.
        Live4dResultActivity live = (Live4dResultActivity) launch(intent);
        assertEquals(util.stecURL, loaded(live, R.id.view_web));
        assertButtons(live, LIVE, "");
        // Refresh reloads the WebView's current history entry, fragment included, not the operator
        // url the screen opened with.
        shadowOf((WebView) live.findViewById(R.id.view_web)).pushEntryToHistory(util.totoURL + "#4d");
        shadowOf(live).clickMenuItem(R.id.action_refresh);
        assertEquals(util.totoURL + "#4d", loaded(live, R.id.view_web));
    }

    /** A draw day opens the _Past pages of that date; another day shows the no-result text. */
    @Test
    public void drawDayOpensPastResultsOtherDayShowsNoResult() throws Exception {
        MainActivity main = openTab(R.id.navigation_4d_services);
        click(main, R.id.iv_4d_past_result);
        MainActivity_past_result past = (MainActivity_past_result) launch(nextStarted(main));
        // The picker fragment is found by its tag and driven directly, without a dialog on screen.
        MainActivity_past_result.DatePickerFragment picker = (MainActivity_past_result.DatePickerFragment)
                past.getFragmentManager().findFragmentByTag("datePicker1");
        // Months are zero-based in onDateSet, so 2015, 2, 7 is 7 March 2015, passed on as
        // 2015-03-07.
        picker.onDateSet(null, 2015, 2, 7);
        // The chosen date is checked against the server before anything starts, so the test waits
        // for a started activity.
        waitFor(() -> shadowOf(past).peekNextStartedActivity() != null);
        Intent intent = nextStarted(past);
        assertEquals(Live4dResultActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2015-03-07", intent.getStringExtra("key"));
        Live4dResultActivity live = (Live4dResultActivity) launch(intent);
        // The screen first loads the first operator's _Past url with the date appended.
        assertEquals(util.magnumURL_Past + "2015-03-07", loaded(live, R.id.view_web));
        assertButtons(live, PAST, "2015-03-07");

        TextView shown = (TextView) past.findViewById(R.id.txt2);
        // With no reply the chosen date still appears in txt2 but no result screen starts.
        serverDown(() -> {
            picker.onDateSet(null, 2015, 2, 8);
            waitFor(() -> "2015-03-08".equals(shown.getText().toString()));
        });
        assertNull(nextStarted(past));
        // 2015-03-09 is expected to have no draw, so txt1 shows the no-result text and nothing
        // starts.
        picker.onDateSet(null, 2015, 2, 9);
        waitFor(() -> "2015-03-09".equals(shown.getText().toString()));
        assertEquals(text(R.string.tv_no_result), ((TextView) past.findViewById(R.id.txt1)).getText().toString());
        assertNull(nextStarted(past));
    }

    /** A drawn number lists its draws as date, prize and operator; fewer than 4 digits gives the error dialog. */
    @Test
    public void historyListsTheDrawsOfANumberAndRefusesShortOnes() throws Exception {
        // The first draw date and the four-digit first prize are taken from the live page with a
        // regex, so the searched number is one that was drawn.
        String page = new String(new URL(util.magnumURL).openStream().readAllBytes(), UTF_8);
        Matcher first = Pattern.compile("Draw date: (\\S+) .*<th>1st</th><td>(\\d{4})<").matcher(page);
        assertTrue(first.find());
        MainActivity main = openTab(R.id.navigation_4d_services);
        click(main, R.id.iv_4d_result_history);
        Activity history = launch(nextStarted(main));
        EditText number = (EditText) history.findViewById(R.id.editText1);
        // An empty and a three-digit input both get the same dialog.
        for (String shortNumber : new String[] {"", "123"}) {
            number.setText(shortNumber);
            click(history, R.id.getresults);
            assertEquals(text(R.string.tv_wh_message), dialogMessage());
        }
        number.setText(first.group(2));
        click(history, R.id.getresults);
        ListView list = (ListView) history.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter() != null);
        ListAdapter rows = list.getAdapter();
        // Each list item is a map; the expected row carries this draw's date, prize 1st, the
        // operator's label and its drawable id as a string.
        Map<String, String> row = Map.of("date", first.group(1), "prize", "1st", "side", text(R.string.tv_magnum),
                "image", String.valueOf(R.drawable.magnum));
        assertTrue(IntStream.range(0, rows.getCount()).mapToObj(rows::getItem).anyMatch(row::equals));
        // A five-digit number is expected to leave the list empty.
        number.setText("12345");
        click(history, R.id.getresults);
        waitFor(() -> list.getCount() == 0);
    }
}
