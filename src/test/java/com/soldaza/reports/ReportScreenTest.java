package com.soldaza.reports;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.view.View;
import android.widget.TableLayout;

import com.soldaza.AppTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import stubserver.ServerRoutes;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Common state of the report and complaint screen tests: behind the login of agent AG101 (a master
 * agent), with the paired printer connected (as SearchBTActivity leaves it) and the stub server
 * reset. Subclasses start the screen themselves.
 */
public abstract class ReportScreenTest extends AppTest {

    protected ByteArrayOutputStream printed;

    @Before
    public void behindLogin() throws Exception {
        signIn();
        printed = printer();
        pickPrinter();
    }

    /**
     * Taps the print button with Bluetooth off: the screen asks to switch it on and prints nothing
     * until the user has done so; then the user switches it on.
     */
    protected void printAfterSwitchingBluetoothOn(Activity screen, int button) throws Exception {
        int before = printedText(printed).length();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        screen.findViewById(button).performClick();
        ShadowActivity.IntentForResult enable = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.intent.getAction());
        Thread.sleep(300);
        assertEquals(before, printedText(printed).length());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(screen).receiveResult(enable.intent, Activity.RESULT_OK, null);
    }

    protected static int rows(View screen, int tableId) {
        return ((TableLayout) screen.findViewById(tableId)).getChildCount();
    }

    /** "yyyy-MM-dd HH:mm:ss.SSS" of now moved by the given months. */
    protected static String date(int months) {
        return date(Calendar.MONTH, months);
    }

    /** "yyyy-MM-dd HH:mm:ss.SSS" of now moved by the amount of the Calendar field. */
    protected static String date(int field, int amount) {
        Calendar c = Calendar.getInstance();
        c.add(field, amount);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(c.getTime());
    }

    /** Replaces the server's collection history. Each entry: customerId, agentId, amount, balance, date. */
    protected static void collections(Object[]... rows) throws Exception {
        StubServer.db().put("collections", new JSONArray());
        for (Object[] r : rows) addCollection(r);
    }

    protected static void addCollection(Object... r) throws Exception {
        JSONArray all = StubServer.db().getJSONArray("collections");
        JSONObject cust = ServerRoutes.customer((String) r[0]);
        all.put(new JSONObject().put("transactionId", "T" + all.length() + r[0]).put("customerId", r[0])
                .put("customerName", cust.getString("customerName")).put("agentId", r[1])
                .put("amountCollected", r[2]).put("balanceAmount", r[3]).put("paymentMode", "CASH")
                .put("collectionDate", r[4]));
    }
}
