/*
 * Tests taking a payment on SingleCustomerView, opened from a customer list row. The tests cover
 * where the collection is stored, its upload, its SMS messages, and the printed receipt and
 * reprint. start signs in with a chosen operator state, points PrinterOUT at the test printer and
 * keeps its output stream. collect enters the amount and phone, taps Collect and confirms. Checks
 * then read the local CustomerDataBase, the stub server's collections, customers and messages, and
 * the printed text. Some tests go offline, change the printer flags or replace the stub routes, to
 * show which receipt sections and uploads depend on them.
 */
package com.soldaza.customer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.mb.sp.soldaza.R;
import com.soldaza.AppTest;
import com.soldaza.Domain.CustomerData;
import com.soldaza.Domain.TransctionData;
import com.soldaza.Domain.UserProfile;
import com.soldaza.PrinterSDKconfig.PrinterOUT;
import com.soldaza.database.CustomerDataBase;
import com.soldaza.login.LoginDataBaseAdapter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

import stubserver.ServerRoutes;
import stubserver.StubServer;

import static com.soldaza.customer.CustomerListsTest.openRow;
import static com.soldaza.customer.CustomerListsTest.signInWithCustomers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Collecting a payment on SingleCustomerView (reached from the list row), its receipt and reprint. */
@RunWith(RobolectricTestRunner.class)
public class CustomerCollectTest extends AppTest {


    /**
     * Receives what the receipt printer is sent; tests search it through printedText, and receipts
     * from several prints follow one another in it.
     */
    private ByteArrayOutputStream printed;

    /**
     * opState is the operator state the agent signs in with; the SMS tests pass GATEWAY or a
     * uname=...&pass=...&send=... string.
     */
    private void start(String opState) throws Exception {
        signInWithCustomers(opState);
        PrinterOUT.setMacAddress(PRINTER);
        printed = printer();
    }

    /** What CustomisePrinter saves: every receipt flag set to flag, footer text in SMS_SEND_FLAG. */
    static void printFlags(String flag, String footer) {
        LoginDataBaseAdapter login = new LoginDataBaseAdapter(RuntimeEnvironment.getApplication()).open();
        login.updateprintFlags(DEVICE, "PHI", flag, flag, flag, flag, flag, "N", footer, "N", flag, flag, flag, flag, flag);
        login.close();
    }

