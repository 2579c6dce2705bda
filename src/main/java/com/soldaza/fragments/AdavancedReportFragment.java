/*
 * Builds a reports screen whose buttons either open another screen or drive the Bluetooth receipt
 * printer. onCreateView inflates the reports layout, finds each button and the customer-id field,
 * and gives every button its own click listener, so all real work happens later at tap time.
 * Online reports first check connectivity, printer actions first ask for Bluetooth to be switched
 * on, and the two printer-connection buttons drop any current printer link through the shared
 * WorkService thread before opening the device search screen. The enable-Bluetooth prompt's answer
 * comes back to onActivityResult, which ignores it.
 */
package com.soldaza.fragments;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jallanex.printer.CustomisePrinter;
import com.jallanex.printer.FragmentLisener;
import com.soldaza.Domain.UserProfile;
import com.soldaza.PrinterSDKconfig.PrinterOUT;
import com.soldaza.PrinterSDKconfig.SearchBTActivity;
import com.soldaza.complaints.ComplaintListActivity;
import com.soldaza.database.CustomerDataBase;
import com.soldaza.login.LoginDataBaseAdapter;
import com.soldaza.myprinter.WorkService;
import com.soldaza.reports.ComplaintReport;
import com.soldaza.reports.CustomerReport;
import com.soldaza.reports.DailyReport;
import com.soldaza.utils.ConnectionDetector;
import com.soldaza.utils.DialogCommon;
import com.mb.sp.soldaza.R;
import com.printer.bluetooth.BluetoothPrinter;

public class AdavancedReportFragment extends Fragment{

	private Button dayReport,compList;
	private Button custTransctionRep,connectprint,clearprint,
	complaints,lastbillprint,testPrint,barcodecollection;
	private TextView headerText;
	String contents; 
	String format; 
	private EditText customerText;
	private WebView webView;
	FragmentLisener fl;
	private BluetoothPrinter mBtp = BluetoothPrinter.INSTANCE;
	static final String ACTION_SCAN = "com.google.zxing.client.android.SCAN";

	private static final int RESULT_OK = 0;
	/**
	 * Request code passed with the system enable-Bluetooth prompt; the same value identifies that
	 * prompt's reply in onActivityResult.
	 */
	private static final int REQUEST_ENABLE_BT = 0;
	/**
	 * Created and opened anew on every customer-report click, then closed right after the agent
	 * lookup, so it holds no open connection between clicks.
	 */
	LoginDataBaseAdapter loginDataBaseAdapter;
	UserProfile userprofile;
	String myHtml ="<html>"
			+
			"<head> <link href='http://fonts.googleapis.com/css?family=Lato&subset=latin,latin-ext' rel='stylesheet' type='text/css'>"+
			"</head>"
			+
			"<body>"+
			"<style type='text/css'> body img { margin-left: 45em; margin-top: 1em; }"+
			"table {"+
			" font-family: 'Lato','sans-serif';\t}table caption { padding-bottom: 1em;}"+
			"table.one { margin-bottom: 3em; border-collapse:collapse; display: inline-block; margin-right: 3em;}"+
			"table.one td { text-align: center; width: 10em; padding: 1em;}"+
			"table.one th { text-align: center; padding: 1em; background-color: #e8503a; color: white;}"+
			"table.one tr { height: 1em;}"+
			"table.one tr:nth-child(even) {background-color: #eee;}"+
			"table.one tr:nth-child(odd) {background-color:#fff;}"+
			"</style>"+
			""+
			"<table class='one'>"+
			""+
			"<tr><th>S.No</th><th>Customer Id</th><th>Customer Name</th><th>Amount Collected</th><th>Transaction ID</th><th>Collection Time</th></tr>";
	
	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is not attached to the container here (false) because the fragment manager
		// attaches the returned view itself.
		View rootView = inflater.inflate(R.layout.reports, container, false);
		dayReport=(Button)rootView.findViewById(R.id.daycollection);
		custTransctionRep=(Button)rootView.findViewById(R.id.custTrandet);
		testPrint=(Button) rootView.findViewById(R.id.testPrint);
		lastbillprint=(Button) rootView.findViewById(R.id.lastBillPrint);
		barcodecollection=(Button) rootView.findViewById(R.id.barcodecollection);
		clearprint=(Button) rootView.findViewById(R.id.clearPrint);
		connectprint=(Button) rootView.findViewById(R.id.connectprinter);
		customerText=(EditText) rootView.findViewById(R.id.custtext);
		complaints=(Button) rootView.findViewById(R.id.visitprint);
		compList=(Button)rootView.findViewById(R.id.Complaintcollection);
		headerText=(TextView) rootView.findViewById(R.id.customerHeader);
		
