/*
 * Synchronizes an agent's device with the server in two phases. On creation, and on each tap of
 * the sync text, the activity checks the local transaction count. Pending transactions go to
 * AsyncTaskRunnerUP, which posts them with the stored credentials and, on a SUCCESS reply, deletes
 * them locally and starts the download. With none pending it goes straight to the download, whose
 * customer list replaces the local customer table. Activity fields carry the credentials, the
 * request body and the open CustomerDataBase between these steps, so DOWNYNC must fill json before
 * its task runs.
 */
package com.soldaza.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings.Secure;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.soldaza.Domain.CustomerData;
import com.soldaza.Domain.TransctionData;
import com.soldaza.Domain.UserProfile;
import com.soldaza.database.CustomerDataBase;
import com.soldaza.login.LoginDataBaseAdapter;
import com.soldaza.main.MainActivity;
import com.soldaza.utils.AppUtils;
import com.soldaza.utils.ConnectionDetector;
import com.soldaza.utils.DialogCommon;
import com.example.webservicecll.WebServiceCall;
import com.mb.sp.soldaza.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads pending collection transactions and then downloads the customer list.
 */
public class SyncActivity extends Activity {
	public static final String ARG_SECTION_NUMBER = "section_number";

	public LoginDataBaseAdapter loginDataBaseAdapter;
	public CustomerDataBase customerDataBase;
	public String res = "null";
	public String result = "null";

