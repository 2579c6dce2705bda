/*
 * Exercises ADDSubscription, opened with the extras a customer row passes, for adding, clearing
 * and renewing packs of stub customers. Helpers wait for the current-pack ListView or the
 * offered-pack RecyclerView to get an adapter, lay the screen out so rows exist, tick a current
 * pack, read a row's text, and list the pack ids the stub stores. Each flow clicks a button,
 * confirms the dialog found by waitForDialog, then checks the stub's stored customer and box
 * commands or a request captured by sent(). The failure tests make one route answer non-JSON and
 * wait for the progress dialog to close.
 */
package com.soldaza.customer;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mb.sp.soldaza.R;
import com.soldaza.AppTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.ServerRoutes;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** ADDSubscription, opened from a customer row: add, clear and renew packs. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.ShadowPrinterDevice.class)
public class PackAddTest extends PackBaseTest {

    /**
     * Waits on the current-pack list because it is filled from the current subscription reply.
     * Callers can then read or tick its rows at once.
     */
    ADDSubscription open(String custId) throws Exception {
        final ADDSubscription a = Robolectric.buildActivity(ADDSubscription.class,
                rowIntent(ADDSubscription.class, custId)).setup().get();
        final ListView current = (ListView) a.findViewById(R.id.exispting_pack_list);
        await(() -> current.getAdapter() != null);
        return a;
    }

    /**
     * Waits for the offered-pack adapter and then lays out, so findViewHolderForAdapterPosition
     * finds rows.
     */
    static RecyclerView offered(final ADDSubscription a) throws Exception {
        final RecyclerView rv = (RecyclerView) a.findViewById(R.id.pack_list);
        await(() -> rv.getAdapter() != null);
        layout(a);
        return rv;
    }

    /**
     * The ListView has children only after layout. The click passes the child view with row as
     * both position and id, as a user's tap would.
     */
    static void tick(ADDSubscription a, int row) {
        layout(a);
        ListView lv = (ListView) a.findViewById(R.id.exispting_pack_list);
        lv.performItemClick(lv.getChildAt(row), row, row);
    }

    /**
     * Assumes each current-pack row view is itself a TextView, holding text in the form
     * name@price.
     */
    static String rowText(ADDSubscription a, int row) {
        layout(a);
        return ((TextView) ((ListView) a.findViewById(R.id.exispting_pack_list)).getChildAt(row)).getText().toString();
    }

