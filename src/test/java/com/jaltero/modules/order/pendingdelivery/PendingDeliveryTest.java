/*
 * Robolectric test of the pending-delivery screen, run with the h1600dp qualifier so that all five
 * adapter items can be laid out at once. Setup stubs the record list, customers, a generated
 * delivery number and a single warehouse. It builds the activity with the no-action-bar theme and
 * reaches its worker by reflection, to wait until the customer load and the reload it triggers
 * have settled. The test then checks the due-date grouping, that only one customer's products can
 * be picked, the delivery dialog's prefilled fields and the exact merged form posted.
 */
package com.jaltero.modules.order.pendingdelivery;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jaltero.ErpTestSupport;
import com.jaltero.modules.order.OrderListTest;
import com.jaltero.modules.order.pendingdelivery.ui.PendingDeliveryActivity;
import com.jaltero.modules.order.pendingdelivery.worker.PendingDeliveryWorker;
import com.jaltero.newcore.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLDecoder;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The "to_deliver" tile's pending deliveries, several orders' products shipped as one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class PendingDeliveryTest extends ErpTestSupport {
    /**
     * Set in open() and used by the row helpers and the test.
     */
    private PendingDeliveryActivity activity;
    private RecyclerView list;

    @Before
    public void open() throws Exception {
        logInSampleUser();
        // The shared loader reads /data/orders, so pending.json sits beside the order list's
        // fixture.
        server.setBody("GET /api/inventoryDelivery/recordList", OrderListTest.data("pending.json"));
        server.setBody("GET /api/enterprises/customers/data/data-auth", "{\"ret\":true,\"data\":[{\"id\":5,\"name\":\"华东机械\"},{\"id\":6,\"name\":\"华南贸易\"}]}");
        // The delivery dialog is expected to prefill its number from this reply, FH-009.
        server.setBody("GET /api/inventoryDelivery/logisticsNumber", "{\"ret\":true,\"data\":\"FH-009\"}");
        // With only one warehouse in the reply, the dialog is expected to show 成品仓 without a pick.
        server.setBody("GET /api/inventory/warehouse/data/data-auth", "{\"ret\":true,\"data\":[{\"id\":7,\"name\":\"成品仓\",\"warehouse_type\":1}]}");
        ActivityController<PendingDeliveryActivity> controller = Robolectric.buildActivity(PendingDeliveryActivity.class);
        controller.get().setTheme(R.style.AppTheme_NoActionBar);
        activity = controller.setup().get();
        list = activity.findViewById(R.id.recycler_view);
        // The customer list's answer clears the customer filter, which reloads the rows once more.
        java.lang.reflect.Field worker = PendingDeliveryActivity.class.getDeclaredField("mWorker$delegate");
        worker.setAccessible(true);
        PendingDeliveryWorker pending = (PendingDeliveryWorker) ((kotlin.Lazy<?>) worker.get(activity)).getValue();
        SwipeRefreshLayout refresh = activity.findViewById(R.id.refresh_layout);
        // All three conditions are needed: two customers loaded, refresh finished and five items
        // present. Checking the item count alone could pass before the reload that clearing the
        // customer filter starts.
        waitFor(() -> pending.getCustomerListObservable().size() == 2 && !refresh.isRefreshing()
                && list.getAdapter().getItemCount() == 5);
        // Lets the frame that lays the rows out run.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private View row(int position) {
        // Returns a NullPointerException instead of a row if the position is not laid out yet,
        // which is what the idle in open() prevents.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void shipsOneCustomersProductsAsOneDelivery() throws Exception {
        // Earliest due date first.
        assertEquals("交期：2026-12-10", text(row(0), R.id.group_title));
        // The five items are a header (0), two orders (1 and 2), a second header (3) and a third
        // order (4).
        assertEquals("华东机械  SO-022", text(row(1), R.id.order_text));
        assertEquals("华南贸易  SO-023", text(row(2), R.id.order_text));
        assertEquals("交期：2026-12-20", text(row(3), R.id.group_title));

        ((CheckBox) row(1).findViewById(R.id.check_box)).setChecked(true);
        // Lets the adapter rebind the other rows after the check, so their enabled state can be
        // read.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Another customer's product cannot join this delivery.
        assertFalse(row(2).findViewById(R.id.check_box).isEnabled());
        ((CheckBox) row(4).findViewById(R.id.check_box)).setChecked(true);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Counts the two checked products, from rows 1 and 4.
        assertEquals("已选 2 项", ((TextView) activity.findViewById(R.id.selected_text)).getText().toString());

        server.setBody("POST /api/inventoryDelivery/mergeOutInventory", "{\"ret\":true,\"data\":\"ok\"}");
        activity.findViewById(R.id.deliver_btn).performClick();
        // The delivery dialog is the latest dialog, taken right after the click.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The delivery number and warehouse arrive asynchronously, so the test waits for both
        // before filling the rest of the dialog.
        waitFor(() -> "FH-009".equals(((TextView) dialog.findViewById(R.id.delivery_no_edit)).getText().toString())
                && "成品仓".equals(((TextView) dialog.findViewById(R.id.warehouse_text)).getText().toString()));
        ((TextView) dialog.findViewById(R.id.logistic_no_edit)).setText("SF123");
        dialog.findViewById(R.id.logistic_company_text).performClick();
        AlertDialog companies = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks the carrier at list position 4, which the form below expects to be 顺丰物流.
        companies.getListView().performItemClick(null, 4, 4);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> server.last("POST /api/inventoryDelivery/mergeOutInventory") != null);
        // Everything from "&deliveryTime" onward is left out of the comparison. If that parameter
        // were missing, indexOf would return -1 and substring would throw.
        String form = URLDecoder.decode(server.last("POST /api/inventoryDelivery/mergeOutInventory").body, "UTF-8");
        // The delivery number goes as logisticsNumber, the carrier's tracking number as deliveryOrderId.
        assertEquals("outRecords=[{\"orderId\":22,\"orderProductId\":3,\"rootItemId\":\"P-2\",\"warehouseId\":7,\"quantity\":6},"
                + "{\"orderId\":21,\"orderProductId\":1,\"rootItemId\":\"P-1\",\"warehouseId\":7,\"quantity\":3}]"
                + "&logisticsNumber=FH-009&deliveryCompany=顺丰物流&deliveryOrderId=SF123", form.substring(0, form.indexOf("&deliveryTime")));
    }
}
