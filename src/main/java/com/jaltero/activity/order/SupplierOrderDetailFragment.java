/*
 * Loads one order through a worker and fills the order tab: header fields, address, latest remark,
 * a row per product, a line per extra price, totals, and bottom buttons chosen by status. Most
 * handlers first require the loaded data in mData. Each action runs through the worker with a
 * callback built by done, which shows progress and, on success, asks the hosting activity to
 * refresh every tab. Screens started for modifying, remarks and the address report back through
 * onActivityResult. Address changes are written straight into the view; the others trigger the
 * same refresh. The worker is cancelled with the view, and late callbacks are ignored.
 */
package com.jaltero.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltero.helper.HelperKt;
import com.jaltero.modules.order.entities.OrderCommentEntity;
import com.jaltero.modules.order.entities.OrderDetailData;
import com.jaltero.modules.order.entities.OrderDetailEntity;
import com.jaltero.modules.order.entities.OrderDetailProductData;
import com.jaltero.modules.order.entities.OrderDetailProductEntity;
import com.jaltero.modules.order.entities.OrderExtraPriceData;
import com.jaltero.modules.order.views.AuditDialog;
import com.jaltero.modules.order.workers.OrderDetailWorker;
import com.jaltero.ncbase.systemconfig.SystemConfigHelper;
import com.jaltero.ncbase.utils.FormatUtilKt;
import com.jaltero.ncui.dialog.ProgressDialog;
import com.jaltero.ncui.utils.ToastUtilKt;
import com.jaltero.newcore.R;

import java.math.BigDecimal;
import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * The order tab of the order detail: header, receiving address, products with their prices and
 * delivered quantities, extra prices, totals, remarks and log, and the audit flow. What the bottom
 * buttons offer follows the order status: 0 order audit, 1 finance audit, 2 completion (or, while
 * batches are still unaudited, the delivery records), 4 receipt confirmation; every audited status
 * can be revoked one step, an unfinished order abandoned and an abandoned one deleted.
 */
public class SupplierOrderDetailFragment extends Fragment {
    /**
     * Request codes that tell apart the screens this tab starts; on return, only ADDRESS_REQUEST
     * is handled differently from the rest.
     */
    private static final int MODIFY_ORDER_REQUEST = 1;
    private static final int COMMENT_REQUEST = 2;
    private static final int ADDRESS_REQUEST = 3;

    private OrderDetailWorker mWorker;
    /**
     * Last loaded detail, null until the first successful load; this is why most click handlers
     * return early on null.
     */
    private OrderDetailData mData;

    public static SupplierOrderDetailFragment newInstance() {
        return new SupplierOrderDetailFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_detail, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mWorker = new OrderDetailWorker(getActivity());
        mWorker.initParam(getArguments().getLong("orderId"));
        // The callback is set before any load starts, both here and in refresh. It dismisses the
        // progress dialog first, so the dialog closes even when the view is gone.
        mWorker.setOrderDetailCb((success, msg, data) -> {
            ProgressDialog.Companion.dismiss();
            if (getView() == null) return Unit.INSTANCE;
            if (success) {
                mData = data;
                showOrder();
            } else {
                ToastUtilKt.showToast(getActivity(), msg, true);
            }
            return Unit.INSTANCE;
        });
        // getView is non-null here because onCreateView has already returned the inflated layout.
        View view = getView();
        view.findViewById(R.id.item_receive).setOnClickListener(v -> onAddressClick());
        view.findViewById(R.id.item_comment).setOnClickListener(v -> onCommentClick());
        view.findViewById(R.id.see_log_btn).setOnClickListener(v -> onLogClick());
        view.findViewById(R.id.audit_btn).setOnClickListener(v -> onAuditClick());
        view.findViewById(R.id.revoke_btn).setOnClickListener(v -> onRevokeClick());
        view.findViewById(R.id.modify_btn).setOnClickListener(v -> onModifyClick());
        view.findViewById(R.id.abandon_btn).setOnClickListener(v -> onAbandonClick());
        view.findViewById(R.id.delete_btn).setOnClickListener(v -> onDeleteClick());
        mWorker.loadOrderDetail();
    }

    @Override
    public void onDestroyView() {
        mWorker.cancel();
        super.onDestroyView();
    }

    /**
     * Called by the activity when the order changed; the null check covers a call that comes
     * before onActivityCreated has created the worker.
     */
    public void refresh() {
        if (mWorker != null) mWorker.loadOrderDetail();
    }

    /**
     * Only meaningful once mData is set; the click handlers that use it return early while mData
     * is null.
     */
    private OrderDetailEntity order() {
        return mData.getOrder();
    }

