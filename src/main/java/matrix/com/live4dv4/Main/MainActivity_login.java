/*
 * Runs a login screen: it checks an email-style username and a password on the device, posts them
 * as a form to the login address in a background task, and reports the outcome in a localized
 * alert. The click handler stores the checked input in sUsername and sPassword before starting
 * JSONParse. Its doInBackground fills SucessLogin, the response JSON and the timeout flag, which
 * onPostExecute then reads on the main thread to choose a dialogBox status. On a successful answer
 * the member id, username, point and a login flag are written to the default shared preferences,
 * and the OK button closes the screen. Hints, errors and dialog text follow the stored "language"
 * value, where "cn" picks the _cn resources and anything else picks the base ones.
 */
package matrix.com.live4dv4.Main;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import matrix.com.live4dv4.R;
import matrix.com.live4dv4.Utils.util;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity_login extends AppCompatActivity{

    Button btnLogin;
    EditText edtUsername, edtPassword;

    /**
     * Validated input is copied here by the click handler just before the task starts, so the
     * background thread reads these fields rather than the views.
     */
    String sUsername, sPassword;
    /**
     * Filled from the server answer. SucessLogin is "0" for an empty answer, the server's own
     * value otherwise, and stays null when the request or parsing failed before it was set. The
     * other three are read only after a "1".
     */
    String SucessLogin, userID, username, userPoint;

    /**
     * Language code loaded once in onCreate. It is null when none has been saved, and every lookup
     * treats null like the base language.
     */
    String lang;

    /**
     * Form pairs for the POST, held as a field so every task started from this screen shares the
     * same list.
     */
    private ArrayList<NameValuePair> login = new ArrayList<>();

    /**
     * Set by the background task on a connect timeout and cleared by onPostExecute after the
     * timeout dialog. While set, it takes priority over whatever SucessLogin holds.
     */
    private boolean timeout = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_activity_login);

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        btnLogin = (Button) findViewById(R.id.btn_login);
        edtUsername = (EditText) findViewById(R.id.edt_login_email);
        edtPassword = (EditText) findViewById(R.id.edt_login_password);

        // Must run after the views are bound, because setLanguage looks them up again and sets
        // their hints and button text.
        lang = loadPrefsString("language");
        setLanguage();

        // Set On Click Listener
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts true and is cleared by any failed check. Both fields are always checked,
                // so each can show its own error at the same time.
                boolean warning = true;
                String username, password;
                username = edtUsername.getText().toString();
                password = edtPassword.getText().toString();
                // This branch catches a null or empty username.
                if(!isNotNull(username) || username.equals("") ) {
                    // Every message lookup here follows the same rule: "cn" uses the _cn string,
                    // and "my", any other value or null uses the base string.
                    edtUsername.setError(
                            lang!=null ? (lang.equals("cn") ? getResources().getString(R.string.tv_a_error_message1_cn) : (lang.equals("my") ? getResources().getString(R.string.tv_a_error_message1) : getResources().getString(R.string.tv_a_error_message1))) : getResources().getString(R.string.tv_a_error_message1));
                    warning = false;
                } else {
                    if (!isValidEmail(username)) {
                        edtUsername.setError(
                                lang!=null ? (lang.equals("cn") ? getResources().getString(R.string.tv_l_error_msg_cn) : (lang.equals("my") ? getResources().getString(R.string.tv_l_error_msg) : getResources().getString(R.string.tv_l_error_msg))) : getResources().getString(R.string.tv_l_error_msg));
                        warning = false;
                    } else {
                        if(username.length() < 6 || username.length() > 45){
                            edtUsername.setError(
                                    lang!=null ? (lang.equals("cn") ? getResources().getString(R.string.tv_a_error_message2_cn) : (lang.equals("my") ? getResources().getString(R.string.tv_a_error_message2) : getResources().getString(R.string.tv_a_error_message2))) : getResources().getString(R.string.tv_a_error_message2));
                            warning = false;
                        }
                    }
                }
                if(!isNotNull(password) || password.equals("") ) {
                    edtPassword.setError(
                            lang!=null ? (lang.equals("cn") ? getResources().getString(R.string.tv_a_error_message3_cn) : (lang.equals("my") ? getResources().getString(R.string.tv_a_error_message3) : getResources().getString(R.string.tv_a_error_message3))) : getResources().getString(R.string.tv_a_error_message3));
                    warning = false;
                } else {
                    // Password length must be 6 to 16 characters inclusive. There is no pattern
                    // check, so any characters are accepted.
                    if(password.length() < 6 || password.length() > 16){
                        edtPassword.setError(
                                lang!=null ? (lang.equals("cn") ? getResources().getString(R.string.tv_a_error_message4_cn) : (lang.equals("my") ? getResources().getString(R.string.tv_a_error_message4) : getResources().getString(R.string.tv_a_error_message4))) : getResources().getString(R.string.tv_a_error_message4));
                        warning = false;
                    }
                }
                // Only when every check passed is the input copied to the fields and a request
                // started. Each click that passes starts a new task with its own progress dialog.
                if(warning){
                    sUsername = username;
                    sPassword = password;
                    new JSONParse().execute("Login");
                }
            }
        });
    }

    private boolean isValidEmail(String email) {
        Pattern pattern = Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    /**
     * Writes one string to the default shared preferences; commit stores it synchronously before
     * returning.
     */
    private void savePrefsString(String key, String value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MainActivity_login.this).edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Returns null when the key has never been saved.
     */
    private String loadPrefsString(String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MainActivity_login.this);
        return prefs.getString(key, null );
    }

    /**
     * Runs the request named by its first argument off the main thread, and only "Login" does any
     * work. Results come back through the activity's fields as well as the returned object.
     */
    private class JSONParse extends AsyncTask<String, String, JSONObject> {
        private ProgressDialog pDialog;

        private String input_args;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(MainActivity_login.this);
            pDialog.setMessage("Getting Data ...");
            pDialog.setIndeterminate(false);
            // Cancelable, so the back key can close the dialog, but that does not stop the task,
            // and onPostExecute still runs afterwards.
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            JSONObject json = null;
            HttpClient httpclient = new DefaultHttpClient();
            // Kept so that onPostExecute, which receives only the JSON, can branch on the same
            // request name.
            input_args = args[0];
            BasicHttpParams myParams = null;
            HttpClient mHttpClient = null;

            switch (input_args) {
                case "Login" :
                    HttpPost httppost = new HttpPost(util.Login);
                    // Each attempt sends only its own pair, and a failed one leaves no answer.
                    login.clear();
                    SucessLogin = null;
                    login.add(new BasicNameValuePair("username",sUsername));
                    login.add(new BasicNameValuePair("password",sPassword));

                    // making HTTP request
                    try {
                        myParams = new BasicHttpParams();

                        // Both the connect wait and the wait for data are capped at 3000 ms. Only
                        // a connect timeout is recognised below as a timeout.
                        HttpConnectionParams.setConnectionTimeout(myParams, 3000);
                        HttpConnectionParams.setSoTimeout(myParams, 3000);
                        mHttpClient = new DefaultHttpClient(myParams);

                        // Encodes the username and password pairs as a URL-encoded form body.
                        httppost.setEntity(new UrlEncodedFormEntity(login));

                        // make POST request to the given URL
                        HttpResponse httpResponse = mHttpClient.execute(httppost);
                        // Reads the whole body as a string before the connection manager is shut
                        // down.
                        String returnVal = EntityUtils.toString(httpResponse.getEntity());
                        mHttpClient.getConnectionManager().shutdown();
                        // An empty body or an empty JSON array counts as a refused login: an empty
                        // object is returned and SucessLogin becomes "0".
                        if(returnVal.equals("[]") || returnVal.equals("") ){
                            json = new JSONObject();
                            SucessLogin = "0";
                        }else {
                            // A body that is not a JSON object throws here, leaving both json and
                            // SucessLogin null. A body without success_login throws on the next
                            // line with json set but SucessLogin still null.
                            json = new JSONObject(returnVal);
                            SucessLogin = json.getString("success_login");
                        }

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (IOException e){
                        e.printStackTrace();
                        // Timeouts are told apart by the exception text. Only a connect timeout
                        // sets the flag; a read timeout or other I/O error leaves SucessLogin
                        // null, which leads to the connection dialog.
                        if(e.toString().contains("ConnectTimeoutException")){
                            timeout = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default :
                    break;
            }

            return json;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            // A screen that was left or rotated meanwhile has no window for the dialogs.
            if (isFinishing() || isChangingConfigurations()) {
                return;
            }
            pDialog.dismiss();
            try {
                if (json != null) {
                    String message = json.toString();
                    JSONObject jsonObject = new JSONObject(message);
                }
                // Checked before the answer, so a connect timeout always shows its own dialog.
                // Clearing it afterwards lets the next attempt start without it.
                if(timeout){
                    dialogBox("ConnectionTimeout");
                    timeout = false;
                }else {
                    switch (input_args) {
                        case "Login" :
                            // Null here means no success_login value was parsed, for any reason
                            // other than a connect timeout.
                            if(SucessLogin == null){
                                dialogBox("WifiConnection");
                            }else {
                                // Only the exact string "1" counts as success; "0" or any other
                                // value shows the failure dialog.
                                if (SucessLogin.equals("1")) {
                                    // These three keys are read before anything is saved. If one
                                    // is missing, JSONException is caught below, so none of the
                                    // four values is stored and no dialog is shown.
                                    userID = json.getString("member_id");
                                    username = json.getString("username");
                                    userPoint = json.getString("point");
                                    savePrefsString("UserID", userID);
                                    savePrefsString("Username", username);
                                    savePrefsString("UserPoint", userPoint);
                                    savePrefsString("login_status", "true");

                                    dialogBox("SuccessfulLogin");
                                } else {
                                    dialogBox("FailLogin");
                                }
                            }
                            break;
                        default :
                            break;
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Builds and shows one alert that cannot be dismissed without its button, for a status name.
     * Each case picks its title, message and OK label by language, and only the SuccessfulLogin
     * button closes the screen. An unknown status falls to the generic error message.
     */
    public void dialogBox(String status) {
        String msg, title, ok;
        AlertDialog.Builder builder;

        switch (status) {
            case "SuccessfulLogin":
                builder = new AlertDialog.Builder(MainActivity_login.this);
                title = lang!=null ? (lang.equals("cn") ? getResources().getString(R.string.tv_alert_cn) : (lang.equals("my") ? getResources().getString(R.string.tv_alert) : getResources().getString(R.string.tv_alert))) : getResources().getString(R.string.tv_alert);
                builder.setTitle(title);
                msg = lang!=null ? (lang.equals("cn") ? getResources().getString(R.string.tv_a_message1_cn) : (lang.equals("my") ? getResources().getString(R.string.tv_a_message1) : getResources().getString(R.string.tv_a_message1))) : getResources().getString(R.string.tv_a_message1);
                builder.setMessage(msg);
                builder.setCancelable(false);
                ok = lang!=null ? (lang.equals("cn") ? getResources().getString(R.string.tv_ok_cn) : (lang.equals("my") ? getResources().getString(R.string.tv_ok) : getResources().getString(R.string.tv_ok))) : getResources().getString(R.string.tv_ok);
                builder.setPositiveButton(ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Closes this screen once the user confirms the successful login.
                                finish();
                            }
                        });
                break;
            case "FailLogin":
                builder = new AlertDialog.Builder(MainActivity_login.this);
                title = lang!=null ? (lang.equals("cn") ? getResources().getString(R.string.tv_alert_cn) : (lang.equals("my") ? getResources().getString(R.string.tv_alert) : getResources().getString(R.string.tv_alert))) : getResources().getString(R.string.tv_alert);
                builder.setTitle(title);
                msg = lang!=null ? (lang.equals("cn") ? getResources().getString(R.string.tv_a_message2_cn) : (lang.equals("my") ? getResources().getString(R.string.tv_a_message2) : getResources().getString(R.string.tv_a_message2))) : getResources().getString(R.string.tv_a_message2);
                builder.setMessage(msg);
                builder.setCancelable(false);
                ok = lang!=null ? (lang.equals("cn") ? getResources().getString(R.string.tv_ok_cn) : (lang.equals("my") ? getResources().getString(R.string.tv_ok) : getResources().getString(R.string.tv_ok))) : getResources().getString(R.string.tv_ok);
                builder.setPositiveButton(ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                break;
            case "ConnectionTimeout":
                builder = new AlertDialog.Builder(MainActivity_login.this);
                title = lang!=null ? (lang.equals("cn") ? getResources().getString(R.string.tv_alert_cn) : (lang.equals("my") ? getResources().getString(R.string.tv_alert) : getResources().getString(R.string.tv_alert))) : getResources().getString(R.string.tv_alert);
                builder.setTitle(title);
                msg = lang!=null ? (lang.equals("cn") ? getResources().getString(R.string.tv_ct_msg_cn) : (lang.equals("my") ? getResources().getString(R.string.tv_ct_msg) : getResources().getString(R.string.tv_ct_msg))) : getResources().getString(R.string.tv_ct_msg);
                builder.setMessage(msg);
                builder.setCancelable(false);
                ok = lang!=null ? (lang.equals("cn") ? getResources().getString(R.string.tv_ok_cn) : (lang.equals("my") ? getResources().getString(R.string.tv_ok) : getResources().getString(R.string.tv_ok))) : getResources().getString(R.string.tv_ok);
                builder.setPositiveButton(ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                break;
            case "WifiConnection":
                builder = new AlertDialog.Builder(MainActivity_login.this);
                title = lang!=null ? (lang.equals("cn") ? getResources().getString(R.string.tv_alert_cn) : (lang.equals("my") ? getResources().getString(R.string.tv_alert) : getResources().getString(R.string.tv_alert))) : getResources().getString(R.string.tv_alert);
                builder.setTitle(title);
                msg = lang!=null ? (lang.equals("cn") ? getResources().getString(R.string.tv_a_error_message6_cn) : (lang.equals("my") ? getResources().getString(R.string.tv_a_error_message6) : getResources().getString(R.string.tv_a_error_message6))) : getResources().getString(R.string.tv_a_error_message6);
                builder.setMessage(msg);
                builder.setCancelable(false);
                ok = lang!=null ? (lang.equals("cn") ? getResources().getString(R.string.tv_ok_cn) : (lang.equals("my") ? getResources().getString(R.string.tv_ok) : getResources().getString(R.string.tv_ok))) : getResources().getString(R.string.tv_ok);
                builder.setPositiveButton(ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                break;
            default:
                builder = new AlertDialog.Builder(MainActivity_login.this);
                title = lang!=null ? (lang.equals("cn") ? getResources().getString(R.string.tv_alert_cn) : (lang.equals("my") ? getResources().getString(R.string.tv_alert) : getResources().getString(R.string.tv_alert))) : getResources().getString(R.string.tv_alert);
                builder.setTitle(title);
                msg = lang!=null ? (lang.equals("cn") ? getResources().getString(R.string.tv_unknw_error_cn) : (lang.equals("my") ? getResources().getString(R.string.tv_unknw_error) : getResources().getString(R.string.tv_unknw_error))) : getResources().getString(R.string.tv_unknw_error);
                builder.setMessage(msg);
                builder.setCancelable(false);
                ok = lang!=null ? (lang.equals("cn") ? getResources().getString(R.string.tv_ok_cn) : (lang.equals("my") ? getResources().getString(R.string.tv_ok) : getResources().getString(R.string.tv_ok))) : getResources().getString(R.string.tv_ok);
                builder.setPositiveButton(ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                break;
        }

        AlertDialog dialog = builder.create();

        dialog.show();
    }

    /**
     * Returns a resized copy of a bitmap drawable, sized as intrinsic size times the factor,
     * rounded. For example, 100 by 40 at 1.5 gives 150 by 60. Null or non-bitmap drawables come
     * back unchanged, no filtering is applied, and a factor that rounds a side to 0 makes
     * createScaledBitmap throw.
     */
    public Drawable scaleImage (Drawable image, float scaleFactor) {
        if ((image == null) || !(image instanceof BitmapDrawable)) {
            return image;
        }

        Bitmap b = ((BitmapDrawable)image).getBitmap();

        int sizeX = Math.round(image.getIntrinsicWidth() * scaleFactor);
        int sizeY = Math.round(image.getIntrinsicHeight() * scaleFactor);

        Bitmap bitmapResized = Bitmap.createScaledBitmap(b, sizeX, sizeY, false);

        image = new BitmapDrawable(getResources(), bitmapResized);

        return image;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Sets hints and button text for the stored language: only "cn" gets the _cn strings, while
     * null, "my" and any other value get the base ones.
     */
    protected void setLanguage() {
        EditText edtUser = (EditText) findViewById(R.id.edt_login_email);
        EditText edtPassword = (EditText) findViewById(R.id.edt_login_password);
        Button btnLogin = (Button) findViewById(R.id.btn_login);
        if(lang==null){
            edtUser.setHint(R.string.tv_email);
            edtPassword.setHint(R.string.tv_password);
            btnLogin.setText(R.string.tv_login);
        }else if(lang.equals("cn")){
            edtUser.setHint(R.string.tv_email_cn);
            edtPassword.setHint(R.string.tv_password_cn);
            btnLogin.setText(R.string.tv_login_cn);
        }else if(lang.equals("my")){
            edtUser.setHint(R.string.tv_email);
            edtPassword.setHint(R.string.tv_password);
            btnLogin.setText(R.string.tv_login);
        }else{
            edtUser.setHint(R.string.tv_email);
            edtPassword.setHint(R.string.tv_password);
            btnLogin.setText(R.string.tv_login);
        }
    }

    // Returns true when the string is not null.
    private boolean isNotNull(String string) {
        return string != null;
    }
}
