/*
 * Robolectric tests of the launch screen's routing. With no usable stored login, it opens
 * AuthActivity and shows a "Register User" toast. With a login row for this device and a ten-digit
 * agent number, it opens HomeActivity. Each routing test builds the next screen from the returned
 * intent and checks one of its views, showing that the intent starts it.
 */
package com.generic.activity;

import android.content.Intent;
import android.os.Looper;

import com.mb.sp.soldaza.R;
import com.soldaza.login.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Issue 2: the launch routes on the agent number stored for this device. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends AppFlowTest {

    /**
     * Builds the splash, advances the main looper two seconds so work it posted with a delay of up
     * to that length runs, then returns the first activity it started.
     */
    private Intent launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void noRegisteredAgentOpensAuthActivity() {
        // No login row was stored, so the route must fall back to AuthActivity.
        Intent next = launch();
        assertEquals(AuthActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Register User", ShadowToast.getTextOfLatestToast());
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class, next).setup().get();
        assertNotNull(auth.findViewById(R.id.et_mob));
    }

    @Test
    public void agentNumberStoredForThisDeviceOpensLogin() {
        storeLoginRow(DEVICE, "9876543210");
        Intent next = launch();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        assertNotNull(home.findViewById(R.id.btn_submit));
    }

    @Test
    public void agentNumberOfAnotherDeviceOrLengthDoesNotCount() {
        // A row saved under another device id does not count, and neither does a five-digit number
        // stored for this device.
        storeLoginRow("0f1e2d3c4b5a6978", "9876543210");
        assertEquals(AuthActivity.class.getName(), launch().getComponent().getClassName());
        storeLoginRow(DEVICE, "98765");
        assertEquals(AuthActivity.class.getName(), launch().getComponent().getClassName());
    }
}
