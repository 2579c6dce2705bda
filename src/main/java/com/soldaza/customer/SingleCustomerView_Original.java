/*
 * Shows one customer's billing summary from the launching intent and records a collection against
 * it. onCreate fills the views and wires the save button. The button checks the amount, the phone
 * number and the stored collection flag, then asks for confirmation through aleartmessage. On YES
 * a cash row is inserted locally at most once per screen and the balance is updated; when online
 * an SMS task and an upload task start, and then a receipt prints. Choosing card opens the card
 * screen instead. For master users the edit icon fetches an area list and opens the customer edit
 * screen, and onRestart reloads the name and set-top box from the database on return.
 */
package com.soldaza.customer;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.text.TextUtils.TruncateAt;
import android.util.Log;
import android.util.Printer;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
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
 * Fields from CUST_MANAGED_ID to SYNC_FLAG hold the intent extras read in onCreate. The
 * confirmation dialog and the background tasks read them later, next to the current view contents.
 */
public class SingleCustomerView_Original extends FragmentActivity {
	private static final SimpleDateFormat formatter = new SimpleDateFormat(
			"dd-MM-yyyy");
	private static final DateFormat printdateFormater = new SimpleDateFormat(
			"dd/MM/yyyy-HH:mm:ss");

	/**
	 * Static target for setData and setCommand; both write to it from a runnable posted on the
	 * static handler.
	 */
	static TextView textView;

	private TextView tv_Name;
	private TextView tv_Address;
	private TextView tv_CustId;
	private TextView tv_current_bill;
	private EditText edt_Contact;
	private TextView tv_due;
	private TextView tv_DueLable;
	private TextView tv_final_bill;

	private TextView tv_tax;
	private TextView tv_lastpaid;
	private EditText edt_Amnt;
	private EditText END_Date;
	private EditText Start_Date;
	private LinearLayout save;
	static final int DATE_DIALOG_ID = 999;
	private SimpleDateFormat dateFormatter;
	private Spinner pay_mode;
	CustomerDataBase customerDataBase;
	/**
	 * Last text picked in the payment spinner, "Cash" or "Card". aleartmessage compares it
	 * case-insensitively to choose the payment code and the path taken.
	 */
	Object item;
	private FrameLayout container;
	FrameLayout frm_layout;
	Date date;
	public ArrayList<String> updateCustInfo;
	public String Cust_id;
	ImageView editCustomerInfo;
	LoginDataBaseAdapter loginDataBaseAdapter;
	Context context;
	ArrayList<String> arealists;
	private JSONArray areaArrayList = null;
	/**
	 * Request body for the area list call; it holds only vendorID, taken from the profile loaded
	 * in onCreate.
	 */
	JSONObject jsonAgent;
	Dialog paydialog;
	/**
	 * Shared by getArea and sendServer: each doInBackground writes its reply to both fields before
	 * returning it.
	 */
	String result = "", res = "";
	
	ArrayList<TransctionData> getAllData;
	
	/**
	 * Blocks a second local insert from the same screen. It turns "N" after the first successful
	 * cash insert; after that, YES only shows a sync toast.
	 */
	public String INSERT_FLAG = "Y";
	
	public String CUST_MANAGED_ID;
	public String NAME;
	public String ALIAS_NAME;
	public String STB;
	public String ADDRESS;
	public String AREA;
	public String CITY;
	public String State;
	public String PHONE;
	
	public double EXCESSAMOUNT;
	public double PREVIOUS_BALANCE;
	public double CURRENT_BILL_AMNT;
	public double FINAL_BILL_AMNT;
	/**
	 * Balance after the collection: FINAL_BILL_AMNT minus the entered amount. It is set in the YES
	 * handler before smsSEND starts, and that task prints its whole-number part.
	 */
	Double FINAL_BILL_AMNT_Update;
	public String SUBSCRIPTION_PACK;
	public String TvStatus;
	public double LASTPAID;
	public String LASTPAIDDATE;
	public String COLLECTION_FLAG;
	public String SYNC_FLAG;
	/**
	 * Built in the YES handler and read by smsSEND for the message text, so it must be set before
	 * that task is executed.
	 */
	String Invoice_Number;
	
	String Curt_Date;
	
	UserProfile userprofs;
	
	/**
	 * Spinner entries; their text is what item holds and what maps to payment codes 1 and 2.
	 */
	String[] paymodes = {"Cash", "Card"};
	
	/**
	 * Copy of the HTTP status that smsSEND received, set in its onPostExecute.
	 */
	private int smsResponse;
	MosCallback mosCallback;
	TransactionCallback tc;

