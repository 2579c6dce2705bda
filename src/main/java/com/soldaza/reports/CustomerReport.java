/*
 * Shows one customer's collection history. onCreate packs the customer and agent IDs from the
 * launching intent into custjson and starts AsyncTaskRunnercust, which posts that JSON to the
 * customer-history web service off the main thread. onPostExecute parses the reply into
 * custhistroyReport. When the reply holds entries, it calls init to fill the on-screen table; an
 * empty transaction list instead shows a dialog that closes the activity. The print button reads
 * the same custhistroyReport list, so printing works only after a reply with entries has been
 * parsed; until then the list is null and an alert is shown.
 */
package com.soldaza.reports;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.soldaza.Domain.CustomerHistroyReport;
import com.soldaza.Domain.UserProfile;
import com.soldaza.PrinterSDKconfig.PrinterOUT;
import com.soldaza.utils.AppUtils;
import com.soldaza.utils.DialogCommon;
import com.example.webservicecll.WebServiceCall;
import com.mb.sp.soldaza.R;
import com.printer.bluetooth.BluetoothPrinter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("DrawAllocation")
public class CustomerReport extends Activity {

    private static final int REQUEST_ENABLE_BT = 0;
    public JSONObject json;
    public TableRow row;
    public Double SumAmount;
    public TableLayout table_layout;
    /**
     * Stays null until a reply with a non-empty cust_tran_details array is parsed, then holds one
     * entry per transaction; read by init and by the print button.
     */
    public ArrayList<CustomerHistroyReport> custhistroyReport;
    public Button print_btn;
    public TextView totalAmount;
    private BluetoothPrinter mBtp = BluetoothPrinter.INSTANCE;
    /**
     * Request body for the history call, filled in onCreate before the task starts so
     * doInBackground reads complete values.
     */
    private JSONObject custjson = new JSONObject();
    public UserProfile userprofile;
    private TextView tv_customerId, tv_customerName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custhostryreport);
        print_btn = (Button) findViewById(R.id.printData);
        table_layout = (TableLayout) findViewById(R.id.TableData);
        totalAmount = (TextView) findViewById(R.id.totalAmount);
        tv_customerId = (TextView) findViewById(R.id.customerId);
        tv_customerName = (TextView) findViewById(R.id.customerName);
        print_btn.setText("Print Customer Report");
        Intent intent = getIntent();
        if (intent != null) {
            // The extras "customerId" and "AgentID" are sent to the server under the keys
            // custBusinessID and vendorID respectively.
            String custID = intent.getStringExtra("customerId");
            String agentID = intent.getStringExtra("AgentID");
            try {
                custjson.put("custBusinessID", custID);
                custjson.put("vendorID", agentID);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The request is started only when an intent is present; without it nothing is loaded
            // and the table stays empty.
            AsyncTaskRunnercust task = new AsyncTaskRunnercust();
            task.execute();
        }

        print_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // size() is evaluated first, so a null list throws NullPointerException here
                    // and lands in the catch below, which shows the same "No Report Found" alert;
                    // an empty list takes the first branch.
                    if (custhistroyReport.size() == 0 && custhistroyReport != null) {
                        DialogCommon.showAlertDialog(CustomerReport.this, "No Report Found", "No Data Found ", true);
                    } else {
                        printDailyReport();
                    }
                } catch (NullPointerException e) {
                    DialogCommon.showAlertDialog(CustomerReport.this, "No Report Found", "No Data Found ", true);
                    Log.d("", "" + e);
                }

            }
        });

    }

    /**
     * Sends the parsed list to PrinterOUT; any NullPointerException from that call is reported to
     * the user as the printer not being connected.
     */
    protected void printDailyReport() {
        try {
            PrinterOUT.printCustomerReport(custhistroyReport);
        } catch (NullPointerException e) {
            Toast.makeText(this, "Printer not Connected", Toast.LENGTH_SHORT).show();
            Log.d("", "" + e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Called from onPostExecute only after custhistroyReport has at least one entry. Appends a red
     * header row and then one row per entry to TableData; rows are added, never cleared, so each
     * call adds another full set.
     */
    public void init() {
        System.out.println(custhistroyReport.size());

        TableLayout layout = (TableLayout) findViewById(R.id.TableHeaderData);
        TableRow tbrow0 = new TableRow(this);

        ShapeDrawable border = new ShapeDrawable(new RectShape());
        border.getPaint().setStyle(Paint.Style.STROKE);
        TextView tv0 = new TextView(this);
        tv0.setBackground(border);
        tv0.setText("Sl.No" + "\n");
        tv0.setTextColor(Color.WHITE);
        tv0.setGravity(Gravity.LEFT);
        tv0.setTypeface(null, Typeface.BOLD);
        tbrow0.addView(tv0);

        TextView tv1 = new TextView(this);
        tv1.setText("Collected Date" + "\t\t");
        tv1.setTextColor(Color.WHITE);
        tv1.setGravity(Gravity.LEFT);
        tv1.setBackground(border);
        tv1.setTypeface(null, Typeface.BOLD);
        tbrow0.addView(tv1);

        TextView tv3 = new TextView(this);
        tv3.setText("P" + "\n" + "Mode");
        tv3.setBackground(border);
        tv3.setGravity(Gravity.CENTER);
        tv3.setTypeface(null, Typeface.BOLD);
        tv3.setTextColor(Color.WHITE);
        tbrow0.addView(tv3);

        TextView tv2 = new TextView(this);
        tv2.setText("Collected" + "\n" + "  Amount");
        tv2.setBackground(border);
        tv2.setGravity(Gravity.LEFT);
        tv2.setTypeface(null, Typeface.BOLD);
        tv2.setTextColor(Color.WHITE);
        tbrow0.addView(tv2);


        TextView tv4 = new TextView(this);
        tv4.setText("Balance" + "\n" + "Amount");
        tv4.setGravity(Gravity.RIGHT);
        tv4.setTypeface(null, Typeface.BOLD);
        tv4.setBackground(border);
        tv4.setTextColor(Color.WHITE);
        tbrow0.addView(tv4);

        TableLayout stkr = (TableLayout) findViewById(R.id.TableData);
        int i = 1;
        TableRow tbrowh = new TableRow(this);

        TextView t1vh = new TextView(this);
        t1vh.setText("S.No" + "\n");
        t1vh.setTypeface(t1vh.getTypeface(), Typeface.BOLD_ITALIC);
        t1vh.setTextColor(Color.RED);
        t1vh.setGravity(Gravity.CENTER);
        tbrowh.addView(t1vh);


        TextView t2vh = new TextView(this);
        t2vh.setText("Collected Date" + "\n");
        t2vh.setTypeface(t2vh.getTypeface(), Typeface.BOLD_ITALIC);
        t2vh.setTextColor(Color.RED);
        t2vh.setGravity(Gravity.CENTER);
        tbrowh.addView(t2vh);

        TextView t3vh = new TextView(this);
        t3vh.setText("Mode");
        t3vh.setTypeface(t3vh.getTypeface(), Typeface.BOLD_ITALIC);
        t3vh.setTextColor(Color.RED);
        t3vh.setGravity(Gravity.CENTER);
        tbrowh.addView(t3vh);

        TextView t4vh = new TextView(this);
        t4vh.setText("Coll-Amt");
        t4vh.setTypeface(t4vh.getTypeface(), Typeface.BOLD_ITALIC);
        t4vh.setTextColor(Color.RED);
        t4vh.setGravity(Gravity.CENTER);
        tbrowh.addView(t4vh);

        TextView t5vh = new TextView(this);
        t5vh.setText("Bal-Amt");
        t5vh.setTypeface(t5vh.getTypeface(), Typeface.BOLD_ITALIC);
        t5vh.setTextColor(Color.RED);
        t5vh.setGravity(Gravity.CENTER);
        tbrowh.addView(t5vh);

        // The header row goes in before the loop, so its five columns line up with the five cells
        // added per entry below.
        stkr.addView(tbrowh);
        // Each data row holds serial number, collection time, payment mode, collected amount and
        // balance, in the same order as the header columns Mode, Coll-Amt, Bal-Amt.
        for (CustomerHistroyReport custReport : custhistroyReport) {

            // These labels are rewritten for every entry, so they end up showing the name and ID
            // of the last entry in the list.
            tv_customerName.setText("CUSTOMER NAME" + "\t\t\t:\t" + custReport.getCustomerName().toString());
            tv_customerId.setText("CUSTOMER ID" + "\t:\t" + custReport.getCustomerId().toString());
            TableRow tbrow = new TableRow(this);

            TextView t1v = new TextView(this);
            // i starts at 1 and rises once per entry, so three entries are numbered 1, 2 and 3.
            t1v.setText("" + i);
            t1v.setTextColor(Color.BLACK);
            t1v.setGravity(Gravity.LEFT);
            tbrow.addView(t1v);

            TextView t2v = new TextView(this);
            t2v.setText(custReport.getCollectionTime().toString());
            t2v.setTextColor(Color.BLACK);
            t2v.setGravity(Gravity.LEFT);
            tbrow.addView(t2v);

            TextView t4v = new TextView(this);
            t4v.setText(custReport.getModeOfPayment());
            t4v.setTextColor(Color.BLACK);
            t4v.setGravity(Gravity.CENTER);
            tbrow.addView(t4v);

            TextView t3v = new TextView(this);
            t3v.setText(custReport.getAmountCollected().toString() + " ");
            t3v.setTextColor(Color.BLACK);
            t3v.setGravity(Gravity.RIGHT);
            tbrow.addView(t3v);

            TextView t5v = new TextView(this);
            t5v.setText(custReport.getBalanceAmount().toString() + " ");
            t5v.setTextColor(Color.BLACK);
            t5v.setGravity(Gravity.RIGHT);
            tbrow.addView(t5v);
            stkr.addView(tbrow);
            i++;

        }
    }

    /**
     * Runs the history request: onPreExecute shows a progress dialog, doInBackground makes the
     * server call, and onPostExecute, back on the main thread, parses the reply and updates the
     * screen.
     */
    class AsyncTaskRunnercust extends AsyncTask<String, String, String> {
        /**
         * Shown in onPreExecute and dismissed first thing in onPostExecute, whatever the reply
         * turns out to be.
         */
        private final ProgressDialog dialog = new ProgressDialog(CustomerReport.this);
        private String res = "null";
        private String resp;
        private String result = "null";
        private String contents = "";

        @Override
        protected String doInBackground(String... params) {
            System.out.println(" cust json : " + String.valueOf(custjson));
            // A blocking network call, allowed here because it runs on the background thread; its
            // returned string is passed straight to onPostExecute.
            res = WebServiceCall.make_aserver_call(AppUtils.getCustHistory_url(), custjson);
            System.out.println(" response received" + res);
            result = res;
            return result;
        }

        @SuppressLint("NewApi")
        @Override
        protected void onPostExecute(String result) {
            dialog.dismiss();
            System.out.println(res);

            // The literal text "null" or an empty reply gives a "Slow Internet" toast. "No
            // Response", or text that is neither a JSON object nor a JSON array, shows nothing and
            // leaves the table empty.
            if (result.equalsIgnoreCase("null") || result.isEmpty()) {
                Toast.makeText(CustomerReport.this, "Slow Internet", Toast.LENGTH_SHORT).show();
            } else if (result.equalsIgnoreCase("No Response") || !isJSONValid(result)) {

            } else {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A reply carrying "message" is a status: only these two values produce a
                    // toast, and any other message shows nothing. getString throws JSONException
                    // when the key is absent, which sends the reply to the list-parsing path
                    // below.
                    if (jsonObject.getString("message").equalsIgnoreCase("No Records Found")) {
                        Toast.makeText(getApplicationContext(), "No Records Found", Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.getString("message").equalsIgnoreCase("Password is invalid")) {
                        Toast.makeText(getApplicationContext(), "Wrong Password", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // no "message" field: the response carries the transaction list
                    try {
                        try {
                            JSONArray transactionList = null;

                            JSONObject jsonRootObject = new JSONObject(result);
                            // optJSONArray returns null if the key is missing or not an array. In
                            // that case length() throws NullPointerException, which is swallowed
                            // at the inner catch; the check below then throws again and reaches
                            // the outer catch, which only logs.
                            transactionList = jsonRootObject.optJSONArray("cust_tran_details");
                            try {
                                if (transactionList.length() != 0) {
                                    // A fresh list replaces any earlier one. optString returns ""
                                    // for missing keys, so an entry with absent fields still
                                    // parses. For example, a two-object array yields two entries,
                                    // and init draws rows 1 and 2.
                                    custhistroyReport = new ArrayList<CustomerHistroyReport>();
                                    for (int count = 0; count < transactionList.length(); count++) {
                                        JSONObject jsonResponse = transactionList.optJSONObject(count);
                                        CustomerHistroyReport custHistoryrep = new CustomerHistroyReport(
                                                jsonResponse.optString("customerId").toString(),
                                                jsonResponse.optString("customerName").toString(),
                                                jsonResponse.optString("collectedAmount").toString(),
                                                jsonResponse.optString("tran_ID").toString(),
                                                jsonResponse.optString("collectionDate").toString(),
                                                jsonResponse.optString("balanceAmount").toString(),
                                                jsonResponse.optString("modeOfPayment").toString());
                                        custhistroyReport.add(custHistoryrep);
                                    }
                                }
                            } catch (NullPointerException e1) {
                            }
                            // An empty array opens a non-cancelable dialog whose OK button
                            // finishes this activity; a non-empty one fills the table through
                            // init.
                            if (transactionList.length() == 0) {
                                new AlertDialog.Builder(CustomerReport.this)
                                        .setMessage("No Transactions History Found")
                                        .setCancelable(false)
                                        .setPositiveButton("OK",
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        CustomerReport.this.finish();
                                                    }
                                                }).show();
                            } else {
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
         * Returns true when the text parses as either a JSON object or a JSON array. For example,
         * "[]" passes and "abc" fails. Used by onPostExecute to drop replies that are not JSON.
         */
        public boolean isJSONValid(String test) {
            try {
                JSONObject json = new JSONObject(test);
            } catch (JSONException e) {
                // a JSONArray is valid as well
                try {
                    JSONArray json = new JSONArray(test);
                } catch (JSONException e2) {
                    return false;
                }
            }
            return true;
        }

        @Override
        protected void onPreExecute() {
            dialog.setMessage("Importing Data Please Wait...");
            // Cancelling only hides the dialog; nothing here stops the task, so the request still
            // completes and onPostExecute still runs.
            dialog.setCancelable(true);
            dialog.show();
        }

        @Override
        protected void onProgressUpdate(String... text) {
            // Runs on the main thread for each publishProgress call and reapplies the same message
            // and cancelable setting as onPreExecute.
            dialog.setMessage("Importing Data Please Wait...");
            dialog.setCancelable(true);
            dialog.show();
        }
    }
}
