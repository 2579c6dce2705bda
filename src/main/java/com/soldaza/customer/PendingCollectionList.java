/*
 * Shows the customers of one area who still owe money, as a searchable list with an area spinner,
 * voice search and a display-settings dialog. Picking an area stores it through AppUtils and calls
 * callmethod. That method loads the area's customers from CustomerDataBase, may sort them by
 * customer ID, copies those that pass shows into arraylist and binds them to a new
 * CustomerListViewAdapter. Typing in the search box, or a speech result written into it, filters
 * that adapter by the text and the checked search-type button. Settings are saved through AppUtils
 * and applied by relaunching the activity, and the listening flag keeps a return from the speech
 * recognizer from causing that relaunch.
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

public class PendingCollectionList extends Activity {
    /**
     * Area names read from the database; they back the spinner, so spinner positions index this
     * list.
     */
    private ArrayList<String> arealists = new ArrayList<String>();
    /**
     * Raw rows for the current area, replaced on every callmethod run before they are filtered
     * into arraylist.
     */
    private ArrayList<CustomerData> getAllData = new ArrayList<CustomerData>();
    /**
     * The rows handed to the adapter, holding only customers that pass shows; it is cleared and
     * refilled on each callmethod run.
     */
    ArrayList<CustomerData> arraylist = new ArrayList<CustomerData>();
    private CustomerData cust = new CustomerData();
    private Spinner spn_Area;
    private EditText editsearch;
    private CustomerDataBase customerDataBase;
    private String area, AreaData;
    private String[] areaList;
    /**
     * Matched in onActivityResult to recognise results coming back from the speech recognizer.
     */
    private final int REQ_CODE_SPEECH_INPUT = 100;
    private RadioButton radioSearchButton;
    private RadioGroup radioSearchGroup;
    private CustomerListViewAdapter adapter;
    private ListView list;
    private ImageView bt;
    private String Invoice_Number;
    /**
     * True while the speech recognizer is in front; onRestart reads it and onResume clears it.
     */
    private boolean listening;

    @SuppressLint("ShowToast")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.refragment_billcollection);
        // Keeps the keyboard closed when the screen opens, so the list is visible instead of the
        // search box taking focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        customerDataBase = new CustomerDataBase(this);
        // The handle returned by open() is the one used afterwards, so it replaces the constructed
        // instance.
        customerDataBase = customerDataBase.open();
        list = (ListView) findViewById(R.id.lv_details);
        spn_Area = (Spinner) findViewById(R.id.spn_Area);
        radioSearchGroup = (RadioGroup) findViewById(R.id.searchGroup);
        bt = (ImageView) findViewById(R.id.button3);
        // Read while the connection opened above is still open; it is closed only after the
        // spinner is set up.
        arealists = customerDataBase.getAllAreaNames();
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arealists);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spn_Area.setAdapter(spinnerArrayAdapter);
        try {
            // Restores the area last saved through AppUtils; if a NullPointerException is thrown,
            // setSelection is skipped and the spinner keeps its first item.
            spn_Area.setSelection(((ArrayAdapter<String>) spn_Area.getAdapter()).getPosition(AppUtils.getAreaName(this)));
        } catch (NullPointerException e) {
        }
        // The spinner also reports its initial selection once laid out, and that call is what
        // loads the list when the screen opens.
        spn_Area.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                Object item = parent.getItemAtPosition(position);
                // Must be saved before callmethod runs, because callmethod reads the area from
                // AppUtils rather than from its argument.
                AppUtils.setAreaName(PendingCollectionList.this, item.toString());
                callmethod(item.toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptSpeechInput();
            }
        });
        // Closes the connection used for the area names; callmethod opens and closes its own
        // connection each time.
        customerDataBase.close();
        editsearch = (EditText) findViewById(R.id.edt_search);
