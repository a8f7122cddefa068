/*
 * Shows the delivery side of one order and drives shipping, auditing, abandoning and deleting
 * deliveries through OrderDeliveryRecordWorker. onActivityCreated binds the worker to the order id
 * with a single callback; each successful fetch stores the reply in mData, and setupUI rebuilds
 * every section from it, clearing mSelected and letting each pending product row register itself
 * again. The row views are inner classes that read mData and mSelected and call the fragment's
 * helpers. Ticked quantities go to LogisticInfoActivity, and both its RESULT_OK and every
 * successful worker action end in orderChanged, which reloads the data.
 */
package com.jaltero.activity.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.PopupWindowCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jaltero.bean.RecordOrder;
import com.jaltero.modules.order.entities.DeliveryRecordEntity;
import com.jaltero.modules.order.workers.OrderDeliveryRecordWorker;
import com.jaltero.ncbase.systemconfig.SystemConfigHelper;
import com.jaltero.ncbase.utils.FormatUtilKt;
import com.jaltero.ncui.dialog.ProgressDialog;
import com.jaltero.ncui.utils.ToastUtilKt;
import com.jaltero.newcore.R;
import com.jaltero.widgets.NumberLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Delivery tab of an order (arguments "orderId", "type"): the products still to deliver, grouped
 * by due date, each ticked with the quantity to ship (at first all that is left), the delivery
 * records with their audit, shipping information and tracking, and the abandoned records. Ticked
 * products are shipped through LogisticInfoActivity, either out of a chosen warehouse or as a
 * warehouse task. Products can only be shipped while the order is in progress (status 2).
 */
public class OrderOutFragment extends Fragment {
    /**
     * One request code serves two flows, shipping new products and editing a record's shipping
     * information, because both need the same reload on RESULT_OK.
     */
    private static final int LOGISTIC_REQUEST = 1;

    private OrderDeliveryRecordWorker mWorker;
    /**
     * Stays null until the first successful fetch; orderStatus and product dereference it, and
     * they are only reached from setupUI and the rows it builds.
     */
    private DeliveryRecordEntity mData;
    /**
     * Ticked products by order line id, in the order they are listed.
     */
    private final Map<Long, LogisticInfoActivity.OutProduct> mSelected = new LinkedHashMap<>();
    /**
     * A single popup and its menu view are built once and reused by every delivery record's more
     * button.
     */
    private PopupWindow mPopupWindow;
    private DeliveryPopview mPopview;

