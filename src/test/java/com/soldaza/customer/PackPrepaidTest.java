/*
 * Drives the prepaid collection screen end to end against the stub server. Each test builds the
 * activity with fixed extras through open, and most then type an amount and press save through
 * collect, confirm the two dialogs, and read what the server recorded. The extras give a final
 * bill of 740, which is the previous balance of 445 plus the total of 295, and the balance
 * assertions subtract from that figure. The printer tests set the MAC address and the captured
 * output stream before the screen opens, since the receipt is written during the flow.
 */
package com.soldaza.customer;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.mb.sp.soldaza.R;
import com.soldaza.AppTest;
import com.soldaza.PrinterSDKconfig.PrinterOUT;
import com.soldaza.myprinter.WorkService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.ServerRoutes;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** prepaid_transcation, as ADDSubscription starts it after renewing customer 1001's Family Pack. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.ShadowPrinterDevice.class)
public class PackPrepaidTest extends PackBaseTest {

    /**
     * Builds and sets up the screen with the same customer extras every time; only the SMS flag
     * varies. The temporary box number is added only when SMS is "Y", and the box command checked
     * in the first test carries it.
     */
    prepaid_transcation open(String sms) {
        Intent i = new Intent(app, prepaid_transcation.class)
                .putExtra("stb_id", "STB7001").putExtra("name", "Ramesh Rao").putExtra("agentID", "AG101")
                .putExtra("cust_num", "1001").putExtra("customer_id", "GN001").putExtra("operator_id", "OP501")
                .putExtra("SMSEnabled", sms).putExtra("previous_balance", 445.0).putExtra("total_amnt", 295.0)
                .putExtra("base_amnt", 0.0).putExtra("tax_amnt", 45.0).putExtra("custphone", "9900112233")
                .putExtra("sms_user_id", "srisai").putExtra("sms_password", "sms-pass");
        if (sms.equals("Y")) i.putExtra("temp_stb_number", "STB7001");
        return Robolectric.buildActivity(prepaid_transcation.class, i).setup().get();
    }

    /**
     * Returns the amount field's error text after a save press, or null when no error was set and
     * the amount was accepted.
     */
    static String collect(prepaid_transcation a, String amount) {
        EditText amt = (EditText) a.findViewById(R.id.edt_Amnt);
        amt.setText(amount);
        // Clears any error left by an earlier call on the same screen, so a null result reflects
        // this press only.
        amt.setError(null);
        a.findViewById(R.id.ll_Save).performClick();
        // Lets queued work run, so that the click's validation and any dialog it opens are in
        // place before the error is read.
        idle();
        return amt.getError() == null ? null : amt.getError().toString();
    }

    /**
     * Takes the newest entry of the stub server's collections array. On an empty array the index
     * is -1 and getJSONObject throws.
     */
    static JSONObject lastCollection() throws Exception {
        JSONArray cols = StubServer.db().getJSONArray("collections");
        return cols.getJSONObject(cols.length() - 1);
    }

    @Test
    public void smsOnRefusesShortAmountsThenRecordsPrintsAndReturnsToTheList() throws Exception {
        PrinterOUT.setMacAddress(PRINTER);
        ByteArrayOutputStream receipt = printer();
        prepaid_transcation a = open("Y");
        // The previous balance of 445 plus the total of 295 gives the 740 shown.
        assertEquals("740.0", ((TextView) a.findViewById(R.id.tv_finalbill)).getText().toString());
        assertEquals("9900112233", ((TextView) a.findViewById(R.id.edt_Contact)).getText().toString());

        assertEquals("Enter The Valid Amount", collect(a, ""));
        // With SMS on, 665 is refused and 666 is accepted, so the smallest accepted amount lies
        // between them; 666 is exactly 90% of 740.
        assertEquals("Insufficient Amount for Collection", collect(a, "665"));
        assertNull(collect(a, "666"));
        waitForDialog(R.id.MSG, "Press OK for the Transaction").findViewById(R.id.btn_OK).performClick();

        waitForDialog(R.id.MSG, "DATA SUCCESSUFLLY UPLOADED").findViewById(R.id.btn_OK).performClick();
        JSONObject col = lastCollection();
        assertEquals(666.0, col.getDouble("amountCollected"), 0.001);
        // 740 minus the 666 collected leaves 74 owed on the server.
        assertEquals(74.0, ServerRoutes.customer("1001").getDouble("totalBillAmount"), 0.001);
        String printed = awaitPrinted(receipt, "THANK YOU");
        // The printed receipt number must be the transaction id the server stored, followed by
        // CRLF.
        assertTrue(printed, printed.contains("Receipt No    : " + col.getString("transactionId") + "\r\n"));
        assertTrue(printed, printed.contains("TOTAL PAID AMT"));
        JSONArray sms = StubServer.db().getJSONArray("messages");
        // The first message carries the receipt text to the customer's phone. The second goes to
        // the stbno gateway with the temporary box number set in open.
        assertEquals("9900112233 Dear Ramesh Rao, Received Rs.666, Current Balance is Rs.74.00 Thanks, Sri Sai Cable Network",
                sms.getJSONObject(0).getString("to") + " " + sms.getJSONObject(0).getString("text"));
        assertEquals("stbno STB7001", sms.getJSONObject(1).getString("gateway") + " " + sms.getJSONObject(1).getString("stb"));
        Intent next = shadowOf(a).getNextStartedActivity();
        // Skips any other activities the flow started until the collection list appears. The
        // screen must also be finishing, so the user ends up on the list.
        while (next != null && !next.getComponent().getClassName().equals(CollectionListActivity.class.getName())) {
            next = shadowOf(a).getNextStartedActivity();
        }
        assertTrue(next != null && a.isFinishing());
    }

