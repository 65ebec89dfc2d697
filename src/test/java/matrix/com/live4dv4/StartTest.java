package matrix.com.live4dv4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.preference.PreferenceManager;
import android.support.design.widget.BottomNavigationView;

import matrix.com.live4dv4.Fragment.HomeFragment;
import matrix.com.live4dv4.Fragment.ServicesFragment;
import matrix.com.live4dv4.Fragment.SettingFragment;
import matrix.com.live4dv4.Main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTest {

    @Test
    public void startSeedsNamesRegistersDeviceAndSwitchesTabs() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals("Magnum", activity.getSharedPreferences("com.matrix.live4d;", 0).getString("n1", null));
        assertEquals("SCS", activity.getSharedPreferences("com.matrix.live4d;", 0).getString("n7", null));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof HomeFragment);
        waitFor(() -> PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("httpsent_regID", false));

        BottomNavigationView navigation = (BottomNavigationView) activity.findViewById(R.id.navigation);
        navigation.setSelectedItemId(R.id.navigation_4d_services);
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof ServicesFragment);
        navigation.setSelectedItemId(R.id.navigation_setting);
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof SettingFragment);
    }

    /** Details that could not be sent, without the phone-state permission, are sent on a later start. */
    @Test
    public void registrationIsRetriedUntilTheDetailsAreSent() {
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> "false".equals(pref("registration")));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> PreferenceManager.getDefaultSharedPreferences(again).getBoolean("httpsent_regID", false));
        assertEquals("true", pref("registration"));
    }
}