	public String userID, userPassword, agentID;
	public org.json.JSONObject json;
	Boolean OpstateVal;
	public UserProfile user_Profile;
	static String downsyncDate;
	JSONArray customerList = null;
	TextView tv_syncdata;
	String upsync;
	public JSONArray jarray;
	public JSONObject Jsyncobj;
	View view;
	ArrayList<TransctionData> allTransctionData;
	/**
	 * Shared with the download task, which writes the last-sync stamp under "dateUpsync" through
	 * dateeditor.
	 */
	static SharedPreferences datePref;
	static SharedPreferences.Editor dateeditor;
	TextView upsyncDate;
	static String upsyncdate;
	static Handler updateBarHandler;
   static ProgressDialog barProgressDialog;
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fragment_section_dummy);


		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// The same "syncdate" file holds the last sync stamp under "dateUpsync".
		datePref = getSharedPreferences("syncdate", Context.MODE_PRIVATE);
		dateeditor = datePref.edit();
		

		loginDataBaseAdapter = new LoginDataBaseAdapter(SyncActivity.this);
		loginDataBaseAdapter = loginDataBaseAdapter.open();
		user_Profile = new UserProfile();
		// The profile is looked up by the device's ANDROID_ID. Its agent ID, user name and
		// password are copied into fields used by both request bodies before the adapter is
		// closed.
		user_Profile = loginDataBaseAdapter
				.getAllvaluesUserTable(Secure.getString(
						this.getContentResolver(), Secure.ANDROID_ID));
		agentID = user_Profile.getAGENTID();
		userID = user_Profile.getUSERNAME();
		userPassword = user_Profile.getPASSWORD();
		loginDataBaseAdapter.close();
		tv_syncdata = (TextView) findViewById(R.id.tv_syncdata);
		
		// Tapping the sync text reruns the same upload-or-download choice as onCreate, so the user
		// can retry after a failed or empty reply.
		tv_syncdata.setOnClickListener(new View.OnClickListener() { 
			@Override public void onClick(View view) {
				customerDataBase = new CustomerDataBase(SyncActivity.this);
				customerDataBase = customerDataBase.open();
				// The database opened here stays in customerDataBase, and the download's
				// empty-list path reuses this instance for deleteCustomerTableData.
				if (customerDataBase.getTransction_TaskCount() != 0) {
					UPSYNC();
				} else {
					DOWNYNC();
				}
			}
		});
		
		customerDataBase = new CustomerDataBase(SyncActivity.this);
		customerDataBase = customerDataBase.open();
		// Pending transactions are uploaded first, so the download that rebuilds the customer
		// table runs only after they reach the server.
		if (customerDataBase.getTransction_TaskCount() != 0) {
			UPSYNC();
		} else {
			DOWNYNC();
		}

	}

	/**
	 * Only checks connectivity and launches the upload task; without a connection an alert is
	 * shown and nothing else runs.
	 */
	protected void UPSYNC() {
		ConnectionDetector cd = new ConnectionDetector(SyncActivity.this);
		if (cd.isConnectingToInternet()) {
			AsyncTaskRunnerUP uptask = new AsyncTaskRunnerUP();
			uptask.execute();

		} else {
			DialogCommon.showAlertDialog(SyncActivity.this,
					"No Internet Connection",
					"No Internet Connection Found...", true);
		}
	}

	/**
	 * Fills the json field before starting the task, because AsyncTaskRunner.doInBackground reads
	 * that field instead of taking parameters. A failed put is only printed, and the request still
	 * goes out.
	 */
	protected void DOWNYNC() {
		try {
			json = new org.json.JSONObject();
			json.put("userName", userID);
			json.put("password", userPassword);
			json.put("agentId", agentID);
			json.put("deviceId", Secure.getString(this.getContentResolver(),
					Secure.ANDROID_ID));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ConnectionDetector cd = new ConnectionDetector(SyncActivity.this);
		if (cd.isConnectingToInternet()) {
			AsyncTaskRunner task = new AsyncTaskRunner();
			task.execute();
	
		} else {
			DialogCommon.showAlertDialog(SyncActivity.this,
					"No Internet Connection",
					"No internet Connection Found...", true);
		}
	}
	/**
	 * Downloads the customer list. The request runs off the UI thread, and onPostExecute parses
	 * the reply, rewrites the customer table and moves to MainActivity on success.
	 */
	class AsyncTaskRunner extends AsyncTask<String, String, String> {

		private String resp;
		private final ProgressDialog dialog = new ProgressDialog( SyncActivity.this);
		
		@Override protected String doInBackground(String... params) {

			dialog.setCancelable(false);
			// The raw reply is kept in both res and result, and onPostExecute receives it as its
			// parameter.
			res = WebServiceCall.make_aserver_call(AppUtils.getDOWNSYNC_URL(),
					json);

			System.out.println("Sync Report "+res);
			result = res;

			return result;
		}

		@Override
		@SuppressLint("NewApi") protected void onPostExecute(String result) {
			// Every reply ends the download, including a "No Response", unreadable or message reply.
			dialog.dismiss();
			System.out.println(res);
			
			Log.i("result", "alllist" + result);
			// A reply of "null", an empty reply, or "No Response" in the next branch each end with
			// a retry toast and leave the customer table untouched.
			if (result.equalsIgnoreCase("null") || result.isEmpty() || result.equals("")) {
				dialog.dismiss();
				Toast.makeText(SyncActivity.this, "Poor Internet Connection Try Again", Toast.LENGTH_SHORT).show();  
			} 
			else if(result.equalsIgnoreCase("No Response")){
				Toast.makeText(SyncActivity.this, "Poor Internet Connection Try Again", Toast.LENGTH_SHORT).show();
			}
			else{
			// isJSONValid accepts arrays as well as objects. An array reply passes here but fails
			// new JSONObject twice below, ending in the "Slow Internet" toast.
			boolean jsonTest = isJSONValid(result);
			if (jsonTest) {
				// The branch is chosen by exception: getString throws JSONException when "message"
				// is missing, so only a reply without that key reaches the import in the catch
				// block. A message other than the two known ones shows nothing.
				try {
					// A readable "message" means the server rejected the login
					JSONObject jsonObject = new JSONObject(result);
					if(jsonObject.getString("message").equalsIgnoreCase("User Not Registered")){
						Toast.makeText(SyncActivity.this, "Not registered", Toast.LENGTH_SHORT).show();
					}
					else if(jsonObject.getString("message").equalsIgnoreCase("Password is invalid")){
						Toast.makeText(SyncActivity.this, "Wrong Password", Toast.LENGTH_SHORT).show();
					}
				
				} catch (JSONException e) {

					try {
						
							// Reset so that a reply without "customerDetailsList" leaves
							// customerList null. optJSONArray then returns null, the inner NPE
							// catch swallows the first length() call, and the later length check
							// throws an NPE that the outer handler turns into the "Slow Internet"
							// toast.
							customerList = null;
							JSONObject jsonRootObject = new JSONObject(result);
							customerList=jsonRootObject.optJSONArray("customerDetailsList");
							
							try {
							if (customerList.length() != 0) {
								customerDataBase = new CustomerDataBase(
										SyncActivity.this);
								customerDataBase = customerDataBase.open();
								// Existing customers are deleted before the new list is built, so
								// after insertCustomerDataFaster runs the table holds only this
								// reply's rows.
								customerDataBase.deleteCustomerTableData();
								ArrayList<CustomerData> inserBulk = new ArrayList<CustomerData>();
								for (int count = 0; count < customerList.length(); count++) {
									DateFormat dateFormatter = new SimpleDateFormat(
											"yyyy-MM-dd-hh:mm:ss");
									dateFormatter.setLenient(false);
									Date today = new Date();
									// This stamp is written on every pass of the loop but
									// overwritten after it, so only the later format reaches the
									// preferences file.
									downsyncDate = dateFormatter.format(today);

									dateeditor.putString("dateUpsync",
											downsyncDate);
									   
									JSONObject jsonResponse = customerList
											.optJSONObject(count);
									CustomerData custdata = new CustomerData();
									
									custdata.setCust_id(jsonResponse
											.optString("customerId"));

									custdata.setCUST_MANAGED_ID(jsonResponse
											.optString("managedCustomerId"));

									custdata.setNAME(jsonResponse
											.optString("customerName"));

									custdata.setALIAS_NAME(jsonResponse
											.optString("aliasName"));

									custdata.setSTB(jsonResponse
											.optString("stb"));

									custdata.setADDRESS(jsonResponse
											.optString("address"));

									custdata.setAREA(jsonResponse
											.optString("area"));

									custdata.setCITY(jsonResponse
											.optString("city"));

									custdata.setPHONE(jsonResponse
											.optString("phone"));

									// For a missing key, optDouble yields NaN and optString an
									// empty string, so absent amounts or fields are stored as NaN
									// or "" instead of failing the entry.
									custdata.setEXCESSAMOUNT(jsonResponse
											.optDouble("taxAmount"));

									custdata.setPREVIOUS_BALANCE(jsonResponse
											.optDouble("customerDueAmount"));

									custdata.setCURRENT_BILL_AMNT(jsonResponse
											.optDouble("currentMonthBillAmount"));

									custdata.setFINAL_BILL_AMNT(jsonResponse
											.optDouble("totalBillAmount"));

									custdata.setSUBSCRIPTION_PACK(jsonResponse
											.optString("subscriptionDesc"));

									custdata.setCOLLECTION_FLAG(jsonResponse
											.optString("collectionFlag"));

									custdata.setSYNC_FLAG(jsonResponse
											.optString("syncFlag"));

									custdata.setLASTCOLLECTEDAMOUNT(jsonResponse
											.optDouble("lastCollectedAmount"));

							         	custdata.setLASTCOLLECTEDDATE(jsonResponse
											.optString("lastCollectedTime"));
							         	
							         	custdata.setSERVICE_STATUS(jsonResponse
												.optString("status"));
							         							         	
									inserBulk.add(custdata);
									
								}

								// The pattern begins with a space, so the stored stamp does too.
								// It also uses 24-hour HH, unlike the hh used inside the loop.
								DateFormat dateFormatter = new SimpleDateFormat(
										" dd/MM/yyyy HH:mm:ss");
								Date today = new Date();
								upsync = dateFormatter
										.format(today);
								
								dateeditor.putString("dateUpsync",
										upsync);
								
								// commit writes the stamp synchronously before the bulk insert;
								// apply then queues the same, unchanged edits.
								dateeditor.commit();
								dateeditor.apply();
																  
								customerDataBase.insertCustomerDataFaster(inserBulk);
								
							}
							} catch (NullPointerException e2) {
							}

							// A list with zero entries clears the table again and reports "No Data
							// Found".
							if (customerList.length() == 0) {
								customerDataBase.deleteCustomerTableData();
								DialogCommon.showAlertDialog(
										SyncActivity.this, "DATA SYNC",
										"No Data Found ", true);
								customerDataBase.close();
								dialog.dismiss();
							} else if (customerList.length() >= 1
									&& customerList.length() == customerDataBase
											.getTaskCount()) {
								// Success is judged by comparing the reply's entry count with
								// getTaskCount after the insert. For example, 40 entries with 40
								// stored rows shows the import dialog, while 40 entries with 38
								// stored rows shows the error alert.
								dialog.dismiss();
								AlertDialog.Builder builder = new AlertDialog.Builder(
										SyncActivity.this);
								builder.setTitle("Data Imported");
								builder.setMessage("Data Imported Successfully")
										.setCancelable(false)
										.setPositiveButton(
												"OK",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int id) {

														// The OK button closes the database, opens
														// MainActivity and finishes this activity, so back
														// navigation does not return to the sync screen.
														customerDataBase.close();
														Intent is = new Intent(
																SyncActivity.this,
																MainActivity.class);
														startActivity(is);
														
														
														finish();
													}
												});
								builder.create().show();
							} else{
								DialogCommon.showAlertDialog(
										SyncActivity.this, "DATA SYNC",
										"Error While Importing Data Try Again...", true);
							}
							// Reached on every import outcome, closing customerDataBase right
							// after whichever dialog was shown.
							customerDataBase.close();
							dialog.dismiss();
					} catch (JSONException e1) {
						Toast.makeText(SyncActivity.this, "Slow Internet Connection Try Again", Toast.LENGTH_SHORT).show();
						dialog.dismiss();
					} catch(NullPointerException npe){
						Toast.makeText(SyncActivity.this, "Slow Internet Connection Try Again", Toast.LENGTH_SHORT).show();
						System.out.println("Exception in Json length()"+npe);
						dialog.dismiss();
					}
				}
			} else {
				Toast.makeText(SyncActivity.this, "Slow Internet Connection Try Again", Toast.LENGTH_SHORT).show();
			}
			

		}
		}

		/**
		 * Returns true when the text parses as a JSON object or, failing that, as a JSON array.
		 * Any other text, including an empty string, returns false.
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
			dialog.setCancelable(false);
			dialog.setMessage("Importing Data Please Wait...");
			dialog.show();
		} 

		@Override
		protected void onProgressUpdate(String... text)  {
			dialog.setCancelable(false);
			dialog.setMessage("Importing Data Please Wait...");
			dialog.show();		

		}
	}
	/**
	 * Uploads every locally stored transaction in one request. If the server answers SUCCESS, the
	 * task clears them and hands over to DOWNYNC.
	 */
	class AsyncTaskRunnerUP extends AsyncTask<String, String, String> {

		private final ProgressDialog dialog = new ProgressDialog(SyncActivity.this);

		String updateResult="null";
		@SuppressLint("SimpleDateFormat") @Override  protected String doInBackground(String... params) {
			
			allTransctionData = new ArrayList<TransctionData>();
			allTransctionData.clear();

			Jsyncobj = new JSONObject();
		    jarray = new JSONArray();
			JSONObject deviceDetail = new JSONObject();
		
			customerDataBase = new CustomerDataBase(SyncActivity.this);
			customerDataBase = customerDataBase.open();
			// The transactions are read and the database closed in the background, before any JSON
			// is built.
			allTransctionData = customerDataBase.getAllTransctionvalues();
			
			System.out.println("count "+customerDataBase.getTransction_TaskCount());
			customerDataBase.close();

            try {
				deviceDetail.put("userName", userID);
				deviceDetail.put("password", userPassword);
				deviceDetail.put("agentId", agentID);
				deviceDetail.put("deviceId",
						Secure.getString(SyncActivity.this.getContentResolver(), Secure.ANDROID_ID));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			Calendar c = Calendar.getInstance();
			// Calendar.MONTH is zero-based, hence the +1. Each transaction gets the current month
			// as its collection range; for example, index 5 in a 30-day month gives "1/6/Y" to
			// "30/6/Y", where Y is the year.
			int currenMonth = c.get(Calendar.MONTH) + 1;
			// With no stored transactions no call is made, and updateResult stays "null", which
			// onPostExecute reports as a poor connection.
			if (allTransctionData.size() != 0) {
				for (TransctionData trandata : allTransctionData) {
 
					try {
						JSONObject jObject = new JSONObject();
						SimpleDateFormat sdfDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

						SimpleDateFormat checkFromat = new SimpleDateFormat("dd/MM/yyyy");
						jObject.put("customerId", trandata.getCUST_ID());
						jObject.put("transactionId", trandata.getTRAN_ID());
						jObject.put("amountCollected",
								trandata.getCOLLECTED_AMOUNT());
						jObject.put("mobileNo", trandata.getMOBILE_NUMBER());
						jObject.put("paymentMode", trandata.getMODE_OF_PAYMENT());
						// The collection time is sent to the millisecond in the yyyy-MM-dd
						// HH:mm:ss.SSS format.
						jObject.put("collectionDate",sdfDateTime.format(trandata.getCOLLECTION_DATETIME()));
						jObject.put("collectionFromDate", "1" +
								"/"+ currenMonth + "/"+ c.get(Calendar.YEAR));
						jObject.put("agentId", trandata.getAGENT_ID());
						jObject.put("collectionToDate",c.getActualMaximum(Calendar.DAY_OF_MONTH) + "/" + currenMonth
								+ "/"+ c.get(Calendar.YEAR));
						jObject.putOpt("smsFlag", 
								trandata.getSMS_FLAG());
						// A transaction whose puts throw is left out without notice, while the
						// rest are still sent.
						jarray.put(jObject);

					} catch (JSONException e) {
						
					}
				}try {
					// The request shape is {"deviceVerify": {credentials and device ID},
					// "collectBillList": [transactions]}.
					Jsyncobj.put("deviceVerify", deviceDetail);
					Jsyncobj.put("collectBillList", jarray);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Only the bill list is logged; deviceVerify carries the password
				System.out.println("json res"+jarray.toString());
				
				updateResult = WebServiceCall.make_aserver_call(
						AppUtils.getUPSYNC_URL(), Jsyncobj);
			}
			
			return updateResult;
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(String resultUpsync) {
			dialog.dismiss();

			System.out.println("result"+resultUpsync);
			
			// A "No Response" reply falls into an empty branch and shows nothing. A reply that is
			// not JSON also ends without any message.
			if (resultUpsync.equalsIgnoreCase("null") || resultUpsync.isEmpty() || resultUpsync.equals("")) {
				Toast.makeText(SyncActivity.this, "Poor Internet Connection Try Again", Toast.LENGTH_SHORT).show();  
			} else if(resultUpsync.equalsIgnoreCase("No Response")){
			
			} else if(isJSONValid(resultUpsync)){
				
				 try {
					 JSONObject jsonObject = new JSONObject(resultUpsync);
					 // Transactions are deleted only after an explicit SUCCESS, so a FAILURE or
					 // unreadable reply keeps them for the next attempt. DOWNYNC then starts its
					 // own task and progress dialog.
					 if(jsonObject.getString("result").equalsIgnoreCase("SUCCESS")){
						
						 	Toast.makeText(SyncActivity.this, "DATA Exported", Toast.LENGTH_SHORT).show();
							customerDataBase = new CustomerDataBase(SyncActivity.this);
							customerDataBase = customerDataBase.open();
							customerDataBase.deleteallTransction();
							customerDataBase.close();
							DOWNYNC();
					 }
					 // A JSON reply without "result" makes getString throw, which lands in the
					 // "Slow Internet" toast.
					 if(jsonObject.getString("result").equalsIgnoreCase("FAILURE")){
						 Toast.makeText(SyncActivity.this, "Error Try Again", Toast.LENGTH_SHORT).show();
						 dialog.dismiss();
					 }
				} catch (JSONException e) {
					Toast.makeText(SyncActivity.this, "Slow Internet Connection Try Again", Toast.LENGTH_SHORT).show();
					dialog.dismiss();
				} catch(NullPointerException e){
					Toast.makeText(SyncActivity.this, "Slow Internet Connection Try Again", Toast.LENGTH_SHORT).show();
					Log.d("", ""+e);
					dialog.dismiss();
				}
			}

		}

		/**
		 * Same object-or-array check as the download task's isJSONValid.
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
		 * The dialog cannot be cancelled, so the screen stays blocked until onPostExecute
		 * dismisses it.
		 */
		@Override
		protected void onPreExecute() {
			dialog.setCancelable(false);
			dialog.setMessage("Up Sync In Progress...");
			dialog.show();
		} 

		@Override
		protected void onProgressUpdate(String... text)  {
			dialog.setCancelable(false);
			dialog.setMessage("UP Sync in Please Wait...");
			dialog.show();		

		}
	}
}
