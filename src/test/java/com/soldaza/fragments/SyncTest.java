/*
 * Drives the two sync screens, first sync and the sync tab, under Robolectric against StubServer.
 * The success tests check that a pending local collection is uploaded and lowers the customer's
 * server balance, that the agent's customers are downloaded into the local database, and which
 * screen comes next. The failure tests check the toast for each kind of server answer, that a
 * refused upload leaves the collection stored locally, and that the progress dialog is closed.
 * local reads both local table counts, and started reads the next activity that an activity
 * launched.
 */
package com.soldaza.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.mb.sp.soldaza.R;
import com.soldaza.AppTest;
import com.soldaza.Domain.UserProfile;
import com.soldaza.PrinterSDKconfig.SearchBTActivity;
import com.soldaza.database.CustomerDataBase;
import com.soldaza.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ServerRoutes;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SyncTest extends AppTest {

    /**
     * Returns {customer task count, transaction task count} from a fresh database handle, which is
     * closed before returning. The tests compare index 0 with the server's customer list and treat
     * index 1 as the collections still stored locally.
     */
    private static long[] local() {
        CustomerDataBase db = customerDataBase();
        long[] counts = {db.getTaskCount(), db.getTransction_TaskCount()};
        db.close();
        return counts;
    }

    /**
     * Returns the class name of the next activity that a started, or null when none was started.
     * getNextStartedActivity removes the intent it returns, so a second call sees the next start,
     * not the same one.
     */
    private static String started(android.app.Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void firstSyncUploadsPendingThenDownloadsAndGoesToPrinterStep() throws Exception {
        signIn();
        pendingCollection("T9", "1001", 100);
        // The balance is read before the sync so the upload can be checked as a reduction: with a
        // balance of 500, a collected 100 must leave 400 on the server.
        double due = ServerRoutes.customer("1001").getDouble("totalBillAmount");
        FirstSyncActivity first = Robolectric.buildActivity(FirstSyncActivity.class).setup().get();
        // The activity works in the background, so the test waits until a start is queued.
        // peekNextStartedActivity leaves the intent in place for started to consume.
        await(() -> shadowOf(first).peekNextStartedActivity() != null);

        assertEquals(SearchBTActivity.class.getName(), started(first));
        assertTrue(first.isFinishing());
        assertEquals(due - 100, ServerRoutes.customer("1001").getDouble("totalBillAmount"), 0.001);
        assertNotNull(ServerRoutes.find("collections", "transactionId", "T9"));
        // After the download, the local customer table holds as many rows as the server lists for
        // AG101, and the uploaded collection is no longer stored locally.
        assertEquals(ServerRoutes.customersOf("AG101").length(), local()[0]);
        assertEquals(0, local()[1]);
    }

    @Test
    public void firstSyncWithNothingPendingGoesStraightToPrinterStep() {
        signIn();
        FirstSyncActivity first = Robolectric.buildActivity(FirstSyncActivity.class).setup().get();
        // No wait is used here: with nothing to upload, the next screen is checked right after
        // setup, and no customers have been downloaded.
        assertEquals(SearchBTActivity.class.getName(), started(first));
        assertTrue(first.isFinishing());
        assertEquals(0, local()[0]);
    }

    @Test
    public void syncTabUploadsDeletesDownloadsAndReturnsToMain() throws Exception {
        signIn();
        pendingCollection("T7", "1001", 100);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clicking the sync card only queues an intent, so the test builds SyncActivity from that
        // intent itself.
        main.findViewById(R.id.tv_syncdata).performClick();
        Intent toSync = shadowOf(main).getNextStartedActivity();
        assertEquals(SyncActivity.class.getName(), toSync.getComponent().getClassName());

        SyncActivity sync = Robolectric.buildActivity(SyncActivity.class, toSync).setup().get();
        // The success alert appears only after upload, delete and download have finished, so
        // waiting for it gates the data checks that follow.
        AlertDialog done = awaitAlert("Data Imported Successfully");
        assertNotNull(ServerRoutes.find("collections", "transactionId", "T7"));
        assertEquals(ServerRoutes.customersOf("AG101").length(), local()[0]);
        assertEquals(0, local()[1]);

        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work queued by the click, so the start of the main screen is queued
        // before it is read.
        idle();
        assertEquals(MainActivity.class.getName(), started(sync));
    }

    @Test
    public void failedUploadKeepsCollections() throws Exception {
        signIn();
        pendingCollection("T8", "9999", 100);   // unknown to the server → FAILURE
        Robolectric.buildActivity(SyncActivity.class).setup();
        awaitToast("Error Try Again");
        // The refused collection is still stored locally.
        assertEquals(1, local()[1]);
    }

    @Test
    public void serverRejectionsShowTheirToasts() throws Exception {
        // Each row is {user name, password, expected toast}. Each run must leave the dialog closed
        // and must download no customers.
        String[][] cases = {{"ravi", "wrong", "Wrong Password"}, {"nobody", "x", "Not registered"}};
        for (String[] c : cases) {
            UserProfile p = agentProfile();
            p.setUSERNAME(c[0]);
            p.setPASSWORD(c[1]);
            signIn(p);
            Robolectric.buildActivity(SyncActivity.class).setup();
            awaitToast(c[2]);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertEquals(0, local()[0]);
        }
    }

    @Test
    public void downloadWithoutAnswerClosesItsProgress() throws Exception {
        signIn();
        // A handler that throws makes the server answer HTTP 500, which the sync screen reports as
        // a poor connection.
        StubServer.route("customerDownSync", req -> {
            throw new IllegalStateException("down");   // HTTP 500: "No Response"
        });
        Robolectric.buildActivity(SyncActivity.class).setup();
        // The dialog is checked as closed before the toast, so a progress dialog left open after
        // the failure fails the test here.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        awaitToast("Poor Internet Connection Try Again");

        // A plain-text body that is not JSON is reported as a slow connection instead.
        StubServer.route("customerDownSync", req -> "Service Unavailable");
        Robolectric.buildActivity(SyncActivity.class).setup();
        awaitToast("Slow Internet Connection Try Again");
    }

    @Test
    public void firstSyncUnreadableDownloadClosesItsProgress() throws Exception {
        signIn();
        pendingCollection("T9", "1001", 100);
        StubServer.route("customerDownSync", req -> "Service Unavailable");
        Robolectric.buildActivity(FirstSyncActivity.class).setup();
        awaitToast("Slow Internet Connection Try Again");
        // The download fails, but the upload before it has already run, as the export toast shows.
        assertTrue(ShadowToast.showedToast("DATA Exported"));
        await(() -> !ShadowDialog.getLatestDialog().isShowing());

        pendingCollection("T10", "1001", 100);
        // This time the upload itself fails with HTTP 500, so the poor-connection toast comes from
        // the first step.
        StubServer.route("upSync", req -> {
            throw new IllegalStateException("down");   // HTTP 500: "No Response"
        });
        Robolectric.buildActivity(FirstSyncActivity.class).setup();
        awaitToast("Poor Internet Connection Try Again");
    }
}
