package matrix.com.live4dv4.PhoneProfile;

/**
 * Parser of the past-result answers. The past-result screen creates it before its request and
 * reads the answer itself.
 */
public class JSONParser_4d_results {
}
