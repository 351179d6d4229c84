/*
 * Fetches a URL as a JSONObject through HttpJsonClient, using HttpURLConnection above Froyo and
 * the Apache client on Froyo or earlier.
 */
package ads;

import android.os.Build;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class AdsFetcher {

    public static JSONObject fetchJson(String url) throws IOException, JSONException {
        HttpJsonClient client = new HttpJsonClient();
        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.FROYO){
            return client.fetchJsonConnection(url);
        } else {
            return client.fetchJsonApache(url);
        }
    }
}
