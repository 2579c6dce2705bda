/*
 * Checks the local customer database, the parcelable record classes and the settings helper
 * directly, without going through screens. The database tests fill the store with
 * storeCustomersOf, open it with customerDataBase, and close it after reading, comparing values
 * with the stub server's seed data. Records that cross components are round-tripped through a real
 * Parcel by delivered, so equality, hashing and each field are checked on the rebuilt copy.
 */
package com.soldaza.database;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;

import com.soldaza.AppTest;
import com.soldaza.Domain.Complaints;
import com.soldaza.Domain.CurrentPackList;
import com.soldaza.Domain.CustomerData;
import com.soldaza.Domain.TransctionData;
import com.soldaza.Domain.STB_BOX;
import com.soldaza.utils.AppUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

/** The local database, the records the app passes around, and its settings, where no screen test reaches them. */
@RunWith(RobolectricTestRunner.class)
public class DataTest extends AppTest {

    /**
     * getAllvalues().get(0) is compared with this entry, so that test relies on the database
     * returning customers in seed order.
     */
    private static JSONObject firstSeedCustomer() throws Exception {
        return StubServer.db().getJSONArray("customers").getJSONObject(0);
    }

    /**
     * Builds a complaint for customer 1001 with every field set. Only the id varies, so two calls
     * with the same id collide on COMP_ID.
     */
    private static Complaints complaint(String compId) {
        Complaints c = new Complaints();
        c.setComp_ID(compId);
        c.setCust_ID("1001");
        c.setCust_mng_id("GN001");
        c.setCust_Name("Ramesh Rao");
        c.setCmp_Type("No Signal");
        c.setCmp_desp("reported at the door");
        c.setCmp_Agent_id(AGENT_ID);
        c.setCmp_Date("2026-12-16 10:00:00");
        return c;
    }

    /** Sends the intent through a parcel, as it crosses to another component, and returns the copy. */
    private static Intent delivered(Intent intent) {
        Parcel p = Parcel.obtain();
        intent.writeToParcel(p, 0);
        // Rewinds to the start so the copy is read from the first byte that was written.
        p.setDataPosition(0);
        Intent back = Intent.CREATOR.createFromParcel(p);
        // Happens only after the intent has been read out, since the parcel is not used again.
        p.recycle();
        // Gives the copy the test's class loader so the app's Parcelable extras can be
        // unmarshalled by getParcelableExtra.
        back.setExtrasClassLoader(DataTest.class.getClassLoader());
        return back;
    }

    @Test
    public void getAllvaluesReadsEachColumnIntoItsField() throws Exception {
        storeCustomersOf(AGENT_ID);
        JSONObject seed = firstSeedCustomer();
        CustomerDataBase db = customerDataBase();
        CustomerData c = db.getAllvalues().get(0);
        db.close();
        assertEquals(seed.getString("customerId"), c.getCust_id());
        assertEquals(seed.getString("aliasName"), c.getALIAS_NAME());
        assertEquals(seed.getString("stb"), c.getSTB());
        assertEquals(seed.getString("address"), c.getADDRESS());
        assertEquals(seed.getString("phone"), c.getPHONE());
        assertEquals(seed.getDouble("customerDueAmount"), c.getPREVIOUS_BALANCE(), 0.001);
        assertEquals(seed.getDouble("totalBillAmount"), c.getFINAL_BILL_AMNT(), 0.001);
        assertEquals(seed.getString("collectionFlag"), c.getCOLLECTION_FLAG());
        assertEquals(seed.getString("status"), c.getSERVICE_STATUS());
    }

