/*
 * Runs a phone-number login in three steps: the backend checks the entered number, Firebase then
 * verifies it by SMS code, and finally the verified number is reported back so the backend returns
 * service URLs that the app stores before opening HomeActivity. Control runs from the submit
 * button to the sendServer task, then sendOTP, then onCodeSent, which swaps the form for the OTP
 * field. Six typed or broadcast characters lead to signInWithPhoneAuthCredential, then the
 * IPconfig task, then registerIP, then checkAllCongifIP. Fields carry state between steps:
 * validPhoneNumber from the submit click, mVerificationId and mResendToken from onCodeSent,
 * url_Json from IPconfig, and res/result from both tasks.
 */
package com.generic.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.soldaza.Domain.User;
import com.soldaza.login.HomeActivity;
import com.soldaza.utils.AppUtils;
import com.soldaza.utils.DialogCommon;
import com.example.webservicecll.WebServiceCall;
import com.generic.utils.SharedPreferenceManager;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.mb.sp.soldaza.R;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthActivityUpdate extends Activity {

    /**
     * Request code given to requestPermissions and matched again in onRequestPermissionsResult;
     * both sides must use the same value.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_SMS = 1;
    private static final String TAG = "mobiCable";
    private FirebaseAuth mAuth;
    /**
     * Set only in onCodeSent; both OTP paths pair it with the typed code in getCredential, so a
     * credential is meaningful only after a code has been sent.
     */
    String mVerificationId;
    /**
     * Set in onCodeSent and handed back to verifyPhoneNumber by resendVerificationCode, so a
     * resend continues the same verification flow.
     */
    PhoneAuthProvider.ForceResendingToken mResendToken;
    PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks;
    EditText enter_mob, Enter_otp, country_code, enter_username, enter_Password;
    TextView OtpText, mobileText;
    /**
     * Both AsyncTasks write the raw server reply here, so whichever task ran last owns the value.
     */
    String res = "", result = "";
    Button resendOtp, submitOtp, submit, signUp;
    /**
     * phoneNumber holds the OTP text in the OTP handlers but the mobile field in signUp;
     * validPhoneNumber is fixed at submit time; countryCode holds the full dialled string, e.g.
     * "+91" followed by the ten digits.
     */
    String phoneNumber = "", countryCode = "", validPhoneNumber = "";
    /**
     * Parsed IPconfig reply; registerIP reads it, so it must be assigned before registerIP runs,
     * which onPostExecute ensures.
     */
    JSONObject url_Json = null;
    /**
     * Sent by IPconfig; the shown code only ever assigns empty strings to these two fields.
     */
    String userName = "",password="";
    /**
     * Base address that both server calls append their endpoint name to.
     */
    String validLink = "https://api.backend.example/production/";



    boolean mVerificationInProgress = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_auth_updated);

        submit = (Button) findViewById(R.id.enter_mob);
        enter_username = (EditText) findViewById(R.id.edi_username);
        enter_Password = (EditText) findViewById(R.id.edit_password);
        enter_mob = (EditText) findViewById(R.id.et_mob);
        Enter_otp = (EditText) findViewById(R.id.et_otp);
        country_code = (EditText) findViewById(R.id.countryCode);
        OtpText = (TextView) findViewById(R.id.tv_otp);
        resendOtp = (Button) findViewById(R.id.resen_otp);
        signUp=(Button) findViewById(R.id.enter_register);
        // Default prefix; the ten-digit error check in submit applies only while this field reads
        // exactly "+91".
        country_code.setText("+91");
        mAuth = FirebaseAuth.getInstance();

        // Delays the READ_SMS prompt by one second after creation; nothing in the login flow waits
        // for the user's answer.
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkForMessageReadPermission();
            }
        }, 1000);


        // Shared by every verifyPhoneNumber call, both first send and resend, so each successful
        // send runs the same UI switch in onCodeSent.
        mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

            @Override
            public void onVerificationCompleted(PhoneAuthCredential credential) {
                // The auto-verified credential is only logged; sign-in here starts from the OTP
                // field or submitOTP.
                Log.d(TAG, "onVerificationCompleted:" + credential);
            }

            @Override
            public void onVerificationFailed(FirebaseException e) {
                Log.w(TAG, "onVerificationFailed", e);

                // Failures of any other type are logged but show the user nothing.
                if (e instanceof FirebaseAuthInvalidCredentialsException) {
                    Toast.makeText(AuthActivityUpdate.this, "Invalid Mobile Number.", Toast.LENGTH_SHORT).show();
                } else if (e instanceof FirebaseTooManyRequestsException) {
                    Toast.makeText(AuthActivityUpdate.this, "Quota exceeded.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCodeSent(String verificationId,
                                   PhoneAuthProvider.ForceResendingToken token) {
                // Save verification ID and resending token so we can use them later
                Log.d(TAG, "onCodeSent:" + verificationId);
                mVerificationId = verificationId;
                mResendToken = token;
                // Hides the number, user name and password inputs and shows the OTP field, so from
                // here the screen accepts only the code.
                enter_mob.setVisibility(View.GONE);
                submit.setVisibility(View.GONE);
                country_code.setVisibility(View.GONE);
                signUp.setVisibility(View.GONE);
                Enter_otp.setVisibility(View.VISIBLE);
                OtpText.setVisibility(View.VISIBLE);
                enter_username.setVisibility(View.GONE);
                enter_Password.setVisibility(View.GONE);
                // The resend button appears 30000 ms (30 s) after each code send, while the
                // verification timeout passed to Firebase is 60 s.
                Handler mHandler = new Handler();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resendOtp.setVisibility(View.VISIBLE);
                    }
                }, 30000);
            }
        };

        /**
         * next button action for mobile number text box
         */
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Order of checks: an empty field shows an error; a length other than 10 with
                // "+91" shows an error; otherwise a request goes out only for exactly 10 digits.
                // Example: "+44" with 11 digits passes both checks, fails the inner test, and
                // nothing happens.
                if (TextUtils.isEmpty(enter_mob.getText().toString())) {
                    enter_mob.setError("Enter your Registered Number");
                } else if (enter_mob.getText().toString().length() != 10 && country_code.getText().toString().equals("+91")) {
                    enter_mob.setError("Enter valid Phone Number");
                } else {
                    if (enter_mob.getText().toString().length() == 10) {
                        // When offline, only a dialog is shown and no request is made.
                        if(isConnectingToInternet()) {
                            sendServer dataTask = new sendServer();
                            User input = new User();
                            input.setUserName(enter_username.getText().toString());
                            input.setPassword(enter_Password.getText().toString());
                            input.setPhoneNumber(enter_mob.getText().toString());
                            input.setActType("C");
                            input.setDeviceId("");
                            input.setCustName("");
                            input.setCustCompany("");
                            input.setCustCity("");
                            input.setCustState("");
                            input.setRemarks("");
                            // The number captured here is the one later used by resend and
                            // reported by IPconfig, even if the field is edited afterwards.
                            validPhoneNumber = enter_mob.getText().toString();
                            // Resets the fields IPconfig reads; the typed user name and password
                            // travel only in this request's User object.
                            userName = "";
                            password="";
                            // sendServer's onPostExecute calls sendOTP only when the backend
                            // answers with status SUCCESS.
                            dataTask.execute(input);
                        }else{
                            DialogCommon.showAlertDialog(AuthActivityUpdate.this,"No Internet Connection","Connect Internet and try Again...",true);
                        }

                    }
                }
            }
        });

        Enter_otp.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, so the credential is built the moment the field holds
                // exactly six characters, whether typed or filled by the broadcast receiver; a
                // pasted seven-character string never triggers it.
                phoneNumber = Enter_otp.getText().toString().toLowerCase(Locale.getDefault());
                if (phoneNumber.length() == 6) {
                    phoneNumber = Enter_otp.getText().toString();
                    // Pairs the entered code with mVerificationId from onCodeSent.
                    PhoneAuthCredential credential = PhoneAuthProvider.getCredential(mVerificationId, Enter_otp.getText().toString());
                    Log.v(TAG, "" + credential);
                    signInWithPhoneAuthCredential(credential);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        resendOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The stored number is read only for logging; the resend goes to validPhoneNumber
                // with the current country-code text.
                String num = SharedPreferenceManager.getInstance(AuthActivityUpdate.this).getPhoneNumber();
                Toast.makeText(AuthActivityUpdate.this, "Resending…" + "to " + validPhoneNumber, Toast.LENGTH_SHORT).show();
                resendVerificationCode(validPhoneNumber, mResendToken);
                Log.v(TAG, "" + num);
            }
        });

        signUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards whatever the mobile field holds, even empty or unvalidated, and
                // finishes this activity so Back does not return here.
                phoneNumber=enter_mob.getText().toString();

                Intent tabIntent = new Intent(getApplicationContext(), RegisterUserActivity.class);
                tabIntent.putExtra("phoneNumber", phoneNumber);
                startActivity(tabIntent);
                AuthActivityUpdate.this.finish();

            }
        });




    }

    private void checkForMessageReadPermission() {
        Log.v(TAG, "check permission");
        int checkPermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_SMS);

        // Prompts only when not already granted; the answer arrives in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_SMS)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_SMS},
                    MY_PERMISSIONS_REQUEST_READ_SMS);
        }
    }


    /**
     * Signs in with the phone credential and, on success, posts the verified number to the server.
     **/
    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {

                        // Success reports the verified number and device ID through IPconfig; any
                        // failure shows the same wrong-OTP toast and leaves the OTP field for
                        // another attempt.
                        if (task.isSuccessful()) {
                            Log.d(TAG, "signInWithCredential:success");
                            Toast.makeText(AuthActivityUpdate.this, "Verified!!!", Toast.LENGTH_SHORT).show();
                            FirebaseUser user = task.getResult().getUser();
                            IPconfig dataTask = new IPconfig();
                            User input = new User();
                            input.setUserName(userName);
                            input.setPassword(password);
                            input.setPhoneNumber(validPhoneNumber);
                            // ANDROID_ID is the per-device identifier sent as deviceId.
                            input.setDeviceId(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
                            dataTask.execute(input);
                        } else {
                            // Sign in failed, display a message
                            Toast.makeText(AuthActivityUpdate.this, "Wrong Otp Entered.. Please Check", Toast.LENGTH_SHORT).show();
                            Log.w(TAG, "signInWithCredential:failure", task.getException());
                            if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                                // The verification code entered was invalid
                            }
                        }
                    }
                });
    }

    private void resendVerificationCode(String phoneNumber,
                                        PhoneAuthProvider.ForceResendingToken token) {
        Log.v(TAG, "" + phoneNumber);
        // Builds the dialled number from the current country-code text plus the saved number;
        // "+91" plus ten digits gives a 13-character string.
        countryCode = country_code.getText().toString() + phoneNumber;
        // Passing the token asks for a resend, which depends on onCodeSent having stored
        // mResendToken first.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                countryCode,
                60,
                TimeUnit.SECONDS,
                this,
                mCallbacks,
                token);
    }


    /**
     * Writing the broadcast message into the OTP field fires the TextWatcher, which signs in once
     * the text is six characters long.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("otp")) {
                final String message = intent.getStringExtra("message");
                Log.v(TAG, "otp received");
                Enter_otp.setText(message);

            }
        }
    };

    @Override
    public void onResume() {
        // Register to receive Intents with the action "otp".
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver,
                new IntentFilter("otp"));
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_SMS: {
                // Both outcomes leave state unchanged; the code can still be typed, or delivered
                // by the local broadcast.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {

                }
                return;
            }
        }
    }


    /**
     * Reached from sendServer on a SUCCESS status; "Code sent!" is shown right after the request
     * starts, before onCodeSent or onVerificationFailed reports the result.
     */
    public void sendOTP() {
        if (enter_mob.getText().toString().length() == 10) {
            countryCode = country_code.getText().toString() + enter_mob.getText().toString();
            PhoneAuthProvider.getInstance().verifyPhoneNumber(
                    countryCode,
                    60,
                    TimeUnit.SECONDS,
                    this,
                    mCallbacks);
            Toast.makeText(AuthActivityUpdate.this, "Code sent!", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(AuthActivityUpdate.this, "Enter a valid phone number!!!", Toast.LENGTH_SHORT).show();
        }
    }


    public void submitOTP() {
        phoneNumber = Enter_otp.getText().toString();
        // Accepts six or more characters, unlike the watcher's exact six; matches("") is true only
        // for empty text.
        if (!phoneNumber.matches("") && phoneNumber.length() >= 6) {
            PhoneAuthCredential credential = PhoneAuthProvider.getCredential(mVerificationId, Enter_otp.getText().toString());
            Log.v(TAG, "" + credential);
            signInWithPhoneAuthCredential(credential);
        } else {
            Toast.makeText(AuthActivityUpdate.this, "Please Enter valid OTP", Toast.LENGTH_SHORT).show();

        }
    }

    public void resendOTP() {
        String num = SharedPreferenceManager.getInstance(AuthActivityUpdate.this).getPhoneNumber();
        Toast.makeText(AuthActivityUpdate.this, "Resending…", Toast.LENGTH_SHORT).show();
        // Same resend as the button handler, but the toast omits the number.
        resendVerificationCode(validPhoneNumber, mResendToken);
        Log.v(TAG, "" + num);
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation; the dialog is not cancelable, and "No" with a null listener
        // just closes it.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage("Are you sure you want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        AuthActivityUpdate.this.finish();
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }

    /**
     * IP Configuration Server Call and Posting Mobile Number to
     * Server{@link AsyncTask}
     */
    class IPconfig extends AsyncTask<User, String, String> {
        /**
         * Shown in onPreExecute and dismissed first thing in onPostExecute, so it blocks input for
         * the whole request.
         */
        private final ProgressDialog dialog = new ProgressDialog(AuthActivityUpdate.this);

        @SuppressLint("SimpleDateFormat")
        @Override
        protected String doInBackground(User... params) {
            // Request body keys: phoneNumber, deviceId, userName, password.
            JSONObject verifiedData = new JSONObject();
            User user = params[0];
            try {
                verifiedData.put("phoneNumber", user.getPhoneNumber());
                verifiedData.put("deviceId", user.getDeviceId());
                verifiedData.put("userName", user.getUserName());
                verifiedData.put("password", user.getPassword());
                System.out.println("JSON OUT" + verifiedData);
            } catch (JSONException e) {

            }
            System.out.print(verifiedData);
            // A blocking call on the worker thread; the reply goes to onPostExecute and is also
            // kept in res/result.
            res = WebServiceCall.make_aserver_call(validLink + "/postValidation", verifiedData, 5000);
            result = res;
            return result;
        }

        @SuppressLint("NewApi")
        @Override
        protected void onPostExecute(String result1) {
            dialog.dismiss();
            System.out.println("result" + res);
            // An empty, "null" or "No Response" reply ends here silently: the dialog is closed and
            // the user stays on the OTP screen.
            if (result1.equalsIgnoreCase("null") || result1.isEmpty() || result1.equalsIgnoreCase("No Response")) {
            } else if (isJSONValid(result1)) {
                try {
                    url_Json = new JSONObject(result1);
                    // getString throws JSONException when "status" is missing, giving the same
                    // toast. SUCCESS goes to registerIP, FAILURE to eroorIPConfig, and any other
                    // status does nothing.
                    if (url_Json.getString("status").equalsIgnoreCase("SUCCESS")) {
                        registerIP(res);
                    }
                    if (url_Json.getString("status").equalsIgnoreCase("FAILURE")) {
                        eroorIPConfig(res);
                    }
                } catch (JSONException e) {
                    Toast.makeText(AuthActivityUpdate.this, "Slow Internet Connection Try Again", Toast.LENGTH_SHORT).show();
                } catch (NullPointerException e) {
                    Toast.makeText(AuthActivityUpdate.this, "Slow Internet Connection Try Again", Toast.LENGTH_SHORT).show();
                    Log.d("", "" + e);

                }
            }
        }

        /**
         * Checks for the Valid JSon formate
         *
         * @param test
         * @return {@link Boolean}
         */
        public boolean isJSONValid(String test) {
            // Tries an object parse, then an array parse, and returns true if either succeeds:
            // "[1]" gives true, "ok" gives false.
            try {
                new JSONObject(test);
            } catch (JSONException ex) {
                // in case JSONArray is valid as well
                try {
                    new JSONArray(test);
                } catch (JSONException ex1) {
                    return false;
                }
            }
            return true;
        }

        protected void onPreExecute() {

            // Runs on the UI thread before doInBackground starts.
            this.dialog.setCancelable(false);
            this.dialog.setMessage("Processing...");
            this.dialog.show();
        }

        @Override
        protected void onProgressUpdate(String... text) {
            this.dialog.setCancelable(false);
            this.dialog.setMessage("Processing Please Wait...");
            this.dialog.show();

        }
    }

    private void eroorIPConfig(String res) {
        // On FAILURE the URL flag is set to "FALSE" and the user stays on this screen with no
        // message.
        AppUtils.setAllUrl("FALSE");
        System.out.print("FAILED FROM SERVER");
    }

    public boolean isConnectingToInternet() {
        ConnectivityManager ConnectionManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, so the method returns true
        // only for an active, connected network.
        NetworkInfo networkInfo = ConnectionManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected() == true) {
            return true;
        }
        return false;
    }

    class sendServer extends AsyncTask<User, String, String> {
        JSONObject userJson = null;
        private final ProgressDialog dialog = new ProgressDialog(AuthActivityUpdate.this);

        @SuppressLint("SimpleDateFormat")
        @Override
        protected String doInBackground(User... params) {
            // First server step: the backend checks the number before any SMS is requested.
            this.dialog.setCancelable(false);
            User user = params[0];
            userJson = new JSONObject();
            try {
                userJson.put("agentID", user.getAgentID());
                userJson.put("userName", user.getUserName());
                userJson.put("password", user.getPassword());
                userJson.put("phoneNumber", user.getPhoneNumber());
                // The device ID is read here from ANDROID_ID rather than from user.getDeviceId(),
                // which submit set to "".
                userJson.put("deviceId", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
                userJson.put("custName", user.getCustName());
                userJson.put("custCompany", user.getCustCompany());
                userJson.put("custCity", user.getCustCity());
                userJson.put("custState", user.getCustState());
                // Sent as the literal "V", whatever actType the User object carries.
                userJson.put("actType", "V");
                userJson.put("remarks", user.getRemarks());

            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            Calendar cal = Calendar.getInstance();
            int month = cal.get(Calendar.MONTH) + 1;
            // The endpoint name is appended to validLink; the reply is returned to onPostExecute
            // and also stored in res/result.
            res = WebServiceCall.make_aserver_call(validLink + "validateUSer", userJson, 500);
            System.out.println(res);
            result = res;
            return result;
        }

        @SuppressLint("NewApi")
        @Override
        protected void onPostExecute(String result1) {
            dialog.dismiss();
            System.out.println("result" + res);
            // An empty, "null" or "No Response" reply ends silently after the dialog is closed.
            if (result1.equalsIgnoreCase("null") || result1.isEmpty() || result1.equals("") || result1.equalsIgnoreCase("No Response")) {

            } else if (isJSONValid(result1)) {
                try {
                    JSONObject jobj = new JSONObject(result1);
                    // The three status tests are independent. SUCCESS gives a "Verified" toast,
                    // calls sendOTP, then the final else also toasts "SUCCESS". REGISTERED gives
                    // two toasts. FAILURE gives only "Data Stored in Device".
                    if (jobj.getString("status").equalsIgnoreCase("SUCCESS")) {
                        Toast.makeText(AuthActivityUpdate.this, "Verified", Toast.LENGTH_SHORT).show();
                        sendOTP();
                    }
                    if (jobj.getString("status").equalsIgnoreCase("REGISTERED")) {
                        Toast.makeText(AuthActivityUpdate.this, "User Not Registered", Toast.LENGTH_SHORT).show();
                    }
                    if (jobj.getString("status").equalsIgnoreCase("FAILURE")) {
                        Toast.makeText(AuthActivityUpdate.this, "Data Stored in Device", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(AuthActivityUpdate.this, ""+jobj.getString("status"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(AuthActivityUpdate.this, "Json Exception", Toast.LENGTH_SHORT).show();
                } catch (NullPointerException e) {
                    Toast.makeText(AuthActivityUpdate.this, "Null Exception", Toast.LENGTH_SHORT).show();
                    Log.d("", "" + e);
                    dialog.dismiss();
                }
                dialog.dismiss();
            }
        }

        /**
         * Checks for the Valid JSon formate
         *
         * @param test
         * @return {@link Boolean}
         */
        public boolean isJSONValid(String test) {
            // Same object-then-array test as IPconfig.isJSONValid.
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

        protected void onPreExecute() {
            this.dialog.setCancelable(false);
            this.dialog.setMessage("Data Sending to Server...");
            this.dialog.show();
        }

        @Override
        protected void onProgressUpdate(String... text) {
            this.dialog.setCancelable(false);
            this.dialog.setMessage("Data Processing...");
            this.dialog.show();
        }
    }

    private void registerIP(String res) {
        // optString returns "" for a missing key, so an absent URL is stored as an empty string
        // rather than raising an error.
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
        // Final step: saves the verified number as primary, sets the flag to "TRUE", opens
        // HomeActivity, and finishes so Back cannot return to login.
        SharedPreferenceManager.getInstance(this).setPrimaryPhoneNumber(validPhoneNumber);
        AppUtils.setAllUrl("TRUE");
        Intent mInHome = new Intent(AuthActivityUpdate.this, HomeActivity.class);
        startActivity(mInHome);
        finish();
    }
}
