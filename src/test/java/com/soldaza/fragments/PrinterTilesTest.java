package com.soldaza.fragments;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.widget.ListView;

import com.mb.sp.soldaza.R;
import com.printer.BluetoothServices;
import com.printer.DeviceListActivity;
import com.soldaza.AppTest;
import com.soldaza.PrinterSDKconfig.SearchBTActivity;
import com.soldaza.main.MainActivity;
import com.soldaza.myprinter.WorkService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The printer actions of the report tabs (ReportFragment_new and AdavancedReportFragment in MainActivity). */
@RunWith(RobolectricTestRunner.class)
public class PrinterTilesTest extends AppTest {

    private ByteArrayOutputStream printed;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        signIn();
        printed = printer();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        idle();
    }

    @Test
    public void testPrintsReachThePrinter() throws Exception {
        click(R.id.testPrint);
        assertEquals("Printer not Connected", ShadowToast.getTextOfLatestToast());

        pickPrinter();
        click(R.id.testPrint);                 // PHI: line by line through WorkService
        await(() -> printedText(printed).contains("\u001Ba\u0001\u001BE\u0001\u001BM\u0000\u001D!\u0001\u001D!\u0011PayDesk\r\n"));
        click(R.id.connectprinterdirect);      // BluetoothServices to the stored printer
        await(() -> printedText(printed).contains("Reach us :00000 00000\r\n\r\n\r\n"));
    }

    @Test
    public void lastBillIsReprinted() throws Exception {
        pickPrinter();
        click(R.id.lastbillprintlt);
        assertEquals("No Last Record Found ", ShadowToast.getTextOfLatestToast());

        storeCustomersOf(AGENT_ID);
        pendingCollection("T5", "1001", 100);
        click(R.id.lastbillprintlt);
        await(() -> printedText(printed).contains("Ramesh Rao"));
    }

    @Test
    public void searchPrinterConnectsBluetoothServicesToThePickedDevice() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        click(R.id.searchprinter);
        ShadowActivity.IntentForResult enable = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.intent.getAction());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(main).receiveResult(enable.intent, Activity.RESULT_OK, null);

        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(DeviceListActivity.class.getName(), pick.intent.getComponent().getClassName());
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, pick.intent).setup().get();
        shadowOf((ListView) list.findViewById(R.id.paired_devices)).performItemClick(0);
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(list).getResultIntent());

        Intent service = shadowOf(main).getNextStartedService();
        assertEquals(PRINTER, service.getStringExtra("DeviceAddress"));
        Robolectric.buildService(BluetoothServices.class, service).create().startCommand(0, 1);
        await(WorkService::isConnected);
        BluetoothServices.sendData("TICKET\r\n");
        await(() -> printedText(printed).endsWith("TICKET\r\n"));
    }

    @Test
    public void olderReportTabConnectDisconnectsAndOpensThePrinterSearch() throws Exception {
        pickPrinter();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        host.getFragmentManager().beginTransaction().add(android.R.id.content, new ReportFragment()).commitNow();
        host.findViewById(R.id.connectprinter).performClick();
        assertFalse(WorkService.isConnected());
        Intent search = shadowOf(host).getNextStartedActivity();
        assertEquals(SearchBTActivity.class.getName(), search.getComponent().getClassName());
    }

    @Test
    public void unreadablePrivilegesReplyClosesTheProgress() throws Exception {
        StubServer.route("getAgentPrivilages", req -> "Service Unavailable");
        click(R.id.registredcomplaint);
        awaitToast("Slow Internet Connection Try Again");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void connectAndClearDisconnectAndReturnToThePrinterStep() throws Exception {
        int[] buttons = {R.id.connectprinter, R.id.clearPrint};
        for (int id : buttons) {
            pickPrinter();
            click(id);
            assertFalse(WorkService.isConnected());
            Intent search = shadowOf(main).getNextStartedActivity();
            assertEquals(SearchBTActivity.class.getName(), search.getComponent().getClassName());

            ShadowBluetoothDevice.reset();     // a new link is a new socket
            printed = printer();
            SearchBTActivity screen = Robolectric.buildActivity(SearchBTActivity.class, search).create().get();
            shadowOf(screen).setIsTaskRoot(false);   // MainActivity is below it
            shadowOf((ListView) screen.findViewById(R.id.bt_devices)).performItemClick(0);
            assertTrue(screen.isFinishing());
            assertNull(shadowOf(screen).getNextStartedActivity());   // back to the report tab
            await(WorkService::isConnected);
        }
    }
}