    /** A failed insert (duplicate key, null field) still ends its transaction, so the database stays usable. */
    @Test
    public void failedInsertsEndTheirTransaction() throws Exception {
        storeCustomersOf(AGENT_ID);
        CustomerDataBase db = customerDataBase();
        try {
            // The first insert stores the complaint. The second, with the same id, must throw and
            // must leave no transaction open.
            db.insertComplaintDetail(complaint("4321GN001"));
            try {
                db.insertComplaintDetail(complaint("4321GN001"));
                fail("duplicate COMP_ID stored");
            } catch (android.database.SQLException expected) {
            }
            assertFalse("complaint insert left its transaction open", db.getDatabaseInstance().inTransaction());

            // Inserting customer 1001 again exactly as loaded breaks the Cust_id key on the batch
            // path.
            CustomerData again = db.getCustomerTable("1001");
            try {
                db.insertCustomerDataFaster(new ArrayList<>(Arrays.asList(again)));
                fail("duplicate Cust_id stored");
            } catch (android.database.SQLException expected) {
            }
            assertFalse("batch insert left its transaction open", db.getDatabaseInstance().inTransaction());

            CustomerData noName = db.getCustomerTable("1002");
            // A fresh id keeps the key unique, so the only failure left is binding the null NAME,
            // which Android's statement binding rejects with IllegalArgumentException.
            noName.setCust_id("2001");
            noName.setNAME(null);
            try {
                db.insertCustomerData(noName);
                fail("null NAME bound");
            } catch (IllegalArgumentException expected) {
            }
            assertFalse("single insert left its transaction open", db.getDatabaseInstance().inTransaction());
            // Only the first complaint was stored, so a count of 1 shows the failed duplicate left
            // nothing behind.
            assertEquals(1, db.getComolaints_TaskCount());
        } finally {
            db.close();
        }
    }

    /** An empty transaction table has no last id; a collection the table refuses is not reported as saved. */
    @Test
    public void transactionTableReportsWhatItHolds() throws Exception {
        CustomerDataBase db = customerDataBase();
        // A fresh database with no transactions has no last customer id.
        assertNull(db.getLastTransactionCustId());
        // Closed before pendingCollection, so the test holds no open handle while the collection
        // is being saved.
        db.close();

        pendingCollection("T1", "1001", 295.0);
        // The toast is the only report of whether the save worked.
        assertEquals("Transction Saved 1", ShadowToast.getTextOfLatestToast());
        // The same amount from the same customer by the same agent breaks the table's unique key.
        pendingCollection("T2", "1001", 295.0);
        assertEquals("Transction Not Saved", ShadowToast.getTextOfLatestToast());
    }

    /** Records equal by their key hash alike; a customer loaded twice, or rebuilt from a parcel, is one customer. */
    @Test
    public void equalRecordsHashAlike() throws Exception {
        // Two packs built from the same seven values collapse to one set entry.
        assertEquals(1, new HashSet<>(Arrays.asList(
                new CurrentPackList("Family Pack", "295.00", "Active", "45.00", "250.00", "P20", "PR20"),
                new CurrentPackList("Family Pack", "295.00", "Active", "45.00", "250.00", "P20", "PR20"))).size());

        // Two model customers with only the same Cust_id set are equal, so just one stays in the
        // set.
        com.soldaza.Model.CustomerData m1 = new com.soldaza.Model.CustomerData();
        com.soldaza.Model.CustomerData m2 = new com.soldaza.Model.CustomerData();
        m1.setCust_id("1001");
        m2.setCust_id("1001");
        assertEquals(1, new HashSet<>(Arrays.asList(m1, m2)).size());

        // A transaction with no TRAN_ID and one with an id stay distinct in both the model and the
        // domain class. Hashing the null id must not throw.
        com.soldaza.Model.TransctionData t1 = new com.soldaza.Model.TransctionData();
        com.soldaza.Model.TransctionData t2 = new com.soldaza.Model.TransctionData();
        t2.setTRAN_ID("INV-20261217-1");
        assertEquals(2, new HashSet<>(Arrays.asList(t1, t2)).size());
        TransctionData d = new TransctionData();
        d.setTRAN_ID("INV-20261217-1");
        assertEquals(2, new HashSet<>(Arrays.asList(new TransctionData(), d)).size());

        storeCustomersOf(AGENT_ID);
        CustomerDataBase db = customerDataBase();
        CustomerData stored = db.getCustomerTable("1001");
        CustomerData loadedAgain = db.getCustomerTable("1001");
        db.close();
        // The copy rebuilt from a parcel must still equal and hash like the stored row, so all
        // three collapse to one entry.
        CustomerData rebuilt = delivered(new Intent().putExtra("customer", stored)).getParcelableExtra("customer");
        assertEquals(stored, loadedAgain);
        assertEquals(1, new HashSet<>(Arrays.asList(stored, loadedAgain, rebuilt)).size());
    }

