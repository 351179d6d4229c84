/*
 * Downloads a URL's body and parses it into a JSONObject, either through the Apache HttpClient
 * (fetchJsonApache) or through HttpURLConnection (fetchJsonConnection). Both routes read the reply
 * line by line, append a newline after each line, store the text in the static lastResponse, and
 * close the stream and reader in a finally block. The Apache route reads from the instance stream
 * and reader that executeRequest sets, and the connection route reads from the connection field
 * that openConnection sets, so each helper must run before its route reads anything.
 */
package ads;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpJsonClient {

    /**
     * Set by executeRequest and read by fetchJsonApache; fetchJsonConnection declares locals with
     * the same names that shadow these fields.
     */
    InputStream inputStream = null;
    BufferedReader reader = null;
    /**
     * Static, so every instance shares it; it holds the raw text of the most recent body read, set
     * even when that text then fails to parse as JSON.
     */
    static String lastResponse = "";
    private HttpURLConnection connection;

    private void executeRequest(String url) throws IOException {
        HttpClient httpClient = new DefaultHttpClient();
        HttpParams httpParameters = httpClient.getParams();
        // Timeout in milliseconds until a connection is established.
        int timeoutConnection = 1000;
        // This connect timeout is 1 s, while openConnection uses 5 s.
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        HttpGet httpGet = new HttpGet(url);

        inputStream = httpClient.execute(httpGet).getEntity().getContent();
        // The reader buffers only 8 characters at a time.
        reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
    }

    private void openConnection(String location) throws IOException {
        URL url = new URL(location);
        connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(5000);
        connection.setRequestMethod("GET");
        // The request goes out here; fetchJsonConnection then reads the status code and the body
        // from this same connection field.
        connection.connect();
    }

    public JSONObject fetchJsonApache(String url) throws IOException, JSONException {
        try {
            executeRequest(url);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            lastResponse = sb.toString();
            return new JSONObject(lastResponse);
        } finally {
            ioutil.CloseUtils.closeStream(inputStream);
            ioutil.CloseUtils.closeReader(reader);
        }
    }

    /**
     * Fetch a JSON String from a url.
     * @param url the url to fetch the json from.
     * @return JSONObject with url data, or null if the server did not answer with HTTP 200.
     * @throws IOException if an I/O exception occurs.
     */
    public JSONObject fetchJsonConnection(final String url) throws IOException, JSONException {
        StringBuffer buffer = new StringBuffer("");
        InputStream inputStream = null;
        BufferedReader reader = null;
        String line = "";
        try {
            openConnection(url);
            int responseCode = connection.getResponseCode();
            // Any other status, such as 404, skips reading, so both locals are still null when the
            // finally block runs and the method falls through to return null.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // Open the stream
                inputStream = connection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
                while ((line = reader.readLine()) != null) {
                    buffer.append(line + "\n");
                }
                // The text is stored before parsing, so a body that is not valid JSON still
                // replaces lastResponse before the JSONException is thrown.
                lastResponse = buffer.toString();
                return new JSONObject(lastResponse);
            }
        } finally {
            ioutil.CloseUtils.closeStream(inputStream);
            ioutil.CloseUtils.closeReader(reader);
        }
        return null;
    }
}
