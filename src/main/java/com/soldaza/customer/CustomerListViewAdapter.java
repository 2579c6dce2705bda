/*
 * Binds customer records to rows of a bill-collection list and hangs every per-customer action off
 * those rows. The list shown is the caller's own list object, while a full copy taken at
 * construction is the source that filter(), pending() and noFilter() rebuild it from before
 * calling notifyDataSetChanged(). getView() colours each row's user icon from bill amount, last
 * collection month and service status, and wires three click targets: the phone icon, the user
 * icon and the row itself. The user icon opens an activities dialog that starts Operatordetails
 * and leads to other screens, printing, or a complaint form. A submitted complaint goes to the
 * server through AsyncTaskRunnerUP when online, or straight into the local complaint table when
 * offline. Complaint state passes between the form, the task and storeComplaintlocal() through the
 * complnts and comp_type fields.
 */
package com.soldaza.customer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.soldaza.Domain.Complaints;
import com.soldaza.Domain.CustomerData;
import com.soldaza.Domain.UserProfile;
import com.soldaza.PrinterSDKconfig.PrinterOUT;
import com.soldaza.database.CustomerDataBase;
import com.soldaza.login.LoginDataBaseAdapter;
import com.soldaza.reports.CustomerReport;
import com.soldaza.utils.AppUtils;
import com.soldaza.utils.ConnectionDetector;
import com.soldaza.utils.DialogCommon;
import com.example.webservicecll.WebServiceCall;
import com.mb.sp.soldaza.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class CustomerListViewAdapter extends BaseAdapter {

    /**
     * Both start as the text "null". AsyncTaskRunnerUP overwrites them with the server reply on
     * each upload.
     */
    private String res = "null";
    private String result = "null";
    /**
     * Reloaded from the local user table on every getView() call. Every row's listeners read this
     * one field, so they see the profile loaded by the most recent getView().
     */
    private UserProfile userProfile;
    Context mContext;
    private UserProfile userprofile;
    private CustomerDataBase customerDataBase;
    private LoginDataBaseAdapter loginDataBaseAdapter;
    /**
     * Set only by the complaint spinner's onItemSelected. Because it is a field, it keeps the last
     * selection across complaint dialogs until the spinner reports again.
     */
    private String comp_type;
    /**
     * The complaint built on submit. AsyncTaskRunnerUP and storeComplaintlocal() read it from here
     * rather than taking a parameter, so it must be assigned before either runs.
     */
    private Complaints complnts;
    private EditText custom_msg;

    private LayoutInflater inflater;
    /**
     * The list the ListView shows, and the same object the caller passed in. Clearing or refilling
     * it therefore changes the caller's list too.
     */
    private List<CustomerData> customerDatalist = null;
    /**
     * Full, unfiltered copy made in the constructor. Every filter pass starts from this list, so
     * narrowing never loses entries for good.
     */
    private ArrayList<CustomerData> arraylist;
    /**
     * Scratch list built by pending() and noFilter(). After noFilter() it refers to arraylist
     * itself, not to a copy.
     */
    private ArrayList<CustomerData> filterlist;
    private CustomerData custData;
    /**
     * Rebuilt on each complaint upload inside doInBackground().
     */
    private JSONArray jarray;
    private JSONObject Jsyncobj;
    /**
     * Captured once when the adapter is created. The year and month below do not advance if the
     * adapter outlives the month.
     */
    Calendar c = Calendar.getInstance();
    private int current_year = c.get(Calendar.YEAR);
    /**
     * Calendar.MONTH counts from 0, so adding 1 makes January 1. That lets it match the numeric
     * month part of a "yyyy-MM-dd" collection date.
     */
    private int current_month = c.get(Calendar.MONTH) + 1;


    /**
     * Looked up from the activities dialog each time it opens, so they always refer to the most
     * recently opened dialog.
     */
    LinearLayout VIEW_PACKS,ADD_subscription,deactivateBox;
    /**
     * SMSENABLED is filled from the operator-details reply in Operatordetails.onPostExecute().
     * OpeRes holds that raw reply.
     */
    String SMSENABLED, OpeRes;
    String AgentPrv;
    /**
     * Shared by all Operatordetails runs. Each onPreExecute() replaces it, and onPostExecute()
     * dismisses whichever dialog it refers to at that moment.
     */
    ProgressDialog progressDialog;

    /**
     * Caches a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
     */
    public class ViewHolder {
        TextView customerName;
        TextView customerID;
        TextView cusomerAddress;
        TextView currentBill;
        ImageView img_call,img_amount,img_user;

    }
    /**
     * Keeps the given list as the displayed list and copies its entries into arraylist, with
     * filterlist as a shallow clone of that copy. For example, if 10 customers are passed in and a
     * filter leaves 3, the caller's list now holds 3 while arraylist still holds 10.
     */
    public CustomerListViewAdapter(Context context, ArrayList<CustomerData> customerData) {
        this.mContext = context;

        this.customerDatalist = customerData;
        inflater = LayoutInflater.from(mContext);
        this.arraylist = new ArrayList<CustomerData>();
        this.arraylist.addAll(customerData);
        this.filterlist = (ArrayList<CustomerData>) arraylist.clone();
    }

    @Override
    public int getCount() {
        // The count follows customerDatalist, which filter() and pending() narrow.
        return customerDatalist.size();
    }
    /**
     * Makes filterlist point at arraylist and refills the displayed list with every customer. This
     * works because the two are different list objects, so clear() does not empty the source.
     */
    public void noFilter(){

        filterlist=arraylist;
        customerDatalist.clear();
        customerDatalist.addAll(filterlist);
        this.notifyDataSetChanged();
    }
    /**
     * Keeps only customers whose FINAL_BILL_AMNT is strictly above zero. For example, 120.5 stays
     * while 0.0 and -50 are dropped. It starts from the full arraylist, so it discards any active
     * text filter.
     */
    public void pending(){
        filterlist = new ArrayList<CustomerData>();

        for(CustomerData custdata: arraylist){

            if(custdata.getFINAL_BILL_AMNT()>0.00){
                filterlist.add(custdata);

            }
        }
        customerDatalist.clear();
        customerDatalist.addAll(filterlist);
        this.notifyDataSetChanged();

    }

    /**
     * Positions index the currently filtered list, not the full set.
     */
    @Override
    public CustomerData getItem(int position) {

        return customerDatalist.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The position doubles as the id, so an item's id changes whenever a filter reorders or
        // narrows the list.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        final CustomerListViewAdapter.ViewHolder holder;
        // A new row is inflated and its holder filled only when the ListView has no recycled view
        // to reuse.
        if (view == null) {
            holder = new CustomerListViewAdapter.ViewHolder();
            view = inflater.inflate(R.layout.rerow_billcollection, null);
            this.notifyDataSetChanged();

            holder.customerName = (TextView) view.findViewById(R.id.tv_Name);
            holder.customerID = (TextView) view.findViewById(R.id.tv_CustId);
            holder.currentBill = (TextView) view.findViewById(R.id.tv_payBill);
            holder.cusomerAddress = (TextView) view.findViewById(R.id.tv_Address);
            holder.img_call = (ImageView) view.findViewById(R.id.img_call);
            holder.img_amount = (ImageView) view.findViewById(R.id.img_amount);
            holder.img_user = (ImageView) view.findViewById(R.id.img_userimage);
            holder.cusomerAddress.setSelected(true);
            view.setTag(holder);

        } else {
            holder = (CustomerListViewAdapter.ViewHolder) view.getTag();
        }
        try {
            // The AppUtils display setting chooses name or alias. If that setting is null, the
            // NullPointerException is caught and the name text is left as it was.
            if(AppUtils.getNameDisplay().equalsIgnoreCase("Name")) {
                holder.customerName.setText(customerDatalist.get(position).getNAME());

            }

            else {
                holder.customerName.setText(customerDatalist.get(position).getALIAS_NAME());

            }
        }catch (NullPointerException e){

        }

        holder.customerID.setText((customerDatalist.get(position).getCUST_MANAGED_ID()));
        // Double.toString shows the raw double, so a bill of 250 appears as "250.0".
        holder.currentBill.setText(Double.toString(customerDatalist.get(position).getFINAL_BILL_AMNT()));
        holder.cusomerAddress.setText("Address : "+customerDatalist.get(position).getADDRESS());

        // Icon colour is decided by successive checks, and a later check overrides an earlier one:
        // red for a positive bill, yellow if last paid this month, green for a zero or negative
        // bill, black if cancelled or suspended. For example, a bill of 300 paid this month shows
        // yellow, while a bill of 0 paid this month shows green.
        if (customerDatalist.get(position).getFINAL_BILL_AMNT()>0.00){

            holder.img_user.setBackgroundResource(R.drawable.redclruser);

        }


        try {

            // Expects the date to start "year-month-". A null date, or parts that are not numbers,
            // throws and is caught, which leaves the colour chosen so far.
            String[] parts = customerDatalist.get(position).getLASTCOLLECTEDDATE().split("-");
            int lastpaid_year = Integer.parseInt(parts[0]);
            int lastpaid_month = Integer.parseInt(parts[1]);

            if ((lastpaid_year == current_year) && (lastpaid_month == current_month)){


                holder.img_user.setBackgroundResource(R.drawable.yellowcoloruser);

            }


        }catch (NullPointerException | NumberFormatException e){
        }



        if (customerDatalist.get(position).getFINAL_BILL_AMNT()<= 0.00){

            holder.img_user.setBackgroundResource(R.drawable.greenclruser);

        }
        try {
            // Status matching ignores case. A null status throws NullPointerException, which is
            // swallowed so the earlier colour stands.
            if (customerDatalist.get(position).getSERVICE_STATUS().equalsIgnoreCase("Cancelled") || customerDatalist.get(position).getSERVICE_STATUS().equalsIgnoreCase("Suspended")){
                holder.img_user.setBackgroundResource(R.drawable.black_user);
            }
        }catch (NullPointerException e){}





        // ACTION_CALL dials the number directly, but only when CALL_PHONE is already granted;
        // otherwise the tap does nothing. Context.checkSelfPermission needs API 23, hence the
        // RequiresApi annotation.
        holder.img_call.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @SuppressLint("MissingPermission")
            @Override
            public void onClick(View v) {
                Intent callIntent = new Intent(Intent.ACTION_CALL);

                callIntent.setData(Uri.parse("tel:"+customerDatalist.get(position).getPHONE()));
                if (mContext.checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    mContext.startActivity(callIntent);
                }
            }

        });
        // A one-element array lets the anonymous listeners below replace the adapter instance,
        // since captured locals must be effectively final.
        final LoginDataBaseAdapter[] loginDataBaseAdapter = {new LoginDataBaseAdapter(mContext)};
        loginDataBaseAdapter[0] = loginDataBaseAdapter[0].open();
         userProfile = new UserProfile();
        // ANDROID_ID is the key used to find this device's user row in the login table.
        final String deviceId = Settings.Secure.getString(mContext.getContentResolver(),
                Settings.Secure.ANDROID_ID);
       userProfile = loginDataBaseAdapter[0].getAllvaluesUserTable(deviceId);
       loginDataBaseAdapter[0].close();


        // Builds a fresh activities dialog on every tap. Each tap also starts a new
        // Operatordetails task, whose only visible result is SMSENABLED.
        holder.img_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Dialog dialog = new Dialog(mContext);
                dialog.setContentView(R.layout.customeractivities);
                dialog.setTitle("Customer Activities");

                Operatordetails od = new Operatordetails();
                od.execute();
                LinearLayout complaintBtn = (LinearLayout) dialog.findViewById(R.id.first_layout);
                final LinearLayout visiterSleep = (LinearLayout) dialog.findViewById(R.id.second_layout);
                LinearLayout tranDetail = (LinearLayout) dialog.findViewById(R.id.thirdlayout);
                deactivateBox = (LinearLayout) dialog.findViewById(R.id.fourthLayout);

                // Needs a connection and then opens ADD_CHANNEL with the customer's box, status,
                // ids, phone and billing amounts. Offline it only shows a toast.
                deactivateBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ConnectionDetector cd = new ConnectionDetector(mContext);

                        if (cd.isConnectingToInternet()) {
                            Intent intent = new Intent(mContext, ADD_CHANNEL.class);
                            intent.putExtra("stb_id", customerDatalist.get(position).getSTB());
                            intent.putExtra("serviceStatus", customerDatalist.get(position).getSERVICE_STATUS());
                            intent.putExtra("agentID", userProfile.getAGENTID());
                            intent.putExtra("custNum", customerDatalist.get(position).getCust_id());
                            intent.putExtra("custName", customerDatalist.get(position).getNAME());
                            intent.putExtra("custphone", customerDatalist.get(position).getPHONE());

                            intent.putExtra("previous_balance", customerDatalist.get(position).getPREVIOUS_BALANCE());
                            intent.putExtra("bill_total", customerDatalist.get(position).getFINAL_BILL_AMNT());
                            intent.putExtra("customer_id", customerDatalist.get(position).getCUST_MANAGED_ID());
                            intent.putExtra("current_mnth_bill", customerDatalist.get(position).getCURRENT_BILL_AMNT());
                            mContext.startActivity(intent);
                        } else {
                            Toast.makeText(mContext, "Connect to internet ", Toast.LENGTH_SHORT).show();
                        }

                    }

                });
                ADD_subscription = (LinearLayout) dialog.findViewById(R.id.fifththLayout);
                // Passes the same extras as the previous action plus ExcessAmount. When offline it
                // shows an alert dialog instead of a toast.
                ADD_subscription.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        ConnectionDetector cd = new ConnectionDetector(mContext);

                        if (cd.isConnectingToInternet()) {
                            Intent intent = new Intent(mContext, ADDSubscription.class);
                            intent.putExtra("stb_id", customerDatalist.get(position).getSTB());
                            intent.putExtra("serviceStatus", customerDatalist.get(position).getSERVICE_STATUS());
                            intent.putExtra("agentID", userProfile.getAGENTID());
                            intent.putExtra("custNum", customerDatalist.get(position).getCust_id());
                            intent.putExtra("custName", customerDatalist.get(position).getNAME());
                            intent.putExtra("custphone", customerDatalist.get(position).getPHONE());
                            intent.putExtra("previous_balance", customerDatalist.get(position).getPREVIOUS_BALANCE());
                            intent.putExtra("bill_total", customerDatalist.get(position).getFINAL_BILL_AMNT());
                            intent.putExtra("customer_id", customerDatalist.get(position).getCUST_MANAGED_ID());
                            intent.putExtra("current_mnth_bill", customerDatalist.get(position).getCURRENT_BILL_AMNT());
                            intent.putExtra("ExcessAmount", customerDatalist.get(position).getEXCESSAMOUNT());
                            mContext.startActivity(intent);

                        } else {

                            DialogCommon.showAlertDialog(mContext,
                                    "No Internet Connection", "Connect to Internet and try Again...", true);
                        }


                    }
                });
                VIEW_PACKS = (LinearLayout) dialog.findViewById(R.id.sixththLayout);
                // Passes only the box, agent id, customer ids and name, since this screen gets no
                // billing amounts.
                VIEW_PACKS.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ConnectionDetector cd = new ConnectionDetector(mContext);

                        if (cd.isConnectingToInternet()) {

                            Intent intent = new Intent(mContext, ViewPacks.class);
                            intent.putExtra("stb_id", customerDatalist.get(position).getSTB());
                            intent.putExtra("agentID", userProfile.getAGENTID());
                            intent.putExtra("custNum", customerDatalist.get(position).getCust_id());
                            intent.putExtra("custName", customerDatalist.get(position).getNAME());
                            intent.putExtra("customer_id", customerDatalist.get(position).getCUST_MANAGED_ID());
                            mContext.startActivity(intent);
                        }else {

                            DialogCommon.showAlertDialog(mContext,
                                    "No Internet Connection", "Connect to Internet and try Again...", true);
                        }

                    }
                });
                // Sends the visit details to PrinterOUT.vistedSleep. The dialog is dismissed only
                // if that call returns; a NullPointerException is logged and leaves the dialog
                // open.
                visiterSleep.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {
                            PrinterOUT.vistedSleep(customerDatalist.get(position).getCUST_MANAGED_ID(),
                                    customerDatalist.get(position).getNAME(),customerDatalist.get(position).getFINAL_BILL_AMNT());

                            dialog.dismiss();
                        } catch (NullPointerException e) {

                            Log.d("",""+e);

                        }


                    }
                });


                // Reads the agent id fresh from the login table instead of from userProfile, and
                // reuses the shared adapter slot for that lookup.
                tranDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        ConnectionDetector cd = new ConnectionDetector(mContext);
                        String customerID = customerDatalist.get(position).getCust_id();
                        if (cd.isConnectingToInternet()) {

                            loginDataBaseAdapter[0] = new LoginDataBaseAdapter(mContext);
                            loginDataBaseAdapter[0] = loginDataBaseAdapter[0].open();
                            final String deviceId = Settings.Secure.getString(mContext.getContentResolver(),
                                    Settings.Secure.ANDROID_ID);
                            String agentID = loginDataBaseAdapter[0].getAgentId(deviceId);

                            loginDataBaseAdapter[0].close();
                            Intent i = new Intent(mContext, CustomerReport.class);
                            i.putExtra("AgentID", agentID);
                            i.putExtra("customerId", customerID);
                            mContext.startActivity(i);

                        } else {
                            DialogCommon.showAlertDialog
                                    (mContext, "No Internet Connection",
                                            "Connect to Internet and try Again...", true);
                        }

                    }

                });

                // Closes the activities dialog first, so only the complaint form remains on
                // screen.
                complaintBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        final Dialog dialogs = new Dialog(mContext);
                        dialogs.setContentView(R.layout.compactivity);
                        dialogs.setTitle("Register Complaint");
                        Spinner spn_comp = (Spinner) dialogs.findViewById(R.id.comp_type);

                        custom_msg = (EditText) dialogs.findViewById(R.id.message);
                        LinearLayout submit_button = (LinearLayout) dialogs
                                .findViewById(R.id.submit_layout);

                        // The order here fixes the spinner positions, and the chosen entry's text
                        // becomes the complaint type.
                        final List<String> list = new ArrayList<String>();
                        list.add("Cable Issue");
                        list.add("No Signal");
                        list.add("Box Not On");
                        list.add("Only Few Channel");
                        list.add("Channel Struck");
                        list.add("Payment Issue");
                        list.add("STB_BOX Issue");
                        list.add("STB_BOX Repair");
                        list.add("Package Change Request");
                        list.add("Request Stop Service");
                        list.add("Request Start Service");
                        list.add("Request Pause Service");
                        list.add("Others");


                        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, list);

                        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spn_comp.setAdapter(spinnerArrayAdapter);
                        // Spinner normally reports its initial selection through this callback
                        // once laid out, so comp_type usually holds the first entry even if the
                        // user never touches the spinner.
                        spn_comp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                                       int arg2, long arg3) {
                                Object item = arg0.getItemAtPosition(arg2);
                                comp_type = item.toString();
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> arg0) {
                            }
                        });
                        submit_button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    String custom_message = custom_msg.getText().toString();
                                    // Comp_ID below is int arithmetic followed by string
                                    // concatenation. For example, a random value of 0.5 gives 4500
                                    // + 1000 = 5500, and managed id "C12" then yields "5500C12".
                                    complnts = new Complaints();
                                    // random four-digit number followed by the managed customer id
                                    complnts.setComp_ID((int) (Math.random() * 9000) + 1000 + customerDatalist.get(position).getCUST_MANAGED_ID());
                                    complnts.setCust_ID(customerDatalist.get(position).getCust_id());
                                    complnts.setCust_mng_id(customerDatalist.get(position).getCUST_MANAGED_ID());
                                    complnts.setCust_Name(customerDatalist.get(position).getNAME());
                                    complnts.setCust_Area(customerDatalist.get(position).getAREA());
                                    // Taken from the shared userProfile field, that is, the
                                    // profile loaded by the latest getView() call.
                                    complnts.setCmp_Agent_id(userProfile.getAGENTID());
                                    complnts.setCmp_Type(comp_type);
                                    complnts.setCmp_desp(custom_message);
                                    complnts.setCust_phone(customerDatalist.get(position).getPHONE());
                                    Date date = new Date();
                                    SimpleDateFormat dateFormat = new SimpleDateFormat(
                                            "yyyy-MM-dd HH:mm:ss");
                                    // Formatted in the device's default time zone as a sortable
                                    // text timestamp.
                                    complnts.setCmp_Date(dateFormat.format(date));

                                    ConnectionDetector cd = new ConnectionDetector(mContext);

                                    // Online, the upload runs in the background and decides on
                                    // local storage itself. Offline, the complaint is inserted
                                    // right away and the toast shows the stored complaint count.
                                    if (cd.isConnectingToInternet()) {
                                        AsyncTaskRunnerUP uptask = new AsyncTaskRunnerUP();
                                        uptask.execute();
                                    } else {
                                        CustomerDataBase customerDataBase = new CustomerDataBase(mContext);
                                        customerDataBase = customerDataBase.open();
                                        customerDataBase.insertComplaintDetail(complnts);
                                        Toast.makeText(mContext, "Complaint Registered " + customerDataBase.getComolaints_TaskCount(), Toast.LENGTH_SHORT).show();
                                        customerDataBase.close();
                                    }

                                    dialogs.dismiss();

                                    // Printing starts as soon as the upload has been launched,
                                    // without waiting for the server's reply, so it uses values
                                    // already held in complnts and comp_type.
                                    PrinterOUT.ComplaintSleep(customerDatalist.get(position).getCUST_MANAGED_ID(),complnts.getComp_ID(),
                                            customerDatalist.get(position).getNAME(),
                                            comp_type,custom_message);
                                    dialogs.dismiss();

                                }catch (NullPointerException e){

                                    Log.d("",""+e);
                                }

                            }
                        });


                        dialogs.show();

                    }

                });
                dialog.show();
            }
        });

        // A row tap opens the customer screen only when the collection flag is "Y" and fewer
        // stored transactions exist than the device's offline limit. Otherwise it shows the "Bill
        // Collected" alert. For example, with a limit of 50 and 50 stored transactions, even a "Y"
        // customer gets the alert.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final String deviceId = Settings.Secure.getString(mContext.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                LoginDataBaseAdapter loginDataBaseAdapter = new LoginDataBaseAdapter(mContext);
                loginDataBaseAdapter = loginDataBaseAdapter.open();

                int OfflineLimit = loginDataBaseAdapter.getofflineLimit(deviceId);
                loginDataBaseAdapter.close();
                CustomerDataBase customerDataBase = new CustomerDataBase(mContext);
                customerDataBase = customerDataBase.open();

                if (customerDatalist.get(position).getCOLLECTION_FLAG().equalsIgnoreCase("Y") && customerDataBase.getTransction_TaskCount() < OfflineLimit) {
                    arraylist.get(position);
                    // Every extra is copied from the displayed list at this position, so the
                    // detail screen sees the filtered entry that was tapped.
                    Intent intent = new Intent(mContext, SingleCustomerView.class);
                    intent.putExtra("custID", (customerDatalist.get(position).getCust_id()));
                    intent.putExtra("custManagedID", (customerDatalist.get(position).getCUST_MANAGED_ID()));
                    intent.putExtra("Name", (customerDatalist.get(position).getNAME()));
                    intent.putExtra("aliasName", (customerDatalist.get(position).getALIAS_NAME()));
                    intent.putExtra("STB_BOX", (customerDatalist.get(position).getSTB()));
                    intent.putExtra("AREA", (customerDatalist.get(position).getAREA()));
                    intent.putExtra("Address", (customerDatalist.get(position).getADDRESS()));
                    intent.putExtra("City", (customerDatalist.get(position).getCITY()));
                    intent.putExtra("Phone", (customerDatalist.get(position).getPHONE()));

                    intent.putExtra("ExcessAmount", (customerDatalist.get(position).getEXCESSAMOUNT()));


                    intent.putExtra("PreviousBalance", (customerDatalist.get(position).getPREVIOUS_BALANCE()));
                    intent.putExtra("CurrentBill", (customerDatalist.get(position).getCURRENT_BILL_AMNT()));
                    intent.putExtra("FinalBill", (customerDatalist.get(position).getFINAL_BILL_AMNT()));
                    intent.putExtra("Subpack", (customerDatalist.get(position).getSUBSCRIPTION_PACK()));
                    intent.putExtra("LastPaid", (customerDatalist.get(position).getLASTCOLLECTEDAMOUNT()));

                    intent.putExtra("LastPaidDate", (customerDatalist.get(position).getLASTCOLLECTEDDATE()));
                    intent.putExtra("collectionflag", (customerDatalist.get(position).getCOLLECTION_FLAG()));
                    intent.putExtra("syncflag", (customerDatalist.get(position).getSYNC_FLAG()));
                    intent.putExtra("servicestatus", (customerDatalist.get(position).getSERVICE_STATUS()));


                    mContext.startActivity(intent);
                } else {

                    DialogCommon.showAlertDialog
                            (mContext, "Bill Collected",
                                    "Bill Collection Done for this Customer...", true);

                }


                // Closed only after the transaction count has been read, because the check above
                // needs the open database.
                customerDataBase.close();

            }

        });
        return view;

    }

    @SuppressLint("DefaultLocale")

    public void filter(String charText, String Searchby) {
        charText = charText.toLowerCase(Locale.getDefault());
        customerDatalist.clear();
        if (charText.length() == 0) {


            customerDatalist.addAll(arraylist);

        } else {

            for (CustomerData customer : arraylist) {

                if (Searchby.equalsIgnoreCase("Cust ID")) {


                    if (AppUtils.getFilterType().equalsIgnoreCase("Exact Search")) {
                        // Both sides are already lowercased, so exact mode is a case-insensitive
                        // whole-id match. For example, query "c12" matches "C12" but not "C123".
                        if (customer.getCUST_MANAGED_ID().toLowerCase(Locale.getDefault()).equalsIgnoreCase(charText)) {
                            customerDatalist.add(customer);
                        }
                    } else {
                        if (customer.getCUST_MANAGED_ID().toLowerCase(Locale.getDefault()).contains(charText)) {
                            customerDatalist.add(customer);
                        }

                    }


                } else if (Searchby.equalsIgnoreCase("MOBILE")) {
                    if (customer.getPHONE().toLowerCase(Locale.getDefault()).contains(charText)) {
                        customerDatalist.add(customer);
                    }
                } else if (Searchby.equalsIgnoreCase("Name")) {
                    // Substring match on the lowercased name. For example, query "ab" keeps
                    // "Abdul" because "abdul" contains "ab".
                    if (customer.getNAME().toLowerCase(Locale.getDefault()).contains(charText)) {
                        customerDatalist.add(customer);
                    }
                } else if (Searchby.equalsIgnoreCase("VC")) {
                    if (customer.getSTB().toLowerCase(Locale.getDefault()).contains(charText)) {
                        customerDatalist.add(customer);
                    }
                }


            }

        }
        notifyDataSetChanged();


    }

    /**
     * Writes whatever complaint is currently in complnts to the local table. The upload task calls
     * this on every outcome it handles, including SUCCESS.
     */
    private void storeComplaintlocal(){
        CustomerDataBase customerDataBase = new CustomerDataBase(mContext);
        customerDataBase = customerDataBase.open();
        customerDataBase.insertComplaintDetail(complnts);
        customerDataBase.close();
    }


    /**
     * Uploads the single complaint in complnts and reports the outcome through toasts.
     */
    class AsyncTaskRunnerUP extends AsyncTask<String, String, String> {

        /**
         * Created with the task, shown in onPreExecute() and dismissed in onPostExecute(), so each
         * upload needs a new task instance.
         */
        private final ProgressDialog dialog = new ProgressDialog(mContext);

        @SuppressLint("SimpleDateFormat")
        @Override
        protected String doInBackground(String... params) {

            // The payload has the shape {"complaintsList":[{...}]} with exactly one complaint
            // object.
            Jsyncobj = new JSONObject();
            jarray = new JSONArray();
            JSONObject resultJSON = new JSONObject();
            try {
                JSONObject jObject = new JSONObject();
                jObject.put("mcomp_id", complnts.getComp_ID());
                jObject.put("mcust_id", complnts.getCust_ID());
                jObject.put("mcmp_Type",complnts.getCmp_Type());
                jObject.put("mcmp_detail",complnts.getCmp_desp());
                jObject.put("magent_id",complnts.getCmp_Agent_id());
                jObject.put("mcomp_date",complnts.getCmp_Date());
                jObject.put("mcust_phone",complnts.getCust_phone());

                // If any put above throws, this line is skipped and the payload carries an empty
                // complaintsList.
                jarray.put(jObject);

            } catch (JSONException e) {
            }
            try {
                Jsyncobj.put("complaintsList", jarray);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            System.out.println("complaint JSON " + Jsyncobj);
            // A blocking network call, which is why it sits in doInBackground(). The reply is kept
            // in both fields and passed on to onPostExecute().
            res = WebServiceCall.make_aserver_call(AppUtils.getregiComp_URL(),
                    Jsyncobj);

            result = res;

            return result;
        }

        @SuppressLint({"NewApi", "ShowToast"})
        @Override
        protected void onPostExecute(String result) {

            dialog.dismiss();

            System.out.println("result" + res);
            String url_Str = "";
            // An empty, "null", "No Response" or non-JSON reply stores the complaint locally, as
            // a FAILURE reply does.
            if (result.equalsIgnoreCase(null) || result.equalsIgnoreCase("null") ||
                    result.isEmpty() || result.equalsIgnoreCase("No Response")
                    || !isJSONValid(result)) {
                storeComplaintlocal();
                Toast.makeText(mContext, "Registered Locally ", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    // The reply's "result" key drives the outcome. SUCCESS shows a toast and also
                    // stores the complaint locally; FAILURE stores it and says "Registered
                    // Locally". Any other value neither stores nor toasts, and a missing key
                    // throws JSONException, which stores it.
                    JSONObject url_Json = new JSONObject(result);
                    url_Str = url_Json.getString("result");
                    if (url_Str.equalsIgnoreCase("SUCCESS")) {
                        Toast.makeText(mContext, "Complaint Registered ", Toast.LENGTH_SHORT).show();
                        storeComplaintlocal();
                    }
                    if (url_Str.equalsIgnoreCase("FAILURE")) {
                        storeComplaintlocal();
                        Toast.makeText(mContext, "Registered Locally ", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    Toast.makeText(mContext, "Slow Internet Connection", Toast.LENGTH_SHORT).show();
                    storeComplaintlocal();
                } catch (NullPointerException e){
                    Toast.makeText(mContext, "Slow Internet Connection Try Again", Toast.LENGTH_SHORT).show();
                    storeComplaintlocal();
                    Log.d("",""+e);
                }
            }
        }

        /**
         * Accepts text that parses as either a JSON object or a JSON array. For example, "[1]"
         * passes through the array branch, while "OK" fails both parses and returns false.
         */
        public boolean isJSONValid(String test) {
            try {
                new JSONObject(test);
            } catch (JSONException ex) {
                // in case a JSONArray is valid as well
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
            // Not cancelable, so the user cannot dismiss it while the upload is running.
            dialog.setCancelable(false);
            dialog.setMessage("Processing...");
            dialog.show();

        }

        @Override
        protected void onProgressUpdate(String... text) {
            dialog.setCancelable(false);
            dialog.setMessage("Processing Please Wait...");
            dialog.show();

        }
    }

    /**
     * Asks the server for operator details of the agent on this device and keeps only the SMS flag
     * from the reply.
     */
    class Operatordetails extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(mContext);
            progressDialog.setTitle("Please wait");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {

            final String deviceId = Settings.Secure.getString(mContext.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            LoginDataBaseAdapter loginDataBaseAdapter = new LoginDataBaseAdapter(mContext);
            loginDataBaseAdapter = loginDataBaseAdapter.open();
            // The agent id comes from the login table keyed by ANDROID_ID, just as the transaction
            // screen lookup in getView() does.
            String agentID = loginDataBaseAdapter.getAgentId(deviceId);

            loginDataBaseAdapter.close();
            try {

                // The request body has the shape {"records":[{"agent_id":...}]}.
                JSONObject mainJSON = new JSONObject();


                JSONObject inner = new JSONObject();
                JSONArray mainArray = new JSONArray();
                inner.put("agent_id", agentID);
                mainArray.put(inner);
                mainJSON.put("records", mainArray);
                OpeRes = WebServiceCall.make_aserver_call(AppUtils.getOperatorDetails(), mainJSON);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // If building the request throws, the server is not called and OpeRes keeps its
            // earlier value, which may be null on the first run.
            return OpeRes;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            try {
                JSONObject response = new JSONObject(s);

                // optString yields an empty string when SMS_ENABLE_FLAG is absent. A reply that is
                // not a JSON object is only logged, and SMSENABLED keeps its previous value.
                SMSENABLED = response.optString("SMS_ENABLE_FLAG");
                Log.i("sdgds", "ssvs==>>" + SMSENABLED);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }
}
