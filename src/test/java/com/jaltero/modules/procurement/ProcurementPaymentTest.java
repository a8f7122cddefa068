/*
 * Drives the procurement detail screen of order 501 through its payments tab, its log button and
 * its pay-condition picker, and checks both what the screens show and the requests they sent. Each
 * test stages answers on the shared server before openDetail starts the screen. It then reads back
 * the last request for an endpoint to compare its query or form body. Screens reached by an intent
 * are started by hand from the recorded intent, and their results are passed back with
 * receiveResult, in the same order of click, start and result as on a device.
 */
package com.jaltero.modules.procurement;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jaltero.activity.order.OrderLogActivity;
import com.jaltero.modules.order.PayConditionActivity;
import com.jaltero.newcore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/**
 * A procurement order's payment records tab, its operation log and a change of its pay
 * condition, all from the detail screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ProcurementPaymentTest extends ProcurementTestSupport {

    @Test
    public void paymentTabListsPaymentsAndWhatIsLeftToPay() throws Exception {
        ProcurementDetailActivity detail = openDetail(data("detail.json"));
        // Index 2 of the fragment manager's list is taken as the payments tab, so adding, removing
        // or reordering the detail's fragments breaks this lookup.
        View tab = detail.getSupportFragmentManager().getFragments().get(2).getView();
        // Two children are expected, a summary header and one payment row from payments.json; the
        // wait covers the list filling only after the request returns.
        waitFor(() -> recycler(tab).getChildCount() == 2);
        // The payments request carries the order id that openDetail used, 501, and order type 2.
        assertEquals("order_id=501&order_type=2", server.last("GET /api/payments").query);
        View header = recycler(tab).getChildAt(0);
        assertEquals("华南五金", text(header, R.id.customer_name));
        // Paid and unpaid totals are shown with the currency sign and two decimals.
        assertEquals("￥300.00", text(header, R.id.paid_money));
        assertEquals("￥800.00", text(header, R.id.unpaid_money));
        View payment = recycler(tab).getChildAt(1);
        assertEquals("PAY-01", text(payment, R.id.item_no));
        assertEquals("工商银行", text(payment, R.id.item_bank));
        assertEquals("￥300.00", text(payment, R.id.item_receive_money));
    }

    @Test
    public void logButtonOpensTheOrdersOperationLog() throws Exception {
        // The log body is staged before the detail opens, so the log screen started later finds it
        // waiting.
        server.setBody("GET /api/operationLog/getOperationLogs/v1", data("logs.json"));
        ProcurementDetailActivity detail = openDetail(data("detail.json"));
        detail.findViewById(R.id.see_log_btn).performClick();
        // The button only starts an intent, so the log screen is built here from that intent.
        Intent intent = nextStarted(detail);
        OrderLogActivity log = start(OrderLogActivity.class, intent);
        RecyclerView list = recycler(log.getWindow().getDecorView());
        waitFor(() -> list.getChildCount() == 1);
        // The log is asked for from offset 0, 30 entries at a time, for order 501 with type 2.
        assertEquals("orderId=501&type=2&start=0&length=30", server.last("GET /api/operationLog/getOperationLogs/v1").query);
        // Operator and action share one text view, joined by two spaces.
        assertEquals("张三  审核采购单", text(list.getChildAt(0), R.id.item_operator));
        assertEquals("采购审核：通过", text(list.getChildAt(0), R.id.item_desc));
    }

    @Test
    public void pickedPayConditionIsSavedOnTheOrder() throws Exception {
        server.setBody("GET /api/paymentsCondition/getPayConditions", data("payconditions.json"));
        // An update answer of ret true is what leads to the success toast awaited below.
        server.setBody("POST /api/procurement/updateProcurementOrderInfo", "{\"ret\":true}");
        ProcurementDetailActivity detail = openDetail(data("detail.json"));
        detail.findViewById(R.id.item_pay_condition).performClick();
        Intent request = nextStarted(detail);
        // The picker is told the order's current condition, id 5, and the first row is checked
        // below as selected.
        assertEquals(5L, request.getLongExtra("selectId", 0));
        PayConditionActivity pick = start(PayConditionActivity.class, request);
        RecyclerView list = recycler(pick.findViewById(R.id.ncListView));
        waitFor(() -> list.getChildCount() == 2);
        assertEquals(true, list.getChildAt(0).isSelected());
        // Tapping a row returns the pick at once with RESULT_OK, with no confirm step.
        list.getChildAt(1).performClick();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(pick).getResultCode());

        // Robolectric does not route results between screens, so the picker's result intent is
        // handed to the detail by hand.
        Shadows.shadowOf(detail).receiveResult(request, Activity.RESULT_OK, Shadows.shadowOf(pick).getResultIntent());
        waitFor(() -> "修改付款条件成功".equals(ShadowToast.getTextOfLatestToast()));
        // Only the order id and the new condition id 6, that of the second row, are posted.
        assertEquals("procurementOrderId=501&payConditionId=6", server.last("POST /api/procurement/updateProcurementOrderInfo").body);
        // After the save, the pay-condition label on the detail shows the picked condition's name.
        assertEquals("货到付款", text(detail.findViewById(R.id.viewpager), R.id.pay_condition_text));
    }
}
