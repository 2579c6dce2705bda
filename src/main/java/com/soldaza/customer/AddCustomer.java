/*
 * Lets an agent register a new customer with the server, but only when the launching intent grants
 * privilege A or B. On creation it chains background tasks. Operatordetails looks up the agent in
 * the local login store and fetches the operator id. AreaPack then loads the area and package
 * lists into two spinners, whose listeners record the chosen area and plan in fields. The info
 * icon runs CUSTIDLIST to show the last customer added in the chosen area, and submit validates
 * the form, asks for confirmation and runs AddNewCustomer. Because every task reads the fields
 * earlier steps wrote, operator_id must be set before the area and customer calls, and a spinner
 * choice before submit.
 */
package com.soldaza.customer;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.soldaza.Domain.AreaList;
import com.soldaza.Domain.PackageList;
import com.soldaza.Domain.UserProfile;
import com.soldaza.login.LoginDataBaseAdapter;
import com.soldaza.main.MainActivity;
import com.soldaza.utils.AppUtils;
import com.soldaza.utils.DialogCommon;
import com.example.webservicecll.WebServiceCall;
import com.mb.sp.soldaza.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are shared state between the UI callbacks and the four AsyncTask classes. Values written
 * on the main thread are read later from the tasks' doInBackground, so a task sees whatever the
 * latest callback stored.
 */
public class AddCustomer extends Activity {