    public static OrderOutFragment newInstance() {
        return new OrderOutFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_out, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mWorker = new OrderDeliveryRecordWorker(getActivity());
        // Bundle.getLong yields 0 when the argument is absent, so the fragment must be given an
        // orderId.
        mWorker.initParam(getArguments().getLong("orderId"));
        // This one callback handles the first fetch and every later reload through loadData.
        mWorker.setOnOrderDeliveryRecordCb((success, msg, data) -> {
            ProgressDialog.Companion.dismiss();
            // The reply can arrive after the view is gone; it is then dropped, because setupUI
            // works on getView.
            if (getView() == null) return Unit.INSTANCE;
            if (success) {
                mData = data;
                setupUI();
            } else {
                ToastUtilKt.showToast(getActivity(), msg, true);
            }
            return Unit.INSTANCE;
        });
        mPopview = new DeliveryPopview(getActivity());
        mPopupWindow = new PopupWindow(mPopview, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable together with outside-touchable makes a tap outside the popup
        // close it.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.setOutsideTouchable(true);
        mWorker.getDeliveryRecord();
    }

    @Override
    public void onDestroyView() {
        // Tells the worker to cancel when the view goes; the getView checks in the callbacks cover
        // replies that still come through.
        mWorker.cancel();
        super.onDestroyView();
    }

    /**
     * Public entry for reloads; it does nothing before onActivityCreated has made the worker or
     * after the view is destroyed.
     */
    public void loadData() {
        if (mWorker != null && getView() != null) mWorker.getDeliveryRecord();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK from either LogisticInfoActivity flow means delivered quantities or shipping
        // data changed.
        if (requestCode == LOGISTIC_REQUEST && resultCode == android.app.Activity.RESULT_OK) {
            orderChanged();
        }
    }

    /**
     * Shipping changes the order's delivered quantities, so the whole detail is reloaded.
     */
    private void orderChanged() {
        // Under SupplierOrderDetailActivity the host reloads the whole detail; in any other host
        // only this tab is fetched again.
        if (getActivity() instanceof SupplierOrderDetailActivity) {
            ((SupplierOrderDetailActivity) getActivity()).onOrderChanged();
        } else {
            loadData();
        }
    }

    private int orderStatus() {
        RecordOrder order = mData.getOrder();
        // A missing order or status counts as 0, which is neither the shippable status 2 nor at
        // least 5, so shipping is off and more buttons stay shown.
        return order == null || order.getOrderStatus() == null ? 0 : order.getOrderStatus();
    }

    private DeliveryRecordEntity.RecordProduct product(String itemId) {
        // Products are keyed by item id; a null map or an unknown id returns null, which each row
        // treats as no name, code or unit.
        return mData.getProducts() == null ? null : mData.getProducts().get(itemId);
    }

    private String quantity(BigDecimal value) {
        // The number of decimals comes from the system configuration, matching the limit set on
        // NumberLayout.
        return FormatUtilKt.ncFormatDecimal(value, SystemConfigHelper.INSTANCE.getLengthOfQuantity());
    }

    private String money(BigDecimal value) {
        // Prefixes a currency sign to the formatted amount, passing Integer.MAX_VALUE as the
        // formatter's second argument.
        return "\uffe5" + FormatUtilKt.ncFormatMoney(value, Integer.MAX_VALUE);
    }

    private void setupUI() {
        View view = getView();
        RecordOrder order = mData.getOrder();
        ((TextView) view.findViewById(R.id.customer_name)).setText(order == null ? "" : order.getCustomerName());
        ((TextView) view.findViewById(R.id.address_info)).setText(order == null ? "" : order.getCustomerAddress());
        ((TextView) view.findViewById(R.id.contact_info)).setText(order == null ? ""
                : order.getCustomerContacts() + "  " + order.getCustomerPhone());

        // Each PendingDeliveryProduct adds itself in setToInventory, so the map must be emptied
        // before the rows are rebuilt or entries from the last fetch would linger.
        mSelected.clear();
        LinearLayout pending = view.findViewById(R.id.pending_container);
        pending.removeAllViews();
        // Groups by due date in first-seen order; e.g. deadlines A, B, A give group A with two
        // products then group B with one. A null deadline joins the "" group, which is titled as
        // having no deadline.
        Map<String, List<DeliveryRecordEntity.ToInventory>> groups = new LinkedHashMap<>();
        if (mData.getToInventory() != null) {
            for (DeliveryRecordEntity.ToInventory toInventory : mData.getToInventory()) {
                String deadLine = toInventory.getDeadLine() == null ? "" : toInventory.getDeadLine();
                if (!groups.containsKey(deadLine)) groups.put(deadLine, new ArrayList<>());
                groups.get(deadLine).add(toInventory);
            }
        }
        for (Map.Entry<String, List<DeliveryRecordEntity.ToInventory>> group : groups.entrySet()) {
            PendingDeliveryGroup groupView = new PendingDeliveryGroup(getActivity());
            groupView.setGroup(group.getKey(), group.getValue());
            pending.addView(groupView);
        }
        // Shipping is offered only when the status is 2 and at least one product waits; otherwise
        // the confirm area stays empty.
        boolean canDeliver = orderStatus() == 2 && !groups.isEmpty();
        view.findViewById(R.id.pending_layout).setVisibility(groups.isEmpty() ? View.GONE : View.VISIBLE);
        LinearLayout confirmContainer = view.findViewById(R.id.out_confirm_container);
        confirmContainer.removeAllViews();
        if (canDeliver) confirmContainer.addView(new OutInventoryConfirm(getActivity()));

        LinearLayout records = view.findViewById(R.id.record_container);
        records.removeAllViews();
        List<DeliveryRecordEntity.DeliveryRecord> deliveryRecords = mData.getDeliveryRecords();
        // Each section is hidden when its list is null or empty, and its container is cleared
        // first so reloads do not duplicate rows.
        view.findViewById(R.id.record_layout).setVisibility(deliveryRecords == null || deliveryRecords.isEmpty() ? View.GONE : View.VISIBLE);
        if (deliveryRecords != null) {
            for (DeliveryRecordEntity.DeliveryRecord record : deliveryRecords) {
                DeliveryRecordItem item = new DeliveryRecordItem(getActivity());
                item.setRecord(record);
                records.addView(item);
            }
        }

        LinearLayout abandons = view.findViewById(R.id.abandon_container);
        abandons.removeAllViews();
        List<DeliveryRecordEntity.AbandonRecord> abandonRecords = mData.getAbandonRecords();
        view.findViewById(R.id.abandon_layout).setVisibility(abandonRecords == null || abandonRecords.isEmpty() ? View.GONE : View.VISIBLE);
        if (abandonRecords != null) {
            for (DeliveryRecordEntity.AbandonRecord record : abandonRecords) {
                AbandonRecordItem item = new AbandonRecordItem(getActivity());
                item.setRecord(record);
                abandons.addView(item);
            }
        }
    }

    /**
     * Used by both delivery and abandoned records; the container is cleared so a reused view shows
     * only this record's products.
     */
    private void addRecordProducts(LinearLayout container, List<DeliveryRecordEntity.RecordInventory> inventories) {
        container.removeAllViews();
        if (inventories == null) return;
        for (DeliveryRecordEntity.RecordInventory inventory : inventories) {
            DeliveryRecordProduct product = new DeliveryRecordProduct(getActivity());
            product.setInventory(inventory);
            container.addView(product);
        }
    }

    /**
     * hasWarehouseTask is 1 for a warehouse task and 0 for shipping out of a chosen warehouse.
     * Only ticked products with a quantity above zero are sent: e.g. three ticked with one set to
     * 0 sends two. If none remain, a toast is shown and nothing is launched.
     */
    private void startLogistic(int hasWarehouseTask) {
        ArrayList<LogisticInfoActivity.OutProduct> products = new ArrayList<>();
        for (LogisticInfoActivity.OutProduct product : mSelected.values()) {
            if (product.quantity != null && product.quantity.signum() > 0) products.add(product);
        }
        if (products.isEmpty()) {
            ToastUtilKt.showToast(getActivity(), getString(R.string.delivery_product_empty), true);
            return;
        }
        Intent intent = new Intent(getActivity(), LogisticInfoActivity.class);
        // The order id is read back from the worker, which got it from the arguments in
        // onActivityCreated.
        intent.putExtra("orderId", mWorker.getOrderId());
        intent.putExtra("hasWarehouseTask", hasWarehouseTask);
        intent.putExtra("products", products);
        startActivityForResult(intent, LOGISTIC_REQUEST);
    }

    /**
     * Shows the progress dialog as soon as it is built, so it must be created just when the
     * request starts. The returned callback closes the dialog, drops the reply if the view is
     * gone, and on success toasts and reloads through orderChanged.
     */
    private Function2<Boolean, String, Unit> done(String successMsg) {
        ProgressDialog.Companion.show(getActivity());
        return (success, msg) -> {
            ProgressDialog.Companion.dismiss();
            if (getView() == null) return Unit.INSTANCE;
            if (success) {
                ToastUtilKt.showToast(getActivity(), successMsg, true);
                orderChanged();
            } else {
                ToastUtilKt.showToast(getActivity(), msg, true);
            }
            return Unit.INSTANCE;
        };
    }

    /**
     * The products due on one date, with a box that ticks or unticks them all.
     */
    class PendingDeliveryGroup extends FrameLayout {
        TextView itemGroupTitle;
        CheckBox itemGroupCheckBox;
        LinearLayout itemProductsContainer;

        PendingDeliveryGroup(@NonNull Context context) {
            super(context);
            LayoutInflater.from(context).inflate(R.layout.order_pending_delivery_group, this);
            ButterKnife.bind(this);
        }

        void setGroup(String deadLine, List<DeliveryRecordEntity.ToInventory> items) {
            // The "" key from a null deadline gets the no-deadline title instead of a dated one.
            itemGroupTitle.setText(deadLine.isEmpty() ? getString(R.string.delivery_no_deadline) : getString(R.string.delivery_deadline, deadLine));
            itemProductsContainer.removeAllViews();
            for (DeliveryRecordEntity.ToInventory item : items) {
                PendingDeliveryProduct product = new PendingDeliveryProduct(getContext());
                product.setToInventory(item);
                itemProductsContainer.addView(product);
            }
            // setToInventory has already ticked each row, so the group box starts ticked to match.
            itemGroupCheckBox.setChecked(true);
        }

        /**
         * Sets every row's box in the group; each row keeps mSelected in step through its
         * onCheckedListener.
         */
        void onCheckChanged(boolean isChecked) {
            for (int i = 0; i < itemProductsContainer.getChildCount(); i++) {
                ((PendingDeliveryProduct) itemProductsContainer.getChildAt(i)).itemCheckBox.setChecked(isChecked);
            }
        }
    }

    /**
     * One product still to deliver: ordered, delivered and in stock, and the quantity to ship now.
     */
    class PendingDeliveryProduct extends FrameLayout {
        TextView itemNameText;
        TextView itemAttributesText;
        TextView itemCount1Text;
        TextView itemCount2Text;
        NumberLayout itemNumberLayout;
        CheckBox itemCheckBox;
        private LogisticInfoActivity.OutProduct mProduct;

        PendingDeliveryProduct(@NonNull Context context) {
            super(context);
            LayoutInflater.from(context).inflate(R.layout.order_pending_delivery_product, this);
            ButterKnife.bind(this);
            // The editor accepts the same number of decimals that quantity() displays.
            itemNumberLayout.setDecimalLimit(SystemConfigHelper.INSTANCE.getLengthOfQuantity());
            // Edits overwrite the quantity of the very OutProduct held in mSelected, so
            // startLogistic sees the typed value; it goes through double via BigDecimal.valueOf.
            itemNumberLayout.setOnNumberChangedListener(number -> mProduct.quantity = BigDecimal.valueOf(number));
        }

        /**
         * What is left (ordered less delivered, never below 0) is ticked to ship.
         */
        void setToInventory(DeliveryRecordEntity.ToInventory toInventory) {
            // Product details may be missing for the item id; name, code, attributes and warehouse
            // then stay unset and the unit is "".
            DeliveryRecordEntity.RecordProduct recordProduct = product(toInventory.getItemId());
            String unit = recordProduct == null || recordProduct.getUnit() == null ? "" : recordProduct.getUnit();
            mProduct = new LogisticInfoActivity.OutProduct();
            mProduct.orderProductId = toInventory.getOrderProductId();
            mProduct.itemId = toInventory.getItemId();
            mProduct.unit = unit;
            if (recordProduct != null) {
                mProduct.name = recordProduct.getName();
                mProduct.code = recordProduct.getCode();
                mProduct.attributes = FormatUtilKt.ncFormatAttributes(recordProduct.getAttributes());
                // The product's default warehouse, when present, preselects where the goods ship
                // from.
                if (recordProduct.getDefaultWarehouse() != null) {
                    mProduct.warehouseId = recordProduct.getDefaultWarehouse().getId();
                    mProduct.warehouseName = recordProduct.getDefaultWarehouse().getName();
                }
            }
            BigDecimal ordered = toInventory.getQuantity() == null ? BigDecimal.ZERO : toInventory.getQuantity();
            BigDecimal delivered = toInventory.getOutQuantity() == null ? BigDecimal.ZERO : toInventory.getOutQuantity();
            // Clamped at zero: ordered 10 and delivered 4 prefill 6; ordered 10 and delivered 12
            // give -2, which becomes 0, and such a row is skipped by startLogistic.
            BigDecimal rest = ordered.subtract(delivered).max(BigDecimal.ZERO);
            mProduct.quantity = rest;
            itemNameText.setText(mProduct.name + (mProduct.code == null ? "" : "【" + mProduct.code + "】"));
            itemAttributesText.setText(mProduct.attributes);
            itemAttributesText.setVisibility(mProduct.attributes == null || mProduct.attributes.isEmpty() ? GONE : VISIBLE);
            itemCount1Text.setText(getString(R.string.delivery_ordered, quantity(ordered) + unit, quantity(delivered) + unit));
            itemCount2Text.setText(getString(R.string.delivery_inventory, quantity(toInventory.getInventory()) + unit));
            itemNumberLayout.setNumber(rest.doubleValue());
            itemCheckBox.setChecked(true);
            // Registers the row as ticked under its order line id; another row with the same id
            // would replace it.
            mSelected.put(mProduct.orderProductId, mProduct);
        }

        void onCheckedListener(boolean isChecked) {
            // Guards against box changes fired before setToInventory has built the product.
            if (mProduct == null) return;
            if (isChecked) mSelected.put(mProduct.orderProductId, mProduct);
            else mSelected.remove(mProduct.orderProductId);
        }
    }

    /**
     * The two ways to ship the ticked products.
     */
    class OutInventoryConfirm extends FrameLayout {
        View itemWarehouseOut;
        View itemOut;

        OutInventoryConfirm(@NonNull Context context) {
            super(context);
            LayoutInflater.from(context).inflate(R.layout.order_out_inventory_confirm, this);
            ButterKnife.bind(this);
        }

        /**
         * Ships the ticked products as a warehouse task.
         */
        void onWarehouseOutClick() {
            startLogistic(1);
        }

        /**
         * Ships the ticked products out of a chosen warehouse.
         */
        void onOutClick() {
            startLogistic(0);
        }
    }

    /**
     * A delivery: its stage (audit, out of stock, done), shipping information, products and total.
     * A record waiting for its audit can be audited; a record not yet finished can be abandoned or
     * have its shipping information changed.
     */
    class DeliveryRecordItem extends FrameLayout {
        View itemProcess1;
        View itemProcess2;
        View itemProcess3;
        TextView itemNumberText;
        TextView itemStatusText;
        TextView itemDateText;
        View itemLogisitcLayout;
        TextView itemLogisticCompany;
        TextView itemLogisticNo;
        TextView itemLogisticComment;
        LinearLayout itemProductContainer;
        TextView itemTotalPrice;
        View itemAuditLayout;
        Button itemAuditBtn;
        Button itemMoreBtn;
        TextView itemCurrencyType;
        View itemLocalTotalPriceLayout;
        TextView itemLocalTotalPrice;
        private DeliveryRecordEntity.DeliveryRecord mRecord;

        DeliveryRecordItem(@NonNull Context context) {
            super(context);
            LayoutInflater.from(context).inflate(R.layout.order_delivery_record_item, this);
            ButterKnife.bind(this);
        }

        /**
         * processStatus 0 waits for the audit, 1 is audited and being taken out of stock; a
         * finished record (finished 1) is done.
         */
        void setRecord(DeliveryRecordEntity.DeliveryRecord record) {
            // Kept for the audit, more and return actions, which run later on click.
            mRecord = record;
            itemNumberText.setText(record.getLogisticsNumber());
            // Shows the delivery time, falling back to the out time when it is null.
            itemDateText.setText(record.getDeliveryTime() == null ? record.getOutTime() : record.getDeliveryTime());
            boolean finished = record.getFinished() == 1;
            // Finished wins over processStatus: finished 1 gives stage 3; otherwise processStatus
            // 0 gives 1 (audit) and any other value gives 2 (out of stock).
            int stage = finished ? 3 : record.getProcessStatus() == 0 ? 1 : 2;
            // The process markers light up cumulatively, so stage 2 selects the first two.
            itemProcess1.setSelected(stage >= 1);
            itemProcess2.setSelected(stage >= 2);
            itemProcess3.setSelected(stage >= 3);
            itemStatusText.setText(stage == 1 ? R.string.delivery_status_audit : stage == 2 ? R.string.delivery_status_out : R.string.delivery_status_done);
            // The shipping block appears if either the company or the tracking number is set.
            boolean hasLogistic = record.getDeliveryCompany() != null || record.getDeliveryOrderId() != null;
            itemLogisitcLayout.setVisibility(hasLogistic ? VISIBLE : GONE);
            itemLogisticCompany.setText(record.getDeliveryCompany());
            itemLogisticNo.setText(record.getDeliveryOrderId());
            itemLogisticComment.setText(record.getComment());
            itemLogisitcLayout.setOnClickListener(v -> {
                // A tap opens tracking only when there is a tracking number.
                if (record.getDeliveryOrderId() == null || record.getDeliveryOrderId().isEmpty()) return;
                Intent intent = new Intent(getActivity(), ExpressDetailActivity.class);
                intent.putExtra("deliveryCompanyId", record.getDeliveryCompanyId());
                intent.putExtra("deliveryOrderId", record.getDeliveryOrderId());
                startActivity(intent);
            });
            addRecordProducts(itemProductContainer, record.getInventories());
            itemTotalPrice.setText(money(record.getOutBatchMoney()));
            itemCurrencyType.setVisibility(GONE);
            // The base-currency total shows only under multi-currency and when the record has that
            // value.
            itemLocalTotalPriceLayout.setVisibility(record.getBaseCurrencyOutBatchMoney() == null
                    || !SystemConfigHelper.INSTANCE.getMultiCurrency() ? GONE : VISIBLE);
            itemLocalTotalPrice.setText(money(record.getBaseCurrencyOutBatchMoney()));
            // The audit button exists only at stage 1, while the record waits for its audit.
            itemAuditLayout.setVisibility(stage == 1 ? VISIBLE : GONE);
            // Finished records, and orders whose status is 5 or higher, get no more menu.
            itemMoreBtn.setVisibility(finished || orderStatus() >= 5 ? GONE : VISIBLE);
            findViewById(R.id.return_product_txt).setVisibility(record.getReturnNumbers() == null
                    || record.getReturnNumbers().isEmpty() ? GONE : VISIBLE);
        }

        void onAuditClick() {
            // Confirming sends the record's batch id to the worker; done shows progress and
            // reloads the order on success.
            new AlertDialog.Builder(getActivity())
                    .setMessage(getString(R.string.delivery_audit_confirm, mRecord.getLogisticsNumber()))
                    .setPositiveButton(R.string.ensure, (dialog, which) ->
                            mWorker.deliveryFinanceAudit(mRecord.getInventoryBatchId(), 0, done("审核成功")))
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        }

        void onMoreClick() {
            // The popup is shared by the records, so it is told which one it acts on first.
            mPopview.mRecord = mRecord;
            // Anchors the shared popup below this record's more button.
            PopupWindowCompat.showAsDropDown(mPopupWindow, itemMoreBtn, 0, 0, 5);
        }

        /**
         * Lists the sales returns made from this delivery.
         */
        void onReturnClick() {
            // Builds one line per return number; the dialog's items have no click action.
            List<String> numbers = new ArrayList<>();
            for (DeliveryRecordEntity.ReturnNumber returnNumber : mRecord.getReturnNumbers()) {
                numbers.add(returnNumber.getReturnNumber());
            }
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.delivery_returns)
                    .setItems(numbers.toArray(new String[0]), null)
                    .show();
        }
    }

