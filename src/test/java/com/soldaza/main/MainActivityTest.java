package com.soldaza.main;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.mb.sp.soldaza.R;
import com.soldaza.AppTest;
import com.soldaza.PrinterSDKconfig.PrinterOUT;
import com.soldaza.PrinterSDKconfig.SearchBTActivity;
import com.soldaza.myprinter.WorkService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {

    @Test
    public void opensOnDashboardAndEveryTabShows() {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        assertEquals(0, pager.getCurrentItem());
        assertEquals("DASHBOARD", pager.getAdapter().getPageTitle(0));
        int[] shown = {R.id.card_unpaid, R.id.tv_syncdata, R.id.dailyreport, R.id.daycollection};
        for (int i = 0; i < shown.length; i++) {
            pager.setCurrentItem(i);
            idle();
            assertNotNull("tab " + i, main.findViewById(shown[i]));
        }
    }

    @Test
    public void printerPickStoresAddressConnectsAndOpensMain() throws Exception {
        signIn();
        ByteArrayOutputStream printed = printer();
        SearchBTActivity search = Robolectric.buildActivity(SearchBTActivity.class).setup().get();
        ListView list = (ListView) search.findViewById(R.id.bt_devices);
        assertEquals(1, list.getCount());
        shadowOf(list).performItemClick(0);

        assertEquals(PRINTER, PrinterOUT.getMacAddress());
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(search.isFinishing());
        await(WorkService::isConnected);
        WorkService.setFontAlign(WorkService.ALIGN_CENTER);
        WorkService.printTextOUT("HELLO");
        await(() -> printedText(printed).endsWith("\u001Ba\u0001HELLO\r\n"));
    }

    @Test
    public void goesOnWithoutPrinter() {
        signIn();
        SearchBTActivity search = Robolectric.buildActivity(SearchBTActivity.class).setup().get();
        search.findViewById(R.id.bt_skip).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(search).getNextStartedActivity().getComponent().getClassName());
        WorkService.printTextOUT("nothing");   // no printer: no effect, no exception
        assertTrue(!WorkService.isConnected());
    }
}
