/*
 * Shows a prepaid customer's bill from Intent extras, checks the amount the agent types in, and
 * asks for confirmation before anything is sent. On confirmation it posts one collection record to
 * the server on a background thread. If the server reports success it prints a Bluetooth receipt,
 * sends a customer SMS and, when SMSEnabled is "Y", sends a pay command for the set-top box. Work
 * passes between the UI thread and these AsyncTasks through shared fields: balance_amount is set
 * in the confirm dialog before the post starts, and tran_id is rebuilt during the post and then
 * reused by the receipt.
 */
package com.soldaza.customer;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soldaza.Domain.UserProfile;
import com.soldaza.PrinterSDKconfig.PrinterOUT;
import com.soldaza.login.LoginDataBaseAdapter;
import com.soldaza.utils.AppUtils;
import com.soldaza.utils.DialogCommon;
import com.example.webservicecll.WebServiceCall;
import com.mb.sp.soldaza.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class prepaid_transcation extends AppCompatActivity {
    /**
     * tv_tax_amnt shows previous_balance and tv_base_price shows total_amnt, not the tax and base
     * values their names suggest.
     */
    TextView tv_name,tv_cust_id,tv_stb_id,tv_base_price,tv_tax_amnt,tv_payment_amnt;
    LinearLayout btn_submit;
    /**
     * Filled from the launching Intent in onCreate; res receives the raw reply of the collection
     * post.
     */
    String
            cust_num,customer_id,operator_id,
            temp_stb_number,SMSEnabled,
      res,name,agentID;
    /**
     * Built fresh by PaySMS.doInBackground each time it runs.
     */
    JSONObject payJSON;
     /**
      * tran_id is first set in onCreate and then overwritten when the record is posted. The
      * receipt uses the overwritten value.
      */
     String smsRes,paySMSResult,tran_id;
    String amount_collected,mobile_no,sms_user_id,sms_password;
    EditText et_amount_collection,et_mobile_no;
     /**
      * total_payable is previous_balance + total_amnt. balance_amount is total_payable minus the
      * entered amount and is set only when the confirm dialog's OK is pressed.
      */
     double total_amnt, base_amnt, tax_amnt,previous_balance,total_payable,balance_amount;
    /**
     * Minimum collection, 90% of total_payable, enforced only when SMSEnabled is "Y".
     */
    float temp_paymnet_amount;
    /**
     * Shown by PaySMS while its request runs.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prepaid_transcation);
        agentID=getIntent().getStringExtra("agentID");
        cust_num=getIntent().getStringExtra("cust_num");
        customer_id=getIntent().getStringExtra("customer_id");
        operator_id=getIntent().getStringExtra("operator_id");
        name=getIntent().getStringExtra("name");
        // Bundle.getDouble returns 0.0 for a missing key, so an absent amount counts as zero.
        total_amnt=getIntent().getExtras().getDouble("total_amnt");
        base_amnt=getIntent().getExtras().getDouble("base_amnt");
        tax_amnt=getIntent().getExtras().getDouble("tax_amnt");
        previous_balance=getIntent().getExtras().getDouble("previous_balance");
        mobile_no=getIntent().getStringExtra("custphone");
        SMSEnabled=getIntent().getStringExtra("SMSEnabled");
        temp_stb_number=getIntent().getStringExtra("temp_stb_number");
        sms_user_id=getIntent().getStringExtra("sms_user_id");
        sms_password=getIntent().getStringExtra("sms_password");
        Log.i("amount", "total_amount"+agentID);
        Log.i("amount", "base_amnt"+cust_num);
        Log.i("amount", "tax_amnt"+operator_id);

        tv_name=(TextView)findViewById(R.id.tv_Name);
        tv_cust_id=(TextView)findViewById(R.id.tv_CustId);
        tv_stb_id=(TextView)findViewById(R.id.tv_Address);
        tv_base_price=(TextView)findViewById(R.id.current_bill);
        tv_tax_amnt=(TextView)findViewById(R.id.tv_tax);
        tv_payment_amnt=(TextView)findViewById(R.id.tv_finalbill);
        et_amount_collection=(EditText)findViewById(R.id.edt_Amnt);
        et_mobile_no=(EditText)findViewById(R.id.edt_Contact);
        btn_submit=(LinearLayout)findViewById(R.id.ll_Save);
        Log.i("mobile_no","mobile_no==>>"+mobile_no);
        // The phone field is prefilled from the "custphone" extra but stays editable, so the
        // posted mobile number is read from the field at send time.
        et_mobile_no.setText(mobile_no);
        amount_collected=et_amount_collection.getText().toString();
        mobile_no=et_mobile_no.getText().toString();
         // Example: previous_balance 50 and total_amnt 200 give total_payable 250, a tenth of 25,
         // and a minimum collection of 225.
         total_payable=previous_balance+total_amnt;
        Double tenth_of_payable=  total_payable*0.1;
        temp_paymnet_amount= (float) (total_payable-tenth_of_payable);
        DateFormat TrandateFormat= new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date();
        String tran_date = TrandateFormat.format(date);
         // Format is "P" + 14-digit timestamp + first two characters of agentID + cust_num, so
         // agentID "AG01" and cust_num "1234" give "P<timestamp>AG1234". substring(0, 2) needs
         // agentID to have at least two characters.
         tran_id="P"+tran_date+agentID.substring(0, 2)+cust_num;
        tv_name.setText(name);
        tv_cust_id.setText(customer_id);
        // Rounds to two decimals for display: 123.456 * 100 = 12345.6, which rounds to 12346, and
        // 12346 / 100.0 = 123.46.
        tv_payment_amnt.setText ("" + Math.round(total_payable *100.0) / 100.0);
        tv_tax_amnt.setText("" +Math.round(previous_balance *100.0) / 100.0);
        tv_base_price.setText(""  +Math.round(total_amnt *100.0) / 100.0);

        // Checks run in a fixed order: blank field, then below-minimum (SMS operators only), then
        // zero or negative. The confirm dialog opens only when all three pass.
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // a lone decimal point counts as no amount
                double temp_enter_amount=TextUtils.isEmpty(et_amount_collection.getText().toString().replace(".", "")) ? 0 : Double.parseDouble(et_amount_collection.getText().toString());

                if(TextUtils.isEmpty(et_amount_collection.getText().toString())){
                    et_amount_collection.setError("Enter The Valid Amount");
                }else if(temp_enter_amount < temp_paymnet_amount && (SMSEnabled.equalsIgnoreCase("Y"))){
                    et_amount_collection.setError("Insufficient Amount for Collection");
                }
                else  if (temp_enter_amount <=0){
                    et_amount_collection.setError("Enter The Valid Amount");
                }else {
                    showDialog();
                }
            }

        });
    }

    /**
     * Asks for confirmation and cannot be dismissed by tapping outside. Only OK starts the post,
     * and Cancel leaves the screen unchanged.
     */
    public void showDialog(){
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.popup);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle("ARE YOU SURE");
        TextView MSG=(TextView)dialog.findViewById(R.id.MSG);
        MSG.setText("Press OK for the Transaction");
        Button btn_yes=(Button)dialog.findViewById(R.id.btn_OK);
        Button  btn_cancel=(Button)dialog.findViewById(R.id.btn_cancel);
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Must be set before execute, because doInBackground reads balance_amount from
                // this field. Example: 250 payable minus 230 entered leaves 20.
                balance_amount=total_payable-Double.parseDouble(et_amount_collection.getText().toString());
                Log.i("vadssvsdv","dvasds"+balance_amount);
                // An AsyncTask instance runs only once, so each confirmation creates a new one.
                PrepaidTranscation pt=new PrepaidTranscation();
                pt.execute();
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
    /**
     * Shown after a successful collection. OK leaves for the collection list, and Cancel only
     * closes the dialog, keeping this screen.
     */
    public void showSucessDialog(){
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.popup);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setTitle("SUCCESS MESSAGE");
        TextView MSG=(TextView)dialog.findViewById(R.id.MSG);
        MSG.setText("DATA SUCCESSUFLLY UPLOADED");
        Button btn_yes=(Button)dialog.findViewById(R.id.btn_OK);
        Button  btn_cancel=(Button)dialog.findViewById(R.id.btn_cancel);
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish() closes this screen so going back from the list does not return to a
                // completed collection.
                finish();
                Intent i=new Intent(prepaid_transcation.this,CollectionListActivity.class);
                startActivity(i);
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
    //POST JSON
    class PrepaidTranscation extends AsyncTask<String,String,String>{
        @Override
        protected String doInBackground(String... params) {
            // Request body is {"records":[customer_details]}, always with a single record.
            JSONObject mainJSON=new JSONObject();
            JSONArray mainArray=new JSONArray();
            JSONObject customer_details=new JSONObject();
            Log.i("BAl","balance"+balance_amount);
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            DateFormat TrandateFormat= new SimpleDateFormat("yyyyMMddHHmmss");
            Date date = new Date();
            String currentdate = dateFormat.format(date);
            String tran_date = TrandateFormat.format(date);
            // Rebuilt with the send time, so the posted and printed id can differ from the one
            // made in onCreate.
            tran_id="P"+tran_date+agentID.substring(0, 2)+cust_num;
            try {
                customer_details.put("customer_number",cust_num);
                customer_details.put("agent_id",agentID);
                customer_details.put("operator_id",operator_id);
                customer_details.put("mobile_number",et_mobile_no.getText().toString());
                // Payment mode is always sent as "1".
                customer_details.put("mode_of_payment","1");
                customer_details.put("balance_amount",balance_amount);
                customer_details.put("amount_collected",et_amount_collection.getText().toString());
                customer_details.put("payment_amount",total_payable);
                customer_details.put("tax_amount",tax_amnt);
                customer_details.put("collection_date",currentdate);
                customer_details.put("tran_id",tran_id);
                mainArray.put(customer_details);
                mainJSON.put("records",mainArray);
                Log.i("final","ddfdsa=>>"+mainJSON);
                // The reply is stored in the shared res field and handed to onPostExecute.
                res=WebServiceCall.make_aserver_call(AppUtils.getPrepaidTran(), mainJSON);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return res;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);

            try {
                // The reply's p_out_mssg_flg decides the outcome: "S" for success and "E" for
                // error. Any other value changes nothing on screen.
                JSONObject response=new JSONObject(res);
                if (response.getString("p_out_mssg_flg").equalsIgnoreCase("S")) {
                 Log.i("gafege","regreg==>>"+ response.getString("p_out_mssg_flg"));
                    // The receipt prints before any SMS is sent. If Bluetooth is off, printing is
                    // deferred to onActivityResult.
                    print(cust_num, et_amount_collection.getText().toString(), name, customer_id, tax_amnt, total_amnt, base_amnt, balance_amount, previous_balance, tran_id);
                    // The customer SMS is sent on every success. The success dialog comes either
                    // straight away or, for SMS operators, from PaySMS once its reply reads
                    // "processed".
                    smsSEND sms=new smsSEND();
                    sms.execute();
                    if (SMSEnabled.equalsIgnoreCase("Y")){
                        PaySMS paySMS=new PaySMS();
                        paySMS.execute();
                    }else{
                        showSucessDialog();
                    }

                }
                else if (response.getString("p_out_mssg_flg").equalsIgnoreCase("E")){
                    DialogCommon.showAlertDialog(prepaid_transcation.this, "ERROR MESSAGE", "PLEASE TRY ONCE AGAIN",true);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A reply that is not a JSON object gets the same retry alert as an "E" flag.
                DialogCommon.showAlertDialog(prepaid_transcation.this, "ERROR MESSAGE", "PLEASE TRY ONCE AGAIN",true);
            }
        }
    }

    //SMS INTEGRATIONS
    class smsSEND extends AsyncTask<String,String,String>{

        @Override
        protected String doInBackground(String... params) {
            // Operator profile is looked up in the local login database by the device's
            // ANDROID_ID, and the database is closed before the network call.
            LoginDataBaseAdapter loginDataBaseAdapter=new LoginDataBaseAdapter(prepaid_transcation.this).open();
            UserProfile userprofs=loginDataBaseAdapter.getprintData(Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID));
            loginDataBaseAdapter.close();

            // Request carries four arrays of one object each: cust_details, count_details,
            // sms_details and gateway_details.
            JSONObject jsonObject=new JSONObject();
            JSONArray customerArray=new JSONArray();
            JSONObject customerJSON=new JSONObject();
            try {
                // Due amount is sent with two decimals, so 20.0 becomes "20.00".
                String bal=String.format("%.2f", balance_amount);
                customerJSON.put("tran_amount",et_amount_collection.getText().toString());
                customerJSON.put("due_amnt",bal);
                customerJSON.put("company_name",userprofs.getOPERATOR_NAME());
                customerJSON.put("NAME",name);
                customerJSON.put("mobile_number",et_mobile_no.getText().toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }
            customerArray.put(customerJSON);
            try {
                jsonObject.put("cust_details",customerArray);
            }catch (JSONException e){
                Log.e("SMS Customer ",""+e);
            }

            JSONArray countArray=new JSONArray();
            JSONObject countJSON=new JSONObject();
            try {
                // Matches the single entry put in cust_details.
                countJSON.put("cust_count","1");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            countArray.put(countJSON);
            try {
                jsonObject.put("count_details",countArray);
            }catch (JSONException e){
                Log.e("SMS Request ",""+e);
            }

            JSONArray smsArray=new JSONArray();
            JSONObject smsJSON=new JSONObject();
            try{
                smsJSON.put("system","soldaza");
                smsJSON.put("msg_id","2");
                smsJSON.put("temp_id","1");
            }catch (JSONException e){
                e.printStackTrace();
            }
            smsArray.put(smsJSON);
            try {
                jsonObject.put("sms_details",smsArray);
            }catch (JSONException e){
                Log.e("SMS Details  ",""+e);
            }

            JSONArray gateWayDetails=new JSONArray();
            JSONObject gatewayJSON=new JSONObject();
            // the operator's gateway login, kept in OPSTATE as uname=..&pass=..&send=..
            Uri gateway=Uri.parse("?"+userprofs.getOPSTATE());
            try {

                gatewayJSON.put("gateway","unicel");
                gatewayJSON.put("username",gateway.getQueryParameter("uname"));
                gatewayJSON.put("password",gateway.getQueryParameter("pass"));
                gatewayJSON.put("sender",gateway.getQueryParameter("send"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
            gateWayDetails.put(gatewayJSON);
            try {
                jsonObject.put("gateway_details",gateWayDetails);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Sent through the header-bearing call variant, unlike the collection post.
            smsRes=WebServiceCall.make_aserver_call_header(AppUtils.getTranscationTESTSMS(),jsonObject);
            return smsRes;
        }
        /**
         * True when the text parses as either a JSON object or a JSON array.
         */
        public boolean isJSONValid(String test) {
            try {
                new JSONObject(test);
            } catch (JSONException ex) {
                // a JSONArray is valid as well
                try {
                    new JSONArray(test);
                } catch (JSONException ex1) {
                    return false;
                }
            }
            return true;
        }
        @Override
        protected void onPostExecute(String sms) {


            // Skips the literal replies "null", "No Response" and empty text. Those show nothing
            // to the user.
            if ((!sms.equalsIgnoreCase("null"))&&(!sms.isEmpty())&&(!sms.equals(""))&&(!sms.equalsIgnoreCase("No Response"))) {
                if(isJSONValid(sms)){

            try {
                JSONObject smsReply = new JSONObject(sms);
                Log.v("svjbkj", "nlsdn" + smsReply);
                // "success" shows a toast, an empty response is only logged, and any other value
                // is ignored.
                if (smsReply.getString("response").equalsIgnoreCase("success")) {
                    Toast.makeText(prepaid_transcation.this, "SMS Sent", Toast.LENGTH_SHORT).show();
                } else if (smsReply.getString("response").equalsIgnoreCase("")) {
                    Log.e("MSG not Sent to server", "2");
                }
            }  catch (JSONException e) {
                e.printStackTrace();
            }catch (NullPointerException npe){
                Toast.makeText(prepaid_transcation.this,"Slow Internet Connection Try Again",Toast.LENGTH_SHORT).show();
                System.out.println("Exception in Json length()" + npe);
            }
            }
        }
        }
    }
//PAY SMS IMPLEMENTATION
    class PaySMS extends AsyncTask<String,String,String>{

        @Override
        protected String doInBackground(String... params) {
            // Pay command for the box in temp_stb_number, sent with the operator's SMS credentials
            // from the Intent.
            payJSON=new JSONObject();
            try {
                // the operator's SMS login, as ADDSubscription's Operatordetails read it
                payJSON.put("username",sms_user_id);
                payJSON.put("password",sms_password);
                payJSON.put("stb",temp_stb_number);
                payJSON.put("command","paystb");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Uses the javascript call variant, unlike the other two requests.
            paySMSResult=WebServiceCall.make_aserver_call_javascript(AppUtils.getPaySMS(),payJSON);
            Log.i("outputSMS","paySMS"+payJSON.optString("stb"));
            return paySMSResult;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Blocks the screen until the pay command replies.
            progressDialog = new ProgressDialog(prepaid_transcation.this);
            progressDialog.setTitle("Please wait");
            progressDialog.show();
            progressDialog.setCancelable(false);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Dismissed first, so the dialog closes whichever branch follows, including a JSON
            // failure.
            progressDialog.dismiss();
            try {
                JSONObject res=new JSONObject(s);
                Log.i("outputSMS","==>>"+res.optString("message"));
                // Only "processed" counts as success and leads to the success dialog. Any other
                // message is shown both as a toast and in an alert.
                if (res.optString("message").equalsIgnoreCase("processed")){
                    showSucessDialog();
                    Toast.makeText(prepaid_transcation.this, "Success", Toast.LENGTH_LONG).show();
                }else{
                    Toast.makeText(prepaid_transcation.this, "Error Message"+res.optString("message"), Toast.LENGTH_LONG).show();
                    DialogCommon.showAlertDialog(prepaid_transcation.this,"ERROR MESSAGE",res.optString("message"), true);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //Printer Implementation
    protected void print(String cust_num, String s, String name, String custID, double tax_amnt, double total_amnt, double base_amnt, double balance_amount, double previous_balance, String tran_id ) {
        try {
            // getDefaultAdapter returns null on devices without Bluetooth. The resulting
            // NullPointerException is caught below and only logged, so no receipt prints.
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
                    .getDefaultAdapter();
            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableBtIntent = new Intent(
                        BluetoothAdapter.ACTION_REQUEST_ENABLE);
                // This request code must match the check in onActivityResult for the retry to
                // happen.
                startActivityForResult(enableBtIntent, 3 * 128 + 1);
                // the receipt prints once Bluetooth is on (onActivityResult)
                return;
            }

            // The receipt takes the amount from the edit field and the id from customer_id, not
            // from the s and custID arguments.
            PrinterOUT.printCollectionReceiptPrepaid(cust_num, et_amount_collection.getText().toString(), name, customer_id, tax_amnt, total_amnt, base_amnt, balance_amount, previous_balance, tran_id);
        } catch (NullPointerException e) {
            Log.d("", "" + e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Prints only if the user agreed to turn Bluetooth on. A refusal skips the receipt.
        if (requestCode == 3 * 128 + 1 && resultCode == RESULT_OK) {
            print(cust_num, et_amount_collection.getText().toString(), name, customer_id, tax_amnt, total_amnt, base_amnt, balance_amount, previous_balance, tran_id);
        }
    }

    @Override
    public void onBackPressed() {
        // Back always leads to the collection list instead of the previous screen.
        super.onBackPressed();
        finish();
        Intent i=new Intent(prepaid_transcation.this,CollectionListActivity.class);
        startActivity(i);
    }
}
