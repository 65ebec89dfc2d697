/*
 * Runs the app's main screen. On first start, onCreate seeds seven lottery-operator names into a
 * private preference store. When it is launched from a notification that carries a url, it opens a
 * detail screen. It then checks Google Play services and starts a background registration task
 * unless the "registration" preference reads "true". Last, it shows the home fragment, which the
 * bottom navigation later swaps. The task waits for a Firebase token, asks for phone-state
 * permission, posts device details to a server, records the result as "httpsent_regID" and saves
 * the token with the app version code. setLanguage relabels screen views, menu items or popup
 * controls from the "language" preference.
 */
package matrix.com.live4dv4.Main;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.List;

import matrix.com.live4dv4.Fragment.HomeFragment;
import matrix.com.live4dv4.Fragment.ServicesFragment;
import matrix.com.live4dv4.Fragment.SettingFragment;
import matrix.com.live4dv4.GCM.var_;
import matrix.com.live4dv4.PhoneProfile.GetPhoneDetails;
import matrix.com.live4dv4.PhoneProfile.JSONParser;
import matrix.com.live4dv4.R;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    /**
     * Set to the application context in onCreate, before the background task can start; the task
     * uses it to read phone details and to reach the registration store.
     */
    Context context;
    /**
     * setLanguage("PopUp") dereferences this with no null check, so it must hold the inflated
     * popup layout before that call.
     */
    private View popupView;//for set language
    private String username, userID,userPoint;
    public static final String PROPERTY_REG_ID = "registration_id";
    public static final String PROPERTY_APP_VERSION = "appVersion";
    /**
     * Cached copy of the "httpsent_regID" preference. The send step writes only the preference,
     * never this field, so loadPrefss must run again after a send before this value reflects the
     * server's answer.
     */
    boolean httpsent_regID;
    /**
     * Stays null until it is copied from refreshedToken or filled by the Firebase polling loop;
     * once it is non-null, that loop is skipped.
     */
    String regid;
    /**
     * Nothing in this class assigns this field, so copying it into regid in the background task
     * leaves regid null.
     */
    String refreshedToken;
    /**
     * Form fields for the registration POST; sendRegistrationIdToBackend appends one pair per
     * device detail before the request.
     */
    List<NameValuePair> gcm_details = new ArrayList<NameValuePair>();
    /**
     * Sent unchanged as the "Phone_No" form field.
     */
    public String pn = "N/A";
    /**
     * Holds the Activity itself because the permission check and request calls take an Activity,
     * while context holds only the application context.
     */
    Activity thisActivity; // your activity
    /**
     * Request code passed with the phone-state permission request; a permission result callback
     * would receive this value back.
     */
    public static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 0; // your request code
    /**
     * Turns true only when the permission check finds phone-state access granted. Nothing in this
     * class sets it back to false.
     */
    Boolean permission = false;

    /**
     * Store holding the operator names under keys "n1" to "n7"; it is separate from the default
     * preferences used for the registration flags.
     */
    SharedPreferences prefs = null;
    /**
     * setLanguage("Menu") looks up four items in this menu without a null check, so it must be set
     * first.
     */
    private Menu menuView;
    /**
     * Maps each of the three bottom-navigation ids to a new fragment and swaps it into
     * frame_layout. Returning true lets the view mark the tapped item as selected.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // Only the three ids below assign a fragment.
            Fragment fragment = null;
            switch (item.getItemId()) {
                case R.id.navigation_4d_services:
                    fragment = ServicesFragment.newInstance();
                    break;
                case R.id.navigation_home:
                    fragment = HomeFragment.newInstance();
                    break;
                case R.id.navigation_setting:
                    fragment =  SettingFragment.newInstance();
                    break;
            }
            // Each tap builds a fresh fragment instance, and replace removes the one shown before,
            // so a tab's fragment state is not kept across switches.
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.frame_layout, fragment);
            fragmentTransaction.commit();
            return true;
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Saved for the permission calls made later from the background task.
        thisActivity = this;


//================================================================================================//
//SharedPreference for 4D company names
        prefs = this.getSharedPreferences("com.matrix.live4d;", Context.MODE_PRIVATE);
        // "n1" serves as a marker. If it is absent, all seven defaults are written. If it is
        // present, nothing is written even when other keys are gone, so names stored earlier
        // survive every restart.
        String name = prefs.getString("n1", null);
        if(name == null){
            SharedPreferences.Editor editor = getSharedPreferences("com.matrix.live4d;", Context.MODE_PRIVATE).edit();
            editor.putString("n1", "Magnum");
            editor.putString("n2", "Toto");
            editor.putString("n3", "Damacai");
            editor.putString("n4", "SG4D");
            editor.putString("n5", "Lottos");
            editor.putString("n6", "STC");
            editor.putString("n7", "SCS");
            // commit writes synchronously, so the names are on disk before onCreate continues.
            editor.commit();

        }
//================================================================================================//


//================================================================================================//
//Get Bundle if a notification is clicked

        context = getApplicationContext();
        // Non-null when the launching intent carries extras, for example when the activity is
        // opened by tapping a notification.
        Bundle extras = getIntent().getExtras();

        if(extras != null) {
            // getInt returns 0 for an absent key, so only intents whose "profile" extra is a
            // nonzero int are handled as notifications.
            if(extras.getInt("profile") != 0) {

                // get data object
                String dataType = extras.getString("dataKey");
                String title = extras.getString("title");
                String body = extras.getString("content");
                String url = extras.getString("url");
                String sendTime = extras.getString("from");

                // Logs every received field under one tag so a tapped notification can be traced
                // in logcat.
                Log.d("shownotification", "url <" + url + ">");
                Log.d("shownotification", "title<" + title + ">");
                Log.d("shownotification", "content<" + body + ">");
                Log.d("shownotification", "from<" + sendTime + ">");
                Log.d("shownotification", extras.toString());

                //skip if url is empty
                if(!url.isEmpty() || url.length() != 0){
                    // "News" opens the events screen, "4D" the result screen and "Testimonial" the
                    // witness screen. Any other value opens nothing. The chosen screen starts on
                    // top, and this activity still runs the rest of its setup below.
                    switch (dataType) {
                        case "News":
                            showNews(url);
                            break;
                        case "4D":
                            show4D(url);
                            break;
                        case "Testimonial":
                            showTestimonial(url);
                            break;
                    }
                }
            }
        }
//================================================================================================//


        checkPlayServices();
        // Must run before the task starts. If an earlier launch already got a success reply,
        // httpsent_regID is true and the task skips the send.
        loadPrefss();

        //RegisterGCM
        String registrationStatus = loadPrefsString("registration");
        // Trace: on first launch the flag is null, so it becomes "true" and the task runs. On the
        // next launch "true" skips registration, unless the task wrote "false" in the meantime.
        if(registrationStatus == null){
            // The flag is written "true" just before the task starts, not when it succeeds. A
            // failure inside the task, or details that were not sent, write "false" instead, so
            // the next launch retries.
            savePrefsString("registration", "true");
            registerInBackground();
        }
        else{
            // "true" skips registration; "false" or any other stored string is overwritten with
            // "true" and registration is retried.
            if(!registrationStatus.equals("true")){
                savePrefsString("registration", "true");
                registerInBackground();
            }
        }

        //Bottomnavigationsheet
        BottomNavigationView navigation = (BottomNavigationView)
                findViewById(R.id.navigation);
        // The listener handles only taps made after this point; the first fragment is placed
        // directly below.
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        //load Home fragment by default
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Runs on every onCreate, including recreation, so Home replaces whatever fragment the
        // frame held.
        fragmentTransaction.replace(R.id.frame_layout, HomeFragment.newInstance());
        fragmentTransaction.commit();
    }


    /**
     * Writes a string into the default preferences, the same store savePrefsString uses.
     */
    private void savePrefsRegID(String key, String value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Defaults to false when the key has never been written, which means the task will attempt a
     * send.
     */
    private void loadPrefss() {
        httpsent_regID = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("httpsent_regID", false);

    }

    /**
     * commit writes synchronously; a later read from the same store sees the value at once.
     */
    private void savePrefsString(String key, String value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Returns null for an absent key; onCreate treats null as a first launch, and setLanguage
     * treats it as English.
     */
    private String loadPrefsString(String key) {
        return PreferenceManager.getDefaultSharedPreferences(this).getString(key, null);
    }

    /**
     * Used only for the "httpsent_regID" success flag.
     */
    private void savePrefs(String key, boolean value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }


    //Device registration for GCM services
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            // This version code is stored next to the registration id in the registration store.
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Wrapped as unchecked, so inside the background task the generic catch receives it
            // and writes "false" to "registration", which makes the next launch retry.
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Store named after this class's simple name. It is separate from the default preferences and
     * the operator-name store and holds only the registration id and the app version.
     */
    private SharedPreferences getGCMPreferences(Context context) {
        return context.getSharedPreferences(MainActivity.class.getSimpleName(),
                Context.MODE_PRIVATE);
    }

    /**
     * The work runs on an AsyncTask worker thread, so the HTTP request and the one-second waits in
     * the token loop stay off the UI thread.
     */
    private void registerInBackground() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // Stays empty unless regid was null on entry or an exception occurs; in either
                // case it is returned to onPostExecute.
                String msg = "";
                try {
                    // On the first run regid is null, and since refreshedToken is not set in this
                    // class, regid remains null until the send step polls Firebase.
                    if (regid == null) {
                        regid = refreshedToken;
                        msg = "Device registered, registration ID=" + regid;
                    }

                    // Now you can send the registration ID to your server over HTTP
                    if (!httpsent_regID) {
                        // Can block this worker thread for as long as Firebase returns no token,
                        // because of the polling loop inside.
                        sendRegistrationIdToBackend();
                        // Reloads the flag from preferences, since the send step records the
                        // server's answer there and not in the field.
                        loadPrefss();
                        if (!httpsent_regID) {
                            // No permission yet, or the server refused: retry on the next launch.
                            savePrefsString("registration", "false");
                        }
                    }


                    // Save registration ID - no need to register again.
                    storeRegistrationId(context, regid);
                } catch (Exception ex) {
                    // Catches the RuntimeException from getAppVersion as well as any runtime
                    // failure raised while sending or storing.
                    msg = "Error :" + ex.getMessage();
                    // Mark registration as not done so it is retried on next launch
                    savePrefsString("registration", "false");
                }
                // Handed to onPostExecute below.
                return msg;
            }

            // Does nothing with the returned message, so the result is visible only through the
            // preferences written above.
            @Override
            protected void onPostExecute(String msg) {
            }
        }.execute(null, null, null);
    }

    /**
     * If phone-state access is already granted, device details are sent at once. Otherwise only a
     * permission request is made, permission stays false and nothing is sent on this run, so the
     * caller marks "registration" false.
     */
    private void sendRegistrationIdToBackend() {

        // Helper that reads device and network details from the context passed to each call.
        GetPhoneDetails getPhoneDetails = new GetPhoneDetails();

        //Check for special permission of getting telephony number
        if (ContextCompat.checkSelfPermission(thisActivity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(thisActivity, Manifest.permission.READ_PHONE_STATE)) {

                // Both branches make the same request; no explanation is shown to the user before
                // it.
                ActivityCompat.requestPermissions(thisActivity, new String[]{Manifest.permission.READ_PHONE_STATE}, MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(thisActivity, new String[]{Manifest.permission.READ_PHONE_STATE}, MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
                // MY_PERMISSIONS_REQUEST_READ_PHONE_STATE is an
                // app-defined int constant. The callback method gets the
                // result of the request.
            }
        }
        else{
            // Set only on this branch, so a grant made during the current run is not seen until a
            // later call finds the permission already granted.
            permission = true;
        }

        // Trace: first launch without access gives false, so nothing is sent. A later launch after
        // access was granted gives true, and details are posted.
        if(permission) {
            // The details are read before the token wait, so they reflect the device at the start
            // of this call.
            String device_id = getPhoneDetails.getDeviceId(context);
            String imsi = getPhoneDetails.getIMSI(context);
            String package_ver = getPhoneDetails.getApplicationVersion(context);
            String device_model = getPhoneDetails.getDeviceModel(context);
            String device_os = getPhoneDetails.getDeviceOS(context);
            String email = getPhoneDetails.getEmail(context);
            String operator = getPhoneDetails.getOperator(context);
            String country = getPhoneDetails.getCountry(context);

            //Get FirebaseInstanceID regID incase not added the init while during oncreate
            while (regid == null) {
                // Each pass asks Firebase for the token and then sleeps one second. A token that
                // arrives on the third attempt exits after about three seconds. An interrupt is
                // only logged, and the loop keeps polling.
                try {
                    regid = FirebaseInstanceId.getInstance().getToken();
                    Thread.sleep(1000);
                }
                catch (InterruptedException ex){
                    ex.printStackTrace();
                }
            }

            // Building Parameters
            gcm_details.add(new BasicNameValuePair("regID", regid));
            // The remaining fields are appended in a fixed order; the server reads them by name.
            gcm_details.add(new BasicNameValuePair("devID", device_id));
            // A fixed string, not the name read from the package manager.
            gcm_details.add(new BasicNameValuePair("packageID", "com.matrix.live4d"));
            gcm_details.add(new BasicNameValuePair("packageVer", package_ver));
            gcm_details.add(new BasicNameValuePair("Dev_Model", device_model));
            gcm_details.add(new BasicNameValuePair("Dev_OS", device_os));
            // Sends the pn field as it stands.
            gcm_details.add(new BasicNameValuePair("Phone_No", pn));
            gcm_details.add(new BasicNameValuePair("Email_Address", email));
            gcm_details.add(new BasicNameValuePair("Operator", operator));
            gcm_details.add(new BasicNameValuePair("Country", country));
            gcm_details.add(new BasicNameValuePair("IMSI", imsi));
            // Fixed platform tag sent with every registration.
            gcm_details.add(new BasicNameValuePair("OS", "Android"));

            JSONParser jsonParser = new JSONParser();
            // Posts the collected fields to the save-details url held by var_.
            JSONObject json = jsonParser.makeHttpRequest(var_.url_save_detail, "POST", gcm_details);

            // check log cat for response
            if (json != null) {
                // With a null response this block is skipped and httpsent_regID keeps its stored
                // value, so an unsent registration stays marked for retry.
                Log.d("Save Response", json.toString());

                try {
                    // check for success tag
                    int success = json.getInt("success_gcm");
                    // 0 stores false and any other value stores true; a reply of 1 marks the id as
                    // sent, so later launches skip the send. A reply without "success_gcm" throws
                    // JSONException, which is caught, and nothing is written.
                    if(success == 0){
                        savePrefs("httpsent_regID", false);
                    }
                    else{
                        savePrefs("httpsent_regID", true);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Called after every send attempt whether or not it succeeded; when permission was not
     * granted, regid can still be null here because the token loop did not run.
     */
    private void storeRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = getGCMPreferences(context);
        int appVersion = getAppVersion(context);
        // Logs the version code saved with the id.
        Log.i("live4D-GCM", "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        // The id and version are written in one commit so they stay in step.
        editor.commit();
    }

    /**
     * Request code the Play Services error dialog carries back when the user acts on it.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    //GooglePlayService checking
    private boolean checkPlayServices() {
        // Any result other than SUCCESS takes one of the two paths below.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            // A recoverable result shows the system dialog that lets the user install or update
            // Play Services.
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i("live4D-GCM", "This device is not supported - Google Play Services APK.");
                // finish() ends the activity only after onCreate returns; the rest of onCreate
                // still runs, including the registration task.
                finish();
            }
            // onCreate ignores this return value.
            return false;
        }
        return true;
    }


    /**
     * Opens the events screen; the detail url goes in the "url" extra that each of these three
     * launchers uses.
     */
    public void showNews(String url) {
        Intent intent = new Intent(this, MainActivity_Latest_Events.class);
        intent.putExtra("url",url);
        startActivity(intent);
    }

    /**
     * Same pattern as showNews, targeting the witness screen.
     */
    public void showTestimonial(String url) {
        Intent intent = new Intent(this, MainActivity_lucky_no_witness.class);
        intent.putExtra("url",url);
        startActivity(intent);
    }

    /**
     * Same pattern, targeting the live result screen.
     */
    public  void show4D(String url){
        Intent intent = new Intent(this, Live4dResultActivity.class);
        intent.putExtra("url",url);
        startActivity(intent);
    }

    //Set respective language set by user
    protected void setLanguage(String type){
        // Read fresh on every call, so a language change takes effect the next time this runs.
        String lang = loadPrefsString("language");

        // "Normal" relabels views in the activity layout, "Menu" relabels options-menu items and
        // "PopUp" relabels popup controls; any other type changes nothing.
        switch (type){
            case "Normal":
                //normal language setting
                TextView tv_lucky_number = (TextView)findViewById(R.id.tv_lucky_number);
                // All sixteen views are looked up in the activity's current layout and must be
                // present there, as none is null-checked.
                TextView tv_blessing_area = (TextView)findViewById(R.id.tv_blessing_area);
                TextView tv_magnum = (TextView)findViewById(R.id.tv_magnum);
                TextView tv_toto= (TextView)findViewById(R.id.tv_toto);
                TextView tv_damacai= (TextView)findViewById(R.id.tv_damacai);
                TextView tv_sg4d= (TextView)findViewById(R.id.tv_sg4d);
                TextView tv_lotto_88= (TextView)findViewById(R.id.tv_lotto_88);
                TextView tv_stc= (TextView)findViewById(R.id.tv_stc);
                TextView tv_scs= (TextView)findViewById(R.id.tv_scs);
                TextView tv_4d_result= (TextView)findViewById(R.id.tv_4d_result);
                TextView tv_4d_services= (TextView)findViewById(R.id.tv_4d_services);
                TextView tv_past_result= (TextView)findViewById(R.id.tv_past_result);
                TextView tv_winning_history= (TextView)findViewById(R.id.tv_winning_history);
                TextView tv_news= (TextView)findViewById(R.id.tv_news);
                TextView tv_constellation= (TextView)findViewById(R.id.tv_constellation);
                TextView tv_prediction= (TextView)findViewById(R.id.tv_prediction);

                // null, "my" and any unknown code use the plain English resources, and only "cn"
                // uses the _cn variants. A stored "fr", for example, falls to the final English
                // branch.
                if(lang == null){
                    //default setting for english
                    tv_lucky_number.setText(R.string.tv_lucky_number);
                    tv_blessing_area.setText(R.string.tv_blessing_area);
                    tv_magnum.setText(R.string.tv_magnum);
                    tv_toto.setText(R.string.tv_toto);
                    tv_damacai.setText(R.string.tv_damacai);
                    tv_sg4d.setText(R.string.tv_sg4d);
                    tv_lotto_88.setText(R.string.tv_lotto_88);
                    tv_stc.setText(R.string.tv_stc);
                    tv_scs.setText(R.string.tv_scs);
                    tv_4d_result.setText(R.string.tv_4d_result);
                    tv_4d_services.setText(R.string.tv_4d_services);
                    tv_past_result.setText(R.string.tv_past_result);
                    tv_winning_history.setText(R.string.tv_winning_history);
                    tv_news.setText(R.string.tv_news);
                    tv_constellation.setText(R.string.tv_constellation);
                    tv_prediction.setText(R.string.tv_prediction);

                }
                else if(lang.equals("cn")){
                    //default setting for Chinese
                    tv_lucky_number.setText(R.string.tv_lucky_number_cn);
                    tv_blessing_area.setText(R.string.tv_blessing_area_cn);
                    tv_magnum.setText(R.string.tv_magnum_cn);
                    tv_toto.setText(R.string.tv_toto_cn);
                    tv_damacai.setText(R.string.tv_damacai_cn);
                    tv_sg4d.setText(R.string.tv_sg4d_cn);
                    tv_lotto_88.setText(R.string.tv_lotto_88_cn);
                    tv_stc.setText(R.string.tv_stc_cn);
                    tv_scs.setText(R.string.tv_scs_cn);
                    tv_4d_result.setText(R.string.tv_4d_result_cn);
                    tv_4d_services.setText(R.string.tv_4d_services_cn);
                    tv_past_result.setText(R.string.tv_past_result_cn);
                    tv_winning_history.setText(R.string.tv_winning_history_cn);
                    tv_news.setText(R.string.tv_news_cn);
                    tv_constellation.setText(R.string.tv_constellation_cn);
                    tv_prediction.setText(R.string.tv_prediction_cn);

                }
                else if(lang.equals("my")){
                    //Malay uses the english strings
                    tv_lucky_number.setText(R.string.tv_lucky_number);
                    tv_blessing_area.setText(R.string.tv_blessing_area);
                    tv_magnum.setText(R.string.tv_magnum);
                    tv_toto.setText(R.string.tv_toto);
                    tv_damacai.setText(R.string.tv_damacai);
                    tv_sg4d.setText(R.string.tv_sg4d);
                    tv_lotto_88.setText(R.string.tv_lotto_88);
                    tv_stc.setText(R.string.tv_stc);
                    tv_scs.setText(R.string.tv_scs);
                    tv_4d_result.setText(R.string.tv_4d_result);
                    tv_4d_services.setText(R.string.tv_4d_services);
                    tv_past_result.setText(R.string.tv_past_result);
                    tv_winning_history.setText(R.string.tv_winning_history);
                    tv_news.setText(R.string.tv_news);
                    tv_constellation.setText(R.string.tv_constellation);
                    tv_prediction.setText(R.string.tv_prediction);

                }
                else{
                    //default setting for english
                    tv_lucky_number.setText(R.string.tv_lucky_number);
                    tv_blessing_area.setText(R.string.tv_blessing_area);
                    tv_magnum.setText(R.string.tv_magnum);
                    tv_toto.setText(R.string.tv_toto);
                    tv_damacai.setText(R.string.tv_damacai);
                    tv_sg4d.setText(R.string.tv_sg4d);
                    tv_lotto_88.setText(R.string.tv_lotto_88);
                    tv_stc.setText(R.string.tv_stc);
                    tv_scs.setText(R.string.tv_scs);
                    tv_4d_result.setText(R.string.tv_4d_result);
                    tv_4d_services.setText(R.string.tv_4d_services);
                    tv_past_result.setText(R.string.tv_past_result);
                    tv_winning_history.setText(R.string.tv_winning_history);
                    tv_news.setText(R.string.tv_news);
                    tv_constellation.setText(R.string.tv_constellation);
                    tv_prediction.setText(R.string.tv_prediction);
                }
                break;
            // Needs menuView to be set to the options menu that contains the four items below.
            case "Menu":
                //Menu language setting
                MenuItem action_settings = menuView.findItem(R.id.action_settings);
                // findItem returns null for an id that is not in menuView, and the setTitle calls
                // below would then fail.
                MenuItem action_aboutus = menuView.findItem(R.id.action_aboutus);
                MenuItem action_tnc = menuView.findItem(R.id.action_tnc);
                MenuItem action_pdpa= menuView.findItem(R.id.action_pdpa);

                // Same language mapping as the "Normal" case: only "cn" switches to the _cn
                // titles.
                if(lang == null){
                    //default setting for english
                    action_settings.setTitle(R.string.tv_settings);
                    action_aboutus.setTitle(R.string.tv_about_us);
                    action_tnc.setTitle(R.string.tv_terms_n_condition);
                    action_pdpa.setTitle(R.string.tv_pdpa);

                }
                else if(lang.equals("cn")){
                    //default setting for Chinese
                    action_settings.setTitle(R.string.tv_settings_cn);
                    action_aboutus.setTitle(R.string.tv_about_us_cn);
                    action_tnc.setTitle(R.string.tv_terms_n_condition_cn);
                    action_pdpa.setTitle(R.string.tv_pdpa_cn);

                }
                else if(lang.equals("my")){
                    //Malay uses the english strings
                    action_settings.setTitle(R.string.tv_settings);
                    action_aboutus.setTitle(R.string.tv_about_us);
                    action_tnc.setTitle(R.string.tv_terms_n_condition);
                    action_pdpa.setTitle(R.string.tv_pdpa);
                }
                else{
                    //default setting for english
                    action_settings.setTitle(R.string.tv_settings);
                    action_aboutus.setTitle(R.string.tv_about_us);
                    action_tnc.setTitle(R.string.tv_terms_n_condition);
                    action_pdpa.setTitle(R.string.tv_pdpa);
                }
                break;

            // Needs popupView inflated; the six controls are looked up inside it, not in the
            // activity layout.
            case "PopUp":

                //PopUpMenu language setting
                TextView tv_point = (TextView)popupView.findViewById(R.id.tv_popup_member_point);
                // Every control is relabelled whether or not it is visible, so a label is already
                // correct when its login state shows it.
                TextView tv_username = (TextView)popupView.findViewById(R.id.tv_popup_username);
                Button btn_logout = (Button)popupView.findViewById(R.id.btn_logout);
                Button btn_login = (Button)popupView.findViewById(R.id.btn_login);
                Button btn_sign_up = (Button)popupView.findViewById(R.id.btn_sign_up);
                Button btn_top_up = (Button)popupView.findViewById(R.id.btn_top_up);

                // Same mapping again: "cn" selects the _cn strings, and every other value,
                // including null, keeps English.
                if(lang == null){
                    //default setting for english
                    tv_point.setText(R.string.tv_point);
                    tv_username.setText(R.string.tv_username);
                    btn_logout.setText(R.string.tv_logout);
                    btn_login.setText(R.string.tv_login);
                    btn_sign_up.setText(R.string.tv_sign_up);
                    btn_top_up.setText(R.string.tv_topup);
                }
                else if(lang.equals("cn")){
                    //default setting for Chinese
                    tv_point.setText(R.string.tv_point_cn);
                    tv_username.setText(R.string.tv_username_cn);
                    btn_logout.setText(R.string.tv_logout_cn);
                    btn_login.setText(R.string.tv_login_cn);
                    btn_sign_up.setText(R.string.tv_sign_up_cn);
                    btn_top_up.setText(R.string.tv_topup_cn);
                }
                else if(lang.equals("my")){
                    //Malay uses the english strings
                    tv_point.setText(R.string.tv_point);
                    tv_username.setText(R.string.tv_username);
                    btn_logout.setText(R.string.tv_logout);
                    btn_login.setText(R.string.tv_login);
                    btn_sign_up.setText(R.string.tv_sign_up);
                    btn_top_up.setText(R.string.tv_topup);
                }
                else{
                    //default setting for english
                    tv_point.setText(R.string.tv_point);
                    tv_username.setText(R.string.tv_username);
                    btn_logout.setText(R.string.tv_logout);
                    btn_login.setText(R.string.tv_login);
                    btn_sign_up.setText(R.string.tv_sign_up);
                    btn_top_up.setText(R.string.tv_topup);
                }
                break;
        }
    }
}