// Capture Text in EditText
        editsearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // A button in searchGroup is expected to be checked; its label text is passed to
                // the adapter as the field to search by.
                int selectedId = radioSearchGroup.getCheckedRadioButtonId();
                RadioButton searchTypeButton = (RadioButton) findViewById(selectedId);
                String searchBy = searchTypeButton.getText().toString();
                // Lower-cased with the device locale before filtering, so typing "RaVi" searches
                // for "ravi".
                String text = editsearch.getText().toString().toLowerCase(Locale.getDefault());
                try {
                    // adapter stays null until an area has been loaded, and the catch drops any
                    // typing that happens before that.
                    adapter.filter(text, searchBy);
                } catch (NullPointerException e) {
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
     * Rebuilds the visible list from the database for the area saved in AppUtils, applying the
     * saved sort and the shows rule.
     */
    protected void callmethod(String area) {
        // Both lists are emptied first, so rows from the previously selected area never mix with
        // the new ones.
        getAllData.clear();
        arraylist.clear();
        customerDataBase = customerDataBase.open();
        // The database connection is held only for this query and released right after it.
        getAllData = customerDataBase.getAllvaluesCustTable(AppUtils.getAreaName(this));
        customerDataBase.close();
        try {
            // Sorting happens only when the saved filter is "Customer ID". "Ascending Order [A-Z]"
            // uses CustIDComparator and any other order uses the reverse of custIDComparator.
            // Other filters keep the database order, and a NullPointerException from unset
            // settings leaves the order unchanged.
            if (AppUtils.getFilterby().toString().equalsIgnoreCase("Customer ID")) {
                if (AppUtils.getOrderby().toString().equalsIgnoreCase("Ascending Order [A-Z]")) {
                    Collections.sort(getAllData, CustomerData.CustIDComparator);
                } else {
                    Collections.sort(getAllData, Collections.reverseOrder(new CustomerData.custIDComparator()));
                }
            }
        } catch (NullPointerException e) {

        }
        // Each kept row is a new CustomerData holding only the fields set below, so the adapter
        // works on its own instances.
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
            // The copy is made for every row, but only rows accepted by shows reach the adapter.
            if (shows(customer)) {
                arraylist.add(custData);
            }
        }
        callmethodforDisplay();
    }

    public void callmethodforDisplay() {
        // A new adapter is built on every reload instead of refreshing the old one, so the search
        // text typed earlier is not reapplied to the new list.
        adapter = new CustomerListViewAdapter(PendingCollectionList.this, arraylist);
// Binds the Adapter to the ListView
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
        // Cleared here because onResume runs after onRestart, so a return from the recognizer has
        // already been let through by then.
        listening = false;
    }

    /**
     * Returning to this screen relaunches it with its own intent, so settings changed meanwhile
     * are read in a fresh onCreate. Returning from the speech recognizer keeps this instance, so
     * the recognized text reaches its search. If no list was loaded, notifyDataSetChanged throws
     * before finish, and the catch opens MainActivity instead.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        // On return from the recognizer the flag is still true, since onResume clears it only
        // after this method.
        if (listening) {
            return;
        }
        try {
            adapter.notifyDataSetChanged();
            finish();
            startActivity(getIntent());
        } catch (NullPointerException e) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu holds actionSetting, which opens the display-settings dialog below.
        getMenuInflater().inflate(R.menu.settings_activity_actions, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.actionSetting:
                final Dialog dialogs = new Dialog(PendingCollectionList.this);
                dialogs.setTitle("Display Settings");
                dialogs.setContentView(R.layout.custom_listview_settings);
                final RadioGroup filter_by = (RadioGroup) dialogs.findViewById(R.id.fileter_by);
                final RadioGroup order_by = (RadioGroup) dialogs.findViewById(R.id.orderBy_gp);
                final RadioGroup filter_type = (RadioGroup) dialogs.findViewById(R.id.filter_Type);
                final RadioGroup name_Type = (RadioGroup) dialogs.findViewById(R.id.nameType);
                Button closeButton = (Button) dialogs.findViewById(R.id.close_button);
                // The radio groups are preset below before any listener is attached, so the
                // presets do not write back to AppUtils.
                dialogs.show();
                // Each group has a fallback: any filter type other than "Exact Search" checks
                // filter_all, any order other than "Descending Order [Z-A]" checks asc, and any
                // name display other than "Alias Name" checks Name.
                if (AppUtils.getFilterType().equalsIgnoreCase("Exact Search")) {
                    filter_type.check(R.id.matching);
                } else {
                    filter_type.check(R.id.filter_all);
                }
                if (AppUtils.getOrderby().equalsIgnoreCase("Descending Order [Z-A]")) {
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
                    // A value outside the four cases leaves no filter button checked, and a null
                    // setting throws a NullPointerException that the catch drops.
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
                } catch (NullPointerException e) {
                }
                // Each listener saves the checked button's label text right away, so labels must
                // match the strings compared elsewhere, such as "Customer ID" or "Ascending Order
                // [A-Z]".
                filter_by.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        int filter_by_slect = filter_by.getCheckedRadioButtonId();
                        RadioButton checkedButton = (RadioButton) dialogs.findViewById(filter_by_slect);
                        String filter_by_text = checkedButton.getText().toString();
                        AppUtils.setFilterby(filter_by_text);
                    }
                });
                filter_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        int filter_Type_slect = filter_type.getCheckedRadioButtonId();
                        RadioButton checkedButton = (RadioButton) dialogs.findViewById(filter_Type_slect);
                        String filter_Type_text = checkedButton.getText().toString();
                        AppUtils.setFilterType(filter_Type_text);
                    }
                });
                order_by.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        int order_by_select = order_by.getCheckedRadioButtonId();
                        RadioButton checkedButton = (RadioButton) dialogs.findViewById(order_by_select);
                        String order_by_text = checkedButton.getText().toString();
                        AppUtils.setOrderby(order_by_text);
                    }
                });
                name_Type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        int name_Type_select = name_Type.getCheckedRadioButtonId();
                        RadioButton checkedButton = (RadioButton) dialogs.findViewById(name_Type_select);
                        String nameType = checkedButton.getText().toString();
                        System.out.print("VAle" + nameType);
                        AppUtils.setNameDisplay(nameType);
                    }
                });
                // Changes take effect only through this relaunch, whose fresh onCreate re-reads
                // every setting from AppUtils.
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
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void promptSpeechInput() {
        // Asks for free-form speech in the device locale, with the prompt taken from the
        // speech_prompt string.
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                getString(R.string.speech_prompt));
        try {
            startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
            // Set only after the launch succeeds; if no recognizer is installed, a toast is shown
            // and the flag stays false.
            listening = true;
        } catch (ActivityNotFoundException a) {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.speech_not_supported),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_CODE_SPEECH_INPUT: {
                // A cancelled or empty result changes nothing. Otherwise the first, best-ranked
                // match is written into the search box, and its TextWatcher then filters the list.
                if (resultCode == RESULT_OK && null != data) {
                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    editsearch.setText(result.get(0));
                }
                break;
            }
        }
    }



    /** The rule of this list; PartialAmtList and FullAmtCollectionList list by their own. */
    protected boolean shows(CustomerData customer) {
        // For example, a final bill of 250.0 with status "ACTIVE" is shown, while a bill of 0 or a
        // status of "Suspended" is hidden.
        return customer.getFINAL_BILL_AMNT() > 0 && customer.getSERVICE_STATUS().equalsIgnoreCase("Active");
    }
}
