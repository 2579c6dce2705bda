package com.brireBex;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.brireBex.utils.UpdateCustomerAadharActivity;
import com.mb.sp.soldaza.R;
import com.soldaza.Domain.CustomerData;
import com.soldaza.database.CustomerDataBase;
import com.soldaza.other.OtherScreensTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Aadhaar customer update: areas from the local table, post, local row updated on SUCCESS. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCustomerAadharActivityTest {

    private CustomerDataBase local;

    @Before
    public void setUp() throws Exception {
        StubServer.ensureStarted(8089);
        StubServer.reset();
        OtherScreensTest.logIn();
        // The customers as the down-sync stores them.
        local = new CustomerDataBase(RuntimeEnvironment.getApplication()).open();
        JSONArray customers = StubServer.db().getJSONArray("customers");
        for (int i = 0; i < customers.length(); i++) {
            JSONObject c = customers.getJSONObject(i);
            CustomerData d = new CustomerData(c.getString("customerId"),
                    c.getString("managedCustomerId"), c.getString("customerName"),
                    c.getString("stb"), c.getString("address"), c.getString("area"),
                    c.getString("city"), c.getString("phone"), c.getDouble("taxAmount"),
                    c.getDouble("customerDueAmount"), c.getDouble("currentMonthBillAmount"),
                    c.getDouble("totalBillAmount"), c.getString("subscriptionDesc"),
                    c.getString("collectionFlag"), c.getString("syncFlag"),
                    c.getDouble("lastCollectedAmount"), c.getString("lastCollectedTime"),
                    c.getString("status"));
            d.setALIAS_NAME(c.getString("aliasName"));
            local.insertCustomerData(d);
        }
        local.close();
    }

    private UpdateCustomerAadharActivity open(String custId) throws Exception {
        JSONObject c = OtherRoutesFind.customer(custId);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), UpdateCustomerAadharActivity.class)
                .putExtra("custID", custId)
                .putExtra("custManagedID", c.getString("managedCustomerId"))
                .putExtra("Name", c.getString("customerName"))
                .putExtra("STB_BOX", c.getString("stb"))
                .putExtra("Address", c.getString("address"))
                .putExtra("AREA", c.getString("area"))
                .putExtra("City", c.getString("city"))
                .putExtra("Phone", c.getString("phone"));
        UpdateCustomerAadharActivity a =
                Robolectric.buildActivity(UpdateCustomerAadharActivity.class, i).setup().get();
        OtherScreensTest.idle();
        return a;
    }

    /** Picks the area, edits the address, confirms with YES and waits for the reply's toast. */
    private void update(UpdateCustomerAadharActivity a, String area, String address, String toast)
            throws Exception {
        Spinner areas = (Spinner) a.findViewById(R.id.area_name);
        for (int p = 0; p < areas.getCount(); p++) {
            if (areas.getItemAtPosition(p).equals(area)) areas.setSelection(p);
        }
        OtherScreensTest.idle();
        ((EditText) a.findViewById(R.id.cust_Address)).setText(address);
        a.findViewById(R.id.update_button).performClick();
        OtherScreensTest.idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        long end = System.currentTimeMillis() + 10000;
        while (!toast.equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            OtherScreensTest.idle();
        }
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private String[] localRow(String custId) {
        CustomerDataBase db = new CustomerDataBase(RuntimeEnvironment.getApplication()).open();
        Cursor c = db.db.rawQuery("SELECT AREA, ADDRESS, STB_BOX FROM CUSTOMER_DATA_TABLE"
                + " WHERE Cust_id = ?", new String[]{custId});
        c.moveToFirst();
        String[] row = {c.getString(0), c.getString(1), c.getString(2)};
        c.close();
        db.close();
        return row;
    }

    @Test
    public void successUpdatesServerAndLocalRow() throws Exception {
        UpdateCustomerAadharActivity a = open("1001");
        Spinner areas = (Spinner) a.findViewById(R.id.area_name);
        assertEquals("Gandhi Nagar", areas.getSelectedItem());
        assertEquals(4, areas.getCount()); // "-Select Area-" and the three local areas

        update(a, "Saraswathipuram", "7th Main, Saraswathipuram", "Data Updated");

        JSONObject server = OtherRoutesFind.customer("1001");
        assertEquals("Saraswathipuram", server.getString("area"));
        assertEquals("7th Main, Saraswathipuram", server.getString("address"));
        String[] row = localRow("1001");
        assertEquals("Saraswathipuram", row[0]);
        assertEquals("7th Main, Saraswathipuram", row[1]);
        assertEquals("STB7001", row[2]);
    }

    @Test
    public void failureLeavesLocalRow() throws Exception {
        // 1006 is another agent's customer: the server answers FAILURE.
        UpdateCustomerAadharActivity a = open("1006");
        update(a, "Gandhi Nagar", "New Address", "Data Cannot Be Updated");
        assertEquals("Vijayanagar", localRow("1006")[0]);
        assertEquals("Vijayanagar", OtherRoutesFind.customer("1006").getString("area"));
    }

    @Test
    public void placeholderAreaIsRejectedWithoutPosting() throws Exception {
        UpdateCustomerAadharActivity a = open("1001");
        Spinner areas = (Spinner) a.findViewById(R.id.area_name);
        areas.setSelection(0);
        OtherScreensTest.idle();
        a.findViewById(R.id.update_button).performClick();
        OtherScreensTest.idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        OtherScreensTest.idle();
        assertEquals("Select Valid Area", ((TextView) areas.getSelectedView()).getText().toString());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("Gandhi Nagar", OtherRoutesFind.customer("1001").getString("area"));
    }

    /** The customer as the stub server holds it. */
    static class OtherRoutesFind {
        static JSONObject customer(String id) throws Exception {
            JSONArray list = StubServer.db().getJSONArray("customers");
            for (int i = 0; i < list.length(); i++) {
                if (id.equals(list.getJSONObject(i).getString("customerId"))) return list.getJSONObject(i);
            }
            return null;
        }
    }
}
