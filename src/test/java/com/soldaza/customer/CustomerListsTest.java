/*
 * Robolectric tests that sign in as the agent with down-synced customers before each test, build
 * the customer list screens, and drive their rows, search box, settings dialog, speech button and
 * row actions. The static helpers here set the sign-in state, build a list, read its ids, build a
 * row and open a row's target screen, and CustomerOldScreensTest imports two of them. ids reads
 * the adapter's CustomerData items rather than drawn views, so each filter is checked through the
 * adapter's contents. Outcomes are checked against the stub server's stored JSON, the local
 * CustomerDataBase, toasts, alerts and the captured printer stream.
 */
package com.soldaza.customer;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.mb.sp.soldaza.R;
import com.soldaza.AppTest;
import com.soldaza.Domain.CustomerData;
import com.soldaza.Domain.UserProfile;
import com.soldaza.PrinterSDKconfig.PrinterOUT;
import com.soldaza.database.CustomerDataBase;
import com.soldaza.reports.CustomerReport;
import com.soldaza.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The customer lists from the dashboard, their search and settings, and the row actions. */
@RunWith(RobolectricTestRunner.class)
public class CustomerListsTest extends AppTest {

    /** Behind the login of AG101 (its OPSTATE given), with the agent's customers down-synced, listed by id A-Z. */
    static void signInWithCustomers(String opState) throws Exception {
        UserProfile p = agentProfile();
        // OPSTATE is set before signIn so the signed-in profile carries it; CustomerOldScreensTest
        // passes its own value here.
        p.setOPSTATE(opState);
        signIn(p);
        storeCustomersOf(AGENT_ID);
        // Filter and order are stored before any list is built, so every expected id string below
        // assumes this id A-Z order.
        AppUtils.setFilterby("Customer ID");
        AppUtils.setOrderby("Ascending Order [A-Z]");
    }

    static <T extends Activity> T list(Class<T> screen) {
        // setup takes the screen through create, start and resume; the idle after it lets callers
        // read the list as it stands once that work has run.
        T a = Robolectric.buildActivity(screen).setup().get();
        idle();
        return a;
    }

    static ListView rows(Activity a) {
        return (ListView) a.findViewById(R.id.lv_details);
    }

