/*
 * Tests the customer history screen, opened with a customer id and agent AG101. The first test
 * joins a seeded collection with one sent through the upload sync call, then checks the table, the
 * name header and the printout. The second covers a customer with no history, whose alert closes
 * the screen, and an id the server does not know.
 */
package com.soldaza.reports;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.example.webservicecll.WebServiceCall;
import com.mb.sp.soldaza.R;
import com.soldaza.utils.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CustomerReportTest extends ReportScreenTest {

    /** As the Advanced tab starts it: the typed customer id and the agent's id. */
    private CustomerReport open(String customerId) {
        // setup() takes the activity through create, start and resume before it is returned, so
        // the screen's own fetch has already begun.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CustomerReport.class)
                .putExtra("customerId", customerId).putExtra("AgentID", "AG101");
        return Robolectric.buildActivity(CustomerReport.class, i).setup().get();
    }

    @Test
    public void historyWithUploadedCollectionAndPrint() throws Exception {
        collections(new Object[]{"1002", "AG101", 100.0, 53.4, date(-1)});
        // a collection made on the device and uploaded by the sync
        JSONObject up = new JSONObject()
                .put("deviceVerify", new JSONObject().put("userName", "ravi").put("password", "ravi@123")
                        .put("agentId", "AG101").put("deviceId", "a1b2c3d4e5f60718"))
                .put("collectBillList", new JSONArray().put(new JSONObject().put("customerId", "1002")
                        .put("transactionId", "TUP1").put("amountCollected", 53.4).put("mobileNo", "9900223344")
                        .put("paymentMode", "UPI").put("collectionDate", date(0)).put("agentId", "AG101")));
        // The upload has to succeed before the screen opens, so that the history it fetches holds
        // both the month-old 100.00 collection and today's 53.40 one.
        assertTrue(WebServiceCall.make_aserver_call(AppUtils.getUPSYNC_URL(), up).contains("SUCCESS"));

        CustomerReport report = open("1002");
        // a header row and one row per collection
        await(() -> rows(report.getWindow().getDecorView(), R.id.TableData) == 3);
        assertTrue(((TextView) report.findViewById(R.id.customerName)).getText().toString().endsWith("Lakshmi Devi"));
        // Child 0 is the header row, so child 1 is the first collection row. It holds today's UPI
        // upload, not the older CASH row, so the newest collection comes first.
        TableRow newest = (TableRow) ((TableLayout) report.findViewById(R.id.TableData)).getChildAt(1);
        assertEquals("UPI", ((TextView) newest.getChildAt(2)).getText().toString());
        // Amounts are shown with two decimals and a trailing space, so 53.4 appears as "53.40 ".
        assertEquals("53.40 ", ((TextView) newest.getChildAt(3)).getText().toString());

        report.findViewById(R.id.printData).performClick();
        String out = awaitPrinted(printed, "CUSTOMER REPORT", "Customer Name :Lakshmi Devi", "Report Gen By :Ravi Kumar");
        // The printed total adds both rows, 100.00 + 53.40 = 153.40, with one or more spaces after
        // the label.
        assertTrue(out.matches("(?s).*Total +153\\.40.*"));
    }

    @Test
    public void noHistoryClosesAndUnknownCustomerToasts() throws Exception {
        collections();
        CustomerReport report = open("1002");
        AlertDialog alert = awaitAlert("No Transactions History Found");
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // idle() lets the main looper run the effects of the click, and the confirmed alert
        // finishes the activity.
        assertTrue(report.isFinishing());

        // An id the server has no customer for gives a toast instead of the alert.
        open("X999");
        awaitToast("No Records Found");
    }
}
