/*
 * Runs UpdateCustomerAadharActivity against the stub server after signing in and storing agent
 * AG102's customers locally. Each test opens the screen with one customer's server record as
 * extras, picks an area, confirms, and checks both the server record and the local
 * CUSTOMER_DATA_TABLE row. A success changes both; a FAILURE reply or the placeholder area changes
 * neither.
 */
package com.brireBex;

import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.brireBex.utils.UpdateCustomerAadharActivity;
import com.mb.sp.soldaza.R;
import com.soldaza.AppTest;
import com.soldaza.database.CustomerDataBase;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.ServerRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Aadhaar customer update: areas from the local table, post, local row updated on SUCCESS. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCustomerAadharActivityTest extends AppTest {

    @Before
    public void setUp() throws Exception {
        // Sign-in and the local customer rows must exist before any activity is built, since the
        // area spinner is filled from the local table.
        signIn();
        storeCustomersOf(AGENT_ID, "AG102");
    }

    private UpdateCustomerAadharActivity open(String custId) throws Exception {
        // The extras mirror the server's customer record, so the screen starts out showing what
        // the server holds.
        JSONObject c = ServerRoutes.customer(custId);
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
        // Lets pending background and main-looper work finish before the test touches the views.
        idle();
        return a;
    }

    /** Picks the area, edits the address, confirms with YES and waits for the reply's toast. */
    private void update(UpdateCustomerAadharActivity a, String area, String address, String toast)
            throws Exception {
        Spinner areas = (Spinner) a.findViewById(R.id.area_name);
        for (int p = 0; p < areas.getCount(); p++) {
            // Selects the matching entry; an area that is not in the spinner leaves the selection
            // as it was.
            if (areas.getItemAtPosition(p).equals(area)) areas.setSelection(p);
        }
        idle();
        ((EditText) a.findViewById(R.id.cust_Address)).setText(address);
        a.findViewById(R.id.update_button).performClick();
        idle();
        // The update button only asks for confirmation; answerYes gives it.
        answerYes();
        awaitToast(toast);
    }

    private String[] localRow(String custId) {
        CustomerDataBase db = customerDataBase();
        // Reads the row straight from the helper's database handle, then closes both the cursor
        // and the CustomerDataBase so the next lookup opens afresh.
        Cursor c = db.db.rawQuery("SELECT AREA, ADDRESS, STB_BOX FROM CUSTOMER_DATA_TABLE"
                + " WHERE Cust_id = ?", new String[]{custId});
        // The customer must be stored locally: with no row, moveToFirst returns false and
        // getString throws.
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

        JSONObject server = ServerRoutes.customer("1001");
        assertEquals("Saraswathipuram", server.getString("area"));
        assertEquals("7th Main, Saraswathipuram", server.getString("address"));
        String[] row = localRow("1001");
        assertEquals("Saraswathipuram", row[0]);
        assertEquals("7th Main, Saraswathipuram", row[1]);
        // STB_BOX is not among the edited fields and must stay as stored.
        assertEquals("STB7001", row[2]);
    }

    @Test
    public void failureLeavesLocalRow() throws Exception {
        // 1006 is another agent's customer: the server answers FAILURE.
        UpdateCustomerAadharActivity a = open("1006");
        update(a, "Gandhi Nagar", "New Address", "Data Cannot Be Updated");
        // After a FAILURE reply both sides keep the original area.
        assertEquals("Vijayanagar", localRow("1006")[0]);
        assertEquals("Vijayanagar", ServerRoutes.customer("1006").getString("area"));
    }

    @Test
    public void placeholderAreaIsRejectedWithoutPosting() throws Exception {
        UpdateCustomerAadharActivity a = open("1001");
        Spinner areas = (Spinner) a.findViewById(R.id.area_name);
        // Position 0 is the placeholder entry.
        areas.setSelection(0);
        idle();
        a.findViewById(R.id.update_button).performClick();
        idle();
        answerYes();
        // The rejection shows as text on the spinner's selected view rather than as a toast, and
        // no post reaches the server.
        assertEquals("Select Valid Area", ((TextView) areas.getSelectedView()).getText().toString());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("Gandhi Nagar", ServerRoutes.customer("1001").getString("area"));
    }
}
