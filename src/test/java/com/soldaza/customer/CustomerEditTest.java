/*
 * Tests editing a customer, from SingleCustomerView's edit icon through the area-and-box lookup to
 * UpdateCustomerActivityTemp. The form receives its data as intent extras: customer fields, an
 * area list and a JSON box list. The form helper builds the form directly from such extras, so the
 * area and name checks can be tested without the lookup. A saved edit is checked both on the stub
 * server and in the local CustomerDataBase. Other tests cover the form's QR scan of an Aadhaar
 * card, and lookup replies that lack areas or boxes.
 */
package com.soldaza.customer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.mb.sp.soldaza.R;
import com.soldaza.AppTest;
import com.soldaza.Domain.CustomerData;
import com.soldaza.database.CustomerDataBase;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import stubserver.ServerRoutes;
import stubserver.StubServer;

import static com.soldaza.customer.CustomerListsTest.openRow;
import static com.soldaza.customer.CustomerListsTest.signInWithCustomers;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Editing a customer: SingleCustomerView's edit icon → getAreAandStb → UpdateCustomerActivityTemp. */
@RunWith(RobolectricTestRunner.class)
public class CustomerEditTest extends AppTest {

    @Before
    public void setUp() throws Exception {
        // Each test starts signed in with "Karnataka" as the operator state and the seeded
        // customer list.
        signInWithCustomers("Karnataka");
    }

    @Test
    public void editedCustomerIsSentAndStoredLocally() throws Exception {
        SingleCustomerView s = openRow(SingleCustomerView.class, 0);   // GN001, agent AG101 is a master agent
        s.findViewById(R.id.editInfo).performClick();
        // The edit icon starts the form only after the lookup reply; Robolectric records the
        // intent but does not launch it, so the test builds the form from it.
        Intent edit = awaitStart(s);
        assertEquals(UpdateCustomerActivityTemp.class.getName(), edit.getComponent().getClassName());
        UpdateCustomerActivityTemp u = Robolectric.buildActivity(UpdateCustomerActivityTemp.class, edit).setup().get();
        idle();

        Spinner area = (Spinner) u.findViewById(R.id.area_name);
        // Three area entries are loaded, and the customer's own area, Gandhi Nagar, is
        // preselected.
        assertEquals(3, area.getCount());
        assertEquals("Gandhi Nagar", area.getSelectedItem());
        LinearLayout boxes = (LinearLayout) u.findViewById(R.id.stbLayout);
        // In the box layout, the STB field is child 2 and the VC field is child 4.
        EditText stb = (EditText) boxes.getChildAt(2);
        EditText vc = (EditText) boxes.getChildAt(4);
        assertEquals("STB7001", stb.getText().toString());
        assertEquals("VC80010001", vc.getText().toString());

        ((EditText) u.findViewById(R.id.cust_name)).setText("Ramesh R Rao");
        ((EditText) u.findViewById(R.id.alias_name)).setText("RR");
        ((EditText) u.findViewById(R.id.cust_Address)).setText("9th Cross, Vijayanagar");
        ((EditText) u.findViewById(R.id.et_cust_phone)).setText("9911223344");
        // Index 2 is Vijayanagar, which both the server and the local record must then show.
        area.setSelection(2);
        idle();
        stb.setText("STB7101");
        vc.setText("VC80019999");
        u.findViewById(R.id.update_button).performClick();
        idle();
        // Update asks for confirmation first; nothing is sent until YES.
        answerYes();
        awaitToast("Data Updated");

        JSONObject c = ServerRoutes.customer("1001");
        assertEquals("Ramesh R Rao", c.getString("customerName"));
        assertEquals("RR", c.getString("aliasName"));
        assertEquals("Vijayanagar", c.getString("area"));
        assertEquals("9911223344", c.getString("phone"));
        assertEquals("STB7101", c.getString("stb"));
        assertEquals("VC80019999", c.getJSONArray("boxes").getJSONObject(0).getString("vc_number"));
        CustomerDataBase db = customerDataBase();
        CustomerData local = db.getCustomerTable("1001");
        db.close();
        assertEquals("Ramesh R Rao", local.getNAME());
        assertEquals("RR", local.getALIAS_NAME());
        assertEquals("Vijayanagar", local.getAREA());
        assertEquals("9th Cross, Vijayanagar", local.getADDRESS());
        assertEquals("STB7101", local.getSTB());
    }

