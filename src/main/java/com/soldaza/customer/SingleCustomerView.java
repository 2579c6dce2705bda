/*
 * Shows one customer's bill, takes a payment for that customer, stores it as a local transaction
 * row, and then tries to upload it, send an SMS receipt and print a Bluetooth receipt. onCreate
 * reads the customer from the launching intent's extras and the device's user profile, splits the
 * profile's OPSTATE string into SMS gateway settings and the None and found flags, and starts
 * Operatordetails to load SMS_ENABLE_FLAG. The save button checks the input and opens
 * aleartmessage, whose YES handler inserts the row, lowers the stored balance, picks among
 * sendServer and smsSEND by those flags, and prints; a SUCCESS reply to sendServer starts PaySMS
 * when SMS is enabled. Many fields, such as res, result, agentID, SMSENABLED and the gateway
 * credentials, are written by one step and read by later background tasks, so the order in which
 * tasks finish affects what later ones read. For master users the edit icon runs getArea, which
 * loads area and STB lists and opens the customer update screen.
 */
package com.soldaza.customer;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.Printer;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.soldaza.Domain.CustomerData;
import com.soldaza.Domain.STB_BOX;
import com.soldaza.Domain.TransctionData;
import com.soldaza.Domain.UserProfile;
import com.soldaza.PrinterSDKconfig.PrinterOUT;
import com.soldaza.database.CustomerDataBase;
import com.soldaza.login.LoginDataBaseAdapter;
import com.soldaza.utils.AppUtils;
import com.soldaza.utils.ConnectionDetector;
import com.soldaza.utils.DialogCommon;
import com.example.webservicecll.WebServiceCall;
import com.mb.sp.soldaza.R;
import com.rennetix.lib.MosCallback;
import com.rennetix.lib.ResultData;
import com.rennetix.lib.TransactionCallback;
import com.printer.bluetooth.BluetoothPrinter;
import com.printer.BluetoothServices;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SingleCustomerView extends FragmentActivity {

    /**
     * Customer key used for every local database lookup and update here, and sent as custNum in
     * jsonAgent; it comes from the "custID" extra.
     */
    public String Cust_id;
    /**
     * Customer ID shown in the header; it also forms the tail of each invoice number built in
     * aleartmessage.
     */
    public String CUST_MANAGED_ID;
    public String NAME;
    public String ALIAS_NAME;
    public String STB;
    public String ADDRESS;
    public String AREA;
    public String CITY;
    public String PHONE;
    public String SUBSCRIPTION_PACK;
    public String LASTPAIDDATE;
    /**
     * Balance due from the "FinalBill" extra; the YES handler and smsSEND both subtract the
     * entered amount from it to get the new balance, e.g. 750.00 - 500 = 250.00.
     */
    public double FINAL_BILL_AMNT;
    public double EXCESSAMOUNT;
    /**
     * A positive value is labelled "Over Due" in onCreate; zero or negative is labelled "Last
     * Month Due".
     */
    public double PREVIOUS_BALANCE;
    public double CURRENT_BILL_AMNT;
    public double LASTPAID;
    public String INSERT_FLAG = "Y";
    public String COLLECTION_FLAG;
    public String SYNC_FLAG;
    /**
     * CheckOpstate holds the profile's raw OPSTATE text; OpstateVal and OpstateNone are the fixed
     * substrings onCreate looks for in it to set found and None.
     */
    public String CheckOpstate, OpstateVal, OpstateNone;
    public String TvStatus, ServiceStaus;
    public String State;
    public ArrayList<String> updateCustInfo;
    FrameLayout frm_layout;
    Object item;
    Date date;
    String userID;
    String password;
    String senderName;
    /**
     * Holds the last response text of getArea or sendServer; both tasks write it, and their
     * onPostExecute methods log it.
     */
    String res = "";
    String smsRes = "";
    /*the following variables are used to get data from userProfile database*/
    UserProfile userprofs;
    LoginDataBaseAdapter loginDataBaseAdapter;
    /**
     * Request body for getArea, built once in onCreate from the profile's agent ID and Cust_id.
     */
    JSONObject jsonAgent;
    /**
     * server is set only from a five-part OPSTATE and system only from a four- or five-part one;
     * otherwise both stay null.
     */
    String server;
    String system;
    String agentID;
    Dialog paydialog;
    ProgressDialog progressDialog;
    ProgressDialog progressDialog1;
    SharedPreferences permissionStatus;
    static SharedPreferences pref;
    static SharedPreferences.Editor editor;
    /*the following lists are filled from the area and STB lists of the web JSON response*/
    ArrayList<String> arealists;
    /**
     * Gets one STB_BOX per entry of the stbList array in getArea; only the area names and the raw
     * STB JSON are passed on to the update screen.
     */
    ArrayList<STB_BOX> stbList;
    CustomerDataBase customerDataBase;
    Dialog dialog;
    JSONObject jsonObject;
    JSONArray customerArray;
    JSONArray countArray;
    JSONArray smsArray;
    JSONArray gateWayDetails;
    JSONObject payJSON;
    Context context;
    /**
     * Set once in onCreate: None when OPSTATE contains "Server=None", found when it contains
     * "&Server=Local". The YES handler tests None before found, so a string containing both takes
     * the None path.
     */
    public Boolean None, found;
    /**
     * Read by sendServer to decide on PaySMS. It is "N" when there is no connection at start;
     * otherwise it is null until Operatordetails finishes, and then holds the reply's flag, or ""
     * when the key is missing.
     */
    String SMSENABLED;
    /** The operator's SMS account (sms_user_id, sms_password) from Operatordetails; PaySMS logs in with it. */
    String smsUserID, smsPassword;
    String OpeRes;
    String smsResult = "";
    String result = "";
    String paySMSResult;
    /**
     * Built in the YES handler before the row is stored, and read by msgFormat.
     */
    String Invoice_Number;
    ArrayList<TransctionData> getAllData;
    String Curt_Date;
    /**
     * New balance after the stored payment; msgFormat calls intValue on it, so msgFormat works
     * only after a successful insert has set it.
     */
    Double FINAL_BILL_AMNT_Update;
    String[] gateway;
    String[] userNameArray;
    String[] passArray;
    String[] senderarray;
    String[] Server;
    /**
     * Spinner entries. The YES handler maps them to stored mode codes: Cash to "1", Cheque to "2",
     * UPI to "5".
     */
    String[] paymodes = {"Cash", "Cheque", "UPI"};
    String[] permissions = {"android.permission.SEND_SMS"};
    private boolean sentToSettings = false;
    EditText textUserId;
    EditText txtOrderID;
    Button btnPayment;
    Button buttonABORT;
    Button btnMetadata;
    private TextView tv_Name;
    private TextView tv_CustId;
    private TextView tv_Address;
    private TextView tv_due;
    private TextView tv_DueLable;
    private TextView tv_current_bill;
    private TextView tv_final_bill;
    private TextView tv_lastpaid;
    private TextView tv_tax;
    private EditText edt_Contact;
    private Spinner pay_mode;
    private EditText edt_Amnt;
    private LinearLayout save;
    private EditText Start_Date;
    private EditText END_Date;
    ImageView editCustomerInfo;
    JSONArray jarray = null;
    JSONObject Jsyncobj = null;
    private JSONArray areaArrayList = null;
    private JSONObject records = null;
    private JSONArray stbArrayList = null;
    final private static SimpleDateFormat formatter = new SimpleDateFormat(
            "dd-MM-yyyy");
    /*for Bluetooth connection*/
    BluetoothAdapter btAdapter;
    private final static DateFormat printdateFormater = new SimpleDateFormat(
            "dd/MM/yyyy-HH:mm:ss");
    /**
     * Request code passed with the Bluetooth enable request; onActivityResult does not act on the
     * outcome.
     */
    private static final int REQUEST_ENABLE_BT = 0;
    private static final int MULTIPLE_PERMISSIONS = 100;
    private static final int REQUEST_PERMISSION_SETTING = 101;
    private static final int SMS_PERMISSION_CONSTANT = 100;
    private BluetoothPrinter mBtp = BluetoothPrinter.INSTANCE;
    private String mConnectedDeviceName = "c";
    static final int DATE_DIALOG_ID = 999;
    TransactionCallback tc;
    MosCallback mosCallback;
    private FrameLayout container;
    private SimpleDateFormat dateFormatter;
    Printer printer;
    private int smsResponse;
    private static Context contexts;
    /**
     * textView and handler are static and must be assigned before setData or setCommand runs,
     * since both dereference them.
     */
    static TextView textView;
    private static Handler handler;

    /**
     * A null result clears the text. Otherwise a new thread posts the update to handler, so the
     * text is set on the handler's thread, as six labelled lines: result, reason code, reason,
     * transaction ID, amount and transaction data.
     */
    public static void setData(final ResultData result) {
        if(result == null) {
            textView.setText("");
        } else {
            System.out.println("result.getTransactionData()-------"+result.getTransactionData());
            Runnable runnable = new Runnable() {
                public void run() {
                    handler.post(new Runnable() {
                        public void run() {
                            textView.setText(("Result: " + result.getResult()) + "\nReason code: " + result.getReasonCode() + "\nReason: " + result.getReason() + "\nTranaction Id: " + result.getTransactionId() + "\nTransactin amount: " + result.getAmount() + "\nTransactin data: " + result.getTransactionData());
                        }
                    });
                }
            };
            (new Thread(runnable)).start();
        }

    }
    /**
     * Same hand-off as setData: a new thread posts to handler, which sets the text view to the raw
     * command string.
     */
    public static void setCommand(final String command) {
        System.out.println("command is in setCommand()-------------------" + command);
        Runnable runnable = new Runnable() {
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        System.out.println("-textView.setText(command)---------------------" +command);
                        textView.setText(command);
                    }
                });
            }
        };
        (new Thread(runnable)).start();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Order matters here: the customer database is opened first and stays open until the
     * transaction list is read at the end, and the profile must be loaded before OPSTATE is parsed
     * and jsonAgent is built. Operatordetails starts before the views are bound, so SMSENABLED may
     * still be unset when the screen appears.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_cust_det);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        customerDataBase = new CustomerDataBase(this);
        customerDataBase = customerDataBase.open();
        // A local adapter that shadows the field of the same name; it is closed once
        // Operatordetails has been started.
        LoginDataBaseAdapter loginDataBaseAdapter = new LoginDataBaseAdapter(this);
        loginDataBaseAdapter = loginDataBaseAdapter.open();
        userprofs = new UserProfile();
        // The login database is keyed by this device's ANDROID_ID, so the profile and agent are
        // the ones stored for this device.
        String deviceId = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
        userprofs= loginDataBaseAdapter.getprintData(deviceId);


        agentID = userprofs.getAGENTID();
        OpstateVal = "&Server=Local";
        CheckOpstate = userprofs.getOPSTATE();
        // contains is a plain substring test, so because of the leading "&", "Server=Local"
        // standing as the first part of OPSTATE does not set found.
        found = CheckOpstate.contains(OpstateVal);
        OpstateNone = "Server=None";
        None = CheckOpstate.contains(OpstateNone);
        Log.v("ggg", "ggg" + CheckOpstate);
        // Values are taken by position, not by key: part 0 gives the user ID, 1 the password, 2
        // the sender name, 3 the server and 4 the system. For example, "a=u&b=p&c=s&d=srv&e=sys"
        // gives userID "u", server "srv" and system "sys". The three-part form sets user ID,
        // password and sender, and the four-part form those and the system.
        String[] resultarray = CheckOpstate.split("&");
        Log.i("sdf", "gsdvsd" + resultarray);
        System.out.print("resultarray " + resultarray);
        // A part without "=" throws ArrayIndexOutOfBoundsException at its [1] read; the catch logs
        // it and keeps any values assigned before that read. For example, a three-part string
        // whose second part lacks "=" sets userID but not password or senderName. Any part count
        // other than three, four or five sets none of these fields.
        try {
            if (resultarray.length == 3) {

                userNameArray = resultarray[0].split("=");
                passArray = resultarray[1].split("=");
                senderarray = resultarray[2].split("=");
                userID = userNameArray[1];
                password = passArray[1];
                senderName = senderarray[1];
            } else if (resultarray.length == 4) {
                userNameArray = resultarray[0].split("=");
                passArray = resultarray[1].split("=");
                senderarray = resultarray[2].split("=");
                gateway = resultarray[3].split("=");
                system = gateway[1];
                userID = userNameArray[1];
                password = passArray[1];
                senderName = senderarray[1];

            } else if (resultarray.length == 5) {
                userNameArray = resultarray[0].split("=");
                passArray = resultarray[1].split("=");
                senderarray = resultarray[2].split("=");
                Server = resultarray[3].split("=");
                gateway = resultarray[4].split("=");
                server = Server[1];
                system = gateway[1];
                userID = userNameArray[1];
                password = passArray[1];
                senderName = senderarray[1];
                Log.v("gatewayDetails", "dsvsdvs=>" + senderName);
                Log.v("gatewayDetails", "=>" + server);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();

            Log.e("ssfd", "efw" + e.getMessage());
        }
        ConnectionDetector cd = new ConnectionDetector(SingleCustomerView.this);
        boolean isInternetPresent = cd.isConnectingToInternet();
        // Without a connection SMSENABLED is forced to "N", so a later SUCCESS upload skips
        // PaySMS.
        if (isInternetPresent) {
            Operatordetails od = new Operatordetails();
            od.execute();

        } else {
            SMSENABLED = "N";
            DialogCommon.showAlertDialog(SingleCustomerView.this,
                    "Notification", "Check Your Internet Connection", true);

        }
        loginDataBaseAdapter.close();

        final CustomerData cust_data = new CustomerData();
        // getExtras() must not be null, so the intent that starts this screen has to carry extras;
        // missing double keys read as 0.0 and missing string keys as null.
        Cust_id = getIntent().getExtras().getString("custID");
        arealists=new ArrayList<>();
        stbList=new ArrayList<>();
        CUST_MANAGED_ID = getIntent().getExtras().getString("custManagedID");
        NAME = getIntent().getExtras().getString("Name");
        ALIAS_NAME = getIntent().getExtras().getString("aliasName");
        STB = getIntent().getExtras().getString("STB_BOX");
        ADDRESS = getIntent().getExtras().getString("Address");
        AREA = getIntent().getExtras().getString("AREA");
        CITY = getIntent().getExtras().getString("City");
        PHONE = getIntent().getExtras().getString("Phone");
        EXCESSAMOUNT = getIntent().getExtras().getDouble("ExcessAmount");
        PREVIOUS_BALANCE = getIntent().getExtras().getDouble("PreviousBalance");
        CURRENT_BILL_AMNT = getIntent().getExtras().getDouble("CurrentBill");
        FINAL_BILL_AMNT = getIntent().getExtras().getDouble("FinalBill");
        SUBSCRIPTION_PACK = getIntent().getExtras().getString("Subpack");
        LASTPAID = getIntent().getExtras().getDouble("LastPaid");
        LASTPAIDDATE = getIntent().getExtras().getString("LastPaidDate");
        COLLECTION_FLAG = getIntent().getExtras().getString("collectionflag");
        SYNC_FLAG = getIntent().getExtras().getString("syncflag");
        ServiceStaus = getIntent().getExtras().getString("servicestatus");
        tv_Name = (TextView) findViewById(R.id.tv_Name);
        //-----------------HEADER PART------------
        tv_CustId = (TextView) findViewById(R.id.tv_CustId);
        tv_due = (TextView) findViewById(R.id.tv_due);
        tv_final_bill = (TextView) findViewById(R.id.tv_finalbill);
        tv_Address = (TextView) findViewById(R.id.tv_Address);
        tv_current_bill = (TextView) findViewById(R.id.current_bill);
        //-----------------CONTENT PART------------
        edt_Contact = (EditText) findViewById(R.id.edt_Contact);
        tv_DueLable = (TextView) findViewById(R.id.tv_DueLable);
        pay_mode = (Spinner) findViewById(R.id.spn_cash);
        edt_Amnt = (EditText) findViewById(R.id.edt_Amnt);
        save = (LinearLayout) findViewById(R.id.ll_Save);
        //---------------LASTPAID--------------
        tv_lastpaid = (TextView) findViewById(R.id.tv_lastpaid);
        tv_tax = (TextView) findViewById(R.id.tv_tax);
        editCustomerInfo = (ImageView) findViewById(R.id.editInfo);
        tv_Address.setSelected(true);
        tv_Address.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // The line under the ID shows the STB value, not ADDRESS; onRestart later refreshes it
        // from the stored row's STB.
        tv_Address.setText(STB);

        // AppUtils.getNameDisplay() picks the name shown: "Name" in any case gives NAME, anything
        // else ALIAS_NAME. A NullPointerException is swallowed, leaving the name blank.
        try {
            if (AppUtils.getNameDisplay().equalsIgnoreCase("Name")) {
                tv_Name.setText(NAME);
            } else {
                tv_Name.setText(ALIAS_NAME);
            }
        } catch (NullPointerException npe) {
        }

        jsonAgent = new JSONObject();
        try {
            jsonAgent.put("vendorID", userprofs.getAGENTID());
            jsonAgent.put("custNum", Cust_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        tv_CustId.setText(" " + CUST_MANAGED_ID);
        edt_Contact.setText(PHONE);
        // Master users ("Y") get the edit icon image; the same test below decides whether the icon
        // gets a click handler at all.
        if (userprofs.getMASTER_FLAG().equalsIgnoreCase("Y")) {
            editCustomerInfo.setBackgroundResource(R.drawable.edit_customer);
        }
        // Both branches show the value with two decimals, e.g. 150 becomes "150.00"; only the
        // label differs.
        if (PREVIOUS_BALANCE > 0) {
            tv_due.setText(String.format("%.2f", PREVIOUS_BALANCE));
            tv_DueLable.setText("Over Due");
        } else {
            tv_due.setText(String.format("%.2f", PREVIOUS_BALANCE));
            tv_DueLable.setText("Last Month Due");

        }
        tv_tax.setText(String.format("%.2f", EXCESSAMOUNT));
        tv_lastpaid.setText(String.format("%.2f", LASTPAID));
        tv_final_bill.setText(String.format("%.2f", FINAL_BILL_AMNT));
        tv_current_bill.setText(String.format("%.2f", CURRENT_BILL_AMNT));
        date = new Date();
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(
                SingleCustomerView.this, android.R.layout.simple_spinner_item,
                paymodes);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        pay_mode.setAdapter(spinnerArrayAdapter);
        // item keeps the entry last reported by the spinner; the YES handler calls toString on it,
        // so a selection must have been reported before then.
        pay_mode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                item = parent.getItemAtPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        if (userprofs.getMASTER_FLAG().equalsIgnoreCase("Y")) {
            editCustomerInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ConnectionDetector cd = new ConnectionDetector(SingleCustomerView.this);
                    boolean isInternetPresent = cd.isConnectingToInternet();
                    if (isInternetPresent) {
                        getArea areaList = new getArea();
                        areaList.execute();
                    } else {
                        DialogCommon.showAlertDialog(SingleCustomerView.this, "No Internet Connection",
                                "Connect to Internet and try Again...", true);
                    }
                }
            });
        }

        // Checks run in order: empty amount, then an amount that is not a number or is zero or
        // negative, then the phone, then the stored collection flag; any failure stops with an
        // error and no dialog.
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (TextUtils.isEmpty(edt_Amnt.getText().toString())) {
                    edt_Amnt.setError("Enter The Valid Amount");

                } else {
                    try {
                        if (Double.parseDouble(edt_Amnt.getText().toString()) <= 0) {
                            edt_Amnt.setError("Enter The Valid Amount");
                            return;
                        }
                    } catch (NullPointerException e) {

                    } catch (NumberFormatException e) {
                        edt_Amnt.setError("Enter The Valid Amount");
                        return;
                    }
                    // The trimmed phone may be empty or exactly ten characters; any length from 1
                    // to 9 or above 10 is rejected, e.g. "98765" fails and "" passes.
                    if (edt_Contact.getText().toString().trim().length() >= 1 && edt_Contact.getText().toString().trim().length() < 10 || edt_Contact.getText().toString().trim().length() > 10) {
                        edt_Contact.setError("Enter Valid Phone Number");
                    } else {
                        customerDataBase = customerDataBase.open();
                        String collectionFlag = customerDataBase.getCustcolFlagStatusCUST_NUM(Cust_id);
                        customerDataBase.close();
                        // Only a stored flag of "Y" opens the confirm dialog; null, empty or any
                        // other value shows the already-done alert. The null check runs first, so
                        // equalsIgnoreCase is never called on null.
                        if (collectionFlag!= null&&collectionFlag.equalsIgnoreCase("Y")&&!collectionFlag.equals("")) {
                            aleartmessage();
                        } else {
                            DialogCommon.showAlertDialog(SingleCustomerView.this, "Transaction Done", "Already Transaction Done for this Customer...", true);
                        }
                    }
                }
            }

        });

        // This read uses the connection opened at the start of onCreate, which is then closed;
        // later steps open their own.
        getAllData = new ArrayList<>();
        getAllData = customerDataBase.getAllTransctionvalues();
        customerDataBase.close();
    }

    /**
     * Builds the SMS text from what is on screen and the saved payment. For a 30-character name
     * only the first 25 characters are kept, and the balance is printed as a whole number, e.g.
     * "Dear <name>, Received Rs.500, Tran ID:<invoice>, Current Balance is Rs.250  as on
     * <month>-<day> Thanks, <operator>".
     */
    public String msgFormat() {
        StringBuilder msg = new StringBuilder();
        msg.append("Dear ");
        // The name currently shown on screen is used, cut to its first 25 characters.
        if (tv_Name.getText().toString().length() > 25) {
            msg.append(tv_Name.getText().toString().substring(0, 25));
        } else {
            msg.append(tv_Name.getText().toString());
        }
        msg.append(", Received Rs.");

        msg.append(edt_Amnt.getText().toString());
        msg.append(", Tran ID:");
        msg.append(Invoice_Number);
        msg.append(", Current Balance is Rs.");
        // intValue drops the fraction toward zero: 250.75 prints as 250 and -150.5 as -150.
        Integer bal_bill_amnt = FINAL_BILL_AMNT_Update.intValue();
        msg.append(bal_bill_amnt);
        msg.append("  as on ");
        // The formatted month-day text is also kept in Curt_Date as a side effect.
        DateFormat formater = new SimpleDateFormat("MMM-dd");

        Date tranDate = new Date();
        Curt_Date = String.valueOf(formater.format(tranDate));

        msg.append(Curt_Date);
        msg.append(" Thanks, ");
        msg.append(userprofs.getOPERATOR_NAME());

        return String.valueOf(msg);
    }

    /**
     * Shows the YES/NO confirm dialog; all storing, sending and printing happens in the YES
     * handler, and NO only shows a toast.
     */
    @SuppressLint("SimpleDateFormat")
    protected void aleartmessage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirm");
        builder.setMessage("Are you sure? Want to Make Transaction ");

        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // A fresh connection, since the one from onCreate was closed at the end of
                // onCreate.
                customerDataBase = new CustomerDataBase(SingleCustomerView.this);
                customerDataBase = customerDataBase.open();

                DateFormat dateFormat = new SimpleDateFormat("MMddHHmmss");
                SimpleDateFormat dateFormat1 = new SimpleDateFormat("dd/mm/yyyy");
                Date date = new Date();
                long value = (long) Math.floor(Math.random() * 900000000) + 10000000;
                System.out.print("Date " + date);
                agentID = userprofs.getAGENTID();
                Log.d("agent ID ", "" + agentID);

                // The invoice number is the MMddHHmmss time, then at most the first two characters
                // of the agent ID, then CUST_MANAGED_ID. For example, 5 March 14:07:09 with agent
                // "AG123" and customer "C77" gives "0305140709AGC77"; an agent ID of two or fewer
                // characters is used whole. agentID must not be null.
                if (agentID.length() > 2) {
                    Invoice_Number = String.valueOf(dateFormat.format(date) + agentID.substring(0, 2) + CUST_MANAGED_ID);
                } else {
                    Invoice_Number = String.valueOf(dateFormat.format(date) + agentID + CUST_MANAGED_ID);
                }
                System.out.println(Invoice_Number);
                TransctionData transData = new TransctionData();
                transData.setTRAN_ID(Invoice_Number);
                transData.setCUST_ID(Cust_id);
                // A blank contact field falls back to the phone from the intent extras.
                if (edt_Contact.getText().toString().equals("") || edt_Contact.getText().toString().length() == 0) {
                    transData.setMOBILE_NUMBER(PHONE);
                } else {
                    transData.setMOBILE_NUMBER(edt_Contact.getText().toString());
                }
                if (item.toString().equalsIgnoreCase("cash")) {
                    transData.setMODE_OF_PAYMENT("1");
                } else if (item.toString().equalsIgnoreCase("cheque")) {
                    transData.setMODE_OF_PAYMENT("2");
                } else if (item.toString().equalsIgnoreCase("UPI")) {
                    transData.setMODE_OF_PAYMENT("5");
                }
                // Save already checked that the text parses to a positive number, so this parse is
                // expected to succeed.
                transData.setCOLLECTED_AMOUNT(Double.parseDouble(edt_Amnt.getText().toString()));

                SimpleDateFormat simpledateformate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    // The same Date as the invoice prefix, so the stored time and the receipt
                    // number agree.
                    transData.setCOLLECTION_DATETIME(date);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                transData.setAGENT_ID(userprofs.getAGENTID());
                // New rows start unsynced and without SMS; the customer's SMS flag is later set to
                // "Y" only by the found path below or by a successful smsSEND reply.
                transData.setSYNC_FLAG("N");
                transData.setSMS_FLAG("N");

                // INSERT_FLAG starts as "Y" for each new activity instance and is cleared after
                // the first stored insert. A second YES on the same screen only shows the "Collection
                // Done" toast and never stores a second row.
                if (INSERT_FLAG.equalsIgnoreCase("Y")) {
                    // If the insert fails, the connection is closed and INSERT_FLAG stays "Y", so
                    // pressing YES again retries the insert.
                    if (!customerDataBase.insertTransctionData(transData)) {
                        customerDataBase.close();
                        return;
                    }
                    INSERT_FLAG = "N";
                    //Fetch Final Bill Amount From customer Data Base And deduct with Edit text data//
                    FINAL_BILL_AMNT_Update = FINAL_BILL_AMNT - Double.parseDouble(edt_Amnt.getText().toString());
                    customerDataBase.UpdateCollectionFlag(Cust_id, FINAL_BILL_AMNT_Update);
                    customerDataBase.close();
                    ConnectionDetector cd = new ConnectionDetector(SingleCustomerView.this);
                    // Three routes: None uploads only when online and shows "SMS is not Enabled"
                    // either way; found uploads when online and marks the customer's SMS flag "Y"
                    // even when offline; any other OPSTATE sends the SMS through smsSEND and
                    // uploads, both only when online. Offline, the row stays on the device with
                    // SYNC_FLAG "N".
                    if (None && CheckOpstate != "") {

                        boolean isInternetPresent = cd.isConnectingToInternet();
                        if (isInternetPresent) {
                            sendServer dataTask = new sendServer();
                            dataTask
                                    .execute(transData);
                        }

                        Toast.makeText(SingleCustomerView.this, "SMS is not Enabled", Toast.LENGTH_SHORT).show();
                    } else if (found) {
                        try {

                            boolean isInternetPresent = cd.isConnectingToInternet();
                            if (isInternetPresent) {
                                sendServer dataTask = new sendServer();
                                dataTask
                                        .execute(transData);
                            } else {
                                Log.i("Notice", "No internet connection 1");
                            }
                            // Reopens the connection closed above for the SMS flag update.
                            customerDataBase = customerDataBase.open();
                            customerDataBase.UpdateSMSFlag(Cust_id, "Y");
                            customerDataBase.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        pref = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                        boolean isInternetPresent = cd.isConnectingToInternet();
                        if (isInternetPresent) {

                            smsSEND task = new smsSEND();
                            task.execute();

                            sendServer dataTask = new sendServer();
                            dataTask
                                    .execute(transData);
                        } else {
                            Log.i("Notice", "No internet connection 2");
                        }
                    }
                    // startActivityForResult does not wait for the user, so transcationPrint runs
                    // right after the enable request whether or not Bluetooth is on yet.
                    BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
                            .getDefaultAdapter();
                    if (!mBluetoothAdapter.isEnabled()) {
                        Intent enableBtIntent = new Intent(
                                BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                    }
                    transcationPrint(Cust_id);

                } else {
                    // Reached when a row was already stored from this screen instance.
                    Toast.makeText(SingleCustomerView.this, "Collection Done.. SYNC and Try Again", Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(SingleCustomerView.this, "Transaction Canceled", Toast.LENGTH_SHORT).show();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Delegates to PrinterOUT for the receipt; a NullPointerException there is only logged.
     */
    protected void print(String custID) {
        try {
            PrinterOUT.printCollectionReceipt(custID);
        } catch (NullPointerException e) {
            Log.d("", "" + e);
        }
    }

    /**
     * Reloads the stored row on return, so name and STB changes saved from the update screen show
     * here; the name comes from the stored NAME even when onCreate showed the alias.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        final CustomerData cust_data = new CustomerData();
        customerDataBase = new CustomerDataBase(SingleCustomerView.this);
        customerDataBase = customerDataBase.open();
        CustomerData cust_Data = customerDataBase.getCustomerTable(Cust_id);
        customerDataBase.close();
        tv_Name.setText(cust_Data.getNAME());
        tv_Address.setText(cust_Data.getSTB());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.print_activity_actions, menu);
        return true;
    }

    /**
     * The print action reprints only when the stored collection flag is "N"; any other non-null
     * value shows "Make a Transaction First". A null flag throws at the first equalsIgnoreCase
     * call and the outer catch absorbs it, so nothing is shown.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if(id == R.id.printactivity) {
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
                    .getDefaultAdapter();
            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableBtIntent = new Intent(
                        BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            }
            try {
                customerDataBase = customerDataBase.open();
                String collectionFlag = customerDataBase.getCustcolFlagStatusCUST_NUM(Cust_id);
                customerDataBase.close();
                if (collectionFlag.equalsIgnoreCase("N")&&collectionFlag!= null&&!collectionFlag.equals("")) {
                    try {
                        transcationPrint(Cust_id);
                    } catch (NullPointerException e) {
                        Log.d("", "" + e);
                    }

                } else {
                    DialogCommon.showAlertDialog(SingleCustomerView.this, "Transaction Not Done", "Make a Transaction First", true);
                }
            } catch (NullPointerException e) {

            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Empty, so the answer to the Bluetooth enable request is not acted on.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    //=============================printing ===================
    private void transcationPrint(String custID) {
        // Rebuilds the receipt from stored data, not from the screen: the device profile gives the
        // header, the agent and the line flags, and the customer row and the transaction returned
        // for custID give the figures. Lines end in CRLF, and the whole text goes to
        // BluetoothServices.sendData in one call.
        LoginDataBaseAdapter loginDataBaseAdapter = new LoginDataBaseAdapter(SingleCustomerView.this);
        loginDataBaseAdapter = loginDataBaseAdapter.open();
        UserProfile userprof = new UserProfile();

        String deviceId = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
        userprof = loginDataBaseAdapter.getprintData(deviceId);
        loginDataBaseAdapter.close();
        // A local connection shadowing the field; it is opened and closed here, so the field's
        // connection is not touched.
        CustomerDataBase customerDataBase = new CustomerDataBase(SingleCustomerView.this);
        customerDataBase = customerDataBase.open();
        CustomerData customerData = new CustomerData();
        TransctionData transctionData = new TransctionData();
        customerData = customerDataBase.getCustomerTable(custID);
        transctionData = customerDataBase.getTransctionvalues(custID);
        customerDataBase.close();

        String printingText="";
        printingText = printingText
                + PrinterOUT.justifyCenter(userprof.getOPERATOR_NAME()) + "\r\n";
        printingText = printingText
                + PrinterOUT.justifyCenter("-------------------------------")
                + "\r\n";
        Date curDate = new Date();
        DateFormat printdateFormater = new SimpleDateFormat(
                "dd/MM/yyyy HH:mm");
        printingText = printingText + "Date : "
                + printdateFormater.format(curDate) + "\r\n";
        printingText = printingText
                + PrinterOUT.justifyCenter("-------------------------------")
                + "\r\n";
        // Each optional line depends on one profile flag being "Y": OPCITYFLAG for the city,
        // SRV_TAX_NUM_FLAG for the GSTIN line, CUSTADDFLAG for the address, DBSLOFLAG for the STB
        // line, VCNOFLAG for the pack, ENT_TAX_NUM_FLAG for the tax note and CUSTOMMSGFLAG for the
        // footer.
        if (userprof.getOPCITYFLAG().equalsIgnoreCase("Y")) {
            printingText = printingText + userprof.getOPCITY() + "\r\n";

        }
        printingText = printingText
                + PrinterOUT.justifyCenter("Receipt") + "\r\n";

        printingText = printingText + "-------------------------------" + "\r\n";

        SimpleDateFormat curTime = new SimpleDateFormat(
                "dd/MM/yyyy HH:mm:ss");

        if (userprof.getSRV_TAX_NUM_FLAG().equalsIgnoreCase("Y")) {
            // The GSTIN line prints the profile's OPADDRESS value.
            printingText = printingText + "GSTIN: " + userprof.getOPADDRESS() + "\r\n"; //GST no
        }

        printingText = printingText + "Receipt No"
                + "    : " + transctionData.getTRAN_ID() + "\r\n";
        printingText = printingText + "Customer ID"
                + "   : " + customerData.getCUST_MANAGED_ID() + "\r\n";
        printingText = printingText + "Customer Name"
                + " : " + customerData.getNAME() + "\r\n";
        if (userprof.getCUSTADDFLAG().equalsIgnoreCase("Y")) {
            printingText = printingText + "Adddress"
                    + "      : " + customerData.getADDRESS() + "\r\n";
        }
        if (userprof.getDBSLOFLAG().equalsIgnoreCase("Y")) {

            printingText = printingText + "STB_BOX"
                    + " VC.NO     : " + customerData.getSTB() + "\r\n";
        }
        if (userprof.getVCNOFLAG().equalsIgnoreCase("Y")) {
            printingText = printingText + "Subscription Pack"
                    + " : " + customerData.getSUBSCRIPTION_PACK() + "\r\n";
        }

        printingText = printingText + "-------------------------------" + "\r\n";
        // Amounts are String.valueOf(double) with "0" appended, which gives two decimals only for
        // one-decimal values: 250.5 becomes "250.50", 250.0 "250.00", but 250.25 becomes
        // "250.250".
        String pre = String.valueOf(customerData.getCURRENT_BILL_AMNT());
        printingText = printingText
                + PrinterOUT.justify("CURRENT AMOUNT ", pre + "0") + "\r\n";
        if (userprof.getSRV_TAX_AMT_FLAG().equalsIgnoreCase("Y")) {
            // EXCESSAMOUNT is split evenly across the two tax lines without the appended "0", e.g.
            // 36.0 prints "18.0" on each.
            pre = String.valueOf((customerData.getEXCESSAMOUNT()) / 2);
            printingText = printingText
                    + PrinterOUT.justify("CGST 9%", pre) + "\r\n";
            printingText = printingText
                    + PrinterOUT.justify("SGST 9%", pre) + "\r\n";
        }

        pre = String.valueOf(customerData.getPREVIOUS_BALANCE());
        printingText = printingText
                + PrinterOUT.justify("PREVIOUS BALANCE", pre + "0") + "\r\n";
        printingText = printingText + "-------------------------------" + "\r\n";
        // Total payable is previous balance plus excess plus current bill, e.g. 100 + 36 + 200
        // prints "336.00".
        pre = String.valueOf(customerData.getPREVIOUS_BALANCE()
                + customerData.getEXCESSAMOUNT()
                + customerData.getCURRENT_BILL_AMNT());
        printingText = printingText
                + PrinterOUT.justify("TOTAL PAYABLE", pre
                + "0") + "\r\n";
        if (userprof.getENT_TAX_NUM_FLAG().equalsIgnoreCase("Y")) {
            printingText = printingText + "*Inclusive of All Tax" + "\r\n";
        }


        // The stored balance after payment picks the label: zero or more is "OUTSTANDING. DUE",
        // negative is "OVER DUE", e.g. -150.0 prints "-150.00"; the paid line is the same in both.
        if (customerData.getFINAL_BILL_AMNT() >= 0) {
            pre = String.valueOf(transctionData.getCOLLECTED_AMOUNT());
            printingText = printingText
                    + PrinterOUT.justify("TOTAL PAID AMT", pre + "0")
                    + "\r\n";
            printingText = printingText + "-------------------------------"
                    + "\r\n";
            pre = String.valueOf(customerData.getFINAL_BILL_AMNT());
            printingText = printingText
                    + PrinterOUT.justify("OUTSTANDING. DUE", pre
                    + "0") + "\r\n";
        } else {
            pre = String.valueOf(transctionData.getCOLLECTED_AMOUNT());
            printingText = printingText
                    + PrinterOUT.justify("TOTAL PAID AMT", pre + "0")
                    + "\r\n";
            printingText = printingText + "-------------------------------"
                    + "\r\n";
            pre = String.valueOf(customerData.getFINAL_BILL_AMNT());
            printingText = printingText
                    + PrinterOUT.justify("OVER DUE", pre
                    + "0") + "\r\n";
        }
        printingText = printingText + "-------------------------------" + "\r\n";
        printingText = printingText + "LAST PAID"
                + " : " + customerData.getLASTCOLLECTEDAMOUNT() + "\r\n";
        printingText = printingText + "DATE" + "  : " + customerData.getLASTCOLLECTEDDATE() + "\r\n";
        printingText = printingText + "-------------------------------" + "\r\n";
        printingText = printingText + "Collected By :" + userprof.getAGENTNAME() + "\r\n";
        printingText = printingText + "Contact No   :" + userprof.getAGENTNUMBER() + "\r\n";
        printingText = printingText + "-------------------------------" + "\r\n";
        // With CUSTOMMSGFLAG "Y", the footer is the profile's SMS_SEND_FLAG text, or a fixed
        // powered-by line when that text is empty.
        if (userprof.getCUSTOMMSGFLAG().equalsIgnoreCase("Y")) {
            if (userprof.getSMS_SEND_FLAG().equals("")) {
                printingText = printingText + "Powered By: www.receipts.example" + "\r\n";
            } else {
                printingText = printingText + userprof.getSMS_SEND_FLAG() + "\r\n";
            }

            printingText = printingText + "-------------------------------" + "\r\n";
        }
        printingText = printingText
                + PrinterOUT.justifyCenter("Thank You") + "\r\n" + "\r\n" + "\r\n";
        loginDataBaseAdapter.close();

        // One more CRLF is added after the blank lines that follow "Thank You".
        BluetoothServices.sendData(printingText + "\r\n");
    }

    /**
     * Loads area and STB lists for this customer and, when at least one area comes back, opens
     * UpdateCustomerActivityTemp with the customer's details. The dialog field here shadows the
     * activity's dialog.
     */
    class getArea extends AsyncTask<String, String, String> {
        private String resp;
        private final ProgressDialog dialog = new ProgressDialog(
                SingleCustomerView.this);

        @Override
        protected String doInBackground(String... params) {
            dialog.setCancelable(false);

            // Writes the shared res and result fields, which sendServer also writes.
            res = WebServiceCall.make_aserver_call(AppUtils.getAreaListURL(), jsonAgent);
            System.out.println("Sync Report " + res);
            result = res;

            return result;
        }

        /**
         * True when the text parses as either a JSON object or a JSON array.
         */
        public boolean isJSONValid(String test) {
            try {
                new JSONObject(test);
            } catch (JSONException ex) {
                // e.g. in case JSONArray is valid as well...
                try {
                    new JSONArray(test);
                } catch (JSONException ex1) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Empty or "null" text shows a retry toast, and "No Response" or non-JSON text only closes
         * the dialog. A reply with a "message" key is handled as an error and shows a toast for
         * the two known messages; the data path runs only when getString("message") throws because
         * the key is absent.
         */
        @SuppressLint("NewApi")
        @Override
        protected void onPostExecute(final String result) {
            System.out.println(res);
            if (result.equalsIgnoreCase("null") || result.isEmpty() || result.equals("")) {
                dialog.dismiss();
                Toast.makeText(SingleCustomerView.this, "Poor Internet Connection Try Again", Toast.LENGTH_SHORT).show();

            } else if (result.equalsIgnoreCase("No Response") || !isJSONValid(result)) {
                dialog.dismiss();
            } else {
                try {

                    final JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("message").equalsIgnoreCase("User Not Registered")) {
                        Toast.makeText(SingleCustomerView.this, "Not registered", Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.getString("message").equalsIgnoreCase("Password is invalid")) {
                        Toast.makeText(SingleCustomerView.this, "Wrong Password", Toast.LENGTH_SHORT).show();
                    }
                    dialog.dismiss();
                } catch (JSONException e) {
                    // Expected shape:
                    // {"records":{"areaList":[{"areaName":...}],"stbList":[{...}]}}. A missing
                    // records object raises NullPointerException and the outer catch shows the
                    // slow-connection toast; a missing areaList is absorbed by the inner catch and
                    // only closes the dialog.
                    try {
                        JSONObject jsonLogin = new JSONObject(result);
                        records = jsonLogin.optJSONObject("records");
                        areaArrayList = records.optJSONArray("areaList");

                        // A missing stbList becomes an empty array, so the later toString still
                        // gives "[]".
                        stbArrayList=records.optJSONArray("stbList") == null ? new JSONArray() : records.optJSONArray("stbList");
                        try {
                            // An empty areaList means no navigation; the dialog just closes.
                            if (areaArrayList.length() != 0) {
                                for (int i = 0; i < areaArrayList.length(); i++) {
                                    JSONObject jsonResponse = areaArrayList.optJSONObject(i);
                                    arealists.add(jsonResponse.optString("areaName"));
                                }
                                if(stbArrayList.length()>0){
                                    for(int i=0;i<stbArrayList.length();i++){
                                        STB_BOX stb_box=new STB_BOX();
                                        JSONObject jsonResponse = stbArrayList.optJSONObject(i);
                                        stb_box.setVc_number(jsonResponse.optString("vc_number"));
                                        stb_box.setStb_number(jsonResponse.optString("stb_number"));
                                        stb_box.setService_status(jsonResponse.optString("service_status"));
                                        stb_box.setDisabled(jsonResponse.optString("disabled"));
                                        stb_box.setStb_id(jsonResponse.optString("stb_id"));
                                        stbList.add(stb_box);
                                    }


                                }
                                Intent intent = new Intent(SingleCustomerView.this, UpdateCustomerActivityTemp.class);
                                intent.putExtra("custID", Cust_id);
                                intent.putExtra("custManagedID", CUST_MANAGED_ID);
                                intent.putExtra("Name", NAME);
                                intent.putExtra("aliasName",ALIAS_NAME);
                                intent.putExtra("STB_BOX", STB);
                                intent.putExtra("Address", ADDRESS);
                                intent.putExtra("AREA", AREA);
                                intent.putExtra("City", CITY);
                                intent.putExtra("Phone", PHONE);
                                intent.putExtra("areaList", arealists);
                                // The STB list goes across as raw JSON text; the STB_BOX objects
                                // built above stay in this activity's stbList.
                                intent.putExtra("stbList",stbArrayList.toString());
                                intent.putExtra("serviceStatus", ServiceStaus);
                                startActivity(intent);
                            }
                        } catch (NullPointerException ignored) {


                        }

                        dialog.dismiss();
                    } catch (JSONException e1) {
                        Toast.makeText(SingleCustomerView.this, "Slow Internet Connection Try Again", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    } catch (NullPointerException npe) {
                        Toast.makeText(SingleCustomerView.this, "Slow Internet Connection Try Again", Toast.LENGTH_SHORT).show();
                        System.out.println("Exception in Json length()" + npe);
                        dialog.dismiss();
                    }

                }
            }
        }

        /**
         * The dialog cannot be cancelled by the user, so it stays until onPostExecute dismisses
         * it.
         */
        @Override
        protected void onPreExecute() {
            dialog.setCancelable(false);
            dialog.setMessage("Processing Please Wait...");
            dialog.show();
        }

        @Override
        protected void onProgressUpdate(String... text) {
            dialog.setCancelable(false);
            dialog.setMessage("Processing Data Please Wait...");
            dialog.show();
        }
    }


    /**
     * Fetches the operator settings for this device's agent by posting {"records":[{"agent_id":
     * ...}]}, and keeps SMS_ENABLE_FLAG and the operator's SMS login. optString gives "" when the
     * key is absent, which for the flag counts as not enabled.
     */
    class Operatordetails extends AsyncTask<String, String, String> {

        /**
         * progressDialog1 is shown here and dismissed first in onPostExecute.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog1=new ProgressDialog(SingleCustomerView.this);
            progressDialog1.setTitle("Please wait");
            progressDialog1.show();
        }

        @Override
        protected String doInBackground(String... strings) {

            String deviceId = Settings.Secure.getString(getApplication().getContentResolver(),Settings.Secure.ANDROID_ID);
            LoginDataBaseAdapter loginDataBaseAdapter = new LoginDataBaseAdapter(getApplicationContext());
            loginDataBaseAdapter = loginDataBaseAdapter.open();
            // The agent ID is read again by device ID rather than taken from userprofs.
            String agentID = loginDataBaseAdapter.getAgentId(deviceId);
            loginDataBaseAdapter.close();
            try {
                JSONObject mainJSON = new JSONObject();
                JSONObject inner = new JSONObject();
                JSONArray mainArray = new JSONArray();
                inner.put("agent_id",agentID);
                mainArray.put(inner);
                mainJSON.put("records",mainArray);
                // If building the body throws, OpeRes keeps its earlier value, and that value is
                // returned.
                OpeRes = WebServiceCall.make_aserver_call(AppUtils.getOperatorDetails(), mainJSON);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return OpeRes;
        }

        /**
         * Text that is not a JSON object hits the JSONException catch and leaves SMSENABLED and
         * the SMS login unchanged.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog1.dismiss();

            try {
                JSONObject response  = new JSONObject(s);
                SMSENABLED = response.optString("SMS_ENABLE_FLAG");
                smsUserID = response.optString("sms_user_id");
                smsPassword = response.optString("sms_password");
                Log.i("sdgds","ssvs==>>"+SMSENABLED);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Started by sendServer after a SUCCESS upload when SMSENABLED is "Y". Posts the operator's
     * SMS login with this customer's STB and the "paystb" command, then reports the reply's
     * message: "processed" in any case shows a success toast, and anything else shows a toast and
     * an alert with that message.
     */
    class PaySMS extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {

            // payJSON is an activity field, so the last request body stays readable after the task
            // ends.
            payJSON = new JSONObject();
            try {

                payJSON.put("username", smsUserID);
                payJSON.put("password", smsPassword);
                payJSON.put("stb", STB);
                payJSON.put("command", "paystb");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            paySMSResult = WebServiceCall.make_aserver_call_javascript(AppUtils.getPaySMS(), payJSON);
            Log.i("outputSMS", "paySMS" + payJSON.optString("stb"));
            return paySMSResult;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(SingleCustomerView.this);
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
                Log.i("outputSMS", "==>>" + res.optString("message"));
                if (res.optString("message").equalsIgnoreCase("processed")) {
                    Toast.makeText(SingleCustomerView.this, "Sucess", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(SingleCustomerView.this, "Error Message" + res.optString("message"), Toast.LENGTH_LONG).show();
                    DialogCommon.showAlertDialog(SingleCustomerView.this, "ERROR MESSAGE", res.optString("message"), true);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //-----------------  WebService to upload the collected transaction -------------------------
    class sendServer extends AsyncTask<TransctionData, String, String> {
        /**
         * Builds {"deviceVerify":{userName,password,agentId,deviceId},"collectBillList":[one
         * entry]} from the full user profile and the given row, and posts it to the up-sync URL.
         * It also overwrites the activity's agentID with the profile's value.
         */
        @Override
        @SuppressLint("SimpleDateFormat")
        protected String doInBackground(TransctionData... params) {
            LoginDataBaseAdapter loginDataBaseAdapter;
            new LoginDataBaseAdapter(SingleCustomerView.this);
            loginDataBaseAdapter = new LoginDataBaseAdapter(SingleCustomerView.this);
            loginDataBaseAdapter = loginDataBaseAdapter.open();
            UserProfile user_Profile = new UserProfile();
            String deviceID = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            user_Profile = loginDataBaseAdapter
                    .getAllvaluesUserTable(deviceID);
            agentID = user_Profile.getAGENTID();
            loginDataBaseAdapter.close();
            // Only the first argument is used; the YES handler always passes exactly one row.
            TransctionData trandata = params[0];
            Jsyncobj = new JSONObject();
            jarray = new JSONArray();
            JSONObject deviceDetail = new JSONObject();
            try {
                deviceDetail.put("userName", user_Profile.getUSERNAME());
                deviceDetail.put("password", user_Profile.getPASSWORD());
                deviceDetail.put("agentId", user_Profile.getAGENTID());
                deviceDetail.put("deviceId", Settings.Secure.getString(getContentResolver(),
                        Settings.Secure.ANDROID_ID));
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            Calendar c = Calendar.getInstance();
            // Calendar.MONTH counts from zero, hence the +1. The billing period sent covers the
            // current calendar month: in February 2024 it is "1/2/2024" to "29/2/2024", with no
            // zero padding.
            int currenMonth = c.get(Calendar.MONTH) + 1;

            try {
                JSONObject jObject = new JSONObject();
                SimpleDateFormat sdfDateTime = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss.SSS");
                SimpleDateFormat sdfDate = new SimpleDateFormat("dd/MM/yyyy");
                jObject.put("customerId", trandata.getCUST_ID());
                jObject.put("transactionId", trandata.getTRAN_ID());
                jObject.put("amountCollected", trandata.getCOLLECTED_AMOUNT());
                jObject.put("mobileNo", trandata.getMOBILE_NUMBER());
                jObject.put("paymentMode", trandata.getMODE_OF_PAYMENT());
                jObject.put("collectionDate",
                        sdfDateTime.format(trandata.getCOLLECTION_DATETIME()));
                jObject.put("collectionFromDate", "1/" + currenMonth + "/"
                        + c.get(Calendar.YEAR));
                jObject.put("agentId", trandata.getAGENT_ID());
                jObject.put(
                        "collectionToDate",
                        c.getActualMaximum(Calendar.DATE) + "/" + currenMonth
                                + "/" + c.get(Calendar.YEAR));
                jObject.putOpt("smsFlag", "Y");
                // jObject is added only after every put succeeds, so a JSONException leaves
                // collectBillList empty.
                jarray.put(jObject);

            } catch (JSONException e) {

            }
            try {
                Jsyncobj.put("deviceVerify", deviceDetail);
                Jsyncobj.put("collectBillList", jarray);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            System.out.println("json res" + jarray.toString());

            res = WebServiceCall.make_aserver_call(AppUtils.getUPSYNC_URL(),
                    Jsyncobj, 100);

            System.out.println(res);
            result = res;

            return result;
        }

        public boolean isJSONValid(String test) {
            try {
                new JSONObject(test);
            } catch (JSONException ex) {
                // e.g. in case JSONArray is valid as well...
                try {
                    new JSONArray(test);
                } catch (JSONException ex1) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Empty, "null", "No Response" and non-JSON replies are passed over silently. On "SUCCESS"
         * PaySMS runs when SMSENABLED is "Y", otherwise "Data Updated" is shown; "FAILURE" shows
         * "Data Stored in Device". The stored row's SYNC_FLAG is not changed here.
         */
        @SuppressLint("NewApi")
        @Override
        protected void onPostExecute(String result) {
            System.out.println("result" + res);
            if (result.equalsIgnoreCase("null") || result.isEmpty() || result.equals("")) {
            } else if (result.equalsIgnoreCase("No Response") || !isJSONValid(result)) {

            } else {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("result").equalsIgnoreCase("SUCCESS")) {
                        if (SMSENABLED.equalsIgnoreCase("Y") ) {
                            PaySMS sms = new PaySMS();
                            sms.execute();
                        } else {
                            Toast.makeText(SingleCustomerView.this, "Data Updated", Toast.LENGTH_SHORT).show();
                        }

                    }
                    if (jsonObject.getString("result").equalsIgnoreCase("FAILURE")) {
                        Toast.makeText(SingleCustomerView.this, "Data Stored in Device", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    Toast.makeText(SingleCustomerView.this, "Json Exception", Toast.LENGTH_SHORT).show();
                }catch (NullPointerException e) {
                    Toast.makeText(SingleCustomerView.this, "Null Exception", Toast.LENGTH_SHORT).show();
                    Log.d("", "" + e);
                }

            }
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onProgressUpdate(String... text) {

        }
    }

    /**
     * Sends the receipt SMS through the operator's gateway with a one-customer payload:
     * cust_details with the amount, new balance, operator and name, a count of 1, fixed message
     * and template IDs, and gateway_details with the server, user ID, password and sender parsed
     * from OPSTATE in onCreate.
     */
    class smsSEND extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {

            String amt = edt_Amnt.getText().toString();
            // An empty field falls back to the stored phone, as the collection row does.
            String contact = edt_Contact.getText().toString().isEmpty() ? PHONE : edt_Contact.getText().toString();
            // New balance with two decimals, e.g. 750 - 500 sends "250.00"; overpaying sends a
            // negative value.
            Double bill_amt = FINAL_BILL_AMNT - Double.parseDouble(edt_Amnt.getText().toString());

            jsonObject = new JSONObject();
            customerArray = new JSONArray();
            JSONObject customerJSON = new JSONObject();
            try {
                customerJSON.put("tran_amount", amt);
                customerJSON.put("due_amnt", String.format("%.2f", bill_amt));
                customerJSON.put("company_name", userprofs.getOPERATOR_NAME());
                customerJSON.put("NAME", NAME);
                customerJSON.put("mobile_number", contact);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            customerArray.put(customerJSON);

            try {
                jsonObject.put("cust_details", customerArray);
            } catch (JSONException e) {
                Log.e("SMS Customer ", "" + e);
            }

            countArray = new JSONArray();
            JSONObject countJSON = new JSONObject();
            try {
                countJSON.put("cust_count", "1");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            countArray.put(countJSON);

            try {
                jsonObject.put("count_details", countArray);
            } catch (JSONException e) {
                Log.e("SMS Request ", "" + e);
            }

            smsArray = new JSONArray();
            JSONObject smsJSON = new JSONObject();
            try {
                smsJSON.put("system", "soldaza");
                smsJSON.put("msg_id", "2");
                smsJSON.put("temp_id", "1");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            smsArray.put(smsJSON);

            try {
                jsonObject.put("sms_details", smsArray);
            } catch (JSONException e) {
                Log.e("SMS Details  ", "" + e);
            }

            gateWayDetails = new JSONArray();
            JSONObject gatewayJSON = new JSONObject();
            try {
                // server is null unless OPSTATE had five parts.
                gatewayJSON.put("gateway", server);
                gatewayJSON.put("username", userID);
                gatewayJSON.put("password", password);
                gatewayJSON.put("sender", senderName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            gateWayDetails.put(gatewayJSON);

            try {
                jsonObject.put("gateway_details", gateWayDetails);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Uses make_aserver_call_header, unlike the other tasks; smsRes and smsResult both
            // keep the reply.
            smsRes = WebServiceCall.make_aserver_call_header(AppUtils.getTranscationTESTSMS(), jsonObject);
            Log.e("SMSREQUESTURL", "" + smsRes);
            smsResult = smsRes;

            return smsResult;
        }

        public boolean isJSONValid(String test) {
            try {
                new JSONObject(test);
            } catch (JSONException ex) {
                // e.g. in case JSONArray is valid as well...
                try {
                    new JSONArray(test);
                } catch (JSONException ex1) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Only a "response" of "success" in any case shows "SMS Sent" and marks the customer's SMS
         * flag "Y"; an empty response only logs, and other values do nothing. A reply without
         * "response" throws JSONException, which is only printed.
         */
        @Override
        protected void onPostExecute(final String sms) {
            if (sms.equalsIgnoreCase("null") || sms.isEmpty() || sms.equals("")) {
            } else if (sms.equalsIgnoreCase("No Response") || !isJSONValid(sms)) {

            } else {
                try {
                    JSONObject reply = new JSONObject(sms);
                    Log.v("svjbkj", "nlsdn" + reply);
                    if (reply.getString("response").equalsIgnoreCase("success")) {

                        Toast.makeText(SingleCustomerView.this, "SMS Sent", Toast.LENGTH_SHORT).show();
                        // Reopens the field connection, which the YES handler closed before this
                        // task started.
                        customerDataBase = customerDataBase.open();
                        customerDataBase.UpdateSMSFlag(Cust_id, "Y");

                        customerDataBase.close();

                    } else if (reply.getString("response").equalsIgnoreCase("")) {

                        Log.e("MSG not Sent to server", "2");

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException npe) {
                    Toast.makeText(SingleCustomerView.this, "Slow Internet Connection Try Again", Toast.LENGTH_SHORT).show();
                    System.out.println("Exception in Json length()" + npe);
                    dialog.dismiss();
                }
            }
        }


    }

}
