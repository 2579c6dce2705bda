/*
 * Lets an agent add new packs to a customer's set-top box, or clear or renew its current packs,
 * through web-service calls run as AsyncTasks. onStart runs Operatordetails, which stores the
 * operator id, SMS flag and SMS login, and AgentPrevilages, whose privilege "B" starts
 * GETCURRENTSUB; that loads the box and its packs and, for a single box, starts AreaPack to list
 * the packs on offer. New packs picked through the adapter callbacks gather in
 * selected_packageList for ADDPrepaidPackRequest, and ticked current packs gather in
 * SelectedExistingList for deletePacks or the two renewal tasks. A renewal with SMS flag "Y" then
 * calls the SMS API, so the later tasks need Operatordetails to have finished first.
 */
package com.soldaza.customer;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.soldaza.Domain.CurrentPackList;
import com.soldaza.Domain.PackageList;
import com.soldaza.login.LoginDataBaseAdapter;
import com.soldaza.utils.AppUtils;
import com.soldaza.utils.DialogCommon;
import com.example.webservicecll.WebServiceCall;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mb.sp.soldaza.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity serves as callback target for both list adapters: SubPackListAdapter reports search
 * and add events, and FinalPackListAdapter reports removals, all of which edit the fields below on
 * the main thread.
 */
public class ADDSubscription extends AppCompatActivity implements SubPackListAdapter.SearchInterface, SubPackListAdapter.AddItenInterface, FinalPackListAdapter.RemoveItenInterface {