    class DeliveryRecordProduct extends FrameLayout {
        TextView itemNameText;
        TextView itemAttributesText;
        TextView itemCount1Text;
        TextView itemCount2Text;
        TextView itemDeliveryMoney;
        TextView itemCurrencyType;
        View itemLocalDeliveryLayout;
        TextView itemLocalDeliveryMoney;

        DeliveryRecordProduct(@NonNull Context context) {
            super(context);
            LayoutInflater.from(context).inflate(R.layout.order_delivery_record_product, this);
            ButterKnife.bind(this);
        }

        void setInventory(DeliveryRecordEntity.RecordInventory inventory) {
            // A missing product falls back to the item id as the name and to no unit or
            // attributes.
            DeliveryRecordEntity.RecordProduct product = product(inventory.getItemId());
            String unit = product == null || product.getUnit() == null ? "" : product.getUnit();
            itemNameText.setText(product == null ? inventory.getItemId() : product.getName());
            String attributes = product == null ? "" : FormatUtilKt.ncFormatAttributes(product.getAttributes());
            itemAttributesText.setText(attributes);
            itemAttributesText.setVisibility(attributes.isEmpty() ? GONE : VISIBLE);
            itemCount1Text.setText(getString(R.string.delivery_out_quantity, quantity(inventory.getQuantity()) + unit));
            itemCount2Text.setText(getString(R.string.delivery_unit_price, money(inventory.getPrice())));
            itemDeliveryMoney.setText(money(inventory.getTotalTaxPrice()));
            itemCurrencyType.setVisibility(GONE);
            // The base-currency line shows only under multi-currency and when the value exists.
            itemLocalDeliveryLayout.setVisibility(inventory.getBaseCurrencyTotalTaxPrice() == null
                    || !SystemConfigHelper.INSTANCE.getMultiCurrency() ? GONE : VISIBLE);
            itemLocalDeliveryMoney.setText(money(inventory.getBaseCurrencyTotalTaxPrice()));
        }
    }

