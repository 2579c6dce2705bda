/*
 * Fetches a collection report for this device's agent from a web service, shows it as a numbered
 * table with a total, lets the user narrow it to one agent through a spinner, and prints the list
 * or a summary over Bluetooth. onCreate looks up the agent ID locally, fills the shared json
 * request body and starts AsyncTaskRunner, which posts json off the UI thread and, in
 * onPostExecute, parses "dayReportList" into custDailyReport and fills the spinner and table.
 * Picking a spinner entry copies that agent's rows into CustDailyReports, which both print methods
 * prefer over the full list. With Bluetooth off, a print waits for the enable prompt and resumes
 * in onActivityResult.
 */
package com.soldaza.reports;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("DrawAllocation")
public class DailyReport extends Activity {

    /**
     * Request codes for the Bluetooth enable prompt of the detail and the summary print;
     * onActivityResult prints once the user has switched Bluetooth on.
     */
    private static final int REQUEST_ENABLE_BT = 0;
    private static final int REQUEST_ENABLE_BT_SUMMARY = 1;
    private Spinner agentList;
    private String agentID;
    private UserProfile userprofile;
    private Button get_report, print_btn, print_Summary;
    private Double SumAmount;
    /**
     * Request body shared by the click handlers, which overwrite it, and AsyncTaskRunner, which
     * sends whatever it holds when doInBackground runs.
     */
    private JSONObject json;
    private TableLayout table_layout;
    private TableRow row;
    private TextView totalAmount;
    private TextView fromDate, fromTime;
    private TextView toDate, toTime;
    /**
     * Full list from the latest response. It is null until one arrives.
     */
    private ArrayList<CustDailyReport> custDailyReport = null;
    /**
     * Agent names from the latest response plus the "Agents" placeholder; being a set, repeated
     * names from many entries appear once in the spinner.
     */
    private Set<String> agents;
    private BluetoothPrinter mBtp = BluetoothPrinter.INSTANCE;
    /**
     * Rows of the agent picked in the spinner. It is null until a spinner selection happens and
     * empty when the pick matches no entry, in which case printing falls back to custDailyReport.
     */
    private ArrayList<CustDailyReport> CustDailyReports = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.collectionreport);
        print_btn = (Button) findViewById(R.id.printData);
        print_Summary = (Button) findViewById(R.id.printDailySummary);
        table_layout = (TableLayout) findViewById(R.id.TableData);
        totalAmount = (TextView) findViewById(R.id.totalAmount);
        print_btn.setText("Print Report");
        get_report = (Button) findViewById(R.id.getReport);

        agentList = (Spinner) findViewById(R.id.agentselect);

        // The agent ID and profile are read from the local login database, keyed by this device's
        // ANDROID_ID; the adapter is opened for the two lookups and closed straight after.
        LoginDataBaseAdapter loginDataBaseAdapter = new LoginDataBaseAdapter(getApplicationContext());
        loginDataBaseAdapter = loginDataBaseAdapter.open();
        String deviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        agentID = loginDataBaseAdapter.getAgentId(deviceId);

        userprofile = loginDataBaseAdapter.getAllvaluesUserTable(deviceId);
        loginDataBaseAdapter.close();

        get_report.setText("Get Report");
        // The header sits in its own table, so it is built once here and survives the data table
        // being cleared by init.
        headerint();
        try {
            // The first report loads without a tap, using the same "N" placeholder dates the Get
            // Report button sends when no range is picked.
            json = new JSONObject();
            json.put("agentId", agentID);
            json.put("fromDate", "N");
            json.put("toDate", "N");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        AsyncTaskRunner task = new AsyncTaskRunner();
        task.execute();

        print_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                try {
                    // An empty list shows the alert. Before any response arrives the list is null,
                    // so size() throws and the catch below shows the same alert.
                    if (custDailyReport.size() == 0 && custDailyReport != null) {
                        DialogCommon.showAlertDialog(DailyReport.this, "No Report Found", "No Data Found ", true);
                    } else {
                        // The enable request is asynchronous, so with Bluetooth off the print
                        // waits for the user's answer in onActivityResult.
                        if (!mBluetoothAdapter.isEnabled()) {
                            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                        } else
                        printDailyReport();
                    }
                } catch (NullPointerException e) {
                    DialogCommon.showAlertDialog(DailyReport.this, "No Report Found", "No Data Found ", true);
                    Log.d("", "" + e);
                }
            }

        });

        get_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A date view still showing its hint text "From Date" or "To Date" means no
                    // range was picked, so the request uses "N" for both dates.
                    if (!fromDate.getText().equals("From Date") && !toDate.getText().equals("To Date")) {
                        // Dates are expected in yyyy-MM-dd form; a parse failure leaves the Date
                        // null, and setTime(null) then throws the NullPointerException caught at
                        // the end of this handler.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                        Calendar cal1 = Calendar.getInstance();
                        Calendar cal2 = Calendar.getInstance();
                        Date date1 = null;
                        Date date2 = null;
                        try {
                            date1 = sdf.parse(fromDate.getText().toString());
                            date2 = sdf.parse(toDate.getText().toString());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        cal1.setTime(date1);
                        cal2.setTime(date2);
                        System.out.println("Compare Result : " + (cal2.compareTo(cal1)));
                        System.out.println("Compare Result : " + (cal1.compareTo(cal2)));
                        // Calendar.compareTo returns -1, 0 or 1, so -1 means the to date lies
                        // before the from date; equal dates give 0 and are sent as a one-day
                        // range.
                        if ((cal2.compareTo(cal1)) == -1) {
                            DialogCommon.showAlertDialog(DailyReport.this,"Invalid Date","to date greater than from date",true);
                        } else {
                            callAPI(agentID, fromDate.getText().toString(), toDate.getText().toString());
                        }
                    } else {
                        callAPI(agentID, "N", "N");
                    }
                } catch (NullPointerException e) {
                    // Missing or unparsable dates fall back to the default report
                    callAPI(agentID, "N", "N");
                }
            }

            // Rewrites the shared json and starts a fresh task each time, since an AsyncTask
            // instance can be executed only once.
            private void callAPI(String agentId, String fromdate, String toDate) {
                try {
                    json = new JSONObject();
                    json.put("agentId", agentId);
                    json.put("fromDate", fromdate);
                    json.put("toDate", toDate);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AsyncTaskRunner task = new AsyncTaskRunner();
                task.execute();

            }

        });
        // Mirrors the detail print handler but tags the enable request with
        // REQUEST_ENABLE_BT_SUMMARY, so onActivityResult resumes with the summary instead.
        print_Summary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                try {
                    if (custDailyReport.size() == 0 && custDailyReport != null) {
                        DialogCommon.showAlertDialog(DailyReport.this, "No Report Found", "No Data Found ", true);
                    } else {
                        if (!mBluetoothAdapter.isEnabled()) {
                            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT_SUMMARY);
                        } else
                        printDailySummary();
                    }
                } catch (NullPointerException e) {
                    DialogCommon.showAlertDialog(DailyReport.this, "No Report Found", "No Data Found ", true);
                    Log.d("", "" + e);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an accepted enable prompt prints; a refused or cancelled prompt returns a non-OK
        // result and nothing is printed.
        if (resultCode == RESULT_OK && requestCode == REQUEST_ENABLE_BT) printDailyReport();
        if (resultCode == RESULT_OK && requestCode == REQUEST_ENABLE_BT_SUMMARY) printDailySummary();
    }

	/**
	 * Prints the agent-filtered rows when there are any, else the full list. A null list throws
	 * NullPointerException, which is only logged, so nothing prints and no message appears.
	 */
	protected void printDailyReport() {
        try {
            if (CustDailyReports.size() > 0) {
                PrinterOUT.printDayColnReport(CustDailyReports, "DAILY");
            } else if (custDailyReport.size() > 0) {
                PrinterOUT.printDayColnReport(custDailyReport, "DAILY");
            } else {
                Toast.makeText(DailyReport.this, "No Record Found", Toast.LENGTH_SHORT).show();
            }
        } catch (NullPointerException e) {
            Log.d("", "" + e);
        }
    }

    /**
     * Same list choice as printDailyReport, but hands the rows to the summary printout.
     */
    protected void printDailySummary() {
        try {
            if (CustDailyReports.size() > 0) {
                PrinterOUT.printDailySummary(CustDailyReports, "DAILY");
            } else if (custDailyReport.size() > 0) {
                PrinterOUT.printDailySummary(custDailyReport, "DAILY");
            } else {
                Toast.makeText(DailyReport.this, "No Record Found", Toast.LENGTH_SHORT).show();
            }
        } catch (NullPointerException e) {
            Log.d("", "" + e);
        }
    }

	/**
	 * Builds the four column labels in white bold; the trailing spaces in the labels widen the ID,
	 * name and amount columns above the data rows.
	 */
	public void headerint() {

        TableLayout stk = (TableLayout) findViewById(R.id.TableHeaderData);
        // column names
        TableRow tbrow0 = new TableRow(DailyReport.this);
        TextView tv0 = new TextView(DailyReport.this);
        tv0.setText("S.N");
        tv0.setTextColor(Color.WHITE);
        tv0.setGravity(Gravity.LEFT);
        tv0.setTypeface(null, Typeface.BOLD);
        tbrow0.addView(tv0);
        TextView tv1 = new TextView(DailyReport.this);
        tv1.setText("Cust ID        ");
        tv1.setTextColor(Color.WHITE);
        tv1.setGravity(Gravity.LEFT);
        tv1.setTypeface(null, Typeface.BOLD);
        tbrow0.addView(tv1);
        TextView tv2 = new TextView(DailyReport.this);
        tv2.setText("Customer Name        ");
        tv2.setGravity(Gravity.LEFT);
        tv2.setTypeface(null, Typeface.BOLD);
        tv2.setTextColor(Color.WHITE);
        tbrow0.addView(tv2);
        TextView tv4 = new TextView(DailyReport.this);
        tv4.setText("Amount  ");
        tv4.setGravity(Gravity.RIGHT);
        tv4.setTypeface(null, Typeface.BOLD);
        tv4.setTextColor(Color.WHITE);
        tbrow0.addView(tv4);
        stk.addView(tbrow0);
    }

    /**
     * Rebuilds the data table from the given list, numbering rows from 1, and sets the total label
     * to the sum of the amounts shown, so the total always matches the visible rows.
     */
    public void init(ArrayList<CustDailyReport> custDailyReports) {
        TableLayout stkr = (TableLayout) findViewById(R.id.TableData);

        // Clearing first makes a new response or a new agent pick replace the rows instead of
        // appending to them.
        stkr.removeAllViews();

        int i = 1;
        double total = 0;
        for (CustDailyReport custReport : custDailyReports) {

            ShapeDrawable border = new ShapeDrawable(new RectShape());
            border.getPaint().setStyle(Paint.Style.STROKE);

            TableRow tbrow = new TableRow(DailyReport.this);
            tbrow.setGravity(Gravity.CENTER_HORIZONTAL);
            TextView t1v = new TextView(DailyReport.this);
            t1v.setText("" + i);
            t1v.setTextColor(Color.BLACK);
            t1v.setGravity(Gravity.CENTER);
            tbrow.addView(t1v);

            TextView t2v = new TextView(DailyReport.this);
            t2v.setText(custReport.getCustomerId().toString());
            t2v.setTextColor(Color.BLACK);
            t2v.setGravity(Gravity.CENTER);
            tbrow.addView(t2v);
            TextView t3v = new TextView(DailyReport.this);
            t3v.setText(" "
                    + custReport.getCustomerName().toString().substring(0, Math.min(custReport.getCustomerName().toString().length(), 20)));
            t3v.setTextColor(Color.BLACK);
            t3v.setGravity(Gravity.LEFT);
            tbrow.addView(t3v);

            TextView t5v = new TextView(DailyReport.this);
            t5v.setText(custReport.getAmountCollected().toString() + " ");
            t5v.setTextColor(Color.BLACK);
            t5v.setGravity(Gravity.RIGHT);
            tbrow.addView(t5v);
            stkr.setGravity(Gravity.RIGHT);
            stkr.addView(tbrow);
            i++;
            // For example, 150.75 then 99.50 gives the label "250.25".
            total += Double.parseDouble(custReport.getAmountCollected().toString());
        }
        // The total is formatted to two decimals in the default locale, so an empty list shows
        // "Total Amount : 0.00 ".
        totalAmount.setText("Total Amount : " + String.format("%.2f", total) + " ");

    }

    @Override
    protected void onRestart() {
        // Nothing is reloaded on return to the screen; the table keeps the last fetched report
        // until Get Report is tapped.
        super.onRestart();


    }

    /**
     * One-shot request: onPreExecute shows a progress dialog on the UI thread, doInBackground
     * posts json to the report URL, and onPostExecute dismisses the dialog and applies the
     * response to the screen.
     */
    class AsyncTaskRunner extends AsyncTask<String, String, String> {
        private final ProgressDialog dialog = new ProgressDialog(DailyReport.this);
        /**
         * Both start as the text "null", the same value onPostExecute treats as no data.
         */
        private String res = "null";
        private String resp;
        private String result = "null";
        private String contents = "";

        @Override
        protected String doInBackground(String... params) {

            // The network call runs on the background thread and reads the activity's json field
            // at this moment, not at the time the task was created.
            res = WebServiceCall.make_aserver_call(AppUtils.getMonthReport_URL(), json);
            System.out.println(res);
            result = res;
            return result;
        }

        @Override
        @SuppressLint("NewApi")
        protected void onPostExecute(String result) {

            dialog.dismiss();
            System.out.println(res);
            // A "null" or empty result shows a toast; "No Response" and text that is not JSON
            // return silently, leaving the previous report on screen.
            if (result.equalsIgnoreCase("null") || result.isEmpty())
                Toast.makeText(DailyReport.this, "No Data Found", Toast.LENGTH_SHORT).show();
            else if (result.equalsIgnoreCase("No Response")) {
                return;
            }else if(!isJSONValid(result)){
                return;
            }
            else {
                try {
                    // A response carrying "message" is a status reply; the two known texts give
                    // toasts and any other message text changes nothing. getString throws when the
                    // key is absent, which sends report payloads into the catch block.
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("message").equalsIgnoreCase("User Not Registered")) {
                        Toast.makeText(DailyReport.this, "Not registered", Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.getString("message").equalsIgnoreCase("Password is invalid")) {
                        Toast.makeText(DailyReport.this, "Wrong Password", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A response without "message" is read as the report list
                    try {
                        try {
                            JSONObject jsonRootObject = new JSONObject(result);
                            JSONArray jsonArrayResponse = jsonRootObject.optJSONArray("dayReportList");
                            try {
                                if (jsonArrayResponse.length() != 0) {
                                    // The placeholder is added first so the spinner always has an
                                    // entry that matches no agent and therefore shows the full
                                    // list.
                                    agents = new HashSet<String>();
                                    agents.add("Agents");

                                    // The list is rebuilt only when the array has entries. An
                                    // empty array clears it below, along with the table.
                                    custDailyReport = new ArrayList<>();
                                    for (int count = 0; count < jsonArrayResponse.length(); count++) {
                                        JSONObject reportEntry = jsonArrayResponse.optJSONObject(count);
                                        // Missing text fields become empty strings through
                                        // optString, and a missing amount becomes "0".
                                        CustDailyReport custReport = new CustDailyReport(reportEntry.optString("customerId").toString(),
                                                reportEntry.optString("customerName").toString(), reportEntry.optString("amountCollected", "0").toString(),
                                                reportEntry.optString("transactionId").toString(), reportEntry.optString("collectionTime").toString(),
                                                reportEntry.optString("agentName").toString(), reportEntry.optString("balanceAmount").toString());
                                        agents.add(reportEntry.optString("agentName").toString());
                                        custDailyReport.add(custReport);
                                    }
                                }
                            } catch (NullPointerException ne) {
                            }
                            // An empty array resets both lists to empty and clears the table, so
                            // the total reads 0.00 and later prints show the no-record toast.
                            if (jsonArrayResponse.length() == 0) {
                                custDailyReport = new ArrayList<>();
                                CustDailyReports = new ArrayList<>();
                                init(custDailyReport);
                                DialogCommon.showAlertDialog(DailyReport.this, "No Report Found", "No Data Found on Your ID ", true);
                                dialog.dismiss();
                            } else {
                                // The set has no fixed order, so the placeholder's position is
                                // looked up by value rather than assumed to be first.
                                List agentresponeList = new ArrayList<>(agents);
                                ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>
                                        (DailyReport.this, android.R.layout.simple_spinner_item, agentresponeList);
                                spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                                agentList.setAdapter(spinnerArrayAdapter);
                                agentList.setSelection(((ArrayAdapter<String>)agentList.getAdapter()).getPosition("Agents"));
                                // A new listener is set on every non-empty response, so filtering
                                // always runs against the latest custDailyReport.
                                agentList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                                    @Override
                                    public void onItemSelected(AdapterView<?> adapter,
                                                               View view, int position, long id) {
                                        String selectedAgent = adapter.getItemAtPosition(position).toString();
                                        // Rebuilt on each pick by case-insensitive agent name
                                        // match, copying each matching entry into a new object.
                                        // Picking "Agents" matches no entry, so the list stays
                                        // empty and the full report is shown.
                                        CustDailyReports = new ArrayList<>();
                                        for (CustDailyReport custReprt : custDailyReport) {
                                            if (selectedAgent.equalsIgnoreCase(custReprt.getAgentName())) {
                                                CustDailyReport custReport = new CustDailyReport(custReprt.getCustomerId(),
                                                        custReprt.getCustomerName(), custReprt.getAmountCollected(),
                                                        custReprt.getTransactionId(), custReprt.getCollectionTime(),
                                                        custReprt.getAgentName(), custReprt.getBalanceAmount());
                                                CustDailyReports.add(custReport);
                                            }
                                        }
                                        // With no match the full list is shown; if both lists are
                                        // empty the table is left as it was.
                                        if (CustDailyReports.size() > 0) {
                                            init(CustDailyReports);
                                        } else if (custDailyReport.size() > 0) {
                                            init(custDailyReport);
                                        }

                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> arg0) {

                                    }
                                });
                            }

                        } catch (JSONException e2) {
                        }
                    } catch (NullPointerException npe) {
                        System.out.println("Exception in Json length()" + npe);
                    }
                }
            }
        }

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

            // Not cancelable, so the screen stays blocked until onPostExecute dismisses the
            // dialog.
            dialog.setMessage("Importing Data Please Wait...");
            dialog.setCancelable(false);
            dialog.show();

        }

        @Override
        protected void onProgressUpdate(String... text) {
            dialog.setMessage("Importing Data Please Wait...");
            dialog.setCancelable(false);
            dialog.show();
        }
    }

}
