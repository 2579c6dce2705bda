/*
 * Fetches from a web service the customers whose pack expires on a date passed in the launching
 * intent, and lists them. onCreate finds this device's agent ID in the login database, reads the
 * "expiry_date" extra and starts getExpiryCustomerInfo. The task posts the agent ID and date in
 * the background, then on the UI thread parses the "ExpiryCustomer" array into
 * expiry_customer_info_pojo objects and sets a new adapter on the RecyclerView. A progress dialog
 * covers the time from request to response.
 */
package com.soldaza.customer;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.soldaza.Domain.UserProfile;
import com.soldaza.Domain.expiry_customer_info_pojo;
import com.soldaza.database.CustomerDataBase;
import com.soldaza.login.LoginDataBaseAdapter;
import com.soldaza.utils.AppUtils;
import com.example.webservicecll.WebServiceCall;
import com.mb.sp.soldaza.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Expiry_Customer_info extends AppCompatActivity
{
    RecyclerView rv_expiry_customer_info;

    ArrayList<expiry_customer_info_pojo> expiryCustomer_info_list;

    Expiry_Customer_Info_Adapter expiry_customer_info_adapter;

    UserProfile userprofs;

    CustomerDataBase customerDataBase;

    /**
     * The Ex_ strings are reused for each record in the parsing loop; resSub holds the raw server
     * response.
     */
    String agentID,Expiry_date,Ex_Cust_Id,Ex_Cust_Amount,Ex_Cust_Date,Ex_Cust_Name,EX_VCNUmber,resSub;
	ProgressDialog progressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expiry__customer_info);
        setTitle("Customer Information");
        LoginDataBaseAdapter loginDataBaseAdapter = new LoginDataBaseAdapter(this);
        loginDataBaseAdapter = loginDataBaseAdapter.open();
        userprofs = new UserProfile();
        String deviceId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // The profile is found by the device's ANDROID_ID, and the agent ID sent to the server
        // comes from it.
        userprofs = loginDataBaseAdapter.getprintData(deviceId);
        Log.i("deviceId","deviceId"+deviceId);
        agentID = userprofs.getAGENTID();
        loginDataBaseAdapter.close();
        Log.i("deviceId","agentID"+agentID);

        // The screen must be started with an "expiry_date" extra in its intent.
        Expiry_date = getIntent().getExtras().getString("expiry_date");

        rv_expiry_customer_info = (RecyclerView)findViewById(R.id.rv_expiry_customer_info);

        // An AsyncTask runs only once, so each fetch needs a new instance.
        getExpiryCustomerInfo exc = new getExpiryCustomerInfo();
        exc.execute();

    }

    class getExpiryCustomerInfo extends AsyncTask<String, String, String>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            progressDialog = new ProgressDialog(Expiry_Customer_info.this);
            progressDialog.setTitle("Please wait");
            progressDialog.show();
            // Not cancelable, so the dialog stays until onPostExecute dismisses it.
            progressDialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... strings) {

            // Request body has the shape {"records":[{"agent_id":agentID,"date":Expiry_date}]}.
            JSONObject mainJSON = new JSONObject();
            JSONArray mainArray = new JSONArray();
            JSONObject innerJSON = new JSONObject();


            try {

                innerJSON.put("agent_id", agentID);
                innerJSON.put("date", Expiry_date);

                mainArray.put(innerJSON);
                mainJSON.put("records", mainArray);
            }
            catch (JSONException e)
            {

            }

            // The blocking network call runs in doInBackground, off the UI thread.
            resSub = WebServiceCall.make_aserver_call(
                    AppUtils.getExpiryCustomerInfo(), mainJSON);

            return resSub;
        }

        @Override
        protected void onPostExecute(String s)
        {
            super.onPostExecute(s);
            try
            {
                // Dismissed before parsing so the dialog closes even when the response cannot be
                // parsed.
                progressDialog.dismiss();
                // A response that is not a JSON object throws JSONException, caught below, and no
                // adapter is set.
                JSONObject RESULT = new JSONObject(s);

                /***************** Fetching Expiry customer Details Starts Here *****************/
                expiryCustomer_info_list= new ArrayList<expiry_customer_info_pojo>();

                // The response must contain an "ExpiryCustomer" array; getJSONArray throws when
                // the key is absent, and the list is left empty.
                JSONArray expiryCustDetails = RESULT.getJSONArray("ExpiryCustomer");
                Log.i("expiry","EXPIRYcust"+expiryCustDetails);
                for (int k = 0; k < expiryCustDetails.length(); k++)
                {
                    // optJSONObject gives null for an element that is not a JSON object.
                    JSONObject individualExpiryCustomer = expiryCustDetails.optJSONObject(k);

                    // optString gives an empty string for a missing key.
                    Ex_Cust_Id = individualExpiryCustomer.optString("CUSTOMER_ID");
                    Ex_Cust_Amount = individualExpiryCustomer.optString("last_paid_amnt");
                    Ex_Cust_Date = individualExpiryCustomer.optString("pack_expiry_date");
                    Ex_Cust_Name = individualExpiryCustomer.optString("NAME");
                    EX_VCNUmber = individualExpiryCustomer.optString("");

                    // Keeps the first ten characters of the expiry value, so "YYYY-MM-DD hh:mm:ss"
                    // becomes "YYYY-MM-DD".
                    String temp_date = Ex_Cust_Date.substring(0,10);

                    expiry_customer_info_pojo ex = new expiry_customer_info_pojo();
                    ex.setCUSTOMER_ID(Ex_Cust_Id);
                    ex.setLAST_PAID_AMNT(Ex_Cust_Amount);
                    ex.setNAME(Ex_Cust_Name);
                    ex.setPack_expiry_date(temp_date);

                    expiryCustomer_info_list.add(ex);
                }
                /***************** Fetching Expiry customer Details Ends Here *****************/



                expiry_customer_info_adapter = new Expiry_Customer_Info_Adapter(Expiry_Customer_info.this,expiryCustomer_info_list,rv_expiry_customer_info);
                // Tells the RecyclerView that its own size does not change with its content.
                rv_expiry_customer_info.setHasFixedSize(true);

                // LinearLayoutManager lays the rows out as a vertical list by default.
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                rv_expiry_customer_info.setLayoutManager(mLayoutManager);
                rv_expiry_customer_info.setAdapter(expiry_customer_info_adapter);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }
}
