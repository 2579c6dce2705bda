/*
 * Collects sign-up details for a first-time user, validates them and posts them as JSON to the
 * validateUSer endpoint, then reports the server's status. onCreate pre-fills the mobile field
 * from the phoneNumber extra and wires the register button. A click that passes validation builds
 * a User and hands it to sendServer. That task shows a progress dialog, serializes the User with
 * the device's ANDROID_ID on a worker thread, and then shows an alert, a toast or both depending
 * on the status value. Pressing back asks for confirmation before finishing.
 */
package com.generic.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.soldaza.Domain.User;
import com.soldaza.utils.DialogCommon;
import com.example.webservicecll.WebServiceCall;
import com.mb.sp.soldaza.R;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class for provide create user name and password for first time sign up of Application
 */
public class RegisterUserActivity extends Activity {

    private EditText edtUserName, etmobileNumber, edtcompanyName, edtCity, edtState, remarks;
    private LinearLayout activeButton, deactivateButton;
    private ProgressBar progressBar;

    private TextView progressText;
    private Button registerButton;
    private TextView serviceStatus, stbSTBvc, subName;
    private int custNum, agentID;
    /**
     * Holds the phoneNumber extra of the launching intent, pre-filled into the mobile field so the
     * user can keep or edit it.
     */
    private String phoneNumber = "";
    private String res = "";
    private String result = "";
    private WebView web;

