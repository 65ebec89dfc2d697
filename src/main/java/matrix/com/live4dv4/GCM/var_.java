package matrix.com.live4dv4.GCM;

import matrix.com.live4dv4.Utils.util;

/**
 * Server address that takes the device's registration details.
 */
public class var_ {
    public static final String url_save_detail = util.server + "save_detail";
}
