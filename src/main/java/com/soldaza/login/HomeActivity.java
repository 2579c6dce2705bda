/*
 * Runs the login screen, where a switch picks offline or online checking of the entered user name
 * and password. Offline login compares the input against the local SQLite data through
 * LoginDataBaseAdapter and checks the device ID. It then uses the payment status saved in the
 * "MyPref" SharedPreferences to open either the pending-payment page or the Bluetooth printer
 * search. Online login posts the JSON body in the json field through AsyncTaskRunner. A valid
 * user's agent ID goes to checkForPayment, which runs AsyncTaskRunnerCheck. The login_Res array
 * set by the first task is consumed by ProcessResponse, which rebuilds the local user row and
 * opens FirstSyncActivity.
 */
package com.soldaza.login;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings.Secure;
import android.text.TextUtils;
import android.util.Log;
import android.util.Printer;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.soldaza.Domain.UserProfile;
import com.soldaza.PrinterSDKconfig.PrinterOUT;
import com.soldaza.PrinterSDKconfig.SearchBTActivity;
import com.soldaza.fragments.FirstSyncActivity;
import com.soldaza.main.Pending_Pay_Page;
import com.soldaza.utils.AppUtils;
import com.soldaza.utils.ConnectionDetector;
import com.soldaza.utils.DialogCommon;
import com.example.webservicecll.WebServiceCall;
import com.mb.sp.soldaza.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends Activity {
	
	Printer mPrinter;
	private EditText editTextUserName, editTextPassword;
	private Button btnSignIn, btnDeviceID;
	private Switch loginModeSwitch;

	/**
	 * Static and created once in onCreate; every setter below reuses this single editor and
	 * commits right away, so values are on disk before the next read through pref.
	 */
	static SharedPreferences pref;
	static Editor editor;

	private String password, userName;
	private LoginDataBaseAdapter loginDataBaseAdapter;
	public static String TAG = "response";
	/**
	 * These start as the literal text "null" because both onPostExecute methods test for that
	 * string, not for a Java null.
	 */
	private String res = "null";
	private String result = "null";
	/**
	 * The device's ANDROID_ID, read in onCreate and again in ProcessResponse; it is compared
	 * case-insensitively with the device stored for the user and sent in the login request.
	 */
	static public String deviceId;
	public String Online_userName;
	public String online_Password;
	public String Online_deviceId;
	/**
	 * Request bodies kept across clicks: json carries the login credentials and json2 carries the
	 * agent ID for the payment check; each put overwrites the key from an earlier attempt.
	 */
	JSONObject json = new JSONObject();
	JSONObject json2 = new JSONObject();
	/**
	 * Filled by AsyncTaskRunner.onPostExecute and read later by ProcessResponse after the payment
	 * check, so it must be set before that check finishes.
	 */
	JSONArray login_Res;
	String Customer_name, Status, Due_Amount;
	private ConnectionDetector cd;
	private TextView tv_banner;
	ProgressDialog progress;
	AsyncTaskRunnerCheck task2;

	@SuppressLint("CommitPrefEdits")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_login);
		// The spinner is shown only when an online login starts and is dismissed by each result
		// branch of the two tasks.
		progress = new ProgressDialog(this);
		progress.setMessage("Validating User...");
		progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progress.setIndeterminate(true);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
		editor = pref.edit();
		deviceId = Secure.getString(getContentResolver(), Secure.ANDROID_ID);

		// create a instance of SQLite Database
		loginDataBaseAdapter = new LoginDataBaseAdapter(this);
		// open() returns the adapter to use; the database stays open until a successful offline
		// login, ProcessResponse, or onDestroy closes it.
		loginDataBaseAdapter = loginDataBaseAdapter.open();

		// Get The Refference Of Buttons
		btnSignIn = (Button) findViewById(R.id.btn_submit);
		btnDeviceID = (Button) findViewById(R.id.showdeviceid);
		loginModeSwitch = (Switch) findViewById(R.id.loginswitch);
		editTextUserName = (EditText) findViewById(R.id.edt_UserName);
		editTextPassword = (EditText) findViewById(R.id.edt_Password);
		tv_banner = (TextView) findViewById(R.id.banner);
		Typeface type = Typeface.createFromAsset(getAssets(),
				"fonts/Antonio-Regular.ttf"); // use this if you want to load font from asset
		tv_banner.setTypeface(type);
		// Resets the stored mode to offline first; loginModeStatusCall right after may turn it
		// back to online when a network is connected. The three calls below only attach listeners,
		// so their order does not matter.
		editor.putBoolean("loginMode", false);
		editor.commit();
		ShowDeviceID();
		loginModeStatusCall();
		offlineLoginMode();	
	}
	
	public void onStop() {
	    super.onStop();
	}
	/*
	 * Sets up the SignIn button. In offline mode the entered username and
	 * password are checked against the data stored in the local database; in
	 * online mode they are sent to the server for validation.
	 */
	private void offlineLoginMode() {
		btnSignIn.setOnClickListener(new OnClickListener() {

			@TargetApi(14)
			@Override
			public void onClick(View v) {

				// get The User name and Password
				userName = editTextUserName.getText().toString();
				password = editTextPassword.getText().toString();

				// Only one error is flagged per click: an empty user name is reported before the
				// password is looked at.
				if (TextUtils.isEmpty(userName)){
					editTextUserName.setError("Enter User Name");
				}else if(TextUtils.isEmpty(password)){
					editTextPassword.setError("Enter password");
				}
				 else {
					 
					 //READ LOGIN MODE STATUS
					 if(!(loginModeSwitch.isChecked())){
					
					Log.v(TAG, "inside offline fn" + getPaymentStatus());
					// fetch the Password form database for respective user name
					String storedPassword = loginDataBaseAdapter.getSinlgeEntry(userName);
					String devicecheck = loginDataBaseAdapter.getDeviceEntry(userName);
					loginDataBaseAdapter.getTaskCount();
					// check if the Stored password matches with Password
					if (password.equals(storedPassword)) {
						// The device registered for this user must match this phone's ANDROID_ID,
						// ignoring letter case.
						if (devicecheck.equalsIgnoreCase(deviceId)) {
							Toast.makeText(HomeActivity.this,
									"Login Successful", Toast.LENGTH_SHORT)
									.show();
							 // The status is whatever the last online payment check saved; the
							 // default empty string is not "InActive", so a phone that never
							 // checked proceeds. Because case is ignored, "inactive" also counts.
							 if ((getPaymentStatus().equalsIgnoreCase("InActive"))) {
							 Toast.makeText(HomeActivity.this, "Payment Not Done", Toast.LENGTH_SHORT).show();
							 // This branch does not finish the activity, so pressing back on the
							 // payment page returns to the login screen.
							 Intent pendingpayint = new Intent(HomeActivity.this, Pending_Pay_Page.class);
							 pendingpayint.putExtra("cust_name", getCust_Name());
							 pendingpayint.putExtra("amount_pending", get_Payment());
							 Log.v(TAG, "offline else" + getPaymentStatus() + getCust_Name() + get_Payment());
							 startActivity(pendingpayint);
							 } else {
							 // The database is closed and the activity finished before moving on,
							 // so back from the printer search does not return here.
							 loginDataBaseAdapter.close();
							bluetoothAdapterEnable();
							Intent BTintent = new Intent(getApplicationContext(), SearchBTActivity.class);
							startActivity(BTintent);
							finish();
							 }
						} else {
							DialogCommon.showAlertDialog(HomeActivity.this,
									"DEVICE NOT REGISTERED",
									"Your Device Not Registered Contact Your Operator",
									false);
						}
					} else {
						// Display Message That Password is Not Matching
						Toast.makeText(HomeActivity.this,
								"User Name or Password does not match",
								Toast.LENGTH_SHORT).show();
					}
				
					 }else{
						 // Online login needs an active connected network; otherwise the user is
						 // told to switch to offline mode.
						 if(isConnectingToInternet()){
								Toast.makeText(HomeActivity.this, "Getting from Online", Toast.LENGTH_SHORT).show();

							 // The app version from the string resources is sent with the
							 // credentials so the server can see which build is logging in.
							 String App_version=getResources().getString(R.string.version);
							 try {
								json.put("userName", userName);
								json.put("password", password);
								json.put("deviceId", deviceId);
								json.put("appVersion", App_version);
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
						 // The dialog stays up until AsyncTaskRunner, AsyncTaskRunnerCheck or
						 // ProcessResponse dismisses it.
						 progress.show();
						 AsyncTaskRunner task = new AsyncTaskRunner();
						 task.execute();
							
						}else{
							DialogCommon.showAlertDialog(HomeActivity.this, "No Internet Connection", "Switch the Button to offline Mode and try Again...", true);
						}
					 }
				}

			}
			
		});
	}

	  /**
	   * Lets the user display the ANDROID_ID, which must be registered for offline login to pass
	   * the device check.
	   */
	  private void ShowDeviceID() {
		  btnDeviceID.setOnClickListener(new OnClickListener() {
			    @Override
			    public void onClick(View v){
			    	DialogCommon.showAlertDialog(HomeActivity.this,"Device ID", deviceId, true);
			    }
			});	
	}
	  
@SuppressLint("NewApi")
private void loginModeStatusCall() {
	// The switch defaults to online when a network is connected. It is set before the listener
	// below is attached, so this start-up change shows no toast.
	if(isConnectingToInternet()){
		loginModeSwitch.setChecked(true);
		editor.putBoolean("loginMode", true);
		editor.commit();
	}
	  loginModeSwitch.setOnCheckedChangeListener (new CompoundButton.OnCheckedChangeListener() {

	        @Override
	        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

	            if(isChecked){
	            	// Keeps the stored "loginMode" flag in step with the switch and tells the user
	            	// which mode is now active.
	            	loginModeSwitch.setChecked(true);
	            	editor.putBoolean("loginMode", true);
	                editor.commit();
	                Toast.makeText(HomeActivity.this, "Online Mode Login", Toast.LENGTH_SHORT).show();
	            }else{
	            	loginModeSwitch.setChecked(false);
	            	editor.putBoolean("loginMode", false);
	                editor.commit();
	                Toast.makeText(HomeActivity.this, "Offline Mode Login", Toast.LENGTH_SHORT).show();
	            }

	        }
		
	  });
}
  
  
  


