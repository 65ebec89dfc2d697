/*
 * Drives the member screens against the stub server. One test walks the Setting tab rows by
 * adapter position: it signs up, follows the dialog to the login screen, logs in and checks the
 * stored member keys, then logs out and checks they are cleared. The others give the signup and
 * login forms empty, wrong, boundary and valid input and compare each field's error text. They
 * also check that the server refuses a taken name and a wrong password. type clears old errors
 * before typing, so errors reads only what the latest submit set.
 */
package matrix.com.live4dv4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import java.util.Arrays;
import java.util.List;

import matrix.com.live4dv4.Main.MainActivity;
import matrix.com.live4dv4.Main.MainActivity_login;
import matrix.com.live4dv4.Main.MainActivity_signup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class MemberTest extends AppTest {

    /**
     * This field order is the order in which type takes values and errors reports them.
     */
    private static final int[] SIGNUP = {R.id.edt_username, R.id.edt_password, R.id.edt_confirm_password};
    private static final int[] LOGIN = {R.id.edt_login_email, R.id.edt_login_password};

    /** Setting tab: Sign up makes the member, its Login button opens the login, which stores it; Log out clears it. */
    @Test
    public void signUpLogInAndLogOutFromSettingTab() {
        MainActivity main = openTab(R.id.navigation_setting);
        String user = "new" + System.nanoTime() + "@example.com";
        // Position 2 is Sign up in SettingFragment's row order; 1 is Login and 3 is Log out.
        row(main, 2);
        Intent toSignup = nextStarted(main);
        assertEquals(MainActivity_signup.class.getName(), toSignup.getComponent().getClassName());
        MainActivity_signup signup = Robolectric.buildActivity(MainActivity_signup.class, toSignup).setup().get();
        type(signup, SIGNUP, user, "secret1", "secret1");
        click(signup, R.id.btn_submit);
        assertEquals(text(R.string.tv_a_error_message8), dialogMessage());
        // The neutral button of the success dialog closes signup and starts the login screen,
        // whose intent is built next.
        tapDialog(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(signup.isFinishing());
        Intent toLogin = nextStarted(signup);
        assertEquals(MainActivity_login.class.getName(), toLogin.getComponent().getClassName());
        row(main, 1);
        assertEquals(MainActivity_login.class.getName(), nextStarted(main).getComponent().getClassName());

        MainActivity_login login = Robolectric.buildActivity(MainActivity_login.class, toLogin).setup().get();
        type(login, LOGIN, user, "secret1");
        click(login, R.id.btn_login);
        assertEquals(text(R.string.tv_a_message1), dialogMessage());
        assertTrue(pref("UserID").matches("\\d+"));
        // A new member starts with 100 points.
        assertEquals(Arrays.asList(user, "100", "true"), Arrays.asList(pref("Username"), pref("UserPoint"), pref("login_status")));
        tapDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(login.isFinishing());

        row(main, 3);
        // Log out removes the three member keys, so they read null, and stores login_status as
        // "false".
        assertEquals(Arrays.asList(null, null, null, "false"),
                Arrays.asList(pref("UserID"), pref("Username"), pref("UserPoint"), pref("login_status")));
    }

    /** Signup marks each wrong field with its rule's error; the limits themselves pass; a taken name is refused. */
    @Test
    public void signupChecksFieldsAndRefusesTakenName() {
        MainActivity_signup s = Robolectric.buildActivity(MainActivity_signup.class).setup().get();
        click(s, R.id.btn_submit);
        // With every field empty, the name gets its empty-field error and both passwords get
        // tv_a_error_message3; the dialog shows the generic error.
        assertEquals(texts(R.string.tv_a_error_message1, R.string.tv_a_error_message3, R.string.tv_a_error_message3), errors(s, SIGNUP));
        assertEquals(text(R.string.tv_unknw_error), dialogMessage());
        type(s, SIGNUP, "not-an-email", "12345", "abcdefg");
        click(s, R.id.btn_submit);
        assertEquals(texts(R.string.tv_l_error_msg, R.string.tv_a_error_message4, R.string.tv_a_error_message5), errors(s, SIGNUP));
        // 34 + 12 = 46 characters is one over the name limit, and 17 is one over the password
        // limit. The confirm field gets the same length error rather than a mismatch.
        type(s, SIGNUP, "a".repeat(34) + "@example.com", "p".repeat(17), "p".repeat(17));
        click(s, R.id.btn_submit);
        assertEquals(texts(R.string.tv_a_error_message2, R.string.tv_a_error_message4, R.string.tv_a_error_message4), errors(s, SIGNUP));

        String tail = System.nanoTime() + "@example.com";
        // Pads with "a" to exactly 45 characters, the longest name that passes, while the nanoTime
        // tail keeps it unique. For example, a 31-character tail gets 14 leading a's.
        String user = "a".repeat(45 - tail.length()) + tail;
        // 16 characters is the longest password that passes.
        type(s, SIGNUP, user, "p".repeat(16), "p".repeat(16));
        click(s, R.id.btn_submit);
        assertEquals(text(R.string.tv_a_error_message8), dialogMessage());
        MainActivity_signup again = Robolectric.buildActivity(MainActivity_signup.class).setup().get();
        type(again, SIGNUP, user, "secret1", "secret1");
        click(again, R.id.btn_submit);
        assertEquals(text(R.string.tv_unknw_error), dialogMessage());
        // With no field error, getError returns null, which String.valueOf turns into "null".
        assertEquals(Arrays.asList("null", "null", "null"), errors(again, SIGNUP));
    }

    /** Login marks wrong fields and asks nothing; a wrong password gets the fail dialog and stores no member. */
    @Test
    public void loginChecksFieldsAndRejectsWrongPassword() {
        logInNewMember();
        String user = pref("Username");
        // Clears the stored id so the last check can show that a failed login stores none.
        setPref("UserID", null);
        MainActivity_login l = Robolectric.buildActivity(MainActivity_login.class).setup().get();
        click(l, R.id.btn_login);
        assertEquals(texts(R.string.tv_a_error_message1, R.string.tv_a_error_message3), errors(l, LOGIN));
        type(l, LOGIN, "user@example", "12345");
        click(l, R.id.btn_login);
        assertEquals(texts(R.string.tv_l_error_msg, R.string.tv_a_error_message4), errors(l, LOGIN));
        type(l, LOGIN, "a".repeat(34) + "@example.com", "p".repeat(17));
        click(l, R.id.btn_login);
        assertEquals(texts(R.string.tv_a_error_message2, R.string.tv_a_error_message4), errors(l, LOGIN));
        // No dialog has shown yet, so all three invalid submits were stopped on the device.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        type(l, LOGIN, user, "wrong-password");
        click(l, R.id.btn_login);
        assertEquals(text(R.string.tv_a_message2), dialogMessage());
        assertNull(pref("UserID"));
    }

    private static void row(MainActivity main, int position) {
        // The setting list fills after the tab switch, so the test waits until the row's view
        // holder exists before clicking it.
        waitFor(() -> {
            RecyclerView list = (RecyclerView) main.findViewById(R.id.rv_setting_list);
            return list != null && list.findViewHolderForAdapterPosition(position) != null;
        });
        ((RecyclerView) main.findViewById(R.id.rv_setting_list)).findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity a, int[] ids, String... values) {
        for (int i = 0; i < ids.length; i++) {
            ((EditText) a.findViewById(ids[i])).setError(null);
            ((EditText) a.findViewById(ids[i])).setText(values[i]);
        }
    }

    private static List<String> errors(Activity a, int[] ids) {
        return Arrays.stream(ids).mapToObj(id -> String.valueOf(((EditText) a.findViewById(id)).getError())).toList();
    }

    private static List<String> texts(int... ids) {
        return Arrays.stream(ids).mapToObj(AppTest::text).toList();
    }
}