    /**
     * An abandoned delivery with its reason; it can be deleted.
     */
    class AbandonRecordItem extends FrameLayout {
        TextView itemNumberText;
        TextView itemDateText;
        TextView itemAbandonText;
        LinearLayout itemProductContainer;
        TextView itemTotalPrice;
        View itemDeleteBtn;
        private DeliveryRecordEntity.AbandonRecord mRecord;

        AbandonRecordItem(@NonNull Context context) {
            super(context);
            LayoutInflater.from(context).inflate(R.layout.order_abandon_record_item, this);
            ButterKnife.bind(this);
        }

        void setRecord(DeliveryRecordEntity.AbandonRecord record) {
            mRecord = record;
            itemNumberText.setText(record.getLogisticsNumber());
            itemDateText.setText(record.getDeliveryTime() == null ? record.getOutTime() : record.getDeliveryTime());
            // A null reason shows as an empty string inside the reason text.
            itemAbandonText.setText(getString(R.string.delivery_abandon_reason, record.getDeleteReason() == null ? "" : record.getDeleteReason()));
            addRecordProducts(itemProductContainer, record.getInventories());
            // Abandoned records show their products and total in the same form as live deliveries.
            itemTotalPrice.setText(money(record.getOutBatchMoney()));
        }

        void onDeleteClick() {
            // Confirming deletes the record by its batch id; done reloads the order on success.
            new AlertDialog.Builder(getActivity())
                    .setMessage("确定删除记录？")
                    .setPositiveButton(R.string.ensure, (dialog, which) ->
                            mWorker.deleteDeliveryRecord(mRecord.getInventoryBatchId(), done("删除记录成功")))
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        }
    }

