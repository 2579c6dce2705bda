package com.soldaza;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.soldaza.Domain.CustomerData;
import com.soldaza.Domain.TransctionData;
import com.soldaza.Domain.UserProfile;
import com.soldaza.PrinterSDKconfig.PrinterOUT;
import com.soldaza.database.CustomerDataBase;
import com.soldaza.login.LoginDataBaseAdapter;
import com.soldaza.myprinter.WorkService;
import com.soldaza.utils.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the app's tests share: each starts with the stand-in server reset and ends when every
 * AsyncTask it started has shown its result, with the printer link dropped; helpers for the state a login of agent AG101 ("ravi" in stubs/seed.json) leaves,
 * customer and collection rows as the app stores them, the paired printer, and waits on the main
 * looper.
 */
public abstract class AppTest {

    public static final String AGENT_ID = "AG101";
    public static final String AGENT_NUMBER = "9876543210";
    public static final String DEVICE = "a1b2c3d4e5f60718";
    public static final String PRINTER = "00:11:22:33:44:55";
    /** The seed operator's OPSTATE: the 5-part SMS gateway form (user, password, sender, server, system). */
    public static final String GATEWAY = "uname=srisai&pass=sms-pass&send=SRISAI&server=unicel&system=soldaza";

    /** AsyncTasks started and not yet through doInBackground (the app runs them all with execute()). */
    private static final AtomicInteger TASKS = new AtomicInteger();

