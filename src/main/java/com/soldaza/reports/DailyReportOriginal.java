/*
 * Shows one agent's collection report for the day and prints it on a Bluetooth printer. onCreate
 * looks up the agent ID for this device's Android ID, puts it in the request body, and starts a
 * background task that sends it to the daily report service. When the reply holds a non-empty
 * "dayReportList", the task fills the shared report list and init draws it as a table with a
 * total. The two print buttons read that same list, asking first to turn Bluetooth on when needed
 * and printing from onActivityResult once the user agrees.
 */
package com.soldaza.reports;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.soldaza.Domain.CustDailyReport;
import com.soldaza.Domain.UserProfile;
import com.soldaza.PrinterSDKconfig.PrinterOUT;
import com.soldaza.login.LoginDataBaseAdapter;
import com.soldaza.utils.AppUtils;
import com.soldaza.utils.DialogCommon;
import com.example.webservicecll.WebServiceCall;
import com.mb.sp.soldaza.R;
import com.printer.bluetooth.BluetoothPrinter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The report list starts null and is replaced only on the main thread by the fetch task, so print
 * clicks made before a non-empty reply arrives find nothing to print.
 */
@SuppressLint("DrawAllocation")
public class DailyReportOriginal extends Activity {
	
	/**
	 * Request codes for the Bluetooth enable prompt; onActivityResult uses them to choose between
	 * the full report and the summary, so the two must stay distinct.
	 */
	private static final int REQUEST_ENABLE_BT = 0;
	private static final int REQUEST_ENABLE_BT_SUMMARY = 1;
	TableLayout table_layout;
	/**
	 * Request body holding only "agentId"; it has to be built before the task executes because
	 * doInBackground sends it.
	 */
	JSONObject json;
	
	Button	print_btn,
			print_Summary;
	
	TableRow row;
	Double SumAmount;
	TextView totalAmount;

	/**
	 * Null until a reply with at least one entry is parsed; an empty list in the reply leaves it
	 * null.
	 */
	ArrayList<CustDailyReport>  custDailyReport;

	UserProfile userprofile;
	
