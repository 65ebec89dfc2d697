/*
 * Shows a member's daily-bonus streak as a chart and lets the member claim today's points from a
 * server. onCreate reads the language, member ID and point total from shared preferences, then
 * starts a JSONParse task with "dailyBonus" that posts to util.BonusTrack to fetch the last claim.
 * On the UI thread, onPostExecute stores that claim's points and date in lPoint and lDate and
 * calls displayChart, which picks the chart image and replaces lPoint with the amount the next
 * claim gives. The claim button repeats the fetch with a second "claim" argument so claimBonus
 * runs on fresh data and, unless the last claim was today, posts lPoint to util.PointManage. The
 * fields lPoint, lDate, c, c2, newUser and timeout are shared between the background task and the
 * UI callbacks, so the fetch, then displayChart, then claimBonus order matters.
 */
package matrix.com.live4dv4.Main;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity_dailly_bonus extends AppCompatActivity {

    private Context context;
    /**
     * c is the current time in the Asia/Kuala_Lumpur zone and supplies cDate; c2 holds the day of
     * the last claim, which claimBonus compares with today.
     */
    private Calendar c = Calendar.getInstance(), c2 = Calendar.getInstance();
    /**
     * lDate is the last claim date as yyyy-MM-dd, cDate is the device date sent with the fetch,
     * and typeServices is sent as the "types" form value of both requests.
     */
    private String lDate, pDate, cDate, lang, memberID, typeServices;
    /**
     * Holds the points of the last claim right after a fetch; displayChart then overwrites it with
     * the points of the next claim, cycling 5, 10, 15, 20, 25, 30, 100.
     */
    private Integer lPoint;
    private ImageView ivDBChart;
    private Menu menuView;
    /**
     * Form-parameter list reused by every request; each request clears it before adding its own
     * values.
     */
    private ArrayList<NameValuePair> dailyBonus = new ArrayList<NameValuePair>();
    private JSONArray jArrayType;
    /**
     * Set when the server reports success_track 0; while true, differenceOfDate returns 2, so the
     * chart restarts at day one and a claim is allowed.
     */
    private Boolean newUser = false;
    /**
     * Written by the background task on a network error, then read and reset by onPostExecute.
     */
    private boolean timeout = false;
    private int DB_Day;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_activity_dailly_bonus);

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // lang must be loaded before setLanguage and any dialogBox call, because both choose
        // strings from it.
        lang = loadPrefs("language");

        context = getApplicationContext();
        memberID = loadPrefs("UserID");
        // Needs the views created by setContentView above, so it cannot move before that call.
        setLanguage("Normal");

        // Without a stored member ID, no request is sent and the InvalidMember dialog closes the
        // screen when its button is pressed.
        if (memberID != null && !memberID.equals("")) {
            c = Calendar.getInstance();
            // %tF below formats c as year-month-day, so cDate is the Kuala Lumpur calendar day,
            // not the device zone's day.
            c.setTimeZone(TimeZone.getTimeZone("Asia/Kuala_Lumpur"));
            final Button btn_Daily = (Button) findViewById(R.id.btn_get_Daily_Bonus);
            typeServices = "Daily Bonus";

            cDate = String.format("%tF", c);
            btn_Daily.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The last claim is fetched again first; onPostExecute then decides the claim.
                    new JSONParse().execute("dailyBonus", "claim");
                }
            });
            // The first fetch has no "claim" argument, so it only draws the chart and sets lPoint;
            // nothing is claimed until the button is pressed.
            new JSONParse().execute("dailyBonus");
            String uPoint = loadPrefs("UserPoint");
            TextView tv_point2 = (TextView) findViewById(R.id.tv_point2);
            tv_point2.setText(uPoint+"");
        } else {
            dialogBox("InvalidMember");
        }
    }

    /** Claims today's points unless the last claim, just fetched, was made today. */
    private void claimBonus() {
        // Whole days between the last claim's day and today; 0 means a claim was already made
        // today.
        Integer dif = differenceOfDate(c2);
        if (dif == 0){
            dialogBox("RedeemError");
        }
        else{
            // Same background that displayChart applies when the day is already claimed.
            Button btn2 = (Button) findViewById(R.id.btn_get_Daily_Bonus);
            btn2.setBackgroundResource(R.drawable.a02);
            // lPoint here is the next-tier value set by displayChart just before, and is posted as
            // point1.
            new JSONParse().execute("pointManage");
            // c2 now refers to the same Calendar as c, so the stored last-claim day is today until
            // the next fetch replaces c2.
            c2 = c;
            newUser = false;
        }
    }

    /**
     * Both calendars are cut to midnight by formatting and reparsing in the default zone, then the
     * millisecond gap is divided by 86,400,000 and truncated. For example, a last claim yesterday
     * gives 1 and one three days ago gives 3. When newUser is true the dates are ignored and 2 is
     * returned, which every caller treats as a lapsed streak.
     */
    private int differenceOfDate(Calendar pCalendar) {
        if (newUser) {
            return 2;
        }
        Calendar nCalendar;
        Date PrevDay = null, CurrDay = null;
        // Formatting with a date-only pattern and parsing back drops the time of day, so two
        // moments on the same calendar day compare as 0.
        SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd");
        nCalendar = Calendar.getInstance();
        try {
            PrevDay = myFormat.parse(myFormat.format(pCalendar.getTime()));
            CurrDay = myFormat.parse(myFormat.format(nCalendar.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return (int) ((CurrDay.getTime() - PrevDay.getTime()) / (1000 * 60 * 60 * 24));
    }

    /**
     * Parses a yyyy-MM-dd string into a calendar at that day's midnight. A parse error leaves the
     * calendar at the current time. A null date gives now minus three days, so differenceOfDate
     * yields 3 and the streak counts as lapsed.
     */
    private Calendar getCalendar(String pDate) {
        SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar pCalendar = Calendar.getInstance();
        if (pDate != null) {
            try {
                pCalendar.setTime(myFormat.parse(pDate));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            pCalendar = Calendar.getInstance();
            pCalendar.add(Calendar.DATE, -3);
        }
        return pCalendar;
    }

    private void savePrefs(String key, String value) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        // commit writes synchronously, so the value is stored before the caller continues.
        editor.commit();
    }

    private void removePrefs(String key) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        settings.edit().remove(key).commit();
    }

    private String loadPrefs(String key) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        // Returns null for a missing key; callers such as onCreate and every lang check test for
        // null.
        return settings.getString(key, null);
    }

    private void savePrefsInt(String key, int value) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    private int loadPrefsInt(String key) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing key reads as 0.
        return settings.getInt(key, 0);
    }

    /**
     * Maps a message key to a case number, then picks the message and button strings; only lang
     * "cn" switches to the Chinese resources, and "my", null and other values keep the default
     * strings. On OK, the Successful and InvalidMember dialogs finish the activity and the rest
     * only close. Unknown keys, including the empty string used after JSON errors, show the
     * unknown-error message.
     */
    public void dialogBox(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so the only way out is the button, which guarantees that finish() runs
        // for the two closing cases.
        builder.setCancelable(false);

        int stype = -1, stitle = R.string.tv_alert, smsg = 0, sbtn = R.string.tv_ok;
        switch (msg) {
            case "Successful":
                stype = 1;
                break;
            case "InvalidMember":
                stype = 0;
                break;
            case "RedeemError":
                stype = 2;
                break;
            case "FailRedeem":
                stype = 3;
                break;
            case "ConnectionTimeout":
                stype = 4;
                break;
            default:
                stype = -1;
        }

        // Applies the Chinese title and button to the dialog as a whole; the cases below set the
        // button again together with their own message.
        if (lang != null) {
            if (lang.equals("cn")) {
                stitle = R.string.tv_alert_cn;
                sbtn = R.string.tv_ok_cn;
            } else if (lang.equals("my")) {

            }
        }

        builder.setTitle(stitle);
        // Each case first resets the button to the default text and then overrides both message
        // and button for "cn".
        switch (stype) {
            case 0:
                smsg = R.string.tv_login_needed;
                sbtn = R.string.tv_ok;
                if (lang != null) {
                    if (lang.equals("cn")) {
                        smsg = R.string.tv_login_needed_cn;
                        sbtn = R.string.tv_ok_cn;
                    } else if (lang.equals("my")) {

                    }
                }
                builder.setMessage(smsg);
                // Needing a login ends this screen, because every action here depends on a member
                // ID.
                builder.setPositiveButton(sbtn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                break;
            case 1:
                smsg = R.string.tv_scs_msg;
                sbtn = R.string.tv_ok;
                if (lang != null) {
                    if (lang.equals("cn")) {
                        smsg = R.string.tv_scs_msg_cn;
                        sbtn = R.string.tv_ok_cn;
                    } else if (lang.equals("my")) {

                    }
                }
                builder.setMessage(smsg);
                // After a successful claim, OK closes the screen; the new total has already been
                // saved and shown by onPostExecute.
                builder.setPositiveButton(sbtn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                break;
            case 2:
                smsg = R.string.tv_ad_redeem;
                sbtn = R.string.tv_ok;
                if (lang != null) {
                    if (lang.equals("cn")) {
                        smsg = R.string.tv_ad_redeem_cn;
                        sbtn = R.string.tv_ok_cn;
                    } else if (lang.equals("my")) {

                    }
                }
                builder.setMessage(smsg);
                builder.setPositiveButton(sbtn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                break;
            case 3:
                smsg = R.string.tv_redeem_fail;
                sbtn = R.string.tv_ok;
                if (lang != null) {
                    if (lang.equals("cn")) {
                        smsg = R.string.tv_redeem_fail_cn;
                        sbtn = R.string.tv_ok_cn;
                    } else if (lang.equals("my")) {

                    }
                }
                builder.setMessage(smsg);
                builder.setPositiveButton(sbtn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                break;
            case 4:
                smsg = R.string.tv_ct_msg;
                sbtn = R.string.tv_ok;
                if (lang != null) {
                    if (lang.equals("cn")) {
                        smsg = R.string.tv_ct_msg_cn;
                        sbtn = R.string.tv_ok_cn;
                    } else if (lang.equals("my")) {

                    }
                }
                builder.setMessage(smsg);
                builder.setPositiveButton(sbtn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                break;
            default:
                smsg = R.string.tv_unknw_error;
                sbtn = R.string.tv_ok;
                if (lang != null) {
                    if (lang.equals("cn")) {
                        smsg = R.string.tv_unknw_error_cn;
                        sbtn = R.string.tv_ok_cn;
                    } else if (lang.equals("my")) {

                    }
                }
                builder.setMessage(smsg);
                builder.setPositiveButton(sbtn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                break;
        }
        builder.create().show();
    }

    /**
     * Non-bitmap drawables and null are returned unchanged. Otherwise the bitmap is redrawn at the
     * intrinsic size times the factor, rounded; for example, 100x50 at 1.5 becomes 150x75. The
     * false argument turns off bilinear filtering.
     */
    public Drawable scaleImage(Drawable image, float scaleFactor) {
        if ((image == null) || !(image instanceof BitmapDrawable)) {
            return image;
        }

        Bitmap b = ((BitmapDrawable) image).getBitmap();
        Bitmap bitmapResized = Bitmap.createScaledBitmap(b, Math.round(image.getIntrinsicWidth() * scaleFactor), Math.round(image.getIntrinsicHeight() * scaleFactor), false);

        return new BitmapDrawable(getResources(), bitmapResized);
    }

    /**
     * Decides the chart from the gap between lDate and today. A gap over 1 resets lPoint to 0, so
     * the streak restarts at day one. A gap of 0 steps lPoint back one tier. A gap of exactly 1
     * keeps it. A negative gap leaves lPoint unchanged.
     */
    private void displayChart() {
        Calendar pCalendar = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        try {
            pCalendar.setTime(format.parse(this.lDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // differenceOfDate also checks newUser, so for a new member this is 2 and the chart resets
        // to day one whatever lDate holds.
        Integer dif = differenceOfDate(pCalendar);
        if (dif > 1) {
            lPoint = 0;
        } else if (dif == 0) {
            // Already claimed today: step back one tier so the chart shows today's claim
            Button btn2 = (Button) findViewById(R.id.btn_get_Daily_Bonus);
            btn2.setBackgroundResource(R.drawable.a02);
            // Trace: a claim of 10 made today becomes 5 here, the second switch then shows the
            // day-two chart and sets lPoint back to 10. The screen shows the tier just claimed.
            switch (lPoint) {
                case 5:
                    lPoint = 0;
                    break;
                case 10:
                    lPoint = 5;
                    break;
                case 15:
                    lPoint = 10;
                    break;
                case 20:
                    lPoint = 15;
                    break;
                case 25:
                    lPoint = 20;
                    break;
                case 30:
                    lPoint = 25;
                    break;
                case 100:
                    lPoint = 30;
                    break;
                default:
                    lPoint = 0;
            }
        }
        // The day-one image and title are the defaults, used when lPoint matches no tier.
        ivDBChart = (ImageView) findViewById(R.id.iv_daily_bonus_chart);
        int stitle = R.string.tv_db_day1;
        Drawable drwable = getResources().getDrawable(R.drawable.dailybonus001);
        TextView tv_texttitle = (TextView) findViewById(R.id.tv_daily_bonus);
        // Maps the last claimed points to the chart for the next day and sets lPoint to what that
        // claim pays. For example, 10 claimed yesterday shows day three and sets lPoint to 15. 100
        // wraps back to day one with 5.
        switch (lPoint) {
            case 5:
                drwable = getResources().getDrawable(R.drawable.dailybonus002);
                stitle = R.string.tv_db_day2;
                if (lang != null) {
                    if (lang.equals("cn")) {
                        stitle = R.string.tv_db_day2_cn;
                    } else if (lang.equals("my")) {

                    }
                }
                tv_texttitle.setText(stitle);
                lPoint = 10;
                break;
            case 10:
                drwable = getResources().getDrawable(R.drawable.dailybonus003);
                stitle = R.string.tv_db_day3;
                if (lang != null) {
                    if (lang.equals("cn")) {
                        stitle = R.string.tv_db_day3_cn;
                    } else if (lang.equals("my")) {

                    }
                }
                tv_texttitle.setText(stitle);
                lPoint = 15;
                break;
            case 15:
                drwable = getResources().getDrawable(R.drawable.dailybonus004);
                stitle = R.string.tv_db_day4;
                if (lang != null) {
                    if (lang.equals("cn")) {
                        stitle = R.string.tv_db_day4_cn;
                    } else if (lang.equals("my")) {

                    }
                }
                tv_texttitle.setText(stitle);
                lPoint = 20;
                break;
            case 20:
                drwable = getResources().getDrawable(R.drawable.dailybonus005);
                stitle = R.string.tv_db_day5;
                if (lang != null) {
                    if (lang.equals("cn")) {
                        stitle = R.string.tv_db_day5_cn;
                    } else if (lang.equals("my")) {

                    }
                }
                tv_texttitle.setText(stitle);
                lPoint = 25;
                break;
            case 25:
                drwable = getResources().getDrawable(R.drawable.dailybonus006);
                stitle = R.string.tv_db_day6;
                if (lang != null) {
                    if (lang.equals("cn")) {
                        stitle = R.string.tv_db_day6_cn;
                    } else if (lang.equals("my")) {

                    }
                }
                tv_texttitle.setText(stitle);
                lPoint = 30;
                break;
            case 30:
                drwable = getResources().getDrawable(R.drawable.dailybonus007);
                stitle = R.string.tv_db_day7;
                if (lang != null) {
                    if (lang.equals("cn")) {
                        stitle = R.string.tv_db_day7_cn;
                    } else if (lang.equals("my")) {

                    }
                }
                tv_texttitle.setText(stitle);
                lPoint = 100;
                break;
            case 100:
                drwable = getResources().getDrawable(R.drawable.dailybonus001);
                stitle = R.string.tv_db_day1;
                if (lang != null) {
                    if (lang.equals("cn")) {
                        stitle = R.string.tv_db_day1_cn;
                    } else if (lang.equals("my")) {

                    }
                }
                tv_texttitle.setText(stitle);
                lPoint = 5;
                break;
            default:
                drwable = getResources().getDrawable(R.drawable.dailybonus001);
                stitle = R.string.tv_db_day1;
                if (lang != null) {
                    if (lang.equals("cn")) {
                        stitle = R.string.tv_db_day1_cn;
                    } else if (lang.equals("my")) {

                    }
                }
                tv_texttitle.setText(stitle);
                lPoint = 5;
        }
        ivDBChart.setImageDrawable(drwable);
    }

    /**
     * "Normal" labels the page views and "Menu" titles the options menu. Only "cn" selects Chinese
     * strings. null, "my" and any other value get the defaults, and any other location argument
     * does nothing.
     */
    protected void setLanguage(String location) {
        switch (location) {
            case "Normal":
                TextView tv_point_label = (TextView) findViewById(R.id.tv_point);
                TextView tv_daily_bonus = (TextView) findViewById(R.id.tv_daily_bonus);
                TextView tv_msg1 = (TextView) findViewById(R.id.tv_msg1);

                if (lang == null) {
                    tv_point_label.setText(R.string.tv_point);
                    tv_daily_bonus.setText(R.string.tv_daily_bonus);
                    tv_msg1.setText(R.string.tv_db_message1);
                } else if (lang.equals("cn")) {
                    tv_point_label.setText(R.string.tv_point_cn);
                    tv_daily_bonus.setText(R.string.tv_daily_bonus_cn);
                    tv_msg1.setText(R.string.tv_db_message1_cn);
                } else if (lang.equals("my")) {
                    tv_point_label.setText(R.string.tv_point);
                    tv_daily_bonus.setText(R.string.tv_daily_bonus);
                    tv_msg1.setText(R.string.tv_db_message1);
                } else {
                    tv_point_label.setText(R.string.tv_point);
                    tv_daily_bonus.setText(R.string.tv_daily_bonus);
                    tv_msg1.setText(R.string.tv_db_message1);
                }
                break;
            case "Menu":
                // menuView is only set in onCreateOptionsMenu, so "Menu" must not be requested
                // before the menu is created.
                MenuItem settings = menuView.findItem(R.id.action_settings);
                MenuItem action_aboutus = menuView.findItem(R.id.action_aboutus);
                MenuItem action_tnc = menuView.findItem(R.id.action_tnc);
                MenuItem action_pdpa = menuView.findItem(R.id.action_pdpa);

                if (lang == null) {
                    settings.setTitle(R.string.tv_settings);
                    action_aboutus.setTitle(R.string.tv_about_us);
                    action_tnc.setTitle(R.string.tv_terms_n_condition);
                    action_pdpa.setTitle(R.string.tv_pdpa);
                } else if (lang.equals("cn")) {
                    settings.setTitle(R.string.tv_settings_cn);
                    action_aboutus.setTitle(R.string.tv_about_us_cn);
                    action_tnc.setTitle(R.string.tv_terms_n_condition_cn);
                    action_pdpa.setTitle(R.string.tv_pdpa_cn);
                } else if (lang.equals("my")) {
                    settings.setTitle(R.string.tv_settings);
                    action_aboutus.setTitle(R.string.tv_about_us);
                    action_tnc.setTitle(R.string.tv_terms_n_condition);
                    action_pdpa.setTitle(R.string.tv_pdpa);
                } else {
                    settings.setTitle(R.string.tv_settings);
                    action_aboutus.setTitle(R.string.tv_about_us);
                    action_tnc.setTitle(R.string.tv_terms_n_condition);
                    action_pdpa.setTitle(R.string.tv_pdpa);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_activity_setting_only, menu);
        // Stored before setLanguage("Menu"), which reads the items through this field.
        menuView = menu;
        setLanguage("Menu");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Settings opens its own screen. The three other items open MainActivity_PDPA, and the
        // "key" extra names the page it shows.
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            Intent intent = new Intent(this, MainActivity_setting.class);
            startActivity(intent);
            return true;
        } else if (id == R.id.action_aboutus) {
            Intent intent = new Intent(this, MainActivity_PDPA.class);
            intent.putExtra("key", "aboutus");
            startActivity(intent);
            return true;
        } else if (id == R.id.action_tnc) {
            Intent intent = new Intent(this, MainActivity_PDPA.class);
            intent.putExtra("key", "tnc");
            startActivity(intent);
            return true;
        } else if (id == R.id.action_pdpa) {
            Intent intent = new Intent(this, MainActivity_PDPA.class);
            intent.putExtra("key", "pdpa");
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs one request off the UI thread; args[0] selects "dailyBonus" or "pointManage", and any
     * second argument marks the fetch as part of a claim. onPostExecute runs on the UI thread and
     * updates the activity fields and views. A new instance is created for each request, since an
     * AsyncTask executes only once.
     */
    private class JSONParse extends AsyncTask<String, String, JSONObject> {
        private ProgressDialog pDialog;
        private String input_args;
        private boolean claim;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A non-cancelable progress dialog blocks the screen until onPostExecute dismisses it.
            pDialog = new ProgressDialog(MainActivity_dailly_bonus.this);
            pDialog.setMessage("Getting Data ...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            HttpClient client = new DefaultHttpClient();
            JSONObject jObj = null;
            String json = "";

            input_args = args[0];
            // Only the argument count matters; the second argument's text is never read.
            claim = args.length > 1;

            switch (args[0]) {
                case "dailyBonus":
                    // The shared list is cleared first so values from an earlier request are not
                    // posted again.
                    dailyBonus.clear();
                    HttpPost poster = new HttpPost(util.BonusTrack);
                    dailyBonus.add(new BasicNameValuePair("member_id", memberID));
                    dailyBonus.add(new BasicNameValuePair("types", typeServices));
                    dailyBonus.add(new BasicNameValuePair("dateDevice", cDate));
                    try {
                        HttpParams httpParams = new BasicHttpParams();
                        // Connection and read both time out after 5000 ms; a timeout surfaces as
                        // an IOException below.
                        int timeoutConnection = 5000;
                        HttpConnectionParams.setConnectionTimeout(httpParams, timeoutConnection);
                        int timeoutSocket = 5000;
                        HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);
                        DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
                        poster.setEntity(new UrlEncodedFormEntity(dailyBonus));
                        HttpResponse response = httpClient.execute(poster);
                        HttpEntity entity = response.getEntity();
                        json = EntityUtils.toString(entity);
                        httpClient.getConnectionManager().shutdown();
                        // An empty body or an empty JSON array becomes an empty object, which
                        // onPostExecute treats as having no earlier claim.
                        if(json.equals("[]") || json.equals("")){
                            jObj = new JSONObject();
                        }
                        else{
                            // A body that is not a JSON object throws JSONException, leaving jObj
                            // null.
                            jObj = new JSONObject(json);
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Any IOException on the fetch counts as a timeout, including ones that
                        // are not timeouts.
                        timeout = true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case "pointManage":
                    poster = new HttpPost(util.PointManage);
                    dailyBonus.clear();
                    dailyBonus.add(new BasicNameValuePair("member_id", memberID));
                    dailyBonus.add(new BasicNameValuePair("types", typeServices));
                    // String.valueOf of the Integer field gives its digits, e.g. "15".
                    dailyBonus.add(new BasicNameValuePair("point1", String.valueOf(lPoint)));
                    try {
                        HttpParams httpParams = new BasicHttpParams();
                        int timeoutConnection = 5000;
                        HttpConnectionParams.setConnectionTimeout(httpParams, timeoutConnection);
                        int timeoutSocket = 5000;
                        HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);
                        DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
                        poster.setEntity(new UrlEncodedFormEntity(dailyBonus));
                        HttpResponse response = httpClient.execute(poster);
                        HttpEntity entity = response.getEntity();
                        json = EntityUtils.toString(entity);
                        httpClient.getConnectionManager().shutdown();
                        if(json.equals("[]") || json.equals("")){
                            jObj = new JSONObject();
                        }
                        else{
                            jObj = new JSONObject(json);
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Here only exceptions whose text names a timeout set the flag; other I/O
                        // errors leave jObj null and end in FailRedeem.
                        if (e.toString().contains("TimeoutException")) {
                            timeout = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
            return jObj;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            // A screen that was left or rotated meanwhile has no window for the dialogs.
            if (isFinishing() || isChangingConfigurations()) {
                return;
            }
            // The progress dialog is dismissed before any result dialog is shown.
            pDialog.dismiss();
            try {
                if (json != null) {
                    String jsonStr = json.toString();
                    JSONObject mainObject = new JSONObject(jsonStr);
                }
                // A timeout takes priority over the request kind, and is reset so the next
                // response is judged on its own.
                if (timeout) {
                    dialogBox("ConnectionTimeout");
                    timeout = false;
                } else {
                    switch (input_args) {
                        case "dailyBonus":
                            // A null result from the fetch, from a JSON or encoding error, is
                            // reported as InvalidMember, which closes the screen.
                            if (json == null) {
                                dialogBox("InvalidMember");
                            } else if (json.length() == 0 || json.getInt("success_track") == 1) {
                                newUser = false;
                                if (json.length() == 0) {
                                    // With no earlier claim, lDate becomes today and lPoint 5, so
                                    // displayChart sees a gap of 0, steps 5 to 0, shows day one
                                    // and leaves lPoint at 5.
                                    lPoint = 5;
                                    c = Calendar.getInstance(Locale.ENGLISH);
                                    c.setTimeZone(TimeZone.getTimeZone("Asia/Kuala_Lumpur"));
                                    lDate = String.format("%tF", c);
                                } else {
                                    // point_get and date_added are the last claim's points and
                                    // yyyy-MM-dd date; if either is missing, a JSONException leads
                                    // to the unknown-error dialog.
                                    lPoint = json.getInt("point_get");
                                    lDate = json.getString("date_added");
                                }
                                // c2 must be set here, because claimBonus reads it right after.
                                c2 = getCalendar(lDate);
                                // Runs before claimBonus because it turns lPoint into the amount
                                // the claim will post.
                                displayChart();
                                if (claim) {
                                    claimBonus();
                                }
                            } else if (json.getInt("success_track") == 0) {
                                // For a member with no bonus record, newUser makes both
                                // differenceOfDate calls return 2: the chart restarts at day one
                                // with lPoint 5, and a claim passes the same-day check.
                                newUser = true;
                                lPoint = 5;
                                c = Calendar.getInstance(Locale.ENGLISH);
                                c.setTimeZone(TimeZone.getTimeZone("Asia/Kuala_Lumpur"));
                                lDate = String.format("%tF", c);
                                c2 = getCalendar(lDate);
                                displayChart();
                                if (claim) {
                                    claimBonus();
                                }
                            } else {
                                // Any other success_track value shows the unknown-error dialog.
                                dialogBox("");
                            }
                            break;
                        case "pointManage":
                            // On success 1, the returned total is saved to preferences so onCreate
                            // shows it next time, and it is also written to the view now.
                            if (json != null && json.getInt("success") == 1) {
                                savePrefs("UserPoint", json.getString("point"));
                                String uPoint = json.getString("point");
                                TextView tv_point2 = (TextView) findViewById(R.id.tv_point2);
                                tv_point2.setText(uPoint+"");
                                dialogBox("Successful");
                            } else {
                                // A null result, from a network or JSON error, or any other
                                // success value counts as a failed redeem.
                                dialogBox("FailRedeem");
                            }
                            break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                dialogBox("");
            }
        }
    }
}
