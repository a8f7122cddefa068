/*
 * Opens an order's detail with the intent the order list builds, then exercises its totals and its
 * audit, revoke and modify actions against a stub server. serveOrder logs in and serves the sample
 * order, its delivery records and empty production stats. open waits until the total price has
 * text before any click. A test that needs another response sets its route again before opening,
 * because the later body is the one served. form reads back the last request on a route,
 * URL-decoded.
 */
package com.jaltero.activity.order;

import android.os.Looper;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltero.ErpTestSupport;
import com.jaltero.modules.order.OrderListTest;
import com.jaltero.newcore.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;

import static org.junit.Assert.assertEquals;

/**
 * An order's detail, opened as the order list opens it, and its audit flow.
 */
@RunWith(RobolectricTestRunner.class)
public class SupplierOrderDetailTest extends ErpTestSupport {

    /** ButterKnife takes the next click only after the main looper has run again. */
    @After
    public void letClicksThrough() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void serveOrder() throws Exception {
        logInSampleUser();
        server.setBody("GET /api/order/orderDetail/v1", OrderListTest.data("detail.json"));
        server.setBody("GET /api/inventoryDelivery/inventoryAndDeliveryRecord", OrderListTest.data("records.json"));
        server.setBody("GET /api/order/production/statV2", "{\"ret\":true,\"data\":{\"orderId\":21,\"workOrderInfos\":[]}}");
    }

    /**
     * Package-visible so that OrderOutTest can reuse it. record=true opens the detail on its
     * delivery records, and false opens the order itself.
     */
    static SupplierOrderDetailActivity open(boolean record) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SupplierOrderDetailActivity.class)
                .putExtra("title", "SO-021").putExtra("orderId", Long.valueOf(21)).putExtra("record", record);
        SupplierOrderDetailActivity activity = Robolectric.buildActivity(SupplierOrderDetailActivity.class, intent).setup().get();
        // Both checks are needed: the view can exist before the detail response has filled in its
        // text.
        waitFor(() -> activity.findViewById(R.id.total_price) != null
                && text(activity, R.id.total_price).length() > 0);
        return activity;
    }

    static String text(android.app.Activity activity, int id) {
        // Assumes the id names a TextView; a missing view makes this throw NullPointerException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String form(String route) throws Exception {
        // server.last returns null for a route never hit, so this throws rather than returning an
        // empty form.
        return URLDecoder.decode(server.last(route).body, "UTF-8");
    }

    @Test
    public void showsTheOrderWithItsTotalsAndAuditsIt() throws Exception {
        server.setBody("POST /api/order/orderAudit", "{\"ret\":true}");
        SupplierOrderDetailActivity activity = open(false);
        assertEquals("SO-021", text(activity, R.id.order_number));
        // 12.50 × 4 + 3.00 × 2 + 10.00 of freight; 2 delivered at 12.50.
        assertEquals("\uffe566.00", text(activity, R.id.total_price));
        assertEquals("\uffe525.00", text(activity, R.id.delivery_price));
        // The unpaid amount equals the total, so nothing is deducted from it in the sample order.
        assertEquals("\uffe566.00", text(activity, R.id.unpaid_price));
        assertEquals("订单审核", text(activity, R.id.audit_btn));

        activity.findViewById(R.id.audit_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // okBtn belongs to the detail's own audit dialog, unlike the AlertDialog positive button
        // the revoke flow uses.
        dialog.findViewById(R.id.okBtn).performClick();
        waitFor(() -> server.last("POST /api/order/orderAudit") != null);
        // The audit form sends one orders entry with isApproval true for order 21.
        assertEquals("orders=[{\"orderId\":21,\"isApproval\":true}]", form("POST /api/order/orderAudit"));
        // An audited order is loaded again.
        waitFor(() -> server.requests().stream().filter(r -> r.path.equals("/api/order/orderDetail/v1")).count() == 2);
    }

    @Test
    public void aRefusedAuditKeepsTheOrderAndShowsWhy() throws Exception {
        server.setBody("POST /api/order/orderAudit", "{\"ret\":false,\"errorCode\":500,\"errorMsg\":\"客户信用额度不足\"}");
        SupplierOrderDetailActivity activity = open(false);
        activity.findViewById(R.id.audit_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
        waitFor(() -> "客户信用额度不足".equals(ShadowToast.getTextOfLatestToast()));
        // A single detail request means the refused audit did not reload the order, and the button
        // keeps its audit label.
        assertEquals(1, server.requests().stream().filter(r -> r.path.equals("/api/order/orderDetail/v1")).count());
        assertEquals("订单审核", text(activity, R.id.audit_btn));
    }

    @Test
    public void aFinanceAuditedOrderRevokesToTheOrderAudit() throws Exception {
        // Status 2 is served for this test only, replacing the body set in serveOrder.
        server.setBody("GET /api/order/orderDetail/v1", OrderListTest.data("detail.json").replace("\"orderStatus\":0", "\"orderStatus\":2"));
        server.setBody("POST /api/order/orderFinanceAuditRevoke", "{\"ret\":true}");
        SupplierOrderDetailActivity activity = open(false);
        // Not every delivery batch is audited yet, so the next step is shipping.
        assertEquals("前往发货", text(activity, R.id.audit_btn));
        activity.findViewById(R.id.revoke_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> server.last("POST /api/order/orderFinanceAuditRevoke") != null);
        // Revoking sends the same orders JSON as the audit, plus abandon_records=false.
        assertEquals("orders=[{\"orderId\":21,\"isApproval\":true}]&abandon_records=false", form("POST /api/order/orderFinanceAuditRevoke"));
    }

    @Test
    public void aDeliveredLineCannotBeModifiedBelowItsDeliveredQuantity() throws Exception {
        SupplierOrderDetailActivity activity = open(false);
        activity.findViewById(R.id.modify_btn).performClick();
        // The modify screen is built from the exact intent the detail started, so its extras are
        // the ones the detail put.
        Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
        ModifyOrderActivity modify = Robolectric.buildActivity(ModifyOrderActivity.class, intent).setup().get();
        // 螺栓: 4 ordered, 2 delivered; three steps down give 1.
        ViewGroup bolt = (ViewGroup) ((ViewGroup) modify.findViewById(R.id.products_container)).getChildAt(0);
        for (int i = 0; i < 3; i++) bolt.findViewById(R.id.number_sub).performClick();
        // Commit is invoked through onOptionsItemSelected, without a toolbar.
        modify.onOptionsItemSelected(new RoboMenuItem(R.id.commit));
        // The toast names the product whose quantity fell below what was delivered.
        assertEquals("螺栓 的数量不能少于已发货数量", ShadowToast.getTextOfLatestToast());
    }
}
