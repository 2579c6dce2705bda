package com.generic.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.soldaza.Domain.UserProfile;
import com.soldaza.login.LoginDataBaseAdapter;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared set-up for the start, registration and login tests: stub server, device settings, waits. */
public abstract class AppFlowTest {

    /** The device id of agent "ravi" (9876543210) in stubs/seed.json. */
    public static final String RAVI_DEVICE = "a1b2c3d4e5f60718";

    @Before
    public void startServer() {
        StubServer.ensureStarted(8089);
        StubServer.reset();
        setDeviceId(RAVI_DEVICE);
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.System.AUTO_TIME, "1");
    }

    public static void setDeviceId(String id) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, id);
    }

    /** Runs the main looper until cond holds (AsyncTasks work on real threads), or fails after 15 s. */
    public static void waitFor(Callable<Boolean> cond) throws Exception {
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.call()) return;
            if (System.currentTimeMillis() > deadline) fail("condition not reached in time");
            Thread.sleep(20);
        }
    }

    /** Waits for the next activity the screen starts. */
    public static Intent waitForStart(final Activity a) throws Exception {
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /** The code the firebase stand-in "sent" last (it logs it instead of sending an SMS). */
    public static String lastSentCode() {
        String code = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PhoneAuthProvider")) {
            code = item.msg.split(" ")[1];
        }
        return code;
    }

    /** Stores the LOGIN row an online login leaves for agent ravi (as HomeActivity.ProcessResponse does). */
    public static void storeLoginRow(String deviceId, String agentNumber) {
        UserProfile p = new UserProfile();
        p.setUSERNAME("ravi");
        p.setPASSWORD("ravi@123");
        p.setDEVICEID(deviceId);
        p.setTOTAL_AMOUNT_COLLECTED(0.0);
        p.setTOTAL_AMOUNT_DUE(0.0);
        p.setBILL_CLEARED_COUNT(0.0);
        p.setBILL_NOT_CLEARED_COUNT(0.0);
        p.setAGENTID("AG101");
        p.setOFFLINELIMIT(5);
        p.setOPERATOR_NAME("Sri Sai Cable Network");
        p.setAGENTNAME("Ravi Kumar");
        p.setAGENTNUMBER(agentNumber);
        p.setOPNUMBERFLAG("PHI");
        p.setMASTER_FLAG("Y");
        LoginDataBaseAdapter db = new LoginDataBaseAdapter(RuntimeEnvironment.getApplication()).open();
        db.deleteEntry("");
        db.insertEntry(p);
        db.close();
    }
}
