package matrix.com.live4dv4;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;
import android.widget.ImageView;

import matrix.com.live4dv4.Main.MainActivity_play_and_win;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TreasureTest extends AppTest {

    private static GridView open() {
        GridView grid = Robolectric.buildActivity(MainActivity_play_and_win.class).setup().get().findViewById(R.id.gridView_main);
        waitFor(() -> grid.getAdapter() != null);
        return grid;
    }

    private static int picture(GridView grid, int box) {
        ImageView image = grid.getAdapter().getView(box, null, grid).findViewById(R.id.grid_image);
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    /** A member opens a box and wins the points it reveals. */
    @Test
    public void memberOpensABoxAndWinsItsPoints() {
        logInNewMember();
        GridView grid = open();
        grid.performItemClick(null, 4, 4);
        String total = String.valueOf(100 + Integer.parseInt((String) grid.getAdapter().getItem(4)));
        waitFor(() -> total.equals(pref("UserPoint")));
        assertEquals(text(R.string.tv_scs_msg), dialogMessage());
        assertEquals(total, serverPoint());
        assertEquals(R.drawable.treasurebox_03, picture(grid, 4));
    }

    /** Once a box is open no other opens that day, on the same screen or after relaunching it. */
    @Test
    public void oneBoxADay() {
        logInNewMember();
        GridView grid = open();
        grid.performItemClick(null, 2, 2);
        waitFor(() -> !"100".equals(pref("UserPoint")));
        grid.performItemClick(null, 6, 6);
        assertEquals(R.drawable.treasurebox_01, picture(grid, 6));

        GridView again = open();
        assertEquals(R.drawable.treasurebox_03, picture(again, 2));
        again.performItemClick(null, 6, 6);
        assertEquals(R.drawable.treasurebox_01, picture(again, 6));
    }

    /** Without the server the screen and a box each show their error dialog. */
    @Test
    public void failedRequestsShowADialog() {
        logInNewMember();
        serverDown(() -> {
            Robolectric.buildActivity(MainActivity_play_and_win.class).setup();
            assertEquals(text(R.string.tv_unknw_error), dialogMessage());
        });
        GridView grid = open();
        serverDown(() -> {
            grid.performItemClick(null, 4, 4);
            assertEquals(text(R.string.tv_redeem_fail), dialogMessage());
        });
    }
}
