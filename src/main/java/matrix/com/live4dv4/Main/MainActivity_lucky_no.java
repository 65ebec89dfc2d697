/*
 * Lets a logged-in member spend points to open the lucky-number play screen. Member ID, language
 * and point balance come from the default shared preferences. A confirm dialog first checks the
 * cached balance against the 80-point cost. If that passes, the background task posts the member
 * ID, service type and cost to the point-management endpoint. On success the task stores the
 * returned balance and starts MainActivity_play_lucky_no. dialogBox drives every prompt with
 * language-matched strings, and setLanguage localises the screen text and the menu.
 */
package matrix.com.live4dv4.Main;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.method.ScrollingMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import matrix.com.live4dv4.InApp.IabHelper;
import matrix.com.live4dv4.R;
import matrix.com.live4dv4.Utils.util;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity_lucky_no extends AppCompatActivity {
    /**
     * Starts true and is cleared only after a successful deduction and its short sleep;
     * onPostExecute opens the play screen only while it is false, and nothing in this class sets
     * it back to true.
     */
    boolean purchase_failed = true;

    static IabHelper mHelper;
    static final String SKU_BLESS = "bless";
    private Menu menuView;
    static final int RC_REQUEST = 10001;

    //User data
    private String memberID;
    /**
     * Sent as the "types" form field so the server knows which service the points pay for.
     */
    private String typeServices;
    String point, lang;

    /**
     * Form body for the point request, held as a field and cleared before each refill so repeated
     * plays never send duplicate pairs.
     */
    private ArrayList<NameValuePair> luckyNo = new ArrayList<NameValuePair>();
    /**
     * Cost of one play, set to 80 in onCreate; it is compared with the cached balance in the
     * confirm dialog and sent as "point1".
     */
    private int lPoint = 0;

    /**
     * Set by doInBackground on a connect timeout, then read and reset by onPostExecute, which
     * picks the timeout dialog instead of the generic error.
     */
    private boolean timeout = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_activity_lucky_no);

        // Shows the custom view, title and home icon together in the action bar; the next line
        // adds the Up arrow.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Get member Detail PREF
        memberID = loadPrefs("UserID");
        // Loaded before setLanguage("Normal") because setLanguage reads this field; it is not
        // reloaded in onResume, so screen text keeps the language seen at creation, while
        // dialogBox re-reads the preference on every call.
        lang = loadPrefs("language");

        lPoint = 80;
        typeServices = "Lucky Number";

        // Runs for every visitor, logged in or not, so the text is localised even behind the
        // login-needed dialog.
        setLanguage ("Normal");

        // A null or empty ID shows a dialog whose OK closes the screen; the play button then has
        // no listener and the balance label stays unset.
        if (memberID == null || memberID.equals("")){
            dialogBox("InvalidMember");
        }
        else{//Member already login
            TextView TV = (TextView) findViewById(R.id.tv_lucky_num3);
            // Lets the long description text scroll inside its own TextView instead of being cut
            // off.
            TV.setMovementMethod(new ScrollingMovementMethod());

            Button btn_slucky = (Button)findViewById(R.id.s_btn_play_lucky);
            btn_slucky.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogBox("LuckyNo");
                }
            });

            //Set Point to Action Bar
            point = loadPrefs("UserPoint");
            TextView tvpoint = (TextView) findViewById(R.id.tv_point2);
            tvpoint.setText(" "+ point);
        }

    }

    //MENU
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_activity_setting_only, menu);

        // Stored before setLanguage("Menu"), which looks up items through this field; calling it
        // earlier would find no menu.
        menuView = menu;
        setLanguage ("Menu");

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        Intent intent;

        // The three information items open the same MainActivity_PDPA screen, and the "key" extra
        // tells it which page to show.
        if (id == R.id.action_aboutus) {
            intent = new Intent(MainActivity_lucky_no.this, MainActivity_PDPA.class);
            intent.putExtra("key", "aboutus" );
            startActivity(intent);

            return true;
        }

        if (id == R.id.action_tnc) {
            intent = new Intent(MainActivity_lucky_no.this, MainActivity_PDPA.class);
            intent.putExtra("key", "tnc" );
            startActivity(intent);

            return true;
        }

        if (id == R.id.action_pdpa) {
            intent = new Intent(MainActivity_lucky_no.this, MainActivity_PDPA.class);
            intent.putExtra("key", "pdpa" );
            startActivity(intent);

            return true;
        }

        if (id == R.id.action_settings) {
            intent = new Intent(MainActivity_lucky_no.this, MainActivity_setting.class);
            startActivity(intent);

            return true;
        }

        // Items not matched above, including the Up arrow, fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }
    //END MENU

    @Override
    public void onResume()
    {
        // Re-reads the balance on every return to this screen, e.g. after a successful play saved
        // the new balance and the user came back from the play screen.
        super.onResume();

        //Set Point
        point = loadPrefs("UserPoint");
        TextView tvpoint = (TextView) findViewById(R.id.tv_point2);
        tvpoint.setText(" " + point);
    }

    //SAVE DATA TO PREF
    private void savePrefs(String key, String value) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor tempEditor = sharedPref.edit();
        tempEditor.putString(key, value);
        // commit writes synchronously, so the new balance is in preferences before the play screen
        // starts; its boolean result is ignored.
        tempEditor.commit();
    }

    //LOAD DATA FROM PREF
    private String loadPrefs(String key) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        // Returns null for a key never saved, which is why callers test for null before using the
        // value.
        return sharedPref.getString(key, null);
    }

    /**
     * Builds a non-cancelable alert whose text and buttons depend on the message key; "", or any
     * key not matched below, gets the unknown-error text with a single OK.
     */
    public void dialogBox(String message) {

        String cur_langg = loadPrefs("language");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);

        //Title
        int titleCurr = R.string.tv_alert; // TITLE :Alert
        // Only "cn" changes the title; "my", null or any other value keeps the default alert
        // title.
        if (cur_langg != null) {
            if (cur_langg.equals("cn")) {//Chinese
                titleCurr = R.string.tv_alert_cn;
            }
            if (cur_langg.equals("my")) {//Malay uses the default text
                titleCurr = R.string.tv_alert;
            }
        }
        builder.setTitle(titleCurr);
        //End Title

        //Default
        int currLang_mss = R.string.tv_login_needed;
        int currLang_mss2 = R.string.tv_ln_message1;
        int currLang_mss3 = R.string.tv_ln_error_message2;
        int currLang_msgs4 = R.string.tv_ok;
        int currLang_msgs5 = R.string.tv_confirm;
        int currLang_msgs6 = R.string.tv_cancel;
        int currLang_msgs7 = R.string.tv_ct_msg;
        int currLang_msgs8 = R.string.tv_unknw_error;

        // Same rule as the title: only "cn" swaps in the Chinese resource IDs, and every other
        // value keeps the defaults.
        if (cur_langg != null) {
            if (cur_langg.equals("cn")) {//Chinese
                currLang_mss = R.string.tv_login_needed_cn;
                currLang_mss2 = R.string.tv_ln_message1_cn;
                currLang_mss3 = R.string.tv_ln_error_message2_cn;
                currLang_msgs4 = R.string.tv_ok_cn;
                currLang_msgs5 = R.string.tv_confirm_cn;
                currLang_msgs6 = R.string.tv_cancel_cn;
                currLang_msgs7 = R.string.tv_ct_msg_cn;
                currLang_msgs8 = R.string.tv_unknw_error_cn;
            }
            if (cur_langg.equals("my")) {//Malay uses the default text
                currLang_mss = R.string.tv_login_needed;
                currLang_mss2 = R.string.tv_ln_message1;
                currLang_mss3 = R.string.tv_ln_error_message2;
                currLang_msgs4 = R.string.tv_ok;
                currLang_msgs5 = R.string.tv_confirm;
                currLang_msgs6 = R.string.tv_cancel;
                currLang_msgs7 = R.string.tv_ct_msg;
                currLang_msgs8 = R.string.tv_unknw_error;
            }
        }
        //End currLa checking

        switch (message) {
            case "InvalidMember":
                // OK finishes the activity, so a visitor without a member ID never reaches the
                // play button.
                builder.setMessage(currLang_mss);
                builder.setPositiveButton(currLang_msgs4, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                break;

            case "LuckyNo":
                builder.setMessage(currLang_mss2);
                builder.setPositiveButton(currLang_msgs5, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Local check only, e.g. a cached balance of "50" is below 80 and shows
                        // InvalidPoint, while "120" starts the request; the server can still
                        // refuse, which also ends in InvalidPoint.
                        if( Integer.parseInt(point) < lPoint){// not enuf point
                            dialogBox("InvalidPoint");
                        }
                        else
                        {
                            // A fresh task each time, because an AsyncTask instance can execute
                            // only once.
                            new JSONParse().execute("pointManage");
                        }
                    }
                });
                builder.setNegativeButton(currLang_msgs6, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        //Negative Answer
                    }
                });
                break;

            case "InvalidPoint":
                // Shared by the local shortfall check and a server reply whose success is not 1.
                builder.setMessage(currLang_mss3);
                builder.setPositiveButton(currLang_msgs4, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                break;

            case "ConnectionTimeout":
                builder.setMessage(currLang_msgs7);
                builder.setPositiveButton(currLang_msgs4, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                break;
            default:
                builder.setMessage(currLang_msgs8);
                builder.setPositiveButton(currLang_msgs4, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                break;
        }
        builder.create().show();
    }

    public Drawable scaleImage (Drawable image, float scaleFactor) {
        // Drawables that are not bitmaps, and null, are returned as they came in.
        if (image == null || !(image instanceof BitmapDrawable)) {
            return image;
        }

        Bitmap b = ((BitmapDrawable)image).getBitmap();
        // Example: a 100x40 image at scale 1.5 becomes Math.round(150) by Math.round(60), i.e.
        // 150x60; the false flag turns off filtering while scaling.
        int sizeX = Math.round(image.getIntrinsicWidth() * scaleFactor);
        int sizeY = Math.round(image.getIntrinsicHeight() * scaleFactor);
        Bitmap bitmapResized = Bitmap.createScaledBitmap(b, sizeX, sizeY, false);
        image = new BitmapDrawable(getResources(), bitmapResized);

        return image;
    }

    // Background request to the point service
    private class JSONParse extends AsyncTask<String, String, JSONObject> {

        /**
         * Created in onPreExecute and dismissed in onPostExecute; it cannot be cancelled, so it
         * stays up for the whole request.
         */
        private ProgressDialog pDialog;
        /**
         * Remembers the requested page so onPostExecute can choose how to read the result.
         */
        private String input_args;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(MainActivity_lucky_no.this);
            pDialog.setMessage("Getting Data ...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            // Only "pointManage" is handled; any other value returns null before any request, and
            // onPostExecute then shows the unknown-error dialog.
            input_args = args[0];
            HttpPost httpPost = null;
            String requestedPage = args[0];

            switch (requestedPage) {
                case "pointManage":
                    httpPost = new HttpPost(util.PointManage);
                    luckyNo.clear();
                    luckyNo.add(new BasicNameValuePair("member_id", memberID));
                    luckyNo.add(new BasicNameValuePair("types", typeServices));
                    luckyNo.add(new BasicNameValuePair("point1", String.valueOf(lPoint)));
                    break;
                default:
                    return null;
            }

            String httpResult = "";// temp save here

            try {
                BasicHttpParams httpParameters = new BasicHttpParams();
                // Set the timeout in milliseconds until a connection is established.
                // The default value is zero, that means the timeout is not used.
                int timeoutConnection = 5000;
                // Both the connect and the read limits are 5000 ms, so an unreachable or silent
                // server fails after about five seconds rather than waiting indefinitely.
                HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
                // Set the default socket timeout (SO_TIMEOUT)
                // in milliseconds which is the timeout for waiting for data.
                int timeoutSocket = 5000;
                HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
                // The request goes through this client built with the timeout parameters.
                httpClient = new DefaultHttpClient(httpParameters);

                // Encodes the three pairs as a URL-encoded form body; this can throw
                // UnsupportedEncodingException, caught below.
                httpPost.setEntity(new UrlEncodedFormEntity(luckyNo));
                HttpResponse response = httpClient.execute(httpPost);
                HttpEntity entity = response.getEntity();
                httpResult = EntityUtils.toString(entity);
                httpClient.getConnectionManager().shutdown();

                JSONObject json_data = null;

                // An empty body or "[]" becomes an empty object, not null, so onPostExecute skips
                // the null check. getInt("success") then throws JSONException, which is caught
                // there and shows the unknown-error dialog.
                if (httpResult.equals("[]") || httpResult.equals("")) {
                    json_data = new JSONObject();
                } else {
                    // A body that is not valid JSON throws JSONException, which is caught below
                    // and ends in a null result.
                    json_data = new JSONObject(httpResult);
                }

                return json_data;

            } catch (UnsupportedEncodingException e) {

                e.printStackTrace();
            } catch (IOException e) {
                // Connect timeouts are recognised by their class name in the exception text; a
                // read timeout reports a different class, so it leads to the unknown-error dialog
                // instead.
                String substring = "ConnectTimeoutException";
                String err_msg = e.toString();
                if (err_msg.contains(substring)) {//Connection timeout
                    timeout = true;
                }
                e.printStackTrace();
            } catch (JSONException e) {

                e.printStackTrace();
            }

            // Every caught failure returns null, and onPostExecute turns that into the timeout
            // dialog or the unknown-error dialog.
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            // The progress dialog is not cancelable, so it is dismissed here before any outcome
            // dialog is shown.
            // A screen that was left or rotated meanwhile has no window for the dialogs.
            if (isFinishing() || isChangingConfigurations()) {
                return;
            }
            pDialog.dismiss();// dismiss the dialog

            try {
                // Tested before result, which is null in this case, so a connect timeout shows its
                // own message rather than the generic one.
                if (timeout) {// in case Connection Timeout
                    timeout = false;
                    dialogBox("ConnectionTimeout");
                } else {
                    // Cleared on both branches so one timeout cannot affect the next request.
                    timeout = false;
                    if (result == null) {// reach here Post Execute Error
                        dialogBox("");
                    } else {
                        switch (input_args) {
                            case "pointManage":
                                // A reply of success 1 means the server accepted the deduction;
                                // its "point" value becomes the stored balance that onResume later
                                // shows.
                                if (result.getInt("success") == 1) {

                                    savePrefs("UserPoint", result.getString("point"));

                                    try {
                                        // Runs on the main thread; if the sleep is interrupted,
                                        // purchase_failed keeps its value, which is true on a
                                        // first play, and the play screen is not opened.
                                        Thread.sleep(100);
                                        purchase_failed = false;
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }

                                    if(!purchase_failed) {
                                        Intent intent = new Intent(MainActivity_lucky_no.this, MainActivity_play_lucky_no.class);
                                        startActivity(intent);
                                    }
                                } else {
                                    // Any success value other than 1 counts as a refusal and shows
                                    // the insufficient-points message.
                                    dialogBox("InvalidPoint");
                                }
                                break;
                            default:
                                break;
                        }//end switch
                    }
                }
            } catch (JSONException e) {

                // A missing "success" or "point" key, including the empty object made from an
                // empty or "[]" body, ends here in the unknown-error dialog.
                e.printStackTrace();
                dialogBox("");
            }

        }
    }

    /**
     * "Menu" needs menuView set by onCreateOptionsMenu and "Normal" needs the layout inflated;
     * both read the lang field, and only "cn" differs, while null, "my" and other values use the
     * default strings.
     */
    protected void setLanguage (String LanguageType){
        switch (LanguageType) {
            case "Menu":
                MenuItem setting = menuView.findItem(R.id.action_settings);
                MenuItem about_us = menuView.findItem(R.id.action_aboutus);
                MenuItem tnc = menuView.findItem(R.id.action_tnc);
                MenuItem pdpa = menuView.findItem(R.id.action_pdpa);

                if (lang == null) {
                    setting.setTitle(R.string.tv_settings);
                    about_us.setTitle(R.string.tv_about_us);
                    tnc.setTitle(R.string.tv_terms_n_condition);
                    pdpa.setTitle(R.string.tv_pdpa);
                } else {
                    if (lang.equals("cn")) {
                        setting.setTitle(R.string.tv_settings_cn);
                        about_us.setTitle(R.string.tv_about_us_cn);
                        tnc.setTitle(R.string.tv_terms_n_condition_cn);
                        pdpa.setTitle(R.string.tv_pdpa_cn);
                    }
                    else if (lang.equals("my")) {
                        setting.setTitle(R.string.tv_settings);
                        about_us.setTitle(R.string.tv_about_us);
                        tnc.setTitle(R.string.tv_terms_n_condition);
                        pdpa.setTitle(R.string.tv_pdpa);
                    }
                    else{
                        setting.setTitle(R.string.tv_settings);
                        about_us.setTitle(R.string.tv_about_us);
                        tnc.setTitle(R.string.tv_terms_n_condition);
                        pdpa.setTitle(R.string.tv_pdpa);
                    }
                }
                break;
            case "Normal":
                TextView point = (TextView) findViewById(R.id.tv_point);
                TextView msgText1 = (TextView) findViewById(R.id.tv_lucky_num1);
                TextView msgText3 = (TextView) findViewById(R.id.tv_lucky_num3);
                Button lck_play = (Button) findViewById(R.id.s_btn_play_lucky);

                if (lang == null) {
                    point.setText(R.string.tv_point);
                    msgText1.setText(R.string.tv_ln_message1);
                    msgText3.setText(R.string.tv_ln_message3);
                    lck_play.setText(R.string.tv_slucky_number);
                } else {
                    if (lang.equals("cn")) {
                        point.setText(R.string.tv_point_cn);
                        msgText1.setText(R.string.tv_ln_message1_cn);
                        msgText3.setText(R.string.tv_ln_message3_cn);
                        lck_play.setText(R.string.tv_slucky_number_cn);
                    } else if (lang.equals("my")) {
                        point.setText(R.string.tv_point);
                        msgText1.setText(R.string.tv_ln_message1);
                        msgText3.setText(R.string.tv_ln_message3);
                        lck_play.setText(R.string.tv_slucky_number);
                    } else {
                        point.setText(R.string.tv_point);
                        msgText1.setText(R.string.tv_ln_message1);
                        msgText3.setText(R.string.tv_ln_message3);
                        lck_play.setText(R.string.tv_slucky_number);
                    }
                }
                break;
            default:
                break;
        }//end SW
    }
}
