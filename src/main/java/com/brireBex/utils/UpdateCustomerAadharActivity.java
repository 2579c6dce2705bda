/*
 * Shows a form for editing one customer, filled from intent extras, with an area spinner loaded
 * from the local customer database. Tapping update asks for confirmation, then validates the area,
 * name and address. Valid values go into the shared updateCustInfo list and the
 * updateCustomerDetails task is started. The task sends the values as JSON to the server's
 * updateCustomer endpoint in the background. When the server reports SUCCESS, the same values are
 * written to the local customer database. The list must be filled before execute, and the up_*
 * fields must stay unchanged until onPostExecute, because both the background step and the local
 * write read them.
 */
package com.brireBex.utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.soldaza.Domain.UserProfile;
import com.soldaza.database.CustomerDataBase;
import com.soldaza.login.LoginDataBaseAdapter;
import com.example.webservicecll.WebServiceCall;
import com.mb.sp.soldaza.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateCustomerAadharActivity extends FragmentActivity {

	private RadioGroup title_Radio;
	private EditText cust_Name,vc_number,cust_Address;
	private Spinner area_Name;

	/**
	 * Values passed in by the launching screen; Cust_id is the key for both the server update and
	 * the local database update.
	 */
	public String Cust_id = "", CUST_MANAGED_ID, NAME, STB, ADDRESS, AREA,
			CITY, PHONE;

	/**
	 * Form values captured when the update is confirmed; they are fields so onPostExecute can
	 * write the same values locally after the server answers.
	 */
	String Title_Type = "", up_customer_Name = "", up_area_Name = "",
			up_cust_Address = "", up_vc_number = "";

	/**
	 * Positional payload: 0 customer id, 1 agent id, 2 title, 3 name, 4 area, 5 address, 6 VC
	 * number; doInBackground reads these indexes and skips 2.
	 */
	ArrayList<String> updateCustInfo;

	private SimpleDateFormat dateFormatter;
	private Button update_Button, update_button;

	CustomerDataBase customerDataBase;
	LoginDataBaseAdapter loginDataBaseAdapter;
	/**
	 * Base address; doInBackground appends the endpoint path to it.
	 */
	static final String serverCall = "https://app-server.example/";
	static SharedPreferences pref;
	UserProfile userprofs;
	public String agentID, res, result;
	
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
		final String android_id = Settings.Secure.getString(
				getContentResolver(), Settings.Secure.ANDROID_ID);
		// The agent profile is looked up by this device's ANDROID_ID, and the adapter is closed
		// once agentID has been read.
		userprofs = loginDataBaseAdapter.getprintData(android_id);
		agentID = userprofs.getAGENTID();
		loginDataBaseAdapter.close();

		// The launching intent must carry these extras; getExtras() returns null for an intent
		// with none, and the getString calls would then throw.
		Cust_id = getIntent().getExtras().getString("custID");
		CUST_MANAGED_ID = getIntent().getExtras().getString("custManagedID");
		NAME = getIntent().getExtras().getString("Name");
		STB = getIntent().getExtras().getString("STB_BOX");
		ADDRESS = getIntent().getExtras().getString("Address");
		AREA = getIntent().getExtras().getString("AREA");
		CITY = getIntent().getExtras().getString("City");
		PHONE = getIntent().getExtras().getString("Phone");
		
		// get ids of the views
		cust_Name = (EditText) findViewById(R.id.cust_name);
		area_Name = (Spinner) findViewById(R.id.area_name);
		cust_Address = (EditText) findViewById(R.id.cust_Address);
		title_Radio = (RadioGroup) findViewById(R.id.fileter_by);
		update_Button = (Button) findViewById(R.id.update_button);
		vc_number = (EditText) findViewById(R.id.vc_number);
		
		// One-element array so the anonymous spinner listener can store the choice in a final
		// local that the confirm handler reads later.
		final String selectedArea[] = new String[1];
		ArrayList<String> arealists = new ArrayList<String>();

		customerDataBase.open();
		arealists = customerDataBase.getAllAreaNamestoAdd();
		customerDataBase.close();

		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, arealists);
		spinnerArrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		area_Name.setAdapter(spinnerArrayAdapter);

		// Preselects the customer's current area; ArrayAdapter.getPosition finds AREA by equals
		// among the loaded names.
		area_Name.setSelection(((ArrayAdapter<String>) area_Name.getAdapter())
				.getPosition(AREA));

		area_Name.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				// Keeps the text of the current spinner choice for validation at confirmation
				// time.
				selectedArea[0] = parent.getItemAtPosition(position)
						.toString();

			}

			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		customerDataBase.close();
		cust_Name.setText(NAME);
		cust_Address.setText(ADDRESS);
		vc_number.setText(STB);

		update_Button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Nothing is read or sent until the user answers the confirmation dialog.
				AlertDialog.Builder builder = new AlertDialog.Builder(
						UpdateCustomerAadharActivity.this);
				builder.setTitle("Confirm");
				builder.setMessage("Are you sure? Want to Update Data ");

				builder.setPositiveButton("YES",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								updateCustomerInformation();

							}

							private void updateCustomerInformation() {

								try {
									int selectedId = title_Radio
											.getCheckedRadioButtonId();

									// With no radio button checked, getCheckedRadioButtonId
									// returns -1 and findViewById returns null, so getText throws
									// and the catch below ends the update without a request.
									RadioButton radioButton = (RadioButton) findViewById(selectedId);

									Title_Type = radioButton.getText()
											.toString();
									up_customer_Name = cust_Name.getText()
											.toString();
									up_area_Name = selectedArea[0];
									up_cust_Address = cust_Address.getText()
											.toString();
									up_vc_number = vc_number.getText()
											.toString();

									// The area is rejected when it is the placeholder "-Select
									// Area-", "No AREA" (ignoring case) or empty; the error is
									// drawn on the spinner's selected text view.
									if (up_area_Name
											.equalsIgnoreCase("-Select Area-")
											|| up_area_Name
													.equalsIgnoreCase("No AREA")
											|| up_area_Name.equalsIgnoreCase("")
											|| TextUtils.isEmpty(up_area_Name)) {

										TextView errorText = (TextView) area_Name
												.getSelectedView();
										errorText.setError("");
										errorText
												.setTextColor(Color.RED);
										errorText.setText("Select Valid Area");
									} else if (up_customer_Name
											.equalsIgnoreCase("")
											|| TextUtils
													.isEmpty(up_customer_Name)
											|| (up_customer_Name
													.matches("[0-9]+") && up_customer_Name
													.length() > 2)) {

										// A name fails when it is empty or all digits longer than
										// two characters: "12" passes, "123" fails, "A123" passes.
										cust_Name.setError("Enter Valid Name");
									} else if (up_cust_Address
											.equalsIgnoreCase("")
											|| TextUtils
													.isEmpty(up_cust_Address)) {

										// The address only has to be non-empty.
										cust_Address
												.setError("Enter Valid Address");
									} else {

										// Insertion order fixes the indexes that doInBackground
										// reads, so adding or reordering entries must be matched
										// there.
										updateCustInfo = new ArrayList<String>(
												5);

										updateCustInfo.clear();
										updateCustInfo.add(Cust_id);
										updateCustInfo.add(userprofs
												.getAGENTID());
										updateCustInfo.add(Title_Type);
										updateCustInfo
												.add(up_customer_Name);
										updateCustInfo.add(up_area_Name);
										updateCustInfo.add(up_cust_Address);
										updateCustInfo.add(up_vc_number);

										
										// The task takes no real parameters; it reads
										// updateCustInfo directly, which is why the list is filled
										// first.
										updateCustomerDetails updateList = new updateCustomerDetails();
										updateList
												.execute(new ArrayList[0]);

									}

								} catch (NullPointerException e) {

									// A missing view or an unchecked title ends here with only a
									// debug log and no message to the user.
									Log.d("", "" + e);

								}

							}
						});

				builder.setNegativeButton("NO",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								// Declining only shows a toast; the form keeps its edits.
								Toast.makeText(UpdateCustomerAadharActivity.this,
										"Update Canceled", Toast.LENGTH_SHORT)
										.show();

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

	/**
	 * onPreExecute shows a blocking progress dialog, doInBackground posts the JSON, and
	 * onPostExecute dismisses the dialog and applies the server's answer on the UI thread.
	 */
	class updateCustomerDetails extends
			AsyncTask<ArrayList<String>, String, String> {

		private final ProgressDialog dialog = new ProgressDialog(
				UpdateCustomerAadharActivity.this);
		public JSONObject jObject;

		@SuppressLint("SimpleDateFormat")
		@Override
		protected String doInBackground(ArrayList<String>... params) {

			new LoginDataBaseAdapter(UpdateCustomerAadharActivity.this);
			LoginDataBaseAdapter loginDataBaseAdapter = new LoginDataBaseAdapter(
					UpdateCustomerAadharActivity.this);
			loginDataBaseAdapter = loginDataBaseAdapter.open();
			UserProfile user_Profile = new UserProfile();
			final String android_id = Settings.Secure.getString(
					getContentResolver(), Settings.Secure.ANDROID_ID);
			// Refreshes the activity's agentID from the user table on the worker thread; the
			// payload still takes the agent id captured at index 1 of updateCustInfo.
			user_Profile = loginDataBaseAdapter
					.getAllvaluesUserTable(android_id);
			agentID = user_Profile.getAGENTID();
			loginDataBaseAdapter.close();
			try {
				jObject = new JSONObject();

				SimpleDateFormat timestampFormat = new SimpleDateFormat(
						"yyyy-MM-dd hh:mm:ss.SSS");
				SimpleDateFormat datewiseFormat = new SimpleDateFormat(
						"dd/MM/yyyy");

				// Only indexes 0, 1, 3, 4, 5 and 6 are sent; the title at index 2 does not go to
				// the server.
				jObject.put("cust_num", updateCustInfo.get(0));
				jObject.put("agent_id", updateCustInfo.get(1));
				jObject.put("customer_name", updateCustInfo.get(3));
				jObject.put("customer_area",
						updateCustInfo.get(4));
				jObject.put("customer_address",
						updateCustInfo.get(5));
				jObject.put("vc_Number", updateCustInfo.get(6));

			} catch (JSONException e) {

			}
			// Posts the JSON object to the updateCustomer endpoint and waits for the response text
			// on this worker thread.
			res = WebServiceCall.make_aserver_call(serverCall
					+ "WebService/updateCustomer.php", jObject, 100);
			System.out.println(res);
			// The response is kept in the res and result fields as well as returned to
			// onPostExecute.
			result = res;
			return result;
		}

		@SuppressLint("NewApi")
		protected void onPostExecute(final String result) {

			dialog.dismiss();
			System.out.println("result"+res);
			// A literal "null", an empty string, "No Response" or text that parses as neither a
			// JSON object nor an array ends the task silently, after the dialog is already gone.
			if (result.equalsIgnoreCase("null") || result.isEmpty()
					|| result.equals("") || result.equalsIgnoreCase("No Response")
					|| !isJSONValid(result)) {

				// invalid or missing response: nothing to do

			} else {
				try {
					JSONObject jsonObject = new JSONObject(result);

					// Only a "SUCCESS" result copies the edits into the local database, using the
					// values captured at confirmation; the last argument is an empty string.
					if (jsonObject.getString("result").equalsIgnoreCase(
							"SUCCESS")) {

						Toast.makeText(UpdateCustomerAadharActivity.this,
								"Data Updated", Toast.LENGTH_SHORT).show();
						customerDataBase = new CustomerDataBase(
								UpdateCustomerAadharActivity.this);
						customerDataBase = customerDataBase.open();
						customerDataBase.updateCustomerDetails(Cust_id,
								up_customer_Name, up_area_Name,
								up_cust_Address, up_vc_number,"");
						customerDataBase.close();

					}

					// "FAILURE" shows an error toast; any other result value shows nothing.
					if (jsonObject.getString("result").equalsIgnoreCase(
							"FAILURE")) {

						Toast.makeText(UpdateCustomerAadharActivity.this,
								"Data Cannot Be Updated", Toast.LENGTH_SHORT).show();

					}
				} catch (JSONException e) {
					// Also reached when the reply has no "result" key, or when it is a JSON array,
					// which isJSONValid accepts but new JSONObject rejects.
					Toast.makeText(UpdateCustomerAadharActivity.this,
							"Json Exception", Toast.LENGTH_SHORT).show();
				} catch (NullPointerException e) {

					Toast.makeText(UpdateCustomerAadharActivity.this,
							"Null Exception", Toast.LENGTH_SHORT).show();

					Log.d("", "" + e);
				}
			}

		}

		/**
		 * Returns true when the text parses as a JSON object or a JSON array: "{}" and "[1]" pass,
		 * "OK" fails.
		 */
		public boolean isJSONValid(String test) {
			try {
				new JSONObject(test);
			} catch (JSONException ex) {
				// a valid JSON array is accepted as well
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
			// The dialog cannot be dismissed by the user; only onPostExecute closes it.
			dialog.setCancelable(false);
			dialog.setMessage("Data Sending to Server...");
			dialog.show();

		}

		@Override
		protected void onProgressUpdate(String... text) {

			// When progress is published, the dialog text changes to a processing notice and the
			// dialog stays non-cancelable.
			dialog.setCancelable(false);
			dialog.setMessage("Data Processing...");
			dialog.show();
		}

	}


}
