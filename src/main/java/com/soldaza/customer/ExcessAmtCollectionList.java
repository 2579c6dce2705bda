/*
 * Lists, for the area picked in a spinner, the active customers whose final bill amount is below
 * zero, read from the local customer database. Picking an area stores it through AppUtils and
 * calls callmethod, which reloads that area's rows, may sort them by customer ID, copies the
 * qualifying ones into arraylist and hands that list to a new CustomerListViewAdapter. The search
 * box filters through that adapter by the field named on the checked radio button, and the
 * microphone image fills the box from a speech recognizer. The settings dialog saves display
 * preferences in AppUtils and relaunches the activity, so the list is rebuilt under them.
 */
package com.soldaza.customer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Spinner;
import android.widget.Toast;

import com.soldaza.Domain.CustomerData;
import com.soldaza.database.CustomerDataBase;
import com.soldaza.main.MainActivity;
import com.soldaza.utils.AppUtils;
import com.mb.sp.soldaza.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class ExcessAmtCollectionList extends Activity {

	private ImageView bt;
	private Spinner spn_Area;
	private ListView list;
	private CustomerListViewAdapter adapter;

	private String area;
	private String[] areaList;
	private ArrayList<String> arealists = new ArrayList<String>();
	/**
	 * Raw rows for the current area, replaced on every load; only rows that pass the filter in
	 * callmethod reach the screen.
	 */
	private ArrayList<CustomerData> getAllData = new ArrayList<CustomerData>();
/**
 * The list the adapter shows, cleared and refilled by each callmethod run.
 */
ArrayList<CustomerData> arraylist = new ArrayList<CustomerData>();
	private CustomerDataBase customerDataBase;
	private RadioGroup radioSearchGroup;
	private RadioButton radioSearchButton;
	private EditText editsearch;

	private CustomerData cust = new CustomerData();

	private String Invoice_Number;
	private String AreaData;
	/**
	 * True while a speech recognizer result is awaited; onRestart reads it so returning from the
	 * recognizer does not relaunch the screen.
	 */
	private boolean listening;

	@Override
	@SuppressLint("ShowToast")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.refragment_billcollection);

		// The keyboard stays hidden when the screen opens, so the search box does not pop it up on
		// its own.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		customerDataBase = new CustomerDataBase(this);
		// The database is opened here only to read the area names; callmethod opens and closes it
		// again for each load.
		customerDataBase = customerDataBase.open();
		list = (ListView) findViewById(R.id.lv_details);
		spn_Area = (Spinner) findViewById(R.id.spn_Area);

		radioSearchGroup = (RadioGroup) findViewById(R.id.searchGroup);
		bt = (ImageView) findViewById(R.id.button3);

		// The spinner offers the area names in the order the database returns them.
		arealists = customerDataBase.getAllAreaNames();

		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item, arealists);

		spinnerArrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spn_Area.setAdapter(spinnerArrayAdapter);

		try{
			
			// Restores the area chosen on the last visit by looking up its position in the
			// spinner's adapter.
			spn_Area.setSelection(((ArrayAdapter) spn_Area.getAdapter())
					.getPosition(AppUtils.getAreaName(ExcessAmtCollectionList.this)));
			
			
		}
		catch(NullPointerException e)
		{
			
		}
		

		// Android also reports the spinner's first selection once the adapter is set, so the list
		// loads on open without a tap.
		spn_Area.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				Object item = parent.getItemAtPosition(position);
				// The area is saved before callmethod runs because callmethod reads the area from
				// AppUtils, not from its argument.
				AppUtils.setAreaName(ExcessAmtCollectionList.this, item.toString());
				callmethod(item.toString());

			}

			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				promptSpeechInput();

			}

		});
		customerDataBase.close();
		editsearch = (EditText) findViewById(R.id.edt_search);
		editsearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				// The label of the checked radio button is passed as the search field, so the
				// button text itself names the field to filter on.
				int selectedId = ExcessAmtCollectionList.this.radioSearchGroup
						.getCheckedRadioButtonId();
				String searchBy = ((RadioButton) findViewById(selectedId))
						.getText().toString();

				// Text is lower-cased with the default locale before filtering.
				String text = editsearch.getText().toString()
						.toLowerCase(Locale.getDefault());

				// The adapter exists only after the first area has loaded; until then the caught
				// exception makes typing do nothing.
				try{
				adapter.filter(text, searchBy);
				}
				catch(NullPointerException e)
				{
					
				}
				

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
		});

	}

	/**
	 * Reloads the saved area's customers, sorts them by ID when that is the chosen filter, and
	 * keeps active customers with a negative final bill. Example: FINAL_BILL_AMNT -150.0 with
	 * SERVICE_STATUS "active" is listed; 0.0, or -150.0 with "Inactive", is not.
	 */
	protected void callmethod(String area) {

		getAllData.clear();
		arraylist.clear();
		customerDataBase = customerDataBase.open();

		// Reads the area from AppUtils, which the spinner listener has just set, so this matches
		// the selected item.
		getAllData = customerDataBase
				.getAllvaluesCustTable(AppUtils.getAreaName(ExcessAmtCollectionList.this));
		customerDataBase.close();
	try
	
	
	
	{

		// Sorting happens only when the filter is "Customer ID"; any other filter keeps database
		// order. "Ascending Order [A-Z]" uses CustIDComparator and any other order text uses the
		// reverse of custIDComparator; an unset setting skips sorting through the catch.
		if (AppUtils.getFilterby().toString().equalsIgnoreCase("Customer ID")) {
			if (AppUtils.getOrderby().toString()
					.equalsIgnoreCase("Ascending Order [A-Z]")) {
				Collections.sort(getAllData, CustomerData.CustIDComparator);
			} else {
				Collections.sort(getAllData,
						Collections
								.reverseOrder(new CustomerData.custIDComparator()));
			}

		}
	}catch(NullPointerException e)
	{
		
	}

		// Each row is copied into a new CustomerData, so the adapter holds separate objects from
		// the loaded rows.
		for (CustomerData customer : getAllData) {
			CustomerData custData = new CustomerData();
			custData.setCust_id(customer.getCust_id());
			custData.setCUST_MANAGED_ID(customer.getCUST_MANAGED_ID());
			custData.setNAME(customer.getNAME());
			custData.setALIAS_NAME(customer.getALIAS_NAME());
			custData.setSTB(customer.getSTB());
			custData.setADDRESS(customer.getADDRESS());
			custData.setAREA(customer.getAREA());
			custData.setCITY(customer.getCITY());
			custData.setPHONE(customer.getPHONE());
			custData.setEXCESSAMOUNT(customer.getEXCESSAMOUNT());
			custData.setPREVIOUS_BALANCE(customer.getPREVIOUS_BALANCE());
			custData.setCURRENT_BILL_AMNT(customer.getCURRENT_BILL_AMNT());
			custData.setFINAL_BILL_AMNT(customer.getFINAL_BILL_AMNT());
			custData.setSUBSCRIPTION_PACK(customer.getSUBSCRIPTION_PACK());
			custData.setLASTCOLLECTEDAMOUNT(customer.getLASTCOLLECTEDAMOUNT());
			custData.setLASTCOLLECTEDDATE(customer.getLASTCOLLECTEDDATE());
			custData.setCOLLECTION_FLAG(customer.getCOLLECTION_FLAG());
			custData.setSYNC_FLAG(customer.getSYNC_FLAG());
			custData.setSERVICE_STATUS(customer.getSERVICE_STATUS());

			// Only active customers whose final bill is negative (paid in excess) are listed
			if (customer.getFINAL_BILL_AMNT() < 0.0
					&& customer.getSERVICE_STATUS().equalsIgnoreCase("Active")) {
				arraylist.add(custData);
			}
		}

		callmethodforDisplay();

	}

	/**
	 * Builds a fresh adapter over arraylist on each call, replacing the previous one, which is
	 * also the one the search box filters.
	 */
	public void callmethodforDisplay() {
		adapter = new CustomerListViewAdapter(this, arraylist);
		adapter.notifyDataSetChanged();
		list.setAdapter(adapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void onPause() {

		super.onPause();

	}

	@Override
	public void onResume() {
		super.onResume();
		// Cleared after onRestart has already checked it, so only the return straight from the
		// recognizer skips the relaunch.
		listening = false;
	}

	/**
	 * Coming back to this screen relaunches it with the same intent, so the list is rebuilt from
	 * scratch. Coming back from the speech recognizer keeps this instance, so the recognized text
	 * reaches its search. If no adapter was ever built, the exception path opens MainActivity
	 * instead.
	 */
	@Override
    public void onRestart() {
        super.onRestart();
        if (listening) {
            return;
        }
        
        try {
            adapter.notifyDataSetChanged();
            finish();
            startActivity(getIntent());
            
            
        }catch (NullPointerException e){
            Intent intent = new Intent(ExcessAmtCollectionList.this, MainActivity.class);
            startActivity(intent);
            finish();
            
        }
        
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.settings_activity_actions, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// Only the settings item opens the dialog; every item also returns the superclass result.
		switch (item.getItemId()) {
		case R.id.actionSetting:
			final Dialog dialogs = new Dialog(ExcessAmtCollectionList.this);
			dialogs.setTitle("Display Settings");

			dialogs.setContentView(R.layout.custom_listview_settings);

			final RadioGroup filter_by = (RadioGroup) dialogs
					.findViewById(R.id.fileter_by);
			final RadioGroup order_by = (RadioGroup) dialogs
					.findViewById(R.id.orderBy_gp);
			final RadioGroup filter_type = (RadioGroup) dialogs
					.findViewById(R.id.filter_Type);
			final RadioGroup name_Type = (RadioGroup) dialogs
					.findViewById(R.id.nameType);

			Button closeButton = (Button) dialogs
					.findViewById(R.id.close_button);

			// The dialog is shown first and its groups are then checked to match the saved
			// preferences.
			dialogs.show();

			// Any filter type other than "Exact Search" checks the filter_all option; likewise any
			// order other than descending checks ascending, and any name display other than "Alias
			// Name" checks Name.
			if (AppUtils.getFilterType().equalsIgnoreCase("Exact Search")) {

				filter_type.check(R.id.matching);

			} else {

				filter_type.check(R.id.filter_all);

			}

			if (AppUtils.getOrderby().equalsIgnoreCase(
					"Descending Order [Z-A]")) {

				order_by.check(R.id.dsc);

			} else {

				order_by.check(R.id.asc);

			}

			if (AppUtils.getNameDisplay().equalsIgnoreCase("Alias Name")) {
				name_Type.check(R.id.AliasName);
			} else {
				name_Type.check(R.id.Name);
			}
			try {
				// A value that matches no case leaves the group unchecked; a null value throws on
				// the switch and is caught, with the same result.
				switch (AppUtils.getFilterby().toString()) {
				case "Customer Name":
					filter_by.check(R.id.cust_name_op);
					break;

				case "Customer ID":
					filter_by.check(R.id.cust_id_op);
					break;

				case "Balance Amount":
					filter_by.check(R.id.balance_amt_op);
					break;

				case "Area":
					filter_by.check(R.id.area_op);
					break;

				default:
					break;
				}

			} catch (NullPointerException e) {

			}

			// Listeners are attached only after the initial checks, so preselecting buttons does
			// not write the preferences back.
			filter_by.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {

					// Each listener stores the label of the newly checked button, so these labels
					// are the strings compared elsewhere, such as "Customer ID" or "Ascending
					// Order [A-Z]".
					String filter_by_text = ((RadioButton) dialogs
							.findViewById(filter_by.getCheckedRadioButtonId()))
							.getText().toString();

					AppUtils.setFilterby(filter_by_text);

				}
			});

			filter_type.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {

					String filter_Type_text = ((RadioButton) dialogs
							.findViewById(filter_type
									.getCheckedRadioButtonId())).getText()
							.toString();

					AppUtils.setFilterType(filter_Type_text);

				}
			});

			order_by.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {

					String order_by_text = ((RadioButton) dialogs
							.findViewById(order_by.getCheckedRadioButtonId()))
							.getText().toString();

					AppUtils.setOrderby(order_by_text);

				}
			});

			name_Type.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {

					String nameType = ((RadioButton) dialogs
							.findViewById(name_Type.getCheckedRadioButtonId()))
							.getText().toString();
					System.out.print("VAle" + nameType);
					AppUtils.setNameDisplay(nameType);

				}
			});

			// Closing relaunches the activity with the same intent so the list is rebuilt under
			// the new settings.
			closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogs.dismiss();
					adapter.notifyDataSetChanged();
					finish();
					startActivity(getIntent());
				}
			});

			break;

		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Request code that onActivityResult matches to recognize the speech result.
	 */
	private final int REQ_CODE_SPEECH_INPUT = 100;

	private void promptSpeechInput() {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
				RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
				getString(R.string.speech_prompt));

		try {
			startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
			// Set only after the launch succeeds, so a device without a recognizer keeps the
			// normal relaunch in onRestart.
			listening = true;
		} catch (ActivityNotFoundException a) {
			Toast.makeText(getApplicationContext(),
					getString(R.string.speech_not_supported), Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case REQ_CODE_SPEECH_INPUT: {
			// A cancelled or empty result leaves the search box unchanged.
			if (resultCode == RESULT_OK && null != data) {
				ArrayList<String> result = data
						.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				// Only the first of the recognizer's candidates is used; setting the text fires
				// the TextWatcher, which filters the list.
				editsearch.setText(result.get(0));
			}
			break;
		}

		}
	}

}
