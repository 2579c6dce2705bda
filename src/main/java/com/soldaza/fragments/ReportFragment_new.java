/*
 * Builds the reports and printer menu screen: each row of the inflated layout gets a click handler
 * that opens another screen, talks to a Bluetooth printer or starts a background request. Rows
 * that need the network check connectivity first and otherwise show a common alert. Printer setup
 * runs in two steps through onActivityResult: a granted Bluetooth-enable prompt opens the device
 * list, and the address returned from the list is handed to BluetoothServices as a started
 * service. The agent id read from the local user table in onCreateView is used by the
 * expiry-report launch and by the AgentPrevilages task, which fetches privileges before opening
 * the add-customer screen.
 */
package com.soldaza.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallanex.printer.CustomisePrinter;
import com.jallanex.printer.FragmentLisener;
import com.soldaza.Domain.UserProfile;
import com.soldaza.PrinterSDKconfig.PrinterOUT;
import com.soldaza.complaints.ComplaintListActivity;
import com.soldaza.customer.AddCustomer;
import com.soldaza.customer.Expiry_Report;
import com.soldaza.database.CustomerDataBase;
import com.soldaza.login.LoginDataBaseAdapter;
import com.soldaza.reports.DailyReport;
import com.soldaza.reports.monthlyReport;
import com.soldaza.utils.AppUtils;
import com.soldaza.utils.ConnectionDetector;
import com.soldaza.utils.DialogCommon;
import com.example.webservicecll.WebServiceCall;
import com.mb.sp.soldaza.R;
import com.printer.bluetooth.BluetoothPrinter;
import com.printer.BluetoothServices;
import com.printer.DeviceListActivity;

