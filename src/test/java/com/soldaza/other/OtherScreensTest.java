package com.soldaza.other;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.example.webservicecll.WebServiceCall;
import com.mb.sp.soldaza.R;
import com.printer.PRINT_TEST;
import com.soldaza.Domain.UserProfile;
import com.soldaza.PrinterSDKconfig.PrinterOUT;
import com.soldaza.customer.STB_OPERATIONS;
import com.soldaza.login.LoginDataBaseAdapter;
import com.soldaza.myprinter.WorkService;
import com.soldaza.reports.DailyReportOriginal;
import com.soldaza.utils.ActivityOfMyChoice;
import com.soldaza.utils.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens nothing starts: STB page, old daily report, ActivityOfMyChoice, PRINT_TEST. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = OtherScreensTest.ShadowPrinterDevice.class)
public class OtherScreensTest {

    static final UUID SPP = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * The shadow Bluetooth device hands out one RFCOMM socket per device for the secure call;
     * the insecure call (PRINT_TEST) gets that same socket, so the test can read it.
     */
    @Implements(BluetoothDevice.class)
    public static class ShadowPrinterDevice extends ShadowBluetoothDevice {
        @Implementation
        protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) throws IOException {
            return createRfcommSocketToServiceRecord(uuid);
        }
    }

    /** The state a login leaves: the LOGIN row as HomeActivity.ProcessResponse stores it, and
     * PrinterOUT/AppUtils set up as SplashActivity does. Returns the agent. */
    public static JSONObject logIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JSONObject agent = StubServer.db().getJSONArray("agents").getJSONObject(0);
        JSONObject op = StubServer.db().getJSONObject("operator");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID,
                agent.getString("deviceId"));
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
        LoginDataBaseAdapter login = new LoginDataBaseAdapter(app).open();
        login.insertEntry(p);
        login.close();
        Activity splash = Robolectric.buildActivity(Activity.class).create().get();
        new PrinterOUT(splash);
        new AppUtils(splash);
        return agent;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the text shows in the view, or 10 s pass. */
    public static void waitForText(TextView v, String part) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!v.getText().toString().contains(part) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            idle();
        }
    }

    /** Reads what reaches the shadow printer's RFCOMM socket until the text appears, or 10 s. */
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

    @Before
    public void setUp() {
        StubServer.ensureStarted(8089);
        StubServer.reset();
        if (WorkService.workThread != null) {
            WorkService.workThread.disconnectBt();
        }
    }

    private STB_OPERATIONS openStb(String status) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), STB_OPERATIONS.class)
                .putExtra("vcNumber", "VC80010001,VC80010002")
                .putExtra("serviceStatus", status)
                .putExtra("agentID", "101")
                .putExtra("custNum", "1001")
                .putExtra("custName", "Ramesh Rao");
        return Robolectric.buildActivity(STB_OPERATIONS.class, i).setup().get();
    }

    /** Picks the VC at position in the list dialog, then answers the confirmation. */
    private void pickVc(int position, int answer) {
        idle();
        Dialog list = ShadowDialog.getLatestDialog();
        ListView lv = (ListView) list.findViewById(R.id.stbboxlist);
        assertEquals(2, lv.getAdapter().getCount());
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
        idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(answer).performClick();
        idle();
    }

    @Test
    public void activeBoxOffersDeactivationAndLoadsItsPage() {
        STB_OPERATIONS a = openStb("Active");
        assertEquals(View.GONE, a.findViewById(R.id.stbactivatebt).getVisibility());
        a.findViewById(R.id.stbdeactivatebt).performClick();
        pickVc(1, DialogInterface.BUTTON_POSITIVE);

        WebView web = (WebView) a.findViewById(R.id.webViewscreen);
        assertEquals(a.getString(R.string.serverSMS) + "stbDeactivate?operatorID=101"
                        + "&vcNumber=VC80010002&stbModel=rupayee&custNum=1001",
                shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void suspendedBoxOffersActivationAndNoCancels() {
        STB_OPERATIONS a = openStb("Suspended");
        assertEquals(View.GONE, a.findViewById(R.id.stbdeactivatebt).getVisibility());
        a.findViewById(R.id.stbactivatebt).performClick();
        pickVc(0, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Request Cancled", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf((WebView) a.findViewById(R.id.webViewscreen)).getLastLoadedUrl());

        a.findViewById(R.id.stbactivatebt).performClick();
        pickVc(0, DialogInterface.BUTTON_POSITIVE);
        assertEquals(a.getString(R.string.serverSMS) + "stbActivation?operatorID=101"
                        + "&vcNumber=VC80010001&stbModel=rupayee&custNum=1001",
                shadowOf((WebView) a.findViewById(R.id.webViewscreen)).getLastLoadedUrl());
    }

    @Test
    public void activityOfMyChoiceFinishesAtOnce() {
        Activity a = Robolectric.buildActivity(ActivityOfMyChoice.class).create().get();
        assertTrue(a.isFinishing());
    }

    @Test
    public void printTestButtonPrintsTestTextToFixedPrinter() throws Exception {
        BluetoothAdapter.getDefaultAdapter().enable();
        PRINT_TEST a = Robolectric.buildActivity(PRINT_TEST.class).setup().get();
        a.findViewById(R.id.stbactivatebt).performClick();

        String printed = readPrinter("88:68:2E:00:01:98", "outstanding Balance");
        assertTrue(printed, printed.startsWith("     EXAMPLE CABLE SERVICES    \r\n"));
        assertTrue(printed, printed.contains("Customer Name \t\t: Alex \r\n"));
        assertTrue(printed, printed.contains("outstanding Balance \t:   0.00 \r\n"));
    }

    /** Registration stored the report URL; the report the server lists shows and prints. */
    @Test
    public void dailyReportShowsAndPrintsServerList() throws Exception {
        JSONObject agent = logIn();
        JSONObject reg = new JSONObject(WebServiceCall.make_aserver_call(
                "https://api-main.example/production/postValidation",
                new JSONObject().put("phoneNumber", agent.getString("agentNumber"))));
        AppUtils.setdailyReport_URL(reg.getString("dailyReport"));
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
        JSONArray cols = StubServer.db().getJSONArray("collections");
        cols.put(new JSONObject(cols.getJSONObject(0).toString())
                .put("transactionId", "T-TODAY-1").put("collectionDate", now)
                .put("amountCollected", 150.5));
        JSONArray listed = new JSONObject(WebServiceCall.make_aserver_call(reg.getString("dailyReport"),
                new JSONObject().put("agentId", agent.getString("agentId"))))
                .getJSONArray("dayReportList");
        int total = 0;
        for (int i = 0; i < listed.length(); i++) {
            total = (int) (total + listed.getJSONObject(i).getDouble("amountCollected"));
        }
        PrinterOUT.setMacAddress("00:11:22:33:44:55");
        BluetoothAdapter.getDefaultAdapter().enable();

        DailyReportOriginal a = Robolectric.buildActivity(DailyReportOriginal.class).setup().get();
        TextView totalView = (TextView) a.findViewById(R.id.totalAmount);
        waitForText(totalView, "Total Amount");
        assertEquals("Total Amount : " + total + ".00 ", totalView.getText().toString());
        TableLayout rows = (TableLayout) a.findViewById(R.id.TableData);
        assertEquals(listed.length(), rows.getChildCount());
        TableRow today = (TableRow) rows.getChildAt(0);
        assertEquals(listed.getJSONObject(0).getString("customerId"),
                ((TextView) today.getChildAt(1)).getText().toString());

        a.findViewById(R.id.printData).performClick();
        String printed = readPrinter("00:11:22:33:44:55", "THANK YOU");
        assertTrue(printed, printed.contains("DAILY REPORT"));
        assertTrue(printed, printed.contains(PrinterOUT.justify("Total ", total + ".00")));
    }
}
