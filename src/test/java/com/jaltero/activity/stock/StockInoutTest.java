/*
 * Drives the hand booking of stock, from the stock list row's 出入库 to POST /api/inventory. It
 * reuses StockCountTest's served data, openStockList and start. openForm walks row, warehouse
 * picker, kind list and form, checks each intent, and picks the second warehouse, so bookings
 * carry warehouse_id 2. row waits for the form's single line, and commit confirms the dialog and
 * returns the decoded booking body. The tests cover a typed quantity, a missing quantity, batches
 * picked for a stock-out, and items added from AddStockActivity.
 */
package com.jaltero.activity.stock;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltero.ErpTestSupport;
import com.jaltero.activity.stocktask.SelectGroupStockOutActivity;
import com.jaltero.inventory.manage.model.StockBatchItem;
import com.jaltero.newcore.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;

import static com.jaltero.activity.stock.StockCountTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An item of the stock list an INVENTORY message opens is stocked in or out by hand, through
 * its row's 出入库, the warehouse picker (type 2), the choice of the kind of booking and the in/out form.
 */
@RunWith(RobolectricTestRunner.class)
public class StockInoutTest extends ErpTestSupport {

    @Before
    public void serveStock() throws Exception {
        logInSampleUser();
        StockCountTest.serveStockList(server);
        // Item I-1's locations in the picked warehouse are one entry, A-01.
        server.setBody("POST /api/inventory/item/locations",
                "{\"ret\":true,\"data\":[{\"itemId\":\"I-1\",\"warehouseLocations\":[{\"id\":11,\"name\":\"A-01\"}]}]}");
        server.setBody("POST /api/inventory", "{\"ret\":true}");
    }

