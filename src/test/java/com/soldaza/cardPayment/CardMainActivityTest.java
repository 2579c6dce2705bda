package com.soldaza.cardPayment;

import android.media.AudioManager;
import android.widget.EditText;
import android.widget.TextView;

import com.gardazo.ui.QposManager;
import com.mb.sp.soldaza.R;
import com.soldaza.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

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
        f.set(null, null);
    }

    private TextView pay(String amount) throws Exception {
        CardMainActivity a = Robolectric.buildActivity(CardMainActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.edt_CardAmount)).setText(amount);
        a.findViewById(R.id.btn_CardPay).performClick();
        TextView result = (TextView) a.findViewById(R.id.tv_CardResult);
        awaitText(result, "Card");
        return result;
    }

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
        assertEquals("Card Read: 411111******1111\nAmount : 500.00", result.getText().toString());
    }

    @Test
    public void noReaderShowsFailure() throws Exception {
        readerAttached(false);
        TextView result = pay("500.00");
        assertTrue(result.getText().toString().startsWith("Card Not Read"));
    }

    @Test
    public void invalidAmountStartsNoTrade() throws Exception {
        readerAttached(true);
        CardMainActivity a = Robolectric.buildActivity(CardMainActivity.class).setup().get();
        EditText amount = (EditText) a.findViewById(R.id.edt_CardAmount);
        amount.setText("0");
        a.findViewById(R.id.btn_CardPay).performClick();
        assertEquals("Enter Valid Amount", amount.getError());
        assertEquals("", ((TextView) a.findViewById(R.id.tv_CardResult)).getText().toString());
        assertTrue(a.findViewById(R.id.btn_CardPay).isEnabled());
    }
}
