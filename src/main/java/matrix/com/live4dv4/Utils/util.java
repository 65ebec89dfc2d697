/*
 * Holds the server base address and every endpoint built from it as static constants, plus mutable
 * static state for the live page choice and the treasure-box game. The base is read once, when the
 * class loads, so setting live4d.server afterwards changes none of the addresses. The test base
 * reads the port of this value to start its stub server. Addresses ending in "?date=" take
 * whatever text is appended to them as the date query value.
 */
package matrix.com.live4dv4.Utils;

import matrix.com.live4dv4.R;

/**
 * Addresses of the app's server and the treasure-box tables. Every address is built on server,
 * which the system property live4d.server may point elsewhere.
 */
public class util {

    /**
     * The default applies only when the property is unset. The value must end in "/" because each
     * path is appended to it directly.
     */
    public static final String server = System.getProperty("live4d.server", "http://www.app-vendor.example/");

    public static final String Login = server + "login";
    public static final String Signup = server + "signup";
    public static final String BonusTrack = server + "bonus_track";
    public static final String PointManage = server + "point_manage";
    public static final String result_past_result = server + "past_result?date=";
    public static final String prediction = server + "prediction";
    public static final String result_history = server + "result_history";

    /**
     * These are the live pages for each operator; URL4d starts on magnumURL.
     */
    public static final String magnumURL = server + "live/magnum";
    public static final String totoURL = server + "live/toto";
    public static final String damacaiURL = server + "live/damacai";
    public static final String sinURL = server + "live/sg4d";
    public static final String sab88URL = server + "live/sabah88";
    public static final String stcURL = server + "live/stc";
    public static final String stecURL = server + "live/sarawak";

    public static final String magnumURL_Past = server + "past/magnum?date=";
    public static final String totoURL_Past = server + "past/toto?date=";
    public static final String damacaiURL_Past = server + "past/damacai?date=";
    public static final String sinURL_Past = server + "past/sg4d?date=";
    public static final String sab88URL_Past = server + "past/sabah88?date=";
    public static final String stcURL_Past = server + "past/stc?date=";
    public static final String stecURL_Past = server + "past/sarawak?date=";

    public static final String NewsURL = server + "news";
    public static final String TestimonialURL = server + "testimonial";
    public static final String constella = server + "constellation";
    public static final String blessing = server + "blessing";

    // The live page that Home's last tapped tile chose.
    public static String URL4d = magnumURL;

    // The nine prizes of the treasure boxes; the player's screen reshuffles once on 1000.
    public static String[] webTreasures = {"10", "20", "30", "50", "80", "100", "150", "200", "1000"};
    /**
     * Both webTreasuresEmpty and mTreasures have nine entries like webTreasures, so one position
     * indexes all three arrays.
     */
    public static String[] webTreasuresEmpty = {"", "", "", "", "", "", "", "", ""};
    /**
     * All nine entries are the same closed-box drawable.
     */
    public static int[] mTreasures = {R.drawable.treasurebox_01, R.drawable.treasurebox_01, R.drawable.treasurebox_01,
            R.drawable.treasurebox_01, R.drawable.treasurebox_01, R.drawable.treasurebox_01,
            R.drawable.treasurebox_01, R.drawable.treasurebox_01, R.drawable.treasurebox_01};
}
