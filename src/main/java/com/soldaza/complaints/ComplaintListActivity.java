/*
 * Shows the complaints assigned to the signed-in agent and lets the agent search and print them.
 * onCreate reads the agent id and profile from the local login database, keyed by the device's
 * ANDROID_ID, and puts the id into a JSON request body. When a connection is reported, it runs a
 * background task that posts that body to the assigned-complaints URL. The task's onPostExecute
 * turns the reply into ComplaintsList rows, appends them to getAllData and binds them to the
 * ListView through ComplaintListViewAdapter. The search box filters through that adapter, and the
 * print button sends getAllData to PrinterOUT, asking to enable Bluetooth first if needed.
 */
package com.soldaza.complaints;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.soldaza.Domain.ComplaintsList;
import com.soldaza.Domain.UserProfile;
import com.soldaza.PrinterSDKconfig.PrinterOUT;
import com.soldaza.database.CustomerDataBase;
import com.soldaza.login.LoginDataBaseAdapter;
import com.soldaza.utils.AppUtils;
import com.soldaza.utils.ConnectionDetector;
import com.soldaza.utils.DialogCommon;
import com.example.webservicecll.WebServiceCall;
import com.mb.sp.soldaza.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComplaintListActivity extends Activity {
	/**
	 * Request code for the Bluetooth enable prompt; onActivityResult matches on it before
	 * printing.
	 */
	protected static final int REQUEST_ENABLE_BT = 0;

	ListView list;

	/**
	 * This screen's list; onCreate starts it empty and this screen's fetch task fills it.
	 */
	ArrayList<ComplaintsList> getAllData;
	ComplaintListViewAdapter adapter;
	/**
	 * The fetch started by onCreate; onDestroy cancels it and closes its dialog.
	 */
	private AsyncTaskRunnercust task;

	private ArrayList<ComplaintsList> arraylist;
	/**
	 * Request body {"agent_id": ...}; it is built in onCreate before the task executes, so
	 * doInBackground reads it already filled in.
	 */
	private JSONObject json;
	private UserProfile userprofile;

	private Spinner spn_Area;

	private EditText editsearch;
	private RadioGroup radioSearchGroup;
	private RadioButton radioSearchButton;

	private String area;
	private String Invoice_Number;
	private String AreaData;
	private String[] areaList;

	/**
	 * Distinct AREA values from the response; being a set, an area shared by several complaints is
	 * stored once.
	 */
	private Set<String> areaLists = new HashSet<String>();
	private ArrayList<String> arealists = new ArrayList<String>();
	
	private ComplaintsList cust = new ComplaintsList();
	
	private CustomerDataBase customerDataBase;

	Button print_button;

	@SuppressLint("ShowToast")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_complaint);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		list = (ListView) findViewById(R.id.lv_details);

		radioSearchGroup = (RadioGroup) findViewById(R.id.searchGroup);

		print_button = (Button) findViewById(R.id.comp_print);

		getAllData = new ArrayList<ComplaintsList>();
		arraylist = new ArrayList<ComplaintsList>();

		LoginDataBaseAdapter loginDataBaseAdapter = new LoginDataBaseAdapter(getApplicationContext());
		loginDataBaseAdapter = loginDataBaseAdapter.open();
		// Both login-table lookups below use this ANDROID_ID as their key, and the adapter is
		// closed only after both have been read.
		String deviceId = Settings.Secure.getString(getApplicationContext()
				.getContentResolver(), Settings.Secure.ANDROID_ID);
		String agentID = loginDataBaseAdapter.getAgentId(deviceId);
		userprofile = loginDataBaseAdapter
				.getAllvaluesUserTable(deviceId);
		loginDataBaseAdapter.close();

		try {
			json = new JSONObject();
			// With a null agentID the key is left out, since org.json's put with a null value
			// removes the mapping.
			json.put("agent_id", agentID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
		// Offline, the task is never created, so it stays null, onDestroy skips it and the list
		// stays empty.
		if (cd.isConnectingToInternet()) {
			task = new AsyncTaskRunnercust();
			task.execute();
		} else {
			Toast.makeText(getApplicationContext(), "No Internet Access",
					Toast.LENGTH_SHORT).show();
		}

	print_button.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			BluetoothAdapter mBluetoothAdapter;
			mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			try{
			// An empty list, for example before the fetch finishes or when it returned no rows,
			// shows an alert instead of printing.
			if(getAllData.size() == 0 && getAllData !=null){
				
				DialogCommon
				.showAlertDialog(
						ComplaintListActivity.this,
						"No Report Found",
						"No Data Found ", true);
			}else{
				// With Bluetooth off, onActivityResult prints once the user has switched it on.
				if (!mBluetoothAdapter.isEnabled()) {
				Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			    startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
				} else
				printDailyReport();
			}
			}catch(NullPointerException e){
				// Reached on a NullPointerException, such as when getDefaultAdapter returned null
				// on a device without Bluetooth and isEnabled was then called.
				DialogCommon
				.showAlertDialog(
						ComplaintListActivity.this,
						"No Report Found",
						"No Data Found ", true);
				Log.d("", "" + e);
			}
		}
	});
	  
	editsearch = (EditText) findViewById(R.id.edt_search);

	editsearch.addTextChangedListener(new TextWatcher() {
		@Override
		public void afterTextChanged(Editable arg0) {
			// The label of the checked radio button is passed to filter as the field to search by.
			int selestedId = radioSearchGroup.getCheckedRadioButtonId();
			String searchBy = ((RadioButton) findViewById(selestedId))
					.getText().toString();

			// Lowercased with the default locale, so typing "ABC" passes "abc".
			String text = editsearch.getText().toString()
					.toLowerCase(Locale.getDefault());
			
			try{
			// The adapter is null until the fetch binds a non-empty list, so typing before then is
			// caught here and does nothing.
			adapter.filter(text, searchBy);
			}catch(NullPointerException e){
				
			}
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}
	});
   }
	
	/**
	 * Runs from the button when Bluetooth is already on, or from onActivityResult once the user
	 * has switched it on.
	 */
	protected void printDailyReport() {
		try{
			PrinterOUT.printAssignedComplaintReport(getAllData);
		}
		catch(NullPointerException e)
		{
			Log.d("", "" + e);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A declined prompt returns a result other than RESULT_OK, so nothing is printed.
		if (requestCode == REQUEST_ENABLE_BT && resultCode == RESULT_OK)
			printDailyReport();
	}

	@Override
	protected void onDestroy() {
		// The task is null when the device was offline at start; otherwise it is cancelled and its
		// dialog closed so it doesn't outlive this window.
		if (task != null) {
			task.cancel(true);
			task.dialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onRestart() {
		super.onRestart();
	}
	class AsyncTaskRunnercust extends
			AsyncTask<String, String, String> {
		/**
		 * Built with this activity as its context, so the dialog belongs to this screen.
		 */
		private final ProgressDialog dialog = new ProgressDialog(
				ComplaintListActivity.this);
		/**
		 * The string "null" is the initial value and one of the replies onPostExecute treats as no
		 * data.
		 */
		private String res = "null";
		private String resp;
		private String result = "null";
		private String contents = "";

		@Override
		protected String doInBackground(String... params) {
			// Runs off the UI thread, so this blocking network call doesn't freeze the screen.
			res = WebServiceCall.make_aserver_call(AppUtils
					.getassignComp_URL(), json);
			Log.d("Assigned Complaints", res);
			System.out.println(res);
			result = res;

			return result;
		}

		@Override
		@SuppressLint("NewApi")
		protected void onPostExecute(String result) {
			// Dismissed first, so every branch below ends with the dialog closed.
			dialog.dismiss();

			
			System.out.println(res);
			// A reply of "null" or "" shows "Slow Internet"; a reply of "No Response" is skipped
			// below with no message.
			if(result.equalsIgnoreCase("null") || result.isEmpty()){
				Toast.makeText(ComplaintListActivity.this,
							"Slow Internet",
							Toast.LENGTH_SHORT).show();
			}else{
			if ((!result.equalsIgnoreCase("No Response"))) {
				boolean jsonTest = isJSONValid(result);
				if (jsonTest == true) {

					try {
						JSONObject jsonObject = new JSONObject(result);

						// getString throws JSONException when "message" is absent, which moves
						// control to the catch below; a message other than these two shows
						// nothing.
						if (jsonObject.getString("message").equalsIgnoreCase(
								"User Not Registered")) {

							Toast.makeText(getApplicationContext(),
									"Not registered", Toast.LENGTH_SHORT)
									.show();
						}

						else if (jsonObject.getString("message")
								.equalsIgnoreCase("Password is invalid")) {
							Toast.makeText(getApplicationContext(),
									"Wrong Password", Toast.LENGTH_SHORT)
									.show();
						}
					}

					// A response without "message" carries the complaint list
					catch (JSONException e) {

						JSONObject jsonRootObject;
						try {
							jsonRootObject = new JSONObject(result);

							// optJSONArray gives null when "complaints" is missing or not an
							// array; length() then throws NullPointerException, caught first by
							// the inner catch and again by the outer one at the check below.
							JSONArray complaintArray = jsonRootObject.optJSONArray("complaints");
							try {
								int i = 0;
								if (complaintArray.length() != 0) {

									for (i = 0; i < complaintArray.length(); i++) {
										JSONObject jsonResponse = complaintArray.optJSONObject(i);

										// optString yields "" for any missing key; the values must
										// stay in the order the constructor's parameters expect.
										ComplaintsList compList = new ComplaintsList(
										jsonResponse.optString("CUST_NUM").toString(),
										jsonResponse.optString("CUSTOMER_ID").toString(),
				                        jsonResponse.optString("NAME").toString(),
				                        jsonResponse.optString("AREA").toString(),
				                        jsonResponse.optString("ADDRESS").toString(),
				                        jsonResponse.optString("CITY").toString(),
				                        jsonResponse.optString("PHONE").toString(),
				                        jsonResponse.optString("COMP_ID").toString(),	
				                        jsonResponse.optString("CMP_TYPE").toString(),
				                        jsonResponse.optString("CMP_DETAIL").toString(),
				                        jsonResponse.optString("COMP_DATE").toString(),
				                        jsonResponse.optString("CREATED_DATE").toString(),
				                        jsonResponse.optString("AGENT_ID").toString(),
				                        jsonResponse.optString("COMP_STATUS").toString(),
				                        jsonResponse.optString("Closure_date").toString(),
				                        jsonResponse.optString("REMARKS").toString());
													
										// Rows are appended rather than replacing the list;
										// onCreate starts only one fetch per screen.
										getAllData.add(compList);
										areaLists.add(jsonResponse.optString("AREA").toString());
										
									}
									if (getAllData.size() > 0) {

										// The search watcher filters through this same adapter
										// instance, which wraps getAllData.
										adapter = new ComplaintListViewAdapter(
												ComplaintListActivity.this,
												getAllData);

										adapter.notifyDataSetChanged();
										list.setAdapter(adapter);
									} else {
										Toast.makeText(
												getApplicationContext(),
												"No Internet Access", 2000)
												.show();
									}
								}
							} catch (NullPointerException e1) {
							}
							// An empty "complaints" array shows the no-data alert.
							if (complaintArray.length() == 0) {
								DialogCommon.showAlertDialog(
										ComplaintListActivity.this,
										"No Report Found",
										"No Data Found on Your ID ", true);
								dialog.dismiss();
							}
						} catch (JSONException e1) {

						} catch (NullPointerException npe) {
							System.out.println("Exception in Json length()"+ npe);
						}

					}
				}
			}
			}

		}

		/**
		 * True when the text parses as a JSON object or array: "[1]" gives true and "abc" gives
		 * false.
		 */
		public boolean isJSONValid(String test) {
			try {
				new JSONObject(test);
			} catch (JSONException ex) {
				// a JSON array is accepted as well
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
			dialog.setMessage("Importing Data Please Wait...");
			// Cancelable lets the back key close the dialog, but that alone doesn't cancel the
			// task.
			dialog.setCancelable(true);
			dialog.show();
		}

		@Override
		protected void onProgressUpdate(String... text) {
			// Uses the same message and settings as onPreExecute, shown again whenever progress is
			// published.
			dialog.setMessage("Importing Data Please Wait...");
			dialog.setCancelable(true);
			dialog.show();
		}

	}

}
