/*
 * Shows four single-digit lucky numbers and draws a new set at most once per 24 hours, measured
 * from a start time kept in the default shared preferences. onCreate compares that stored time
 * with the current time. On a first visit, or once 1440 minutes have passed, it stores the current
 * time and runs myAsyncTask1, which flickers random digits through the four views and saves the
 * last digit each view shows as num1 to num4. Within that window, myAsyncTask2 runs the same
 * flicker and then shows the saved num1 to num4. A "language" preference picks the "_cn" string
 * resources or the default ones for the terms text and the alert dialog.
 */
package matrix.com.live4dv4.Main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import java.util.Random;

import matrix.com.live4dv4.R;

public class MainActivity_play_lucky_no extends AppCompatActivity {
    /**
     * Epoch milliseconds of the last draw, read from the "startTime" preference; 0 means no draw
     * has been stored yet.
     */
    long startTime;
    /**
     * Both tasks fill these four views in rotation, 1, 2, 3, 4, then back to 1.
     */
    TextView txtLucky1, txtLucky2, txtLucky3, txtLucky4;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_activity_play_lucky_no);
        // setLanguage looks up a view by id, so it must run after setContentView has inflated the
        // layout.
        setLanguage();
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        txtLucky1 = (TextView) findViewById(R.id.txtLuckyNo1);
        txtLucky2 = (TextView) findViewById(R.id.txtLuckyNo2);
        txtLucky3 = (TextView) findViewById(R.id.txtLuckyNo3);
        txtLucky4 = (TextView) findViewById(R.id.txtLuckyNo4);

        // The int literal 0 widens to long, so this call resolves to the long overload of
        // loadPrefs and not the String one.
        startTime = loadPrefs("startTime",0);//0 is the default value.

        long presentTime = System.currentTimeMillis();

        // No saved time means this is the first visit, so a new draw is made and its start time is
        // recorded.
        if (startTime == 0)
        {
            savePrefs("startTime",presentTime);//storing present time in the sharedPref.
            // The three string arguments are only written to the log by the task; they do not
            // affect the digits.
            new myAsyncTask1().execute("abc", "" + 10, "Hello world");
        }
        else if (startTime < presentTime)
        {
            long difference = presentTime - startTime;
            // Integer division truncates. For example, a difference of 86,399,999 ms gives 1439
            // minutes and is still inside the window, while 90,000,000 ms gives 1500 minutes and
            // triggers a new draw.
            long minutes = difference / 1000 / 60;//converting milliseconds to seconds and into minutes.

            if (minutes >= (1440))//if 24 hr has passed.
            {
                // The window restarts from this moment, not from the previous start time.
                savePrefs("startTime",presentTime);//storing present time again.
                new myAsyncTask1().execute("abc", "" + 10, "Hello world");
            }
            else
            {
                // Inside the 24-hour window, the animation is replayed and then replaced by the
                // saved digits.
                new myAsyncTask2().execute("abc", "" + 10, "Hello world");
            }
        }
    }

    /**
     * A null language or any value other than "cn" gives the default terms text. The "my" case
     * shows the same text as the default.
     */
    protected void setLanguage() {
        TextView txt_lucky_tnc = (TextView)findViewById(R.id.txt_Lucky_TNCa);

        String language = loadPrefsString("language");

        if (language == null) {
            txt_lucky_tnc.setText(R.string.tv_ln_message3);
        } else {
            switch (language) {
                case "cn":
                    txt_lucky_tnc.setText(R.string.tv_ln_message3_cn);
                    break;
                case "my":
                    txt_lucky_tnc.setText(R.string.tv_ln_message3);
                    break;
                default:
                    txt_lucky_tnc.setText(R.string.tv_ln_message3);
                    break;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_activity_play_lucky_no, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The terms, about-us and PDPA items all open MainActivity_PDPA, and only the "key" extra
        // tells them apart.
        switch (item.getItemId()) {
            case R.id.action_settings:
                Intent setting = new Intent(this, MainActivity_setting.class);
                startActivity(setting);
                return true;

            case android.R.id.home:
                // This ID represents the Home or Up button. In the case of this
                // activity, the Up button is shown.
                NavUtils.navigateUpFromSameTask(this);
                return true;

            case R.id.action_tnc:
                Intent tnc = new Intent(this, MainActivity_PDPA.class);
                tnc.putExtra("key", "tnc");
                startActivity(tnc);
                return true;

            case R.id.action_aboutus:
                Intent aboutus = new Intent(this, MainActivity_PDPA.class);
                aboutus.putExtra("key", "aboutus");
                startActivity(aboutus);
                return true;

            case R.id.action_pdpa:
                Intent pdpa = new Intent(this, MainActivity_PDPA.class);
                pdpa.putExtra("key", "pdpa");
                startActivity(pdpa);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    //save the string value to the sharedPreference which will not be removed when the app closed.
    private void savePrefs(String key, String value) {
        // commit() writes synchronously before returning, so the value can be read back by the
        // next load.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putString(key, value);
        editor.commit();
    }
    //load the string value from the sharedPreference after the app closed/repoened.
    private String loadPrefs(String key, String defaultValue) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        return prefs.getString(key, defaultValue);
    }

    /**
     * Long overload, used only for the "startTime" timestamp.
     */
    private void savePrefs(String key, long value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * The null default lets callers tell an unset language apart from a stored one.
     */
    private String loadPrefsString(String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        return prefs.getString(key, null);
    }

    //load the long value from the sharedPreference after the app closed/repoened.
    private long loadPrefs(String key, long defaultValue) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        return prefs.getLong(key, defaultValue);
    }



    /**
     * Replay task used within the 24-hour window. It runs the same random flicker as myAsyncTask1
     * but finishes by showing the stored digits instead of saving new ones.
     */
    private class myAsyncTask2 extends AsyncTask<String, Integer, Void> {

        /**
         * Same tag value as in myAsyncTask1, so log lines from both tasks cannot be told apart by
         * tag.
         */
        String mTAG = "myAsyncTask1";

        @Override
        //Whatever you want to run before background thread starts
        protected void onPreExecute() {
            Log.d(mTAG, "Hello from onPreExecute");

            // Runs on the UI thread before doInBackground, so every view starts at "0".
            txtLucky1.setText("0");
            txtLucky2.setText("0");
            txtLucky3.setText("0");
            txtLucky4.setText("0");
        }

        @Override
        //Actual Background work. All heavy task get done inside this method.
        protected Void doInBackground(String... params)
        {
            try {
                // A 500 ms pause before the flicker begins.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            Log.d(mTAG, "Just started doing stuff in background");

            // On UI thread
            runOnUiThread(new Thread() {
                @Override
                public void run() {
                }
            });


            Log.d(mTAG, "I got " + params.length + " arguments and they are: ");
            for (int i = 0; i < params.length; i++) {
                Log.d(mTAG, (i + 1) + " => " + params[i]);
            }
            int i;
            // The increment happens before publishing and the test is i<=20, so progress values 1
            // through 21 are sent. That is 21 updates about 50 ms apart, and the extra value 21
            // triggers the final display of saved digits.
            for(i=0;i<=20;)
            {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                i++;
                publishProgress(i);
            }

            return null;
        }

        @Override
        //it is used to send progress update from background thread to UI thread.
        protected void onProgressUpdate(Integer... values) {
            // The logged value is a step count from 1 to 21, not a real percentage.
            Log.d(mTAG, "Progress is " + values[0] + " % done.");

            // On UI thread

            Random r = new Random();
            // nextInt(10) returns 0 to 9, so each view shows one digit.
            int int_random = r.nextInt(10) + 0;
            Log.i("lucky numbers" + int_random, ".");

            // Steps 1 to 20 map to view ((step-1) % 4) + 1. For example, step 6 gives (5 % 4) + 1
            // = 2, so txtLucky2 is updated. Step 21 matches none of these branches.
            if(values[0] == 1 || values[0] == 5 || values[0] == 9 || values[0] == 13 || values[0] == 17)
            {
                txtLucky1.setText(String.valueOf(int_random));
            }
            else if(values[0] == 2 || values[0] == 6 || values[0] == 10 || values[0] == 14 || values[0] == 18)
            {
                txtLucky2.setText(String.valueOf(int_random));
            }
            else if(values[0] == 3 || values[0] == 7 || values[0] == 11 || values[0] == 15 || values[0] == 19)
            {
                txtLucky3.setText(String.valueOf(int_random));
            }
            else if(values[0] == 4 || values[0] == 8 || values[0] == 12 || values[0] == 16 || values[0] == 20)
            {
                txtLucky4.setText(String.valueOf(int_random));
            }

            // Step 21 exists only in this task. It overwrites the flicker with the digits saved by
            // the last myAsyncTask1 run.
            if (values[0] == 21) {
                String num1 = loadPrefs("num1", "0");
                String num2 = loadPrefs("num2", "0");
                String num3 = loadPrefs("num3", "0");
                String num4 = loadPrefs("num4", "0");

                txtLucky1.setText(num1);
                txtLucky2.setText(num2);
                txtLucky3.setText(num3);
                txtLucky4.setText(num4);

            }
        }

        @Override
        //onPostExecute method is used to publish the result of the background work done in doInBackground method.
        protected void onPostExecute(Void result) {
            Log.d(mTAG, "Inside onPostExecute");
        }
    }

    /**
     * Draw task, run on a first visit or after 24 hours. It flickers random digits and persists
     * the final digit for each view.
     */
    private class myAsyncTask1 extends AsyncTask<String, Integer, Void> {

        String mTAG = "myAsyncTask1";

        @Override
        //Whatever you want to run before background thread starts
        protected void onPreExecute() {
            Log.d(mTAG, "Hello from onPreExecute");

            // Resets all four views to "0" on the UI thread before the flicker starts.
            txtLucky1.setText("0");
            txtLucky2.setText("0");
            txtLucky3.setText("0");
            txtLucky4.setText("0");
        }

        @Override
        //Actual Background work. All heavy task get done inside this method.
        protected Void doInBackground(String... params)
        {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            Log.d(mTAG, "Just started doing stuff in background");

            // On UI thread
            runOnUiThread(new Thread() {
                @Override
                public void run() {
                }
            });


            Log.d(mTAG, "I got " + params.length + " arguments and they are: ");
            for (int i = 0; i < params.length; i++) {
                Log.d(mTAG, (i + 1) + " => " + params[i]);
            }
            int i;
            // Unlike myAsyncTask2, the test is i<20, so only steps 1 to 20 are published and there
            // is no step 21.
            for(i=0;i<20;)
            {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                i++;
                publishProgress(i);
            }

            return null;
        }

        @Override
        //it is used to send progress update from background thread to UI thread.
        protected void onProgressUpdate(Integer... values) {
            Log.d(mTAG, "Progress is " + values[0] + " % done.");

            // On UI thread

            Random r = new Random();
            int int_random = r.nextInt(10) + 0;
            Log.i("lucky numbers"+int_random, ".");

            if(values[0] == 1 || values[0] == 5 || values[0] == 9 || values[0] == 13 || values[0]== 17 )
            {
                txtLucky1.setText(String.valueOf(int_random));
            }
            else if(values[0] == 2 || values[0] == 6 || values[0] == 10 || values[0] == 14 || values[0] == 18)
            {
                txtLucky2.setText(String.valueOf(int_random));
            }
            else if(values[0] == 3 || values[0] == 7 || values[0] == 11 || values[0] == 15 || values[0] == 19)
            {
                txtLucky3.setText(String.valueOf(int_random));
            }
            else if(values[0] == 4 || values[0] == 8 || values[0] == 12 || values[0] == 16 || values[0] == 20)
            {
                txtLucky4.setText(String.valueOf(int_random));
            }

            // Steps 17 to 20 are the last updates for views 1 to 4, so the digit saved here
            // matches the digit left on screen. For example, if step 18 draws 7, txtLucky2 shows 7
            // and "num2" stores "7". These saves happen on the UI thread, one commit per step.
            if(values[0] == 17)
            {
                    savePrefs("num1",String.valueOf(int_random));
            }
            else if(values[0] == 18)
            {
                    savePrefs("num2",String.valueOf(int_random));
            }
            else if(values[0] == 19)
            {
                    savePrefs("num3",String.valueOf(int_random));
            }
            else if(values[0] == 20)
            {
                    savePrefs("num4",String.valueOf(int_random));
            }
        }

        @Override
        //onPostExecute method is used to publish the result of the background work done in doInBackground method.
        protected void onPostExecute(Void result) {
            Log.d(mTAG, "Inside onPostExecute");
        }
    }

    /**
     * Builds and shows a language-aware alert for str_type. "InvalidMember" and any unrecognised
     * type close the activity when OK is pressed, while "InvalidPoint" only dismisses the dialog.
     * Switching on a null str_type throws a NullPointerException.
     */
    public void dialogBox(String str_type)
    {
        String language = loadPrefsString("language");
        AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(MainActivity_play_lucky_no.this);

        // Back presses and outside taps do not dismiss the dialog, so the positive button is the
        // only way out.
        myAlertDialog.setCancelable(false);

        // Every resource id below starts with its default string, and only "cn" switches it to the
        // "_cn" variant. The "en", "my" and other branches leave the default in place.
        int tv_alert = R.string.tv_alert;

        if (language != null) {
            if (language.equals("en")) {
                tv_alert = R.string.tv_alert;
            } else if (language.equals("cn")) {
                tv_alert = R.string.tv_alert_cn;
            } else if (language.equals("my")) {
                tv_alert = R.string.tv_alert;
            } else {
                tv_alert = R.string.tv_alert;
            }
        }

        myAlertDialog.setTitle(tv_alert);
        switch(str_type)
        {
            case "InvalidMember" :
                int tv_login_needed = R.string.tv_login_needed;

                if (language != null) {
                    if (language.equals("en")) {
                        tv_login_needed = R.string.tv_login_needed;
                    } else if (language.equals("cn")) {
                        tv_login_needed = R.string.tv_login_needed_cn;
                    } else if (language.equals("my")) {
                        tv_login_needed = R.string.tv_login_needed;
                    } else {
                        tv_login_needed = R.string.tv_login_needed;
                    }
                }
                myAlertDialog.setMessage(tv_login_needed);

                int tv_ok = R.string.tv_ok;

                if (language != null) {
                    if (language.equals("en")) {
                        tv_ok = R.string.tv_ok;
                    } else if (language.equals("cn")) {
                        tv_ok = R.string.tv_ok_cn;
                    } else if (language.equals("my")) {
                        tv_ok = R.string.tv_ok;
                    } else {
                        tv_ok = R.string.tv_ok;
                    }
                }
                myAlertDialog.setPositiveButton(tv_ok,new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface arg0, int arg1){
                        // Closes this activity once the user confirms.
                        finish();
                    }});
                break;
            case "InvalidPoint":
                int tv_ln_error_message2 = R.string.tv_ln_error_message2;

                if (language != null) {
                    if (language.equals("en")) {
                        tv_ln_error_message2 = R.string.tv_ln_error_message2;
                    } else if (language.equals("cn")) {
                        tv_ln_error_message2 = R.string.tv_ln_error_message2_cn;
                    } else if (language.equals("my")) {
                        tv_ln_error_message2 = R.string.tv_ln_error_message2;
                    } else {
                        tv_ln_error_message2 = R.string.tv_ln_error_message2;
                    }
                }
                myAlertDialog.setMessage(tv_ln_error_message2);

                int tv_ok2 = R.string.tv_ok;

                if (language != null) {
                    if (language.equals("en")) {
                        tv_ok2 = R.string.tv_ok;
                    } else if (language.equals("cn")) {
                        tv_ok2 = R.string.tv_ok_cn;
                    } else if (language.equals("my")) {
                        tv_ok2 = R.string.tv_ok;
                    } else {
                        tv_ok2 = R.string.tv_ok;
                    }
                }
                myAlertDialog.setPositiveButton(tv_ok2,new DialogInterface.OnClickListener(){
                    // The empty listener leaves the activity open; pressing the button only
                    // dismisses the dialog.
                    public void onClick(DialogInterface arg0, int arg1){
                    }});
                break;
            // Any str_type other than the two named cases shows the unknown-error message and
            // finishes the activity on OK.
            default:
                int tv_unknw_error = R.string.tv_unknw_error;



                if (language != null) {
                    if (language.equals("en")) {
                        tv_unknw_error = R.string.tv_unknw_error;
                    } else if (language.equals("cn")) {
                        tv_unknw_error = R.string.tv_unknw_error_cn;
                    } else if (language.equals("my")) {
                        tv_unknw_error = R.string.tv_unknw_error;
                    } else {
                        tv_unknw_error = R.string.tv_unknw_error;
                    }
                }
                myAlertDialog.setMessage(tv_unknw_error);

                int tv_ok3 = R.string.tv_ok;

                if (language != null) {
                    if (language.equals("en")) {
                        tv_ok3 = R.string.tv_ok;
                    } else if (language.equals("cn")) {
                        tv_ok3 = R.string.tv_ok_cn;
                    } else if (language.equals("my")) {
                        tv_ok3 = R.string.tv_ok;
                    } else {
                        tv_ok3 = R.string.tv_ok;
                    }
                }
                myAlertDialog.setPositiveButton(tv_ok3,new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface arg0, int arg1){
                        finish();
                    }});
                break;
        }
        // create() builds the dialog from everything set on the builder above, and show() displays
        // it at once.
        myAlertDialog.create().show();
    }
}
