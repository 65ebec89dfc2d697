package matrix.com.live4dv4;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import live4dserver.Live4dServer;
import matrix.com.live4dv4.Main.MainActivity;
import matrix.com.live4dv4.PhoneProfile.JSONParser;
import matrix.com.live4dv4.Utils.util;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Base of the tests: the stub server runs in-process on the port of util.server, and the helpers
 * wait for the app's requests, read its dialogs and make members.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    private static int members;
    private static Live4dServer server;

    @BeforeClass
    public static void startServer() {
        try {
            server = Live4dServer.start(URI.create(util.server).getPort());
        } catch (IllegalStateException alreadyRunning) {
            // started by an earlier test class
        }
    }

    /** Runs the steps while the server is down, as a phone without a connection meets it. */
    protected static void serverDown(Runnable steps) {
        server.stop();
        try {
            steps.run();
        } finally {
            server = Live4dServer.start(URI.create(util.server).getPort());
        }
    }

    /** Runs the main looper until the condition holds, while the app's requests finish. */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    /** Waits for an alert dialog, past a request's progress dialog, to show and returns its message. */
    protected static String dialogMessage() {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    protected static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    protected static String label(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        shadowOf(getMainLooper()).idle();
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static String pref(String key) {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString(key, null);
    }

    protected static void setPref(String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString(key, value).commit();
    }

    /** Signs a new member up on the server and stores it as the login screen does; returns its id. */
    protected static String logInNewMember() {
        String username = "member" + (++members) + "_" + System.nanoTime() + "@example.com";
        List<NameValuePair> form = new ArrayList<NameValuePair>();
        form.add(new BasicNameValuePair("username", username));
        form.add(new BasicNameValuePair("password", "secret1"));
        JSONParser parser = new JSONParser();
        parser.makeHttpRequest(util.Signup, "POST", form);
        JSONObject login = parser.makeHttpRequest(util.Login, "POST", form);
        try {
            setPref("UserID", login.getString("member_id"));
            setPref("Username", username);
            setPref("UserPoint", login.getString("point"));
            setPref("login_status", "true");
            return login.getString("member_id");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Taps a button (DialogInterface.BUTTON_*) of the latest alert dialog. */
    protected static void tapDialog(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** The stored member's points as the server has them now. */
    protected static String serverPoint() {
        List<NameValuePair> form = new ArrayList<NameValuePair>();
        form.add(new BasicNameValuePair("username", pref("Username")));
        form.add(new BasicNameValuePair("password", "secret1"));
        try {
            return new JSONParser().makeHttpRequest(util.Login, "POST", form).getString("point");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Opens the app of a device registered before and switches the bottom bar to the given tab. */
    protected static MainActivity openTab(int tab) {
        setPref("registration", "true");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(tab);
        shadowOf(getMainLooper()).idle();
        return main;
    }

    /** Starts the activity an intent names, as Android would. */
    protected static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<?> screen = Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup().get();
    }

    /** The last url the WebView with this id loaded. */
    protected static String loaded(Activity activity, int webViewId) {
        return shadowOf((WebView) activity.findViewById(webViewId)).getLastLoadedUrl();
    }
}