  private RecyclerView recyclerView, selectedRecyclerview;
  private SubPackListAdapter sAdapter;
  private FinalPackListAdapter SelectedAdpater;
  EditText search;
  /**
   * Request and response strings shared by the inner tasks; renRes is written by every clear,
   * renewal and SMS task, so each of those tasks returns whatever value it last held.
   */
  String vcNumber, operator_id, res, customer_id, finalVCNO, agentID, name, result, custNum, SMSEnabled, URL, USER_ID, Pass, renRes, reqPlanID, reqPlanName, reqPlanAmt, reqPlanTax, reqPlanFinalAmt;
  Button bt_sub, BTN_CLAER, BTN_RENEWAL;
  Spinner sp_PlanName;
  LinearLayout linearLayout;
  ProgressDialog AreaPack_progressDialog, GETCURRENTSUB_progressDialog, Operatordetails_progressDialog, PackClear_progressDialog, PackRenewal_Clear_progressDialog;
  String operator_bill_type;
  Dialog CustomDialog;
  ListView packList, ExistingPackList, ExistingPackList_New;
  ArrayList<CurrentPackList> CURRENTPACK;
  ArrayAdapter<PackageList> spinnerArrayAdapter1;
  ArrayAdapter<CurrentPackList> ExistingListAdapter;
  String temp_stb_number, temp_VC_number;
  String CurrnetPack_Name, CurrentPack_Amt, CurrentPack_Tax_amnt, CurretPack_BaseAmt, CurrentPack_Id;
  String packId, packName, packAmt, packTax, packFinalAmt, addres, OpeRes, prod_id, resSub, Operation_type, addPackRes, AgentPrv, product_id;
  /**
   * CurrentPack is the raw pack_details array from GETCURRENTSUB; it stays null until that task
   * succeeds, and onBackPressed reads it.
   */
  JSONArray CurrentPack, SelectedJsonArray;
  /**
   * Running sum of grand totals of the new packs; the submit button and ADDPrepaidPackRequest both
   * add to it, and showDialog and showClearDialog reset it to 0.
   */
  float total = 0;
  /**
   * Copied from the incoming bill_total in onCreate and passed on unchanged as previous_balance to
   * prepaid_transcation.
   */
  double current_due = 0.00;
  /**
   * Sums over SelectedExistingList, recomputed by the clear and renewal buttons and sent as
   * payment_amount and tax_amount by the renewal tasks.
   */
  double CurrentTotal = 0.00;
  double CurrentTaxTotal = 0.00, CurrentBaseTotal = 0.00;
  TextView et_custNo, et_name, et_vcno, tv_new, tv_exist, add_new_pack, selected_pack, btn_existingPackList;
  LinearLayout ll_selected_pack, ll_new_pack, ll_Add_new_pack;
  RelativeLayout ll_existing_pack;
  /**
   * Filled from stb_details by GETCURRENTSUB: Current_STB_ID is the stb_number sent for clear and
   * renewal, and STB_COUNT decides whether packs can be edited here.
   */
  int Current_STB_ID, STB_COUNT;
  public double EXCESSAMOUNT;
  double current_mnth_total, previous_balance;
  MultiAutoCompleteTextView chanellist;
  RecyclerView rv_channellist;
  /**
   * Every pack on offer, rebuilt by each AreaPack run and shown through SubPackListAdapter.
   */
  ArrayList<PackageList> ListPACK;
  ArrayList<PackageList> selecteditem;
  /**
   * Current packs the user has ticked; each tick adds a copy of the row's CurrentPackList and each
   * untick removes an equal one, and the list is emptied on cancel and on a successful clear or
   * SMS snapshot.
   */
  ArrayList<CurrentPackList> SelectedExistingList;
  /**
   * New packs queued for ADDPrepaidPackRequest; the FinalPackListAdapter built in onCreate is
   * given this list, and each change to it is followed by notifyDataSetChanged.
   */
  ArrayList<PackageList> selected_packageList = new ArrayList<PackageList>();
  String custphone;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The caller is expected to pass stb_id, agent and customer data and the bill figures as
    // extras; getExtras() is read directly, so an intent with no extras at all fails here.
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_addsubscription);
    setTitle("ADD SUBSCRIPTION");
    Intent intent = getIntent();


    vcNumber = intent.getStringExtra("stb_id");
    agentID = intent.getStringExtra("agentID");
    custNum = intent.getStringExtra("custNum");
    name = intent.getStringExtra("custName");
    // Bundle.getDouble yields 0.0 for a missing key, so an absent bill_total shows as a balance of
    // 0.0.
    previous_balance = intent.getExtras().getDouble("bill_total");
    customer_id = intent.getStringExtra("customer_id");
    custphone = intent.getStringExtra("custphone");
    current_mnth_total = intent.getExtras().getDouble("current_mnth_bill");
    EXCESSAMOUNT = getIntent().getExtras().getDouble("ExcessAmount");
    double month_bill_with_excess = current_mnth_total + EXCESSAMOUNT;
    current_due = previous_balance;
    Log.i("erttyuipnb", "test current due" + current_due);
    Log.i("erttyuipnb", "test current due==>" + month_bill_with_excess);
    Log.i("vcNumber", "custphone==>>" + vcNumber);

    et_name = (TextView) findViewById(R.id.cust_name);
    et_custNo = (TextView) findViewById(R.id.cust_no);
    et_vcno = (TextView) findViewById(R.id.vc_no);
    bt_sub = (Button) findViewById(R.id.submit);
    sp_PlanName = (Spinner) findViewById(R.id.sp_plan);
    linearLayout = (LinearLayout) findViewById(R.id.firstLayout);
    search = (EditText) findViewById(R.id.searchPacks);
    BTN_CLAER = (Button) findViewById(R.id.clearPack);
    BTN_RENEWAL = (Button) findViewById(R.id.renewalPack);


    // Clearing works on the ticked current packs, so the totals are recomputed from
    // SelectedExistingList at each press rather than trusted from an earlier press.
    BTN_CLAER.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        CurrentTotal = 0.00;
        CurrentTaxTotal = 0.00;
        Log.i("fadsasd", "gasgaddgasd890==>>" + CurrentTotal);
        // Amounts are parsed with Float.parseFloat and added to a double; for ticked packs of
        // "150.00" and "30.50" CurrentTotal becomes 180.5, and a non-numeric amount throws
        // NumberFormatException.
        for (CurrentPackList currentPacklist : SelectedExistingList) {
          CurrentTotal = (CurrentTotal + Float.parseFloat(currentPacklist.getTotal_amount()));
          CurrentTaxTotal = (CurrentTaxTotal + Float.parseFloat(currentPacklist.getTax_amount()));
        }
        // A zero sum counts as nothing ticked, so a single ticked pack whose total is "0" is also
        // refused with the error message.
        if (CurrentTotal != 0) {
          Operation_type = "C";
          // Operation_type is only read by the renewal tasks; setting it here keeps the field in
          // step with the last action chosen.
          showClearDialog();

        } else {
          final Dialog dialog = new Dialog(ADDSubscription.this);

          dialog.setContentView(R.layout.erroe_msg);
          dialog.setCancelable(false);
          dialog.setTitle("ERROR MESSAGE");
          dialog.setCanceledOnTouchOutside(true);
          Button btn_yes = (Button) dialog.findViewById(R.id.btn_OK);
          TextView custID1 = (TextView) dialog.findViewById(R.id.custID1);
          custID1.setText("Please select the pack from the list");
          btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              dialog.dismiss();
            }
          });
          dialog.show();
        }


      }
    });


    add_new_pack = (TextView) findViewById(R.id.tv_add_new_pack);
    selected_pack = (TextView) findViewById(R.id.tv_selected_pack);

    ll_Add_new_pack = (LinearLayout) findViewById(R.id.ll_Add_new_pack);
    ll_selected_pack = (LinearLayout) findViewById(R.id.ll_selected_pack);
    ll_new_pack = (LinearLayout) findViewById(R.id.ll_new_pack);


    // The two text views act as tabs: the clicked one shows its panel and takes the blue
    // background while the other panel is hidden and its tab turns white.
    add_new_pack.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ll_Add_new_pack.setVisibility(View.VISIBLE);
        ll_selected_pack.setVisibility(View.GONE);
        add_new_pack.setBackgroundColor(Color.parseColor("#42a5f5"));
        selected_pack.setBackgroundColor(Color.parseColor("#ffffff"));


      }
    });

    selected_pack.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ll_selected_pack.setVisibility(View.VISIBLE);
        ll_Add_new_pack.setVisibility(View.GONE);
        add_new_pack.setBackgroundColor(Color.parseColor("#ffffff"));
        selected_pack.setBackgroundColor(Color.parseColor("#42a5f5"));

      }
    });


    // Renewal follows the same summing as clear, but requires a larger total before the
    // confirmation dialog opens.
    BTN_RENEWAL.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        CurrentTotal = 0.00;
        CurrentTaxTotal = 0.00;
        Log.i("fadsasd", "gasgaddgasd890==>>" + CurrentTotal);
        for (CurrentPackList currentPacklist : SelectedExistingList) {
          CurrentTotal = (CurrentTotal + Float.parseFloat(currentPacklist.getTotal_amount()));
          CurrentTaxTotal = (CurrentTaxTotal + Float.parseFloat(currentPacklist.getTax_amount()));
        }
        // Only totals strictly above 99 pass: a single ticked pack of "99.00" gets the error
        // dialog, while "99.01" reaches ShowPrepaidDialog.
        if (CurrentTotal > 99) {
          Operation_type = "R";
          ShowPrepaidDialog();

        } else {
          final Dialog dialog = new Dialog(ADDSubscription.this);

          dialog.setContentView(R.layout.erroe_msg);
          dialog.setCancelable(false);
          dialog.setTitle("ERROR MESSAGE");
          dialog.setCanceledOnTouchOutside(true);
          Button btn_yes = (Button) dialog.findViewById(R.id.btn_OK);
          TextView custID1 = (TextView) dialog.findViewById(R.id.custID1);
          custID1.setText("Please select the pack from the list");
          btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              dialog.dismiss();
            }
          });
          dialog.show();

        }
      }
    });

    ExistingPackList = (ListView) findViewById(R.id.exispting_pack_list);
    // Multiple-choice mode lets ListView toggle each row's checked state before onItemClick runs,
    // which the item listener in GETCURRENTSUB depends on.
    ExistingPackList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);


    // Without a box number nothing can be requested, so the layout stays hidden and the error
    // dialog closes the activity when dismissed.
    if (vcNumber != null) {
      // Only the first of the comma-separated numbers is used for requests
      finalVCNO = Arrays.asList(vcNumber.split(",")).get(0);
      linearLayout.setVisibility(View.VISIBLE);

    } else {

      final Dialog dialog = new Dialog(ADDSubscription.this);
      dialog.setContentView(R.layout.custom_popup);
      dialog.setCancelable(false);
      dialog.setTitle("ERROR MESSAGE");
      dialog.setCanceledOnTouchOutside(true);
      Button btn_yes = (Button) dialog.findViewById(R.id.btn_OK);
      TextView custID1 = (TextView) dialog.findViewById(R.id.custID1);
      custID1.setText("VC Number is not available");
      btn_yes.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          dialog.dismiss();
          finish();
        }
      });
      dialog.show();
    }

    // Submitting sums the new packs' grand totals into the total field, which showDialog then
    // prints in its message.
    bt_sub.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        total = 0;
        for (PackageList currentPacklist : selected_packageList) {
          total = total + Float.parseFloat(currentPacklist.getSubs_grnd_tot_prc());
        }
        // A zero sum, from an empty list or packs priced "0", shows the same error as nothing
        // picked.
        if (total != 0) {
          showDialog();

        } else {
          final Dialog dialog = new Dialog(ADDSubscription.this);

          dialog.setContentView(R.layout.erroe_msg);
          dialog.setCancelable(false);
          dialog.setTitle("ERROR MESSAGE");
          dialog.setCanceledOnTouchOutside(true);
          Button btn_yes = (Button) dialog.findViewById(R.id.btn_OK);
          TextView custID1 = (TextView) dialog.findViewById(R.id.custID1);
          custID1.setText("Please select the pack from the list");
          btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              dialog.dismiss();
            }
          });
          dialog.show();

        }


      }
    });


    Log.i("vcno", "savds==>>" + vcNumber);
    et_name.setText(name);
    et_custNo.setText(customer_id);
    // The vc_no view shows the previous balance rounded to two places: 123.456 becomes 12345.6,
    // rounds to 12346, and divides back to 123.46.
    et_vcno.setText(String.valueOf(Math.round((previous_balance) * 100.0) / 100.0));


    // Both selection lists are created here, before any user input or task result can call
    // getAddedItems or an item-click handler that writes to them.
    selecteditem = new ArrayList<PackageList>();
    SelectedExistingList = new ArrayList<CurrentPackList>();
    selectedRecyclerview = (RecyclerView) findViewById(R.id.selected_packlist);
    SelectedAdpater = new FinalPackListAdapter(selected_packageList, this);
    selectedRecyclerview.setHasFixedSize(true);
    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
    selectedRecyclerview.setLayoutManager(mLayoutManager);
    selectedRecyclerview.setAdapter(SelectedAdpater);
  }

  /**
   * Asks for confirmation before deletePacks sends the ticked packs; only OK starts the request.
   */
  public void showClearDialog() {
    final Dialog dialog = new Dialog(ADDSubscription.this);
    dialog.setContentView(R.layout.popup);
    dialog.setCancelable(false);
    dialog.setCanceledOnTouchOutside(false);
    dialog.setTitle("ARE YOU SURE");
    TextView message = (TextView) dialog.findViewById(R.id.MSG);
    message.setText("CLICK OK To CLEAR PACKS");
    // The clear path never reads total, but it is reset here as well so a later add-pack submit
    // starts from zero.
    total = 0;
    Button btn_yes = (Button) dialog.findViewById(R.id.btn_OK);
    Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
    btn_yes.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        deletePacks dp = new deletePacks();
        dp.execute();
        dialog.dismiss();
      }
    });
    btn_cancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
        // Cancelling empties SelectedExistingList, so a later clear or renewal press sums to zero
        // until rows are ticked again.
        SelectedExistingList.clear();

      }
    });
    dialog.show();
  }


  /**
   * Confirms the add-pack request, showing the sum the submit button left in total.
   */
  public void showDialog() {
    final Dialog dialog = new Dialog(ADDSubscription.this);
    dialog.setContentView(R.layout.popup);
    dialog.setCancelable(false);
    dialog.setCanceledOnTouchOutside(false);
    dialog.setTitle("ARE YOU SURE");
    TextView message = (TextView) dialog.findViewById(R.id.MSG);
    // The sum is formatted with two decimals, e.g. 180.5f shows as "180.50".
    message.setText("TOTAL PACK AMT IS Rs." + String.format("%.2f", total) + "  CLICK OK TO ADD PACK  ");
    // ADDPrepaidPackRequest adds every grand total onto this same field in its loop, so it is
    // zeroed after the message is built; otherwise the field would hold twice the sum.
    total = 0;
    Button btn_yes = (Button) dialog.findViewById(R.id.btn_OK);
    Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
    btn_yes.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Log.i("gfdvafdvd", "rgerge==>>" + operator_bill_type);
        ADDPrepaidPackRequest APPR = new ADDPrepaidPackRequest();
        APPR.execute();
        dialog.dismiss();
      }
    });
    btn_cancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });
    dialog.show();
  }

  /**
   * Confirms a renewal of the ticked packs; the check box picks between renewal only and renewal
   * followed by the payment screen.
   */
  public void ShowPrepaidDialog() {
    ExistingPackList.setAdapter(ExistingListAdapter);
    final Dialog dialog = new Dialog(ADDSubscription.this);
    dialog.setContentView(R.layout.prepaid_popup);
    dialog.setCancelable(false);
    dialog.setCanceledOnTouchOutside(false);
    dialog.setTitle("ARE YOU SURE");
    TextView message = (TextView) dialog.findViewById(R.id.MSG);
    final CheckBox checkbox = (CheckBox) dialog.findViewById(R.id.prepaid_collection);
    Log.i("fadsasd", "gasgaddgasd==>>" + CurrentTotal);
    // CurrentTotal is shown rounded to two places, so 180.456 appears as 180.46.
    message.setText("TOTAL PACK AMT IS Rs." + Math.round((CurrentTotal) * 100.0) / 100.0 + "  CLICK OK TO ADD PACK  ");
    Button btn_yes = (Button) dialog.findViewById(R.id.btn_OK);
    Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
    btn_yes.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // With collection checked the renewal continues to the payment screen
        if (checkbox.isChecked()) {
          PackRenewal_Collection packRenewal_collection = new PackRenewal_Collection();
          packRenewal_collection.execute();
        } else {
          PackRenewal_only packRenewal_only = new PackRenewal_only();
          packRenewal_only.execute();
        }
        dialog.dismiss();
      }
    });
    btn_cancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Cancelling drops the selection, the same as in showClearDialog.
        SelectedExistingList.clear();
        dialog.dismiss();
      }
    });
    dialog.show();
  }

  /**
   * Shown after a renewal that ends without the payment screen; both buttons close the activity.
   */
  public void showSucessDialog() {
    final Dialog dialog = new Dialog(ADDSubscription.this);
    dialog.setContentView(R.layout.popup);
    dialog.setCancelable(false);
    dialog.setCanceledOnTouchOutside(true);
    dialog.setTitle("SUCESS MESSAGE");
    TextView message = (TextView) dialog.findViewById(R.id.MSG);
    message.setText("DATA SUCESSUFLLY UPLOADED");
    Button btn_yes = (Button) dialog.findViewById(R.id.btn_OK);
    Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
    btn_yes.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
        dialog.dismiss();
      }
    });
    btn_cancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
        dialog.dismiss();

      }
    });
    dialog.show();
  }

  /**
   * Shown after a successful clear; both buttons start GETCURRENTSUB so the current-pack list is
   * reloaded from the server.
   */
  public void showDeletDialog() {
    final Dialog dialog = new Dialog(ADDSubscription.this);
    dialog.setContentView(R.layout.popup);
    dialog.setCancelable(false);
    dialog.setCanceledOnTouchOutside(true);
    dialog.setTitle("SUCESS MESSAGE");
    TextView message = (TextView) dialog.findViewById(R.id.MSG);
    message.setText("DATA SUCESSUFLLY DELETED");
    Button btn_yes = (Button) dialog.findViewById(R.id.btn_OK);
    Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
    btn_yes.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        GETCURRENTSUB getcurrentsub = new GETCURRENTSUB();
        getcurrentsub.execute();

        dialog.dismiss();
      }
    });
    btn_cancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        GETCURRENTSUB getcurrentsub = new GETCURRENTSUB();
        getcurrentsub.execute();

        dialog.dismiss();

      }
    });
    dialog.show();
  }


  /**
   * Both tasks start on every onStart, so returning to this screen reloads operator details and,
   * through the privilege check, the subscription and pack lists.
   */
  @Override
  protected void onStart() {
    super.onStart();
    Operatordetails operatordetails = new Operatordetails();
    operatordetails.execute();
    AgentPrevilages agentPrevilages = new AgentPrevilages();
    agentPrevilages.execute();

  }

  /**
   * Called by SubPackListAdapter through SearchInterface; it rebuilds the pack list from ListPACK.
   */
  @Override
  public void getFilteredList() {
    getFilteredList(ListPACK);
  }

  @Override
  public void getFilteredList(ArrayList<PackageList> mList) {
    recyclerView = (RecyclerView) findViewById(R.id.pack_list);
    sAdapter = new SubPackListAdapter(ADDSubscription.this, ListPACK, recyclerView);
    recyclerView.setHasFixedSize(true);
    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
    recyclerView.setLayoutManager(mLayoutManager);
    recyclerView.setAdapter(sAdapter);
    sAdapter.notifyDataSetChanged();
  }

  @Override
  public void getAddedItems(String subs_id, String subs_desc, String subs_prc, String tax_amnt, String subs_grnd_tot_prc) {
    // prod_id is the activity field that AreaPack's parsing loop last wrote.
    selected_packageList.add(new PackageList(subs_id, subs_desc, subs_prc, tax_amnt, subs_grnd_tot_prc, prod_id));
    // Drop duplicates while keeping the selection order
    Set<PackageList> uniquePacks = new LinkedHashSet<PackageList>(selected_packageList);
    // Which entries count as duplicates depends on PackageList's equals and hashCode; the list is
    // refilled in place so the adapter built in onCreate sees the change.
    selected_packageList.clear();
    selected_packageList.addAll(uniquePacks);
    SelectedAdpater.notifyDataSetChanged();
    Log.i("gsgrgdh", "gdfdg" + total);
  }

  @Override
  public void getRemoveItems(int position) {
    selected_packageList.remove(position);
    SelectedAdpater.notifyDataSetChanged();
  }

  @Override
  public void onBackPressed() {
    // Back closes the screen unless current packs were loaded and came back empty; a customer with
    // no packs is told to pick a base pack first.
    if (CurrentPack == null || CurrentPack.length() > 0) {
      finish();
    } else {
      final Dialog dialog = new Dialog(ADDSubscription.this);

      dialog.setContentView(R.layout.erroe_msg);
      dialog.setCancelable(false);
      dialog.setTitle("NOTIFICATIONS");
      dialog.setCanceledOnTouchOutside(true);
      Button btn_yes = (Button) dialog.findViewById(R.id.btn_OK);
      TextView custID1 = (TextView) dialog.findViewById(R.id.custID1);
      custID1.setText("PLEASE SELECT THE BASE PACK");
      btn_yes.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          dialog.dismiss();
        }
      });
      dialog.show();
    }
  }

  /**
   * Sends the ticked packs to the SMS API with the snapshot command, and on success moves on to
   * prepaid_transcation; it is only started by PackRenewal_Collection when SMSEnabled is "Y".
   */
  class impactSMSAPI extends AsyncTask<String, String, String> {
    @Override
    protected String doInBackground(String... strings) {
      JSONObject mainJSON = new JSONObject();
      JsonArray existingpacksJSON = new JsonArray();
      // Each ticked pack becomes one object with its id, name, amounts and product id, built with
      // Gson.
      for (CurrentPackList currentPacklist : SelectedExistingList) {
        JsonObject ExistingObject = new JsonObject();
        ExistingObject.addProperty("pack_id", currentPacklist.getPack_id());
        ExistingObject.addProperty("pack_dsc", currentPacklist.getPack_name());
        ExistingObject.addProperty("pack_tax_amt", currentPacklist.getTax_amount());
        ExistingObject.addProperty("pack_grand_total", currentPacklist.getTotal_amount());
        ExistingObject.addProperty("pack_base_prc", currentPacklist.getBase_amount());
        ExistingObject.addProperty("product_id", currentPacklist.getProd_id());
        existingpacksJSON.add(ExistingObject);

      }
      try {
        // the operator's SMS login, as Operatordetails read it
        mainJSON.put("username", USER_ID);
        mainJSON.put("password", Pass);
        // The SMS API is addressed by the set-top box number from stb_details, not by the numeric
        // Current_STB_ID used by the other requests.
        mainJSON.put("stb", temp_stb_number);
        mainJSON.put("command", "snapshot");
        // The Gson array is re-parsed from its text so the request, built with org.json, nests it
        // as a real JSONArray.
        mainJSON.put("packageid", new JSONArray(existingpacksJSON.toString()));
        Log.i("final", "ddfdsa=>>" + existingpacksJSON);

        renRes = WebServiceCall.make_aserver_call(AppUtils.getSMSAPI(), mainJSON);
      } catch (JSONException e) {
        e.printStackTrace();
      }
      return renRes;
    }

    @Override
    protected void onPostExecute(String s) {
      super.onPostExecute(s);
      // The progress dialog was opened by PackRenewal_Collection and stays up while this chained
      // call runs, so it is dismissed here.
      PackClear_progressDialog.dismiss();
      try {
        JSONObject res = new JSONObject(s);
        Log.i("Impact_SMS", "==>>" + s);
        Log.i("Impact_SMS", "==>>" + res.getString("message"));
        // Success is recognised by the message text "processed", compared without regard to case;
        // any other message is shown to the user as an error.
        if (res.getString("message").equalsIgnoreCase("processed")) {
          SelectedExistingList.clear();
          Intent intent = new Intent(ADDSubscription.this, prepaid_transcation.class);

          // These extras match the ones PackRenewal_Collection sends when SMS is off, plus
          // temp_stb_number, so prepaid_transcation gets the totals, customer data and SMS login
          // in both paths.
          intent.putExtra("stb_id", vcNumber);
          intent.putExtra("name", name);
          intent.putExtra("agentID", agentID);
          Log.i("dvsavad", "agentID" + agentID);
          intent.putExtra("cust_num", custNum);
          intent.putExtra("customer_id", customer_id);
          Log.i("dvsavad", "custNum" + custNum);
          intent.putExtra("operator_id", operator_id);
          intent.putExtra("SMSEnabled", SMSEnabled);
          Log.i("dvsavad", "operator_id" + operator_id);
          intent.putExtra("previous_balance", current_due);
          Log.i("dvsavad", "dvasdvsa==>>" + CurrentTotal);
          intent.putExtra("total_amnt", CurrentTotal);
          intent.putExtra("base_amnt", CurrentBaseTotal);
          intent.putExtra("tax_amnt", CurrentTaxTotal);
          intent.putExtra("temp_stb_number", temp_stb_number);
          Log.i("custpp", "dsfsadv==>>" + custphone);
          intent.putExtra("custphone", custphone);
          intent.putExtra("sms_user_id", USER_ID);
          intent.putExtra("sms_password", Pass);
          startActivity(intent);
          // finish removes this screen so going back from the payment screen does not return here.
          finish();
        } else {
          DialogCommon.showAlertDialog(ADDSubscription.this, "ERROR MESSAGE", res.getString("message"), true);
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Same snapshot request as impactSMSAPI, but started by PackRenewal_only, so on success it shows
   * the success dialog instead of opening the payment screen.
   */
  class impactSMSAPI_renewal extends AsyncTask<String, String, String> {
    @Override
    protected String doInBackground(String... strings) {
      JSONObject mainJSON = new JSONObject();
      JsonArray existingpacksJSON = new JsonArray();
      for (CurrentPackList currentPacklist : SelectedExistingList) {
        JsonObject ExistingObject = new JsonObject();
        ExistingObject.addProperty("pack_id", currentPacklist.getPack_id());
        ExistingObject.addProperty("pack_dsc", currentPacklist.getPack_name());
        ExistingObject.addProperty("pack_tax_amt", currentPacklist.getTax_amount());
        ExistingObject.addProperty("pack_grand_total", currentPacklist.getTotal_amount());
        ExistingObject.addProperty("pack_base_prc", currentPacklist.getBase_amount());
        ExistingObject.addProperty("product_id", currentPacklist.getProd_id());
        existingpacksJSON.add(ExistingObject);

      }
      try {
        // the operator's SMS login, as Operatordetails read it
        mainJSON.put("username", USER_ID);
        mainJSON.put("password", Pass);
        mainJSON.put("stb", temp_stb_number);
        mainJSON.put("command", "snapshot");
        mainJSON.put("packageid", new JSONArray(existingpacksJSON.toString()));
        Log.i("final", "ddfdsa=>>" + existingpacksJSON);

        renRes = WebServiceCall.make_aserver_call(AppUtils.getSMSAPI(), mainJSON);
      } catch (JSONException e) {
        e.printStackTrace();
      }
      return renRes;
    }

    @Override
    protected void onPostExecute(String s) {
      super.onPostExecute(s);
      // Dismisses the progress dialog that PackRenewal_only opened and left showing for this call.
      PackClear_progressDialog.dismiss();
      try {
        JSONObject res = new JSONObject(s);
        Log.i("Impact_SMS", "==>>" + s);
        Log.i("Impact_SMS", "==>>" + res.getString("message"));
        if (res.getString("message").equalsIgnoreCase("processed")) {
          SelectedExistingList.clear();
          showSucessDialog();


        } else {
          DialogCommon.showAlertDialog(ADDSubscription.this, "ERROR MESSAGE", res.getString("message"), true);
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Fetches the agent's privilege string and gates loading of the subscription on it.
   */
  class AgentPrevilages extends AsyncTask<String, String, String> {
    private final ProgressDialog AgentPrevDialog = new ProgressDialog(getApplicationContext());

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... strings) {
      // The agent id sent is the one the local login database stores for this device's ANDROID_ID;
      // the local variable shadows the agentID field taken from the intent.
      final String deviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
      LoginDataBaseAdapter loginDataBaseAdapter = new LoginDataBaseAdapter(getApplicationContext());
      loginDataBaseAdapter = loginDataBaseAdapter.open();
      String agentID = loginDataBaseAdapter.getAgentId(deviceId);
      loginDataBaseAdapter.close();
      try {
        JSONObject main = new JSONObject();
        JSONArray mainArray = new JSONArray();
        JSONObject inner = new JSONObject();
        inner.put("agent_id", agentID);
        mainArray.put(inner);
        main.put("records", mainArray);
        // The request follows the same shape as every other call here: a records array holding one
        // object.
        result = WebServiceCall.make_aserver_call(AppUtils.getAgentPrivileges(), main);

      } catch (JSONException e) {
        e.printStackTrace();
      }

      return result;
    }

    @Override
    protected void onPostExecute(String s) {
      super.onPostExecute(s);
      try {
        JSONObject ResultJSON = new JSONObject(s);
        // optString gives an empty string for a missing key, so a response without Privileges
        // falls to the access-denied branch.
        AgentPrv = ResultJSON.optString("Privileges");
        Log.i("vghvhj", "bjhbhj==>>" + AgentPrv);
        // Only "B", in any case, goes on to load the subscription; any other value leaves the pack
        // panels hidden and shows the access-denied text.
        if (AgentPrv.equalsIgnoreCase("B")) {
          GETCURRENTSUB getcurrentsub = new GETCURRENTSUB();
          getcurrentsub.execute();
        } else {
          TextView more_stb_count = (TextView) findViewById(R.id.more_stb_count);
          more_stb_count.setText("Access denied for the user");
          more_stb_count.setVisibility(View.VISIBLE);
        }


      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Sends the picked new packs for this box as one ADDON request and reloads the subscription when
   * the server reports success.
   */
  class ADDPrepaidPackRequest extends AsyncTask<String, String, String> {
    @Override
    protected String doInBackground(String... strings) {
      JSONObject mainJSON = new JSONObject();
      JSONArray mainArray = new JSONArray();
      JSONObject innerJSON = new JSONObject();
      JsonArray packsJSON = new JsonArray();
      // Unlike the renewal payloads these objects carry no product_id; each one also adds its
      // grand total onto the total field, which showDialog set to zero.
      for (PackageList packageList : selected_packageList) {
        JsonObject innerObject = new JsonObject();
        innerObject.addProperty("pack_id", packageList.getSubs_id());
        innerObject.addProperty("pack_dsc", packageList.getSubs_desc());
        innerObject.addProperty("pack_tax_amt", packageList.getTax_amnt());
        innerObject.addProperty("pack_grand_total", packageList.getSubs_grnd_tot_prc());
        innerObject.addProperty("pack_base_prc", packageList.getSubs_prc());
        packsJSON.add(innerObject);
        Log.i("PACKJSON", "nkd==>>" + packsJSON);

        Log.d("finalvalues", "id=>" + packageList.getSubs_id() + "desc=>" + packageList.getSubs_desc() + "price=>" + packageList.getSubs_prc() + "total" + packageList.getSubs_grnd_tot_prc());
        total = (total + Float.parseFloat(packageList.getSubs_grnd_tot_prc()));

      }

      try {
        // Re-parsing the Gson text turns it into an org.json JSONArray so it nests as an array
        // inside innerJSON.
        innerJSON.put("packs", new JSONArray(packsJSON.toString()));
        innerJSON.put("pack_name", "ADDON");
        // finalVCNO is the first entry of the comma-separated stb_id extra, set in onCreate.
        innerJSON.put("stb_id", finalVCNO);
        innerJSON.put("remarks", "ADD PACK");
        innerJSON.put("user_id", agentID);
        // operator_id is only known after Operatordetails has finished; before that it is still
        // null.
        innerJSON.put("owner_id", operator_id);
        innerJSON.put("created_by", agentID);
        innerJSON.put("created_on", "");
        innerJSON.put("request_type", "");
        innerJSON.put("customer_number", custNum);
        innerJSON.put("request_from", "M");
        mainArray.put(innerJSON);
        mainJSON.put("records", mainArray);
        Log.i("final", "prepaid=>>" + mainJSON);
        // If building the JSON throws, this call is skipped and the task returns whatever
        // addPackRes last held.
        addPackRes = WebServiceCall.make_aserver_call(AppUtils.getPrepaidPackRequest(), mainJSON);

      } catch (JSONException e) {
        e.printStackTrace();
      }
      return addPackRes;
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();


    }

    @Override
    protected void onPostExecute(String s) {
      super.onPostExecute(s);
      try {
        JSONObject res = new JSONObject(s);
        // The server reports its outcome in p_out_mssg_flg: "S" shows the completion dialog, "E"
        // asks for a retry, and any other flag shows nothing.
        if (res.getString("p_out_mssg_flg").equalsIgnoreCase("S")) {


          final Dialog dialog = new Dialog(ADDSubscription.this);

          dialog.setContentView(R.layout.erroe_msg);
          dialog.setCancelable(false);
          dialog.setTitle("SUCESS MESSAGE");
          dialog.setCanceledOnTouchOutside(false);
          Button btn_yes = (Button) dialog.findViewById(R.id.btn_OK);
          TextView custID1 = (TextView) dialog.findViewById(R.id.custID1);
          custID1.setText("REQUEST COMPLETED");
          btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

              // Reloading through GETCURRENTSUB also reruns AreaPack for a single-box customer,
              // refreshing both lists after the addition.
              GETCURRENTSUB getcurrentsub = new GETCURRENTSUB();
              getcurrentsub.execute();
              dialog.dismiss();
            }
          });
          dialog.show();
        } else if (res.getString("p_out_mssg_flg").equalsIgnoreCase("E")) {


          DialogCommon.showAlertDialog(ADDSubscription.this, "ERROR MESSAGE", "PLEASE TRY ONCE AGAIN", true);
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Sends the ticked current packs for removal from this box, keyed by the numeric STB_NUMBER.
   */
  class deletePacks extends AsyncTask<String, String, String> {
    @Override
    protected String doInBackground(String... strings) {
      JSONObject mainJSON = new JSONObject();
      JSONArray mainArray = new JSONArray();
      JSONObject customer_details = new JSONObject();
      try {

        JsonArray existingpacksJSON = new JsonArray();
        // Only pack ids are sent; amounts and names are not needed for removal.
        for (CurrentPackList currentPacklist : SelectedExistingList) {
          JsonObject ExistingObject = new JsonObject();
          ExistingObject.addProperty("pack_id", currentPacklist.getPack_id());
          existingpacksJSON.add(ExistingObject);
        }
        customer_details.put("stb_number", Current_STB_ID);
        customer_details.put("packs", new JSONArray(existingpacksJSON.toString()));
        mainArray.put(customer_details);
        mainJSON.put("records", mainArray);
        Log.i("final", "ddfdsa=>>" + mainJSON);
        renRes = WebServiceCall.make_aserver_call(AppUtils.getdeletePacks(), mainJSON);

      } catch (JSONException e) {
        e.printStackTrace();
      }
      return renRes;
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
    }

    @Override
    protected void onPostExecute(String s) {
      super.onPostExecute(s);
      try {
        JSONObject res = new JSONObject(s);
        // On "S" the selection is cleared before the success dialog, whose buttons reload the
        // current packs; "E" and "W" leave the selection intact and only show a toast.
        if (res.getString("p_out_mssg_flg").equalsIgnoreCase("S")) {
          SelectedExistingList.clear();
          Log.i("gafege", "regreg==>>" + res.getString("p_out_mssg_flg"));
          showDeletDialog();

        } else if (res.getString("p_out_mssg_flg").equalsIgnoreCase("E")) {
          Toast.makeText(ADDSubscription.this, "Please try once again", Toast.LENGTH_SHORT).show();
        } else if (res.getString("p_out_mssg_flg").equalsIgnoreCase("W")) {
          Toast.makeText(ADDSubscription.this, "NO records to delete", Toast.LENGTH_SHORT).show();
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Renews the ticked packs for one month with payment type "L" and, if SMS is enabled, chains
   * impactSMSAPI_renewal; otherwise it ends with the success dialog.
   */
  class PackRenewal_only extends AsyncTask<String, String, String> {
    @Override
    protected String doInBackground(String... strings) {
      JSONObject mainJSON = new JSONObject();
      JSONArray mainArray = new JSONArray();
      JSONObject CUSTOMER = new JSONObject();
      JSONObject customer_details = new JSONObject();
      JsonArray existingpacksJSON = new JsonArray();
      for (CurrentPackList currentPacklist : SelectedExistingList) {
        JsonObject ExistingObject = new JsonObject();
        ExistingObject.addProperty("pack_id", currentPacklist.getPack_id());
        ExistingObject.addProperty("pack_dsc", currentPacklist.getPack_name());
        ExistingObject.addProperty("pack_tax_amt", currentPacklist.getTax_amount());
        ExistingObject.addProperty("pack_grand_total", currentPacklist.getTotal_amount());
        ExistingObject.addProperty("pack_base_prc", currentPacklist.getBase_amount());
        existingpacksJSON.add(ExistingObject);
        Log.i("afgassadf", "agasgv==>" + existingpacksJSON);

      }
      // Renewal runs for one month from now
      DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      Date date = new Date();
      String currentdate = dateFormat.format(date);
      // Calendar.add clamps the day, so adding one month to the 31st lands on the last day of a
      // shorter following month.
      final Calendar cal = Calendar.getInstance();
      cal.add(Calendar.MONTH, 1);
      Date dt = cal.getTime();
      String ending_date = dateFormat.format(dt);

      try {
        customer_details.put("packs", new JSONArray(existingpacksJSON.toString()));
        // Operation_type is "R" here, since only the renewal button leads to this task.
        customer_details.put("operation_type", Operation_type);
        customer_details.put("payment_type", "L");
        customer_details.put("customer_number", custNum);
        customer_details.put("agent_id", agentID);
        customer_details.put("operator_id", operator_id);
        customer_details.put("mobile_number", "");
        // Current_STB_ID comes from stb_details.STB_NUMBER; it is 0 when GETCURRENTSUB found no
        // such key.
        customer_details.put("stb_number", Current_STB_ID);
        // The amounts are the double sums the renewal button computed from the ticked packs just
        // before the dialog opened.
        customer_details.put("payment_amount", CurrentTotal);
        customer_details.put("tax_amount", CurrentTaxTotal);
        customer_details.put("collection_date", currentdate);
        customer_details.put("end_date", ending_date);
        customer_details.put("request_from", "M");
        customer_details.put("stb_service_status", "Active");
        mainArray.put(customer_details);
        mainJSON.put("records", mainArray);
        Log.i("final", "ddfdsa=>>" + mainJSON);

        renRes = WebServiceCall.make_aserver_call(AppUtils.getPrePostRenewal(), mainJSON);
      } catch (JSONException e) {
        e.printStackTrace();
      }
      return renRes;
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      // The progress dialog is held in a field because the SMS task this one may start dismisses
      // it later.
      PackClear_progressDialog = new ProgressDialog(ADDSubscription.this);
      PackClear_progressDialog.setTitle("Please wait");
      PackClear_progressDialog.show();
      PackClear_progressDialog.setCancelable(false);
    }

    @Override
    protected void onPostExecute(String s) {
      super.onPostExecute(s);
      try {
        JSONObject res = new JSONObject(s);
        if (res.getString("p_out_mssg_flg").equalsIgnoreCase("S")) {


          Log.i("SMSEnables", "njhbvkj" + SMSEnabled);
          // SMSEnabled comes from Operatordetails; on "Y" the dialog stays up and
          // impactSMSAPI_renewal owns its dismissal.
          if (SMSEnabled.equalsIgnoreCase("Y")) {
            impactSMSAPI_renewal IMPACT = new impactSMSAPI_renewal();
            IMPACT.execute();
          } else {
            // Without SMS the flow ends here, so the dialog is dismissed before the success dialog
            // that closes the activity.
            PackClear_progressDialog.dismiss();
            Log.i("gafege", "regreg==>>" + res.getString("p_out_mssg_flg"));
            showSucessDialog();
          }

        } else if (res.getString("p_out_mssg_flg").equalsIgnoreCase("E")) {
          // Every non-success branch dismisses the dialog itself, since no further task follows to
          // do it.
          PackClear_progressDialog.dismiss();
          DialogCommon.showAlertDialog(ADDSubscription.this, "ERROR MESSAGE", "PLEASE TRY ONCE AGAIN", true);

        } else {
          PackClear_progressDialog.dismiss();
          Log.i("result", "Something Happened");

        }
      } catch (JSONException e) {
        e.printStackTrace();
        PackClear_progressDialog.dismiss();
      }
    }
  }

  /**
   * Same renewal request as PackRenewal_only, but a success leads to the payment screen, either
   * directly or after the SMS snapshot in impactSMSAPI.
   */
  class PackRenewal_Collection extends AsyncTask<String, String, String> {
    @Override
    protected String doInBackground(String... strings) {
      JSONObject mainJSON = new JSONObject();
      JSONArray mainArray = new JSONArray();
      JSONObject CUSTOMER = new JSONObject();
      JSONObject customer_details = new JSONObject();
      JsonArray existingpacksJSON = new JsonArray();
      for (CurrentPackList currentPacklist : SelectedExistingList) {
        JsonObject ExistingObject = new JsonObject();
        ExistingObject.addProperty("pack_id", currentPacklist.getPack_id());
        ExistingObject.addProperty("pack_dsc", currentPacklist.getPack_name());
        ExistingObject.addProperty("pack_tax_amt", currentPacklist.getTax_amount());
        ExistingObject.addProperty("pack_grand_total", currentPacklist.getTotal_amount());
        ExistingObject.addProperty("pack_base_prc", currentPacklist.getBase_amount());
        existingpacksJSON.add(ExistingObject);
        Log.i("afgassadf", "agasgv==>" + existingpacksJSON);

      }
      DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      Date date = new Date();
      String currentdate = dateFormat.format(date);
      final Calendar cal = Calendar.getInstance();
      cal.add(Calendar.MONTH, 1);
      Date dt = cal.getTime();
      String ending_date = dateFormat.format(dt);

      try {
        customer_details.put("packs", new JSONArray(existingpacksJSON.toString()));
        customer_details.put("operation_type", Operation_type);
        customer_details.put("payment_type", "L");
        customer_details.put("customer_number", custNum);
        customer_details.put("agent_id", agentID);
        customer_details.put("operator_id", operator_id);
        customer_details.put("mobile_number", "");
        customer_details.put("stb_number", Current_STB_ID);
        customer_details.put("payment_amount", CurrentTotal);
        customer_details.put("tax_amount", CurrentTaxTotal);
        customer_details.put("collection_date", currentdate);
        customer_details.put("end_date", ending_date);
        customer_details.put("request_from", "M");
        customer_details.put("stb_service_status", "Active");
        mainArray.put(customer_details);
        mainJSON.put("records", mainArray);
        Log.i("final", "ddfdsa=>>" + mainJSON);

        renRes = WebServiceCall.make_aserver_call(AppUtils.getPrePostRenewal(), mainJSON);
      } catch (JSONException e) {
        e.printStackTrace();
      }
      return renRes;
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      // Opened here and dismissed in the error branches below or by impactSMSAPI on the SMS path.
      PackClear_progressDialog = new ProgressDialog(ADDSubscription.this);
      PackClear_progressDialog.setTitle("Please wait");
      PackClear_progressDialog.show();
      PackClear_progressDialog.setCancelable(false);
    }

    @Override
    protected void onPostExecute(String s) {
      super.onPostExecute(s);
      try {
        JSONObject res = new JSONObject(s);
        if (res.getString("p_out_mssg_flg").equalsIgnoreCase("S")) {


          Log.i("SMSEnables", "njhbvkj" + SMSEnabled);
          // With SMS on, impactSMSAPI sends the snapshot and then opens prepaid_transcation
          // itself.
          if (SMSEnabled.equalsIgnoreCase("Y")) {
            impactSMSAPI ImpactSMSAPI = new impactSMSAPI();
            ImpactSMSAPI.execute();
          } else {
            // Without SMS the payment screen opens at once with the same totals and customer data.
            Intent intent = new Intent(ADDSubscription.this, prepaid_transcation.class);

            intent.putExtra("stb_id", vcNumber);
            intent.putExtra("name", name);
            intent.putExtra("agentID", agentID);
            Log.i("dvsavad", "agentID" + agentID);
            intent.putExtra("cust_num", custNum);
            intent.putExtra("customer_id", customer_id);
            Log.i("dvsavad", "custNum" + custNum);
            intent.putExtra("operator_id", operator_id);
            intent.putExtra("SMSEnabled", SMSEnabled);
            Log.i("dvsavad", "operator_id" + operator_id);
            intent.putExtra("previous_balance", current_due);
            Log.i("dvsavad", "dvasdvsa==>>" + CurrentTotal);
            intent.putExtra("total_amnt", CurrentTotal);
            intent.putExtra("base_amnt", CurrentBaseTotal);
            intent.putExtra("tax_amnt", CurrentTaxTotal);
            Log.i("custpp", "dsfsadv==>>" + custphone);
            intent.putExtra("custphone", custphone);
            intent.putExtra("sms_user_id", USER_ID);
            intent.putExtra("sms_password", Pass);
            startActivity(intent);
            // The activity is closed so the payment screen replaces it.
            finish();

          }

        } else if (res.getString("p_out_mssg_flg").equalsIgnoreCase("E")) {
          // A failed request leaves SelectedExistingList as it was, so the user can retry with the
          // same selection.
          PackClear_progressDialog.dismiss();
          DialogCommon.showAlertDialog(ADDSubscription.this, "ERROR MESSAGE", "PLEASE TRY ONCE AGAIN", true);

        } else {
          PackClear_progressDialog.dismiss();
          Log.i("result", "Something Happened");

        }
      } catch (JSONException e) {
        e.printStackTrace();
        PackClear_progressDialog.dismiss();
      }
    }
  }


  /**
   * Loads every pack on offer for this operator and agent into ListPACK and binds it to the
   * searchable pack list.
   */
  class AreaPack extends AsyncTask<String, String, String> {
    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      AreaPack_progressDialog = new ProgressDialog(ADDSubscription.this);
      AreaPack_progressDialog.setTitle("Please wait");
      AreaPack_progressDialog.show();
      AreaPack_progressDialog.setCancelable(false);

    }

    @Override
    protected String doInBackground(String... params) {
      JSONObject mainJSON = new JSONObject();
      JSONArray mainArray = new JSONArray();
      JSONObject innerJSON = new JSONObject();
      try {
        // operator_id is filled by Operatordetails; the request is sent even if it is still null.
        innerJSON.put("operator_id", operator_id);
        innerJSON.put("agent_id", agentID);
        mainArray.put(innerJSON);
        mainJSON.put("records", mainArray);
      } catch (JSONException e) {

      }
      // The call is made even if building the request threw, in which case the body may lack
      // fields.
      res = WebServiceCall.make_aserver_call(AppUtils.getAreaListNew(), mainJSON);
      return res;
    }

    @Override
    protected void onPostExecute(String s) {
      super.onPostExecute(s);
      try {
        JSONObject MAINJSON = new JSONObject(s);
        // The dialog is dismissed only once the response parses; on a parse failure the catch
        // below dismisses it.
        AreaPack_progressDialog.dismiss();
        ListPACK = new ArrayList<PackageList>();
        // optJSONArray returns null when packageList is missing.
        JSONArray PACKAGELIST = MAINJSON.optJSONArray("packageList");
        if (PACKAGELIST.length() > 0) {
          // Each pack's fields are read with optString, so a missing field becomes an empty string
          // rather than an error.
          for (int count = 0; count < PACKAGELIST.length(); count++) {
            JSONObject packRes = PACKAGELIST.optJSONObject(count);
            packId = packRes.optString("subs_id");
            packName = packRes.optString("subs_desc");
            packAmt = packRes.optString("subs_prc");
            packTax = packRes.optString("tax_amnt");
            packFinalAmt = packRes.optString("subs_grnd_tot_prc");
            prod_id = packRes.optString("prod_id");
            PackageList packageList = new PackageList();
            packageList.setSubs_id(packId);
            packageList.setSubs_desc(packName);
            packageList.setSubs_prc(packAmt);
            packageList.setTax_amnt(packTax);
            packageList.setSubs_grnd_tot_prc(packFinalAmt);
            packageList.setProd_id(prod_id);
            ListPACK.add(packageList);
          }
        }

        // A fresh adapter replaces any earlier one, so a reload after an add or clear shows the
        // server's current list.
        recyclerView = (RecyclerView) findViewById(R.id.pack_list);
        sAdapter = new SubPackListAdapter(ADDSubscription.this, ListPACK, recyclerView);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(sAdapter);

        // Each AreaPack run adds another watcher; they all read the sAdapter field when text
        // changes, so every one filters the newest adapter.
        search.addTextChangedListener(new TextWatcher() {
          @Override
          public void beforeTextChanged(CharSequence s, int start, int count, int after) {

          }

          @Override
          public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Filtering runs on each keystroke through the adapter's own Filter, leaving ListPACK
            // itself unchanged.
            sAdapter.getFilter().filter(s);

          }

          @Override
          public void afterTextChanged(Editable s) {

          }
        });

      } catch (JSONException e) {
        e.printStackTrace();
        AreaPack_progressDialog.dismiss();
      }
    }
  }

  /**
   * Loads the customer's box details and current packs, decides whether packs may be edited here,
   * and wires the tickable current-pack list.
   */
  class GETCURRENTSUB extends AsyncTask<String, String, String> {
    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      GETCURRENTSUB_progressDialog = new ProgressDialog(ADDSubscription.this);
      GETCURRENTSUB_progressDialog.setTitle("Please wait");
      GETCURRENTSUB_progressDialog.show();
      GETCURRENTSUB_progressDialog.setCancelable(false);

    }

    @Override
    protected String doInBackground(String... strings) {
      JSONObject mainJSON = new JSONObject();
      JSONArray mainArray = new JSONArray();
      JSONObject innerJSON = new JSONObject();
      try {
        // The lookup is by the customer number from the intent, not by box number.
        innerJSON.put("customer_number", custNum);
        mainArray.put(innerJSON);
        mainJSON.put("records", mainArray);
      } catch (JSONException e) {

      }
      resSub = WebServiceCall.make_aserver_call(AppUtils.getCurrentSubscription(), mainJSON);
      return resSub;
    }

    @Override
    protected void onPostExecute(String s) {
      super.onPostExecute(s);
      try {
        JSONObject RESULT = new JSONObject(s);
        GETCURRENTSUB_progressDialog.dismiss();
        Log.i("CURRENTSUB", "sdvsdav==>>" + RESULT);
        CURRENTPACK = new ArrayList<CurrentPackList>();
        JSONObject CurrentSTB = RESULT.optJSONObject("stb_details");
        // optInt gives 0 and optString an empty string for missing keys; optJSONObject returns
        // null when stb_details is missing.
        Current_STB_ID = CurrentSTB.optInt("STB_NUMBER");
        temp_stb_number = CurrentSTB.optString("SET_UP_BOX_NO");
        temp_VC_number = CurrentSTB.optString("VC_NUMBER");
        STB_COUNT = CurrentSTB.optInt("STB_COUNT");
        LinearLayout ll = (LinearLayout) findViewById(R.id.All_In_One);
        // Customers with more than one box are handled only on the desktop
        if (STB_COUNT == 1) {
          // Only with exactly one box is the editing panel shown and AreaPack started; zero or
          // several boxes get the desktop message instead.
          ll.setVisibility(View.VISIBLE);
          AreaPack ap = new AreaPack();
          ap.execute();
        } else {
          TextView more_stb_count = (TextView) findViewById(R.id.more_stb_count) ;
          more_stb_count.setText("Please Do this operation through desktop");
          more_stb_count.setVisibility(View.VISIBLE);

        }
        // The pack list is parsed whatever the box count, so the current packs appear even when
        // editing is refused.
        CurrentPack = RESULT.optJSONArray("pack_details");
        for (int k = 0; k < CurrentPack.length(); k++) {
          JSONObject currentPack = CurrentPack.optJSONObject(k);
          CurrnetPack_Name = currentPack.optString("pack_name");
          CurrentPack_Amt = currentPack.optString("total_amount");
          CurrentPack_Id = currentPack.optString("pack_id");
          CurrentPack_Tax_amnt = currentPack.optString("total_tax");
          CurretPack_BaseAmt = currentPack.optString("base_price");
          product_id = currentPack.optString("prod_id");


          // Each row copies name, amounts, pack id and product id; missing fields become empty
          // strings, which the clear and renewal buttons would fail to parse as numbers.
          CurrentPackList CPL = new CurrentPackList();
          CPL.setPack_name(CurrnetPack_Name);
          CPL.setTotal_amount(CurrentPack_Amt);
          CPL.setBase_amount(CurretPack_BaseAmt);
          CPL.setPack_id(CurrentPack_Id);
          CPL.setTax_amount(CurrentPack_Tax_amnt);
          CPL.setProd_id(product_id);
          CURRENTPACK.add(CPL);
        }


        // ArrayAdapter renders each row with CurrentPackList's toString into the currentPack view.
        ExistingListAdapter = new ArrayAdapter<CurrentPackList>(ADDSubscription.this, R.layout.current_pack_list_row, R.id.currentPack, CURRENTPACK);

        ExistingPackList.setAdapter(ExistingListAdapter);

        ExistingPackList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
          @Override
          public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row view is cast directly, so the current_pack_list_row layout must have the
            // CheckedTextView as its root view.
            CheckedTextView ExistingCheckBox = (CheckedTextView) view;

            // In multiple-choice mode the row is already toggled when this runs, so isChecked
            // tells whether the click ticked or unticked it; for ArrayAdapter the id equals the
            // position.
            if (ExistingCheckBox.isChecked()) {
              // A new CurrentPackList is built from the row's fields rather than adding the row's
              // own object.
              SelectedExistingList.add(new CurrentPackList(CURRENTPACK.get((int) id).getPack_name(), CURRENTPACK.get((int) id).getTotal_amount(), CURRENTPACK.get((int) id).getSubs_status(), CURRENTPACK.get((int) id).getTax_amount(), CURRENTPACK.get((int) id).getBase_amount(), CURRENTPACK.get((int) id).getPack_id(), CURRENTPACK.get((int) id).getProd_id()));
              Log.i("SelectedExistingList", "SelectedExistingList==>" + SelectedExistingList);
              try {
                Log.d("adxgssc", "prod id=>" + SelectedExistingList.get(0).getProd_id());
              } catch (ArrayIndexOutOfBoundsException e) {

              }

            } else if (!ExistingCheckBox.isChecked()) {
              // Removal builds another new object, so it only finds the earlier copy if
              // CurrentPackList defines equals over these fields.
              SelectedExistingList.remove(new CurrentPackList(CURRENTPACK.get((int) id).getPack_name(), CURRENTPACK.get((int) id).getTotal_amount(), CURRENTPACK.get((int) id).getSubs_status(), CURRENTPACK.get((int) id).getTax_amount(), CURRENTPACK.get((int) id).getBase_amount(), CURRENTPACK.get((int) id).getPack_id(), CURRENTPACK.get((int) id).getProd_id()));


            }

          }
        });


      } catch (JSONException e) {
        e.printStackTrace();
        GETCURRENTSUB_progressDialog.dismiss();
      }
    }
  }

  /**
   * Reads the operator settings that the add, renewal and SMS tasks use later.
   */
  class Operatordetails extends AsyncTask<String, String, String> {
    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      Operatordetails_progressDialog = new ProgressDialog(ADDSubscription.this);
      Operatordetails_progressDialog.setTitle("Please wait");
      Operatordetails_progressDialog.show();
      Operatordetails_progressDialog.setCancelable(false);

    }

    @Override
    protected String doInBackground(String... strings) {
      // As in AgentPrevilages, the agent id is looked up by this device's ANDROID_ID in the local
      // login database.
      String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
      LoginDataBaseAdapter loginDataBaseAdapter = new LoginDataBaseAdapter(ADDSubscription.this);
      loginDataBaseAdapter = loginDataBaseAdapter.open();
      String agentID = loginDataBaseAdapter.getAgentId(deviceId);
      loginDataBaseAdapter.close();
      try {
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

      return OpeRes;
    }

    @Override
    protected void onPostExecute(String s) {
      super.onPostExecute(s);
      try {
        JSONObject response = new JSONObject(s);
        // On a parse failure the catch dismisses the dialog and the operator fields stay null,
        // which the renewal tasks' SMSEnabled check does not tolerate.
        Operatordetails_progressDialog.dismiss();
        // optString gives an empty string for any missing key, so SMSEnabled is then not "Y" and
        // renewals skip the SMS call.
        operator_id = response.optString("Operator_id");
        operator_bill_type = response.optString("Operator_Bill_Type");
        SMSEnabled = response.optString("SMS_ENABLE_FLAG");
        URL = response.optString("sms_server_url");
        // The SMS login is kept in fields for the snapshot requests and passed on to
        // prepaid_transcation as extras.
        USER_ID = response.optString("sms_user_id");
        Pass = response.optString("sms_password");
        Log.i("dvasd", "gadvdsv==>>" + operator_bill_type);
        Log.i("dvasd", "gadvdsv14525==>>" + operator_id);
        Log.i("dvasd", "gadvdsv145455==>>" + SMSEnabled);

      } catch (JSONException e) {
        e.printStackTrace();
        Operatordetails_progressDialog.dismiss();
      }
    }
  }


}
