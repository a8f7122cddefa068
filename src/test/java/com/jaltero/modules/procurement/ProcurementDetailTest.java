/*
 * Exercises the procurement detail screens and their actions against canned server answers. Tests
 * either open the detail from a list row or through openDetail with a text-edited copy of the
 * detail fixture. Editing the fixture's status fields selects which action the screen offers:
 * audit, revoke, finish or deliver. Each action goes through a confirm dialog. The test then
 * checks the request sent, the toast shown, and, where the screen reloads, a second detail
 * request. Server answers are set before the screen starts, because it loads on start.
 */
package com.jaltero.modules.procurement;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.jaltero.newcore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A procurement order opened from its list row, with the audit of its pending approval
 * node, the revoke back to the last approved node and a refused abandon.
 */
@RunWith(RobolectricTestRunner.class)
public class ProcurementDetailTest extends ProcurementTestSupport {

    @Test
    public void rowOpensTheOrderAndAuditsItsPendingNode() throws Exception {
        // All three endpoints are answered before login and the list start, since the list loads
        // on start and the detail on opening.
        server.setBody("GET /api/procurement/getProcurementOrders", data("procurements.json"));
        server.setBody("GET /api/procurement/procurementOrderDetail", data("detail.json"));
        server.setBody("PUT /api/procurement/process/audit", "{\"ret\":true}");
        logInSampleUser();
        ProcurementActivity list = start(ProcurementActivity.class, ProcurementActivity.Companion.newIntent(
                org.robolectric.RuntimeEnvironment.getApplication(), null, false));
        // Rows exist only after the list answer is bound, so the click waits for at least one
        // child.
        waitFor(() -> recycler(list.findViewById(R.id.refresh_recycler_view)).getChildCount() > 0);
        recycler(list.findViewById(R.id.refresh_recycler_view)).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = nextStarted(list);
        ProcurementDetailActivity detail = startLaidOut(ProcurementDetailActivity.class, intent);
        View page = detail.findViewById(R.id.viewpager);
        // The customer name shows only after the detail answer arrives, so waiting on it keeps the
        // later checks after the load.
        waitFor(() -> "华南五金".equals(text(page, R.id.customer_name)));
        // The row's order id 501 reaches the detail request as the procurementOrderId query.
        assertEquals("procurementOrderId=501", server.last("GET /api/procurement/procurementOrderDetail").query);
        assertEquals("PO-001", detail.getTitle().toString());
        assertEquals("待采购审核", text(page, R.id.order_status));
        assertEquals("月结30天", text(page, R.id.pay_condition_text));
        // The special prices make the payable total, the list prices stand struck through.
        assertEquals("￥1,100.00", text(page, R.id.should_pay_price));
        assertEquals("￥1,200.00", text(page, R.id.old_should_price));
        assertEquals("￥800.00", text(page, R.id.unpaid_price));

        assertEquals("采购审核", menuItem(detail, R.id.audit).getTitle().toString());
        // The menu action is called directly through onOptionsItemSelected. The custom dialog's
        // okBtn then sends the audit.
        detail.onOptionsItemSelected(menuItem(detail, R.id.audit));
        ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
        waitFor(() -> server.last("PUT /api/procurement/process/audit") != null);
        String body = server.last("PUT /api/procurement/process/audit").body;
        // The audit names order 501 and its pending node 71. approvalOperateType 1 marks an
        // approval, against 2 for the revoke tested below.
        assertTrue(body, body.contains("\"orderId\":501") && body.contains("\"nodeId\":71")
                && body.contains("\"approvalOperateType\":1"));
        assertEquals("审核通过", ShadowToast.getTextOfLatestToast());
        // A second detail request shows the order is reloaded after the audit succeeds.
        waitFor(() -> server.requests().stream().filter(r -> r.path.endsWith("/procurementOrderDetail")).count() == 2);
    }