    EditText custID, CUST_name, CUST_address, CUST_phoneno, stbNo, vcNo, custOPENBAL;
    Spinner sp_areaName, sp_PlanName;
    TextView Date;
    ImageView info_img;
    /**
     * Filled from the form views only when submit passes to validation; AddNewCustomer reads these
     * strings, not the views.
     */
    String custName, custAdd, custPhno, custSTB, custVC, custPlan, custArea, custBAL, cust_ID;
    Button submit;
    String AreaName, areaID, AgentID;
    /**
     * OpeRes holds the latest reply of either Operatordetails or CUSTIDLIST. The req* values are
     * set by the spinner listeners, and NewReq holds the add-customer reply.
     */
    String OpeRes, operator_id, PLANID, AREAID, packId, packName, packAmt, packTax, packFinalAmt, reqAreaID, reqAreaName, reqPlanID, reqPlanName, reqPlanAmt, reqPlanTax, reqPlanFinalAmt, NewReq;
    LinearLayout ll_CustID, InnerLayout, OuterLayout;
    Context mContext;
    /**
     * One dialog field is reused by every task: each onPreExecute replaces it, so a later dismiss
     * closes only the most recently created dialog.
     */
    ProgressDialog progressDialog;
    String res, result,PLANAMT;
    /**
     * Stays null until the user picks a date; AddNewCustomer checks for null to choose a fallback.
     */
    String start_date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_customer);

        // The extra must be present, because the check below calls equalsIgnoreCase on it.
        String Priv = getIntent().getStringExtra("AgentPriv");

        Log.i("gsdb", "dsrbd==>>" + Priv);

        OuterLayout = findViewById(R.id.outer);

        // A or B in either case starts the load chain and shows the form. Any other value shows a
        // notice that cannot be dismissed with back and whose OK opens MainActivity and finishes
        // this screen.
        if (Priv.equalsIgnoreCase("A") || Priv.equalsIgnoreCase("B")) {
            Operatordetails OD = new Operatordetails();
            OD.execute();
            OuterLayout.setVisibility(View.VISIBLE);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(AddCustomer.this);
            builder.setTitle("AGENT NOTICE");
            builder.setMessage("Please contact customer support to get ADD CUSTOMER privileges").setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent intent = new Intent(AddCustomer.this, MainActivity.class);
                            startActivity(intent);
                            AddCustomer.this.finish();
                        }
                    });

            AlertDialog alert = builder.create();
            alert.show();
        }

        // The views are bound after the privilege branch, so the listeners below are attached on
        // both paths even when the notice is shown.
        CUST_name = findViewById(R.id.custName);
        CUST_address = findViewById(R.id.custAddress);
        CUST_phoneno = findViewById(R.id.custPhno);
        stbNo = findViewById(R.id.STB);
        vcNo = findViewById(R.id.VC);
        custID = findViewById(R.id.custID);
        custOPENBAL = findViewById(R.id.OpenBal);
        Date = findViewById(R.id.date);
        submit = findViewById(R.id.btn_submit);
        sp_areaName = findViewById(R.id.sp_areaName);
        sp_PlanName = findViewById(R.id.sp_plan);
        info_img = findViewById(R.id.info);

        Date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker always opens on today's date, not on a date chosen earlier.
                Calendar calendar = Calendar.getInstance();
                int yy = calendar.get(Calendar.YEAR);
                int mm = calendar.get(Calendar.MONTH);
                int dd = calendar.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePicker = new DatePickerDialog(AddCustomer.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // The month index from the picker is zero-based, so index 2 with day 5
                        // yields "...-3-5"; there is no zero padding.
                        start_date = String.valueOf(year) + "-" + String.valueOf(monthOfYear + 1) + "-" + String.valueOf(dayOfMonth);
                        Date.setText(start_date);
                    }
                }, yy, mm, dd);

                datePicker.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        // Cancelling only resets the label; start_date keeps any earlier choice
                        // and is still sent on submit.
                        Date.setText("Select date ");
                    }
                });
                datePicker.show();
            }
        });

        info_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CUSTIDLIST sends reqAreaID, and the icon only becomes visible after a real area
                // is chosen. Each tap also starts another infinite blink animation on top of any
                // running one.
                CUSTIDLIST custidlist = new CUSTIDLIST();
                custidlist.execute();
                blinkeffect();
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copied into fields here because the add-customer task builds its request from
                // these fields in the background.
                cust_ID = custID.getText().toString();
                custAdd = CUST_address.getText().toString();
                custName = CUST_name.getText().toString();
                custPhno = CUST_phoneno.getText().toString();
                custSTB = stbNo.getText().toString();
                custVC = vcNo.getText().toString();
                custBAL = custOPENBAL.getText().toString();


                // Checks run in this order and only the first failing field shows an error. The
                // phone needs at least 10 characters, and the area must not be the placeholder.
                // Opening balance, plan and date are not checked here.
                if (TextUtils.isEmpty(cust_ID)) {
                    custID.setError("Enter customer Id  ");
                } else if (TextUtils.isEmpty(custAdd)) {
                    CUST_address.setError("Enter customer Address  ");
                } else if (TextUtils.isEmpty(custName)) {
                    CUST_name.setError("Enter customer Name   ");
                } else if (custPhno.isEmpty() || (custPhno.length() < 10)) {
                    CUST_phoneno.setError("Enter customer contact no.   ");
                } else if (TextUtils.isEmpty(custSTB)) {
                    stbNo.setError("Enter customer STB NO.   ");
                } else if (TextUtils.isEmpty(custVC)) {
                    vcNo.setError("Enter customer VC NO   ");
                } else if (sp_areaName.getSelectedItemPosition() < 1) {
                    DialogCommon.showAlertDialog(AddCustomer.this, "Error message", "Select customer area and try Again...", true);
                } else {
                    Date.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Calendar calendar = Calendar.getInstance();
                            int yy = calendar.get(Calendar.YEAR);
                            int mm = calendar.get(Calendar.MONTH);
                            int dd = calendar.get(Calendar.DAY_OF_MONTH);

                            DatePickerDialog datePicker = new DatePickerDialog(AddCustomer.this, new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                    start_date = String.valueOf(year) + "-" + String.valueOf(monthOfYear + 1) + "-" + String.valueOf(dayOfMonth);
                                    Date.setText(start_date);
                                }
                            }, yy, mm, dd);

                            datePicker.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialogInterface) {
                                    Date.setText("Select date ");
                                }
                            });
                            datePicker.show();

                        }
                    });
                    // Confirmation step: only OK starts the upload, and cancel closes the dialog
                    // without sending anything.
                    final Dialog dialog = new Dialog(AddCustomer.this);
                    dialog.setContentView(R.layout.popup);
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setTitle("ARE YOU SURE");

                    TextView msg = dialog.findViewById(R.id.MSG);
                    msg.setText("Click OK  to add new  customer");

                    Button btn_yes = dialog.findViewById(R.id.btn_OK);
                    Button btn_cancel = dialog.findViewById(R.id.btn_cancel);

                    btn_yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A new task is created on every OK press because an AsyncTask
                            // instance can only be executed once.
                            AddNewCustomer ANC = new AddNewCustomer();
                            ANC.execute();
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
            }
        });
    }

    @SuppressLint("WrongConstant")
    private void blinkeffect() {
        // Cycles the icon background white, red, white over eight seconds and repeats in reverse
        // forever. ArgbEvaluator makes the integer colours blend per channel instead of stepping
        // through raw int values.
        ObjectAnimator animator = ObjectAnimator.ofInt(info_img, "backgroundColor", Color.WHITE, Color.RED, Color.WHITE);
        animator.setDuration(8000);
        animator.setEvaluator(new ArgbEvaluator());
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
    }

    public String currentDay() {
        // No separator sits between the day and the hour, so the output looks like yyyyMMdd
        // followed directly by HH:mm:ss. It is used for created_on and as the fallback activation
        // date.
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHH:mm:ss");
        Date date = new Date();
        String CurDate = dateFormat.format(date);
        return CurDate;
    }

    /**
     * First link of the load chain: it resolves the operator for the logged-in agent and then
     * starts AreaPack.
     */
    class Operatordetails extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This dialog is left open on purpose and is closed by AreaPack while it reads the
            // area list, or in onPostExecute when the operator reply cannot be read.
            progressDialog = new ProgressDialog(AddCustomer.this);
            progressDialog.setTitle("Please wait");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            LoginDataBaseAdapter loginDataBaseAdapter;

            // The local login rows are keyed by the device's ANDROID_ID, so the agent id is looked
            // up with it.
            String deviceId = Settings.Secure.getString(AddCustomer.this.getContentResolver(), Settings.Secure.ANDROID_ID);
            loginDataBaseAdapter = new LoginDataBaseAdapter(AddCustomer.this);
            // The result of open() is assigned back, and queries go through that returned adapter.
            loginDataBaseAdapter = loginDataBaseAdapter.open();
            String agentID = loginDataBaseAdapter.getAgentId(deviceId);
            loginDataBaseAdapter.close();

            try {
                JSONObject mainJSON = new JSONObject();
                JSONObject inner = new JSONObject();
                JSONArray mainArray = new JSONArray();

                inner.put("agent_id", agentID);
                mainArray.put(inner);
                mainJSON.put("records", mainArray);
                // Every request in this screen uses the same wrapper, {"records":[{...}]}, with
                // one inner object. If building the JSON throws, OpeRes keeps its previous value.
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
                // optString yields an empty string when the key is absent, so a reply without
                // Operator_id still starts AreaPack, which then sends that empty id.
                JSONObject response = new JSONObject(s);
                operator_id = response.optString("Operator_id");

                // AreaPack is started only here, after operator_id is assigned, because its
                // request includes operator_id.
                AreaPack AP = new AreaPack();
                AP.execute();

                Log.i("dvasd", "gadvdsv==>>" + operator_id);
            } catch (JSONException e) {
                e.printStackTrace();
                // An unreadable reply ends the chain here: the dialog is closed and the spinners
                // are never filled.
                progressDialog.dismiss();
                Toast.makeText(AddCustomer.this, "Slow Internet Connection Try Again", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fetches the most recently added customer for the operator and selected area, then shows the
     * id and name in a popup.
     */
    class CUSTIDLIST extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(AddCustomer.this);
            progressDialog.setTitle("Please wait");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                JSONObject mainJSON = new JSONObject();
                JSONObject inner = new JSONObject();
                JSONArray mainArray = new JSONArray();

                inner.put("operator_id", operator_id);
                // reqAreaID comes from the area spinner; the icon that starts this task is only
                // shown once a real area has been selected.
                inner.put("area_id", reqAreaID);
                mainArray.put(inner);
                mainJSON.put("records", mainArray);
                OpeRes = WebServiceCall.make_aserver_call(AppUtils.getLastCustomerID(), mainJSON);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return OpeRes;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The progress dialog is closed before parsing, so it goes away even if the reply
            // cannot be read.
            progressDialog.dismiss();
            try {
                // The inner layout and the customer-id field become visible here, so they appear
                // only after this lookup runs.
                LinearLayout InnerLayout = findViewById(R.id.inner);
                InnerLayout.setVisibility(View.VISIBLE);
                custID.setVisibility(View.VISIBLE);

                JSONObject JSONRES = new JSONObject(s);
                // Missing keys give empty strings, so the popup shows blanks instead of failing.
                String id = JSONRES.optString("customer_id");
                String name = JSONRES.optString("NAME");

                final Dialog dialog = new Dialog(AddCustomer.this);
                dialog.setContentView(R.layout.custom_popup);
                dialog.setCancelable(false);
                dialog.setTitle("LAST ADDED CUSTOMER DETAILS");
                dialog.setCanceledOnTouchOutside(true);

                Button btn_yes = dialog.findViewById(R.id.btn_OK);
                TextView tv_custId = dialog.findViewById(R.id.custID1);
                TextView tv_custName = dialog.findViewById(R.id.custNAME);
                tv_custId.setText(id);
                tv_custName.setText(name);

                btn_yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Second link of the chain: it loads the area and package lists for the operator and agent and
     * binds them to the two spinners.
     */
    class AreaPack extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            LoginDataBaseAdapter loginDataBaseAdapter;

            JSONObject mainJSON = new JSONObject();
            JSONArray mainArray = new JSONArray();
            JSONObject innerJSON = new JSONObject();
            try {
                String deviceId = Settings.Secure.getString(AddCustomer.this.getContentResolver(), Settings.Secure.ANDROID_ID);
                loginDataBaseAdapter = new LoginDataBaseAdapter(AddCustomer.this);
                loginDataBaseAdapter = loginDataBaseAdapter.open();
                // The agent profile is read from the local store by device id; AgentID is kept in
                // a field that AddNewCustomer overwrites later.
                UserProfile userprofile = loginDataBaseAdapter.getAllvaluesUserTable(deviceId);
                loginDataBaseAdapter.close();

                AgentID = userprofile.getAGENTID();
                innerJSON.put("operator_id", operator_id);
                innerJSON.put("agent_id", AgentID);
                mainArray.put(innerJSON);
                mainJSON.put("records", mainArray);

            } catch (JSONException e) {

            }
            // The server call sits outside the try, so it runs even if a put above threw, and then
            // sends whatever mainJSON holds.
            res = WebServiceCall.make_aserver_call(AppUtils.getAreaListNew(), mainJSON);
            return res;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            try {
                ArrayList<AreaList> ListAREA = new ArrayList<>();
                ArrayList<PackageList> ListPACK = new ArrayList<>();

                JSONObject MAINJSON = new JSONObject(s);
                // optJSONArray returns null for a missing or non-array key; the null and length
                // guards make an absent list produce an empty spinner.
                JSONArray AREALIST = MAINJSON.optJSONArray("areaList");

                if (AREALIST != null && AREALIST.length() > 0) {
                    for (int count = 0; count < AREALIST.length(); count++) {
                        JSONObject areaRes = AREALIST.optJSONObject(count);
                        // areaID and AreaName are overwritten on every pass; only the AreaList
                        // objects keep each entry.
                        areaID = areaRes.optString("id");
                        AreaName = areaRes.optString("area_name");

                        AreaList areaList = new AreaList();
                        areaList.setId(areaID);
                        areaList.setArea_name(AreaName);
                        ListAREA.add(areaList);
                        progressDialog.dismiss();
                    }
                }

                JSONArray PACKAGELIST = MAINJSON.optJSONArray("packageList");

                if (PACKAGELIST != null && PACKAGELIST.length() > 0) {
                    for (int count = 0; count < PACKAGELIST.length(); count++) {
                        JSONObject packRes = PACKAGELIST.optJSONObject(count);

                        packId = packRes.optString("subs_id");
                        packName = packRes.optString("subs_desc");
                        packAmt = packRes.optString("subs_prc");
                        packTax = packRes.optString("tax_amnt");
                        packFinalAmt = packRes.optString("subs_grnd_tot_prc");

                        PackageList packageList = new PackageList();

                        packageList.setSubs_id(packId);
                        packageList.setSubs_desc(packName);
                        packageList.setSubs_prc(packAmt);
                        packageList.setTax_amnt(packTax);
                        packageList.setSubs_grnd_tot_prc(packFinalAmt);

                        ListPACK.add(packageList);

                    }
                }

                // The placeholder at index 0 has id "0". Submit refuses any position below 1, so a
                // real area must be chosen.
                ListAREA.add(0, new AreaList("0", "SELECT AREA NAME "));

                // ArrayAdapter labels each row with the item's toString, so the spinner shows
                // whatever AreaList returns from it.
                ArrayAdapter<AreaList> spinnerArrayAdapter = new ArrayAdapter<>(AddCustomer.this, android.R.layout.simple_spinner_item, ListAREA);
                spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                sp_areaName.setAdapter(spinnerArrayAdapter);

                sp_areaName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


                        InnerLayout = findViewById(R.id.inner);

                        // Real areas start at index 1. When the placeholder is selected, the icon
                        // stays hidden and the values stored below are "0" and the placeholder
                        // label.
                        if (position > 0) {
                            info_img.setVisibility(View.VISIBLE);
                            blinkeffect();

                            AreaList a = (AreaList) parent.getItemAtPosition(1);
                            reqAreaID = a.getId();
                            reqAreaName = a.getArea_name();
                        }
                        // The values from the currently selected item are the ones CUSTIDLIST and
                        // AddNewCustomer send.
                        AreaList a = (AreaList) parent.getSelectedItem();
                        reqAreaID = a.getId();
                        reqAreaName = a.getArea_name();

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                // The plan list has no placeholder, so the first package is selected by default.
                // With an empty list the reqPlan fields are never set.
                ArrayAdapter<PackageList> spinnerArrayAdapter1 = new ArrayAdapter<>(AddCustomer.this, android.R.layout.simple_spinner_item, ListPACK);
                spinnerArrayAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                sp_PlanName.setAdapter(spinnerArrayAdapter1);

                sp_PlanName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                        // All five plan values are kept so the add request can send price, tax and
                        // total without searching the list again.
                        PackageList a = (PackageList) parent.getSelectedItem();
                        reqPlanID = a.getSubs_id();
                        reqPlanName = a.getSubs_desc();
                        reqPlanAmt = a.getSubs_prc();
                        reqPlanTax = a.getTax_amnt();
                        reqPlanFinalAmt = a.getSubs_grnd_tot_prc();

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
                progressDialog.dismiss();
                Toast.makeText(AddCustomer.this, "Slow Internet Connection Try Again", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Last step: it builds one insert record from the form fields, the chosen area and plan, and
     * the agent profile, then shows the server's verdict.
     */
    class AddNewCustomer extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(AddCustomer.this);
            progressDialog.setTitle("Please wait");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                JSONObject mainJSON = new JSONObject();
                JSONArray mainArray = new JSONArray();
                JSONObject InnerJSON = new JSONObject();
                JSONObject CustDetails = new JSONObject();

                JSONArray SubArray = new JSONArray();
                JSONObject SubDetails = new JSONObject();

                // The agent name and id are read again from the local store because the request
                // carries both.
                String deviceId = Settings.Secure.getString(AddCustomer.this.getContentResolver(), Settings.Secure.ANDROID_ID);
                LoginDataBaseAdapter loginDataBaseAdapter = new LoginDataBaseAdapter(AddCustomer.this);
                loginDataBaseAdapter = loginDataBaseAdapter.open();
                UserProfile userprofile = loginDataBaseAdapter.getAllvaluesUserTable(deviceId);
                loginDataBaseAdapter.close();
                String agentName = userprofile.getAGENTNAME();
                AgentID = userprofile.getAGENTID();

                // dmlType "I" marks the record as an insert. Fields the form does not collect are
                // sent as empty strings, and created_on comes from currentDay.
                CustDetails.put("dmlType", "I");
                CustDetails.put("customer_name", custName);
                CustDetails.put("alias_name", "");
                CustDetails.put("customer_id", cust_ID);
                CustDetails.put("area_name", reqAreaName);
                CustDetails.put("agent_name", agentName);
                CustDetails.put("phone", custPhno);
                CustDetails.put("address", custAdd);
                CustDetails.put("email", "");
                // The opening balance is sent as the raw text typed, which may be empty.
                CustDetails.put("previous_due", custBAL);
                CustDetails.put("activation_date", "");
                CustDetails.put("reminder_date", "");
                CustDetails.put("agreement_number", "");
                CustDetails.put("customer_category", "");
                CustDetails.put("gst_number", "");
                CustDetails.put("agent_id", AgentID);
                CustDetails.put("area_id", reqAreaID);
                CustDetails.put("operator_id", operator_id);
                CustDetails.put("service_status", "Active");
                CustDetails.put("city", "");
                CustDetails.put("state", "");
                CustDetails.put("pincode", "");
                CustDetails.put("remarks", "Add new Customer ");
                CustDetails.put("created_by", "");
                CustDetails.put("created_on", currentDay());
                CustDetails.put("modified_by", "");
                CustDetails.put("modified_on", "");
                CustDetails.put("comments", "");

                InnerJSON.put("customer_details", CustDetails);

                // Exactly one subscription row, numbered "1", pairs the spinner's plan prices with
                // the STB and VC numbers from the form.
                SubDetails.put("rownum","1");
                SubDetails.put("total_tax", reqPlanTax);
                SubDetails.put("base_price",reqPlanAmt);
                SubDetails.put("stb_number",custSTB);
                SubDetails.put("total_amount",reqPlanFinalAmt);
                SubDetails.put("subs_plan_id",reqPlanID);
                SubDetails.put("vc_number",custVC);
                SubDetails.put("service_status","Active");
                SubDetails.put("stb_model_number","");
                SubDetails.put("stb_serial_number","");

                // Without a picked date this falls back to currentDay, whose format differs from
                // the picker's year-month-day text.
                if(start_date!=null)
                {
                    SubDetails.put("stb_activation_date",start_date);
                }
                else
                {
                    SubDetails.put("stb_activation_date",currentDay());
                }

                SubArray.put(SubDetails);

                InnerJSON.put("subscription_details",SubArray);
                mainArray.put(InnerJSON);
                mainJSON.put("records", mainArray);
                // The raw reply is kept in NewReq and returned for onPostExecute to parse.
                NewReq = WebServiceCall.make_aserver_call(AppUtils.manageNewCustomer(), mainJSON);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return NewReq;
        }

        @Override
        protected void onPostExecute(String s) {
            try {
                JSONObject res = new JSONObject(s);

                progressDialog.dismiss();
                // getString throws if the flag is missing, which the catch handles by closing the
                // progress dialog. "S" shows success and "E" asks for another customer id. Any
                // other flag value closes the progress dialog with no message.
                if (res.getString("p_out_mssg_flg").equalsIgnoreCase("S")) {
                    final Dialog dialog = new Dialog(AddCustomer.this);
                    dialog.setContentView(R.layout.popup);
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setTitle("Sucess message");

                    TextView msg = dialog.findViewById(R.id.MSG);
                    msg.setText("Customer sucessfully added...");

                    Button btn_yes = dialog.findViewById(R.id.btn_OK);
                    Button btn_cancel = dialog.findViewById(R.id.btn_cancel);

                    // Both buttons finish the activity, so after a successful add the screen
                    // always closes.
                    btn_yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                            dialog.dismiss();
                        }

                    });

                    btn_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else if (res.getString("p_out_mssg_flg").equalsIgnoreCase("E")) {
                    // The screen stays open with all fields kept, so the user can change the id
                    // and submit again.
                    DialogCommon.showAlertDialog(AddCustomer.this, "Error message", "Change customer Id  and try Again...", true);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                progressDialog.dismiss();
            }
        }
    }
}
