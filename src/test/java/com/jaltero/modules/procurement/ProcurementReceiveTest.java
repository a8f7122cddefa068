/*
 * Covers receiving goods on a procurement order whose detail.json status is switched from 0 to 2.
 * The receipt tab is reached from the detail's menu or from the order list's row action. Tests
 * post the quantities still pending, and they abandon one receipt batch and delete an abandoned
 * one. The receive helper fills the receipt form end to end and hands its result back to the
 * detail. The tests then wait for the receive post and URL-decode its form body to compare it as
 * text. Popups and dialogs are reached through Robolectric's latest-dialog shadow or, for a popup
 * window, by reflection.
 */
package com.jaltero.modules.procurement;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.jaltero.activity.order.PurchaseOutFragment;
import com.jaltero.activity.order.ReceiveInventoryActivity;
import com.jaltero.activity.order.SupplierPurchaseDetailActivity;
import com.jaltero.newcore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URLDecoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Goods received against an approved procurement order on its receipt tab, and a receipt
 * abandoned or an abandoned one deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class ProcurementReceiveTest extends ProcurementTestSupport {

    /**
     * Opens the detail with status 2, then waits until the receipt records have been requested and
     * the receipt tab's address field is filled, so callers can use the tab without racing its
     * load.
     */
    private ProcurementDetailActivity openApproved() throws Exception {
        // The replace needs detail.json to hold the exact text "orderStatus": 0 with one space;
        // any other spacing leaves the status at 0 and the checks that follow fail.
        ProcurementDetailActivity detail = openDetail(data("detail.json").replace("\"orderStatus\": 0", "\"orderStatus\": 2"));
        waitFor(() -> server.last("GET /api/receive/receiveRecord/v1") != null
                && text(detail.findViewById(R.id.viewpager), R.id.address_info).equals("广州市黄埔区"));
        return detail;
    }

    @Test
    public void receiveSendsWhatIsLeftOfEachLine() throws Exception {
        server.setBody("POST /api/receive/receiveInventory", "{\"ret\":true}");
        ProcurementDetailActivity detail = openApproved();
        // The approved order's menu step leads to its receipt tab.
        assertEquals("前往收货", menuItem(detail, R.id.audit).getTitle().toString());
        detail.onOptionsItemSelected(menuItem(detail, R.id.audit));
        // Page 1 of the pager is the receipt tab; the menu action switches pages instead of
        // starting a screen.
        assertEquals(1, ((ViewPager) detail.findViewById(R.id.viewpager)).getCurrentItem());
        // Receipt records are fetched by the order id alone.
        assertEquals("procurementOrderId=501", server.last("GET /api/receive/receiveRecord/v1").query);

        ReceiveInventoryActivity receive = receive(detail, "分批到货");
        // The form sets RESULT_OK once confirmed; the post is then awaited separately, since it
        // comes back from the server asynchronously.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(receive).getResultCode());
        waitFor(() -> server.last("POST /api/receive/receiveInventory") != null);
        // The body is URL-encoded form data; decoding it lets the JSON array and the comment be
        // compared as plain text.
        String body = URLDecoder.decode(server.last("POST /api/receive/receiveInventory").body, "UTF-8");
        // 10 ordered less 4 applied for; the fully applied line is left out.
        assertEquals("procurementOrderId=501&receiveInventory=[{\"orderProductId\":1,\"productId\":\"m1\",\"quantity\":6.0}]"
                + "&receiveTime=2026-12-10&comment=分批到货", body);
        // The success toast appears only after the server answers ret true.
        waitFor(() -> "收货成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void secondReceiveSendsOnlyTheLinesStillPending() throws Exception {
        server.setBody("POST /api/receive/receiveInventory", "{\"ret\":true}");
        ProcurementDetailActivity detail = openApproved();
        detail.onOptionsItemSelected(menuItem(detail, R.id.audit));
        // An empty comment is enough here, since only the pending quantities of the second receipt
        // are checked.
        receive(detail, "");
        // After the first receipt m1 is done and leaves the pending lines; m2 has 3 left.
        server.setBody("GET /api/receive/receiveRecord/v1", data("records.json")
                .replace("{\"itemId\": \"m1\", \"orderProductId\": 1, \"quantity\": 10, \"receiveQuantity\": 4},", "")
                .replace("\"quantity\": 4, \"receiveQuantity\": 4}", "\"quantity\": 4, \"receiveQuantity\": 1}"));
        // The records were restaged before this wait, so the reload after the first receipt reads
        // the reduced lines.
        waitFor(() -> "收货成功".equals(ShadowToast.getTextOfLatestToast()));
        // One pending line, m2, shows that the detail reloaded its records before the second
        // receipt is made.
        waitFor(() -> ((android.view.ViewGroup) detail.findViewById(R.id.to_inventory_products_container)).getChildCount() == 1);

        receive(detail, "");
        // last alone cannot tell the second post from the first, so the count of requests to the
        // receive path must reach 2.
        waitFor(() -> server.requests().stream().filter(r -> r.path.equals("/api/receive/receiveInventory")).count() == 2);
        String body = URLDecoder.decode(server.last("POST /api/receive/receiveInventory").body, "UTF-8");
        // m2 has 4 ordered and 1 received, so 4 - 1 = 3 is sent; contains is used because the time
        // and comment follow in the body.
        assertTrue(body, body.contains("&receiveInventory=[{\"orderProductId\":2,\"productId\":\"m2\",\"quantity\":3.0}]&"));
    }

    /** Receives the pending lines as they stand, on 2026-12-10, with the given comment. */
    private ReceiveInventoryActivity receive(ProcurementDetailActivity detail, String comment) throws Exception {
        // Idling the main looper lets posted layout and data work finish, so the receive button is
        // in place before it is clicked.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        detail.findViewById(R.id.receive_btn).performClick();
        Intent request = nextStarted(detail);
        // The button must lead to the receive form itself and not to another screen.
        assertEquals(ReceiveInventoryActivity.class.getName(), request.getComponent().getClassName());
        ReceiveInventoryActivity receive = start(ReceiveInventoryActivity.class, request);
        receive.findViewById(R.id.time).performClick();
        // The time field opens a date picker, which is the latest dialog at this point.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month argument of updateDate is zero-based, so 11 reaches the body as month 12.
        picker.updateDate(2026, 11, 10);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling again lets the picked date reach the form before confirm reads it.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        ((EditText) receive.findViewById(R.id.comment)).setText(comment);
        // Confirm is a toolbar action, fired directly with a Robolectric menu item that carries
        // the confirm id.
        receive.onOptionsItemSelected(new RoboMenuItem(R.id.confirm));
        // Robolectric does not route results between screens, so the form's result intent is
        // handed to the detail by hand.
        Shadows.shadowOf(detail).receiveResult(request, Activity.RESULT_OK, Shadows.shadowOf(receive).getResultIntent());
        return receive;
    }

    @Test
    public void listActionOfAnApprovedOrderOpensItsReceipts() throws Exception {
        // The list and the detail both get status 2, so the row shows the receipt action and the
        // screen it opens shows the receipt tab.
        server.setBody("GET /api/procurement/getProcurementOrders", data("procurements.json").replace("\"orderStatus\": 0", "\"orderStatus\": 2"));
        server.setBody("GET /api/procurement/procurementOrderDetail", data("detail.json").replace("\"orderStatus\": 0", "\"orderStatus\": 2"));
        server.setBody("GET /api/receive/receiveRecord/v1", data("records.json"));
        logInSampleUser();
        ProcurementActivity list = start(ProcurementActivity.class, ProcurementActivity.Companion.newIntent(
                org.robolectric.RuntimeEnvironment.getApplication(), null, false));
        waitFor(() -> recycler(list.findViewById(R.id.refresh_recycler_view)).getChildCount() > 0);
        // The first row's action button, whose label is checked just below.
        View button = recycler(list.findViewById(R.id.refresh_recycler_view)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.checkout_btn);
        assertEquals("收货查看", ((android.widget.TextView) button).getText().toString());
        button.performClick();
        Intent intent = nextStarted(list);
        // The record extra is set by the row action, and the screen it starts is checked below to
        // open on page 1.
        assertTrue(intent.getBooleanExtra("record", false));
        // Started laid out, so the pager builds its pages before the server's answers arrive.
        SupplierPurchaseDetailActivity detail = startLaidOut(SupplierPurchaseDetailActivity.class, intent);
        assertEquals(1, ((ViewPager) detail.findViewById(R.id.viewpager)).getCurrentItem());
        waitFor(() -> text(detail.findViewById(R.id.viewpager), R.id.address_info).equals("广州市黄埔区"));
        assertEquals("procurementOrderId=501", server.last("GET /api/receive/receiveRecord/v1").query);
    }

    @Test
    public void receiptIsAbandonedWithAReasonAndAnAbandonedOneDeleted() throws Exception {
        server.setBody("POST /api/receive/abandonInventory", "{\"ret\":true}");
        server.setBody("POST /api/receive/deleteInventory", "{\"ret\":true}");
        ProcurementDetailActivity detail = openApproved();
        View tab = detail.findViewById(R.id.receive_inventory_product_container);
        // The more button on the receipt row opens a popup of actions for that batch.
        tab.findViewById(R.id.more).performClick();
        PurchaseOutFragment records = (PurchaseOutFragment) detail.getSupportFragmentManager().getFragments().get(1);
        // The popup is a separate window held in a private field of the receipt fragment (index
        // 1), so it is read by reflection, not found through the activity's views.
        Field popup = PurchaseOutFragment.class.getDeclaredField("mReceivePopwindow");
        popup.setAccessible(true);
        // Idling lets the popup be shown before its abandon button is clicked.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        ((PopupWindow) popup.get(records)).getContentView().findViewById(R.id.abandon).performClick();
        AlertDialog reason = (AlertDialog) ShadowDialog.getLatestDialog();
        ((com.rey.material.widget.EditText) reason.findViewById(R.id.reason_edit)).setText("数量不符");
        // Confirming the reason dialog sends the abandon request.
        reason.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> server.last("POST /api/receive/abandonInventory") != null);
        // The reason is sent percent-encoded as UTF-8, with batch 801 and type=true in the same
        // form body.
        assertEquals("procurementOrderId=501&inventoryBatchId=801&deleteReason=%E6%95%B0%E9%87%8F%E4%B8%8D%E7%AC%A6&type=true",
                server.last("POST /api/receive/abandonInventory").body);
        waitFor(() -> "废弃成功".equals(ShadowToast.getTextOfLatestToast()));

        // The abandoned section's delete button asks for confirmation first; its positive button
        // sends the delete.
        detail.findViewById(R.id.abandon_inventory_product_container).findViewById(R.id.delete_item).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> server.last("POST /api/receive/deleteInventory") != null);
        // Delete sends only the order and batch id, with no reason.
        assertEquals("procurementOrderId=501&inventoryBatchId=802", server.last("POST /api/receive/deleteInventory").body);
        waitFor(() -> "删除记录成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}
