/*
 * Shows one customer's billing figures, received as Intent extras, and records a payment collected
 * from that customer. Tapping the save area checks the amount and phone, reads the customer's
 * collection flag from the local database and asks for confirmation. A confirmed cash payment is
 * inserted as a transaction, the stored balance is updated and a receipt is printed. When the
 * device is online, smsSEND texts the customer through an HTTP SMS gateway, and sendServer hands
 * the transaction as JSON to WebServiceCall; both read fields that the confirm handler sets first,
 * such as Invoice_Number and FINAL_BILL_AMNT_Update. The static setData and setCommand write text
 * to a shared TextView through a shared Handler.
 */
package com.soldaza.customer;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.Printer;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.soldaza.Domain.CustomerData;
import com.soldaza.Domain.TransctionData;
import com.soldaza.Domain.UserProfile;
import com.soldaza.PrinterSDKconfig.PrinterOUT;
import com.soldaza.cardPayment.CardMainActivity;
import com.soldaza.database.CustomerDataBase;
import com.soldaza.login.LoginDataBaseAdapter;
import com.soldaza.utils.AppUtils;
import com.soldaza.utils.ConnectionDetector;
import com.soldaza.utils.DialogCommon;
import com.example.webservicecll.WebServiceCall;
import com.mb.sp.soldaza.R;
import com.rennetix.lib.MosCallback;
import com.rennetix.lib.ResultData;
import com.rennetix.lib.TransactionCallback;
import com.printer.bluetooth.BluetoothPrinter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single-customer collection screen; its database handle is reopened and closed around each use
 * rather than held open.
 */
public class TEST_CUST_ENVI extends FragmentActivity {

	private static final SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
	private static final DateFormat printdateFormater = new SimpleDateFormat("dd/MM/yyyy-HH:mm:ss");
	private SimpleDateFormat dateFormatter;
	private EditText Start_Date, END_Date;
	private TextView tv_CustId;
	private TextView tv_Name, tv_due, tv_Address, tv_current_bill, tv_DueLable,tv_final_bill,tv_lastpaid,tv_tax;
	private Spinner pay_mode;
	private EditText edt_Contact, edt_Amnt;

	Button buttonABORT, btnPayment, btnMetadata;
	EditText textUserId, txtOrderID;

	JSONArray jarray = null;
	JSONObject Jsyncobj = null;
	String result = "";
	String res = "";

	private String mConnectedDeviceName ="c";
	public static final String title_not_connected = "not connected";
	public static final String title_connecting = "connecting...";
	public static final String title_connected_to = "connected: ";
	
	private static Handler handler;
	static TextView textView;
	public String Cust_id;

	private LinearLayout save;
	FrameLayout frm_layout;
	private FrameLayout container;

