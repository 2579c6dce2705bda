/*
 * Shows one customer's billing details passed in the launching Intent, records a cash or card
 * collection for that customer, and lets master users edit the customer's name, area and address.
 * onCreate reads the extras and the agent profile, fills the views and wires the save button. The
 * save button checks the amount, the phone and the local collection flag, then asks for
 * confirmation in aleartmessage. A confirmed cash payment is stored in the local CustomerDataBase
 * and the balance is reduced; when online, smsSEND texts a receipt and sendServer uploads the
 * transaction, and the receipt is then printed. The edit dialog passes a six-entry list to
 * updateCustomerDetails, which posts it to the server off the UI thread, while the static setData
 * and setCommand helpers hand text to a shared TextView through a Handler.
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
import android.provider.Settings.Secure;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.Log;
import android.util.Printer;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.soldaza.Domain.TransctionData;
import com.soldaza.Domain.UserProfile;
import com.soldaza.PrinterSDKconfig.PrinterOUT;
import com.soldaza.cardPayment.CardMainActivity;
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

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Customer data lives in fields filled once in onCreate; the dialogs and inner tasks read and
 * overwrite several of them (agentID, Invoice_Number, FINAL_BILL_AMNT_Update, res, result), so
 * these fields are shared between the UI thread and the background tasks.
 */
public class UpdateCustomerActivity  extends FragmentActivity {
	UserProfile userprofs;
	/**
	 * Customer values copied from the launching Intent's extras in onCreate.
	 */
	public String Cust_id,CUST_MANAGED_ID,NAME,STB,ADDRESS,PHONE,SUBSCRIPTION_PACK,AREA,CITY,COLLECTION_FLAG,
	SYNC_FLAG,TvStatus,State;
	/**
	 * Agent ID from this device's profile; set in onCreate, overwritten by each upload task, and
	 * its leading characters go into the invoice number.
	 */
	String agentID;
	
	/**
	 * Amounts from the Intent; FINAL_BILL_AMNT minus the collected amount gives the remaining
	 * balance stored after a cash payment.
	 */
	public double PREVIOUS_BALANCE,CURRENT_BILL_AMNT,FINAL_BILL_AMNT,LASTPAID,EXCESSAMOUNT;
	public String LASTPAIDDATE;
	
	EditText textUserId;
	Button btnPayment,btnMetadata,buttonABORT;
	JSONObject Jsyncobj;
	/**
	 * Transaction ID built in aleartmessage and reused by smsSEND in the SMS text, so it must be
	 * assigned before that task starts.
	 */
	String Invoice_Number;
	/**
	 * Last server reply, written by both upload tasks in the background and then returned from
	 * doInBackground.
	 */
	String result="", res="";

	JSONArray jarray;
	 private TextView tv_Name,tv_CustId,tv_DueLable,tv_due,tv_final_bill,tv_lastpaid,tv_tax,tv_Address,tv_current_bill;
	 private EditText edt_Contact,edt_Amnt;
	 private Spinner pay_mode;
	 private LinearLayout save;
	 
	 /**
	  * Spinner labels; aleartmessage matches the selected label case-insensitively to payment mode
	  * code 1 for cash and 2 for card.
	  */
	 String[] paymodes={"Cash","Card"};
	 public static final String title_connected_to = "connected: ";
		public static final String title_connecting = "connecting...";
		public static final String title_not_connected = "not connected";
	
		ArrayList<TransctionData> arraylist = new ArrayList<TransctionData>();
		
	private EditText Start_Date,END_Date; 
	private SimpleDateFormat dateFormatter;
	 private static final SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
	 private static final DateFormat printdateFormater = new SimpleDateFormat("dd/MM/yyyy-HH:mm:ss");
	  
	 /**
	  * Request code passed when asking the user to turn Bluetooth on; onActivityResult ignores the
	  * reply.
	  */
	 private static final int REQUEST_ENABLE_BT = 0;
	 
	Date date;
	 Printer printer;
	 Dialog paydialog;
	 LoginDataBaseAdapter loginDataBaseAdapter;
	
	  FrameLayout frm_layout;
	  private FrameLayout container;

	  private BluetoothPrinter mBtp = BluetoothPrinter.INSTANCE;
		
	EditText txtOrderID;
	
	BluetoothAdapter btAdapter;
	/**
	 * Currently selected payment-mode label, set by the spinner listener and read in
	 * aleartmessage.
	 */
	Object item;
	Dialog dialog;
	
	private String mConnectedDeviceName = "c";
	
	CustomerDataBase customerDataBase;
	
	private static Context contexts;
	
	TransactionCallback tc;
	public ArrayList<String> updateCustInfo;
	MosCallback mosCallback;
	static TextView textView;
	private static Handler handler;	
	static SharedPreferences pref;
	static SharedPreferences.Editor editor;
	ArrayList<TransctionData> getAllData;
	ImageView editCustomerInfo;
	/**
	 * HTTP status of the last SMS request; only 200 marks the customer's SMS flag as sent.
	 */
	private int smsResponse;
	String Curt_Date;
	/**
	 * Balance left after the last cash collection; computed before smsSEND runs, which reports it
	 * without the fraction.
	 */
	Double FINAL_BILL_AMNT_Update ;
	
