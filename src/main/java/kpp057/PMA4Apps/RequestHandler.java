/*
 * Blocking HTTP helpers built on HttpURLConnection, which return the reply body as a single
 * string. Failures are caught and printed, and the text read so far is returned, often empty,
 * instead of an exception. sendPostRequest and sendGetRequestParams both encode their parameters
 * with getPostDataString, and readAll reads the body for both verbs. Calls block until the reply
 * arrives, so callers run them off the main thread.
 */
package kpp057.PMA4Apps;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends requests to the office's web services and returns the reply's body as text.
 */
public class RequestHandler {

    public String sendPostRequest(String requestURL, HashMap<String, String> postDataParams) {
        StringBuilder sb = new StringBuilder();
        try {
            URL url = new URL(requestURL);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Both limits are 15 seconds; only POST sets them, so GET requests keep the
            // connection's defaults.
            conn.setReadTimeout(15000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);

            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            // The body must be written before getResponseCode, which is what sends the request and
            // waits for the reply.
            writer.write(getPostDataString(postDataParams));
            writer.flush();
            writer.close();
            os.close();

            // For any status other than 200 the body is not read, and the caller gets an empty
            // string.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                readAll(conn, sb);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    public String sendGetRequest(String requestURL) {
        StringBuilder sb = new StringBuilder();
        try {
            URL url = new URL(requestURL);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // The body is read whatever the status; for error statuses getInputStream throws, and
            // the catch turns that into an empty result.
            readAll(conn, sb);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    public String sendGetRequestParams(String requestURL, HashMap<String, String> params) {
        try {
            // For example, a map with key a and value "x y" gives requestURL + "?a=x+y", because
            // URLEncoder writes spaces as '+'.
            return sendGetRequest(requestURL + "?" + getPostDataString(params));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    private void readAll(HttpURLConnection conn, StringBuilder sb) throws Exception {
        BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
        String line;
        while ((line = br.readLine()) != null) {
            // readLine drops line breaks, so a body of "a\nb" comes back as "ab".
            sb.append(line);
        }
        br.close();
    }

    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        // Pairs follow HashMap iteration order, which is unspecified, so the order of parameters
        // can vary; keys and values must be non-null for URLEncoder.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (first)
                first = false;
            else
                result.append("&");
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return result.toString();
    }
}
