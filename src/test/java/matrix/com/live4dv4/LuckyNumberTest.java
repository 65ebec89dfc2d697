/*
 * Checks the lucky number flow. The play screen asks to confirm an 80-point price, takes the
 * points on the server and starts the draw screen. The draw screen shows four digits, keeps them
 * for 24 hours from the saved startTime, and draws again afterwards. Points that fall short are
 * refused by the device check or, when the stored points are stale, by the server. Without a
 * login, each paid screen shows the login-needed dialog and finishes on OK. draw controls time by
 * backdating startTime rather than changing the clock.
 */
package matrix.com.live4dv4;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.support.design.widget.BottomNavigationView;
import android.widget.TextView;

import matrix.com.live4dv4.Main.MainActivity;
import matrix.com.live4dv4.Main.MainActivity_dailly_bonus;
import matrix.com.live4dv4.Main.MainActivity_lucky_no;
import matrix.com.live4dv4.Main.MainActivity_play_and_win;
import matrix.com.live4dv4.Main.MainActivity_play_lucky_no;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class LuckyNumberTest extends AppTest {

    /**
     * One day is 24 * 60 * 60 * 1000 = 86,400,000 milliseconds.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private static MainActivity_lucky_no lucky() {
        return Robolectric.buildActivity(MainActivity_lucky_no.class).setup().get();
    }

    /** Taps play on the lucky number screen and confirms the 80-point price. */
    private static void play(Activity activity) {
        click(activity, R.id.s_btn_play_lucky);
        assertEquals(text(R.string.tv_ln_message1), dialogMessage());
        tapDialog(DialogInterface.BUTTON_POSITIVE);
    }

    /** Backdates the last draw, launches the draw screen, lets its shuffle end and returns the digits. */
    private static String draw(long backdate) {
        // Moves the last draw back by backdate. draw(DAY - 60000) leaves it one minute short of a
        // day, still inside the window; draw(DAY) puts it a full day back. With nothing saved,
        // startTime() gives 0.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putLong("startTime", startTime() - backdate).commit();
        // The screen's AsyncTask work goes to a paused executor, so the shuffle runs only at
        // runAll, and idle then delivers its results to the views.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        Activity activity = Robolectric.buildActivity(MainActivity_play_lucky_no.class).setup().get();
        background.runAll();
        shadowOf(getMainLooper()).idle();
        // Joins the four digit views in order; for example "0", "7", "3", "9" gives "0739".
        String digits = "";
        for (int id : new int[] {R.id.txtLuckyNo1, R.id.txtLuckyNo2, R.id.txtLuckyNo3, R.id.txtLuckyNo4}) {
            digits += ((TextView) activity.findViewById(id)).getText();
        }
        return digits;
    }

    private static long startTime() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getLong("startTime", 0);
    }

    /** A member pays 80 points and gets four digits that stay the same within 24 hours. */
    @Test
    public void memberPaysEightyAndKeepsTheDigitsForADay() {
        logInNewMember();
        MainActivity_lucky_no activity = lucky();
        play(activity);
        // 100 starting points minus 80 leaves 20, first in the stored preference and then on the
        // server.
        waitFor(() -> "20".equals(pref("UserPoint")));
        assertEquals("20", serverPoint());
        assertEquals(MainActivity_play_lucky_no.class.getName(), nextStarted(activity).getComponent().getClassName());
        String digits = draw(0);
        assertTrue(digits, digits.matches("\\d{4}"));
        assertEquals(digits, draw(DAY - 60000));
    }

    /** 24 hours after a draw the screen draws and saves new digits and restarts the window. */
    @Test
    public void drawsAgainAfterADay() {
        draw(0);
        long first = startTime();
        for (int i = 1; i <= 4; i++) {
            // Setting num1 to num4 to "-" means the digits read back later must be freshly drawn
            // and saved, not the old ones.
            setPref("num" + i, "-");
        }
        String digits = draw(DAY);
        assertTrue(digits, digits.matches("\\d{4}"));
        assertEquals(digits, pref("num1") + pref("num2") + pref("num3") + pref("num4"));
        // The check is >= because the redraw restarts the window at the current time, which is no
        // earlier than the first draw.
        assertTrue(startTime() >= first);
    }

    /** Under 80 points the play is refused with its dialog, by the device or, on stale points, by the server. */
    @Test
    public void pointsShortAreRefused() {
        logInNewMember();
        // 79 is one under the price, so the device refuses the play without asking the server.
        setPref("UserPoint", "79");
        MainActivity_lucky_no poor = lucky();
        play(poor);
        assertEquals(text(R.string.tv_ln_error_message2), dialogMessage());
        tapDialog(DialogInterface.BUTTON_POSITIVE);
        setPref("UserPoint", "100");
        // Both screens open while the stored points read 100. first spends them, so second passes
        // the device check on stale points, the server refuses it, and no draw screen starts.
        MainActivity_lucky_no first = lucky(), second = lucky();
        play(first);
        waitFor(() -> "20".equals(pref("UserPoint")) && nextStarted(first) != null);
        play(second);
        assertEquals(text(R.string.tv_ln_error_message2), dialogMessage());
        assertNull(nextStarted(second));
        assertEquals("20", serverPoint());
    }

    /** Without a login each paid screen, opened from its tile, asks to log in and closes on OK. */
    @Test
    public void paidScreensNeedALogin() {
        MainActivity main = openTab(R.id.navigation_home);
        int[] tiles = {R.id.btn_lucky, R.id.btn_daily_bonus, R.id.btn_treasure};
        Class<?>[] screens = {MainActivity_lucky_no.class, MainActivity_dailly_bonus.class, MainActivity_play_and_win.class};
        for (int i = 0; i < tiles.length; i++) {
            // The daily bonus tile is on the 4D services tab, so before the second tile the test
            // switches tabs and waits for it to appear.
            if (i == 1) {
                ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_4d_services);
                waitFor(() -> main.findViewById(R.id.btn_daily_bonus) != null);
            }
            click(main, tiles[i]);
            assertEquals(screens[i].getName(), nextStarted(main).getComponent().getClassName());
            // The test records the started intent without launching it, so the screen is built
            // here from its class.
            Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class)).setup().get();
            assertEquals(text(R.string.tv_login_needed), dialogMessage());
            tapDialog(DialogInterface.BUTTON_POSITIVE);
            assertTrue(screen.isFinishing());
        }
    }
}
