/*
 * Runs an Android screen where an agent adds subscription packs to a customer's set-top box and
 * submits them to the server. Work runs as a chain of background tasks: onCreate starts
 * Operatordetails, whose result starts GETCURRENTSUB, which starts ChannelList only when the
 * customer has exactly one box; ChannelList fills the searchable pack catalogue. Adapter callbacks
 * add and remove entries in selected_packageList, which the selected-packs list displays. Submit
 * sums that list, asks for confirmation, then AddChannel posts the packs; on success it either
 * calls the SMS endpoint or reloads the current subscriptions. Later tasks read fields earlier
 * tasks set (operator_id, SMSEnabled, USER_ID, Pass, Current_STB_ID, temp_stb_number), so that
 * order matters.
 */
package com.soldaza.customer;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.soldaza.Domain.CurrentPackList;
import com.soldaza.Domain.PackageList;
import com.soldaza.login.LoginDataBaseAdapter;
import com.soldaza.utils.AppUtils;
import com.soldaza.utils.DialogCommon;
import com.example.webservicecll.WebServiceCall;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mb.sp.soldaza.R;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that receives callbacks from the two pack adapters: SubPackListAdapter reports search
 * and added packs, and FinalPackListAdapter reports removals from the selected list.
 */
public class ADD_CHANNEL extends AppCompatActivity implements SubPackListAdapter.SearchInterface,SubPackListAdapter.AddItenInterface,FinalPackListAdapter.RemoveItenInterface {
    EditText search;
    String renRes;
    TextView et_name,et_custNo,et_vcno;
    TextView btn_existingPackList;
    TextView tv_exist,tv_new;
    String vcNumber;
    LinearLayout linearLayout ;
    ProgressDialog AreaPack_progressDialog,PackClear_progressDialog,PackRenewal_Clear_progressDialog;
    ListView packList;
    TextView add_new_pack,selected_pack;
    MultiAutoCompleteTextView chanellist;
    String packId,packName,packAmt,agentID,custNum,custphone,temp_stb_number,packTax,packFinalAmt;
    String res,OpeRes,operator_id;
    RecyclerView rv_channellist;
    Button bt_sub;
    String addres;
    /**
     * prod_id serves as a scratch value: ChannelList writes each catalogue row's product id into
     * it, and getAddedItems overwrites it with the product id of the pack being added.
     */
    String reqPlanID,reqPlanName,reqPlanAmt,reqPlanTax,reqPlanFinalAmt,prod_id;
    String product_id;
    JSONArray SelectedJsonArray;
    ArrayList<PackageList>ListPACK;
    /**
     * Current_STB_ID and STB_COUNT come from the stb_details object in GETCURRENTSUB; AddChannel
     * sends Current_STB_ID as stb_number.
     */
    String resSub;int Current_STB_ID,STB_COUNT;
    String name;
    ArrayAdapter<CurrentPackList>ExistingListAdapter;
    ArrayList<CurrentPackList> CURRENTPACK;
    ArrayList<CurrentPackList> SelectedExistingList;
    ListView ExistingPackList_New;
    ListView ExistingPackList;
    Dialog CustomDialog;
    JSONArray CurrentPack;
    String addPackRes;
    Spinner sp_PlanName;
    String CurrentPack_Amt,CurretPack_BaseAmt;
    String Operation_type;
    String temp_VC_number;
    ArrayAdapter<PackageList>spinnerArrayAdapter1;
    ProgressDialog progressDialog,Operatordetails_progressDialog,GETCURRENTSUB_progressDialog;
    RelativeLayout ll_existing_pack;
    LinearLayout ll_new_pack,ll_Add_new_pack,ll_selected_pack;
    private SubPackListAdapter sAdapter;
    private RecyclerView recyclerView;
    private RecyclerView selectedRecyclerview;
    private FinalPackListAdapter SelectedAdpater;
    ArrayList<PackageList>selecteditem;
    String operator_bill_type;double previous_balance;
    double current_mnth_total ;
    /**
     * total, tax_amnt and base_amnt are rebuilt from selected_packageList on each submit click;
     * showDialog resets total to 0 and AddChannel adds the grand totals into it again before
     * sending.
     */
    float currentpack_total = 0,total = 0,tax_amnt=0,base_amnt=0;
    String SMSEnabled,AgentPrv,USER_ID,Pass;
    String result;
    String customer_id;
    String URL;
    /**
     * current_due is set once in onCreate from the intent's balance and month bill.
     */
    double current_due = 0,CurrentTotal=0,CurrentTaxTotal=0,CurrentBaseTotal=0;
    String CurrentPack_Tax_amnt,CurrnetPack_Name,CurrentPack_Id,finalVCNO;
    /**
     * Adds up the total_amount of every current pack that GETCURRENTSUB reads.
     */
    float temp_current_total = 0;
    /**
     * The packs chosen for submission. onCreate hands this list to FinalPackListAdapter, and each
     * change made here is followed by notifyDataSetChanged on that adapter.
     */
    ArrayList<PackageList> selected_packageList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads the customer and billing extras, fills the header views, wires the tabs and submit
        // button, and then starts the task chain that loads operator, subscription and catalogue
        // data.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add__channel);
        Intent intent = getIntent();
        vcNumber = intent.getStringExtra("stb_id");
        agentID = intent.getStringExtra("agentID");
        custNum = intent.getStringExtra("custNum");
        name = intent.getStringExtra("custName");
        // getDouble returns 0.0 when the bill_total extra is absent, and bill_total feeds the due
        // calculation below.
        previous_balance = intent.getExtras().getDouble("bill_total");
        customer_id = intent.getStringExtra("customer_id");
        custphone = intent.getStringExtra("custphone");
        current_mnth_total = intent.getExtras().getDouble("current_mnth_bill");
        // current month's bill including 18% tax
        double month_bill_with_tax  = current_mnth_total + (current_mnth_total*.18);
        // Example: previous_balance 500 and current_mnth_total 200 give a month bill with tax of
        // 236, so current_due is 500 - 236 = 264.
        current_due = previous_balance-(month_bill_with_tax);
        Log.i("erttyuipnb","test current due"+ current_due);
        Log.i("erttyuipnb","test current due==>"+ month_bill_with_tax);
        Log.i("vcNumber","custphone==>>"+ vcNumber);
        et_name = (TextView)findViewById(R.id.cust_name);
        et_custNo = (TextView)findViewById(R.id.cust_no);
        et_vcno = (TextView)findViewById(R.id.vc_no);
        bt_sub = (Button) findViewById(R.id.submit);
        sp_PlanName = ( Spinner) findViewById(R.id.sp_plan);
        linearLayout = (LinearLayout)findViewById(R.id.firstLayout);
        search = (EditText) findViewById(R.id.searchPacks);
        ExistingPackList = (ListView)findViewById(R.id.exispting_pack_list);
        et_name.setText(name);
        et_custNo.setText(customer_id);
        // Shows previous_balance rounded to two decimals in the vc_no view. Example: 123.456
        // becomes 12345.6, which rounds to 12346 and then divides to 123.46.
        et_vcno.setText(""+( (double) Math.round(previous_balance*100))/100);
        selecteditem = new ArrayList<>();
        SelectedExistingList = new ArrayList<>();
        add_new_pack = (TextView)findViewById(R.id.tv_add_new_pack);
        selected_pack = (TextView)findViewById(R.id.tv_selected_pack);
        ll_Add_new_pack = (LinearLayout)findViewById(R.id.ll_Add_new_pack);
        ll_selected_pack = (LinearLayout)findViewById(R.id.ll_selected_pack);
        // Sums are rebuilt from zero on every click, so totals from an earlier click never carry
        // over into this one.
        bt_sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                total = 0;
                tax_amnt = 0;
                base_amnt = 0;
                for(PackageList currentPacklist: selected_packageList)
                {
                    // Each pack's price strings are parsed as floats; a non-numeric value throws
                    // NumberFormatException. Example: packs of 118.00 and 59.00 give total 177.0.
                    total = total + Float.parseFloat(currentPacklist.getSubs_grnd_tot_prc());
                    tax_amnt = tax_amnt + Float.parseFloat(currentPacklist.getTax_amnt());
                    base_amnt = base_amnt + Float.parseFloat(currentPacklist.getSubs_prc());
                }
                // A zero total means nothing priced is selected, so an error dialog appears
                // instead of the confirmation.
                if(total!=0) {

                    showDialog();

                }
                else {
                    final Dialog dialog = new Dialog(ADD_CHANNEL.this);
                    dialog.setContentView(R.layout.erroe_msg);
                    dialog.setCancelable(false);
                    dialog.setTitle("ERROR MESSAGE");
                    dialog.setCanceledOnTouchOutside(true);
                    Button btn_yes = (Button) dialog.findViewById(R.id.btn_OK);
                    TextView message = (TextView) dialog.findViewById(R.id.custID1);
                    message.setText("Please select the pack from the list");
                    btn_yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }


            }
        });

        // Tab that shows the catalogue panel, hides the selected-packs panel and highlights
        // itself.
        add_new_pack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_Add_new_pack.setVisibility(View.VISIBLE);
                ll_selected_pack.setVisibility(View.GONE);
                add_new_pack.setBackgroundColor(Color.parseColor("#42a5f5"));
                selected_pack.setBackgroundColor(Color.parseColor("#ffffff"));
            }
        });

        // Tab that shows the selected-packs panel, hides the catalogue and swaps the highlight.
        selected_pack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_selected_pack.setVisibility(View.VISIBLE);
                ll_Add_new_pack.setVisibility(View.GONE);
                add_new_pack.setBackgroundColor(Color.parseColor("#ffffff"));
                selected_pack.setBackgroundColor(Color.parseColor("#42a5f5"));
            }
        });
        // The selected-packs list is bound once here. Later adds and removes only notify the
        // adapter and do not rebuild it.
        selectedRecyclerview = (RecyclerView) findViewById(R.id.selected_packlist);
        SelectedAdpater = new FinalPackListAdapter(selected_packageList,this);
        selectedRecyclerview.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        selectedRecyclerview.setLayoutManager(mLayoutManager);
        selectedRecyclerview.setAdapter(SelectedAdpater);
        // Starts the load chain: Operatordetails, then GETCURRENTSUB, then ChannelList when
        // STB_COUNT is 1.
        Operatordetails operatordetails = new Operatordetails();
        operatordetails.execute();
    }

    /**
     * Final confirmation after the SMS step reports processed. Both buttons close the activity.
     */
    public void showSucessDialog()
    {
        final Dialog dialog = new Dialog(ADD_CHANNEL.this);
        dialog.setContentView(R.layout.popup);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setTitle("SUCESS MESSAGE");
        TextView message = (TextView) dialog.findViewById(R.id.MSG);
        message.setText("DATA SUCESSUFLLY UPLOADED");
        Button btn_yes = (Button) dialog.findViewById(R.id.btn_OK);
        Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                dialog.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View vi) {
                finish();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Confirmation before submission. It shows the total computed on submit and starts AddChannel
     * only when OK is pressed.
     */
    public void showDialog()
    {
        final Dialog dialog = new Dialog(ADD_CHANNEL.this);
        dialog.setContentView(R.layout.popup);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle("ARE YOU SURE");
        TextView message = (TextView) dialog.findViewById(R.id.MSG);
        // The total is formatted to two decimals, so 177.0 displays as "Rs.177.00".
        message.setText("TOTAL PACK AMT IS Rs."+  (String.format("%.2f", total)) +"  CLICK OK TO ADD PACK  ");
        // Resetting here matters because AddChannel adds every grand total into total again in the
        // background; without the reset the amount sent would be double the amount shown.
        total = 0;
        Button btn_yes = (Button) dialog.findViewById(R.id.btn_OK);
        Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("gfdvafdvd","rgerge==>>" + operator_bill_type);
                AddChannel addChannel = new AddChannel();
                addChannel.execute();

                dialog.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    @Override
    public void getFilteredList() {
    }

    /**
     * Builds a new catalogue adapter over the full ListPACK and binds it to the pack_list view.
     * This only works after ChannelList has created ListPACK.
     */
    @Override
    public void getFilteredList(ArrayList<PackageList> mList) {
        recyclerView = (RecyclerView) findViewById(R.id.pack_list);
        sAdapter = new SubPackListAdapter(this, ListPACK,recyclerView);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(sAdapter);
        sAdapter.notifyDataSetChanged();
    }

    @Override
    public void getAddedItems(String subs_id, String subs_desc, String subs_prc, String tax_amnt, String subs_grnd_tot_prc) {
        // If several rows share the subs_id, the last match wins. If none match, prod_id keeps
        // whatever value it held before.
        for (PackageList p : ListPACK) if (p.getSubs_id().equals(subs_id)) prod_id = p.getProd_id();
        selected_packageList.add(new PackageList(subs_id,subs_desc,subs_prc,tax_amnt,subs_grnd_tot_prc,prod_id));
        // drop duplicates while keeping the selection order
        Set<PackageList> uniquePacks = new LinkedHashSet<>(selected_packageList);
        selected_packageList.clear();
        selected_packageList.addAll(uniquePacks);
        SelectedAdpater.notifyDataSetChanged();
        Log.i("gsgrgdh","gdfdg"+ total);


    }

    @Override
    public void getRemoveItems(int position) {
        selected_packageList.remove(position);
        SelectedAdpater.notifyDataSetChanged();
    }

    /**
     * Second step after a successful AddChannel when SMS is enabled. It sends the selected packs
     * to the SMS service with the bulkaddpackage command for the box number held in
     * temp_stb_number.
     */
    class impactSMSAPIADDChannel extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            PackRenewal_Clear_progressDialog = new ProgressDialog(ADD_CHANNEL.this);
            PackRenewal_Clear_progressDialog.setTitle("Please wait");
            PackRenewal_Clear_progressDialog.show();
            PackRenewal_Clear_progressDialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... params) {
            // The pack array is built with Gson and then reparsed through toString into an
            // org.json JSONArray, because the request body is an org.json object.
            JSONObject mainJSON = new JSONObject();
            JsonArray existingpacksJSON = new JsonArray();
            for(PackageList packageList:selected_packageList){
                JsonObject ExistingObject = new JsonObject();
                ExistingObject.addProperty("pack_id",packageList.getSubs_id());
                ExistingObject.addProperty("pack_dsc",packageList.getSubs_desc());
                ExistingObject.addProperty("pack_tax_amt",packageList.getTax_amnt());
                ExistingObject.addProperty("pack_grand_total",packageList.getSubs_grnd_tot_prc());
                ExistingObject.addProperty("pack_base_prc",packageList.getSubs_prc());
                ExistingObject.addProperty("product_id",packageList.getProd_id());
                existingpacksJSON.add(ExistingObject);
            }




            try {
                // the operator's SMS login, as Operatordetails read it
                mainJSON.put("username",USER_ID);
                mainJSON.put("password",Pass);
                mainJSON.put("stb",temp_stb_number);
                mainJSON.put("command","bulkaddpackage");
                mainJSON.put("packageid",new JSONArray(existingpacksJSON.toString()));


                Log.i("final","ddfdsa=>>"+existingpacksJSON);
                renRes = WebServiceCall.make_aserver_call(AppUtils.getImpactSMSAddChannel(),mainJSON);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // If building the request throws JSONException, renRes keeps its previous value, which
            // is null until a call has succeeded.
            return renRes;

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            PackRenewal_Clear_progressDialog.dismiss();
            try {
                JSONObject res = new JSONObject(s);
                Log.i("Impact_SMS","==>>" + s);
                Log.i("Impact_SMS","==>>" + res.getString("message"));
                String errorMessage = res.getString("message");
                // A message of "processed", in any letter case, counts as success. Any other
                // message is shown to the user as an error.
                if (errorMessage.equalsIgnoreCase("processed")) {
                    SelectedExistingList.clear();
                    Toast.makeText(ADD_CHANNEL.this, "Sucessfully addedd", Toast.LENGTH_SHORT).show();
                    showSucessDialog();

                }
                else {
                    DialogCommon.showAlertDialog(ADD_CHANNEL.this, "ERROR MESSAGE", res.getString("message"), true);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Posts the selected packs, with the box, agent, operator and customer identifiers and the
     * totals, to the add-channel endpoint as a single record inside a records array.
     */
    class AddChannel extends AsyncTask<String,String,String> {

        @Override
        protected String doInBackground(String... params) {
            JSONObject mainJSON = new JSONObject();
            JSONArray mainArray = new JSONArray();
            JSONObject innerJSON = new JSONObject();

            JsonArray packsJSON = new JsonArray();
            for (PackageList packageList : selected_packageList) {
                JsonObject innerObject = new JsonObject();
                innerObject.addProperty("pack_id", packageList.getSubs_id());
                innerObject.addProperty("pack_dsc", packageList.getSubs_desc());
                innerObject.addProperty("pack_tax_amt", packageList.getTax_amnt());
                innerObject.addProperty("pack_grand_total", packageList.getSubs_grnd_tot_prc());
                innerObject.addProperty("pack_base_prc", packageList.getSubs_prc());
                innerObject.addProperty("product_id", packageList.getProd_id());
                packsJSON.add(innerObject);

                Log.i("PACKJSON","nkd==>>" + packsJSON);

                Log.d("finalvalues","id=>"+packageList.getSubs_id()+"desc=>"+packageList.getSubs_desc()
                        +"price=>"+packageList.getSubs_prc()+"total"+packageList.getSubs_grnd_tot_prc());
                // showDialog reset total to 0, so after this loop total is again the sum of the
                // grand totals, for example 118.00 + 59.00 = 177.0.
                total = total + Float.parseFloat(packageList.getSubs_grnd_tot_prc());
            }
            try {


                innerJSON.put("packs", new JSONArray(packsJSON.toString()));
                // Sends the integer Current_STB_ID from GETCURRENTSUB. This differs from the
                // SET_UP_BOX_NO string that the SMS step sends.
                innerJSON.put("stb_number",Current_STB_ID);
                innerJSON.put("agent_id",agentID);
                innerJSON.put("operator_id",operator_id);
                innerJSON.put("customer_number",custNum);
                innerJSON.put("pack_total_amount",total);
                // base_amnt and tax_amnt still hold the sums computed in the submit click handler.
                innerJSON.put("pack_base_amount",base_amnt);
                innerJSON.put("pack_tax_amount",tax_amnt);
                mainArray.put(innerJSON);
                mainJSON.put("records",mainArray);
                Log.i("final","prepaid=>>"+mainJSON);
                addPackRes = WebServiceCall.make_aserver_call(AppUtils.getAddChannel(),mainJSON);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return addPackRes;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ADD_CHANNEL.this);
            progressDialog.setTitle("Please wait");
            progressDialog.show();
            progressDialog.setCancelable(false);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            try {
                JSONObject res = new JSONObject(s);
                // p_out_mssg_flg S means success and E means failure. Any other value leaves the
                // screen as it is.
                if (res.getString("p_out_mssg_flg").equalsIgnoreCase("S")) {

                    // SMSEnabled was set from SMS_ENABLE_FLAG by Operatordetails. When it is Y,
                    // the SMS step runs, and its own success dialog closes the activity.
                    if (SMSEnabled.equalsIgnoreCase("Y")) {
                        impactSMSAPIADDChannel impactSMS = new impactSMSAPIADDChannel();
                        impactSMS.execute();
                    }
                    else {
                        // Without SMS, the selection is cleared, and pressing OK reloads the
                        // customer's current subscriptions through GETCURRENTSUB.
                        selected_packageList.clear();
                        final Dialog dialog = new Dialog(ADD_CHANNEL.this);
                        dialog.setContentView(R.layout.erroe_msg);
                        dialog.setCancelable(false);
                        dialog.setTitle("SUCESS MESSAGE");
                        dialog.setCanceledOnTouchOutside(false);
                        Button btn_yes = (Button) dialog.findViewById(R.id.btn_OK);
                        TextView message = (TextView) dialog.findViewById(R.id.custID1);
                        message.setText("REQUEST COMPLETED");
                        btn_yes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                GETCURRENTSUB getcurrentsub = new GETCURRENTSUB();
                                getcurrentsub.execute();

                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }



                }

                else if(res.getString("p_out_mssg_flg").equalsIgnoreCase("E"))
                {
                    DialogCommon.showAlertDialog(ADD_CHANNEL.this,"ERROR MESSAGE","PLEASE TRY ONCE AGAIN",true);
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
    }

    /**
     * First task in the load chain. It resolves the agent for this device, fetches that agent's
     * operator settings, and then starts GETCURRENTSUB.
     */
    class Operatordetails extends AsyncTask<String,String,String>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Operatordetails_progressDialog = new ProgressDialog(ADD_CHANNEL.this);
            Operatordetails_progressDialog.setTitle("Please wait");
            Operatordetails_progressDialog.show();
            Operatordetails_progressDialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... strings) {
            // The device's ANDROID_ID is the key for the agent id stored in the local login
            // database.
            String deviceId = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            LoginDataBaseAdapter loginDataBaseAdapter = new LoginDataBaseAdapter(ADD_CHANNEL.this);
            loginDataBaseAdapter=loginDataBaseAdapter.open();
            // This local agentID hides the field of the same name. The field read from the intent
            // is what AddChannel sends.
            String agentID = loginDataBaseAdapter.getAgentId(deviceId);
            loginDataBaseAdapter.close();
            try {
                JSONObject mainJSON = new JSONObject();
                JSONObject inner = new JSONObject();
                JSONArray mainArray = new JSONArray();
                inner.put("agent_id",agentID);

                mainArray.put(inner);
                mainJSON.put("records",mainArray);

                OpeRes = WebServiceCall.make_aserver_call(AppUtils.getOperatorDetails(),mainJSON);


            } catch (JSONException e) {
                e.printStackTrace();
            }


            return OpeRes;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                JSONObject response = new JSONObject(s);
                Operatordetails_progressDialog.dismiss();
                // optString returns an empty string for any missing key, so a response without
                // these keys leaves empty settings rather than throwing.
                operator_id= response.optString("Operator_id");
                operator_bill_type = response.optString("Operator_Bill_Type");
                SMSEnabled = response.optString("SMS_ENABLE_FLAG");
                URL = response.optString("sms_server_url");
                USER_ID = response.optString("sms_user_id");
                Pass = response.optString("sms_password");
                Log.i("dvasd","gadvdsv==>>"+operator_bill_type);
                Log.i("dvasd","gadvdsv14525==>>"+operator_id);
                Log.i("dvasd","gadvdsv145455==>>"+SMSEnabled);
                // Started only after operator_id is stored, because ChannelList, which
                // GETCURRENTSUB may start, sends operator_id.
                GETCURRENTSUB getcurrentsub = new GETCURRENTSUB();
                getcurrentsub.execute();
            } catch (JSONException e) {
                e.printStackTrace();
                Operatordetails_progressDialog.dismiss();
            }

        }
    }

    /**
     * Fetches the operator's pack catalogue into ListPACK, binds it to the pack_list view, and
     * attaches the search box filter.
     */
    class ChannelList extends AsyncTask<String,String,String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AreaPack_progressDialog = new ProgressDialog(ADD_CHANNEL.this);
            AreaPack_progressDialog.setTitle("Please wait");
            AreaPack_progressDialog.show();
            AreaPack_progressDialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... strings) {
            JSONObject mainJSON = new JSONObject();
            JSONArray mainArray = new JSONArray();
            JSONObject innerJSON = new JSONObject();
            try {
                innerJSON.put("operator_id",operator_id);
                mainArray.put(innerJSON);
                mainJSON.put("records",mainArray);
            } catch (JSONException e) {
            }
            res = WebServiceCall.make_aserver_call(AppUtils.getChannelList(),mainJSON);
            return res;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            try {
                JSONObject MAINJSON = new JSONObject(s);
                AreaPack_progressDialog.dismiss();
                ListPACK = new ArrayList<>();

                // optJSONArray returns null when channel_list is missing, and the length check
                // below would then throw.
                JSONArray PACKAGELIST = MAINJSON.optJSONArray("channel_list");
                if (PACKAGELIST.length() > 0) {
                    for (int count = 0; count < PACKAGELIST.length(); count++) {
                        JSONObject packRes = PACKAGELIST.optJSONObject(count);

                        // These fields are overwritten on each row, so after the loop they hold
                        // the last catalogue entry's values.
                        packId = packRes.optString("subs_id");
                        packName = packRes.optString("subs_desc");
                        packAmt = packRes.optString("subs_prc");
                        packTax = packRes.optString("tax_amnt");
                        packFinalAmt = packRes.optString("subs_grnd_tot_prc");
                        prod_id = packRes.optString("prod_id");

                        PackageList packageList = new PackageList();
                        packageList.setSubs_id(packId);
                        packageList.setSubs_desc(packName);
                        packageList.setSubs_prc(packAmt);
                        packageList.setTax_amnt(packTax);
                        packageList.setSubs_grnd_tot_prc(packFinalAmt);
                        packageList.setProd_id(prod_id);
                        ListPACK.add(packageList);



                    }
                }
                recyclerView = (RecyclerView) findViewById(R.id.pack_list);
                sAdapter = new SubPackListAdapter(ADD_CHANNEL.this, ListPACK,recyclerView);
                recyclerView.setHasFixedSize(true);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setAdapter(sAdapter);

                // Every keystroke in the search box passes the current text to the adapter's
                // filter.
                search.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        sAdapter.getFilter().filter(s);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
                AreaPack_progressDialog.dismiss();
            }

        }
    }

   /**
    * Loads the customer's box details and current packs. It decides whether adding packs is
    * allowed and lists the existing packs.
    */
   class GETCURRENTSUB extends AsyncTask<String,String,String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            GETCURRENTSUB_progressDialog = new ProgressDialog(ADD_CHANNEL.this);
            GETCURRENTSUB_progressDialog.setTitle("Please wait");
            GETCURRENTSUB_progressDialog.show();
            GETCURRENTSUB_progressDialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... strings) {
            JSONObject mainJSON = new JSONObject();
            JSONArray mainArray = new JSONArray();
            JSONObject innerJSON = new JSONObject();
            try {
                // The lookup is keyed by the custNum intent extra.
                innerJSON.put("customer_number",custNum);
                mainArray.put(innerJSON);
                mainJSON.put("records",mainArray);
            } catch (JSONException e) {

            }

            resSub = WebServiceCall.make_aserver_call(AppUtils.getCurrentSubscription(), mainJSON);
            return resSub;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            try {
                JSONObject RESULT = new JSONObject(s);
                GETCURRENTSUB_progressDialog.dismiss();
                Log.i("CURRENTSUB","sdvsdav==>>" + RESULT);
                CURRENTPACK= new ArrayList<>();
                JSONObject CurrentSTB = RESULT.optJSONObject("stb_details");
                // optInt returns 0 when STB_NUMBER is missing. That 0 would then be sent as
                // stb_number by AddChannel.
                Current_STB_ID = CurrentSTB.optInt("STB_NUMBER");
                temp_stb_number = CurrentSTB.optString("SET_UP_BOX_NO");
                temp_VC_number = CurrentSTB.optString("VC_NUMBER");
                STB_COUNT = CurrentSTB.optInt("STB_COUNT");
                LinearLayout ll = (LinearLayout)findViewById(R.id.All_In_One);
                // packs can only be added here when the customer has a single set-top box
                if(STB_COUNT==1){
                    ll.setVisibility(View.VISIBLE);
                    ChannelList channelList = new ChannelList();
                    channelList.execute();
                }
                else{
                    TextView tv = (TextView)findViewById(R.id.more_stb_count);
                    tv.setText("Please Do this operation through desktop");
                    tv.setVisibility(View.VISIBLE);

                }
                CurrentPack = RESULT.optJSONArray("pack_details");

                for (int k = 0; k < CurrentPack.length(); k++) {
                    JSONObject currentPack = CurrentPack.optJSONObject(k);
                    CurrnetPack_Name = currentPack.optString("pack_name");
                    CurrentPack_Amt = currentPack.optString("total_amount");
                    CurrentPack_Id = currentPack.optString("pack_id");
                    CurrentPack_Tax_amnt = currentPack.optString("total_tax");
                    CurretPack_BaseAmt = currentPack.optString("base_price");
                    product_id = currentPack.optString("prod_id");
                    // total_amount is parsed as a float, and a non-numeric value throws
                    // NumberFormatException.
                    temp_current_total= temp_current_total +Float.parseFloat(CurrentPack_Amt);
                    CurrentPackList CPL = new CurrentPackList();
                    CPL.setPack_name(CurrnetPack_Name);
                    CPL.setTotal_amount(CurrentPack_Amt);
                    CPL.setBase_amount(CurretPack_BaseAmt);
                    CPL.setPack_id(CurrentPack_Id);
                    CPL.setTax_amount(CurrentPack_Tax_amnt);
                    CPL.setProd_id(product_id);
                    CURRENTPACK.add(CPL);
                }

                // ArrayAdapter displays each CurrentPackList through its toString in the
                // currentPack text view of each row.
                ExistingListAdapter = new ArrayAdapter<CurrentPackList>(ADD_CHANNEL.this, R.layout.current_pack_add_channel, R.id.currentPack, CURRENTPACK);
                ExistingPackList.setAdapter(ExistingListAdapter);

            } catch (JSONException e) {
                e.printStackTrace();
                GETCURRENTSUB_progressDialog.dismiss();
            }

        }
    }

}
