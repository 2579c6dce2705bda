/*
 * Tests the daily report screen, which lists today's collections from the server, filters them by
 * agent through a spinner, refreshes on Get Report, and prints a detail report or a summary. Each
 * test seeds the server history with dates relative to now and waits for the table to fill. It
 * then reads totals, a private list through reflection, and the captured printer output. Other
 * cases cover a reply row with no amount, the older daily screen, printing that waits for
 * Bluetooth, and days or agents with nothing to show.
 */
package com.soldaza.reports;

import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.mb.sp.soldaza.R;
import com.soldaza.Domain.CustDailyReport;
import com.soldaza.PrinterSDKconfig.PrinterOUT;
import com.soldaza.utils.AppUtils;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DailyReportTest extends ReportScreenTest {

    private DailyReport open() {
        // Every call builds a new activity through setup(), and its first fetch starts without any
        // tap.
        return Robolectric.buildActivity(DailyReport.class).setup().get();
    }

    /** Today's collections of both agents (AG101 is a master agent), yesterday's and an older one. */
    private void history() throws Exception {
        // Only the first two rows fall on today, which gives two table rows and 120.50 + 80.00 =
        // 200.50. The 1003 row is moved back one day and the 1001 row two months.
        collections(new Object[]{"1002", "AG101", 120.5, 32.9, date(0)},
                new Object[]{"1006", "AG102", 80.0, 73.4, date(0)},
                new Object[]{"1003", "AG101", 40.0, 0.0, date(Calendar.DAY_OF_MONTH, -1)},
                new Object[]{"1001", "AG101", 500.0, 0.0, date(-2)});
    }

    @Test
    public void listsTodayFiltersByAgentAndPrintsDetail() throws Exception {
        history();
        DailyReport report = open();
        await(() -> rows(report.getWindow().getDecorView(), R.id.TableData) == 2);
        assertEquals("Total Amount : 200.50 ", ((TextView) report.findViewById(R.id.totalAmount)).getText().toString());

        Spinner agents = (Spinner) report.findViewById(R.id.agentselect);
        // The master agent's spinner holds three entries, and the test picks one by the agent name
        // the adapter stores.
        assertEquals(3, agents.getCount());
        agents.setSelection(((ArrayAdapter<String>) agents.getAdapter()).getPosition("Ravi Kumar"));
        await(() -> rows(report.getWindow().getDecorView(), R.id.TableData) == 1);
        // Only the picked agent's row for today remains, so the total drops to 120.50.
        assertEquals("Total Amount : 120.50 ", ((TextView) report.findViewById(R.id.totalAmount)).getText().toString());
        // The screen keeps its filtered rows in this private field, and the balance is formatted
        // to two decimals, so 32.9 becomes "32.90".
        List<CustDailyReport> filtered = ReflectionHelpers.getField(report, "CustDailyReports");
        assertEquals("Ravi Kumar", filtered.get(0).getAgentName());
        assertEquals("32.90", filtered.get(0).getBalanceAmount());

        report.findViewById(R.id.printData).performClick();
        String out = awaitPrinted(printed, "DAILY REPORT", "Cust ID : 1002", "THANK YOU");
        assertTrue(out.contains("Lakshmi Devi"));
        // The print uses the filtered list, so the other agent's customer and yesterday's 1003 are
        // left out.
        assertFalse(out.contains("Kavya"));
        assertFalse(out.contains("Cust ID : 1003"));
        assertTrue(out.contains("Collected By :Ravi Kumar"));
        assertTrue(out.contains(PrinterOUT.justify("Total ", "120.50")));
        // The pause gives a repeated send time to arrive. Splitting with limit -1 keeps trailing
        // empty parts, so the part count minus one counts every occurrence of the header.
        Thread.sleep(300);
        assertEquals(1, printedText(printed).split("DAILY REPORT", -1).length - 1);   // sent once
    }

    @Test
    public void getReportRefreshesAndSummaryPrintsTotals() throws Exception {
        history();
        DailyReport report = open();
        await(() -> rows(report.getWindow().getDecorView(), R.id.TableData) == 2);
        // This collection is added after the screen has loaded, so only the Get Report tap can
        // show it: three rows and 200.50 + 50.00 = 250.50.
        addCollection("1003", "AG101", 50.0, 315.8, date(0));
        report.findViewById(R.id.getReport).performClick();
        await(() -> rows(report.getWindow().getDecorView(), R.id.TableData) == 3);
        assertEquals("Total Amount : 250.50 ", ((TextView) report.findViewById(R.id.totalAmount)).getText().toString());

        report.findViewById(R.id.printDailySummary).performClick();
        String out = awaitPrinted(printed, "DAILY SUMMARY REPORT", "Collected By :Ravi Kumar");
        // The summary counts the three rows for today and puts spaces before each figure, ending
        // each line in CRLF.
        assertTrue(out.matches("(?s).*Number of House Collected: *3\r\n.*"));
        assertTrue(out.matches("(?s).*Total Amount : *250\\.50\r\n.*"));

        // a day with no collections replaces the earlier list: nothing is left to print
        collections();
        report.findViewById(R.id.getReport).performClick();
        awaitAlert("No Data Found on Your ID ").dismiss();
        assertEquals(0, rows(report.getWindow().getDecorView(), R.id.TableData));
        report.findViewById(R.id.printData).performClick();
        // The print button answers with an alert whose message, trailing space included, is read
        // through alertMessage().
        assertEquals("No Data Found ", alertMessage());
    }

    /** A reply row without an amount (the form the older daily screen reads too). */
    private static void replyWithoutAmount() {
        // A fixed reply for the getCollection route. Its second row has no amountCollected and
        // gives its balance as text, like the other fields.
        StubServer.route("getCollection", req -> "{\"dayReportList\":[{\"customerId\":\"1002\",\"customerName\":\"Lakshmi Devi\","
                + "\"amountCollected\":\"120.50\",\"agentName\":\"Ravi Kumar\",\"balanceAmount\":\"32.90\"},"
                + "{\"customerId\":\"1006\",\"customerName\":\"Kavya\",\"agentName\":\"Ravi Kumar\",\"balanceAmount\":\"0.00\"}]}");
    }

    @Test
    public void rowWithoutAmountCountsAsZero() throws Exception {
        replyWithoutAmount();
        DailyReport report = open();
        await(() -> rows(report.getWindow().getDecorView(), R.id.TableData) == 2);
        // Both rows are listed, and the row with no amount adds zero: 120.50 + 0 = 120.50.
        assertEquals("Total Amount : 120.50 ", ((TextView) report.findViewById(R.id.totalAmount)).getText().toString());
    }

    @Test
    public void olderDailyScreenReadsAgentAndBalanceAndMissingAmount() throws Exception {
        replyWithoutAmount();
        // Points the daily address at the monthly one, which the getCollection route answers, so
        // the older screen receives the fixed reply.
        AppUtils.setdailyReport_URL(AppUtils.getMonthReport_URL());
        DailyReportOriginal report = Robolectric.buildActivity(DailyReportOriginal.class).setup().get();
        await(() -> rows(report.getWindow().getDecorView(), R.id.TableData) == 2);
        assertEquals("Total Amount : 120.50 ", ((TextView) report.findViewById(R.id.totalAmount)).getText().toString());
        // The older screen keeps its rows under a private field with a different name.
        List<CustDailyReport> listed = ReflectionHelpers.getField(report, "custDailyReport");
        assertEquals("Ravi Kumar", listed.get(0).getAgentName());
        assertEquals("32.90", listed.get(0).getBalanceAmount());

        // Each print is first tried with Bluetooth off, and the awaited texts appear only after
        // the helper switches it on and returns the enable result.
        printAfterSwitchingBluetoothOn(report, R.id.printData);
        awaitPrinted(printed, "DAILY REPORT", "Cust ID : 1006", "THANK YOU");
        printAfterSwitchingBluetoothOn(report, R.id.printDailySummary);
        awaitPrinted(printed, "DAILY SUMMARY REPORT");
    }

    @Test
    public void printsWaitUntilBluetoothIsSwitchedOn() throws Exception {
        history();
        DailyReport report = open();
        await(() -> rows(report.getWindow().getDecorView(), R.id.TableData) == 2);
        printAfterSwitchingBluetoothOn(report, R.id.printData);
        awaitPrinted(printed, "DAILY REPORT", "Cust ID : 1006", "THANK YOU");
        printAfterSwitchingBluetoothOn(report, R.id.printDailySummary);
        awaitPrinted(printed, "DAILY SUMMARY REPORT");
    }

    @Test
    public void emptyMonthAndUnknownAgent() throws Exception {
        // The only collection is two months old, so today has none and opening the screen raises
        // the no-data alert.
        collections(new Object[]{"1001", "AG101", 500.0, 0.0, date(-2)});
        DailyReport report = open();
        awaitAlert("No Data Found on Your ID ").dismiss();
        report.findViewById(R.id.printData).performClick();
        assertEquals("No Data Found ", alertMessage());

        // Once the server's agent list is empty, the refreshed request gives the not-registered
        // toast.
        StubServer.db().put("agents", new JSONArray());
        report.findViewById(R.id.getReport).performClick();
        awaitToast("Not registered");
    }
}
