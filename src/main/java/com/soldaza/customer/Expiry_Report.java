/*
 * Shows an agent's upcoming subscription expiries, but only when the agent's operator is billed as
 * prepaid. onCreate reads the agent id from the launching intent and starts Operatordetails, which
 * opens a progress dialog and asks the server for the operator's details. If the bill type is
 * prepaid, it reveals the list views and starts getExpiryReport. That task fetches expiry records,
 * each with a total, an expiry date and a days-from-now value, turns them into ExpiryCount rows
 * and hands them to Expiry_report_Adapter. Otherwise a plain text view is shown. Both tasks share
 * the agent id, the progress dialog and the activity's result fields.
 */
package com.soldaza.customer;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldaza.Domain.ExpiryCount;
import com.soldaza.utils.AppUtils;
import com.example.webservicecll.WebServiceCall;
import com.mb.sp.soldaza.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Expiry_Report extends AppCompatActivity {


   RecyclerView rv_expiry_report;
   /**
    * The two raw responses land in OpeRes and resSub. total_count, end_date and no_of_days are
    * overwritten for every record, so after a run they hold the last record's values.
    */
   String resSub,OpeRes,total_count,end_date,no_of_days,operator_id,agent_id,operator_bill_type;
   ArrayList<ExpiryCount> expiryDetails;
   /**
    * Created by Operatordetails and closed by whichever step ends the chain, so getExpiryReport
    * relies on Operatordetails having run first.
    */
   ProgressDialog progressDialog;
   TextView simple_text;
   LinearLayout ll_linear_header;
    Expiry_report_Adapter expiry_report_adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expiry__report);
        setTitle("Expiry Report");

        ll_linear_header = (LinearLayout) findViewById(R.id.ll_linear_header);
        rv_expiry_report = (RecyclerView) findViewById(R.id.rv_expiry_report);
        simple_text = (TextView) findViewById(R.id.simple_text);

        // The extra key is case-sensitive; if the extra is absent, agent_id is null for both
        // requests.
        agent_id = getIntent().getStringExtra("Agent_id");
        Operatordetails od = new Operatordetails();
        // Starts the request chain. The progress dialog opened by this task stays up until the
        // expiry list is built, the operator turns out not to be prepaid or its details cannot
        // be read.
        od.execute();


    }
    /**
     * Second request of the chain, started only from Operatordetails once the operator is known to
     * be prepaid.
     */
    class getExpiryReport extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... strings) {
            // Builds the body {"records":[{"agent_id": ...}]}, the same shape the operator request
            // uses.
            JSONObject mainJSON = new JSONObject();
            JSONArray mainArray = new JSONArray();
            JSONObject innerJSON = new JSONObject();
            try {
                innerJSON.put("agent_id", agent_id);
                mainArray.put(innerJSON);
                mainJSON.put("records", mainArray);
            } catch (JSONException e) {
            }
            // Blocking network call on the background thread; the response string is kept in
            // resSub and passed on to onPostExecute.
            resSub = WebServiceCall.make_aserver_call(AppUtils.getExpiryCount(), mainJSON);


            return resSub;

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {

                // Dismissed before parsing so the dialog closes even when the response cannot be
                // parsed and the catch block below is taken.
                progressDialog.dismiss();
                JSONObject RESULT = new JSONObject(s);
                expiryDetails = new ArrayList<>();

                // getJSONArray throws when the ExpiryCount key is missing or is not an array,
                // which skips straight to the catch block so no adapter is set.
                JSONArray expiryCountDetails = RESULT.getJSONArray("ExpiryCount");
                Log.i("expiry", "EXPIRY1" + expiryCountDetails);
                for (int k = 0; k < expiryCountDetails.length(); k++) {
                    JSONObject individualExpiry = expiryCountDetails.optJSONObject(k);


                    // optString gives an empty string for a missing key instead of throwing, so a
                    // record without total or daysFromNow shows empty text in that column.
                    total_count = individualExpiry.optString("total");
                    end_date = individualExpiry.optString("pack_expiry_date");
                    no_of_days = individualExpiry.optString("daysFromNow");

                    // keep only the date part of the expiry timestamp
                    String expiry_date = end_date.substring(0, 10);

                    ExpiryCount Ec = new ExpiryCount();
                    Ec.setTotal_count(total_count);
                    Ec.setEnd_date(expiry_date);
                    Ec.setNo_of_days(no_of_days);
                    expiryDetails.add(Ec);
                    Log.i("temp", "temp" + expiry_date);
                }
                // Each time this task finishes, a new adapter over a freshly built list replaces
                // any earlier one.
                expiry_report_adapter = new Expiry_report_Adapter(Expiry_Report.this, expiryDetails, rv_expiry_report);

                rv_expiry_report.setHasFixedSize(true);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                rv_expiry_report.setLayoutManager(mLayoutManager);

                rv_expiry_report.setAdapter(expiry_report_adapter);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * First request of the chain: fetches the agent's operator id and bill type, which decide
     * whether the expiry report is fetched at all.
     */
    class Operatordetails extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            progressDialog = new ProgressDialog(Expiry_Report.this);
            progressDialog.setTitle("Please wait");
            progressDialog.show();
            // With cancel disabled, the dialog closes only through the dismiss() calls.
            progressDialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                JSONObject mainJSON = new JSONObject();
                JSONObject inner = new JSONObject();
                JSONArray mainArray = new JSONArray();
                inner.put("agent_id", agent_id);
                mainArray.put(inner);
                mainJSON.put("records", mainArray);
                OpeRes = WebServiceCall.make_aserver_call(AppUtils.getOperatorDetails(), mainJSON);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return OpeRes;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // Operator_id and Operator_Bill_Type are read from the top-level object; a missing
                // bill type becomes an empty string and falls into the non-prepaid branch.
                JSONObject response = new JSONObject(s);
                operator_id = response.optString("Operator_id");
                operator_bill_type = response.optString("Operator_Bill_Type");
                // the expiry report is only shown for prepaid operators
                if (operator_bill_type.equalsIgnoreCase("PREPAID")) {
                    // The dialog is not dismissed here. It stays open while getExpiryReport runs
                    // and is closed in that task's onPostExecute.
                    ll_linear_header.setVisibility(View.VISIBLE);
                    rv_expiry_report.setVisibility(View.VISIBLE);
                    getExpiryReport Expiry = new getExpiryReport();
                    Expiry.execute();

                } else

                {

                    // Ends the chain for operators that are not prepaid and shows simple_text
                    // instead of the list.
                    progressDialog.dismiss();
                    simple_text.setVisibility(View.VISIBLE);


                }
                Log.i("dvasd", "gadvdsv==>>" + operator_bill_type);
                Log.i("dvasd", "gadvdsv14525==>>" + operator_id);
            } catch (JSONException e) {
                e.printStackTrace();
                // Without this, the non-cancelable dialog would stay on screen after an operator
                // response that cannot be parsed.
                progressDialog.dismiss();
            }
        }

    }
}
