/*
 * Exercises the inventory list, its filters and scan search, and the detail's move and stock-out
 * screens against fixtures served from test resources. serveInventory runs before each test,
 * logging in and serving the warehouse, list, detail and write endpoints. openDetail drives the
 * main menu tile, the list and the row click into a started detail, and the move and stock-out
 * tests build on it. Each screen is started from the intent the previous one launched, and the
 * posted bodies are decoded and checked field by field against the fixtures and the typed values.
 * pickWarehouse is public so other screens' tests can choose warehouses the same way.
 */
package com.jaltero.inventory.manage.ui;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltero.ErpTestSupport;
import com.jaltero.MainActivity;
import com.jaltero.inventory.manage.model.StockBatchItem;
import com.jaltero.newcore.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URLDecoder;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The inventory list and its detail's stock moves: the inventory tile opens the list,
 * a row its detail, and the detail moves or takes out stock.
 */
@RunWith(RobolectricTestRunner.class)
public class InventoryManageTest extends ErpTestSupport {

    /**
     * Reads a fixture from the /data/inventory/ resources in one go, because the \A delimiter
     * makes the whole stream a single token.
     */
    private String read(String name) {
        InputStream in = getClass().getResourceAsStream("/data/inventory/" + name);
        return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
    }

    /**
     * Both POST /api/inventory/v4/inventory (the list) and POST /api/inventory (stock-out) are
     * served as separate keys, so each test can tell which one was posted.
     */
    @Before
    public void serveInventory() throws Exception {
        logInSampleUser();
        server.setBody("GET /api/inventory/warehouse/data/data-auth", read("warehouses.json"));
        server.setBody("POST /api/inventory/v4/inventory", read("inventory-list.json"));
        server.setBody("GET /api/product/itemGlobalQuantity", "{\"ret\":true,\"data\":{}}");
        server.setBody("GET /api/inventory/item/inventory/detail", read("inventory-detail.json"));
        server.setBody("POST /api/inventory/transference/v2", "{\"ret\":true}");
        server.setBody("POST /api/inventory", "{\"ret\":true}");
    }

    /**
     * Reads a TextView's text under a root, and throws if the id is missing or not a TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The detail the list's only row leads to, started as the list starts it. */
    private InventoryDetailActivity openDetail() throws Exception {
        // The menu is fetched after the activity starts, so the tile is waited for before it is
        // clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> tile(main, "库存") != null);
        tile(main, "库存").performClick();
        Intent listIntent = nextStarted(main);
        assertEquals(InventoryManageListActivity.class.getName(), listIntent.getComponent().getClassName());

        InventoryManageListActivity list = Robolectric.buildActivity(InventoryManageListActivity.class, listIntent).setup().get();
        // The list's rows live in the NCListView's inner RecyclerView, reached through
        // recyclerView().
        RecyclerView rows = ((com.jaltero.ncui.list.NCListView) list.findViewById(R.id.ncListView)).recyclerView();
        waitFor(() -> rows.getChildCount() == 1);
        View row = rows.getChildAt(0);
        assertEquals("P-100 | 轴承", text(row, R.id.productCodeAndName));
        // The list row shows the fixture item's total of 32 with its unit 个, and the detail later
        // shows the same 32.
        assertEquals("32", text(row, R.id.inventoryQuantity));
        assertEquals("个", text(row, R.id.inventoryUnitName));
        // badLabel is visible for this fixture row, which also has a nonzero unqualified quantity
        // (2) in the detail.
        assertEquals(View.VISIBLE, row.findViewById(R.id.badLabel).getVisibility());

        row.performClick();
        Intent detailIntent = nextStarted(list);
        // The row passes its root item id, and the detail's request must carry it as
        // rootItemId=R-100.
        assertEquals("R-100", detailIntent.getStringExtra("rootItemId"));
        InventoryDetailActivity detail = Robolectric.buildActivity(InventoryDetailActivity.class, detailIntent).setup().get();
        // The detail fills its header only after the detail request returns, so a non-empty code
        // and name marks the load as done.
        waitFor(() -> text(detail.findViewById(android.R.id.content), R.id.productCodeAndName).length() > 0);
        assertTrue(server.last("GET /api/inventory/item/inventory/detail").query.contains("rootItemId=R-100"));
        return detail;
    }