    /** Starts the stand-in server (once) and reloads its seed; AsyncTasks run serially, as counted. */
    @Before
    public void startWithFreshServer() {
        StubServer.ensureStarted(8089);
        StubServer.reset();
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            TASKS.incrementAndGet();
            AsyncTask.SERIAL_EXECUTOR.execute(() -> {
                try {
                    task.run();
                } finally {
                    TASKS.decrementAndGet();
                }
            });
        });
    }

    /** Waits until no AsyncTask of this test runs and each one's result has run on the main looper. */
    @After
    public void endWithTasksDoneAndPrinterDisconnected() throws Exception {
        do {
            await(() -> TASKS.get() == 0);
            idle();
        } while (TASKS.get() > 0);
        if (WorkService.workThread != null) WorkService.workThread.disconnectBt();
        WorkService.workThread = null;
    }

    public static void setDeviceId(String id) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, id);
    }

    /** The LOGIN row an online login of AG101 stores (HomeActivity.ProcessResponse), receipt flags "N". */
    public static UserProfile agentProfile() {
        UserProfile p = new UserProfile();
        p.setUSERNAME("ravi");
        p.setPASSWORD("ravi@123");
        p.setDEVICEID(DEVICE);
        p.setAGENTID(AGENT_ID);
        p.setAGENTNAME("Ravi Kumar");
        p.setAGENTNUMBER(AGENT_NUMBER);
        p.setOFFLINELIMIT(5);
        p.setMASTER_FLAG("Y");
        p.setOPERATOR_NAME("Sri Sai Cable Network");
        p.setOPADDRESS("12, Market Road");
        p.setOPCITY("Mysuru");
        p.setOPSTATE(GATEWAY);
        p.setOPPIN("570001");
        p.setOPNUMBER("9845012345");
        p.setTOTAL_AMOUNT_COLLECTED(0.0);
        p.setTOTAL_AMOUNT_DUE(0.0);
        p.setBILL_CLEARED_COUNT(0.0);
        p.setBILL_NOT_CLEARED_COUNT(0.0);
        p.setOPNUMBERFLAG("PHI");
        p.setOPADDFLAG("N");
        p.setOPCITYFLAG("N");
        p.setCUSTADDFLAG("N");
        p.setVCNOFLAG("N");
        p.setDBSLOFLAG("N");
        p.setAUTO_SYNC_FLAG("N");
        p.setSMS_SEND_FLAG("N");
        p.setPRINT_FLAG("N");
        p.setCUSTOMMSGFLAG("N");
        p.setSRV_TAX_AMT_FLAG("N");
        p.setSRV_TAX_NUM_FLAG("N");
        p.setENT_TAX_AMT_FLAG("N");
        p.setENT_TAX_NUM_FLAG("N");
        return p;
    }

    /** Stores the profile as the only LOGIN row. */
    public static void storeLoginRow(UserProfile p) {
        LoginDataBaseAdapter db = new LoginDataBaseAdapter(RuntimeEnvironment.getApplication()).open();
        db.deleteEntry("");
        db.insertEntry(p);
        db.close();
    }

    /** The state a login leaves: the device id, the LOGIN row, PrinterOUT/AppUtils as SplashActivity makes them. */
    public static void signIn(UserProfile p) {
        setDeviceId(p.getDEVICEID());
        storeLoginRow(p);
        Activity splash = Robolectric.buildActivity(Activity.class).create().get();
        new PrinterOUT(splash);
        new AppUtils(splash);
    }

    public static void signIn() {
        signIn(agentProfile());
    }

    /** The customers of the agents in the stand-in's data, stored as SyncActivity stores a down-sync. */
    public static void storeCustomersOf(String... agentIds) throws Exception {
        List<String> agents = Arrays.asList(agentIds);
        JSONArray all = StubServer.db().getJSONArray("customers");
        ArrayList<CustomerData> rows = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject j = all.getJSONObject(i);
            if (!agents.contains(j.getString("agentId"))) continue;
            CustomerData c = new CustomerData();
            c.setCust_id(j.optString("customerId"));
            c.setCUST_MANAGED_ID(j.optString("managedCustomerId"));
            c.setNAME(j.optString("customerName"));
            c.setALIAS_NAME(j.optString("aliasName"));
            c.setSTB(j.optString("stb"));
            c.setADDRESS(j.optString("address"));
            c.setAREA(j.optString("area"));
            c.setCITY(j.optString("city"));
            c.setPHONE(j.optString("phone"));
            c.setEXCESSAMOUNT(j.optDouble("taxAmount"));
            c.setPREVIOUS_BALANCE(j.optDouble("customerDueAmount"));
            c.setCURRENT_BILL_AMNT(j.optDouble("currentMonthBillAmount"));
            c.setFINAL_BILL_AMNT(j.optDouble("totalBillAmount"));
            c.setSUBSCRIPTION_PACK(j.optString("subscriptionDesc"));
            c.setCOLLECTION_FLAG(j.optString("collectionFlag"));
            c.setSYNC_FLAG(j.optString("syncFlag"));
            c.setLASTCOLLECTEDAMOUNT(j.optDouble("lastCollectedAmount"));
            c.setLASTCOLLECTEDDATE(j.optString("lastCollectedTime"));
            c.setSERVICE_STATUS(j.optString("status"));
            rows.add(c);
        }
        CustomerDataBase db = customerDataBase();
        db.insertCustomerDataFaster(rows);
        db.close();
    }

    /** A collection not yet uploaded, as SingleCustomerView stores it. */
    public static void pendingCollection(String tranId, String customerId, double amount) {
        TransctionData t = new TransctionData();
        t.setTRAN_ID(tranId);
        t.setCUST_ID(customerId);
        t.setMOBILE_NUMBER("9900112233");
        t.setMODE_OF_PAYMENT("1");
        t.setCOLLECTED_AMOUNT(amount);
        t.setCOLLECTION_DATETIME(new Date());
        t.setAGENT_ID(AGENT_ID);
        t.setSYNC_FLAG("N");
        t.setSMS_FLAG("N");
        CustomerDataBase db = customerDataBase();
        db.insertTransctionData(t);
        db.close();
    }

    /** The app's local customer database, opened (the caller closes it). */
    public static CustomerDataBase customerDataBase() {
        return new CustomerDataBase(RuntimeEnvironment.getApplication()).open();
    }

    /** No network: the app takes its offline paths. */
    public static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Application.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /**
     * The shadow Bluetooth devices share one RFCOMM socket for the secure call; the insecure call
     * (the printer library, PRINT_TEST) gets that same socket, so the test reads what the app wrote.
     */
    @Implements(BluetoothDevice.class)
    public static class ShadowPrinterDevice extends ShadowBluetoothDevice {
        @Implementation
        protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) throws IOException {
            return createRfcommSocketToServiceRecord(uuid);
        }
    }

    /** The paired printer (the shadow Bluetooth device, adapter on); returns what reaches its RFCOMM socket. */
    public static ByteArrayOutputStream printer() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(PRINTER);
        shadowOf(device).setName("PHI Printer");
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(WorkService.SPP_UUID);
        final InputStream sink = shadowOf(socket).getOutputStreamSink();
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        Thread drain = new Thread(() -> {
            long end = System.currentTimeMillis() + 60000;
            byte[] buf = new byte[4096];
            try {
                while (System.currentTimeMillis() < end) {
                    int n = sink.available();
                    if (n > 0) {
                        n = sink.read(buf, 0, Math.min(n, buf.length));
                        synchronized (out) {
                            out.write(buf, 0, n);
                        }
                    } else {
                        Thread.sleep(5);
                    }
                }
            } catch (Exception ignored) {
            }
        });
        drain.setDaemon(true);
        drain.start();
        return out;
    }

    public static String printedText(ByteArrayOutputStream out) {
        synchronized (out) {
            return new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
        }
    }

    /** Waits until the printer got every part; returns all it got. */
    public static String awaitPrinted(ByteArrayOutputStream out, String... parts) throws Exception {
        try {
            await(() -> {
                String t = printedText(out);
                for (String p : parts) if (!t.contains(p)) return false;
                return true;
            });
        } catch (AssertionError e) {
            throw new AssertionError("printed: " + printedText(out));
        }
        return printedText(out);
    }

    /** The state the printer step (SearchBTActivity) leaves: address stored, WorkService linked. */
    public static void pickPrinter() throws Exception {
        PrinterOUT.setMacAddress(PRINTER);
        WorkService.connectBt(PRINTER);
        await(WorkService::isConnected);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (AsyncTasks, threads run meanwhile); fails after 15 s. */
    public static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (done.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
        }
    }

    public static void awaitToast(String text) throws Exception {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits until a toast with the text has been shown, whatever the screen's other tasks toasted after it. */
    public static void awaitShownToast(String text) throws Exception {
        await(() -> ShadowToast.showedToast(text));
    }

    public static void awaitText(TextView view, String part) throws Exception {
        await(() -> view.getText().toString().contains(part));
    }

    /** Waits for the next activity the screen starts and returns its intent. */
    public static Intent awaitStart(Activity a) throws Exception {
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /** Taps YES (the positive button) on the latest alert. */
    public static void answerYes() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Waits until the latest alert shows the message, and returns it. */
    public static AlertDialog awaitAlert(String message) throws Exception {
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing() && message.equals(alertMessage()));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    public static String alertMessage() {
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    public static String textOf(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String textOf(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
