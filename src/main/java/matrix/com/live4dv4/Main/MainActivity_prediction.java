/*
 * Screen where a signed-in member enters a number of up to four digits, picks a year range and one
 * or more draw types, and pays points to open a result screen. onCreate reads the member id,
 * language and point balance from the default shared preferences, then sets up the two year
 * pickers and the search button. The search handler validates the input, and
 * dialogBox("Prediction") asks for confirmation. Its confirm button checks the cached balance
 * against lPoint and starts JSONParse, which posts the charge to the server off the UI thread. On
 * success, onPostExecute stores the new balance, updates the label and starts
 * MainActivity_prediction_result with the captured search values as extras; each failure path ends
 * in a dialogBox message. type4dArray, point, timeout and the captured search strings are shared
 * between the click handlers, the dialogs and the task.
 */
package matrix.com.live4dv4.Main;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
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

public class MainActivity_prediction extends AppCompatActivity {
    ArrayList<NameValuePair> prediction = new ArrayList<NameValuePair>();
    private String memberID;
    /**
     * Service name sent as the "types" form field of the charge request; onCreate sets it to
     * "Prediction" every time.
     */
    private String typeServices;
    /**
     * Points charged per search. The confirm button compares it with the cached balance before any
     * request, and the task sends it as the "point1" field.
     */
    private int lPoint;
    /**
     * Filled from type4dArray only after a successful charge, then passed to the result screen as
     * the "type4d" extra.
     */
    private String[] type4d;
    /**
     * Codes of the draw-type boxes that are currently checked, in the order they were checked.
     * onCheckboxClicked adds and removes them, and the search handler requires at least one.
     */
    private ArrayList<String> type4dArray = new ArrayList<>();
    /**
     * yearfrom, yearto and number are written by the search handler and read later by
     * onPostExecute. They therefore hold whatever was in the inputs at the last press of the
     * search button.
     */
    private String yearfrom;
    private String yearto;
    private String number;
    private Calendar c = Calendar.getInstance();
    /**
     * Form fields of the charge request. The task clears and refills the list on each run, so
     * repeated searches do not send duplicate fields.
     */
    private ArrayList<NameValuePair> predict = new ArrayList<>();
    /**
     * Shared between the background task and the UI thread: doInBackground sets it on a connect
     * timeout, and onPostExecute resets it after showing the timeout dialog.
     */
    private boolean timeout = false;
    /**
     * Cached point balance as text. The confirm button parses it with Integer.parseInt, and it is
     * replaced with the server's value after a successful charge.
     */
    String point;
    /**
     * Language code from preferences. "cn" selects the _cn string resources; null or any other
     * value selects the default ones.
     */
    String lang;
    /**
     * Assigned in onCreateOptionsMenu. setLanguage("Menu") reads it, so that branch only works
     * once the menu has been created.
     */
    Menu menuView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_activity_prediction);

        getSupportActionBar().setDisplayOptions(android.support.v7.app.ActionBar.DISPLAY_SHOW_HOME | android.support.v7.app.ActionBar.DISPLAY_SHOW_TITLE | android.support.v7.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Returns null when no user id is stored, and the check below treats null the same as an
        // empty id.
        memberID = loadPrefs("UserID");
        typeServices = "Prediction";
        lPoint = 10;
        //Setting Language
        lang = loadPrefs("language");
        // Must run after setContentView, because the Normal branch looks up views of this layout.
        setLanguage("Normal");

        //InvalidMember
        if (memberID == null || memberID.equals("")) {
            // In this branch the pickers, the search button and the point label are never
            // configured. The dialog's OK button closes the screen.
            dialogBox("InvalidMember");
        } else {
            //Year picker 1
            c = Calendar.getInstance();
            // The upper bound of both pickers is the current year in this zone. Near New Year it
            // can therefore differ by one from the device's local year.
            c.setTimeZone(TimeZone.getTimeZone("Asia/Kuala_Lumpur"));
            final NumberPicker np = (NumberPicker) findViewById(R.id.year_picker1);
            setNumberPickerTextColor(np, Color.BLACK);
            // The from-year runs from 2005 to the current year and the to-year from 2006, so the
            // lowest accepted pair is 2005 to 2006. The search handler requires from < to.
            np.setMinValue(2005);
            np.setMaxValue(c.get(Calendar.YEAR));
            // With wrapping on, scrolling past the current year comes back to the minimum year.
            np.setWrapSelectorWheel(true);
            np.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

            // The listener does nothing; the search handler reads the picker values directly when
            // the button is pressed.
            np.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

                @Override
                public void onValueChange(NumberPicker picker, int oldVal,
                                          int newVal) {

                }
            });


            // To-year picker, running from 2006 to the current year in the same zone.
            final NumberPicker np2 = (NumberPicker) findViewById(R.id.year_picker2);
            np2.setMinValue(2006);
            np2.setMaxValue(c.get(Calendar.YEAR));
            np2.setWrapSelectorWheel(true);
            np2.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            setNumberPickerTextColor(np2, Color.BLACK);

            np2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal,
                                          int newVal) {
                }
            });

            final Button search_btn = (Button) findViewById(R.id.btn_search_predict);
            search_btn.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Each click looks up the views again by id instead of using the np
                            // and np2 references above.
                            EditText editText = (EditText) findViewById(R.id.editText_pred_number);
                            final NumberPicker from_year = (NumberPicker) findViewById(R.id.year_picker1);
                            final NumberPicker to_year = (NumberPicker) findViewById(R.id.year_picker2);

                            // The values are stored in fields before validation, so a rejected
                            // search still overwrites them. Only a search that is confirmed and
                            // charged passes them on.
                            number = editText.getText().toString();
                            yearfrom = String.valueOf(from_year.getValue());
                            yearto = String.valueOf(to_year.getValue());
                            int yr_1 = from_year.getValue();
                            int yr_2 = to_year.getValue();

                            // The number check, the type check and the date check are separate if
                            // statements. One press can therefore set an inline error and open
                            // both the type dialog and the date dialog.
                            boolean valid = true;

                            // Empty input sets an inline error on the field instead of opening a
                            // dialog.
                            if (number.equals("")) {
                                if (lang != null) {
                                    if (lang.equals("cn")) {
                                        editText.setError(getResources().getString(R.string.tv_p_error3_cn));
                                    } else {
                                        editText.setError(getResources().getString(R.string.tv_p_error3));
                                    }
                                } else {
                                    editText.setError(getResources().getString(R.string.tv_p_error3));
                                }
                                valid = false;

                            } else if (!number.matches("(\\d+)")) {
                                // Reached when the text has any character other than the digits
                                // 0-9. "12a" and "-12" fail here, while "0123" passes and keeps
                                // its leading zero because it stays a string.
                                if (lang != null) {
                                    if (lang.equals("cn")) {
                                        editText.setError(getResources().getString(R.string.tv_p_error4_cn));
                                    } else {
                                        editText.setError(getResources().getString(R.string.tv_p_error4));
                                    }
                                } else {
                                    editText.setError(getResources().getString(R.string.tv_p_error4));
                                }

                                valid = false;

                            } else if (number.length() > 4) {
                                // Only 1 to 4 digits get through: "12345" lands here, and "7"
                                // passes as is, without padding.
                                if (lang != null) {
                                    if (lang.equals("cn")) {
                                        editText.setError(getResources().getString(R.string.tv_p_error5_cn));
                                    } else {
                                        editText.setError(getResources().getString(R.string.tv_p_error5));
                                    }
                                } else {
                                    editText.setError(getResources().getString(R.string.tv_p_error5));
                                }

                                valid = false;
                            }
                            // Fires when no draw type is checked. The test uses the list size, so
                            // unchecking every box brings the search back here.
                            if (type4dArray.size() < 1) {
                                dialogBox("TypeError");
                                valid = false;
                            }
                            // Equal years are rejected as well: 2010 to 2010 fails and 2010 to
                            // 2011 passes.
                            if (yr_1 >= yr_2) {
                                dialogBox("DateError");
                                valid = false;
                            }
                            // Passing every check only opens the confirmation dialog. No points
                            // are spent until its confirm button is pressed.
                            if (valid) {
                                //Prediction
                                dialogBox("Prediction");
                            }
                        }
                    });
            // The stored balance is shown here. The same string is what the confirm button
            // compares against lPoint.
            point = loadPrefs("UserPoint");
            TextView currentPoint = (TextView) findViewById(R.id.tv_point2);
            currentPoint.setText("" + point);
        }
    }

    /**
     * Colors both the picker's editable text and the wheel of neighbouring values. The wheel is
     * drawn with a private Paint, which is reached by reflection through the field name
     * mSelectorWheelPaint. The method returns true after the first EditText child is recolored.
     * Any of the three caught exceptions skips that child and moves on, and the method returns
     * false if no child succeeds.
     */
    public static boolean setNumberPickerTextColor(NumberPicker numberPicker, int color)
    {
        final int count = numberPicker.getChildCount();
        for(int i = 0; i < count; i++){
            View child = numberPicker.getChildAt(i);
            if(child instanceof EditText){
                try{
                    Field selectorWheelPaintField = numberPicker.getClass()
                            .getDeclaredField("mSelectorWheelPaint");
                    // Needed because the field is private; without this call, get throws
                    // IllegalAccessException.
                    selectorWheelPaintField.setAccessible(true);
                    ((Paint)selectorWheelPaintField.get(numberPicker)).setColor(color);
                    ((EditText)child).setTextColor(color);
                    // Forces a redraw so the new wheel color appears right away instead of on the
                    // next scroll.
                    numberPicker.invalidate();
                    return true;
                }
                catch(NoSuchFieldException e){
                }
                catch(IllegalAccessException e){
                }
                catch(IllegalArgumentException e){
                }
            }
        }
        return false;
    }

    // type picker
    public void clickHandler(View v) {
        // Lets button1 to button7 each toggle one checkbox. The box is flipped here and then
        // passed to onCheckboxClicked, so that type4dArray follows the box's new state.
        CheckBox checkBox = null;

        switch (v.getId()) {
            case R.id.button1:
                checkBox = (CheckBox)findViewById(R.id.cb_magnum);
                break;
            case R.id.button2:
                checkBox = (CheckBox)findViewById(R.id.cb_sport_toto);
                break;
            case R.id.button3:
                checkBox = (CheckBox)findViewById(R.id.cb_damacai);
                break;
            case R.id.button4:
                checkBox = (CheckBox)findViewById(R.id.cb_singapore_4d);
                break;
            case R.id.button5:
                checkBox = (CheckBox)findViewById(R.id.cb_lotto);
                break;
            case R.id.button6:
                checkBox = (CheckBox)findViewById(R.id.cb_stc);
                break;
            case R.id.button7:
                checkBox = (CheckBox)findViewById(R.id.cb_stec);
                break;
        }

        // Flips the current state; onCheckboxClicked reads the new state.
        if(checkBox.isChecked()) {
            checkBox.setChecked(false);
        } else {
            checkBox.setChecked(true);
        }

        onCheckboxClicked(checkBox);
    }
    /**
     * Keeps type4dArray in step with the boxes: a checked box adds its two-letter code and an
     * unchecked box removes it. remove uses the String overload, so it drops the first equal
     * element rather than an index. For example, checking the first two boxes gives [gm, gt], and
     * then unchecking the first leaves [gt]. Any other view id leaves the list unchanged.
     */
    public void onCheckboxClicked(View view) {
        // Is the view now checked?
        boolean checked = ((CheckBox) view).isChecked();
        // Check which checkbox was clicked
        switch(view.getId()) {
            case R.id.cb_magnum:
                if (checked) {
                    type4dArray.add("gm");
                } else {
                    type4dArray.remove("gm");
                }
            break;

            case R.id.cb_sport_toto:
                if (checked) {
                    type4dArray.add("gt");
                } else {
                    type4dArray.remove("gt");
                }
            break;

            case R.id.cb_damacai:
                if (checked) {
                    type4dArray.add("gp");
                } else {
                    type4dArray.remove("gp");
                }
            break;

            case R.id.cb_singapore_4d:
                if (checked) {
                    type4dArray.add("gs");
                } else {
                    type4dArray.remove("gs");
                }
            break;

            case R.id.cb_lotto:
                if (checked) {
                    type4dArray.add("gb");
                } else {
                    type4dArray.remove("gb");
                }
            break;

            case R.id.cb_stc:
                if (checked) {
                    type4dArray.add("gk");
                } else {
                    type4dArray.remove("gk");
                }
            break;

            case R.id.cb_stec:
                if (checked) {
                    type4dArray.add("gw");
                } else {
                    type4dArray.remove("gw");
                }
            break;
        }
    }

    // Resize Image
    public Drawable scaleImage(Drawable image, float scaleFactor) {

        // Returns null and non-bitmap drawables unchanged; only a BitmapDrawable is resized.
        if ((image == null) || !(image instanceof BitmapDrawable)) {
            return image;
        }

        Bitmap b = ((BitmapDrawable)image).getBitmap();

        // The target size comes from the drawable's intrinsic size, rounded to the nearest pixel.
        // A 100 x 50 image at factor 1.5 becomes 150 x 75, and at 0.333 it becomes 33 x 17.
        int sizeX = Math.round(image.getIntrinsicWidth() * scaleFactor);
        int sizeY = Math.round(image.getIntrinsicHeight() * scaleFactor);

        // The last argument, false, turns off bilinear filtering, so the resized pixels are
        // sampled rather than blended.
        Bitmap bitmapResized = Bitmap.createScaledBitmap(b, sizeX, sizeY, false);

        // Wrapping the bitmap with getResources() ties the new drawable to this screen's display
        // metrics.
        image = new BitmapDrawable(getResources(), bitmapResized);
        return image;
    }

    //Alert Box
    public void dialogBox(String input) {
        // Builds and shows one alert per call for the given key. The title, the message and each
        // button use the _cn string when lang is "cn" and the default string otherwise. Keys that
        // are not listed fall to the default branch with a generic message, so any key still
        // produces a dialog.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity_prediction.this);
        if (lang != null) {
            if (lang.equals("cn")) {
                alertDialog.setTitle(R.string.tv_alert_cn);
            } else {
                alertDialog.setTitle(R.string.tv_alert);
            }
        } else {
            alertDialog.setTitle(R.string.tv_alert);
        }
        switch (input) {
            case "InvalidMember":
                // Back cannot dismiss this dialog, so OK is the only way out, and OK closes the
                // screen.
                alertDialog.setCancelable(false);

                if (lang != null) {
                    if (lang.equals("cn")) {
                        alertDialog.setMessage(R.string.tv_login_needed_cn);
                    } else {
                        alertDialog.setMessage(R.string.tv_login_needed);
                    }
                } else {
                    alertDialog.setMessage(R.string.tv_login_needed);
                }
                if (lang != null) {
                    if (lang.equals("cn")) {
                        alertDialog.setPositiveButton(R.string.tv_ok_cn, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Closes this activity, because none of its actions work without a
                                // member id.
                                finish();
                            }
                        });
                    } else {
                        alertDialog.setPositiveButton(R.string.tv_ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                    }
                } else {
                    alertDialog.setPositiveButton(R.string.tv_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                }
                break;

            case "DateError":
                if (lang != null) {
                    if (lang.equals("cn")) {
                        alertDialog.setMessage(R.string.tv_p_error2_cn);
                    } else {
                        alertDialog.setMessage(R.string.tv_p_error2);
                    }
                } else {
                    alertDialog.setMessage(R.string.tv_p_error2);
                }
                if (lang != null) {
                    if (lang.equals("cn")) {
                        alertDialog.setPositiveButton(R.string.tv_ok_cn, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                    } else {
                        alertDialog.setPositiveButton(R.string.tv_ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                    }
                } else {
                    alertDialog.setPositiveButton(R.string.tv_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                }
                break;

            case "TypeError":
                if (lang != null) {
                    if (lang.equals("cn")) {
                        alertDialog.setMessage(R.string.tv_p_error1_cn);
                    } else {
                        alertDialog.setMessage(R.string.tv_p_error1);
                    }
                } else {
                    alertDialog.setMessage(R.string.tv_p_error1);
                }
                if (lang != null) {
                    if (lang.equals("cn")) {
                        alertDialog.setPositiveButton(R.string.tv_ok_cn, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                    } else {
                        alertDialog.setPositiveButton(R.string.tv_ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                    }
                } else {
                    alertDialog.setPositiveButton(R.string.tv_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                }
                break;

            case "Prediction":
                // Confirmation step, reached only when every input check passed.
                if (lang != null) {
                    if (lang.equals("cn")) {
                        alertDialog.setMessage(R.string.tv_p_error6_cn);
                    } else {
                        alertDialog.setMessage(R.string.tv_p_error6);
                    }
                } else {
                    alertDialog.setMessage(R.string.tv_p_error6);
                }
                if (lang != null) {
                    if (lang.equals("cn")) {
                        alertDialog.setPositiveButton(R.string.tv_confirm_cn, new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, int which) {
                                // Compares against the cached string, not a fresh server value.
                                // With lPoint at 10, a balance of "8" opens InvalidPoint, while
                                // "10" or more starts the request. The three confirm listeners
                                // differ only in their button label.
                                if(Integer.parseInt(point) < lPoint){
                                    dialogBox("InvalidPoint");
                                }else{
                                    // A new task instance is needed for each confirm. The argument
                                    // selects the pointManage branch in both doInBackground and
                                    // onPostExecute.
                                    new JSONParse().execute("pointManage");
                                }
                            }
                        });
                    } else {
                        alertDialog.setPositiveButton(R.string.tv_confirm, new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, int which) {
                                if(Integer.parseInt(point) < lPoint){
                                    dialogBox("InvalidPoint");
                                }else{
                                    new JSONParse().execute("pointManage");
                                }
                            }
                        });
                    }
                } else {
                    alertDialog.setPositiveButton(R.string.tv_confirm, new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, int which) {
                            if(Integer.parseInt(point) < lPoint){
                                dialogBox("InvalidPoint");
                            }else{
                                new JSONParse().execute("pointManage");
                            }
                        }
                    });
                }
                // Cancel only closes the dialog and leaves the inputs and selections as they were.
                if (lang != null) {
                    if (lang.equals("cn")) {
                        alertDialog.setNegativeButton(R.string.tv_cancel_cn,new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                    } else {
                        alertDialog.setNegativeButton(R.string.tv_cancel,new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                    }
                } else {
                    alertDialog.setNegativeButton(R.string.tv_cancel,new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                }

                break;

            case "InvalidPoint":
                // Shown when the cached balance is below lPoint; no request is sent.
                if (lang != null) {
                    if (lang.equals("cn")) {
                        alertDialog.setMessage(R.string.tv_ln_error_message2_cn);
                    } else {
                        alertDialog.setMessage(R.string.tv_ln_error_message2);
                    }
                } else {
                    alertDialog.setMessage(R.string.tv_ln_error_message2);
                }
                if (lang != null) {
                    if (lang.equals("cn")) {
                        alertDialog.setPositiveButton(R.string.tv_ok_cn, new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, int which) {

                            }
                        });
                    } else {
                        alertDialog.setPositiveButton(R.string.tv_ok, new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, int which) {

                            }
                        });
                    }
                } else {
                    alertDialog.setPositiveButton(R.string.tv_ok,new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, int which) {

                        }
                    });
                }
                break;

            case "FailLoad":
                // Uses the same message as ConnectionTimeout; only the button label differs.
                if (lang != null) {
                    if (lang.equals("cn")) {
                        alertDialog.setMessage(R.string.tv_ct_msg_cn);
                    } else {
                        alertDialog.setMessage(R.string.tv_ct_msg);
                    }
                } else {
                    alertDialog.setMessage(R.string.tv_ct_msg);
                }
                if (lang != null) {
                    if (lang.equals("cn")) {
                        alertDialog.setPositiveButton(R.string.tv_fail_load_cn, new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, int which) {

                            }
                        });
                    } else {
                        alertDialog.setPositiveButton(R.string.tv_fail_load, new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, int which) {

                            }
                        });
                    }
                } else {
                    alertDialog.setPositiveButton(R.string.tv_fail_load,new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, int which) {

                        }
                    });
                }
                break;

            case "ConnectionTimeout":
                // Shown by onPostExecute when the background task flagged a connect timeout.
                if (lang != null) {
                    if (lang.equals("cn")) {
                        alertDialog.setMessage(R.string.tv_ct_msg_cn);
                    } else {
                        alertDialog.setMessage(R.string.tv_ct_msg);
                    }
                } else {
                    alertDialog.setMessage(R.string.tv_ct_msg);
                }
                if (lang != null) {
                    if (lang.equals("cn")) {
                        alertDialog.setPositiveButton(R.string.tv_ok_cn, new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, int which) {

                            }
                        });
                    } else {
                        alertDialog.setPositiveButton(R.string.tv_ok, new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, int which) {

                            }
                        });
                    }
                } else {
                    alertDialog.setPositiveButton(R.string.tv_ok,new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, int which) {

                        }
                    });
                }
                break;

            default:
                // Reached by any key not listed above.
                if (lang != null) {
                    if (lang.equals("cn")) {
                        alertDialog.setMessage(R.string.tv_unknw_error_cn);
                    } else {
                        alertDialog.setMessage(R.string.tv_unknw_error);
                    }
                } else {
                    alertDialog.setMessage(R.string.tv_unknw_error);
                }
                if (lang != null) {
                    if (lang.equals("cn")) {
                        alertDialog.setPositiveButton(R.string.tv_ok_cn, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                    } else {
                        alertDialog.setPositiveButton(R.string.tv_ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                    }
                } else {
                    alertDialog.setPositiveButton(R.string.tv_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                }
                break;
        }
        // Must be called on the UI thread. All callers in this class are UI click handlers,
        // onCreate or onPostExecute.
        alertDialog.create().show();
    }

    //Load shared preferences
    private String loadPrefs(String key) {
        // Reads the app-wide default preferences. A key that has never been saved returns null.
        SharedPreferences preferencesR = PreferenceManager.getDefaultSharedPreferences(this);
        return preferencesR.getString(key, null);
    }

    //Save Shared Preferences
    private void savePrefs(String key, String value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(key, value);
        // commit writes synchronously, so the new balance is stored before the result screen
        // starts.
        edit.commit();
    }

    //To set language for different content of different pages, input = "Menu/Normal"
    protected void setLanguage(String input) {
        // The Menu branch needs menuView and so only works from onCreateOptionsMenu; the Normal
        // branch needs the content view to be set. Any other input does nothing. Only "cn" changes
        // the texts: null, "my" and any other code all use the default strings.
        switch (input) {
            case "Menu":
                MenuItem m_setting = menuView.findItem(R.id.action_settings);
                MenuItem m_aboutus = menuView.findItem(R.id.action_aboutus);
                MenuItem m_tnc = menuView.findItem(R.id.action_tnc);
                MenuItem m_pdpa = menuView.findItem(R.id.action_pdpa);

                if (lang == null) {
                    m_setting.setTitle(R.string.tv_settings);
                    m_aboutus.setTitle(R.string.tv_about_us);
                    m_tnc.setTitle(R.string.tv_terms_n_condition);
                    m_pdpa.setTitle(R.string.tv_pdpa);
                } else if (lang.equals("cn")) {
                    m_setting.setTitle(R.string.tv_settings_cn);
                    m_aboutus.setTitle(R.string.tv_about_us_cn);
                    m_tnc.setTitle(R.string.tv_terms_n_condition_cn);
                    m_pdpa.setTitle(R.string.tv_pdpa_cn);
                } else if (lang.equals("my")) {
                    m_setting.setTitle(R.string.tv_settings);
                    m_aboutus.setTitle(R.string.tv_about_us);
                    m_tnc.setTitle(R.string.tv_terms_n_condition);
                    m_pdpa.setTitle(R.string.tv_pdpa);
                } else {
                    m_setting.setTitle(R.string.tv_settings);
                    m_aboutus.setTitle(R.string.tv_about_us);
                    m_tnc.setTitle(R.string.tv_terms_n_condition);
                    m_pdpa.setTitle(R.string.tv_pdpa);
                }
                break;

            case "Normal":
                // The label with id tv_point gets the caption; onCreate and onPostExecute write
                // the balance itself to tv_point2.
                TextView tv_moneyGain = (TextView) findViewById(R.id.tv_point);
                TextView tv_prediction_1 = (TextView) findViewById(R.id.tv_prediction1);
                EditText et_pred_number = (EditText) findViewById(R.id.editText_pred_number);
                TextView tv_prediction_2 = (TextView) findViewById(R.id.tv_prediction2);
                TextView tv_prediction_3 = (TextView) findViewById(R.id.tv_prediction3);
                Button btn_pred = (Button) findViewById(R.id.btn_search_predict);

                if (lang == null) {
                    tv_moneyGain.setText(R.string.tv_point);
                    tv_prediction_1.setText(R.string.tv_4d_number);
                    et_pred_number.setHint(R.string.tv_type_here);
                    tv_prediction_2.setText(R.string.tv_date_range);
                    tv_prediction_3.setText(R.string.tv_4d_type);
                    btn_pred.setText(R.string.tv_search);
                } else if (lang.equals("cn")) {
                    tv_moneyGain.setText(R.string.tv_point_cn);
                    tv_prediction_1.setText(R.string.tv_4d_number_cn);
                    et_pred_number.setHint(R.string.tv_type_here_cn);
                    tv_prediction_2.setText(R.string.tv_date_range_cn);
                    tv_prediction_3.setText(R.string.tv_4d_type_cn);
                    btn_pred.setText(R.string.tv_search_cn);
                } else if (lang.equals("my")) {
                    tv_moneyGain.setText(R.string.tv_point);
                    tv_prediction_1.setText(R.string.tv_4d_number);
                    et_pred_number.setHint(R.string.tv_type_here);
                    tv_prediction_2.setText(R.string.tv_date_range);
                    tv_prediction_3.setText(R.string.tv_4d_type);
                    btn_pred.setText(R.string.tv_search);
                } else {
                    tv_moneyGain.setText(R.string.tv_point);
                    tv_prediction_1.setText(R.string.tv_4d_number);
                    et_pred_number.setHint(R.string.tv_type_here);
                    tv_prediction_2.setText(R.string.tv_date_range);
                    tv_prediction_3.setText(R.string.tv_4d_type);
                    btn_pred.setText(R.string.tv_search);
                }
                break;

        }
    }

    //Top right option menu
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_activity_setting_only, menu);

        // Stored before setLanguage("Menu") is called, because that branch reads it.
        this.menuView = menu;
        setLanguage("Menu");
        // Returning true makes the inflated menu show.
        return true;
    }
    /**
     * Routes the menu items. Three of them open MainActivity_PDPA with a "key" extra of "aboutus",
     * "tnc" or "pdpa", and settings opens MainActivity_setting. The up arrow goes to the parent
     * activity that the manifest declares for this screen.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_aboutus:
                intent = new Intent(this, MainActivity_PDPA.class);
                intent.putExtra("key", "aboutus");
                startActivity(intent);

                return true;

            case R.id.action_settings:
                intent = new Intent(this, MainActivity_setting.class);
                startActivity(intent);

                return true;

            case R.id.action_tnc:
                intent = new Intent(this, MainActivity_PDPA.class);
                intent.putExtra("key", "tnc");
                startActivity(intent);

                return true;

            case R.id.action_pdpa:
                intent = new Intent(this, MainActivity_PDPA.class);
                intent.putExtra("key", "pdpa");
                startActivity(intent);

                return true;

            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                return true;

            default:
                // Items not handled above are passed to the superclass handler.
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Runs the point charge off the UI thread; onPreExecute and onPostExecute run on the UI thread
     * before and after doInBackground. The first execute argument selects the request and is kept
     * in input_args so that onPostExecute can route the reply. An AsyncTask instance can execute
     * only once, which is why each confirm creates a new one.
     */
    private class JSONParse extends AsyncTask<String, String, JSONObject> {
        private ProgressDialog pDialog;
        private String input_args;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(MainActivity_prediction.this);
            pDialog.setMessage("Getting Data ...");
            pDialog.setIndeterminate(false);
            // Not cancelable, so the spinner stays up until onPostExecute dismisses it.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            HttpClient client = new DefaultHttpClient();
            JSONObject json = null;
            // Saved for onPostExecute; AsyncTask makes fields written in doInBackground visible in
            // onPostExecute.
            input_args = args[0];

            // Only "pointManage" is handled. Any other argument returns null, and onPostExecute
            // then has no matching case and shows nothing.
            switch (args[0]) {
                case "pointManage":
                    HttpParams httpParameters = new BasicHttpParams();
                    // Both limits are 10000 ms: up to ten seconds to connect, and up to ten
                    // seconds without data while reading.
                    int timeoutConnection = 10000;
                    HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
                    int timeoutSocket = 10000;
                    HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
                    HttpClient httpclient = new DefaultHttpClient(httpParameters);
                    HttpPost httppost = new HttpPost(util.PointManage);
                    predict.clear();
                    predict.add(new BasicNameValuePair("member_id", memberID));
                    predict.add(new BasicNameValuePair("types", typeServices));
                    // The request body is form-encoded, for example member_id=<stored
                    // id>&types=Prediction&point1=10.
                    predict.add(new BasicNameValuePair("point1", String.valueOf(lPoint)));

                    try {
                        httppost.setEntity(new UrlEncodedFormEntity(predict));
                        HttpResponse response = httpclient.execute(httppost);
                        // Reads the whole body as a string before the connection manager is shut
                        // down on the next line.
                        String responseStr = EntityUtils.toString(response.getEntity());
                        httpclient.getConnectionManager().shutdown();

                        // An empty body or "[]" becomes an empty JSONObject instead of a parse
                        // error. That object has no "success" key, so getInt in onPostExecute
                        // throws JSONException, which is caught there and shows FailLoad.
                        if (responseStr.equals("[]") || responseStr.equals("")) {
                            json = new JSONObject();
                        } else {
                            json = new JSONObject(responseStr);
                        }

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();

                    } catch (IOException e) {
                        e.printStackTrace();
                        // Only a connect timeout sets the flag, detected from the exception's
                        // text. A read timeout or any other I/O error leaves json null, which ends
                        // in FailLoad.
                        if (e.toString().contains("ConnectTimeoutException")) {
                            timeout = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
            // Null after any caught exception; otherwise the parsed reply, which may be empty.
            return json;
        }

        protected void onPostExecute(JSONObject json) {
            // A screen that was left or rotated meanwhile has no window for the dialogs.
            if (isFinishing() || isChangingConfigurations()) {
                return;
            }
            // Dismissed before any alert, so the spinner and the dialog never show together.
            pDialog.dismiss();
            try {
                String str = "";
                // Round-trips the object through its text; the rebuilt object has the same keys
                // and values.
                if (json != null) {
                    str = json.toString();
                    json = new JSONObject(str);
                }

                // The timeout case takes priority over the json result, which is null in that
                // case. The flag is cleared so that the next run starts fresh.
                if (timeout) {//Timeout Alert
                    dialogBox("ConnectionTimeout");
                    timeout = false;

                } else {

                    switch (input_args) {
                        case "pointManage":
                            // Success means the integer 1 under "success". Any other value, or
                            // null json, shows FailLoad. The reply must also contain "point";
                            // otherwise getString throws before anything is saved, and the catch
                            // shows FailLoad.
                            if (json != null && json.getInt("success") == 1) {

                                // Saved first, so that later reads of UserPoint see the charged
                                // balance.
                                savePrefs("UserPoint", json.getString("point"));
                                String temp_point = json.getString("point");
                                // The next search is checked against the new balance.
                                point = temp_point;
                                TextView currentPoint = (TextView) findViewById(R.id.tv_point2);
                                currentPoint.setText("" + temp_point);

                                Intent intent = new Intent(MainActivity_prediction.this, MainActivity_prediction_result.class);
                                //Assign all the parameters to intent
                                type4d = new String[type4dArray.size()];
                                type4d = type4dArray.toArray(type4d);
                                intent.putExtra("type4d", type4d);
                                intent.putExtra("yearfrom", yearfrom);
                                intent.putExtra("yearto", yearto);
                                intent.putExtra("number", number);
                                // The extras carry the values captured when search was pressed,
                                // for example type4d [gm, gp], yearfrom "2010", yearto "2015" and
                                // number "123".
                                startActivity(intent);

                            } else {
                                dialogBox("FailLoad");
                            }
                            break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Reached when "success" or "point" is missing, or when "success" is not a number.
                dialogBox("FailLoad");
            }
        }
    }
}
