/*
 * GET requests that return the body as text, through the same serverUrl routing as HttpClient.
 */
package id.luna.life.system.utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

public class MHttpClient {

    /**
     * GETs the URL (see HttpClient.serverUrl) and returns the body, or null when the request fails.
     */
    public String getJsonResponse(String url) {
        try {
            HttpURLConnection con = (HttpURLConnection) HttpClient.serverUrl(url).openConnection();
            con.setConnectTimeout(30000);
            con.setReadTimeout(30000);
            // Any status other than 200 gives null, just as a network error does, so callers
            // cannot tell these cases apart.
            if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
                con.disconnect();
                return null;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line ends, so CRLF becomes LF and the result always ends with a
                // newline when the body is not empty.
                sb.append(line).append("\n");
            }
            reader.close();
            con.disconnect();
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
