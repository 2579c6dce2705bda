/*
 * Checks that printer settings saved on the settings screen are stored for this device in the
 * login database. It also checks that they change the next collection receipt and test page, and
 * that they come back when the screen reopens. The steps are to turn on three boxes, type a custom
 * message, pick the second printer type and save. The test then reads the stored profile, prints,
 * and reopens the screen.
 */
package com.soldaza.reports;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.jallanex.printer.CustomisePrinter;
import com.mb.sp.soldaza.R;
import com.soldaza.Domain.UserProfile;
import com.soldaza.PrinterSDKconfig.PrinterOUT;
import com.soldaza.login.LoginDataBaseAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CustomisePrinterTest extends ReportScreenTest {

    /**
     * Reads the printer profile stored for DEVICE and closes the adapter before returning it.
     */
    private static UserProfile saved() {
        LoginDataBaseAdapter db = new LoginDataBaseAdapter(RuntimeEnvironment.getApplication()).open();
        UserProfile p = db.getprintData(DEVICE);
        db.close();
        return p;
    }

    @Test
    public void savedFlagsAndTypeChangeTheNextReceipt() throws Exception {
        // Puts the agent's customers in place first, since the receipt printed below names
        // customer 1002.
        storeCustomersOf(AGENT_ID);

        CustomisePrinter settings = Robolectric.buildActivity(CustomisePrinter.class).setup().get();
        // Before any save the first printer type is selected and the city box is off, so each
        // click in the loop turns a box on.
        assertEquals(R.id.phi, ((RadioGroup) settings.findViewById(R.id.searchGroup)).getCheckedRadioButtonId());
        assertFalse(((CheckBox) settings.findViewById(R.id.opcity)).isChecked());
        for (int box : new int[]{R.id.opcity, R.id.custmsg, R.id.entertainment_tax_amount}) {
            settings.findViewById(box).performClick();
        }
        ((EditText) settings.findViewById(R.id.custadds)).setText("Pay before the 10th");
        ((RadioGroup) settings.findViewById(R.id.searchGroup)).check(R.id.ngx);
        settings.findViewById(R.id.saveData).performClick();
        assertEquals("Settings Saved", ShadowToast.getTextOfLatestToast());

        UserProfile p = saved();
        // The second radio button is stored as "OTHER". The clicked boxes are stored as "Y" and
        // the untouched ones as "N".
        assertEquals("OTHER", p.getOPNUMBERFLAG());
        assertEquals("Y", p.getOPCITYFLAG());
        assertEquals("Y", p.getENT_TAX_AMT_FLAG());
        assertEquals("N", p.getENT_TAX_NUM_FLAG());
        assertEquals("N", p.getSRV_TAX_AMT_FLAG());

        PrinterOUT.printCollectionReceipt("1002");
        String receipt = awaitPrinted(printed, "Customer Name : Lakshmi Devi", "Pay before the 10th\r\n");
        // The custom message ends in CRLF like the other receipt lines, and with the city flag on,
        // the city sits on a line of its own.
        assertTrue(receipt.contains("\r\nMysuru\r\n"));
        assertFalse(receipt.contains("Inclusive of All Tax"));
        assertFalse(receipt.contains("GSTIN"));
        // the OTHER printer type sends the test page as one text instead of PHI's line commands
        PrinterOUT.testprint();
        awaitPrinted(printed, "Powred By: www.vendorco.example");

        // A new activity reads the saved profile back: the second type stays selected, only the
        // clicked boxes are checked, and the message text returns.
        CustomisePrinter again = Robolectric.buildActivity(CustomisePrinter.class).setup().get();
        assertEquals(R.id.ngx, ((RadioGroup) again.findViewById(R.id.searchGroup)).getCheckedRadioButtonId());
        assertTrue(((CheckBox) again.findViewById(R.id.entertainment_tax_amount)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.entertainment_tax_number)).isChecked());
        assertEquals("Pay before the 10th", ((EditText) again.findViewById(R.id.custadds)).getText().toString());
    }
}
