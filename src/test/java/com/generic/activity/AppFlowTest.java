package com.generic.activity;

import android.provider.Settings;

import com.soldaza.AppTest;
import com.soldaza.Domain.UserProfile;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Shared set-up for the start, registration and login tests: stub server, device settings. */
public abstract class AppFlowTest extends AppTest {

    @Before
    public void startServer() {
        setDeviceId(DEVICE);
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.System.AUTO_TIME, "1");
    }

    /** The code the firebase stand-in "sent" last (it logs it instead of sending an SMS). */
    public static String lastSentCode() {
        String code = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PhoneAuthProvider")) {
            code = item.msg.split(" ")[1];
        }
        return code;
    }

    /** Stores the LOGIN row an online login of agent ravi leaves, for the given device and agent number. */
    public static void storeLoginRow(String deviceId, String agentNumber) {
        UserProfile p = agentProfile();
        p.setDEVICEID(deviceId);
        p.setAGENTNUMBER(agentNumber);
        storeLoginRow(p);
    }
}
