/*
 * Shows a dashboard of collection figures: house counts and amounts that are pending, partial,
 * collected and excess, each on a card that opens the matching customer list when tapped.
 * onCreateView reads the offline limit, operator name and agent ID from the login database, keyed
 * by the device's Android ID, and wires the click listeners. onStart then either fetches fresh
 * figures from the server in a background task or, with no connection, fills the same views from
 * the "DashData" preferences cache that the task writes. Every navigation helper checks the local
 * customer database before starting its activity.
 */
package com.soldaza.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soldaza.Domain.CustomerData;
import com.soldaza.Domain.UserProfile;
import com.soldaza.customer.CollectionListActivity;
import com.soldaza.customer.ExcessAmtCollectionList;
import com.soldaza.customer.FullAmtCollectionList;
import com.soldaza.customer.PartialAmtList;
import com.soldaza.customer.PendingCollectionList;
import com.soldaza.database.CustomerDataBase;
import com.soldaza.login.LoginDataBaseAdapter;
import com.soldaza.utils.AppUtils;
import com.soldaza.utils.ConnectionDetector;
import com.soldaza.utils.DialogCommon;
import com.example.webservicecll.WebServiceCall;
import com.mb.sp.soldaza.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DashBoardFragment extends Fragment implements View.OnClickListener {
    ProgressBar progressbar;
    LinearLayout ll_unpaid, ll_collected, ll_partial, ll_totaldue;
    static Long OfflineData;
    CustomerDataBase customerDataBase;
    TextView tv_pending_amt, tv_pending_house, tv_Tpending_house, tv_partial_amt, tv_patial_house, tv_Tpatial_house;
    TextView tv_collected_amt, tv_completed_house, tv_Tcompleted_house, tv_excess_amt, tv_excesss_total, tv_excess_no, tv_collectbill;
    Context context;
    SharedPreferences pref, dashPreference;
    SharedPreferences.Editor editor;
    String deviceId;
    /**
     * Offline limit from the user profile. A list opens only while the local transaction count is
     * strictly below it, so it stays 0 until onCreateView has run.
     */
    int Total;
    /**
     * Transaction count read once when the view is created. It is stored under "Offline data"
     * through the shared editor.
     */
    long assigned, avg;
    LoginDataBaseAdapter loginDataBaseAdapter;
    TextView tv_companyname;
    String companyname, agent;
    Boolean pending;
    private ArrayList<CustomerData> getAllData = new ArrayList<>();
    /**
     * Both start as the literal text "null" and are overwritten with the raw server response in
     * doInBackground.
     */
    private String res = "null";
    private String result = "null";
    /**
     * Reused across task runs. put replaces the existing "agent_id" entry, so repeated refreshes
     * send one key rather than piling up entries.
     */
    JSONObject json = new JSONObject();
    UserProfile user = new UserProfile();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /**
         * Creation of shared preference*/
        dashPreference = getActivity().getSharedPreferences("DashData", Context.MODE_PRIVATE);
        editor = dashPreference.edit();

        /**DATA-BASE INITIALISATION*/
        loginDataBaseAdapter = new LoginDataBaseAdapter(getActivity());
        // The adapter returned by open is the one used for the profile lookup; it is closed as
        // soon as the profile has been read.
        loginDataBaseAdapter = loginDataBaseAdapter.open();
        View rootView = inflater.inflate(R.layout.fragment_home_dashboard, container, false);

        /**
         * Get getAllvaluesUserTable
         * where OFFLINE LIMIT IS STORED*/
        deviceId = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        UserProfile userprofile = loginDataBaseAdapter.getAllvaluesUserTable(deviceId);
        loginDataBaseAdapter.close();
        Total = userprofile.getOFFLINELIMIT();

        customerDataBase = new CustomerDataBase(getActivity());
        customerDataBase = customerDataBase.open();
        assigned = customerDataBase.getTransction_TaskCount();
        // Nothing is written here; the put stays pending in the shared editor and is saved along
        // with the fetched figures when onPostExecute applies it.
        editor.putLong("Offline data", assigned);


        companyname = userprofile.getOPERATOR_NAME();
        agent = userprofile.getAGENTID();
        ll_totaldue = (LinearLayout) rootView.findViewById(R.id.card_totaldue);
        ll_unpaid = (LinearLayout) rootView.findViewById(R.id.card_unpaid);
        ll_partial = (LinearLayout) rootView.findViewById(R.id.card_patial);
        ll_collected = (LinearLayout) rootView.findViewById(R.id.card_collected);
        tv_collectbill = (TextView) rootView.findViewById(R.id.tv_collectbill);

        /**
         * Text View id*/
        tv_companyname = (TextView) rootView.findViewById(R.id.Operator_Company_name);

        /**
         * Pending Text View id*/
        tv_pending_amt = (TextView) rootView.findViewById(R.id.tv_pending_amt);
        tv_pending_house = (TextView) rootView.findViewById(R.id.tv_pending_house);
        tv_Tpending_house = (TextView) rootView.findViewById(R.id.tv_Tpending_house);

        /**
         * Partial Text View id*/
        tv_partial_amt = (TextView) rootView.findViewById(R.id.tv_partial_amt);
        tv_patial_house = (TextView) rootView.findViewById(R.id.tv_partial_home);
        tv_Tpatial_house = (TextView) rootView.findViewById(R.id.tv_Tpartial_home);


        /**
         * Collected Text View id*/
        tv_collected_amt = (TextView) rootView.findViewById(R.id.tv_collected_amt);
        tv_completed_house = (TextView) rootView.findViewById(R.id.tv_collected_home);
        tv_Tcompleted_house = (TextView) rootView.findViewById(R.id.tv_total_home);


        /**
         * Excess Text View id*/
        tv_excess_amt = (TextView) rootView.findViewById(R.id.tv_excess_amt);
        tv_excesss_total = (TextView) rootView.findViewById(R.id.tv_excess_house);
        tv_excess_no = (TextView) rootView.findViewById(R.id.tv_total_excess);

        // Each card and its amount text share one handler, so tapping either one opens the same
        // list.
        ll_unpaid.setOnClickListener(this);
        ll_collected.setOnClickListener(this);
        ll_partial.setOnClickListener(this);
        ll_totaldue.setOnClickListener(this);
        tv_partial_amt.setOnClickListener(this);
        tv_pending_amt.setOnClickListener(this);
        tv_collected_amt.setOnClickListener(this);
        tv_collectbill.setOnClickListener(this);
        Typeface face = Typeface.createFromAsset(getActivity().getAssets(), "fonts/KaushanScript-Regular.otf");
        tv_companyname.setTypeface(face);
        // Selecting the view is what starts marquee scrolling when the layout sets ellipsize to
        // marquee.
        tv_companyname.setSelected(true);
        tv_companyname.setText(companyname);

        return rootView;
    }

    @Override
    public void onStart() {
        // onStart runs every time the fragment becomes visible, so the figures are refreshed on
        // each return from a list activity.
        super.onStart();
        // get Internet status
        ConnectionDetector cd = new ConnectionDetector(getActivity());


        if (cd.isConnectingToInternet()) {
            // An AsyncTask can execute only once, so a new instance is created on every start.
            AsyncTaskRunner task = new AsyncTaskRunner();
            task.execute();

        } else {

            // Keys here must match those written in onPostExecute. Before any successful fetch,
            // every lookup returns the "" default and the views stay blank.
            tv_excess_amt.setText(dashPreference.getString("AccessAmt", ""));
            tv_partial_amt.setText(dashPreference.getString("PartialAmt", ""));
            tv_pending_amt.setText(dashPreference.getString("PendingAmt", ""));
            tv_collected_amt.setText(dashPreference.getString("CompletedAmt", ""));
            tv_pending_house.setText(dashPreference.getString("PendingHouse", ""));
            tv_patial_house.setText(dashPreference.getString("Partialhouse", ""));
            tv_completed_house.setText(dashPreference.getString("CompletedHouse", ""));
            tv_excess_no.setText(dashPreference.getString("AccessCount", ""));
            // A single total house count serves as the denominator on all four cards.
            tv_Tpending_house.setText(dashPreference.getString("TotalCount", ""));
            tv_Tpatial_house.setText(dashPreference.getString("TotalCount", ""));
            tv_Tcompleted_house.setText(dashPreference.getString("TotalCount", ""));
            tv_excesss_total.setText(dashPreference.getString("TotalCount", ""));


        }


    }


    @Override
    public void onClick(View view) {
        // Pending, partial and collected each accept taps from both a card and its amount text.
        // The total-due card opens the excess list.
        switch (view.getId()) {
            case R.id.card_unpaid:
                pending();
                break;
            case R.id.tv_pending_amt:
                pending();
                break;
            case R.id.card_patial:
                partial();

                break;
            case R.id.tv_partial_amt:
                partial();
                break;
            case R.id.card_collected:
                fullcollection();
                break;
            case R.id.tv_collected_amt:
                fullcollection();
                break;
            case R.id.card_totaldue:
                ExcessBillCollection();
                break;
            case R.id.card_collectbill:
                collectbill();
                break;
            case R.id.tv_collectbill:
                collectbill();
                break;

        }
    }


    /**
     * calling server for all Data  AsyncTask*/
    class AsyncTaskRunner extends AsyncTask<String, String, String> {

        private String resp;

        @Override
        protected String doInBackground(String... strings) {
            try {
                json.put("agent_id", agent);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            res = WebServiceCall.make_aserver_call(AppUtils.getCollectionDataurl(), json);


            result = res;
            return result;
        }

        /**
         * Returns true when the text parses as either a JSON object or a JSON array, trying the
         * object first. For example, "[1,2]" fails as an object but passes as an array, so the
         * result is true; "abc" fails both and gives false.
         */
        public boolean isJSONValid(String test) {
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

        @Override
        protected void onPostExecute(String results) {

            System.out.println(res);
            try {
                // Every key is read before any view is set. getString throws on the first missing
                // key, so a partial response leaves all views and the cache exactly as they were.
                JSONObject jsonResponse = new JSONObject(results);
                String Ttotalhouse = jsonResponse.getString("totalCount");
                String CompletedHouse = jsonResponse.getString("collectedCount");
                String Partialhouse = jsonResponse.getString("partialCount");
                String Pendinghouse = jsonResponse.getString("pendingCount");


                String CompletedAmt = jsonResponse.getString("collectedAmount");
                String PendingAmt = jsonResponse.getString("pendingAmount");
                String PartialAmt = jsonResponse.getString("partialAmount");
                String ToatlAmt = jsonResponse.getString("totalAmount");

                // The "access" keys carry the figures shown on the excess card.
                String access_amt = jsonResponse.getString("accessAmount");
                String access_count = jsonResponse.getString("accessCount");
                tv_excess_amt.setText(access_amt);
                tv_partial_amt.setText(PartialAmt);
                tv_pending_amt.setText(PendingAmt);
                tv_collected_amt.setText(CompletedAmt);
                tv_pending_house.setText(Pendinghouse);
                tv_patial_house.setText(Partialhouse);
                tv_completed_house.setText(CompletedHouse);
                tv_excess_no.setText(access_count);
                tv_Tpending_house.setText(Ttotalhouse);
                tv_Tpatial_house.setText(Ttotalhouse);

                tv_Tcompleted_house.setText(Ttotalhouse);
                tv_excesss_total.setText(Ttotalhouse);

                // These key names are the ones onStart reads back offline. "TotalAmt" is stored
                // but not displayed by this fragment.
                editor.putString("TotalCount", Ttotalhouse);
                editor.putString("CompletedHouse", CompletedHouse);
                editor.putString("Partialhouse", Partialhouse);
                editor.putString("PendingHouse", Pendinghouse);
                editor.putString("CompletedAmt", CompletedAmt);
                editor.putString("PendingAmt", PendingAmt);
                editor.putString("PartialAmt", PartialAmt);
                editor.putString("TotalAmt", ToatlAmt);
                editor.putString("AccessCount",access_count);
                editor.putString("AccessAmt",access_amt);
                editor.apply();
                editor.commit();


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Sets the area filter to "All" and then opens a fresh database handle. With no tasks synced,
     * it asks the user to sync. Otherwise the list opens only while transactions stay below Total:
     * with Total 50, 49 transactions opens the list and 50 shows the limit dialog.
     */
    private void partial() {
        AppUtils.setAreaName(context, "All");
        customerDataBase = new CustomerDataBase(getActivity());
        customerDataBase = customerDataBase.open();
        if (customerDataBase.getTaskCount() == 0) {
            DialogCommon.showAlertDialog(getActivity(), "NO DATA FOUND", "Please SYNC The Data", true);
        } else {
            if (customerDataBase.getTransction_TaskCount() < Total) {

                Intent intent = new Intent(getActivity(), PartialAmtList.class);
                startActivity(intent);
            } else {
                DialogCommon.showAlertDialog(getActivity(), "Sync Data", "Offline Limit Reached Sync the Data", true);
            }
        }
        // Any NullPointerException from close is swallowed, so the tap never fails at this step.
        try {
            customerDataBase.close();
        } catch (NullPointerException e) {
        }
    }

    /**
     * Applies the same sync and offline-limit checks as partial, then opens the fully collected
     * list.
     */
    private void fullcollection() {
        AppUtils.setAreaName(context, "All");

        customerDataBase = new CustomerDataBase(getActivity());
        customerDataBase = customerDataBase.open();
        if (customerDataBase.getTaskCount() == 0) {
            DialogCommon.showAlertDialog(getActivity(), "NO DATA FOUND", "Please SYNC The Data", true);
        } else {
            if (customerDataBase.getTransction_TaskCount() < Total) {

                Intent intent = new Intent(getActivity(), FullAmtCollectionList.class);
                startActivity(intent);
            } else {
                DialogCommon.showAlertDialog(getActivity(), "Sync Data", "Offline Limit Reached Sync the Data", true);
            }
        }
        try {
            customerDataBase.close();
        } catch (NullPointerException e) {
        }
    }

    /**
     * Applies the same checks, then opens the pending list. If Total is 0, every tap shows the
     * limit dialog once any data exists.
     */
    private void pending() {
        AppUtils.setAreaName(context, "All");
        customerDataBase = new CustomerDataBase(getActivity());
        customerDataBase = customerDataBase.open();
        if (customerDataBase.getTaskCount() == 0) {
            DialogCommon.showAlertDialog(getActivity(), "NO DATA FOUND", "Please SYNC The Data", true);
        } else {
            if (customerDataBase.getTransction_TaskCount() < Total) {
                Intent intent = new Intent(getActivity(), PendingCollectionList.class);
                startActivity(intent);
            } else {
                DialogCommon.showAlertDialog(getActivity(), "Sync Data", "Offline Limit Reached Sync the Data", true);
            }
        }
        try {
            customerDataBase.close();
        } catch (NullPointerException e) {
        }
    }

    /**
     * Applies the same checks, then opens the general collection list.
     */
    private void collectbill() {
        AppUtils.setAreaName(context, "All");
        customerDataBase = new CustomerDataBase(getActivity());
        customerDataBase = customerDataBase.open();
        if (customerDataBase.getTaskCount() == 0) {
            DialogCommon.showAlertDialog(getActivity(), "NO DATA FOUND", "Please SYNC The Data", true);
        } else {
            if (customerDataBase.getTransction_TaskCount() < Total) {
                Intent intent = new Intent(getActivity(), CollectionListActivity.class);
                startActivity(intent);
            } else {
                DialogCommon.showAlertDialog(getActivity(), "Sync Data", "Offline Limit Reached Sync the Data", true);
            }
        }
        try {
            customerDataBase.close();
        } catch (NullPointerException e) {
        }
    }

    /**
     * Reached from the total-due card. It applies the same checks, then opens the excess-amount
     * list.
     */
    private void ExcessBillCollection() {
        AppUtils.setAreaName(context, "All");
        customerDataBase = new CustomerDataBase(getActivity());
        customerDataBase = customerDataBase.open();
        if (customerDataBase.getTaskCount() == 0) {
            DialogCommon.showAlertDialog(getActivity(), "NO DATA FOUND", "Please SYNC The Data", true);
        } else {
            if (customerDataBase.getTransction_TaskCount() < Total) {
                Intent intent = new Intent(getActivity(), ExcessAmtCollectionList.class);
                startActivity(intent);
            } else {
                DialogCommon.showAlertDialog(getActivity(), "Sync Data", "Offline Limit Reached Sync the Data", true);
            }
        }
        try {
            customerDataBase.close();
        } catch (NullPointerException e) {
        }
    }
}
