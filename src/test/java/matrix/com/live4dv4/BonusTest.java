/*
 * Checks the daily bonus screen against the stub server. A first claim adds 5 points (100 to 105).
 * A repeat on the same day is refused both by a fresh screen and by one opened before the claim. A
 * claim on the next day shows day 2 and adds 10 (105 to 115). The day is moved by switching the
 * JVM default time zone, which the test restores afterwards.
 */
package matrix.com.live4dv4;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.TimeZone;

import matrix.com.live4dv4.Main.MainActivity_dailly_bonus;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BonusTest extends AppTest {

    /**
     * Reads the resource id a drawable was created from, so pictures can be compared by id.
     */
    private static int resId(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    /** Opens the bonus screen and waits for the chart to show the given day. */
    private static MainActivity_dailly_bonus open(int day, int chart) {
        MainActivity_dailly_bonus activity = Robolectric.buildActivity(MainActivity_dailly_bonus.class).setup().get();
        TextView title = activity.findViewById(R.id.tv_daily_bonus);
        // waitFor idles the main looper until the title shows the expected day; the chart picture
        // must then match that same day.
        waitFor(() -> title.getText().toString().equals(text(day)));
        assertEquals(chart, resId(((ImageView) activity.findViewById(R.id.iv_daily_bonus_chart)).getDrawable()));
        return activity;
    }

    /** A new member claims day 1's 5 points; a second claim the same day is refused. */
    @Test
    public void memberClaimsTodaysBonusOnce() {
        logInNewMember();
        // openedBefore loads before the claim, so its later tap shows that a screen holding state
        // from before the claim still gets the refusal.
        MainActivity_dailly_bonus openedBefore = open(R.string.tv_db_day1, R.drawable.dailybonus001);
        MainActivity_dailly_bonus activity = open(R.string.tv_db_day1, R.drawable.dailybonus001);
        click(activity, R.id.btn_get_Daily_Bonus);
        waitFor(() -> "105".equals(pref("UserPoint")));
        assertEquals(text(R.string.tv_scs_msg), dialogMessage());
        assertEquals("105", serverPoint());
        // After the claim the button shows a02, and a screen opened later shows a02 too.
        assertEquals(R.drawable.a02, resId(activity.findViewById(R.id.btn_get_Daily_Bonus).getBackground()));

        MainActivity_dailly_bonus again = open(R.string.tv_db_day1, R.drawable.dailybonus001);
        assertEquals(R.drawable.a02, resId(again.findViewById(R.id.btn_get_Daily_Bonus).getBackground()));
        click(again, R.id.btn_get_Daily_Bonus);
        assertEquals(text(R.string.tv_ad_redeem), dialogMessage());
        click(openedBefore, R.id.btn_get_Daily_Bonus);
        assertEquals(text(R.string.tv_ad_redeem), dialogMessage());
        assertEquals("105", serverPoint());
    }

    /** After yesterday's claim (a zone 24 h east is a day later for app and server) day 2 pays 10. */
    @Test
    public void claimOnTheNextDayMovesTheChartOn() {
        TimeZone zone = TimeZone.getDefault();
        try {
            // At GMT-10 and then GMT+14 the same instant falls on dates one day apart. For
            // example, 12:00 UTC is 02:00 on day N in the first zone and 02:00 on day N+1 in the
            // second, so the second claim counts as the next day without waiting.
            TimeZone.setDefault(TimeZone.getTimeZone("GMT-10:00"));
            logInNewMember();
            click(open(R.string.tv_db_day1, R.drawable.dailybonus001), R.id.btn_get_Daily_Bonus);
            waitFor(() -> "105".equals(pref("UserPoint")));
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+14:00"));
            click(open(R.string.tv_db_day2, R.drawable.dailybonus002), R.id.btn_get_Daily_Bonus);
            waitFor(() -> "115".equals(pref("UserPoint")));
            assertEquals("115", serverPoint());
        } finally {
            // Restores the zone so later tests run on the default.
            TimeZone.setDefault(zone);
        }
    }
}
