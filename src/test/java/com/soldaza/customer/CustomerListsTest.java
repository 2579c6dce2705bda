package com.soldaza.customer;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.mb.sp.soldaza.R;
import com.soldaza.Domain.CustomerData;
import com.soldaza.Domain.UserProfile;
import com.soldaza.PrinterSDKconfig.PrinterOUT;
import com.soldaza.database.CustomerDataBase;
import com.soldaza.login.LoginDataBaseAdapter;
import com.soldaza.main.MainActivityTest;
import com.soldaza.myprinter.WorkService;
import com.soldaza.reports.CustomerReport;
import com.soldaza.utils.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The customer lists from the dashboard, their search and settings, and the row actions. */
@RunWith(RobolectricTestRunner.class)
public class CustomerListsTest {

    /** The LOGIN row a login of agent AG101 leaves (all print flags "N"), plus Splash's set-up. */
    static void logIn(String opState, int offlineLimit) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JSONObject a = StubServer.db().getJSONArray("agents").getJSONObject(0);
        JSONObject op = StubServer.db().getJSONObject("operator");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, a.getString("deviceId"));
        UserProfile p = new UserProfile();
        p.setTOTAL_AMOUNT_COLLECTED(0.0);
        p.setTOTAL_AMOUNT_DUE(0.0);
        p.setBILL_CLEARED_COUNT(0.0);
        p.setBILL_NOT_CLEARED_COUNT(0.0);
        p.setAGENTID(a.getString("agentId"));
        p.setUSERNAME(a.getString("agentLoginId"));
        p.setPASSWORD(a.getString("agentPassword"));
        p.setDEVICEID(a.getString("deviceId"));
        p.setOFFLINELIMIT(offlineLimit);
        p.setOPERATOR_NAME(op.getString("operatorName"));
        p.setAGENTNAME(a.getString("agentname"));
        p.setAGENTNUMBER(a.getString("agentNumber"));
        p.setOPCITY(op.getString("operatorCity"));
        p.setOPSTATE(opState);
        p.setOPADDRESS(op.getString("operatorAddress"));
        p.setMASTER_FLAG(a.getString("masterAgent"));
        LoginDataBaseAdapter login = new LoginDataBaseAdapter(app).open();
        login.insertEntry(p);
        printFlags("N", "");
        login.close();
        Activity splash = Robolectric.buildActivity(Activity.class).create().get();
        new PrinterOUT(splash);
        new AppUtils(splash);
    }

    /** What CustomisePrinter saves: every receipt flag set to flag, footer text in SMS_SEND_FLAG. */
    static void printFlags(String flag, String footer) {
        Application app = RuntimeEnvironment.getApplication();
        String device = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        LoginDataBaseAdapter login = new LoginDataBaseAdapter(app).open();
        login.updateprintFlags(device, "PHI", flag, flag, flag, flag, flag, "N", footer, "N", flag, flag, flag, flag, flag);
        login.close();
    }

    /** The agent's customers from the stand-in, stored as SyncActivity stores a down-sync. */
    static void sync() throws Exception {
        JSONArray all = StubServer.db().getJSONArray("customers");
        ArrayList<CustomerData> rows = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject j = all.getJSONObject(i);
            if (!j.getString("agentId").equals("AG101")) continue;
            CustomerData c = new CustomerData();
            c.setCust_id(j.optString("customerId"));
            c.setCUST_MANAGED_ID(j.optString("managedCustomerId"));
            c.setNAME(j.optString("customerName"));
            c.setALIAS_NAME(j.optString("aliasName"));
            c.setSTB(j.optString("stb"));
            c.setADDRESS(j.optString("address"));
            c.setAREA(j.optString("area"));
            c.setCITY(j.optString("city"));
            c.setPHONE(j.optString("phone"));
            c.setEXCESSAMOUNT(j.optDouble("taxAmount"));
            c.setPREVIOUS_BALANCE(j.optDouble("customerDueAmount"));
            c.setCURRENT_BILL_AMNT(j.optDouble("currentMonthBillAmount"));
            c.setFINAL_BILL_AMNT(j.optDouble("totalBillAmount"));
            c.setSUBSCRIPTION_PACK(j.optString("subscriptionDesc"));
            c.setCOLLECTION_FLAG(j.optString("collectionFlag"));
            c.setSYNC_FLAG(j.optString("syncFlag"));
            c.setLASTCOLLECTEDAMOUNT(j.optDouble("lastCollectedAmount"));
            c.setLASTCOLLECTEDDATE(j.optString("lastCollectedTime"));
            c.setSERVICE_STATUS(j.optString("status"));
            rows.add(c);
        }
        CustomerDataBase db = new CustomerDataBase(RuntimeEnvironment.getApplication()).open();
        db.insertCustomerDataFaster(rows);
        db.close();
    }

    static CustomerDataBase db() {
        return new CustomerDataBase(RuntimeEnvironment.getApplication()).open();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Application.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** The paired printer's output, with PrinterOUT's stored address pointing at it. */
    static ByteArrayOutputStream printer() throws Exception {
        PrinterOUT.setMacAddress(MainActivityTest.PRINTER);
        return MainActivityTest.printer();
    }

    static String alert() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    static <T extends Activity> T list(Class<T> screen) {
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
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            s.append(((CustomerData) lv.getAdapter().getItem(i)).getCUST_MANAGED_ID()).append(' ');
        }
        return s.toString().trim();
    }

    /** The row view of the list at position (built as the ListView builds it). */
    static android.view.View row(Activity a, int position) {
        ListView lv = rows(a);
        return lv.getAdapter().getView(position, null, lv);
    }

    @Before
    public void setUp() throws Exception {
        StubServer.ensureStarted(8089);
        StubServer.reset();
        logIn("Karnataka", 5);
        sync();
    }

    @After
    public void tearDown() {
        if (WorkService.workThread != null) WorkService.workThread.disconnectBt();
        WorkService.workThread = null;
    }

    @Test
    public void eachListShowsItsCustomers() {
        AppUtils.setFilterby("Customer ID");
        AppUtils.setOrderby("Ascending Order [A-Z]");
        assertEquals("GN001 GN002 SP001 SP002 VN001", ids(list(CollectionListActivity.class)));
        assertEquals("GN001 GN002 VN001", ids(list(PendingCollectionList.class)));
        assertEquals("GN002", ids(list(PartialAmtList.class)));
        assertEquals("SP001 SP002", ids(list(FullAmtCollectionList.class)));
        assertEquals("SP002", ids(list(ExcessAmtCollectionList.class)));
    }

    @Test
    public void areaAndSearchKeysNarrowTheList() {
        AppUtils.setFilterby("Customer ID");
        AppUtils.setOrderby("Ascending Order [A-Z]");
        CollectionListActivity a = list(CollectionListActivity.class);
        Spinner area = (Spinner) a.findViewById(R.id.spn_Area);
        area.setSelection(2);   // All, Gandhi Nagar, Saraswathipuram, Vijayanagar
        idle();
        assertEquals("Saraswathipuram", AppUtils.getAreaName(a));
        assertEquals("SP001 SP002", ids(a));
        area.setSelection(0);
        idle();

        EditText search = (EditText) a.findViewById(R.id.edt_search);
        String[][] cases = {{"Cust ID", "sp00", "SP001 SP002"}, {"MOBILE", "99005566", "VN001"},
                {"Name", "RAO", "GN001"}, {"VC", "stb7002", "GN002"}};
        for (String[] c : cases) {
            for (int id : new int[]{R.id.search_cust_id, R.id.search_mobile, R.id.search_name, R.id.search_vc}) {
                RadioButton b = (RadioButton) a.findViewById(id);
                if (b.getText().toString().equals(c[0])) b.setChecked(true);
            }
            search.setText(c[1]);
            assertEquals(c[0], c[2], ids(a));
        }
        search.setText("");
        assertEquals(5, rows(a).getAdapter().getCount());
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
        Dialog d = ShadowDialog.getLatestDialog();
        ((RadioButton) d.findViewById(R.id.cust_id_op)).setChecked(true);
        ((RadioButton) d.findViewById(R.id.dsc)).setChecked(true);
        ((RadioButton) d.findViewById(R.id.AliasName)).setChecked(true);
        d.findViewById(R.id.close_button).performClick();
        assertTrue(a.isFinishing());
        Intent again = shadowOf(a).getNextStartedActivity();
        assertEquals(CollectionListActivity.class.getName(), again.getComponent().getClassName());

        CollectionListActivity b = Robolectric.buildActivity(CollectionListActivity.class, again).setup().get();
        idle();
        assertEquals("VN001 SP002 SP001 GN002 GN001", ids(b));
        assertEquals("Rao", ((TextView) row(b, 4).findViewById(R.id.tv_Name)).getText().toString());
        AppUtils.setNameDisplay("Name");
        assertEquals("Ramesh Rao", ((TextView) row(b, 4).findViewById(R.id.tv_Name)).getText().toString());
    }

    @Test
    public void micAsksForSpeechAndItsResultSearches() {
        PendingCollectionList a = list(PendingCollectionList.class);
        ((RadioButton) a.findViewById(R.id.search_name)).setChecked(true);
        a.findViewById(R.id.button3).performClick();
        Intent speech = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getAction());
        assertEquals(a.getString(R.string.speech_prompt), speech.getStringExtra(RecognizerIntent.EXTRA_PROMPT));

        ArrayList<String> heard = new ArrayList<>();
        heard.add("ramesh");
        shadowOf(a).receiveResult(speech, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));
        assertEquals("GN001", ids(a));
    }

    @Test
    public void rowOpensCollectionOnlyWhenNotCollectedAndUnderLimit() throws Exception {
        AppUtils.setFilterby("Customer ID");
        AppUtils.setOrderby("Ascending Order [A-Z]");
        CollectionListActivity a = list(CollectionListActivity.class);
        row(a, 1).performClick();   // GN002, collected already
        assertEquals("Bill Collection Done for this Customer...", alert());
        assertNull(shadowOf(a).getNextStartedActivity());

        row(a, 0).performClick();   // GN001
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(SingleCustomerView.class.getName(), open.getComponent().getClassName());
        assertEquals("1001", open.getStringExtra("custID"));
        assertEquals(445.0, open.getDoubleExtra("FinalBill", 0), 0.001);
        assertEquals("Y", open.getStringExtra("collectionflag"));

        CustomerDataBase db = db();   // the offline limit (5) reached: no more collections
        for (int i = 0; i < 5; i++) {
            com.soldaza.Domain.TransctionData t = new com.soldaza.Domain.TransctionData();
            t.setTRAN_ID("T" + i);
            t.setCUST_ID("100" + i);
            t.setCOLLECTED_AMOUNT(10.0 + i);
            t.setCOLLECTION_DATETIME(new java.util.Date());
            t.setAGENT_ID("AG101");
            t.setMOBILE_NUMBER("");
            t.setMODE_OF_PAYMENT("1");
            t.setSYNC_FLAG("N");
            t.setSMS_FLAG("N");
            db.insertTransctionData(t);
        }
        db.close();
        row(a, 0).performClick();
        assertEquals("Bill Collection Done for this Customer...", alert());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** Opens the customer-activities dialog of list row position and returns it. */
    static Dialog activities(Activity a, int position) {
        row(a, position).findViewById(R.id.img_userimage).performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void callHistoryAndVisitedSlip() throws Exception {
        AppUtils.setFilterby("Customer ID");
        AppUtils.setOrderby("Ascending Order [A-Z]");
        ByteArrayOutputStream printed = printer();
        CollectionListActivity a = list(CollectionListActivity.class);

        row(a, 0).findViewById(R.id.img_call).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());   // CALL_PHONE not granted
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        row(a, 0).findViewById(R.id.img_call).performClick();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9900112233", call.getDataString());

        activities(a, 0).findViewById(R.id.thirdlayout).performClick();
        Intent history = shadowOf(a).getNextStartedActivity();
        assertEquals(CustomerReport.class.getName(), history.getComponent().getClassName());
        assertEquals("AG101", history.getStringExtra("AgentID"));
        assertEquals("1001", history.getStringExtra("customerId"));

        Dialog d = activities(a, 0);
        d.findViewById(R.id.second_layout).performClick();
        assertTrue(!d.isShowing());
        MainActivityTest.await(() -> MainActivityTest.text(printed).contains("VISITED SLIP")
                && MainActivityTest.text(printed).contains("Customer ID:GN001")
                && MainActivityTest.text(printed).contains("RS : 445.0"));
    }

    /** Registers a complaint from row 0's dialog with the given message. */
    static void complain(Activity a, String message) {
        activities(a, 0).findViewById(R.id.first_layout).performClick();
        idle();
        Dialog c = ShadowDialog.getLatestDialog();
        Spinner type = (Spinner) c.findViewById(R.id.comp_type);
        type.setSelection(1);
        idle();
        ((EditText) c.findViewById(R.id.message)).setText(message);
        c.findViewById(R.id.submit_layout).performClick();
    }

    @Test
    public void complaintRegisteredOnlineAndOfflineAndSlipPrinted() throws Exception {
        AppUtils.setFilterby("Customer ID");
        AppUtils.setOrderby("Ascending Order [A-Z]");
        ByteArrayOutputStream printed = printer();
        CollectionListActivity a = list(CollectionListActivity.class);
        int before = StubServer.db().getJSONArray("complaints").length();

        complain(a, "No picture since noon");
        MainActivityTest.await(() -> "Complaint Registered ".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before + 1, StubServer.db().getJSONArray("complaints").length());
        CustomerDataBase db = db();
        assertEquals(1, db.getComolaints_TaskCount());
        db.close();
        MainActivityTest.await(() -> MainActivityTest.text(printed).contains("No picture since noon"));

        offline();
        complain(a, "Box dead");
        assertEquals("Complaint Registered 2", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, StubServer.db().getJSONArray("complaints").length());
        MainActivityTest.await(() -> MainActivityTest.text(printed).contains("Box dead"));
    }
}
