/*
 * Robolectric tests of the prediction search screen and its result screen, run against the live
 * server through JSONParser. The search screen checks the number, the operator choice and the year
 * range, then asks for confirmation. After that it spends points both in preferences and on the
 * server and starts the result screen with the number, the years and an array of operator codes.
 * The result screen's table and gap figures are compared with a list that expected() rebuilds from
 * the same server reply, so the checks follow whatever the server serves rather than fixed values.
 */
package matrix.com.live4dv4;

import static java.time.DayOfWeek.FRIDAY;
import static java.time.DayOfWeek.MONDAY;
import static java.time.DayOfWeek.SATURDAY;
import static java.time.DayOfWeek.SUNDAY;
import static java.time.DayOfWeek.THURSDAY;
import static java.time.DayOfWeek.TUESDAY;
import static java.time.DayOfWeek.WEDNESDAY;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TableLayout;
import android.widget.TextView;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import matrix.com.live4dv4.Main.MainActivity_prediction;
import matrix.com.live4dv4.Main.MainActivity_prediction_result;
import matrix.com.live4dv4.PhoneProfile.JSONParser;
import matrix.com.live4dv4.Utils.util;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class PredictionTest extends AppTest {

    /** A member pays 10 points and gets the served permutations, hits and figures; an operator button reloads. */
    @Test
    public void memberPaysAndSeesPrediction() throws Exception {
        logInNewMember();
        MainActivity_prediction a = Robolectric.buildActivity(MainActivity_prediction.class).setup().get();
        // 2010 to 2012 is a rising range, so the year check passes and only the operator choice
        // and the confirmation decide what follows.
        fill(a, "1234", 2010, 2012);
        // Ticking the magnum box and then button2 chooses two operators; the started intent
        // carries them as gm and gt in that order.
        click(a, R.id.cb_magnum);
        click(a, R.id.button2);
        click(a, R.id.btn_search_predict);
        // tv_p_error6 is the confirmation asked before any points are spent; nothing is charged
        // until its positive button is tapped.
        assertEquals(text(R.string.tv_p_error6), dialogMessage());
        tapDialog(DialogInterface.BUTTON_POSITIVE);
        // The charge and the start of the result screen happen after the dialog closes, so the
        // test waits until an activity has been started.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent started = nextStarted(a);
        // The new member's 100 points drop to 90 both in the stored preference and on the server.
        assertEquals("90", pref("UserPoint"));
        assertEquals("90", serverPoint());
        assertEquals(MainActivity_prediction_result.class.getName(), started.getComponent().getClassName());
        assertArrayEquals(new String[] {"gm", "gt"}, started.getStringArrayExtra("type4d"));
        assertEquals(Arrays.asList("1234", "2010", "2012"), Arrays.asList(started.getStringExtra("number"),
                started.getStringExtra("yearfrom"), started.getStringExtra("yearto")));

        // The result screen is built from the very intent the search screen started, so the extras
        // are tested as produced.
        MainActivity_prediction_result r = Robolectric.buildActivity(MainActivity_prediction_result.class, started).setup().get();
        // table_main only exists once the reply has been drawn, which marks the end of loading.
        waitFor(() -> r.findViewById(R.id.table_main) != null);
        JSONArray gm = served("1234", "2010", "2012", "gm");
        JSONArray perms = gm.getJSONObject(0).getJSONArray("Number4D");
        // Four distinct digits give 4! = 24 orderings, each one an entry of Number4D.
        assertEquals(24, perms.length());
        // The label may separate permutations with spaces, commas or line breaks; collapsing each
        // run to one space lets it match the served list joined by spaces with the JSON quotes
        // removed.
        assertEquals(perms.join(" ").replace("\"", ""), label(r, R.id.tv_predict_number).replaceAll("[ ,\n]+", " "));
        assertEquals(text(R.string.tv_magnum), label(r, R.id.tv_type_4d_title));
        assertEquals(expected(gm), shown(r));
        ((ViewGroup) r.findViewById(R.id.lly_4d_result)).getChildAt(1).performClick();
        // The second child of lly_4d_result switches to the second code; the title turning to toto
        // marks that reload as done.
        waitFor(() -> label(r, R.id.tv_type_4d_title).equals(text(R.string.tv_toto)));
        assertEquals(expected(served("1234", "2010", "2012", "gt")), shown(r));
    }

    /** Empty, non-digit and 5-digit numbers get their errors; no operator or no rising years get their dialogs. */
    @Test
    public void searchChecksNumberOperatorsAndYears() {
        logInNewMember();
        MainActivity_prediction a = Robolectric.buildActivity(MainActivity_prediction.class).setup().get();
        EditText number = (EditText) a.findViewById(R.id.editText_pred_number);
        // Two clicks on the magnum box leave no operator chosen, so the first search fails on both
        // the empty number and the operator.
        click(a, R.id.cb_magnum);
        click(a, R.id.cb_magnum);
        click(a, R.id.btn_search_predict);
        // The number problem is set as the field's error while the other problem comes as a
        // dialog, so one press is checked for both.
        assertEquals(text(R.string.tv_p_error3), number.getError().toString());
        assertEquals(text(R.string.tv_p_error1), dialogMessage());
        // 12a is not all digits and 2012 to 2012 does not rise; button1 supplies an operator, so
        // only the field error and the year dialog are expected.
        fill(a, "12a", 2012, 2012);
        click(a, R.id.button1);
        click(a, R.id.btn_search_predict);
        assertEquals(text(R.string.tv_p_error4), number.getError().toString());
        assertEquals(text(R.string.tv_p_error2), dialogMessage());
        // The latest dialog is kept so the next search can be shown to open no new one.
        Object before = ShadowAlertDialog.getLatestAlertDialog();
        // Five digits with an operator and rising years only set the field error; the latest
        // dialog stays the earlier one.
        fill(a, "12345", 2011, 2012);
        click(a, R.id.btn_search_predict);
        assertEquals(text(R.string.tv_p_error5), number.getError().toString());
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
        // A leading zero is accepted: 0123 has four digits and reaches the confirmation dialog.
        fill(a, "0123", 2011, 2012);
        click(a, R.id.btn_search_predict);
        assertEquals(text(R.string.tv_p_error6), dialogMessage());
    }

    /** Too few stored points stop before the request; a stored balance the server no longer has is refused. */
    @Test
    public void memberShortOfPointsIsRefused() {
        // The server balance is cut by 95 through the point endpoint directly, leaving 5, while
        // the stored preference is not touched.
        String id = logInNewMember();
        List<NameValuePair> spend = new ArrayList<>();
        spend.add(new BasicNameValuePair("member_id", id));
        spend.add(new BasicNameValuePair("types", "Prediction"));
        spend.add(new BasicNameValuePair("point1", "95"));
        new JSONParser().makeHttpRequest(util.PointManage, "POST", spend);
        // With 5 stored points the screen refuses before sending any request.
        setPref("UserPoint", "5");
        MainActivity_prediction a = confirmed();
        assertEquals(text(R.string.tv_ln_error_message2), dialogMessage());
        // With 100 stored but only 5 on the server, the request goes out and is refused with the
        // tv_ct_msg dialog.
        setPref("UserPoint", "100");
        MainActivity_prediction b = confirmed();
        assertEquals(text(R.string.tv_ct_msg), dialogMessage());
        // Neither refusal starts the result screen or changes either balance.
        assertNull(nextStarted(a));
        assertNull(nextStarted(b));
        assertEquals("100", pref("UserPoint"));
        assertEquals("5", serverPoint());
    }

    /** A visitor gets the login-needed dialog, whose OK closes the screen. */
    @Test
    public void visitorMustLogIn() {
        // No member is logged in, so the dialog appears as soon as the screen is set up.
        MainActivity_prediction a = Robolectric.buildActivity(MainActivity_prediction.class).setup().get();
        assertEquals(text(R.string.tv_login_needed), dialogMessage());
        tapDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
    }

    /** Max, min, average and the estimated draw dates follow the served gaps (rising list); no hits say no result. */
    @Test
    public void resultFiguresFollowServedGaps() throws Exception {
        // The gk reply is fetched again here and rebuilt by expected(), so the check holds for
        // whatever hits the server returns.
        MainActivity_prediction_result r = open("1234", "gk");
        assertEquals(expected(served("1234", "2010", "2011", "gk")), shown(r));
        // 1111 is expected to have no gt hits, so the no-result dialog and the no-result gap
        // labels appear.
        MainActivity_prediction_result none = open("1111", "gt");
        assertEquals(text(R.string.tv_no_result), dialogMessage());
        assertEquals(text(R.string.tv_max_gap) + ": " + text(R.string.tv_pr_no_result), label(none, R.id.tv_max_gap));
        // With no hits only the header row is left in table_main.
        assertEquals(1, ((TableLayout) none.findViewById(R.id.table_main)).getChildCount());
    }

    /** No reply gives the connection dialog, also after an earlier type's results; an empty request stops at its dialog. */
    @Test
    public void failedOrEmptyRequestsShowADialog() {
        // Two codes let the second operator be tried after the first has loaded.
        Intent intent = new Intent().putExtra("number", "1234").putExtra("yearfrom", "2010").putExtra("yearto", "2011")
                .putExtra("type4d", new String[] {"gk", "gt"});
        // While serverDown runs the request gets no reply, so setting up the screen shows the
        // connection dialog; tapping it closes it before the next step.
        serverDown(() -> {
            Robolectric.buildActivity(MainActivity_prediction_result.class, intent).setup();
            assertEquals(text(R.string.tv_ct_msg), dialogMessage());
            tapDialog(DialogInterface.BUTTON_POSITIVE);
        });
        MainActivity_prediction_result r = Robolectric.buildActivity(MainActivity_prediction_result.class, intent).setup().get();
        waitFor(() -> r.findViewById(R.id.tv_max_gap) != null);
        // Switching to the second operator with no reply shows the same dialog.
        serverDown(() -> {
            ((ViewGroup) r.findViewById(R.id.lly_4d_result)).getChildAt(1).performClick();
            assertEquals(text(R.string.tv_ct_msg), dialogMessage());
        });
        // After the failed switch the title still names the first type's results, tv_stc.
        assertEquals(text(R.string.tv_stc), label(r, R.id.tv_type_4d_title));
        // Number 0 with empty years and no codes is expected to stop with the unknown-error
        // dialog.
        Intent empty = new Intent().putExtra("number", "0").putExtra("yearfrom", "").putExtra("yearto", "")
                .putExtra("type4d", new String[0]);
        Robolectric.buildActivity(MainActivity_prediction_result.class, empty).setup();
        assertEquals(text(R.string.tv_unknw_error), dialogMessage());
    }

    /**
     * Sets the number text and both year pickers; no operator is chosen here, so callers click the
     * operator boxes themselves.
     */
    private static void fill(Activity a, String number, int from, int to) {
        ((EditText) a.findViewById(R.id.editText_pred_number)).setText(number);
        ((NumberPicker) a.findViewById(R.id.year_picker1)).setValue(from);
        ((NumberPicker) a.findViewById(R.id.year_picker2)).setValue(to);
    }

    /**
     * Fills a valid magnum search and taps the confirmation's positive button, returning the
     * screen so the caller can check the dialog and started activity that follow.
     */
    private static MainActivity_prediction confirmed() {
        MainActivity_prediction a = Robolectric.buildActivity(MainActivity_prediction.class).setup().get();
        fill(a, "1234", 2010, 2012);
        click(a, R.id.cb_magnum);
        click(a, R.id.btn_search_predict);
        tapDialog(DialogInterface.BUTTON_POSITIVE);
        return a;
    }

    /**
     * Builds a result screen for one operator code over 2010 to 2011 and returns once tv_max_gap
     * exists, that is after the figures are drawn.
     */
    private static MainActivity_prediction_result open(String number, String type) {
        Intent intent = new Intent().putExtra("number", number).putExtra("yearfrom", "2010").putExtra("yearto", "2011")
                .putExtra("type4d", new String[] {type});
        MainActivity_prediction_result r = Robolectric.buildActivity(MainActivity_prediction_result.class, intent).setup().get();
        waitFor(() -> r.findViewById(R.id.tv_max_gap) != null);
        return r;
    }

    /**
     * Posts the same form the result screen sends and returns the results array: element 0 holds
     * the Number4D permutations and element 1 the results2 hits.
     */
    private static JSONArray served(String number, String from, String to, String type) throws Exception {
        List<NameValuePair> form = new ArrayList<>();
        form.add(new BasicNameValuePair("number", number));
        form.add(new BasicNameValuePair("yearfrom", from));
        form.add(new BasicNameValuePair("yearto", to));
        form.add(new BasicNameValuePair("type4d", type));
        return new JSONParser().makeHttpRequest(util.prediction, "POST", form).getJSONArray("results");
    }

    /** The hit rows of table_main, then the max, min, average and the two lines of estimated dates. */
    private static List<String> shown(Activity r) {
        // Row 0 of table_main is the header, so reading starts at 1; each row's cells are joined
        // by single spaces.
        List<String> out = new ArrayList<>();
        TableLayout table = (TableLayout) r.findViewById(R.id.table_main);
        for (int i = 1; i < table.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) table.getChildAt(i);
            out.add(IntStream.range(0, row.getChildCount()).mapToObj(c -> ((TextView) row.getChildAt(c)).getText().toString())
                    .collect(Collectors.joining(" ")));
        }
        for (int id : new int[] {R.id.tv_max_gap, R.id.tv_min_gap, R.id.tv_avg_gap, R.id.tv_next_hill_date_A, R.id.tv_next_hill_date_B}) {
            out.add(label(r, id));
        }
        return out;
    }

    /** What shown() should read for the served rows: the estimate moves today by twice the mean step of the gaps. */
    private static List<String> expected(JSONArray results) throws Exception {
        JSONArray hits = results.getJSONObject(1).getJSONArray("results2");
        List<String> out = new ArrayList<>();
        int[] gaps = new int[hits.length()];
        for (int i = 0; i < gaps.length; i++) {
            JSONObject h = hits.getJSONObject(i);
            gaps[i] = h.getInt("GAP");
            // Each row reads as a 1-based index, the number, the date, the prize and the gap.
            out.add((i + 1) + " " + h.getString("4D") + " " + h.getString("date") + " " + h.getString("prize") + " " + gaps[i]);
        }
        out.add(text(R.string.tv_max_gap) + ": " + IntStream.of(gaps).max().getAsInt());
        out.add(text(R.string.tv_min_gap) + ": " + IntStream.of(gaps).min().getAsInt());
        // Integer division truncates the average, so gaps 3, 4, 4 sum to 11 and give 3.
        out.add(text(R.string.tv_avg) + ": " + IntStream.of(gaps).sum() / gaps.length);
        // step is twice the distance between the last and first gap divided by the number of hits;
        // gaps 10, 20, 40 give 2 * 30 / 3 = 20.0.
        double step = 2.0 * Math.abs(gaps[gaps.length - 1] - gaps[0]) / gaps.length;
        // Today in that zone moves by step rounded half down: 20.0 gives 20 days and 4.6 gives 5,
        // but exactly 4.5 gives 4, since only a fraction above 0.5 rounds up.
        LocalDate centre = LocalDate.now(ZoneId.of("Asia/Kuala_Lumpur")).plusDays((int) step + (step - (int) step > 0.5 ? 1 : 0));
        DayOfWeek day = centre.getDayOfWeek();
        // The centre lands on a draw day: Monday and Thursday move back to Sunday and Wednesday,
        // Tuesday and Friday move forward to Wednesday and Saturday, and the other days stay.
        centre = centre.plusDays(day == MONDAY || day == THURSDAY ? -1 : day == TUESDAY || day == FRIDAY ? 1 : 0);
        // Wednesday, Saturday and Sunday fall exactly three times in any seven days, so nine days
        // each side give at least three draws before and after the centre.
        List<LocalDate> draws = centre.minusDays(9).datesUntil(centre.plusDays(10))
                .filter(d -> Arrays.asList(WEDNESDAY, SATURDAY, SUNDAY).contains(d.getDayOfWeek())).collect(Collectors.toList());
        // The centre is always a draw day, so it is in the list and indexOf finds it.
        int c = draws.indexOf(centre);
        DateTimeFormatter f = DateTimeFormatter.ofPattern("dd-MM-yyyy");
        // The first line holds the two draws before the centre and the centre itself; the second
        // holds the three after. Each date is dd-MM-yyyy, joined by " , " and led by a space.
        out.add(" " + draws.subList(c - 2, c + 1).stream().map(f::format).collect(Collectors.joining(" , ")));
        out.add(" " + draws.subList(c + 1, c + 4).stream().map(f::format).collect(Collectors.joining(" , ")));
        return out;
    }
}
