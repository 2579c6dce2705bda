package com.example.webservicecll;

import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a JSON body to the app's back-end and returns the reply text (the body of an HTTP 200),
 * "No Response" on any other status, or "null" when the server cannot be reached or the URL is bad.
 * Never returns Java null. When the system property "webservice.base" is set (e.g.
 * http://127.0.0.1:8089), each call goes to that base plus the URL's path and query.
 */
public class WebServiceCall {

    private static final int DEFAULT_TIMEOUT = 15000;
    private static final int MIN_TIMEOUT = 5000;

    public static String make_aserver_call(String url, JSONObject json) {
        return post(url, json, DEFAULT_TIMEOUT, null);
    }

    // The int is taken as a timeout in milliseconds, with a floor so that short values do not
    // make the call fail.
    public static String make_aserver_call(String url, JSONObject json, int timeout) {
        return post(url, json, Math.max(timeout, MIN_TIMEOUT), null);
    }

    // Operator-billing (payment status) check.
    public static String makecheck_call(String url, JSONObject json) {
        return post(url, json, DEFAULT_TIMEOUT, null);
    }

    // SMS gateway call; asks for a JSON reply.
    public static String make_aserver_call_header(String url, JSONObject json) {
        return post(url, json, DEFAULT_TIMEOUT, "application/json");
    }

    // STB command gateway; its reply may come back as JSON or JavaScript text.
    public static String make_aserver_call_javascript(String url, JSONObject json) {
        return post(url, json, DEFAULT_TIMEOUT, "application/json, text/javascript");
    }

    private static String post(String url, JSONObject json, int timeout, String accept) {
        String result = "null";
        HttpURLConnection urlConnection = null;
        try {
            URL Url = target(url);
            urlConnection = (HttpURLConnection) Url.openConnection();
            urlConnection.setRequestMethod("POST");
            urlConnection.setConnectTimeout(timeout);
            urlConnection.setReadTimeout(timeout * 4);
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            urlConnection.setUseCaches(false);
            urlConnection.setRequestProperty("Content-Type", "application/json");
            if (accept != null) {
                urlConnection.setRequestProperty("Accept", accept);
            }
            DataOutputStream outputstream = new DataOutputStream(urlConnection.getOutputStream());
            outputstream.write((json == null ? "{}" : json.toString()).getBytes("UTF-8"));
            outputstream.flush();
            outputstream.close();
            if (urlConnection.getResponseCode() == 200) {
                InputStream responseStream = new BufferedInputStream(urlConnection.getInputStream());
                BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream, "UTF-8"));
                StringBuilder stringBuilder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                reader.close();
                result = stringBuilder.toString();
            } else {
                result = "No Response";
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            result = "null";
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return result;
    }

    private static URL target(String url) throws IOException {
        URL given = new URL(url.trim());
        String base = System.getProperty("webservice.base");
        if (base == null || base.isEmpty()) {
            return given;
        }
        String file = given.getFile();
        if (base.endsWith("/") && file.startsWith("/")) {
            file = file.substring(1);
        }
        return new URL(base + file);
    }
}
