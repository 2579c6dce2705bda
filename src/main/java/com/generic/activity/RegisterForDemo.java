/*
 * Collects demo-registration details, validates them on the register click and posts them as JSON
 * to a server in a background task. The role spinner picks the visible panel: the cable-operator
 * entry reveals the input form, and any other entry shows the customer report text instead. A
 * click copies the six text fields into instance fields and checks them in a fixed order. Only
 * when every check passes does it start NewUser, which sends those fields and, on a SUCCESS reply,
 * shows a popup whose button moves on to AuthActivity.
 */
package com.generic.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.soldaza.utils.AppUtils;
import com.example.webservicecll.WebServiceCall;
import com.mb.sp.soldaza.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterForDemo extends AppCompatActivity {


    EditText Customer_name;
    EditText Company_Name;
    EditText Customer_phno;
    EditText state;
    EditText city;
    EditText remarks;
    Button register;
ScrollView SV;
    /**
     * Snapshots of the form taken on each register click; NewUser reads these instead of the
     * views, so the click handler must fill them before the task starts.
     */
    String custN;
    String compN;
    String custPho;
    String Cstate;
    String Ccity;
    String Cremarks;

    /**
     * Created in NewUser.onPreExecute and dismissed in onPostExecute on both the parsed-reply path
     * and the parse-failure path.
     */
    ProgressDialog progressDialog;
    private String result = "null";
    private String res = "null";
    TextView Customer_report;

    String item;
    String[] roles = {"CUSTOMER","CABLE OPERATOR"};

    /**
     * Binds the views, fills the role spinner and wires the register button; nothing is sent until
     * a click passes validation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_for_demo);

        Customer_name=(EditText)findViewById(R.id.et_UserName);
        Company_Name=(EditText)findViewById(R.id.et_companyName);
        Customer_phno=(EditText)findViewById(R.id.et_mobileNumber);
        state=(EditText)findViewById(R.id.et_State);
        city=(EditText)findViewById(R.id.et_City);
        remarks=(EditText)findViewById(R.id.remarks);
        register=(Button)findViewById(R.id.registerButton);
        SV=(ScrollView)findViewById(R.id.demo_first_layout);
     Customer_report=(TextView)findViewById(R.id.customer_report);

        Spinner spn_role = (Spinner)findViewById(R.id.spn_role);
        List<String> categories = new ArrayList<String>();
        // Position 0 holds a prompt, not a role; the listener below treats selecting it the same
        // as CUSTOMER.
        categories.add(0, "PLEASE SELECT THE CATEGORY");
        categories.add("CUSTOMER");
        categories.add("CABLE Operator");

        // Creating adapter for spinner
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, categories);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Drop down layout style - list view with radio button

        spn_role.setAdapter(spinnerArrayAdapter);

        spn_role.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The match ignores case, so the mixed-case entry CABLE Operator hits this branch;
                // every other entry, prompt included, shows the report and hides the form.
                item = parent.getItemAtPosition(position).toString();
                if (item.equalsIgnoreCase("CABLE Operator"))
                {SV.setVisibility(View.VISIBLE);
                    Customer_report.setVisibility(View.GONE);
                }
                else{
                    Customer_report.setVisibility(View.VISIBLE);
                    SV.setVisibility(View.GONE);
                }
                Log.i("vddadsvdsv","sgaf=>>"+item);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        Log.i("vddadsvdsv","svasdsdvsd==>"+spn_role.getSelectedItem());


       register.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               custN=Customer_name.getText().toString();
               compN=Company_Name.getText().toString();
               custPho=Customer_phno.getText().toString();
               Cstate=state.getText().toString();
               Ccity=city.getText().toString();
               Cremarks=remarks.getText().toString();
               if (TextUtils.isEmpty(custN))
               {
                   // Checks run name, company, phone, state, city and stop at the first failure,
                   // so one field at most shows an error per click; remarks is never checked.
                   Customer_name.setError("Enter Your Name");
               }
              else if (TextUtils.isEmpty(compN))
               {
                   Company_Name.setError("Enter Your Company Name");
               }
               else if (custPho.trim().length()>=1 && custPho.trim().length()<10 || custPho.trim().length()>10)
               {
                   // Because && binds tighter than ||, a trimmed number is rejected when it has 1
                   // to 9 characters or more than 10: '12345' errors, an 11-digit number errors,
                   // and an empty number passes.
                   Customer_phno.setError("Enter Valid Phone Number");
               }
               else if (TextUtils.isEmpty(Cstate))
               {
                   state.setError("Enter Your State");
               }

                else if (TextUtils.isEmpty(Ccity))
               {
                   city.setError("Enter Your City");
               }

               else{
                   // A new task per click, since an AsyncTask instance can be executed only once.
                   NewUser newUser=new NewUser();
                   newUser.execute();
               }

           }
       });

   }


    /**
     * Sends the snapshot fields as one JSON object and reacts to the server's response value; the
     * String varargs of doInBackground are not read.
     */
    class NewUser extends AsyncTask <String,String,String> {
        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(RegisterForDemo.this);
            progressDialog.setTitle("Processing...");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // A JSONException while adding keys is only printed, and the partly filled object is
            // still sent.
            JSONObject newCustomer=new JSONObject();
            try {
                newCustomer.put("customer_name",custN);
                newCustomer.put("company_name",compN);
                newCustomer.put("phone",custPho);
                newCustomer.put("state",Cstate);
                newCustomer.put("city",Ccity);
                newCustomer.put("remarks",Cremarks);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The reply is kept in both res and result and also returned, so onPostExecute
            // receives it as its argument.
            res = WebServiceCall.make_aserver_call(AppUtils.getNewUser(), newCustomer);
            result = res;
            return result;
        }
        @Override
        protected void onPostExecute(String result)
        {

            try {
                JSONObject jsonResponse = new JSONObject(result);
                progressDialog.dismiss();



                // Only a response value equal to SUCCESS in any letter case opens the popup; any
                // other value just closes the progress dialog with no message.
                if (jsonResponse.getString("response").equalsIgnoreCase("SUCCESS"))
                { showPOPup();

                    super.onPostExecute(result);
                }

            } catch (JSONException e) {
                // A reply that is not a JSON object, or has no response key, ends here and is
                // shown to the user as a slow connection.
                e.printStackTrace();
                progressDialog.dismiss();
                Toast.makeText(RegisterForDemo.this, "Slow Internet Connection Try Again", Toast.LENGTH_SHORT).show();
            }

        }
    }


    /**
     * Shows the confirmation dialog; its yes button opens AuthActivity and finishes this activity,
     * so back navigation does not return to the form.
     */
    private void showPOPup() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.popup_custom);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        Button btn_yes = (Button) dialog.findViewById(R.id.btn_YES);

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(RegisterForDemo.this,AuthActivity.class);
                startActivity(intent);
                finish();
                register.setVisibility(View.GONE);

            }
        });

        dialog.show();
    }

}
