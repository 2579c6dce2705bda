/*
 * Checks the complaint report screen against complaints stored offline. The screen lists and
 * counts them and prints them after Bluetooth is switched on. Its sync button uploads them to the
 * server, clears the local table and empties the screen. registeredOffline inserts a complaint row
 * directly, and stored counts the rows left. A complaint for a customer the server does not know
 * is refused and kept.
 */
package com.soldaza.reports;

import android.widget.TextView;

import com.mb.sp.soldaza.R;
import com.soldaza.Domain.Complaints;
import com.soldaza.database.CustomerDataBase;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.ServerRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ComplaintReportTest extends ReportScreenTest {

    /** Stores a complaint as the customer row action does while offline. */
    private static void registeredOffline(String compId, String custId, String managedId, String name, String type) {
        // Only the ids, names and type vary. Description, agent and date are fixed, so the
        // uploaded rows can be checked field by field.
        Complaints c = new Complaints();
        c.setComp_ID(compId);
        c.setCust_ID(custId);
        c.setCust_mng_id(managedId);
        c.setCust_Name(name);
        c.setCmp_Type(type);
        c.setCmp_desp("reported at the door");
        c.setCmp_Agent_id("AG101");
        c.setCmp_Date("2026-12-16 10:00:00");
        CustomerDataBase db = customerDataBase();
        db.insertComplaintDetail(c);
        db.close();
    }

    /**
     * Counts complaint rows with a fresh database handle, which is closed before returning.
     */
    private static long stored() {
        CustomerDataBase db = customerDataBase();
        long n = db.getComolaints_TaskCount();
        db.close();
        return n;
    }

    @Test
    public void listsPrintsAndSyncUploadsAndClears() throws Exception {
        registeredOffline("4321GN002", "1002", "GN002", "Lakshmi Devi", "No Signal");
        registeredOffline("8765SP001", "1003", "SP001", "Mohammed Irfan", "Remote");
        ComplaintReport report = Robolectric.buildActivity(ComplaintReport.class).setup().get();
        assertEquals(2, rows(report.getWindow().getDecorView(), R.id.TableData));
        assertEquals("Total Complaints : 2 ", ((TextView) report.findViewById(R.id.totalAmount)).getText().toString());

        printAfterSwitchingBluetoothOn(report, R.id.printData);
        // The printout must carry the header, each complaint's managed customer id and issue type,
        // and the name of the reporting agent.
        awaitPrinted(printed, "COMPLAINT LIST", "Cust ID : GN002", "Issue:No Signal", "Cust ID : SP001", "Reported By :Ravi Kumar");

        report.findViewById(R.id.syncData).performClick();
        // After the upload, the local table is empty and the server holds the complaint as OPEN
        // with the fields stored offline.
        awaitToast("DATA Exported ");
        assertEquals(0, stored());
        JSONObject up = ServerRoutes.find("complaints", "COMP_ID", "4321GN002");
        assertEquals("OPEN", up.getString("COMP_STATUS"));
        assertEquals("AG101", up.getString("AGENT_ID"));
        assertEquals("No Signal", up.getString("CMP_TYPE"));

        // the uploaded complaints are gone from the screen too: nothing is sent again
        assertEquals(0, rows(report.getWindow().getDecorView(), R.id.TableData));
        // A second sync finds nothing and shows the No Data Found alert instead of uploading.
        report.findViewById(R.id.syncData).performClick();
        idle();
        assertEquals("No Data Found ", alertMessage());
    }

    @Test
    public void refusedUploadKeepsComplaints() throws Exception {
        registeredOffline("1111X", "9999", "X99", "Nobody", "No Signal");
        ComplaintReport report = Robolectric.buildActivity(ComplaintReport.class).setup().get();
        report.findViewById(R.id.syncData).performClick();
        // A refusal shows a toast, keeps the row locally and adds nothing on the server.
        awaitToast("Failed To Sync");
        assertEquals(1, stored());
        assertNull(ServerRoutes.find("complaints", "COMP_ID", "1111X"));
    }
}
