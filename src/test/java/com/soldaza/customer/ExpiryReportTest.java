/*
 * Drives the prepaid expiry report and its per-date customer list under Robolectric, against the
 * stub server. The screens load over stub routes asynchronously, so each test waits for an adapter
 * or for the wait dialog to close before it asserts. The main test follows a date row's click into
 * Expiry_Customer_info by rebuilding that screen from the intent the click fired. The other tests
 * change the operator record or a route's reply to reach the notice, failure and empty-list paths.
 */
package com.soldaza.customer;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mb.sp.soldaza.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import stubserver.ServerRoutes;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Expiry_Report from the report tab's expiry tile, then Expiry_Customer_info for a date. */
@RunWith(RobolectricTestRunner.class)
public class ExpiryReportTest extends PackBaseTest {

    /**
     * Runs the activity through setup() so its loading starts, and returns without waiting.
     * Callers wait for whatever they need.
     */
    Expiry_Report open() {
        Intent i = new Intent(app, Expiry_Report.class).putExtra("Agent_id", "AG101");
        return Robolectric.buildActivity(Expiry_Report.class, i).setup().get();
    }

    @Test
    public void prepaidOperatorSeesCountsByDateAndTheCustomersOfADate() throws Exception {
        Expiry_Report a = open();
        final RecyclerView rv = (RecyclerView) a.findViewById(R.id.rv_expiry_report);
        // The adapter is set only when the counts reply has been handled, so the row count would
        // read a null adapter before this.
        await(() -> rv.getAdapter() != null);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_linear_header).getVisibility());
        // AG101's boxes end on five dates; 1003's two packs end on one date and count once
        assertEquals(5, rv.getAdapter().getItemCount());
        // The RecyclerView makes view holders only after a measure and layout pass. Without it,
        // findViewHolderForAdapterPosition returns null.
        layout(a);
        View first = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("1", textOf(first, R.id.expiry_count));
        assertEquals("2026-12-18", textOf(first, R.id.expiry_date));
        // Days left is counted from today, so the expected text is derived from the clock in the
        // same way rather than fixed.
        assertEquals(String.valueOf(ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse("2026-12-18"))),
                textOf(first, R.id.expiry_days_left));

        first.findViewById(R.id.first_expiry_ll).performClick();
        // Robolectric records the started intent but does not launch it. The test builds the next
        // screen from it, which also checks that the extras are enough.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals("2026-12-18", next.getStringExtra("expiry_date"));
        Expiry_Customer_info info = Robolectric.buildActivity(Expiry_Customer_info.class, next).setup().get();
        final RecyclerView list = (RecyclerView) info.findViewById(R.id.rv_expiry_customer_info);
        await(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getItemCount());
        layout(info);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Prakash Hegde VN001", textOf(row, R.id.tv_cust_name) + " " + textOf(row, R.id.tv_cust_id));
        // The expected amount comes from the stub's record for customer 1005. It is formatted in
        // the US locale so the decimal point does not depend on the default locale.
        double lastPaid = ServerRoutes.customer("1005").getDouble("lastCollectedAmount");
        assertEquals("Rs." + String.format(java.util.Locale.US, "%.2f", lastPaid), textOf(row, R.id.tv_last_paid_amnt));
    }

    @Test
    public void otherOperatorsSeeTheNotice() throws Exception {
        // The stub's operator record is changed before open(), so the operator details reply
        // reports a bill type other than prepaid.
        StubServer.db().getJSONObject("operator").put("Operator_Bill_Type", "POSTPAID");
        final Expiry_Report a = open();
        await(() -> a.findViewById(R.id.simple_text).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.rv_expiry_report).getVisibility());
    }

    @Test
    public void unreadableOperatorReplyClosesTheWaitDialog() throws Exception {
        // The route answers with HTML instead of JSON. The test passes only if the wait dialog is
        // dismissed even though the reply cannot be parsed.
        StubServer.route("rupayee_getOperatorDetails", req -> "<html>Bad Gateway</html>");
        open();
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void repliesWithoutTheirListShowNoRows() throws Exception {
        // Both list routes reply with an empty object that has no list, so neither screen should
        // ever set an adapter.
        StubServer.route("mobi_getPrepaidExpiryCont", req -> "{}");
        StubServer.route("mobi_getPrepaidExpiryCustomer", req -> "{}");
        Expiry_Report a = open();
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(((RecyclerView) a.findViewById(R.id.rv_expiry_report)).getAdapter());

        // No row exists to click, so the customer screen is started directly with a date extra.
        Intent i = new Intent(app, Expiry_Customer_info.class).putExtra("expiry_date", "2026-12-18");
        Expiry_Customer_info info = Robolectric.buildActivity(Expiry_Customer_info.class, i).setup().get();
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(((RecyclerView) info.findViewById(R.id.rv_expiry_customer_info)).getAdapter());
    }
}
