/*
 * Shows the complaints saved in the local CustomerDataBase as a table, prints them over Bluetooth
 * and uploads them to a server. onCreate loads the list once into the static complaintReport,
 * which init, both button handlers, printDailyReport and AsyncTaskRunnerUP all read. Printing goes
 * straight to PrinterOUT when Bluetooth is on, or waits for the enable prompt to return through
 * onActivityResult. Syncing runs AsyncTaskRunnerUP, which sends the list as JSON off the main
 * thread and, on a success reply, deletes the stored complaints and empties the list and table.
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
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.soldaza.Domain.Complaints;
import com.soldaza.Domain.UserProfile;
import com.soldaza.PrinterSDKconfig.PrinterOUT;
import com.soldaza.database.CustomerDataBase;
import com.soldaza.utils.AppUtils;
import com.soldaza.utils.ConnectionDetector;
import com.soldaza.utils.DialogCommon;
import com.example.webservicecll.WebServiceCall;
import com.mb.sp.soldaza.R;
import com.printer.bluetooth.BluetoothPrinter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("DrawAllocation")
public class ComplaintReport extends Activity {
	/**
	 * Static, so it is shared across Activity instances; onCreate replaces it with a fresh
	 * database read each time the screen is created.
	 */
	static ArrayList<Complaints> complaintReport;
	Button print_btn, sync_btn;
	JSONObject json,Jsyncobj;
	TextView totalAmount;
	TableLayout table_layout;
	Double SumAmount;
	UserProfile userprofile;
	TableRow row;
	CustomerDataBase customerDataBase;
	/**
	 * Written by doInBackground on the worker thread and read back in onPostExecute; both start as
	 * the empty string, which the reply checks skip over.
	 */
	String res = "", result = "";
	JSONArray jarray;
	/**
	 * Request code that ties the Bluetooth-enable prompt to its reply in onActivityResult.
	 */
	private static final int REQUEST_ENABLE_BT = 0;
	
	/* 蓝牙打印机 */
	private BluetoothPrinter mBtp = BluetoothPrinter.INSTANCE;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.complaintreportview);
		print_btn = (Button) findViewById(R.id.printData);
		sync_btn= (Button) findViewById(R.id.syncData);
		table_layout = (TableLayout) findViewById(R.id.TableData);
		totalAmount = (TextView) findViewById(R.id.totalAmount);
		print_btn.setText("Print Report");
		complaintReport = new ArrayList<Complaints>();

		// The database is opened only for this read and closed right after; the sync success path
		// opens it again on its own.
		customerDataBase = new CustomerDataBase(getApplicationContext());
		customerDataBase = customerDataBase.open();
		complaintReport = customerDataBase.getAllvaluesComplaints();
		customerDataBase.close();

		// With an empty list no table or total is built, only the alert is shown; the buttons are
		// still wired below.
		if (complaintReport.size() >0 )
			init();
		else
	    DialogCommon.showAlertDialog(ComplaintReport.this, "No Report Found","No Data Found ", true); 
		     
		print_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
				try{
					if (complaintReport.size() == 0 && complaintReport != null)
						DialogCommon.showAlertDialog(ComplaintReport.this, "No Report Found","No Data Found ", true);
					else
					{
						// On a device with no Bluetooth adapter getDefaultAdapter returns null, so
						// this call throws and the catch below shows the no-report dialog.
						if (!mBluetoothAdapter.isEnabled())
						{
							Intent enableBtIntent = new Intent(
									BluetoothAdapter.ACTION_REQUEST_ENABLE);
							startActivityForResult(enableBtIntent,
									REQUEST_ENABLE_BT);
						}	
						// With Bluetooth off, onActivityResult prints once the user has
						// switched it on.
						else
						printDailyReport();
					}
				}
				
				catch(NullPointerException e)
				{
					DialogCommon.showAlertDialog(ComplaintReport.this, "No Report Found","No Data Found ", true);
					Log.d("", "" + e);
				}
			}
		});
		
		sync_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BluetoothAdapter.getDefaultAdapter();
				try{
					if (complaintReport.size() == 0 && complaintReport != null)
						DialogCommon.showAlertDialog(ComplaintReport.this, "No Report Found","No Data Found ", true);

					else
					{
						ConnectionDetector cd = new ConnectionDetector(ComplaintReport.this);
						// The upload starts only when ConnectionDetector reports a connection;
						// otherwise a no-connection alert is shown and nothing is sent.
						if (cd.isConnectingToInternet()) {
							AsyncTaskRunnerUP uptask = new AsyncTaskRunnerUP();
							uptask.execute();
						} else {
							DialogCommon.showAlertDialog(ComplaintReport.this, "No Data Connection","No Data Connection ", true);
						}
					}
				}
				catch(NullPointerException e)
				{
					DialogCommon.showAlertDialog(ComplaintReport.this, "No Report Found","No Data Found ", true);
					Log.d("", "" + e);
				}
			}
		});
		
	}
	
	/**
	 * Hands the whole current list to PrinterOUT; a NullPointerException raised while printing is
	 * logged and not passed on.
	 */
	protected void printDailyReport() {
		try{
			PrinterOUT.printComplaintReport(complaintReport);
		}catch (NullPointerException e) {
			Log.d("", "" + e);
		}
	}

	/**
	 * Builds the header row into TableHeaderData and one row per complaint into TableData, then
	 * writes the count to totalAmount. The serial column counts from 1, so three complaints give
	 * rows 1, 2 and 3 and the label "Total Complaints : 3 ". The header sits in its own table, so
	 * clearing TableData after a sync keeps the headings.
	 */
	public void init() {
		System.out.println(complaintReport.size());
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
		tv2.setText("Cust Name             ");
		tv2.setGravity(Gravity.LEFT);
		tv2.setTypeface(null, Typeface.BOLD);
		tv2.setTextColor(Color.RED);
		tbrow0.addView(tv2);

		TextView tv4 = new TextView(this);
		tv4.setText("Type");
		tv4.setGravity(Gravity.CENTER);
		tv4.setTypeface(null, Typeface.BOLD);
		tv4.setTextColor(Color.RED);
		tbrow0.addView(tv4);

		stk.addView(tbrow0);

		TableLayout stkr = (TableLayout) findViewById(R.id.TableData);

		int i = 1;
		for (Complaints custReport : complaintReport) {

			TableRow tbrow = new TableRow(this);

			TextView t1v = new TextView(this);
			t1v.setText("" + i);
			t1v.setTextColor(Color.BLACK);
			t1v.setGravity(Gravity.LEFT);
			tbrow.addView(t1v);

			TextView t2v = new TextView(this);
			t2v.setText(custReport.getCust_mng_id().toString());
			t2v.setTextColor(Color.BLACK);
			t2v.setGravity(Gravity.CENTER);
			tbrow.addView(t2v);

			TextView t3v = new TextView(this);
			t3v.setText(custReport.getCust_Name().toString());
			t3v.setTextColor(Color.BLACK);
			t3v.setGravity(Gravity.LEFT);
			tbrow.addView(t3v);

			TextView t5v = new TextView(this);
			t5v.setText(custReport.getCmp_Type().toString());
			t5v.setTextColor(Color.BLACK);
			t5v.setPadding(6, 4, 6, 4);
			t5v.setGravity(Gravity.RIGHT);
			tbrow.addView(t5v);

			stkr.addView(tbrow);

			i++;
				

		}
		totalAmount.setText("Total Complaints : "+ complaintReport.size() + " ");
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Printing follows only when the prompt for REQUEST_ENABLE_BT comes back RESULT_OK; if the
		// user declines, nothing is printed.
		if (resultCode == RESULT_OK && requestCode == REQUEST_ENABLE_BT) printDailyReport();
	}
	
	/**
	 * Uploads the complaint list off the main thread and applies the reply on the main thread;
	 * onPreExecute, doInBackground and onPostExecute run in that order.
	 */
	class AsyncTaskRunnerUP extends AsyncTask<String, String, String> {

		private final ProgressDialog dialog = new ProgressDialog(
				ComplaintReport.this);

		@SuppressLint("SimpleDateFormat")
		@Override
		protected String doInBackground(String... params) {
			Jsyncobj = new JSONObject();
			jarray = new JSONArray();
			// With an empty list no request is made and the task returns the current value of
			// result, the empty string when no earlier upload has run.
			if (complaintReport.size() != 0) {
				for (Complaints custReport : complaintReport) {
					try {
					// Each complaint becomes one object in jarray; if a put throws, that complaint
					// is left out and the rest are still sent.
					JSONObject jObject = new JSONObject();
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss.SSS");
					jObject.put("mcomp_id",custReport.getComp_ID());
					jObject.put("mcust_id",custReport.getCust_ID());
					jObject.put("mcmp_Type",custReport.getCmp_Type());
					jObject.put("mcmp_detail",custReport.getCmp_desp());	
					jObject.put("magent_id",custReport.getCmp_Agent_id());					
					jObject.put("mcomp_date",custReport.getCmp_Date());	
					// The phone field is always sent as an empty string.
					jObject.put("mcust_phone","");
							
					jarray.put(jObject);
					} catch (JSONException e) {

					}
				}
				try {
					// The request body has the shape {"complaintsList": [ ... ]}.
					Jsyncobj.put("complaintsList", jarray);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				System.out.println("json res" + Jsyncobj.toString());
				System.out.println("json res" + Jsyncobj);
				// The reply string from WebServiceCall becomes the task result and is also kept in
				// res for the log line in onPostExecute.
				res = WebServiceCall.make_aserver_call(AppUtils.getregiComp_URL(),Jsyncobj);
				result = res;
			}
			
			return result;
		}
		

		@SuppressLint({ "NewApi", "ShowToast" })
		@Override
		protected void onPostExecute(String result) {
			dialog.dismiss();
			System.out.println("result"+res);
			// Three reply texts are screened out before parsing: "null", the empty string and "No
			// Response", each compared case-insensitively.
			if (!result.equalsIgnoreCase("null")) {
				if (!result.isEmpty()) {
					if (!result.equalsIgnoreCase("No Response")) {
						
						if (isJSONValid(result))
						{
						    try
						    {
								JSONObject replyJson = new JSONObject(result);
								// getString throws JSONException when the reply has no result key,
								// which lands in the slow-connection toast; a value other than
								// SUCCESS or FAILURE shows nothing.
								if (replyJson.getString("result").equalsIgnoreCase("SUCCESS"))
								{
									Toast.makeText(ComplaintReport.this, "DATA Exported ",Toast.LENGTH_SHORT).show();
									// A SUCCESS reply deletes every stored complaint, clears the
									// shared list and empties TableData, so print and sync then
									// show the no-report dialog.
									customerDataBase = new CustomerDataBase(ComplaintReport.this);
									customerDataBase = customerDataBase.open();
									customerDataBase.deleteallComplaints();
									customerDataBase.close();
									complaintReport.clear();
									table_layout.removeAllViews();
									totalAmount.setText("Total Complaints : 0 ");
								}
								if (replyJson.getString("result").equalsIgnoreCase("FAILURE"))
								{
									Toast.makeText(ComplaintReport.this, "Failed To Sync",Toast.LENGTH_SHORT).show();
								}
								
								
							} 
						    catch (JSONException e) 
							{
								Toast.makeText(ComplaintReport.this,"Slow Internet Connection Try Again", Toast.LENGTH_SHORT).show();
							}
						    catch(NullPointerException e)
				   			{
						    	Toast.makeText(ComplaintReport.this,"Slow Internet Connection Try Again", Toast.LENGTH_SHORT).show();
						    	Log.d("", "" + e);
				   			}
						}
					}
				}

			}
			// A reply of exactly "SUCCESS" including its quote marks is a bare JSON string that
			// isJSONValid rejects, so the parsed path above skips it and this check does the same
			// clearing.
			if (result.equalsIgnoreCase("\"SUCCESS\""))
			{
				Toast.makeText(ComplaintReport.this, "DATA Exported " + result,Toast.LENGTH_SHORT).show();
				customerDataBase = new CustomerDataBase(ComplaintReport.this);
				customerDataBase = customerDataBase.open();
				
				customerDataBase.deleteallComplaints();
				customerDataBase.close();
				complaintReport.clear();
				table_layout.removeAllViews();
				totalAmount.setText("Total Complaints : 0 ");
			}

		}

		/**
		 * Returns true when the text parses as a JSON object or a JSON array; for example "[1,2]"
		 * fails the object parse, passes the array parse and returns true, while a quoted
		 * "SUCCESS" fails both.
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
			// The dialog cannot be cancelled, so it stays up until onPostExecute dismisses it.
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
