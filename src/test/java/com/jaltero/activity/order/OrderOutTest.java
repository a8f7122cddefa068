/*
 * Drives the order detail opened on its delivery records and checks two paths: shipping what is
 * left of the order, and auditing a delivery record. Before each test the user is logged in and
 * the same three GET routes are served, with the order's status rewritten to 2. openRecords waits
 * for the delivery section to render before anything is clicked. The stub server keeps each
 * request, so assertions read back the last body sent to a route.
 */
package com.jaltero.activity.order;

import android.os.Looper;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jaltero.ErpTestSupport;
import com.jaltero.modules.order.OrderListTest;
import com.jaltero.newcore.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

/**
 * The delivery tab of an order (opened on it, as a delivery push opens the detail): what is
 * left to ship and the delivery records' audit.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderOutTest extends ErpTestSupport {

    /** ButterKnife takes the next click only after the main looper has run again. */
    @After
    public void letClicksThrough() {
        // Runs the main looper's pending tasks so that none of them carries over into the next
        // test.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void serveOrder() throws Exception {
        logInSampleUser();
        // The replace turns the sample detail's orderStatus 0 into 2. SupplierOrderDetailTest
        // finds that status leads to the 前往发货 shipping step.
        server.setBody("GET /api/order/orderDetail/v1", OrderListTest.data("detail.json").replace("\"orderStatus\":0", "\"orderStatus\":2"));
        server.setBody("GET /api/inventoryDelivery/inventoryAndDeliveryRecord", OrderListTest.data("records.json"));
        // Production stats are served with an empty work-order list, so this third request the
        // screen makes also succeeds.
        server.setBody("GET /api/order/production/statV2", "{\"ret\":true,\"data\":{\"orderId\":21,\"workOrderInfos\":[]}}");
    }

    private static SupplierOrderDetailActivity openRecords() throws Exception {
        // open(true) sets the "record" extra. It returns once the total price has text, which does
        // not mean the delivery section exists, hence the extra wait for item_out.
        SupplierOrderDetailActivity activity = SupplierOrderDetailTest.open(true);
        waitFor(() -> activity.findViewById(R.id.item_out) != null);
        return activity;
    }

    @Test
    public void shipsWhatIsLeftOfEachProduct() throws Exception {
        SupplierOrderDetailActivity activity = openRecords();
        LinearLayout pending = activity.findViewById(R.id.pending_container);
        // The pending container holds a single child, while the intent below still carries two
        // products.
        assertEquals(1, pending.getChildCount());
        activity.findViewById(R.id.item_out).performClick();
        Intent next = nextStarted(activity);
        assertEquals(LogisticInfoActivity.class.getName(), next.getComponent().getClassName());
        // 0 rather than the -1 fallback proves the extra was actually put.
        assertEquals(0, next.getIntExtra("hasWarehouseTask", -1));
        @SuppressWarnings("unchecked")
        ArrayList<LogisticInfoActivity.OutProduct> products = (ArrayList<LogisticInfoActivity.OutProduct>) next.getSerializableExtra("products");
        assertEquals(2, products.size());
        // 4 ordered and 2 delivered leave 2, out of the product's default warehouse.
        assertEquals(0, products.get(0).quantity.compareTo(new BigDecimal(2)));
        assertEquals(Long.valueOf(7), products.get(0).warehouseId);
        // The second product also has 2 left; its warehouse is not checked.
        assertEquals(0, products.get(1).quantity.compareTo(new BigDecimal(2)));
    }

    @Test
    public void auditsADeliveryRecord() throws Exception {
        server.setBody("POST /api/inventoryDelivery/outInventoryAudit", "{\"ret\":true}");
        SupplierOrderDetailActivity activity = openRecords();
        ViewGroup records = activity.findViewById(R.id.record_container);
        View audit = records.getChildAt(0).findViewById(R.id.audit_btn);
        // Confirms that the first record offers an audit before its button is tapped.
        assertEquals(View.VISIBLE, records.getChildAt(0).findViewById(R.id.audit_layout).getVisibility());
        audit.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The audit request goes out asynchronously after the dialog's positive button, so the
        // test polls the server for it.
        waitFor(() -> server.last("POST /api/inventoryDelivery/outInventoryAudit") != null);
        // The body is compared raw, without URL decoding, and names batch 71 and isMerger=0.
        assertEquals("batchId=71&isMerger=0", server.last("POST /api/inventoryDelivery/outInventoryAudit").body);
    }
}
