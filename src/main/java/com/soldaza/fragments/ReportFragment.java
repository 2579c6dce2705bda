/*
 * Builds the reports screen by inflating a layout of buttons and a customer ID field. Each button
 * either opens a report or list activity, or acts on a Bluetooth printer through the static
 * WorkService.workThread and PrinterOUT helpers. The daily and per-customer reports first check
 * connectivity with ConnectionDetector and show an alert dialog when there is none. Printer
 * buttons ask the system to turn Bluetooth on when it is off. onActivityResult then opens
 * SearchBTActivity when the stored printer address has 17 characters. A work thread that does not
 * exist yet surfaces as a NullPointerException, which each printer handler catches.
 */
package com.soldaza.fragments;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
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

public class ReportFragment extends Fragment {
	String format;
	/**
	 * Reassigned on every customer-report click, where it is opened, read once and closed before
	 * the report activity starts.
	 */
	LoginDataBaseAdapter loginDataBaseAdapter;
	String contents;
	static final String ACTION_SCAN = "com.google.zxing.client.android.SCAN";
	UserProfile userprofile;
	private Button dayReport, custTransctionRep, testPrint, lastbillprint,
			clearprint, connectprint, barcodecollection, complaints, compList;
	private EditText customerText;
	private TextView headerText;
	private WebView webView;
	String myHtml = "<html><head> "
			+ "<link href='http://fonts.googleapis.com/css?family=Lato&subset=latin,latin-ext' rel='stylesheet' type='text/css'></head>"
			+ "<body><style type='text/css'> body img { margin-left: 45em; margin-top: 1em; }"
			+ "table { font-family: 'Lato','sans-serif';	}"
			+ "table caption { padding-bottom: 1em;}"
			+ "table.one { margin-bottom: 3em; border-collapse:collapse; display: inline-block; margin-right: 3em;}"
			+ "table.one td { text-align: center; width: 10em; padding: 1em;}"
			+ "table.one th { text-align: center; padding: 1em; background-color: #e8503a; color: white;}"
			+ "table.one tr { height: 1em;}"
			+ "table.one tr:nth-child(even) {background-color: #eee;}"
			+ "table.one tr:nth-child(odd) {background-color:#fff;}</style>"
			+ "<table class='one'><tr><th>S.No</th><th>Customer Id</th><th>Customer Name</th><th>Amount Collected</th><th>Transaction ID</th><th>Collection Time</th></tr>";
	FragmentLisener fl;
	private BluetoothPrinter mBtp = BluetoothPrinter.INSTANCE;
	/**
	 * All three enable requests share this code, so onActivityResult cannot tell which button
	 * raised it and handles them all the same way.
	 */
	private static final int REQUEST_ENABLE_BT = 0;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View rootView = inflater.inflate(R.layout.reports, container, false);
		dayReport = (Button) rootView.findViewById(R.id.daycollection);
		custTransctionRep = (Button) rootView.findViewById(R.id.custTrandet);
		testPrint = (Button) rootView.findViewById(R.id.testPrint);
		lastbillprint = (Button) rootView.findViewById(R.id.lastBillPrint);
		barcodecollection = (Button) rootView
				.findViewById(R.id.barcodecollection);
		clearprint = (Button) rootView.findViewById(R.id.clearPrint);
		connectprint = (Button) rootView.findViewById(R.id.connectprinter);
		customerText = (EditText) rootView.findViewById(R.id.custtext);
		complaints = (Button) rootView.findViewById(R.id.visitprint);
		compList = (Button) rootView.findViewById(R.id.Complaintcollection);
		headerText = (TextView) rootView.findViewById(R.id.customerHeader);

