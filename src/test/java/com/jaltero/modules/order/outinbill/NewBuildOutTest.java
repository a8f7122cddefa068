/*
 * Robolectric tests of creating a stock-in bill from the main screen. Setup logs in, serves the
 * warehouse list from a fixture and stubs POST /api/inventory as successful. fillBill() finds the
 * 新建入库 tile, builds NewBuildOutActivity with the no-action-bar theme and picks the kind and
 * warehouse from the dialogs. It also feeds back one product as if the product picker returned it
 * and types a quantity of 4. Each test then commits through the options menu. One checks the
 * decoded form and that the screen finishes with RESULT_OK; the other re-stubs the POST as refused
 * before filling and checks that the bill stays open.
 */
package com.jaltero.modules.order.outinbill;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltero.ErpTestSupport;
import com.jaltero.MainActivity;
import com.jaltero.activity.customer.OrderAddProductActivity;
import com.jaltero.bean.CartProduct;
import com.jaltero.newcore.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen's 新建入库 tile opens a new stock-in bill, which books its kind,
 * warehouse and products in one call.
 */
@RunWith(RobolectricTestRunner.class)
public class NewBuildOutTest extends ErpTestSupport {

    @Before
    public void serveWarehouses() throws Exception {
        logInSampleUser();
        // Reads the whole fixture with the same "\A" Scanner idiom; the resource must exist or the
        // Scanner constructor throws.
        InputStream in = getClass().getResourceAsStream("/data/inventory/warehouses.json");
        server.setBody("GET /api/inventory/warehouse/data/data-auth", new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        // A successful default reply that aRefusedBillStaysOpenWithTheServersMessage replaces with
        // a refusal.
        server.setBody("POST /api/inventory", "{\"ret\":true,\"data\":\"success\"}");
    }

    /**
     * Walks each ViewGroup child of menuContainer as a grid of tiles and matches the label in each
     * tile's itemText. Non-group children are skipped. It returns null until the tile exists,
     * which is why fillBill polls it first, and a tile without an itemText view throws
     * NullPointerException.
     */
    private static View tile(MainActivity main, String name) {
        ViewGroup container = main.findViewById(R.id.menuContainer);
        for (int i = 0; i < container.getChildCount(); i++) {
            if (!(container.getChildAt(i) instanceof ViewGroup)) continue;
            ViewGroup grid = (ViewGroup) container.getChildAt(i);
            for (int j = 0; j < grid.getChildCount(); j++) {
                View tile = grid.getChildAt(j);
                if (name.equals(((TextView) tile.findViewById(R.id.itemText)).getText().toString())) return tile;
            }
        }
        return null;
    }

    /**
     * Clicks every entry in the latest dialog's list that equals name. The dialog must be a
     * support AlertDialog, or the cast throws. With no match nothing is clicked and the test fails
     * later; with duplicates each match is clicked.
     */
    private static void pickItem(String name) {
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        android.widget.ListView list = dialog.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(list.getAdapter().getItem(i))) list.performItemClick(null, i, i);
        }
    }

    /** A stock-in bill from the tile, its kind and warehouse picked and one product added. */
    private NewBuildOutActivity fillBill() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> tile(main, "新建入库") != null);
        tile(main, "新建入库").performClick();
        // The tile's click starts the next activity, and its Intent is taken here to check the
        // target and build the bill from it.
        Intent intent = nextStarted(main);
        assertEquals(NewBuildOutActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<NewBuildOutActivity> controller = Robolectric.buildActivity(NewBuildOutActivity.class, intent);
        // The theme is set on the activity before setup(), so it is already in force when setup
        // runs the activity's creation.
        controller.get().setTheme(R.style.AppTheme_NoActionBar);
        NewBuildOutActivity bill = controller.setup().get();

        bill.findViewById(R.id.billType).performClick();
        // The kind dialog is read right after the click with no wait, so its entries must be
        // present as soon as it shows.
        pickItem("采购入库");
        bill.findViewById(R.id.warehouse).performClick();
        // The warehouse entries come from the stubbed server, so the test waits for the dialog to
        // show both of the two entries before picking one. Picking earlier would find no match.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getCount() == 2);
        pickItem("成品仓");
        // Confirms that the pick reached the bill's warehouse field before products are added.
        waitFor(() -> "成品仓".equals(((TextView) bill.findViewById(R.id.warehouse)).getText().toString()));

        bill.findViewById(R.id.addProduct).performClick();
        // The add button is expected to start OrderAddProductActivity. That screen is never run;
        // its result is delivered directly below.
        Intent add = nextStarted(bill);
        assertEquals(OrderAddProductActivity.class.getName(), add.getComponent().getClassName());
        CartProduct product = new CartProduct();
        product.setItem_id("I-1");
        product.setCode("P-100");
        product.setName("轴承");
        // Returns the product list under the "products" extra with RESULT_OK, as the bill expects
        // from that screen.
        shadowOf(bill).receiveResult(add, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("products", new ArrayList<>(Collections.singletonList(product))));
        LinearLayout products = bill.findViewById(R.id.productContainer);
        waitFor(() -> products.getChildCount() == 1);
        // Each product gets one row, labelled as "code | name".
        assertEquals("P-100 | 轴承", ((TextView) products.getChildAt(0).findViewById(R.id.productName)).getText().toString());
        ((EditText) products.getChildAt(0).findViewById(R.id.etNumber)).setText("4");
        return bill;
    }

    @Test
    public void stockInBillBooksItsKindWarehouseAndProducts() throws Exception {
        NewBuildOutActivity bill = fillBill();
        // Calls the commit handler directly with a menu item of the commit id, without inflating a
        // menu.
        bill.onOptionsItemSelected(new RoboMenuItem(R.id.commit));
        waitFor(() -> server.last("POST /api/inventory") != null);
        // The body is a URL-encoded form, so it is decoded before the JSON fragments inside it are
        // matched.
        String body = URLDecoder.decode(server.last("POST /api/inventory").body, "UTF-8");
        // 采购入库 is kind 3.
        assertTrue(body, body.contains("operation=3"));
        // item_id comes from the added product and qualified_number from the typed 4; 2 is the id
        // expected for the picked warehouse.
        assertTrue(body, body.contains("inventory_record=[{\"item_id\":\"I-1\",\"qualified_number\":4,\"warehouse_id\":2"));
        // On success the bill finishes and sets RESULT_OK for whoever started it.
        waitFor(bill::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(bill).getResultCode());
    }

    @Test
    public void aRefusedBillStaysOpenWithTheServersMessage() throws Exception {
        // Replaces the default success reply before the bill is filled and committed.
        server.setBody("POST /api/inventory", "{\"ret\":false,\"errorMsg\":\"库存已锁定\"}");
        NewBuildOutActivity bill = fillBill();
        bill.onOptionsItemSelected(new RoboMenuItem(R.id.commit));
        // The server's errorMsg is shown as a toast, and the bill does not finish.
        waitFor(() -> "库存已锁定".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(bill.isFinishing());
    }
}