    /**
     * The more menu of a delivery record.
     */
    class DeliveryPopview extends FrameLayout {
        DeliveryRecordEntity.DeliveryRecord mRecord;

        DeliveryPopview(@NonNull Context context) {
            super(context);
            LayoutInflater.from(context).inflate(R.layout.order_delivery_popview, this);
            ButterKnife.bind(this);
        }

        /**
         * Abandoning asks for a reason; without one nothing is sent.
         */
        void onAbandonClick() {
            // Closes the popup before asking, so the menu and the reason dialog never show
            // together.
            mPopupWindow.dismiss();
            // Captured before the dialog opens because the shared popup's mRecord changes as soon
            // as another record's more button is tapped.
            final DeliveryRecordEntity.DeliveryRecord record = mRecord;
            final EditText reason = new EditText(getActivity());
            new AlertDialog.Builder(getActivity())
                    .setTitle("请输入废弃原因")
                    .setView(reason)
                    .setPositiveButton(R.string.ensure, (dialog, which) -> {
                        String text = reason.getText().toString().trim();
                        // A blank or whitespace-only reason gives a toast and the dialog closes
                        // without a request.
                        if (text.isEmpty()) {
                            ToastUtilKt.showToast(getActivity(), "请输入原因", true);
                        } else {
                            mWorker.abandonDeliveryRecord(record.getInventoryBatchId(), text, done("废弃成功"));
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        }

        void onModifyLogisticClick() {
            mPopupWindow.dismiss();
            // Opens the shipping screen with the record's batch id and current shipping fields
            // instead of products; its result comes back under LOGISTIC_REQUEST like a new
            // shipment.
            Intent intent = new Intent(getActivity(), LogisticInfoActivity.class);
            intent.putExtra("orderId", mWorker.getOrderId());
            intent.putExtra("batchId", mRecord.getInventoryBatchId());
            intent.putExtra("logisticsNumber", mRecord.getLogisticsNumber());
            intent.putExtra("deliveryOrderId", mRecord.getDeliveryOrderId());
            intent.putExtra("deliveryCompany", mRecord.getDeliveryCompany());
            intent.putExtra("deliveryTime", mRecord.getDeliveryTime());
            intent.putExtra("comment", mRecord.getComment());
            startActivityForResult(intent, LOGISTIC_REQUEST);
        }
    }
}