		// Day collection report
		dayReport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Connectivity is checked on each click rather than once at creation, so the
				// answer reflects the network at the moment of the tap.
				ConnectionDetector cd = new ConnectionDetector(getActivity());
				if (cd.isConnectingToInternet()) {
					Intent intent = new Intent(getActivity(),
							DailyReport.class);
					startActivity(intent);
				} else {
					DialogCommon.showAlertDialog(getActivity(),
							"No Internet Connection",
							"Connect to Internet and try Again...", true);

				}
			}
		});
		// Customer Specific Details
		custTransctionRep.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ConnectionDetector cd = new ConnectionDetector(getActivity());
				String userName=customerText.getText().toString();
				// An empty customer id only shows an inline error on the field; no connectivity
				// check or report launch happens in that case.
				if (TextUtils.isEmpty(userName)) {
					customerText.setError("Enter Customer ID");
				}
				else 	if (cd.isConnectingToInternet()) {			
					loginDataBaseAdapter=new LoginDataBaseAdapter(getActivity());
					loginDataBaseAdapter=loginDataBaseAdapter.open();
					
					// The device's ANDROID_ID is the key used to look up the agent id in the local
					// login database, which is closed before the report screen starts.
					String deviceId = Settings.Secure.getString(getActivity().getContentResolver(),
							Settings.Secure.ANDROID_ID);
					String agentID= loginDataBaseAdapter.getAgentId(deviceId);
					loginDataBaseAdapter.close();

					Intent i = new Intent(getActivity(),
							CustomerReport.class);
					// The report screen receives the agent and customer ids under these two extra
					// keys, so renaming either key here changes what that screen finds.
					i.putExtra("AgentID", agentID);
					i.putExtra("customerId", customerText.getText().toString());
					startActivity(i);
				} else {
					DialogCommon.showAlertDialog(getActivity(),
							"No Internet Connection",
							"Connect to Internet and try Again...", true);
				}
			}
		});

		// Test Print	
		testPrint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
				// The enable request is asynchronous, so the test print on the next step runs
				// right away without waiting for the user to answer the prompt.
				if (!mBluetoothAdapter.isEnabled()) {
					Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
					startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
				}
				PrinterOUT.testprint();
			}
		});

		// Complaint Visit Print
		complaints.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						ComplaintReport.class);
				startActivity(intent);
			}
		});	

		//Connect Printer
		connectprint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
				if (!mBluetoothAdapter.isEnabled()) {
					Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
					startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
				}
				// Any existing printer connection is dropped before searching again; a
				// NullPointerException is swallowed so the search screen still opens when no
				// worker thread is set.
				try {
					WorkService.workThread.disconnectBt();
				} catch (NullPointerException e) {
				}
				Intent is = new Intent(getActivity(), SearchBTActivity.class);
				startActivity(is);
			}
		});
		// Clear Printer
		clearprint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
						.getDefaultAdapter();
				// Unlike the other printer buttons, this one switches Bluetooth on directly
				// instead of asking the user, and stops the click if enable() reports the request
				// could not start.
				if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
					if (!mBluetoothAdapter.enable()) return;
					Log.v("SearchBTAndConnectActivity", "Enable BluetoothAdapter");

				}
				try {
					// Same disconnect-then-search sequence as the connect button, with a missing
					// worker thread ignored in the same way.
					WorkService.workThread.disconnectBt();
				}  catch (NullPointerException e) {
				}
				Intent intent = new Intent(getActivity(), SearchBTActivity.class);
				startActivity(intent);	
			}
		});

		// Bill Print
		lastbillprint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
				if (!mBluetoothAdapter.isEnabled()) {
					Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
					startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
				}

				// The whole database lookup and print sit inside one catch, so a
				// NullPointerException from either step ends the click with no message.
				try {
					CustomerDataBase custDataBase=new CustomerDataBase(getActivity());
					custDataBase=custDataBase.open();
					// A stored transaction count of zero or less means there is no receipt to
					// reprint; otherwise the receipt is printed for the customer id of the most
					// recent transaction.
					if(custDataBase.getTransction_TaskCount()<=0){
						Toast.makeText(getActivity(),"No Last Record Found ",2000).show();	
					}else{
						PrinterOUT.printCollectionReceipt(custDataBase.getLastTransactionCustId());
					}
				} catch (NullPointerException e) {
				}
			}
		});

		// Opens the printer customisation screen from the jallanex printer package; no data is
		// passed to it.
		barcodecollection.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						CustomisePrinter.class);
				startActivity(intent);
			}
		});	


		// Opens the complaint list screen; unlike the day and customer reports, no connectivity
		// check is made here.
		compList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						ComplaintListActivity.class);
				startActivity(intent);
			}
		});	
		
		
		
		// All listeners keep references to the fields found above, so the views must be looked up
		// before any button can be tapped.
		return rootView;


	}



	/**
	 * Receives the reply to the enable-Bluetooth prompt; the body is empty, so neither accepting
	 * nor refusing changes anything, and the printer actions have already run by then.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

}
