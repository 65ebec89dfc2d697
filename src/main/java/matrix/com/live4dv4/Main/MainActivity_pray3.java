package matrix.com.live4dv4.Main;

import matrix.com.live4dv4.Utils.util;

/**
 * Blessing Area: the server's blessing page, in the form of ConstellaActivity (up button and the
 * settings-only menu whose titles follow the saved language).
 */
public class MainActivity_pray3 extends ConstellaActivity {

    @Override
    protected String pageUrl() {
        return util.blessing;
    }
}
