/*
 * Tests AddCustomer as opened with an AgentPriv extra, using the stub server for the operator,
 * area, plan and add-customer replies. In these tests "b" allows adding a customer and "C" does
 * not. openWithArea is the shared path: wait for the area spinner, pick an area, confirm the
 * last-customer lookup, and return the ready form. The tests then fill the fields through fill and
 * submit, checking the confirm and result dialogs and the customers stored on the stub server.
 * Some tests override one route with an HTML reply to cover replies that are not JSON.
 */
package com.soldaza.customer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.mb.sp.soldaza.R;
import com.soldaza.main.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** AddCustomer, as the report tab's add-customer tile opens it with the agent's privileges. */
@RunWith(RobolectricTestRunner.class)
public class AddCustomerTest extends PackBaseTest {

    /**
     * The whole lifecycle runs with the privilege extra in the starting intent, so the privilege
     * check happens while the activity is created.
     */
    AddCustomer open(String priv) {
        return Robolectric.buildActivity(AddCustomer.class,
                new Intent(app, AddCustomer.class).putExtra("AgentPriv", priv)).setup().get();
    }

    /** Areas and plans loaded, area Saraswathipuram picked and its last customer looked up. */
    AddCustomer openWithArea() throws Exception {
        AddCustomer a = open("b");
        final Spinner areas = (Spinner) a.findViewById(R.id.sp_areaName);
        // The area adapter is only set once the area reply has been handled, so the spinner is
        // null until then.
        await(() -> areas.getAdapter() != null);
        // Index 0 is the "SELECT AREA NAME " prompt, and index 2 is Saraswathipuram in the stub
        // data.
        areas.setSelection(2);
        layout(a);
        // The info button looks up the area's last customer; the dialog must show SP002 and Anitha
        // Shetty before the form is used.
        a.findViewById(R.id.info).performClick();
        Dialog last = waitForDialog(R.id.custID1, "SP002");
        assertEquals("Anitha Shetty", ((TextView) last.findViewById(R.id.custNAME)).getText().toString());
        last.findViewById(R.id.btn_OK).performClick();
        return a;
    }

    /**
     * Sets seven fields in the order of ids: only the customer id changes between calls, and the
     * opening balance is "20". Calling it again also resets a phone number that an earlier step
     * broke.
     */
    static void fill(AddCustomer a, String id) {
        int[] ids = {R.id.custID, R.id.custName, R.id.custAddress, R.id.custPhno, R.id.STB, R.id.VC, R.id.OpenBal};
        String[] values = {id, "Meena K", "2nd Main, Saraswathipuram", "9812345678", "STB7100", "VC80017100", "20"};
        for (int i = 0; i < ids.length; i++) ((EditText) a.findViewById(ids[i])).setText(values[i]);
    }

    @Test
    public void addsCustomerWithAreaAndPlan() throws Exception {
        AddCustomer a = openWithArea();
        Spinner areas = (Spinner) a.findViewById(R.id.sp_areaName);
        Spinner plans = (Spinner) a.findViewById(R.id.sp_plan);
        assertEquals("SELECT AREA NAME ", areas.getAdapter().getItem(0).toString());
        assertEquals("Saraswathipuram", areas.getSelectedItem().toString());
        // Three plans are loaded for the area, and the first, "Basic Tier", is shown until another
        // is picked.
        assertEquals(3, plans.getAdapter().getCount());
        assertEquals("Basic Tier", ((TextView) plans.getSelectedView()).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.custID).getVisibility());

        fill(a, "SP003");
        // Plan index 1 is the one the stub stores as pack P20, which the pack assertion below
        // checks.
        plans.setSelection(1);
        layout(a);
        a.findViewById(R.id.btn_submit).performClick();
        // Adding takes two dialogs, a confirm and then a success message; the activity finishes
        // only after OK on the second.
        waitForDialog(R.id.MSG, "Click OK  to add new  customer").findViewById(R.id.btn_OK).performClick();
        waitForDialog(R.id.MSG, "Customer sucessfully added...").findViewById(R.id.btn_OK).performClick();
        assertTrue(a.isFinishing());