    /** Customers and boxes come through an intent with every field. */
    @Test
    public void recordsSurviveAnIntent() throws Exception {
        storeCustomersOf(AGENT_ID);
        CustomerDataBase db = customerDataBase();
        CustomerData customer = db.getCustomerTable("1001");
        db.close();
        // The model record and both box classes are filled by hand with a few fields each; the
        // others are left unset.
        com.soldaza.Model.CustomerData record = new com.soldaza.Model.CustomerData();
        record.setCust_id("1001");
        record.setALIAS_NAME("Rao");
        record.setSERVICE_STATUS("Active");
        STB_BOX box = new STB_BOX();
        box.setStb_number("STB7001");
        box.setVc_number("VC80010001");
        box.setService_status("Active");
        com.soldaza.Model.STB_BOX modelBox = new com.soldaza.Model.STB_BOX();
        modelBox.setStb_model("HD-200");
        modelBox.setDisabled("N");

        // All four records travel in one intent and are read back by their keys.
        Intent back = delivered(new Intent().putExtra("customer", customer).putExtra("record", record)
                .putExtra("box", box).putExtra("modelBox", modelBox));

        CustomerData c = back.getParcelableExtra("customer");
        assertEquals("Active", c.getSERVICE_STATUS());
        assertEquals("Rao", c.getALIAS_NAME());
        assertEquals(customer.getPHONE(), c.getPHONE());
        com.soldaza.Model.CustomerData r = back.getParcelableExtra("record");
        assertEquals("Active", r.getSERVICE_STATUS());
        assertEquals("Rao", r.getALIAS_NAME());
        STB_BOX b = back.getParcelableExtra("box");
        assertEquals("STB7001", b.getStb_number());
        assertEquals("VC80010001", b.getVc_number());
        assertEquals("Active", b.getService_status());
        // The operator id was never set, so it must come back null.
        assertNull(b.getOperator_id());
        com.soldaza.Model.STB_BOX mb = back.getParcelableExtra("modelBox");
        assertEquals("HD-200", mb.getStb_model());
        assertEquals("N", mb.getDisabled());
    }

    /** The URL flag and the chosen area are separate settings; the settings helper does not hold on to a closed screen. */
    @Test
    public void settingsKeepTheirOwnValues() throws Exception {
        signIn();
        // The area and the URL flag get different values, so if they shared storage one would
        // overwrite the other.
        AppUtils.setAreaName(RuntimeEnvironment.getApplication(), "Gandhi Nagar");
        AppUtils.seturlsFlag("Y");
        assertEquals("Gandhi Nagar", AppUtils.getAreaName(RuntimeEnvironment.getApplication()));
        assertEquals("Y", AppUtils.geturlsFlag());

        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        // The helper is given the screen, and the weak reference then shows whether anything still
        // holds the screen after destroy.
        new AppUtils(screen.get());
        WeakReference<Activity> gone = new WeakReference<>(screen.get());
        screen.pause().stop().destroy();
        // Drops the last strong local reference, so only the helper could keep the screen
        // reachable.
        screen = null;
        // Runs collection up to 20 times with 50 ms pauses, about one second at most, and stops as
        // soon as the screen is gone.
        for (int i = 0; i < 20 && gone.get() != null; i++) {
            System.gc();
            Thread.sleep(50);
        }
        assertNull("destroyed screen still held", gone.get());
        // The URL flag still reads Y once the screen is gone, so it does not depend on that
        // screen.
        assertEquals("Y", AppUtils.geturlsFlag());
    }
}