/**
 * Reports only whether an active network is connected; it does not check that the login server can
 * be reached.
 */
public boolean isConnectingToInternet(){
      ConnectivityManager ConnectionManager=(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo networkInfo = ConnectionManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
        	return true;
          }
          return false;
    }
    
    
    
    
//Turns Bluetooth on when a printer MAC address is stored
    @SuppressLint("LongLogTag")
	private void bluetoothAdapterEnable() {
        try {
        	// A stored printer address must be 17 characters long, the length of a colon-separated
        	// MAC such as AA:BB:CC:DD:EE:FF. A null address throws inside this check and lands in
        	// the catch, which shows a toast.
        	if ((PrinterOUT.getMacAddress().length() == 17) && (!PrinterOUT.getMacAddress().equals("") || PrinterOUT.getMacAddress() != null)) {
        		final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
             if (adapter != null) {
             	// Is bluetooth turned on?
                 if (adapter.isEnabled()) {
                 } else {
                     // Turn Bluetooth on
                 	 if(adapter.enable()){
                 	Log.v("SearchBTAndConnectActivity", "Enable BluetoothAdapter");
                 }else{
                     finish();
                 }
                 }
                 }
             }
         } catch (NullPointerException e) {
    		 Toast.makeText(this, "Exception", Toast.LENGTH_SHORT).show(); 	 
    	}
    }
   
    @Override
    protected void onDestroy(){
    	// Close The Database
    	loginDataBaseAdapter.close();
    	super.onDestroy();           
    }


	@Override
	public void onBackPressed() {
		// Back closes the login screen instead of returning to an earlier activity.
		finish();
	}
	
	/**
	 * Saves the customer name and due amount from the online payment check so offline login can
	 * pass them to the pending-payment page later.
	 */
	private void SetCustName_payment(String customer_name, String due_amount) {
		editor.putString("CustomerName", (customer_name));
		editor.putString("due_amount", due_amount);
		Log.v(TAG,"inside set status"+customer_name+due_amount);
		editor.commit();	
	}
	
	/**
	 * Persists the operator status that the offline branch compares with "InActive".
	 */
	private void SetPaymentStatus(String status) {
		editor.putString("PaymentStatus", (status));
		Log.v(TAG,"inside set status"+status);
		editor.commit();	
	}
	
	/**
	 * Returns the empty string when no online check has saved a name yet.
	 */
	public String getCust_Name() {
		String name = pref.getString("CustomerName", "");
		Log.v(TAG,""+name);
		return name;
	}
	
	public String get_Payment() {
			String amount= pref.getString("due_amount","");
			Log.v(TAG,""+amount);
			return amount;
		}
	
	/**
	 * Called on the main thread from AsyncTaskRunner.onPostExecute. It stores the agent ID in
	 * json2 and starts the payment check, leaving the progress dialog showing.
	 */
	public void checkForPayment(String agentID) {
			 try {
				json2.put("Agent_id", agentID);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			 task2 = new AsyncTaskRunnerCheck();
			 task2.execute();
			
	}
	
	
	 /**
	  * Reads the login_Res field directly; the caller passes that same array. Every entry
	  * overwrites the same profile, so with two entries only the second one's values are stored.
	  */
	 public void ProcessResponse(JSONArray result){
			UserProfile userprofile=new UserProfile();
			if (login_Res.length() != 0) {
				for (int count = 0; count < login_Res.length(); count++) {
					// Read the agent profile from the current entry
					JSONObject jsonResponse = login_Res.optJSONObject(count);
					userprofile.setTOTAL_AMOUNT_COLLECTED(jsonResponse
							.optDouble("totalamountCollected"));
					userprofile.setTOTAL_AMOUNT_DUE(jsonResponse
							.optDouble("totalamountDue"));
					userprofile.setBILL_CLEARED_COUNT(jsonResponse
							.optDouble("billClearedCount"));
					userprofile.setBILL_NOT_CLEARED_COUNT(jsonResponse
							.optDouble("billNotClearedCount"));				
					userprofile
							.setAGENTID(jsonResponse.optString("agentId"));	
					userprofile
							.setUSERNAME(jsonResponse.optString("agentLoginId"));	
					userprofile
							.setPASSWORD(jsonResponse.optString("agentPassword"));
					userprofile
							.setDEVICEID(jsonResponse.optString("deviceId"));
					userprofile
							.setOFFLINELIMIT(jsonResponse.optInt("offlineLimit"));
					userprofile
							.setOPERATOR_NAME(jsonResponse.optString("operatorName"));
					userprofile
							.setAGENTNAME(jsonResponse.optString("agentname"));
					userprofile
							.setAGENTNUMBER(jsonResponse.optString("agentNumber"));
					userprofile
							.setOPCITY(jsonResponse.optString("operatorCity"));
					userprofile
							.setOPNUMBER(jsonResponse.optString("operatorNumber"));
					userprofile
							.setOPSTATE(jsonResponse.optString("operatorState"));
					userprofile
							.setOPPIN(jsonResponse.optString("operatorPincode"));
					userprofile
							.setOPADDRESS(jsonResponse.optString("operatorAddress"));
					userprofile
					.setMASTER_FLAG(jsonResponse.optString("masterAgent"));
					userprofile
					.setAPP_VERSION(jsonResponse.optString("appVersion"));
					
					// These hold the last entry's credentials and device ID as returned by the
					// server.
					Online_userName=jsonResponse.optString("agentLoginId");	
					online_Password=jsonResponse.optString("agentPassword");
					Online_deviceId=jsonResponse.optString("deviceId");
				}
				// Reads the current row for this device first, so its locally set print and sync
				// flags can be carried into the new profile.
				loginDataBaseAdapter = loginDataBaseAdapter.open();
				deviceId = Secure.getString(getContentResolver(),
						Secure.ANDROID_ID);
				
				  // Keep the locally stored settings flags across the re-login
				  UserProfile FlagData=new UserProfile();
				  FlagData= loginDataBaseAdapter.getAllvaluesUserTable(deviceId);
				  String printer=FlagData.getOPNUMBERFLAG();
				  try {
				  // A missing printer flag, whether empty or null (null throws and is caught),
				  // falls back to "PHI".
				  if(printer.equals("")){
					  printer="PHI";
				  }
				  } catch (NullPointerException e) {
				  printer="PHI";
				  }
				  // The old flags have already been read into FlagData before deleteEntry runs, so
				  // they can still be copied below.
				  loginDataBaseAdapter.deleteEntry("");		
				  userprofile.setOPNUMBERFLAG(printer);  
				  // A non-null address flag is taken to mean an earlier profile existed: all its
				  // flags are copied. Otherwise every flag starts as "N".
				  if(FlagData.getOPADDFLAG()!=null){
				  userprofile.setOPADDFLAG(FlagData.getOPADDFLAG());  
				  userprofile.setOPCITYFLAG(FlagData.getOPCITYFLAG());
				  userprofile.setCUSTADDFLAG(FlagData.getCUSTADDFLAG());
				  userprofile.setVCNOFLAG(FlagData.getVCNOFLAG());
				  userprofile.setDBSLOFLAG(FlagData.getDBSLOFLAG());
				  userprofile.setAUTO_SYNC_FLAG(FlagData.getAUTO_SYNC_FLAG());
				  userprofile.setSMS_SEND_FLAG(FlagData.getSMS_SEND_FLAG());
				  userprofile.setPRINT_FLAG(FlagData.getPRINT_FLAG());
				  userprofile.setCUSTOMMSGFLAG(FlagData.getCUSTOMMSGFLAG());
				  userprofile.setSRV_TAX_NUM_FLAG(FlagData.getSRV_TAX_NUM_FLAG());
				  userprofile.setSRV_TAX_AMT_FLAG(FlagData.getSRV_TAX_AMT_FLAG());
				  userprofile.setENT_TAX_NUM_FLAG(FlagData.getENT_TAX_NUM_FLAG());
				  userprofile.setENT_TAX_AMT_FLAG(FlagData.getENT_TAX_AMT_FLAG());
				  userprofile.setMASTER_FLAG(userprofile.getMASTER_FLAG());
				 
				  
				  }else {
					  userprofile.setOPADDFLAG("N");
					  userprofile.setOPCITYFLAG("N");
					  userprofile.setCUSTADDFLAG("N");
					  userprofile.setVCNOFLAG("N");
					  userprofile.setDBSLOFLAG("N");
					  userprofile.setAUTO_SYNC_FLAG("N");
					  userprofile.setSMS_SEND_FLAG("N");
					  userprofile.setPRINT_FLAG("N");
					  userprofile.setCUSTOMMSGFLAG("N");
					  userprofile.setSRV_TAX_AMT_FLAG("N");
					  userprofile.setSRV_TAX_NUM_FLAG("N");
					  userprofile.setENT_TAX_AMT_FLAG("N");
					  userprofile.setENT_TAX_NUM_FLAG("N");
				  }
				// The fresh profile is inserted and the row count shown, so "Account Created 1"
				// means one row is in the table.
				loginDataBaseAdapter.insertEntry(userprofile);	
				long rowCount=loginDataBaseAdapter.getTaskCount();
				if (rowCount > 0) {
					Toast.makeText(getApplicationContext(),
							"Account Created " + rowCount,
							Toast.LENGTH_SHORT).show();
				}
				loginDataBaseAdapter.close();
				// Success path: dismiss the spinner, try to turn on Bluetooth for the printer,
				// start the first sync and leave the login screen.
				progress.dismiss();
				bluetoothAdapterEnable();
				Intent tabIntent = new Intent(getApplicationContext(), FirstSyncActivity.class);
				startActivity(tabIntent);
				finish();				
			} else {
				Toast.makeText(getApplicationContext(),
						"Slow Internet Try Again ", Toast.LENGTH_LONG).show();
				progress.dismiss();
			}
		}
	 
	 public String getPaymentStatus() {
			
			// return string
			String Status = pref.getString("PaymentStatus", "");
			Log.v(TAG,Status);
			return Status;
		}
   
 
    /**
     * Second online step: posts json2, which holds the agent ID, to the payment-status URL and
     * routes on the operator status it returns.
     */
    class AsyncTaskRunnerCheck extends AsyncTask<String, String, String> {

        private String resp;
    	 
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }
 
        @Override
        protected String doInBackground(String... str) {
     	
 		    // Runs off the main thread and also stores the reply in the outer res and result
 		    // fields.
 		    res = WebServiceCall.makecheck_call(AppUtils.getPaymentStatus(), json2);
 			System.out.println(res);
 			Log.v(TAG, "" + res);
 			result = res;
 			return result;   
        }
 
        @Override
        protected void onPostExecute(String result) {
        	super.onPostExecute(result);
        	
    		// The literal "null" or an empty reply means nothing usable came back; "No Response"
    		// is handled separately below.
    		if(result.equalsIgnoreCase("null")||result.isEmpty()){
    			progress.dismiss();
    			Toast.makeText(HomeActivity.this, "Result is null", Toast.LENGTH_SHORT).show();
    		}else {
                if (result.equalsIgnoreCase("No Response")) {
                	progress.dismiss();
                	Toast.makeText(HomeActivity.this, "Slow or No Internet Access Try offline Mode", Toast.LENGTH_SHORT).show();
				} else {
					// A reply that is valid JSON but is an array passes this test and then fails
					// the JSONObject parse, landing in the outer catch, which only logs.
					if(isJSONValid(result)){
					try {
						JSONObject json_result = new JSONObject(result);
						Log.v(TAG,"inside try of runner check"+json_result);

						System.out.println("JSON " + result);
						try {
							JSONObject json = new JSONObject(result);
							JSONObject operatorbalance = json.getJSONObject("OperatorBalInfo");
							Customer_name=operatorbalance.getString("customer_name");
							Due_Amount=operatorbalance.getString("bcy_balance");
							Status=operatorbalance.getString("Operator_Status");
					   // Example: "InActive" saves the status, name and due amount and opens the
					   // pending-payment page; any other value, such as "Active", saves the status
					   // and goes on to ProcessResponse.
					   if ((Status.equalsIgnoreCase("InActive"))){

							Log.v(TAG,"else"+Customer_name+":"+Due_Amount+":"+Status);

							Toast.makeText(HomeActivity.this, "Payment Not Done", Toast.LENGTH_SHORT).show();
		        			Intent pendingpayint=new Intent(HomeActivity.this,Pending_Pay_Page.class);
		        			pendingpayint.putExtra("cust_name", Customer_name );
		        			pendingpayint.putExtra("amount_pending", Due_Amount);
		        			SetPaymentStatus(Status);
		        			SetCustName_payment(Customer_name, Due_Amount);
		        			Log.v(TAG, "get payment status"+getPaymentStatus());
		        			progress.dismiss();
		        			startActivity(pendingpayint);
						} else {
							Log.v(TAG,"inside length ");
							SetPaymentStatus(Status);
							ProcessResponse(login_Res);		
						}            	
				} catch (JSONException e) {
					e.printStackTrace();
				}
					} catch (JSONException e) {
						Log.v(TAG,"inside catch of runner check"+e);
					}

				}
					
			}
		}
		}
        
        /**
         * Returns true when the text parses as either a JSON object or a JSON array: "[1]" gives
         * true, "abc" gives false.
         */
        public boolean isJSONValid(String test) {
            try {
                 new JSONObject(test);
            } catch (JSONException ex) {
                // in case JSONArray is valid as well
                try {
                    new JSONArray(test);
                    System.out.print("json array error");
                } catch (JSONException ex1) {
                	System.out.print("Json Exception");
                    return false;
                }
            }
          
            return true;
        }

        @Override
        protected void onProgressUpdate(String... text) {

        }
		
    }
    
    /**
     * First online step: posts the credentials in json to the login URL and routes on the reply.
     */
    class AsyncTaskRunner extends AsyncTask<String, String, String> {
   	 
        private String resp;
       
 
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }
 
       @Override
        protected String doInBackground(String... params) {
     	
    		    res = WebServiceCall.make_aserver_call(AppUtils.getLoginurl(), json);
    			result = res;
    			return result;   			
        }

        @SuppressLint("NewApi")
		@Override
        protected void onPostExecute(String result) {

        	    // Same empty and "null" checks as the payment task, but with the offline-mode
        	    // hint.
        	    if(result.equalsIgnoreCase("null")||result.isEmpty()){
        		progress.dismiss();
        		Toast.makeText(HomeActivity.this, "Slow or No Internet Access Try offline Mode", Toast.LENGTH_SHORT).show();
        	}else {
                if (result.equalsIgnoreCase("No Response")) {
                	progress.dismiss();
                	Toast.makeText(HomeActivity.this, "Slow or No Internet Access Try offline Mode", Toast.LENGTH_SHORT).show();
				} else {
					boolean jsonTest=isJSONValid(result);
					if (jsonTest){
					try {
						JSONObject json_result = new JSONObject(result);
						String message=json_result.getString("message");
						// Known server error messages are matched ignoring case, and each one
						// dismisses the spinner with its own toast.
						if (message.equalsIgnoreCase("User Not Registered")) 
						{
							progress.dismiss();
							Toast.makeText(HomeActivity.this, "User Not registered",
									Toast.LENGTH_SHORT).show();
						} else if (message.equalsIgnoreCase("Password is invalid")) {
							progress.dismiss();
							Toast.makeText(HomeActivity.this, "Wrong Password",
									Toast.LENGTH_SHORT).show();
															
						}else if (message.equalsIgnoreCase("Device Id and Agent Id Not Matched")) {
							progress.dismiss();
							Toast.makeText(HomeActivity.this, "Device Id and Agent Id Not Matched",
									Toast.LENGTH_SHORT).show();					
						}
					} catch (JSONException e) {
						// No "message" field: the response carries the login result
						String Agent_id="";
						// The reply is parsed again as a login result: a loginResult array plus a
						// validationResponse string.
						try {
							JSONObject json = new JSONObject(result);
							// optJSONArray gives null when the key is absent; the length call then
							// throws and is caught by the NullPointerException handler below.
							login_Res = json.optJSONArray("loginResult");
							String resp = json.getString("validationResponse");
							if (resp.equalsIgnoreCase("valid_User")) {
								if (login_Res.length() != 0) {
									// Only the last entry's agentId is kept: with entries A then
									// B, B is sent to the payment check.
									for (int i = 0; i < login_Res.length(); i++) {
										JSONObject json2 = login_Res.optJSONObject(i);
			                        	Agent_id = json2.getString("agentId");
			                        	Log.v(TAG, "agentId"+Agent_id);
			                        }
									// The spinner stays up, because AsyncTaskRunnerCheck or
									// ProcessResponse dismisses it once the payment check returns.
									checkForPayment(Agent_id);
								} else {
									Toast.makeText(getApplicationContext(),
											"Slow Internet Try Again ", Toast.LENGTH_LONG)
											.show();
									progress.dismiss();		
								}
								
							} else {
								// Any other validationResponse value is shown to the user as it
								// arrived.
								Toast.makeText(HomeActivity.this, ""+resp,
										Toast.LENGTH_SHORT).show();
								progress.dismiss();
							}					
							} catch (JSONException e1) {
							Toast.makeText(HomeActivity.this,
									"Slow Internet Connection Try Again 2",Toast.LENGTH_SHORT).show();
							progress.dismiss();
						    }catch (NullPointerException NPE) {
						    	Toast.makeText(HomeActivity.this,
										"Slow Internet Connection Try Again 3",Toast.LENGTH_SHORT).show();
								progress.dismiss();
							}
						
					}
					}
				}
        	}
		}

		/**
		 * Same object-or-array test as in AsyncTaskRunnerCheck, kept separately so each task can
		 * call it directly.
		 */
		public boolean isJSONValid(String test) {
            try {
                 new JSONObject(test);
            } catch (JSONException ex) {
                // in case JSONArray is valid as well
                try {
                    new JSONArray(test);
                    System.out.print("json array error");
                } catch (JSONException ex1) {
                	System.out.print("Json Exception");
                    return false;
                }
            }
          
            return true;
        }
 
		@Override
		protected void onProgressUpdate(String... text) {

		}

    }

}
