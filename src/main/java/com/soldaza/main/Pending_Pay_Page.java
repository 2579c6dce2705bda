package com.soldaza.main;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.mb.sp.soldaza.R;

/**
 * Shown instead of the app when the operator's subscription payment is pending (HomeActivity's
 * payment check). It shows the operator name ("cust_name") and the amount due ("amount_pending")
 * and leads nowhere further; Back returns to the login screen.
 */
public class Pending_Pay_Page extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pending_pay_page);

        String name = getIntent().getStringExtra("cust_name");
        String amount = getIntent().getStringExtra("amount_pending");
        TextView custName = (TextView) findViewById(R.id.pending_cust_name);
        TextView amountPending = (TextView) findViewById(R.id.pending_amount);
        custName.setText(getString(R.string.login_operator, name == null ? "" : name));
        amountPending.setText(getString(R.string.login_amount_due, amount == null ? "" : amount));
    }
}
