/*
 * Displays a customer's current subscription packs and their combined price. onCreate reads the
 * customer details from the launching Intent, fills the name and id labels, and starts
 * GETCURRENTSUB. That task shows a blocking progress dialog, posts the customer number to the
 * address from AppUtils.getCurrentSubscription() on a background thread, and parses the reply on
 * the main thread. The reply's set-top box count decides whether the pack list or a message is
 * shown. Each pack entry becomes a CurrentPackList row, and its total is added to a running sum
 * shown in the total label.
 */
package com.soldaza.customer;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.soldaza.Domain.CurrentPackList;
import com.soldaza.utils.AppUtils;
import com.example.webservicecll.WebServiceCall;
import com.mb.sp.soldaza.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewPacks extends AppCompatActivity {

    String vcNumber,agentID,name,customer_id,resSub,custphone,custNum,operator_bill_type,operator_id;
    TextView tv_name,tv_id,tv_total,more_stb_count;
    double CurrentPack_Amt;
    double temp_tax=0.0;
    String CurrentPack_Id,CurrentPack_Tax_amnt,CurretPack_BaseAmt,product_id;
    JSONArray CurrentPack;
    ListView ExistingPackList ;
    ArrayAdapter<CurrentPackList> ExistingListAdapter;
    ArrayList<CurrentPackList> CURRENTPACK;
    String CurrnetPack_Name;
    /**
     * Running sum of pack totals; it starts at 0 and is only ever added to, in onPostExecute.
     */
    double temp_total;
    ProgressDialog GETCURRENTSUB_progressDialog;
    view_pack_adapter ViewAdpater;
    int Current_STB_ID,STB_COUNT;
    ListView rv_current_pack_view_packs ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_packs);

        Intent intent=getIntent();
        vcNumber=intent.getStringExtra("stb_id");
        agentID=intent.getStringExtra("agentID");
        custNum=intent.getStringExtra("custNum");
        name=intent.getStringExtra("custName");
        customer_id=intent.getStringExtra("customer_id");

        tv_name=(TextView)findViewById(R.id.tv_name_view_packs_name);
        tv_id=(TextView)findViewById(R.id.tv_customer_id_view_packs_id);
        tv_total=(TextView)findViewById(R.id.tv_total_amount_view_packs_amount);
        more_stb_count=(TextView) findViewById(R.id.more_stb_count);

        rv_current_pack_view_packs= (ListView)findViewById(R.id.rv_current_pack_view_packs);
        tv_name.setText(name);
        tv_id.setText(customer_id);

        // Runs before any pack has loaded, so it logs 0.0.
        Log.i("bsdf","fddfsb==>"+temp_total);

        ViewPacks.GETCURRENTSUB getcurrentsub=new ViewPacks.GETCURRENTSUB();
        // The labels and list view are already bound at this point, so onPostExecute can fill them
        // when the reply arrives.
        getcurrentsub.execute();

    }
    /**
     * AsyncTask whose parameters and progress values are unused; its String result is the raw
     * server reply.
     */
    class GETCURRENTSUB extends AsyncTask<String,String,String> {



        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            GETCURRENTSUB_progressDialog =new ProgressDialog(ViewPacks.this);
            GETCURRENTSUB_progressDialog.setTitle("Please wait");
            GETCURRENTSUB_progressDialog.show();
            // Because it cannot be cancelled, the dialog stays up until onPostExecute dismisses
            // it, either after parsing succeeds or in the JSONException handler.
            GETCURRENTSUB_progressDialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... strings) {
            // Builds the body {"records":[{"customer_number":custNum}]}; a JSONException is
            // ignored, and the call is still made with whatever was built.
            JSONObject mainJSON = new JSONObject();
            JSONArray mainArray = new JSONArray();
            JSONObject innerJSON = new JSONObject();
            try
            {
                innerJSON.put("customer_number", custNum);
                mainArray.put(innerJSON);
                mainJSON.put("records", mainArray);
            } catch (JSONException je)
            {

            }
            resSub = WebServiceCall.make_aserver_call(AppUtils.getCurrentSubscription(), mainJSON);
            return resSub;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // A reply that is not a JSON object throws JSONException before the dismiss below,
                // so the catch block dismisses the dialog instead.
                final JSONObject RESULT=new JSONObject(s);
                GETCURRENTSUB_progressDialog.dismiss();
                Log.i("CURRENTSUB","sdvsdav==>>"+RESULT);
                CURRENTPACK=new ArrayList<>();
                JSONObject CurrentSTB = RESULT.optJSONObject("stb_details");
                // optInt yields 0 for a missing or non-numeric field, so a reply without STB_COUNT
                // takes the else branch.
                Current_STB_ID = CurrentSTB.optInt("STB_NUMBER");
                STB_COUNT=CurrentSTB.optInt("STB_COUNT");
                LinearLayout layout = (LinearLayout) findViewById(R.id.All_In_One);
                // Only a customer with exactly one set-top box sees the pack list; any other count
                // shows the message instead, and the packs are still parsed either way.
                if(STB_COUNT==1)
                {

                    rv_current_pack_view_packs.setVisibility(View.VISIBLE);
                }
                else
                {
                    TextView tv = (TextView) findViewById(R.id.more_stb_count);
                    tv.setText("Please Do this operation through desktop");
                    tv.setVisibility(View.VISIBLE);
                }
                CurrentPack= RESULT.optJSONArray("pack_details");
                // Each pack_details entry becomes one CurrentPackList; the loop uses the
                // activity's CurrentPack fields as scratch values for each entry.
                for(int k=0;k<CurrentPack.length();k++)
                {
                    JSONObject currentPack= CurrentPack.optJSONObject(k);
                    CurrnetPack_Name=currentPack.optString("pack_name");
                    // optDouble gives NaN when total_amount is missing or not numeric, and a NaN
                    // would make the whole sum NaN.
                    CurrentPack_Amt=currentPack.optDouble("total_amount");
                    CurrentPack_Id=currentPack.optString("pack_id");
                    CurrentPack_Tax_amnt=currentPack.optString("total_tax");
                    CurretPack_BaseAmt=currentPack.optString("base_price");
                    product_id=currentPack.optString("prod_id");
                    // Example: packs of 153.4 and 200.0 bring temp_total to 353.4.
                    temp_total+=CurrentPack_Amt;
                    CurrentPackList CPL=new CurrentPackList();
                    CPL.setPack_name(CurrnetPack_Name);
                    // The total is stored as the text of the parsed double, so a reply value of
                    // 153 is stored as "153.0".
                    CPL.setTotal_amount(String.valueOf(CurrentPack_Amt));
                    CPL.setBase_amount(CurretPack_BaseAmt);
                    CPL.setPack_id(CurrentPack_Id);
                    CPL.setTax_amount(CurrentPack_Tax_amnt);
                    CPL.setProd_id(product_id);
                    CURRENTPACK.add(CPL);
                }


                Log.i("fbfdsbd","gfevwef=>>"+temp_total);
                // Rounded to two places: 123.456 shows as 123.46.
                tv_total.setText(""+Math.round((temp_total) * 100.0) / 100.0);

                // ArrayAdapter fills the currentPack TextView in each current_pack_add_channel row
                // with the item's toString().
                ExistingListAdapter=new ArrayAdapter<>(ViewPacks.this,R.layout.current_pack_add_channel,R.id.currentPack,CURRENTPACK);

                rv_current_pack_view_packs.setAdapter(ExistingListAdapter);


            } catch (JSONException e) {
                e.printStackTrace();
                GETCURRENTSUB_progressDialog.dismiss();
            }


        }
    }


}
