package com.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import com.jallanex.printer.App;
import com.soldaza.AppTest;
import com.soldaza.Domain.CustDailyReport;
import com.soldaza.Domain.CustomerData;
import com.soldaza.Domain.CustomerHistroyReport;
import com.soldaza.Domain.UserProfile;
import com.soldaza.database.CustomerDataBase;
import com.soldaza.myprinter.WorkService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.ShadowPrinterDevice.class)
public class AppPrintTest extends AppTest {

    private App app;
    private ByteArrayOutputStream printed;

    @Before
    public void setUp() throws Exception {
        app = (App) RuntimeEnvironment.getApplication();
        printed = printer();
    }

    @After
    public void tearDown() throws Exception {
        app.clearPrinter();
    }

    private void awaitStatus(String status) throws Exception {
        await(() -> status.equals(app.getPrinterStatus()));
    }

    /** What reached the printer since the last call. */
    private String printedSinceLastCall() throws InterruptedException {
        Thread.sleep(300);
        synchronized (printed) {
            String s = printedText(printed);
            printed.reset();
            return s;
        }
    }

    /** The LOGIN row with the operator and customer address lines on, customer 1001 5 in credit, and a payment. */
    private void storeLoginCustomerAndPayment() {
        UserProfile p = agentProfile();
        p.setOPADDFLAG("Y");
        p.setCUSTADDFLAG("Y");
        signIn(p);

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
        CustomerDataBase db = customerDataBase();
        db.insertCustomerData(c);
        db.close();
        pendingCollection("T77", "1001", 450.0);
    }

    @Test
    public void appPrintJobsReachThePrinter() throws Exception {
        storeLoginCustomerAndPayment();
        app.initPrinter();
        awaitStatus("connected");
        assertEquals("Printer Connected", ShadowToast.getTextOfLatestToast());
        // The printer acknowledges with 0xAA; the link stays up.
        BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(PRINTER)
                .createRfcommSocketToServiceRecord(WorkService.SPP_UUID);
        shadowOf(socket).getInputStreamFeeder().write(0xAA);

        app.testPrint();
        String test = printedSinceLastCall();
        // ESC ! regular, GS ! double width, ESC a centre, then the text lines.
        assertTrue(test, test.startsWith("\u001b!\u0000\u001d!\u0010\u001ba\u0001PayDesk\n"));
        assertTrue(test, test.endsWith("Powred By: www.paydesk.example\n\n\n"));
        awaitStatus("Connect"); // "Print Line Feed - ok"

        app.printData("1001");
        String receipt = printedSinceLastCall();
        assertTrue(receipt, receipt.contains("Sri Sai Cable Network\n"));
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
        String daily = printedSinceLastCall();
        assertTrue(daily, daily.contains("DAILY REPORT\n"));
        assertTrue(daily, daily.contains("Cust ID : 1001\n"));
        assertTrue(daily, daily.contains(app.justifysmallfont("Total ", "900.00") + "\n"));

        CustomerHistroyReport h = new CustomerHistroyReport("1001", "Ramesh Rao", "450", "T77", "10:15", "0", "CASH");
        ArrayList<CustomerHistroyReport> history = new ArrayList<CustomerHistroyReport>();
        history.add(h);
        app.printCustomerhistoryrep(history);
        String hist = printedSinceLastCall();
        assertTrue(hist, hist.contains("Name   : Ramesh Rao\nCust ID: 1001\n"));
        assertTrue(hist, hist.contains(app.justifysmallfont("T77", "450") + "\n"));
        assertTrue(hist, hist.contains(app.justifysmallfont("Collected By :Ravi Kumar", "SIGN") + "\n"));
    }

    @Test
    public void reportTotalsKeepTheCents() throws Exception {
        storeLoginCustomerAndPayment();
        app.initPrinter();
        awaitStatus("connected");
        ArrayList<CustDailyReport> days = new ArrayList<CustDailyReport>();
        days.add(new CustDailyReport("1001", "Ramesh Rao", "50.5", "T77", "10:15", "Ravi Kumar", "0"));
        days.add(new CustDailyReport("1002", "Lakshmi Devi", "20.25", "T78", "10:20", "Ravi Kumar", "0"));
        String total = app.justifysmallfont("Total ", "70.75") + "\n";

        app.printDayColnReport(days);
        assertTrue(printedSinceLastCall().contains(total));
        app.printDayColnReportPort(days);
        assertTrue(printedSinceLastCall().contains(total));
        ArrayList<CustomerHistroyReport> history = new ArrayList<CustomerHistroyReport>();
        history.add(new CustomerHistroyReport("1001", "Ramesh Rao", "50.5", "T77", "10:15", "0", "CASH"));
        history.add(new CustomerHistroyReport("1001", "Ramesh Rao", "20.25", "T79", "11:15", "0", "CASH"));
        app.printCustomerhistoryrep(history);
        assertTrue(printedSinceLastCall().contains(total));
    }

    @Test
    public void bluetoothOffIsReportedAndNothingIsPrinted() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        app.initPrinter();
        awaitStatus("Bluetooth Printer Is Switched off");
        assertEquals("Bluetooth Printer Is Switched off", ShadowToast.getTextOfLatestToast());
        app.testPrint();
        awaitStatus("Printer Not Connected");
    }
}