    /** The in/out form of the kind named, reached through the stock list row's 出入库. */
    private StockInoutActivity openForm(String kind) throws Exception {
        StockManageActivity stock = StockCountTest.openStockList();
        View stockRow = ((RecyclerView) stock.findViewById(R.id.recycler_view)).getChildAt(1);
        stockRow.performClick();
        stockRow.findViewById(R.id.inout_stock).performClick();
        Intent intent = nextStarted(stock);
        // Type 2 is the picker mode of the row's 出入库; the count's 盘点 uses 1.
        assertEquals(2, intent.getIntExtra("type", 0));
        WarehouseActivity picker = start(WarehouseActivity.class, intent);
        RecyclerView warehouses = (RecyclerView) ((android.view.ViewGroup) picker.findViewById(R.id.base_container)).getChildAt(0);
        // The picker shows exactly the two served warehouses with no header row, so index 1 is
        // warehouse 2.
        waitFor(() -> warehouses.getChildCount() == 2);
        warehouses.getChildAt(1).performClick();
        picker.onOptionsItemSelected(new RoboMenuItem(R.id.next));
        Intent select = nextStarted(picker);
        assertEquals(SelectInoutActivity.class.getName(), select.getComponent().getClassName());

        SelectInoutActivity kinds = start(SelectInoutActivity.class, select);
        RecyclerView list = (RecyclerView) ((android.view.ViewGroup) kinds.findViewById(R.id.base_container)).getChildAt(0);
        // Seven kinds are listed, and the one to open is matched by its title.
        waitFor(() -> list.getChildCount() == 7);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (kind.equals(((TextView) list.getChildAt(i).findViewById(R.id.item_title)).getText().toString())) {
                // Every row with the wanted title is clicked; a title that is not in the list
                // starts nothing.
                list.getChildAt(i).performClick();
            }
        }
        Intent form = nextStarted(kinds);
        assertEquals(StockInoutActivity.class.getName(), form.getComponent().getClassName());
        StockInoutActivity inout = start(StockInoutActivity.class, form);
        waitFor(() -> server.last("POST /api/inventory/item/locations") != null);
        // The warehouse goes in the location request's query as the list [2], not in its body.
        assertTrue(URLDecoder.decode(server.last("POST /api/inventory/item/locations").query, "UTF-8")
                .contains("warehouse_id=[2]"));
        return inout;
    }

    private static View row(StockInoutActivity inout) throws Exception {
        RecyclerView rows = inout.findViewById(R.id.recycler_list);
        // The form opens with the single item from the stock list row.
        waitFor(() -> rows.getChildCount() == 1);
        return rows.getChildAt(0);
    }

    private String commit(StockInoutActivity inout) throws Exception {
        inout.findViewById(R.id.commit).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> server.last("POST /api/inventory") != null);
        return URLDecoder.decode(server.last("POST /api/inventory").body, "UTF-8");
    }

    @Test
    public void typedQuantityIsBookedAsTheChosenKindIntoThePickedWarehouse() throws Exception {
        StockInoutActivity inout = openForm("其他入库");
        View row = row(inout);
        assertEquals("轴承", ((TextView) row.findViewById(R.id.item_title)).getText().toString());
        ((EditText) row.findViewById(R.id.number_edit)).setText("3");

        String body = commit(inout);
        // 其他入库 is sent as operation 9; 销售出库 below sends 2, and the count sends 100.
        assertTrue(body, body.contains("operation=9"));
        // This hand booking has no unqualified_number and no locations, unlike the count's
        // records.
        assertTrue(body, body.contains("inventory_record=[{\"item_id\":\"I-1\",\"warehouse_id\":2,\"qualified_number\":3.0}]"));
        waitFor(inout::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(inout).getResultCode());
    }

    @Test
    public void nothingIsBookedWithoutAQuantity() throws Exception {
        StockInoutActivity inout = openForm("其他入库");
        row(inout);
        inout.findViewById(R.id.commit).performClick();
        // The quantity check happens before any dialog, so no booking request reaches the server.
        assertEquals("请输入出入库数量", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("POST /api/inventory"));
    }

    @Test
    public void aStockOutTakesEveryBatchPicked() throws Exception {
        // This config turns on batches, for the item_batch action tapped below.
        server.setBody("GET /api/user-center/system-config", "{\"ret\":true,\"data\":{\"multi_warehouse\":1,\"use_inventory_batch\":1}}");
        StockInoutActivity inout = openForm("销售出库");
        View row = row(inout);
        row.findViewById(R.id.item_batch).performClick();
        Intent batches = nextStarted(inout);
        assertEquals(SelectGroupStockOutActivity.class.getName(), batches.getComponent().getClassName());
        assertEquals("I-1", batches.getStringExtra("itemId"));

        StockBatchItem b7 = new StockBatchItem();
        b7.setId(7L);
        b7.setNumber("B-7");
        StockBatchItem b8 = new StockBatchItem();
        b8.setId(8L);
        b8.setNumber("B-8");
        // The result is built the way the batch picker returns it: the picked batches under
        // mGroups, plus the item's id.
        Intent picked = new Intent().putParcelableArrayListExtra("mGroups", new ArrayList<>(Arrays.asList(b7, b8)))
                .putExtra("itemId", "I-1");
        shadowOf(inout).receiveResult(batches, Activity.RESULT_OK, picked);
        // The form shows the picked batch numbers joined by commas, in pick order.
        waitFor(() -> "B-7,B-8".equals(((TextView) row(inout).findViewById(R.id.batch_text)).getText().toString()));
        ((EditText) row(inout).findViewById(R.id.number_edit)).setText("2");

        String body = commit(inout);
        assertTrue(body, body.contains("operation=2"));
        // Both batch ids are sent, in the order they were picked.
        assertTrue(body, body.contains("\"stockBatchIds\":[7,8]"));
    }

    @Test
    public void itemsPickedInTheStockListJoinTheFormOnce() throws Exception {
        StockInoutActivity inout = openForm("其他入库");
        row(inout);
        // Served for AddStockActivity: I-1, already on the form, and I-2.
        server.setBody("POST /api/inventory/v2/inventory", "{\"ret\":true,\"data\":["
                + "{\"item\":{\"id\":\"I-1\",\"name\":\"轴承\",\"code\":\"P-100\",\"unit\":\"个\"},\"qualified_quantity\":5,\"alert\":0},"
                + "{\"item\":{\"id\":\"I-2\",\"name\":\"齿轮\",\"code\":\"P-200\",\"unit\":\"个\"},\"qualified_quantity\":8,\"alert\":0}]}");
        inout.onOptionsItemSelected(new RoboMenuItem(R.id.add));
        Intent addIntent = nextStarted(inout);
        assertEquals(AddStockActivity.class.getName(), addIntent.getComponent().getClassName());

        AddStockActivity add = start(AddStockActivity.class, addIntent);
        RecyclerView stock = add.findViewById(R.id.recycler_view);
        // Three children, with the two products at indexes 1 and 2.
        waitFor(() -> stock.getChildCount() == 3);
        stock.getChildAt(1).performClick();
        // Both products are tapped, including I-1, which is already on the form.
        stock.getChildAt(2).performClick();
        ((android.view.ViewGroup) add.findViewById(R.id.base_bottom_bar)).getChildAt(0).performClick();
        assertTrue(add.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        shadowOf(inout).receiveResult(addIntent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        RecyclerView rows = inout.findViewById(R.id.recycler_list);
        // Two rows, not three: I-1, picked a second time, is not added again.
        waitFor(() -> rows.getChildCount() == 2);
        assertEquals("轴承", ((TextView) rows.getChildAt(0).findViewById(R.id.item_title)).getText().toString());
        assertEquals("齿轮", ((TextView) rows.getChildAt(1).findViewById(R.id.item_title)).getText().toString());
    }
}
