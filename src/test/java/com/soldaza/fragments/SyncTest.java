package com.soldaza.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.mb.sp.soldaza.R;
import com.soldaza.PrinterSDKconfig.SearchBTActivity;
import com.soldaza.database.CustomerDataBase;
import com.soldaza.login.LoginDataBaseAdapter;
import com.soldaza.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ServerRoutes;
import stubserver.StubServer;

import static com.soldaza.main.MainActivityTest.await;
import static com.soldaza.main.MainActivityTest.pendingCollection;
import static com.soldaza.main.MainActivityTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    @Before
    public void setUp() {
        StubServer.ensureStarted(8089);
        StubServer.reset();
    }

    private static long[] local() {
        CustomerDataBase db = new CustomerDataBase(RuntimeEnvironment.getApplication()).open();
        long[] counts = {db.getTaskCount(), db.getTransction_TaskCount()};
        db.close();
        return counts;
    }

    private static String started(android.app.Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void firstSyncUploadsPendingThenDownloadsAndGoesToPrinterStep() throws Exception {
        signIn(5);
        pendingCollection("T9", "1001", 100);
        double due = ServerRoutes.customer("1001").getDouble("totalBillAmount");
        FirstSyncActivity first = Robolectric.buildActivity(FirstSyncActivity.class).setup().get();
        await(() -> shadowOf(first).peekNextStartedActivity() != null);

        assertEquals(SearchBTActivity.class.getName(), started(first));
        assertTrue(first.isFinishing());
        assertEquals(due - 100, ServerRoutes.customer("1001").getDouble("totalBillAmount"), 0.001);
        assertNotNull(ServerRoutes.find("collections", "transactionId", "T9"));
        assertEquals(ServerRoutes.customersOf("AG101").length(), local()[0]);
        assertEquals(0, local()[1]);
    }

    @Test
    public void firstSyncWithNothingPendingGoesStraightToPrinterStep() {
        signIn(5);
        FirstSyncActivity first = Robolectric.buildActivity(FirstSyncActivity.class).setup().get();
        assertEquals(SearchBTActivity.class.getName(), started(first));
        assertTrue(first.isFinishing());
        assertEquals(0, local()[0]);
    }

    @Test
    public void syncTabUploadsDeletesDownloadsAndReturnsToMain() throws Exception {
        signIn(5);
        pendingCollection("T7", "1001", 100);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_syncdata).performClick();
        Intent toSync = shadowOf(main).getNextStartedActivity();
        assertEquals(SyncActivity.class.getName(), toSync.getComponent().getClassName());

        SyncActivity sync = Robolectric.buildActivity(SyncActivity.class, toSync).setup().get();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Data Imported Successfully", shadowOf(done).getMessage().toString());
        assertNotNull(ServerRoutes.find("collections", "transactionId", "T7"));
        assertEquals(ServerRoutes.customersOf("AG101").length(), local()[0]);
        assertEquals(0, local()[1]);

        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), started(sync));
    }

    @Test
    public void failedUploadKeepsCollections() throws Exception {
        signIn(5);
        pendingCollection("T8", "9999", 100);   // unknown to the server → FAILURE
        Robolectric.buildActivity(SyncActivity.class).setup();
        await(() -> "Error Try Again".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, local()[1]);
    }

    @Test
    public void serverRejectionsShowTheirToasts() throws Exception {
        String[][] cases = {{"ravi", "wrong", "Wrong Password"}, {"nobody", "x", "Not registered"}};
        for (String[] c : cases) {
            LoginDataBaseAdapter login = new LoginDataBaseAdapter(RuntimeEnvironment.getApplication()).open();
            login.getDatabaseInstance().delete("LOGIN", null, null);
            login.close();
            signIn(5, c[0], c[1]);
            Robolectric.buildActivity(SyncActivity.class).setup();
            await(() -> c[2].equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(0, local()[0]);
        }
    }
}
