/*
 * Runs a settings screen where the user picks which of seven result sources are enabled and which
 * of three interface languages is active. Each source choice lives in a named preferences file
 * under keys n1 to n7, holding either that source's own name or "disable". The language lives in
 * the default preferences under "language". onCreate restores both into checkboxes, the View
 * handlers onImageClicked, onCheckboxClicked and onLanguageChange write each change back with a
 * synchronous commit, and the options menu either closes the screen or opens one info screen with
 * a key naming the content to show.
 */
package matrix.com.live4dv4.Main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;

import matrix.com.live4dv4.R;

public class MainActivity_setting extends AppCompatActivity{

    /**
     * Checkbox chkN mirrors preference key "nN" and image imageViewN, for N from 1 to 7.
     */
    CheckBox chk1,chk2,chk3,chk4,chk5,chk6,chk7;
    /**
     * Editor from the most recent image tap; onCheckboxClicked and savePrefsString use their own
     * local editors instead.
     */
    SharedPreferences.Editor edi;
    /**
     * Null until onCreate assigns it, so it must not be read before then.
     */
    SharedPreferences prefs = null;

    /**
     * Each flag starts false and changes only in onImageClicked. An image tap toggles by its
     * checkbox, which also follows stored values and checkbox taps, not by this flag.
     */
    boolean n1Isclick=false,n2Isclick=false,n3Isclick=false,n4Isclick=false,
            n5Isclick=false,n6Isclick=false,n7Isclick=false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_activity_setting);
        // Same file name the click handlers write to; the language setting is kept in the default
        // preferences, which is a separate file.
        prefs = getSharedPreferences("com.matrix.live4d;", MODE_PRIVATE);

        chk1 = (CheckBox) findViewById(R.id.n1);
        chk2 = (CheckBox) findViewById(R.id.n2);
        chk3 = (CheckBox) findViewById(R.id.n3);
        chk4 = (CheckBox) findViewById(R.id.n4);
        chk5 = (CheckBox) findViewById(R.id.n5);
        chk6 = (CheckBox) findViewById(R.id.n6);
        chk7 = (CheckBox) findViewById(R.id.n7);

        // Runs after setContentView because it looks up the language checkboxes by id, which would
        // return null before the layout exists.
        checkLanguage();

        // get SharedPreferences
        if (prefs.getString("n1", null) != null) {
            if (prefs.getString("n1", null).equals("Magnum")) {
                chk1.setChecked(true);
            }
        }
        if (prefs.getString("n2", null) != null) {
            if (prefs.getString("n2", null).equals("Toto")) {
                chk2.setChecked(true);
            }
        }
        if (prefs.getString("n3", null) != null) {
            if (prefs.getString("n3", null).equals("Damacai")) {
                chk3.setChecked(true);
            }
        }
        if (prefs.getString("n4", null) != null) {
            if (prefs.getString("n4", null).equals("SG4D")) {
                chk4.setChecked(true);
            }
        }
        if (prefs.getString("n5", null) != null) {
            if (prefs.getString("n5", null).equals("Lottos")) {
                chk5.setChecked(true);
            }
        }if (prefs.getString("n6", null) != null) {
            if (prefs.getString("n6", null).equals("STC")) {
                chk6.setChecked(true);
            }
        }if (prefs.getString("n7", null) != null) {
            if (prefs.getString("n7", null).equals("SCS")) {
                chk7.setChecked(true);
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_activity_setting, menu);
        // Shows the up arrow, whose tap arrives below as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);  //back key appeared

        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        Intent intent;

        switch (id) {
            case android.R.id.home:
                // Closes this screen and returns to the one beneath it on the back stack.
                finish();
                return true;

            // All three info items open the same activity and differ only in the "key" extra,
            // which tells it which text to show.
            case R.id.action_pdpa:
                intent = new Intent(this, MainActivity_PDPA.class);
                intent.putExtra("key", "pdpa");
                startActivity(intent);
                return true;

            case R.id.action_tnc:
                intent = new Intent(this, MainActivity_PDPA.class);
                intent.putExtra("key", "tnc");
                startActivity(intent);
                return true;

            case R.id.action_aboutus:
                intent = new Intent(this, MainActivity_PDPA.class);
                intent.putExtra("key", "aboutus");
                startActivity(intent);
                return true;

        }
        // Ids not matched above go to the superclass, which returns false when nothing handles
        // them.
        return super.onOptionsItemSelected(item);
    }

    /**
     * The branch is chosen by the checkbox's current state, so a tap flips it. For example, with
     * chk3 checked, tapping imageView3 unchecks it and stores "disable" under n3. An unknown view
     * id falls to default, where nothing is put or committed.
     */
    public void onImageClicked(View view) {
        // save SharedPreferences
        SharedPreferences settings = getSharedPreferences("com.matrix.live4d;", MODE_PRIVATE);
        edi = settings.edit();

        switch (view.getId()) {
            case R.id.imageView1:
                if(!chk1.isChecked()) {
                    chk1.setChecked(true);
                    edi.putString("n1", "Magnum");
                    n1Isclick=true;
                }
                else{
                    chk1.setChecked(false);
                    edi.putString("n1", "disable");
                    n1Isclick=false;

                }
                // commit writes synchronously before returning, so any later read of the file sees
                // the new value.
                edi.commit();
                break;

            case R.id.imageView2:
                if(!chk2.isChecked()) {
                    chk2.setChecked(true);
                    edi.putString("n2", "Toto");
                    n2Isclick=true;
                }
                else{
                    chk2.setChecked(false);
                    edi.putString("n2", "disable");
                    n2Isclick=false;
                }
                edi.commit();
                break;

            case R.id.imageView3:
                if(!chk3.isChecked()) {
                    chk3.setChecked(true);
                    edi.putString("n3", "Damacai");
                    n3Isclick=true;
                }
                else{
                    chk3.setChecked(false);
                    edi.putString("n3", "disable");
                    n3Isclick=false;
                }
                edi.commit();
                break;

            case R.id.imageView4:
                if(!chk4.isChecked()) {
                    chk4.setChecked(true);
                    edi.putString("n4", "SG4D");
                    n4Isclick=true;
                }
                else{
                    chk4.setChecked(false);
                    edi.putString("n4", "disable");
                    n4Isclick=false;
                }
                edi.commit();
                break;

            case R.id.imageView5:
                if(!chk5.isChecked()) {
                    chk5.setChecked(true);
                    edi.putString("n5", "Lottos");
                    n5Isclick=true;
                }
                else{
                    chk5.setChecked(false);
                    edi.putString("n5", "disable");
                    n5Isclick=false;
                }
                edi.commit();
                break;

            case R.id.imageView6:
                if(!chk6.isChecked()) {
                    chk6.setChecked(true);
                    edi.putString("n6", "STC");
                    n6Isclick=true;
                }
                else{
                    chk6.setChecked(false);
                    edi.putString("n6", "disable");
                    n6Isclick=false;
                }
                edi.commit();
                break;

            case R.id.imageView7:
                if(!chk7.isChecked()) {
                    chk7.setChecked(true);
                    edi.putString("n7", "SCS");
                    n7Isclick=true;
                }
                else{
                    chk7.setChecked(false);
                    edi.putString("n7", "disable");
                    n7Isclick=false;
                }
                edi.commit();
                break;

            default:
                break;


        }
    }
    /**
     * Makes the three language boxes act like a radio group: the tapped box is forced checked, so
     * tapping an already checked box cannot clear it, and the other two are cleared. v must be a
     * CheckBox or the cast throws; an id outside the three cases changes and saves nothing.
     */
    public void onLanguageChange(View v) {
        String lang;
        CheckBox ckbx = (CheckBox) v;

        CheckBox ckbxEng = (CheckBox) findViewById(R.id.cb_lang_en);
        CheckBox ckbxChn = (CheckBox) findViewById(R.id.cb_lang_cn);
        CheckBox ckbxBm = (CheckBox) findViewById(R.id.cb_lang_bm);

        switch (v.getId()) {

            case R.id.cb_lang_en:
                ckbx.setChecked(true);
                ckbxChn.setChecked(false);
                ckbxBm.setChecked(false);

                // The codes written here, "en", "cn" and "my", are the same ones checkLanguage
                // compares against when the screen is rebuilt.
                lang = "en";
                savePrefsString("language", lang);
                break;

            case R.id.cb_lang_cn:
                ckbx.setChecked(true);
                ckbxEng.setChecked(false);
                ckbxBm.setChecked(false);
                lang = "cn";
                savePrefsString("language", lang);

                break;

            case R.id.cb_lang_bm:
                ckbx.setChecked(true);
                ckbxEng.setChecked(false);
                ckbxChn.setChecked(false);

                lang = "my";
                savePrefsString("language", lang);
                break;
        }

    }

    /**
     * Only ever checks one box and never clears the others. A null value, meaning nothing saved
     * yet, or any unrecognised code such as "fr", falls back to English.
     */
    public void checkLanguage() {
        CheckBox ckbxEng = (CheckBox) findViewById(R.id.cb_lang_en);
        CheckBox ckbxChn = (CheckBox) findViewById(R.id.cb_lang_cn);
        CheckBox ckbxBm = (CheckBox) findViewById(R.id.cb_lang_bm);
        String lang;

        lang = loadPrefsString("language");

        if (lang == null) {
            ckbxEng.setChecked(true);
        }else {

            if(lang.equals("en")){
                ckbxEng.setChecked(true);
            }else{
                if (lang.equals("cn")) {
                    ckbxChn.setChecked(true);
                }else{
                    if (lang.equals("my")) {
                        ckbxBm.setChecked(true);
                    }else{
                        ckbxEng.setChecked(true);
                    }
                }
            }
        }
    }



    /**Generate text message and information for users**/
    public void dialogBox(String text, String title) {
        // The title argument does not set the dialog's title, which is fixed below; it only
        // decides which buttons are added.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Alert");
        // The launcher icon is shrunk to a fifth of its intrinsic size by scaleImage.
        dialog.setIcon(scaleImage(getResources().getDrawable(R.drawable.ic_launcher), 1/5f));
        dialog.setMessage(text);
        // A switch on a String throws NullPointerException when title is null. Only "Error" gets a
        // button; any other title shows a dialog with no buttons, which can still be dismissed
        // with back by default.
        switch (title) {
            case "Error":
                // The listener is empty because an AlertDialog button dismisses the dialog on its
                // own.
                dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                break;
            default:
                break;
        }
        AlertDialog alert = dialog.create();
        alert.show();
    }

    /***Resize the icon**/
    public Drawable scaleImage(Drawable image, float scaleFactor) {
        // Non-bitmap drawables, such as vector or shape drawables, cannot be resized this way and
        // are returned as they are.
        if ((image == null) || !(image instanceof BitmapDrawable)) {
            return image;
        }
        Bitmap b = ((BitmapDrawable)image).getBitmap();
        // Sizes are rounded to whole pixels: 100 × 0.2 gives 20 and 4 × 0.2 gives 1, but 2 × 0.2
        // gives 0, and createScaledBitmap throws IllegalArgumentException for a zero width or
        // height.
        int sizeX = Math.round(image.getIntrinsicWidth() * scaleFactor);
        int sizeY = Math.round(image.getIntrinsicHeight() * scaleFactor);
        // The false filter flag skips bilinear smoothing, so downscaled edges can look jagged.
        Bitmap bitmapResized = Bitmap.createScaledBitmap(b, sizeX, sizeY, false);
        image = new BitmapDrawable(getResources(), bitmapResized);
        return image;
    }
    /**
     * Reads the default preferences, not the named file the source choices use, and returns null
     * when the key was never saved; checkLanguage relies on that null.
     */
    private String loadPrefsString(String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        return prefs.getString(key, null);
    }

    /**
     * Uses commit rather than apply, so the write finishes before the method returns.
     */
    private void savePrefsString(String key, String value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor edi = prefs.edit();
        edi.putString(key, value);
        edi.commit();
    }

    /**
     * The widget has already toggled itself when this runs, so isChecked gives the new state, not
     * the state before the tap.
     */
    public void onCheckboxClicked(View view) {
        // Is the view now checked?
        boolean checked = ((CheckBox) view).isChecked();
        // save SharedPreferences
        SharedPreferences settings = getSharedPreferences("com.matrix.live4d;", MODE_PRIVATE);
        SharedPreferences.Editor edi = settings.edit();

        // Check which checkbox was clicked
        switch(view.getId()) {
            case R.id.n1:
                if (checked) {
                    //imageView1 - Magnum
                    edi.putString("n1", "Magnum");
                }else{
                    edi.putString("n1", "disable");
                }
                edi.commit();
                break;

            case R.id.n2:
                if (checked){
                    //imageView2 - Toto
                    edi.putString("n2", "Toto");
                }
                else{
                    edi.putString("n2", "disable");
                }
                edi.commit();
                break;

            case R.id.n3:
                if (checked){
                    //imageView3 - Damacai
                    edi.putString("n3", "Damacai");
                }
                else{
                    edi.putString("n3", "disable");
                }
                edi.commit();
                break;

            case R.id.n4:
                if (checked){
                    //imageView4 - SG4D
                    edi.putString("n4", "SG4D");
                }
                else{
                    edi.putString("n4", "disable");
                }
                edi.commit();
                break;

            case R.id.n5:
                if (checked) {
                    //imageView5 - Lottos
                    edi.putString("n5", "Lottos");
                }
                else{
                    edi.putString("n5", "disable");
                }
                edi.commit();
                break;

            case R.id.n6:
                if (checked) {
                    //imageView6 - STC
                    edi.putString("n6", "STC");
                }
                else{
                    edi.putString("n6", "disable");
                }
                edi.commit();
                break;
            case R.id.n7:
                if (checked) {
                    //imageView7 - SCS
                    edi.putString("n7", "SCS");
                }
                else{
                    edi.putString("n7", "disable");
                }
                edi.commit();
                break;
        }
    }
}
