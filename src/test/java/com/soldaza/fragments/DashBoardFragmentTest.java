/*
 * Checks the dashboard figures and card navigation of MainActivity after signIn. Online, the
 * expected figures are fetched from the collection data URL with the same agent id before the
 * screen starts, then compared with the text views once the screen's own request has filled them.
 * Offline, the screen must show what was cached in the DashData preferences. Cards open their
 * lists only when customers are stored and the agent's pending offline collections are below
 * OFFLINELIMIT.
 */
package com.soldaza.fragments;

import android.content.Context;

import com.example.webservicecll.WebServiceCall;
import com.mb.sp.soldaza.R;
import com.soldaza.AppTest;
import com.soldaza.Domain.UserProfile;
import com.soldaza.customer.CollectionListActivity;
import com.soldaza.customer.ExcessAmtCollectionList;
import com.soldaza.customer.FullAmtCollectionList;
import com.soldaza.customer.PartialAmtList;
import com.soldaza.customer.PendingCollectionList;
import com.soldaza.main.MainActivity;
import com.soldaza.utils.AppUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DashBoardFragmentTest extends AppTest {

    @Test
    public void onlineFiguresComeFromServerAndAreCached() throws Exception {
        signIn();
        // Calls the server directly with the agent id to get the figures the screen should show.
        JSONObject stats = new JSONObject(WebServiceCall.make_aserver_call(AppUtils.getCollectionDataurl(),
                new JSONObject().put("agent_id", AGENT_ID)));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits on the pending amount, which the screen fills asynchronously; the other views are
        // read only after it matches.
        await(() -> stats.getString("pendingAmount").equals(textOf(main, R.id.tv_pending_amt)));
        assertEquals(stats.getString("pendingCount"), textOf(main, R.id.tv_pending_house));
        assertEquals("3", textOf(main, R.id.tv_pending_house));   // as the Pending list: 1001, 1002 (part paid), 1005
        assertEquals(stats.getString("totalCount"), textOf(main, R.id.tv_Tpending_house));
        assertEquals(stats.getString("partialAmount"), textOf(main, R.id.tv_partial_amt));
        assertEquals(stats.getString("collectedAmount"), textOf(main, R.id.tv_collected_amt));
        assertEquals(stats.getString("accessCount"), textOf(main, R.id.tv_total_excess));
        assertEquals("Sri Sai Cable Network", textOf(main, R.id.Operator_Company_name));
        // The server's access amount must also be cached under AccessAmt in DashData.
        assertEquals(stats.getString("accessAmount"), main.getSharedPreferences("DashData", Context.MODE_PRIVATE)
                .getString("AccessAmt", null));
    }

    @Test
    public void offlineFiguresComeFromCache() {
        signIn();
        // The cache is written with commit before going offline, so the values are stored before
        // the screen is created.
        RuntimeEnvironment.getApplication().getSharedPreferences("DashData", Context.MODE_PRIVATE).edit()
                .putString("PendingAmt", "900.00").putString("PendingHouse", "3")
                .putString("TotalCount", "7").putString("CompletedAmt", "120.00").commit();
        offline();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("900.00", textOf(main, R.id.tv_pending_amt));
        assertEquals("3", textOf(main, R.id.tv_pending_house));
        // Offline, the total count is shown in tv_total_home, while the online test reads
        // tv_Tpending_house.
        assertEquals("7", textOf(main, R.id.tv_total_home));
        assertEquals("120.00", textOf(main, R.id.tv_collected_amt));
    }

    @Test
    public void cardsOpenTheirListsOnlyWithCustomersAndBelowTheLimit() throws Exception {
        UserProfile limitTwo = agentProfile();
        // With an offline limit of 2, one pending collection lets the cards open and a second one
        // stops them.
        limitTwo.setOFFLINELIMIT(2);
        signIn(limitTwo);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.card_unpaid).performClick();
        // With no customers stored, a card shows the sync alert and starts nothing.
        assertEquals("Please SYNC The Data", alertMessage());
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        storeCustomersOf(AGENT_ID);
        pendingCollection("T1", "1001", 100);   // 1 of 2 allowed offline
        // Cards and lists are paired by index, and each click must start the list at the same
        // position. Both pending views open PendingCollectionList.
        int[] cards = {R.id.card_unpaid, R.id.tv_pending_amt, R.id.card_patial, R.id.card_collected,
                R.id.card_totaldue, R.id.tv_collectbill};
        Class<?>[] lists = {PendingCollectionList.class, PendingCollectionList.class, PartialAmtList.class,
                FullAmtCollectionList.class, ExcessAmtCollectionList.class, CollectionListActivity.class};
        for (int i = 0; i < cards.length; i++) {
            main.findViewById(cards[i]).performClick();
            assertEquals(lists[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        pendingCollection("T2", "1001", 50);    // limit reached
        // Once the limit is reached, a card shows the limit alert and starts nothing.
        main.findViewById(R.id.card_collected).performClick();
        assertEquals("Offline Limit Reached Sync the Data", alertMessage());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }
}