    @Test
    public void smsOffTakesAnyPositiveAmount() throws Exception {
        prepaid_transcation a = open("N");
        // With SMS off, zero is still invalid, but 100 is accepted even though it is far under 90%
        // of 740. It leaves 640 owed.
        assertEquals("Enter The Valid Amount", collect(a, "0"));
        assertNull(collect(a, "100"));
        waitForDialog(R.id.MSG, "Press OK for the Transaction").findViewById(R.id.btn_OK).performClick();
        waitForDialog(R.id.MSG, "DATA SUCCESSUFLLY UPLOADED");
        assertEquals(100.0, lastCollection().getDouble("amountCollected"), 0.001);
        assertEquals(640.0, ServerRoutes.customer("1001").getDouble("totalBillAmount"), 0.001);
    }

    @Test
    public void receiptSmsAndBoxCommandUseTheOperatorsLogins() throws Exception {
        // The two references fill with the bodies posted to these routes, each of which answers
        // with the given JSON, so the logins the screen sent can be read afterwards.
        AtomicReference<JSONObject> sms = sent("mobiezySmsNew", "{\"response\":\"success\"}");
        AtomicReference<JSONObject> box = sent("stbno", "{\"message\":\"processed\"}");
        prepaid_transcation a = open("Y");
        assertNull(collect(a, "700"));
        waitForDialog(R.id.MSG, "Press OK for the Transaction").findViewById(R.id.btn_OK).performClick();
        waitForDialog(R.id.MSG, "DATA SUCCESSUFLLY UPLOADED");
        // The SMS request is awaited before the gateway details are read; the box command is
        // expected to have gone out by then.
        await(() -> sms.get() != null);
        JSONObject g = sms.get().getJSONArray("gateway_details").getJSONObject(0);
        // User name and password come from the sms_user_id and sms_password extras given in open.
        assertEquals("srisai sms-pass SRISAI", g.getString("username") + " " + g.getString("password") + " " + g.getString("sender"));
        assertEquals("srisai sms-pass", box.get().getString("username") + " " + box.get().getString("password"));
    }

    @Test
    public void afternoonCollectionKeepsTwentyFourHourTime() throws Exception {
        // Keeps the JVM default zone so the finally block can restore it for later tests.
        TimeZone zone = TimeZone.getDefault();
        try {
            // In an afternoon zone, an hour formatted on a 12-hour clock would come out below 13,
            // so the checks below would fail.
            TimeZone.setDefault(afternoon());
            prepaid_transcation a = open("N");
            assertNull(collect(a, "100"));
            waitForDialog(R.id.MSG, "Press OK for the Transaction").findViewById(R.id.btn_OK).performClick();
            waitForDialog(R.id.MSG, "DATA SUCCESSUFLLY UPLOADED");
            JSONObject col = lastCollection();
            // Characters 11–12 of the collection date and 9–10 of the transaction id are read as
            // the hour, and each must be 13 or later.
            assertTrue(col.toString(), Integer.parseInt(col.getString("collectionDate").substring(11, 13)) >= 13);
            assertTrue(col.toString(), Integer.parseInt(col.getString("transactionId").substring(9, 11)) >= 13);
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void unreadablePaymentReplyIsReported() throws Exception {
        // The flag proves the unreadable payment reply was actually requested, so the alert comes
        // from that path.
        final AtomicBoolean called = unreadable("managePrepaidTranscation");
        prepaid_transcation a = open("N");
        assertNull(collect(a, "100"));
        waitForDialog(R.id.MSG, "Press OK for the Transaction").findViewById(R.id.btn_OK).performClick();
        awaitAlert("PLEASE TRY ONCE AGAIN");
        assertTrue(called.get());
    }

    @Test
    public void receiptPrintsOnceBluetoothIsSwitchedOn() throws Exception {
        PrinterOUT.setMacAddress(PRINTER);
        ByteArrayOutputStream receipt = printer();
        BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
        BluetoothSocket socket = bt.getRemoteDevice(PRINTER).createRfcommSocketToServiceRecord(WorkService.SPP_UUID);
        // Bluetooth is off and the socket refuses to connect, so the print attempt after the
        // upload cannot reach the printer.
        shadowOf(bt).setEnabled(false);
        shadowOf(socket).setConnectException(new IOException("Bluetooth is off"));
        prepaid_transcation a = open("N");
        assertNull(collect(a, "100"));
        waitForDialog(R.id.MSG, "Press OK for the Transaction").findViewById(R.id.btn_OK).performClick();
        waitForDialog(R.id.MSG, "DATA SUCCESSUFLLY UPLOADED");
        // Instead of printing, the screen asks the user to enable Bluetooth.
        Intent ask = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.getAction());
        // Waits for the failed work thread to end, so the receipt checked later comes from the
        // retry and not from the first attempt.
        await(() -> WorkService.workThread == null || !WorkService.workThread.isAlive());

        shadowOf(bt).setEnabled(true);
        shadowOf(socket).setConnectException(null);
        // Delivering RESULT_OK for the enable request is what triggers the retry that prints the
        // receipt.
        shadowOf(a).receiveResult(ask, Activity.RESULT_OK, null);
        awaitPrinted(receipt, "THANK YOU");
    }

    @Test
    public void aLoneDecimalPointIsNoAmount() throws Exception {
        // A lone "." must not be read as an amount.
        assertEquals("Enter The Valid Amount", collect(open("N"), "."));
    }
}
