/*
 * Shows a customer's current subscription packs for renewal. onCreate reads the customer details
 * from the launching intent and starts a background task that posts the customer number to the
 * current-subscription service. When the response returns on the UI thread, the task shows one of
 * two views depending on the set-top-box count. It then turns each pack_details entry into an
 * existing_packs_model, hands the list to pack_renewal_adapter, and adds every pack's total amount
 * into packs_total.
 */
package com.soldaza.Add_Subscription;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldaza.Domain.existing_packs_model;
import com.soldaza.utils.AppUtils;
import com.example.webservicecll.WebServiceCall;
import com.mb.sp.soldaza.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class renew_existing_pack extends AppCompatActivity {

    String vcNumber, customer_id,name, custphone, agentID, custNum,
            CurrentPack_Amt,CurrentPack_Tax_amnt, CurrnetPack_Name, 
            CurrentPack_Id,CurretPack_BaseAmt, resSub;
    /**
     * Only ListPACK gets an initial empty list; CURRENTPACK stays null until onPostExecute builds
     * it.
     */
    ArrayList<existing_packs_model> CURRENTPACK, ListPACK = new ArrayList<existing_packs_model>();
    RecyclerView recyclerView;
    pack_renewal_adapter renewal_adapter;
    int Current_STB_ID,STB_COUNT;
    LinearLayout linear_first;

    /**
     * Running sum of the listed packs' total_amount values, starting from zero.
     */
    float packs_total =0.00F;
    TextView more_stb_count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_renew_existing_pack);
        more_stb_count = (TextView) findViewById(R.id.more_stb_count);
        linear_first = (LinearLayout) findViewById(R.id.first_renew);
        recyclerView = (RecyclerView) findViewById(R.id.renew_pack_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        Intent intent = getIntent();
        // The "stb_id" extra is kept in vcNumber; custNum is the value sent to the service.
        vcNumber = intent.getStringExtra("stb_id");
        agentID = intent.getStringExtra("agentID");
        custNum = intent.getStringExtra("custNum");
        name = intent.getStringExtra("custName");
        customer_id = intent.getStringExtra("customer_id");
        custphone = intent.getStringExtra("custphone");
        
        Log.i("sdvad","vsadvsvasd"+custNum);
        GETCURRENTSUB gt = new GETCURRENTSUB();
        // execute returns at once, so the list and the total are filled in later from
        // onPostExecute.
        gt.execute();


    }

    class GETCURRENTSUB extends AsyncTask<String, String, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... strings) {

            // The request body has the shape {"records":[{"customer_number":custNum}]}; if custNum
            // is null, JSONObject.put removes the key instead of writing it, leaving an empty
            // record.
            JSONObject mainJSON = new JSONObject();
            JSONArray mainArray = new JSONArray();
            JSONObject innerJSON = new JSONObject();
            try {
                innerJSON.put("customer_number", custNum);
                mainArray.put(innerJSON);
                mainJSON.put("records", mainArray);

            } catch (JSONException e) {

            }
            // The server call runs on the worker thread, and its response string is passed
            // unchanged to onPostExecute.
            resSub = WebServiceCall.make_aserver_call(AppUtils.getCurrentSubscription(), mainJSON);
            return resSub;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // A response that is not valid JSON throws here, and the catch below only logs it,
                // so no adapter is set.
                JSONObject RESULT = new JSONObject(s);
                CURRENTPACK = new ArrayList<existing_packs_model>();
                // The response must hold a stb_details object and a pack_details array; the opt
                // getters return null when they are missing, and the following lines dereference
                // them.
                JSONObject CurrentSTB = RESULT.optJSONObject("stb_details");
                Current_STB_ID = CurrentSTB.optInt("STB_ID");
                STB_COUNT = CurrentSTB.optInt("STB_COUNT");
                // optInt gives 0 for a missing STB_COUNT, so only a count of exactly 1 shows
                // linear_first; 0, 2 or more show more_stb_count instead.
                if(STB_COUNT==1)
                {
                    linear_first.setVisibility(View.VISIBLE);

                }
                else {
                    more_stb_count.setVisibility(View.VISIBLE);
                }

                JSONArray CurrentPack = RESULT.optJSONArray("pack_details");
                for (int k = 0; k < CurrentPack.length(); k++) {
                    JSONObject currentPack = CurrentPack.optJSONObject(k);
                    // Missing keys come back from optString as "". These fields are overwritten on
                    // each pass, so after the loop they hold the last pack's values.
                    CurrnetPack_Name = currentPack.optString("pack_name");
                    CurrentPack_Amt = currentPack.optString("total_amount");
                    CurrentPack_Id = currentPack.optString("pack_id");
                    CurrentPack_Tax_amnt = currentPack.optString("total_tax");
                    CurretPack_BaseAmt = currentPack.optString("base_price");
                    Log.i("sdvsd","gsad"+CurretPack_BaseAmt);
                    existing_packs_model CPL = new existing_packs_model();
                    CPL.setPack_name(CurrnetPack_Name);
                    CPL.setTotal_amount(CurrentPack_Amt);
                    CPL.setBase_amount(CurretPack_BaseAmt);
                    CPL.setPack_id(CurrentPack_Id);
                    CPL.setTax_amount(CurrentPack_Tax_amnt);
                    CURRENTPACK.add(CPL);

                }

                Log.i("sdvsd","avsd"+CURRENTPACK);
                renewal_adapter = new pack_renewal_adapter(renew_existing_pack.this, CURRENTPACK);
                recyclerView.setAdapter(renewal_adapter);

                for (existing_packs_model pack: CURRENTPACK)
                {
                    // Each total_amount must parse as a float. optString returns "" when the key
                    // is missing, and parseFloat then throws. Example: "150.00" and "99.50" give packs_total
                    // = 249.5.
                    packs_total = (packs_total+ Float.parseFloat(pack.getTotal_amount()));
                    Log.i("fbdf","dfbdsf"+packs_total);
                }

                Log.i("sdvsd","avsd");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
