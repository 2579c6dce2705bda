/*
 * Posts a JSON body to a URL on a background thread and turns the reply into customer records. The
 * task is built with a context and the request body, then executed with the URL as its first
 * argument; doInBackground passes that URL to make_aserver_call, whose text reaches onPostExecute
 * on the main thread. That text is the reply, the marker "No Response", or the initial "null".
 * Each element of the reply's "collectBillResult" array becomes a CustDet appended to the static
 * custDetList, and custDet is left holding the last one built; a failed call shows a toast
 * instead.
 */
package com.soldaza.server;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.soldaza.Domain.CustDet;
import com.soldaza.Domain.Street;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostCustDet extends AsyncTask<String, Void, String> {
    Context context;
    JSONObject json;
    ProgressDialog progressDialog;
    /**
     * Static, so it is shared by every instance, and this class only appends to it: records from
     * one run follow those of earlier runs unless other code clears the list.
     */
    public static ArrayList<CustDet> custDetList = new ArrayList<CustDet>();
    public static CustDet custDet;
    Street street;
    /**
     * Starts as the text "null", which make_aserver_call returns unchanged when an IOException or
     * MalformedURLException stops it before a status is read; onPostExecute treats that text as a
     * failure.
     */
    String result = "null";

    public PostCustDet(Context context, JSONObject json) {
        this.context = context;
        this.json = json;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected String doInBackground(String... params) {
        // Only the first argument is used; calling execute with no arguments throws
        // ArrayIndexOutOfBoundsException here.
        String url = params[0];
        return make_aserver_call(url);
    }

    @Override
    protected void onPostExecute(String result) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        System.out.println("******************* Result *********************" + result);
        // Text that is "null" or empty, or that is "No Response" from a non-200 status, shows the
        // same toast; any other text is parsed only if isJSONValid accepts it, and otherwise it is
        // dropped with no message.
        if (!result.equalsIgnoreCase("null") && !result.isEmpty()) {

            if (!result.equalsIgnoreCase("No Response")) {
                if (isJSONValid(result)) {
                    try {
                        JSONObject jObj = new JSONObject(result);
                        // optJSONArray gives null when the key is absent or not an array, so
                        // billCollect.length() then throws a NullPointerException that the empty
                        // catch swallows, and nothing is added.
                        JSONArray billCollect = jObj.optJSONArray("collectBillResult");
                        for (int i = 0; i < billCollect.length(); i++) {
                            JSONObject jsonResponse = billCollect.getJSONObject(i);
                            custDet = new CustDet();
                            custDet.setUserId(jsonResponse.optInt("userId"));
                            custDet.setUserName(jsonResponse.optString("userName"));
                            custDet.setUserTypeId(jsonResponse.optInt("userTypeId"));
                            custDet.setCollectionDue(jsonResponse.optInt("collectionDue"));
                            custDet.setAreaId(jsonResponse.optInt("areaId"));
                            custDet.setAreaDesc(jsonResponse.optString("areaDesc"));
                            // The opt reads above fall back to 0 or "" for missing fields, but
                            // getInt and getString throw, which ends the loop at this element and
                            // keeps the records already added. Example: if the element at index 2
                            // of 5 lacks cityId, only elements 0 and 1 reach the list.
                            custDet.setCityId(jsonResponse.getInt("cityId"));
                            custDet.setCityDesc(jsonResponse.getString("cityDesc"));
                            custDetList.add(custDet);

                        }

                    } catch (Exception e) {
                    }
                }

            } else {
                Toast.makeText(context, "Slow Internet,Please try after some time", 2000).show();
            }
        } else {
            Toast.makeText(context, "Slow Internet,Please try after some time", 2000).show();
        }
    }

    /**
     * A top-level JSON array also passes this check, but it then fails new JSONObject in
     * onPostExecute and lands in the empty catch.
     */
    public boolean isJSONValid(String test) {
        try {
            new JSONObject(test);
        } catch (JSONException ex) {
            try {
                new JSONArray(test);
            } catch (JSONException ex1) {
                return false;
            }
        }
        return true;
    }

    //----------------------------------------------------------------------------------------------------------------
    // Name		  :	make_aserver_call
    // Parameter  :	url the resource to post the JSON body to
    // Description:	posts the JSON body and returns the response text, or "No Response" on a non-200 status.
    //----------------------------------------------------------------------------------------------------------------
    private String make_aserver_call(String url) {
        StringBuilder response = new StringBuilder();
        try {
            int some_reasonable_timeout = 2000; //2 sec
            URL Url = new URL(url);
            try {
                HttpURLConnection urlConnection =  (HttpURLConnection) Url.openConnection();
                urlConnection.setRequestMethod("POST");
                urlConnection.setConnectTimeout(some_reasonable_timeout);
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                urlConnection.setUseCaches(false);
                urlConnection.setRequestProperty("Content-Type", "application/json");
                // Getting the output stream opens the connection, so the body is sent before
                // getResponseCode is read.
                DataOutputStream outputstream = new DataOutputStream (urlConnection.getOutputStream() );
                outputstream.write(json.toString().getBytes("UTF-8"));
                outputstream.flush ();
                outputstream.close ();
                urlConnection.connect();
                if (urlConnection.getResponseCode() == 200) {
                    InputStream responseStream = new BufferedInputStream(urlConnection.getInputStream());
                    BufferedReader responseStreamReader = new BufferedReader(new InputStreamReader(responseStream));
                    String line = "";
                    StringBuilder stringBuilder = new StringBuilder();
                    while ((line = responseStreamReader.readLine()) != null) {
                        // Lines are joined without separators, which drops only the line breaks
                        // and leaves the JSON parsing the same.
                        stringBuilder.append(line);
                    }
                    responseStreamReader.close();
                    result = stringBuilder.toString();
                } else {
                    result = "No Response";

                }

            } catch (IOException e) {
                e.printStackTrace();
            }

        } catch (MalformedURLException e) {
            // URL is invalid
            e.printStackTrace();
        }
        return result;
    }

}
