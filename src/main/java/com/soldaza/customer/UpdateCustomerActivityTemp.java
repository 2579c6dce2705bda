/*
 * Edits an existing customer record. The screen is prefilled from intent extras, and one pair of
 * set-top-box and VC number fields is added for each box in a JSON extra. Confirming the YES
 * dialog reads the form, validates it, and stores the values in fields. An AsyncTask then posts
 * them as JSON to the update URL and, when the server answers SUCCESS, writes them to the local
 * customer database. A menu action starts a QR scan, and the XML it returns fills the name, gender
 * and address fields. onCreate must run first, because the click handlers and the task read the
 * lists and views it builds.
 */
package com.soldaza.customer;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings.Secure;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.soldaza.Domain.STB_BOX;
import com.soldaza.Domain.UserProfile;
import com.soldaza.database.CustomerDataBase;
import com.soldaza.login.LoginDataBaseAdapter;
import com.soldaza.utils.AppUtils;
import com.example.webservicecll.WebServiceCall;
import com.google.gson.JsonParseException;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.mb.sp.soldaza.R;

import java.io.IOException;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * The activity is shown only after extras are supplied: onCreate reads custID, Name, Address,
 * AREA, Phone, aliasName, STB_BOX, areaList and stbList from them.
 */
public class UpdateCustomerActivityTemp extends FragmentActivity {
	private String CUST_MANAGED_ID;
	private EditText vc_number;
	private EditText cust_Name;
	private EditText cust_Address;
	private EditText alias_name;
	private EditText cust_phone;
	private RadioGroup title_Radio;
	private Spinner area_Name;
	private Button update_Button;
	CustomerDataBase customerDataBase;
	private SimpleDateFormat dateFormatter;
	private String Cust_id = "";
	private String Title_Type = "";
	private String up_customer_Name = "";
	private String up_area_Name = "";
	private String up_cust_Address = "";
	private String up_vc_number = "";
	private String up_alias_name = "";
	private String up_phone_number = "";
	private String up_service_status = "";
	private String res;
	private String result;
	private JSONArray areaArrayList = null;
	private String agentID;
	private List<String> arealists;
	private String updated_phone;
	private String NAME;
	private String ALIASNAME;
	private String ADDRESS;
	private String AREA;
	private String CITY;
	private String PHONE;
	private String Servicestatus;
	private Button update_button;
	private LinearLayout stbLayout;
	LoginDataBaseAdapter loginDataBaseAdapter;
	private UserProfile userprofs;
	private String STB;
	private EditText rowEditViewSTB;
	private EditText rowEditViewVC;
	private JSONObject jsonAgent;
	private JSONArray jsonstbListA;
	public static String OPERATOR_ID;
	private TextView textViewStb;
	private TextView textViewVc;
	/**
	 * Positional payload for the task: 0 customer id, 1 agent id, 2 title, 3 name, 4 alias, 5
	 * area, 6 address, 7 phone, 8 box list JSON text. doInBackground reads it by these indexes, so
	 * the add order in the YES handler must not change.
	 */
	private List<String> updateCustInfo;
	static SharedPreferences pref;
	/**
	 * Boxes parsed from the stbList extra. Index i here matches index i in the STB and VC
	 * edit-text arrays built in onCreate, and that link lets edited numbers be paired with their
	 * box ids.
	 */
	private ArrayList<STB_BOX> stbList;