    /**
     * Builds the form from extras for customer 1002 with a chosen area, area list and an empty box
     * list "[]", then idles so it is ready to use.
     */
    static UpdateCustomerActivityTemp form(String area, String... areas) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), UpdateCustomerActivityTemp.class)
                .putExtra("custID", "1002").putExtra("custManagedID", "GN002").putExtra("Name", "Shanthamma")
                .putExtra("aliasName", "Shanthi").putExtra("STB_BOX", "STB7002").putExtra("Address", "5th Cross")
                .putExtra("AREA", area).putExtra("Phone", "9900223344")
                .putExtra("areaList", new ArrayList<>(Arrays.asList(areas))).putExtra("stbList", "[]");
        UpdateCustomerActivityTemp u = Robolectric.buildActivity(UpdateCustomerActivityTemp.class, i).setup().get();
        idle();
        return u;
    }

    @Test
    public void missingAreaOrNameIsRefused() throws Exception {
        String before = ServerRoutes.customer("1002").getString("customerName");
        // The prompt itself is the chosen area, so the update is refused and the spinner's shown
        // text becomes "Select Valid Area".
        UpdateCustomerActivityTemp u = form("-Select Area-", "-Select Area-", "Gandhi Nagar");
        u.findViewById(R.id.update_button).performClick();
        idle();
        answerYes();
        Spinner area = (Spinner) u.findViewById(R.id.area_name);
        assertEquals("Select Valid Area", ((TextView) area.getSelectedView()).getText().toString());

        area.setSelection(1);
        idle();
        EditText name = (EditText) u.findViewById(R.id.cust_name);
        // An empty name and a digits-only name are both refused on the name field.
        for (String bad : new String[]{"", "12345"}) {
            name.setText(bad);
            u.findViewById(R.id.update_button).performClick();
            idle();
            answerYes();
            assertEquals("Enter Valid Name", name.getError().toString());
        }
        // The sleep and idle give any stray update time to reach the stub server before the test
        // checks that the name is unchanged.
        Thread.sleep(300);
        idle();
        assertEquals(before, ServerRoutes.customer("1002").getString("customerName"));
    }

    @Test
    public void aadhaarScanFillsNameGenderAndAddress() throws Exception {
        UpdateCustomerActivityTemp u = form("Gandhi Nagar", "Gandhi Nagar");
        shadowOf(u).clickMenuItem(R.id.aadharscanActivity);
        ShadowActivity.IntentForResult scan = shadowOf(u).getNextStartedActivityForResult();
        // The scan menu starts the barcode scanner's CaptureActivity, limited to QR codes.
        assertEquals("com.journeyapps.barcodescanner.CaptureActivity", scan.intent.getComponent().getClassName());
        assertEquals("QR_CODE", scan.intent.getStringExtra("SCAN_FORMATS"));

        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><PrintLetterBarcodeData uid=\"123412341234\""
                + " name=\"Lakshmi Devi\" gender=\"F\" yob=\"1980\" co=\"W/O Ramesh\" house=\"12\" street=\"Temple Road\""
                + " lm=\"\" loc=\"Kuvempunagar\" vtc=\"Mysuru\" po=\"Mysuru\" dist=\"Mysuru\" state=\"Karnataka\" pc=\"570023\"/>";
        // name fills the name field, gender "F" checks female, and the address joins the present
        // parts with one trailing space each. lm is empty and adds nothing, and state and pc do
        // not appear.
        shadowOf(u).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", xml).putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
        assertEquals("Lakshmi Devi", ((EditText) u.findViewById(R.id.cust_name)).getText().toString());
        assertEquals(R.id.genderFemale, ((RadioGroup) u.findViewById(R.id.Gender)).getCheckedRadioButtonId());
        assertEquals("W/O Ramesh 12 Temple Road Kuvempunagar Mysuru Mysuru ",
                ((EditText) u.findViewById(R.id.cust_Address)).getText().toString());

        shadowOf(u).clickMenuItem(R.id.aadharscanActivity);
        scan = shadowOf(u).getNextStartedActivityForResult();
        shadowOf(u).receiveResult(scan.intent, Activity.RESULT_CANCELED, null);
        // A cancelled scan changes no field and only shows a toast.
        assertEquals("Scan Cancelled", ShadowToast.getTextOfLatestToast());
    }

    /** A reply that is not JSON, or one with a message, ends the wait: the progress dialog closes. */
    @Test
    public void areaReplyWithoutListsClosesTheProgress() throws Exception {
        SingleCustomerView s = openRow(SingleCustomerView.class, 0);
        // The first reply is not JSON and the second carries a message; in both cases the progress
        // dialog must close, and the message reply ends with the "Not registered" toast.
        for (String reply : new String[]{"Service down", "{\"message\":\"User Not Registered\"}"}) {
            StubServer.route("getAreAandStb", req -> reply);
            s.findViewById(R.id.editInfo).performClick();
            Dialog progress = ShadowDialog.getLatestDialog();
            await(() -> !progress.isShowing());
        }
        assertEquals("Not registered", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void areaReplyWithoutBoxesOpensTheForm() throws Exception {
        // An area list with no box list still opens the form, with an empty JSON array as stbList.
        StubServer.route("getAreAandStb", req -> "{\"records\":{\"areaList\":[{\"areaName\":\"Gandhi Nagar\"}]}}");
        SingleCustomerView s = openRow(SingleCustomerView.class, 0);
        s.findViewById(R.id.editInfo).performClick();
        Intent edit = awaitStart(s);
        assertEquals(UpdateCustomerActivityTemp.class.getName(), edit.getComponent().getClassName());
        assertEquals("[]", edit.getStringExtra("stbList"));
    }

    @Test
    public void aadhaarScanWithoutGenderFillsTheRest() throws Exception {
        UpdateCustomerActivityTemp u = form("Gandhi Nagar", "Gandhi Nagar");
        shadowOf(u).clickMenuItem(R.id.aadharscanActivity);
        ShadowActivity.IntentForResult scan = shadowOf(u).getNextStartedActivityForResult();
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><PrintLetterBarcodeData uid=\"123412341234\""
                + " name=\"Lakshmi Devi\" yob=\"1980\" house=\"12\" loc=\"Kuvempunagar\" dist=\"Mysuru\"/>";
        shadowOf(u).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", xml).putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
        assertEquals("Lakshmi Devi", ((EditText) u.findViewById(R.id.cust_name)).getText().toString());
        // With no gender attribute, the male button stays checked; the address is built only from
        // house, loc and dist.
        assertEquals(R.id.genderMale, ((RadioGroup) u.findViewById(R.id.Gender)).getCheckedRadioButtonId());
        assertEquals("12 Kuvempunagar Mysuru ", ((EditText) u.findViewById(R.id.cust_Address)).getText().toString());
    }
}
