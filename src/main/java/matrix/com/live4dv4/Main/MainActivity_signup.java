/*
 * Runs a sign-up screen. The submit button reads an email-style username and two password fields
 * and checks them locally. Bad input marks each failing field with an error and shows a generic
 * alert; good input starts a background task that posts the username and password as a form to
 * util.Signup. The task turns the JSON reply into a success flag kept in a field, and on the UI
 * thread that flag picks one of several alerts, one of which can open the login screen. The
 * "language" preference, read once in onCreate, picks every visible string: "cn" selects the _cn
 * resources, and any other value or none selects the defaults.
 */
package matrix.com.live4dv4.Main;

import android.app.Activity;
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

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity_signup extends AppCompatActivity {

    EditText edtUsername,edtPassword,edtConfirmPassword;
    Button btnSubmit;
    /**
     * The three typed values are copied here on each submit and read later by the background task.
     * lang holds the stored language code, or null when none was saved. SucessSignup is written by
     * the task from the server reply and compared with "1" in onPostExecute.
     */
    String sUsername,sPassword,sConfirmPassword,lang,SucessSignup;
    /**
     * Set by the background task only when a connect timeout is caught, and cleared by
     * onPostExecute after the timeout alert is shown.
     */
    private boolean timeout = false;

    /**
     * Form pairs for the POST body, reused across attempts; doInBackground refills it with the
     * username and password before encoding.
     */
    private ArrayList<NameValuePair> signup= new ArrayList<NameValuePair>();

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, which need these views to
        // exist.
        setContentView(R.layout.activity_main_activity_signup);

        edtUsername = (EditText) findViewById(R.id.edt_username);
        edtPassword = (EditText) findViewById(R.id.edt_password);
        edtConfirmPassword = (EditText) findViewById(R.id.edt_confirm_password);
        // Read before setLanguage and before any validation, because both branch on lang.
        lang=loadPrefs("language");
        setLanguage();

        btnSubmit = (Button) findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sUsername = edtUsername.getText().toString();
                sPassword = edtPassword.getText().toString();
                sConfirmPassword = edtConfirmPassword.getText().toString();

                // Starts true and is cleared by any failing check. All three fields are still
                // checked, so every bad field shows its own error at once.
                boolean isValid = true;

                // This test means "present and not empty". Field text from getText().toString()
                // is not null, so in practice this is an emptiness check.
                if (isNotNull(sUsername) && !sUsername.equals("")) {

                    if (!isValidEmail(sUsername)) {
                        isValid = false;
                        if (lang != null) {
                            if (lang.equals("cn"))
                                edtUsername.setError(getResources().getString(R.string.tv_l_error_msg_cn));
                            else
                                edtUsername.setError(getResources().getString(R.string.tv_l_error_msg));
                        } else
                            edtUsername.setError(getResources().getString(R.string.tv_l_error_msg));

                    } else if (sUsername.length() < 6 || sUsername.length() > 45) {
                        isValid = false;
                        if (lang != null) {
                            if (lang.equals("cn"))
                                edtUsername.setError(getResources().getString(R.string.tv_a_error_message2_cn));
                            else
                                edtUsername.setError(getResources().getString(R.string.tv_a_error_message2));
                        } else
                            edtUsername.setError(getResources().getString(R.string.tv_a_error_message2));
                    }

                } else {
                    isValid = false;
                    if (lang != null) {
                        if (lang.equals("cn"))
                            edtUsername.setError(getResources().getString(R.string.tv_a_error_message1_cn));
                        else
                            edtUsername.setError(getResources().getString(R.string.tv_a_error_message1));
                    } else
                        edtUsername.setError(getResources().getString(R.string.tv_a_error_message1));
                }

                // Passwords must be 6 to 16 characters; e.g. "abc12" (5 characters) gets error
                // message 4, and an empty field gets message 3.
                if (isNotNull(sPassword) && !sPassword.equals("")) {
                    if (sPassword.length() < 6 || sPassword.length() > 16) {
                        isValid = false;
                        if (lang != null) {
                            if (lang.equals("cn"))
                                edtPassword.setError(getResources().getString(R.string.tv_a_error_message4_cn));
                            else
                                edtPassword.setError(getResources().getString(R.string.tv_a_error_message4));
                        } else
                            edtPassword.setError(getResources().getString(R.string.tv_a_error_message4));

                    }
                } else {
                    isValid = false;
                    if (lang != null) {
                        if (lang.equals("cn"))
                            edtPassword.setError(getResources().getString(R.string.tv_a_error_message3_cn));
                        else
                            edtPassword.setError(getResources().getString(R.string.tv_a_error_message3));
                    } else
                        edtPassword.setError(getResources().getString(R.string.tv_a_error_message3));

                }

                if (isNotNull(sConfirmPassword) && !sConfirmPassword.equals("")) {
                    // Length is checked before equality, so a confirm value of the wrong length
                    // reports the length error even if it also differs. For example, password
                    // "abcdef" and confirm "abcdeg" both have 6 characters and fail only on the
                    // match.
                    if (sConfirmPassword.length() < 6 || sConfirmPassword.length() > 16) {
                        isValid = false;
                        if (lang != null) {
                            if (lang.equals("cn"))
                                edtConfirmPassword.setError(getResources().getString(R.string.tv_a_error_message4_cn));
                            else
                                edtConfirmPassword.setError(getResources().getString(R.string.tv_a_error_message4));
                        } else
                            edtConfirmPassword.setError(getResources().getString(R.string.tv_a_error_message4));

                    } else if (!sConfirmPassword.equals(sPassword)) {
                        isValid = false;
                        if (lang != null) {
                            if (lang.equals("cn"))
                                edtConfirmPassword.setError(getResources().getString(R.string.tv_a_error_message5_cn));
                            else
                                edtConfirmPassword.setError(getResources().getString(R.string.tv_a_error_message5));
                        } else
                            edtConfirmPassword.setError(getResources().getString(R.string.tv_a_error_message5));

                    }
                } else {
                    isValid = false;
                    if (lang != null) {
                        if (lang.equals("cn"))
                            edtConfirmPassword.setError(getResources().getString(R.string.tv_a_error_message3_cn));
                        else
                            edtConfirmPassword.setError(getResources().getString(R.string.tv_a_error_message3));
                    } else
                        edtConfirmPassword.setError(getResources().getString(R.string.tv_a_error_message3));

                }

                // Only a fully valid form reaches the network. A failed form calls dialogBox with
                // an empty name, which falls to the default case and shows the unknown-error alert
                // alongside the field errors.
                if(isValid) {
                    new JSONParse().execute("Signup");

                }else{
                    dialogBox("");
                }
            }
        });

    }

    //Email Pattern
    private boolean isValidEmail(String email) {
        Pattern pattern;
        Matcher matcher;

        String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        pattern = Pattern.compile(EMAIL_PATTERN);
        matcher = pattern.matcher(email);
        return matcher.matches();
    }

    //Check if not null
    private boolean isNotNull(String Data){
        // Returns false only for null; an empty string counts as not null, which is why callers
        // also compare with the empty string.
        boolean isValid = true;
        if(Data == null){
            isValid= false;
        }
        return isValid;
    }


    /**
     * Runs one network request off the UI thread, selected by the name passed to execute; the
     * switch handles only "Signup". Results reach onPostExecute through the returned JSON and
     * through the activity fields SucessSignup and timeout.
     */
    private class JSONParse extends AsyncTask<String, String, JSONObject> {
        private ProgressDialog pDialog;
        private String input_args;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog can be cancelled with back, but that does not cancel the task;
            // onPostExecute still runs and shows its alert.
            pDialog = new ProgressDialog(MainActivity_signup.this);
            pDialog.setMessage("Getting Data ...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            JSONObject json = null;
            HttpClient client = new DefaultHttpClient();
            // Kept so onPostExecute can switch on the same name; any other name leaves json null.
            input_args = args[0];

            switch (args[0]) {
                case "Signup":
                    HttpPost post = new HttpPost(util.Signup);

                    // Each attempt sends only its own pair.
                    signup.clear();
                    // The values are those copied in onClick just before execute, so each request
                    // carries the input of its own submit.
                    signup.add(new BasicNameValuePair("username", sUsername));
                    signup.add(new BasicNameValuePair("password", sPassword));

                    HttpParams httpParams = new BasicHttpParams();
                    // Both the connect wait and the read wait are capped at 5000 ms, i.e. 5
                    // seconds each.
                    HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
                    HttpConnectionParams.setSoTimeout(httpParams, 5000);

                    client = new DefaultHttpClient(httpParams);
                    try {

                        post.setEntity(new UrlEncodedFormEntity(signup));
                        HttpResponse response = client.execute(post);
                        HttpEntity httpEntity = response.getEntity();
                        String jsonString = EntityUtils.toString(httpEntity);
                        // The body has already been read into a string, so the connection manager
                        // can be shut down before parsing.
                        client.getConnectionManager().shutdown();
                        // An empty body or an empty JSON array counts as failure: the flag becomes
                        // "0" and an empty object is returned instead of null.
                        if (jsonString.equals("[]") || jsonString.equals("")) {
                            json = new JSONObject();
                            SucessSignup = "0";
                        } else {
                            json = new JSONObject(jsonString);
                            // The reply must be a JSON object with a success_signup key; a missing
                            // key or a non-object body throws JSONException, which the catch below
                            // logs.
                            SucessSignup = json.getString("success_signup");
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Only a connect timeout is detected, by the exception's text. Other I/O
                        // errors, including a read timeout, leave timeout false, so onPostExecute
                        // takes the sign-up branch.
                        if(e.toString().contains("ConnectTimeoutException"))
                        {
                            timeout = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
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
            try {

                if(json!=null){
                    String jstring=json.toString();
                    JSONObject object2=new JSONObject(jstring);
                }

                // A timeout takes precedence over the success flag, and the flag is cleared after
                // use so the next attempt starts from false.
                if(timeout)
                {

                    dialogBox("ConnectionTimeout");
                    timeout = false;

                }else{
                    switch (input_args) {
                        case ("Signup"):
                            // Putting the literal first keeps a null flag from throwing; only the
                            // exact string "1" counts as success, and anything else shows the
                            // failure alert.
                            if ("1".equals(SucessSignup)){
                                dialogBox("SuccessfulSignup");
                            }else{
                                dialogBox("FailSignup");
                            }
                            break;
                    }
                }

                // The progress dialog is dismissed after the result alert has been shown.
                pDialog.dismiss();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void dialogBox(String errorName)
    {
        // Builds one alert whose title, message and buttons follow lang and the given name. Names
        // not in the switch, including the empty name used after failed validation, take the
        // default branch with the unknown-error text.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        if (lang != null) {
            if (lang.equals("cn"))
                alertDialog.setTitle(getResources().getString(R.string.tv_alert_cn));
            else
                alertDialog.setTitle(getResources().getString(R.string.tv_alert));
        }else
            alertDialog.setTitle(getResources().getString(R.string.tv_alert));

        // Not cancelable, so back or an outside tap does not close it; the buttons do.
        alertDialog.setCancelable(false);

        switch (errorName){
            case "ConnectionTimeout":
                if (lang != null) {
                    if (lang.equals("cn"))
                        alertDialog.setMessage(getResources().getString(R.string.tv_ct_msg_cn));
                    else
                        alertDialog.setMessage(getResources().getString(R.string.tv_ct_msg));
                } else
                    alertDialog.setMessage(getResources().getString(R.string.tv_ct_msg));

                if (lang != null) {
                    if (lang.equals("cn"))
                        alertDialog.setPositiveButton(getResources().getString(R.string.tv_ok_cn), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                    else
                        alertDialog.setPositiveButton(getResources().getString(R.string.tv_ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });

                } else
                    alertDialog.setPositiveButton(getResources().getString(R.string.tv_ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

                break;
            case "IncorrectField":
                break;
            // Success offers two ways out: the positive button only finishes this screen, and the
            // neutral button finishes it and opens the login screen.
            case "SuccessfulSignup":
                if (lang != null) {
                    if (lang.equals("cn"))
                        alertDialog.setMessage(getResources().getString(R.string.tv_a_error_message8_cn));
                    else
                        alertDialog.setMessage(getResources().getString(R.string.tv_a_error_message8));
                } else
                    alertDialog.setMessage(getResources().getString(R.string.tv_a_error_message8));

                if (lang != null) {
                    if (lang.equals("cn"))
                        alertDialog.setPositiveButton(getResources().getString(R.string.tv_ok_cn), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                    else
                        alertDialog.setPositiveButton(getResources().getString(R.string.tv_ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });

                } else
                    alertDialog.setPositiveButton(getResources().getString(R.string.tv_ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });

                // This label is a fixed string and does not follow lang.
                alertDialog.setNeutralButton("Login",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        // finish() only schedules the close, so startActivity still runs from this
                        // activity's context afterwards.
                        Intent i = new Intent(MainActivity_signup.this, MainActivity_login.class);
                        startActivity(i);
                    }
                });

                break;
            case "FailSignup":
            default:
                if (lang != null) {
                    if (lang.equals("cn"))
                        alertDialog.setMessage(getResources().getString(R.string.tv_unknw_error_cn));
                    else
                        alertDialog.setMessage(getResources().getString(R.string.tv_unknw_error));
                } else
                    alertDialog.setMessage(getResources().getString(R.string.tv_unknw_error));


                if (lang != null) {
                    if (lang.equals("cn"))
                        alertDialog.setPositiveButton(getResources().getString(R.string.tv_ok_cn), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                    else
                        alertDialog.setPositiveButton(getResources().getString(R.string.tv_ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });

                } else
                    alertDialog.setPositiveButton(getResources().getString(R.string.tv_ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                break;
        }

        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    //Scale a bitmap drawable by the given factor
    public Drawable scaleImage(Drawable image, float scale) {
        // Anything that is null or not backed by a bitmap is returned unchanged.
        if ((image == null) || !(image instanceof BitmapDrawable)) {
            return image;
        }

        Bitmap b = ((BitmapDrawable)image).getBitmap();

        // Target size is the intrinsic size times scale, rounded to the nearest pixel; e.g. a 100
        // by 40 image at scale 1.5 becomes 150 by 60.
        int sizeX = Math.round(image.getIntrinsicWidth() * scale);
        int sizeY = Math.round(image.getIntrinsicHeight() * scale);

        // The false argument turns off filtering, so scaled pixels are sampled without smoothing.
        Bitmap bitmapResized = Bitmap.createScaledBitmap(b, sizeX, sizeY, false);

        // Wrapping with getResources() gives the new drawable this screen's display density.
        image = new BitmapDrawable(getResources(), bitmapResized);

        return image;
    }

    //Close keyboard when touch another space while the keyboad is opening
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch event hides the keyboard while some view has focus. The event still goes on
        // to normal dispatch afterwards, so the touched view reacts as usual.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.dispatchTouchEvent(ev);
    }

    //Load language use
    private String loadPrefs(String prefName){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Reads the app's default shared preferences; null comes back when the key was never
        // saved, and callers treat null as the default language.
        return sharedPreferences.getString(prefName, null);
    }

    //Set text when load activity
    protected void setLanguage()
    {
        // Looks the views up again instead of using the fields, because onCreate calls this before
        // btnSubmit is assigned.
        EditText ed1 = (EditText) findViewById(R.id.edt_username);
        EditText ed2 = (EditText) findViewById(R.id.edt_password);
        EditText ed3 = (EditText) findViewById(R.id.edt_confirm_password);
        Button b2 = (Button) findViewById(R.id.btn_submit);

        if(lang==null)
        {
            ed1.setHint(getResources().getString(R.string.tv_email));
            ed2.setHint(getResources().getString(R.string.tv_password));
            ed3.setHint(getResources().getString(R.string.tv_verify_password));
            b2.setText(getResources().getString(R.string.tv_sign_up));
        }else if(lang.equals("cn")) {
            ed1.setHint(getResources().getString(R.string.tv_email_cn));
            ed2.setHint(getResources().getString(R.string.tv_password_cn));
            ed3.setHint(getResources().getString(R.string.tv_verify_password_cn));
            b2.setText(getResources().getString(R.string.tv_sign_up_cn));
        }else if(lang.equals("my")) {
            ed1.setHint(getResources().getString(R.string.tv_email));
            ed2.setHint(getResources().getString(R.string.tv_password));
            ed3.setHint(getResources().getString(R.string.tv_verify_password));
            b2.setText(getResources().getString(R.string.tv_sign_up));
        }else {
            ed1.setHint(getResources().getString(R.string.tv_email));
            ed2.setHint(getResources().getString(R.string.tv_password));
            ed3.setHint(getResources().getString(R.string.tv_verify_password));
            b2.setText(getResources().getString(R.string.tv_sign_up));
        }
    }

}