    /**
     * A missing status is treated as 0, the first audit stage.
     */
    private int status() {
        Integer status = order().getOrderStatus();
        return status == null ? 0 : status;
    }

    private void text(int id, CharSequence text) {
        ((TextView) getView().findViewById(id)).setText(text);
    }

    private void visible(int id, boolean visible) {
        getView().findViewById(id).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void showOrder() {
        OrderDetailEntity order = order();
        text(R.id.order_number, order.getOrderNumber());
        text(R.id.order_status, HelperKt.orderStatusMsg(status(),
                order.getLogisticsStockStatus() == null ? 0 : order.getLogisticsStockStatus()));
        // A missing or empty customer name is replaced by the no-supplier text.
        text(R.id.customer_name, order.getCustomerName() == null || order.getCustomerName().isEmpty()
                ? getString(R.string.purchase_no_supplier) : order.getCustomerName());
        text(R.id.sales_staff, order.getSalesStaffName());
        text(R.id.create_time, order.getCreateTime());
        text(R.id.dead_line, order.getDeadLine());
        text(R.id.pay_condition_text, order.getPayCondition() == null ? "" : order.getPayCondition().getName());
        text(R.id.receive, order.getCustomerAddressInfo() == null ? "" : order.getCustomerAddressInfo().getAddress());
        text(R.id.receive_contact, order.getCustomerAddressInfo() == null ? ""
                : order.getCustomerAddressInfo().getReceivePeople() + " " + order.getCustomerAddressInfo().getContact());
        // Only the last remark is shown, so with three remarks the third appears; no remarks give
        // an empty line.
        text(R.id.comment, order.getComment() == null || order.getComment().isEmpty() ? ""
                : order.getComment().get(order.getComment().size() - 1).getComment());

        LinearLayout products = getView().findViewById(R.id.product_container);
        products.removeAllViews();
        // Each row shows the name with its code in 【】, the attributes, tax price x formatted
        // quantity and unit, the total, and the delivered quantity; a null unit shows as nothing
        // rather than "null".
        for (OrderDetailProductData productData : mData.getProducts()) {
            OrderDetailProductEntity product = productData.getProduct();
            View row = getLayoutInflater().inflate(R.layout.item_order_detail_product, products, false);
            ((TextView) row.findViewById(R.id.item_name_text)).setText(product.getName()
                    + (product.getCode() == null ? "" : "【" + product.getCode() + "】"));
            ((TextView) row.findViewById(R.id.item_attributes_text)).setText(FormatUtilKt.ncFormatAttributes(product.getAttributes()));
            String unit = product.getUnit() == null ? "" : product.getUnit();
            ((TextView) row.findViewById(R.id.item_price)).setText(productData.getTaxPrice() + " x "
                    + FormatUtilKt.ncFormatDecimal(product.getQuantity(), SystemConfigHelper.INSTANCE.getLengthOfQuantity()) + unit);
            ((TextView) row.findViewById(R.id.item_total_price)).setText(productData.getTotalTaxPrice());
            ((TextView) row.findViewById(R.id.item_delivery)).setText(getString(R.string.order_delivered_quantity,
                    productData.getDeliveryQuantity() + unit));
            products.addView(row);
        }
        // Extra prices are rebuilt from scratch like the products, one line of name, two spaces
        // and price each.
        LinearLayout extras = getView().findViewById(R.id.extra_price_container);
        extras.removeAllViews();
        for (OrderExtraPriceData extra : mData.getExtraPrices()) {
            TextView line = (TextView) getLayoutInflater().inflate(R.layout.item_order_extra_price, extras, false);
            line.setText(extra.getName() + "  " + extra.getPrice());
            extras.addView(line);
        }
        text(R.id.total_price, mData.getTotalPrice());
        text(R.id.paid_price, mData.getPaidPrice());
        text(R.id.unpaid_price, mData.getUnpaidPrice());
        text(R.id.delivery_price, mData.getDeliveryPrice());
        // Buttons are set last so they match the status of the data just shown.
        showActions();
    }

    /**
     * Resulting buttons: audit for statuses 0, 1, 2 and 4; revoke for 1, 2, 4 and 5; modify for 0
     * and 1; abandon below 5; delete only at 6. Status 3, for example, shows abandon alone.
     */
    private void showActions() {
        int status = status();
        Button audit = getView().findViewById(R.id.audit_btn);
        visible(R.id.audit_btn, status < 5 && status != 3);
        // Status 3 has no case here; its audit button is hidden above, so its text is never seen.
        switch (status) {
            case 0:
                audit.setText(R.string.order_audit);
                break;
            case 1:
                audit.setText(R.string.order_finance_audit);
                break;
            case 2:
                // At status 2 the same button either completes the order, when every batch is
                // audited, or leads to the delivery records.
                audit.setText(order().isAllBatchAudit() ? R.string.order_finish : R.string.order_to_delivery);
                break;
            case 4:
                audit.setText(R.string.order_confirm_receive);
                break;
        }
        visible(R.id.revoke_btn, status == 1 || status == 2 || status == 4 || status == 5);
        visible(R.id.modify_btn, status < 2);
        visible(R.id.abandon_btn, status < 5);
        visible(R.id.delete_btn, status == 6);
    }

    private void onAuditClick() {
        if (mData == null) return;
        switch (status()) {
            case 0:
                // Choice 1 from the dialog approves and any other choice rejects; the success
                // toast says which happened.
                new AuditDialog(getActivity(), getString(R.string.order_audit)).show((choice, remark) -> {
                    boolean approve = choice == 1;
                    mWorker.commitOrderAudit(approve, remark, done(approve ? "审核通过" : "已驳回"));
                    return Unit.INSTANCE;
                });
                break;
            case 1:
                new AuditDialog(getActivity(), getString(R.string.order_finance_audit)).show((choice, remark) -> {
                    boolean approve = choice == 1;
                    mWorker.financeOrderAudit(approve, remark, done(approve ? "审核通过" : "已驳回"));
                    return Unit.INSTANCE;
                });
                break;
            case 2:
                // Unaudited batches block completion: no request is sent, and the activity
                // switches to the delivery tab instead.
                if (!order().isAllBatchAudit()) {
                    ((SupplierOrderDetailActivity) getActivity()).showDeliveryRecords();
                    return;
                }
                confirm(finishMessage(), () -> mWorker.finishOrderAudit(done("订单已完成")));
                break;
            case 4:
                confirm("确认客户已收货么？", () -> mWorker.receiveConfirmOrderAudit(done("收货确认成功")));
                break;
        }
    }

    /**
     * Compares the delivered with the ordered quantity over all products and marks the word
     * that tells which is larger.
     */
    private CharSequence finishMessage() {
        // Null quantities are skipped. A missing product list counts as empty, so both sums stay
        // zero and the plain question is shown.
        BigDecimal quantity = BigDecimal.ZERO;
        BigDecimal outQuantity = BigDecimal.ZERO;
        for (OrderDetailProductEntity product : order().getProducts() == null
                ? new ArrayList<OrderDetailProductEntity>() : order().getProducts()) {
            if (product.getQuantity() != null) quantity = quantity.add(product.getQuantity());
            if (product.getOutQuantity() != null) outQuantity = outQuantity.add(product.getOutQuantity());
        }
        // For example, 8 delivered against 10 ordered gives compare below 0 and marks 小 (smaller);
        // 12 against 10 marks 大 (larger); equal totals get the plain question without colour.
        int compare = outQuantity.compareTo(quantity);
        if (compare == 0) return "确认完成订单【" + order().getOrderNumber() + "】么？";
        String mark = compare < 0 ? "小" : "大";
        String text = "订单【" + order().getOrderNumber() + "】的产品发货数" + mark + "于订购数，确定完成订单吗";
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // indexOf finds the first occurrence of the mark, and the span from index to index + 1
        // colours that single character red.
        int index = text.indexOf(mark);
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.text_red)),
                index, index + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * Revoking steps the order back one audit: a finished order with a receipt stage ("4" in its
     * process) loses its receipt confirmation, otherwise its completion.
     */
    private void onRevokeClick() {
        if (mData == null) return;
        // The status is read at tap time and captured, so the revoke that runs matches the buttons
        // the user saw when confirming.
        final int status = status();
        confirm(getString(R.string.order_revoke_confirm), () -> {
            // Each case steps back one stage: 1 undoes the order audit, 2 the finance audit and 4
            // the completion; any other status does nothing after confirmation.
            switch (status) {
                case 1:
                    mWorker.revokeCommitOrder(done("撤销成功"));
                    break;
                case 2:
                    mWorker.revokeFinanceOrder(done("撤销成功"));
                    break;
                case 4:
                    mWorker.revokeFinishOrder(done("撤销成功"));
                    break;
                case 5:
                    // The order process is checked as text for the character "4".
                    if (order().getOrderProcess() != null && order().getOrderProcess().contains("4")) {
                        mWorker.revokeReceiveConfirmOrder(done("撤销成功"));
                    } else {
                        mWorker.revokeFinishOrder(done("撤销成功"));
                    }
                    break;
            }
        });
    }

