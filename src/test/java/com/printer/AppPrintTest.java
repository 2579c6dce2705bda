package com.printer;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;
import android.provider.Settings;

import com.jallanex.printer.App;
import com.soldaza.Domain.CustDailyReport;
import com.soldaza.Domain.CustomerData;
import com.soldaza.Domain.CustomerHistroyReport;
import com.soldaza.Domain.TransctionData;
import com.soldaza.Domain.UserProfile;
import com.soldaza.database.CustomerDataBase;
import com.soldaza.login.LoginDataBaseAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppPrintTest.ShadowPrinterDevice.class)
public class AppPrintTest {
    private static final UUID SPP = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /** The insecure RFCOMM socket the printer library opens is the shadow device's socket. */
    @Implements(BluetoothDevice.class)
    public static class ShadowPrinterDevice extends ShadowBluetoothDevice {
        @Implementation
        protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) throws IOException {
            return createRfcommSocketToServiceRecord(uuid);
        }
    }

    private App app;
    private BluetoothAdapter adapter;
    private BluetoothDevice printer;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private volatile boolean draining = true;

    @Before
    public void setUp() {
        app = (App) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        adapter = BluetoothAdapter.getDefaultAdapter();
        printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(printer).setName("BTP-R180");
        shadowOf(printer).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
    }

    @After
    public void tearDown() throws Exception {
        draining = false;
        app.clearPrinter();
    }

    private void idleUntil(String status) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!status.equals(app.getPrinterStatus()) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(status, app.getPrinterStatus());
    }

    /** What reached the printer since the last call (the socket's pipe holds only 1 KB). */
    private String printedText() throws InterruptedException {
        Thread.sleep(300);
        synchronized (printed) {
            String s = new String(printed.toByteArray(), StandardCharsets.ISO_8859_1);
            printed.reset();
            return s;
        }
    }

    private void drain(final InputStream sink) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buf = new byte[1024];
                try {
                    while (draining) {
                        int n = sink.available() > 0 ? sink.read(buf) : 0;
                        synchronized (printed) {
                            printed.write(buf, 0, n);
                        }
                        if (n == 0) Thread.sleep(5);
                    }
                } catch (Exception ignored) {
                }
            }
        });
        t.setDaemon(true);
        t.start();
    }

    private void storeLoginCustomerAndPayment() {
        UserProfile p = new UserProfile();
        p.setUSERNAME("ravi");
        p.setPASSWORD("ravi@123");
        p.setDEVICEID("a1b2c3d4e5f60718");
        p.setAGENTID("AG101");
        p.setAGENTNAME("Ravi Kumar");
        p.setAGENTNUMBER("9876543210");
        p.setOPERATOR_NAME("Sri Sai Cable");
        p.setOPADDRESS("12, Market Road");
        p.setOPCITY("Mysuru");
        p.setOPADDFLAG("Y");
        p.setOPCITYFLAG("N");
        p.setCUSTADDFLAG("Y");
        LoginDataBaseAdapter login = new LoginDataBaseAdapter(app).open();
        login.insertEntry(p);
        login.close();

        CustomerData c = new CustomerData();
        c.setCust_id("1001");
        c.setCUST_MANAGED_ID("GN001");
        c.setNAME("Ramesh Rao");
        c.setALIAS_NAME("Rao");
        c.setSTB("STB7001");
        c.setADDRESS("4th Cross");
        c.setAREA("Gandhi Nagar");
        c.setCITY("Mysuru");
        c.setPHONE("9900112233");
        c.setCURRENT_BILL_AMNT(295.0);
        c.setPREVIOUS_BALANCE(150.0);
        c.setFINAL_BILL_AMNT(-5.0);
        c.setSUBSCRIPTION_PACK("Family Pack");
        c.setLASTCOLLECTEDAMOUNT(295.0);
        c.setLASTCOLLECTEDDATE("2026-11-05 10:15:00");
        c.setCOLLECTION_FLAG("Y");
        c.setSYNC_FLAG("N");
        c.setSERVICE_STATUS("Active");
        TransctionData t = new TransctionData();
        t.setTRAN_ID("T77");
        t.setCUST_ID("1001");
        t.setMOBILE_NUMBER("9900112233");
        t.setMODE_OF_PAYMENT("CASH");
        t.setCOLLECTED_AMOUNT(450.0);
        t.setCOLLECTION_DATETIME(new Date());
        t.setSYNC_FLAG("N");
        t.setSMS_FLAG("N");
        t.setAGENT_ID("AG101");
        CustomerDataBase db = new CustomerDataBase(app).open();
        db.insertCustomerData(c);
        db.insertTransctionData(t);
        db.close();
    }

    @Test
    public void appPrintJobsReachThePrinter() throws Exception {
        storeLoginCustomerAndPayment();
        app.initPrinter();
        idleUntil("connected");
        assertEquals("Printer Connected", ShadowToast.getTextOfLatestToast());
        BluetoothSocket socket = printer.createRfcommSocketToServiceRecord(SPP);
        drain(shadowOf(socket).getOutputStreamSink());
        // The printer acknowledges with 0xAA; the link stays up.
        shadowOf(socket).getInputStreamFeeder().write(0xAA);

        app.testPrint();
        String test = printedText();
        // ESC ! regular, GS ! double width, ESC a centre, then the text lines.
        assertTrue(test, test.startsWith("\u001b!\u0000\u001d!\u0010\u001ba\u0001PayDesk\n"));
        assertTrue(test, test.endsWith("Powred By: www.paydesk.example\n\n\n"));
        idleUntil("Connect"); // "Print Line Feed - ok"

        app.printData("1001");
        String receipt = printedText();
        assertTrue(receipt, receipt.contains("Sri Sai Cable\n"));
        assertTrue(receipt, receipt.contains("12, Market Road\n"));
        assertTrue(receipt, !receipt.contains("Mysuru"));
        assertTrue(receipt, receipt.contains("Invoice No : T77\n"));
        assertTrue(receipt, receipt.contains("Customer Name : Ramesh Rao\n"));
        assertTrue(receipt, receipt.contains("PAID AMT    450.00\n"));
        assertTrue(receipt, receipt.contains("OVER DUE     -5.00\n"));

        CustDailyReport day = new CustDailyReport("1001", "Ramesh Rao", "450.0", "T77", "10:15", "Ravi Kumar", "0");
        ArrayList<CustDailyReport> days = new ArrayList<CustDailyReport>();
        days.add(day);
        days.add(day);
        app.printDayColnReport(days);
        String daily = printedText();
        assertTrue(daily, daily.contains("DAILY REPORT\n"));
        assertTrue(daily, daily.contains("Cust ID : 1001\n"));
        assertTrue(daily, daily.contains(app.justifysmallfont("Total ", "900.00") + "\n"));

        CustomerHistroyReport h = new CustomerHistroyReport("1001", "Ramesh Rao", "450", "T77", "10:15", "0", "CASH");
        ArrayList<CustomerHistroyReport> history = new ArrayList<CustomerHistroyReport>();
        history.add(h);
        app.printCustomerhistoryrep(history);
        String hist = printedText();
        assertTrue(hist, hist.contains("Name   : Ramesh Rao\nCust ID: 1001\n"));
        assertTrue(hist, hist.contains(app.justifysmallfont("T77", "450") + "\n"));
        assertTrue(hist, hist.contains(app.justifysmallfont("Collected By :Ravi Kumar", "SIGN") + "\n"));
    }

    @Test
    public void bluetoothOffIsReportedAndNothingIsPrinted() throws Exception {
        shadowOf(adapter).setEnabled(false);
        app.initPrinter();
        idleUntil("Bluetooth Printer Is Switched off");
        assertEquals("Bluetooth Printer Is Switched off", ShadowToast.getTextOfLatestToast());
        app.testPrint();
        idleUntil("Printer Not Connected");
    }
}