		dayReport.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Connectivity is checked at click time rather than in onCreateView, so a
				// connection lost after the screen opened is still caught.
				ConnectionDetector cd = new ConnectionDetector(getActivity());
				if (cd.isConnectingToInternet()) {

					Intent intent = new Intent(getActivity(), DailyReport.class);
					startActivity(intent);
				} else {

					DialogCommon.showAlertDialog(getActivity(),
							"No Internet Connection",
							"Connect to Internet and try Again...", true);
				}
			}
		});

		custTransctionRep.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				ConnectionDetector cd = new ConnectionDetector(getActivity());
				String userName = customerText.getText().toString();
				// TextUtils.isEmpty is true only for null or zero-length text, so an ID of " "
				// passes this check and is sent on.
				if (TextUtils.isEmpty(userName)) {
					customerText.setError("Enter Customer ID");
				} else {
					if (cd.isConnectingToInternet()) {
						loginDataBaseAdapter = new LoginDataBaseAdapter(
								getActivity());
						loginDataBaseAdapter = loginDataBaseAdapter.open();
						// The agent is looked up by this device's ANDROID_ID in the login
						// database, and that ID is what CustomerReport receives.
						String deviceId = Settings.Secure.getString(getActivity()
								.getContentResolver(), Settings.Secure.ANDROID_ID);
						String agentID = loginDataBaseAdapter
								.getAgentId(deviceId);
						loginDataBaseAdapter.close();
						Intent i = new Intent(getActivity(),
								CustomerReport.class);
						// CustomerReport must read these extras under exactly the keys AgentID and
						// customerId.
						i.putExtra("AgentID", agentID);
						i.putExtra("customerId", customerText.getText()
								.toString());
						startActivity(i);
					} else {

						DialogCommon.showAlertDialog(getActivity(),
								"No Internet Connection",
								"Connect to Internet and try Again...", true);
					}
				}
			}
		});

		testPrint.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
						.getDefaultAdapter();
				// The enable request is asynchronous, and the print attempt below runs at once.
				// With Bluetooth off, this click therefore usually ends in the not-connected
				// toast, and the user's answer arrives later in onActivityResult.
				if (!mBluetoothAdapter.isEnabled()) {
					Intent enableBtIntent = new Intent(
							BluetoothAdapter.ACTION_REQUEST_ENABLE);
					startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
				}
				try {
					// The test print only goes out over an existing printer link; this handler
					// never connects one itself.
					if (WorkService.workThread.isConnected()) {
						PrinterOUT.testprint();
					} else {
						Toast.makeText(getActivity(), "Connect The Printer",
								Toast.LENGTH_SHORT).show();
					}
				} catch (NullPointerException ne) {
					// A work thread that has not been created yet gives the same message as a
					// printer that is not connected.
					Toast.makeText(getActivity(), "Connect The Printer",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		complaints.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), ComplaintReport.class);
				startActivity(intent);

			}
		});
		connectprint.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
						.getDefaultAdapter();
				if (!mBluetoothAdapter.isEnabled()) {
					Intent enableBtIntent = new Intent(
							BluetoothAdapter.ACTION_REQUEST_ENABLE);
					startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
				}
				// This drops any current printer link before searching for a new one. If the work
				// thread does not exist yet, the NullPointerException is swallowed. With Bluetooth
				// off, onActivityResult opens the search once the user answers.
				try{
				WorkService.workThread.disconnectBt();
				}catch(NullPointerException ne){
					
				}
				if (mBluetoothAdapter.isEnabled())
					startActivity(new Intent(getActivity(), SearchBTActivity.class));
			}
		});
		clearprint.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
						.getDefaultAdapter();
				// Disconnect runs in three cases: with no adapter, with Bluetooth on, or when
				// enable() starts turning it on without prompting. For example, with Bluetooth off
				// and enable() returning true, the link is dropped. If enable() returns false, the
				// click does nothing.
				if (mBluetoothAdapter == null
						|| mBluetoothAdapter.isEnabled()
						|| (mBluetoothAdapter != null && mBluetoothAdapter
								.enable())) {
					try{
					WorkService.workThread.disconnectBt();
					}catch(NullPointerException ne){
						
					}
				}
			}
		});
		
		lastbillprint.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
						.getDefaultAdapter();
				if (!mBluetoothAdapter.isEnabled()) {
					Intent enableBtIntent = new Intent(
							BluetoothAdapter.ACTION_REQUEST_ENABLE);
					startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
				}
				
				try {
					if (WorkService.workThread.isConnected()) {
					// The database helper is created and opened on each click, and open() returns
					// the instance used for the two queries below.
					CustomerDataBase customerDataBase=new CustomerDataBase(getActivity());
					customerDataBase=customerDataBase.open();
					// A count of zero or less means no stored transaction, so getLastTransactionCustId is
					// only consulted when at least one exists.
					if(customerDataBase.getTransction_TaskCount()<=0)
					{
						Toast.makeText(getActivity(), "No Last Record Found ",Toast.LENGTH_SHORT).show();
						
					}
					else
					{
						// The receipt is rebuilt from the customer ID of the newest stored
						// transaction, not from any state held in this fragment.
						PrinterOUT.printCollectionReceipt(customerDataBase.getLastTransactionCustId());
						
					}
					}
					else {
						Toast.makeText(getActivity(),
								"Connect The Printer", Toast.LENGTH_SHORT).show();
					}
				} catch (NullPointerException ne) {
				}
			}
		});
		barcodecollection.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(),
						CustomisePrinter.class);
				startActivity(intent);

			}
		});
		compList.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(),ComplaintListActivity.class);
				startActivity(intent);

			}
		});
		return rootView;
	}

	private static final int RESULT_OK = 0;

	// After the Bluetooth enable request, open the printer search if a printer address is configured
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_ENABLE_BT:
			// Only an address of exactly 17 characters opens the search, the length of six
			// two-digit hex pairs joined by colons, such as 00:11:22:33:44:55. An empty or shorter
			// stored value takes the else branch. resultCode is not read, so this path runs
			// whether or not the user agreed to turn Bluetooth on.
			if (PrinterOUT.getMacAddress().length() == 17) {
				if (!PrinterOUT.getMacAddress().equals("")
						|| PrinterOUT.getMacAddress() != null) {
					Intent tabIntent = new Intent(getActivity(),
							SearchBTActivity.class);
					startActivity(tabIntent);

				}
			} else {
				// Any address of another length is treated as no printer set up yet.
				Toast.makeText(getActivity(), "Please Configure Your Printer",
						Toast.LENGTH_SHORT).show();

			}
		}

	}
}
