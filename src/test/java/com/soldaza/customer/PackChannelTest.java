/*
 * Exercises ADD_CHANNEL for customer 1001: choosing channels, confirming the total, and what
 * follows with SMS on or off. It also tests the channel adapter's search filter on its own. open()
 * waits for the three offered channels and lays out the screen so add buttons exist, and add()
 * taps a row's add button. The flows check the stub's stored packs and box commands, or requests
 * captured by sent(); the failure tests make a loading route answer non-JSON and wait for the
 * progress dialog to close. channels() builds an Add_Channel_Adapter over two fixed channels in a
 * bare activity for the filter tests.
 */
package com.soldaza.customer;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.mb.sp.soldaza.R;
import com.soldaza.Domain.Channel_list;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.ServerRoutes;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** ADD_CHANNEL, opened from a customer row. */
@RunWith(RobolectricTestRunner.class)
public class PackChannelTest extends PackBaseTest {

    ADD_CHANNEL open() throws Exception {
        final ADD_CHANNEL a = Robolectric.buildActivity(ADD_CHANNEL.class, rowIntent(ADD_CHANNEL.class, "1001")).setup().get();
        final RecyclerView rv = (RecyclerView) a.findViewById(R.id.pack_list);
        // Waits for all three rows, not just an adapter, so add() can reach any of the three
        // positions.
        await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 3);
        layout(a);
        return a;
    }

    static void add(ADD_CHANNEL a, int row) {
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.pack_list);
        // Needs the layout pass done in open(); otherwise no view holder exists at that position.
        rv.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.btn_pack_add).performClick();
    }

    @Test
    public void addChannelsWithSmsPutsThemOnTheBoxAndFinishes() throws Exception {
        ADD_CHANNEL a = open();
        add(a, 0);
        // Rows 0 and 2 are C101 and C103. The confirm dialog shows their summed total.
        add(a, 2);
        a.findViewById(R.id.submit).performClick();
        waitForDialog(R.id.MSG, "TOTAL PACK AMT IS Rs.17.70").findViewById(R.id.btn_OK).performClick();
        Dialog done = waitForDialog(R.id.MSG, "DATA SUCESSUFLLY UPLOADED");
        // The expected toast text matches the app's own spelling.
        assertEquals("Sucessfully addedd", ShadowToast.getTextOfLatestToast());
        JSONArray packs = ServerRoutes.customer("1001").getJSONArray("packs");
        // The one existing pack plus the two channels gives three stored packs.
        assertEquals(3, packs.length());
        // each channel keeps its own product id
        assertEquals("C101 CH101", packs.getJSONObject(1).getString("pack_id") + " " + packs.getJSONObject(1).getString("prod_id"));
        assertEquals("C103 CH103", packs.getJSONObject(2).getString("pack_id") + " " + packs.getJSONObject(2).getString("prod_id"));
        JSONObject cmd = StubServer.db().getJSONArray("boxCommands").getJSONObject(0);
        // Both channels go to the box in one bulkaddpackage command, in the order they were added.
        assertEquals("bulkaddpackage [\"C101\",\"C103\"]", cmd.getString("command") + " " + cmd.getJSONArray("packageid"));
        done.findViewById(R.id.btn_OK).performClick();
        // With SMS enabled, OK on the upload dialog finishes the screen.
        assertTrue(a.isFinishing());
    }

    @Test
    public void withoutSmsTheCurrentPacksReload() throws Exception {
        // Turning the SMS flag off drops the box command. After the request completes, the current
        // packs reload instead of the screen finishing.
        StubServer.db().getJSONObject("operator").put("SMS_ENABLE_FLAG", "N");
        ADD_CHANNEL a = open();
        a.findViewById(R.id.submit).performClick();
        // An empty submit is refused first, and that dialog is dismissed before channels are
        // picked.
        waitForDialog(R.id.custID1, "Please select the pack from the list").findViewById(R.id.btn_OK).performClick();
        add(a, 0);
        add(a, 1);
        a.findViewById(R.id.tv_selected_pack).performClick();
        layout(a);
        RecyclerView selected = (RecyclerView) a.findViewById(R.id.selected_packlist);
        // Removing the first selected channel, C101, leaves Movie Gold, so the total becomes
        // 22.42.
        selected.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_pack_remove).performClick();
        assertEquals(1, selected.getAdapter().getItemCount());
        a.findViewById(R.id.submit).performClick();
        waitForDialog(R.id.MSG, "TOTAL PACK AMT IS Rs.22.42").findViewById(R.id.btn_OK).performClick();
        waitForDialog(R.id.custID1, "REQUEST COMPLETED").findViewById(R.id.btn_OK).performClick();
        final ListView current = (ListView) a.findViewById(R.id.exispting_pack_list);
        await(() -> current.getAdapter().getCount() == 2);
        layout(a);
        assertEquals("Movie Gold@22.42", ((TextView) current.getChildAt(1)).getText().toString());
        // No box command may be recorded: either the array is absent or it is empty.
        assertTrue(!StubServer.db().has("boxCommands") || StubServer.db().getJSONArray("boxCommands").length() == 0);
    }

    @Test
    public void addSendsChannelsAsObjectsWithTheOperatorsSmsLogin() throws Exception {
        AtomicReference<JSONObject> billing = sent("mobile_manage_add_channel", "{\"p_out_mssg_flg\":\"S\"}");
        AtomicReference<JSONObject> box = sent("impactSmsAddChannel", "{\"message\":\"processed\"}");
        ADD_CHANNEL a = open();
        add(a, 1);
        a.findViewById(R.id.submit).performClick();
        waitForDialog(R.id.MSG, "TOTAL PACK AMT IS Rs.22.42").findViewById(R.id.btn_OK).performClick();
        waitForDialog(R.id.MSG, "DATA SUCESSUFLLY UPLOADED");
        JSONObject pack = billing.get().getJSONArray("records").getJSONObject(0).getJSONArray("packs").getJSONObject(0);
        // The billing request names the product field product_id, while the stub stores it as
        // prod_id.
        assertEquals("C102 CH102", pack.getString("pack_id") + " " + pack.getString("product_id"));
        JSONObject cmd = box.get();
        assertEquals("srisai sms-pass C102", cmd.getString("username") + " " + cmd.getString("password") + " "
                + firstPack(cmd.getJSONArray("packageid")));
    }

    void unreadableLoadingStepClosesTheWait(String route) throws Exception {
        final AtomicBoolean called = unreadable(route);
        Robolectric.buildActivity(ADD_CHANNEL.class, rowIntent(ADD_CHANNEL.class, "1001")).setup();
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
    public void unreadableChannelListClosesTheWait() throws Exception {
        unreadableLoadingStepClosesTheWait("getChannelList");
    }

    /** A channel list as Add_Channel_Adapter shows it. */
    static RecyclerView channels() {
        // A bare Activity only supplies a context for the RecyclerView and the adapter.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView rv = new RecyclerView(a);
        // The adapter also takes the RecyclerView. In each Channel_list the last amount is the sum
        // of the two before it, for example 10.00 + 1.80 = 11.80.
        rv.setAdapter(new Add_Channel_Adapter(a, new ArrayList<>(Arrays.asList(
                new Channel_list("News One", "C101", "10.00", "1.80", "11.80"),
                new Channel_list("Movie Gold", "C102", "19.00", "3.42", "22.42"))), rv));
        return rv;
    }

    @Test
    public void channelSearchIgnoresCase() throws Exception {
        final RecyclerView rv = channels();
        ((Add_Channel_Adapter) rv.getAdapter()).getFilter().filter("movie");
        await(() -> rv.getAdapter().getItemCount() == 1);
    }

    @Test
    public void blankChannelSearchListsEveryChannel() throws Exception {
        final RecyclerView rv = channels();
        final Add_Channel_Adapter all = (Add_Channel_Adapter) rv.getAdapter();
        all.getFilter().filter(" ");
        // For a blank query the filter installs a new adapter holding both channels, so the test
        // waits for the RecyclerView's adapter to differ from the original.
        await(() -> rv.getAdapter() != all && rv.getAdapter().getItemCount() == 2);
    }
}