    /**
     * The server is asked first whether the order may be abandoned; its answer is shown for
     * confirmation.
     */
    private void onAbandonClick() {
        if (mData == null) return;
        ProgressDialog.Companion.show(getActivity());
        // On success, the server's message becomes the question, with a default when it is missing
        // or empty; on failure its message is toasted and nothing is abandoned.
        mWorker.checkAbandonOrder((success, msg) -> {
            ProgressDialog.Companion.dismiss();
            if (getView() == null) return Unit.INSTANCE;
            if (success) {
                confirm(msg == null || msg.isEmpty() ? "确定作废当前订单么？" : msg,
                        () -> mWorker.abandonOrder(done("订单已作废")));
            } else {
                ToastUtilKt.showToast(getActivity(), msg, true);
            }
            return Unit.INSTANCE;
        });
    }

    private void onDeleteClick() {
        // Progress shows only after the user confirms. On success the activity returns RESULT_OK
        // and closes, so the list behind reloads without this order.
        confirm("确定删除当前订单么？", () -> {
            ProgressDialog.Companion.show(getActivity());
            mWorker.deleteOrder((success, msg) -> {
                ProgressDialog.Companion.dismiss();
                if (success) {
                    ToastUtilKt.showToast(getActivity(), "订单已删除", true);
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                } else {
                    ToastUtilKt.showToast(getActivity(), msg, true);
                }
                return Unit.INSTANCE;
            });
        });
    }

