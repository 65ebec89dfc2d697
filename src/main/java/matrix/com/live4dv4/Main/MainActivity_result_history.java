/*
 * Lets the user enter a number of at least four characters, sends it to the server address held in
 * util.result_history, and lists the returned rows with a date, a prize and a labelled icon for
 * each row. The search button checks the input and then starts a JSONParse task. That task copies
 * the text into the shared field text on the UI thread, posts it as the form field "number" on a
 * worker thread, and builds oslist back on the UI thread from the "android" array in the reply.
 * The saved "language" preference is read once into lang, and every label, dialog and row text
 * uses the "_cn" resource only when lang is "cn".
 */
package matrix.com.live4dv4.Main;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import matrix.com.live4dv4.R;
import matrix.com.live4dv4.Utils.util;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity_result_history extends AppCompatActivity {

    /**
     * Reassigned for every parsed row in onPostExecute, so it always ends up holding the same list
     * view.
     */
    ListView list;

    Button Btngetdata;
    EditText edittext;
    TextView name;
    TextView ver;
    TextView api;

    /**
     * Snapshot of the edit box, taken on the UI thread in onPreExecute so that doInBackground
     * never reads the view from the worker thread.
     */
    String text;

    // JSON Node names
    private static final String TAG_OS = "android";
    /**
     * These keys are used both to read each JSON row and as the map keys that the SimpleAdapter
     * binds to the row views, so renaming one changes both.
     */
    private static final String TAG_date = "date";
    private static final String TAG_prize = "prize";
    private static final String TAG_side = "side";

    // JSON array from the response
    JSONArray results = null;

    // Hashmap for ListView
    ArrayList<HashMap<String, String>> oslist = new ArrayList<HashMap<String, String>>();

    /**
     * Null when the preference was never saved. It is read only in onCreate, so a language chosen
     * later in the settings screen is not seen until this activity is created again.
     */
    private String lang;
    /**
     * Set in onCreateOptionsMenu. setLanguage("Menu") dereferences it, so that branch must only
     * run after the menu exists.
     */
    private Menu menuView;
    /**
     * Written on the worker thread and read in onPostExecute. It is reset in onPreExecute so that
     * a timeout from an earlier search does not stick to the next one.
     */
    private boolean timeout = false;

    /**
     * Form body of the request. It is cleared before each post so that exactly one "number" pair
     * is sent.
     */
    private ArrayList<NameValuePair> Number4D = new ArrayList<NameValuePair>();




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before any findViewById call, or the lookups below return null.
        setContentView(R.layout.activity_main_activity_result_history);

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME| ActionBar.DISPLAY_SHOW_TITLE| ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        edittext = (EditText)findViewById(R.id.editText1);
        edittext.setFocusable(true);


        oslist = new ArrayList<HashMap<String, String>>();
        oslist.clear();

        Btngetdata = (Button) findViewById(R.id.getresults);

        // lang has to be loaded before setLanguage runs, because every branch there chooses its
        // resource from it.
        lang = loadPrefs("language");
        setLanguage("Normal");


        //Button clicking
        Btngetdata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String number = edittext.getText().toString();

                // Empty and one-to-three-character input show the same dialog. For example, "123"
                // gives the error and "1234" or anything longer starts a request.
                if(number.isEmpty()) {
                    dialogBox("4DError");
                }
                else if(number.length() > 0 && number.length() < 4) {
                    dialogBox("4DError");
                }
                else {
                    // A new task is made on each click because an AsyncTask instance can be
                    // executed only once.
                    new JSONParse().execute();
                }

            }
        });


    }

    //Language Settings
    protected void setLanguage(String choice) {

        // "Normal" sets the screen's own labels and "Menu" sets the menu titles; any other value
        // changes nothing.
        switch (choice) {
            case "Normal": {
                TextView wh_mesage = (TextView)findViewById(R.id.textView2);
                Button btnsearch = (Button)findViewById(R.id.getresults);

                // The null test comes first because lang.equals would throw on null. "my" and
                // every other value fall back to the same default strings as null.
                if(lang == null) {
                    wh_mesage.setText(R.string.tv_wh_message);
                    btnsearch.setText(R.string.tv_search);
                }
                else if(lang.equals("cn")) {
                    wh_mesage.setText(R.string.tv_wh_message_cn);
                    btnsearch.setText(R.string.tv_search_cn);
                }
                else if(lang.equals("my")){
                    wh_mesage.setText(R.string.tv_wh_message);
                    btnsearch.setText(R.string.tv_search);
                }
                else {
                    wh_mesage.setText(R.string.tv_wh_message);
                    btnsearch.setText(R.string.tv_search);
                }

                break;
            }
            case "Menu":
                // These items come from R.menu.main_activity_setting_only; a missing id would give
                // null and the setTitle calls would throw.
                MenuItem settings = menuView.findItem(R.id.action_settings);
                MenuItem aboutus = menuView.findItem(R.id.action_aboutus);
                MenuItem tnc = menuView.findItem(R.id.action_tnc);
                MenuItem pdpa = menuView.findItem(R.id.action_pdpa);

                if(lang == null) {
                    settings.setTitle(R.string.tv_settings);
                    aboutus.setTitle(R.string.tv_about_us);
                    tnc.setTitle(R.string.tv_terms_n_condition);
                    pdpa.setTitle(R.string.tv_pdpa);
                }
                else if(lang.equals("cn")) {
                    settings.setTitle(R.string.tv_settings_cn);
                    aboutus.setTitle(R.string.tv_about_us_cn);
                    tnc.setTitle(R.string.tv_terms_n_condition_cn);
                    pdpa.setTitle(R.string.tv_pdpa_cn);
                }
                else if(lang.equals("my")){
                    settings.setTitle(R.string.tv_settings);
                    aboutus.setTitle(R.string.tv_about_us);
                    tnc.setTitle(R.string.tv_terms_n_condition);
                    pdpa.setTitle(R.string.tv_pdpa);
                }
                else {
                    settings.setTitle(R.string.tv_settings);
                    aboutus.setTitle(R.string.tv_about_us);
                    tnc.setTitle(R.string.tv_terms_n_condition);
                    pdpa.setTitle(R.string.tv_pdpa);
                }
                break;
        }
    }

    private String loadPrefs(String key) {
        // Returns null when the key was never stored, which the language branches treat as the
        // default language.
        return PreferenceManager.getDefaultSharedPreferences(this).getString(key, null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_activity_setting_only, menu);
        // Stored before setLanguage("Menu") reads it.
        menuView = menu;
        setLanguage("Menu");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        // Each handled item returns true to consume the click. The three MainActivity_PDPA
        // branches differ only in the "key" extra they pass.
        if (id == R.id.action_settings) {
            Intent myIntent = new Intent(this, MainActivity_setting.class);
            startActivity(myIntent);
            return true;
        }
        else if (id == R.id.action_aboutus) {
            Intent myIntent = new Intent(this, MainActivity_PDPA.class);
            myIntent.putExtra("key", "aboutus"); //Optional parameters
            this.startActivity(myIntent);
            return true;
        }
        else if (id == R.id.action_tnc) {
            Intent myIntent = new Intent(this, MainActivity_PDPA.class);
            myIntent.putExtra("key", "tnc"); //Optional parameters
            this.startActivity(myIntent);
            return true;
        }
        else if (id == R.id.action_pdpa) {
            Intent myIntent = new Intent(this, MainActivity_PDPA.class);
            myIntent.putExtra("key", "pdpa"); //Optional parameters
            this.startActivity(myIntent);
            return true;
        }

        // Every other item, including Home/Up, is passed to the default handling.
        return super.onOptionsItemSelected(item);
    }

    //Dialog Box
    public void dialogBox(String Mode) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        // The title follows the same rule as every other label here: only "cn" selects a different
        // resource.
        alertBuilder.setTitle(lang == null ? R.string.tv_alert : lang.equals("cn") ? R.string.tv_alert_cn : lang.equals("my") ? R.string.tv_alert : R.string.tv_alert);

        // Any Mode other than the two cases below gives a dialog with only a title.
        switch(Mode) {
            case "4DError":
            {
                alertBuilder.setMessage(lang == null ? R.string.tv_wh_message : lang.equals("cn") ? R.string.tv_wh_message_cn : lang.equals("my") ? R.string.tv_wh_message : R.string.tv_wh_message);
                // The listener is empty; pressing the button just closes the dialog, as
                // AlertDialog buttons do by default.
                alertBuilder.setPositiveButton(lang == null ? R.string.tv_ok : lang.equals("cn") ? R.string.tv_ok_cn : lang.equals("my") ? R.string.tv_ok : R.string.tv_ok, new DialogInterface.OnClickListener() {


                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                break;
            }
            // Reached from onPostExecute whenever the reply is missing, not only when the timeout
            // flag is set.
            case "ConnectionTimeout":
            {
                alertBuilder.setMessage(lang == null ? R.string.tv_ct_msg : lang.equals("cn") ? R.string.tv_ct_msg_cn : lang.equals("my") ? R.string.tv_ct_msg : R.string.tv_ct_msg);
                alertBuilder.setPositiveButton(lang == null ? R.string.tv_ok : lang.equals("cn") ? R.string.tv_ok_cn : lang.equals("my") ? R.string.tv_ok : R.string.tv_ok, new DialogInterface.OnClickListener() {


                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                break;
            }
        }
        // Both callers run on the UI thread, which creating and showing a dialog requires.
        AlertDialog alert = alertBuilder.create();
        alert.show();
    }

    //Hide the keyboard on any touch
    @Override
    public boolean dispatchTouchEvent( MotionEvent event ) {
        // getCurrentFocus is null when no view has focus, and getWindowToken would then throw.
        if( getCurrentFocus() != null ) {
            InputMethodManager imm = (InputMethodManager) getSystemService( Context.INPUT_METHOD_SERVICE );
            imm.hideSoftInputFromWindow( getCurrentFocus().getWindowToken(), 0 );
        }
        // The touch is still passed on, so views receive it after the keyboard is hidden.
        return super.dispatchTouchEvent( event );
    }

    // Json data
    private class JSONParse extends AsyncTask<String, String, JSONObject> {
        /**
         * One dialog per task instance: it is shown in onPreExecute and dismissed in
         * onPostExecute.
         */
        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ver = (TextView) findViewById(R.id.firstLine);
            name = (TextView) findViewById(R.id.secondLine);
            api = (TextView) findViewById(R.id.thirdLine);
            edittext = (EditText)findViewById(R.id.editText1);

            edittext.clearFocus();
            // Read after clearFocus, on the UI thread, before the worker starts.
            text = edittext.getText().toString();
            timeout = false;

            pDialog = new ProgressDialog(MainActivity_result_history.this);
            pDialog.setMessage("Getting Data ...");
            pDialog.setIndeterminate(false);
            // Back dismisses only the dialog. The task keeps running and its result is still
            // applied.
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            // Replaced at the creation below by a client that has the timeouts; only that second
            // client sends the request.
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(util.result_history);
            Number4D.clear();
            Number4D.add(new BasicNameValuePair("number", text));
            JSONObject result = null;
            try {
                //Add Time out Function
                HttpParams params = new BasicHttpParams();
                // Both limits are in milliseconds: 5000 for opening the connection and 5000 for
                // waiting on data.
                int timeoutConnection = 5000;
                int socketTimeoutConnection = 5000;
                HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);
                HttpConnectionParams.setSoTimeout(params, socketTimeoutConnection);
                httpClient = new DefaultHttpClient(params);
                // Sends the body as "number=<text>". The entity constructor is where
                // UnsupportedEncodingException can come from.
                httpPost.setEntity(new UrlEncodedFormEntity(Number4D));
                HttpResponse resp = httpClient.execute(httpPost);
                String respString = EntityUtils.toString(resp.getEntity());
                // The body is read into a string first, because shutting down the connection
                // manager closes the stream.
                httpClient.getConnectionManager().shutdown();
                // An empty body or "[]" becomes an empty object. That object has no "android" key,
                // so getJSONArray below throws after the list was emptied.
                if(respString.equals("[]") || respString.equals("")) {
                    result = new JSONObject();
                }
                else {
                    // A body that is not a JSON object, such as a non-empty array, throws
                    // JSONException and leaves result null.
                    result = new JSONObject(respString);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                // Matched on the exception text. Only a connect timeout sets the flag; a read
                // timeout or any other IOException still returns null without it.
                if(e.toString().contains("ConnectTimeoutException")) {
                    timeout = true;
                }
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // This is null after any caught exception, and onPostExecute then shows the
            // connection dialog for it.
            return result;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            // A screen that was left or rotated meanwhile has no window for the dialogs.
            if (isFinishing() || isChangingConfigurations()) {
                return;
            }
            // Dismissed before the keyboard and result handling below, so the spinner goes away
            // whatever the outcome.
            pDialog.dismiss();

            // Looked up again and defocused so the keyboard closes once the result arrives.
            edittext = (EditText)findViewById(R.id.editText1);
            edittext.clearFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService( Context.INPUT_METHOD_SERVICE );
            imm.hideSoftInputFromWindow( edittext.getWindowToken(), 0 );

            // This is checked before json because a timed-out request always yields null. Any
            // other failed request also gets the connection dialog.
            if(timeout || json == null) {
                dialogBox("ConnectionTimeout");
            }
            else {
                try {
                    // The old rows are dropped first, so a reply without rows leaves the list
                    // empty. If a later row throws, the rows parsed before it stay listed.
                    oslist.clear();
                    ((ListView) findViewById(R.id.listview)).setAdapter(null);

                    // Getting JSON Array from the response
                    results = json.getJSONArray(TAG_OS);

                    // Every row needs date, prize and side. The first row missing any of them
                    // throws and ends the loop.
                    for (int i = 0; i < results.length(); i++) {
                        JSONObject c = results.getJSONObject(i);

                        // Storing  JSON item in a Variable
                        String date = c.getString(TAG_date);
                        String prize = c.getString(TAG_prize);
                        String side = c.getString(TAG_side);

                        // Adding value HashMap key => value
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.clear();

                        map.put(TAG_date, date);
                        map.put(TAG_prize, prize);

                        // Each code sets a drawable id, stored as a string, and a localized label.
                        // SimpleAdapter parses that string back into an image resource for the
                        // icon view.
                        switch (side) {
                            case "GM":
                                map.put("image", String.valueOf(R.drawable.magnum)); //Magnum Image
                                map.put(TAG_side, (lang == null ? getResources().getString(R.string.tv_magnum) : lang.equals("cn") ? getResources().getString(R.string.tv_magnum_cn) : lang.equals("my") ? getResources().getString(R.string.tv_magnum) : getResources().getString(R.string.tv_magnum)));
                                break;
                            case "GW":
                                map.put("image", String.valueOf(R.drawable.sarawak)); //SCS Image
                                map.put(TAG_side, (lang == null ? getResources().getString(R.string.tv_scs) : lang.equals("cn") ? getResources().getString(R.string.tv_scs_cn) : lang.equals("my") ? getResources().getString(R.string.tv_scs) : getResources().getString(R.string.tv_scs)));
                                break;
                            case "GT":
                                map.put("image", String.valueOf(R.drawable.toto)); //TOTO Image
                                map.put(TAG_side, (lang == null ? getResources().getString(R.string.tv_toto) : lang.equals("cn") ? getResources().getString(R.string.tv_toto_cn) : lang.equals("my") ? getResources().getString(R.string.tv_toto) : getResources().getString(R.string.tv_toto)));
                                break;
                            case "GS":
                                map.put("image", String.valueOf(R.drawable.sin)); //SG4d Image
                                map.put(TAG_side, (lang == null ? getResources().getString(R.string.tv_sg4d) : lang.equals("cn") ? getResources().getString(R.string.tv_sg4d_cn) : lang.equals("my") ? getResources().getString(R.string.tv_sg4d) : getResources().getString(R.string.tv_sg4d)));
                                break;
                            case "GP":
                                map.put("image", String.valueOf(R.drawable.damacai)); //Damacai Image
                                map.put(TAG_side, (lang == null ? getResources().getString(R.string.tv_damacai) : lang.equals("cn") ? getResources().getString(R.string.tv_damacai_cn) : lang.equals("my") ? getResources().getString(R.string.tv_damacai) : getResources().getString(R.string.tv_damacai)));
                                break;
                            case "GK":
                                map.put("image", String.valueOf(R.drawable.stc)); //STC Image
                                map.put(TAG_side, (lang == null ? getResources().getString(R.string.tv_stc) : lang.equals("cn") ? getResources().getString(R.string.tv_stc_cn) : lang.equals("my") ? getResources().getString(R.string.tv_stc) : getResources().getString(R.string.tv_stc)));
                                break;
                            case "GB":
                                map.put("image", String.valueOf(R.drawable.sabah_88)); //Sabah 88 Image
                                map.put(TAG_side, (lang == null ? getResources().getString(R.string.tv_lotto_88) : lang.equals("cn") ? getResources().getString(R.string.tv_lotto_88_cn) : lang.equals("my") ? getResources().getString(R.string.tv_lotto_88) : getResources().getString(R.string.tv_lotto_88)));
                                break;
                            // Unknown codes get the Magnum icon and no side entry, so the third
                            // line of that row is bound as blank text.
                            default:
                                map.put("image", String.valueOf(R.drawable.magnum));
                                break;
                        }

                        // Rows keep the reply's order, since each one is appended.
                        oslist.add(map);
                        list = (ListView) findViewById(R.id.listview);

                        // A new adapter over the same oslist is built on every pass. With three
                        // rows, three adapters are made and the last one shows all three.
                        ListAdapter adapter = new SimpleAdapter(MainActivity_result_history.this, oslist,
                                R.layout.listview, new String[]{TAG_date, TAG_prize, TAG_side, "image"}, new int[]{
                                R.id.firstLine, R.id.secondLine, R.id.thirdLine, R.id.icon});

                        list.setAdapter(adapter);

                        // The listener body is empty, so tapping a row does nothing.
                        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> a, View v, int i, long id) {

                            }
                        });
                    }
                } catch (JSONException e) {
                    // JSON failures are only logged; no dialog is shown for them.
                    e.printStackTrace();
                }
            }
        }
    }

}
