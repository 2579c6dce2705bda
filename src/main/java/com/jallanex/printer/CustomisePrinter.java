/*
 * Shows and saves this device's receipt print settings. onCreate looks up the stored settings row
 * for the device's ANDROID_ID, copies its flag strings into fields, and pre-checks the matching
 * checkboxes and printer radio button. Each checkbox click then rewrites its own field to "Y" or
 * "N". The save button writes every field, the selected printer label and the text box back for
 * the same device ID. The database adapter is opened and closed around each read and each save
 * rather than being held open.
 */
package com.jallanex.printer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.soldaza.Domain.UserProfile;
import com.soldaza.login.LoginDataBaseAdapter;
import com.mb.sp.soldaza.R;

@SuppressLint("DrawAllocation")
public class CustomisePrinter extends Activity {
	

	private RadioGroup radioSelectGroup;
	private RadioButton printerButton;
	
	/**
	 * Each checkbox pairs with one of the "Y"/"N" string fields below, and its click listener
	 * keeps that field in step with it.
	 */
	private CheckBox cust_addFlag,cust_msgFlag,stb_VCFLAG,stb_SLFLAG,entertitment_Tax_Amount,entertiment_Tax_Number,service_Tax_Number,service_Tax_Amount;
	private CheckBox operator_cityFlag,operator_addFlag;
	
	private Button save_btn;
	private EditText custaddsText;
	
	/**
	 * deviceId is the row key for both the read in onCreate and the update on save; selectPrinter
	 * holds the label text of the checked radio button.
	 */
	String deviceId,selectPrinter;
	
	/**
	 * Flag values are held as "Y" or "N" strings; they start from the stored row, so any box the
	 * user never clicks is saved with its old value.
	 */
	private String OPADDFLAG,OPCITYFLAG,CUSTADDFLAG,VCNOFLAG,DBSLOFLAG,PRINT_FLAG,SMS_SEND_FLAG,CUSTOMMSGFLAG,AUTO_SYNC_FLAG,service_tax_AmountFLG,service_tax_NumberFLG,entertitment_tax_AmountFLG,
	entertiment_tax_NumberFLG;
	UserProfile userprofile;
	
