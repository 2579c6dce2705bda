/*
 * Screen that only shows the add-subscription layout when created; it wires up no views or
 * handlers of its own.
 */
package com.soldaza.customer;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.mb.sp.soldaza.R;

public class AddSubscription_new extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_subscription_new);
    }
}
