/*
 * Application-wide helper that drives a shared Bluetooth receipt printer and lays out receipts and
 * reports as fixed-width text lines. Each print method looks up the operator and agent profile for
 * this device's ANDROID_ID through LoginDataBaseAdapter, then sends a run of style, alignment and
 * text commands to the BluetoothPrinter singleton. The customer receipt also reads customer and
 * transaction rows from CustomerDataBase. The justify helpers pad label and value pairs to the
 * width of the font in use: 18 columns for double-width lines and 38 for normal lines. initPrinter
 * hands mHandler to the printer service, and mHandler is the only code that changes
 * bluettothStatus, which getPrinterStatus returns.
 */
package com.jallanex.printer;

import android.annotation.SuppressLint;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.soldaza.Domain.CustDailyReport;
import com.soldaza.Domain.CustomerData;
import com.soldaza.Domain.CustomerHistroyReport;
import com.soldaza.Domain.TransctionData;
import com.soldaza.Domain.UserProfile;
import com.soldaza.database.CustomerDataBase;
import com.soldaza.login.LoginDataBaseAdapter;
import com.printer.bluetooth.BluetoothPrinter;
import com.printer.bluetooth.BtpCommands;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * As an Application subclass it is created once per process when declared in the manifest, so its
 * fields outlive any single screen.
 */
public class App extends Application {
	/**
	 * Refers to the library's single INSTANCE, so every method here drives the same printer
	 * session and inherits whatever font, alignment and style the previous call left set; this is
	 * why each print method sets its own styles first.
	 */
	private BluetoothPrinter mBtp = BluetoothPrinter.INSTANCE;
	/**
	 * Static, so the preferences loaded by connectNGXPrinter are shared across instances; it stays
	 * null until that method has run.
	 */
	static SharedPreferences sp;
	BluetoothAdapter btAdapter;
	/**
	 * Last printer state written by mHandler: Searching, Connecting, connected, Connect, or the
	 * raw status_text of a status message; empty until the first message arrives.
	 */
	String bluettothStatus="";
    String newStatus = "";
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	/**
	 * Passes this context and mHandler to the printer service and turns off the printer's
	 * automatic switch-off; any exception is only printed to the log, so callers get no signal
	 * that setup failed.
	 */
	public void initPrinter() {
        try {
            mBtp.initService (this, mHandler);
            mBtp.disableAutoSwitchOff ();
        } catch (Exception e) {
            e.printStackTrace ();
        }
    }

    public void connectNGXPrinter() {
        try {
            // Stores the default SharedPreferences in the static sp field and reads the PHI_MAC
            // entry, which falls back to an empty string when the key is absent; a
            // NullPointerException raised here is logged instead of thrown.
            sp = PreferenceManager.getDefaultSharedPreferences (this);
            String mac = sp.getString ("PHI_MAC",
                    "");
            mac.length ();

        } catch (NullPointerException e) {
            Log.d ("", "" + e);
        }
    }