	LoginDataBaseAdapter loginDataBaseAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customprint); 
		
		
		save_btn = (Button)findViewById(R.id.saveData);
		
		operator_cityFlag =(CheckBox)findViewById(R.id.opcity);
		cust_addFlag =(CheckBox)findViewById(R.id.custAdd); 
		stb_SLFLAG = (CheckBox)findViewById(R.id.custstbno);
		stb_VCFLAG = (CheckBox)findViewById(R.id.custvcno);
		cust_msgFlag = (CheckBox)findViewById(R.id.custmsg);
		service_Tax_Number = (CheckBox)findViewById(R.id.service_tax_number);
		service_Tax_Amount = (CheckBox)findViewById(R.id.service_tax_amount);
		entertiment_Tax_Number = (CheckBox)findViewById(R.id.entertainment_tax_number);
		entertitment_Tax_Amount = (CheckBox)findViewById(R.id.entertainment_tax_amount);
		custaddsText =(EditText)findViewById(R.id.custadds);
		
		radioSelectGroup = (RadioGroup)findViewById(R.id.searchGroup);
		
		
		loginDataBaseAdapter = new LoginDataBaseAdapter(this);
		// open returns the adapter to use, so the field is reassigned to its result.
		loginDataBaseAdapter = loginDataBaseAdapter.open();
		
		new UserProfile();
		// ANDROID_ID identifies this device and selects which settings row is read here and later
		// updated.
		deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		
				UserProfile userprof = loginDataBaseAdapter.getprintData(deviceId);
				// The connection is closed straight after the read; the save handler reopens it.
				loginDataBaseAdapter.close();
			// A NullPointerException anywhere in this block, such as a missing row or any null
			// flag value, is swallowed: steps already done stay, later fields stay null and later
			// views keep their layout defaults.
			try{	
			 OPADDFLAG = userprof.getOPADDFLAG();
	 	 	 OPCITYFLAG = userprof.getOPCITYFLAG();
	 	 	 CUSTADDFLAG = userprof.getCUSTADDFLAG();
	 	 	 VCNOFLAG = userprof.getVCNOFLAG();
	 	 	 DBSLOFLAG = userprof.getDBSLOFLAG();
	 	 	 PRINT_FLAG = userprof.getPRINT_FLAG();
	 	 	 CUSTOMMSGFLAG = userprof.getCUSTOMMSGFLAG();
	 	 	 AUTO_SYNC_FLAG = userprof.getAUTO_SYNC_FLAG();
	 	 	service_tax_NumberFLG = userprof.getSRV_TAX_NUM_FLAG();
	 	 	service_tax_AmountFLG=  userprof.getSRV_TAX_AMT_FLAG();
	 	 	entertiment_tax_NumberFLG =	userprof.getENT_TAX_NUM_FLAG();
			entertitment_tax_AmountFLG = userprof.getENT_TAX_AMT_FLAG();
			
			
	 	 	 
	 	 	 // Only "PHI" and "OTHER" are matched, case-sensitively; any other value, such as
	 	 	 // "phi" or "", falls back to the phi button.
	 	 	 if(userprof.getOPNUMBERFLAG().equals("PHI"))
			{
				radioSelectGroup.check(R.id.phi);
			}else if(userprof.getOPNUMBERFLAG().equals("OTHER"))
			{
				radioSelectGroup.check(R.id.ngx);
			}
			else
			{
				radioSelectGroup.check(R.id.phi);
			}
	 		
	 	 	// Boxes are only ever set checked here, never cleared, so "N" or any value other than
	 	 	// "Y" (in any case) leaves the box as the layout defines it.
	 	 	if(userprof.getOPCITYFLAG().equalsIgnoreCase("Y"))
			{
	 	 		operator_cityFlag.setChecked(true);
			}
	 	 	
	 	 	if(userprof.getCUSTADDFLAG().equalsIgnoreCase("Y"))
			{
	 	 		cust_addFlag.setChecked(true);
			}
	 	 	
	 	 	if(userprof.getVCNOFLAG().equalsIgnoreCase("Y"))
			{
	 	 		stb_VCFLAG.setChecked(true);
			}
	 	 	
	 	 	if(userprof.getDBSLOFLAG().equalsIgnoreCase("Y"))
			{
	 	 		stb_SLFLAG.setChecked(true);
			}
	 	 	
	 	 	if(userprof.getCUSTOMMSGFLAG().equalsIgnoreCase("Y"))
			{
	 	 		cust_msgFlag.setChecked(true);
			}
	 	 	
	 	   	 if(userprof.getSRV_TAX_AMT_FLAG().equalsIgnoreCase("Y"))
				{
	 	 		service_Tax_Amount.setChecked(true);
				}
	 	 	
	 	 	 
	 	   	if(userprof.getSRV_TAX_NUM_FLAG().equalsIgnoreCase("Y"))
			{
	 	 		service_Tax_Number.setChecked(true);
			}
	 	 	
	 	   	if(userprof.getENT_TAX_AMT_FLAG().equalsIgnoreCase("Y"))
			{
	 	 		entertitment_Tax_Amount.setChecked(true);
			}
	 	 	
	 	   	if(userprof.getENT_TAX_NUM_FLAG().equalsIgnoreCase("Y"))
			{
	 	 		entertiment_Tax_Number.setChecked(true);
			}
	 	 	
	 	 	// The text box is filled from SMS_SEND_FLAG, and its current text is passed back in
	 	 	// the update call on save.
	 	 	custaddsText.setText(userprof.getSMS_SEND_FLAG());
		}
	 	 	catch(NullPointerException e)
	     	{
	     		
	     	}
				
		// The listeners below all follow one pattern: each maps its box's state to "Y" or "N" in
		// one field, which the save handler then reads.
		operator_cityFlag.setOnClickListener(new View.OnClickListener() {
	   		
	   		@Override
	   		public void onClick(View v) {
	  			  // A checkbox toggles itself before the click listener runs, so isChecked already
	  			  // gives the new state.
	  			  boolean checked = ((CheckBox) v).isChecked();
	  			
	  			if(checked){
	  				
	  				 OPCITYFLAG = "Y";
	  				
	  			}else{
	  				
	  				 OPCITYFLAG = "N";
	  				
	  			}
	  		 
	   		}
	   	} );
		
		cust_addFlag.setOnClickListener(new View.OnClickListener() {
	   		
	   		@Override
	   		public void onClick(View v) {
	  			  boolean checked = ((CheckBox) v).isChecked();
	  			
	  			if(checked){
	  				
	  				 CUSTADDFLAG = "Y";
	  				
	  			}else{
	  				
	  				 CUSTADDFLAG = "N";
	  				
	  			}
	  		 
	   		}
	   	} );
		
		stb_VCFLAG.setOnClickListener(new View.OnClickListener() {
	   		
	   		@Override
	   		public void onClick(View v) {
	  			  boolean checked = ((CheckBox) v).isChecked();
	  			
	  			if(checked){
	  				
	  				 VCNOFLAG = "Y";
	  				
	  			}else{
	  				
	  				VCNOFLAG = "N";
	  				
	  			}
	  		 
	   		}
	   	} );
		
		stb_SLFLAG.setOnClickListener(new View.OnClickListener() {
	   		
	   		@Override
	   		public void onClick(View v) {
	  			  boolean checked = ((CheckBox) v).isChecked();
	  			
	  			if(checked){
	  				
	  				DBSLOFLAG = "Y";
	  				
	  			}else{
	  				
	  				 DBSLOFLAG = "N";
	  				
	  			}
	  		 
	   		}
	   	} );
		
		cust_msgFlag.setOnClickListener(new View.OnClickListener() {
	   		
	   		@Override
	   		public void onClick(View v) {
	  			  boolean checked = ((CheckBox) v).isChecked();
	  			
	  			if(checked){
	  				
	  				 CUSTOMMSGFLAG = "Y";
	  				
	  			}else{
	  				
	  				 CUSTOMMSGFLAG = "N";
	  				
	  			}
	  		 
	   		}
	   	});
		
		service_Tax_Number.setOnClickListener(new View.OnClickListener() {
	   		
	   		@Override
	   		public void onClick(View v) {
	  			  boolean checked = ((CheckBox) v).isChecked();
	  			
	  			if(checked){
	  				
	  				service_tax_NumberFLG = "Y";
	  				
	  			}else{
	  				
	  				service_tax_NumberFLG = "N";
	  				
	  			}
	  		 
	   		}
	   	} ); 
		
		service_Tax_Amount.setOnClickListener(new View.OnClickListener() {
	   		
	   		@Override
	   		public void onClick(View v) {
	  			  boolean checked = ((CheckBox) v).isChecked();
	  			
	  			if(checked){
	  				
	  				service_tax_AmountFLG = "Y";
	  				
	  			}else{
	  				
	  				service_tax_AmountFLG = "N";
	  				
	  			}
	  		 
	   		}
	   	}); 
		
		
		entertiment_Tax_Number.setOnClickListener(new View.OnClickListener() {
	   		
	   		@Override
	   		public void onClick(View v) {
	  			  boolean checked = ((CheckBox) v).isChecked();
	  			
	  			if(checked){
	  				
	  				entertiment_tax_NumberFLG = "Y";
	  				
	  			}else{
	  				
	  				entertiment_tax_NumberFLG = "N";
	  				
	  			}
	  		 
	   		}
	   	});
		
		entertitment_Tax_Amount.setOnClickListener(new View.OnClickListener() {
	   		
	   		@Override
	   		public void onClick(View v) {
	  			  boolean checked = ((CheckBox) v).isChecked();
	  			
	  			if(checked){
	  				
	  				entertitment_tax_AmountFLG = "Y";
	  				
	  			}else{
	  				
	  				entertitment_tax_AmountFLG = "N";
	  				
	  			}
	  		 
	   		}
	   	});
		
		
		save_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reopened here because onCreate closed the connection; every save opens and
				// closes its own.
				loginDataBaseAdapter = loginDataBaseAdapter.open();
				int selectedId = radioSelectGroup.getCheckedRadioButtonId();
				// The label text of the checked button, not its view id, is what gets stored as
				// the printer choice.
				RadioButton printerButton = (RadioButton)findViewById(selectedId); 
				selectPrinter = printerButton.getText().toString();
				
				// print flag is always saved as "N" and auto sync as "Y"
				loginDataBaseAdapter.updateprintFlags(deviceId, selectPrinter,  OPADDFLAG,  OPCITYFLAG,  CUSTADDFLAG,
    	 	    			VCNOFLAG,  DBSLOFLAG,  "N",  custaddsText.getText().toString(),  "Y", 
    	 	    			CUSTOMMSGFLAG,  service_tax_AmountFLG,  service_tax_NumberFLG,  entertitment_tax_AmountFLG, 
    	 	    			entertiment_tax_NumberFLG);
				loginDataBaseAdapter.close();
				Toast.makeText(CustomisePrinter.this, "Settings Saved", Toast.LENGTH_SHORT).show();
			}
		});
		
		
		
		// Closes the adapter once more before onCreate returns; the save listener reopens it when
		// it runs.
		loginDataBaseAdapter.close();
		}
		
	
}
