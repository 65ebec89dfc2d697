/*
 * Runs a treasure-box game screen for the member whose ID is kept in default shared preferences,
 * with all text chosen by the stored language code. onCreate posts the member, service type and
 * Kuala Lumpur date to util.BonusTrack through JSONParse. Its onPostExecute fills lPoint and pDate
 * from the reply and calls displayTreasure, which builds the grid and decides whether today's box
 * is already open. A tap on a grid with no opened box shuffles util.webTreasures in place, takes
 * the points under the tapped cell, posts them to util.PointManage and saves labels, pictures and
 * position to preferences so a later visit the same day can redraw the opened box. Fields such as
 * c, lPoint, pDate, treasureArray and TRSPicArrayInt, plus util's static arrays, are the state
 * these steps share, and displayTreasure must run only after lPoint and pDate are set.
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
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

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
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity_play_and_win extends AppCompatActivity {
    /**
     * Reused calendar: onCreate sets it to now in Kuala Lumpur, onPostExecute may reset it, and
     * displayTreasure replaces it with the parsed pDate before measuring the day gap.
     */
    private Calendar c = Calendar.getInstance();
    private String cDate;
    /**
     * Points won today, or 0 when the server reports no record. It is unboxed in displayTreasure,
     * so it must be set before that runs, and it is also sent as point1 by the pointManage
     * request.
     */
    private Integer lPoint;
    private String lDate;
    /**
     * Date of the last prize as yyyy-MM-dd text, parsed by getCalendar; onPostExecute sets it to
     * the server's date_added or to today.
     */
    private String pDate;
    private String memberID;
    private Context context;
    /**
     * Point label for each grid cell, handed to customgrid; it comes from the saved tdyTRSPoint
     * list, from util.webTreasures, or from a copy of util.webTreasuresEmpty.
     */
    private String[] treasureArray = null;
    private String[] TRSPicArray = null;
    /**
     * Drawable ID for each grid cell; a cell holding treasurebox_03 marks the box opened today and
     * blocks further taps.
     */
    private int[] TRSPicArrayInt = null;
    private String tdyPointRedeemed = null;
    /**
     * Options menu saved by onCreateOptionsMenu; setLanguage("Menu") dereferences it, so that
     * branch must not run earlier.
     */
    private Menu menuView;
    /**
     * Language code from preferences: "cn" picks the _cn resources, while null or any other value
     * picks the default ones.
     */
    public String lang;
    private String typeServices;
    /**
     * Request parameters shared by both request kinds; each branch in doInBackground clears the
     * list first so stale pairs are not sent.
     */
    private ArrayList<NameValuePair> treasure = new ArrayList<>();
    private Calendar c2 = Calendar.getInstance();
    /**
     * Set on the background thread when pointManage hits a connect timeout; onPostExecute reads it
     * and clears it before showing the timeout dialog.
     */
    private boolean timeout = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_activity_play_and_win);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME
                | ActionBar.DISPLAY_SHOW_TITLE
                | ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayHomeAsUpEnabled(true);

        context = getApplicationContext();
        // Language is loaded before setLanguage, which reads the lang field; the content view set
        // above supplies the views it changes.
        lang = loadPrefs("language");
        memberID = loadPrefs("UserID");
        setLanguage("Normal");

        // An absent or empty member ID shows a dialog whose OK closes the screen; no request is
        // made and no grid is built.
        if (memberID == null || memberID.equals("")) {
            dialogBox("InvalidMember");
        } else {
            c = Calendar.getInstance();
            // The zone is set before formatting so %tF gives that zone's yyyy-MM-dd date, which is
            // sent as dateDevice.
            c.setTimeZone(TimeZone.getTimeZone("Asia/Kuala_Lumpur"));
            cDate = String.format("%tF", c);

            typeServices = "Treasure";

            // The grid appears only after this request returns, since its onPostExecute calls
            // displayTreasure.
            new JSONParse().execute("treasureBonus");
            // Shows the cached balance; with no saved UserPoint the string concatenation prints
            // the text null.
            String uPoint = loadPrefs("UserPoint");
            TextView newPoint = (TextView) findViewById(R.id.tv_point);
            newPoint.setText("Point : " + uPoint);
        }
    }

    /**
     * Shows a non-cancelable alert whose message is chosen by input_args. The title, message and
     * OK label use _cn resources when lang is "cn" and default ones otherwise, including null.
     * Only InvalidMember's OK finishes the activity; the other OK buttons just close the dialog.
     * Any unmatched key, such as the empty string passed for failed or unknown replies, falls to
     * the unknown-error message.
     */
    public void dialogBox(String input_args) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setCancelable(false);
        if (lang != null) {
            // The else-if test is true for every value other than "cn", so "my" and unknown codes
            // get the same default strings here and in each branch below.
            if (lang.equals("cn")) {dialog.setTitle(R.string.tv_alert_cn);}
            else if (lang.equals("my") || !lang.equals("cn")) {dialog.setTitle(R.string.tv_alert);}
        } else {
            dialog.setTitle(R.string.tv_alert);
        }
        switch (input_args) {
            case "InvalidMember":
                if(lang != null) {
                    if (lang.equals("cn")) {dialog.setMessage(R.string.tv_login_needed_cn);}
                    else if (lang.equals("my") || !lang.equals("cn")) {dialog.setMessage(R.string.tv_login_needed);}
                } else {
                    dialog.setMessage(R.string.tv_login_needed);
                }
                if(lang != null) {
                    if (lang.equals("cn")) {
                        dialog.setPositiveButton(R.string.tv_ok_cn,
                                new DialogInterface.OnClickListener() {
                                    // The screen cannot work without a member ID, so dismissing
                                    // the alert also closes the activity.
                                    public void onClick(DialogInterface dialog, int which) { finish(); }
                                });
                    } else if (lang.equals("my") || !lang.equals("cn")) {
                        dialog.setPositiveButton(R.string.tv_ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) { finish(); }
                                });
                    }
                } else {
                    dialog.setPositiveButton(R.string.tv_ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) { finish(); }
                            });
                }
                break;
            // Shown after pointManage reports success and the new balance has been saved.
            case "Successful":
                if(lang != null) {
                    if (lang.equals("cn")) {dialog.setMessage(R.string.tv_scs_msg_cn);}
                    else if (lang.equals("my") || !lang.equals("cn")) {dialog.setMessage(R.string.tv_scs_msg);}
                } else {
                    dialog.setMessage(R.string.tv_scs_msg);
                }
                if(lang != null) {
                    if (lang.equals("cn")) {
                        dialog.setPositiveButton(R.string.tv_ok_cn,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) { }
                                });
                    } else if (lang.equals("my") || !lang.equals("cn")) {
                        dialog.setPositiveButton(R.string.tv_ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) { }
                                });
                    }
                } else {
                    dialog.setPositiveButton(R.string.tv_ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) { }
                            });
                }
                break;
            // Shown when the pointManage connect attempt times out, in place of any redeem result.
            case "ConnectionTimeout":
                if(lang != null) {
                    if (lang.equals("cn")) {dialog.setMessage(R.string.tv_ct_msg_cn);}
                    else if (lang.equals("my") || !lang.equals("cn")) {dialog.setMessage(R.string.tv_ct_msg);}
                } else {
                    dialog.setMessage(R.string.tv_ct_msg);
                }
                if(lang != null) {
                    if (lang.equals("cn")) {
                        dialog.setPositiveButton(R.string.tv_ok_cn,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) { }
                                });
                    } else if (lang.equals("my") || !lang.equals("cn")) {
                        dialog.setPositiveButton(R.string.tv_ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) { }
                                });
                    }
                } else {
                    dialog.setPositiveButton(R.string.tv_ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) { }
                            });
                }
                break;

            // Shown when pointManage returns null or a success value other than 1.
            case "RedeemFail":
                if(lang != null) {
                    if (lang.equals("cn")) {dialog.setMessage(R.string.tv_redeem_fail_cn);}
                    else if (lang.equals("my") || !lang.equals("cn")) {dialog.setMessage(R.string.tv_redeem_fail);}
                } else {
                    dialog.setMessage(R.string.tv_redeem_fail);
                }
                if(lang != null) {
                    if (lang.equals("cn")) {
                        dialog.setPositiveButton(R.string.tv_ok_cn,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) { }
                                });
                    } else if (lang.equals("my") || !lang.equals("cn")) {
                        dialog.setPositiveButton(R.string.tv_ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) { }
                                });
                    }
                } else {
                    dialog.setPositiveButton(R.string.tv_ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) { }
                            });
                }
                break;
            case "InvalidPoint":
                if(lang != null) {
                    if (lang.equals("cn")) {dialog.setMessage(R.string.tv_ln_error_message2_cn);}
                    else if (lang.equals("my") || !lang.equals("cn")) {dialog.setMessage(R.string.tv_ln_error_message2);}
                } else {
                    dialog.setMessage(R.string.tv_ln_error_message2);
                }
                if(lang != null) {
                    if (lang.equals("cn")) {
                        dialog.setPositiveButton(R.string.tv_ok_cn,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) { }
                                });
                    } else if (lang.equals("my") || !lang.equals("cn")) {
                        dialog.setPositiveButton(R.string.tv_ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) { }
                                });
                    }
                } else {
                    dialog.setPositiveButton(R.string.tv_ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) { }
                            });
                }
                break;
            default:
                if(lang != null) {
                    if (lang.equals("cn")) {dialog.setMessage(R.string.tv_unknw_error_cn);}
                    else if (lang.equals("my") || !lang.equals("cn")) {dialog.setMessage(R.string.tv_unknw_error);}
                } else {
                    dialog.setMessage(R.string.tv_unknw_error);
                }
                if(lang != null) {
                    if (lang.equals("cn")) {
                        dialog.setPositiveButton(R.string.tv_ok_cn,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) { }
                                });
                    } else if (lang.equals("my") || !lang.equals("cn")) {
                        dialog.setPositiveButton(R.string.tv_ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) { }
                                });
                    }
                } else {
                    dialog.setPositiveButton(R.string.tv_ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) { }
                            });
                }
                break;
        }
        AlertDialog alert = dialog.create();
        alert.show();
    }

    /**
     * Returns the input unchanged for null or non-bitmap drawables; otherwise it resizes the
     * bitmap to its intrinsic size times scaleFactor, rounded, so 100 by 60 at 1.5 becomes 150 by
     * 90. The false flag asks createScaledBitmap for no filtering, and a new BitmapDrawable is
     * returned.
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

    /**
     * Applies lang either to the menu titles ("Menu") or to the header and message text
     * ("Normal"); any other type does nothing. "Menu" needs menuView from onCreateOptionsMenu and
     * "Normal" needs the content view; "my", null and unknown codes all get the default strings.
     */
    protected void setLanguage(String type){
        switch (type) {
            case "Menu":
                MenuItem servicesMenu = menuView.findItem(R.id.action_settings);
                MenuItem aboutusMenu = menuView.findItem(R.id.action_aboutus);
                MenuItem tncMenu = menuView.findItem(R.id.action_tnc);
                MenuItem pdpaMenu = menuView.findItem(R.id.action_pdpa);

                if (this.lang == null) {
                    servicesMenu.setTitle(R.string.tv_settings);
                    aboutusMenu.setTitle(R.string.tv_about_us);
                    tncMenu.setTitle(R.string.tv_terms_n_condition);
                    pdpaMenu.setTitle(R.string.tv_pdpa);
                } else {
                    if (this.lang.equals("cn")) {
                        servicesMenu.setTitle(R.string.tv_settings_cn);
                        aboutusMenu.setTitle(R.string.tv_about_us_cn);
                        tncMenu.setTitle(R.string.tv_terms_n_condition_cn);
                        pdpaMenu.setTitle(R.string.tv_pdpa_cn);
                    } else if (this.lang.equals("my")) {
                        servicesMenu.setTitle(R.string.tv_settings);
                        aboutusMenu.setTitle(R.string.tv_about_us);
                        tncMenu.setTitle(R.string.tv_terms_n_condition);
                        pdpaMenu.setTitle(R.string.tv_pdpa);
                    } else {
                        servicesMenu.setTitle(R.string.tv_settings);
                        aboutusMenu.setTitle(R.string.tv_about_us);
                        tncMenu.setTitle(R.string.tv_terms_n_condition);
                        pdpaMenu.setTitle(R.string.tv_pdpa);
                    }
                }
                break;

            case "Normal":
                TextView headerText = (TextView) findViewById(R.id.tv_ply_n_win);
                TextView msgText = (TextView) findViewById(R.id.tv_msg1);

                if (this.lang == null) {
                    headerText.setText(R.string.tv_ply_n_win);
                    msgText.setText(R.string.tv_pnw_message1);
                } else {
                    if (this.lang.equals("cn")) {
                        headerText.setText(R.string.tv_ply_n_win_cn);
                        msgText.setText(R.string.tv_pnw_message1_cn);
                    } else if (this.lang.equals("my")) {
                        headerText.setText(R.string.tv_ply_n_win);
                        msgText.setText(R.string.tv_pnw_message1);
                    } else {
                        headerText.setText(R.string.tv_ply_n_win);
                        msgText.setText(R.string.tv_pnw_message1);
                    }
                }
                break;
        }
    }

    /**
     * Counts whole days from mCalendar's date to today's date. Both instants are formatted to
     * dd/MM/yyyy and parsed back, which drops the time of day, then the millisecond gap is divided
     * by 86,400,000 with truncation. For example, 23:00 yesterday against 08:00 now gives 1, any
     * time today gives 0, and a later date gives a negative number. The formatter uses the default
     * time zone, so a zone set on mCalendar does not change the result.
     */
    private int differenceOfDate(Calendar mCalendar){
        int daysBetween = 0;
        Date d1 = null;
        Date d2 = null;
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        Calendar current = Calendar.getInstance();

        try {
            d1 = formatter.parse(formatter.format(mCalendar.getTime()));
            d2 = formatter.parse(formatter.format(current.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        long difference = d2.getTime() - d1.getTime();
        daysBetween = (int) (difference / (1000*60*60*24));
        return daysBetween;
    }

    /**
     * Parses a yyyy-MM-dd string to a calendar at midnight in the default zone; parsing stops
     * after the date, so trailing text such as a time is ignored. A null date gives now minus
     * three days, which differenceOfDate reports as 3. A string that fails to parse leaves the
     * calendar at the current time, which it reports as 0.
     */
    private Calendar getCalendar(String otDate){
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Calendar pCalendar = Calendar.getInstance();
        if(otDate != null) {
            try {
                pCalendar.setTime(formatter.parse(otDate));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else{
            pCalendar = Calendar.getInstance();
            pCalendar.add(Calendar.DATE, -3);
        }
        return pCalendar;
    }

    /**
     * Fisher-Yates shuffle done in place: walking from the last index down, each slot swaps with a
     * random index from 0 to i inclusive, so every order is equally likely. Arrays of length 0 or
     * 1 stay as they are, and the caller's own array is changed.
     */
    public static void shuffleArray(String[] ar) {
        Random rnd = new Random();
        for (int i = ar.length - 1; i > 0; i--) {
            int index = rnd.nextInt(i + 1);
            String a = ar[index];
            ar[index] = ar[i];
            ar[i] = a;
        }
    }

    /**
     * Parses each string to an int and stores the result in TRSPicArrayInt as well as returning
     * it, so {"3","7"} becomes {3, 7}; a non-numeric entry throws NumberFormatException.
     */
    private int[] getTRSPicInt(String[] result){
        int[] j = new int[result.length];
        String k = "";
        for(int i = 0; i < result.length; i++){
            if(i == result.length - 1){
                k = k + result[i];
            } else {
                k = k + result[i] + ",";
            }
            j[i] = Integer.valueOf(result[i]);
        }
        TRSPicArrayInt = j;
        return j;
    }

    /**
     * Joins drawable IDs with commas and no trailing comma, so {3, 7, 9} becomes "3,7,9" and an
     * empty array gives an empty string; the result is saved as tdyTRSPic.
     */
    private String getTRSPicString(int[] result){
        String j = "";
        String[] k = new String[result.length];
        for(int i = 0; i < result.length; i++){
            if(i == result.length - 1){
                j = j + String.valueOf(result[i]);
            } else {
                j = j + String.valueOf(result[i]) + ",";
            }
            k[i] = String.valueOf(result[i]);
        }
        return j;
    }

    /**
     * Splits a comma list into point labels, so "10,50,1000" gives three entries, and split drops
     * trailing empty pieces. A null input returns util.webTreasures itself, not a copy.
     */
    private String[] getTRSPointArray(String result){
        String[] k;
        if(result != null){
            k = result.split(",");
        } else {
            k = util.webTreasures;
        }
        return k;
    }

    /**
     * Joins point labels back into the comma form that getTRSPointArray splits, e.g. {"10","50"}
     * gives "10,50"; the result is saved as tdyTRSPoint.
     */
    private String getTRSPointString(String[] result){
        String j = "";
        for(int i = 0; i < result.length; i++){
            if(i == result.length - 1){
                j = j + result[i];
            } else {
                j = j + result[i] + ",";
            }
        }
        return j;
    }

    /**
     * Writes one string to the default shared preferences; commit finishes the write before
     * returning.
     */
    private void savePrefs(String key, String value){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Returns null when the key has never been saved, which callers treat as no stored value.
     */
    private String loadPrefs(String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        return prefs.getString(key, null);
    }

    private void savePrefsInt(String key, int value){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * Returns 0 when the key is absent, so a missing OTPosition points at the first cell.
     */
    private int loadPrefsInt(String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        return prefs.getInt(key, 0);
    }

    private void removePrefs(String key){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferences.edit().remove(key).commit();
    }

    /**
     * Rebuilds the grid from lPoint and pDate, which onPostExecute sets first. A record dated
     * today with non-zero points redraws the won box as opened. In every other case the grid shows
     * fresh pictures and empty labels, leaving all boxes playable. The grid's click listener then
     * handles a single play.
     */
    private void displayTreasure(){
        int oTPosition = -1;
        // If pDate were unset, Date.toString text would not match yyyy-MM-dd, so getCalendar would
        // fall back to now and the gap would be 0.
        if(pDate == null){
            pDate = "" + c.getTime();
        }
        c = getCalendar(pDate);
        // dValue is 0 for a record dated today and 1 or more for an older one.
        int dValue = differenceOfDate(c);

        tdyPointRedeemed = loadPrefs("tdyPointRedeem");
        // Labels saved by the previous tap are restored, so the won value can be found at its old
        // cell.
        String tdyTRSPointArray = loadPrefs("tdyTRSPoint");
        if(tdyTRSPointArray != null){
            treasureArray = getTRSPointArray(tdyTRSPointArray);
        } else {
            treasureArray = util.webTreasures;
        }

        if(dValue < 1){
            if(lPoint != 0){
                oTPosition = loadPrefsInt("OTPosition");
                // Starts from the saved OTPosition, then takes the first of the first nine labels
                // equal to lPoint; with labels 50,200,10,... and lPoint 10 the position becomes 2.
                // The loop reads nine entries, so treasureArray needs at least nine.
                for(int i = 0; i < 9; i++){
                    if(treasureArray[i].equals(String.valueOf(lPoint))){
                        oTPosition = i;
                        break;
                    }
                }
                // A clone keeps this screen's pictures apart from util.mTreasures. The chosen cell
                // gets treasurebox_03, which the click listener treats as already opened, while
                // the shared util.mTreasures cell is set to treasurebox_01.
                TRSPicArrayInt = util.mTreasures.clone();
                TRSPicArrayInt[oTPosition] = R.drawable.treasurebox_03;
                util.mTreasures[oTPosition] = R.drawable.treasurebox_01;
            } else {
                // Zero points today means no prize was recorded, so the boxes are shown closed
                // with empty labels.
                TRSPicArrayInt = util.mTreasures.clone();
                treasureArray = util.webTreasuresEmpty.clone();
            }
        } else {
            TRSPicArrayInt = util.mTreasures.clone();
            treasureArray = util.webTreasuresEmpty.clone();
        }

        // customgrid receives the label and picture for each cell.
        customgrid adapter = new customgrid(this, treasureArray, TRSPicArrayInt);
        GridView gV = (GridView) findViewById(R.id.gridView_main);
        gV.setAdapter(adapter);

        gV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position,
                                    long id) {
                // j refers to util.webTreasures itself, so the shuffle below reorders that shared
                // array.
                String[] j = util.webTreasures;
                String tTreasureArray = loadPrefs("tdyTRSPoint");
                if(tTreasureArray != null){
                    treasureArray = getTRSPointArray(tTreasureArray);
                } else {
                    treasureArray = util.webTreasures;
                }
                GridView gridView = (GridView) findViewById(R.id.gridView_main);
                // only one box may be opened per day
                Boolean goPlay = true;
                // The scan covers pictures set by displayTreasure or by an earlier tap, so an
                // opened box from either source blocks play.
                for(int i = 0; i < TRSPicArrayInt.length; i++){
                    if(TRSPicArrayInt[i] ==  R.drawable.treasurebox_03){
                        goPlay = false;
                        break;
                    }
                }

                if(goPlay){
                    // Values are reshuffled on every play, then the tapped cell's label becomes
                    // the prize; parseInt needs that label to be numeric.
                    shuffleArray(j);
                    TRSPicArrayInt[position] = R.drawable.treasurebox_03;
                    util.mTreasures[position] = R.drawable.treasurebox_01;
                    lPoint = Integer.parseInt(j[position]);
                    // a 1000-point prize gets one reshuffle
                    if(lPoint == 1000){
                        // The second draw is kept even if it is 1000 again.
                        shuffleArray(j);
                        lPoint = Integer.parseInt(j[position]);
                    }
                    // The adapter is rebuilt with the shuffled labels so every cell now shows its
                    // value, with the tapped cell drawn opened.
                    gridView.setAdapter(new customgrid(MainActivity_play_and_win.this, j, TRSPicArrayInt));
                    // The redeem request runs in the background; the saves below happen at once
                    // without waiting for its reply.
                    new JSONParse().execute("pointManage");
                    // OTPosition and tdyTRSPoint let displayTreasure find and redraw this box on a
                    // later visit the same day.
                    savePrefsInt("OTPosition", position);
                    String tPicArray = getTRSPicString(TRSPicArrayInt);
                    savePrefs("tdyTRSPic", tPicArray);
                    String tPointArray = getTRSPointString(j);
                    savePrefs("tdyTRSPoint", tPointArray);
                    savePrefs("tdyPointRedeem", "true");
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_activity_setting_only, menu);
        // The menu is stored before setLanguage("Menu") reads menuView.
        menuView = menu;
        setLanguage("Menu");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent displayContent;
        int id = item.getItemId();
        // Case order does not matter in a switch, so default catches only ids not listed, such as
        // the home-as-up button, which goes to the superclass.
        switch (id){
            default:
                return super.onOptionsItemSelected(item);
            case R.id.action_settings:
                displayContent = new Intent(MainActivity_play_and_win.this, MainActivity_setting.class);
                startActivity(displayContent);
                return true;
            case R.id.action_aboutus:
                // The three info items open MainActivity_PDPA and differ only in the key extra.
                displayContent = new Intent(MainActivity_play_and_win.this, MainActivity_PDPA.class);
                displayContent.putExtra("key", "aboutus");
                startActivity(displayContent);
                return true;
            case R.id.action_tnc:
                displayContent = new Intent(MainActivity_play_and_win.this, MainActivity_PDPA.class);
                displayContent.putExtra("key", "tnc");
                startActivity(displayContent);
                return true;
            case R.id.action_pdpa:
                displayContent = new Intent(MainActivity_play_and_win.this, MainActivity_PDPA.class);
                displayContent.putExtra("key", "pdpa");
                startActivity(displayContent);
                return true;
        }
    }

    /**
     * Runs one request per instance. args[0] picks treasureBonus or pointManage, and the name is
     * kept in input_args so onPostExecute handles the matching reply. A non-cancelable progress
     * dialog covers the screen while the request runs.
     */
    private class JSONParse extends AsyncTask<String, String, JSONObject> {
        private ProgressDialog pDialog;
        private String input_args;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(MainActivity_play_and_win.this);
            pDialog.setMessage("Getting Data ...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            JSONObject json = null;
            String jsonString = null;
            HttpClient httpClient = new DefaultHttpClient();
            // AsyncTask makes fields set here visible to onPostExecute on the main thread.
            input_args= args[0];

            switch (args[0]) {
                case "treasureBonus":
                    treasure.clear();
                    // This client has no explicit timeouts, and its failures do not set the
                    // timeout flag.
                    HttpPost httpPost = new HttpPost(util.BonusTrack);
                    treasure.add(new BasicNameValuePair("member_id", memberID));
                    treasure.add(new BasicNameValuePair("types", typeServices));
                    treasure.add(new BasicNameValuePair("dateDevice", cDate));
                    try {
                        httpPost.setEntity(new UrlEncodedFormEntity(treasure));
                        HttpResponse response = httpClient.execute(httpPost);
                        jsonString  = EntityUtils.toString(response.getEntity());
                        // The body is read before the connection manager is shut down.
                        httpClient.getConnectionManager().shutdown();

                        // An empty body or [] becomes an empty object, which onPostExecute treats
                        // as no prize record; any caught exception leaves json null.
                        if (!jsonString.equals("[]") && !jsonString.equals("")) {
                            json = new JSONObject(jsonString);
                        } else{
                            json = new JSONObject();
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case "pointManage":
                    HttpPost httpPOST = new HttpPost(util.PointManage);
                    treasure.clear();
                    treasure.add(new BasicNameValuePair("member_id", memberID));
                    treasure.add(new BasicNameValuePair("types", typeServices));
                    // lPoint is the prize drawn by the tap that started this request.
                    treasure.add(new BasicNameValuePair("point1", String.valueOf(lPoint)));

                    try {
                        HttpParams httpParams = new BasicHttpParams();
                        // Both the connect and read timeouts are 5000 ms, so a stalled server
                        // raises an IOException after about five seconds at either stage.
                        int timeoutConnection = 5000;
                        HttpConnectionParams.setConnectionTimeout(httpParams, timeoutConnection);
                        int timeoutSocket = 5000;
                        HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);
                        DefaultHttpClient httppclient = new DefaultHttpClient(httpParams);
                        httpPOST.setEntity(new UrlEncodedFormEntity(treasure));
                        HttpResponse response = httppclient.execute(httpPOST);
                        jsonString  = EntityUtils.toString(response.getEntity());
                        httppclient.getConnectionManager().shutdown();

                        if (!jsonString.equals("[]") && !jsonString.equals("")) {
                            json = new JSONObject(jsonString);
                        } else{
                            json = new JSONObject();
                        }
                    }  catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (IOException ex){
                        ex.printStackTrace();
                        String exMessage = ex.toString();
                        // Only a connect timeout is detected, by the exception's text; a read
                        // timeout leaves timeout false and json null, which leads to the
                        // RedeemFail dialog.
                        if (exMessage.contains("ConnectTimeoutException")) {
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
            // The progress dialog is dismissed before any alert is shown.
            pDialog.dismiss();
            try {
                // The flag is checked first and cleared so the next request starts fresh; the
                // reply is then ignored.
                if (timeout){
                    timeout = false;
                    dialogBox("ConnectionTimeout");
                    return;
                }
                if(json != null){
                    String jsonStr = json.toString();
                    JSONObject jsonObject = new JSONObject(jsonStr);
                }
                switch (input_args) {
                    case "treasureBonus":
                        // null means the request or parsing failed, shown as the unknown-error
                        // dialog through the empty key.
                        if(json == null){
                            dialogBox("");
                            break;
                        }
                        // An empty object or success_track 0 means no prize recorded: lPoint is 0
                        // and pDate is today's Kuala Lumpur date, so displayTreasure shows
                        // playable boxes. The length test comes first because getInt on a missing
                        // key throws JSONException, which the catch below swallows with no grid
                        // shown.
                        if(json.length() == 0 || json.getInt("success_track") == 0){
                            lPoint = 0;
                            c = Calendar.getInstance(Locale.ENGLISH);
                            c.setTimeZone(TimeZone.getTimeZone("Asia/Kuala_Lumpur"));
                            lDate = String.format("%tF", c);
                            pDate = lDate;
                            c2 = getCalendar(lDate);
                            displayTreasure();
                            break;
                        }
                        if(json.getInt("success_track") == 1){
                            // A recorded prize supplies its points and date, and displayTreasure
                            // decides whether that date is today.
                            lPoint = json.getInt("point_get");
                            lDate = json.getString("date_added");
                            pDate = lDate;
                            c2 = getCalendar(lDate);
                            displayTreasure();
                            break;
                        } else{
                            // Any other success_track value gets the unknown-error dialog.
                            dialogBox("");
                            break;
                        }
                    case "pointManage":
                        // Success 1 saves and shows the new balance from point. A null reply shows
                        // RedeemFail, and a reply without success throws JSONException, caught
                        // below with no dialog.
                        if(json != null && json.getInt("success") == 1){
                            savePrefs("UserPoint", json.getString("point"));
                            dialogBox("Successful");
                            String userPoint = json.getString("point");
                            TextView newPoint = (TextView) findViewById(R.id.tv_point);
                            newPoint.setText("Point : " + userPoint);
                            break;
                        } else {
                            dialogBox("RedeemFail");
                            break;
                        }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
