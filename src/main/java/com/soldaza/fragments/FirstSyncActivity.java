/*
 * Uploads any locally queued collection transactions to the server, then downloads the customer
 * list into the local customer table, and opens SearchBTActivity when nothing is queued or when
 * the download lands completely. The stored credentials for this device are read once in onCreate
 * and kept in fields that both background tasks read. The upload task's success handler deletes
 * the queued transactions and calls DOWNYNC, which is the only place the download starts. The
 * tasks share the res and result strings and the customerDataBase field, which each step reopens
 * and closes itself.
 */
package com.soldaza.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.soldaza.Domain.CustomerData;
import com.soldaza.Domain.TransctionData;
import com.soldaza.Domain.UserProfile;
import com.soldaza.PrinterSDKconfig.SearchBTActivity;
import com.soldaza.database.CustomerDataBase;
import com.soldaza.login.LoginDataBaseAdapter;
import com.soldaza.utils.AppUtils;
import com.soldaza.utils.ConnectionDetector;
import com.soldaza.utils.DialogCommon;
import com.soldaza.utils.DialogSync;
import com.example.webservicecll.WebServiceCall;
import com.mb.sp.soldaza.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirstSyncActivity extends Activity {
    public static final String ARG_SECTION_NUMBER = "section_number";
    public CustomerDataBase customerDataBase;
    public LoginDataBaseAdapter loginDataBaseAdapter;
    public JSONArray jarray;
    public JSONObject Jsyncobj;
    public JSONObject json;
    /**
     * Both strings start as the literal "null", so an onPostExecute that sees that text treats it
     * as a failed call; each task overwrites them with the server reply.
     */
    public String res = "null";
    public String userID, userPassword;
    /**
     * Holds the last downloaded customer array and is reset to null before each parse.
     */
    JSONArray customerList = null;
    View view;
    public String agentID, result = "null";
    public UserProfile user_Profile;
    String key;
    ArrayList<TransctionData> allTransctionData;

    TextView tv_syncdata;
    static Handler updateBarHandler;
    static ProgressDialog barProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_section_dummy);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        loginDataBaseAdapter = new LoginDataBaseAdapter(this);
        loginDataBaseAdapter = loginDataBaseAdapter.open();
        user_Profile = new UserProfile();
        // The profile is looked up by ANDROID_ID, the same value later sent as deviceId in both
        // request bodies.
        user_Profile = loginDataBaseAdapter.getAllvaluesUserTable(Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID));
        agentID = user_Profile.getAGENTID();
        userID = user_Profile.getUSERNAME();
        userPassword = user_Profile.getPASSWORD();
        // The adapter is closed right after reading; from here on the credentials live only in the
        // fields used by the tasks.
        loginDataBaseAdapter.close();
        tv_syncdata = (TextView) findViewById(R.id.tv_syncdata);
        tv_syncdata.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The database is opened again on each tap because the launch check below may
                // already have run and the upload task closes its own connection.
                customerDataBase = new CustomerDataBase(FirstSyncActivity.this);
                customerDataBase = customerDataBase.open();
                // A nonzero count means collections are still queued, so they are uploaded first
                // and the download follows only a SUCCESS upload. Otherwise the app goes straight
                // to SearchBTActivity and finish() takes this screen off the back stack.
                if (customerDataBase.getTransction_TaskCount() != 0) {
                    UPSYNC();
                } else {
                    Intent tabIntent = new Intent(getApplicationContext(), SearchBTActivity.class);
                    startActivity(tabIntent);
                    finish();
                }

            }
        });
        // The same decision runs once at launch, so a device with no queued transactions never
        // waits for a tap.
        customerDataBase = new CustomerDataBase(this);
        customerDataBase = customerDataBase.open();
        if (customerDataBase.getTransction_TaskCount() != 0) {
            UPSYNC();
        } else {
            Intent tabIntent = new Intent(getApplicationContext(), SearchBTActivity.class);
            startActivity(tabIntent);
            finish();
        }
    }

    protected void UPSYNC() {
        ConnectionDetector cd = new ConnectionDetector(FirstSyncActivity.this);
        // Without a connection only an alert is shown, no task starts and the queued transactions
        // stay in place.
        if (cd.isConnectingToInternet()) {
            AsyncTaskRunnerUP uptask = new AsyncTaskRunnerUP();
            uptask.execute();
        } else {
            DialogCommon.showAlertDialog(FirstSyncActivity.this, "No Internet Connection",
                    "No internet Connection Found...", true);
        }
    }

    /**
     * Builds the download request body in the json field before any connectivity check. A
     * JSONException is only printed, and the task is still started.
     */
    protected void DOWNYNC() {

        try {
            // AsyncTaskRunner.doInBackground reads this field, so it must be filled before
            // execute() is called.
            json = new JSONObject();
            json.put("userName", userID);
            json.put("password", userPassword);
            json.put("agentId", agentID);
            json.put("deviceId", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        ConnectionDetector cd = new ConnectionDetector(FirstSyncActivity.this);
        if (cd.isConnectingToInternet()) {
            AsyncTaskRunner task = new AsyncTaskRunner();
            task.execute();
        } else {
            DialogCommon.showAlertDialog(FirstSyncActivity.this, "No Internet Connection",
                    "No internet Connection Found...", true);
        }
    }

    /**
     * Downloads the customer list for this agent and replaces the local customer table with it.
     */
    class AsyncTaskRunner extends AsyncTask<String, String, String> {

        private String resp;
        private final ProgressDialog dialog = new ProgressDialog(FirstSyncActivity.this);

        @Override
        protected String doInBackground(String... params) {

            dialog.setCancelable(false);

            // A blocking call made on the worker thread; the reply string is stored in the shared
            // fields and handed to onPostExecute on the UI thread.
            res = WebServiceCall.make_aserver_call(AppUtils.getDOWNSYNC_URL(), json);

            System.out.println("Sync Report " + res);
            result = res;

            return result;

        }

        @SuppressLint("NewApi")
        @Override
        protected void onPostExecute(String result) {
            JSONObject jsonObject = null;

            // Every reply ends the download, including a "No Response", unreadable or message reply.
            dialog.dismiss();
            System.out.println(res);

            // An empty reply or the literal text "null" counts as a failed call and changes
            // nothing locally.
            if (result.equalsIgnoreCase("null") || result.isEmpty() || result.equals("")) {
                dialog.dismiss();

                Toast.makeText(FirstSyncActivity.this, "Slow Internet Connection Try Again",

                        Toast.LENGTH_SHORT).show();
            } else {

                // The literal "No Response" reply gets the same toast and leaves the table
                // untouched.
                if (result.equalsIgnoreCase("No Response")) {
                    Toast.makeText(FirstSyncActivity.this, "Slow Internet Connection Try Again", Toast.LENGTH_SHORT).show();
                } else {
                    // A reply that is neither a JSON object nor a JSON array stops here; for
                    // example, a plain HTML error page fails both parses.
                    if (!isJSONValid(result)) {
                        Toast.makeText(FirstSyncActivity.this, "Slow Internet Connection Try Again", Toast.LENGTH_SHORT).show();
                    } else {

                        try {
                            jsonObject = new JSONObject(result);
                            // getString throws when "message" is absent, and that exception is the
                            // route into the customer-list parsing below. If a message is present
                            // but matches neither text, nothing is shown.
                            if (jsonObject.getString("message").equalsIgnoreCase("User Not Registered")) {
                                Toast.makeText(FirstSyncActivity.this, "Not registered", Toast.LENGTH_SHORT).show();
                            } else if (jsonObject.getString("message").equalsIgnoreCase("Password is invalid")) {
                                Toast.makeText(FirstSyncActivity.this, "Wrong Password", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // A response without a "message" field carries the customer list
                            try {
                                customerList = null;
                                // A valid JSON array reply reaches here too: "[...]" passes
                                // isJSONValid, fails both JSONObject parses, and ends in the catch
                                // that shows the slow-connection toast.
                                jsonObject = new JSONObject(result);
                                // optJSONArray returns null when the key is missing or is not an
                                // array. length() then throws a NullPointerException, which the
                                // inner catch swallows, and the length check below throws again
                                // into the outer catch.
                                customerList = jsonObject.optJSONArray("customerDetailsList");

                                CustomerData custdata;
                                try {
                                    if (customerList.length() != 0) {


                                        customerDataBase = new CustomerDataBase(FirstSyncActivity.this);

                                        customerDataBase = customerDataBase.open();

                                        // The table is cleared before inserting, so each download
                                        // replaces the local customers instead of merging with
                                        // them.
                                        customerDataBase.deleteCustomerTableData();
                                        ArrayList<CustomerData> inserBulk = new ArrayList<CustomerData>();

                                        for (int i = 0; i < customerList.length(); i++) {

                                            JSONObject c = customerList.optJSONObject(i);
                                            custdata = new CustomerData();
                                            // getString throws when a row has no customerId, which
                                            // abandons the whole loop and jumps to the
                                            // JSONException catch after the table has already been
                                            // cleared.
                                            String cust_id = c.getString("customerId");

                                            custdata.setCust_id(cust_id);
                                            custdata.setCUST_MANAGED_ID(c.optString("managedCustomerId"));
                                            custdata.setNAME(c.optString("customerName"));
                                            custdata.setALIAS_NAME(c.optString("aliasName"));
                                            custdata.setSTB(c.optString("stb"));
                                            custdata.setADDRESS(c.optString("address"));
                                            custdata.setAREA(c.optString("area"));
                                            custdata.setCITY(c.optString("city"));
                                            custdata.setPHONE(c.optString("phone"));
                                            // optDouble yields NaN when a numeric field is missing
                                            // or not a number, so such rows are stored with NaN
                                            // amounts.
                                            custdata.setEXCESSAMOUNT(c.optDouble("taxAmount"));
                                            custdata.setPREVIOUS_BALANCE(c.optDouble("customerDueAmount"));
                                            custdata.setCURRENT_BILL_AMNT(c.optDouble("currentMonthBillAmount"));
                                            custdata.setFINAL_BILL_AMNT(c.optDouble("totalBillAmount"));
                                            custdata.setSUBSCRIPTION_PACK(c.optString("subscriptionDesc"));
                                            custdata.setCOLLECTION_FLAG(c.optString("collectionFlag"));
                                            custdata.setSYNC_FLAG(c.optString("syncFlag"));
                                            custdata.setLASTCOLLECTEDAMOUNT(c.optDouble("lastCollectedAmount"));
                                            custdata.setLASTCOLLECTEDDATE(c.optString("lastCollectedTime"));
                                            custdata.setSERVICE_STATUS(c.optString("status"));
                                            inserBulk.add(custdata);

                                        }
                                        // All rows are written in one call after the loop, so
                                        // nothing is inserted if any row fails while it is being
                                        // read.
                                        customerDataBase.insertCustomerDataFaster(inserBulk);
                                    }
                                } catch (NullPointerException e1) {
                                }
                                // An empty list clears the table and reports that no data was
                                // found; the user stays on this screen.
                                if (customerList.length() == 0) {
                                    customerDataBase.deleteCustomerTableData();
                                    DialogCommon.showAlertDialog(FirstSyncActivity.this, "DATA SYNC", "No Data Found ",
                                            true);
                                    customerDataBase.close();
                                    dialog.dismiss();

                                } else if (customerList.length() >= 1
                                        && customerList.length() == customerDataBase.getTaskCount()) {

                                    DialogCommon.showAlertDialog(FirstSyncActivity.this, "DATA SYNC", "Data Imported Sucessfully",
                                            true);
                                    // finish() does not end the method, so the intent below is
                                    // still started before the activity closes.
                                    finish();
                                    dialog.dismiss();

                                    Intent tabIntent = new Intent(getApplicationContext(), SearchBTActivity.class);
                                    startActivity(tabIntent);
                                    finish();

                                } else {
                                    // When the counts differ, this screen stays open and shows the
                                    // DialogSync prompt.
                                    DialogSync
                                            .showAlertDialog(FirstSyncActivity.this, "DATA SYNC", "CLICK OK TO SYNC DATA", true);

                                }
                                // Runs after every branch that did not throw, including the
                                // empty-list branch that already closed the connection.
                                customerDataBase.close();
                                dialog.dismiss();

                            } catch (JSONException e1) {
                                Toast.makeText(FirstSyncActivity.this, "Slow Internet Connection Try Again",
                                        Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                            } catch (NullPointerException npe) {
                                Toast.makeText(FirstSyncActivity.this, "Slow Internet Connection Try Again",
                                        Toast.LENGTH_SHORT).show();
                                System.out.println("Exception in Json length()" + npe);
                                dialog.dismiss();
                            }

                        }
                    }
                }
            }

        }

        /**
         * Returns true if the text parses as either an object or an array. For example, "[1]"
         * fails as an object but parses as an array and returns true, while "abc" fails both and
         * returns false.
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

        /**
         * Runs on the UI thread before doInBackground and shows a dialog the user cannot cancel;
         * it stays until onPostExecute dismisses it.
         */
        @Override
        protected void onPreExecute() {

            dialog.setCancelable(false);
            dialog.setMessage("Importing Data Please Wait...");
            dialog.show();

        }

        @Override
        protected void onProgressUpdate(String... text) {
            dialog.setCancelable(false);
            dialog.setMessage("Importing Data Please Wait...");
            dialog.show();
        }
    }

    /**
     * Sends every queued collection transaction in one request and, on SUCCESS, deletes them
     * locally and starts the download.
     */
    class AsyncTaskRunnerUP extends AsyncTask<String, String, String> {
        private final ProgressDialog dialog = new ProgressDialog(FirstSyncActivity.this);

        @SuppressLint("SimpleDateFormat")
        @Override
        protected String doInBackground(String... params) {
            // The transactions are read and the database is closed before the network call, so the
            // connection is not held open while the request is in flight.
            allTransctionData = new ArrayList<TransctionData>();
            allTransctionData.clear();
            Jsyncobj = new JSONObject();
            jarray = new JSONArray();

            JSONObject deviceDetail = new JSONObject();

            customerDataBase = new CustomerDataBase(FirstSyncActivity.this);
            customerDataBase = customerDataBase.open();
            allTransctionData = customerDataBase.getAllTransctionvalues();

            System.out.println("count " + customerDataBase.getTransction_TaskCount());
            customerDataBase.close();
            try {
                deviceDetail.put("userName", userID);
                deviceDetail.put("password", userPassword);
                deviceDetail.put("agentId", agentID);
                deviceDetail.put("deviceId", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            // The time is taken once per run, so every row gets the same billing period: the first
            // to the last day of the current month. Calendar.MONTH is zero-based, so February
            // gives index 1, which becomes 2, and the period is "1/2/Y" to "28/2/Y", or to
            // "29/2/Y" in a leap year.
            Calendar c = Calendar.getInstance();
            int currenMonth = c.get(Calendar.MONTH) + 1;
            // With no queued rows, no request is made and result keeps its earlier value, which
            // starts as "null", so onPostExecute shows the poor-connection toast.
            if (allTransctionData.size() != 0) {

                for (TransctionData trandata : allTransctionData) {
                    try {

                        JSONObject jObject = new JSONObject();
                        SimpleDateFormat sdfDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");

                        jObject.put("customerId", trandata.getCUST_ID());
                        jObject.put("transactionId", trandata.getTRAN_ID());
                        jObject.put("amountCollected", trandata.getCOLLECTED_AMOUNT());
                        jObject.put("mobileNo", trandata.getMOBILE_NUMBER());
                        jObject.put("paymentMode", trandata.getMODE_OF_PAYMENT());
                        // collectionDate is sent with millisecond precision, unlike the
                        // day/month/year range fields below.
                        jObject.put("collectionDate", sdfDateTime.format(trandata.getCOLLECTION_DATETIME()));

                        jObject.put("collectionFromDate", "1" + "/" + currenMonth + "/" + c.get(Calendar.YEAR));
                        jObject.put("agentId", trandata.getAGENT_ID());
                        jObject.put("collectionToDate", c.getActualMaximum(Calendar.DAY_OF_MONTH) + "/" + currenMonth + "/" + c.get(Calendar.YEAR));

                        // A row whose put throws never reaches the batch, and the remaining rows
                        // are still sent.
                        jarray.put(jObject);

                    } catch (JSONException e) {

                    }

                }
                try {
                    // The request body pairs the device credentials with the batch of bills under
                    // two top-level keys.
                    Jsyncobj.put("deviceVerify", deviceDetail);
                    Jsyncobj.put("collectBillList", jarray);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                System.out.println("json res" + jarray.toString());
                res = WebServiceCall.make_aserver_call(AppUtils.getUPSYNC_URL(), Jsyncobj);

                System.out.println(res);
                result = res;

            }
            return result;
        }

        @SuppressLint("NewApi")
        @Override
        protected void onPostExecute(String result) {

            dialog.dismiss();

            JSONObject jsonObject = null;
            System.out.println("result" + res);
            if (result.equalsIgnoreCase("null") || result.isEmpty() || result.equals("")) {

                Toast.makeText(FirstSyncActivity.this, "Poor Internet Connection Try Again",

                        Toast.LENGTH_SHORT).show();
            } else {

                if (result.equalsIgnoreCase("No Response")) {
                    Toast.makeText(FirstSyncActivity.this, "Poor Internet Connection Try Again", Toast.LENGTH_SHORT).show();
                } else {
                    if (!isJSONValid(result)) {
                        Toast.makeText(FirstSyncActivity.this, "Poor Internet Connection Try Again", Toast.LENGTH_SHORT).show();
                    } else {

                        try {
                            jsonObject = new JSONObject(result);
                            // Local transactions are deleted only after the server answers
                            // SUCCESS, and only then does DOWNYNC start the download. On FAILURE
                            // or any other value they stay queued for the next attempt. A reply
                            // without "result" makes getString throw into the slow-connection
                            // catch.
                            if (jsonObject.getString("result").equalsIgnoreCase("SUCCESS")) {

                                Toast.makeText(FirstSyncActivity.this, "DATA Exported", Toast.LENGTH_SHORT).show();
                                customerDataBase = new CustomerDataBase(FirstSyncActivity.this);
                                customerDataBase = customerDataBase.open();
                                customerDataBase.deleteallTransction();
                                customerDataBase.close();
                                DOWNYNC();
                            }
                            // A reply whose result is neither SUCCESS nor FAILURE changes nothing
                            // and shows no message.
                            if (jsonObject.getString("result").equalsIgnoreCase("FAILURE")) {
                                Toast.makeText(FirstSyncActivity.this, "Error Try Again", Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(FirstSyncActivity.this, "Slow Internet Connection Try Again",
                                    Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        } catch (NullPointerException e) {
                            Log.d("", "" + e);
                            dialog.dismiss();
                        }
                    }
                }
            }
        }

        /**
         * Same check as the download task's copy: true when the text parses as either a JSON
         * object or a JSON array.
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

        /**
         * Shows the non-cancelable upload dialog on the UI thread before the transactions are
         * read; onPostExecute dismisses it first thing.
         */
        @Override
        protected void onPreExecute() {

            dialog.setCancelable(false);
            dialog.setMessage("Up Sync In Progress...");
            dialog.show();

        }

        @Override
        protected void onProgressUpdate(String... text) {
            dialog.setCancelable(false);
            dialog.setMessage("UP Sync in Please Wait...");
            dialog.show();
        }
    }

}
