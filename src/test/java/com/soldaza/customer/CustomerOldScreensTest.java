package com.soldaza.customer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.mb.sp.soldaza.R;
import com.soldaza.AppTest;
import com.soldaza.PrinterSDKconfig.PrinterOUT;
import com.soldaza.cardPayment.CardMainActivity;
import com.soldaza.database.CustomerDataBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;

import stubserver.ServerRoutes;

import static com.soldaza.customer.CustomerListsTest.openRow;
import static com.soldaza.customer.CustomerListsTest.signInWithCustomers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older collection screens (issue 8), started with SingleCustomerView's extras. */
@RunWith(RobolectricTestRunner.class)
public class CustomerOldScreensTest extends AppTest {

    private ByteArrayOutputStream printed;

    @Before
    public void setUp() throws Exception {
        signInWithCustomers("uname=srisai&pass=sms-pass&send=SRISAI");
        PrinterOUT.setMacAddress(PRINTER);
        printed = printer();
    }

    private void collectsCashUploadsAndPrints(Class<? extends Activity> screen) throws Exception {
        Activity s = openRow(screen, 0);   // GN001, 445.00 to pay
        CustomerCollectTest.collect(s, "145", "");
        CustomerDataBase db = customerDataBase();
        String tran = db.getTransctionvalues("1001").getTRAN_ID();
        assertEquals(300.0, db.getCustomerTable("1001").getFINAL_BILL_AMNT(), 0.001);
        assertEquals("N", db.getCustomerTable("1001").getCOLLECTION_FLAG());
        db.close();
        awaitToast("Data Updated");
        assertEquals(145.0, ServerRoutes.find("collections", "transactionId", tran).getDouble("amountCollected"), 0.001);
        await(() -> printedText(printed).contains("Receipt No    : " + tran));

        s.findViewById(R.id.ll_Save).performClick();
        assertEquals("Already Transaction Done for this Customer...", alertMessage());
    }

    @Test
    public void originalCollectsCash() throws Exception {
        collectsCashUploadsAndPrints(SingleCustomerView_Original.class);
    }

    @Test
    public void testEnvironmentCollectsCash() throws Exception {
        collectsCashUploadsAndPrints(TEST_CUST_ENVI.class);
    }

    @Test
    public void updateCustomerActivityCollectsCashAndCardOpensTheCardScreen() throws Exception {
        collectsCashUploadsAndPrints(UpdateCustomerActivity.class);

        Activity s = openRow(UpdateCustomerActivity.class, 4);   // VN001
        ((Spinner) s.findViewById(R.id.spn_cash)).setSelection(1);   // Card
        idle();
        CustomerCollectTest.collect(s, "100", "");
        assertEquals(CardMainActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        CustomerDataBase db = customerDataBase();
        assertEquals(1, db.getTransction_TaskCount());
        assertEquals("Y", db.getCustomerTable("1005").getCOLLECTION_FLAG());
        db.close();
    }

    @Test
    public void updateDialogPostsTheChangedCustomer() throws Exception {
        Activity s = openRow(UpdateCustomerActivity.class, 4);   // VN001
        s.findViewById(R.id.editInfo).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        Spinner area = (Spinner) d.findViewById(R.id.area_name);
        assertEquals("-Select Area-", area.getSelectedItem());
        idle();
        d.findViewById(R.id.update_button).performClick();   // no area: nothing is sent
        assertTrue(d.isShowing());

        area.setSelection(1);   // -Select Area-, Gandhi Nagar, Saraswathipuram, Vijayanagar
        idle();
        ((EditText) d.findViewById(R.id.cust_name)).setText("Manjunath S");
        d.findViewById(R.id.update_button).performClick();
        awaitToast("Data Updated");
        assertEquals("Manjunath S", ServerRoutes.customer("1005").getString("customerName"));
        assertEquals("Gandhi Nagar", ServerRoutes.customer("1005").getString("area"));
    }

    @Test
    public void originalEditOpensTheUpdateScreenWithAreas() throws Exception {
        Activity s = openRow(SingleCustomerView_Original.class, 0);
        s.findViewById(R.id.editInfo).performClick();
        Intent edit = awaitStart(s);
        assertEquals(UpdateCustomerActivityTemp.class.getName(), edit.getComponent().getClassName());
        assertEquals(3, edit.getStringArrayListExtra("areaList").size());
        assertEquals("1001", edit.getStringExtra("custID"));
    }
}
