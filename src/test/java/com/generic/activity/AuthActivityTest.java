/*
 * Drives AuthActivity and RegisterForDemo against the stub server, whose JSON tables
 * (verifiedAgents, uninstallReminders, demoRequests) show what each request stored. Agent checks
 * fill the phone, user and password fields and press enter_mob. Demo requests pick a role and fill
 * the form field by field, checking each validation error before the request is posted and its
 * popup leads back to AuthActivity.
 */
package com.generic.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.mb.sp.soldaza.R;
import com.soldaza.login.HomeActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Issue 3: verify agent (AuthActivity) and request a demo (RegisterForDemo). */
@RunWith(RobolectricTestRunner.class)
public class AuthActivityTest extends AppFlowTest {

    private AuthActivity auth;

    /**
     * Fills the three fields; the phone must be exactly ten digits for anything to be sent, as the
     * nine-digit case shows.
     */
    private void verify(String phone, String user, String password) {
        ((EditText) auth.findViewById(R.id.et_mob)).setText(phone);
        ((EditText) auth.findViewById(R.id.edi_username)).setText(user);
        ((EditText) auth.findViewById(R.id.edit_password)).setText(password);
        // This click starts the check, and results arrive later, so callers wait for a started
        // activity or a toast.
        auth.findViewById(R.id.enter_mob).performClick();
    }

    private static JSONArray table(String name) {
        // A table the server has never written is absent and counts here as empty.
        JSONArray t = StubServer.db().optJSONArray(name);
        return t == null ? new JSONArray() : t;
    }

    @Test
    public void verifiedAgentOpensLoginAndSendsUninstallReminder() throws Exception {
        auth = Robolectric.buildActivity(AuthActivity.class).setup().get();
        verify("9876543210", "ravi", "ravi@123");
        // A verified agent goes on to HomeActivity; the reminder post is awaited separately, since
        // it may finish after the activity starts.
        Intent next = awaitStart(auth);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        await(() -> table("uninstallReminders").length() == 1);
        assertEquals("9876543210", table("uninstallReminders").getJSONObject(0).getString("agent_number"));
    }

    @Test
    public void wrongCredentialsOrPhoneLengthDoNotGetIn() throws Exception {
        auth = Robolectric.buildActivity(AuthActivity.class).setup().get();
        verify("987654321", "ravi", "ravi@123");   // 9 digits: nothing happens
        // With nothing to wait for, the test sleeps briefly and lets pending work run before
        // checking that no toast or request appeared.
        Thread.sleep(300);
        await(() -> true);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(0, table("verifiedAgents").length());

        verify("9876543210", "ravi", "wrong");
        awaitToast("User Not Registered");
        // A rejected login shows a toast and starts no activity.
        assertNull(shadowOf(auth).getNextStartedActivity());
    }

    @Test
    public void sendOtpKeepsTheVerificationId() throws Exception {
        auth = Robolectric.buildActivity(AuthActivity.class).setup().get();
        ((EditText) auth.findViewById(R.id.et_mob)).setText("9876543210");
        auth.sendOTP();
        // The verification id arrives asynchronously; lastSentCode reads the code from the log.
        await(() -> auth.mVerificationId != null);
        assertNotNull(lastSentCode());
    }

    @Test
    public void demoRequestWithNonJsonReplyClosesProgressAndSaysSo() throws Exception {
        // The demo route answers with plain text, so the reply fails JSON parsing.
        StubServer.route("rupayee_userRegisterSms", req -> "Service Unavailable");
        RegisterForDemo demo = Robolectric.buildActivity(RegisterForDemo.class).setup().get();
        ((Spinner) demo.findViewById(R.id.spn_role)).setSelection(2);
        ((EditText) demo.findViewById(R.id.et_UserName)).setText("Mahesh");
        ((EditText) demo.findViewById(R.id.et_companyName)).setText("Mahesh Cables");
        ((EditText) demo.findViewById(R.id.et_mobileNumber)).setText("9845099999");
        ((EditText) demo.findViewById(R.id.et_State)).setText("Karnataka");
        ((EditText) demo.findViewById(R.id.et_City)).setText("Hassan");
        demo.findViewById(R.id.registerButton).performClick();
        awaitToast("Slow Internet Connection Try Again");
        // The progress dialog must be closed on this failure path too.
        assertFalse(demo.progressDialog.isShowing());
    }

    @Test
    public void demoRequestShowsPopupThenReturnsToVerify() throws Exception {
        auth = Robolectric.buildActivity(AuthActivity.class).setup().get();
        auth.findViewById(R.id.registerLink).performClick();
        Intent demoIntent = shadowOf(auth).getNextStartedActivity();
        assertEquals(RegisterForDemo.class.getName(), demoIntent.getComponent().getClassName());

        RegisterForDemo demo = Robolectric.buildActivity(RegisterForDemo.class, demoIntent).setup().get();
        // The form stays hidden until a role is selected; selecting position 2 shows it.
        await(() -> true);
        assertEquals(View.GONE, demo.findViewById(R.id.demo_first_layout).getVisibility());
        ((Spinner) demo.findViewById(R.id.spn_role)).setSelection(2);
        await(() -> demo.findViewById(R.id.demo_first_layout).getVisibility() == View.VISIBLE);

        EditText name = demo.findViewById(R.id.et_UserName);
        EditText phone = demo.findViewById(R.id.et_mobileNumber);
        View register = demo.findViewById(R.id.registerButton);
        register.performClick();
        // Each press reports only the first invalid field checked here, so the fields are filled
        // one at a time: an empty name, then the five-digit phone 98450, then the empty city.
        assertEquals("Enter Your Name", name.getError().toString());
        name.setText("Mahesh");
        ((EditText) demo.findViewById(R.id.et_companyName)).setText("Mahesh Cables");
        phone.setText("98450");
        register.performClick();
        assertEquals("Enter Valid Phone Number", phone.getError().toString());
        phone.setText("9845099999");
        ((EditText) demo.findViewById(R.id.et_State)).setText("Karnataka");
        register.performClick();
        assertEquals("Enter Your City", ((EditText) demo.findViewById(R.id.et_City)).getError().toString());
        ((EditText) demo.findViewById(R.id.et_City)).setText("Hassan");
        register.performClick();

        await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_YES) != null);
        // By the time the popup shows, the request has reached the server's demoRequests table.
        assertEquals("9845099999", table("demoRequests").getJSONObject(0).getString("phone"));
        Dialog popup = ShadowDialog.getLatestDialog();
        // YES on the popup opens AuthActivity again.
        popup.findViewById(R.id.btn_YES).performClick();
        assertEquals(AuthActivity.class.getName(),
                shadowOf(demo).getNextStartedActivity().getComponent().getClassName());
    }
}
