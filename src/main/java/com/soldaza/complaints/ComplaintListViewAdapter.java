/*
 * A list adapter that shows complaint rows and lets a field agent change a complaint's status.
 * getView binds each row and wires three taps: the phone icon calls the customer, the row body
 * reads an offline limit, and the status icon opens a dialog. In that dialog the spinner stores
 * the chosen status in comp_type, and submit builds a ComplaintsList in the shared field complnts.
 * If the device is online, it then starts AsyncTaskRunnerUP, which reads complnts and userProfile
 * to post JSON and toasts the reply. filter narrows the visible list using a copy taken at
 * construction.
 */
package com.soldaza.complaints;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.soldaza.Domain.ComplaintsList;
import com.soldaza.Domain.CustomerData;
import com.soldaza.Domain.UserProfile;
import com.soldaza.database.CustomerDataBase;
import com.soldaza.login.LoginDataBaseAdapter;
import com.soldaza.utils.ConnectionDetector;
import com.example.webservicecll.WebServiceCall;
import com.mb.sp.soldaza.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class ComplaintListViewAdapter extends BaseAdapter {

	
	LayoutInflater inflater;
	 Context mContext;
	 public EditText custom_msg;

	/**
	 * The caller's list object itself, not a copy, so filter's clear and add change the list the
	 * caller passed in.
	 */
	private List<ComplaintsList> customerDatalist = null;
	/**
	 * Snapshot of every row taken in the constructor; filter always rebuilds the visible list from
	 * this, so rows hidden by a search come back when the query is emptied.
	 */
	ArrayList<ComplaintsList> arraylist;

	 CustomerData custData;
	 public CustomerDataBase customerDataBase;
	 public UserProfile userProfile;
	 public Button print_button;
	 public JSONObject Jsyncobj,Jsyncobjcmp;
	 public JSONArray jarray,jarraycmp;
	 /**
	  * Written by the dialog's submit handler and read later by AsyncTaskRunnerUP.doInBackground,
	  * so it must be set before the task executes.
	  */
	 public ComplaintsList complnts;
	 public String res="null";
	 public String result="null";
	 final  String IP = "https://complaints-api.example/production"; 
	    
     private TextView submit_bt,
     comp_id,comp_typeT,comp_desp,comp_date;
     /**
      * Last status picked in the dialog spinner; submit copies it into complnts as COMP_STATUS.
      */
     String comp_type;
	 public ComplaintListViewAdapter(Context context,
			 ArrayList<ComplaintsList> customerData) {
		mContext = context;
		this.customerDatalist = customerData;
		inflater = LayoutInflater.from(mContext);
		this.arraylist = new ArrayList<ComplaintsList>();
		this.arraylist.addAll(customerData);

	}

	public class ViewHolder {
		TextView customerName, customerID, currentBill, cusomerAddress;
		ImageView img_call, img_amount, img_user;

	}

	@Override
	public int getCount() {
		return customerDatalist.size();
	}

	@Override
	public ComplaintsList getItem(int position) {
		return customerDatalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids shift whenever filter changes the list.
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final ViewHolder holder;
		// Inflate and look up child views only for a new row; recycled rows get their cached
		// ViewHolder back from the tag.
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.rerow_billcollection, null);
			notifyDataSetChanged();
			// Locate the TextViews in the row layout
			holder.customerName = (TextView) view.findViewById(R.id.tv_Name);
			holder.customerID = (TextView) view.findViewById(R.id.tv_CustId);
			holder.currentBill = (TextView) view.findViewById(R.id.tv_payBill);
			holder.cusomerAddress = (TextView) view.findViewById(R.id.tv_Address);
			holder.img_call = (ImageView) view.findViewById(R.id.img_call);
			holder.img_amount = (ImageView) view.findViewById(R.id.img_amount);
			holder.img_user = (ImageView) view.findViewById(R.id.img_userimage);
			holder.cusomerAddress.setSelected(true);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Set the results into TextViews
		holder.customerName.setText(customerDatalist.get(position).getNAME());
		holder.customerID.setText(customerDatalist.get(position).getCUSTOMER_ID());

		holder.currentBill.setText(customerDatalist.get(position).getCOMP_STATUS());
		// For AREA "North" and ADDRESS "12 Lane" this shows "AREA : North Address : 12 Lane".
		holder.cusomerAddress.setText("AREA : "
				+ customerDatalist.get(position).getAREA() + " Address : "
				+ customerDatalist.get(position).getADDRESS());
		// Any status other than CLOSED (case-insensitive) shows the red icon. getCOMP_STATUS() must
		// not be null here.
		if(!customerDatalist.get(position).getCOMP_STATUS().equalsIgnoreCase("CLOSED")){
		holder.img_user.setBackgroundResource(R.drawable.redclruser);
		}
		else if(customerDatalist.get(position).getCOMP_STATUS().equalsIgnoreCase("CLOSED")){
			holder.img_user.setBackgroundResource(R.drawable.greenclruser);
			}


		/*--- img_call onClick Listener: call the customer ---*/

		holder.img_call.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_CALL places the call directly rather than opening the dialer, which on
				// Android needs the CALL_PHONE permission; phone "5550100" becomes "tel:5550100".
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse("tel:"
						+ customerDatalist.get(position).getPHONE()));
					mContext.startActivity(callIntent);
		
						
			}
		});

		holder.img_user.setOnClickListener(new View.OnClickListener() {
		  
			@Override
			public void onClick(View v) {
				final Dialog dialogs = new Dialog(mContext);
				dialogs.setContentView(R.layout.complaintdetail);
				dialogs.setTitle("Complaint Management");
			
				LoginDataBaseAdapter loginDataBaseAdapter = new LoginDataBaseAdapter(mContext);
				loginDataBaseAdapter = loginDataBaseAdapter.open();
				userProfile = new UserProfile();
				// The user row is looked up by the device's ANDROID_ID and kept in the userProfile
				// field, which the upload task reads for the agent id.
				String deviceId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);			
				userProfile = loginDataBaseAdapter.getAllvaluesUserTable(deviceId);
				loginDataBaseAdapter.close();
				Spinner spn_comp=(Spinner) dialogs.findViewById(R.id.comp_type);
				custom_msg=(EditText) dialogs.findViewById(R.id.message);
			
				submit_bt =(TextView) dialogs.findViewById(R.id.textView1);
				comp_id=(TextView) dialogs.findViewById(R.id.comp_id);
				comp_typeT=(TextView) dialogs.findViewById(R.id.comp_problem);
				comp_desp=(TextView) dialogs.findViewById(R.id.comp_desp);
				comp_date=(TextView) dialogs.findViewById(R.id.comp_date);
				LinearLayout submit_button= (LinearLayout) dialogs.findViewById(R.id.submit_layout);
				submit_bt.setText("Submit");
				comp_id.setText("CMP ID       : "+customerDatalist.get(position).getCOMP_ID());
				comp_typeT.setText("CMP TYPE : "+customerDatalist.get(position).getCMP_TYPE());
				comp_date.setText("CMP DATE : "+customerDatalist.get(position).getCOMP_DATE());
				comp_desp.setText("CMP DESP : "+customerDatalist.get(position).getCMP_DETAIL());
				
				
				comp_desp.setText("CMP DESP : "+customerDatalist.get(position).getCMP_DETAIL());
				
				// These four strings are the only statuses the agent can send; their order fixes
				// the spinner positions.
				List<String> list = new ArrayList<String>();
				list.add("ON PROCESS");
				list.add("CLOSED");
				list.add("NOT ABLE TO FIX");
				list.add("OTHERS");

				// Creating adapter for spinner
				ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, list);

				spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spn_comp.setAdapter(spinnerArrayAdapter);
				spn_comp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View selectedItemView, int pos, long id) {
						// On selecting a spinner item
						Object item = parent.getItemAtPosition(pos);
						comp_type = item.toString();
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

				submit_button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only a NullPointerException is caught; if one is thrown before dismiss,
						// the dialog stays open and the exception is logged.
						try{		
							
							String custom_message="";
							custom_message=custom_msg.getText().toString()+"";
							
							
							complnts=new ComplaintsList();
							complnts.setCOMP_ID(customerDatalist.get(position).getAGENT_ID());
							// This second call replaces the agent id set just above, so COMP_ID
							// ends up holding the complaint's own id.
							complnts.setCOMP_ID(customerDatalist.get(position).getCOMP_ID());
							complnts.setCUST_NUM(customerDatalist.get(position).getCUST_NUM());
							complnts.setCUSTOMER_ID(customerDatalist.get(position).getCUSTOMER_ID());
							complnts.setPHONE(customerDatalist.get(position).getPHONE());
							complnts.setCOMP_STATUS(comp_type);
							complnts.setREMARKS(custom_message);
							Date date = new Date();
							// Timestamp on a 24-hour clock, so an afternoon hour is written as 13
							// to 23 rather than 1 to 11.
							SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
  
							complnts.setCOMP_DATE(dateFormat.format(date));
							
							ConnectionDetector cd=new ConnectionDetector(mContext);
							// When offline, nothing is sent, but the dialog is still dismissed and
							// the entry is lost.
							if(cd.isConnectingToInternet()){
								ComplaintListViewAdapter.AsyncTaskRunnerUP uptask=new ComplaintListViewAdapter.AsyncTaskRunnerUP();
								uptask.execute();
							}
							


							dialogs.dismiss();
						}catch(NullPointerException e){
							Log.d("",""+e);
						}
					}

				});
				
				
				
				dialogs.show();
				
			}
		});
		
		view.setOnClickListener(new View.OnClickListener() {
		
			
			@Override
			public void onClick(View v) {
				// Tapping the row body only opens the login database, queries the offline limit
				// for this device and closes it again; nothing on screen changes.
				String deviceId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
				/* Check for offline count limit here */
				LoginDataBaseAdapter loginDataBaseAdapter = new LoginDataBaseAdapter(mContext);
				loginDataBaseAdapter = loginDataBaseAdapter.open();
				loginDataBaseAdapter.getofflineLimit(deviceId);
				loginDataBaseAdapter.close();
			}
		});
		
		return view;
	}

	// Filter the list by the chosen search field
	public void filter(String charText,String Searchby) {

		 try
		 {
		// The query is lowercased with the default locale, and each candidate field is lowercased
		// the same way, so matching ignores case.
		charText = charText.toLowerCase(Locale.getDefault());
		customerDatalist.clear();
		if (charText.length() == 0) {
			// An empty query restores every row from the snapshot.
			customerDatalist.addAll(arraylist);
		} else {
			for (ComplaintsList wp : arraylist) {
				// Searchby picks one field to match; for charText "98" with "MOBILE", rows whose
				// phone contains "98" anywhere are kept. A Searchby matching none of the three
				// labels leaves the list empty.
				if (Searchby.equalsIgnoreCase("Cust ID")) {
					if (wp.getCUSTOMER_ID().toLowerCase(Locale.getDefault()).contains(charText)) {
						customerDatalist.add(wp);
					}
				} else if (Searchby.equalsIgnoreCase("MOBILE")) {
					if (wp.getPHONE().toLowerCase(Locale.getDefault()).contains(charText)) {
						customerDatalist.add(wp);
					}
				} else if (Searchby.equalsIgnoreCase("Name")) {
					if (wp.getNAME().toLowerCase(Locale.getDefault()).contains(charText)){
						customerDatalist.add(wp);
					}
				}
			}
		}
		notifyDataSetChanged();
		 }catch(NullPointerException e){}

	}
	
	class AsyncTaskRunnerUP extends AsyncTask<String, String, String> {
		/**
		 * Created with the adapter's context, shown in onPreExecute and dismissed in
		 * onPostExecute, so it blocks the screen for the whole upload.
		 */
		private final ProgressDialog dialog = new ProgressDialog(mContext);
	
		String web_response ="";
	
		@SuppressLint("SimpleDateFormat")
		@Override
		protected String doInBackground(String... params) {
		
			Jsyncobjcmp = new JSONObject();
			jarraycmp = new JSONArray();
				
				JSONObject complaintUpdate = new JSONObject();
		
			try{
				complaintUpdate.put("mcomp_id", complnts.getCOMP_ID());
				// Reads the COMP_STATUS field directly; it holds the spinner choice copied from
				// comp_type at submit time.
				complaintUpdate.put("mcmp_Type", complnts.COMP_STATUS);
			    complaintUpdate.put("mcmp_detail",complnts.getREMARKS() );
			    complaintUpdate.put("magent_id",userProfile.getAGENTID());
			    complaintUpdate.put("mcomp_date", complnts.getCOMP_DATE());
			    complaintUpdate.put("mcust_phone", complnts.getPHONE());

			}catch(JSONException e){}
			// Runs on the background thread and posts the JSON built above to the updateComplaint
			// path; the returned text goes to onPostExecute.
			web_response = WebServiceCall.make_aserver_call(IP+"/updateComplaint", complaintUpdate, 100);
			System.out.println("Report Array :"+web_response);
			return web_response;
		}

		@SuppressLint({ "NewApi", "ShowToast" })
		@Override
		protected void onPostExecute(String web_response) {
			dialog.dismiss();
			System.out.println("result response"+web_response);
			// Responses of "null", empty text, "No Response", or text that isn't JSON are ignored
			// silently, with no toast.
			if(web_response.equalsIgnoreCase("null") ||web_response.isEmpty()|| web_response.equalsIgnoreCase("No Response")|| !isJSONValid(web_response)){
		    	
		    }
		    else{		    
		    	try {
					JSONObject replyJson = new JSONObject(web_response);
					
					// Only a status of SUCCESS or FAILURE, in any case, produces a toast; any
					// other value shows nothing, and a reply with no "status" key throws
					// JSONException and falls to the retry toast.
					if(replyJson.getString("status").equalsIgnoreCase("SUCCESS")){
						 Toast.makeText(mContext, " Updated ", Toast.LENGTH_SHORT).show();
						
					}
					if(replyJson.getString("status").equalsIgnoreCase("FAILURE")){
						Toast.makeText(mContext, " Not updated ", Toast.LENGTH_SHORT).show();
					}
				
					
			} catch (JSONException e) {
				Toast.makeText(mContext, "Slow Internet Connection Try Again", Toast.LENGTH_SHORT).show();
			}catch(NullPointerException e){
				Toast.makeText(mContext, "Slow Internet Connection Try Again", Toast.LENGTH_SHORT).show();
				Log.d("",""+e);
			}
		    }
	}

		
		 /**
		  * Returns true if the text parses as a JSON object or a JSON array; "[1,2]" fails as an
		  * object, passes as an array and returns true, while "ok" fails both and returns false.
		  */
		 public boolean isJSONValid(String test) {
		        try {
		            new JSONObject(test);
		        } catch (JSONException ex) {
		            // not an object; a valid JSONArray counts as well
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
			// Non-cancelable, so the back key can't dismiss it while the request is running.
			dialog.setCancelable(false);
			dialog.setMessage("Processing...");
			dialog.show();

		}

		@Override
		protected void onProgressUpdate(String... text) {
			// Keeps the dialog up, non-cancelable, and changes its message to the longer wait
			// text.
			dialog.setCancelable(false);
			dialog.setMessage("Processing Please Wait...");
			dialog.show();

		}

	}
	


}
