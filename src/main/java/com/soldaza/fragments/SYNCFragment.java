/*
 * Shows the agent's name and id, the offline transaction limit, the number of transactions stored
 * on the device and the last recorded sync date. Tapping the sync label opens SyncActivity when
 * the device is online. The profile comes from the login database, keyed by the device id, and the
 * count comes from the customer database.
 */
package com.soldaza.fragments;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soldaza.Domain.TransctionData;
import com.soldaza.Domain.UserProfile;
import com.soldaza.database.CustomerDataBase;
import com.soldaza.login.LoginDataBaseAdapter;
import com.soldaza.utils.ConnectionDetector;
import com.soldaza.utils.DialogCommon;
import com.mb.sp.soldaza.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class SYNCFragment extends Fragment implements View.OnClickListener  {
	/**
	 * The fragment argument representing the section number for a fragment.
	 */

	public static final String ARG_SECTION_NUMBER = "section_number";

	TextView tv_agentName,tv_assigned,tv_agentId,tv_total;
	CustomerDataBase customerDataBase;
	View view;
	LoginDataBaseAdapter loginDataBaseAdapter;
	long assigned;
	int Total;
	TextView Offline;
	ProgressBar progressbar;
	String operatorName,agentName,agentId;
	static ProgressDialog		barProgressDialog;
	static Handler updateBarHandler;
	String res = "null";
	String result="null";
	JSONObject json=new JSONObject();
	TextView tv_syncdate,tv_syncdata;
	String deviceId, downsyncdate;
	UserProfile userProfile,userprofile;
	Long offlineTran;
	String upsyncdate;
	  String accessAmt,accessCount;
	ArrayList<TransctionData> allTransctionData = new ArrayList<TransctionData>();
	TextView tv_excessCount,tv_excessAmt;
	@TargetApi(Build.VERSION_CODES.N)
	@RequiresApi(api = Build.VERSION_CODES.N)
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {


		loginDataBaseAdapter=new LoginDataBaseAdapter(getActivity());
		loginDataBaseAdapter=loginDataBaseAdapter.open();

		 customerDataBase = new CustomerDataBase(
				getActivity());

		 customerDataBase = customerDataBase.open();

		final View rootView = inflater.inflate(
				R.layout.fragment_section_dummy, container, false);
		getArguments();

		deviceId = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);

		UserProfile userprofile = loginDataBaseAdapter.getAllvaluesUserTable(deviceId);
		// The login adapter is closed as soon as the profile fields are copied out; nothing later
		// in the fragment reads it.
		loginDataBaseAdapter.close();
		Total = userprofile.getOFFLINELIMIT();
		operatorName = userprofile.getOPERATOR_NAME();
		agentName=userprofile.getAGENTNAME();
		agentId=userprofile.getAGENTID();


		// Opens the customer database a second time, replacing the reference from the first open;
		// the count below uses this instance.
		customerDataBase = new CustomerDataBase(
				getActivity());

		customerDataBase = customerDataBase.open();



		// Number of transactions stored locally, shown next to the offline limit.
		assigned = customerDataBase.getTransction_TaskCount();
		String offlineTran=String.valueOf(assigned);

		tv_total=(TextView) rootView.findViewById(R.id.total);
		tv_assigned=(TextView) rootView.findViewById(R.id.assigned);
		tv_syncdate=(TextView) rootView.findViewById(R.id.syncdate);
		tv_agentId=(TextView) rootView.findViewById(R.id.agentId);
		tv_agentName=(TextView) rootView.findViewById(R.id.agentPhno);
		tv_syncdata=(TextView) rootView.findViewById(R.id.tv_syncdata);

		Typeface.createFromAsset(getActivity().getAssets(), "fonts/Antonio-Regular-unhinted.ttf");
		tv_assigned.setText(offlineTran);

		// Numbers go through String.valueOf because TextView.setText(int) treats an int as a
		// string resource id.
		tv_total.setText(String.valueOf(Total));
		tv_agentName.setText(agentName);
		tv_agentId.setText(agentId);

		// The fragment itself is the listener; onClick dispatches on the view id.
		tv_syncdata.setOnClickListener(this);



		 SharedPreferences sp = getActivity().getSharedPreferences("syncdate",
					Context.MODE_PRIVATE);
			 // Last sync date saved under the key dateUpsync in the syncdate preferences; an empty
			 // string is shown when none has been saved.
			 downsyncdate = sp.getString("dateUpsync", "");
        tv_syncdate.setText(downsyncdate);


		return rootView;
	}

	@Override
	public void onClick(View view) {
		// Only the sync label is registered, so any other id falls through the switch.
		switch (view.getId()) {
		case R.id.tv_syncdata:
			syncdata();
			break;
		}
	}


	/**
	 * Connectivity is checked before launching, so SyncActivity is not opened while offline;
	 * otherwise the shared alert is shown.
	 */
	private void syncdata() {
		ConnectionDetector cd = new ConnectionDetector(getActivity());
		if (cd.isConnectingToInternet()) {

			Intent intent = new Intent(getActivity(), SyncActivity.class);
			startActivity(intent);

		} else {

			DialogCommon.showAlertDialog(getActivity(),
					"No Internet Connection", "No Internet Connection Found...",
					true);
		}
	}




}