    public void printDailyReport() {

        // The profile is fetched and the adapter closed before any printing, so the database is
        // not held open during the Bluetooth writes.
        LoginDataBaseAdapter loginDataBaseAdapter = new LoginDataBaseAdapter(this);
        loginDataBaseAdapter = loginDataBaseAdapter.open();
        UserProfile userProfile = new UserProfile();
        String htPrintData = "";
        String androidId = Settings.Secure.getString(this.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        UserProfile userprof = loginDataBaseAdapter.getprintData(androidId);
        loginDataBaseAdapter.close();
        // Prints only a header: operator name in bold double height, a double-width Receipt title
        // between two 18-character star rules, then a normal-size dash rule; the bold style set
        // here is still in effect on the shared printer after return.
        mBtp.disableAutoSwitchOff ();
        mBtp.setPrintFontStyle (BtpCommands.FONT_STYLE_BOLD);
        mBtp.setAlignment (BtpCommands.CENTER_ALIGN);
        mBtp.setPrintFontSize (BtpCommands.FONT_SIZE_DOUBLE_HEIGHT);
        // Assumes getprintData found a profile for this device's ANDROID_ID; a null profile fails
        // at this call.
        htPrintData = userprof.getOPERATOR_NAME ();
        mBtp.printTextLine (htPrintData);
        mBtp.setPrintFontSize (BtpCommands.FONT_SIZE_DOUBLE_WIDTH);
        mBtp.printTextLine ("Receipt");
        htPrintData = "******************";
        mBtp.printTextLine (htPrintData);
        mBtp.setPrintFontSize (BtpCommands.FONT_SIZE_DOUBLE_WIDTH);

        Date date = new Date ();

        htPrintData = "******************";
        mBtp.printTextLine (htPrintData);
        mBtp.setAlignment (BtpCommands.LEFT_ALIGN);
        mBtp.setPrintFontSize (BtpCommands.FONT_SIZE_NORMAL);
        htPrintData = "------------------";
        mBtp.printTextLine (htPrintData);

    }

    public void clearPrinter(){
    	// Asks the printer library to drop its remembered preferred printer; what that clears is
    	// decided inside BluetoothPrinter.
    	mBtp.clearPreferredPrinter ();
    }

    /**
     * Prints a fixed sample header, with the title in double width and the contact lines in normal
     * size, then two line feeds to advance the paper past the last line.
     */
    public void testPrint(){
    	mBtp.setPrintFontStyle(BtpCommands.FONT_SIZE_NORMAL);
    	mBtp.setPrintFontSize(BtpCommands.FONT_SIZE_DOUBLE_WIDTH);
    	mBtp.setAlignment(BtpCommands.CENTER_ALIGN);
    	mBtp.printTextLine("PayDesk");
    	mBtp.printTextLine("------------------");
    	mBtp.setPrintFontSize(BtpCommands.FONT_SIZE_NORMAL);
    	mBtp.printTextLine("12, Sample Street, 1st Floor, Block A ");
    	mBtp.printTextLine("Sample Town 2nd Phase, Sample City 00");
    	mBtp.printTextLine("Email : info@paydesk.example");
    	mBtp.printTextLine("Powred By: www.paydesk.example");
    	mBtp.printLineFeed();
    	mBtp.printLineFeed();
    }

	/**
	 * Prints one payment receipt for custID: operator header, collection time, customer lines,
	 * amounts and an agent footer. The annotation silences the lint warning for a SimpleDateFormat
	 * built without an explicit locale.
	 */
	@SuppressLint("SimpleDateFormat")
	public void printData(String custID){
	String htPrintData="";
        LoginDataBaseAdapter loginDataBaseAdapter = new LoginDataBaseAdapter (this);
        loginDataBaseAdapter = loginDataBaseAdapter.open ();
        UserProfile userProfile = new UserProfile ();
        String androidId = Settings.Secure.getString (this.getContentResolver (), Settings.Secure.ANDROID_ID);
        // Profile lookup is keyed by the device's ANDROID_ID, so the operator and agent details
        // printed depend on the device, not on custID.
        UserProfile userprof = loginDataBaseAdapter.getprintData (androidId);
        loginDataBaseAdapter.close ();

        // get Customer data
        CustomerDataBase customerDataBase = new CustomerDataBase (this);
        customerDataBase = customerDataBase.open ();
		CustomerData customerData = new CustomerData();
		TransctionData transctionData = new TransctionData();
		// The customer row and that customer's transaction row both come from the same open
		// CustomerDataBase, which is closed before printing starts; both results are used below
		// without a null check.
		CustomerData custData = customerDataBase.getCustomerTable (custID);
        TransctionData transData = customerDataBase.getTransctionvalues (custID);
        customerDataBase.close ();


        mBtp.disableAutoSwitchOff ();

        mBtp.setAlignment (BtpCommands.CENTER_ALIGN);
    	mBtp.setPrintFontStyle (BtpCommands.FONT_STYLE_BOLD);
    	mBtp.setPrintFontSize (BtpCommands.FONT_SIZE_DOUBLE_HEIGHT);
    	htPrintData = userprof.getOPERATOR_NAME ();
        mBtp.printTextLine (htPrintData);
        // Compared case-insensitively, so Y or y adds the operator address line and any other
        // value skips it; the flag getter must not return null.
        if(userprof.getOPADDFLAG().equalsIgnoreCase("Y")){
            mBtp.setPrintFontSize (BtpCommands.FONT_SIZE_NORMAL);
            htPrintData = userprof.getOPADDRESS ();
            mBtp.printTextLine (htPrintData);
        }
        if(userprof.getOPCITYFLAG().equalsIgnoreCase("Y")){
            mBtp.setPrintFontSize (BtpCommands.FONT_SIZE_NORMAL);
            htPrintData = userprof.getOPCITY ();
            mBtp.printTextLine (htPrintData);
        }
        mBtp.setPrintFontSize (BtpCommands.FONT_SIZE_DOUBLE_WIDTH);
        mBtp.printTextLine ("Receipt");
        htPrintData = "******************";
        mBtp.printTextLine (htPrintData);
        mBtp.setPrintFontSize (BtpCommands.FONT_SIZE_DOUBLE_WIDTH);
        // The pattern gives day/month/year with 24-hour time in the device's default time zone;
        // getCOLLECTION_DATETIME must return something DateFormat.format accepts, such as a Date
        // or a Number of milliseconds.
        DateFormat printdateFormater = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        htPrintData = ""+printdateFormater.format (transData.getCOLLECTION_DATETIME ());
        mBtp.printTextLine (htPrintData);
        htPrintData = "******************";
        mBtp.printTextLine (htPrintData);
        mBtp.setAlignment (BtpCommands.LEFT_ALIGN);
        mBtp.setPrintFontSize (BtpCommands.FONT_SIZE_NORMAL);

        htPrintData = "Invoice No : "+transData.getTRAN_ID ();
        mBtp.printTextLine (htPrintData);
        htPrintData = "Customer ID   : "+ custData.getCUST_MANAGED_ID ();
        mBtp.printTextLine (htPrintData);
        htPrintData = "Customer Name : "+ custData.getNAME ();
        mBtp.printTextLine (htPrintData);
        // Same flag rule as the operator lines: the customer address line is printed only when
        // CUSTADDFLAG equals Y ignoring case.
        if(userprof.getCUSTADDFLAG().equalsIgnoreCase("Y")){
            htPrintData = "Adddress   :"+ custData.getADDRESS ();
            mBtp.printTextLine (htPrintData);
        }
        mBtp.setPrintFontSize (BtpCommands.FONT_SIZE_DOUBLE_WIDTH);
        htPrintData = "------------------";
        mBtp.printTextLine (htPrintData);
        // For a double, String.valueOf always gives at least one decimal digit, and appending 0
        // gives two for one-decimal values: 150.0 becomes 150.00, so justify with the 9-character
        // BILL AMT label gives 9+6=15 characters plus 3 spaces, exactly 18.
        String pre=String.valueOf (custData.getCURRENT_BILL_AMNT ());
        htPrintData = justify ("BILL AMT ",pre+ "0");
        mBtp.printTextLine (htPrintData);
        pre=String.valueOf (custData.getEXCESSAMOUNT ());
        htPrintData = justify ("TAX AMT",pre+"0");
        mBtp.printTextLine (htPrintData);
        pre=String.valueOf (custData.getPREVIOUS_BALANCE ());
        htPrintData = justify ("PREV DUE",pre+"0");
        mBtp.printTextLine (htPrintData);
        pre=String.valueOf (transData.getCOLLECTED_AMOUNT ());
        htPrintData = justify ("PAID AMT",pre+"0");
        mBtp.printTextLine (htPrintData);
        htPrintData = "------------------";
        mBtp.printTextLine (htPrintData);
        // A final amount of zero or more is labelled OUT. DUE; a negative one such as -20.0 is
        // labelled OVER DUE and printed as -20.00, keeping the minus sign.
        if ( custData.getFINAL_BILL_AMNT () >= 0 ) {
            pre=String.valueOf (custData.getFINAL_BILL_AMNT ());
            htPrintData = justify ("OUT. DUE",pre+"0");
            mBtp.printTextLine (htPrintData);
        }
        else{
            pre=String.valueOf (custData.getFINAL_BILL_AMNT ());
            htPrintData = justify ("OVER DUE",pre+"0");
            mBtp.printTextLine (htPrintData);
        }
        htPrintData = "------------------";
        mBtp.printTextLine (htPrintData);
        mBtp.setPrintFontSize (BtpCommands.FONT_SIZE_NORMAL);
        mBtp.setAlignment (BtpCommands.LEFT_ALIGN);
        // Last payment amount and date are appended as their raw string forms, without justify or
        // the extra 0, and in normal size so they follow the 38-column width.
        htPrintData = "LAST PAID : "+custData.getLASTCOLLECTEDAMOUNT ();
        mBtp.printTextLine (htPrintData);
        htPrintData = "DATE      : "+custData.getLASTCOLLECTEDDATE ();
        mBtp.printTextLine (htPrintData);
        mBtp.setAlignment (BtpCommands.CENTER_ALIGN);
        mBtp.setPrintFontSize (BtpCommands.FONT_SIZE_DOUBLE_WIDTH);
        htPrintData = "------------------";
        mBtp.printTextLine (htPrintData);
        mBtp.setPrintFontSize (BtpCommands.FONT_SIZE_NORMAL);
        mBtp.setAlignment (BtpCommands.LEFT_ALIGN);
        // Agent name and number come from the same device profile as the operator header.
        htPrintData = "Collected By :"+userprof.getAGENTNAME ();
    	mBtp.printTextLine(htPrintData);
        htPrintData = "Contact No   :"+userprof.getAGENTNUMBER ();
        mBtp.printTextLine (htPrintData);
    	mBtp.setPrintFontSize(BtpCommands.FONT_SIZE_DOUBLE_WIDTH);
    	htPrintData = "******************";
    	mBtp.printTextLine (htPrintData);
    	mBtp.setPrintFontStyle(BtpCommands.FONT_STYLE_BOLD);
    	mBtp.setAlignment(BtpCommands.CENTER_ALIGN);
    	mBtp.printTextLine ("Thank You");
    	mBtp.setPrintFontStyle(BtpCommands.FONT_STYLE_REGULAR);
    	mBtp.printLineFeed();
    	mBtp.printLineFeed();
        loginDataBaseAdapter.close ();
    }

    /**
     * Builds an 18-column line: starting, then 18 minus both lengths of spaces, then ending,
     * matching the 18-character rules printed in double width. Example: PAID AMT and 150.00 take
     * 8+6=14 characters, so 4 spaces go between them. When the two parts reach 18 characters or
     * more the space count is zero or negative, the padding loop runs no times and the parts are
     * simply joined, giving a line of 18 columns or more.
     */
    public String justify(String starting, String ending) {
        String newString = "";
        int startingLength = starting.length ();
        int endingLength = ending.length ();
        int totalLength = 18;
        int remainLength = totalLength - (startingLength + endingLength);
        for (int i = 0; i < startingLength; i++) {
            newString = newString + starting.charAt (i);
        }
        for (int s = 0; s < remainLength; s++) {
            newString = newString + " ";
        }
        for (int j = 0; j < endingLength; j++) {
            newString = newString + ending.charAt (j);
        }
        return newString;
    }

    /**
     * Same padding scheme as justify but to 38 columns, matching the 38-dash rules used with the
     * normal font. Example: Total  and 1250.50 take 6+7=13 characters, so 25 spaces follow the
     * label; a single-space label with Amount puts Amount flush at the right edge after 31 spaces.
     */
    public String justifysmallfont(String starting, String ending) {
        String newString = "";
        int startingLength = starting.length ();
        int endingLength = ending.length ();
        int totalLength = 38;
        int remainLength = totalLength - (startingLength + endingLength);
        for (int i = 0; i < startingLength; i++) {
            newString = newString + starting.charAt (i);
        }
        for (int s = 0; s < remainLength; s++) {
            newString = newString + " ";
        }
        for (int j = 0; j < endingLength; j++) {
            newString = newString + ending.charAt (j);
        }
        return newString;
    }

    /**
     * Lays out a five-column row with fixed widths 3, 10, 6, 4 and 3, each value left-aligned and
     * padded with spaces, separated by a bar. Example: 1, A12, X, 50 and 0 give 1 plus 2 spaces,
     * bar, A12 plus 7 spaces, bar, X plus 5 spaces, bar, 50 plus 2 spaces, bar, 0 plus 2 spaces,
     * 37 characters in all. Values longer than their width are not cut, so they push the later
     * columns to the right.
     */
    public String justifyboldthree(String sno, String cutid, String name, String cAmt, String Damt) {
        String newString = "";
        int startingLength = sno.length ();
        int secndLength = cutid.length ();
        int thirdLength = name.length ();
        int fourLength = cAmt.length ();
        int fiveLength = Damt.length ();
        int startingMax = 3;
        int secondMax = 10;
        int thirdMax = 6;
        int fourMAx = 4;
        int fiveMAx = 3;

        newString = newString + (sno);
        for (int i = 0; i < startingMax - startingLength; i++) {
            newString = newString + " ";
        }
        newString = newString + ("| ");
        newString = newString + (cutid);
        for (int s = 0; s < secondMax - secndLength; s++) {
            newString = newString + " ";
        }
        newString = newString + (" | ");
        newString = newString + (name);
        for (int j = 0; j < thirdMax - thirdLength; j++) {
            newString = newString + " ";
        }
        newString = newString + (" | ");
        newString = newString + (cAmt);
        for (int l = 0; l < fourMAx - fourLength; l++) {
            newString = newString + " ";
        }
        newString = newString + (" | ");
        newString = newString + (Damt);
        for (int m = 0; m < fiveMAx - fiveLength; m++) {
            newString = newString + " ";
        }
        return newString;
    }

    /**
     * Prints the day's collections: header with the current time, two lines per customer, then a
     * total and a signature line. Each record's amount is both printed and added to the total.
     */
    @SuppressLint("SimpleDateFormat")
    public void printDayColnReport(ArrayList<CustDailyReport> arrayList){
        String htPrintData="";
        LoginDataBaseAdapter loginDataBaseAdapter = new LoginDataBaseAdapter (this);
        loginDataBaseAdapter = loginDataBaseAdapter.open ();
        UserProfile userProfile = new UserProfile ();
        String androidId = Settings.Secure.getString (this.getContentResolver (), Settings.Secure.ANDROID_ID);
        UserProfile userprof = loginDataBaseAdapter.getprintData (androidId);
        loginDataBaseAdapter.close ();
        mBtp.disableAutoSwitchOff ();
        mBtp.setPrintFontStyle (BtpCommands.FONT_STYLE_BOLD);
        mBtp.setAlignment (BtpCommands.CENTER_ALIGN);
        mBtp.setPrintFontSize (BtpCommands.FONT_SIZE_DOUBLE_HEIGHT);
        htPrintData = userprof.getOPERATOR_NAME ();
        mBtp.printTextLine (htPrintData);
        mBtp.setPrintFontSize (BtpCommands.FONT_SIZE_DOUBLE_WIDTH);
        mBtp.printTextLine ("DAILY REPORT");
        Date date = new Date();
        htPrintData = "******************";
        mBtp.printTextLine (htPrintData);
        mBtp.setPrintFontSize (BtpCommands.FONT_SIZE_DOUBLE_WIDTH);
        DateFormat printdateFormater = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        htPrintData = ""+printdateFormater.format (date);
        mBtp.printTextLine (htPrintData);
        htPrintData = "******************";
        mBtp.printTextLine (htPrintData);
        mBtp.setPrintFontSize (BtpCommands.FONT_SIZE_NORMAL);
        htPrintData = justifysmallfont(" ","Amount");
        mBtp.printTextLine (htPrintData);
        htPrintData = "--------------------------------------";
        mBtp.printTextLine (htPrintData);
        // Summed as a double from each record's amount text, so an empty list prints a total of
        // 0.00.
        double total=0;
        for(CustDailyReport custReport:arrayList){
            mBtp.setAlignment (BtpCommands.LEFT_ALIGN);
            mBtp.setPrintFontSize (BtpCommands.FONT_SIZE_NORMAL);
            htPrintData = "Cust ID : "+custReport.getCustomerId ().toString ();
            mBtp.printTextLine (htPrintData);
            htPrintData = justifysmallfont("NAME : "+custReport.getCustomerName ().toString (),""+custReport.getAmountCollected ());
            mBtp.printTextLine (htPrintData);
            // Blocks the calling thread for 200 ms after each customer, so 15 records add 3
            // seconds to the call.
            SystemClock.sleep (200);
            // The amount's toString must parse as a number; otherwise NumberFormatException stops
            // the report part-way, after the earlier lines have already printed.
            total+=Double.parseDouble (custReport.getAmountCollected ().toString ());
        }
        htPrintData = "--------------------------------------";
        mBtp.printTextLine (htPrintData);
        // %.2f uses the default locale and always shows two decimals, so 1250.5 prints as 1250.50.
        htPrintData = justifysmallfont("Total ",String.format ("%.2f", total));
        mBtp.printTextLine (htPrintData);
        htPrintData = "--------------------------------------";
        mBtp.printTextLine (htPrintData);
        mBtp.setPrintFontSize (BtpCommands.FONT_SIZE_NORMAL);
        // Agent name on the left and SIGN at the right edge leave room for a handwritten signature
        // on the same 38-column line.
        htPrintData = justifysmallfont("Collected By :"+userprof.getAGENTNAME () ,"SIGN");
        mBtp.printTextLine (htPrintData);
        mBtp.setPrintFontSize(BtpCommands.FONT_SIZE_DOUBLE_WIDTH);
        htPrintData = "******************";
        mBtp.printTextLine (htPrintData);
        mBtp.setAlignment(BtpCommands.CENTER_ALIGN);
        mBtp.printTextLine ("Thank You");
        mBtp.printLineFeed();
        mBtp.printLineFeed();
    }

    /**
     * Prints the transaction history of one customer: header with the current time, the customer's
     * name and ID, one line per transaction and a total.
     */
    @SuppressLint("SimpleDateFormat")
    public void printCustomerhistoryrep(ArrayList<CustomerHistroyReport> arraylist){
        String htPrintData="";
        LoginDataBaseAdapter loginDataBaseAdapter = new LoginDataBaseAdapter (this);
        loginDataBaseAdapter = loginDataBaseAdapter.open ();
        UserProfile userProfile = new UserProfile ();

        String androidId = Settings.Secure.getString (this.getContentResolver (), Settings.Secure.ANDROID_ID);
        UserProfile userprof = loginDataBaseAdapter.getprintData (androidId);
        loginDataBaseAdapter.close ();
        mBtp.disableAutoSwitchOff ();
        mBtp.setPrintFontStyle (BtpCommands.FONT_STYLE_BOLD);
        mBtp.setAlignment (BtpCommands.CENTER_ALIGN);
        mBtp.setPrintFontSize (BtpCommands.FONT_SIZE_DOUBLE_HEIGHT);
        htPrintData = userprof.getOPERATOR_NAME ();
        mBtp.printTextLine (htPrintData);
        mBtp.setPrintFontSize (BtpCommands.FONT_SIZE_DOUBLE_WIDTH);
        mBtp.printTextLine ("Customer Report");
        Date date = new Date();
        htPrintData = "******************";
        mBtp.printTextLine (htPrintData);
        mBtp.setPrintFontSize (BtpCommands.FONT_SIZE_DOUBLE_WIDTH);
        DateFormat printdateFormater = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        htPrintData = ""+printdateFormater.format (date);
        mBtp.printTextLine (htPrintData);
        htPrintData = "******************";
        mBtp.printTextLine (htPrintData);
        // Name and ID are taken from the first element, so the list must be non-empty; get(0) on
        // an empty ArrayList throws IndexOutOfBoundsException before any customer line prints.
        htPrintData = "Name   : "+arraylist.get (0).getCustomerName ();
        mBtp.printTextLine (htPrintData);
        htPrintData = "Cust ID: "+arraylist.get (0).getCustomerId ();
        mBtp.printTextLine (htPrintData);
        mBtp.setPrintFontSize (BtpCommands.FONT_SIZE_NORMAL);
        htPrintData = justifysmallfont(" ","Amount");
        mBtp.printTextLine (htPrintData);
        htPrintData = "--------------------------------------";
        mBtp.printTextLine (htPrintData);
        double total=0;
        // Column heading matching the rows below: transaction ID on the left, amount right-aligned
        // at column 38.
        htPrintData = justifysmallfont("Tran ID","Amount");
        mBtp.printTextLine (htPrintData);
        for(CustomerHistroyReport custReport:arraylist){
            mBtp.setAlignment (BtpCommands.LEFT_ALIGN);
            mBtp.setPrintFontSize (BtpCommands.FONT_SIZE_NORMAL);
            // Each row is a transaction ID and its amount justified to 38 columns, with the same
            // 200 ms pause and numeric-parse rule as the daily report.
            htPrintData = justifysmallfont(custReport.getTransactionId ().toString (),""+custReport.getAmountCollected ());
            mBtp.printTextLine (htPrintData);
            SystemClock.sleep (200);
            total+=Double.parseDouble (custReport.getAmountCollected ().toString ());
        }
        htPrintData = "--------------------------------------";
        mBtp.printTextLine (htPrintData);
        htPrintData = justifysmallfont("Total ",String.format ("%.2f", total));
        mBtp.printTextLine (htPrintData);
        htPrintData = "--------------------------------------";
        mBtp.printTextLine (htPrintData);
        mBtp.setPrintFontSize (BtpCommands.FONT_SIZE_NORMAL);
        htPrintData = justifysmallfont("Collected By :"+userprof.getAGENTNAME () ,"SIGN");
        mBtp.printTextLine (htPrintData);
        mBtp.setPrintFontSize(BtpCommands.FONT_SIZE_DOUBLE_WIDTH);
        htPrintData = "******************";
        mBtp.printTextLine (htPrintData);
        mBtp.setAlignment(BtpCommands.CENTER_ALIGN);
        mBtp.printTextLine ("Thank You");
        mBtp.printLineFeed();
        mBtp.printLineFeed();
    }

    /**
     * Same daily collection layout as printDayColnReport, with its own title text and no dash rule
     * between the last customer and the total line.
     */
    @SuppressLint("SimpleDateFormat")
    public void printDayColnReportPort(ArrayList<CustDailyReport> arrayList){
        String htPrintData="";
        LoginDataBaseAdapter loginDataBaseAdapter = new LoginDataBaseAdapter (this);
        loginDataBaseAdapter = loginDataBaseAdapter.open ();
        UserProfile userProfile = new UserProfile ();
        String androidId = Settings.Secure.getString (this.getContentResolver (), Settings.Secure.ANDROID_ID);

        UserProfile userprof = loginDataBaseAdapter.getprintData (androidId);
        loginDataBaseAdapter.close ();

            mBtp.disableAutoSwitchOff ();
            mBtp.setPrintFontStyle (BtpCommands.FONT_STYLE_BOLD);
            mBtp.setAlignment (BtpCommands.CENTER_ALIGN);

            mBtp.setPrintFontSize (BtpCommands.FONT_SIZE_DOUBLE_HEIGHT);
            htPrintData = userprof.getOPERATOR_NAME ();
            mBtp.printTextLine (htPrintData);
            mBtp.setPrintFontSize (BtpCommands.FONT_SIZE_DOUBLE_WIDTH);
            mBtp.printTextLine ("DALY REPORT");
            Date date = new Date();
            htPrintData = "******************";
            mBtp.printTextLine (htPrintData);
            mBtp.setPrintFontSize (BtpCommands.FONT_SIZE_DOUBLE_WIDTH);
            DateFormat printdateFormater = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            htPrintData = ""+printdateFormater.format (date);
            mBtp.printTextLine (htPrintData);
            htPrintData = "******************";
            mBtp.printTextLine (htPrintData);
            mBtp.setPrintFontSize (BtpCommands.FONT_SIZE_NORMAL);
            htPrintData = justifysmallfont(" ","Amount");
            mBtp.printTextLine (htPrintData);
            htPrintData = "--------------------------------------";
            mBtp.printTextLine (htPrintData);
            double total=0;
            for(CustDailyReport custReport:arrayList){
                mBtp.setAlignment (BtpCommands.LEFT_ALIGN);
                mBtp.setPrintFontSize (BtpCommands.FONT_SIZE_NORMAL);
                htPrintData = "Cust ID : "+custReport.getCustomerId ().toString ();
                mBtp.printTextLine (htPrintData);
                htPrintData = justifysmallfont("NAME : "+custReport.getCustomerName ().toString (),""+custReport.getAmountCollected ());
                mBtp.printTextLine (htPrintData);
                SystemClock.sleep (200);
                total+=Double.parseDouble (custReport.getAmountCollected ().toString ());
        }

            // Total is summed from the parsed amounts and printed with two decimals, 0.00 for an
            // empty list.
            htPrintData = justifysmallfont("Total ",String.format ("%.2f", total));
            mBtp.printTextLine (htPrintData);
            htPrintData = "--------------------------------------";
            mBtp.printTextLine (htPrintData);
            mBtp.setPrintFontSize(BtpCommands.FONT_SIZE_NORMAL);
            htPrintData = justifysmallfont("Collected By :"+userprof.getAGENTNAME () ,"SIGN");
            mBtp.printTextLine (htPrintData);
            mBtp.setPrintFontSize(BtpCommands.FONT_SIZE_DOUBLE_WIDTH);
            htPrintData = "******************";
            mBtp.printTextLine (htPrintData);
            mBtp.setAlignment(BtpCommands.CENTER_ALIGN);
            mBtp.printTextLine ("Thank You");
            mBtp.printLineFeed();
            mBtp.printLineFeed();

        }

    /**
     * A Handler built with no Looper binds to the thread that creates App, the main thread for an
     * Application, so handleMessage runs there and may show Toasts; the annotation silences lint's
     * leak warning.
     */
    @SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message codes: 1 carries a connection state in arg1, 5 carries a status_text string,
            // 4 carries a device_name string; other codes are ignored.
            switch (msg.what) {
                // printer connection state changed
                case 1:
                    // arg1 values 1, 2 and 3 map to Searching, Connecting and connected; only the
                    // last two also show a Toast, and other values leave the status unchanged.
                    switch (msg.arg1) {
                        case 1:
                        	bluettothStatus="Searching";
                            break;
                        case 2:
                            bluettothStatus = "Connecting";
                            Toast.makeText (getApplicationContext (), "" + bluettothStatus, 2000).show ();
                            break;
                        case 3:
                            bluettothStatus = "connected";
                            Toast.makeText (getApplicationContext (), "Printer Connected", 2000).show ();
                            break;
                    }
                    break;
                // status text from the printer service
                case 5:
                	// The raw status text replaces bluettothStatus before the two checks below
                	// decide whether to toast it or rewrite it.
                	String BTSwichedoff = msg.getData ().getString ("status_text");
                	bluettothStatus = BTSwichedoff;
                    if (bluettothStatus.equalsIgnoreCase ("Bluetooth Printer Is Switched off")) {
                        Toast.makeText (getApplicationContext (), "" + bluettothStatus, 2000).show ();
                    }
                    // A successful line-feed message is stored as Connect instead of the raw text,
                    // so callers polling getPrinterStatus see a short state word.
                    if (bluettothStatus.equalsIgnoreCase ("Print Line Feed - ok")) {
                        bluettothStatus = "Connect";
                    }
                    break;

                // connected device name
                case 4:
                	// The device name is read into a local only; this message leaves
                	// bluettothStatus unchanged.
                	String BTPrintername = msg.getData ().getString ("device_name");//Get Message data
                    break;
            }
        }
    };

    public String getUpdatePrinterStatus() {
        return newStatus;
    }

    /**
     * Returns whatever mHandler last stored, or an empty string before any status message has
     * arrived.
     */
    public String getPrinterStatus() {

		return bluettothStatus;
	}
}
