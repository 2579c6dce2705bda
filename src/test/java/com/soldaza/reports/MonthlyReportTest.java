/*
 * Tests the monthly report screen, which shows the current month's collections when it opens and a
 * picked from/to range after Get Report. The pick helper drives each date field's
 * DatePickerDialog. The shared report field lets tableRows and pick work on the screen the current
 * test built. Cases cover the default month, a wider range and its print, an empty range, a row
 * with no amount, printing that waits for Bluetooth, and a to-date before the from-date.
 */
package com.soldaza.reports;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.mb.sp.soldaza.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MonthlyReportTest extends ReportScreenTest {

    /**
     * Each test sets this field before calling tableRows or pick, since both of them read it.
     */
    private monthlyReport report;

    private int tableRows() {
        return rows(report.getWindow().getDecorView(), R.id.TableData);
    }

    /** Picks a date in the field's DatePickerDialog, months from today, on the given day (0: the last). */
    private void pick(int field, int months, int day) {
        report.findViewById(field).performClick();
        // The click opens the picker, and idle() lets it show so that getLatestDialog returns it.
        idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, months);
        // Day 0 picks the month's last day through getActualMaximum, for example 31 in a 31-day
        // month. Any other day is set as given.
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), day > 0 ? day : c.getActualMaximum(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void thisMonthByDefaultThenPickedDatesAndPrint() throws Exception {
        collections(new Object[]{"1002", "AG101", 120.5, 32.9, date(0)},
                new Object[]{"1001", "AG101", 500.0, 0.0, date(-2)},
                new Object[]{"1005", "AG101", 70.0, 0.0, date(-4)});
        report = Robolectric.buildActivity(monthlyReport.class).setup().get();
        assertEquals("From Date", ((TextView) report.findViewById(R.id.fromDate)).getText().toString());
        // Until a range is picked only this month counts, so of the three collections only today's
        // 1002 appears.
        await(() -> tableRows() == 1);

        pick(R.id.fromDate, -3, 1);
        pick(R.id.toDate, 0, 0);
        report.findViewById(R.id.getReport).performClick();
        await(() -> tableRows() == 2);
        // The range from the first day three months back to the last day of this month holds
        // today's 120.50 and the two-month-old 500.00, giving 620.50. The four-month-old 1005
        // stays outside.
        assertEquals("Total Amount : 620.50 ", ((TextView) report.findViewById(R.id.totalAmount)).getText().toString());

        report.findViewById(R.id.printData).performClick();
        String out = awaitPrinted(printed, "Cust ID : 1001", "Cust ID : 1002", "THANK YOU");
        assertTrue(!out.contains("1005"));
    }

    @Test
    public void emptyRangeReplacesTheEarlierReport() throws Exception {
        collections(new Object[]{"1002", "AG101", 120.5, 32.9, date(0)});
        report = Robolectric.buildActivity(monthlyReport.class).setup().get();
        await(() -> tableRows() == 1);
        pick(R.id.fromDate, -6, 1);
        pick(R.id.toDate, -5, 1);
        report.findViewById(R.id.getReport).performClick();
        awaitAlert("No Data Found on Your ID ").dismiss();
        // A range with no collections empties the table instead of keeping this month's row.
        assertEquals(0, tableRows());
        report.findViewById(R.id.printData).performClick();
        assertEquals("No Data Found ", alertMessage());
    }

    @Test
    public void rowWithoutAmountCountsAsZero() throws Exception {
        // Neither row has an amountCollected for 1006, so the total stays at 120.50 while two rows
        // are listed.
        StubServer.route("getCollection", req -> "{\"dayReportList\":[{\"customerId\":\"1002\",\"customerName\":\"Lakshmi Devi\","
                + "\"amountCollected\":\"120.50\",\"agentName\":\"Ravi Kumar\"},{\"customerId\":\"1006\",\"customerName\":\"Kavya\",\"agentName\":\"Ravi Kumar\"}]}");
        report = Robolectric.buildActivity(monthlyReport.class).setup().get();
        await(() -> tableRows() == 2);
        assertEquals("Total Amount : 120.50 ", ((TextView) report.findViewById(R.id.totalAmount)).getText().toString());
    }

    @Test
    public void printsWaitUntilBluetoothIsSwitchedOn() throws Exception {
        collections(new Object[]{"1002", "AG101", 120.5, 32.9, date(0)});
        report = Robolectric.buildActivity(monthlyReport.class).setup().get();
        await(() -> tableRows() == 1);
        printAfterSwitchingBluetoothOn(report, R.id.printData);
        awaitPrinted(printed, "DAILY REPORT", "Cust ID : 1002", "THANK YOU");
        printAfterSwitchingBluetoothOn(report, R.id.printDailySummary);
        awaitPrinted(printed, "DAILY SUMMARY REPORT");
    }

    @Test
    public void toBeforeFromIsInvalidDate() throws Exception {
        collections(new Object[]{"1002", "AG101", 120.5, 32.9, date(0)});
        report = Robolectric.buildActivity(monthlyReport.class).setup().get();
        await(() -> tableRows() == 1);
        pick(R.id.fromDate, 0, 10);
        // The to-date falls a month before the from-date, which the screen answers with an alert
        // titled Invalid Date.
        pick(R.id.toDate, -1, 10);
        report.findViewById(R.id.getReport).performClick();
        idle();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Invalid Date", shadowOf(alert).getTitle().toString());
    }
}