	Context context;
	final static int DATE_DIALOG_ID = 999;
	
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.fragment_cust_det);
		// Keeps the soft keyboard closed when the screen opens, even though it contains EditText
		// fields.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	customerDataBase = new CustomerDataBase(UpdateCustomerActivity.this);
	// This connection stays open through onCreate and is closed after the transaction list is read
	// at the end; the handlers reopen it before each use.
	customerDataBase=customerDataBase.open();
		
		LoginDataBaseAdapter loginDataBaseAdapter=new LoginDataBaseAdapter(UpdateCustomerActivity.this);
		 	loginDataBaseAdapter = loginDataBaseAdapter.open();
		 	userprofs = new UserProfile();
			String deviceId = Settings.Secure.getString(getContentResolver(),
	                Settings.Secure.ANDROID_ID);
			// The profile is looked up by the device's ANDROID_ID; its agent ID and MASTER_FLAG
			// decide invoice numbers and whether editing is offered.
			userprofs=loginDataBaseAdapter.getprintData(deviceId);
			agentID=userprofs.getAGENTID();
			
			loginDataBaseAdapter.close();
		 	
		 	// The activity requires extras; these keys must match the launching screen, and a
		 	// missing double key reads as 0.0.
		 	Cust_id=getIntent().getExtras().getString("custID");
		 	CUST_MANAGED_ID=getIntent().getExtras().getString("custManagedID");
			NAME=getIntent().getExtras().getString("Name");
			STB=getIntent().getExtras().getString("STB_BOX");
			ADDRESS=getIntent().getExtras().getString("Address");
			AREA=getIntent().getExtras().getString("AREA");
			CITY=getIntent().getExtras().getString("City");
			PHONE=getIntent().getExtras().getString("Phone");
			EXCESSAMOUNT=getIntent().getExtras().getDouble("ExcessAmount");
			PREVIOUS_BALANCE=getIntent().getExtras().getDouble("PreviousBalance");
			CURRENT_BILL_AMNT=getIntent().getExtras().getDouble("CurrentBill");
			FINAL_BILL_AMNT=getIntent().getExtras().getDouble("FinalBill");
			SUBSCRIPTION_PACK=getIntent().getExtras().getString("Subpack");
			LASTPAID=getIntent().getExtras().getDouble("LastPaid");
			LASTPAIDDATE=getIntent().getExtras().getString("LastPaidDate");
			COLLECTION_FLAG=getIntent().getExtras().getString("collectionflag");
			SYNC_FLAG=getIntent().getExtras().getString("syncflag");
			
			tv_Name = (TextView)findViewById(R.id.tv_Name);
			tv_CustId = (TextView)findViewById(R.id.tv_CustId);
			tv_due=(TextView)findViewById(R.id.tv_due);
			tv_final_bill=(TextView)findViewById(R.id.tv_finalbill);
			tv_Address = (TextView)findViewById(R.id.tv_Address);
			tv_current_bill=(TextView)findViewById(R.id.current_bill);
			edt_Contact = (EditText)findViewById(R.id.edt_Contact);
			tv_DueLable = (TextView)findViewById(R.id.tv_DueLable);
			pay_mode = (Spinner) findViewById(R.id.spn_cash);
			edt_Amnt = (EditText)findViewById(R.id.edt_Amnt);
			save = (LinearLayout)findViewById(R.id.ll_Save);
			tv_lastpaid = (TextView)findViewById(R.id.tv_lastpaid);
			tv_tax=(TextView)findViewById(R.id.tv_tax);
			editCustomerInfo=(ImageView)findViewById(R.id.editInfo);
		
			
			// A marquee only scrolls while the view is selected, so selection is set along with
			// the ellipsize mode.
			tv_Address.setSelected(true);
			tv_Address.setEllipsize(TruncateAt.MARQUEE);
			
			// The address line shows the STB extra; ADDRESS is used only to prefill the edit
			// dialog.
			tv_Address.setText(STB);
			tv_Name.setText(NAME);
			tv_CustId.setText(" "+CUST_MANAGED_ID);
			edt_Contact.setText(PHONE);
			// Only master users get the edit icon and, further down, its click handler.
			if(userprofs.getMASTER_FLAG().equalsIgnoreCase("Y"))
			{
				editCustomerInfo.setBackgroundResource(R.drawable.edit_customer);
			}
			// Both branches show the same balance and differ only in the label: a positive
			// previous balance is labelled overdue.
			if(PREVIOUS_BALANCE>0)
			{
			// Appending "0" to the double's text gives two decimals when there is one fraction
			// digit, e.g. 150.5 shows as 150.50 and 200.0 as 200.00.
			tv_due.setText(String.valueOf(PREVIOUS_BALANCE)+"0");
			tv_DueLable.setText("Over Due");
			}
			else
			{
			tv_due.setText(String.valueOf(PREVIOUS_BALANCE)+"0");
			tv_DueLable.setText("Last Month Due");
			}
			tv_tax.setText(String.valueOf(EXCESSAMOUNT)+"0");	
			tv_lastpaid.setText(String.valueOf(LASTPAID)+"0");
			tv_final_bill.setText(String.valueOf(FINAL_BILL_AMNT)+"0");
			tv_current_bill.setText(String.valueOf(CURRENT_BILL_AMNT)+"0");
				date = new Date();
			
			ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item,paymodes);
			spinnerArrayAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			pay_mode.setAdapter(spinnerArrayAdapter);
			
			// Stores the chosen label in the item field, which aleartmessage reads to pick the
			// payment mode.
			pay_mode.setOnItemSelectedListener(new OnItemSelectedListener() {
					
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				
					item= parent.getItemAtPosition(position);
						
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
			
			if(userprofs.getMASTER_FLAG().equalsIgnoreCase("Y"))
			{
				editCustomerInfo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
				       	// Edits made in this dialog are only sent to the server; the activity's
				       	// own NAME and ADDRESS fields are not changed here.
				       	final Dialog dialog = new Dialog(UpdateCustomerActivity.this);
						dialog.setContentView(R.layout.update_customer_info);
	     				dialog.setTitle("Customer Update");
	     				final EditText cust_Name=(EditText) dialog.findViewById(R.id.cust_name);
	     				 final Spinner area_Name=(Spinner) dialog.findViewById(R.id.area_name);
	     				 final EditText cust_Address=(EditText) dialog.findViewById(R.id.cust_Address);
	     				 final RadioGroup title_Radio = (RadioGroup) dialog.findViewById(R.id.fileter_by);
	     				Button update_Button=(Button)dialog.findViewById(R.id.update_button);
	     				// A one-element array lets the anonymous spinner listener write the chosen
	     				// area, because captured locals must be effectively final.
	     				final String[] selectedArea = new String[1];
	     				
	     				ArrayList<String> arealists = new ArrayList<String>();
	    	            // Area names come from the local database and are shown as they are,
	    	            // including any placeholder entries that the update check rejects.
	    	            customerDataBase.open();
	    	            arealists=customerDataBase.getAllAreaNamestoAdd();
	    	            customerDataBase.close();
						ArrayAdapter<String> spinnerArrayAdapters = new ArrayAdapter<String>(
	    					UpdateCustomerActivity.this, android.R.layout.simple_spinner_item,arealists);
	    					spinnerArrayAdapters
	    					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    					area_Name.setAdapter(spinnerArrayAdapters);
	    					
	    					area_Name
	    					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	    						
	    						@Override
	    						public void onItemSelected(AdapterView<?> parent, View view,
	    								int position, long id) {
	    							Object item = parent.getItemAtPosition(position);
	    							
	    							selectedArea[0] =item.toString() ;
	    							
	    						}

	    						@Override
	    						public void onNothingSelected(AdapterView<?> parent) {
	    						}
	    					});
	    				customerDataBase.close();
	    				cust_Name.setText(NAME);
	    				cust_Address.setText(ADDRESS);
				
	     				
	     				dialog.show();
	    				
	    				update_Button.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								try {
									// With no title radio checked, findViewById returns null and
									// the resulting NullPointerException is caught below, after
									// which the dialog still closes.
									int selectedId = title_Radio.getCheckedRadioButtonId();
									RadioButton radioButton = (RadioButton) dialog.findViewById(selectedId);
									String Title_Type=radioButton.getText().toString();
									String up_customer_Name=cust_Name.getText().toString();
									String up_area_Name = selectedArea[0];
									String up_cust_Address=cust_Address.getText().toString();
									 // A placeholder or empty area returns without sending and
									 // leaves the dialog open; an area that was never selected is
									 // null and ends in the NullPointerException catch instead.
									 if (up_area_Name
									 .equalsIgnoreCase("-Select Area-") ||  up_area_Name.equalsIgnoreCase("No AREA")|| up_area_Name
									 .equalsIgnoreCase("") || TextUtils.isEmpty(up_area_Name)) {
									 // Blank Area
									return;
									 		
									} 
									 // Entry order is fixed and read by index in
									 // updateCustomerDetails: 0 customer id, 1 agent id, 2 title,
									 // 3 name, 4 area, 5 address.
									 updateCustInfo = new ArrayList<String>(5);
					                    updateCustInfo.clear();
					                    updateCustInfo.add(Cust_id);
					                    updateCustInfo.add(userprofs.getAGENTID());
					                    updateCustInfo.add(Title_Type);
					                    updateCustInfo.add(up_customer_Name);
					                    updateCustInfo.add(up_area_Name);
					                    updateCustInfo.add(up_cust_Address);
					                    
									updateCustomerDetails updateList = new updateCustomerDetails();
									updateList.execute(updateCustInfo);//update Data into Server
								} catch (NullPointerException e) {
									Log.d("", "" + e);	}
								
								
		
								// Runs after a send or a caught exception, but not after the
								// blank-area return above.
								dialog.dismiss();
								
							}
						});
					}
				});
			}
				save.setOnClickListener(new View.OnClickListener() {
					
					
					@Override
					public void onClick(View view) {
										
						// The amount must parse as a number above zero; empty, zero, negative or
						// non-numeric input sets an error on the field and stops.
						if(TextUtils.isEmpty(edt_Amnt.getText().toString()))
						{
							edt_Amnt.setError("Enter The Valid Amount");
							
								
						}else 
						{
							try {
								double val=Double.parseDouble(edt_Amnt.getText().toString());
								if(val <= 0)
								{
								edt_Amnt.setError("Enter The Valid Amount");
								 return;
								
								}
							} catch (NullPointerException e) {
								
							} catch (NumberFormatException e) {
								edt_Amnt.setError("Enter The Valid Amount");
								return;
							}
						
						 // A trimmed phone of 1 to 9 characters or more than 10 is rejected; an
						 // empty field or exactly 10 characters passes, and an empty field falls
						 // back to the stored PHONE later.
						 if ((edt_Contact.getText().toString().trim().length()<10 && edt_Contact
								 		.getText().toString().trim().length()>=1) ||
								 		edt_Contact.getText().toString().trim().length()>10) {
							edt_Contact.setError("Enter Valid Phone Number");
							
							}else
							{
								
								customerDataBase=customerDataBase.open();
								// A stored flag of "Y" lets the collection proceed; any other
								// value, including null, shows the already-done alert.
								String collectionFlag = customerDataBase.getCustcolFlagStatusCUST_NUM(Cust_id);
								customerDataBase.close();
								
								 if ( collectionFlag != null && collectionFlag
										 .equalsIgnoreCase("Y") && !collectionFlag
										 .equals("") ) 
								   {
									   	aleartmessage();
								   }else
								   {
									   DialogCommon.showAlertDialog(UpdateCustomerActivity.this,
						                        "Transaction Done",
						                        "Already Transaction Done for this Customer...",
						                        true);
								   }
							}
						}
					}
					}
				);
				 
				
				// Reads all local transactions using the connection still open from the start of
				// onCreate, then closes it.
				getAllData = new ArrayList<TransctionData>();
				
				getAllData=customerDataBase.getAllTransctionvalues();
				customerDataBase.close();
			 
				
		}
  
    
	/**
	 * Asks for confirmation; on YES it builds a TransctionData, then either hands card payments to
	 * CardMainActivity or stores, reports and prints cash payments.
	 */
	@SuppressLint("SimpleDateFormat")
	protected void aleartmessage() {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		 builder.setTitle("Confirm");
		 builder.setMessage("Are you sure? Want to Make Transaction ");
		 builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
		 public void onClick(DialogInterface dialog, int which) {
					
			 customerDataBase =new CustomerDataBase(UpdateCustomerActivity.this);
			 customerDataBase=customerDataBase.open();
			
			 DateFormat dateFormat = new SimpleDateFormat("MMddHHmmss");
				SimpleDateFormat sdf6=new SimpleDateFormat("dd/mm/yyyy");
				Date date = new Date();
				long randomNumber = (long)Math.floor(Math.random() * 9E8) + 10000000;
				System.out.print("Date "+date);
				
			// The invoice number is the time as MMddHHmmss, then the agent ID cut to two
			// characters when it is longer than two, then the managed customer ID; e.g. agent
			// AG123 and customer 77 give <time>AG77, while agent A9 is used whole.
			if (agentID.length()>2){
				Invoice_Number=String.valueOf(dateFormat.format(date)+agentID.substring(0, 2)+CUST_MANAGED_ID);
				}
				else {
					Invoice_Number=String.valueOf(dateFormat.format(date)+agentID+CUST_MANAGED_ID);
				}
				 System.out.println(Invoice_Number);
				 
				TransctionData transData = new TransctionData();
				transData.setTRAN_ID(Invoice_Number);
				transData.setCUST_ID(Cust_id);
				// An empty contact field falls back to the phone from the Intent.
				if(!edt_Contact.getText().toString().equals("")&&edt_Contact.getText().toString().length()!=0)
	            {
					transData.setMOBILE_NUMBER(edt_Contact.getText().toString());
	            }
				else
				{
					transData.setMOBILE_NUMBER(PHONE);
				}
				// Mode code 1 is cash and 2 is card; any other label leaves the mode unset.
				if(item.toString().equalsIgnoreCase("cash"))
				{
					transData.setMODE_OF_PAYMENT("1");
				}
				else if (item.toString().equalsIgnoreCase("card")) {
					transData.setMODE_OF_PAYMENT("2");
				}
				
				// The save handler rejected non-numeric amounts before this dialog opened, so this
				// parse sees the text already checked unless the field was edited since.
				transData.setCOLLECTED_AMOUNT(Double.parseDouble(edt_Amnt.getText().toString()));
					
					SimpleDateFormat dateFormat1 = new SimpleDateFormat("dd-MM-yyyy");
					
					try {
						transData.setCOLLECTION_DATETIME((date));
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					transData.setAGENT_ID(userprofs.getAGENTID());
					// New rows start unsynced and with no SMS sent; smsSEND sets the SMS flag when
					// the gateway answers 200.
					transData.setSYNC_FLAG("N");
					transData.setSMS_FLAG("N");
					
					// Card payments only open CardMainActivity; nothing is stored, sent or printed
					// for them here.
					if(item.toString().equalsIgnoreCase("card"))
					{
						
						Intent tabIntent = new Intent(UpdateCustomerActivity.this,
								CardMainActivity.class);
					
						startActivity(tabIntent);
					}
					else
					{
						// If the insert fails, the method stops before the balance, SMS, upload
						// and print steps.
						if (!customerDataBase.insertTransctionData(transData)) {
							customerDataBase.close();
							return;
						}
						
						 // Remaining balance is the final bill minus the amount, e.g. 500 - 200 =
						 // 300; it must be set before smsSEND starts because the SMS text reads
						 // it.
						 FINAL_BILL_AMNT_Update=FINAL_BILL_AMNT-Double.parseDouble(edt_Amnt.getText().toString());
						customerDataBase.UpdateCollectionFlag(Cust_id, FINAL_BILL_AMNT_Update);
						customerDataBase.close();
						
						pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
						
						ConnectionDetector cd = new ConnectionDetector(UpdateCustomerActivity.this);
	            		// When offline, the SMS and the upload are skipped and the row keeps sync
	            		// flag N; the receipt is still printed.
	            		if (cd.isConnectingToInternet()) {
							smsSEND task = new smsSEND();
							task.execute();
							
							 // The upload runs only when the loginMode preference is true, which
							 // is also the result when the key is missing.
							 if (pref.getBoolean("loginMode", true))
			                    {
								 sendServer dataTask = new sendServer();
				                    dataTask.execute(transData);
			                    }
						}
					 
					print(Cust_id);
					}
					
		 }}); 
		 builder.setNegativeButton("NO", new DialogInterface.OnClickListener() { 
		 
			
				@Override
				public void onClick(DialogInterface dialog, int which) {
					 Toast.makeText(UpdateCustomerActivity.this, "Transaction Canceled",
	                            Toast.LENGTH_SHORT).show();
				}
		 });
		 
		 

		 AlertDialog alert = builder.create();
		 alert.show();
		
	}
	
	/**
	 * Prints the collection receipt for the customer; a NullPointerException from the printer code
	 * is logged and otherwise ignored.
	 */
	protected void print(String custID) {
		
		try {
			//print sub report..			             
			PrinterOUT.printCollectionReceipt(custID);

		} catch (NullPointerException e) {
			Log.d("", "" + e);
		}
		
	}

	@Override
	public void onRestart()
	{
		super.onRestart();

	}
	
	@Override
	 public boolean onCreateOptionsMenu(Menu menu) {
	  
		  MenuInflater inflater = getMenuInflater();
	  
		  inflater.inflate(R.menu.print_activity_actions, menu);
	  
		  return true;
	  
	 }
	
	/**
	 * The print action reprints a receipt only when a collection is recorded; any other item goes
	 * to the superclass.
	 */
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retval = true;
        switch (item.getItemId()) {
                
        case R.id.printactivity:
        	
        	BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			   // Asks to enable Bluetooth but does not wait for the answer; the print attempt
			   // below runs right away.
			   if (!mBluetoothAdapter.isEnabled()) {
				    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				    startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
				   
				}
				try {
					  customerDataBase = customerDataBase.open();
		      		 String collectionFlag = customerDataBase.getCustcolFlagStatusCUST_NUM(Cust_id);
		      		 customerDataBase.close();
				// Flag "N" means a collection is recorded, so the receipt is printed; a null flag
				// throws here and ends in the outer catch with no message.
				if ( collectionFlag.equalsIgnoreCase("N") && collectionFlag != null && !collectionFlag.equals("") ) 
				{
					try {
					
							//print sub report..			             
							PrinterOUT.printCollectionReceipt(Cust_id);
																						
					}
					catch (NullPointerException e) {
						Log.d("", "" + e);					}
					
		
					
				}else {
					
					  	DialogCommon.showAlertDialog(UpdateCustomerActivity.this,
                                "Transaction Not Done",
                                "Make a Transaction First",
                                true);
				}
				}catch (NullPointerException e) {
					 
				}
				break;
        default:
                retval = super.onOptionsItemSelected(item);
                break;
        }
        return retval;
}
	
	 /**
	  * Activity results, including the reply to the Bluetooth enable request, are ignored.
	  */
	 @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		 
	}

	/**
	 * A null result clears the shared text view on the caller's thread; otherwise a new thread
	 * posts the formatted result fields to the static handler, so the text is set on that
	 * handler's thread.
	 */
	public static void setData(ResultData result) {
			
				if (result == null){
					textView.setText("");
				} else {
					System.out.println("result.getTransactionData()-------" + result.getTransactionData());
					
					Runnable myRunnable = new Runnable() {
						
						@SuppressLint("HandlerLeak")
						@Override
						public void run() {
							
							
							handler.post(new Runnable() {
								public void run() {
									
									textView.setText("Result: " + result.getResult() + "\n"
											+"Reason code: " + result.getReasonCode() + "\n"
									 +"Reason: " + result.getReason() +"\n"
									+ "Tranaction Id: " + result.getTransactionId() +"\n"
									 + "Transactin amount: " + result.getAmount() +"\n"
									 + "Transactin data: " + result.getTransactionData());
									}
							});
						}
					};
					new Thread(myRunnable).start();					
			}
		}
		
		/**
		 * Shows the command text in the shared view by posting to the static handler from a new
		 * thread.
		 */
		public static void setCommand(String command) {
			
			
			System.out.println("command is in setCommand()-------------------" + command);
			
			Runnable myRunnable = new Runnable() {
				
				@Override
				public void run() {
					handler.post(new Runnable() {
						public void run() {
							 
							System.out.println("-textView.setText(command)---------------------" + command);
							textView.setText(command);
							
							
							}
						});
					}
				};
				new Thread(myRunnable).start();
				
			}
	
	/**
	 * Posts an edited customer's name, area and address to the server behind a non-cancelable
	 * progress dialog and reports the outcome in a toast.
	 */
	class updateCustomerDetails extends AsyncTask<ArrayList<String>,String,String> {

        public JSONObject jObject;
        private final ProgressDialog dialog = new ProgressDialog(UpdateCustomerActivity.this);

        @SuppressLint("SimpleDateFormat")
		@Override
        protected String doInBackground(ArrayList<String>... params) {
        	
			
        	new LoginDataBaseAdapter(UpdateCustomerActivity.this);
        	// Reloads the profile by ANDROID_ID to get the credentials; this also overwrites the
        	// activity's agentID field from the background thread.
        	LoginDataBaseAdapter loginDataBaseAdapter = new LoginDataBaseAdapter(UpdateCustomerActivity.this);
        	loginDataBaseAdapter = loginDataBaseAdapter.open();
            
        	UserProfile user_Profile = new UserProfile();
        	String deviceId = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);
    		 user_Profile =loginDataBaseAdapter.getAllvaluesUserTable(deviceId);
             agentID = user_Profile.getAGENTID();            
			loginDataBaseAdapter.close();
            
			    
            ArrayList<String> list = params[0];
            

			    Jsyncobj = new JSONObject();				
				jarray = new JSONArray();	 		
								
				
					   // Credentials and device ID for device verification on the server;
					   // sendServer builds the same block.
					   JSONObject deviceDetail = new JSONObject();
					   
					   //device verification
					   
					   try {
						   deviceDetail.put("userName", user_Profile.getUSERNAME());
						   deviceDetail.put("password", user_Profile.getPASSWORD());
						   deviceDetail.put("agentId", user_Profile.getAGENTID());
						   deviceDetail.put("deviceId", Settings.Secure.getString(getContentResolver(),Secure.ANDROID_ID));
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					   
					   int currenMonth= Calendar.getInstance().get(Calendar.MONTH) + 1;
					   	
					   try {
						   
						   jObject = new JSONObject();								   
						   
							SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss.SSS");
							SimpleDateFormat sdf6=new SimpleDateFormat("dd/MM/yyyy");
							// Reads the activity's updateCustInfo field by index and leaves out
							// entry 2, the title.
							jObject.put("cust_num", updateCustInfo.get(0));					
							jObject.put("agent_id", updateCustInfo.get(1));
							jObject.put("customer_name", updateCustInfo.get(3));
							jObject.put("customer_area", updateCustInfo.get(4));
							jObject.put("customer_address", updateCustInfo.get(5));
					                							 					   
							jarray.put(jObject);	   
						    
						}
						catch (JSONException e) {
						}
					   
					   
					
					   try {
						   Jsyncobj.put("deviceVerify", deviceDetail);	
						   Jsyncobj.put("collectBillList", jarray);
						} catch (JSONException e) {
							e.printStackTrace();
					}				   
					  System.out.println("json res"+jarray.toString());
					     
					   // Posts the single customer object jObject and keeps the reply in the
					   // shared res and result fields.
					   res = WebServiceCall.make_aserver_call("http://billing.example//WebService/updateCustomer.php", jObject,100);
					   
				   System.out.println(res);
					result=res;
						
		
			return result;
		}
		
        @SuppressLint("NewApi") 
		@Override
		protected void onPostExecute(String result) {
			
			dialog.dismiss();
			
			System.out.println("result"+res);
            
            // The reply must be non-empty, not the text null or No Response, and parse as JSON; a
            // JSON array passes this check but then fails in new JSONObject and shows the Json
            // Exception toast.
            if (!result.equalsIgnoreCase("null") && !result.isEmpty() &&
            	!result.equals("") && !result.equalsIgnoreCase("No Response") && isJSONValid(result))
            {
	            try {    
	                JSONObject jsonObject = new JSONObject(result);
	           
	                 	   
	                // Only SUCCESS and FAILURE, matched case-insensitively, produce a toast; other
	                // values show nothing, and a missing result key throws JSONException.
	                if (jsonObject.getString("result").equalsIgnoreCase("SUCCESS"))
	                {
	                	Toast.makeText(UpdateCustomerActivity.this, "Data Updated", Toast.LENGTH_SHORT).show();
	            
	                
	              }
	                if (jsonObject.getString("result").equalsIgnoreCase("FAILURE"))
	                {
	                	Toast.makeText(UpdateCustomerActivity.this, "Not Updated Data", Toast.LENGTH_SHORT).show();
	            
	                
	              }
	             	 
	             	  
	            } catch (JSONException e) {
	            	Toast.makeText(UpdateCustomerActivity.this, "Json Exception", Toast.LENGTH_SHORT).show();
	            	
	            	} catch (NullPointerException e) {
	            		Toast.makeText(UpdateCustomerActivity.this, "Null Exception", Toast.LENGTH_SHORT).show();
	            	Log.d("", "" + e);
	            	}
            }
            
		}
		
		 /**
		  * Returns true when the text parses as a JSON object or, failing that, as a JSON array.
		  */
		 public boolean isJSONValid(String test) {
		        try {
		            new JSONObject(test);
		        } catch (JSONException ex) {
		            // the text may also be a valid JSONArray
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
	            // The dialog cannot be cancelled while the request runs; onPostExecute dismisses
	            // it.
	            this.dialog.setCancelable(false);
	            // show it
	            this.dialog.show();
	     
	        }
	     
	        @Override
	        protected void onProgressUpdate(String... text) {
		            this.dialog.setCancelable(false);
		            // show it
		            this.dialog.setMessage("Data Processing...");
		            this.dialog.show();
	        }
	    
		
		
	}
	
	/**
	 * Uploads one collection transaction with device credentials to the up-sync URL and shows the
	 * outcome in a toast; on FAILURE the row stays stored on the device.
	 */
	class sendServer extends AsyncTask<TransctionData,String,String> {
		
		@SuppressLint("SimpleDateFormat")
		@Override
        protected String doInBackground(TransctionData...params) {
        	
			
        	new LoginDataBaseAdapter(UpdateCustomerActivity.this);
        	LoginDataBaseAdapter loginDataBaseAdapter = new LoginDataBaseAdapter(UpdateCustomerActivity.this);
        	loginDataBaseAdapter = loginDataBaseAdapter.open();
            
        	UserProfile user_Profile = new UserProfile();
        	String deviceId = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);
    		 user_Profile =loginDataBaseAdapter.getAllvaluesUserTable(deviceId);
             agentID = user_Profile.getAGENTID();            
			loginDataBaseAdapter.close();
            
            @SuppressWarnings("unchecked")
			TransctionData trandata = params[0];
            

			    // Request body: deviceVerify holds the credentials and collectBillList holds a
			    // one-element array with this transaction.
			    Jsyncobj = new JSONObject();				
				jarray = new JSONArray();	 		
			   					   
					   JSONObject deviceDetail = new JSONObject();
					   
					   //device verify autosync
					   
					   try {
						   deviceDetail.put("userName", user_Profile.getUSERNAME());
						   deviceDetail.put("password", user_Profile.getPASSWORD());
						   deviceDetail.put("agentId", user_Profile.getAGENTID());
						   deviceDetail.put("deviceId", Settings.Secure.getString(getContentResolver(),Secure.ANDROID_ID));
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					   
					 //other parameters
					   Calendar c = Calendar.getInstance();
					   int currenMonth= c.get(Calendar.MONTH) + 1;
					   	
					   try {
						   JSONObject jObject = new JSONObject();						   
								SimpleDateFormat sdfDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
								SimpleDateFormat sdf6=new SimpleDateFormat("dd/MM/yyyy");
								jObject.put("customerId", trandata.getCUST_ID());
								jObject.put("transactionId",trandata.getTRAN_ID());
								jObject.put("amountCollected", trandata.getCOLLECTED_AMOUNT());
								jObject.put("mobileNo",trandata.getMOBILE_NUMBER());
								jObject.put("paymentMode",trandata.getMODE_OF_PAYMENT());
								// Collection time is formatted with 24-hour hours and
								// milliseconds.
								jObject.put("collectionDate", sdfDateTime.format(trandata.getCOLLECTION_DATETIME()));
								// The billing period is the whole current month in d/M/yyyy
								// without zero padding, e.g. in a 30-day sixth month it runs from
								// 1/6/<year> to 30/6/<year>.
								jObject.put("collectionFromDate", "1/"+currenMonth+"/"+c.get(Calendar.YEAR));
								jObject.put("agentId", trandata.getAGENT_ID());
								jObject.put("collectionToDate", c.getActualMaximum(Calendar.DATE)+"/"+currenMonth+"/"+c.get(Calendar.YEAR));
						        // smsFlag is always sent as Y, whatever the transaction's own SMS
						        // flag holds.
						        jObject.putOpt("smsFlag", "Y");								   
								jarray.put(jObject);
								
							    
							}
							catch (JSONException e) {
							}
					   
					 
	
					   try {
						   Jsyncobj.put("deviceVerify", deviceDetail);	
						   Jsyncobj.put("collectBillList", jarray);
						} catch (JSONException e) {
							e.printStackTrace();
					}
					   
					  System.out.println("json res"+jarray.toString());
					   
					   // Unlike updateCustomerDetails, this posts the whole Jsyncobj wrapper.
					   res = WebServiceCall.make_aserver_call(AppUtils.getUPSYNC_URL(), Jsyncobj,100);
					   
				   System.out.println(res);
					result=res;
						
		
			return result;
		}
	
	        @SuppressLint("NewApi") 
		@Override
		protected void onPostExecute(String result) {
						
			System.out.println("result"+res);
            
            if (!result.equalsIgnoreCase("null") && !result.isEmpty() &&
            	!result.equals("") && !result.equalsIgnoreCase("No Response") && isJSONValid(result))
            {
	            try {    
	                JSONObject jsonObject = new JSONObject(result);
	           
	                 	   
	                if (jsonObject.getString("result").equalsIgnoreCase("SUCCESS"))
	                {
	                	Toast.makeText(UpdateCustomerActivity.this, "Data Updated", Toast.LENGTH_SHORT).show();
	            
	                
	              }
	                // FAILURE only informs the user; the local row keeps the sync flag N set in
	                // aleartmessage.
	                if (jsonObject.getString("result").equalsIgnoreCase("FAILURE"))
	                {
	                	Toast.makeText(UpdateCustomerActivity.this, "Data Stored in Device", Toast.LENGTH_SHORT).show();
	            
	                
	              }
            
	             	 
	             	  
	            } catch (JSONException e) {
	            	Toast.makeText(UpdateCustomerActivity.this, "Json Exception", Toast.LENGTH_SHORT).show();
	            	
	            	} catch (NullPointerException e) {
	            		Toast.makeText(UpdateCustomerActivity.this, "Null Exception", Toast.LENGTH_SHORT).show();
	            	Log.d("", "" + e);
	            	}
            }
            
		}
		
		 public boolean isJSONValid(String test) {
		        try {
		            new JSONObject(test);
		        } catch (JSONException ex) {
		            // the text may also be a valid JSONArray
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
	     
	        }
	     
	        @Override
	        protected void onProgressUpdate(String... text) {
		            
	        }
	    
		
		
	}
	
	/**
	 * Sends the receipt SMS as an HTTP GET to a gateway and records success in the customer's SMS
	 * flag.
	 */
	class smsSEND extends AsyncTask<String, String, String > {
		/**
		 * Stays 0 when the request never gets a response, so onPostExecute treats that as not
		 * sent.
		 */
		int responseCode = 0;

		@Override
		protected String doInBackground(String... params) {
		
			LoginDataBaseAdapter loginDataBaseAdapter=new LoginDataBaseAdapter(UpdateCustomerActivity.this);
			loginDataBaseAdapter = loginDataBaseAdapter.open();
			 UserProfile userprof = new UserProfile();
		     String deviceId = Settings.Secure.getString(getContentResolver(),
		             Settings.Secure.ANDROID_ID);
		 	// getOPSTATE() is appended right after the question mark, so it must hold the leading
		 	// query parameters; the operator name signs the message.
		 	userprof=loginDataBaseAdapter.getprintData(deviceId);
		 	
			
			loginDataBaseAdapter.close();
		    URL requestUrl;
		    HttpURLConnection con = null;
		    StringBuilder url = new StringBuilder();
		    url.append("http://www.unicel.in/SendSMS/sendmsg.php?");
		    url.append(userprof.getOPSTATE());  
		    url.append("&dest=");
		    // The destination is the edited contact, or the Intent's PHONE when the field is
		    // empty.
		    url.append(edt_Contact.getText().toString().isEmpty() ? PHONE : edt_Contact.getText().toString());
		    url.append("&msg=");
		    
		    
		    StringBuilder msg = new StringBuilder();
		    msg.append(tv_Name.getText().toString() + ", Received Rs." +  edt_Amnt.getText().toString() );
		    msg.append(", Tran ID:" + Invoice_Number);
		    // intValue drops the fraction, e.g. a balance of 300.75 is sent as 300.
		    Integer bal_bill_amnt = FINAL_BILL_AMNT_Update.intValue();
		    msg.append(", Current Balance is Rs." + bal_bill_amnt+"  as on ");
		    SimpleDateFormat formater  = new SimpleDateFormat("MMM-dd");
		    Date date = new Date();
		    Curt_Date = String.valueOf(formater.format(date));
		    msg.append(Curt_Date);
		    msg.append(" Thanks, ");
		    // The operator name is cut to its first 40 characters.
		    if (userprof.getOPERATOR_NAME().length()>40){
		    msg.append(userprof.getOPERATOR_NAME().substring(0, 40));
		    }
		    else
		    {
		    	msg.append(userprof.getOPERATOR_NAME());
		    }
		    String msgSend = msg.toString();
		    try {
		    	
		    	// Only the message text is URL-encoded; the other parts are appended as they are.
		    	url.append(URLEncoder.encode(msgSend, "UTF-8"));
		    
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
		    
		    url.append("&prty=3&vp=30");
			
		    try {
		    	
		    	requestUrl = new URL(url.toString());
		    	
		    	con = (HttpURLConnection) requestUrl.openConnection();
		      	
				con.setRequestMethod("GET");  
			       // getResponseCode performs the request; the body is read afterwards only for
			       // logging.
			       responseCode = con.getResponseCode();  
				System.out.println("\nSending 'GET' request to URL : " + url);  
				System.out.println("Response Code : " + responseCode);  
				BufferedReader in = new BufferedReader(  
				new InputStreamReader(con.getInputStream()));  
				String inputLine;  
				StringBuffer response = new StringBuffer();  
				while ((inputLine = in.readLine()) != null) {  
				response.append(inputLine);  
				
				}
				in.close();  
				//print result  
				 System.out.println(response.toString());  
		    	
		    } catch (UnknownHostException e) {
			 
			// Network errors are logged with the message text as the tag and leave responseCode at
			// its last value.
			Log.e(msgSend, msgSend, e);
		
			} catch (SocketTimeoutException e) {
		
			Log.e(msgSend, msgSend, e);
		
			} catch (IOException e) {
			Log.e(msgSend, msgSend, e);
			}

		    return null;
		}
		
        @SuppressLint("NewApi") 
		@Override
		protected void onPostExecute(String result) {
        	// Only HTTP 200 counts as sent, and it sets the customer's SMS flag to Y.
        	smsResponse=responseCode;
			if(smsResponse== 200)
				{
					
				Toast.makeText(UpdateCustomerActivity.this, "SMS Sent", Toast.LENGTH_SHORT).show();
							
					customerDataBase=customerDataBase.open();
					customerDataBase.UpdateSMSFlag(Cust_id, "Y");
					
					customerDataBase.close();
					
				}
        	
			
		}
		
		
	}
	
}
