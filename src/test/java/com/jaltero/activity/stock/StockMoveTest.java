/*
 * Checks the stock-move flow end to end against the test server: a stock-list row opens the
 * item-level move screen, and the 扫码移库 menu leads through a purchase-order picker to an
 * order-level move screen. The served order data is traced through to the posted transfer body.
 * Each screen is started by hand from the intent the previous one launched, so every step asserts
 * on what is handed along.
 */
package com.jaltero.activity.stock;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jaltero.ErpTestSupport;
import com.jaltero.inventory.manage.ui.InventoryManageTest;
import com.jaltero.newcore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.net.URLDecoder;

import static com.jaltero.activity.stock.StockCountTest.start;
import static com.jaltero.activity.stock.StockCountTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Moving stock from the stock list an INVENTORY message opens: a row's 移库 opens the move screen on its
 * item, and 扫码移库 moves what a picked purchase order has in stock.
 */
@RunWith(RobolectricTestRunner.class)
public class StockMoveTest extends ErpTestSupport {

    @Test
    public void aRowMovesItsItemAndAPurchaseOrderMovesItsStock() throws Exception {
        logInSampleUser();
        StockCountTest.serveStockList(server);
        StockManageActivity stock = StockCountTest.openStockList();
        // Takes the recycler's second child view, not the first, and clicks the row before its 移库
        // button.
        View row = ((RecyclerView) stock.findViewById(R.id.recycler_view)).getChildAt(1);
        row.performClick();
        row.findViewById(R.id.item_move_stock).performClick();
        com.jaltero.inventory.manage.ui.StockMoveActivity move = start(com.jaltero.inventory.manage.ui.StockMoveActivity.class, nextStarted(stock));
        assertEquals("轴承", text(move.findViewById(android.R.id.content), R.id.item_title));
        assertEquals("P-100", text(move.findViewById(android.R.id.content), R.id.item_code));

        // Only the orders list, the order detail and the transfer post are served here, so the
        // rest of the flow uses what serveStockList already set up.
        server.setBody("GET /api/procurement/getProcurementOrders",
                "{\"ret\":true,\"data\":[{\"procurementOrderId\":71,\"procurementOrderNumber\":\"PO-71\"}]}");
        server.setBody("GET /api/procurement/procurementOrderDetail", "{\"ret\":true,\"data\":{\"orderId\":71,\"orderNumber\":\"PO-71\","
                + "\"products\":[{\"productId\":\"I-1\",\"productName\":\"轴承\",\"code\":\"P-100\",\"unit\":\"个\",\"inventoryQuantity\":4},"
                + "{\"productId\":\"I-2\",\"productName\":\"齿轮\",\"code\":\"P-200\",\"unit\":\"个\",\"inventoryQuantity\":0}]}}");
        server.setBody("POST /api/inventory/transference/v2", "{\"ret\":true}");
        StockCountTest.clickMenu(stock, "扫码移库");
        MoveSelectPurchaseActivity purchases = start(MoveSelectPurchaseActivity.class, nextStarted(stock));
        RecyclerView orders = purchases.findViewById(R.id.recycler_view);
        // Orders load asynchronously, so the test waits until the single served order is bound
        // before clicking it.
        waitFor(() -> orders.getChildCount() == 1);
        orders.getChildAt(0).performClick();
        Intent moveIntent = nextStarted(purchases);
        // The picked order's procurementOrderId, 71, is what the order move screen receives.
        assertEquals(71L, moveIntent.getLongExtra("purchaseId", 0));

        MoveWarehouseActivity order = start(MoveWarehouseActivity.class, moveIntent);
        // The served order has two products, but only one row is expected, so the product with
        // inventoryQuantity 0 (齿轮) is not listed.
        waitFor(() -> ((android.view.ViewGroup) order.findViewById(R.id.products_layout)).getChildCount() == 1);
        InventoryManageTest.pickWarehouse(order.findViewById(R.id.out_warehouse_text), "原料仓");
        InventoryManageTest.pickWarehouse(order.findViewById(R.id.in_warehouse_text), "成品仓");
        order.onOptionsItemSelected(new RoboMenuItem(R.id.confirm));
        waitFor(order::isFinishing);
        String body = URLDecoder.decode(server.last("POST /api/inventory/transference/v2").body, "UTF-8");
        // quantity 4.0 is I-1's inventoryQuantity of 4, and fromWarehouseId 1 and toWarehouseId 2
        // are what picking 原料仓 out and 成品仓 in yields. startsWith allows more fields after the data
        // array.
        assertTrue(body, body.startsWith("orderId=71&data=[{\"itemId\":\"I-1\",\"quantity\":4.0,\"fromWarehouseId\":1,"
                + "\"toWarehouseId\":2,\"fromType\":1,\"toType\":1}]"));

        // Feeding RESULT_OK for the move intent back to the picker must make it finish, so a
        // finished move also closes the order list.
        shadowOf(purchases).receiveResult(moveIntent, Activity.RESULT_OK, null);
        assertTrue(purchases.isFinishing());
    }
}