	private BluetoothPrinter mBtp 		= BluetoothPrinter.INSTANCE;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collectionreport);
		//declaration of PRINT BUTTON and TABLE
		print_btn 			= (Button)findViewById(R.id.printData);
		print_Summary		= (Button)findViewById(R.id.printDailySummary);
		table_layout 		= (TableLayout) findViewById(R.id.TableData);
		totalAmount 		= (TextView)findViewById(R.id.totalAmount);
		print_btn.setText("Print Report");
		
		LoginDataBaseAdapter loginDataBaseAdapter = new LoginDataBaseAdapter(getApplicationContext());
		loginDataBaseAdapter=loginDataBaseAdapter.open();
		
		// The device's Android ID is the lookup key for both the agent ID and the user profile.
		String androidId = android.provider.Settings.Secure.getString(getApplicationContext().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		String agentID=loginDataBaseAdapter.getAgentId(androidId);
		
		userprofile = loginDataBaseAdapter.getAllvaluesUserTable(androidId);
		loginDataBaseAdapter.close();
		
		// If put fails, the JSONObject is still sent, only without "agentId".
		try {
			json = new JSONObject();
			json.put("agentId", agentID);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Started before the listeners are set; until it finishes, custDailyReport is still null.
		AsyncTaskRunner task = new AsyncTaskRunner();
		task.execute();
		
		print_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

				try{
					// Both an empty list and a null one lead to the "No Report Found" dialog:
					// size() on null throws, and the catch below shows it.
					if(custDailyReport.size()==0 && custDailyReport!=null){
		        		 DialogCommon.showAlertDialog(DailyReportOriginal.this, "No Report Found",
								  "No Data Found ", true);
		        	}
					else{
						// The enable request is asynchronous, so with Bluetooth off the print waits
						// for the user's answer in onActivityResult.
						if (!mBluetoothAdapter.isEnabled()) {
							Intent enableBtIntent = new Intent(
									BluetoothAdapter.ACTION_REQUEST_ENABLE);
							startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
						} else
						printDailyReport();
					}
				}catch(NullPointerException e){
					DialogCommon.showAlertDialog(DailyReportOriginal.this, "No Report Found",
							  "No Data Found ", true);
					 Log.d("", ""+e);
				}
				
			}
		});
		
		print_Summary.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

				try{
					// Same checks as the report button; only the request code and the print method
					// differ.
					if(custDailyReport.size()==0 && custDailyReport!=null){
		        		 DialogCommon.showAlertDialog(DailyReportOriginal.this, "No Report Found",
								  "No Data Found ", true);
		        	}
					else{
						if (!mBluetoothAdapter.isEnabled()) {
							Intent enableBtIntent = new Intent(
									BluetoothAdapter.ACTION_REQUEST_ENABLE);
							startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT_SUMMARY);
						} else
						printDailySummary();
					}
				}catch(NullPointerException e){
					DialogCommon.showAlertDialog(DailyReportOriginal.this, "No Report Found",
							  "No Data Found ", true);
					 Log.d("", ""+e);
				}
				
			}
		});
	}

	/**
	 * Hands the whole list to PrinterOUT tagged "DAILY"; a NullPointerException from the printer
	 * path is only logged, so the user sees no error.
	 */
	protected void printDailyReport() {
		try {
			PrinterOUT.printDayColnReport(custDailyReport, "DAILY");
		} catch ( NullPointerException e) {
			  Log.d("", ""+e);
		}
	}
	
	/**
	 * Calls the summary printer with the same list and tag, with the same logging-only error
	 * handling.
	 */
	protected void printDailySummary() {
		try {
			PrinterOUT.printDailySummary(custDailyReport, "DAILY");
		} catch ( NullPointerException e) {
			  Log.d("", ""+e);
		}
	}

	

	/**
	 * Draws a bold red header row (Sl.No, Cust ID, Cust Name, Amount) into TableHeaderData and one
	 * row per entry into TableData, numbered from 1, then shows the sum. Each call adds another
	 * header row and appends rows instead of replacing them; it is called once per successful
	 * fetch.
	 */
	public void init() {
		System.out.println(custDailyReport.size());
		 TableLayout stk = (TableLayout) findViewById(R.id.TableHeaderData);
		 
		 
		 TableRow tbrow0 = new TableRow(this);
		 
		 TextView tv0 = new TextView(this);
		 tv0.setText("Sl.No");
		 tv0.setTextColor(Color.RED);
		 tv0.setGravity(Gravity.LEFT);
		 tv0.setTypeface(null, Typeface.BOLD);
		 tbrow0.addView(tv0);
		 
		 TextView tv1 = new TextView(this);
		 tv1.setText("Cust ID");
		 tv1.setTextColor(Color.RED);
		 tv1.setGravity(Gravity.LEFT);
		 tv1.setTypeface(null, Typeface.BOLD);
		 tbrow0.addView(tv1);
		 
		 TextView tv2 = new TextView(this);
		 tv2.setText("Cust Name");
		 tv2.setGravity(Gravity.LEFT);
		 tv2.setTypeface(null, Typeface.BOLD);
		 tv2.setTextColor(Color.RED);
		 tbrow0.addView(tv2);
		 
		
		 
		 
		  TextView tv4 = new TextView(this);
		  tv4.setText("Amount");
		  tv4.setGravity(Gravity.RIGHT);
		  tv4.setTypeface(null, Typeface.BOLD);
		  tv4.setTextColor(Color.RED);
		 tbrow0.addView(tv4);
		 
		 
		 
		 
		 stk.addView(tbrow0);
		 TableLayout stkr = (TableLayout) findViewById(R.id.TableData);
		 
		 int i = 1;
		 double total = 0;
		 

		 for (CustDailyReport custReport: custDailyReport){
		 
			 TableRow tbrow = new TableRow(this);
			 
			 TextView t1v = new TextView(this);
			 t1v.setText(i + "");
			 t1v.setTextColor(Color.BLACK);
			 t1v.setGravity(Gravity.CENTER);
			 tbrow.addView(t1v);
			 
			 TextView t2v = new TextView(this);
			 t2v.setText(custReport.getCustomerId().toString());
			 t2v.setTextColor(Color.BLACK);
			 t2v.setGravity(Gravity.CENTER);
			 tbrow.addView(t2v);
			 
			 TextView t3v = new TextView(this);
			 t3v.setText(custReport.getCustomerName().toString());
			 t3v.setTextColor(Color.BLACK);
			 t3v.setGravity(Gravity.LEFT);
			 tbrow.addView(t3v);
			 
			 
			 TextView t5v = new TextView(this);
			 // The shown amount is the raw string with "0" appended, e.g. "10.5" shows as "10.50";
			 // the total below parses the unmodified string.
			 t5v.setText(custReport.getAmountCollected().toString()+"0");
			 t5v.setTextColor(Color.BLACK);
			 t5v.setPadding(6, 4, 6, 4);
			 t5v.setGravity(Gravity.RIGHT);
			 tbrow.addView(t5v);
			 
			 stkr.addView(tbrow);
			 i++;
			 
			 // For example, 10.5 then 20.5 gives 31.00. A non-numeric amount makes parseDouble throw
			 // NumberFormatException.
			 total = total + (Double.parseDouble((custReport.getAmountCollected().toString())));   //TOTAL AMOUNT COLLECTED
		 }
	 // String.format without a Locale uses the default locale, so the decimal separator follows
	 // the device settings.
	 totalAmount.setText("Total Amount : "+String.format("%.2f", total)+" ");		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK prints; if the user declines to enable Bluetooth nothing happens. The
		// request code selects which print runs.
		if (resultCode == RESULT_OK && requestCode == REQUEST_ENABLE_BT) printDailyReport();
		if (resultCode == RESULT_OK && requestCode == REQUEST_ENABLE_BT_SUMMARY) printDailySummary();
	}

	/**
	 * Fetches the report off the main thread; onPostExecute then parses and shows it on the main
	 * thread.
	 */
	class AsyncTaskRunner extends AsyncTask<String, String, String> {
		private String resp;
		private final ProgressDialog dialog = new ProgressDialog(
				DailyReportOriginal.this);
		/**
		 * Both start as the text "null", the same value onPostExecute treats as no reply.
		 */
		private String res = "null";
		private String result = "null";
		private String contents = "";

		@Override
		protected String doInBackground(String... params) {

			// Blocking network call, made here because doInBackground runs on a worker thread; the
			// reply string goes to onPostExecute.
			res = WebServiceCall.make_aserver_call(AppUtils.getdailyReport_URL(), json);
			
			System.out.println(res);
			result = res;

			return result;
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(String result) {

			// Dismissed first so every branch below leaves the dialog closed.
			dialog.dismiss();
			System.out.println(res);
			// The literal "null" or an empty reply is treated as a failed connection and gets only
			// a toast.
			if (result.equalsIgnoreCase("null") || result.isEmpty()) {
				Toast.makeText(DailyReportOriginal.this, "Slow Internet",
						Toast.LENGTH_SHORT).show();
			} else if (!result.equalsIgnoreCase("No Response")
					&& isJSONValid(result)) {

				
				JSONObject jsonObject;
				try {
					// A reply with a "message" key is an error reply: one of two known messages
					// gets a toast, and any other message is ignored. A report reply has no
					// "message" key, so getString throws JSONException and the report is parsed in
					// the catch block. A JSON array reply also lands in the catch, fails to parse
					// again there and is dropped silently.
					jsonObject = new JSONObject(result);
					if (jsonObject.getString("message").equalsIgnoreCase(
							"User Not Registered")) {

						Toast.makeText(DailyReportOriginal.this,
								"Not registered", Toast.LENGTH_SHORT).show();

					} else if (jsonObject.getString("message")
							.equalsIgnoreCase("Password is invalid")) {
						Toast.makeText(DailyReportOriginal.this, "Wrong Password",
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {

					
				
						JSONObject jsonRootObject;
						
						try {
							try {
								jsonRootObject = new JSONObject(result);
								// optJSONArray returns null when "dayReportList" is missing or not
								// an array; length() then throws NullPointerException, caught
								// first by the inner empty catch and again at the length check
								// below, which only prints the message.
								JSONArray reportList = jsonRootObject.optJSONArray("dayReportList");
									try{
									if(reportList.length()!=0){
											custDailyReport = new ArrayList<CustDailyReport>();
											for (int count = 0; count < reportList.length(); count++) {
												
												JSONObject jsonResponse = reportList.optJSONObject(count);
												// Missing fields become empty strings through
												// optString, except amountCollected, which defaults
												// to "0" so init can still parse it into the total.
												CustDailyReport custReport = new CustDailyReport(jsonResponse.optString("customerId").toString(),
														jsonResponse.optString("customerName").toString(),
														jsonResponse.optString("amountCollected", "0").toString(), 
														jsonResponse.optString("transactionId").toString(), 
														jsonResponse.optString("collectionTime").toString(),
														jsonResponse.optString("agentName").toString(),
														jsonResponse.optString("balanceAmount").toString());
												custDailyReport.add(custReport);													
											}
								}
							}catch(NullPointerException e1){
									
							}
								// An empty list shows the dialog and leaves custDailyReport null;
								// a non-empty one builds the table.
								if(reportList.length()==0){
									DialogCommon.showAlertDialog(DailyReportOriginal.this, "No Report Found",
												  "No Data Found on Your ID ", true);
										
										dialog.dismiss();
								}else{
									init();
								}
							} catch (JSONException e1) {
								
							} 
						} catch (NullPointerException npe) {
							 System.out.println("Exception in Json length()" + npe);
						}
					
				}

			}

		}

		/**
		 * Returns true if the text parses as either a JSON object or a JSON array, and false only
		 * when both fail.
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
			// Not cancelable, so the user stays on the progress dialog until onPostExecute
			// dismisses it.
			dialog.setMessage("Importing Data Please Wait...");
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected void onProgressUpdate(String... text) {

			// Re-applies the same message and non-cancelable setting as onPreExecute.
			dialog.setMessage("Importing Data Please Wait...");
			dialog.setCancelable(false);
			dialog.show();
		}
	}

}