    /**
     * Base address of the service; doInBackground appends the endpoint name to it.
     */
    String validLink = "https://api.service.example/production/";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.singup_auth);

        // Keeps the soft keyboard closed when the screen opens, even though the mobile field is
        // already filled.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Intent intent = getIntent();

        if (intent != null) {
            phoneNumber = intent.getStringExtra("phoneNumber");


        }

        edtUserName = (EditText) findViewById(R.id.edt_UserName);
        edtcompanyName = (EditText) findViewById(R.id.edt_companyName);
        etmobileNumber = (EditText) findViewById(R.id.et_mobileNumber);
        edtCity = (EditText) findViewById(R.id.edtCity);
        edtState = (EditText) findViewById(R.id.edtState);
        registerButton = (Button) findViewById(R.id.registerButton);

        remarks=(EditText)findViewById(R.id.remarks);
        etmobileNumber.setText(phoneNumber);


        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run name, phone, city and stop at the first failure; company, state and
                // remarks may be left empty.
                if (TextUtils.isEmpty(edtUserName.getText().toString())) {
                    edtUserName.setError("Enter your name");
                } else if (TextUtils.isEmpty(etmobileNumber.getText().toString()) || etmobileNumber.getText().toString().length() != 10) {
                    // The number must be exactly 10 characters with no trimming, so a 9- or
                    // 11-digit entry fails while nine digits plus a leading space passes.
                    etmobileNumber.setError("Enter valid contact number");
                } else if (TextUtils.isEmpty(edtCity.getText().toString())) {
                    edtCity.setError("Enter your city");
                } else if (etmobileNumber.getText().toString().length() == 10) {
                    // Reached only after the previous branch has ruled out every length but 10, so
                    // this runs whenever the three checks pass.
                    sendServer senddata = new sendServer();

                    User user = new User();
                    user.setUserName(edtUserName.getText().toString());
                    // Password and act type are fixed values; the empty device id set here is not
                    // used, because doInBackground writes ANDROID_ID and R into the JSON instead.
                    user.setPassword("password");
                    user.setPhoneNumber(etmobileNumber.getText().toString());
                    user.setActType("R");
                    user.setDeviceId("");
                    user.setCustName(edtUserName.getText().toString());
                    user.setCustCompany(edtcompanyName.getText().toString());
                    user.setCustCity(edtCity.getText().toString());
                    user.setCustState(edtState.getText().toString());
                    user.setRemarks(remarks.getText().toString());


                    senddata.execute(user);
                }
            }
        });

    }


    /**
     * This AsyncTask class used for store the user details
     */
    class sendServer extends AsyncTask<User, String, String> {
        /**
         * Holds the JSON built by the last doInBackground run; the dialog below is created along
         * with the task and shared by all of its callbacks.
         */
        JSONObject userJson = null;
        private final ProgressDialog dialog = new ProgressDialog(RegisterUserActivity.this);

        /**
         * Builds the request from params[0] only, so execute must get at least one User; any
         * further arguments are ignored.
         */
        @Override
        @SuppressLint("SimpleDateFormat")
        protected String doInBackground(User... params) {
            this.dialog.setCancelable(false);
            User user = params[0];
            userJson = new JSONObject();
            try {


                userJson.put("agentID", user.getAgentID());
                userJson.put("userName", user.getUserName());
                userJson.put("password", user.getPassword());
                userJson.put("phoneNumber", user.getPhoneNumber());
                // The device id comes from the system's ANDROID_ID rather than from the User, so
                // the request identifies this device.
                userJson.put("deviceId", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
                userJson.put("custName", user.getCustName());
                userJson.put("custCompany", user.getCustCompany());
                userJson.put("custCity", user.getCustCity());
                userJson.put("custState", user.getCustState());

                userJson.put("actType", "R");
                userJson.put("remarks", user.getRemarks());

            } catch (JSONException e1) {
                // A failed put is only printed, and whatever keys were added so far are still
                // sent.
                e1.printStackTrace();
            }
            Calendar cCal = Calendar.getInstance();//gets a calendar using the default time zone and locale.

            int month = cCal.get(Calendar.MONTH) + 1;

            // The third argument goes unchanged to WebServiceCall; the reply is kept in res and
            // result and returned to onPostExecute.
            res = WebServiceCall.make_aserver_call(validLink + "validateUSer", userJson, 100);

            System.out.println(res);
            result = res;
            return result;
        }

        @SuppressLint("NewApi")
        @Override
        protected void onPostExecute(String result) {
            this.dialog.dismiss();
            System.out.println("result" + res);
            // Replies reading null in any case, empty, or No Response in any case are dropped
            // without a message; only text that parses as a JSON object or array goes on.
            if (!result.equalsIgnoreCase("null") && !result.isEmpty() && !result.equals("") && !result.equalsIgnoreCase("No Response")) {

                boolean jsonTest = isJSONValid(result);

                if (jsonTest) {

                    try {

                        JSONObject jsonObject = new JSONObject(result);
                        // REGISTERED shows the thank-you alert and then, since it is not FAILURE,
                        // also a toast with the status text; FAILURE shows the stored-on-device
                        // toast; any other status is toasted as it is.
                        if (jsonObject.getString("status").equalsIgnoreCase("REGISTERED")) {
                            DialogCommon.showAlertDialog(RegisterUserActivity.this, "Registered ", "Thank you for registering to the Cable Guy App, our executive call back to you soon", true);
                        }
                        if (jsonObject.getString("status").equalsIgnoreCase("FAILURE")) {
                            Toast.makeText(RegisterUserActivity.this, "Data Stored in Device", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(RegisterUserActivity.this, "" + jsonObject.getString("status"), Toast.LENGTH_SHORT).show();
                        }


                    } catch (JSONException e) {

                        // Also reached when the reply is a JSON array, since it is parsed as an
                        // object here, or when it has no status key.
                        Toast.makeText(RegisterUserActivity.this, "Json Exception", Toast.LENGTH_SHORT).show();
                    } catch (NullPointerException e) {
                        Toast.makeText(RegisterUserActivity.this, "Null Exception", Toast.LENGTH_SHORT).show();
                        Log.d("", "" + e);
                        dialog.dismiss();
                    }

                    dialog.dismiss();

                }
            }
        }

        /**
         * this method used for either response is json object or json array object
         *
         * @param test
         * @return true if the text parses as a json object or json array
         */
        public boolean isJSONValid(String test) {
            // Tries an object first and falls back to an array: '[1,2]' fails as an object but
            // passes as an array, while 'No Response' fails both and gives false.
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
         * Runs on the UI thread before doInBackground, so the non-cancelable dialog is already up
         * while the request runs.
         */
        @Override
        protected void onPreExecute() {
            this.dialog.setCancelable(false);
            this.dialog.setMessage("Data Sending to Server...");
            this.dialog.show();
        }

        /**
         * Changes the dialog text to a processing notice whenever progress is published.
         */
        @Override
        protected void onProgressUpdate(String... text) {
            this.dialog.setCancelable(false);
            this.dialog.setMessage("Data Processing...");
            this.dialog.show();
        }
    }

    /**
     * This Alert Dialog box for exit from the application
     */
    @Override
    public void onBackPressed() {

        // The dialog cannot be cancelled, so only its two buttons close it; No has no listener and
        // just closes the dialog, leaving the user on the form.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                })
                .setNegativeButton("No", null);
        builder.show();

    }


}
