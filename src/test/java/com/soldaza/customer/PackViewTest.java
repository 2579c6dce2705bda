/*
 * Opens the pack viewing and renewal screens from a customer row intent and checks what they show
 * once the stub server answers. Both screens load asynchronously, so each check waits for a text
 * or a visibility before reading. A customer with more than one box gets the desktop message
 * instead: secondBox adds a copy of the first box to the server record, and the screens then hide
 * their pack list.
 */
package com.soldaza.customer;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mb.sp.soldaza.R;
import com.soldaza.Add_Subscription.renew_existing_pack;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;

import stubserver.ServerRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** ViewPacks from a customer row, and the renew / older screens nothing starts (same extras). */
@RunWith(RobolectricTestRunner.class)
public class PackViewTest extends PackBaseTest {

    /**
     * Copies the first box through its JSON text so the new entry is separate from it, then gives
     * the copy box number 9901. The customer record on the stub server then holds two boxes.
     */
    void secondBox(String custId) throws Exception {
        JSONArray boxes = ServerRoutes.customer(custId).getJSONArray("boxes");
        boxes.put(new JSONObject(boxes.getJSONObject(0).toString()).put("stb_id", "9901").put("STB_NUMBER", 9901));
    }

    @Test
    public void viewPacksListsCurrentPacksAndTheirTotal() throws Exception {
        ViewPacks a = Robolectric.buildActivity(ViewPacks.class, rowIntent(ViewPacks.class, "1003")).setup().get();
        TextView total = (TextView) a.findViewById(R.id.tv_total_amount_view_packs_amount);
        // 365.8 is the sum of the two packs checked below, 153.4 plus 212.4.
        awaitText(total, "365.8");
        ListView list = (ListView) a.findViewById(R.id.rv_current_pack_view_packs);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Rows are read only after layout, because a ListView creates its child views during
        // layout.
        layout(a);
        assertEquals("Basic Tier@153.4", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("Sports Plus@212.4", ((TextView) list.getChildAt(1)).getText().toString());
        assertEquals("SP001", ((TextView) a.findViewById(R.id.tv_customer_id_view_packs_id)).getText().toString());
    }

    @Test
    public void unreadableReplyClosesTheWait() throws Exception {
        final AtomicBoolean called = unreadable("rupayee_getCurrentSubscription_new");
        Robolectric.buildActivity(ViewPacks.class, rowIntent(ViewPacks.class, "1003")).setup();
        // Passes once the unreadable reply has been requested and the wait indicator is gone, so a
        // bad reply must not leave the wait showing.
        await(() -> called.get() && !waiting());
    }

    @Test
    public void viewPacksOfTwoBoxesSendsToTheDesktop() throws Exception {
        secondBox("1003");
        ViewPacks a = Robolectric.buildActivity(ViewPacks.class, rowIntent(ViewPacks.class, "1003")).setup().get();
        awaitText((TextView) a.findViewById(R.id.more_stb_count), "Please Do this operation through desktop");
        assertEquals(View.GONE, a.findViewById(R.id.rv_current_pack_view_packs).getVisibility());
    }

    @Test
    public void renewScreenShowsTheRenewAreaForOneBoxOnly() throws Exception {
        final renew_existing_pack one = Robolectric.buildActivity(renew_existing_pack.class,
                rowIntent(renew_existing_pack.class, "1001")).setup().get();
        // For a customer with one box, the renew area appears and the desktop message stays
        // hidden.
        await(() -> one.findViewById(R.id.first_renew).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, one.findViewById(R.id.more_stb_count).getVisibility());
        layout(one);
        View pack = ((RecyclerView) one.findViewById(R.id.renew_pack_list)).getChildAt(0);
        assertEquals("Family Pack 295.00", textOf(pack, R.id.tv_pack_name) + " " + textOf(pack, R.id.tv_pack_amt));

        // Only customer 1002 gets the extra box, so the single-box check above is unaffected.
        secondBox("1002");
        final renew_existing_pack two = Robolectric.buildActivity(renew_existing_pack.class,
                rowIntent(renew_existing_pack.class, "1002")).setup().get();
        await(() -> two.findViewById(R.id.more_stb_count).getVisibility() == View.VISIBLE);
        assertEquals("Please Do this operation through desktop",
                ((TextView) two.findViewById(R.id.more_stb_count)).getText().toString());
    }

    @Test
    public void olderScreensOpenWithTheirLayouts() {
        // Each screen is started with no extras. One child under the content view means its layout
        // was set, and the screen must not close itself.
        for (Class<? extends Activity> c : java.util.Arrays.asList(AddSubscription_new.class, Expiry_Report_new.class)) {
            Activity a = Robolectric.buildActivity(c).setup().get();
            ViewGroup content = (ViewGroup) a.findViewById(android.R.id.content);
            assertEquals(1, content.getChildCount());
            assertFalse(a.isFinishing());
        }
    }
}