    /**
     * Joins the stored pack_id values in order, separated by spaces. For example, packs P20 and
     * P30 give "P20 P30", and no packs give an empty string.
     */
    static String packIds(String custId) throws Exception {
        JSONArray packs = ServerRoutes.customer(custId).getJSONArray("packs");
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < packs.length(); i++) b.append(packs.getJSONObject(i).getString("pack_id")).append(' ');
        return b.toString().trim();
    }

    @Test
    public void addPackSearchesAddsOnceAndReloadsCurrentPacks() throws Exception {
        ADDSubscription a = open("1001");
        assertEquals(View.VISIBLE, a.findViewById(R.id.All_In_One).getVisibility());
        assertEquals("Family Pack@295.00", rowText(a, 0));
        RecyclerView rv = offered(a);
        // Three packs are on offer before any search.
        assertEquals(3, rv.getAdapter().getItemCount());

        ((EditText) a.findViewById(R.id.searchPacks)).setText("sports");
        // The search filter applies asynchronously, so the test waits for the list to shrink to
        // one row.
        await(() -> rv.getAdapter().getItemCount() == 1);
        layout(a);
        View add = rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_pack_add);
        // Tapping add twice on the same pack must still leave one selected entry, as asserted
        // below.
        add.performClick();
        add.performClick();
        a.findViewById(R.id.tv_selected_pack).performClick();
        RecyclerView selected = (RecyclerView) a.findViewById(R.id.selected_packlist);
        assertEquals(1, selected.getAdapter().getItemCount());

        a.findViewById(R.id.submit).performClick();
        // The total is one pack's price, 212.40, which proves the duplicate tap was not counted.
        Dialog confirm = waitForDialog(R.id.MSG, "TOTAL PACK AMT IS Rs.212.40  CLICK OK TO ADD PACK");
        confirm.findViewById(R.id.btn_OK).performClick();
        Dialog done = waitForDialog(R.id.custID1, "REQUEST COMPLETED");
        // The stub now stores P30 after the existing P20.
        assertEquals("P20 P30", packIds("1001"));
        done.findViewById(R.id.btn_OK).performClick();
        // Dismissing the completion dialog reloads the current packs, so the test waits for a
        // second row.
        await(() -> ((ListView) a.findViewById(R.id.exispting_pack_list)).getAdapter().getCount() == 2);
        assertEquals("Sports Plus@212.40", rowText(a, 1));

        // the selection stays; a second submit asks for the same total, not a doubled one
        a.findViewById(R.id.submit).performClick();
        waitForDialog(R.id.MSG, "TOTAL PACK AMT IS Rs.212.40  CLICK OK TO ADD PACK");
    }

    @Test
    public void submitWithNothingSelectedIsRefused() throws Exception {
        ADDSubscription a = open("1001");
        a.findViewById(R.id.submit).performClick();
        // Both submit and renewal refuse to proceed when nothing is selected or ticked, and the
        // stored packs stay as they were.
        waitForDialog(R.id.custID1, "Please select the pack from the list");
        a.findViewById(R.id.renewalPack).performClick();
        waitForDialog(R.id.custID1, "Please select the pack from the list");
        assertEquals("P20", packIds("1001"));
    }

    @Test
    public void agentWithoutPrivilegeBIsDeniedAndMayLeave() throws Exception {
        // The agent's Privileges value is set to "A" before the screen starts. The screen must
        // then show the denial and hide the All_In_One panel.
        agent.put("Privileges", "A");
        ADDSubscription a = Robolectric.buildActivity(ADDSubscription.class,
                rowIntent(ADDSubscription.class, "1001")).setup().get();
        TextView msg = (TextView) a.findViewById(R.id.more_stb_count);
        awaitText(msg, "Access denied for the user");
        assertEquals(View.GONE, a.findViewById(R.id.All_In_One).getVisibility());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void customerWithTwoBoxesIsSentToTheDesktop() throws Exception {
        JSONArray boxes = ServerRoutes.customer("1001").getJSONArray("boxes");
        // Appends a copy of the first box with a new stb id and number, which gives the customer
        // two boxes.
        boxes.put(new JSONObject(boxes.getJSONObject(0).toString()).put("stb_id", "9901").put("STB_NUMBER", 9901));
        ADDSubscription a = open("1001");
        assertEquals("Please Do this operation through desktop",
                ((TextView) a.findViewById(R.id.more_stb_count)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.All_In_One).getVisibility());
    }

    @Test
    public void clearTakesTheTickedPackOff() throws Exception {
        ADDSubscription a = open("1003");
        // Customer 1003 has two current packs. Ticking row 1 and clearing it leaves P10.
        tick(a, 1);
        a.findViewById(R.id.clearPack).performClick();
        waitForDialog(R.id.MSG, "CLICK OK To CLEAR PACKS").findViewById(R.id.btn_OK).performClick();
        Dialog done = waitForDialog(R.id.MSG, "DATA SUCESSUFLLY DELETED");
        assertEquals("P10", packIds("1003"));
        done.findViewById(R.id.btn_OK).performClick();
        await(() -> ((ListView) a.findViewById(R.id.exispting_pack_list)).getAdapter().getCount() == 1);
    }

    @Test
    public void renewalOnlyRenewsTellsTheBoxAndFinishes() throws Exception {
        ADDSubscription a = open("1001");
        tick(a, 0);
        a.findViewById(R.id.renewalPack).performClick();
        // The renewal total prints as "295.0", not with two decimals as the add flow does.
        Dialog ask = waitForDialog(R.id.MSG, "TOTAL PACK AMT IS Rs.295.0  CLICK OK TO ADD PACK");
        ask.findViewById(R.id.btn_OK).performClick();
        waitForDialog(R.id.MSG, "DATA SUCESSUFLLY UPLOADED").findViewById(R.id.btn_OK).performClick();
        // After the upload is confirmed, the screen finishes instead of reloading.
        assertTrue(a.isFinishing());

        JSONObject pack = ServerRoutes.customer("1001").getJSONArray("packs").getJSONObject(0);
        // The stored end date must have moved off 2026-12-20. The message argument shows the
        // actual value on failure.
        assertTrue(pack.getString("end_date"), !pack.getString("end_date").startsWith("2026-12-20"));
        // 740.0 equals the 445.0 previous balance plus the 295.0 pack, the figures the collection
        // test reads from its intent.
        assertEquals(740.0, ServerRoutes.customer("1001").getDouble("totalBillAmount"), 0.001);
        // Renewal records one box command for the customer's box: a snapshot carrying the renewed
        // pack id.
        JSONObject cmd = StubServer.db().getJSONArray("boxCommands").getJSONObject(0);
        assertEquals("STB7001 snapshot [\"P20\"]", cmd.getString("stb") + " " + cmd.getString("command") + " "
                + cmd.getJSONArray("packageid"));
    }

    @Test
    public void renewalWithCollectionGoesToThePrepaidCollection() throws Exception {
        ADDSubscription a = open("1001");
        tick(a, 0);
        a.findViewById(R.id.renewalPack).performClick();
        Dialog ask = waitForDialog(R.id.MSG, "TOTAL PACK AMT IS Rs.295");
        ((CheckBox) ask.findViewById(R.id.prepaid_collection)).setChecked(true);
        ask.findViewById(R.id.btn_OK).performClick();
        // peekNextStartedActivity checks without consuming, so the following get still returns the
        // same intent.
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(prepaid_transcation.class.getName(), next.getComponent().getClassName());
        assertEquals(295.0, next.getDoubleExtra("total_amnt", 0), 0.001);
        assertEquals(445.0, next.getDoubleExtra("previous_balance", 0), 0.001);
        assertEquals("STB7001", next.getStringExtra("temp_stb_number"));
        assertEquals("Y", next.getStringExtra("SMSEnabled"));
        assertEquals("OP501", next.getStringExtra("operator_id"));
        assertEquals("srisai sms-pass", next.getStringExtra("sms_user_id") + " " + next.getStringExtra("sms_password"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void theWholeListComesBackAfterASearch() throws Exception {
        ADDSubscription a = open("1001");
        final RecyclerView rv = offered(a);
        ((EditText) a.findViewById(R.id.searchPacks)).setText("sports");
        await(() -> rv.getAdapter().getItemCount() == 1);
        // Calling getFilteredList directly restores all three offers, and the count is asserted
        // with no wait.
        a.getFilteredList();
        assertEquals(3, rv.getAdapter().getItemCount());
    }

    @Test
    public void addAndClearSendPacksAsObjects() throws Exception {
        // Both routes are replaced by canned success replies, so only the captured request bodies
        // are checked here.
        AtomicReference<JSONObject> add = sent("ManagePrepaidPackRequest", "{\"p_out_mssg_flg\":\"S\"}");
        AtomicReference<JSONObject> clear = sent("mobile_delete_packs", "{\"p_out_mssg_flg\":\"S\"}");
        ADDSubscription a = open("1001");
        // Row 2 is the Sports Plus offer at 212.40, whose pack id is P30.
        offered(a).findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.btn_pack_add).performClick();
        a.findViewById(R.id.submit).performClick();
        waitForDialog(R.id.MSG, "TOTAL PACK AMT IS Rs.212.40").findViewById(R.id.btn_OK).performClick();
        waitForDialog(R.id.custID1, "REQUEST COMPLETED");
        // The pack must go out as a JSON object with a pack_id field, inside records[0].packs.
        assertEquals("P30", add.get().getJSONArray("records").getJSONObject(0).getJSONArray("packs").getJSONObject(0).getString("pack_id"));

        // The current list was not reloaded, so row 0 is still P20, which the clear request must
        // carry.
        tick(a, 0);
        a.findViewById(R.id.clearPack).performClick();
        waitForDialog(R.id.MSG, "CLICK OK To CLEAR PACKS").findViewById(R.id.btn_OK).performClick();
        waitForDialog(R.id.MSG, "DATA SUCESSUFLLY DELETED");
        assertEquals("P20", clear.get().getJSONArray("records").getJSONObject(0).getJSONArray("packs").getJSONObject(0).getString("pack_id"));
    }

    @Test
    public void renewalAndBoxCommandSendPacksAsObjectsWithTheOperatorsSmsLogin() throws Exception {
        AtomicReference<JSONObject> renewal = sent("mobile_PrePost_Renewal", "{\"p_out_mssg_flg\":\"S\"}");
        AtomicReference<JSONObject> box = sent("impact_SMS", "{\"message\":\"processed\"}");
        ADDSubscription a = open("1001");
        tick(a, 0);
        a.findViewById(R.id.renewalPack).performClick();
        waitForDialog(R.id.MSG, "TOTAL PACK AMT IS Rs.295").findViewById(R.id.btn_OK).performClick();
        waitForDialog(R.id.MSG, "DATA SUCESSUFLLY UPLOADED");
        JSONObject cmd = box.get();
        // firstPack returns "text" when packs are not objects. The expected string holds only if
        // both the renewal and the box command send objects.
        assertEquals("P20 srisai sms-pass P20", firstPack(renewal.get().getJSONArray("records").getJSONObject(0).getJSONArray("packs"))
                + " " + cmd.getString("username") + " " + cmd.getString("password") + " " + firstPack(cmd.getJSONArray("packageid")));
    }

    @Test
    public void renewalWithCollectionSendsPacksAsObjectsWithTheOperatorsSmsLogin() throws Exception {
        AtomicReference<JSONObject> renewal = sent("mobile_PrePost_Renewal", "{\"p_out_mssg_flg\":\"S\"}");
        AtomicReference<JSONObject> box = sent("impact_SMS", "{\"message\":\"processed\"}");
        ADDSubscription a = open("1001");
        tick(a, 0);
        a.findViewById(R.id.renewalPack).performClick();
        Dialog ask = waitForDialog(R.id.MSG, "TOTAL PACK AMT IS Rs.295");
        ((CheckBox) ask.findViewById(R.id.prepaid_collection)).setChecked(true);
        ask.findViewById(R.id.btn_OK).performClick();
        awaitStart(a);
        JSONObject cmd = box.get();
        assertEquals("P20 srisai sms-pass P20", firstPack(renewal.get().getJSONArray("records").getJSONObject(0).getJSONArray("packs"))
                + " " + cmd.getString("username") + " " + cmd.getString("password") + " " + firstPack(cmd.getJSONArray("packageid")));
    }

    @Test
    public void afternoonRenewalSendsTwentyFourHourTimes() throws Exception {
        // The default zone is saved here and restored in finally, so later tests keep the real
        // zone.
        TimeZone zone = TimeZone.getDefault();
        try {
            // afternoon() picks a GMT offset at which it is now 15:00. For example, at 20:00 UTC
            // it computes (15-20+24)%24 = 19, which is above 14 and becomes -5, giving GMT-05:00.
            TimeZone.setDefault(afternoon());
            // An "E" reply still lets the request be inspected; the test only needs the request
            // body.
            AtomicReference<JSONObject> renewal = sent("mobile_PrePost_Renewal", "{\"p_out_mssg_flg\":\"E\"}");
            ADDSubscription a = open("1001");
            tick(a, 0);
            a.findViewById(R.id.renewalPack).performClick();
            waitForDialog(R.id.MSG, "TOTAL PACK AMT IS Rs.295").findViewById(R.id.btn_OK).performClick();
            await(() -> renewal.get() != null && !waiting());
            JSONObject r = renewal.get().getJSONArray("records").getJSONObject(0);
            // Characters 11 to 13 hold the hour of a "yyyy-MM-dd HH" timestamp. At 15:00 a 24-hour
            // format gives 15, while a 12-hour format would give 03 and fail the check.
            assertTrue(r.toString(), Integer.parseInt(r.getString("collection_date").substring(11, 13)) >= 13);
            assertTrue(r.toString(), Integer.parseInt(r.getString("end_date").substring(11, 13)) >= 13);
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void renewalFlagOtherThanSOrEClosesTheWait() throws Exception {
        // A reply flag that is neither S nor E must still close the progress dialog.
        AtomicReference<JSONObject> renewal = sent("mobile_PrePost_Renewal", "{\"p_out_mssg_flg\":\"W\"}");
        ADDSubscription a = open("1001");
        tick(a, 0);
        a.findViewById(R.id.renewalPack).performClick();
        waitForDialog(R.id.MSG, "TOTAL PACK AMT IS Rs.295").findViewById(R.id.btn_OK).performClick();
        await(() -> renewal.get() != null && !waiting());
    }

    @Test
    public void unreadableRenewalReplyClosesTheWait() throws Exception {
        final AtomicBoolean called = unreadable("mobile_PrePost_Renewal");
        ADDSubscription a = open("1001");
        tick(a, 0);
        a.findViewById(R.id.renewalPack).performClick();
        waitForDialog(R.id.MSG, "TOTAL PACK AMT IS Rs.295").findViewById(R.id.btn_OK).performClick();
        await(() -> called.get() && !waiting());
    }

    /**
     * Only starts the screen. The test passes once the broken route has been called and no
     * progress dialog is left showing.
     */
    void unreadableLoadingStepClosesTheWait(String route) throws Exception {
        final AtomicBoolean called = unreadable(route);
        Robolectric.buildActivity(ADDSubscription.class, rowIntent(ADDSubscription.class, "1001")).setup();
        await(() -> called.get() && !waiting());
    }

    @Test
    public void unreadableOperatorDetailsCloseTheWait() throws Exception {
        unreadableLoadingStepClosesTheWait("rupayee_getOperatorDetails");
    }

    @Test
    public void unreadableCurrentPacksCloseTheWait() throws Exception {
        unreadableLoadingStepClosesTheWait("rupayee_getCurrentSubscription_new");
    }

    @Test
    public void unreadablePacksOnOfferCloseTheWait() throws Exception {
        unreadableLoadingStepClosesTheWait("getAreaListNew");
    }
}
