/*
 * Robolectric tests for three older single-customer collection screens, each opened through
 * CustomerListsTest.openRow so it receives the extras the all-customers list sends. setUp signs in
 * with customers, sets the printer address and keeps the captured printer stream in printed for
 * the print checks. A shared routine collects part of GN001's bill and checks the local database,
 * the uploaded collection and the printed receipt. Other tests cover amount validation, a missing
 * collection flag, the uploaded collection time, the SMS text and both edit paths. Some tests
 * write the customer table directly to set up the state being checked.
 */
package com.soldaza.customer;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.mb.sp.soldaza.R;
import com.soldaza.AppTest;
import com.soldaza.PrinterSDKconfig.PrinterOUT;
import com.soldaza.Domain.TransctionData;
import com.soldaza.cardPayment.CardMainActivity;
import com.soldaza.database.CustomerDataBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.ServerRoutes;
import stubserver.StubServer;

import static com.soldaza.customer.CustomerListsTest.openRow;
import static com.soldaza.customer.CustomerListsTest.signInWithCustomers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older collection screens, started with SingleCustomerView's extras. */
@RunWith(RobolectricTestRunner.class)
public class CustomerOldScreensTest extends AppTest {

    /**
     * Printer output captured afresh in each setUp and read by the print checks.
     */
    private ByteArrayOutputStream printed;

    @Before
    public void setUp() throws Exception {
        signInWithCustomers("uname=srisai&pass=sms-pass&send=SRISAI");
        PrinterOUT.setMacAddress(PRINTER);
        printed = printer();
    }

    private void collectsCashUploadsAndPrints(Class<? extends Activity> screen) throws Exception {
        // GN001 owes 445.0, so a 145 payment should leave 300.0 and turn the flag to N.
        Activity s = openRow(screen, 0);   // GN001, 445.00 to pay
        CustomerCollectTest.collect(s, "145", "");
        CustomerDataBase db = customerDataBase();
        // The stored transaction's id is the receipt number looked for on the server and in the
        // printed text.
        String tran = db.getTransctionvalues("1001").getTRAN_ID();
        assertEquals(300.0, db.getCustomerTable("1001").getFINAL_BILL_AMNT(), 0.001);
        assertEquals("N", db.getCustomerTable("1001").getCOLLECTION_FLAG());
        db.close();
        awaitShownToast("Data Updated");   // the screen's smsSEND may toast after it
        assertEquals(145.0, ServerRoutes.find("collections", "transactionId", tran).getDouble("amountCollected"), 0.001);
        await(() -> printedText(printed).contains("Receipt No    : " + tran));

        // A second save on the same screen is refused by alert.
        s.findViewById(R.id.ll_Save).performClick();
        assertEquals("Already Transaction Done for this Customer...", alertMessage());
    }

    @Test
    public void originalCollectsCash() throws Exception {
        collectsCashUploadsAndPrints(SingleCustomerView_Original.class);
    }

    @Test
    public void testEnvironmentCollectsCash() throws Exception {
        collectsCashUploadsAndPrints(TEST_CUST_ENVI.class);
    }