	/**
	 * Filled from the launching Intent's extras in onCreate; forwarded as they are to the edit
	 * screen, with PHONE used as the SMS and transaction number fallback and CUST_MANAGED_ID as
	 * the receipt-number suffix.
	 */
	public String CUST_MANAGED_ID, NAME, ADDRESS, CITY, PHONE,
			SUBSCRIPTION_PACK,TvStatus,COLLECTION_FLAG,STB,AREA,SYNC_FLAG;
	public String State;
	public String LASTPAIDDATE;
	/**
	 * FINAL_BILL_AMNT is the base from which the new balance is computed after a cash payment.
	 */
	public double EXCESSAMOUNT,PREVIOUS_BALANCE, FINAL_BILL_AMNT, CURRENT_BILL_AMNT,LASTPAID;
	String[] paymodes = { "Cash", "Card"};
	/**
	 * Guards the transaction insert so it happens at most once per activity instance; set to "Y"
	 * after the first successful insert.
	 */
	public String INSERT_FLAG = "N";
	static SharedPreferences pref;
	static SharedPreferences.Editor editor;
	CustomerDataBase customerDataBase;
	TransactionCallback tc;
	BluetoothAdapter btAdapter;
	String Curt_Date;
	private static Context contexts;
	ArrayList<TransctionData> getAllData;
	UserProfile userprofs;
	Date date;
	static final int DATE_DIALOG_ID = 999;
	MosCallback mosCallback;
	ImageView editCustomerInfo;
	/**
	 * Last entry chosen in the payment-mode spinner; aleartmessage reads it to pick the
	 * payment-mode code and the cash or card path.
	 */
	Object item;
	public ArrayList<String> updateCustInfo;
	/**
	 * Set by the confirm handler before smsSEND runs, because the SMS text includes it.
	 */
	String agentID,Invoice_Number;
	LoginDataBaseAdapter loginDataBaseAdapter;
	Dialog paydialog,dialog;
	Printer printer;
	/**
	 * New balance after a cash payment; assigned before smsSEND starts, which sends it as a whole
	 * number.
	 */
	Double FINAL_BILL_AMNT_Update;
	Context context;
	/**
	 * Copy of smsSEND's HTTP status, taken in onPostExecute.
	 */
	private int smsResponse;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_cust_det);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// The handle stays open through listener setup and is closed only after the transaction
		// list is read at the end of onCreate.
		customerDataBase = new CustomerDataBase(this);
		customerDataBase = customerDataBase.open();
		CustomerData custdatas;
		LoginDataBaseAdapter loginDataBaseAdapter = new LoginDataBaseAdapter(
				this);
		loginDataBaseAdapter = loginDataBaseAdapter.open();
		userprofs = new UserProfile();
		// The ANDROID_ID value is the key for looking up this device's user profile, which
		// supplies the agent ID and the master flag.
		String deviceId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        userprofs = loginDataBaseAdapter.getprintData(deviceId);
        agentID =userprofs.getAGENTID();
		loginDataBaseAdapter.close();
		custdatas = new CustomerData();
		// Bundle.getString returns null and getDouble returns 0.0 for a missing key, so absent
		// extras show as null text or zero amounts.
		Cust_id = this.getIntent().getExtras().getString("custID");
		CUST_MANAGED_ID = this.getIntent().getExtras().getString("custManagedID");
		NAME = this.getIntent().getExtras().getString("Name");
		STB = this.getIntent().getExtras().getString("STB_BOX");
		ADDRESS = this.getIntent().getExtras().getString("Address");
		AREA = this.getIntent().getExtras().getString("AREA");
		CITY = this.getIntent().getExtras().getString("City");
		PHONE = this.getIntent().getExtras().getString("Phone");
		EXCESSAMOUNT =this.getIntent().getExtras().getDouble("ExcessAmount");
		PREVIOUS_BALANCE =this.getIntent().getExtras().getDouble("PreviousBalance");
		CURRENT_BILL_AMNT =this.getIntent().getExtras().getDouble("CurrentBill");
		FINAL_BILL_AMNT = this.getIntent().getExtras().getDouble("FinalBill");
		SUBSCRIPTION_PACK = this.getIntent().getExtras().getString("Subpack");
		LASTPAID =this.getIntent().getExtras().getDouble("LastPaid");
		LASTPAIDDATE = this.getIntent().getExtras().getString("LastPaidDate");
		COLLECTION_FLAG = this.getIntent().getExtras().getString("collectionflag");
		SYNC_FLAG = this.getIntent().getExtras().getString("syncflag");
		tv_Name = (TextView) findViewById(R.id.tv_Name);
		tv_CustId = (TextView) findViewById(R.id.tv_CustId);
		tv_due = (TextView) findViewById(R.id.tv_due);
		tv_final_bill = (TextView)findViewById(R.id.tv_finalbill);
		tv_Address = (TextView) findViewById(R.id.tv_Address);
		tv_current_bill = (TextView) findViewById(R.id.current_bill);
		edt_Contact = (EditText) findViewById(R.id.edt_Contact);
		tv_DueLable = (TextView) findViewById(R.id.tv_DueLable);
		pay_mode = (Spinner) findViewById(R.id.spn_cash);
		edt_Amnt = (EditText) findViewById(R.id.edt_Amnt);
		save = (LinearLayout) findViewById(R.id.ll_Save);
		tv_lastpaid = (TextView)findViewById(R.id.tv_lastpaid);
		tv_tax = (TextView)findViewById(R.id.tv_tax);
		editCustomerInfo =(ImageView)findViewById(R.id.editInfo);
		tv_Address.setSelected(true);
		tv_Address.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// The address line shows the STB extra, not ADDRESS, and scrolls as a marquee because it
		// is selected.
		tv_Address.setText(STB);
		tv_Name.setText(NAME);
		tv_CustId.setText(" "+CUST_MANAGED_ID);
		edt_Contact.setText(PHONE);
		// Only profiles whose master flag is "Y" get the edit icon here and the click listener
		// below.
		if(userprofs.getMASTER_FLAG().equalsIgnoreCase("Y")){	
			editCustomerInfo.setBackgroundResource(R.drawable.edit_customer);
		}
		// Both branches show the same value and differ only in the label; zero and negative
		// balances get "Last Month Due". Appending "0" turns 150.0 into "150.00".
		if(PREVIOUS_BALANCE  > 0.00){
		tv_due.setText(String.valueOf(PREVIOUS_BALANCE) +"0");
		tv_DueLable.setText("Over Due");
		}else{
		tv_due.setText(String.valueOf(PREVIOUS_BALANCE) +"0");
		tv_DueLable.setText("Last Month Due" );
		}
		tv_tax.setText(String.valueOf(EXCESSAMOUNT) +"0");
		tv_lastpaid.setText(String.valueOf(LASTPAID)+"0");
		tv_final_bill.setText(String.valueOf(FINAL_BILL_AMNT)+"0");
		tv_current_bill.setText(String.valueOf(CURRENT_BILL_AMNT)+"0");
		date = new Date();
		
		// Spinner entries come from paymodes, so the selection is either "Cash" or "Card".
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item, paymodes);
		spinnerArrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		pay_mode.setAdapter(spinnerArrayAdapter);
		pay_mode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				item = parent.getItemAtPosition(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		if(userprofs.getMASTER_FLAG().equalsIgnoreCase("Y")){	
			// Opens the edit screen with the current customer values; onRestart reloads the name
			// when the user returns.
			editCustomerInfo.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(TEST_CUST_ENVI.this, UpdateCustomerActivityTemp.class);
					intent.putExtra("custID", Cust_id);
					intent.putExtra("custManagedID", CUST_MANAGED_ID);
					intent.putExtra("Name", NAME);
					intent.putExtra("STB_BOX", STB);
					intent.putExtra("Address", ADDRESS);
					intent.putExtra("AREA", AREA);
					intent.putExtra("City", CITY);
					intent.putExtra("Phone", PHONE);
					startActivity(intent);
				}
			});
		}
		
		// Validation runs in order: the amount must be non-empty, numeric and above zero, then the
		// phone, and only then is the database flag checked.
		save.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							if (TextUtils.isEmpty(edt_Amnt.getText().toString())) {
								edt_Amnt.setError("Enter The Valid Amount");
							} else {
							try{
								// For example "0" or "-5" is rejected, and "abc" fails parsing and
								// is rejected through the NumberFormatException catch.
								if (Double.parseDouble(edt_Amnt.getText().toString()) <= 0) {
									edt_Amnt.setError("Enter The Valid Amount");
									return;
								}
							}catch(NullPointerException e){
							}catch(NumberFormatException e){
								edt_Amnt.setError("Enter The Valid Amount");
								return;
							}
							// The trimmed contact must be empty or exactly 10 characters; lengths
							// 1 to 9 and 11 or more are rejected. An empty contact passes, and the
							// transaction then falls back to PHONE.
							if ((edt_Contact.getText().toString().trim().length() >= 1 && edt_Contact.getText().toString().trim().length() < 10) || edt_Contact.getText().toString().trim().length() > 10 ) {
									edt_Contact.setError("Enter Valid Phone Number");
							} else {
								// Reopened because onCreate closed the handle after loading
								// transactions.
								customerDataBase = customerDataBase.open();
								String collectionFlag = customerDataBase.getCustcolFlagStatusCUST_NUM(Cust_id);
								customerDataBase.close();
								// A flag of "Y" opens the confirmation dialog; any other value, or
								// null, shows the already-done alert instead.
								if (collectionFlag != null && collectionFlag.equalsIgnoreCase("Y")
										&& !collectionFlag.equals("")) {
									aleartmessage();
								} else {
									DialogCommon.showAlertDialog(
											TEST_CUST_ENVI.this, "Transaction Done",
											"Already Transaction Done for this Customer...",
											true);
								}
							}
							}
						}
					});

			// The list is read once at startup and is not refreshed after a new transaction.
			getAllData = new ArrayList<TransctionData>();
			getAllData = customerDataBase.getAllTransctionvalues();
			customerDataBase.close();
	}

	@SuppressLint("SimpleDateFormat")
	protected void aleartmessage() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Confirm");
		builder.setMessage("Are you sure? Want to Make Transaction ");
		builder.setPositiveButton("YES",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// A fresh handle is created so this handler does not depend on the state
						// of the one used earlier.
						customerDataBase = new CustomerDataBase(TEST_CUST_ENVI.this);
						customerDataBase = customerDataBase.open();
						String receiptNumber = "";
						DateFormat dateFormat = new SimpleDateFormat("MMddHHmmss");
						DateFormat formater = new SimpleDateFormat("dd/mm/yyyy");
						Date date = new Date();
						long int_random = (long) Math.floor(Math.random()
								* 900000000L) + 10000000L;
						agentID =userprofs.getAGENTID();
						Log.d("agent ID ",""+agentID);
						// Invoice number: timestamp + first two agent ID characters + customer ID
						if(agentID.length()>2){
							// With a timestamp formatted as 0305140709, agent ID "AG123" and
							// customer "C77", the receipt number is "0305140709AGC77"; agent IDs
							// of two characters or fewer are appended whole.
							receiptNumber = String.valueOf(dateFormat.format(date)+agentID.substring(0, 2)+ CUST_MANAGED_ID);
						}else {
							receiptNumber = String.valueOf(dateFormat.format(date)+agentID+ CUST_MANAGED_ID);
						}
						Invoice_Number =receiptNumber;

						TransctionData transData = new  TransctionData();
						transData.setTRAN_ID(Invoice_Number);
						transData.setCUST_ID(Cust_id);
							// An empty contact field falls back to the PHONE extra, the same rule
							// smsSEND uses for the SMS destination.
							if(edt_Contact.getText().toString().equals("") || edt_Contact.getText().toString().length()==0){
								transData.setMOBILE_NUMBER(PHONE);
							}else{
								transData.setMOBILE_NUMBER(edt_Contact.getText().toString());
							} 
							// Payment mode is stored as a code: "1" for cash and "2" for card.
							if (item.toString().equalsIgnoreCase("cash")) {
							transData.setMODE_OF_PAYMENT("1");
							
							} else if (item.toString().equalsIgnoreCase("card")) {
							transData.setMODE_OF_PAYMENT("2");
							} 
						// Safe to parse here because the save listener already rejected empty,
						// non-numeric and non-positive amounts.
						transData.setCOLLECTED_AMOUNT(Double.parseDouble(edt_Amnt.getText().toString()));
						
						SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
						try {
							transData.setCOLLECTION_DATETIME(date);
						} catch (Exception e) {
							e.printStackTrace();
						}
						transData.setAGENT_ID(userprofs.getAGENTID());
						// Both flags start as "N"; smsSEND later sets the customer's SMS flag to
						// "Y" after an HTTP 200 reply.
						transData.setSYNC_FLAG("N");
						transData.setSMS_FLAG("N");

						// The card path only starts CardMainActivity without extras; it does not
						// insert, update the balance, send an SMS or print here.
						if(item.toString().equalsIgnoreCase("card")){
							Intent tabIntent = new Intent(TEST_CUST_ENVI.this, CardMainActivity.class);
							startActivity(tabIntent);
							}else{
						if (INSERT_FLAG.equalsIgnoreCase("N")) {
							// If the insert fails the handle is closed and nothing else happens,
							// so the flag, balance, SMS and receipt steps all depend on a stored
							// transaction.
							if (!customerDataBase.insertTransctionData(transData)) {
								customerDataBase.close();
								return;
							}
							INSERT_FLAG = "Y";
							} 
						 // For example a final bill of 500.0 and an entered amount of 200 give a
						 // stored balance of 300.0.
						 FINAL_BILL_AMNT_Update  = FINAL_BILL_AMNT - Double.parseDouble(edt_Amnt.getText().toString()) ;
						customerDataBase.UpdateCollectionFlag(Cust_id,FINAL_BILL_AMNT_Update);
						customerDataBase.close();
						// loginMode defaults to true when the key is missing, so the server upload
						// runs unless it was explicitly set to false.
						pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
						ConnectionDetector cd = new ConnectionDetector(TEST_CUST_ENVI.this);
						// Offline, neither background task runs and the transaction stays in the
						// device with SYNC_FLAG "N"; the receipt still prints.
						if(cd.isConnectingToInternet()){
						// Started after Invoice_Number and FINAL_BILL_AMNT_Update are assigned,
						// because smsSEND reads them when building the message.
						smsSEND task = new smsSEND();
						task.execute();
						if (pref.getBoolean("loginMode", true)) {
							sendServer dataTask = new sendServer();
							dataTask.execute(transData);
						}
						}
						// Cash payments always reach the print step, whether or not the network
						// tasks ran.
						print(Cust_id);
						}
						
					}
				});
		builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Toast.makeText(TEST_CUST_ENVI.this,
						"Transaction Canceled", Toast.LENGTH_SHORT).show();
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * A NullPointerException from the printer helper is logged and ignored, so the payment flow
	 * carries on without a receipt.
	 */
	protected void print(String custID) {
		try{
		PrinterOUT.printCollectionReceipt(custID);
		 }catch(NullPointerException e){
				Log.d("", ""+e);
		 }
	}

	// fetch and set updated name 
	@Override
	public void onRestart() {
		// Reloads the customer row so a name changed on the edit screen appears; only the name
		// view is refreshed.
		super.onRestart();
		CustomerData custdatas;

		custdatas = new CustomerData();
		customerDataBase = new CustomerDataBase(this);
		customerDataBase = customerDataBase.open();
		CustomerData cust_Data = customerDataBase.getCustomerTable(Cust_id);
		customerDataBase.close();

		tv_Name.setText(cust_Data.getNAME());
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.print_activity_actions, menu);
		return true;
	}
	/**
	 * Request code for the Bluetooth-enable prompt started from the print menu item.
	 */
	private static final int REQUEST_ENABLE_BT= 0;
	 private BluetoothPrinter mBtp = BluetoothPrinter.INSTANCE;

	 @Override
	  public boolean onOptionsItemSelected(final MenuItem item) {
	    switch (item.getItemId()) {
	    case R.id.printactivity: {
	    	 
	    		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
	    				.getDefaultAdapter();
	    		// Asks the user to turn on Bluetooth, but does not wait for the answer; the flag
	    		// check and print below run straight away.
	    		if (!mBluetoothAdapter.isEnabled()) {
	    			Intent enableBtIntent = new Intent(
	    					BluetoothAdapter.ACTION_REQUEST_ENABLE);
	    			startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
	    		}
	    	try{
	    		customerDataBase = customerDataBase.open();
				String collectionFlag = customerDataBase.getCustcolFlagStatusCUST_NUM(Cust_id);
				customerDataBase.close();
				// Reprinting is allowed only when the flag is "N", which the cash path sets after
				// a collection. A null flag throws on the first comparison and the outer catch
				// ignores it, so nothing is printed or shown.
				if (collectionFlag.equalsIgnoreCase("N") && collectionFlag != null
						&& !collectionFlag.equals("")) {

		    	try{
	    		PrinterOUT.printCollectionReceipt(Cust_id);
		    	}catch(NullPointerException e){
						Log.d("", ""+e);
		    	}
				}else{
	    		DialogCommon.showAlertDialog(TEST_CUST_ENVI.this,
						"Transaction Not Done",
						"Make a Transaction First", true);	
	    		}
	    	}catch(NullPointerException e){
	    		
	    	}
	    	 // The print item counts as handled in every case, including when printing was
	    	 // refused.
	    	 return true;
	    	}
	    default:
	      return super.onOptionsItemSelected(item);
	    }
	  }

	/**
	 * Builds a one-entry upload of the given transaction with device credentials and passes it to
	 * WebServiceCall; onPostExecute reports the outcome in a toast.
	 */
	class sendServer extends AsyncTask<TransctionData, String, String> {
		@Override  
		@SuppressLint("SimpleDateFormat")
		protected String doInBackground(TransctionData... params) {
			LoginDataBaseAdapter mDbHelper = new LoginDataBaseAdapter(
					TEST_CUST_ENVI.this);
			UserProfile user_Profile;
			LoginDataBaseAdapter loginDataBaseAdapter = new LoginDataBaseAdapter(
					TEST_CUST_ENVI.this);
			loginDataBaseAdapter = loginDataBaseAdapter.open();
			user_Profile = new UserProfile();
			 String deviceId = Settings.Secure.getString(getContentResolver(),
	                    Settings.Secure.ANDROID_ID);
	         // This profile comes from getAllvaluesUserTable and supplies the user name, password
	         // and agent ID for the deviceVerify block.
	         user_Profile = loginDataBaseAdapter.getAllvaluesUserTable(deviceId);
	         agentID	=user_Profile.getAGENTID();
			loginDataBaseAdapter.close();
			TransctionData transObjservice = params[0];

			// Jsyncobj and jarray are activity fields, replaced on each run, so the shared res and
			// result fields hold the latest reply.
			Jsyncobj = new JSONObject();
			jarray = new JSONArray();
			JSONObject deviceDetail = new JSONObject();
			try {
				deviceDetail.put("userName", user_Profile.getUSERNAME());
				deviceDetail.put("password", user_Profile.getPASSWORD());
				deviceDetail.put("agentId",user_Profile.getAGENTID());
				deviceDetail.put("deviceId", Settings.Secure.getString(getContentResolver(),
                        Settings.Secure.ANDROID_ID));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
			Calendar c = Calendar.getInstance();
	        // Calendar.MONTH is zero-based, so one is added to get the calendar month number.
	        int currenMonth = c.get(Calendar.MONTH) + 1 ;
	        try {
				
				JSONObject jsonServer = new JSONObject();
				SimpleDateFormat sdfDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
				SimpleDateFormat sd = new SimpleDateFormat("dd/MM/yyyy");
				jsonServer.put("customerId", transObjservice.getCUST_ID());
				jsonServer.put("transactionId", transObjservice.getTRAN_ID());
				jsonServer.put("amountCollected",transObjservice.getCOLLECTED_AMOUNT());
				jsonServer.put("mobileNo", transObjservice.getMOBILE_NUMBER());
				jsonServer.put("paymentMode", transObjservice.getMODE_OF_PAYMENT());
				jsonServer.put("collectionDate", sdfDateTime.format(transObjservice.getCOLLECTION_DATETIME()));
				// The range covers the whole current month without zero padding: in a 30-day month
				// numbered 4 it is "1/4/<year>" to "30/4/<year>".
				jsonServer.put("collectionFromDate","1"+"/"+currenMonth+"/"+c.get(Calendar.YEAR));
				jsonServer.put("agentId", transObjservice.getAGENT_ID());
				jsonServer.put("collectionToDate", c.getActualMaximum(Calendar.DAY_OF_MONTH) + "/" + currenMonth + "/"
						+ c.get(Calendar.YEAR));
				
				// The upload always marks the SMS as sent, whatever smsSEND reports.
				jsonServer.putOpt("smsFlag", "Y");
				jarray.put(jsonServer);
			} catch (JSONException e) {
			}

			try {
				// Final body is {"deviceVerify": {...}, "collectBillList": [transaction]}.
				Jsyncobj.put("deviceVerify", deviceDetail);
				Jsyncobj.put("collectBillList", jarray);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			System.out.println("json res" + jarray.toString());
			res = WebServiceCall.make_aserver_call(AppUtils.getUPSYNC_URL(),
					Jsyncobj, 100);
			System.out.println(res);
			result = res;
			return result;
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPreExecute() {

		}

		@Override
		protected void onProgressUpdate(String... values) {

		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(String result) {
			System.out.println("result" + res);
			// Only a non-empty reply that is not "null" or "No Response" and parses as JSON is
			// examined; anything else ends silently.
			if (!result.equalsIgnoreCase("null") && !result.isEmpty()
					&& !result.equals("")
					&& !result.equalsIgnoreCase("No Response")
					&& isJSONValid(result)) {

				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					
					// The reply's "result" value picks the toast: "SUCCESS" gives "Data Updated",
					// "FAILURE" gives "Data Stored in Device", and other values show nothing. A
					// JSON array reply fails to parse here and shows "Json Exception".
					if (jsonObject.getString("result").equalsIgnoreCase("SUCCESS")) {
					Toast.makeText(TEST_CUST_ENVI.this, "Data Updated",
							Toast.LENGTH_SHORT).show();
					}
					if (jsonObject.getString("result").equalsIgnoreCase("FAILURE")) {
					Toast.makeText(TEST_CUST_ENVI.this, "Data Stored in Device",
							Toast.LENGTH_SHORT).show();
					}
					
				} catch (JSONException e) {
					Toast.makeText(TEST_CUST_ENVI.this, "Json Exception",
							Toast.LENGTH_SHORT).show();
				}catch(NullPointerException e){
					Toast.makeText(TEST_CUST_ENVI.this, "Null Exception",
							Toast.LENGTH_SHORT).show();
					Log.d("", ""+e);
				}
			}
		}

		/**
		 * Returns true if the text parses as either a JSON object or a JSON array, false
		 * otherwise.
		 */
		public boolean isJSONValid(String test) {
			try {
				new JSONObject(test);
			} catch (JSONException ex) {
				// a valid JSONArray is accepted as well
				try {
					new JSONArray(test);
				} catch (JSONException ex1) {
					return false;
				}
			}

			return true;
		}
	}

	/**
	 * Texts the customer a receipt message through an HTTP GET; the result is judged only by the
	 * status code, which onPostExecute checks.
	 */
	class smsSEND extends AsyncTask<String, String, String> {
		/**
		 * Stays 0 if the request fails before a status is read, so the SMS flag is left unchanged.
		 */
		int responseCode = 0;

		@Override
		protected String doInBackground(String... params) {
			LoginDataBaseAdapter loginDataBaseAdapter = new LoginDataBaseAdapter(
					TEST_CUST_ENVI.this);
			loginDataBaseAdapter = loginDataBaseAdapter.open();
			new UserProfile();
			String deviceId = Settings.Secure.getString(getContentResolver(),
					Settings.Secure.ANDROID_ID);
			UserProfile userProf = loginDataBaseAdapter.getprintData(deviceId);
			loginDataBaseAdapter.close();

			StringBuilder url = new StringBuilder();
			// The profile's OPSTATE text is appended as it is right after the '?', so it forms the
			// start of the query string.
			url.append("http://www.unicel.in/SendSMS/sendmsg.php?");
			url.append(userProf.getOPSTATE());
			url.append("&dest=");
			try {
				// Destination is the edited contact, or PHONE when the field is empty, URL-encoded
				// as UTF-8.
				url.append(URLEncoder.encode(edt_Contact.getText().toString().isEmpty() ? PHONE : edt_Contact.getText().toString(), "UTF-8"));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			url.append("&msg=");

			StringBuilder message = new StringBuilder();
			message.append("Dear ");
			// Names longer than 25 characters are cut to their first 25, keeping the message
			// short.
			if(tv_Name.getText().toString().length()>25){
				message.append(tv_Name.getText().toString().substring(0,25));
			}else{
				message.append(tv_Name.getText().toString());
			}
			message.append(", Received Rs.");
			message.append(edt_Amnt.getText().toString());
			message.append(", Tran ID:");
			message.append(Invoice_Number);
			message.append(", Current Balance is Rs.");
			// intValue drops the fraction, so a balance of 300.75 is sent as 300.
			Integer bal_bill_amnt = FINAL_BILL_AMNT_Update.intValue();
			message.append(bal_bill_amnt);
			message.append("  as on ");
			// The date appears as a short month name and day, taken when the task runs rather than
			// when the payment was stored.
			DateFormat formater = new SimpleDateFormat("MMM-dd");
			Date date = new Date();
			Curt_Date = String.valueOf(formater.format(date));
			message.append(Curt_Date);
			message.append(" Thanks, ");
			// Operator names longer than 40 characters are cut to the first 40.
			if(userProf.getOPERATOR_NAME().length()>40){
				message.append(userProf.getOPERATOR_NAME().substring(0,40));
			}else{
				message.append(userProf.getOPERATOR_NAME());
			}
			String msgSend = message.toString();

			try {
				// The whole message is encoded as one parameter, so its commas and spaces reach
				// the gateway intact.
				url.append(URLEncoder.encode(msgSend, "UTF-8"));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			url.append("&prty=3&vp=30");

			try {
				URL requestUrl = new URL(url.toString());

				HttpURLConnection con = (HttpURLConnection) requestUrl
						.openConnection();
				con.setRequestMethod("GET");

				// The status is read before the body, so a non-2xx reply that makes getInputStream
				// throw still leaves responseCode set.
				responseCode = con.getResponseCode();
				System.out
						.println("\nSending 'GET' request to URL : " + url);
				System.out.println("Response Code : " + responseCode);

				BufferedReader in = new BufferedReader(new InputStreamReader(
						con.getInputStream()));
				StringBuffer response = new StringBuffer();
				String inputLine;
				while ((inputLine = in.readLine()) != null) {
					response.append(inputLine);
				}
				in.close();

				System.out.println(response.toString());
				// Both exits return null; success or failure is carried only by responseCode.
				return null;
			} catch (UnknownHostException e) {
				Log.e(msgSend, msgSend, e);
			} catch (SocketTimeoutException e) {
				Log.e(msgSend, msgSend, e);
			} catch (IOException e) {
				Log.e(msgSend, msgSend, e);
			}

			return null;
		}

		@Override
		@SuppressLint("NewApi")
		protected void onPostExecute(String result) {
			// Only an HTTP 200 marks the customer's SMS flag as "Y" in the local database.
			smsResponse = responseCode;
			if (smsResponse == 200) {
				Toast.makeText(TEST_CUST_ENVI.this, "SMS Sent",
						Toast.LENGTH_SHORT).show();
				// mark the SMS as sent for this customer
				customerDataBase = customerDataBase.open();
				customerDataBase.UpdateSMSFlag(Cust_id, "Y");
				customerDataBase.close();
			}
		}
	}

	/**
	 * A null result clears the shared view on the calling thread; otherwise the formatted result
	 * fields are posted to the shared handler.
	 */
	public static void setData(ResultData result) {
		if (result == null) {
			textView.setText("");
		} else {

			System.out.println("result.getTransactionData()-------"
					+ result.getTransactionData());

			// The new thread only posts to the handler, so the actual setText runs on the
			// handler's thread.
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					handler.post(new Runnable() {
						@Override
						public void run() {
							textView.setText("Result: "
									+ result.getResult()
									+ "\nReason code: "
									+ result.getReasonCode()
									+ "\nReason: "
									+ result.getReason()
									+ "\nTranaction Id: "
									+ result.getTransactionId()
									+ "\nTransactin amount: "
									+ result.getAmount() + "\nTransactin data: "
									+ result.getTransactionData());
						}
					});
				}
			};
			new Thread(runnable).start();
		}

	}

	/**
	 * Posts the given command text to the shared view through the shared handler, the same way
	 * setData does.
	 */
	public static void setCommand(final String command) {
		System.out
				.println("command is in setCommand()-------------------"
						+ command);

		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				handler.post(new Runnable() {

					@Override
					public void run() {
						System.out
								.println("-textView.setText(command)---------------------"
										+ command);
						textView.setText(command);
					}
				});
			}
		};
		new Thread(runnable).start();
	}

	/**
	 * The Bluetooth-enable request result arrives here and is ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	
}
