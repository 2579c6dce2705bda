/*
 * Signs an agent in from a screen of username, password and ten-digit mobile number. The submit
 * button checks the number's length and the network. A sendServer task then posts the details with
 * the device's Android ID to the verify-agent address and, on flag S, opens the home screen and
 * starts a Remainder task. A second path, byPassUser() with IPconfig, posts the same details to a
 * validation address; on SUCCESS it copies the returned addresses into AppUtils, saves the phone
 * number and opens the home screen. sendOTP() starts Firebase phone-number verification with the
 * callbacks below, and the tasks share the activity's res, result and phone fields.
 */
package com.generic.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.soldaza.Domain.User;
import com.soldaza.login.HomeActivity;
import com.soldaza.login.LoginDataBaseAdapter;
import com.soldaza.utils.AppUtils;
import com.soldaza.utils.DialogCommon;
import com.example.webservicecll.WebServiceCall;
import com.generic.utils.SharedPreferenceManager;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.mb.sp.soldaza.R;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthActivity extends Activity {
    private LoginDataBaseAdapter loginDataBaseAdapter;
    private static final String TAG = "mobiCable";
    EditText enter_mob, enter_username, enter_Password, Enter_otp;
    Button submit, resendOtp, NonRegistred, submitOtp;
    TextView mobileText, OtpText;

    /**
     * res and result hold the last server reply of whichever task ran most recently; SMSRes holds
     * the Remainder reply.
     */
    String mVerificationId, res = "", result = "", phoneNumber = "", validPhoneNumber = "", SMSRes;
    /**
     * Set by IPconfig.onPostExecute just before registerIP() reads it.
     */
    JSONObject url_Json = null;
    /**
     * Copied from the form on submit, together with validPhoneNumber, and reused later by
     * byPassUser().
     */
    String userName = "", password = "";
    String validLink = "https://api.example/production/";
    boolean mVerificationInProgress = false;

    PhoneAuthProvider.ForceResendingToken mResendToken;
    private FirebaseAuth mAuth;
    private static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_auth);
        submit = (Button) findViewById(R.id.enter_mob);
        enter_username = (EditText) findViewById(R.id.edi_username);
        enter_Password = (EditText) findViewById(R.id.edit_password);
        enter_mob = (EditText) findViewById(R.id.et_mob);
        Enter_otp = (EditText) findViewById(R.id.et_otp);
        submitOtp = (Button) findViewById(R.id.enter_otp);
        mobileText = (TextView) findViewById(R.id.viewmb);
        OtpText = (TextView) findViewById(R.id.tv_otp);
        resendOtp = (Button) findViewById(R.id.resen_otp);
        NonRegistred = (Button) findViewById(R.id.registerLink);
        mAuth = FirebaseAuth.getInstance();
        NonRegistred.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AuthActivity.this, RegisterForDemo.class);
                startActivity(intent);
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Any length other than exactly 10 does nothing, and no message is shown.
                if (enter_mob.getText().toString().length() == 10) {
                    if (isConnectingToInternet()) {
                        sendServer dataTask = new sendServer();
                        User input = new User();
                        input.setUserName(enter_username.getText().toString());
                        input.setPassword(enter_Password.getText().toString());
                        input.setPhoneNumber(enter_mob.getText().toString());
                        input.setActType("V");
                        input.setDeviceId("");
                        input.setCustName("");
                        input.setCustCompany("");
                        input.setCustCity("");
                        input.setCustState("");
                        input.setRemarks("");
                        // These copies feed byPassUser() and Remainder even if the form changes
                        // afterwards.
                        validPhoneNumber = enter_mob.getText().toString();
                        userName = enter_username.getText().toString();
                        password = enter_Password.getText().toString();
                        dataTask.execute(input);

                    } else {
                        DialogCommon.showAlertDialog(AuthActivity.this, "No Internet Connection", "Connect Internet and try Again...", true);
                    }
                }
            }
        });
    }

    private void byPassUser() {
        IPconfig dataTask = new IPconfig();
        User input = new User();
        input.setUserName(userName);
        input.setPassword(password);
        input.setPhoneNumber(validPhoneNumber);
        // Unlike the submit path, the device ID goes into the User here, and IPconfig sends it as
        // given.
        input.setDeviceId(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        dataTask.execute(input);
    }

    public void sendOTP() {
        if(enter_mob.getText().toString().length()==10) {
            // The number gets the +91 prefix and a 60-second timeout; the result arrives through
            // mCallbacks on this activity.
            PhoneAuthProvider.getInstance().verifyPhoneNumber(
                    "+91"+enter_mob.getText().toString(),
                    60,
                    TimeUnit.SECONDS,
                    this,
                    mCallbacks);
            // Shown as soon as the request is made, before onCodeSent or onVerificationFailed
            // reports the outcome.
            Toast.makeText(this, "Code sent!", Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(this, "Enter a valid phone number!!!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving needs confirmation: Yes finishes the activity, and No just closes the dialog.
        new AlertDialog.Builder(this)
                .setMessage("Are you sure you want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }

    PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

        @Override
        public void onVerificationCompleted(PhoneAuthCredential credential) {
            // An automatic verification is only logged; no sign-in follows from it here.
            Log.d(TAG, "onVerificationCompleted:" + credential);
        }

        @Override
        public void onVerificationFailed(FirebaseException e) {
            Log.w(TAG, "onVerificationFailed", e);

            // Only these two failure types get a message; any other failure is only logged.
            if (e instanceof FirebaseAuthInvalidCredentialsException) {
                Toast.makeText(AuthActivity.this, "Invalid Mobile Number.", Toast.LENGTH_SHORT).show();
            } else if (e instanceof FirebaseTooManyRequestsException) {
                Toast.makeText(AuthActivity.this, "Quota exceeded.", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
            // Save verification ID and resending token so we can use them later
            mVerificationId = verificationId;
            mResendToken = token;
        }
    };

    private void eroorIPConfig(String res) {
        // A FAILURE status sets the URL flag to "FALSE" and leaves the user on this screen.
        AppUtils.setAllUrl("FALSE");
        System.out.print("FAILED FROM SERVER");
    }

    public boolean isConnectingToInternet() {
        ConnectivityManager ConnectionManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = ConnectionManager.getActiveNetworkInfo();
        // No active network, or one that is not yet connected, counts as offline.
        return (networkInfo != null && networkInfo.isConnected());
    }


    private void registerIP(String res) {
        // optString returns an empty string for a missing key, so an absent address is stored as
        // "" instead of failing.
        AppUtils.setLoginurl(url_Json.optString("loginURL").toString());
        AppUtils.setUPSYNC_URL(url_Json.optString("upSync").toString());
        AppUtils.setDOWNSYNC_URL(url_Json.optString("downSync").toString());
        AppUtils.setdailyReport_URL(url_Json.optString("dailyReport").toString());
        AppUtils.setMonthReport_URL(url_Json.optString("monthlyReport").toString());
        AppUtils.setCustHistory_url(url_Json.optString("custReport").toString());
        AppUtils.setregiComp_URL(url_Json.optString("compRegister").toString());
        AppUtils.setassignComp_URL(url_Json.optString("compAssign").toString());
        AppUtils.setcomplaintStatus_URL(url_Json.optString("updatecomp").toString());
        checkAllCongifIP();
    }

    private void checkAllCongifIP() {
        // Saves the phone number and sets the URL flag to "TRUE", then opens the home screen and
        // finishes, so back does not return here.
        SharedPreferenceManager.getInstance(this).setPrimaryPhoneNumber(validPhoneNumber);
        Toast.makeText(this, "updated", Toast.LENGTH_SHORT).show();
        AppUtils.setAllUrl("TRUE");
        Intent mInHome = new Intent(AuthActivity.this, HomeActivity.class);
        startActivity(mInHome);
        finish();
    }

    class IPconfig extends AsyncTask<User, String, String> {
        /**
         * Created with the activity as context; onPreExecute shows it and onPostExecute dismisses
         * it.
         */
        private final ProgressDialog dialog = new ProgressDialog(AuthActivity.this);

        @SuppressLint("SimpleDateFormat")
        protected String doInBackground(User... params) {
            JSONObject verifiedData = new JSONObject();
            User user = params[0];

            try {
                // A JSONException while building is ignored, so the request goes out with
                // whichever keys were already put.
                verifiedData.put("phoneNumber", user.getPhoneNumber());
                verifiedData.put("deviceId", user.getDeviceId());
                verifiedData.put("userName", user.getUserName());
                verifiedData.put("password", user.getPassword());
                // the request holds the password, so only its keys are printed
                System.out.println("JSON OUT" + verifiedData.names());
            } catch (JSONException e) {
            }
            System.out.print(verifiedData.names());
            // Blocking call on the background thread; the reply is also kept in the shared res and
            // result fields.
            res = WebServiceCall.make_aserver_call(validLink + "/postValidation", verifiedData, 8000);
            Log.i("RES1", "post vaidation" + res);
            result = res;
            return result;
        }

        @SuppressLint("NewApi")
        protected void onPostExecute(String result) {
            dialog.dismiss();
            System.out.println("result" + res);
            // A reply of "null", an empty reply, "No Response" or non-JSON text does nothing
            // beyond closing the dialog.
            if (result.equalsIgnoreCase("null") || result.isEmpty() || result.equalsIgnoreCase("No Response") || !isJSONValid(result)) {

            } else {

                try {
                    url_Json = new JSONObject(result);
                    // Example: a reply with status "SUCCESS" runs registerIP and "FAILURE" runs
                    // eroorIPConfig; any other status does nothing.
                    if (url_Json.getString("status").equalsIgnoreCase("SUCCESS")) {
                        registerIP(res);
                    }
                    if (url_Json.getString("status").equalsIgnoreCase("FAILURE")) {
                        eroorIPConfig(res);
                    }
                } catch (JSONException e) {
                    // A reply without a status key lands here, as does a JSON array that passed
                    // isJSONValid: "[1]" is valid text but not an object.
                    Toast.makeText(AuthActivity.this, "Slow Internet Connection Try Again",
                            Toast.LENGTH_SHORT).show();
                } catch (NullPointerException e) {
                    Toast.makeText(AuthActivity.this, "Slow Internet Connection Try Again",
                            Toast.LENGTH_SHORT).show();
                    Log.d("", "" + e);
                }
            }
        }

        /**
         * Accepts text that parses as either a JSON object or a JSON array, trying the object
         * first.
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

        @Override
        protected void onPreExecute() {
            dialog.setCancelable(false);
            dialog.setMessage("Processing...");
            dialog.show();
        }

        @Override
        protected void onProgressUpdate(String... text) {
            // Runs only when publishProgress is called.
            dialog.setCancelable(false);
            dialog.setMessage("Processing Please Wait...");
            dialog.show();
        }
    }

    class Remainder extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {

            try {
                JSONObject main = new JSONObject();
                JSONArray mainArray = new JSONArray();
                JSONObject inner = new JSONObject();
                // Example request: {"records":[{"agent_number":"<ten-digit number>"}]}, with one
                // record holding the number from the last submit.
                inner.put("agent_number", validPhoneNumber);
                mainArray.put(inner);
                main.put("records", mainArray);
                // If building the JSON fails, SMSRes keeps its previous value, and that value is
                // returned.
                SMSRes = WebServiceCall.make_aserver_call(AppUtils.getAgentUninstallRemainder(), main);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return SMSRes;
        }

        @Override
        protected void onPostExecute(String s) {
            try {
                // The reply's response field is only logged; non-JSON text ends in a printed stack
                // trace.
                JSONObject response = new JSONObject(s);
                String reply = response.optString("response");
                Log.i("vaf", "bfs==>>" + reply);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    class sendServer extends AsyncTask<User, String, String> {
        private final ProgressDialog dialog = new ProgressDialog(AuthActivity.this);
        JSONObject userJson = null;

        @SuppressLint("SimpleDateFormat")
        protected String doInBackground(User... params) {
            dialog.setCancelable(false);
            User user = params[0];
            userJson = new JSONObject();
            try {
                userJson.put("agentID", user.getAgentID());
                userJson.put("userName", user.getUserName());
                userJson.put("password", user.getPassword());
                userJson.put("phoneNumber", user.getPhoneNumber());
                // The device ID is read from the system here, not from the User, and actType is
                // always "V".
                userJson.put("deviceId", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
                userJson.put("custName", user.getCustName());
                userJson.put("custCompany", user.getCustCompany());
                userJson.put("custCity", user.getCustCity());
                userJson.put("custState", user.getCustState());
                userJson.put("actType", "V");
                userJson.put("remarks", user.getRemarks());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            Calendar c = Calendar.getInstance();
            int month = c.get(Calendar.MONTH) + 1;
            // Blocking call; the reply goes to the shared res and result fields as well as to
            // onPostExecute.
            res = WebServiceCall.make_aserver_call(AppUtils.getVerifyAgent(), userJson, 8000);
            System.out.println(res);
            result = res;
            return result;
        }

        @SuppressLint("NewApi")
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dialog.dismiss();
            System.out.println("result" + res);
            try {
                JSONObject response = new JSONObject(result);
                Log.i("RES1", " vaidation user " + response.getString("p_out_mssg_flg"));
                // Example: p_out_mssg_flg "I" shows "User Not Registered" and "S" opens the home
                // screen. Any other value, a missing flag or a non-JSON reply leaves the screen
                // unchanged with no message.
                if (response.getString("p_out_mssg_flg").equalsIgnoreCase("I")) {
                    Toast.makeText(AuthActivity.this, "User Not Registered", Toast.LENGTH_SHORT).show();
                }
                if (response.getString("p_out_mssg_flg").equalsIgnoreCase("S")) {
                    Intent mInHome = new Intent(AuthActivity.this, HomeActivity.class);
                    startActivity(mInHome);
                    finish();
                    // Remainder is started after finish(); it reads only validPhoneNumber, not the
                    // views.
                    Remainder SMS = new Remainder();
                    SMS.execute();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        /**
         * Same object-or-array check as IPconfig.isJSONValid.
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

        @Override
        protected void onPreExecute() {
            // Shown before doInBackground runs and dismissed in onPostExecute, whatever the reply.
            dialog.setCancelable(false);
            dialog.setMessage("Processing your data...");
            dialog.show();
        }

        @Override
        protected void onProgressUpdate(String... text) {
            dialog.setCancelable(false);
            dialog.setMessage("Data Processing...");
            dialog.show();
        }
    }
}