    @Test
    public void updateCustomerActivityCollectsCashAndCardOpensTheCardScreen() throws Exception {
        collectsCashUploadsAndPrints(UpdateCustomerActivity.class);

        // Row 4 is VN001, stored as customer 1005.
        Activity s = openRow(UpdateCustomerActivity.class, 4);   // VN001
        ((Spinner) s.findViewById(R.id.spn_cash)).setSelection(1);   // Card
        idle();
        CustomerCollectTest.collect(s, "100", "");
        // Paying by card starts CardMainActivity; one transaction task is stored and the flag
        // stays Y, so the customer is still counted as uncollected.
        assertEquals(CardMainActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        CustomerDataBase db = customerDataBase();
        assertEquals(1, db.getTransction_TaskCount());
        assertEquals("Y", db.getCustomerTable("1005").getCOLLECTION_FLAG());
        db.close();
    }

    @Test
    public void updateDialogPostsTheChangedCustomer() throws Exception {
        Activity s = openRow(UpdateCustomerActivity.class, 4);   // VN001
        s.findViewById(R.id.editInfo).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        Spinner area = (Spinner) d.findViewById(R.id.area_name);
        // The area spinner opens on its placeholder entry.
        assertEquals("-Select Area-", area.getSelectedItem());
        idle();
        d.findViewById(R.id.update_button).performClick();   // no area: nothing is sent
        assertTrue(d.isShowing());

        area.setSelection(1);   // -Select Area-, Gandhi Nagar, Saraswathipuram, Vijayanagar
        idle();
        ((EditText) d.findViewById(R.id.cust_name)).setText("Manjunath S");
        d.findViewById(R.id.update_button).performClick();
        awaitToast("Data Updated");
        // The customer posted to the stub server carries the new name and the chosen area.
        assertEquals("Manjunath S", ServerRoutes.customer("1005").getString("customerName"));
        assertEquals("Gandhi Nagar", ServerRoutes.customer("1005").getString("area"));
    }

    @Test
    public void originalEditOpensTheUpdateScreenWithAreas() throws Exception {
        Activity s = openRow(SingleCustomerView_Original.class, 0);
        s.findViewById(R.id.editInfo).performClick();
        // awaitStart is used because the update screen is only started after the edit click's work
        // completes.
        Intent edit = awaitStart(s);
        assertEquals(UpdateCustomerActivityTemp.class.getName(), edit.getComponent().getClassName());
        // Three areas are passed, the same three named in the list test's area spinner.
        assertEquals(3, edit.getStringArrayListExtra("areaList").size());
        assertEquals("1001", edit.getStringExtra("custID"));
    }

    /** Sets the stored customer's collection flag; null leaves the column unfilled. */
    static void storeCollectionFlag(String custId, String flag) {
        ContentValues v = new ContentValues();
        v.put("COLLECTION_FLAG", flag);
        CustomerDataBase db = customerDataBase();
        // Writes straight through the database's db field, bypassing the screens.
        db.db.update("CUSTOMER_DATA_TABLE", v, "Cust_id = ?", new String[]{custId});
        db.close();
    }

    /**
     * The three screens that share the save path checked in the loops below.
     */
    private static final List<Class<? extends Activity>> OLD_SCREENS = Arrays.asList(
            SingleCustomerView_Original.class, TEST_CUST_ENVI.class, UpdateCustomerActivity.class);

    @Test
    public void decimalAmountsAreTakenAndUnreadableOnesOrAMissingFlagRefused() throws Exception {
        for (Class<? extends Activity> screen : OLD_SCREENS) {
            Activity s = openRow(screen, 0);
            EditText amount = (EditText) s.findViewById(R.id.edt_Amnt);
            // A lone dot is not a readable amount, so the field shows an error; 145.50 is accepted
            // and reaches the confirmation alert.
            amount.setText(".");
            s.findViewById(R.id.ll_Save).performClick();
            assertEquals("Enter The Valid Amount", amount.getError().toString());
            amount.setText("145.50");
            // Earlier alerts are cleared so the next message read is the one this click shows.
            ShadowAlertDialog.reset();
            s.findViewById(R.id.ll_Save).performClick();
            assertEquals("Are you sure? Want to Make Transaction ", alertMessage());
        }
        for (Class<? extends Activity> screen : OLD_SCREENS) {
            Activity s = openRow(screen, 0);
            // The flag is cleared after the screen opens, so the empty flag is met when save is
            // clicked and is refused like a done collection; it is set back to Y so the next
            // screen in the loop starts from the same state.
            storeCollectionFlag("1001", null);
            ((EditText) s.findViewById(R.id.edt_Amnt)).setText("100");
            s.findViewById(R.id.ll_Save).performClick();
            assertEquals(screen.getName(), "Already Transaction Done for this Customer...", alertMessage());
            storeCollectionFlag("1001", "Y");
        }
    }

    @Test
    public void afternoonCollectionIsUploadedAtItsHour() throws Exception {
        Calendar at = Calendar.getInstance();
        // 15:30 is set on the 24-hour field, so the uploaded date must read 15:30 rather than
        // 03:30.
        at.set(Calendar.HOUR_OF_DAY, 15);
        at.set(Calendar.MINUTE, 30);
        TransctionData t = new TransctionData();
        t.setCUST_ID("1001");
        t.setMOBILE_NUMBER("9900112233");
        t.setMODE_OF_PAYMENT("1");
        t.setCOLLECTED_AMOUNT(100);
        t.setCOLLECTION_DATETIME(at.getTime());
        t.setAGENT_ID(AGENT_ID);
        t.setTRAN_ID("T-ENVI");
        // sendServer is an inner class, so it is built on an opened screen and run with the
        // transaction.
        openRow(TEST_CUST_ENVI.class, 0).new sendServer().execute(t);
        await(() -> ServerRoutes.find("collections", "transactionId", "T-ENVI") != null);
        // The same transaction is reused under a new id once the first upload has arrived.
        t.setTRAN_ID("T-UPDATE");
        openRow(UpdateCustomerActivity.class, 0).new sendServer().execute(t);
        await(() -> ServerRoutes.find("collections", "transactionId", "T-UPDATE") != null);
        for (String tran : new String[]{"T-ENVI", "T-UPDATE"}) {
            String date = ServerRoutes.find("collections", "transactionId", tran).getString("collectionDate");
            assertTrue(tran + " " + date, date.contains(" 15:30:"));
        }
    }

    /** SMS left with an empty phone goes to the stored number, and a long name is cut to 25 characters. */
    @Test
    public void oldScreensTextTheStoredPhoneWithTheNameCut() throws Exception {
        ContentValues v = new ContentValues();
        // The name is 29 characters; cut to 25 it becomes Ramesh Rao Venkatasubrama, which the SMS
        // checks below expect.
        v.put("NAME", "Ramesh Rao Venkatasubramanian");
        v.put("ALIAS_NAME", "Ramesh Rao Venkatasubramanian");   // the original screen shows the alias
        CustomerDataBase db = customerDataBase();
        db.db.update("CUSTOMER_DATA_TABLE", v, "Cust_id = ?", new String[]{"1001"});
        db.close();
        // The two screens that text over http meet this proxy, which answers 200 and keeps the URL.
        List<String> urls = new CopyOnWriteArrayList<>();
        // Port 0 takes any free port, bound to loopback with a backlog of 5.
        ServerSocket proxy = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        Thread serve = new Thread(() -> {
            try {
                // The loop ends only when closing the socket makes accept throw, which the empty
                // catch turns into the thread's exit.
                while (true) {
                    try (Socket c = proxy.accept()) {
                        BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), "UTF-8"));
                        // The first line is the request line, which holds the requested URL.
                        String request = in.readLine();
                        // Headers are read up to the blank line so the whole request is taken
                        // before the reply is written.
                        for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine()) {
                        }
                        c.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes("UTF-8"));
                        urls.add(request);
                    }
                }
            } catch (IOException closed) {
            }
        });
        serve.start();
        String port = System.getProperty("http.proxyPort");
        // The previous proxy port is kept so the finally block can put it back.
        System.setProperty("http.proxyPort", String.valueOf(proxy.getLocalPort()));
        try {
            CustomerCollectTest.collect(openRow(TEST_CUST_ENVI.class, 0), "145", "");      // GN001, 9900112233
            CustomerCollectTest.collect(openRow(UpdateCustomerActivity.class, 4), "100", "");   // VN001, 9900556677
            // One URL is expected per screen that sends over http.
            await(() -> urls.size() == 2);
        } finally {
            System.setProperty("http.proxyPort", port);
            proxy.close();
            // Closing the socket ends the serving thread, so join returns.
            serve.join();
        }
        // In the URL spaces are encoded as + and the comma as %2C, giving the 25-character name.
        assertTrue(urls.get(0), urls.get(0).contains("&dest=9900112233&msg=Dear+Ramesh+Rao+Venkatasubrama%2C+Received"));
        assertTrue(urls.get(1), urls.get(1).contains("&dest=9900556677&msg="));

        // The original screen texts over https, which stays closed here; it logs the text it built.
        ShadowLog.clear();
        // The first collection left GN001's flag at N, so it is set back to Y to allow another
        // collection.
        storeCollectionFlag("1001", "Y");
        CustomerDataBase db2 = customerDataBase();
        db2.deleteallTransction();   // as an upload does; a receipt number taken in the same second is refused
        db2.close();
        CustomerCollectTest.collect(openRow(SingleCustomerView_Original.class, 0), "100", "");
        await(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("Dear ")));
        String text = ShadowLog.getLogs().stream().filter(l -> l.msg.startsWith("Dear ")).findFirst().get().msg;
        // The logged text holds the same cut name and the amount of 100.
        assertTrue(text, text.startsWith("Dear Ramesh Rao Venkatasubrama, Received Rs.100"));
    }

    @Test
    public void originalEditClosesTheProgressOnAReplyWithoutAreas() throws Exception {
        Activity s = openRow(SingleCustomerView_Original.class, 0);
        // A plain-text reply and a JSON message, neither with areas, must each close the progress
        // dialog; the JSON message yields the Not registered toast.
        for (String reply : new String[]{"Service down", "{\"message\":\"User Not Registered\"}"}) {
            StubServer.route("getAreAandStb", req -> reply);
            s.findViewById(R.id.editInfo).performClick();
            Dialog progress = ShadowDialog.getLatestDialog();
            await(() -> !progress.isShowing());
        }
        assertEquals("Not registered", ShadowToast.getTextOfLatestToast());
    }
}
