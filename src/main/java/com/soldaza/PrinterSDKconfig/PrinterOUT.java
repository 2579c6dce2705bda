/*
 * Builds the text of payment receipts, complaint slips, visit slips and collection reports for a
 * narrow receipt printer, and sends it out. The print methods look up the operator and agent
 * profile from the login database by the device's ANDROID_ID, and some also read the customer and
 * transaction rows for one customer. They then assemble a CRLF-separated string whose lines are
 * padded to a 31-column width by justify, justifyOther and justifyCenter. The result goes to
 * BluetoothServices.sendData or GenericPrinterConfig.pairPrinter, or is printed line by line
 * through WorkService font and text calls. All of these static methods use the static mContext, so
 * a PrinterOUT must be constructed with an Activity before any of them is called.
 */
package com.soldaza.PrinterSDKconfig;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.soldaza.Domain.Complaints;
import com.soldaza.Domain.ComplaintsList;
import com.soldaza.Domain.CustDailyReport;
import com.soldaza.Domain.CustomerData;
import com.soldaza.Domain.CustomerHistroyReport;
import com.soldaza.Domain.TransctionData;
import com.soldaza.Domain.UserProfile;
import com.soldaza.database.CustomerDataBase;
import com.soldaza.login.LoginDataBaseAdapter;
import com.printer.BluetoothServices;
import com.soldaza.myprinter.WorkService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Although this is an Application subclass, it is used as a holder of static printing helpers. Its
 * only instance state that matters is the static Activity passed to the constructor.
 */
public class PrinterOUT extends Application {
	/**
	 * Log tag, used by the "OTHER" branch of testprint.
	 */
	public static final String TAG = "printer";
	ProgressDialog dialog;

	private static Handler mPhiHandler = null;

	// Name of the connected device
	private String mConnectedDeviceName = "";

	public static final String title_connecting = "connecting...";
	public static final String title_connected_to = "connected: ";
	public static final String title_not_connected = "not connected";

	/**
	 * Shared by every static method for database access, preferences, the ANDROID_ID lookup and
	 * Toasts. If no PrinterOUT has been constructed, it is null and those calls throw
	 * NullPointerException.
	 */
	private static Activity mContext;

	/**
	 * Reassigned on every call to setMacAddress and getMacAddress, so it only caches the last
	 * preferences handle that was fetched.
	 */
	static SharedPreferences settings;
	static SharedPreferences order_by;

	/**
	 * Each new instance overwrites the static context, so all static methods use the Activity of
	 * the most recently constructed PrinterOUT.
	 */
	public PrinterOUT(Activity ctx) {
		mContext = ctx;
	}

