/*
 * Shows an order's production progress as one row per production order, each with nested lines for
 * its procedures. The order id travels in the arguments bundle. Once the activity exists, a worker
 * is built for that id, given a callback and asked to load. Its result drives show, which rebuilds
 * both lists from scratch. The worker is cancelled when the view goes, and the callback drops any
 * result that arrives with no view left.
 */
package com.jaltero.activity.order;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltero.modules.order.workers.OrderProgressWorker;
import com.jaltero.modules.productiontask.entities.ItemProcessing;
import com.jaltero.modules.productiontask.entities.OrderProgressBean;
import com.jaltero.modules.productiontask.entities.ProductTask;
import com.jaltero.modules.productiontask.entities.WorkOrderInfo;
import com.jaltero.ncbase.systemconfig.SystemConfigHelper;
import com.jaltero.ncbase.utils.FormatUtilKt;
import com.jaltero.ncui.utils.ToastUtilKt;
import com.jaltero.newcore.R;

import kotlin.Unit;

/**
 * Production progress of an order: each production order made for it, with its confirmed and
 * planned quantities and, per procedure, the produced against the producible quantity.
 */
public class OrderProcessFragment extends Fragment {
    private OrderProgressWorker mWorker;

    /**
     * A null id is stored as 0, because a Bundle long cannot hold null; onActivityCreated then
     * reads 0 and hands it to the worker like any other id.
     */
    public static OrderProcessFragment newInstance(Long orderId) {
        OrderProcessFragment fragment = new OrderProcessFragment();
        Bundle args = new Bundle();
        args.putLong("orderId", orderId == null ? 0L : orderId);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_process, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mWorker = new OrderProgressWorker(getActivity());
        // The callback is registered before getOrderProgress is called, since that call starts the
        // load whose result it receives; returning Unit satisfies the Kotlin function type.
        mWorker.initParam(getArguments().getLong("orderId"), (success, data, msg) -> {
            // A result arriving after onDestroyView has no view to fill in, so it is dropped.
            if (getView() == null) return Unit.INSTANCE;
            if (success) {
                show(data);
            } else {
                ToastUtilKt.showToast(getActivity(), msg, true);
            }
            return Unit.INSTANCE;
        });
        mWorker.getOrderProgress();
    }

    @Override
    public void onDestroyView() {
        // The worker is cancelled along with the view it was loading for; anything that still
        // arrives is caught by the getView check in the callback.
        mWorker.cancel();
        super.onDestroyView();
    }

    /**
     * Uses the configured number of quantity decimals, so every quantity on this tab shows the
     * same precision.
     */
    private String quantity(java.math.BigDecimal value) {
        return FormatUtilKt.ncFormatDecimal(value, SystemConfigHelper.INSTANCE.getLengthOfQuantity());
    }

    private void show(OrderProgressBean progress) {
        LinearLayout container = getView().findViewById(R.id.work_order_container);
        // Old rows are removed first, so a second result replaces the list rather than appending
        // to it.
        container.removeAllViews();
        // A null bean, a null list and an empty list all mean nothing to show: the empty text
        // appears and no rows are added.
        boolean empty = progress == null || progress.getWorkOrderInfos() == null || progress.getWorkOrderInfos().isEmpty();
        getView().findViewById(R.id.empty_text).setVisibility(empty ? View.VISIBLE : View.GONE);
        if (empty) return;
        for (WorkOrderInfo info : progress.getWorkOrderInfos()) {
            View item = getLayoutInflater().inflate(R.layout.item_order_work_order, container, false);
            ((TextView) item.findViewById(R.id.work_order_number)).setText(info.getWorkOrderNumber());
            ItemProcessing product = info.getProductItem();
            ((TextView) item.findViewById(R.id.product_name)).setText(product == null || product.getItem() == null ? "" : product.getItem().getName());
            ((TextView) item.findViewById(R.id.work_order_quantity)).setText(quantity(info.getConfirmQty()) + "/" + quantity(info.getPlanQty()));
            LinearLayout procedures = item.findViewById(R.id.procedure_container);
            // A production order with no product or no task list still gets its row, just without
            // procedure lines.
            if (product != null && product.getProductTaskList() != null) {
                for (ProductTask task : product.getProductTaskList()) {
                    TextView line = (TextView) getLayoutInflater().inflate(R.layout.item_order_extra_price, procedures, false);
                    // Each line is the procedure name, two spaces, then produced over producible
                    // quantity.
                    line.setText(task.getProcedureName() + "  " + quantity(task.getProducedNum()) + "/" + quantity(task.getProductiveNum()));
                    procedures.addView(line);
                }
            }
            container.addView(item);
        }
    }
}
