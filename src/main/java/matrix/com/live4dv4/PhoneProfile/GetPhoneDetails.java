/*
 * Gathers device details one method at a time, from the telephony service, the package manager,
 * Build fields or the account manager. Each result goes through orNA, which turns null or empty
 * into "N/A". The methods that call a system service also catch any exception, such as a missing
 * permission, and return "N/A" instead of failing.
 */
package matrix.com.live4dv4.PhoneProfile;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * Reads the details of the phone that the registration sends. A value the phone does not give is
 * "N/A".
 */
public class GetPhoneDetails {

    private static final String NA = "N/A";

    /**
     * orNA(null) and orNA("") both give "N/A"; any other string passes through unchanged.
     */
    private static String orNA(String value) {
        return value == null || value.isEmpty() ? NA : value;
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public String getDeviceId(Context context) {
        try {
            return orNA(telephony(context).getDeviceId());
        } catch (Exception e) {
            return NA;
        }
    }

    public String getIMSI(Context context) {
        try {
            return orNA(telephony(context).getSubscriberId());
        } catch (Exception e) {
            return NA;
        }
    }

    public String getApplicationVersion(Context context) {
        try {
            return orNA(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (Exception e) {
            return NA;
        }
    }

    public String getDeviceModel(Context context) {
        // The joined string always holds the space, so it is never empty and is returned as it
        // stands: maker, space, model.
        return orNA(Build.MANUFACTURER + " " + Build.MODEL);
    }

    public String getDeviceOS(Context context) {
        return orNA(Build.VERSION.RELEASE);
    }

    public String getEmail(Context context) {
        try {
            // Returns the first account name that contains "@", in the order AccountManager lists
            // them. With no such account, or when reading fails, control falls through to "N/A".
            for (Account account : AccountManager.get(context).getAccounts()) {
                if (account.name.contains("@")) {
                    return account.name;
                }
            }
        } catch (Exception e) {
            // no account the app may read
        }
        return NA;
    }

    public String getOperator(Context context) {
        try {
            return orNA(telephony(context).getNetworkOperatorName());
        } catch (Exception e) {
            return NA;
        }
    }

    public String getCountry(Context context) {
        try {
            return orNA(telephony(context).getNetworkCountryIso());
        } catch (Exception e) {
            return NA;
        }
    }
}