        JSONArray cs = StubServer.db().getJSONArray("customers");
        // The new customer is the last entry in the stub store; area_id 2 is the Saraswathipuram
        // entry picked above.
        JSONObject c = cs.getJSONObject(cs.length() - 1);
        assertEquals("SP003 Meena K 2 STB7100", c.getString("managedCustomerId") + " " + c.getString("customerName")
                + " " + c.getString("area_id") + " " + c.getString("stb"));
        assertEquals("P20", c.getJSONArray("packs").getJSONObject(0).getString("pack_id"));
    }

    @Test
    public void missingFieldOrTakenIdIsRefused() throws Exception {
        AddCustomer a = openWithArea();
        fill(a, "SP003");
        EditText phone = (EditText) a.findViewById(R.id.custPhno);
        // A five-digit phone is refused with an error on the field, before any confirm dialog
        // appears.
        phone.setText("98123");
        a.findViewById(R.id.btn_submit).performClick();
        assertEquals("Enter customer contact no.   ", phone.getError().toString());

        // GN001 already exists on the stub server, so the add is refused after the confirm and the
        // count stays at six.
        fill(a, "GN001");
        a.findViewById(R.id.btn_submit).performClick();
        waitForDialog(R.id.MSG, "Click OK  to add new  customer").findViewById(R.id.btn_OK).performClick();
        awaitAlert("Change customer Id  and try Again...");
        assertEquals(6, StubServer.db().getJSONArray("customers").length());
    }

    @Test
    public void submitOnTheAreaPromptIsRefused() throws Exception {
        // No area is selected here, so the spinner stays on its prompt at index 0 when Submit is
        // tapped.
        AddCustomer a = open("b");
        final Spinner areas = (Spinner) a.findViewById(R.id.sp_areaName);
        await(() -> areas.getAdapter() != null);
        fill(a, "SP003");
        a.findViewById(R.id.btn_submit).performClick();
        awaitAlert("Select customer area and try Again...");
    }

    @Test
    public void unreadableReplyToAddingClosesTheWaitDialog() throws Exception {
        AddCustomer a = openWithArea();
        // An HTML reply cannot be parsed as JSON; the wait dialog must still close, and the
        // activity stays open.
        StubServer.route("rupayee_manageCustomer", req -> "<html>Bad Gateway</html>");
        fill(a, "SP003");
        a.findViewById(R.id.btn_submit).performClick();
        waitForDialog(R.id.MSG, "Click OK  to add new  customer").findViewById(R.id.btn_OK).performClick();
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(a.isFinishing());
    }

    @Test
    public void unreadableOperatorReplyClosesTheWaitDialog() throws Exception {
        // The operator reply fails the same way, and the user is asked to retry with a toast.
        StubServer.route("rupayee_getOperatorDetails", req -> "<html>Bad Gateway</html>");
        open("b");
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        awaitToast("Slow Internet Connection Try Again");
    }

    @Test
    public void unreadableAreaReplyClosesTheWaitDialog() throws Exception {
        StubServer.route("getAreaListNew", req -> "<html>Bad Gateway</html>");
        open("b");
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        awaitToast("Slow Internet Connection Try Again");
    }

    @Test
    public void areasLoadWhenTheReplyHasNoPlans() throws Exception {
        // The reply has an areaList but no plans key: areas still load after the prompt, and the
        // plan spinner gets an empty adapter.
        StubServer.route("getAreaListNew", req -> "{\"areaList\":[{\"id\":\"2\",\"area_name\":\"Saraswathipuram\"}]}");
        AddCustomer a = open("b");
        final Spinner areas = (Spinner) a.findViewById(R.id.sp_areaName);
        await(() -> areas.getAdapter() != null);
        assertEquals("Saraswathipuram", areas.getAdapter().getItem(1).toString());
        assertEquals(0, ((Spinner) a.findViewById(R.id.sp_plan)).getAdapter().getCount());
    }

    @Test
    public void agentWithoutPrivilegeGetsTheNoticeAndGoesHome() {
        // With "C" the form is hidden and a notice is shown; its positive button starts
        // MainActivity and finishes this screen.
        AddCustomer a = open("C");
        assertEquals(View.GONE, a.findViewById(R.id.outer).getVisibility());
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please contact customer support to get ADD CUSTOMER privileges",
                shadowOf(notice).getMessage().toString());
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
