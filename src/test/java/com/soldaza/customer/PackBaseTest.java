package com.soldaza.customer;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.soldaza.Domain.UserProfile;
import com.soldaza.PrinterSDKconfig.PrinterOUT;
import com.soldaza.login.LoginDataBaseAdapter;
import com.soldaza.myprinter.WorkService;
import com.soldaza.utils.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared set-up of the pack screens' tests: the stand-in server, the state a login leaves, waits. */
public abstract class PackBaseTest {

    static final UUID SPP = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /** One RFCOMM socket per shadow device, so the test reads the socket the app wrote to. */
    @Implements(BluetoothDevice.class)
    public static class ShadowPrinterDevice extends ShadowBluetoothDevice {
        @Implementation
        protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) throws IOException {
            return createRfcommSocketToServiceRecord(uuid);
        }
    }

    Application app;
    JSONObject agent;

    @Before
    public void startServerAndLogIn() throws Exception {
        StubServer.ensureStarted(8089);
        StubServer.reset();
        if (WorkService.workThread != null) WorkService.workThread.disconnectBt();
        app = RuntimeEnvironment.getApplication();
        agent = StubServer.db().getJSONArray("agents").getJSONObject(0);
        JSONObject op = StubServer.db().getJSONObject("operator");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, agent.getString("deviceId"));
        // the LOGIN row as HomeActivity.ProcessResponse stores it
        UserProfile p = new UserProfile();
        p.setTOTAL_AMOUNT_COLLECTED(0.0);
        p.setTOTAL_AMOUNT_DUE(0.0);
        p.setBILL_CLEARED_COUNT(0.0);
        p.setBILL_NOT_CLEARED_COUNT(0.0);
        p.setAGENTID(agent.getString("agentId"));
        p.setUSERNAME(agent.getString("agentLoginId"));
        p.setPASSWORD(agent.getString("agentPassword"));
        p.setDEVICEID(agent.getString("deviceId"));
        p.setOFFLINELIMIT(agent.getInt("offlineLimit"));
        p.setOPERATOR_NAME(op.getString("operatorName"));
        p.setAGENTNAME(agent.getString("agentname"));
        p.setAGENTNUMBER(agent.getString("agentNumber"));
        p.setOPCITY(op.getString("operatorCity"));
        p.setOPNUMBER(op.getString("operatorNumber"));
        p.setOPSTATE(op.getString("operatorState"));
        p.setOPPIN(op.getString("operatorPincode"));
        p.setOPADDRESS(op.getString("operatorAddress"));
        p.setMASTER_FLAG(agent.getString("masterAgent"));
        p.setOPNUMBERFLAG("PHI");
        for (String f : new String[]{"OPADDFLAG", "OPCITYFLAG", "CUSTADDFLAG", "VCNOFLAG", "DBSLOFLAG", "AUTO_SYNC_FLAG",
                "SMS_SEND_FLAG", "PRINT_FLAG", "CUSTOMMSGFLAG", "SRV_TAX_AMT_FLAG", "SRV_TAX_NUM_FLAG",
                "ENT_TAX_AMT_FLAG", "ENT_TAX_NUM_FLAG"}) {
            UserProfile.class.getMethod("set" + f, String.class).invoke(p, "N");
        }
        LoginDataBaseAdapter login = new LoginDataBaseAdapter(app).open();
        login.insertEntry(p);
        login.close();
        // as SplashActivity does
        Activity splash = Robolectric.buildActivity(Activity.class).create().get();
        new PrinterOUT(splash);
        new AppUtils(splash);
    }

    static JSONObject customer(String id) throws Exception {
        JSONArray cs = StubServer.db().getJSONArray("customers");
        for (int i = 0; i < cs.length(); i++) {
            if (cs.getJSONObject(i).getString("customerId").equals(id)) return cs.getJSONObject(i);
        }
        throw new IllegalArgumentException(id);
    }

    /** The extras a customer row's activities dialog (CustomerListViewAdapter) gives the pack screens. */
    Intent rowIntent(Class<?> screen, String custId) throws Exception {
        JSONObject c = customer(custId);
        return new Intent(app, screen)
                .putExtra("stb_id", c.getString("stb"))
                .putExtra("serviceStatus", c.getString("status"))
                .putExtra("agentID", agent.getString("agentId"))
                .putExtra("custNum", c.getString("customerId"))
                .putExtra("custName", c.getString("customerName"))
                .putExtra("custphone", c.getString("phone"))
                .putExtra("previous_balance", c.getDouble("customerDueAmount"))
                .putExtra("bill_total", c.getDouble("totalBillAmount"))
                .putExtra("customer_id", c.getString("managedCustomerId"))
                .putExtra("current_mnth_bill", c.getDouble("currentMonthBillAmount"))
                .putExtra("ExcessAmount", 0.0);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper (the AsyncTasks' results) until the condition holds, or 10 s pass. */
    static void waitFor(Callable<Boolean> cond) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        idle();
        while (!cond.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(30);
            idle();
        }
    }

    static void waitForText(final TextView v, final String part) throws Exception {
        waitFor(() -> v.getText().toString().contains(part));
    }

    /** Waits for a showing dialog whose view textId holds the text. */
    static Dialog waitForDialog(final int textId, final String text) throws Exception {
        final Dialog[] found = new Dialog[1];
        waitFor(() -> {
            List<Dialog> ds = ShadowDialog.getShownDialogs();
            for (int i = ds.size() - 1; i >= 0; i--) {
                View t = ds.get(i).isShowing() ? ds.get(i).findViewById(textId) : null;
                if (t instanceof TextView && ((TextView) t).getText().toString().contains(text)) {
                    found[0] = ds.get(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Lays the screen out (480x1600 px) so lists make their rows. */
    static void layout(Activity a) {
        idle();
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
    }

    /** What reaches the shadow printer's RFCOMM socket until the text appears, or 10 s. */
    static String readPrinter(String address, String until) throws Exception {
        BluetoothDevice d = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        InputStream sink = shadowOf(d.createRfcommSocketToServiceRecord(SPP)).getOutputStreamSink();
        StringBuilder got = new StringBuilder();
        long end = System.currentTimeMillis() + 10000;
        while (!got.toString().contains(until) && System.currentTimeMillis() < end) {
            idle();
            int n = sink.available();
            if (n > 0) {
                byte[] b = new byte[n];
                got.append(new String(b, 0, sink.read(b), "ISO-8859-1"));
            } else {
                Thread.sleep(50);
            }
        }
        return got.toString();
    }
}