    @Test
    public void revokeGoesBackToTheLastApprovedNode() throws Exception {
        server.setBody("PUT /api/procurement/process/audit", "{\"ret\":true}");
        // Setting the order status to 1 and marking the purchase-audit node done leaves the
        // finance audit pending. The revoke then targets the last approved node, 71.
        ProcurementDetailActivity detail = openDetail(data("detail.json")
                .replace("\"orderStatus\": 0", "\"orderStatus\": 1").replace("\"采购审核\", \"status\": 0", "\"采购审核\", \"status\": 1"));
        View page = detail.findViewById(R.id.viewpager);
        assertEquals("待财务审核", text(page, R.id.order_status));
        page.findViewById(R.id.revoke_purchase_btn).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The confirm message names the node the revoke undoes.
        assertEquals("是否撤销【采购审核】的操作？", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> server.last("PUT /api/procurement/process/audit") != null);
        String body = server.last("PUT /api/procurement/process/audit").body;
        // The revoke sends type 2 for the same node, with abandonRecords false.
        assertTrue(body, body.contains("\"nodeId\":71") && body.contains("\"approvalOperateType\":2")
                && body.contains("\"abandonRecords\":false"));
        waitFor(() -> "撤销成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void finishWarnsThatLessWasReceivedThanOrdered() throws Exception {
        server.setBody("POST /api/procurement/procurementOrderAuditFinish", "{\"ret\":true}");
        ProcurementDetailActivity detail = openDetail(data("detail.json")
                .replace("\"orderStatus\": 0", "\"orderStatus\": 2, \"isAllBatchAudit\": true"));
        assertEquals("完成", menuItem(detail, R.id.audit).getTitle().toString());
        detail.onOptionsItemSelected(menuItem(detail, R.id.audit));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The warning quotes the order number PO-001.
        assertEquals("采购单: PO-001 的产品收货数小于采购数，确定完成采购单吗？",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "采购单已完成".equals(ShadowToast.getTextOfLatestToast()));
        // The finish body carries the order id with isApproval=true, matched exactly.
        assertEquals("procurementOrderId=501&isApproval=true", server.last("POST /api/procurement/procurementOrderAuditFinish").body);
    }

    @Test
    public void wholeNumberTaxRateSplitsTheTaxOutOfTheTotal() throws Exception {
        // A rate sent as 13 gives the same tax as 13.00: 1,000.00 including 13 % holds 115.04.
        ProcurementDetailActivity detail = openDetail(data("detail.json").replace("\"taxRate\": 13.00", "\"taxRate\": 13"));
        View page = detail.findViewById(R.id.viewpager);
        // The figures match total × 13 / 113: 1,100.00 × 13 / 113 = 126.55 on the payable total
        // and 1,200.00 × 13 / 113 = 138.05 on the list-price total.
        assertEquals("￥126.55", text(page, R.id.total_tax_money));
        assertEquals("￥138.05", text(page, R.id.old_total_tax_money));
    }

    @Test
    public void refusedAbandonShowsTheServersReason() throws Exception {
        server.setBody("POST /api/procurement/procurementOrderAbandon",
                "{\"ret\":false,\"errorCode\":500,\"errorMsg\":\"已有收货记录，不能废弃\"}");
        ProcurementDetailActivity detail = openDetail(data("detail.json"));
        // The abandon button lives on the view pager's page, and its dialog's positive button
        // sends the request.
        detail.findViewById(R.id.viewpager).findViewById(R.id.abandon_order_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // With ret false, the toast must carry the server's errorMsg verbatim.
        waitFor(() -> "已有收货记录，不能废弃".equals(ShadowToast.getTextOfLatestToast()));
        // The body holds only the order id.
        assertEquals("procurementOrderId=501", server.last("POST /api/procurement/procurementOrderAbandon").body);
    }

    @Test
    public void commentAddedOnItsScreenReloadsTheOrder() throws Exception {
        server.setBody("POST /api/procurement/updateProcurementOrderComment", "{\"ret\":true}");
        ProcurementDetailActivity detail = openDetail(data("detail.json"));
        // The existing comment comes from the detail fixture.
        assertEquals("请尽快发货", text(detail.findViewById(R.id.viewpager), R.id.comment));
        detail.findViewById(R.id.item_comment).performClick();
        Intent request = nextStarted(detail);
        // The comment screen is opened with type 2.
        assertEquals(2, request.getIntExtra("type", 0));
        com.jaltero.activity.order.OrderCommentActivity comments = start(com.jaltero.activity.order.OrderCommentActivity.class, request);
        ((android.widget.EditText) comments.findViewById(R.id.comment_edit)).setText("周五前到货");
        comments.findViewById(R.id.send_btn).performClick();
        waitFor(() -> Shadows.shadowOf(comments).getResultCode() == android.app.Activity.RESULT_OK);
        // The form body percent-encodes the entered text as UTF-8, so the comment is compared in
        // that encoded form.
        assertEquals("procurementOrderId=501&comment=%E5%91%A8%E4%BA%94%E5%89%8D%E5%88%B0%E8%B4%A7",
                server.last("POST /api/procurement/updateProcurementOrderComment").body);

        // The two activities are not linked here, so the result is fed back by hand. The detail
        // must then reload, which shows as a second detail request.
        Shadows.shadowOf(detail).receiveResult(request, android.app.Activity.RESULT_OK, null);
        waitFor(() -> server.requests().stream().filter(r -> r.path.endsWith("/procurementOrderDetail")).count() == 2);
    }

    @Test
    public void supplierMarksTheOrderDelivered() throws Exception {
        // users.json is read from the directory in the erp.data system property and rewritten to
        // clientType 2 before login, so the signed-in user gets the supplier detail.
        server.setUsers(new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(System.getProperty("erp.data"), "users.json")),
                "UTF-8").replace("\"clientType\": 1", "\"clientType\": 2"));
        server.setBody("GET /api/procurement/procurementOrderDetail", data("detail.json").replace("\"orderStatus\": 0", "\"orderStatus\": 2"));
        server.setBody("PUT /api/procurement/delivery_status", "{\"ret\":true}");
        logInSampleUser();
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), com.jaltero.activity.order.SupplierPurchaseDetailActivity.class);
        intent.putExtra("title", "PO-001");
        intent.putExtra("orderId", 501L);
        com.jaltero.activity.order.SupplierPurchaseDetailActivity detail = startLaidOut(com.jaltero.activity.order.SupplierPurchaseDetailActivity.class, intent);
        android.view.MenuItem deliver = menuItem(detail, R.id.audit);
        // Before delivery, the audit item carries the delivery title.
        assertEquals(detail.getString(R.string.delivery), deliver.getTitle().toString());
        // From now on the server holds the order as delivered, as the detail reloaded after the mark shows.
        server.setBody("GET /api/procurement/procurementOrderDetail", data("detail.json")
                .replace("\"orderStatus\": 0", "\"orderStatus\": 2, \"delivery_status\": 1"));
        detail.onOptionsItemSelected(deliver);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Both the second detail request and the disabled item are awaited, because the title
        // changes only after the reload.
        waitFor(() -> server.requests().stream().filter(r -> r.path.endsWith("/procurementOrderDetail")).count() == 2
                && !deliver.isEnabled());
        // The delivery mark sends the order id as order_id in the query, not the body.
        assertEquals("order_id=501", server.last("PUT /api/procurement/delivery_status").query);
        assertEquals(detail.getString(R.string.deliveried), deliver.getTitle().toString());
    }

    @Test
    public void outsourcingRowOpensItsDetailThatSharesALink() throws Exception {
        // Rewriting the order type to 2 makes the list route the row to the outsourcing detail.
        server.setBody("GET /api/procurement/getProcurementOrders", data("procurements.json")
                .replace("\"procurementOrderType\": 1", "\"procurementOrderType\": 2"));
        server.setBody("GET /api/procurement/procurementOrderDetail", data("detail.json"));
        server.setBody("GET /api/procurement/share", "{\"ret\":true,\"data\":\"K9\"}");
        logInSampleUser();
        ProcurementActivity list = start(ProcurementActivity.class, ProcurementActivity.Companion.newIntent(
                org.robolectric.RuntimeEnvironment.getApplication(), null, false));
        waitFor(() -> recycler(list.findViewById(R.id.refresh_recycler_view)).getChildCount() > 0);
        recycler(list.findViewById(R.id.refresh_recycler_view)).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = nextStarted(list);
        assertEquals(OutsourcingSupplierPurchaseDetailActivity.class.getName(), intent.getComponent().getClassName());
        OutsourcingSupplierPurchaseDetailActivity detail = startLaidOut(OutsourcingSupplierPurchaseDetailActivity.class, intent);
        // The share item is used only after the detail has been requested.
        waitFor(() -> server.last("GET /api/procurement/procurementOrderDetail") != null);
        detail.onOptionsItemSelected(menuItem(detail, R.id.share));
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        String query = server.last("GET /api/procurement/share").query;
        // The share request sends the order id and a shareTime, whose value the link reuses.
        assertTrue(query, query.startsWith("id=501&shareTime="));
        android.app.AlertDialog share = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Choosing the dialog's second item copies the link to the clipboard.
        Shadows.shadowOf(share.getListView()).performItemClick(1);
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) detail.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        // The link is the server URL plus mobile/purchaseShare with id 501, the returned key K9
        // and the same shareTime the request sent.
        assertEquals(server.url() + "mobile/purchaseShare?id=501&key=K9&" + query.substring(query.indexOf("shareTime")),
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