    /**
     * Walks each ViewGroup child of menuContainer as a grid and returns the first tile whose
     * itemText equals the name, skipping children that are not ViewGroups. It returns null when
     * none matches, which openDetail's waitFor polls on.
     */
    private static View tile(MainActivity main, String name) {
        ViewGroup container = main.findViewById(R.id.menuContainer);
        for (int i = 0; i < container.getChildCount(); i++) {
            if (!(container.getChildAt(i) instanceof ViewGroup)) continue;
            ViewGroup grid = (ViewGroup) container.getChildAt(i);
            for (int j = 0; j < grid.getChildCount(); j++) {
                View tile = grid.getChildAt(j);
                if (name.equals(text(tile, R.id.itemText))) return tile;
            }
        }
        return null;
    }

    @Test
    public void inventoryTileListsStockAndOpensTheItemsDetail() throws Exception {
        InventoryDetailActivity detail = openDetail();
        assertEquals("P-100 | 轴承", text(detail.findViewById(android.R.id.content), R.id.productCodeAndName));
        View total = detail.findViewById(R.id.bigUnitTotal);
        assertEquals("32", text(total, R.id.tvQuantity));
        View unqualified = detail.findViewById(R.id.bigUnitUnqualified);
        assertEquals("2", text(unqualified, R.id.tvQuantity));
    }