	/**
	 * Saves the printer's Bluetooth address in a private preferences file, under a fixed key that
	 * getMacAddress reads back.
	 */
	public static void setMacAddress(String macAddress) {
		settings = mContext.getSharedPreferences(
				"com.lvrenyang.drawer.PREFERENCES_FILENAME", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("com.lvrenyang.drawer.PREFERENCES_BTADDRESS", macAddress);
		// commit writes synchronously and returns whether the write succeeded. That result is
		// ignored here.
		editor.commit();
	}

	/**
	 * Reads the address stored by setMacAddress from the same preferences file and key.
	 */
	public static String getMacAddress() {
		settings = mContext.getSharedPreferences(
				"com.lvrenyang.drawer.PREFERENCES_FILENAME", Context.MODE_PRIVATE);
		// Returns an empty string when no address has been saved yet.
		String macAddress = settings.getString(
				"com.lvrenyang.drawer.PREFERENCES_BTADDRESS", "");
		return macAddress;
	}

	/**
	 * Prints a postpaid collection receipt for one customer. The profile is fetched by device ID,
	 * and the customer and latest transaction values are fetched by custID. Flag fields in the
	 * profile add or drop optional lines. The finished string is sent through BluetoothServices.
	 */
	public static void printCollectionReceipt(String custID) {
		Log.i("customer_id", "gfsv==>>" + custID);
		LoginDataBaseAdapter loginDataBaseAdapter;
		loginDataBaseAdapter = new LoginDataBaseAdapter(mContext);
		loginDataBaseAdapter = loginDataBaseAdapter.open();
		UserProfile userprof = new UserProfile();
		// The device's ANDROID_ID is the key used to pick the profile row that holds operator
		// name, agent details and print flags.
		String android_id = Settings.Secure.getString(mContext.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		userprof = loginDataBaseAdapter.getprintData(android_id);
		loginDataBaseAdapter.close();
		CustomerDataBase customerDataBase = new CustomerDataBase(mContext);
		customerDataBase = customerDataBase.open();
		CustomerData customerData = new CustomerData();
		TransctionData transctionData = new TransctionData();
		// Both lookups use custID. The customer row supplies the bill amounts and balances, and
		// the transaction row supplies the receipt number and the collected amount.
		customerData = customerDataBase.getCustomerTable(custID);
		transctionData = customerDataBase.getTransctionvalues(custID);

		customerDataBase.close();

		String printString = "";
		// justifyCenter upper-cases its text, so the operator name prints in capitals. The dashed
		// separator passed to justifyCenter comes out with one leading space.
		printString = printString + justifyCenter(userprof.getOPERATOR_NAME())
				+ "\r\n";
		printString = printString + justifyCenter("-------------------------------")
				+ "\r\n";

		Date date = new Date();

		SimpleDateFormat printdateFormater = new SimpleDateFormat(
				"dd/MM/yyyy HH:mm");
		printString = printString
				+ "Date : " + printdateFormater.format(date)
				+ "\r\n";
		printString = printString + justifyCenter("-------------------------------")
				+ "\r\n";
		// Each optional line below is printed only when its profile flag equals "Y", ignoring
		// case. Any other value skips the line, and a null flag throws NullPointerException.
		if (userprof.getOPCITYFLAG().equalsIgnoreCase("Y")) {
			printString = printString + userprof.getOPCITY() + "\r\n";
		}
		printString = printString + justifyCenter("Receipt") + "\r\n";
		printString = printString + "-------------------------------"
				+ "\r\n";

		SimpleDateFormat collectionDateFormaterTime = new SimpleDateFormat(
				"dd/MM/yyyy HH:mm:ss");
		// When the flag is set, the value printed after the GSTIN label comes from the profile's
		// OPADDRESS field.
		if(userprof.getSRV_TAX_NUM_FLAG().equalsIgnoreCase("Y")){
			printString = printString + "GSTIN: " +
					userprof.getOPADDRESS() + "\r\n";
		}

		printString = printString + "Receipt No    : "
				+ transctionData.getTRAN_ID() + "\r\n";
		printString = printString + "Customer ID   : "
				+ customerData.getCUST_MANAGED_ID() + "\r\n";
		printString = printString + "Customer Name : "
				+ customerData.getNAME() + "\r\n";
		if(userprof.getCUSTADDFLAG().equalsIgnoreCase("Y")){
			printString = printString + "Adddress      : "
					+ customerData.getADDRESS() + "\r\n";
		}

		if(userprof.getDBSLOFLAG().equalsIgnoreCase("Y")){
			printString = printString + "STB_BOX VC.NO     : " +
					customerData.getSTB() + "\r\n";
		}

		if(userprof.getVCNOFLAG().equalsIgnoreCase("Y")){
			printString = printString + "Subscription Pack : " +
					customerData.getSUBSCRIPTION_PACK() + "\r\n";
		}

		printString = printString + "-------------------------------"
				+ "\r\n";

		// Each amount is turned into a string, parsed back to a double and formatted with two
		// decimals. For example, 200.0 prints as "200.00", right-aligned by justify.
		String pre = String.valueOf(customerData.getCURRENT_BILL_AMNT());
		printString = printString
				+ justify("CURRENT AMOUNT ",
						String.format("%.2f", Double.parseDouble(pre)))
				+ "\r\n";
		if(userprof.getSRV_TAX_AMT_FLAG().equalsIgnoreCase("Y")){
			// The tax amount is split evenly between CGST and SGST
			pre = String.valueOf(customerData.getEXCESSAMOUNT() / 2.0 );
			// If EXCESSAMOUNT is 36.0, each of the CGST and SGST lines prints 18.00.
			printString = printString
					+ justify("CGST 9%", String.format("%.2f",
					Double.parseDouble(pre)))
					+ "\r\n";
			printString = printString
					+ justify("SGST 9%", String.format("%.2f",
					Double.parseDouble(pre)))
					+ "\r\n";
		}
		pre = String.valueOf(customerData.getPREVIOUS_BALANCE());
		printString = printString
				+ justify("PREVIOUS BALANCE",
						String.format("%.2f", Double.parseDouble(pre)))
				+ "\r\n";
		printString = printString + "-------------------------------"
				+ "\r\n";
		// TOTAL PAYABLE is PREVIOUS_BALANCE + EXCESSAMOUNT + CURRENT_BILL_AMNT, whether or not the
		// tax lines were printed. For example, 100 + 36 + 200 prints as 336.00.
		pre = String.valueOf(customerData.getPREVIOUS_BALANCE()+customerData.getEXCESSAMOUNT()+customerData.getCURRENT_BILL_AMNT());

		printString = printString
				+ justify("TOTAL PAYABLE",
						String.format("%.2f", Double.parseDouble(pre)))
				+ "\r\n";

		if(userprof.getENT_TAX_NUM_FLAG().equalsIgnoreCase("Y")){
			printString = printString + "*Inclusive of All Tax"
					+ "\r\n";
		}

		// A FINAL_BILL_AMNT of zero or more is labelled OUTSTANDING. DUE, and a negative one is
		// labelled OVER DUE. Both branches print the collected amount from the transaction row
		// first.
		if (customerData.getFINAL_BILL_AMNT() >= 0){
			pre = String.valueOf(transctionData.getCOLLECTED_AMOUNT());
			printString = printString
					+ justify("TOTAL PAID AMT",
							String.format("%.2f", Double.parseDouble(pre)))
					+ "\r\n";

			printString = printString + "-------------------------------"
					+ "\r\n";
			pre = String.valueOf(customerData.getFINAL_BILL_AMNT());
			printString = printString
					+ justify("OUTSTANDING. DUE",
							String.format("%.2f", Double.parseDouble(pre)))
					+ "\r\n";
		} else {
			pre = String.valueOf(transctionData.getCOLLECTED_AMOUNT());
			printString = printString
					+ justify("TOTAL PAID AMT",
							String.format("%.2f", Double.parseDouble(pre)))
					+ "\r\n";

			printString = printString + "-------------------------------"
					+ "\r\n";
			// The negative value is printed as is, so -50 shows as "-50.00" under OVER DUE.
			pre = String.valueOf(customerData.getFINAL_BILL_AMNT());
			printString = printString
					+ justify("OVER DUE",
							String.format("%.2f", Double.parseDouble(pre)))
					+ "\r\n";
		}

		printString = printString + "-------------------------------"
				+ "\r\n";
		// The last paid amount and date are concatenated without formatting, exactly as the
		// customer row returns them.
		printString = printString + "LAST PAID : "
				+ customerData.getLASTCOLLECTEDAMOUNT() + "\r\n";

		printString = printString + "DATE  : "
				+ customerData.getLASTCOLLECTEDDATE() + "\r\n";
		printString = printString + "-------------------------------"
				+ "\r\n";
		printString = printString + "Collected By :" + userprof.getAGENTNAME()
				+ "\r\n";
		printString = printString + "Contact No   :"
				+ userprof.getAGENTNUMBER() + "\r\n";
		printString = printString + "-------------------------------" + "\r\n";
		// When custom messages are enabled, the footer is the SMS_SEND_FLAG text. If that text is
		// an empty string, a fixed powered-by line is printed instead.
		if (userprof.getCUSTOMMSGFLAG().equalsIgnoreCase("Y")) {
			if (userprof.getSMS_SEND_FLAG().equals("")) {
				printString = printString
						+ "Powered By: www.PayDesk.example" + "\r\n";
			} else {
				printString = printString + userprof.getSMS_SEND_FLAG()
						+ "\r\n";
			}
			printString = printString + "-------------------------------"
					+ "\r\n";
		}
		// The blank lines after Thank You, plus the extra CRLF added when sending, leave space
		// below the footer.
		printString = printString + justifyCenter("Thank You") + "\r\n\r\n\r\n";
		loginDataBaseAdapter.close();
		
		// BluetoothServices is used here regardless of the profile's printer-type flag.
		BluetoothServices.sendData(printString +"\r\n");
	}

	/**
	 * Prints a prepaid receipt. The amounts, name, customer ID and receipt number come from the
	 * parameters rather than from the database rows. Only the profile lookup affects the printed
	 * text.
	 */
	public static void printCollectionReceiptPrepaid(String cust_num,String paidAmount,
													 String name, String customer_id, double tax_amnt, double total_amnt,
													 double base_amnt, double balance_amount, double previous_balance,
													 String tran_id) {
		Log.i("customer_id", "gfsv==>>" + customer_id);
		Log.i("customer_id", "ddvDS-->" + paidAmount);
		Log.i("customer_id", "name" + name);
		Log.i("customer_id", "tax_amnt==>" + tax_amnt);
		Log.i("customer_id", "total_amnt==>"
				+ String.format("%.2f", Double.parseDouble("" + total_amnt)));
		Log.i("customer_id", "base_amnt==>" + base_amnt);
		Log.i("customer_id", "balance_amount==>"
				+ String.format("%.2f", Double.parseDouble("" + balance_amount)));
		Log.i("customer_id", "previous_balance==>"
				+ String.format("%.2f", Double.parseDouble("" + previous_balance)));
		Log.i("customer_id", "tran_id==>" + tran_id);
		LoginDataBaseAdapter loginDataBaseAdapter;
		loginDataBaseAdapter = new LoginDataBaseAdapter(mContext);
		loginDataBaseAdapter = loginDataBaseAdapter.open();
		UserProfile userprof = new UserProfile();
		String android_id = Settings.Secure.getString(mContext.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		userprof = loginDataBaseAdapter.getprintData(android_id);
		loginDataBaseAdapter.close();
		CustomerDataBase customerDataBase = new CustomerDataBase(mContext);
		customerDataBase = customerDataBase.open();
		CustomerData customerData = new CustomerData();
		TransctionData transctionData = new TransctionData();
		customerData = customerDataBase.getCustomerTable(cust_num);
		transctionData = customerDataBase.getTransctionvalues(cust_num);
		customerDataBase.close();
		// The base amount is the total with the tax removed. For example, total 590 and tax 90
		// give a base of 500.
		Double Base_amount = total_amnt - tax_amnt;
		// This sum equals total_amnt + previous_balance. With the numbers above and a previous
		// balance of 50, TOTAL PAYABLE prints as 640.00.
		Double Total_pay = Base_amount + tax_amnt + previous_balance;
		String printString = "";
		printString = printString + justifyCenter(userprof.getOPERATOR_NAME())
				+ "\r\n";
		printString = printString
				+ justifyCenter("-------------------------------") + "\r\n";

		Date date = new Date();

		SimpleDateFormat printdateFormater = new SimpleDateFormat(
				"dd/MM/yyyy HH:mm");
		printString = printString + "Date : "
				+ printdateFormater.format(date) + "\r\n";
		printString = printString
				+ justifyCenter("-------------------------------") + "\r\n";
		if (userprof.getOPCITYFLAG().equalsIgnoreCase("Y")) {
			printString = printString + userprof.getOPCITY() + "\r\n";
		}
		printString = printString + justifyCenter("Receipt") + "\r\n";
		printString = printString + "-------------------------------" + "\r\n";

		SimpleDateFormat collectionDateFormaterTime = new SimpleDateFormat(
				"dd/MM/yyyy HH:mm:ss");

		// The receipt number, ID and name are printed directly from the parameters, and there are
		// no flag-controlled customer lines in this receipt.
		printString = printString + "Receipt No    : " + tran_id + "\r\n";
		printString = printString + "Customer ID   : " + customer_id + "\r\n";
		printString = printString + "Customer Name : " + name + "\r\n";
		printString = printString + "-------------------------------" + "\r\n";

		printString = printString
				+ justify("CURRENT AMOUNT ",
						String.format("%.2f", Double.parseDouble("" + Base_amount)))
				+ "\r\n";
		printString = printString
				+ justify("TAX Amount ",
						String.format("%.2f", Double.parseDouble("" + tax_amnt)))
				+ "\r\n";
		printString = printString
				+ justify("PREVIOUS BALANCE",
				String.format("%.2f", Double.parseDouble("" + previous_balance)))
				+ "\r\n";

		printString = printString
				+ justify("TOTAL PAYABLE",
						String.format("%.2f", Double.parseDouble("" + Total_pay)))
				+ "\r\n";
		// paidAmount is printed exactly as given, without the two-decimal formatting used for the other
		// amounts.
		printString = printString
				+ justify("TOTAL PAID AMT", paidAmount)
				+ "\r\n";

		printString = printString + "-------------------------------" + "\r\n";

		// BALANCE is the balance_amount argument formatted with two decimals. It is not derived
		// from the paid amount or the payable total.
		printString = printString
				+ justify("BALANCE",
						String.format("%.2f", Double.parseDouble("" + balance_amount)))
				+ "\r\n";

		printString = printString + "-------------------------------" + "\r\n";
		printString = printString + "Collected By :" + userprof.getAGENTNAME()
				+ "\r\n";
		printString = printString + "Contact No   :"
				+ userprof.getAGENTNUMBER() + "\r\n";
		printString = printString + "-------------------------------" + "\r\n";
		if (userprof.getCUSTOMMSGFLAG().equalsIgnoreCase("Y")) {
			if (userprof.getSMS_SEND_FLAG().equals("")) {
				printString = printString
						+ "Powered By: www.PayDesk.example" + "\r\n";
			} else {
				printString = printString + userprof.getSMS_SEND_FLAG()
						+ "\r\n";
			}
			printString = printString + "-------------------------------"
					+ "\r\n";
		}
		printString = printString + justifyCenter("Thank You") + "\r\n\r\n\r\n";
		loginDataBaseAdapter.close();
		
		// As in the postpaid receipt, the text is sent through BluetoothServices with one extra
		// CRLF.
		BluetoothServices.sendData(printString +"\r\n");

	}

	/**
	 * Prints the list of complaints with a timestamp and the agent's name. The text goes through
	 * GenericPrinterConfig as a "ServeLong" job, whatever the printer-type flag says.
	 */
	public static void printComplaintReport(ArrayList<Complaints> complaints) {
		LoginDataBaseAdapter loginDataBaseAdapter;
		loginDataBaseAdapter = new LoginDataBaseAdapter(mContext);
		loginDataBaseAdapter = loginDataBaseAdapter.open();
		UserProfile userprof = new UserProfile();
		String android_id = Settings.Secure.getString(mContext.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		userprof = loginDataBaseAdapter.getprintData(android_id);
		loginDataBaseAdapter.close();

		String printString = "";
		printString = printString + justifyCenter(userprof.getOPERATOR_NAME())
				+ "\r\n";

		printString = printString + justifyCenter("Complaint List")
				+ "\r\n";

		Date date = new Date();
		printString = printString + "*******************************" + "\r\n";
		SimpleDateFormat printdateFormater = new SimpleDateFormat(
				"dd/MM/yyyy HH:mm:ss");
		printString = printString + printdateFormater.format(date) + "\r\n";
		printString = printString + "*******************************" + "\r\n";

		// Each complaint adds four lines and a blank line. Type and description both use the
		// "Issue:" label. A null customer ID or name throws NullPointerException at toString.
		for (Complaints compReport : complaints) {
			WorkService.setFontAlign(WorkService.ALIGN_LEFT);
			printString = printString + "Cust ID : "
					+ compReport.getCust_mng_id().toString() + "\r\n";
			printString = printString + "NAME :"
					+ compReport.getCust_Name().toString() + "\r\n";
			printString = printString + "Issue:"
					+ compReport.getCmp_Type() + "\r\n";
			printString = printString + "Issue:"
					+ compReport.getCmp_desp() + "\r\n";
			printString = printString + "\r\n";
		}
		printString = printString + "--------------------------------" + "\r\n";

		// With agent name "Ravi", the left text "Reported By :Ravi" is 17 characters and "SIGN" is
		// 4, so 10 spaces are placed between them.
		printString = printString
				+ justify("Reported By :" + userprof.getAGENTNAME(), "SIGN")
				+ "\r\n";
		printString = printString + "********************************" + "\r\n";
		printString = printString + justifyCenter("Thank You") + "\r\n\r\n";
		// pairPrinter receives the full text together with the Activity context.
		GenericPrinterConfig.pairPrinter(printString, "ServeLong",mContext);

		try {
			TimeUnit.NANOSECONDS.sleep(100);

		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Prints one line per collection with a running total. header_Tag becomes the title, as in
	 * "DAILY REPORT". The text is sent through GenericPrinterConfig when the printer-type flag is
	 * exactly "OTHER", and through BluetoothServices otherwise.
	 */
	public static void printDayColnReport(ArrayList<CustDailyReport> custDailyReport, String header_Tag) {
		LoginDataBaseAdapter loginDataBaseAdapter;
		loginDataBaseAdapter = new LoginDataBaseAdapter(mContext);
		loginDataBaseAdapter = loginDataBaseAdapter.open();
		UserProfile userprof = new UserProfile();
		String android_id = Settings.Secure.getString(mContext.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		userprof = loginDataBaseAdapter.getprintData(android_id);
		loginDataBaseAdapter.close();

		String printingText="";
		printingText = printingText + justifyCenter(userprof.getOPERATOR_NAME())
				+ "\r\n";
		printingText = printingText + justifyCenter(header_Tag+" REPORT") + "\r\n";
		Date date = new Date();

		// This star line goes straight to WorkService before the rest of the report is sent. It is
		// not part of printingText.
		WorkService.printTextOUT("*******************************");
		SimpleDateFormat printdateFormater = new SimpleDateFormat(
				"dd/MM/yyyy HH:mm:ss");
		printingText = printingText + printdateFormater.format(date) + "\r\n";
		printingText = printingText + "*******************************" + "\r\n";
		printingText = printingText + justify(" ", "Amount") + "\r\n";
		printingText = printingText + "--------------------------------" + "\r\n";
		double total = 0;
		for (CustDailyReport custReport : custDailyReport) {

			printingText = printingText + "Cust ID : "
					+ custReport.getCustomerId().toString() + "\r\n";
			// The name goes on the left and the amount, as its string form, on the right of a
			// 31-column line. A name long enough to fill the line pushes the amount past 31
			// columns with no padding.
			printingText = printingText
					+ justify("NAME : "
							+ custReport.getCustomerName().toString(),
							"" + custReport.getAmountCollected()) + "\r\n";
			// Blocks for 200 ms per row, so a 10-row report waits about 2 seconds before anything
			// is sent.
			SystemClock.sleep(200);

			// With amounts 150.75 and 99.50 the total prints as "250.25". getAmountCollected must
			// give text that Double.parseDouble accepts, or this throws NumberFormatException.
			total = total + Double.parseDouble(custReport
					.getAmountCollected().toString());
		}
		printingText = printingText + "--------------------------------" + "\r\n";
		// An empty list still prints the report frame, with a Total of 0.00.
		printingText = printingText
				+ justify("Total ", String.format("%.2f", total)) + "\r\n";
		printingText = printingText + "--------------------------------" + "\r\n";

		printingText = printingText
				+ justify("Collected By :" + userprof.getAGENTNAME(), "SIGN") + "\r\n";

		printingText = printingText + "*******************************\n\r";
		// The CRLF is passed inside the centered text, so its two characters count toward the
		// width and are upper-cased along with it. They are unchanged by that.
		printingText = printingText + justifyCenter("Thank You\r\n");

		try {
			TimeUnit.NANOSECONDS.sleep(100);

		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		printingText = printingText +"\r\n";
		
		// Sent once: through GenericPrinterConfig.pairPrinter for the "OTHER" printer type, else
		// through BluetoothServices.sendData.
		if ("OTHER".equals(userprof.getOPNUMBERFLAG()))
			GenericPrinterConfig.pairPrinter(printingText, "ServeLong",mContext);
		else
			BluetoothServices.sendData(printingText);

	}

	/**
	 * Prints only the number of collections and their summed amount, not the individual rows, and
	 * sends the result through BluetoothServices.
	 */
	public static void printDailySummary(
			ArrayList<CustDailyReport> custDailyReport, String header_Tag) {
		LoginDataBaseAdapter loginDataBaseAdapter;
		loginDataBaseAdapter = new LoginDataBaseAdapter(mContext);
		loginDataBaseAdapter = loginDataBaseAdapter.open();
		UserProfile userprof = new UserProfile();
		String android_id = Settings.Secure.getString(mContext.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		userprof = loginDataBaseAdapter.getprintData(android_id);
		loginDataBaseAdapter.close();

		String printingText = "";
		printingText = printingText + justifyCenter(userprof.getOPERATOR_NAME())
				+ "\r\n";
		printingText = printingText + justifyCenter(header_Tag
				+ " SUMMARY REPORT") + "\r\n";
		printingText = printingText + justifyCenter("----------------------------") + "\r\n";
		Date date = new Date();

		SimpleDateFormat printdateFormater = new SimpleDateFormat(
				"dd/MM/yyyy HH:mm:ss");
		printingText = printingText + "Date : "
				+ printdateFormater.format(date) + "\r\n";
		printingText = printingText + justifyCenter("----------------------------") + "\r\n";

		int i = 0;
		double total = 0;
		// The loop counts the rows in i and adds each amount. It sleeps 200 ms per row even though
		// nothing is printed per row.
		for (CustDailyReport custReport : custDailyReport) {
			total = total + Double.parseDouble(custReport
					.getAmountCollected().toString());
			i++;
			SystemClock.sleep(200);
		}

		// Because the CRLF is passed inside the right-hand text, it counts toward the 31 columns.
		// "Total Amount :" (14 characters) with "250.25\r\n" (8) gets 9 spaces, so the visible
		// line is 29 columns.
		printingText = printingText +justifyOther("Number of House Collected:", i + "\r\n");
		printingText = printingText +" \r\n";
		printingText = printingText + justifyOther("Total Amount :",
				String.format("%.2f", total) + "\r\n");
		printingText = printingText + "*******************************\r\n";
		printingText = printingText +justifyOther("Collected By :" + userprof.getAGENTNAME(), "SIGN\r\n");
		printingText = printingText + "*******************************\r\n";

		// Two extra CRLFs are added after the closing star line.
		BluetoothServices.sendData(printingText +"\r\n\r\n");

	}

	// Places str at the left and end at the right of a 31-character line
	public static String justify(String str, String end) {
		// The string is built by copying str, adding the padding, then copying end. The result is
		// 31 characters whenever the two parts fit. For example, "TOTAL PAYABLE" (13) and "336.00"
		// (6) get 12 spaces between them.
		String newString = "";

		int s, i;
		int startLength = str.length();
		int endLength = end.length();
		// When the two parts together are longer than 31, this value is negative, the padding loop
		// does not run, and the parts are joined with no gap.
		int remainLength = 31 - (startLength + endLength);

		for (i = 0; i < startLength; i++) {
			newString = newString + str.charAt(i);
		}
		for (s = 0; s < remainLength; s++) {
			newString = newString + " ";
		}
		for (int j = 0; j < endLength; j++) {
			newString = newString + end.charAt(j);
		}
		return newString;
	}

	/**
	 * Prints a fixed sample header to check the printer. The output path depends on the profile's
	 * printer-type flag: "PHI" prints through WorkService commands, "OTHER" sends a built string
	 * through GenericPrinterConfig, and any other value prints nothing.
	 */
	public static void testprint() {
		LoginDataBaseAdapter loginDataBaseAdapter = new LoginDataBaseAdapter(
				mContext);
		loginDataBaseAdapter = loginDataBaseAdapter.open();
		UserProfile userprof = new UserProfile();
		String android_id = Settings.Secure.getString(mContext.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		userprof = loginDataBaseAdapter.getprintData(android_id);
		loginDataBaseAdapter.close();

		// The comparison is exact and case-sensitive, unlike the "Y" flag checks in the receipts.
		if (userprof.getOPNUMBERFLAG().equals("PHI")) {
			if (WorkService.isConnected()) {
				WorkService.setFontAlign(WorkService.ALIGN_CENTER);
				// The font is set large and centered for the title, then set back to normal before
				// the body lines. WorkService keeps these settings between printTextOUT calls.
				WorkService.setFontStyle(8);
				WorkService.setFontSize(WorkService.STANDARD_FONT);
				WorkService.setFontHeight(WorkService.HEIGHT_DOUBLE);
				WorkService.setFontHeight(WorkService.WIDTH_DOUBLE);
				WorkService.printTextOUT("PayDesk");
				WorkService.setFontHeight(WorkService.HEIGHT_NORMAL);
				WorkService.setFontHeight(WorkService.WIDTH_NORMAL);
			
				WorkService.printTextOUT("********************************");
				WorkService.printTextOUT("#1, Sample Street, Sample Cross");
				WorkService.printTextOUT("Sample Layout");
				WorkService.printTextOUT("Sample City 00");
				WorkService.printTextOUT("Email : info@paydesk.example");
				WorkService.printTextOUT("Powred By: www.paydesk.example");
				WorkService.printTextOUT("Reach us :+00 00000 00000");
				WorkService.printTextOUT("");
				WorkService.printTextOUT("");
				
			} else {
				Toast.makeText(mContext, "Printer not Connected", Toast.LENGTH_SHORT).show();
			}
		} else if (userprof.getOPNUMBERFLAG().equals("OTHER")) {
			// In this branch, the sample text is built as one CRLF-separated string instead of
			// separate WorkService calls.
			Log.v(TAG, "test print other");
			String printText = "";
			printText = printText + justifyCenter("PayDesk") + "\r\n";
			printText = printText
					+ "********************************" + "\r\n";
			printText = printText
					+ "#1, Sample Street, Sample Cross" + "\r\n";
			printText = printText + "Sample Layout Sample City 00" + "\r\n";
			printText = printText + "Email : info@paydesk.example" + "\r\n";
			printText = printText + "Powred By: www.paydesk.example" + "\r\n";
			 printText = printText + "Powred By: www.vendorco.example" + "\r\n";
			printText = printText + "Reach us :00000 00000" + "\r\n\r\n\r\n";
			// This job is sent as "ServeShort", while the complaint and report methods use
			// "ServeLong".
			GenericPrinterConfig.pairPrinter(printText, "ServeShort",mContext);
		}
	}

	/**
	 * Prints a one-copy complaint registration slip from the given values plus the agent details
	 * from the profile, and sends it through BluetoothServices.
	 */
	public static void ComplaintSleep(String custID, String Comp_id,
			String name, String comp_Type, String issue) {

		LoginDataBaseAdapter loginDataBaseAdapter = new LoginDataBaseAdapter(
				mContext);
		loginDataBaseAdapter = loginDataBaseAdapter.open();
		UserProfile userprof = new UserProfile();
		String android_id = Settings.Secure.getString(mContext.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		userprof = loginDataBaseAdapter.getprintData(android_id);
		loginDataBaseAdapter.close();
		String printText = "";
		printText = printText + justifyCenter(userprof.getOPERATOR_NAME())
				+ "\r\n";
		printText = printText + justifyCenter("Complaint Registration")
				+ "\r\n";
		Date date = new Date();
		printText = printText + "--------------------------------" + "\r\n";

		SimpleDateFormat printdateFormater = new SimpleDateFormat(
				"dd/MM/yyyy HH:mm:ss");
		printText = printText + printdateFormater.format(date) + "\r\n";
		printText = printText + "--------------------------------" + "\r\n";

		printText = printText + "Customer ID:  " + custID + "\r\n";
		printText = printText + "Name : " + name + "\r\n";
		printText = printText + "Complaint ID  :" + Comp_id + "\r\n";
		printText = printText + "Complaint Type:" + comp_Type + "\r\n";
		printText = printText + "Desp: " + issue + "\r\n";
		printText = printText + "Complaint Registered Sucessfully" + "\r\n";
		printText = printText + "We will solve your issue ASAP" + "\r\n";

		printText = printText + "\r\n";

		// With an empty end string, justify pads the agent line with trailing spaces out to 31
		// columns.
		printText = printText
				+ justify("Agent Name:" + userprof.getAGENTNAME(), "")
				+ "\r\n";
		printText = printText + "Contact Number : "
				+ userprof.getAGENTNUMBER() + "\r\n";

		printText = printText + "\r\n";
		// The left side is empty, so " AGENT SIGN" (11 characters) is pushed right by 20 spaces.
		printText = printText + justify("", " AGENT SIGN") + "\r\n";
		printText = printText + "--------------------------------" + "\r\n";
		printText = printText + justifyCenter("Thank You") + "\r\n";

		BluetoothServices.sendData(""+printText);
	}

	/**
	 * Prints a customer copy and an operator copy of a visit notice through WorkService, separated
	 * by a cut line. Nothing is looked up or printed unless WorkService reports a connection, and
	 * in that case only a Toast is shown.
	 */
	public static void vistedSleep() {
		if (WorkService.isConnected()) {

			LoginDataBaseAdapter loginDataBaseAdapter = new LoginDataBaseAdapter(
					mContext);
			loginDataBaseAdapter = loginDataBaseAdapter.open();
			UserProfile userprof = new UserProfile();
			String android_id = Settings.Secure.getString(mContext.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			userprof = loginDataBaseAdapter.getprintData(android_id);
			loginDataBaseAdapter.close();

			// Alignment, style, size and height are set before each block. The settings carry
			// over, so the body and footer rely on the later resets to normal size.
			WorkService.setFontAlign(WorkService.ALIGN_CENTER);
			WorkService.setFontStyle(8);
			WorkService.setFontSize(WorkService.STANDARD_FONT);
			WorkService.setFontHeight(WorkService.HEIGHT_DOUBLE);
			WorkService.setFontHeight(WorkService.WIDTH_DOUBLE);
			WorkService.printTextOUT(userprof.getOPERATOR_NAME());
			WorkService.setFontHeight(WorkService.HEIGHT_NORMAL);
			WorkService.setFontStyle(8);
			WorkService.setFontSize(WorkService.STANDARD_FONT);
			WorkService.setFontHeight(WorkService.WIDTH_DOUBLE);
			WorkService.printTextOUT("Customer Copy");
			WorkService.setFontHeight(WorkService.WIDTH_NORMAL);
			// The same Date is formatted for both copies, so they show an identical timestamp.
			Date date = new Date();
			WorkService.printTextOUT("*******************************");
			SimpleDateFormat printdateFormater = new SimpleDateFormat(
					"dd/MM/yyyy HH:mm:ss");
			WorkService.printTextOUT("" + printdateFormater.format(date));
			WorkService.printTextOUT("*******************************");
			WorkService.setFontHeight(WorkService.HEIGHT_NORMAL);
			WorkService.setFontHeight(WorkService.WIDTH_NORMAL);
			WorkService.setFontAlign(WorkService.ALIGN_CENTER);
			WorkService.printTextOUT("Our collection Agent visited ");
			WorkService.printTextOUT("your Premises for collecting  ");
			WorkService.printTextOUT("monthly Cable/Internet subscription.");
			WorkService.printTextOUT("please pay your bill as ");
			WorkService.printTextOUT("early as possible");
			WorkService.setFontAlign(WorkService.ALIGN_LEFT);
			WorkService.printTextOUT("");
			WorkService.printTextOUT(justify("Agent Name:"
					+ userprof.getAGENTNAME(), ""));
			WorkService.printTextOUT("Contact Number : "
					+ userprof.getAGENTNUMBER());
			WorkService.printTextOUT("");
			WorkService.printTextOUT(justify("", " AGENT SIGN"));
			WorkService.setFontAlign(WorkService.ALIGN_CENTER);
			WorkService.printTextOUT("********************************");
			WorkService.printTextOUT("Thank You");
			WorkService.printTextOUT("");
			// The operator copy repeats the header sequence and replaces the agent signature block
			// with a customer name and customer signature area.
			WorkService.printTextOUT("------------ Cut Here ----------");

			WorkService.printTextOUT("");
			WorkService.setFontAlign(WorkService.ALIGN_CENTER);
			WorkService.setFontStyle(8);
			WorkService.setFontSize(WorkService.STANDARD_FONT);
			WorkService.setFontHeight(WorkService.HEIGHT_DOUBLE);
			WorkService.setFontHeight(WorkService.WIDTH_DOUBLE);
			WorkService.printTextOUT(userprof.getOPERATOR_NAME());
			WorkService.setFontHeight(WorkService.HEIGHT_NORMAL);
			WorkService.setFontStyle(8);
			WorkService.setFontSize(WorkService.STANDARD_FONT);
			WorkService.setFontHeight(WorkService.WIDTH_DOUBLE);
			WorkService.printTextOUT("Operator Copy");
			WorkService.setFontHeight(WorkService.WIDTH_NORMAL);
			WorkService.printTextOUT("*******************************");
			WorkService.printTextOUT("" + printdateFormater.format(date));
			WorkService.printTextOUT("*******************************");
			WorkService.setFontHeight(WorkService.HEIGHT_NORMAL);
			WorkService.setFontHeight(WorkService.WIDTH_NORMAL);

			WorkService.setFontAlign(WorkService.ALIGN_LEFT);

			WorkService.setFontAlign(WorkService.ALIGN_CENTER);
			WorkService.printTextOUT("your collection Agent visited");
			WorkService.printTextOUT("our Premises for collecting ");
			WorkService.printTextOUT("monthly cable subscription.   ");
			WorkService.printTextOUT("we will pay your cable bill  ");
			WorkService.printTextOUT(" as early as possible");
			WorkService.setFontAlign(WorkService.ALIGN_LEFT);
			WorkService.printTextOUT("");
			WorkService.printTextOUT("Customer Name :");
			WorkService.printTextOUT("");
			WorkService.printTextOUT(justify("", "Customer SIGN"));
			WorkService.setFontAlign(WorkService.ALIGN_CENTER);
			WorkService.printTextOUT("********************************");
			WorkService.printTextOUT("Thank You");
			WorkService.printTextOUT("");
			WorkService.printTextOUT("");

		} else {
			Toast.makeText(mContext, "Printer Not Connected", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Builds both the customer copy and the operator copy into a single string and sends it in one
	 * BluetoothServices call. Unlike the no-argument version, it does not check WorkService first.
	 */
	public static void vistedSleep(String custID, String name,
			Double Amount) {
		LoginDataBaseAdapter loginDataBaseAdapter = new LoginDataBaseAdapter(
				mContext);
		loginDataBaseAdapter = loginDataBaseAdapter.open();
		UserProfile userprof = new UserProfile();
		String android_id = Settings.Secure.getString(mContext.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		userprof = loginDataBaseAdapter.getprintData(android_id);
		loginDataBaseAdapter.close();
		String printText = "";
		printText = printText + justifyCenter(userprof.getOPERATOR_NAME())
				+ "\r\n";
		printText = printText + justifyCenter("Visited Slip") + "\r\n";
		Date date = new Date();

		printText = printText + "--------------------------------" + "\r\n";
		printText = printText + "CUSTOMER COPY " + "\r\n";
		SimpleDateFormat printdateFormater = new SimpleDateFormat(
				"dd/MM/yyyy HH:mm:ss");
		printText = printText + printdateFormater.format(date) + "\r\n";
		printText = printText + "--------------------------------" + "\r\n";

		printText = printText + justify("Customer ID:" + custID, "")
				+ "\r\n";

		printText = printText + "Our collection Agent visited " + "\r\n";
		printText = printText + "your Premises for collecting" + "\r\n";
		printText = printText + "Complaint Registered Sucessfully" + "\r\n";
		printText = printText + "monthly cable subscription." + "\r\n";
		// Amount is concatenated with Double's default text form, so 450.0 prints as "450.0", not
		// with two decimals. A null Amount prints as "null".
		printText = printText + "your Bill Amount RS : " + Amount + " " + "\r\n";
		printText = printText + "pending please pay your cable " + "\r\n";
		printText = printText + "bill as early as possible " + "\r\n";

		printText = printText + "\r\n";

		printText = printText
				+ justify("Agent Name:" + userprof.getAGENTNAME(), "")
				+ "\r\n";
		printText = printText + "Contact Number : "
				+ userprof.getAGENTNUMBER() + "\r\n";

		printText = printText + "\r\n";
		printText = printText + justify("", " AGENT SIGN") + "\r\n";
		printText = printText + "--------------------------------" + "\r\n";
		printText = printText + justifyCenter("Thank You") + "\r\n";

		printText = ""+ printText;
		// Operator copy
		printText = printText + "--------------------------------" + "\r\n";
		printText = printText + justifyCenter(userprof.getOPERATOR_NAME())
				+ "\r\n";
		printText = printText + justifyCenter("Visited Slip") + "\r\n";
		printText = printText + "--------------------------------" + "\r\n";
		printText = printText + "OPERATOR COPY " + "\r\n";
		// The operator copy reuses the date from the customer copy, so both show the same time.
		printText = printText + printdateFormater.format(date) + "\r\n";
		printText = printText + "--------------------------------" + "\r\n";

		printText = printText + justify("Customer ID:" + custID, "")
				+ "\r\n";

		printText = printText + "Our collection Agent visited " + "\r\n";
		printText = printText + "your Premises for collecting" + "\r\n";
		printText = printText + "Complaint Registered Sucessfully" + "\r\n";
		printText = printText + "monthly cable subscription." + "\r\n";
		printText = printText + "your Bill Amount RS : " + Amount + " " + "\r\n";
		printText = printText + "pending please pay your cable " + "\r\n";
		printText = printText + "bill as early as possible " + "\r\n";

		printText = printText + "\r\n";

		printText = printText
				+ justify("Agent Name:" + userprof.getAGENTNAME(), "")
				+ "\r\n";
		printText = printText + "Contact Number : "
				+ userprof.getAGENTNUMBER() + "\r\n";

		printText = printText + "\r\n";
		printText = printText + justify("", " AGENT SIGN") + "\r\n";
		printText = printText + "--------------------------------" + "\r\n";
		printText = printText + justifyCenter("Thank You") + "\r\n";

		// The combined text of both copies is sent through BluetoothServices.
		BluetoothServices.sendData(""+printText);

	}

	/**
	 * Prints one customer's collection history with a summed total. The customer ID and name in
	 * the header come from the first entry.
	 */
	public static void printCustomerReport(ArrayList<CustomerHistroyReport> custhistroyReport) {
		LoginDataBaseAdapter loginDataBaseAdapter;
		loginDataBaseAdapter = new LoginDataBaseAdapter(mContext);
		loginDataBaseAdapter = loginDataBaseAdapter.open();
		UserProfile userprof = new UserProfile();
		String android_id = Settings.Secure.getString(mContext.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		userprof = loginDataBaseAdapter.getprintData(android_id);
		loginDataBaseAdapter.close();
		String printText = "";

		printText = printText + justifyCenter(userprof.getOPERATOR_NAME())
				+ "\r\n";
		printText = printText + justifyCenter("CUSTOMER REPORT") + "\r\n";
		Date date = new Date();
		printText = printText + "--------------------------------" + "\r\n";

		SimpleDateFormat printdateFormater = new SimpleDateFormat(
				"dd/MM/yyyy HH:mm:ss");
		printText = printText + printdateFormater.format(date) + "\r\n";
		printText = printText + "--------------------------------" + "\r\n";

		// The list must not be empty, because get(0) throws IndexOutOfBoundsException on an empty
		// list.
		String name = custhistroyReport.get(0).getCustomerName();

		printText = printText + "Customer ID   :"
				+ custhistroyReport.get(0).getCustomerId() + "\r\n";
		printText = printText
				+ "Customer Name :"
				+ custhistroyReport.get(0).getCustomerName()
				+ "\r\n";

		printText = printText + "--------------------------------" + "\r\n";
		printText = printText + justifyOther(" Collected Date", "Amount")
				+ "\r\n";
		printText = printText + "--------------------------------" + "\r\n";
		double total = 0;
		for (CustomerHistroyReport custhistoryReport : custhistroyReport) {

			WorkService.setFontAlign(WorkService.ALIGN_LEFT);

			// Each entry prints two lines: collection time with the amount, then payment mode with
			// the balance. The CRLF inside the amount counts toward justify's width, so the amount
			// sits two columns left of the edge.
			printText = printText
					+ justify(custhistoryReport.getCollectionTime().toString(),
							custhistoryReport.getAmountCollected() + "\r\n");
			printText = printText
					+ justify(custhistoryReport.getModeOfPayment(),
							" Balance: "
									+ custhistoryReport.getBalanceAmount())
					+ "\r\n";
			SystemClock.sleep(200);

			// The same running total as in printDayColnReport, printed with two decimals.
			total = total + Double.parseDouble(custhistoryReport
					.getAmountCollected().toString());
		}
		printText = printText + "--------------------------------" + "\r\n";
		// As in printDayColnReport, a non-numeric amount string makes the earlier parseDouble
		// throw NumberFormatException before this line is reached.
		printText = printText
				+ justifyOther("Total ", String.format("%.2f", total)) + "\r\n";
		printText = printText + "--------------------------------" + "\r\n";

		printText = printText
				+ justify("Report Gen By :" + userprof.getAGENTNAME(), "SIGN") + "\r\n";
		printText = printText + "--------------------------------" + "\r\n";

		printText = printText + justifyCenter("Thank You") + "\r\n";

		printText = ""+ printText;
		BluetoothServices.sendData(""+printText);
		
	}

	/**
	 * Prints the list of assigned complaints with a count. Like testprint, it uses WorkService
	 * line printing for "PHI" and one GenericPrinterConfig job for "OTHER", and does nothing for
	 * any other printer-type flag.
	 */
	public static void printAssignedComplaintReport(ArrayList<ComplaintsList> complaints) {
		LoginDataBaseAdapter loginDataBaseAdapter;
		loginDataBaseAdapter = new LoginDataBaseAdapter(mContext);
		loginDataBaseAdapter = loginDataBaseAdapter.open();
		UserProfile userprof = new UserProfile();
		String android_id = Settings.Secure.getString(mContext.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		userprof = loginDataBaseAdapter.getprintData(android_id);
		loginDataBaseAdapter.close();
		// The WorkService path needs a live connection. If there is none, only a Toast is shown
		// and nothing is printed.
		if (userprof.getOPNUMBERFLAG().equals("PHI")) {
			if (WorkService.isConnected()) {
				WorkService.setFontAlign(WorkService.ALIGN_CENTER);
				WorkService.setFontStyle(8);
				WorkService.setFontSize(WorkService.STANDARD_FONT);
				WorkService.setFontHeight(WorkService.HEIGHT_DOUBLE);
				WorkService.setFontHeight(WorkService.WIDTH_DOUBLE);
				WorkService.printTextOUT(userprof.getOPERATOR_NAME());
				WorkService.setFontHeight(WorkService.HEIGHT_NORMAL);
				WorkService.setFontStyle(8);
				WorkService.setFontSize(WorkService.STANDARD_FONT);
				WorkService.setFontHeight(WorkService.WIDTH_DOUBLE);
				WorkService.printTextOUT("Complaint List");

				WorkService.setFontHeight(WorkService.WIDTH_NORMAL);
				
				Date date = new Date();
				WorkService.printTextOUT("*******************************");
				SimpleDateFormat printdateFormater = new SimpleDateFormat(
						"dd/MM/yyyy HH:mm:ss");

				WorkService.printTextOUT("" + printdateFormater.format(date));
				WorkService.printTextOUT("*******************************");
				WorkService.setFontSize(WorkService.STANDARD_FONT);
				WorkService.printTextOUT(justify("COMPLAINT DETAIL ",
						"STATUS  "));
				WorkService.printTextOUT("--------------------------------");
				for (ComplaintsList compReport : complaints) {
					WorkService.setFontAlign(WorkService.ALIGN_LEFT);
					// The "Cust ID" label prints the entry's COMP_ID value. A null COMP_ID, NAME
					// or AREA throws NullPointerException at toString.
					WorkService.printTextOUT("Cust ID : "
							+ compReport.getCOMP_ID().toString());
					WorkService.printTextOUT("NAME :"
							+ compReport.getNAME().toString());
					WorkService.printTextOUT("Issue:"
							+ compReport.getCMP_TYPE());
					WorkService.printTextOUT("DESP :"
							+ compReport.getCMP_DETAIL());
					WorkService.printTextOUT("AREA :"
							+ compReport.getAREA().toString());
					WorkService.printTextOUT("Address:"
							+ compReport.getADDRESS());
					WorkService.printTextOUT("--------------------------------");

				}
				// The total is the number of list entries, right-aligned. For example, 7
				// complaints give "Total " followed by 24 spaces and "7".
				WorkService.printTextOUT(justify("Total ",
						complaints.size() + ""));
				WorkService.printTextOUT("--------------------------------");

				WorkService.printTextOUT(justify("Generated By :"
						+ userprof.getAGENTNAME(), "SIGN"));
				WorkService.printTextOUT("********************************");
				WorkService.setFontAlign(WorkService.ALIGN_CENTER);
				WorkService.printTextOUT("Thank You");
				WorkService.printTextOUT("");
				WorkService.printTextOUT("");
				WorkService.printTextOUT("");

				try {
					TimeUnit.NANOSECONDS.sleep(100);

				} catch (InterruptedException e) {

					e.printStackTrace();
				}
			} else {
				Toast.makeText(mContext, "Printer Not Connected", Toast.LENGTH_SHORT).show();

			}
		} else if (userprof.getOPNUMBERFLAG().equals("OTHER")) {
			String printText = "";

			// The CRLF is passed inside the centered text, so the header's own padding is computed
			// over the name plus two characters.
			printText = printText
					+ justifyCenter(userprof.getOPERATOR_NAME() + "\r\n");

			printText = printText + justifyCenter("Complaint List") + "\r\n";
			Date date = new Date();
			printText = printText + "**************************" + "\r\n";
			SimpleDateFormat printdateFormater = new SimpleDateFormat(
					"dd/MM/yyyy HH:mm:ss");
			printText = printText + printdateFormater.format(date) + "\r\n";
			printText = printText + "*************************" + "\r\n";
			printText = printText
					+ justify("COMPLAINT DETAIL ", "STATUS  ") + "\r\n";
			printText = printText + "---------------------------" + "\r\n";
			for (ComplaintsList compReport : complaints) {
				WorkService.setFontAlign(WorkService.ALIGN_LEFT);
				printText = printText + "Cust ID : "
						+ compReport.getCOMP_ID().toString() + "\r\n";
				printText = printText + "NAME :"
						+ compReport.getNAME().toString() + "\r\n";
				printText = printText + "Issue:" + compReport.getCMP_TYPE()
						+ "\r\n";
				printText = printText + "DESP :" + compReport.getCMP_DETAIL()
						+ "\r\n";
				printText = printText + "AREA :"
						+ compReport.getAREA().toString() + "\r\n";
				printText = printText + "Address:" + compReport.getADDRESS()
						+ "\r\n";
				SystemClock.sleep(200);

				printText = printText + "-----------------------" + "\r\n";
			}
			printText = printText + justify("Total ", complaints.size() + "")
					+ "\r\n";

			printText = printText + "----------------------------" + "\r\n";

			printText = printText
					+ justify("Generated By :" + userprof.getAGENTNAME(),
							"SIGN") + "\r\n";

			printText = printText + "****************************" + "\r\n";

			printText = printText + justifyCenter("Thank You") + "\r\n";
			printText = printText + "" + "\r\n" + "\r\n";
			// The whole list is sent as one "ServeLong" job. It includes a 200 ms sleep per entry
			// while the text was being built.
			GenericPrinterConfig.pairPrinter(printText, "ServeLong",mContext);

			try {

				TimeUnit.NANOSECONDS.sleep(100);

			} catch (InterruptedException e) {

				e.printStackTrace();
			}
		}
	}

	/**
	 * Pads exactly as justify does: str on the left, end on the right, with spaces filling a
	 * 31-column line. Any CR or LF in either argument counts as a column.
	 */
	public static String justifyOther(String str, String end) {
		String newString = "";

		int s, i;
		int startLength = str.length();
		int endLength = end.length();
		// If the combined length is above 31, this is negative, no spaces are added, and the two
		// parts run together.
		int remainLength = 31 - (startLength + endLength);

		for (i = 0; i < startLength; i++) {
			newString = newString + str.charAt(i);
		}
		for (s = 0; s < remainLength; s++) {
			newString = newString + " ";
		}
		for (int j = 0; j < endLength; j++) {
			newString = newString + end.charAt(j);
		}
		return newString;
	}

	// Centers the text on a 31-character line and upper-cases it
	public static String justifyCenter(String printStirng) {
		// When the text is shorter than 31, the result is 31 characters wide if the leftover width
		// is odd, and 32 if it is even.
		String newString = "";

		int s, i1;
		// "Receipt" (7 characters) leaves 24. That gives 24/2+1 = 13 spaces on the left and 12 on
		// the right, 32 characters in all.
		int totlaLength = 31 - printStirng.length();
		int gapLength = printStirng.length() / 3;
		// For text of 32 characters, the leftover is -1. Integer division makes -1/2 zero, so one
		// leading space is still added. At 33 characters or more, no padding is added on either
		// side.
		for (i1 = 0; i1 < totlaLength / 2 + 1; i1++) {
			newString = newString + " ";
		}
		for (s = 0; s < printStirng.length(); s++) {
			newString = newString + printStirng.charAt(s);
		}
		for (i1 = 0; i1 < totlaLength / 2; i1++) {
			newString = newString + " ";
		}
		// Upper-casing uses the default locale, and it also applies to padding and separators,
		// where it has no effect.
		return newString.toUpperCase();
	}

}
