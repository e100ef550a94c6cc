/*
 * Sends one multipart/form-data POST per instance over HttpURLConnection. The connect methods open
 * the connection and its output stream. Each part is then written straight onto that stream. The
 * reply reader disconnects at the end. The target goes through serverUrl, which MHttpClient also
 * uses, so one system property redirects both clients.
 */
package id.luna.life.system.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * multipart/form-data POST: connect, addFormPart for each field, finishMultipart, getResponse.
 */
public class HttpClient {

    /**
     * Multipart framing requires CRLF line ends, not a bare LF.
     */
    private static final String LINE_FEED = "\r\n";
    /**
     * Applied to both the connect and the read timeout, in milliseconds.
     */
    private static final int TIMEOUT = 30000;

    private final String url;
    /**
     * Fixed when the instance is built, so the header announced at connect time and every
     * delimiter written later always agree.
     */
    private final String boundary = "----LunaLife" + System.currentTimeMillis();
    /**
     * Both fields stay null until a connect method runs, so calling addFormPart first throws
     * NullPointerException.
     */
    private HttpURLConnection con;
    private OutputStream os;

    public HttpClient(String url) {
        this.url = url;
    }

    /**
     * The URL to call: with the system property luna.server set (e.g. http://127.0.0.1:8080),
     * that base with the URL's path and query; otherwise the URL as written.
     */
    public static URL serverUrl(String url) throws Exception {
        URL u = new URL(url);
        String server = System.getProperty("luna.server");
        if (server == null || server.length() == 0) {
            return u;
        }
        return new URL(server + u.getFile());
    }

    /**
     * The context is ignored; both connect methods behave the same.
     */
    public void connectForMultipart(Context context) throws Exception {
        connectForMultipartLogin();
    }

    public void connectForMultipartLogin() throws Exception {
        con = (HttpURLConnection) serverUrl(url).openConnection();
        con.setConnectTimeout(TIMEOUT);
        con.setReadTimeout(TIMEOUT);
        con.setRequestMethod("POST");
        con.setDoInput(true);
        con.setDoOutput(true);
        con.setUseCaches(false);
        con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        // Opening the output stream here starts the request, so every setRequestProperty call has
        // to come before this line.
        os = con.getOutputStream();
    }

    public void addFormPart(String name, String value) throws Exception {
        // A null value is sent as an empty field rather than the text "null".
        String part = "--" + boundary + LINE_FEED
                + "Content-Disposition: form-data; name=\"" + name + "\"" + LINE_FEED
                + LINE_FEED
                + (value == null ? "" : value) + LINE_FEED;
        os.write(part.getBytes("UTF-8"));
    }

    public void finishMultipart() throws Exception {
        os.write(("--" + boundary + "--" + LINE_FEED).getBytes("UTF-8"));
        // The closing delimiter has two trailing dashes; closing the stream ends the request body.
        os.close();
    }

    /**
     * The reply body read as UTF-8, whatever the status code.
     */
    public String getResponse() throws Exception {
        // From 400 upward the body is on the error stream, which can be null; the reply is then an
        // empty string.
        InputStream is = con.getResponseCode() >= 400 ? con.getErrorStream() : con.getInputStream();
        StringBuilder sb = new StringBuilder();
        if (is != null) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            char[] buffer = new char[4096];
            int n;
            while ((n = reader.read(buffer)) != -1) {
                sb.append(buffer, 0, n);
            }
            reader.close();
        }
        // The connection cannot be used again, so each instance serves one request.
        con.disconnect();
        return sb.toString();
    }
}