    private void onModifyClick() {
        if (mData == null) return;
        Intent intent = new Intent(getActivity(), ModifyOrderActivity.class);
        // The whole order entity goes as the extra; an OK result comes back through
        // onActivityResult and refreshes every tab.
        intent.putExtra("orderDetail", order());
        startActivityForResult(intent, MODIFY_ORDER_REQUEST);
    }

    private void onAddressClick() {
        // From status 5 upward, the address row ignores taps.
        if (mData == null || status() >= 5) return;
        Intent intent = new Intent(getActivity(), OrderAddressActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("orderId", order().getOrderId());
        intent.putExtra("customerId", order().getCustomerId());
        startActivityForResult(intent, ADDRESS_REQUEST);
    }

    private void onCommentClick() {
        if (mData == null) return;
        Intent intent = new Intent(getActivity(), OrderCommentActivity.class);
        // A copy of the remarks is sent to the remarks screen; a missing list is sent as an empty
        // one rather than null.
        intent.putParcelableArrayListExtra("orderComment", order().getComment() == null
                ? new ArrayList<OrderCommentEntity>() : new ArrayList<>(order().getComment()));
        intent.putExtra("orderId", order().getOrderId());
        intent.putExtra("type", 1);
        startActivityForResult(intent, COMMENT_REQUEST);
    }

    private void onLogClick() {
        if (mData == null) return;
        Intent intent = new Intent(getActivity(), OrderLogActivity.class);
        intent.putExtra("orderId", order().getOrderId());
        intent.putExtra("type", 1);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results matter; a cancelled screen leaves the view as it was.
        if (resultCode != Activity.RESULT_OK) return;
        if (requestCode == ADDRESS_REQUEST) {
            // The new address and contact come back as extras and are written into the view
            // without a reload, so mData keeps the old address until the next load.
            text(R.id.receive, data.getStringExtra("address"));
            text(R.id.receive_contact, data.getStringExtra("contact"));
        } else {
            ((SupplierOrderDetailActivity) getActivity()).onOrderChanged();
        }
    }

    /**
     * Cancel only closes the dialog; onOk runs only on the positive button.
     */
    private void confirm(CharSequence message, Runnable onOk) {
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton("确定", (dialog, which) -> onOk.run())
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Shows the progress while the request runs; on success the whole order is reloaded.
     */
    private Function2<Boolean, String, Unit> done(String successMsg) {
        // The dialog shows as soon as done is called, which is just before the worker request it
        // is passed to. The returned callback dismisses it whatever the outcome.
        ProgressDialog.Companion.show(getActivity());
        return (success, msg) -> {
            ProgressDialog.Companion.dismiss();
            // As in the load callback, nothing is updated once the view is gone, but the dialog
            // has already been dismissed.
            if (getView() == null) return Unit.INSTANCE;
            if (success) {
                ToastUtilKt.showToast(getActivity(), successMsg, true);
                ((SupplierOrderDetailActivity) getActivity()).onOrderChanged();
            } else {
                ToastUtilKt.showToast(getActivity(), msg, true);
            }
            return Unit.INSTANCE;
        };
    }
}
