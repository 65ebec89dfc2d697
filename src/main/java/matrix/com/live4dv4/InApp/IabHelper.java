package matrix.com.live4dv4.InApp;

/**
 * In-app billing helper. The app holds a reference to it but starts no billing.
 */
public class IabHelper {
}
