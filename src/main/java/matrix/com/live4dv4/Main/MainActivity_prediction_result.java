/*
 * Shows prediction results for a 4D number search whose inputs arrive in the launching intent's
 * extras: a number, a list of game codes and a year range. onCreate reads the extras, builds one
 * image button per game code and starts a JSONParse task for the first code, and each button later
 * starts another task for its own code. The task posts the search form to util.prediction off the
 * UI thread and keeps the reply's "results" array in jArrayType. Back on the UI thread it fills
 * the predicted-number text, a table of past draws and a gap summary with estimated dates. The
 * fields type4d, jArrayType, result4D and gapList are shared between the task and the display
 * methods, and the "language" preference selects the Chinese string resources for "cn" and the
 * default ones for anything else.
 */
package matrix.com.live4dv4.Main;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import matrix.com.live4dv4.R;
import matrix.com.live4dv4.Utils.util;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity_prediction_result extends AppCompatActivity{

    /**
     * Form fields for the POST; cleared and refilled by every request, so it only ever holds the
     * four pairs of the latest request.
     */
    private ArrayList<NameValuePair> prediction = new ArrayList<NameValuePair>();
    /**
     * The reply's "results" array, or null when the latest request failed before it was read;
     * onPostExecute uses null to show an error dialog instead of drawing.
     */
    private JSONArray jArrayType;
    /**
     * Element 0's "Number4D" list of predicted numbers from the latest reply.
     */
    private JSONArray jArrayPredicNum;
    /**
     * Element 1's "results2" list of past-draw rows from the latest reply.
     */
    private JSONArray jArray4D;
    /**
     * Reused for whichever element of jArrayType is being read at the moment.
     */
    private JSONObject jObjectType;
    private JSONObject jObjectPredicNum;
    /**
     * The past-draw row currently being parsed.
     */
    private JSONObject jObject4D;
    private String JsonMsg_status = "";
    private String JsonMsg_message = "";
    /**
     * Rows parsed from the latest reply; emptied again right after they are drawn.
     */
    private ArrayList<Result4D> result4D = new ArrayList<>();
    /**
     * Scratch values for one row, copied into a Result4D before the next row overwrites them.
     */
    private Integer jMsg_Gap;
    private String jMsg_Type;
    private String jMsg_Date;
    private String jMsg_Number4D;
    private String jMsg_Prize;
    private int count = 0;
    /**
     * Game code of the results being fetched or shown; set from the first extra in onCreate, then
     * by each task's doInBackground from its second argument.
     */
    private String type4d;
    /**
     * Game codes from the intent; each gets one button.
     */
    private String type4dArray[];
    /**
     * Search values read once in onCreate and sent unchanged with every request.
     */
    private String yearfrom;
    private String yearto;
    private String number;
    /**
     * Predicted numbers split out of the Number4D list.
     */
    private String predicNum[];
    private Context context;
    /**
     * Becomes the same list object as result4D, not a copy, so it is empty again once
     * onPostExecute has finished drawing.
     */
    private ArrayList<Result4D> gapList;
    /**
     * Replaced by a fresh instance in getEstimateDate, which then moves it backwards while
     * building the earlier dates.
     */
    private Calendar c = Calendar.getInstance();
    /**
     * Value of the "language" preference, or null when it was never stored; null, "my" and any
     * other value all fall back to the default strings.
     */
    String lang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_activity_prediction_result);


        // Extras read here: "number" and the two year bounds as Strings, and "type4d" as a String
        // array of game codes.
        Bundle b = getIntent().getExtras();

        context = getApplicationContext();

        // When all four inputs are empty, the error dialog is shown and nothing is set up.
        if (b.getString("number").equals("0") && b.getStringArray("type4d").length < 1 && b.getString("yearfrom").equals("") && b.getString("yearto").equals(""))
        {
           // lang has not been loaded yet at this point, so this dialog always uses the default
           // strings.
           dialogBox("UnknwError");
           return;
        }

        // The array needs at least one code, since its first element is read below.
        type4dArray = b.getStringArray("type4d");
        yearfrom = b.getString("yearfrom");
        yearto = b.getString("yearto");
        number = b.getString("number");
        // Only the first game code is fetched at start; the other codes wait for their buttons.
        type4d = type4dArray[0];
        display4DTypeButton(type4dArray);
        // Loaded before the task starts, since every text choice in the display methods and
        // dialogs reads lang.
        lang = loadPrefs("language");
        setLanguage();


        // Scroll view of the whole page; the results table gets its own inner scroll view in
        // display4DPredictResult.
        ScrollView sv = (ScrollView) findViewById(R.id.sv_predict_result);

        sv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                LayoutInflater inflater = getLayoutInflater();
                View myView = inflater.inflate(R.layout.predict_result, null);
                ScrollView sv2 = (ScrollView)myView.findViewById(R.id.sv_predict_result2);
                sv2.getParent().requestDisallowInterceptTouchEvent(false);
                // Returning false leaves the touch unconsumed, so the scroll view still scrolls.
                return false;
            }
        });

        // The views are filled in by onPostExecute.
        new JSONParse().execute("prediction", type4d);
    }

    /**
     * Shows a modal alert whose title, message and button text follow lang: each branch picks the
     * _cn resource for "cn" and the plain resource otherwise, including when lang is null. errType
     * chooses the message from "ConnectionTimeout", "NoResultFound" and "UnknwError"; any other
     * value falls through to the unknown-error text.
     */
    public void dialogBox(String errType){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so only the OK button closes it; the button listeners do nothing beyond
        // the dismissal AlertDialog performs on any button press.
        builder.setCancelable(false);
        if(lang != null){
            if(lang.equals("cn")){
                builder.setTitle(R.string.tv_alert_cn);
            }else if(lang.equals("my")){
                builder.setTitle(R.string.tv_alert);
            }else{
                builder.setTitle(R.string.tv_alert);
            }
        }else{
            builder.setTitle(R.string.tv_alert);
        }

        // A String switch compares with equals, so errType must not be null here.
        switch (errType){
            // Chosen by onPostExecute when no JSON object came back at all, such as after a
            // timeout.
            case "ConnectionTimeout":
                if(lang != null){
                    if(lang.equals("cn")){
                        builder.setMessage(R.string.tv_ct_msg_cn);
                    }else if(lang.equals("my")){
                        builder.setMessage(R.string.tv_ct_msg);
                    }else{
                        builder.setMessage(R.string.tv_ct_msg);
                    }
                }else{
                    builder.setMessage(R.string.tv_ct_msg);
                }

                if(lang != null){
                    if(lang.equals("cn")){
                        builder.setPositiveButton(R.string.tv_ok_cn, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                            }
                        });
                    }else if(lang.equals("my")){
                        builder.setPositiveButton(R.string.tv_ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                            }
                        });
                    }else{
                        builder.setPositiveButton(R.string.tv_ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                            }
                        });
                    }
                }else{
                    builder.setPositiveButton(R.string.tv_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                        }
                    });
                }



                break;
            // Raised by display4DGap when the reply held no past-draw rows.
            case "NoResultFound":
                if(lang != null){

                    if(lang.equals("cn")){
                        builder.setMessage(R.string.tv_no_result_cn);
                    }else if(lang.equals("my")){
                        builder.setMessage(R.string.tv_no_result);
                    }else{
                        builder.setMessage(R.string.tv_no_result);
                    }
                }else{
                    builder.setMessage(R.string.tv_no_result);
                }

                if(lang != null){
                    if(lang.equals("cn")){
                        builder.setPositiveButton(R.string.tv_ok_cn, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                            }
                        });
                    }else if(lang.equals("my")){
                        builder.setPositiveButton(R.string.tv_ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                            }
                        });
                    }else{
                        builder.setPositiveButton(R.string.tv_ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                            }
                        });
                    }
                }else{
                    builder.setPositiveButton(R.string.tv_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                        }
                    });
                }

                break;

            // Raised from onCreate when all inputs are empty and from onPostExecute when a reply
            // parsed but had no "results".
            case "UnknwError":
                if(lang != null){

                    if(lang.equals("cn")){
                        builder.setMessage(R.string.tv_unknw_error_cn);
                    }else if(lang.equals("my")){
                        builder.setMessage(R.string.tv_unknw_error);
                    }else{
                        builder.setMessage(R.string.tv_unknw_error);
                    }
                }else{
                    builder.setMessage(R.string.tv_unknw_error);
                }

                if(lang != null){
                    if(lang.equals("cn")){
                        builder.setPositiveButton(R.string.tv_ok_cn, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                            }
                        });
                    }else if(lang.equals("my")){
                        builder.setPositiveButton(R.string.tv_ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                            }
                        });
                    }else{
                        builder.setPositiveButton(R.string.tv_ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                            }
                        });
                    }
                }else{
                    builder.setPositiveButton(R.string.tv_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                        }
                    });
                }
                break;
            // Unrecognised errType values get the same text as UnknwError.
            default:
                if(lang != null){

                    if(lang.equals("cn")){
                        builder.setMessage(R.string.tv_unknw_error_cn);
                    }else if(lang.equals("my")){
                        builder.setMessage(R.string.tv_unknw_error);
                    }else{
                        builder.setMessage(R.string.tv_unknw_error);
                    }
                }else{
                    builder.setMessage(R.string.tv_unknw_error);
                }

                if(lang != null){
                    if(lang.equals("cn")){
                        builder.setPositiveButton(R.string.tv_ok_cn, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                            }
                        });
                    }else if(lang.equals("my")){
                        builder.setPositiveButton(R.string.tv_ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                            }
                        });
                    }else{
                        builder.setPositiveButton(R.string.tv_ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                            }
                        });
                    }
                }else{
                    builder.setPositiveButton(R.string.tv_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                        }
                    });
                }
        }

        // Creating dialog box
        AlertDialog ad = builder.create();
        // Each call builds and shows a new dialog; nothing keeps a reference to it.
        ad.show();
    }

    /**
     * Returns a new drawable with the bitmap resized by scaleFactor in both directions, each side
     * rounded to the nearest pixel: 100 by 40 at 1.5 becomes 150 by 60. A null drawable, or one
     * that is not a BitmapDrawable, comes back unchanged. The false flag turns off bitmap
     * filtering during the resize.
     */
    public Drawable scaleImage(Drawable drawable, float scaleFactor)
    {
        if ((drawable == null) || !(drawable instanceof BitmapDrawable))
        {
            return drawable;
        }

        Bitmap b = ((BitmapDrawable)drawable).getBitmap();
        Bitmap bitmapResized = Bitmap.createScaledBitmap(b, Math.round(drawable.getIntrinsicWidth() * scaleFactor), Math.round(drawable.getIntrinsicHeight() * scaleFactor), false);

        return new BitmapDrawable(getResources(), bitmapResized);
    }

    /**
     * Builds a five-column table (row number, 4D number, date, prize, gap) from listResult4D in
     * list order, sets the page's type title for type4d, and then replaces everything in
     * lly_predict_result with the table. display4DGap appends after this, so this method must run
     * first, because it is the one that clears the previous result.
     */
    private void display4DPredictResult(ArrayList<Result4D>listResult4D, String type4d){

        LinearLayout pl = (LinearLayout)findViewById(R.id.lly_predict_result);
        LayoutInflater inflater = getLayoutInflater();
        View myView = inflater.inflate(R.layout.predict_result, null);

        ScrollView sv = (ScrollView)myView.findViewById(R.id.sv_predict_result2);

        // The inner scroll view asks its ancestors not to intercept the gesture, so a drag inside
        // the table scrolls the table rather than the page; returning false still lets the inner
        // view handle the event.
        sv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        // Looked up on the activity, not on the inflated view. A code outside the seven cases
        // leaves this title as setLanguage or an earlier result set it.
        TextView tvType4d = (TextView)findViewById(R.id.tv_type_4d_title);

        switch (type4d){
            case "gb"://88
                if(lang != null){
                    if(lang.equals("cn")){
                       tvType4d.setText(R.string.tv_lotto_88_cn);
                    }else if(lang.equals("my")){
                        tvType4d.setText(R.string.tv_lotto_88);
                    }else{
                        tvType4d.setText(R.string.tv_lotto_88);
                    }
                }else{
                   tvType4d.setText(R.string.tv_lotto_88);
                }
                break;
            case "gk"://stc
                if(lang != null){
                    if(lang.equals("cn")){
                        tvType4d.setText(R.string.tv_stc_cn);
                    }else if(lang.equals("my")){
                        tvType4d.setText(R.string.tv_stc);
                    }else{
                        tvType4d.setText(R.string.tv_stc);
                    }
                }else{
                    tvType4d.setText(R.string.tv_stc);
                }
                break;
            case "gm"://magnum
                if(lang != null){
                    if(lang.equals("cn")){
                        tvType4d.setText(R.string.tv_magnum_cn);
                    }else if(lang.equals("my")){
                        tvType4d.setText(R.string.tv_magnum);
                    }else{
                        tvType4d.setText(R.string.tv_magnum);
                    }
                }else{
                    tvType4d.setText(R.string.tv_magnum);
                }
                break;
            case "gp"://damacai
                if(lang != null){
                    if(lang.equals("cn")){
                        tvType4d.setText(R.string.tv_damacai_cn);
                    }else if(lang.equals("my")){
                        tvType4d.setText(R.string.tv_damacai);
                    }else{
                        tvType4d.setText(R.string.tv_damacai);
                    }
                }else{
                    tvType4d.setText(R.string.tv_damacai);
                }
                break;
            case "gs"://sg4d
                if(lang != null){
                    if(lang.equals("cn")){
                        tvType4d.setText(R.string.tv_sg4d_cn);
                    }else if(lang.equals("my")){
                        tvType4d.setText(R.string.tv_sg4d);
                    }else{
                        tvType4d.setText(R.string.tv_sg4d);
                    }
                }else{
                    tvType4d.setText(R.string.tv_sg4d);
                }
                break;
            case "gt"://toto
                if(lang != null){
                    if(lang.equals("cn")){
                        tvType4d.setText(R.string.tv_toto_cn);
                    }else if(lang.equals("my")){
                        tvType4d.setText(R.string.tv_toto);
                    }else{
                        tvType4d.setText(R.string.tv_toto);
                    }
                }else{
                    tvType4d.setText(R.string.tv_toto);
                }
                break;
            case "gw"://scs
                if(lang != null){
                    if(lang.equals("cn")){
                        tvType4d.setText(R.string.tv_scs_cn);
                    }else if(lang.equals("my")){
                        tvType4d.setText(R.string.tv_scs);
                    }else{
                        tvType4d.setText(R.string.tv_scs);
                    }
                }else{
                    tvType4d.setText(R.string.tv_scs);
                }
                break;
        }

        TableLayout tableLayout = (TableLayout)myView.findViewById(R.id.table_main);
        // Allowing columns to both shrink and stretch lets the five columns fit the screen width
        // whatever their text lengths.
        tableLayout.setShrinkAllColumns(true);
        tableLayout.setStretchAllColumns(true);
        TableRow tableRow = new TableRow(myView.getContext());
        // The header uses the same grey as even data rows.
        tableRow.setBackgroundColor(Color.parseColor("#CCCCCC"));

        TextView textView = new TextView(myView.getContext());
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        if(lang != null){
            if(lang.equals("cn")){
                textView.setText(R.string.tv_no_cn);
            }else if(lang.equals("my")){
                textView.setText(R.string.tv_no);
            }else{
                textView.setText(R.string.tv_no);
            }
        }else{
            textView.setText(R.string.tv_no);
        }

        textView.setTextColor(Color.parseColor("#EC297B"));

        TextView textView2 = new TextView(myView.getContext());
        textView2.setGravity(Gravity.CENTER_HORIZONTAL);
        if(lang != null){
            if(lang.equals("cn")){
                textView2.setText(R.string.tv_number_cn);
            }else if(lang.equals("my")){
                textView2.setText(R.string.tv_number);
            }else{
                textView2.setText(R.string.tv_number);
            }
        }else{
            textView2.setText(R.string.tv_number);
        }

        textView2.setTextColor(Color.parseColor("#EC297B"));

        TextView textView3 = new TextView(myView.getContext());
        textView3.setGravity(Gravity.CENTER_HORIZONTAL);

        if(lang != null){
            if(lang.equals("cn")){
                textView3.setText(R.string.tv_date_cn);
            }else if(lang.equals("my")){
                textView3.setText(R.string.tv_date);
            }else{
                textView3.setText(R.string.tv_date);
            }
        }else{
            textView3.setText(R.string.tv_date);
        }

        textView3.setTextColor(Color.parseColor("#EC297B"));

        TextView textView4 = new TextView(myView.getContext());
        textView4.setGravity(Gravity.CENTER_HORIZONTAL);

        if(lang != null){
            if(lang.equals("cn")){
                textView4.setText(R.string.tv_prize_cn);
            }else if(lang.equals("my")){
                textView4.setText(R.string.tv_prize);
            }else{
                textView4.setText(R.string.tv_prize);
            }
        }else{
            textView4.setText(R.string.tv_prize);
        }

        textView4.setTextColor(Color.parseColor("#EC297B"));

        TextView textView5 = new TextView(myView.getContext());
        textView5.setGravity(Gravity.CENTER_HORIZONTAL);

        if(lang != null){
            if(lang.equals("cn")){
                textView5.setText(R.string.tv_gap_cn);
            }else if(lang.equals("my")){
                textView5.setText(R.string.tv_gap);
            }else{
                textView5.setText(R.string.tv_gap);
            }
        }else{
            textView5.setText(R.string.tv_gap);
        }

        textView5.setTextColor(Color.parseColor("#EC297B"));

        // Larger header text only on extra-large screens; other sizes keep the TextView default.
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==
                Configuration.SCREENLAYOUT_SIZE_XLARGE) {

            textView.setTextSize(22);
            textView2.setTextSize(22);
            textView3.setTextSize(22);
            textView4.setTextSize(22);
            textView5.setTextSize(22);

        }


        tableRow.addView(textView);
        tableRow.addView(textView2);
        tableRow.addView(textView3);
        tableRow.addView(textView4);
        tableRow.addView(textView5);
        tableLayout.addView(tableRow);

        // i starts at 1 so it doubles as the shown row number, while element i - 1 holds the data.
        // Odd rows get the lighter grey and even rows the darker, so rows 1 and 3 are light and
        // rows 2 and 4 dark. An empty list leaves only the header row.
        for(int i = 1; i <= listResult4D.size(); i++){
            TableRow tableRow2 = new TableRow(myView.getContext());

            if(i % 2 == 0){
                tableRow2.setBackgroundColor(Color.parseColor("#CCCCCC"));
            }else{
                tableRow2.setBackgroundColor(Color.parseColor("#E6E7E8"));
            }

            TextView textView1 = new TextView(myView.getContext());
            textView1.setText("" + (i));
            textView1.setTextColor(Color.BLACK);
            textView1.setGravity(Gravity.CENTER);

            TextView textView21 = new TextView(myView.getContext());
            // Spaces are stripped from the number, so "12 34" shows as "1234".
            textView21.setText(listResult4D.get(i - 1).getNumber4D().replace(" ", ""));
            textView21.setTextColor(Color.BLACK);
            textView21.setGravity(Gravity.CENTER);

            TextView textView31 = new TextView(myView.getContext());
            textView31.setText(listResult4D.get(i - 1).getDate());
            textView31.setTextColor(Color.BLACK);
            textView31.setGravity(Gravity.CENTER);

            TextView textView41 = new TextView(myView.getContext());
            textView41.setText(listResult4D.get(i - 1).getPrize());
            textView41.setTextColor(Color.BLACK);
            textView41.setGravity(Gravity.CENTER);

            TextView textView51 = new TextView(myView.getContext());
            // Joining with an empty string turns the gap into text; passing a bare int to setText
            // would be taken as a resource id. The row number above uses the same pattern for the
            // same reason.
            textView51.setText("" + listResult4D.get(i - 1).getGap());
            textView51.setTextColor(Color.BLACK);
            textView51.setGravity(Gravity.CENTER);

            // Data rows use slightly smaller text than the header on extra-large screens.
            if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==
                    Configuration.SCREENLAYOUT_SIZE_XLARGE) {

                textView1.setTextSize(20);
                textView21.setTextSize(20);
                textView31.setTextSize(20);
                textView41.setTextSize(20);
                textView51.setTextSize(20);

            }

            tableRow2.addView(textView1);
            tableRow2.addView(textView21);
            tableRow2.addView(textView31);
            tableRow2.addView(textView41);
            tableRow2.addView(textView51);

            tableLayout.addView(tableRow2);


        }
        // Clearing here drops the table and gap panel of the previously shown game code before the
        // new table goes in.
        pl.removeAllViews();
        pl.addView(myView);
    }

    /**
     * Adds one 150 by 150 pixel button per game code to lly_4d_result, each with a 40 pixel right
     * margin and the image for its code. A click starts a new JSONParse for that code, whose reply
     * replaces the shown results. A code outside the seven cases still gets a button, but with no
     * image and no click action, and the layout is not cleared first, so a second call adds a
     * second set of buttons.
     */
    private void display4DTypeButton(String[] type4dArry){
        LinearLayout pl = (LinearLayout)findViewById(R.id.lly_4d_result);
        int width = 150;
        int height = 150;

        for(int i = 0; i < type4dArry.length; i++){
            final Button btn  = new Button(this);

            // These params carry margins, which setMargins needs; all sizes here are raw pixels,
            // not density-independent units.
            ActionBar.LayoutParams lp = new ActionBar.LayoutParams(width, height);
            lp.setMargins(0, 0, 40, 0);
            btn.setLayoutParams(lp);

            switch (type4dArry[i]){
                case "gb":
                    btn.setBackgroundResource(R.drawable.sabah_88);
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new JSONParse().execute("prediction", "gb");
                        }
                    });
                    break;
                case "gk":
                    btn.setBackgroundResource(R.drawable.stc);
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new JSONParse().execute("prediction", "gk");
                        }
                    });
                    break;
                case "gm":

                    btn.setBackgroundResource(R.drawable.magnum);
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new JSONParse().execute("prediction", "gm");
                        }
                    });
                    break;
                case "gp":

                    btn.setBackgroundResource(R.drawable.damacai);
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new JSONParse().execute("prediction", "gp");
                        }
                    });
                    break;
                case "gs":

                    btn.setBackgroundResource(R.drawable.sin);
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new JSONParse().execute("prediction", "gs");
                        }
                    });
                    break;
                case "gt":

                    btn.setBackgroundResource(R.drawable.toto);
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new JSONParse().execute("prediction", "gt");
                        }
                    });
                    break;
                case "gw":

                    btn.setBackgroundResource(R.drawable.sarawak);
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new JSONParse().execute("prediction", "gw");
                        }
                    });
                    break;
            }

            pl.addView(btn);
        }
    }

    /**
     * Appends the gap summary built from gapList below the table that display4DPredictResult just
     * placed; it does not clear lly_predict_result itself. With rows it shows the largest,
     * smallest and average gap and six estimated dates; with none it writes the no-result text
     * into every field and raises the NoResultFound dialog. It must run before gapList is emptied
     * in onPostExecute.
     */
    private void display4DGap(){

        LinearLayout pl = (LinearLayout)findViewById(R.id.lly_predict_result);
        LayoutInflater inflater = getLayoutInflater();
        View myView = inflater.inflate(R.layout.predict_gap, null);
        TextView tv_title = (TextView)myView.findViewById(R.id.tv_next_hill_date);

        if(lang != null){
            if(lang.equals("cn")){
                tv_title.setText(R.string.tv_estimate_cn);
            }else if(lang.equals("my")){
                tv_title.setText(R.string.tv_estimate);
            }else{
                tv_title.setText(R.string.tv_estimate);
            }
        }else{
            tv_title.setText(R.string.tv_estimate);
        }

        TextView tv_info = (TextView)myView.findViewById(R.id.tv_info);

        if(lang != null){
            if(lang.equals("cn")){
                tv_info.setText(R.string.tv_p_message1_cn);
            }else if(lang.equals("my")){
                tv_info.setText(R.string.tv_p_message1);
            }else{
                tv_info.setText(R.string.tv_p_message1);
            }
        }else{
            tv_info.setText(R.string.tv_p_message1);
        }

        // An empty list must not reach getAvg or getCountEstimateGap, which divide by the size or
        // read element 0 directly.
        if(gapList.size() < 1){
            TextView tv_max = (TextView)myView.findViewById(R.id.tv_max_gap);

            if(lang != null){
                if(lang.equals("cn")){
                    tv_max.setText(getString(R.string.tv_max_gap_cn) + ": ");
                }else if(lang.equals("my")){
                    tv_max.setText(getString(R.string.tv_max_gap) + ": ");
                }else{
                    tv_max.setText(getString(R.string.tv_max_gap) + ": ");
                }
            }else{
                tv_max.setText(getString(R.string.tv_max_gap) + ": ");
            }

            if(lang != null){
                if(lang.equals("cn")){
                    tv_max.append(getResources().getString(R.string.tv_pr_no_result_cn));
                }else if(lang.equals("my")){
                    tv_max.append(getResources().getString(R.string.tv_pr_no_result));
                }else{
                    tv_max.append(getResources().getString(R.string.tv_pr_no_result));
                }
            }else{
                tv_max.append(getResources().getString(R.string.tv_pr_no_result));
            }

            TextView tv_min = (TextView)myView.findViewById(R.id.tv_min_gap);

            if(lang != null){
                if(lang.equals("cn")){
                    tv_min.setText(getString(R.string.tv_min_gap_cn) + ": ");
                }else if(lang.equals("my")){
                    tv_min.setText(getString(R.string.tv_min_gap) + ": ");
                }else{
                    tv_min.setText(getString(R.string.tv_min_gap) + ": ");
                }
            }else{
                tv_min.setText(getString(R.string.tv_min_gap) + ": ");
            }

            if(lang != null){
                if(lang.equals("cn")){
                    tv_min.append(getResources().getString(R.string.tv_pr_no_result_cn));
                }else if(lang.equals("my")){
                    tv_min.append(getResources().getString(R.string.tv_pr_no_result));
                }else{
                    tv_min.append(getResources().getString(R.string.tv_pr_no_result));
                }
            }else{
                tv_min.append(getResources().getString(R.string.tv_pr_no_result));
            }

            TextView tv_avg = (TextView)myView.findViewById(R.id.tv_avg_gap);

            if(lang != null){
                if(lang.equals("cn")){
                    tv_avg.setText(getString(R.string.tv_avg_cn) + ": ");
                }else if(lang.equals("my")){
                    tv_avg.setText(getString(R.string.tv_avg) + ": ");
                }else{
                    tv_avg.setText(getString(R.string.tv_avg) + ": ");
                }
            }else{
                tv_avg.setText(getString(R.string.tv_avg) + ": ");
            }

            if(lang != null){
                if(lang.equals("cn")){
                    tv_avg.append(getResources().getString(R.string.tv_pr_no_result_cn));
                }else if(lang.equals("my")){
                    tv_avg.append(getResources().getString(R.string.tv_pr_no_result));
                }else{
                    tv_avg.append(getResources().getString(R.string.tv_pr_no_result));
                }
            }else{
                tv_avg.append(getResources().getString(R.string.tv_pr_no_result));
            }

            // These two fields keep their layout text and get the no-result text appended to it.
            TextView tv_next_hill_A = (TextView)myView.findViewById(R.id.tv_next_hill_date_A);
            TextView tv_next_hill_B = (TextView)myView.findViewById(R.id.tv_next_hill_date_B);

            if(lang != null){
                if(lang.equals("cn")){
                    tv_next_hill_A.append(getResources().getString(R.string.tv_pr_no_result_cn));
                }else if(lang.equals("my")){
                    tv_next_hill_A.append(getResources().getString(R.string.tv_pr_no_result));
                }else{
                    tv_next_hill_A.append(getResources().getString(R.string.tv_pr_no_result));
                }
            }else{
                tv_next_hill_A.append(getResources().getString(R.string.tv_pr_no_result));
            }

            if(lang != null){
                if(lang.equals("cn")){
                    tv_next_hill_B.append(getResources().getString(R.string.tv_pr_no_result_cn));
                }else if(lang.equals("my")){
                    tv_next_hill_B.append(getResources().getString(R.string.tv_pr_no_result));
                }else{
                    tv_next_hill_B.append(getResources().getString(R.string.tv_pr_no_result));
                }
            }else{
                tv_next_hill_B.append(getResources().getString(R.string.tv_pr_no_result));
            }

            dialogBox("NoResultFound");
        }else{
            TextView tv_max = (TextView)myView.findViewById(R.id.tv_max_gap);

            if(lang != null){
                if(lang.equals("cn")){
                    tv_max.setText(getString(R.string.tv_max_gap_cn) + ": ");
                }else if(lang.equals("my")){
                    tv_max.setText(getString(R.string.tv_max_gap) + ": ");
                }else{
                    tv_max.setText(getString(R.string.tv_max_gap) + ": ");
                }
            }else{
                tv_max.setText(getString(R.string.tv_max_gap) + ": ");
            }

            // Each statistic line is its label, a colon and the number, e.g. a largest gap of 12
            // is appended as "12".
            tv_max.append(String.valueOf(getMax(gapList)));


            TextView tv_min = (TextView)myView.findViewById(R.id.tv_min_gap);

            if(lang != null){
                if(lang.equals("cn")){
                    tv_min.setText(getString(R.string.tv_min_gap_cn) + ": ");
                }else if(lang.equals("my")){
                    tv_min.setText(getString(R.string.tv_min_gap) + ": ");
                }else{
                    tv_min.setText(getString(R.string.tv_min_gap) + ": ");
                }
            }else{
                tv_min.setText(getString(R.string.tv_min_gap) + ": ");
            }

            tv_min.append(String.valueOf(getMin(gapList)));

            TextView tv_avg = (TextView)myView.findViewById(R.id.tv_avg_gap);

            if(lang != null){
                if(lang.equals("cn")){
                    tv_avg.setText(getString(R.string.tv_avg_cn) + ": ");
                }else if(lang.equals("my")){
                    tv_avg.setText(getString(R.string.tv_avg) + ": ");
                }else{
                    tv_avg.setText(getString(R.string.tv_avg) + ": ");
                }
            }else{
                tv_avg.setText(getString(R.string.tv_avg) + ": ");
            }

            // The average is an integer, already truncated by getAvg.
            tv_avg.append(String.valueOf(getAvg(gapList)));

            // The estimated gap, taken as a number of days from today, anchors all six dates.
            String[]estimate = getEstimateDate(getCountEstimateGap(gapList));

            TextView tv_next_hill_A= (TextView)myView.findViewById(R.id.tv_next_hill_date_A);
            TextView tv_next_hill_B = (TextView)myView.findViewById(R.id.tv_next_hill_date_B);

            // estimate[0] to [2] are the two draw days before the anchor and the anchor itself;
            // estimate[3] to [5] are the three after it.
            tv_next_hill_A.append(" " + estimate[0] + " , " + estimate[1] + " , " + estimate[2]);
            tv_next_hill_B.append(" " + estimate[3] + " , " + estimate[4] + " , " + estimate[5]);
        }

        pl.addView(myView);
    }



    /**
     * Runs one request: args[0] names the operation, where only "prediction" is known, and args[1]
     * is the game code. A progress dialog covers the wait; doInBackground fills jArrayType and
     * returns the parsed reply, and onPostExecute, on the UI thread, draws from the fields it set.
     * An AsyncTask instance runs once, so every fetch creates a new one.
     */
    private class JSONParse extends AsyncTask<String, String, JSONObject> {

        private ProgressDialog pDialog;
        /**
         * Operation name from args[0], kept so onPostExecute can switch on it.
         */
        private String input_args;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(MainActivity_prediction_result.this);
            pDialog.setMessage("Getting Data ...");
            pDialog.setIndeterminate(false);
            // Cancelable, so the user can dismiss it with back; the request keeps running and
            // onPostExecute still draws its result.
            pDialog.setCancelable(true);
            pDialog.show();
        }
        @Override
        protected JSONObject doInBackground(String... args) {
            JSONObject json = null;
            DefaultHttpClient httpClient = new DefaultHttpClient();
            input_args = args[0];
            BasicHttpParams httpParams = new BasicHttpParams();
            // 5000 ms to connect and 5000 ms between reads; a slow server makes execute throw an
            // IOException, caught below, which leaves json null.
            HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
            HttpConnectionParams.setSoTimeout(httpParams, 5000);
            HttpClient client = new DefaultHttpClient(httpParams);

            // Any args[0] other than "prediction" sends no request and returns null.
            switch (args[0]){
                case "prediction":
                    // Written to the shared field here, so both the request and the table title
                    // use the code of the latest started task.
                    type4d = args[1];
                    HttpPost httpPost = new HttpPost(util.prediction);
                    // Each request sends only its own form and keeps no earlier results.
                    prediction.clear();
                    jArrayType = null;
                    prediction.add(new BasicNameValuePair("number", number));
                    prediction.add(new BasicNameValuePair("yearfrom", yearfrom));
                    prediction.add(new BasicNameValuePair("yearto", yearto));
                    // The four pairs go out as an application/x-www-form-urlencoded body.
                    prediction.add(new BasicNameValuePair("type4d", type4d));

                    try {
                        httpPost.setEntity(new UrlEncodedFormEntity(prediction));
                        HttpResponse response = client.execute(httpPost);
                        HttpEntity entity = response.getEntity();
                        String jsonStr = EntityUtils.toString(entity);
                        // The connection manager is shut down once the body has been read into a
                        // String.
                        client.getConnectionManager().shutdown();
                        // json is set before "results" is read, so a reply that parses but lacks
                        // "results" returns a non-null json with a null jArrayType; onPostExecute
                        // tells the two failures apart this way.
                        json = new JSONObject(jsonStr);

                        jArrayType = json.getJSONArray("results");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (ClientProtocolException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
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
            pDialog.dismiss();
            try {

                if (json != null) {
                    String jsonstring = json.toString();
                    JSONObject jsonObj = new JSONObject(jsonstring);

                }
                // No reply, or one without "results": nothing new is shown.
                if (jArrayType == null) {
                    dialogBox(json == null ? "ConnectionTimeout" : "UnknwError");
                    return;
                }

                // Only "prediction" is handled; any other name shows nothing.
                switch (input_args){
                    case "prediction":

                        // The reply must hold at least two elements: element 0 carries the
                        // predicted numbers and element 1 the past-draw rows. A missing element or
                        // key throws JSONException, caught below, and the screen keeps its earlier
                        // content.
                        jObjectType = jArrayType.getJSONObject(0);
                        jArrayPredicNum = jObjectType.getJSONArray("Number4D");
                        jObjectType = jArrayType.getJSONObject(1);
                        jArray4D = jObjectType.getJSONArray("results2");
                        // The array's JSON text, for example ["1234","5678"], loses its brackets
                        // and quotes to become 1234,5678 before the split on commas. An empty
                        // array gives one empty string and so an empty line.
                        String pNum = jArrayPredicNum.toString().replace("[", "").replace("]","").replace("\"","");
                        TextView tvPredictNum = (TextView)findViewById(R.id.tv_predict_number);
                        predicNum = pNum.split(",");
                        String p = "";

                        // Five numbers per line: every fifth number is followed by " , " and a
                        // line break, the others by " , ", and the last by nothing unless it is
                        // itself a fifth. Six numbers a to f give "a , b , c , d , e , \nf".
                        for(int i = 1; i <= predicNum.length; i++){
                            if(i % 5 == 0){
                                p += predicNum[i - 1]+ " , \n";
                            }else{
                                if(predicNum.length == i){
                                    p += predicNum[i - 1];
                                }else{
                                    p += predicNum[i - 1] + " , ";
                                }

                            }
                        }

                        tvPredictNum.setText(p);

                        // Rows left by a request that failed partway are dropped.
                        result4D.clear();
                        // Each row needs GAP as an int and type, date, 4D and prize as strings.
                        for(int i = 0; i < jArray4D.length(); i++){
                            jObject4D = jArray4D.getJSONObject(i);
                            jMsg_Gap = jObject4D.getInt("GAP");
                            jMsg_Type = jObject4D.getString("type");
                            jMsg_Date = jObject4D.getString("date");
                            jMsg_Number4D = jObject4D.getString("4D");
                            jMsg_Prize = jObject4D.getString("prize");

                            result4D.add(new Result4D(jMsg_Gap, jMsg_Type, jMsg_Date, jMsg_Number4D, jMsg_Prize));
                        }

                        gapList = result4D;

                        // Table first, because it clears the panel, then the gap summary, which
                        // appends to it.
                        display4DPredictResult(gapList, type4d);
                        display4DGap();
                        // This empties gapList too, since both names refer to one list, so both
                        // display calls must come before it.
                        result4D.removeAll(result4D);

                        break;
                }

            } catch (JSONException e) {
                // A malformed reply is only logged; anything drawn before the failure stays on
                // screen.
                e.printStackTrace();
            }

        }
    }

    /**
     * Largest gap by a linear scan; an empty list returns Integer.MIN_VALUE, so display4DGap
     * checks for rows first.
     */
    public int getMax(ArrayList<Result4D>inputArray){
        int maxValue = Integer.MIN_VALUE;
        for(int i = 0; i < inputArray.size(); i++){
            if(inputArray.get(i).getGap() > maxValue){
                maxValue=inputArray.get(i).getGap();
            }
        }
        return maxValue;
    }

    /**
     * Smallest gap by a linear scan; an empty list returns Integer.MAX_VALUE.
     */
    public int getMin(ArrayList<Result4D>inputArray){
        int minValue = Integer.MAX_VALUE;
        for(int i = 0; i < inputArray.size(); i++){
            if(inputArray.get(i).getGap() < minValue){
                minValue=inputArray.get(i).getGap();
            }
        }
        return minValue;
    }

    /**
     * Integer mean of the gaps, truncated: gaps 3, 4 and 6 sum to 13 and give 4. An empty list
     * divides by zero and throws ArithmeticException, which display4DGap avoids by checking the
     * size first.
     */
    public int getAvg(ArrayList<Result4D>inputArray){
        int sum = 0;
        for(int i = 0; i < inputArray.size(); i++){
            sum += inputArray.get(i).getGap();
        }
        return sum / inputArray.size();
    }

    /**
     * Turns the gaps into a day count: it takes differences between neighbouring rows, oriented by
     * whether the first gap is below the last, averages them over the full row count, doubles that
     * and rounds. The differences telescope, so their sum is just last minus first or first minus
     * last, and the result is never negative. The list must not be empty, since element 0 is read
     * directly; a single row gives 0.
     */
    public Integer getCountEstimateGap(ArrayList<Result4D>listResult4D){
        ArrayList<Integer> resultForCount = new ArrayList<>();
        // A rising series, first below last, uses next minus current; otherwise current minus next
        // is used.
        if(listResult4D.get(0).getGap() < listResult4D.get((listResult4D.size() - 1)).getGap()){
            for (int i = 0; i < listResult4D.size(); i++){
                if(i == listResult4D.size() - 1){
                    // The last row has no neighbour and adds 0, which still counts in the divisor,
                    // so n rows divide by n rather than n - 1.
                    resultForCount.add(0);
                }else{
                    resultForCount.add(listResult4D.get(i + 1).getGap() - listResult4D.get(i).getGap());
                }
            }
        }else{
            for (int i = 0; i < listResult4D.size(); i++){
                if(i == listResult4D.size() - 1){
                    resultForCount.add(0);
                }else{
                    resultForCount.add(listResult4D.get(i).getGap() - listResult4D.get(i + 1).getGap());
                }
            }
        }

        double avg= 0;
        for (int i = 0; i < resultForCount.size(); i++){
            avg += resultForCount.get(i);
        }

        // With gaps 10, 14 and 20 the steps are 4, 6 and 0, summing to 10; divided by 3 rows this
        // gives 3.33.
        avg /= resultForCount.size();
        // Dividing by 0.5 doubles the average, turning 3.33 into 6.67.
        avg /= 0.5;
        // The cast truncates 6.67 to 6; a remainder above one half adds one, giving 7, while
        // exactly one half stays down, so 5.5 gives 5.
        Integer r = (int)avg;
        if ((avg - r) > 0.5){

            return r + 1;
        }

        return r;
    }

    /**
     * Builds six dd-MM-yyyy dates around today plus x days in the Asia/Kuala_Lumpur time zone. The
     * target day is first moved onto a Wednesday, Saturday or Sunday, then two earlier and three
     * later dates are found by stepping through that same three-day cycle, and all six are
     * returned in date order.
     */
    private String[] getEstimateDate(Integer x){

        // Replaces the field with a fresh instance; the backward loop below moves this same
        // object, so it no longer holds the anchor afterwards.
        c = Calendar.getInstance();
        // Changing the zone keeps the current instant but makes the added days and the weekday
        // checks follow that zone's calendar.
        c.setTimeZone(TimeZone.getTimeZone("Asia/Kuala_Lumpur"));
        c.add(Calendar.DATE, x);

        // Monday and Thursday move back one day, Tuesday and Friday forward one, and Wednesday,
        // Saturday and Sunday stay, so the anchor always lands on one of those three; a Friday,
        // for example, becomes the Saturday after it.
        if(c.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY || c.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) {
            c.add(Calendar.DATE, -1);
        }else if(c.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY || c.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
            c.add(Calendar.DATE, + 1);
        }

        String estimate[] = new String[6];

        SimpleDateFormat dateformat = new SimpleDateFormat("dd-MM-yyyy");
        // The formatter uses the same zone, so the printed date matches the calendar fields
        // checked above.
        dateformat.setTimeZone(c.getTimeZone());

        // An alias, not a copy: stepping it back also moves c.
        Calendar calendarBefore = c;

        // Two backward steps through the cycle: Sunday goes back one day to Saturday, Saturday
        // back three to Wednesday, Wednesday back three to Sunday. The first step fills
        // estimate[1] and the second estimate[0], keeping date order; an anchor Wednesday yields
        // the Saturday and Sunday before it.
        for(int i = 0; i <= 1; i++){
            if (calendarBefore.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                calendarBefore.add(Calendar.DATE, -1);
            }else{
                if (calendarBefore.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
                    calendarBefore.add(Calendar.DATE, -3);
                }else if (calendarBefore.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) {
                    calendarBefore.add(Calendar.DATE, -3);
                }
            }

            if(i == 0){
                estimate[1] = dateformat.format(calendarBefore.getTime());
            }else{
                estimate[0] = dateformat.format(calendarBefore.getTime());
            }
        }

        // A second calendar rebuilt from now with the same x and the same nudge, because c has
        // been moved back; it reaches the same anchor date unless midnight passes between the two
        // calls.
        Calendar c2 = Calendar.getInstance(c.getTimeZone());
        c2.add(Calendar.DATE, x);

        if(c2.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY || c2.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) {
            c2.add(Calendar.DATE, -1);
        }else if(c2.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY || c2.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
            c2.add(Calendar.DATE, + 1);
        }

        // The anchor itself sits in the middle slot.
        estimate[2] = dateformat.format(c2.getTime());



        // Three forward steps: Saturday goes ahead one day to Sunday, Sunday three to Wednesday,
        // Wednesday three to Saturday. From an anchor Wednesday the later dates are the next
        // Saturday, Sunday and Wednesday.
        for(int i = 3; i <= 5; i++){
            if(c2.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY)
                c2.add(Calendar.DATE, +1);
            else if(c2.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY || c2.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY)
                c2.add(Calendar.DATE, +3);

            estimate[i] = dateformat.format(c2.getTime());
        }

        return estimate;
    }

    /**
     * Sets the two fixed labels from lang: Chinese resources for "cn", default ones for null, "my"
     * or any other value. The type title set here is replaced by display4DPredictResult once
     * results arrive for one of its seven codes.
     */
    protected void setLanguage(){
        TextView tv_permutation = (TextView)findViewById(R.id.tv_permutation);
        TextView tv_type_4d_title = (TextView)findViewById(R.id.tv_type_4d_title);
        if(lang == null){
            tv_permutation.setText(R.string.tv_permutation);
            tv_type_4d_title.setText(R.string.tv_4d_type);
        }else if(lang.equals("cn")){
            tv_permutation.setText(R.string.tv_permutation_cn);
            tv_type_4d_title.setText(R.string.tv_4d_type_cn);
        }else if(lang.equals("my")){
            tv_permutation.setText(R.string.tv_permutation);
            tv_type_4d_title.setText(R.string.tv_4d_type);
        }else{
            tv_permutation.setText(R.string.tv_permutation);
            tv_type_4d_title.setText(R.string.tv_4d_type);
        }
    }

    /**
     * Reads a string from the app's default shared preferences, returning null when the key was
     * never stored.
     */
    private String loadPrefs(String key){
        return PreferenceManager.getDefaultSharedPreferences(this).getString(key, null);
    }
}
