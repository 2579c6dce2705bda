package com.soldaza.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.example.webservicecll.WebServiceCall;
import com.mb.sp.soldaza.R;
import com.soldaza.customer.CollectionListActivity;
import com.soldaza.customer.ExcessAmtCollectionList;
import com.soldaza.customer.FullAmtCollectionList;
import com.soldaza.customer.PartialAmtList;
import com.soldaza.customer.PendingCollectionList;
import com.soldaza.main.MainActivity;
import com.soldaza.utils.AppUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

import static com.soldaza.main.MainActivityTest.await;
import static com.soldaza.main.MainActivityTest.customer;
import static com.soldaza.main.MainActivityTest.pendingCollection;
import static com.soldaza.main.MainActivityTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DashBoardFragmentTest {

    @Before
    public void setUp() {
        StubServer.ensureStarted(8089);
        StubServer.reset();
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static String lastAlert() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(d).getMessage().toString();
    }

    @Test
    public void onlineFiguresComeFromServerAndAreCached() throws Exception {
        signIn(5);
        JSONObject stats = new JSONObject(WebServiceCall.make_aserver_call(AppUtils.getCollectionDataurl(),
                new JSONObject().put("agent_id", "AG101")));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> stats.getString("pendingAmount").equals(text(main, R.id.tv_pending_amt)));
        assertEquals(stats.getString("pendingCount"), text(main, R.id.tv_pending_house));
        assertEquals(stats.getString("totalCount"), text(main, R.id.tv_Tpending_house));
        assertEquals(stats.getString("partialAmount"), text(main, R.id.tv_partial_amt));
        assertEquals(stats.getString("collectedAmount"), text(main, R.id.tv_collected_amt));
        assertEquals(stats.getString("accessCount"), text(main, R.id.tv_total_excess));
        assertEquals("Sri Sai Cable Network", text(main, R.id.Operator_Company_name));
        assertEquals(stats.getString("accessAmount"), main.getSharedPreferences("DashData", Context.MODE_PRIVATE)
                .getString("AccessAmt", null));
    }

    @Test
    public void offlineFiguresComeFromCache() {
        signIn(5);
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("DashData", Context.MODE_PRIVATE).edit()
                .putString("PendingAmt", "900.00").putString("PendingHouse", "3")
                .putString("TotalCount", "7").putString("CompletedAmt", "120.00").commit();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("900.00", text(main, R.id.tv_pending_amt));
        assertEquals("3", text(main, R.id.tv_pending_house));
        assertEquals("7", text(main, R.id.tv_total_home));
        assertEquals("120.00", text(main, R.id.tv_collected_amt));
    }

    @Test
    public void cardsOpenTheirListsOnlyWithCustomersAndBelowTheLimit() {
        signIn(2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.card_unpaid).performClick();
        assertEquals("Please SYNC The Data", lastAlert());
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        customer("1001", "Ramesh Rao", 445);
        pendingCollection("T1", "1001", 100);   // 1 of 2 allowed offline
        int[] cards = {R.id.card_unpaid, R.id.tv_pending_amt, R.id.card_patial, R.id.card_collected,
                R.id.card_totaldue, R.id.tv_collectbill};
        Class<?>[] lists = {PendingCollectionList.class, PendingCollectionList.class, PartialAmtList.class,
                FullAmtCollectionList.class, ExcessAmtCollectionList.class, CollectionListActivity.class};
        for (int i = 0; i < cards.length; i++) {
            main.findViewById(cards[i]).performClick();
            assertEquals(lists[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        pendingCollection("T2", "1001", 50);    // limit reached
        main.findViewById(R.id.card_collected).performClick();
        assertEquals("Offline Limit Reached Sync the Data", lastAlert());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }
}
