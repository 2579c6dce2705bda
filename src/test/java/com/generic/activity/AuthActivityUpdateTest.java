/*
 * Robolectric tests that drive the phone-number and OTP screen, and the sign-up screen it opens,
 * against the local stub server. Each test builds the screen through start(), types into its
 * fields, clicks, and then polls with the inherited await helpers, because replies come back
 * through tasks whose results only run when the main looper idles. Where a test needs a particular
 * server reply, StubServer.route is set before the click that sends the request.
 */
package com.generic.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.generic.utils.SharedPreferenceManager;
import com.mb.sp.soldaza.R;
import com.soldaza.login.HomeActivity;
import com.soldaza.utils.AppUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Issue 3: OTP registration (AuthActivityUpdate) and sign-up (RegisterUserActivity). */
@RunWith(RobolectricTestRunner.class)
public class AuthActivityUpdateTest extends AppFlowTest {

    /**
     * Creates AppUtils on the not-yet-created activity before setup() runs create, start and
     * resume, so the screen's lifecycle finds it already made; returns the resumed activity.
     */
    private AuthActivityUpdate start() {
        ActivityController<AuthActivityUpdate> c = Robolectric.buildActivity(AuthActivityUpdate.class);
        new AppUtils(c.get());
        return c.setup().get();
    }

    @Test
    public void otpRegistrationStoresNumberAndOpensLogin() throws Exception {
        final AuthActivityUpdate a = start();
        final EditText otp = a.findViewById(R.id.et_otp);
        ((EditText) a.findViewById(R.id.et_mob)).setText("9876543210");
        a.findViewById(R.id.enter_mob).performClick();
        // The OTP field turns visible only once the send has finished, and only then is
        // lastSentCode() read.
        await(() -> otp.getVisibility() == View.VISIBLE);
        String code = lastSentCode();

        // Picks a code that cannot match: if the sent code is 000000 the test types 111111,
        // otherwise 000000, so the wrong-code branch runs whatever code was sent.
        otp.setText(code.equals("000000") ? "111111" : "000000");
        awaitToast("Wrong Otp Entered.. Please Check");
        // A wrong code must not lead to another screen.
        assertNull(shadowOf(a).getNextStartedActivity());

        // No click follows, so typing the right code by itself is expected to open the next
        // screen.
        otp.setText(code);
        Intent next = awaitStart(a);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("9876543210", SharedPreferenceManager.getInstance(a).getPhoneNumber());
    }

    @Test
    public void unknownPhoneGetsNoCode() throws Exception {
        AuthActivityUpdate a = start();
        EditText phone = a.findViewById(R.id.et_mob);
        // A five-digit number fails the length check right away, so the error is set synchronously
        // and no await is needed.
        phone.setText("98765");
        a.findViewById(R.id.enter_mob).performClick();
        assertEquals("Enter valid Phone Number", phone.getError().toString());
        // Ten digits pass that check, but no code is sent for this number, so the OTP field stays
        // hidden and lastSentCode() stays null.
        phone.setText("9000000001");
        a.findViewById(R.id.enter_mob).performClick();
        awaitToast("Data Stored in Device");
        assertEquals(View.GONE, a.findViewById(R.id.et_otp).getVisibility());
        assertNull(lastSentCode());
    }

    @Test
    public void verifySendsTheEnteredCredentials() throws Exception {
        // A one-element array lets the lambda hand the captured request back to the test thread.
        final JSONObject[] sent = new JSONObject[1];
        // The replaced route records the request and answers FAILURE, which ends in the
        // stored-data toast rather than a new screen.
        StubServer.route("validateUSer", req -> {
            sent[0] = req;
            return "{\"status\":\"FAILURE\"}";
        });
        AuthActivityUpdate a = start();
        ((EditText) a.findViewById(R.id.edi_username)).setText("ravi");
        ((EditText) a.findViewById(R.id.edit_password)).setText("ravi@123");
        ((EditText) a.findViewById(R.id.et_mob)).setText("9876543210");
        a.findViewById(R.id.enter_mob).performClick();
        // Waiting for the toast makes sure the request was handled before sent[0] is read.
        awaitToast("Data Stored in Device");
        assertEquals("ravi", sent[0].getString("userName"));
        assertEquals("ravi@123", sent[0].getString("password"));
    }

    @Test
    public void signUpRegistersOnceThenFails() throws Exception {
        AuthActivityUpdate a = start();
        ((EditText) a.findViewById(R.id.et_mob)).setText("9000000001");
        a.findViewById(R.id.enter_register).performClick();
        // The register click starts RegisterUserActivity at once, with no await needed.
        Intent signUp = shadowOf(a).getNextStartedActivity();
        assertEquals(RegisterUserActivity.class.getName(), signUp.getComponent().getClassName());

        // The sign-up screen is built from that intent, which is how the typed number reaches
        // et_mobileNumber.
        RegisterUserActivity r = Robolectric.buildActivity(RegisterUserActivity.class, signUp).setup().get();
        EditText name = r.findViewById(R.id.edt_UserName);
        assertEquals("9000000001", ((EditText) r.findViewById(R.id.et_mobileNumber)).getText().toString());
        // Validation checks the name before the city: the first click flags the name and the
        // second flags the city.
        r.findViewById(R.id.registerButton).performClick();
        assertEquals("Enter your name", name.getError().toString());
        name.setText("Kiran");
        r.findViewById(R.id.registerButton).performClick();
        EditText city = r.findViewById(R.id.edtCity);
        assertEquals("Enter your city", city.getError().toString());
        city.setText("Mandya");
        r.findViewById(R.id.registerButton).performClick();
        // With both fields filled, the registration succeeds and a thank-you alert is shown.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && alertMessage().startsWith("Thank you for registering"));

        r.findViewById(R.id.registerButton).performClick();   // the same phone again
        awaitToast("Data Stored in Device");
    }
}