    /** Picks the row with this name in the warehouse dialog that the view's click opens. */
    public static void pickWarehouse(View opener, String name) throws Exception {
        opener.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.recycler_list);
        waitFor(() -> list.getChildCount() == 2);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(text(list.getChildAt(i), R.id.tvTitle))) list.getChildAt(i).performClick();
        }
    }

    @Test
    public void warehouseFilterAsksForTheWholeWarehouseOfABinlessWarehouse() throws Exception {
        // Started with no intent, the list still loads warehouses for its filter tabs, and four
        // tabs are expected, with the warehouse filter first.
        InventoryManageListActivity list = Robolectric.buildActivity(InventoryManageListActivity.class).setup().get();
        ViewGroup tabs = list.findViewById(R.id.tabFilterHeader);
        waitFor(() -> server.last("GET /api/inventory/warehouse/data/data-auth") != null && tabs.getChildCount() == 4);
        tabs.getChildAt(0).performClick();
        // The open filter is the first view of the tab filter's popup.
        View filter = ((com.jaltero.ncui.tabfilter.TabFilterView) list.findViewById(R.id.tabFilter)).getMContainer().getChildAt(0);
        RecyclerView left = filter.findViewById(R.id.listLeft);
        RecyclerView right = filter.findViewById(R.id.listRight);
        // Two warehouses are on the left, and the right side starts with one row.
        waitFor(() -> left.getChildCount() == 2 && right.getChildCount() == 1);
        for (int i = 0; i < left.getChildCount(); i++) {
            if ("原料仓".equals(text(left.getChildAt(i), R.id.leftListTv))) left.getChildAt(i).performClick();
        }
        // After 原料仓 is picked, the right side again holds exactly one row.
        waitFor(() -> right.getChildCount() == 1);
        // A warehouse without bins shows the one placeholder row for the whole warehouse.
        assertEquals("当前仓库", text(right.getChildAt(0), R.id.rightListTv));
        right.getChildAt(0).performClick();
        filter.findViewById(R.id.btnConfirm).performClick();
        // Confirming the bin-less warehouse's placeholder sends the warehouse by id alone, giving
        // warehouses=[{"id":1}] with no bin.
        waitFor(() -> URLDecoder.decode(server.last("POST /api/inventory/v4/inventory").body, "UTF-8")
                .contains("warehouses=[{\"id\":1}]"));
        // The tab header takes the picked warehouse's name as its title.
        assertEquals("原料仓", text(tabs.getChildAt(0), R.id.tvTitle));
    }

    @Test
    public void clearedMaterialTypeIsNoLongerSent() throws Exception {
        InventoryManageListActivity list = Robolectric.buildActivity(InventoryManageListActivity.class).setup().get();
        ViewGroup tabs = list.findViewById(R.id.tabFilterHeader);
        waitFor(() -> tabs.getChildCount() == 4);
        // Tab index 3 is the "more" filter, whose popup holds the material-type tags.
        tabs.getChildAt(3).performClick();
        View more = ((com.jaltero.ncui.tabfilter.TabFilterView) list.findViewById(R.id.tabFilter)).getMContainer().getChildAt(0);
        // The first tag row is the material type: 全部, 产品, ...
        ((ViewGroup) more.findViewById(R.id.gridTag)).getChildAt(1).performClick();
        // Confirming with 产品 picked adds itemType=products to the next list request.
        more.findViewById(R.id.btnOk).performClick();
        waitFor(() -> URLDecoder.decode(server.last("POST /api/inventory/v4/inventory").body, "UTF-8").contains("itemType=products"));

        // The last request object is kept so that the test can wait for a different, newer one,
        // since body text alone cannot tell them apart.
        Object filtered = server.last("POST /api/inventory/v4/inventory");
        tabs.getChildAt(3).performClick();
        more.findViewById(R.id.btnClear).performClick();
        more.findViewById(R.id.btnOk).performClick();
        waitFor(() -> server.last("POST /api/inventory/v4/inventory") != filtered);
        // After clearing, the new request must have no itemType key at all, not an empty value.
        assertTrue(!server.last("POST /api/inventory/v4/inventory").body.contains("itemType"));
    }

    @Test
    public void scanningAMaterialCodeSearchesItsStock() throws Exception {
        InventoryManageListActivity list = Robolectric.buildActivity(InventoryManageListActivity.class).setup().get();
        // The scan menu item starts ScanActivity, whose intent is fed back to the list along with
        // the scan result.
        list.onOptionsItemSelected(new RoboMenuItem(R.id.scan));
        Intent scanIntent = nextStarted(list);
        org.robolectric.android.controller.ActivityController<ScanActivity> scan =
                Robolectric.buildActivity(ScanActivity.class, scanIntent).setup();
        // The camera reads the material's label: fields 3 and 6 are its number and batch.
        assertTrue(scan.get().decode("X|Y|R-100|Z|W|B-11"));
        org.robolectric.shadows.ShadowActivity shadow = org.robolectric.Shadows.shadowOf(scan.get());
        // The scan result carries the whole decoded string unchanged, and the list picks the
        // number out of it.
        assertEquals("X|Y|R-100|Z|W|B-11", shadow.getResultIntent().getStringExtra("content"));

        org.robolectric.Shadows.shadowOf(list).receiveResult(scanIntent, shadow.getResultCode(), shadow.getResultIntent());
        Intent search = nextStarted(list);
        // The search screen receives only the third field, R-100, as its search extra.
        assertEquals("R-100", search.getStringExtra("search"));
        Robolectric.buildActivity(SearchInventoryActivity.class, search).setup();
        // The search screen runs a search it was handed half a second after it opens.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // The delayed search posts the number as searchCodeOrName.
        waitFor(() -> server.last("POST /api/inventory/v4/inventory") != null
                && URLDecoder.decode(server.last("POST /api/inventory/v4/inventory").body, "UTF-8").contains("searchCodeOrName=R-100"));
    }

    @Test
    public void moveSendsTheQuantityBetweenTheTwoWarehouses() throws Exception {
        InventoryDetailActivity detail = openDetail();
        detail.findViewById(R.id.btnMoveInventory).performClick();
        StockMoveActivity move = Robolectric.buildActivity(StockMoveActivity.class, nextStarted(detail)).setup().get();

        // Picking the same warehouse on both sides, with the default quality, must be refused
        // before any request.
        pickWarehouse(move.findViewById(R.id.out_warehouse), "原料仓");
        pickWarehouse(move.findViewById(R.id.in_warehouse), "原料仓");
        // Same warehouse and the same quality on both sides is no move.
        move.onOptionsItemSelected(new RoboMenuItem(R.id.commit));
        assertEquals("移出仓库与移入仓库相同", ShadowToast.getTextOfLatestToast());

        // Changing only the in-warehouse to 成品仓 makes the move valid.
        pickWarehouse(move.findViewById(R.id.in_warehouse), "成品仓");
        ((EditText) move.findViewById(R.id.num_layout).findViewById(R.id.etNumber)).setText("5");
        move.onOptionsItemSelected(new RoboMenuItem(R.id.commit));
        waitFor(() -> server.last("POST /api/inventory/transference/v2") != null);
        String body = URLDecoder.decode(server.last("POST /api/inventory/transference/v2").body, "UTF-8");
        // itemId P-100, quantity 5.0 from the typed 5, and warehouse ids 1 and 2 for 原料仓 and 成品仓.
        // assertEquals means nothing else may be in the body, such as batches or an orderId.
        assertEquals("data=[{\"itemId\":\"P-100\",\"quantity\":5.0,\"fromWarehouseId\":1,\"toWarehouseId\":2,"
                + "\"fromType\":1,\"toType\":1}]", body);
        waitFor(() -> "移库成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void moveSendsEveryBatchPicked() throws Exception {
        // Turning on useInventoryBatch in the served system config makes the move screen offer a
        // batch picker.
        server.setBody("GET /api/user-center/system-config/fe", "{\"ret\":true,\"data\":{\"useInventoryBatch\":1}}");
        InventoryDetailActivity detail = openDetail();
        // The flag is loaded asynchronously into SystemConfigHelper, so the test waits for it
        // before opening the move screen.
        waitFor(() -> com.jaltero.ncbase.systemconfig.SystemConfigHelper.INSTANCE.getUseInventoryBatch());
        detail.findViewById(R.id.btnMoveInventory).performClick();
        StockMoveActivity move = Robolectric.buildActivity(StockMoveActivity.class, nextStarted(detail)).setup().get();
        pickWarehouse(move.findViewById(R.id.out_warehouse), "原料仓");
        // Clicking the batch item starts the picker, whose reply is faked by returning two
        // StockBatchItems under mGroups.
        move.findViewById(R.id.item_batch).performClick();
        Intent batches = nextStarted(move);
        StockBatchItem b11 = new StockBatchItem();
        b11.setId(11L);
        b11.setNumber("B-11");
        StockBatchItem b13 = new StockBatchItem();
        b13.setId(13L);
        b13.setNumber("B-13");
        org.robolectric.Shadows.shadowOf(move).receiveResult(batches, android.app.Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("mGroups", new java.util.ArrayList<>(java.util.Arrays.asList(b11, b13))));
        // The picked batches' numbers are shown joined by commas, in the order they were returned.
        assertEquals("B-11,B-13", ((TextView) move.findViewById(R.id.batch_text)).getText().toString());

        pickWarehouse(move.findViewById(R.id.in_warehouse), "成品仓");
        move.onOptionsItemSelected(new RoboMenuItem(R.id.commit));
        waitFor(() -> server.last("POST /api/inventory/transference/v2") != null);
        String body = URLDecoder.decode(server.last("POST /api/inventory/transference/v2").body, "UTF-8");
        // The picked batches' ids, 11 and 13, are posted as stockBatchIds.
        assertTrue(body, body.contains("\"stockBatchIds\":[11,13]"));
    }

    @Test
    public void stockOutAboveTheBatchStockIsRefused() throws Exception {
        InventoryDetailActivity detail = openDetail();
        detail.findViewById(R.id.btnStockOut).performClick();
        SelectWarehouseActivity out = Robolectric.buildActivity(SelectWarehouseActivity.class, nextStarted(detail)).setup().get();
        RecyclerView places = out.findViewById(R.id.recyclerView);
        // The stock-out screen lists two places, and the second is picked, which ends up posting
        // warehouse_id 2 and stockBatchId 12.
        waitFor(() -> places.getChildCount() == 2);
        places.getChildAt(1).performClick();
        EditText number = out.findViewById(R.id.numberView).findViewById(R.id.etNumber);

        // 11 is refused and 10 is accepted, so the second place's stock bounds the amount at 10.
        number.setText("11");
        out.onOptionsItemSelected(new RoboMenuItem(R.id.commit));
        assertEquals("出库数量不能超过库存数量", ShadowToast.getTextOfLatestToast());
        // A refused amount must not post anything to POST /api/inventory.
        assertNull(server.last("POST /api/inventory"));

        number.setText("10");
        out.onOptionsItemSelected(new RoboMenuItem(R.id.commit));
        waitFor(() -> server.last("POST /api/inventory") != null);
        String body = URLDecoder.decode(server.last("POST /api/inventory").body, "UTF-8");
        // Stock-out posts operation=8.
        assertTrue(body, body.contains("operation=8"));
        // The whole 10 goes out as qualified_number with unqualified_number 0, for item P-100 in
        // the picked place's warehouse and batch.
        assertTrue(body, body.contains("\"qualified_number\":10.0,\"unqualified_number\":0,\"item_id\":\"P-100\",\"warehouse_id\":2,\"stockBatchId\":12"));
    }
}
