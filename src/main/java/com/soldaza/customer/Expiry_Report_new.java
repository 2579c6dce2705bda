/*
 * Shows the activity_expiry__report_new layout as a screen, with no data loading or view handling
 * of its own.
 */
package com.soldaza.customer;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.mb.sp.soldaza.R;

public class Expiry_Report_new extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expiry__report_new);
    }
}
