package com.soldaza.reports;

import android.os.Looper;
import android.view.View;
import android.widget.TableLayout;

import com.soldaza.PrinterSDKconfig.PrinterOUT;
import com.soldaza.main.MainActivityTest;
import com.soldaza.myprinter.WorkService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Common state of the report and complaint screen tests: behind the login of agent AG101 (a master
 * agent), with the paired printer connected (as SearchBTActivity leaves it) and the stub server
 * reset. Subclasses start the screen themselves.
 */
public abstract class ReportScreenTest {

    protected ByteArrayOutputStream printed;

    @Before
    public void behindLogin() throws Exception {
        StubServer.ensureStarted(8089);
        StubServer.reset();
        MainActivityTest.signIn(5);
        printed = MainActivityTest.printer();
        PrinterOUT.setMacAddress(MainActivityTest.PRINTER);
        WorkService.connectBt(MainActivityTest.PRINTER);
        await(WorkService::isConnected);
    }

    @After
    public void disconnect() {
        if (WorkService.workThread != null) WorkService.workThread.disconnectBt();
        WorkService.workThread = null;
    }

    protected static void await(Callable<Boolean> done) throws Exception {
        MainActivityTest.await(done);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the printer got every part; returns all it got. */
    protected String awaitPrinted(String... parts) throws Exception {
        try {
            await(() -> {
                String t = MainActivityTest.text(printed);
                for (String p : parts) if (!t.contains(p)) return false;
                return true;
            });
        } catch (AssertionError e) {
            throw new AssertionError("printed: " + MainActivityTest.text(printed));
        }
        return MainActivityTest.text(printed);
    }

    protected static int rows(View screen, int tableId) {
        return ((TableLayout) screen.findViewById(tableId)).getChildCount();
    }

    /** "yyyy-MM-dd HH:mm:ss.SSS" of now moved by the given months. */
    protected static String date(int months) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, months);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(c.getTime());
    }

    /** Replaces the server's collection history. Each entry: customerId, agentId, amount, balance, date. */
    protected static void collections(Object[]... rows) throws Exception {
        JSONArray all = new JSONArray();
        StubServer.db().put("collections", all);
        for (Object[] r : rows) addCollection(r);
    }

    protected static void addCollection(Object... r) throws Exception {
        JSONArray all = StubServer.db().getJSONArray("collections");
        JSONObject cust = null;
        JSONArray cs = StubServer.db().getJSONArray("customers");
        for (int i = 0; i < cs.length(); i++) {
            if (cs.getJSONObject(i).getString("customerId").equals(r[0])) cust = cs.getJSONObject(i);
        }
        assertTrue(cust != null);
        all.put(new JSONObject().put("transactionId", "T" + all.length() + r[0]).put("customerId", r[0])
                .put("customerName", cust.getString("customerName")).put("agentId", r[1])
                .put("amountCollected", r[2]).put("balanceAmount", r[3]).put("paymentMode", "CASH")
                .put("collectionDate", r[4]));
    }
}