    /** The managed ids the list shows, in order. */
    static String ids(Activity a) {
        ListView lv = rows(a);
        StringBuilder s = new StringBuilder();
        // Only items the adapter still holds are read, so filtered-out customers are absent; with
        // none left the trimmed result is the empty string, which the exact-search and speech
        // cases expect.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            s.append(((CustomerData) lv.getAdapter().getItem(i)).getCUST_MANAGED_ID()).append(' ');
        }
        return s.toString().trim();
    }

    /** The row view of the list at position (built as the ListView builds it). */
    static android.view.View row(Activity a, int position) {
        ListView lv = rows(a);
        // A null convertView asks the adapter for a new row view rather than a reused one, so a
        // click goes to that row's own position.
        return lv.getAdapter().getView(position, null, lv);
    }

    /** The screen started as list row position starts SingleCustomerView (all customers by id). */
    static <T extends Activity> T openRow(Class<T> screen, int position) {
        // The click is always made on the all-customers list in id order, where position 0 is
        // GN001 (customer 1001) and 4 is VN001.
        CollectionListActivity list = list(CollectionListActivity.class);
        row(list, position).performClick();
        // The started intent is retargeted with setClass, so its extras feed whichever screen the
        // caller asks for.
        Intent i = shadowOf(list).getNextStartedActivity().setClass(list, screen);
        T s = Robolectric.buildActivity(screen, i).setup().get();
        idle();
        return s;
    }

    @Before
    public void setUp() throws Exception {
        signInWithCustomers("Karnataka");
    }

    @Test
    public void eachListShowsItsCustomers() {
        // The five lists split the same five customers by collection state: SP002 appears in both
        // the full and excess lists, and GN002 in both pending and partial.
        assertEquals("GN001 GN002 SP001 SP002 VN001", ids(list(CollectionListActivity.class)));
        assertEquals("GN001 GN002 VN001", ids(list(PendingCollectionList.class)));
        assertEquals("GN002", ids(list(PartialAmtList.class)));
        assertEquals("SP001 SP002", ids(list(FullAmtCollectionList.class)));
        assertEquals("SP002", ids(list(ExcessAmtCollectionList.class)));
    }

    @Test
    public void areaAndSearchKeysNarrowTheList() {
        CollectionListActivity a = list(CollectionListActivity.class);
        Spinner area = (Spinner) a.findViewById(R.id.spn_Area);
        area.setSelection(2);   // All, Gandhi Nagar, Saraswathipuram, Vijayanagar
        idle();
        assertEquals("Saraswathipuram", AppUtils.getAreaName(a));
        assertEquals("SP001 SP002", ids(a));
        // Area is reset to All before the search cases, or the area filter would still narrow
        // them.
        area.setSelection(0);
        idle();

        EditText search = (EditText) a.findViewById(R.id.edt_search);
        // Each case is the radio label, the key and the expected ids; in the default filter type a
        // key matches part of the field regardless of case, so sp00 finds SP001 and SP002 and RAO
        // finds GN001.
        String[][] cases = {{"Cust ID", "sp00", "SP001 SP002"}, {"MOBILE", "99005566", "VN001"},
                {"Name", "RAO", "GN001"}, {"VC", "stb7002", "GN002"}};
        for (String[] c : cases) {
            for (int id : new int[]{R.id.search_cust_id, R.id.search_mobile, R.id.search_name, R.id.search_vc}) {
                RadioButton b = (RadioButton) a.findViewById(id);
                // Only the radio whose label equals the case's field is checked, selecting which
                // field the key is matched against.
                if (b.getText().toString().equals(c[0])) b.setChecked(true);
            }
            search.setText(c[1]);
            // The field name is the assertion message, so a failure names the search type that
            // broke.
            assertEquals(c[0], c[2], ids(a));
        }
        search.setText("");
        assertEquals(5, rows(a).getAdapter().getCount());
        // With Exact Search the key must match the whole id: the prefix sp00 finds nothing while
        // sp002 finds SP002.
        AppUtils.setFilterType("Exact Search");
        ((RadioButton) a.findViewById(R.id.search_cust_id)).setChecked(true);
        search.setText("sp00");
        assertEquals("", ids(a));
        search.setText("sp002");
        assertEquals("SP002", ids(a));
    }

    @Test
    public void settingsDialogChangesOrderAndNameShown() {
        CollectionListActivity a = list(CollectionListActivity.class);
        shadowOf(a).clickMenuItem(R.id.actionSetting);
        // The menu click opens the settings dialog, and the latest dialog shown is taken to be it.
        Dialog d = ShadowDialog.getLatestDialog();
        ((RadioButton) d.findViewById(R.id.cust_id_op)).setChecked(true);
        ((RadioButton) d.findViewById(R.id.dsc)).setChecked(true);
        ((RadioButton) d.findViewById(R.id.AliasName)).setChecked(true);
        // Closing the dialog finishes the screen and starts the same list again; that intent is
        // built next so the new settings are read.
        d.findViewById(R.id.close_button).performClick();
        assertTrue(a.isFinishing());
        Intent again = shadowOf(a).getNextStartedActivity();
        assertEquals(CollectionListActivity.class.getName(), again.getComponent().getClassName());

        CollectionListActivity b = Robolectric.buildActivity(CollectionListActivity.class, again).setup().get();
        idle();
        // Customer id, descending: the A-Z order reversed.
        assertEquals("VN001 SP002 SP001 GN002 GN001", ids(b));
        // Row 4 is now GN001, which shows its alias Rao; the name setting is read when a row is
        // built, so after switching to Name a rebuilt row gives the full name without a restart.
        assertEquals("Rao", ((TextView) row(b, 4).findViewById(R.id.tv_Name)).getText().toString());
        AppUtils.setNameDisplay("Name");
        assertEquals("Ramesh Rao", ((TextView) row(b, 4).findViewById(R.id.tv_Name)).getText().toString());
    }

    /** The recognizer covers the list, which stops; its result comes as the same list restarts. */
    @Test
    public void micAsksForSpeechAndItsResultSearches() {
        List<Class<? extends Activity>> screens = Arrays.asList(
                PendingCollectionList.class, CollectionListActivity.class, ExcessAmtCollectionList.class);
        // Paired with screens by index: the heard word ramesh, searched by name, finds GN001 in
        // the pending and all-customers lists, while the excess list holds only SP002, so nothing
        // matches there.
        String[] found = {"GN001", "GN001", ""};
        for (int i = 0; i < screens.size(); i++) {
            ActivityController<? extends Activity> c = Robolectric.buildActivity(screens.get(i)).setup();
            idle();
            Activity a = c.get();
            ((RadioButton) a.findViewById(R.id.search_name)).setChecked(true);
            a.findViewById(R.id.button3).performClick();
            // button3 starts the recognizer for a result; its action and prompt are checked before
            // the result is delivered.
            Intent speech = shadowOf(a).getNextStartedActivityForResult().intent;
            assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getAction());
            assertEquals(a.getString(R.string.speech_prompt), speech.getStringExtra(RecognizerIntent.EXTRA_PROMPT));

            // Pause, stop and restart stand for the recognizer covering the list; the result is
            // delivered before resume, the order in which Android delivers activity results.
            c.pause().stop().restart();
            ArrayList<String> heard = new ArrayList<>();
            heard.add("ramesh");
            shadowOf(a).receiveResult(speech, Activity.RESULT_OK,
                    new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));
            c.resume();
            // The screen must survive the result rather than finish on it.
            assertFalse(a.getClass().getSimpleName(), a.isFinishing());
            assertEquals(found[i], ids(a));
        }
    }

    @Test
    public void pendingKeepsRowsWithABillAndNoFilterShowsAllAgain() {
        CollectionListActivity a = list(CollectionListActivity.class);
        CustomerListViewAdapter adapter = (CustomerListViewAdapter) rows(a).getAdapter();
        // pending drops SP001 and SP002, leaving the three customers with a bill; noFilter then
        // restores all five.
        adapter.pending();
        assertEquals("GN001 GN002 VN001", ids(a));
        adapter.noFilter();
        assertEquals("GN001 GN002 SP001 SP002 VN001", ids(a));
    }

    /** The framework hears the list screens pause (as ActivityLifecycleCallbacks). */
    @Test
    public void listScreensReportTheirPause() {
        final List<Activity> paused = new ArrayList<>();
        // Every lifecycle method must be implemented, but only pauses are recorded.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityPaused(Activity a) { paused.add(a); }
            public void onActivityCreated(Activity a, Bundle b) { }
            public void onActivityStarted(Activity a) { }
            public void onActivityResumed(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) { }
        });
        for (Class<? extends Activity> screen : Arrays.asList(CollectionListActivity.class, ExcessAmtCollectionList.class)) {
            Activity a = Robolectric.buildActivity(screen).setup().pause().get();
            // The exact instance must be in the list, so a pause seen from some other activity
            // does not satisfy the check.
            assertTrue(screen.getSimpleName(), paused.contains(a));
        }
    }

    @Test
    public void rowOpensCollectionOnlyWhenNotCollectedAndUnderLimit() throws Exception {
        CollectionListActivity a = list(CollectionListActivity.class);
        // GN002 is already collected, so the alert shows and no screen starts.
        row(a, 1).performClick();   // GN002, collected already
        assertEquals("Bill Collection Done for this Customer...", alertMessage());
        assertNull(shadowOf(a).getNextStartedActivity());

        row(a, 0).performClick();   // GN001
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(SingleCustomerView.class.getName(), open.getComponent().getClassName());
        // GN001's extras carry customer id 1001, its 445.0 bill and flag Y, meaning still to
        // collect.
        assertEquals("1001", open.getStringExtra("custID"));
        assertEquals(445.0, open.getDoubleExtra("FinalBill", 0), 0.001);
        assertEquals("Y", open.getStringExtra("collectionflag"));

        for (int i = 0; i < 5; i++) {   // the offline limit (5) reached: no more collections
            // Each call stores one pending offline collection with its own ids; after five, even
            // the uncollected GN001 gets the same refusal.
            pendingCollection("T" + i, "100" + i, 10.0 + i);
        }
        row(a, 0).performClick();
        assertEquals("Bill Collection Done for this Customer...", alertMessage());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** Opens the customer-activities dialog of list row position and returns it. */
    static Dialog activities(Activity a, int position) {
        row(a, position).findViewById(R.id.img_userimage).performClick();
        idle();
        // The latest dialog is returned, so callers must not open another dialog before using it.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void callHistoryAndVisitedSlip() throws Exception {
        // The printer address is set before the list is built; printed slips are read from the
        // stream printer() returns.
        PrinterOUT.setMacAddress(PRINTER);
        ByteArrayOutputStream printed = printer();
        CollectionListActivity a = list(CollectionListActivity.class);

        row(a, 0).findViewById(R.id.img_call).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());   // CALL_PHONE not granted
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        row(a, 0).findViewById(R.id.img_call).performClick();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The tel URI carries GN001's stored mobile number.
        assertEquals("tel:9900112233", call.getDataString());

        // thirdlayout opens the customer report for this agent and customer 1001.
        activities(a, 0).findViewById(R.id.thirdlayout).performClick();
        Intent history = shadowOf(a).getNextStartedActivity();
        assertEquals(CustomerReport.class.getName(), history.getComponent().getClassName());
        assertEquals("AG101", history.getStringExtra("AgentID"));
        assertEquals("1001", history.getStringExtra("customerId"));

        Dialog d = activities(a, 0);
        // second_layout closes the dialog and prints a visited slip; await is used since the slip
        // may arrive after the click returns.
        d.findViewById(R.id.second_layout).performClick();
        assertTrue(!d.isShowing());
        // The slip must hold its title, GN001's id and its 445.0 bill.
        await(() -> printedText(printed).contains("VISITED SLIP")
                && printedText(printed).contains("Customer ID:GN001")
                && printedText(printed).contains("RS : 445.0"));
    }

    /** Registers a complaint from row 0's dialog with the given message. */
    static void complain(Activity a, String message) {
        activities(a, 0).findViewById(R.id.first_layout).performClick();
        idle();
        Dialog c = ShadowDialog.getLatestDialog();
        Spinner type = (Spinner) c.findViewById(R.id.comp_type);
        // The type spinner is set before the message and idled so the selection is in place when
        // submit is clicked.
        type.setSelection(1);
        idle();
        ((EditText) c.findViewById(R.id.message)).setText(message);
        c.findViewById(R.id.submit_layout).performClick();
    }

    @Test
    public void complaintRegisteredOnlineAndOfflineAndSlipPrinted() throws Exception {
        PrinterOUT.setMacAddress(PRINTER);
        ByteArrayOutputStream printed = printer();
        CollectionListActivity a = list(CollectionListActivity.class);
        // Complaints already on the stub server are counted so the test can expect exactly one
        // more.
        int before = StubServer.db().getJSONArray("complaints").length();

        complain(a, "No picture since noon");
        awaitToast("Complaint Registered ");
        assertEquals(before + 1, StubServer.db().getJSONArray("complaints").length());
        CustomerDataBase db = customerDataBase();
        // Even the complaint registered online leaves one complaint task in the local database.
        assertEquals(1, db.getComolaints_TaskCount());
        db.close();
        await(() -> printedText(printed).contains("No picture since noon"));

        // Offline, the second complaint is toasted with 2, the server count stays at before + 1,
        // and its slip is still printed.
        offline();
        complain(a, "Box dead");
        assertEquals("Complaint Registered 2", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, StubServer.db().getJSONArray("complaints").length());
        await(() -> printedText(printed).contains("Box dead"));
    }


    @Test
    public void complaintWithNoReplyFromServerIsKeptLocally() throws Exception {
        // The complaint route answers with an empty reply, which makes the screen keep the
        // complaint as a local task, as the toast and task count of 1 show.
        StubServer.route("manageRupayeeComplaints", req -> "");
        complain(list(CollectionListActivity.class), "No picture since noon");
        awaitToast("Registered Locally ");
        CustomerDataBase db = customerDataBase();
        assertEquals(1, db.getComolaints_TaskCount());
        db.close();
    }
}
