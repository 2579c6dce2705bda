/*
 * Exercises CardMainActivity's card payment under Robolectric, using the Android AudioManager
 * wired-headset flag to say whether a reader is plugged in. Each test starts signed in with a
 * fresh QposManager and sets the headset flag before the activity is built. The pay helper then
 * types an amount, taps Pay and waits for the result text. The last test drives QposManager
 * directly and puts a dynamic proxy in front of its listener. The proxy rewrites the firmware
 * version in the reader's info reply, so getDeviceInfo can be checked with a version present and
 * with none.
 */
package com.soldaza.cardPayment;

import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.gardazo.ui.QposManager;
import com.gardazo.xpos.QPOSService;
import com.mb.sp.soldaza.R;
import com.soldaza.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Hashtable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Card payment through QposManager and the stand-in audio-jack reader. */
@RunWith(RobolectricTestRunner.class)
public class CardMainActivityTest extends AppTest {

    @Before
    public void setUp() throws Exception {
        signIn();
        // A fresh app process: QposManager is a process-wide singleton.
        Field f = QposManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        // The field is static, so set takes null as the target object; without this, a manager
        // left over from an earlier test would carry its listener and handler into this one.
        f.set(null, null);
    }

    /**
     * Runs the activity through its whole lifecycle, enters the amount and taps Pay, then blocks
     * in awaitText until the result view shows text containing "Card", which matches both the read
     * and the not-read outcome.
     */
    private TextView pay(String amount) throws Exception {
        CardMainActivity a = Robolectric.buildActivity(CardMainActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.edt_CardAmount)).setText(amount);
        a.findViewById(R.id.btn_CardPay).performClick();
        TextView result = (TextView) a.findViewById(R.id.tv_CardResult);
        awaitText(result, "Card");
        return result;
    }

    /**
     * Robolectric's AudioManager keeps the headset flag, so turning it off is how a test says no
     * reader is attached.
     */
    private static void readerAttached(boolean on) {
        AudioManager am = (AudioManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.AUDIO_SERVICE);
        // The reader is plugged into the headset jack.
        am.setWiredHeadsetOn(on);
    }

    @Test
    public void swipedCardShowsMaskedNumber() throws Exception {
        readerAttached(true);
        TextView result = pay("500.00");
        // The masked card keeps its first six and last four digits, with six asterisks between
        // them, and the amount is echoed exactly as typed.
        assertEquals("Card Read: 411111******1111\nAmount : 500.00", result.getText().toString());
    }

    @Test
    public void noReaderShowsFailure() throws Exception {
        readerAttached(false);
        TextView result = pay("500.00");
        // Only the prefix is checked, because the text after "Card Not Read" is not fixed by this
        // test.
        assertTrue(result.getText().toString().startsWith("Card Not Read"));
    }

    @Test
    public void invalidAmountStartsNoTrade() throws Exception {
        readerAttached(true);
        CardMainActivity a = Robolectric.buildActivity(CardMainActivity.class).setup().get();
        EditText amount = (EditText) a.findViewById(R.id.edt_CardAmount);
        amount.setText("0");
        a.findViewById(R.id.btn_CardPay).performClick();
        // A zero amount is refused on the field itself: the result stays empty and Pay stays
        // enabled, so no trade was started.
        assertEquals("Enter Valid Amount", amount.getError());
        assertEquals("", ((TextView) a.findViewById(R.id.tv_CardResult)).getText().toString());
        assertTrue(a.findViewById(R.id.btn_CardPay).isEnabled());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void deviceInfoTakesAFirmwareVersionOfAnyLength() throws Exception {
        readerAttached(true);
        QposManager qpos = QposManager.getInstance();
        qpos.init(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()));
        qpos.start();
        // The reader reports a nine-character firmware version, then none.
        Field f = QposManager.class.getDeclaredField("listener");
        f.setAccessible(true);
        // The manager's own listener is read through reflection so the proxy can pass every
        // callback on to it.
        final Object app = f.get(qpos);
        final String[] firmware = {"1.0.0.123"};
        // The proxy changes only onQposInfoResult, removing firmwareVersion and adding firmware[0]
        // back only when it is non-null; every other method reaches the real listener unchanged
        // through m.invoke. firmware is a one-element array so the lambda sees the change made
        // below.
        QPOSService.getInstance(QPOSService.CommunicationMode.AUDIO).initListener(
                (QPOSService.QPOSServiceListener) Proxy.newProxyInstance(app.getClass().getClassLoader(),
                        new Class<?>[]{QPOSService.QPOSServiceListener.class}, (proxy, m, args) -> {
                            if (m.getName().equals("onQposInfoResult")) {
                                Hashtable<String, String> info = (Hashtable<String, String>) args[0];
                                info.remove("firmwareVersion");
                                if (firmware[0] != null) info.put("firmwareVersion", firmware[0]);
                            }
                            return m.invoke(app, args);
                        }));

        assertEquals("0001" + "1.0.0.123" + "00000100" + "1234567890AB", qpos.getDeviceInfo());
        firmware[0] = null;
        // With no version reported, eight zeros take its place, and the other three parts are the
        // same as before.
        assertEquals("0001" + "00000000" + "00000100" + "1234567890AB", qpos.getDeviceInfo());
        qpos.stop();
    }
}
