package com.soldaza.customer;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.soldaza.AppTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.ServerRoutes;
import stubserver.StubServer;

/** The pack screens' tests: behind the login of AG101, started with a customer row's extras. */
public abstract class PackBaseTest extends AppTest {

    Application app;
    JSONObject agent;

    @Before
    public void signInAsAgent() throws Exception {
        app = RuntimeEnvironment.getApplication();
        agent = StubServer.db().getJSONArray("agents").getJSONObject(0);
        signIn();
    }

    /** The extras a customer row's activities dialog (CustomerListViewAdapter) gives the pack screens. */
    Intent rowIntent(Class<?> screen, String custId) throws Exception {
        JSONObject c = ServerRoutes.customer(custId);
        return new Intent(app, screen)
                .putExtra("stb_id", c.getString("stb"))
                .putExtra("serviceStatus", c.getString("status"))
                .putExtra("agentID", agent.getString("agentId"))
                .putExtra("custNum", c.getString("customerId"))
                .putExtra("custName", c.getString("customerName"))
                .putExtra("custphone", c.getString("phone"))
                .putExtra("previous_balance", c.getDouble("customerDueAmount"))
                .putExtra("bill_total", c.getDouble("totalBillAmount"))
                .putExtra("customer_id", c.getString("managedCustomerId"))
                .putExtra("current_mnth_bill", c.getDouble("currentMonthBillAmount"))
                .putExtra("ExcessAmount", 0.0);
    }

    /** Waits for a showing dialog whose view textId holds the text. */
    static Dialog waitForDialog(final int textId, final String text) throws Exception {
        final Dialog[] found = new Dialog[1];
        await(() -> {
            List<Dialog> ds = ShadowDialog.getShownDialogs();
            for (int i = ds.size() - 1; i >= 0; i--) {
                View t = ds.get(i).isShowing() ? ds.get(i).findViewById(textId) : null;
                if (t instanceof TextView && ((TextView) t).getText().toString().contains(text)) {
                    found[0] = ds.get(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Whether a "Please wait" progress dialog is up. */
    static boolean waiting() {
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof ProgressDialog && d.isShowing()) return true;
        return false;
    }

    /** The route answers with text that is not JSON; returns whether it was called. */
    static AtomicBoolean unreadable(String route) {
        final AtomicBoolean called = new AtomicBoolean();
        StubServer.route(route, req -> {
            called.set(true);
            return "Service Unavailable";
        });
        return called;
    }

    /** The route answers reply; returns the request it got last. */
    static AtomicReference<JSONObject> sent(String route, final String reply) {
        final AtomicReference<JSONObject> req = new AtomicReference<>();
        StubServer.route(route, r -> {
            req.set(r);
            return reply;
        });
        return req;
    }

    /** The first pack's pack_id when the packs went out as objects, else "text". */
    static String firstPack(JSONArray packs) throws Exception {
        JSONObject p = packs.optJSONObject(0);
        return p == null ? "text" : p.getString("pack_id");
    }

    /** A zone where it is now 3 in the afternoon. */
    static TimeZone afternoon() {
        int off = (15 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY) + 24) % 24;
        if (off > 14) off -= 24;
        return TimeZone.getTimeZone(String.format("GMT%+03d:00", off));
    }

    /** Lays the screen out (480x1600 px) so lists make their rows. */
    static void layout(Activity a) {
        idle();
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
    }
}