import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportFragment_new extends Fragment {

    /**
     * Request code for the device list screen; onActivityResult matches it to read the chosen
     * printer address.
     */
    public static final int REQUEST_CONNECT_DEVICE = 100;

    static final String ACTION_SCAN = "com.google.zxing.client.android.SCAN";

    /**
     * Request code for the system Bluetooth-enable prompt; onActivityResult matches it, and a
     * granted prompt moves on to the device list.
     */
    private static final int REQUEST_ENABLE_BT = 1;
    private static final int RESULT_OK = 0;


    private LinearLayout dayReport;
    private LinearLayout monthlyReport;
    private LinearLayout connectPrinter;
    private LinearLayout searchPrinter;
    private LinearLayout registredcomplaint;
    private LinearLayout assignedComplaint;
    private LinearLayout connectprinterdirect;
    private LinearLayout customizePrinter;
    private LinearLayout testPrint;
    private LinearLayout lastbillprint;

    private LinearLayout	compList;

    BluetoothAdapter mBluetoothAdapter;
    BluetoothDevice mBluetoothDevice;
    private TextView headerText;
    private EditText customerText;
    Context context;

    private WebView webView;
    String myHtml = "<html><head> <link href='http://fonts.googleapis.com/css?family=Lato&subset=latin,latin-ext' rel='stylesheet' type='text/css'></head><body><style type='text/css'> body img { margin-left: 45em; margin-top: 1em; }table { font-family: 'Lato','sans-serif';	}table caption { padding-bottom: 1em;}table.one { margin-bottom: 3em; border-collapse:collapse; display: inline-block; margin-right: 3em;}table.one td { text-align: center; width: 10em; padding: 1em;}table.one th { text-align: center; padding: 1em; background-color: #e8503a; color: white;}table.one tr { height: 1em;}table.one tr:nth-child(even) {background-color: #eee;}table.one tr:nth-child(odd) {background-color:#fff;}</style><table class='one'><tr><th>S.No</th><th>Customer Id</th><th>Customer Name</th><th>Amount Collected</th><th>Transaction ID</th><th>Collection Time</th></tr>";
    String contents;
    String format;
    LoginDataBaseAdapter loginDataBaseAdapter;
    UserProfile userprofs,userprofile;
    private BluetoothPrinter mBtp = BluetoothPrinter.INSTANCE;
    FragmentLisener fl;
    /**
     * Agent_ID and Masterflag are filled in onCreateView from the user table; AgentPrv receives
     * the privileges string parsed in AgentPrevilages.onPostExecute; result holds the raw server
     * reply.
     */
    String result,Agent_ID,AgentPrv,Masterflag;
    /**
     * Shown by AgentPrevilages before the request and dismissed in onPostExecute on both the
     * success path and the JSON-error path.
     */
    ProgressDialog progressDialog;
    String TAG = "TAG";
    @SuppressLint("SetJavaScriptEnabled")
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Opened once here and used for both the print-data lookup and the user-table lookup
        // below, each keyed by the device id.
        LoginDataBaseAdapter loginDataBaseAdapter=new LoginDataBaseAdapter(getActivity());
        loginDataBaseAdapter=loginDataBaseAdapter.open();
        userprofs=new UserProfile();
        // Per-device identifier used as the lookup key into the local login tables.
        String deviceId = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        userprofs=loginDataBaseAdapter.getprintData(deviceId);

        View rootView = inflater.inflate(R.layout.fragment_report_view,
                container, false);


        dayReport = (LinearLayout) rootView.findViewById(R.id.dailyreport);
        monthlyReport = (LinearLayout) rootView.findViewById(R.id.monthlyreport);
        lastbillprint = (LinearLayout) rootView.findViewById(R.id.lastbillprintlt);
        testPrint=(LinearLayout)rootView.findViewById(R.id.testprintlt);
        registredcomplaint = (LinearLayout) rootView.findViewById(R.id.registredcomplaint);
        assignedComplaint = (LinearLayout) rootView.findViewById(R.id.assignedcomplaint);
        searchPrinter = (LinearLayout) rootView.findViewById(R.id.searchprinter);
        connectPrinter = (LinearLayout) rootView.findViewById(R.id.connectprinterdirect);
        customizePrinter = (LinearLayout) rootView.findViewById(R.id.customizeprinter);

        dayReport.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Connectivity is checked at click time, not when the view is built, so the result
                // reflects the network state at the moment of the tap.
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

        monthlyReport.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                ConnectionDetector cd = new ConnectionDetector(getActivity());
                if (cd.isConnectingToInternet()) {

                    // A class literal always names a type, so monthlyReport here resolves to the
                    // imported report activity and not to the LinearLayout field of the same name.
                    Intent intent = new Intent(getActivity(), monthlyReport.class);
                    startActivity(intent);

                } else {
                    DialogCommon.showAlertDialog(getActivity(),
                            "No Internet Connection",
                            "Connect to Internet and try Again...", true);

                }



            }

        });

        testPrint.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                ConnectionDetector cd = new ConnectionDetector(getActivity());
                if (cd.isConnectingToInternet()) {

                    Intent Expiry= new Intent(getActivity(), Expiry_Report.class);
                    // Agent_ID is assigned further down in onCreateView, but this code runs only
                    // on click, after onCreateView has returned, so the value is already set by
                    // then.
                    Expiry.putExtra("Agent_id",Agent_ID);
                    startActivity(Expiry);

                } else {
                    DialogCommon.showAlertDialog(getActivity(),
                            "No Internet Connection",
                            "Connect to Internet and try Again...", true);

                }
            }

        });


        UserProfile user_Profile=new UserProfile();
        // Reads the agent row for this device; Agent_ID is read later by the click handlers and by
        // AgentPrevilages.doInBackground on its worker thread.
        user_Profile=loginDataBaseAdapter.getAllvaluesUserTable(deviceId);
        Masterflag=user_Profile.getMASTER_FLAG();
        Agent_ID=user_Profile.getAGENTID();


        registredcomplaint.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {


                ConnectionDetector cd = new ConnectionDetector(getActivity());
                if (cd.isConnectingToInternet()) {

                    // An AsyncTask instance can be executed only once, so a new one is created on
                    // every tap.
                    AgentPrevilages AP= new AgentPrevilages();
                    AP.execute();

                } else {
                    DialogCommon.showAlertDialog(getActivity(),
                            "No Internet Connection",
                            "Connect to Internet and try Again...", true);

                }


            }

        });

        connectPrinter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // The enable prompt is asynchronous and this handler does not wait for it; the
                // text below is sent whether or not Bluetooth was already on, and the prompt's
                // answer arrives in onActivityResult under REQUEST_ENABLE_BT.
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (!mBluetoothAdapter.isEnabled()) {
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                }


                // Builds a fixed header as plain text with CRLF line endings; only the title line
                // is centred through PrinterOUT, and the three CRLFs at the end leave blank lines
                // after the text.
                String printText = "";
                printText += PrinterOUT.justifyCenter("PayDesk") + "\r\n";
                printText += "********************************\r\n";
                printText += "#1, Sample Street, Block A\r\n";
                printText += "Sample Town 00\r\n";
                printText += "Email : info@paydesk.example\r\n";
                printText += "Powred By: www.paydesk.example\r\n";
                printText += "Powred By: www.vendor.example\r\n";
                printText += "Reach us :00000 00000\r\n\r\n\r\n";
                // Hands the whole text to BluetoothServices in one call; the printer address
                // reaches that service only through the REQUEST_CONNECT_DEVICE branch of
                // onActivityResult.
                BluetoothServices.sendData(printText);
            }



        });

        searchPrinter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Stored in the field because ListPairedDevices reads mBluetoothAdapter instead of
                // taking it as a parameter.
                mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

                // getDefaultAdapter returns null on devices without Bluetooth hardware.
                if (mBluetoothAdapter == null) {
                    Toast.makeText(getActivity() , "Message1" , Toast.LENGTH_SHORT).show();
                }else {
                    if (!mBluetoothAdapter.isEnabled()) {
                        Intent enableBtIntent = new Intent(
                                BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        // Started through the host activity rather than the fragment, so the
                        // result goes to the activity's onActivityResult; this fragment's handler
                        // sees it only if the activity passes it on. The same holds for the device
                        // list launch below.
                        getActivity().startActivityForResult(enableBtIntent,
                                REQUEST_ENABLE_BT);
                    } else {
                        // Paired devices are only logged here; the printer itself is picked in
                        // DeviceListActivity.
                        ListPairedDevices();
                        Intent connectIntent = new Intent(getActivity(),
                                DeviceListActivity.class);
                        getActivity().startActivityForResult(connectIntent,
                                REQUEST_CONNECT_DEVICE);
                    }
                }
            }



        });


        lastbillprint.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Same enable prompt as the connect handler; printing below goes ahead without
                // waiting for its answer.
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (!mBluetoothAdapter.isEnabled()) {
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                }

                try {
                    CustomerDataBase customerDataBase = new CustomerDataBase(getActivity());
                    customerDataBase = customerDataBase.open();

                    // A count of zero or less means no transaction is stored locally, so there is
                    // nothing to reprint.
                    if (customerDataBase.getTransction_TaskCount() <= 0) {
                        Toast.makeText(getActivity(), "No Last Record Found ", Toast.LENGTH_SHORT).show();
                    } else {
                        // Reprints the receipt for the customer id of the most recent stored
                        // transaction.
                        PrinterOUT.printCollectionReceipt(customerDataBase.getLastTransactionCustId());
                    }
                }catch (NullPointerException e){
                    Toast.makeText(getActivity(),"Connect The Printer",Toast.LENGTH_SHORT).show();
                }

            }

        });



        customizePrinter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                Intent intent = new Intent(getActivity(),
                        CustomisePrinter.class);
                startActivity(intent);

            }



        });

        assignedComplaint.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                Intent intent = new Intent(getActivity(), ComplaintListActivity.class);
                startActivity(intent);

            }



        });

        return rootView;
    }



    /**
     * Logs the name and MAC address of each bonded device and has no other effect; it reads the
     * mBluetoothAdapter field, which the search-printer handler assigns.
     */
    private void ListPairedDevices() {

        Set<BluetoothDevice> mPairedDevices = mBluetoothAdapter.getBondedDevices();
        if (mPairedDevices.size() > 0) {
            for (BluetoothDevice mDevice : mPairedDevices) {
                Log.v("abdfbadbd","PairedDevices: "+ mDevice.getName() +"  "+ mDevice.getAddress());
            }
        }
    }


    /**
     * Second half of printer setup: a granted Bluetooth prompt opens the device list, and the
     * address chosen there is passed to BluetoothServices. Request codes other than the two
     * constants fall through the switch and are ignored.
     */
    public void onActivityResult(int mRequestCode, int mResultCode, Intent mDataIntent) {
        super.onActivityResult(mRequestCode, mResultCode, mDataIntent);

        switch (mRequestCode) {
            case REQUEST_CONNECT_DEVICE:
                // Accessed through the activity, this is Activity.RESULT_OK (-1), not the class's
                // own RESULT_OK constant.
                if (mResultCode == getActivity().RESULT_OK) {
                    Bundle mExtra = mDataIntent.getExtras();


                    // Read under the same key that is then reused for the service intent.
                    String mDeviceAddress = mExtra.getString("DeviceAddress");
                    Log.v(TAG, "Coming incoming address " + mDeviceAddress);
                    Intent intent = new Intent(getActivity() , BluetoothServices.class);
                    intent.putExtra("DeviceAddress" , mDeviceAddress);
                    // If the service is already running, startService delivers this intent to the
                    // running instance instead of creating a second one, so choosing a new device
                    // passes the new address along.
                    getActivity().startService(intent);
                }
                break;
            case REQUEST_ENABLE_BT:
                if (mResultCode == getActivity().RESULT_OK) {
                    ListPairedDevices();
                    Intent connectIntent = new Intent(getActivity() ,
                            DeviceListActivity.class);
                    getActivity().startActivityForResult(connectIntent,
                            REQUEST_CONNECT_DEVICE);
                } else {
                    Toast.makeText(getActivity() , "Message" , Toast.LENGTH_SHORT).show();
                }
        }
    }



    /**
     * Fetches the agent's privilege string from the server and, if the device is still online,
     * opens the add-customer screen with it. onPreExecute and onPostExecute run on the UI thread;
     * doInBackground runs on a worker thread.
     */
    class AgentPrevilages extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog=new ProgressDialog(getActivity());
            progressDialog.setTitle("Please wait");
            progressDialog.show();

        }
        @Override
        protected String doInBackground(String... params) {

            try {

                // Request body has the shape {"records":[{"agent_id":<Agent_ID>}]}; with a null
                // Agent_ID, put removes the key, giving {"records":[{}]}.
                JSONObject json1 = new JSONObject();
                JSONObject json2 = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                json2.put("agent_id",Agent_ID);
                jsonArray.put(json2);
                json1.put("records", jsonArray);
                // The reply is stored in the field result as well as returned.
                result= WebServiceCall.make_aserver_call(AppUtils.getAgentPrivileges(), json1);


            } catch (JSONException e) {

                // On a JSONException, result keeps whatever the field held before, and that value
                // is returned.
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);


            try {
                JSONObject ResultJSON=new JSONObject(result);
                // optString returns an empty string when the key is missing, so a reply without
                // Privileges still opens the screen with an empty value.
                AgentPrv = ResultJSON.optString("Privileges");
                Log.i("vghvhj", "bjhbhj==>>" + AgentPrv);

                progressDialog.dismiss();


                // Connectivity is checked again because the network may have dropped while the
                // request was running.
                ConnectionDetector cd = new ConnectionDetector(getActivity());
                if (cd.isConnectingToInternet()) {
                    Intent intent = new Intent(getActivity(), AddCustomer.class);
                    intent.putExtra("AgentPriv", AgentPrv);
                    startActivity(intent);
                } else {
                    DialogCommon.showAlertDialog(getActivity(),
                            "No Internet Connection",
                            "Connect to Internet and try Again...", true);

                }

            } catch (JSONException e) {
                // A reply that is not valid JSON lands here; the dialog is still dismissed so it
                // does not stay on screen.
                e.printStackTrace();
                progressDialog.dismiss();
                Toast.makeText(getActivity(), "Slow Internet Connection Try Again", Toast.LENGTH_SHORT).show();
            }

        }
    }
}
