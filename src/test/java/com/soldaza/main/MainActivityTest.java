package com.soldaza.main;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.mb.sp.soldaza.R;
import com.soldaza.Domain.CustomerData;
import com.soldaza.Domain.TransctionData;
import com.soldaza.Domain.UserProfile;
import com.soldaza.database.CustomerDataBase;
import com.soldaza.PrinterSDKconfig.PrinterOUT;
import com.soldaza.PrinterSDKconfig.SearchBTActivity;
import com.soldaza.login.LoginDataBaseAdapter;
import com.soldaza.myprinter.WorkService;
import com.soldaza.utils.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    public static final String DEVICE = "a1b2c3d4e5f60718";
    public static final String PRINTER = "00:11:22:33:44:55";

    /**
     * The state an online login of agent AG101 ("ravi", as in stubs/seed.json) leaves: the LOGIN row
     * as HomeActivity.ProcessResponse stores it, and Splash's PrinterOUT/AppUtils.
     */
    public static void signIn(int offlineLimit) {
        signIn(offlineLimit, "ravi", "ravi@123");
    }

    public static void signIn(int offlineLimit, String user, String password) {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
        Activity splash = Robolectric.buildActivity(Activity.class).create().get();
        new PrinterOUT(splash);
        new AppUtils(splash);
        UserProfile p = new UserProfile();
        p.setUSERNAME(user);
        p.setPASSWORD(password);
        p.setDEVICEID(DEVICE);
        p.setAGENTID("AG101");
        p.setAGENTNAME("Ravi Kumar");
        p.setAGENTNUMBER("9876543210");
        p.setOFFLINELIMIT(offlineLimit);
        p.setOPERATOR_NAME("Sri Sai Cable Network");
        p.setOPADDRESS("12, Market Road");
        p.setOPCITY("Mysuru");
        p.setOPNUMBER("9845012345");
        p.setTOTAL_AMOUNT_COLLECTED(0.0);
        p.setTOTAL_AMOUNT_DUE(0.0);
        p.setBILL_CLEARED_COUNT(0.0);
        p.setBILL_NOT_CLEARED_COUNT(0.0);
        p.setMASTER_FLAG("Y");
        p.setOPNUMBERFLAG("PHI");
        for (String f : new String[]{"OPADDFLAG", "OPCITYFLAG", "CUSTADDFLAG", "VCNOFLAG", "DBSLOFLAG",
                "AUTO_SYNC_FLAG", "SMS_SEND_FLAG", "PRINT_FLAG", "CUSTOMMSGFLAG", "SRV_TAX_NUM_FLAG",
                "SRV_TAX_AMT_FLAG", "ENT_TAX_NUM_FLAG", "ENT_TAX_AMT_FLAG"}) {
            try {
                UserProfile.class.getMethod("set" + f, String.class).invoke(p, "N");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        LoginDataBaseAdapter db = new LoginDataBaseAdapter(app).open();
        db.insertEntry(p);
        db.close();
    }

    /** A customer in the local table, as a down-sync stores it. */
    public static void customer(String id, String name, double due) {
        CustomerData c = new CustomerData();
        c.setCust_id(id);
        c.setCUST_MANAGED_ID("GN" + id);
        c.setNAME(name);
        c.setALIAS_NAME(name);
        c.setSTB("STB" + id);
        c.setADDRESS("4th Cross");
        c.setAREA("Gandhi Nagar");
        c.setCITY("Mysuru");
        c.setPHONE("9900112233");
        c.setEXCESSAMOUNT(0);
        c.setPREVIOUS_BALANCE(0);
        c.setCURRENT_BILL_AMNT(due);
        c.setFINAL_BILL_AMNT(due);
        c.setSUBSCRIPTION_PACK("Family Pack");
        c.setLASTCOLLECTEDAMOUNT(0);
        c.setLASTCOLLECTEDDATE("");
        c.setCOLLECTION_FLAG("Y");
        c.setSYNC_FLAG("Y");
        c.setSERVICE_STATUS("Active");
        CustomerDataBase db = new CustomerDataBase(RuntimeEnvironment.getApplication()).open();
        db.insertCustomerDataFaster(new ArrayList<>(Collections.singletonList(c)));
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
        t.setAGENT_ID("AG101");
        t.setSYNC_FLAG("N");
        t.setSMS_FLAG("N");
        CustomerDataBase db = new CustomerDataBase(RuntimeEnvironment.getApplication()).open();
        db.insertTransctionData(t);
        db.close();
    }

    /** The paired printer (the shadow Bluetooth device); returns what reaches its RFCOMM socket. */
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

    public static String text(ByteArrayOutputStream out) {
        synchronized (out) {
            return new String(out.toByteArray());
        }
    }

    /** Idles the main looper until the condition holds (background tasks and threads run meanwhile). */
    public static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
        }
    }

    @Before
    public void setUp() {
        StubServer.ensureStarted(8089);
        StubServer.reset();
    }

    @After
    public void tearDown() {
        if (WorkService.workThread != null) WorkService.workThread.disconnectBt();
        WorkService.workThread = null;
    }

    @Test
    public void opensOnDashboardAndEveryTabShows() {
        signIn(5);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        assertEquals(0, pager.getCurrentItem());
        assertEquals("DASHBOARD", pager.getAdapter().getPageTitle(0));
        int[] shown = {R.id.card_unpaid, R.id.tv_syncdata, R.id.dailyreport, R.id.daycollection};
        for (int i = 0; i < shown.length; i++) {
            pager.setCurrentItem(i);
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull("tab " + i, main.findViewById(shown[i]));
        }
    }

    @Test
    public void printerPickStoresAddressConnectsAndOpensMain() throws Exception {
        signIn(5);
        ByteArrayOutputStream printed = printer();
        SearchBTActivity search = Robolectric.buildActivity(SearchBTActivity.class).setup().get();
        ListView list = (ListView) search.findViewById(R.id.bt_devices);
        assertEquals(1, list.getCount());
        shadowOf(list).performItemClick(0);

        assertEquals(PRINTER, PrinterOUT.getMacAddress());
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(search.isFinishing());
        await(WorkService::isConnected);
        WorkService.setFontAlign(WorkService.ALIGN_CENTER);
        WorkService.printTextOUT("HELLO");
        await(() -> text(printed).endsWith("\u001Ba\u0001HELLO\r\n"));
    }

    @Test
    public void goesOnWithoutPrinter() {
        signIn(5);
        SearchBTActivity search = Robolectric.buildActivity(SearchBTActivity.class).setup().get();
        search.findViewById(R.id.bt_skip).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(search).getNextStartedActivity().getComponent().getClassName());
        WorkService.printTextOUT("nothing");   // no printer: no effect, no exception
        assertTrue(!WorkService.isConnected());
    }
}
