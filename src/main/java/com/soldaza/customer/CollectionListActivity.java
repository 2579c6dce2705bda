/*
 * Lists one area's customers for bill collection, with typed and spoken search and display
 * settings. Area names from CustomerDataBase fill a spinner. Picking one stores it in AppUtils,
 * and callmethod then reloads that area's customers, sorts them by customer ID only when that
 * setting is chosen, copies them into arraylist and binds a fresh CustomerListViewAdapter. Text
 * typed into the search box, or a recognized phrase written into it, filters that adapter by the
 * checked search option. Display settings live in AppUtils and take effect when the activity
 * restarts itself, which onRestart also does unless it is returning from the speech recognizer.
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

public class CollectionListActivity extends Activity {

	private ListView list;
	private EditText editsearch;
	private CustomerListViewAdapter adapter;
	private String Invoice_Number,area;
	private Spinner spn_Area;
	private ArrayList<String> arealists = new ArrayList<String>();
	private RadioButton radioSearchButton;
	/**
	 * Raw customers read for the chosen area; callmethod sorts this list in place.
	 */
	private ArrayList<CustomerData> getAllData = new ArrayList<CustomerData>();
	/**
	 * Copies of those customers that the list adapter shows; cleared and refilled on each area
	 * load.
	 */
	ArrayList<CustomerData> arraylist = new ArrayList<CustomerData>();
	private CustomerData cust = new CustomerData();
	private CustomerDataBase customerDataBase;
	private RadioGroup radioSearchGroup;
	private String AreaData;
	private ImageView bt;
	Boolean collected;
	Boolean pending;
	/**
	 * True from launching the speech recognizer until the next onResume; onRestart checks it.
	 */
	private boolean listening;

	/**
	 * Request code that onActivityResult matches to pick out speech results.
	 */
	private final int REQ_CODE_SPEECH_INPUT = 100;

	@SuppressLint("ShowToast")
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.refragment_billcollection);
		setContentView(R.layout.refragment_billcollection);
		// Keeps the keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		customerDataBase = new CustomerDataBase(CollectionListActivity.this);
		// open returns the database object to use; it is closed again once the area names are
		// read, and callmethod reopens it for each load.
		customerDataBase = customerDataBase.open();

		list = (ListView) findViewById(R.id.lv_details);
		spn_Area = (Spinner) findViewById(R.id.spn_Area);
		radioSearchGroup = (RadioGroup) findViewById(R.id.searchGroup);
		bt = (ImageView) findViewById(R.id.button3);

        // Spinner entries are the area names in the order the database returns them.
        arealists = customerDataBase.getAllAreaNames();

		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arealists);
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spn_Area.setAdapter(spinnerArrayAdapter);
		try {
			// Preselects the area saved in AppUtils, so the screen reopens on the last area
			// chosen.
			spn_Area.setSelection(((ArrayAdapter<String>)spn_Area.getAdapter()).getPosition(AppUtils.getAreaName(this)));
		}catch (NullPointerException e){
		}
		// The customer list is filled only from here: each selection saves the area and reloads
		// its customers.
		spn_Area.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				Object item = parent.getItemAtPosition(position);

				// Saved before callmethod runs, because callmethod reads the area back from
				// AppUtils rather than from its argument.
				AppUtils.setAreaName(CollectionListActivity.this,item.toString());

				callmethod(item.toString());

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});



		bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				promptSpeechInput();
			}
		});

		customerDataBase.close();
		editsearch=(EditText)findViewById(R.id.edt_search);

		editsearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				// The checked option's label text is passed as is, so adapter.filter has to
				// recognise those label strings.
				int selectedId = radioSearchGroup.getCheckedRadioButtonId();
				final RadioButton radionButton = (RadioButton) findViewById(selectedId);
				String searchBy = radionButton.getText().toString();

				// Lower-cased with the default locale before filtering, e.g. "AbC" becomes "abc".
				String text = editsearch.getText().toString().toLowerCase(Locale.getDefault());
				try {

                    // adapter stays null until an area has loaded; the NullPointerException is
                    // caught and the typed text is ignored.
                    adapter.filter(text, searchBy);
				} catch (NullPointerException e){

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start,
									  int before, int count) {

			}
		});

	}


	protected void callmethod(String area) {

		getAllData.clear();
		arraylist.clear();
		// Reopened for this read because onCreate closed the connection.
		customerDataBase=customerDataBase.open();

		getAllData =customerDataBase.getAllvaluesCustTable(AppUtils.getAreaName(this));

		customerDataBase.close();
		try {
			// Sorting happens only when the filter-by setting is "Customer ID"; any other value
			// keeps database order. A null setting throws a NullPointerException, which is caught
			// below with the same result.
			if (AppUtils.getFilterby().toString().equalsIgnoreCase("Customer ID") ) {

				// Ascending order only for the label "Ascending Order [A-Z]" in any case; any
				// other value reverses the customer-ID order.
				if (AppUtils.getOrderby().toString().equalsIgnoreCase("Ascending Order [A-Z]")) {
					Collections.sort(getAllData, CustomerData.CustIDComparator);
				} else {

					Collections.sort(getAllData, Collections.reverseOrder(new CustomerData.custIDComparator()));
				}

			}
		}catch (NullPointerException e){

		}

		// Each customer is rebuilt as a new CustomerData with these fields copied, so arraylist
		// holds objects separate from getAllData.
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

			arraylist.add(custData);
		}


		callmethodforDisplay();
	}

	public void callmethodforDisplay() {

		// A fresh adapter per load, kept in the field so the search watcher and onRestart use the
		// newest one.
		adapter = new CustomerListViewAdapter(CollectionListActivity.this, arraylist);
		adapter.notifyDataSetChanged();
		list.setAdapter(adapter);


	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void onPause()
	{
		super.onPause();

	}

	@Override
	public void onResume()
	{
		super.onResume();
		// The flag is cleared only here. onRestart runs before onResume, so on return from the
		// recognizer onRestart still sees true, and a later return from elsewhere sees false.
		listening = false;

	}
	@Override
	public void onRestart()
	{
		super.onRestart();
		// Returning from the speech recognizer keeps this instance, so the recognized text
		// reaches its search.
		if (listening) {
			return;
		}
		// Any other return recreates the activity so data and saved settings are read again. If no
		// area has loaded yet, adapter is null and the caught NullPointerException opens
		// MainActivity instead.
		try {
			adapter.notifyDataSetChanged();
			finish();
			startActivity(getIntent());
		}catch (NullPointerException e){

            Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();


		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.settings_activity_actions, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch(item.getItemId())
		{
		    case R.id.actionSetting:
		        // Settings dialog: the radios start from the AppUtils values, each change is
		        // written back at once, and Close restarts the activity to apply them.
		        final Dialog dialogs =new Dialog(CollectionListActivity.this);
		        dialogs.setTitle("Display Settings");
		        dialogs.setContentView(R.layout.custom_listview_settings);
		        final RadioGroup filter_by = (RadioGroup) dialogs.findViewById(R.id.fileter_by);
		        final RadioGroup order_by = (RadioGroup) dialogs.findViewById(R.id.orderBy_gp);
		        final RadioGroup filter_type = (RadioGroup)dialogs.findViewById(R.id.filter_Type);
		        final RadioGroup name_Type = (RadioGroup)dialogs.findViewById(R.id.nameType);
		        Button closeButton =(Button)dialogs.findViewById(R.id.close_button);
		        dialogs.show();

            // Anything but "Exact Search" checks filter-all. Likewise below, anything but
            // descending checks ascending, and anything but "Alias Name" checks the plain name.
            if(AppUtils.getFilterType().equalsIgnoreCase("Exact Search")) {
                filter_type.check(R.id.matching);
            }else {
                filter_type.check(R.id.filter_all);
            }
            if(AppUtils.getOrderby().equalsIgnoreCase("Descending Order [Z-A]")) {
                order_by.check(R.id.dsc);
            }else {
                order_by.check(R.id.asc);
            }
            if(AppUtils.getNameDisplay().equalsIgnoreCase("Alias Name")) {
                name_Type.check(R.id.AliasName);
            }else {
                name_Type.check(R.id.Name);
            }

            try {
                // A null filter-by setting makes the string switch throw; it is caught and no
                // option is checked, as with an unknown value.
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
                }
            }catch (NullPointerException e){

            }


		        filter_by.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
		            @Override
		            public void onCheckedChanged(RadioGroup group, int checkedId)
		            {
		                int selectedId = filter_by.getCheckedRadioButtonId();
		                final RadioButton radionButton = (RadioButton) dialogs.findViewById(selectedId);
		                String filter_by_text = radionButton.getText().toString();

                        // Radio labels are stored verbatim, so they must equal the strings
                        // compared elsewhere, such as "Customer ID" in callmethod.
                        AppUtils.setFilterby(filter_by_text);

		            }
		        });

		        filter_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
		            @Override
		            public void onCheckedChanged(RadioGroup group, int checkedId)
		            {
		                int selectedId = filter_type.getCheckedRadioButtonId();
		                final RadioButton radionButton = (RadioButton) dialogs.findViewById(selectedId);
		                String filter_Type_text = radionButton.getText().toString();

                        AppUtils.setFilterType(filter_Type_text);

		            }
		        });
		        order_by.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
		            @Override
		            public void onCheckedChanged(RadioGroup group, int checkedId)
		            {
		                int selectedId = order_by.getCheckedRadioButtonId();
		                final RadioButton radionButton = (RadioButton) dialogs.findViewById(selectedId);
		                String order_by_text = radionButton.getText().toString();

                        AppUtils.setOrderby(order_by_text);

		            }
		        });
		        name_Type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
		            @Override
		            public void onCheckedChanged(RadioGroup group, int checkedId)
		            {
		                int selectedId = name_Type.getCheckedRadioButtonId();
		                final RadioButton radionButton = (RadioButton) dialogs.findViewById(selectedId);
		                String nameType = radionButton.getText().toString();
		                System.out.print("VAle"+nameType);

                            AppUtils.setNameDisplay(nameType);


		            }
		        });

		        closeButton.setOnClickListener(new View.OnClickListener() {
		        public void onClick(View v) {
		        dialogs.dismiss();
		         // Restarts with the same intent so onCreate reloads the list under the new
		         // settings.
		         adapter.notifyDataSetChanged();
		         finish();
		         startActivity(getIntent());

		        }
		        });


		        break;

		}

		// Every item, including the settings item after its dialog opens, also goes to the default
		// handling.
		return super.onOptionsItemSelected(item);

	}


	private void promptSpeechInput()
	{
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra( RecognizerIntent.EXTRA_LANGUAGE_MODEL,
				RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
				getString(R.string.speech_prompt));
		try
		{
			startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
			// Set only once the recognizer has started; if none is installed the flag stays false
			// and a toast is shown instead.
			listening = true;
		} catch (ActivityNotFoundException a)
		{
			Toast.makeText(getApplicationContext(),
					getString(R.string.speech_not_supported),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
		case REQ_CODE_SPEECH_INPUT:
		{
			// Only a successful recognition that carries data is used; a cancel leaves the search
			// text unchanged.
			if (resultCode == RESULT_OK && null != data)
			{

				ArrayList<String> result = data
						.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				// The first recognized alternative is used; setting it fires the search watcher,
				// which filters the list.
				editsearch.setText(result.get(0));

			}
			break;
		}

		}
	}

}