    /** Enters amount and phone, taps Collect and answers YES when asked. */
    static void collect(Activity s, String amount, String phone) {
        ((EditText) s.findViewById(R.id.edt_Amnt)).setText(amount);
        ((EditText) s.findViewById(R.id.edt_Contact)).setText(phone);
        s.findViewById(R.id.ll_Save).performClick();
        idle();
        // The confirm prompt must be the newest alert, otherwise the YES below would answer some
        // other dialog.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure? Want to Make Transaction ", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Counts stub messages sent through one gateway; optString gives "" for a missing gateway
     * field, so such entries never match.
     */
    static int gatewayMessages(String gateway) throws Exception {
        JSONArray m = StubServer.db().getJSONArray("messages");
        int n = 0;
        for (int i = 0; i < m.length(); i++) if (gateway.equals(m.getJSONObject(i).optString("gateway"))) n++;
        return n;
    }

    @Test
    public void cashCollectionOnlineIsStoredUploadedTextedAndPrinted() throws Exception {
        start(GATEWAY);
        // GN001 owes 445.00, so collecting 200 here leaves 245.00.
        SingleCustomerView s = openRow(SingleCustomerView.class, 0);   // GN001, 445.00 to pay
        // The screen loads its SMS setting in the background; the test waits until it reads "Y"
        // before collecting.
        await(() -> "Y".equals(s.SMSENABLED));
        collect(s, "200", "9900112233");

        CustomerDataBase db = customerDataBase();
        TransctionData t = db.getTransctionvalues("1001");
        CustomerData c = db.getCustomerTable("1001");
        db.close();
        // The stored transaction keeps the 200 collected with payment mode "1", and its id ends
        // with "AGGN001".
        assertEquals(200.0, t.getCOLLECTED_AMOUNT(), 0.001);
        assertEquals("1", t.getMODE_OF_PAYMENT());
        assertTrue(t.getTRAN_ID(), t.getTRAN_ID().endsWith("AGGN001"));
        // The collection flag turns to "N"; that flag is what makes a second collection on this
        // customer be refused.
        assertEquals("N", c.getCOLLECTION_FLAG());
        assertEquals(245.0, c.getFINAL_BILL_AMNT(), 0.001);

        awaitShownToast("Sucess");   // upSync SUCCESS, then paystb; smsSEND may toast after it
        JSONObject up = ServerRoutes.find("collections", "transactionId", t.getTRAN_ID());
        assertEquals(200.0, up.getDouble("amountCollected"), 0.001);
        // The uploaded customer total matches the local balance, 445 - 200 = 245.
        assertEquals(245.0, ServerRoutes.customer("1001").getDouble("totalBillAmount"), 0.001);
        assertEquals(1, gatewayMessages("stbno"));
        // The receipt SMS is sent after the upload; the local SMS_FLAG turning "Y" marks it done,
        // and then exactly one such message exists.
        await(() -> {
            CustomerDataBase d = customerDataBase();
            boolean sent = "Y".equals(d.getTransctionvalues("1001").getSMS_FLAG());
            d.close();
            return sent;
        });
        assertEquals(1, gatewayMessages("mobiezySmsNew"));

        // Printing runs in the background, so the test waits for the closing "THANK YOU" line
        // before reading the receipt.
        await(() -> printedText(printed).contains("THANK YOU"));
        String r = printedText(printed);
        assertTrue(r, r.contains("Receipt No    : " + t.getTRAN_ID()));
        assertTrue(r, r.contains("Customer Name : Ramesh Rao"));
        // (?s) lets . cross line breaks, so paid and outstanding may be on different lines, but
        // paid must come first.
        assertTrue(r, r.matches("(?s).*TOTAL PAID AMT *200\\.00.*OUTSTANDING\\. DUE *245\\.00.*"));
        // No printer flags were saved in this test, and none of these optional sections may
        // appear.
        for (String off : new String[]{"GSTIN", "Adddress", "STB_BOX VC.NO", "Subscription Pack", "CGST",
                "Inclusive of All Tax", "Powered By", "Mysuru"}) {
            assertFalse(off, r.contains(off));
        }
    }

    @Test
    public void offlineCollectionStaysOnDeviceAndReceiptFollowsPrinterFlags() throws Exception {
        start("Karnataka");
        printFlags("Y", "Pay by the 10th");
        offline();
        int uploaded = StubServer.db().getJSONArray("collections").length();
        // VN001 owes 212.40, so paying it all leaves a balance of zero.
        SingleCustomerView s = openRow(SingleCustomerView.class, 4);   // VN001, 212.40 to pay
        assertEquals("Check Your Internet Connection", alertMessage());

        // With nothing entered, Collect is refused on the amount field, and printing is refused
        // because there is no transaction yet.
        s.findViewById(R.id.ll_Save).performClick();   // nothing entered
        assertEquals("Enter The Valid Amount", ((EditText) s.findViewById(R.id.edt_Amnt)).getError().toString());
        shadowOf(s).clickMenuItem(R.id.printactivity);
        assertEquals("Make a Transaction First", alertMessage());

        // The phone is left blank, so the stored mobile number is the customer's own, 9900556677.
        collect(s, "212.40", "");
        CustomerDataBase db = customerDataBase();
        TransctionData t = db.getTransctionvalues("1005");
        // SYNC_FLAG "N" marks a collection that is still waiting to be uploaded, as expected
        // offline.
        assertEquals("N", t.getSYNC_FLAG());
        assertEquals("9900556677", t.getMOBILE_NUMBER());
        assertEquals(0.0, db.getCustomerTable("1005").getFINAL_BILL_AMNT(), 0.001);
        db.close();
        await(() -> printedText(printed).contains("THANK YOU"));
        String r = printedText(printed);
        // With every flag "Y", each optional section appears, including the saved footer text.
        for (String on : new String[]{"Mysuru", "GSTIN: 12, Market Road", "Adddress      : 1st Stage, Vijayanagar",
                "STB_BOX VC.NO     : STB7005", "Subscription Pack : Sports Plus", "CGST 9%", "*Inclusive of All Tax",
                "Pay by the 10th"}) {
            assertTrue(on + " in " + r, r.contains(on));
        }
        // Offline, nothing reached the stub server: no new collections and no messages through
        // either gateway.
        assertEquals(uploaded, StubServer.db().getJSONArray("collections").length());
        assertEquals(0, gatewayMessages("stbno") + gatewayMessages("mobiezySmsNew"));

        shadowOf(s).clickMenuItem(R.id.printactivity);   // reprint: the same receipt again
        // The reprint is appended to the same stream, so the test waits until "THANK YOU" appears
        // twice.
        await(() -> printedText(printed).indexOf("THANK YOU") != printedText(printed).lastIndexOf("THANK YOU"));
        String again = printedText(printed).substring(r.length());
        // Only the text from "Receipt No" onward is compared, so the two receipts must match from
        // that line to the end.
        assertEquals(r.substring(r.indexOf("Receipt No")), again.substring(again.indexOf("Receipt No")));
    }

    @Test
    public void badInputsAndSecondCollectionAreRefused() throws Exception {
        start("Karnataka");
        SingleCustomerView s = openRow(SingleCustomerView.class, 0);
        await(() -> s.SMSENABLED != null);
        EditText amount = (EditText) s.findViewById(R.id.edt_Amnt);
        EditText phone = (EditText) s.findViewById(R.id.edt_Contact);
        amount.setText("0");
        s.findViewById(R.id.ll_Save).performClick();
        assertEquals("Enter The Valid Amount", amount.getError().toString());
        // Phone numbers of five and eleven digits are both refused, and nothing is stored.
        for (String bad : new String[]{"99001", "99001122334"}) {
            amount.setText("100");
            phone.setText(bad);
            s.findViewById(R.id.ll_Save).performClick();
            assertEquals("Enter Valid Phone Number", phone.getError().toString());
        }
        CustomerDataBase db = customerDataBase();
        assertEquals(0, db.getTransction_TaskCount());
        db.close();

        collect(s, "100", "9900112233");
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Pressing YES a second time on the same confirm collects nothing more; instead a toast
        // asks to sync first.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();   // YES again on this screen
        idle();
        // the first collection's upload and SMS may toast before or after this one
        assertTrue(ShadowToast.showedToast("Collection Done.. SYNC and Try Again"));
        s.findViewById(R.id.ll_Save).performClick();
        // A fresh Collect tap is refused with an alert, and the balance shows one collection: 445
        // - 100 = 345.
        assertEquals("Already Transaction Done for this Customer...", alertMessage());
        db = customerDataBase();
        assertEquals(1, db.getTransction_TaskCount());
        assertEquals(345.0, db.getCustomerTable("1001").getFINAL_BILL_AMNT(), 0.001);
        db.close();
        // Waiting for the upload toast lets the first collection's background work finish before
        // the test ends.
        awaitShownToast("Sucess");
    }

    /** The table refuses a second pending collection of the same amount, so the balance stays. */
    @Test
    public void collectionTheTableRefusesIsNotCounted() throws Exception {
        start("Karnataka");
        // A pending 100 collection for customer 1001 already exists, so the same amount collected
        // again is rejected by the table.
        pendingCollection("T1", "1001", 100);
        SingleCustomerView s = openRow(SingleCustomerView.class, 0);
        await(() -> s.SMSENABLED != null);
        collect(s, "100", "9900112233");
        // The balance stays at 445, so a refused insert does not reduce what the customer owes.
        assertEquals("Transction Not Saved", ShadowToast.getTextOfLatestToast());
        CustomerDataBase db = customerDataBase();
        assertEquals(445.0, db.getCustomerTable("1001").getFINAL_BILL_AMNT(), 0.001);
        db.close();
    }

    @Test
    public void payStbLogsInWithTheOperatorsSmsAccount() throws Exception {
        // A one-element array lets the route lambda hand the captured stbno request back to the
        // test.
        JSONObject[] sent = new JSONObject[1];
        StubServer.route("stbno", req -> {
            sent[0] = req;
            return "{\"message\":\"processed\"}";
        });
        start(GATEWAY);
        SingleCustomerView s = openRow(SingleCustomerView.class, 0);
        await(() -> "Y".equals(s.SMSENABLED));
        collect(s, "200", "9900112233");
        awaitShownToast("Sucess");
        JSONObject operator = StubServer.db().getJSONObject("operator");
        // The paystb login must be the sms_user_id and sms_password from the stub operator record,
        // not the agent's sign-in.
        assertEquals(operator.getString("sms_user_id"), sent[0].getString("username"));
        assertEquals(operator.getString("sms_password"), sent[0].getString("password"));
    }

    /** OPSTATE in its three- and four-part forms carries the gateway login the receipt SMS needs. */
    @Test
    public void shortGatewayFormsStillTextTheReceipt() throws Exception {
        // The three-part form has no system= part; one receipt SMS must still be sent.
        start("uname=srisai&pass=sms-pass&send=SRISAI");
        SingleCustomerView s = openRow(SingleCustomerView.class, 0);   // GN001
        await(() -> s.SMSENABLED != null);
        collect(s, "200", "9900112233");
        await(() -> gatewayMessages("mobiezySmsNew") == 1);

        UserProfile p = agentProfile();
        // The four-part form adds system=; storeLoginRow saves the changed profile before the
        // second row is opened.
        p.setOPSTATE("uname=srisai&pass=sms-pass&send=SRISAI&system=soldaza");
        storeLoginRow(p);
        SingleCustomerView v = openRow(SingleCustomerView.class, 4);   // VN001
        await(() -> v.SMSENABLED != null);
        collect(v, "100", "9900556677");
        await(() -> gatewayMessages("mobiezySmsNew") == 2);
    }

    @Test
    public void emptyPhoneTextsTheStoredNumber() throws Exception {
        start(GATEWAY);
        SingleCustomerView s = openRow(SingleCustomerView.class, 0);   // GN001, phone 9900112233
        await(() -> s.SMSENABLED != null);
        // With the phone left blank, the SMS goes to the customer's stored number.
        collect(s, "200", "");
        await(() -> gatewayMessages("mobiezySmsNew") == 1);
        assertEquals("9900112233", StubServer.db().getJSONArray("messages").getJSONObject(0).getString("to"));
    }

    @Test
    public void loneDecimalPointAndMissingCollectionFlagAreRefused() throws Exception {
        start("Karnataka");
        SingleCustomerView s = openRow(SingleCustomerView.class, 0);
        await(() -> s.SMSENABLED != null);
        EditText amount = (EditText) s.findViewById(R.id.edt_Amnt);
        // A lone "." is refused like an empty amount.
        amount.setText(".");
        s.findViewById(R.id.ll_Save).performClick();
        assertEquals("Enter The Valid Amount", amount.getError().toString());

        // A customer whose collection flag is null is treated as already collected, and Collect is
        // refused.
        CustomerOldScreensTest.storeCollectionFlag("1001", null);
        amount.setText("100");
        s.findViewById(R.id.ll_Save).performClick();
        assertEquals("Already Transaction Done for this Customer...", alertMessage());
    }
}