	/**
	 * Loads the agent profile for this device, copies the extras into fields and builds the form.
	 * It creates the dynamic box rows and wires the area spinner and the update button.
	 * getIntent().getExtras() must be non-null or every line from the custID read onward throws.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_customer_info);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		customerDataBase = new CustomerDataBase(this);
		customerDataBase = customerDataBase.open();
		LoginDataBaseAdapter loginDataBaseAdapter = new LoginDataBaseAdapter(this);
        loginDataBaseAdapter = loginDataBaseAdapter.open();
        
        userprofs = new UserProfile();
		// reading the data from user profile Table
		String deviceId = Secure.getString(getContentResolver(), Secure.ANDROID_ID);
		userprofs = loginDataBaseAdapter.getprintData(deviceId);
		agentID = userprofs.getAGENTID();
		loginDataBaseAdapter.close();
		
		jsonAgent = new JSONObject();
		try {
			jsonAgent.put("vendorID", userprofs.getAGENTID());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Any missing extra is read as null. PHONE, NAME, ADDRESS and ALIASNAME are then passed
		// as-is to setText.
		Cust_id = getIntent().getExtras().getString("custID");
		CUST_MANAGED_ID = getIntent().getExtras().getString("custManagedID");
		NAME = getIntent().getExtras().getString("Name");
		STB = getIntent().getExtras().getString("STB_BOX");
		
		ADDRESS = getIntent().getExtras().getString("Address");
		AREA = getIntent().getExtras().getString("AREA");
		CITY = getIntent().getExtras().getString("City");
		PHONE = getIntent().getExtras().getString("Phone");
		ALIASNAME = getIntent().getExtras().getString("aliasName");
		Servicestatus = getIntent().getExtras().getString("serviceStatus");

		cust_Name = (EditText) findViewById(R.id.cust_name);
		area_Name = (Spinner) findViewById(R.id.area_name);
		alias_name = (EditText) findViewById(R.id.alias_name);
		cust_Address = (EditText) findViewById(R.id.cust_Address);
		cust_phone = (EditText) findViewById(R.id.et_cust_phone);
		title_Radio = (RadioGroup) findViewById(R.id.Gender);
		update_Button = (Button) findViewById(R.id.update_button);
		stbLayout = (LinearLayout) findViewById(R.id.stbLayout);
		// A one-element array so the anonymous spinner listener can write the chosen area and the
		// update handler can read it later.
		final String selectedArea[] = new String[1];

		arealists = new ArrayList<String>();
		stbList = new ArrayList<STB_BOX>();
		cust_phone.setText(PHONE);
		// The area list passed by the caller replaces the empty list created just above and
		// becomes the spinner's data.
		arealists = (ArrayList<String>) getIntent().getSerializableExtra("areaList");
		String stbListJson = getIntent().getStringExtra("stbList");
		STB_BOX stb;
		// A malformed or absent stbList extra makes the JSONArray constructor throw. The exception
		// is caught, so stbList stays empty and no box rows are drawn. optString returns an empty
		// string for any key a box object lacks.
		try {
			JSONArray array = new JSONArray(stbListJson);
	        for (int count = 0; count < array.length(); count++) {
	        	stb = new STB_BOX();
	            JSONObject jsonResponse = array.optJSONObject(count);
	            stb.setOperator_id(jsonResponse.optString("operator_id"));
	            stb.setVc_number(jsonResponse.optString("vc_number"));
	            stb.setStb_number(jsonResponse.optString("stb_number"));
	            stb.setDisabled(jsonResponse.optString("disabled"));
	            stb.setStb_id(jsonResponse.optString("stb_id"));
	            stb.setStb_model(jsonResponse.optString("stb_model"));
	            stbList.add(stb);
	        }
		} catch (JSONException e) {
			e.printStackTrace();
		}catch (NullPointerException e1){
			e1.printStackTrace();
		}
		// N is one larger than the box count, so the last slot of each array is never filled. Only
		// indexes 0 to size-1 are read later.
		int N =stbList.size()+1;

		// edit text arrays for the stb and vc numbers
		EditText[] myEditTextViewsVC = new EditText[N];
		EditText[] myEditTextViewsSTB = new EditText[N];
		
		/****************Sub stb loop*****************/
		for (int i = 0; i < stbList.size(); i++) {
		  // Each box gets a 5-pixel orange-tinted divider, an "STB BOX" label, an STB field, a "VC
		  // NUMBER" label and a VC field, appended in that order. Labels count from 1, so the
		  // second box shows "STB BOX\t\t:2".
		  rowEditViewVC = new EditText(this);
		  rowEditViewSTB = new EditText(this);
		  textViewStb = new TextView(this);
		  textViewVc = new TextView(this);
		  View view = new View(this);
		  view.setBackgroundColor(Color.GREEN);
		  view.getBackground().setColorFilter(Color.parseColor("#ff8800"), PorterDuff.Mode.DARKEN);

		  rowEditViewVC.setText(stbList.get(i).getVc_number());
		  textViewVc.setText("VC NUMBER\t:"+(i+1));
		  textViewVc.setTextColor(Color.parseColor("#314FD3"));
		  textViewStb.setTextColor(Color.parseColor("#314FD3"));
		  textViewStb.setText("STB BOX\t\t:"+(i+1));
		  textViewStb.setGravity(Gravity.RIGHT);
		  textViewVc.setGravity(Gravity.RIGHT);
		  rowEditViewSTB.setText(stbList.get(i).getStb_number());
		  view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 5));
		// add the rowEditView to the linearlayout:
		  stbLayout.addView(view);
		  stbLayout.addView(textViewStb);
		  stbLayout.addView(rowEditViewSTB);
		  stbLayout.addView(textViewVc);
		  stbLayout.addView(rowEditViewVC);
		// save a reference to the edittext for later
		  myEditTextViewsVC[i] = rowEditViewVC;
		  myEditTextViewsSTB[i] = rowEditViewSTB;
		  
		}

		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, arealists); // selected
																	// item
																	// will
																	// look like
																	// a spinner
																	// set from
																	// XML
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		area_Name.setAdapter(spinnerArrayAdapter);

		// Preselects the entry whose text equals the AREA extra. The listener below then keeps
		// selectedArea[0] in step with later choices.
		area_Name.setSelection(((ArrayAdapter<String>) area_Name.getAdapter()).getPosition(AREA));
		area_Name.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				selectedArea[0] = parent.getItemAtPosition(position).toString();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// The customer database opened at the top is closed here, and onPostExecute opens a new
		// connection for the write.
		customerDataBase.close();
		cust_Name.setText(NAME);
		cust_Address.setText(ADDRESS);
		alias_name.setText(ALIASNAME);

		// Listener for the update button: asks for confirmation, then sends the update
		update_Button.setOnClickListener(new View.OnClickListener() {

			// Shows a YES/NO confirmation. Only YES reads and validates the form. NO just shows a
			// toast and changes nothing.
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(UpdateCustomerActivityTemp.this);
				builder.setTitle("Confirm");
				builder.setMessage("Are you sure? Want to Update Data ");

				builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The catch at the end covers null views or values in the form. A
						// NullPointerException here is only logged, so the update is skipped with
						// no message to the user.
						try {
							// Rebuilt on every YES so repeated confirmations do not stack entries.
							// For each box it keeps the operator id, box id, model and disabled
							// flag from stbList and takes the STB and VC numbers from the edited
							// fields.
							jsonstbListA= new JSONArray();
							for(int i=0;i<stbList.size();i++)
							{
								JSONObject jsonStbList = new JSONObject();
								try {
									jsonStbList.put("operator_id", stbList.get(i).getOperator_id());
									jsonStbList.put("stb_id", stbList.get(i).getStb_id());
									jsonStbList.put("stb_number", myEditTextViewsSTB[i].getText().toString());
									jsonStbList.put("stb_model", stbList.get(i).getStb_model());
									jsonStbList.put("vc_number", myEditTextViewsVC[i].getText().toString());
									jsonStbList.put("disabled", stbList.get(i).getDisabled());
									jsonstbListA.put(jsonStbList);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							
							// send json array to server.......
							System.out.print("My JSON ARRAY :"+jsonstbListA.toString());

							// With no title button checked this id is -1, findViewById returns
							// null, and reading its text throws into the NullPointerException
							// catch.
							int selectedId = title_Radio.getCheckedRadioButtonId();
							RadioButton radioButton = (RadioButton) findViewById(selectedId);
							Title_Type = radioButton.getText().toString();
							up_customer_Name = cust_Name.getText().toString();
							up_area_Name = selectedArea[0];
							up_cust_Address = cust_Address.getText().toString();

							up_alias_name = alias_name.getText().toString();
							up_phone_number = cust_phone.getText().toString();
							// The local STB column keeps the (first, edited) box number.
							up_vc_number = stbList.isEmpty() ? STB : myEditTextViewsSTB[0].getText().toString();
							/*
							 * ********************* Validation of
							 * customer update form *********************
							 */
							/****************************************************************************************/
							/****************************************************************************************/
							if (up_area_Name.equalsIgnoreCase("-Select Area-") || up_area_Name.equalsIgnoreCase("No AREA") || up_area_Name.equalsIgnoreCase("")
									|| TextUtils.isEmpty(up_area_Name)) {
								// Area is rejected when it is empty or one of the two placeholder
								// entries. The spinner's selected view is turned red and shows
								// "Select Valid Area" instead of being sent.
								TextView errorText = (TextView) area_Name.getSelectedView();
								errorText.setError("");
								errorText.setTextColor(Color.RED);// just
																	// to
																	// highlight
																	// that
																	// this is
																	// an
																	// error
								errorText.setText("Select Valid Area");
							}

							else if (up_customer_Name.equalsIgnoreCase("") || TextUtils.isEmpty(up_customer_Name) || up_customer_Name.matches("[0-9]+")
									&& up_customer_Name.length() > 2) {
								// Because && binds tighter than ||, a name is rejected when it is
								// empty or when it is all digits and longer than two characters.
								// "123" is rejected, while "12" and "A12" pass.
								cust_Name.setError("Enter Valid Name");
							}
							
							else if (up_cust_Address.equalsIgnoreCase("") || TextUtils.isEmpty(up_cust_Address)) {
								cust_Address.setError("Enter Valid Address");
							}
							else {

								// Reached only after area, name and address all pass, and this is
								// the only place the upload task is started.
								updateCustInfo = new ArrayList<String>(10);
								updateCustInfo.clear();
								updateCustInfo.add(Cust_id);
								updateCustInfo.add(userprofs.getAGENTID());
								updateCustInfo.add(Title_Type);
								updateCustInfo.add(up_customer_Name);
								updateCustInfo.add(up_alias_name);
								updateCustInfo.add(up_area_Name);
								updateCustInfo.add(up_cust_Address);
								updateCustInfo.add(up_phone_number);
								updateCustInfo.add(jsonstbListA.toString());
								// execute gets no arguments. The task reads updateCustInfo and
								// jsonstbListA from the activity instead.
								updateCustomerDetails updateList = new updateCustomerDetails();
								updateList.execute();
							}

						} catch (NullPointerException n) {
							Log.d("", "" + n);
						}

					}
				});

				builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Toast.makeText(UpdateCustomerActivityTemp.this, "Update Canceled", Toast.LENGTH_SHORT).show();
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
		});
	}

	public void onRestart() {
		super.onRestart();
	}


	/** ***********************************************************************************************************************************************************************************************************************
	 ************************************************************************************************************************************************************************************************************************
	 ************************************************************************************************************************************************************************************************************************
	 * * The following part for scanning the aadhar card details and also
	 * process the result and display on the respective places
	 * *******************
	 * 
	 */

	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.scan_activity_menu, menu);
		return true;
	}

	/**
	 * Starts a QR-only scan for the scan menu item. The result comes back through
	 * onActivityResult, and other items go to the default handling.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean success = true;
		switch (item.getItemId()) {
		case R.id.aadharscanActivity:
			/* Used to initiate a QR scan activity. */
			IntentIntegrator integrator = new IntentIntegrator(this);
			integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);
			integrator.setPrompt("Scan a Aadharcard QR Code");
			// Asks the scanner to show the decoded result for 500 ms before returning.
			integrator.addExtra("RESULT_DISPLAY_DURATION_MS", 500L);
			integrator.setCameraId(0); // Use a specific camera of the device
			integrator.initiateScan();
			success = true;
			break;
		default:
			success = super.onOptionsItemSelected(item);
			break;
		}
		return success;
	}

	private void scanNow(View view) {
		/* Used to initiate a QR scan activity. */
		IntentIntegrator integrator = new IntentIntegrator(this);
		integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);
		integrator.setPrompt("Scan a Aadharcard QR Code");
		integrator.addExtra("RESULT_DISPLAY_DURATION_MS", 500L);
		integrator.setCameraId(0); // Use a specific camera of the device
		integrator.initiateScan();
	}

	/**
	 * ********************************************************************* This
	 * function is called when the camera activity comes back to this
	 * activity. ****************************************************************
	 * *****
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// parseActivityResult returns null for results that do not belong to the scan request,
		// which gives the "No scan data received!" toast.
		IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
		if (scanningResult != null) {
			String scanContent = scanningResult.getContents();
			String scanFormat = scanningResult.getFormatName();
			// Null or empty contents mean the scan was cancelled, and the form is left unchanged.
			if (scanContent != null && !scanContent.isEmpty()) {
				// display it on screen
				processScannedData(scanContent);
			} else {
				Toast toast = Toast.makeText(getApplicationContext(), "Scan Cancelled", Toast.LENGTH_SHORT);
				toast.show();
			}
		} else {
			Toast toast = Toast.makeText(getApplicationContext(), "No scan data received!", Toast.LENGTH_SHORT);
			toast.show();
		}
	}

	/**
	 * ********************************************************************* This
	 * function is to process the scanned aadharcard details and passing details
	 * to the respective fields. ***************************************************
	 * ******************
	 */
	protected void processScannedData(String scanData) {
		// Walks the scanned text as XML event by event. Only the start tag PrintLetterBarcodeData
		// changes the form, and other events are logged.
		Log.d("Jdoe", scanData);
		XmlPullParserFactory pullParserFactory;
		try {

			pullParserFactory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = pullParserFactory.newPullParser();
			// Namespaces are off, so attributes are looked up by plain name with a null namespace.
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			parser.setInput(new StringReader(scanData));

			int eventType = parser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					Log.d("Asmith", "Start document");
					break;

				case XmlPullParser.START_TAG:

					if ("PrintLetterBarcodeData".equals(parser.getName())) {
						cust_Name.setText(parser.getAttributeValue(null, "name"));

						String gender = parser.getAttributeValue(null, "gender");
						// Any gender value other than "M" checks the female button; without one the choice stays.
						if ("M".equals(gender)) {
							title_Radio.check(R.id.genderMale);
						} else if (gender != null) {
							title_Radio.check(R.id.genderFemale);
						}

						String careOf = parser.getAttributeValue(null, "co");
						String house = parser.getAttributeValue(null, "house");
						String landmark = parser.getAttributeValue(null, "lm");
						String street = parser.getAttributeValue(null, "street");
						String loc = parser.getAttributeValue(null, "loc");
						String villageTehsil = parser.getAttributeValue(null, "vtc");
						String postOffice = parser.getAttributeValue(null, "po"); // not
																					// yet
																					// in
																					// use
						String district = parser.getAttributeValue(null, "dist");

						// Non-empty parts are joined in the order co, house, lm, street, loc, vtc,
						// dist, each followed by a space. With co="A", house="12" and dist="X" the
						// address becomes "A 12 X " with a trailing space. The po value is read
						// but not added.
						StringBuilder fullAddress = new StringBuilder("");

						try {
							if (careOf != null && !careOf.isEmpty())
								fullAddress.append(careOf + " ");
						} catch (NullPointerException nullEx) {
						}

						try {
							if (house != null && !house.isEmpty())
								fullAddress.append(house + " ");
						} catch (NullPointerException nullEx) {
						}

						try {
							if (landmark != null && !landmark.isEmpty())
								fullAddress.append(landmark + " ");
						} catch (NullPointerException nullEx) {
						}

						try {
							if (street != null && !street.isEmpty())
								fullAddress.append(street + " ");
						} catch (NullPointerException nullEx) {
						}

						try {
							if (loc != null && !loc.isEmpty())
								fullAddress.append(loc + " ");
						} catch (NullPointerException nullEx) {
						}

						try {
							if (villageTehsil != null && !villageTehsil.isEmpty())
								fullAddress.append(villageTehsil + " ");
						} catch (NullPointerException nullEx) {
						}

						try {
							if (district != null && !district.isEmpty())
								fullAddress.append(district + " ");
						} catch (NullPointerException nullEx) {
						}

						// Overwrites whatever address was in the field, even when no parts were
						// present and the result is empty.
						cust_Address.setText(fullAddress);

					}
					break;

				case XmlPullParser.TEXT:
					Log.d("Jdoe", "Text " + parser.getText());
					break;

				case XmlPullParser.END_TAG:
					Log.d("Jdoe", "End tag " + parser.getName());
					break;

				default:
					break;
				}

				// Advancing here covers every branch. Without it the loop would repeat the same
				// event forever.
				eventType = parser.next();
			}

		} catch (XmlPullParserException e1) {
			// A parse or read error stops the walk. Fields already set before the error keep their
			// new values.
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	
	/**********
	 * ********************************************************************************
	 * ****************************************************************************
	 * *****************************************************************************
	 * * The following part is used for sending the data to server which is
	 * fetched from the server and from the fields.
	 */

	/**
	 * *****************************************************************
	 * AsyncTask :This AsyncTask to send the updated details of each customer
	 * with customer ID.***********************************
	 */
	class updateCustomerDetails extends AsyncTask<ArrayList<String>, String, String> {
		/**
		 * Created with the activity as context, so it is tied to this screen. It is shown in
		 * onPreExecute and dismissed in onPostExecute.
		 */
		private final ProgressDialog dialog = new ProgressDialog(UpdateCustomerActivityTemp.this);
		private JSONObject jObject;

		/**
		 * Runs off the UI thread and builds the request body from updateCustInfo and jsonstbListA.
		 * Its return value is the raw server reply, which becomes onPostExecute's argument.
		 */
		@SuppressLint("SimpleDateFormat")
		@Override
		protected String doInBackground(ArrayList<String>... params) {

			/** **********Agent ID is taken from the database ********* */
			LoginDataBaseAdapter loginDataBaseAdapter = new LoginDataBaseAdapter(UpdateCustomerActivityTemp.this);
			// Refreshes the agentID field from the user table for this device. The body itself
			// uses index 1 of updateCustInfo, which was captured from the profile in onCreate.
			loginDataBaseAdapter = loginDataBaseAdapter.open();
			UserProfile user_Profile = loginDataBaseAdapter.getAllvaluesUserTable(Secure.getString(getContentResolver(), Secure.ANDROID_ID));
			agentID = user_Profile.getAGENTID();
			loginDataBaseAdapter.close();

			System.out.println("custNum " + updateCustInfo.get(0));
			System.out.println("subArea " + updateCustInfo.get(5));
			System.out.println("updatedAgent " + updateCustInfo.get(1));
			try {
				JSONObject json = new JSONObject();
				json.put("custNum", updateCustInfo.get(0));
				json.put("subArea", updateCustInfo.get(5));
				json.put("updatedAgent", updateCustInfo.get(1));

			} catch (Exception e) {

			}

			try {
				// The title at index 2 is not sent. The box list goes out twice: as JSON text
				// under vc_Number from index 8, and as an array under stb_details.
				jObject = new JSONObject();
				jObject.put("cust_num", updateCustInfo.get(0));
				jObject.put("agent_id", updateCustInfo.get(1));
				jObject.put("customer_name", updateCustInfo.get(3));
				jObject.put("aliasName", updateCustInfo.get(4));
				jObject.put("customer_area", updateCustInfo.get(5));
				jObject.put("customer_address", updateCustInfo.get(6));
				jObject.put("vc_Number", updateCustInfo.get(8));
				jObject.put("customer_phone_number", updateCustInfo.get(7));
				jObject.put("stb_details", jsonstbListA);
				
				System.out.println("json " + jObject);
			}

			catch (JSONException e) {
				System.out.print("exception " + e);
			} catch (JsonParseException e) {
				System.out.print("parse  " + e);
			}

			// The reply is stored in both res and result before it is returned. A JSONException
			// while filling jObject is only printed, so the call still goes out with whatever keys
			// were set.
			System.out.print("json " + jObject);
			/********************************
			 * json is sent to server *********
			 ****************************************/
			res = WebServiceCall.make_aserver_call(AppUtils.getupdateCustomertURL(), jObject, 100);
			System.out.println("Final JSON PASSING: " + jObject);
			System.out.println(res);
			result = res;
			return result;
		}

		/**
		 * Dismisses the progress dialog, then treats the reply as JSON. Replies that are empty,
		 * "null", "No Response" or not parseable JSON end silently with no toast.
		 */
		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(String result) {

			dialog.dismiss();
			System.out.println("result" + res);
			if (result.equalsIgnoreCase("null") || result.isEmpty() || result.equals("") || result.equalsIgnoreCase("No Response") || !isJSONValid(result)) {
			} else {

				/**
				 ************************ if the response from server will be
				 * "SUCCESS" ,then the details will be updated in
				 * DATABASE************************************************
				 */
				try {
					// A reply that is a JSON array passes isJSONValid but fails here, which gives
					// the "Json Exception" toast. A missing "result" key does the same.
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.getString("result").equalsIgnoreCase("SUCCESS")) {

						Toast.makeText(UpdateCustomerActivityTemp.this, "Data Updated", Toast.LENGTH_SHORT).show();
						customerDataBase = new CustomerDataBase(UpdateCustomerActivityTemp.this);
						customerDataBase = customerDataBase.open();

						// The local row gets the values captured when YES was pressed.
						// up_vc_number holds the first box's edited STB number, or the STB_BOX
						// extra when there are no boxes. Phone and title are not part of this
						// write.
						customerDataBase.updateCustomerDetails(Cust_id, up_customer_Name, up_area_Name, up_cust_Address, up_vc_number,
								up_alias_name);
						customerDataBase.close();

					}
					// Any result value other than SUCCESS or FAILURE leaves both the local
					// database and the user without feedback.
					if (jsonObject.getString("result").equalsIgnoreCase("FAILURE")) {
						Toast.makeText(UpdateCustomerActivityTemp.this, "Data Cannot Be Updated", Toast.LENGTH_SHORT).show();
					}

				}

				catch (JSONException e) {
					Toast.makeText(UpdateCustomerActivityTemp.this, "Json Exception", Toast.LENGTH_SHORT).show();
				} catch (NullPointerException e) {
					Toast.makeText(UpdateCustomerActivityTemp.this, "Null Exception", Toast.LENGTH_SHORT).show();
					Log.d("", "" + e);

				}

			}

		}

		/**
		 * Returns true when the text parses as a JSON object or, failing that, as a JSON array.
		 * "[1]" and "{}" pass, and "abc" fails.
		 */
		private boolean isJSONValid(String test) {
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

		/**
		 * The dialog cannot be cancelled, so it blocks the screen until onPostExecute dismisses
		 * it.
		 */
		@Override
		protected void onPreExecute() {
			// set message of the dialog
			dialog.setCancelable(false);
			dialog.setMessage("Data Sending to Server...");
			dialog.show();
		}

		@Override
		protected void onProgressUpdate(String... text) {
			dialog.setCancelable(false);
			dialog.setMessage("Data Processing...");
			dialog.show();

		}

	}

}
