/*
 * Robolectric tests that open the order list the way a user does and check it against the stubbed
 * server. Setup logs in and has the order query answered with the orders.json fixture. Then
 * start() builds MainActivity, taps a tile, checks that the tile's Intent targets
 * OrderListActivity, builds that activity and waits for three rows. The tests read row text by
 * view id, click a row's button to send an audit, and confirm that a second tile reaches the same
 * list. The fixture loader is public so other order tests can reuse it.
 */
package com.jaltero.modules.order;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jaltero.ErpTestSupport;
import com.jaltero.MainActivity;
import com.jaltero.modules.inspection.ProcedureQcTest;
import com.jaltero.newcore.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The ALIAS_ORDER tile's order list, its rows and the audit run from a row; the
 * ALIAS_ORDER_TASK tile opens the same list.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderListTest extends ErpTestSupport {

    /**
     * Returns a resource under /data/orders as one UTF-8 string. The "\A" delimiter matches only
     * at the start of input, so next() returns the whole stream. A missing resource gives a null
     * stream, which the Scanner constructor rejects, and an empty file makes next() throw.
     */
    public static String data(String name) {
        InputStream in = OrderListTest.class.getResourceAsStream("/data/orders/" + name);
        return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
    }

    /**
     * Depth-first search that checks the view itself before its children, in child order, and
     * returns the first RecyclerView it meets. It returns null when there is none, so callers that
     * use the result at once throw NullPointerException when the layout holds no list.
     */
    private static RecyclerView findRecycler(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findRecycler(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Opens the list from the main screen's tile of that name, with the screen's own theme. */
    private OrderListActivity start(String tile) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intent = ProcedureQcTest.tapTile(main, tile);
        // Fails here, at the tile's mapping, rather than later on a view that cannot be found.
        assertEquals(OrderListActivity.class.getName(), intent.getComponent().getClassName());
        OrderListActivity activity = Robolectric.buildActivity(OrderListActivity.class, intent).setup().get();
        // The three rows are what the fixture is expected to produce. Waiting also matters for
        // row(), because findViewHolderForAdapterPosition returns null for a position that has not
        // been laid out.
        waitFor(() -> findRecycler(activity.findViewById(R.id.refresh_recycler_view)).getChildCount() == 3);
        return activity;
    }

    private View row(OrderListActivity activity, int position) {
        RecyclerView recycler = findRecycler(activity.findViewById(R.id.refresh_recycler_view));
        // Throws NullPointerException if the position has no bound holder, for example past the
        // third row.
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Before
    public void serveOrders() throws Exception {
        logInSampleUser();
        // Every test starts with this reply in place. Tests that need more replies set them before
        // calling start().
        server.setBody("GET /api/order/getOrders/v1", data("orders.json"));
    }

    @Test
    public void listsOrdersWithTheirNextStep() throws Exception {
        OrderListActivity activity = start("订单");
        View first = row(activity, 0);
        assertEquals("华东机械", text(first, R.id.item_title));
        assertEquals("SO-001", text(first, R.id.item_text));
        assertEquals("12-01 09:30", text(first, R.id.item_time));
        // The list adds the completion node and, with receipt audit on, the receipt node.
        assertEquals("销售审核 → 财务审核 → 完成订单 → 收货确认", text(first, R.id.item_process));
        assertEquals("销售审核", text(first, R.id.checkout_btn));
        assertEquals("完成订单", text(row(activity, 1), R.id.checkout_btn));
        // The third order has no pending step, so its action button is hidden and its status reads
        // 已完成.
        assertEquals(View.GONE, row(activity, 2).findViewById(R.id.checkout_btn).getVisibility());
        assertEquals("已完成", text(row(activity, 2), R.id.order_status));
        String query = server.last("GET /api/order/getOrders/v1").query;
        // Checks the first page of 30, sorted by creation time with the newest first. startsWith
        // leaves any later parameters unchecked.
        assertTrue(query, query.startsWith("start=0&length=30&sort_type=create_time&sort_order=desc"));
    }

    @Test
    public void auditFromTheRowSendsThePendingNode() throws Exception {
        // The audit reply is stubbed before the list opens, so it is ready when the dialog is
        // confirmed.
        server.setBody("PUT /api/order/v2/orderAudit", "{\"ret\":true}");
        OrderListActivity activity = start("订单");
        row(activity, 0).findViewById(R.id.checkout_btn).performClick();
        // Clicking the row button shows a confirmation dialog titled with the order's pending
        // node, the same text the button shows.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("销售审核", ((TextView) dialog.findViewById(R.id.titleTv)).getText().toString());
        dialog.findViewById(R.id.okBtn).performClick();
        waitFor(() -> server.last("PUT /api/order/v2/orderAudit") != null);
        String body = server.last("PUT /api/order/v2/orderAudit").body;
        // Substring checks do not depend on field order or on other fields. Order 11 and node 31
        // are the first row's values from the fixture.
        assertTrue(body, body.contains("\"orderId\":11") && body.contains("\"nodeId\":31") && body.contains("\"approvalOperateType\":1"));
        // The reply is handled asynchronously, so the success toast is polled for rather than read
        // at once.
        waitFor(() -> "审核通过".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void orderTaskTileOpensTheOrderList() throws Exception {
        // The menu reply holds one task-module entry, alias order_task, named 订单任务, so the main
        // screen shows that tile.
        server.setBody("GET /api/mobile-center/menu", "{\"ret\":true,\"data\":[{\"moduleName\":\"任务模块\",\"list\":[{\"id\":15,"
                + "\"name\":\"订单任务\",\"alias\":\"order_task\",\"moduleType\":\"task\",\"orderTag\":5,\"mappingVersion\":\"1.2\"}]}]}");
        // No assertion follows because start() already requires this tile to open
        // OrderListActivity and show three rows.
        start("订单任务");
    }
}
