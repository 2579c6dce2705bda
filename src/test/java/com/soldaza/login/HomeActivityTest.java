/*
 * Exercises the login screen through its form. Online login runs against StubServer; offline login
 * runs against the stored login row and the saved MyPref preferences. The online tests cover field
 * validation, server refusals, a mismatched device id, an HTTP 500 answer, an unpaid operator sent
 * to the pending payment page, and a paid operator whose profile is stored before first sync
 * starts. The offline test covers the password, device and stored payment status checks. login
 * fills both fields and presses submit, and storedAgentNumber reads the stored agent phone number
 * for DEVICE.
 */
package com.soldaza.login;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.generic.activity.AppFlowTest;
import com.mb.sp.soldaza.R;
import com.soldaza.PrinterSDKconfig.SearchBTActivity;
import com.soldaza.fragments.FirstSyncActivity;
import com.soldaza.main.Pending_Pay_Page;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Issue 4: online and offline login, with the payment and device checks. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest extends AppFlowTest {

    /**
     * Tests rebuild the screen whenever the device id or the stored row changes, so login acts on
     * the latest instance.
     */
    private HomeActivity home;

    /**
     * Both fields are set before the click, so empty strings exercise the screen's own validation
     * and never reach the server.
     */
    private void login(String user, String password) {
        ((EditText) home.findViewById(R.id.edt_UserName)).setText(user);
        ((EditText) home.findViewById(R.id.edt_Password)).setText(password);
        home.findViewById(R.id.btn_submit).performClick();
    }

    /**
     * Opens its own adapter and closes it after the read. The unpaid test expects the value NOT
     * EXIST when no login row was stored.
     */
    private static String storedAgentNumber() {
        LoginDataBaseAdapter db = new LoginDataBaseAdapter(RuntimeEnvironment.getApplication()).open();
        String n = db.getAgentPhoneNo(DEVICE);
        db.close();
        return n;
    }

    @Test
    public void onlineLoginRefusals() throws Exception {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        login("", "");
        // Errors appear in order: a blank user name is reported before the password is looked at.
        assertEquals("Enter User Name", ((EditText) home.findViewById(R.id.edt_UserName)).getError().toString());
        login("ravi", "");
        assertEquals("Enter password", ((EditText) home.findViewById(R.id.edt_Password)).getError().toString());
        login("ravi", "wrong");
        awaitToast("Wrong Password");
        login("nobody", "ravi@123");
        awaitToast("User Not registered");

        // With a changed device id and a rebuilt screen, valid credentials fail the device match,
        // and no next screen may start.
        setDeviceId("0f1e2d3c4b5a6978");
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        login("ravi", "ravi@123");
        awaitToast("Device Id and Agent Id Not Matched");
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void onlineLoginWithNoResponseClosesProgress() throws Exception {
        StubServer.route("getLogin", req -> {
            throw new Exception("server error");   // HTTP 500: the app reads "No Response"
        });
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        login("ravi", "ravi@123");
        awaitToast("Slow or No Internet Access Try offline Mode");
        // The progress field is read directly: it must be dismissed after the failure, not left
        // over the form.
        assertFalse(home.progress.isShowing());
    }

    @Test
    public void onlineLoginWithUnpaidOperatorShowsPendingPayment() throws Exception {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        login("ravi", "ravi@123");
        // The toast is read only after the start has been awaited, because both come from the same
        // server answer.
        Intent next = awaitStart(home);
        assertEquals("Payment Not Done", ShadowToast.getTextOfLatestToast());
        assertEquals(Pending_Pay_Page.class.getName(), next.getComponent().getClassName());
        assertEquals("NOT EXIST", storedAgentNumber());   // no login state for an unpaid operator

        // The pending page is built from the queued intent and shows the operator name and a
        // two-place due amount taken from the server answer.
        Pending_Pay_Page page = Robolectric.buildActivity(Pending_Pay_Page.class, next).setup().get();
        assertEquals("Operator: Sri Sai Cable Network",
                ((TextView) page.findViewById(R.id.pending_cust_name)).getText().toString());
        assertEquals("Amount due: 2360.00", ((TextView) page.findViewById(R.id.pending_amount)).getText().toString());
    }

    @Test
    public void onlineLoginWithPaidOperatorStoresProfileAndStartsFirstSync() throws Exception {
        // test code only: the billing stand-in itself always answers unpaid
        StubServer.route("mcOwnerBalance", req -> new JSONObject().put("OperatorBalInfo", new JSONObject()
                .put("customer_name", "Sri Sai Cable Network").put("bcy_balance", "0.00")
                .put("Operator_Status", "Active")).toString());
        // With the billing route answering a zero balance and Active status, the same credentials
        // now pass the payment check.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        login("ravi", "ravi@123");
        Intent next = awaitStart(home);
        assertEquals(FirstSyncActivity.class.getName(), next.getComponent().getClassName());
        // A paid login stores the agent's phone number and marks the user row with master flag Y.
        assertEquals("9876543210", storedAgentNumber());
        LoginDataBaseAdapter db = new LoginDataBaseAdapter(RuntimeEnvironment.getApplication()).open();
        assertEquals("Y", db.getAllvaluesUserTable(DEVICE).getMASTER_FLAG());
        db.close();
    }

    @Test
    public void offlineLoginChecksPasswordDeviceAndStoredPayment() throws Exception {
        // Offline login needs a login row stored for this device. The switch is then turned off so
        // that submit checks locally.
        storeLoginRow(DEVICE, "9876543210");
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((Switch) home.findViewById(R.id.loginswitch)).setChecked(false);

        // The device id button shows the id in an alert, which must equal DEVICE.
        home.findViewById(R.id.showdeviceid).performClick();
        assertEquals(DEVICE, alertMessage());

        // A wrong password is refused with a toast before any payment check.
        login("ravi", "wrong");
        assertEquals("User Name or Password does not match", ShadowToast.getTextOfLatestToast());

        home.getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit().putString("PaymentStatus", "InActive")
                .putString("CustomerName", "Sri Sai Cable Network").putString("due_amount", "2360.00").commit();
        // Payment state comes from MyPref. InActive sends the user to the pending page and passes
        // the stored due amount as the amount_pending extra.
        login("ravi", "ravi@123");
        Intent pending = shadowOf(home).getNextStartedActivity();
        assertEquals(Pending_Pay_Page.class.getName(), pending.getComponent().getClassName());
        assertEquals("2360.00", pending.getStringExtra("amount_pending"));

        // With the status set to Active, the same login goes to the printer search step instead.
        home.getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit().putString("PaymentStatus", "Active").commit();
        login("ravi", "ravi@123");
        assertEquals(SearchBTActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // A row stored for a different device makes offline login show the not-registered alert
        // and start nothing, even with the right password.
        storeLoginRow("0f1e2d3c4b5a6978", "9876543210");
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((Switch) home.findViewById(R.id.loginswitch)).setChecked(false);
        login("ravi", "ravi@123");
        assertEquals("Your Device Not Registered Contact Your Operator", alertMessage());
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
