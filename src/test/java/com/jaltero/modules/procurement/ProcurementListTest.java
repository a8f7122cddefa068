/*
 * Opens the procurement list from the home tile and checks the first page's request, the row
 * contents and the audit started from a row. openList answers the list endpoint, taps the tile,
 * checks the intent it yields, and waits until at least two rows are bound. Only then can row look
 * up positions 0 and 1. The last test answers the menu endpoint with a purchase-task tile and
 * checks where that tile routes.
 */
package com.jaltero.modules.procurement;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jaltero.newcore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The 采购 tile's procurement list, its rows and the audit run from a row.
 */
@RunWith(RobolectricTestRunner.class)
public class ProcurementListTest extends ProcurementTestSupport {

    private ProcurementActivity openList() throws Exception {
        server.setBody("GET /api/procurement/getProcurementOrders", data("procurements.json"));
        // The tile is tapped only after the list answer is set, because the list loads as soon as
        // it starts.
        Intent intent = tapTile("采购");
        assertEquals(ProcurementActivity.class.getName(), intent.getComponent().getClassName());
        // The default of true makes the check fail unless the tile explicitly passes false.
        assertFalse(intent.getBooleanExtra("isFreeCustomer", true));
        ProcurementActivity activity = start(ProcurementActivity.class, intent);
        waitFor(() -> {
            RecyclerView list = recycler(activity.findViewById(R.id.refresh_recycler_view));
            // At least two items are needed because the tests read position 1 as well as 0.
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() >= 2 && list.getChildCount() > 0;
        });
        return activity;
    }

    private static View row(ProcurementActivity activity, int position) {
        RecyclerView list = recycler(activity.findViewById(R.id.refresh_recycler_view));
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so only
        // positions already on screen work here.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void tileListsProcurementOrdersWithTheirNextStep() throws Exception {
        ProcurementActivity activity = openList();
        String query = server.last("GET /api/procurement/getProcurementOrders").query;
        // The first page asks for 30 orders from start 0, newest first by creation time.
        assertTrue(query, query.contains("sort_type=create_time") && query.contains("sort_order=desc")
                && query.contains("start=0") && query.contains("length=30"));
        View first = row(activity, 0);
        assertEquals("华南五金", text(first, R.id.item_title));
        assertEquals("PO-001", text(first, R.id.item_text));
        // The row shows the time as month-day and hour:minute.
        assertEquals("12-01 09:30", text(first, R.id.item_time));
        assertEquals("采购单审核", text(first, R.id.checkout_btn));
        View done = row(activity, 1);
        // A finished order hides the next-step button.
        assertEquals(View.GONE, done.findViewById(R.id.checkout_btn).getVisibility());
        assertEquals("已完成", text(done, R.id.order_status));
    }

    @Test
    public void auditFromTheRowApprovesTheOrder() throws Exception {
        server.setBody("POST /api/procurement/procurementOrderAudit", "{\"ret\":true}");
        ProcurementActivity activity = openList();
        row(activity, 0).findViewById(R.id.checkout_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.okBtn).performClick();
        waitFor(() -> server.last("POST /api/procurement/procurementOrderAudit") != null);
        String body = server.last("POST /api/procurement/procurementOrderAudit").body;
        // The row audit posts a form approval for order 501, unlike the JSON PUT the detail screen
        // sends.
        assertTrue(body, body.contains("procurementOrderId=501") && body.contains("isApproval=true"));
        waitFor(() -> "审核通过".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void purchaseTaskTileRoutesToTheListOfOrdersToAudit() throws Exception {
        // The menu is answered with a single task tile whose alias is purchase_task.
        server.setBody("GET /api/mobile-center/menu", "{\"ret\":true,\"data\":[{\"moduleName\":\"任务模块\",\"list\":[{\"id\":14,"
                + "\"name\":\"采购任务\",\"alias\":\"purchase_task\",\"moduleType\":\"task\",\"orderTag\":4,\"mappingVersion\":\"1.2\"}]}]}");
        Intent intent = tapTile("采购任务");
        assertEquals(com.minovia.orderprocurement.procurement.ui.ProcurementListActivity.class.getName(), intent.getComponent().getClassName());
        // The tile opens that list with filter=true.
        assertTrue(intent.getBooleanExtra("filter", false));
    }
}