	Button btnMetadata;
	Button btnPayment;
	Button buttonABORT;
	EditText textUserId;
	EditText txtOrderID;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_cust_det);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		customerDataBase = new CustomerDataBase(this);
		// Stays open until the transaction list is read at the end of onCreate; the save handler
		// reopens it separately.
		customerDataBase = customerDataBase.open();
		
		LoginDataBaseAdapter loginDataBaseAdapter = new LoginDataBaseAdapter(this);
		loginDataBaseAdapter=loginDataBaseAdapter.open();
		userprofs = new UserProfile();
		String deviceId = Settings.Secure.getString(getContentResolver(),
				Settings.Secure.ANDROID_ID);
		
		
		// The profile row for this device's ANDROID_ID supplies the agent id, the master flag and,
		// through jsonAgent, the vendor id for the area request.
		userprofs = loginDataBaseAdapter.getprintData(deviceId);
		agentID = userprofs.getAGENTID();
		
		loginDataBaseAdapter.close();

		
		new CustomerData();
		// getExtras() must be non-null here. A double key missing from the bundle reads as 0.0, so
		// the balances then show 0.00.
		Cust_id = getIntent().getExtras().getString("custID");
		arealists = new ArrayList<String>();
		
		CUST_MANAGED_ID = getIntent().getExtras().getString("custManagedID");
		NAME = getIntent().getExtras().getString("Name");
		ALIAS_NAME = getIntent().getExtras().getString("aliasName");
		
		STB = getIntent().getExtras().getString("STB_BOX");
		ADDRESS = getIntent().getExtras().getString("Address");
		AREA = getIntent().getExtras().getString("AREA");
		CITY = getIntent().getExtras().getString("City");
		PHONE = getIntent().getExtras().getString("Phone");
		
		
		EXCESSAMOUNT = getIntent().getExtras().getDouble("ExcessAmount");
		PREVIOUS_BALANCE = getIntent().getExtras().getDouble("PreviousBalance");
		CURRENT_BILL_AMNT = getIntent().getExtras().getDouble("CurrentBill");
		FINAL_BILL_AMNT = getIntent().getExtras().getDouble("FinalBill");
		SUBSCRIPTION_PACK = getIntent().getExtras().getString("Subpack");
		LASTPAID = getIntent().getExtras().getDouble("LastPaid");
		LASTPAIDDATE = getIntent().getExtras().getString("LastPaidDate");
		COLLECTION_FLAG = getIntent().getExtras().getString("collectionflag");
		SYNC_FLAG = getIntent().getExtras().getString("syncflag");
		
		tv_Name = (TextView) findViewById(R.id.tv_Name);
		tv_CustId = (TextView) findViewById(R.id.tv_CustId);
		tv_due = (TextView) findViewById(R.id.tv_due);
		tv_final_bill = (TextView) findViewById(R.id.tv_finalbill);
		tv_Address = (TextView) findViewById(R.id.tv_Address);
		tv_current_bill = (TextView) findViewById(R.id.current_bill);
		edt_Contact = (EditText) findViewById(R.id.edt_Contact);
		tv_DueLable = (TextView) findViewById(R.id.tv_DueLable);

		pay_mode = (Spinner) findViewById(R.id.spn_cash);
		edt_Amnt = (EditText) findViewById(R.id.edt_Amnt);
		save = (LinearLayout) findViewById(R.id.ll_Save);

		tv_lastpaid = (TextView) findViewById(R.id.tv_lastpaid);
		tv_tax = (TextView) findViewById(R.id.tv_tax);

		editCustomerInfo = (ImageView) findViewById(R.id.editInfo);

		tv_Address.setSelected(true);
		tv_Address.setEllipsize(TruncateAt.MARQUEE);
		// The address row shows the set-top box value, not ADDRESS; onRestart keeps the same
		// choice.
		tv_Address.setText(STB);
		
		try{
			// The AppUtils setting picks NAME or ALIAS_NAME. A null setting throws, the exception
			// is swallowed, and the name view stays empty.
			if(AppUtils.getNameDisplay().equalsIgnoreCase("Name")){
				tv_Name.setText(NAME);
			}else{
				tv_Name.setText(ALIAS_NAME);
			}
		
		}catch(NullPointerException e){}
		jsonAgent = new JSONObject();
		try {
			jsonAgent.put("vendorID", userprofs.getAGENTID());
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		tv_CustId.setText(" "+CUST_MANAGED_ID);
		edt_Contact.setText(PHONE);
		
		
		// Only master users get the edit drawable here and, further down, the click handler on the
		// icon.
		if(userprofs.getMASTER_FLAG().equalsIgnoreCase("Y")){
			editCustomerInfo
			.setBackgroundResource(R.drawable.edit_customer);
		}
		
				// A positive previous balance is labelled overdue; zero or a negative balance is
				// labelled last month's due. Both print with two decimals, so 120.5 shows as
				// 120.50.
				if(PREVIOUS_BALANCE>0.0){
					tv_due.setText(String.format("%.2f", PREVIOUS_BALANCE));
					tv_DueLable.setText("Over Due");
				}else{
					tv_due.setText(String.format("%.2f", PREVIOUS_BALANCE));
					tv_DueLable.setText("Last Month Due");
				}
				
		
		
		
		tv_tax.setText(String.format("%.2f", EXCESSAMOUNT));
		tv_lastpaid.setText(String.format("%.2f", LASTPAID));
		tv_final_bill.setText(String.format("%.2f", FINAL_BILL_AMNT));
		tv_current_bill.setText(String.format("%.2f", CURRENT_BILL_AMNT));

		date = new Date();
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item, paymodes);

		spinnerArrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		pay_mode.setAdapter(spinnerArrayAdapter);

		pay_mode.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// aleartmessage reads item later, so it holds whatever text was selected last.
				item = parent.getItemAtPosition(position);

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		if(userprofs.getMASTER_FLAG().equalsIgnoreCase("Y")){
		editCustomerInfo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				ConnectionDetector cd = new ConnectionDetector(
						SingleCustomerView_Original.this);
				// The area fetch needs the network; offline, only an alert is shown.
				if (cd.isConnectingToInternet()) {
					getArea areaList = new getArea();
					areaList.execute();
				} else {
					DialogCommon.showAlertDialog(
							SingleCustomerView_Original.this,
							"No Internet Connection",
							"Connect to Internet and try Again...", true);
				}
			}
		});
		}
		save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (TextUtils.isEmpty(edt_Amnt.getText().toString())) {
					edt_Amnt.setError("Enter The Valid Amount");
				} else {
					try {
						// The amount must parse as a number above zero, as the insert later
						// reads the same text with Double.parseDouble.
						if (Double.parseDouble(edt_Amnt.getText().toString()) <= 0) {
							edt_Amnt.setError("Enter The Valid Amount");
							return;
						}
					} catch (NullPointerException e) {
					} catch (NumberFormatException e) {
						edt_Amnt.setError("Enter The Valid Amount");
						return;
					}
// After trimming, an empty field or exactly ten characters pass. "98765" (five characters) or a
// twelve-character number gets the error. An empty field is allowed because the YES handler then
// uses the intent's PHONE.
if (edt_Contact.getText().toString().trim().length() >= 1
			&& edt_Contact.getText().toString().trim().length() < 10
			|| edt_Contact.getText().toString().trim().length() > 10) {
		edt_Contact.setError("Enter Valid Phone Number");
	} else {
					customerDataBase = customerDataBase.open();
					 String collectionFlag = customerDataBase.getCustcolFlagStatusCUST_NUM(Cust_id);
					customerDataBase.close();
					// Only a stored flag of "Y" allows a collection. "N", an empty string or a
					// null flag shows the already-done alert instead.
					if ((collectionFlag!=null&&collectionFlag.equalsIgnoreCase("Y")&&!collectionFlag.equals(""))) {
						aleartmessage();
					} else {
						DialogCommon.showAlertDialog(
								SingleCustomerView_Original.this,
								"Transaction Done",
								"Already Transaction Done for this Customer...",
								true);
					}
					}

					
				}
			}
		});

		getAllData = new ArrayList<TransctionData>();
		// Reads every stored transaction into getAllData, then closes the connection opened at the
		// start of onCreate.
		getAllData = customerDataBase.getAllTransctionvalues();
		customerDataBase.close();

	}

	/**
	 * Writes the ResultData fields into textView, and a null result clears it. The text is set by
	 * a runnable posted to the static handler from a new thread, so the view changes on the
	 * handler's thread.
	 */
	public static void setData(final ResultData result) {
		if (result == null) {
			textView.setText("");
			return;
		}

		System.out
				.println("result.getTransactionData()-------"
						+ result.getTransactionData());
		Runnable r = new Runnable() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					public void run() {
						textView.setText("Result: " + result.getResult()
								+ "\nReason code: " + result.getReasonCode()
								+ "\nReason: " + result.getReason()
								+ "\nTranaction Id: "
								+ result.getTransactionId()
								+ "\nTransactin amount: " + result.getAmount()
								+ "\nTransactin data: "
								+ result.getTransactionData());
					}
				});
			}
		};

		new Thread(r).start();
	}

	/**
	 * Same pattern as setData: a new thread posts a runnable to the static handler, which puts the
	 * command text into textView.
	 */
	public static void setCommand(String command) {
		System.out.println("command is in setCommand()-------------------"
				+ command);

		Runnable r = new Runnable() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					public void run() {
						System.out
								.println("-textView.setText(command)---------------------"
										+ command);
						textView.setText(command);
					}
				});
			}
		};

		new Thread(r).start();

	}

	/**
	 * The Bluetooth enable request from the print menu returns here and is not acted on; printing
	 * does not wait for it.
	 */
	@Override
	public void onActivityResult(int requestCode, final int resultCode,
			Intent data) {
	}
	
	@SuppressLint("SimpleDateFormat")
	protected void aleartmessage() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		// Setting Dialog Title
		builder.setTitle("Confirm");

		// Setting Dialog Message
		builder.setMessage("Are you sure? Want to Make Transaction ");

		// Setting Positive "Yes" Button
		builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				customerDataBase = new CustomerDataBase(
						SingleCustomerView_Original.this);
				customerDataBase = customerDataBase.open();

				// MMddHHmmss yields a ten-digit stamp that starts the invoice number.
				DateFormat dateFormat = new SimpleDateFormat("MMddHHmmss");
				new SimpleDateFormat("dd/mm/yyyy");
				Date date = new Date();
				long range = 900000000;
				long fixednum = 10000000;
				long number = (long) Math.floor(Math.random() * range) + fixednum;

				System.out.print("Date " + date);
				
				agentID = userprofs.getAGENTID();
				Log.d("agent ID ", "" + agentID);
				
				// invoice number: timestamp + first two characters of the agent id + managed customer id
				if(agentID.length()>2){
					// With agent id AG123 and managed id C17, the stamp is followed by AGC17. An
					// id of two characters or fewer is used whole, so AG also gives AGC17.
					Invoice_Number = String.valueOf(dateFormat.format(date)+ agentID.substring(0, 2)+CUST_MANAGED_ID);
				}else{

					Invoice_Number = String.valueOf(dateFormat.format(date)+ agentID+CUST_MANAGED_ID);
				
			
				}
				
				System.out.println(Invoice_Number);

				TransctionData tranData = new TransctionData();
				tranData.setTRAN_ID(Invoice_Number);
				tranData.setCUST_ID(Cust_id);
				if (edt_Contact.getText().toString().equals("")
						|| edt_Contact.getText().toString().length() == 0) {
					
					tranData.setMOBILE_NUMBER(PHONE);

				} else {
					tranData.setMOBILE_NUMBER(edt_Contact.getText().toString());
				}

				// Cash maps to payment code "1" and card to "2"; any other text leaves the mode
				// unset.
				if (item.toString().equalsIgnoreCase("cash")) {
					tranData.setMODE_OF_PAYMENT("1");
				}else if (item.toString().equalsIgnoreCase("card")) {
					tranData.setMODE_OF_PAYMENT("2");
				}
				
				// Parses the same text that the save handler already checked to be a number above
				// zero.
				tranData.setCOLLECTED_AMOUNT(Double.parseDouble(edt_Amnt
						.getText().toString()));
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				try {
					tranData.setCOLLECTION_DATETIME(date);
				} catch (Exception e) {
					e.printStackTrace();
				}
				tranData.setAGENT_ID(userprofs.getAGENTID());
				// Rows start with both flags at "N". smsSEND later sets the SMS flag to "Y", and
				// only on HTTP 200.
				tranData.setSYNC_FLAG("N");
				tranData.setSMS_FLAG("N");
				// A card payment leaves for the card activity with no local insert, no balance
				// change, no SMS and no receipt.
				if (item.toString().equalsIgnoreCase("card")) {

					Intent tabIntent = new Intent(SingleCustomerView_Original.this,CardMainActivity.class);
					startActivity(tabIntent);
				}else if(INSERT_FLAG.equalsIgnoreCase("Y")){
					// A failed insert closes the database and returns, leaving INSERT_FLAG at "Y"
					// so the user can confirm again.
					if (!customerDataBase.insertTransctionData(tranData)) {
						customerDataBase.close();
						return;
					}
					INSERT_FLAG = "N";
					// A final bill of 500 and an entered 49.25 give 450.75. That value is passed
					// to UpdateCollectionFlag and later sent in the SMS as 450.
					FINAL_BILL_AMNT_Update  = FINAL_BILL_AMNT-Double.parseDouble(edt_Amnt.getText().toString());
				 customerDataBase.UpdateCollectionFlag(Cust_id,FINAL_BILL_AMNT_Update);
					customerDataBase.close();
					// pref is a static field. loginMode reads true when it was never stored, so
					// the upload runs unless it was saved as false.
					pref = getApplicationContext().getSharedPreferences(
							"MyPref", Context.MODE_PRIVATE);

					ConnectionDetector cd = new ConnectionDetector(
							SingleCustomerView_Original.this);
					// Both tasks start only when online. Offline, the row stays only on the device
					// and the receipt still prints.
					if (cd.isConnectingToInternet()) {

						smsSEND task = new smsSEND();
						task.execute();
						
						
						if (pref.getBoolean("loginMode", true) == true) {
							sendServer dataTask = new sendServer();
							dataTask.execute(tranData);
						}

					}
					// Printing does not wait for the tasks, since they run in the background.
					print(Cust_id);
				}else{
					Toast.makeText(SingleCustomerView_Original.this, "Collection Done.. SYNC and Try Again", Toast.LENGTH_SHORT).show();
				}
				
				
			}

			

		});
		// Setting Negative "NO" Button
		builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Show Toast
				Toast.makeText(SingleCustomerView_Original.this,
						"Transaction Canceled", Toast.LENGTH_SHORT).show();

			}
		});

		// Showing Alert Message
		AlertDialog alert = builder.create();
		alert.show();

	}
	
	/**
	 * Refreshes the name and set-top box from the customer table on return, for example from the
	 * edit screen. The name here is always NAME, not the alias choice made in onCreate, and the
	 * balances keep their intent values.
	 */
	@Override
	public void onRestart() {
		super.onRestart();

		new CustomerData();
		customerDataBase = new CustomerDataBase(SingleCustomerView_Original.this);
		customerDataBase = customerDataBase.open();

		CustomerData cust_Data = customerDataBase.getCustomerTable(Cust_id);

		customerDataBase.close();
		
		tv_Name.setText(cust_Data.getNAME());
		tv_Address.setText(cust_Data.getSTB());
		
		
	}

	/**
	 * Fetches the agent's area list, then opens the edit screen with this customer's intent values
	 * plus the area names.
	 */
	class getArea extends AsyncTask<String, String, String> {
		private String resp;
		private final ProgressDialog dialog = new ProgressDialog(
				SingleCustomerView_Original.this);

		@Override
		protected String doInBackground(String... params) {
			
			dialog.setCancelable(false);
			// Posts jsonAgent to the area list URL on the background thread and stores the reply
			// in both shared string fields.
			res=WebServiceCall.make_aserver_call(
					AppUtils.getAreaListURL(), jsonAgent);

			System.out.println("Sync Report "+ res);
			
			result = res;
			return result;
		}

		@Override
		@SuppressLint("NewApi")
		protected void onPostExecute(final String result) {
			System.out.println(res);
			JSONObject jsonObject;

			// An empty reply or the text "null" gets a toast. "No Response", or text that parses
			// as neither a JSON object nor an array, is dropped without a message.
			if (result.equalsIgnoreCase("null") || result.isEmpty() || result.equals("")) {
				dialog.dismiss();
				Toast.makeText(
						SingleCustomerView_Original.this,
						"Poor Internet Connection Try Again",
						Toast.LENGTH_SHORT)
						.show();

			} else if(result.equalsIgnoreCase("No Response") || !isJSONValid(result)){
				dialog.dismiss();
				
			} else if (isJSONValid(result)) {
				try {

					jsonObject = new JSONObject(result);
					
					// A reply with a message key is an error report: two known messages show
					// toasts, and any other message only closes the dialog. getString throws when
					// message is absent, so a normal reply continues in the catch block below.
					if (jsonObject.getString("message").equalsIgnoreCase(
							"User Not Registered")) {
						Toast.makeText(SingleCustomerView_Original.this,
								"Not registered", Toast.LENGTH_SHORT).show();
					} else if (jsonObject.getString("message")
							.equalsIgnoreCase("Password is invalid")) {
						Toast.makeText(SingleCustomerView_Original.this,
								"Wrong Password", Toast.LENGTH_SHORT).show();
					}
					dialog.dismiss();

				} catch (JSONException e) {
					try {

						JSONObject jsonLogin = new JSONObject(result);
						// A missing areaList gives null, and the NullPointerException from
						// length() is caught without a message. An empty list opens nothing.
						areaArrayList = jsonLogin.optJSONArray("areaList");
						try {
						if (areaArrayList.length() != 0) {
							
							
							
							for (int i = 0; i < areaArrayList.length(); i++) {
								JSONObject jsonResponse = areaArrayList
										.optJSONObject(i);
								
								// arealists is created once in onCreate and never cleared here, so
								// a second fetch on the same screen appends to the earlier names.
								arealists.add(jsonResponse
										.optString("areaName"));
								
							}

							Intent intent = new Intent(
									SingleCustomerView_Original.this,
									UpdateCustomerActivityTemp.class);
							

							// The edit screen receives the values from the launching intent, not
							// the ones reloaded in onRestart.
							intent.putExtra("custID",Cust_id);
							intent.putExtra("custManagedID",CUST_MANAGED_ID);
							intent.putExtra("Name",NAME);
							intent.putExtra("aliasName",ALIAS_NAME);
							intent.putExtra("STB_BOX",STB);
							intent.putExtra("Address",ADDRESS);
							intent.putExtra("AREA",AREA);
							intent.putExtra("City",CITY);
							intent.putExtra("Phone",PHONE);
							intent.putExtra("areaList",arealists);

							startActivity(intent);

						}
						}catch (NullPointerException e1) {

						}
						dialog.dismiss();
					} catch (JSONException e1) {

						Toast.makeText(SingleCustomerView_Original.this,
								"Slow Internet Connection Try Again",
								Toast.LENGTH_SHORT).show();
						dialog.dismiss();
					}catch (NullPointerException npe) {

						Toast.makeText(SingleCustomerView_Original.this,
								"Slow Internet Connection Try Again",
								Toast.LENGTH_SHORT).show();
						System.out.println("Exception in Json length()" + npe);
						dialog.dismiss();
					}
				}
			}
		}

		/**
		 * Returns true when the text parses as a JSON object or, failing that, as a JSON array.
		 */
		public boolean isJSONValid(String test) {
			try {
				new JSONObject(test);
			} catch (JSONException ex) {
				// e.g. in case JSONArray is valid as well...
				try {
					new JSONArray(test);
				} catch (JSONException ex1) {
					return false;
				}
			}
			return true;
		}

		/**
		 * Shows a progress dialog that cannot be cancelled; every branch of onPostExecute
		 * dismisses it.
		 */
		@Override
		protected void onPreExecute() {

			dialog.setCancelable(false);
			dialog.setMessage("Processing Please Wait...");
			dialog.show();
		}

		/**
		 * Runs only when publishProgress is called, and doInBackground here does not call it.
		 */
		@Override
		protected void onProgressUpdate(String... text) {

			dialog.setCancelable(false);
			dialog.setMessage("Processing Data Please Wait...");
			dialog.show();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.print_activity_actions, menu);
		return true;
	}

	private static final int REQUEST_ENABLE_BT = 0;
	private BluetoothPrinter mBtp = BluetoothPrinter.INSTANCE;
	private String mConnectedDeviceName = "c";
	BluetoothAdapter btAdapter;

	private static Handler handler;
	private static Context contexts;

	Printer printer;

	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		switch (item.getItemId()) {

		// If Bluetooth is off, a request to enable it is started first. The receipt prints only
		// when the stored flag reads "N"; any other value shows the make-a-transaction alert. A
		// null flag throws inside equalsIgnoreCase and is swallowed by the outer catch.
		case R.id.printactivity: {
			BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
					.getDefaultAdapter();
			
			if (!mBluetoothAdapter.isEnabled()) {
				Intent enableBtIntent = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
			}

			try{
			customerDataBase = customerDataBase.open();
			 String collectionFlag = customerDataBase.getCustcolFlagStatusCUST_NUM(Cust_id);
			customerDataBase.close();
			if ((collectionFlag.equalsIgnoreCase("N")&&collectionFlag!=null&&!collectionFlag.equals(""))) {
				try{
					PrinterOUT.printCollectionReceipt(Cust_id);
				}catch(NullPointerException e){
					Log.d("",""+e);
				}
			} else {
				DialogCommon
						.showAlertDialog(
								SingleCustomerView_Original.this,
								"Transaction Not Done",
								"Make a Transaction First",
								true);
			}
		}catch(NullPointerException e){}
		}
			break;

	
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/**
	 * Prints the collection receipt for the given customer id; a NullPointerException from the
	 * printer call is logged and ignored.
	 */
	protected void print(String custID) {
		
		try{
		PrinterOUT.printCollectionReceipt(custID);
		}catch(NullPointerException e){
			Log.d("",""+e);
		}

	}

	Dialog dialog;

	/**
	 * Set from the profile in onCreate and in the YES handler, and overwritten by sendServer on
	 * its background thread.
	 */
	String agentID;
	JSONArray jarray = null;
	JSONObject Jsyncobj = null;
	static SharedPreferences.Editor editor;
	static SharedPreferences pref;
	
	/**
	 * Uploads one collection row. doInBackground builds an object with deviceVerify and a
	 * one-element collectBillList, and posts it to the up-sync URL.
	 */
	class sendServer extends AsyncTask<TransctionData, String, String>{

		@SuppressLint("SimpleDateFormat")
		@Override
		protected String doInBackground(
				final TransctionData... params) {

			new LoginDataBaseAdapter(SingleCustomerView_Original.this);
			LoginDataBaseAdapter loginDataBaseAdapter = new LoginDataBaseAdapter(
					SingleCustomerView_Original.this);
			loginDataBaseAdapter=loginDataBaseAdapter.open();
			UserProfile user_Profile = new UserProfile();
			 String deviceId = Settings.Secure.getString(
						getContentResolver(),
						Settings.Secure.ANDROID_ID);
			// This profile comes from getAllvaluesUserTable, not getprintData as in onCreate. Its
			// user name, password and agent id, plus the device id, form deviceVerify.
			user_Profile = loginDataBaseAdapter.getAllvaluesUserTable(deviceId);
			agentID = user_Profile.getAGENTID();
			
			loginDataBaseAdapter.close();

			TransctionData trandata = params[0];

				

		
			Jsyncobj = new JSONObject();
			jarray = new JSONArray();
			JSONObject deviceDetail = new JSONObject();
			try {
				deviceDetail.put("userName",
						 user_Profile.getUSERNAME());
				deviceDetail.put("password", user_Profile.getPASSWORD());
				deviceDetail.put("agentId", user_Profile.getAGENTID());
				deviceDetail.put("deviceId", Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID));
				
			} catch (JSONException e1) {

				e1.printStackTrace();
			}
			Calendar c = Calendar.getInstance();
			// Calendar months count from 0, so one is added: the fourth month gives 4.
			int currenMonth = (c.get(Calendar.MONTH)+1);
			
			try {

			
							JSONObject jObject = new JSONObject();

							SimpleDateFormat sdfDateTime = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss.SSS");
							new SimpleDateFormat(
									"dd/MM/yyyy");

							jObject.put("customerId", trandata.getCUST_ID());
							jObject.put("transactionId", trandata.getTRAN_ID());
							jObject.put("amountCollected",
									trandata.getCOLLECTED_AMOUNT());
							jObject.put("mobileNo", trandata.getMOBILE_NUMBER());
							jObject.put("paymentMode",
									trandata.getMODE_OF_PAYMENT());
							jObject.put(
									"collectionDate",
									sdfDateTime.format(trandata
											.getCOLLECTION_DATETIME()));
							// The range covers the whole current month, from day 1 to the last day
							// given by getActualMaximum. A 30-day fourth month gives 1/4/Y to
							// 30/4/Y, with Y the year and no zero padding.
							jObject.put("collectionFromDate",1+"/"+currenMonth+"/"+c.get(Calendar.YEAR));
							jObject.put("agentId", trandata.getAGENT_ID());
							jObject.put("collectionToDate",(c.getActualMaximum(Calendar.DATE))+"/"+currenMonth+"/"+c.get(Calendar.YEAR));
							// smsFlag is sent as "Y" even though the local row was saved with "N".
							jObject.putOpt("smsFlag", "Y");

				jarray.put(jObject);

			} catch (JSONException je) {
			}
			

			try {

				Jsyncobj.put("deviceVerify", deviceDetail);
				Jsyncobj.put("collectBillList", jarray);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			System.out.println("json res" + Jsyncobj.toString());
			res = WebServiceCall.make_aserver_call(AppUtils.getUPSYNC_URL(), Jsyncobj, 100);

			System.out.println(res);

			result = res;
			return result;
		}

		@Override
		@SuppressLint("NewApi")
		protected void onPostExecute(final String result) {
			JSONObject jsonObject;
			System.out.println("result"+res);
			// Empty, "null" or "No Response" replies show nothing, and the row stays on the
			// device.
			if (result.equalsIgnoreCase("null") || result.isEmpty() || result.equals("")||result.equalsIgnoreCase("No Response")) {
				// no usable response from the server
			} else if (isJSONValid(result)) {
				try {
					jsonObject = new JSONObject(result);
					// SUCCESS and FAILURE each show a toast. A reply without a result key raises
					// JSONException, which shows the parse toast.
					if (jsonObject.getString("result").equalsIgnoreCase("SUCCESS")) {
						Toast.makeText(SingleCustomerView_Original.this, "Data Updated", Toast.LENGTH_SHORT).show();
						
					} 
					if (jsonObject.getString("result").equalsIgnoreCase("FAILURE")) {
						Toast.makeText(SingleCustomerView_Original.this, "Data Stored in Device", Toast.LENGTH_SHORT).show();
					}
					
				}catch (JSONException e) {
					
						Toast.makeText(SingleCustomerView_Original.this,"Json Exception", Toast.LENGTH_SHORT).show();
					
				}catch (NullPointerException e) {
					
					Toast.makeText(SingleCustomerView_Original.this,"Null Exception", Toast.LENGTH_SHORT).show();
					Log.d("",""+e);
				
			}
			}
			
		}

		/**
		 * Same check as in getArea: the text must parse as a JSON object or a JSON array.
		 */
		public boolean isJSONValid(String test) {
			try {
				new JSONObject(test);
			} catch (JSONException ex) {
				// e.g. in case JSONArray is valid as well...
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

			
		}

		@Override
		protected void onProgressUpdate(String... text) {

			

		}

	
	
	}
	
	/**
	 * Sends the collection SMS with an HTTP GET and, on status 200, sets the customer's SMS flag.
	 */
	class smsSEND extends AsyncTask<String, String, String> {
		 
	    /**
	     * Stays 0 when the connection fails before a status arrives, and onPostExecute then does
	     * nothing.
	     */
	    int responseCode = 0;
	 
	    @Override
	    protected String doInBackground(String... params) {
	    	
	    	
	    	LoginDataBaseAdapter loginDataBaseAdapter = new LoginDataBaseAdapter(SingleCustomerView_Original.this);
	    	loginDataBaseAdapter = loginDataBaseAdapter.open();
	    	UserProfile userprof = new UserProfile();
	    	 String deviceId = Settings.Secure.getString(getContentResolver(),
						Settings.Secure.ANDROID_ID);
	    	// The profile supplies the query text appended after the path, through getOPSTATE, and
	    	// the operator name that signs the message.
	    	userprof = loginDataBaseAdapter.getprintData(deviceId);
			loginDataBaseAdapter.close();
	    	StringBuilder url = new StringBuilder();

			url.append("https://www.unicel.in/SendSMS/sendmsg.php?");
			url.append(userprof.getOPSTATE());
			url.append("&dest=");
			// An empty field falls back to the intent phone, as the collection row does.
			url.append(edt_Contact.getText().toString().isEmpty() ? PHONE : edt_Contact.getText().toString());

			url.append("&msg=");

			StringBuilder msg = new StringBuilder();
			
			msg.append("Dear ");
			// Names longer than 25 characters are cut to their first 25, and the operator name to
			// its first 40.
			if(tv_Name.getText().toString().length()>25){
				msg.append(tv_Name.getText().toString().substring(0,25));
			}else{
				msg.append(tv_Name.getText().toString());
			}
			msg.append(", ");
			

			msg.append("Received Rs.");
			msg.append(edt_Amnt.getText().toString());

			msg.append(", Tran ID:");
			msg.append(Invoice_Number);
			
			msg.append(", Current Balance is Rs.");
			// intValue drops the fraction, so 450.75 becomes 450.
			Integer bal_bill_amnt = FINAL_BILL_AMNT_Update.intValue();
			msg.append(bal_bill_amnt);
			msg.append("  as on ");

			// MMM-dd gives a month abbreviation and a day, in the device's default locale.
			DateFormat formater = new SimpleDateFormat("MMM-dd");
			Date date = new Date();
			Curt_Date = String.valueOf(formater.format(date));
			msg.append(Curt_Date);
			msg.append(" Thanks, ");
			
			if(userprof.getOPERATOR_NAME().length()>40){
				msg.append(userprof.getOPERATOR_NAME().substring(0,40));
			}else{
				msg.append(userprof.getOPERATOR_NAME());
			}
			
			String msgSend = msg.toString();
			try {
				// Only the message text is URL-encoded as UTF-8; the destination and the profile
				// prefix are appended as they are.
				url.append(URLEncoder.encode(msgSend, "UTF-8"));

			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			
			try {
				URL requestUrl = new URL(url.toString());
				HttpURLConnection con = (HttpURLConnection) requestUrl.openConnection();
 
				// optional default is GET
				con.setRequestMethod("GET");
				// getResponseCode sends the request. For a status of 400 or more, getInputStream
				// throws an IOException, which is logged with the message as tag, while
				// responseCode keeps that status.
				responseCode = con.getResponseCode();
 
				System.out.println("\nSending 'GET' request to URL : " + url);
				System.out.println("Response Code : " + responseCode);
 
				BufferedReader in = new BufferedReader(
				        new InputStreamReader(con.getInputStream()));
				String inputLine;
				StringBuffer response = new StringBuffer();
 
				// The reply body is only printed; success is judged by the status code alone.
				while ((inputLine = in.readLine()) != null) {
					response.append(inputLine);
				}
				in.close();
 
				// print result
				System.out.println(response.toString());
 
			  } catch (final UnknownHostException e) {
				  Log.e(msgSend,msgSend,e);
			  } catch (final SocketTimeoutException e) {
				  Log.e(msgSend,msgSend,e);
			  } catch (final IOException e) {
				  Log.e(msgSend,msgSend,e);
			  }
			return null;
		}
	 
	    
	 
	    @SuppressLint("NewApi")
		@Override
	    protected void onPostExecute(String result) {
	        // Runs on the UI thread; only status 200 reopens the database and sets the SMS flag to
	        // "Y".
	        smsResponse = responseCode;
	        if (smsResponse == 200) {
	        	Toast.makeText(SingleCustomerView_Original.this,
	        			"SMS Sent", Toast.LENGTH_SHORT)
						.show();	      
				 customerDataBase = customerDataBase.open();
				 customerDataBase.UpdateSMSFlag(Cust_id,"Y");
				customerDataBase.close();
				
	            
	        }
	    }
	}

}
