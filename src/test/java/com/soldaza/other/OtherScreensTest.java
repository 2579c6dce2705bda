/*
 * Covers four screens, STB_OPERATIONS, DailyReportOriginal, ActivityOfMyChoice and PRINT_TEST,
 * with the printer device shadow installed. The STB tests open the page with two VC numbers and a
 * service status, pick a box from a list dialog and answer a confirmation. They then check which
 * action button is shown and which URL the web view loads. The print tests read the bytes written
 * to the stream from printer(). The daily report test registers through the server, adds a
 * collection dated now, and compares the screen's rows, total and printout with the list the
 * server returns.
 */
package com.soldaza.other;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.example.webservicecll.WebServiceCall;
import com.mb.sp.soldaza.R;
import com.printer.PRINT_TEST;
import com.soldaza.AppTest;
import com.soldaza.PrinterSDKconfig.PrinterOUT;
import com.soldaza.customer.STB_OPERATIONS;
import com.soldaza.reports.DailyReportOriginal;
import com.soldaza.utils.ActivityOfMyChoice;
import com.soldaza.utils.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens nothing starts: STB page, old daily report, ActivityOfMyChoice, PRINT_TEST. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.ShadowPrinterDevice.class)
public class OtherScreensTest extends AppTest {

    /**
     * The extras carry a comma-separated pair of VC numbers, which the list dialog shows as two
     * entries. The status decides which of the activate and deactivate buttons is visible.
     */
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
        // Idling first lets the list dialog opened by the button click show before it is looked
        // up.
        idle();
        Dialog list = ShadowDialog.getLatestDialog();
        ListView lv = (ListView) list.findViewById(R.id.stbboxlist);
        assertEquals(2, lv.getAdapter().getCount());
        // performItemClick needs a row view, so one is made from the adapter. Position 1 picks the
        // second VC, position 0 the first.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
        idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // answer is a DialogInterface button constant: BUTTON_POSITIVE confirms and
        // BUTTON_NEGATIVE cancels.
        confirm.getButton(answer).performClick();
        idle();
    }

    @Test
    public void activeBoxOffersDeactivationAndLoadsItsPage() {
        STB_OPERATIONS a = openStb("Active");
        // An Active box offers only deactivation.
        assertEquals(View.GONE, a.findViewById(R.id.stbactivatebt).getVisibility());
        a.findViewById(R.id.stbdeactivatebt).performClick();
        // Cancelling leaves the button enabled. Confirming disables it and loads the deactivation
        // page for the second VC.
        pickVc(1, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(a.findViewById(R.id.stbdeactivatebt).isEnabled());
        a.findViewById(R.id.stbdeactivatebt).performClick();
        pickVc(1, DialogInterface.BUTTON_POSITIVE);
        assertFalse(a.findViewById(R.id.stbdeactivatebt).isEnabled());   // until the page finishes

        WebView web = (WebView) a.findViewById(R.id.webViewscreen);
        // The expected URL joins the serverSMS string, the action, the operator id from the
        // agentID extra, the chosen VC, a fixed model and the customer number.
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
        // Cancelling shows a toast and loads nothing into the web view.
        assertEquals("Request Cancled", ShadowToast.getTextOfLatestToast());
        assertTrue(a.findViewById(R.id.stbactivatebt).isEnabled());
        assertNull(shadowOf((WebView) a.findViewById(R.id.webViewscreen)).getLastLoadedUrl());

        a.findViewById(R.id.stbactivatebt).performClick();
        pickVc(0, DialogInterface.BUTTON_POSITIVE);
        // Confirming position 0 loads the activation page for the first VC.
        assertEquals(a.getString(R.string.serverSMS) + "stbActivation?operatorID=101"
                        + "&vcNumber=VC80010001&stbModel=rupayee&custNum=1001",
                shadowOf((WebView) a.findViewById(R.id.webViewscreen)).getLastLoadedUrl());
    }

    @Test
    public void activityOfMyChoiceFinishesAtOnce() {
        // Only create is run, since the screen is already finishing after onCreate.
        Activity a = Robolectric.buildActivity(ActivityOfMyChoice.class).create().get();
        assertTrue(a.isFinishing());
    }

    @Test
    public void printTestButtonPrintsTestTextToFixedPrinter() throws Exception {
        ByteArrayOutputStream out = printer();
        PRINT_TEST a = Robolectric.buildActivity(PRINT_TEST.class).setup().get();
        a.findViewById(R.id.stbactivatebt).performClick();

        // The test waits until the last expected line has been printed, then checks the header and
        // field lines in that text.
        String printed = awaitPrinted(out, "outstanding Balance");
        assertTrue(printed, printed.startsWith("     EXAMPLE CABLE SERVICES    \r\n"));
        assertTrue(printed, printed.contains("Customer Name \t\t: Alex \r\n"));
        assertTrue(printed, printed.contains("outstanding Balance \t:   0.00 \r\n"));
    }

    /** Registration stored the report URL; the report the server lists shows and prints. */
    @Test
    public void dailyReportShowsAndPrintsServerList() throws Exception {
        signIn();
        JSONObject reg = new JSONObject(WebServiceCall.make_aserver_call(
                "https://api-main.example/production/postValidation",
                new JSONObject().put("phoneNumber", AGENT_NUMBER)));
        // The daily report URL returned by registration is stored before the screen is built, so
        // the screen and this test query the same route.
        AppUtils.setdailyReport_URL(reg.getString("dailyReport"));
        // A copy of the first stored collection, dated now with a new id and amount, is added so
        // that the server's day list includes a row for today.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
        JSONArray cols = StubServer.db().getJSONArray("collections");
        cols.put(new JSONObject(cols.getJSONObject(0).toString())
                .put("transactionId", "T-TODAY-1").put("collectionDate", now)
                .put("amountCollected", 150.5));
        JSONArray listed = new JSONObject(WebServiceCall.make_aserver_call(reg.getString("dailyReport"),
                new JSONObject().put("agentId", AGENT_ID)))
                .getJSONArray("dayReportList");
        // The expected total is summed from the same list the screen receives. If that row of
        // 150.5 were alone, the text would read Total Amount : 150.50 followed by a space.
        double total = 0;
        for (int i = 0; i < listed.length(); i++) {
            total += listed.getJSONObject(i).getDouble("amountCollected");
        }
        PrinterOUT.setMacAddress(PRINTER);
        ByteArrayOutputStream out = printer();

        DailyReportOriginal a = Robolectric.buildActivity(DailyReportOriginal.class).setup().get();
        TextView totalView = (TextView) a.findViewById(R.id.totalAmount);
        // The screen fills in the total after its own server call, so the test waits for that text
        // first.
        awaitText(totalView, "Total Amount");
        assertEquals("Total Amount : " + String.format("%.2f", total) + " ", totalView.getText().toString());
        TableLayout rows = (TableLayout) a.findViewById(R.id.TableData);
        // There is one table row per listed entry, in list order, and column 1 holds the customer
        // id.
        assertEquals(listed.length(), rows.getChildCount());
        TableRow today = (TableRow) rows.getChildAt(0);
        assertEquals(listed.getJSONObject(0).getString("customerId"),
                ((TextView) today.getChildAt(1)).getText().toString());

        a.findViewById(R.id.printData).performClick();
        String printed = awaitPrinted(out, "THANK YOU");
        assertTrue(printed, printed.contains("DAILY REPORT"));
        // The printed total is built with PrinterOUT.justify from the same two-place amount, so
        // the line must match exactly.
        assertTrue(printed, printed.contains(PrinterOUT.justify("Total ", String.format("%.2f", total))));
    }
}
