package matrix.com.live4dv4.PhoneProfile;

import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import java.util.List;

/**
 * Sends a form to the server and reads the answer as one JSON object.
 */
public class JSONParser {

    /**
     * POSTs the form, or GETs with it in the query for "GET". Returns null when the request or
     * the parsing fails.
     */
    public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
        DefaultHttpClient httpClient = new DefaultHttpClient();
        try {
            HttpResponse httpResponse;
            if (method.equals("POST")) {
                HttpPost httpPost = new HttpPost(url);
                httpPost.setEntity(new UrlEncodedFormEntity(params));
                httpResponse = httpClient.execute(httpPost);
            } else {
                httpResponse = httpClient.execute(new HttpGet(url + "?" + URLEncodedUtils.format(params, "utf-8")));
            }
            return new JSONObject(EntityUtils.toString(httpResponse.getEntity()));
        } catch (Exception e) {
            Log.e("JSON Parser", "Request to " + url + " failed: " + e);
            return null;
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
    }
}
