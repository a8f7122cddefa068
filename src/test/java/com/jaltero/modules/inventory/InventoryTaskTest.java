/*
 * Covers inventory tasks. The 库存任务 tile on the main screen opens InventoryTaskActivity with a
 * count per task kind, and the 销售出库 kind opens InventoryTaskListActivity, whose card is confirmed
 * with a POST. Two more tests call SelectBatchWorker and InventoryTaskWorker directly and check
 * only the query they send. Replies come from JSON resources under /data/inventory/ and small
 * inline bodies primed on the server.
 */
package com.jaltero.modules.inventory;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltero.ErpTestSupport;
import com.jaltero.MainActivity;
import com.jaltero.newcore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The inventory-task tile, its counts per kind, a kind's task list and carrying a task out.
 */
@RunWith(RobolectricTestRunner.class)
public class InventoryTaskTest extends ErpTestSupport {

    /**
     * The same whole-file read as ProcedureQcTest.data, but from /data/inventory/; a missing
     * resource makes the Scanner constructor throw on a null stream.
     */
    private String read(String name) {
        InputStream in = getClass().getResourceAsStream("/data/inventory/" + name);
        return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Linear search for the first child whose TextView with textId equals text, or null if none
     * does; a child lacking a view with that id makes text() throw.
     */
    private static View child(ViewGroup group, int textId, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (text.equals(text(group.getChildAt(i), textId))) return group.getChildAt(i);
        }
        return null;
    }

    @Test
    public void salesOutTaskIsCarriedOutFromTheInventoryTaskTile() throws Exception {
        logInSampleUser();
        server.setBody("GET /api/inventory/task/size", read("task-size.json"));
        server.setBody("GET /api/inventory/v1/tasks/orderOut", read("sales-out-tasks.json"));
        server.setBody("POST /api/inventory/v1/tasks/orderOut", "{\"ret\":true}");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup menu = main.findViewById(R.id.menuContainer);
        // The tile is taken from the second child of menuContainer, so at least two children must
        // exist before indexing.
        waitFor(() -> menu.getChildCount() > 1);
        child((ViewGroup) menu.getChildAt(1), R.id.itemText, "库存任务").performClick();
        Intent hubIntent = nextStarted(main);
        InventoryTaskActivity hub = Robolectric.buildActivity(InventoryTaskActivity.class, hubIntent).setup().get();
        ViewGroup types = hub.findViewById(R.id.taskTypeContainer);
        // The count of 采购检验入库 is polled because counts arrive after the hub opens; once it reads 3
        // the other kinds are asserted directly.
        waitFor(() -> "3".equals(text(child(types, R.id.typeName, "采购检验入库"), R.id.typeCount)));
        assertEquals("1", text(child(types, R.id.typeName, "销售出库"), R.id.typeCount));
        // For 采购退货出库 the count view is expected hidden rather than showing a number.
        assertEquals(View.GONE, child(types, R.id.typeName, "采购退货出库").findViewById(R.id.typeCount).getVisibility());

        child(types, R.id.typeName, "销售出库").performClick();
        InventoryTaskListActivity list = Robolectric.buildActivity(InventoryTaskListActivity.class, nextStarted(hub)).setup().get();
        // NCListView exposes its RecyclerView; rows are polled until exactly one card exists, the
        // single task in sales-out-tasks.json.
        RecyclerView rows = ((com.jaltero.ncui.list.NCListView) list.findViewById(R.id.ncListView)).recyclerView();
        waitFor(() -> rows.getChildCount() == 1);
        View card = rows.getChildAt(0);
        assertEquals("XS-501", text(card, R.id.taskNumber));
        // Each card holds its records in recordContainer; the first is expected to show code and
        // name joined by " | ", the quantity with its unit, and the warehouse.
        View record = ((ViewGroup) card.findViewById(R.id.recordContainer)).getChildAt(0);
        assertEquals("P-100 | 轴承", text(record, R.id.itemName));
        assertEquals("4 个", text(record, R.id.itemQuantity));
        assertEquals("成品仓", text(record, R.id.itemWarehouse));

        card.findViewById(R.id.confirmBtn).performClick();
        waitFor(() -> server.last("POST /api/inventory/v1/tasks/orderOut") != null);
        // The JSON body repeats batchId 501 at task and record level and sends quantity as 4.0
        // with an empty comment, so writing quantity as an integer would break the match.
        assertEquals("{\"batchId\":501,\"comments\":\"\",\"records\":[{\"recordId\":9001,\"itemId\":\"P-100\",\"quantity\":4.0,"
                        + "\"warehouseId\":2,\"batchId\":501,\"type\":0}]}",
                server.last("POST /api/inventory/v1/tasks/orderOut").body);
    }

    @Test
    public void batchesOfABinAreAskedForThatBin() throws Exception {
        logInSampleUser();
        server.setBody("GET /api/inventory/stockBatch", "{\"ret\":true,\"data\":[]}");
        // Of the arguments, 2L is expected in the query as warehouseId and 5L as warehouseBinId;
        // the others are not checked.
        new com.jaltero.modules.inventory.workers.SelectBatchWorker(org.robolectric.RuntimeEnvironment.getApplication())
                .getStockBatch(0, "P-100", 2L, 1, null, null, 5L);
        waitFor(() -> server.last("GET /api/inventory/stockBatch") != null);
        String query = server.last("GET /api/inventory/stockBatch").query;
        assertTrue(query, query.contains("warehouseId=2") && query.contains("warehouseBinId=5"));
    }

    @Test
    public void wipReturnFilterAsksForTheWipReturnProcedures() throws Exception {
        logInSampleUser();
        server.setBody("GET /api/inventory/workInProcess/tasks/procedures", "{\"ret\":true}");
        // The callback only returns Unit, as a Kotlin function type requires when called from
        // Java, since just the request matters; the WIP_RETURN kind is expected to send
        // taskType=2.
        new com.jaltero.modules.inventory.workers.InventoryTaskWorker(org.robolectric.RuntimeEnvironment.getApplication())
                .getFilterData(null, "WIP_RETURN", (success, data, msg) -> kotlin.Unit.INSTANCE);
        waitFor(() -> server.last("GET /api/inventory/workInProcess/tasks/procedures") != null);
        assertTrue(server.last("GET /api/inventory/workInProcess/tasks/procedures").query.contains("taskType=2"));
    }
}
