/*
 * Shows the receiving side of one purchase order: lines still waiting to be received, past receive
 * records and abandoned records, with actions to receive, abandon or delete. Once the host
 * activity exists, the fragment reads the order id from its arguments and loads the system
 * configuration. Only after that does it load the receive records, because every row view formats
 * quantities with the configured decimal length. Each successful load stores the response in
 * mData, and setupUI rebuilds all three lists from it, refilling mToInventoryProduct with one
 * entry per pending line. Receiving, abandoning and deleting each call loadData again on success,
 * and its callback hides the progress dialog those actions showed.
 */
package com.jaltero.activity.order;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.PopupWindowCompat;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltero.AppConstants;
import com.jaltero.activity.AbsBaseFragment;
import com.jaltero.api.ApiManager;
import com.jaltero.api.OnApiResponse;
import com.jaltero.api.RestAPI;
import com.jaltero.api.ResultObserver;
import com.jaltero.api.RxSchedulers;
import com.jaltero.bean.AuthUser;
import com.jaltero.bean.ReceiveRecordV1;
import com.jaltero.bean.RecordProduct;
import com.jaltero.bean.SystemConfig;
import com.jaltero.helper.AuthUserHelper;
import com.jaltero.modules.inventory.InventoryTaskActivity;
import com.jaltero.ncbase.network.ResponseObserver;
import com.jaltero.newcore.R;
import com.jaltero.util.DataFormatUtil;
import com.jaltero.util.ToastUtil;
import com.jaltero.widgets.NumberLayout;
import com.jaltero.widgets.ProgressView;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class PurchaseOutFragment extends AbsBaseFragment {
    /**
     * Request codes that let onActivityResult tell a returning inventory task apart from a
     * confirmed receive form; they must stay distinct for that branch to work.
     */
    private static final int INVENTORY_TASK_REQUEST = 3;
    private static final int RECEIVE_INVENTORY_REQUEST = 1;

    @BindView(R.id.address_info)
    TextView mAddressInfo;
    @BindView(R.id.contact_info)
    TextView mContactInfo;
    @BindView(R.id.receive_inventory_product_container)
    LinearLayout mReceiveProductContainer;
    @BindView(R.id.to_inventory_products_container)
    LinearLayout mToInventoryProductContainer;
    @BindView(R.id.abandon_inventory_product_container)
    LinearLayout mAbandonProductContainer;
    @BindView(R.id.receive_layout)
    View mReceiveLayout;
    @BindView(R.id.receive_inventory_layout)
    View mReceiveInventoryLayout;
    @BindView(R.id.abandon_inventory_layout)
    View mAbandonInventoryLayout;
    @BindView(R.id.to_inventory_layout)
    View mToInventoryLayout;
    @BindView(R.id.receive_check_box)
    CheckBox mReceiveCheckBox;
    @BindView(R.id.customer_name)
    TextView mCustomerNameText;
    /**
     * The callbacks below test this field for null to tell whether the view is still bound,
     * because unbinding in onDestroyView resets bound fields to null.
     */
    @BindView(com.minovia.materials.R.id.layout_progress)
    ProgressView mProgress;

    /**
     * One popup, rebuilt by every setupUI call and shared by all receive record cards; each card
     * sets its own record on the popup view right before showing it.
     */
    private ReceivePopview mReceivePopview;
    private PopupWindow mReceivePopwindow;
    /**
     * Latest server response for the order; null until the first load succeeds, and setupUI does
     * nothing while it is null.
     */
    private ReceiveRecordV1 mData;
    /**
     * Read from the fragment arguments and passed to every receive, abandon, delete and reload
     * request.
     */
    private Long mOrderId;
    private String mCustomerName;
    private AuthUser mUser;
    /**
     * Rows chosen to receive, keyed by itemId and orderProductId joined with "/". For
     * example, itemId "A1" with orderProductId 7 gives key "A1/7". Each value is an
     * OrderProductItem whose quantity is the amount to submit. Entries with a null or non-positive
     * quantity stay in the bundle but are skipped when receiving.
     */
    private Bundle mToInventoryProduct = new Bundle();
    /**
     * Set from outside through setCustomerNameAndStatus. Order status 2 with receive status 0 or 1
     * shows the receive controls, order status 3 hides the delete action on abandoned records, and
     * 3 or more hides the more button on receive records.
     */
    private int mOrderStatus;
    private int mReceiveStatus;
    private Unbinder unbinder;
    /**
     * Holds the subscriptions of the config and abandon requests so onDestroyView can cancel them.
     */
    private CompositeDisposable mRequestDisposables = new CompositeDisposable();
    /**
     * Optional; refreshed after returning from an inventory task so the detail page matches the
     * reloaded records.
     */
    private SupplierPurchaseDetailFragment detailFragment;
    /**
     * Supplies the number of decimal places for every quantity shown or typed; row views read it
     * in their constructors, so it must be loaded before setupUI builds rows.
     */
    private SystemConfig mSystemConfig;

    public void setDetailFragment(SupplierPurchaseDetailFragment detailFragment) {
        this.detailFragment = detailFragment;
    }

    public PurchaseOutFragment() {
    }

    public static PurchaseOutFragment newInstance() {
        PurchaseOutFragment fragment = new PurchaseOutFragment();
        return fragment;
    }

    @OnCheckedChanged(R.id.receive_check_box)
    void onCheckChanged(boolean checked){
        for (int i = 0; i < mToInventoryProductContainer.getChildCount(); i++){
            // Every child here is a PurchaseToInventoryProduct, because setupUI adds nothing else
            // to this container.
            PurchaseToInventoryProduct child = (PurchaseToInventoryProduct) mToInventoryProductContainer.getChildAt(i);
            child.setChecked(checked);
        }
    }

    @OnClick(R.id.receive_inventory)
    void onReceiveClick(){
        List<OrderProductItem> orderProductItems = new ArrayList<>();
        Set<String> keys = mToInventoryProduct.keySet();
        for (String key: keys) {
            OrderProductItem orderProductItem = mToInventoryProduct.getParcelable(key);
            if (orderProductItem != null && orderProductItem.quantity != null && orderProductItem.quantity.doubleValue() > 0)
                orderProductItems.add(orderProductItem);
        }
        // Reached with an empty list when every row is unchecked or every open quantity is 0.
        if (orderProductItems.size() == 0){
            ToastUtil.show(getActivity(), "收货产品数需大于0");
            return;
        }

        // The form returns only a time and a comment; the chosen items stay in mToInventoryProduct
        // and are read again in commitUpdate, so the bundle must not be rebuilt in between.
        Intent intent = new Intent(getActivity(), ReceiveInventoryActivity.class);
        startActivityForResult(intent, RECEIVE_INVENTORY_REQUEST);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so no container applies layout params from the layout's root
        // element.
        View view = inflater.inflate(R.layout.fragment_purchase_record, null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Clearing first cancels pending config and abandon requests before the views they update
        // are unbound; clear rather than dispose keeps the composite usable if the view is created
        // again.
        mRequestDisposables.clear();
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getArguments must be non-null here, and a missing key yields 0.
        mOrderId = getArguments().getLong("orderId");
        mUser = AuthUserHelper.getAuthUser(getActivity());
        // Starts the load chain: config first, then records from its success callback.
        loadSystemConfig();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed receive form carries the time and comment extras; a cancelled form
        // changes nothing.
        if (requestCode == RECEIVE_INVENTORY_REQUEST && resultCode == getActivity().RESULT_OK){
            String dateString = data.getStringExtra("time");
            String commentString = data.getStringExtra("comment");

            // The dialog stays up until commitUpdate's failure path or the reload after success
            // hides it.
            showProgressDialog();
            commitUpdate(dateString, commentString);
        }else if (requestCode == INVENTORY_TASK_REQUEST){
            loadData();
            if (detailFragment != null){
                detailFragment.refresh();
            }
        }
    }

    private void commitUpdate(String receiveTime, String comment) {
        List<ReceiveItem> receiveItems = new ArrayList<>();
        Set<String> keys = mToInventoryProduct.keySet();
        for (String key: keys) {
            OrderProductItem orderProductItem = mToInventoryProduct.getParcelable(key);
            if (orderProductItem != null && orderProductItem.quantity != null && orderProductItem.quantity.doubleValue() > 0){
                ReceiveItem receiveItem = new ReceiveItem();
                receiveItem.setOrderProductId(orderProductItem.orderProductId);
                receiveItem.setProductId(orderProductItem.itemId);
                receiveItem.setQuantity(orderProductItem.quantity);

                receiveItems.add(receiveItem);
            }
        }
        Gson gson = new Gson();
        // The TypeToken keeps the element type so Gson serializes the value as a list of
        // ReceiveItem.
        String receiveInventory = gson.toJson(receiveItems, new TypeToken<List<ReceiveItem>>() {}.getType());
        RestAPI restAPI = RestAPI.getInstance(getActivity());
        restAPI.receiveInventory(mOrderId, receiveInventory, receiveTime, comment, new OnApiResponse() {
            @Override
            public void success(Object data) {
                // A null mProgress means the view was torn down while the request ran, so nothing
                // is touched.
                if (mProgress == null)
                    return;

                ToastUtil.show(getActivity(), "收货成功");
                loadData();
            }

            @Override
            public void failed(int reason, String message) {
                if (mProgress == null)
                    return;

                hideProgressDialog();
                ToastUtil.show(getActivity(), message);
            }
        });
    }

    /**
     * Works before or after the view exists: the name text is updated only while bound, and
     * setupUI re-renders only once data has loaded, so the stored values are applied either way. A
     * null or empty name shows the no-supplier text in red.
     */
    public void setCustomerNameAndStatus(String customerName, int orderStatus, int receiveStatus){
        mCustomerName = customerName;
        mOrderStatus = orderStatus;
        mReceiveStatus = receiveStatus;
        if (mCustomerNameText != null){
            if (mCustomerName == null || mCustomerName.isEmpty()) {
                mCustomerNameText.setText(R.string.purchase_no_supplier);
                mCustomerNameText.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_red));
            }
            else {
                mCustomerNameText.setText(mCustomerName);
                mCustomerNameText.setTextColor(ContextCompat.getColor(getActivity(), com.jaltero.ncui.R.color.primary_text));
            }
        }
        setupUI();
    }

    /**
     * Fetches the configuration and on success chains into loadData; on failure the progress view
     * offers a retry that restarts the whole chain.
     */
    private void loadSystemConfig() {
        ApiManager.INSTANCE.getApiService(getActivity())
            .systemConfig()
            .compose(RxSchedulers.INSTANCE.io_main())
            .subscribe(new ResultObserver<SystemConfig>() {
                @Override
                protected void onSuccess(SystemConfig data) {
                    mSystemConfig = data;
                    loadData();
                }

                @Override
                protected void onFailed(int code, String msg) {
                    mProgress.failed(msg, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadSystemConfig();
                        }
                    });
                }

                @Override
                public void onSubscribe(@NonNull Disposable d) {
                    mRequestDisposables.add(d);
                }
            });
    }

    /**
     * Reloads the records for mOrderId and rebuilds the screen, returning at once when no view
     * exists. Both callbacks ignore the result once the fragment is being removed, is detached or
     * is unbound. Success hides both the inline progress view and any progress dialog left by
     * receive, abandon or delete.
     */
    public void loadData(){
        if (getView() == null)
            return;
        RestAPI restAPI = RestAPI.getInstance(getActivity());
        restAPI.getPurchaseReceiveRecords(mOrderId, new OnApiResponse<ReceiveRecordV1>() {
            @Override
            public void success(ReceiveRecordV1 data) {
                if (isRemoving() || isDetached() || mProgress == null)
                    return;

                mProgress.hide();
                hideProgressDialog();

                mData = data;
                setupUI();
            }

            @Override
            public void failed(int reason, String message) {
                if (isRemoving() || isDetached() || mProgress == null)
                    return;

                hideProgressDialog();
                // The retry shows the progress view again before reloading; it calls loadData
                // directly, so the configuration is not fetched again.
                mProgress.failed(message, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mProgress.show();
                        loadData();
                    }
                });
            }
        });
    }

    private String toInventoryKey(ReceiveRecordV1.ToReceive toReceive) {
        return toReceive.getItemId() + "/" + toReceive.getOrderProductId();
    }

    /**
     * Copies product details from mData's product map, looked up by item id, so mData must contain
     * that product. The quantity is left unset; each caller assigns it right after.
     */
    private OrderProductItem convertOrderProductItem(ReceiveRecordV1.ToReceive toReceive) {
        OrderProductItem orderProductItem = new OrderProductItem();
        RecordProduct recordProduct = mData.getProducts().get(toReceive.getItemId());
        orderProductItem.orderProductId = toReceive.getOrderProductId();
        orderProductItem.itemId = toReceive.getItemId();
        orderProductItem.name = recordProduct.getName();
        orderProductItem.code = recordProduct.getCode();
        orderProductItem.unit = recordProduct.getUnit();
        orderProductItem.itemType = recordProduct.getItemType();
        orderProductItem.costPrice = recordProduct.getCostPrice();
        orderProductItem.attributes = recordProduct.getAttributes();
        orderProductItem.defaultWarehouse = recordProduct.getDefaultWarehouse();
        orderProductItem.hasProcurementInspection = recordProduct.isHasProcurementInspection();

        return orderProductItem;
    }

    /**
     * Skips equal states so the select-all box does not fire onCheckChanged and push the same
     * state back down to every row.
     */
    private void setCheckBoxState(boolean checked){
        if (checked != mReceiveCheckBox.isChecked())
            mReceiveCheckBox.setChecked(checked);
    }

    /**
     * Derives the select-all box from the number of bundle entries compared with the number of
     * pending lines. With 3 pending lines, 0 entries gives an empty box, 2 entries gives the half
     * icon without changing the checked state, and 3 entries gives a checked box.
     */
    private void checkAllItemsChecked(){
        if (mToInventoryProduct.size() == 0){
            mReceiveCheckBox.setButtonDrawable(R.drawable.check_box_state);
            setCheckBoxState(false);
        }else if (mToInventoryProduct.size() > 0 && mToInventoryProduct.size() < mData.getToReceive().size()){
            // only part of the items are selected
            mReceiveCheckBox.setButtonDrawable(R.mipmap.ic_check_half);
        }else{
            mReceiveCheckBox.setButtonDrawable(R.drawable.check_box_state);
            setCheckBoxState(true);
        }
    }

    /**
     * Rebuilds the whole screen from mData and the stored customer name and statuses. The bundle
     * is cleared before the pending rows are recreated, because each row re-adds its own entry
     * with a fresh open quantity in setToInventory, so quantities typed earlier are replaced. Each
     * list section hides itself when its data is null or empty.
     */
    private void setupUI(){
        if (mData == null)
            return;

        // Record cards read these fields only when clicked, so after a rebuild they use the newest
        // popup.
        mReceivePopview = new ReceivePopview(getActivity());
        mReceivePopwindow = new PopupWindow(mReceivePopview, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // transparent background so touches outside dismiss the popup
        mReceivePopwindow.setBackgroundDrawable(new ColorDrawable(0));
        mReceivePopwindow.setOutsideTouchable(true);

        if (mCustomerName == null || mCustomerName.isEmpty()) {
            mCustomerNameText.setText(R.string.purchase_no_supplier);
            mCustomerNameText.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_red));
        }
        else {
            mCustomerNameText.setText(mCustomerName);
            mCustomerNameText.setTextColor(ContextCompat.getColor(getActivity(), com.jaltero.ncui.R.color.primary_text));
        }
        mAddressInfo.setText(mData.getOrder().getCustomerAddress());
        mContactInfo.setText(mData.getOrder().getCustomerContacts() + "  " + mData.getOrder().getCustomerPhone());

        mToInventoryProduct.clear();
        if (mData.getToReceive() != null && mData.getToReceive().size() > 0){
            mToInventoryLayout.setVisibility(View.VISIBLE);
            // Receive controls appear only when order status is 2 and receive status is 0 or 1;
            // pending lines are still listed without them.
            if (mOrderStatus == 2 && (mReceiveStatus == 0 || mReceiveStatus == 1))
                mReceiveLayout.setVisibility(View.VISIBLE);
            else mReceiveLayout.setVisibility(View.GONE);

            mToInventoryProductContainer.removeAllViews();
            for (ReceiveRecordV1.ToReceive toReceive: mData.getToReceive()){
                PurchaseToInventoryProduct product = new PurchaseToInventoryProduct(getActivity());
                product.setToInventory(toReceive);
                product.setOnItemsCheckedListener(new OnItemsCheckedListener() {
                    @Override
                    public void onItemChecked(int count) {
                        checkAllItemsChecked();
                    }
                });
                mToInventoryProductContainer.addView(product);
            }
        }else{
            mToInventoryLayout.setVisibility(View.GONE);
        }

        if (mData.getReceiveRecords() != null && mData.getReceiveRecords().size() > 0){
            mReceiveInventoryLayout.setVisibility(View.VISIBLE);
            mReceiveProductContainer.removeAllViews();
            // Each record is followed by a one-pixel divider in the line color, including the last
            // one.
            for (ReceiveRecordV1.ReceiveRecord record: mData.getReceiveRecords()){
                PurchaseReceiveInventoryView view = new PurchaseReceiveInventoryView(getActivity());
                view.setInventory(record);
                mReceiveProductContainer.addView(view);
                View divider = new View(getActivity());
                divider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                divider.setBackgroundResource(R.color.line);
                mReceiveProductContainer.addView(divider);
            }
        }else{
            mReceiveInventoryLayout.setVisibility(View.GONE);
        }

        if (mData.getAbandonRecords() != null && mData.getAbandonRecords().size() > 0){
            mAbandonInventoryLayout.setVisibility(View.VISIBLE);
            mAbandonProductContainer.removeAllViews();
            if (mData.getAbandonRecords() != null && mData.getAbandonRecords().size() > 0){
                for (ReceiveRecordV1.AbandonRecord record: mData.getAbandonRecords()){
                    PurchaseAbandonView view = new PurchaseAbandonView(getActivity());
                    view.setRecord(record);
                    mAbandonProductContainer.addView(view);
                    View divider = new View(getActivity());
                    divider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                    divider.setBackgroundResource(R.color.line);
                    mAbandonProductContainer.addView(divider);
                }
            }
        }else{
            mAbandonInventoryLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Row for one product line. In pending mode, setToInventory fills it and its number input
     * keeps the row's bundle entry in sync. In abandon mode, setAbandonInventory shows only name,
     * attributes and quantity. Its own checkbox is hidden, so rows start selected through
     * setToInventory and selection changes only through setChecked.
     */
    class PurchaseToInventoryProduct extends FrameLayout{

        @BindView(R.id.item_name)
        TextView nameText;
        @BindView(R.id.check_box)
        CheckBox itemCheckBox;
        @BindView(R.id.number_view)
        NumberLayout itemNumberLayout;
        @BindView(R.id.purchase_count)
        TextView itemPurchaseCount;
        @BindView(R.id.receive_count)
        TextView itemReceiveCount;
        @BindView(R.id.item_attributes)
        TextView attributesText;

        private ReceiveRecordV1.ToReceive itemInventory;
        private OnItemsCheckedListener mCheckedListener;

        public PurchaseToInventoryProduct(@android.support.annotation.NonNull Context context) {
            super(context);
            LayoutInflater.from(context).inflate(R.layout.purchase_to_inventory_product, this);
            ButterKnife.bind(this, this);
            itemCheckBox.setVisibility(GONE);
            // The number input accepts as many decimals as the configuration allows, so
            // mSystemConfig must already be loaded when a row is built.
            itemNumberLayout.setDecimalLimit(mSystemConfig.getLength_of_quantity());
            itemNumberLayout.setOnNumberChangedListener(new NumberLayout.OnNumberChangedListener() {
                @Override
                public void onNumberChanged(double number) {
                    // Typed numbers go straight into the existing bundle entry. While the row is
                    // unchecked and has no entry, edits are only kept in the input, and checking
                    // the row again takes the current number.
                    OrderProductItem orderProductItem = mToInventoryProduct.getParcelable(toInventoryKey(itemInventory));
                    if (orderProductItem != null)
                        orderProductItem.quantity = BigDecimal.valueOf(number);
                }
            });
        }

        public void setOnItemsCheckedListener(OnItemsCheckedListener listener){
            mCheckedListener = listener;
        }
        @OnCheckedChanged(R.id.check_box)
        void onCheckedListener(boolean isChecked){

            // Checking reuses the existing entry or creates one, then takes the quantity from the
            // number input; unchecking removes the entry so receiving skips the line.
            if (isChecked){
                OrderProductItem orderProductItem = mToInventoryProduct.getParcelable(toInventoryKey(itemInventory));
                if (orderProductItem == null)
                    orderProductItem = convertOrderProductItem(itemInventory);
                orderProductItem.quantity = BigDecimal.valueOf(itemNumberLayout.getNumber());
                mToInventoryProduct.putParcelable(toInventoryKey(itemInventory), orderProductItem);
            }else{
                mToInventoryProduct.remove(toInventoryKey(itemInventory));
            }

            // Reports 1 for checked and 0 for unchecked; the fragment's listener ignores the count
            // and recounts the bundle instead.
            if (mCheckedListener != null)
                mCheckedListener.onItemChecked(isChecked ? 1 : 0);
        }

        public void setChecked(boolean isChecked){
            // Returns early so that only real changes fire onCheckedListener.
            if (isChecked == itemCheckBox.isChecked())
                return;

            if (isChecked)
                itemCheckBox.setChecked(true);
            else itemCheckBox.setChecked(false);
        }

        /**
         * Fills the row and registers its bundle entry with the still-open quantity as the
         * default. The open quantity is ordered minus already requested, floored at zero: ordered
         * 10 and requested 4 gives 6, while ordered 3 and requested 5 gives 0. An entry at 0 stays
         * in the bundle but is skipped when receiving.
         */
        public void setToInventory(ReceiveRecordV1.ToReceive toInventory){
            this.itemInventory = toInventory;

            RecordProduct recordProduct = mData.getProducts().get(toInventory.getItemId());
            nameText.setText(recordProduct.getName() + "【" + recordProduct.getCode() + "】");
            String attributes = AppConstants.formatAttributes(recordProduct.getAttributes());
            if (attributes.isEmpty()){
                attributesText.setVisibility(GONE);
            }else{
                attributesText.setVisibility(VISIBLE);
                attributesText.setText(attributes);
            }

            String unit = recordProduct.getUnit();
            // The purchase unit name replaces the base unit only when a purchase unit exists and
            // its id is above 0.
            if (recordProduct.getPurchaseUnit() != null && recordProduct.getPurchaseUnit().getUnitId() != null && recordProduct.getPurchaseUnit().getUnitId() > 0) {
                unit = recordProduct.getPurchaseUnit().getUnitName();
            }
            itemPurchaseCount.setText("采购数：" + DataFormatUtil.formatDecimal(toInventory.getQuantity(), mSystemConfig.getLength_of_quantity()) + unit);
            itemReceiveCount.setText("已申请数：" + DataFormatUtil.formatDecimal(toInventory.getReceiveQuantity(), mSystemConfig.getLength_of_quantity()) + unit);

            double rest = toInventory.getQuantity().subtract(toInventory.getReceiveQuantity()).doubleValue();
            if (rest < 0)
                rest = 0;
            itemNumberLayout.setNumber(rest);

            OrderProductItem orderProductItem = mToInventoryProduct.getParcelable(toInventoryKey(itemInventory));
            if (orderProductItem == null)
                orderProductItem = convertOrderProductItem(itemInventory);
            orderProductItem.quantity = BigDecimal.valueOf(rest);
            mToInventoryProduct.putParcelable(toInventoryKey(itemInventory), orderProductItem);
        }

        /**
         * Abandon mode leaves itemInventory unset and hides the number input, so this row never
         * writes to the bundle; unlike pending mode, the attributes line stays visible even when
         * empty.
         */
        public void setAbandonInventory(ReceiveRecordV1.RecordInventory inventory) {

            RecordProduct recordProduct = mData.getProducts().get(inventory.getItemId());
            nameText.setText(recordProduct.getName() + "【" + recordProduct.getCode() + "】");
            String attributes = AppConstants.formatAttributes(recordProduct.getAttributes());
            attributesText.setText(attributes);

            String unit = recordProduct.getUnit();
            if (recordProduct.getPurchaseUnit() != null && recordProduct.getPurchaseUnit().getUnitId() != null && recordProduct.getPurchaseUnit().getUnitId() > 0) {
                unit = recordProduct.getPurchaseUnit().getUnitName();
            }
            itemPurchaseCount.setText("数量：" + DataFormatUtil.formatDecimal(inventory.getQuantity(), mSystemConfig.getLength_of_quantity()) + unit);
            itemReceiveCount.setVisibility(GONE);
            itemNumberLayout.setVisibility(GONE);
        }
    }

    /**
     * Line inside a receive record that shows requested and stocked quantities, plus inspection
     * figures for products that require inspection.
     */
    class PurchaseReceiveInventoryProduct extends FrameLayout{
        @BindView(R.id.item_name)
        TextView nameText;
        @BindView(R.id.count1)
        TextView count1;
        @BindView(R.id.count2)
        TextView count2;
        @BindView(R.id.count3)
        TextView count3;
        @BindView(R.id.count4)
        TextView count4;
        @BindView(R.id.item_attributes)
        TextView attributesText;

        public PurchaseReceiveInventoryProduct(@android.support.annotation.NonNull Context context) {
            super(context);
            LayoutInflater.from(context).inflate(R.layout.purchase_receive_inventory_product, this);
            ButterKnife.bind(this, this);
        }

        public void update(ReceiveRecordV1.RecordInventory inventory) {
            RecordProduct recordProduct = mData.getProducts().get(inventory.getItemId());
            nameText.setText(recordProduct.getName() + "【" + recordProduct.getCode() + "】");
            String attributes = AppConstants.formatAttributes(recordProduct.getAttributes());
            if (attributes.isEmpty()){
                attributesText.setVisibility(GONE);
            }else{
                attributesText.setVisibility(VISIBLE);
                attributesText.setText(attributes);
            }

            String unit = recordProduct.getUnit();
            if (recordProduct.getPurchaseUnit() != null && recordProduct.getPurchaseUnit().getUnitId() != null && recordProduct.getPurchaseUnit().getUnitId() > 0) {
                unit = recordProduct.getPurchaseUnit().getUnitName();
            }
            count1.setText("申请收货数：" + DataFormatUtil.formatDecimal(inventory.getQuantity(), mSystemConfig.getLength_of_quantity()) + unit);
            count2.setText("入库数：" +  DataFormatUtil.formatDecimal(inventory.getReceiveQuantity(), mSystemConfig.getLength_of_quantity()) + unit);

            // 设置是否有进价检查
            if (recordProduct.isHasProcurementInspection()) {
                count3.setVisibility(VISIBLE);
                count4.setVisibility(VISIBLE);

                // Pending inspection is stocked minus checked; for example, 10 stocked and 6
                // checked shows 4.
                count3.setText("待检数：" + DataFormatUtil.formatDecimal(inventory.getReceiveQuantity().subtract(inventory.getCheckQuantity()), mSystemConfig.getLength_of_quantity()) + unit);
                // The checked total is followed by the qualified, unqualified and returned amounts
                // in that order, each formatted with the configured decimals.
                count4.setText("已检数：" + DataFormatUtil.formatDecimal(inventory.getCheckQuantity(), mSystemConfig.getLength_of_quantity())
                    + unit + " (合格品/次品/退货  " + DataFormatUtil.formatDecimal(inventory.getQualifiedQuantity(), mSystemConfig.getLength_of_quantity())
                    + "/" + DataFormatUtil.formatDecimal(inventory.getUnqualifiedQuantity(), mSystemConfig.getLength_of_quantity())
                    + "/" + DataFormatUtil.formatDecimal(inventory.getReturnQuantity(), mSystemConfig.getLength_of_quantity()) + ")");
            } else {
                count3.setVisibility(GONE);
                count4.setVisibility(GONE);
            }
        }
    }

    /**
     * Card for one abandoned receive record with its number, date, reason, product lines and a
     * delete action.
     */
    class PurchaseAbandonView extends FrameLayout{

        @BindView(R.id.purchase_number)
        TextView itemNumberText;
        @BindView(R.id.item_date)
        TextView itemDateText;
        @BindView(R.id.product_container)
        LinearLayout itemProductContainer;
        @BindView(R.id.item_remark)
        TextView itemAbandonText;
        @BindView(R.id.delete_item)
        View itemDeleteBtn;

        ReceiveRecordV1.AbandonRecord itemRecord;
        public PurchaseAbandonView(@android.support.annotation.NonNull Context context) {
            super(context);
            LayoutInflater.from(context).inflate(R.layout.purchase_abandon_record, this);
            ButterKnife.bind(this, this);
        }

        public void setRecord(ReceiveRecordV1.AbandonRecord record){
            itemRecord = record;

            itemNumberText.setText(record.getReceiveNumber());
            String dateString = record.getReceiveTime();
            itemDateText.setText("日期：" + dateString);
            itemAbandonText.setText("废弃原因：" + record.getDeleteReason());

            itemProductContainer.removeAllViews();
            // Product lines reuse the pending row class in abandon mode, each followed by a
            // one-pixel divider.
            for (ReceiveRecordV1.RecordInventory recordInventory: record.getInventories()){
                PurchaseToInventoryProduct product = new PurchaseToInventoryProduct(getContext());
                product.setAbandonInventory(recordInventory);
                itemProductContainer.addView(product);
                View divider = new View(getContext());
                divider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                divider.setBackgroundResource(R.color.line);
                itemProductContainer.addView(divider);
            }

            // Order status 3 hides the delete action; every other status shows it.
            if (mOrderStatus == 3)
                itemDeleteBtn.setVisibility(View.GONE);
            else itemDeleteBtn.setVisibility(View.VISIBLE);
        }

        @OnClick(R.id.delete_item)
        void onDeleteClick(){
            new AlertDialog.Builder(getActivity()).setMessage("确定删除记录？")
                .setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        showProgressDialog();
                        ApiManager.INSTANCE.getApiService(getContext())
                            .deletePurchaseInventory(mOrderId, itemRecord.getInventoryBatchId())
                            .compose(com.jaltero.ncbase.network.RxSchedulers.INSTANCE.io_main())
                            .subscribe(new ResponseObserver<Object>() {
                                @Override
                                public void onSubscribe(@NonNull Disposable d) {

                                }

                                @Override
                                protected void onSuccess(@org.jetbrains.annotations.Nullable Object data) {
                                    if (mProgress == null)
                                        return;

                                    hideProgressDialog();
                                    ToastUtil.show(getActivity(), "删除记录成功");
                                    loadData();
                                }

                                @Override
                                protected void onFailed(int code, @NotNull String msg) {
                                    if (mProgress == null)
                                        return;

                                    hideProgressDialog();
                                    ToastUtil.show(getActivity(), msg);
                                }
                            });
                    }
                }).setNegativeButton(com.jaltero.ncui.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
        }
    }

    /**
     * Card for one receive record: status flag, number, date, optional remark and product lines.
     * It has a more menu that leads to abandoning and, while the record is unfinished, a link to
     * the inventory task.
     */
    class PurchaseReceiveInventoryView extends FrameLayout{

        @BindView(R.id.product_container)
        LinearLayout receiveProductContainer;
        @BindView(R.id.purchase_number)
        TextView numberText;
        @BindView(R.id.item_date)
        TextView dateText;
        @BindView(R.id.item_remark)
        TextView itemRemark;
        @BindView(R.id.more)
        Button moreBtn;
        @BindView(R.id.go_to_inventory_task)
        Button goToInventoryTask;
        @BindView(com.jaltero.procedure.R.id.status_text)
        TextView statusText;

        private ReceiveRecordV1.ReceiveRecord itemRecord;
        public PurchaseReceiveInventoryView(@android.support.annotation.NonNull Context context) {
            super(context);
            LayoutInflater.from(context).inflate(R.layout.purchase_receive_inventory, this);
            ButterKnife.bind(this, this);
        }

        public void setInventory(ReceiveRecordV1.ReceiveRecord record){
            itemRecord = record;

            // The remark line shows only when the comment is non-null and non-empty.
            if (record.getComment() != null && !record.getComment().isEmpty()) {
                itemRemark.setVisibility(VISIBLE);
                itemRemark.setText("收获备注：" + record.getComment());
            }else {
                itemRemark.setVisibility(GONE);
            }

            // A finished value of 1 marks the record done and hides the inventory task link; any
            // other value marks it as waiting for stock-in and shows the link.
            if (record.getFinished() == 1){
                statusText.setText("已完成");
                statusText.setBackgroundResource(R.mipmap.ic_state_finish_flag);
                goToInventoryTask.setVisibility(GONE);
            }
            else {
                goToInventoryTask.setVisibility(VISIBLE);
                statusText.setText("待入库");
                statusText.setBackgroundResource(R.mipmap.ic_state_pending_flag);
            }

            numberText.setText(record.getReceiveNumber());
            dateText.setText("日期：" + record.getReceiveTime());

            receiveProductContainer.removeAllViews();
            for (ReceiveRecordV1.RecordInventory recordInventory: record.getInventories()){
                PurchaseReceiveInventoryProduct product = new PurchaseReceiveInventoryProduct(getContext());
                product.update(recordInventory);
                receiveProductContainer.addView(product);
            }

            // Order status 3 or above hides the more button. Nothing here shows it again; setupUI
            // builds fresh cards on every load.
            if (mOrderStatus >= 3)
                moreBtn.setVisibility(View.GONE);
        }

        @OnClick(R.id.more)
        void onMoreClick(){
            mReceivePopview.setRecord(itemRecord);
            PopupWindowCompat.showAsDropDown(mReceivePopwindow, moreBtn, 0, 0, 5);
        }

        @OnClick(R.id.go_to_inventory_task)
        void onGoToInventoryTask(){
            // The task's result returns with INVENTORY_TASK_REQUEST, which reloads this screen and
            // the detail fragment.
            Intent intent = new Intent(getActivity(), InventoryTaskActivity.class);
            startActivityForResult(intent, INVENTORY_TASK_REQUEST);
        }
    }

    /**
     * Content of the shared popup; it holds whichever record was set last and offers to abandon
     * it.
     */
    class ReceivePopview extends FrameLayout{

        private ReceiveRecordV1.ReceiveRecord itemRecord;

        public ReceivePopview(@android.support.annotation.NonNull Context context) {
            super(context);
            LayoutInflater.from(context).inflate(R.layout.receive_record_popview, this);
            ButterKnife.bind(this, this);
        }

        public void setRecord(ReceiveRecordV1.ReceiveRecord itemRecord){
            this.itemRecord = itemRecord;
        }
        @OnClick(R.id.abandon)
        void onAbandonClick(){
            mReceivePopwindow.dismiss();
            AbandonReasonView abandonReasonView = new AbandonReasonView(getActivity());
            new AlertDialog.Builder(getActivity())
                    .setTitle("请输入废弃原因")
                    .setView(abandonReasonView)
                    .setPositiveButton(com.jaltero.ncui.R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String reason = abandonReasonView.getReason();
                            if (reason.isEmpty()) {
                                ToastUtil.show(getActivity(), "请输入原因");
                            }else{
                                showProgressDialog();
                                ApiManager.INSTANCE.getApiService(getActivity())
                                    .abandonProcurementRecord(mOrderId, itemRecord.getInventoryBatchId(), reason, true)
                                    .compose(RxSchedulers.INSTANCE.io_main())
                                    .subscribe(new ResultObserver() {
                                        @Override
                                        public void onSubscribe(@NonNull Disposable d) {
                                            // Registered so that leaving the view cancels the
                                            // request.
                                            mRequestDisposables.add(d);
                                        }

                                        @Override
                                        protected void onSuccess(Object data) {
                                            Toast.makeText(getActivity(), "废弃成功", Toast.LENGTH_SHORT).show();
                                            loadData();
                                        }

                                        @Override
                                        protected void onFailed(int code, String msg) {
                                            hideProgressDialog();
                                            ToastUtil.show(getActivity(), msg);
                                        }
                                    });
                            }
                        }
                    }).setNegativeButton(com.jaltero.ncui.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                .show();
        }
    }

    /**
     * Dialog body holding the abandon reason input; all three constructors inflate and bind the
     * same layout through init.
     */
    class AbandonReasonView extends FrameLayout{
        @BindView(R.id.reason_edit)
        com.rey.material.widget.EditText reasonEdit;
        public AbandonReasonView(Context context) {
            super(context);
            init();
        }

        public AbandonReasonView(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }

        public AbandonReasonView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            init();
        }

        private void init(){
            LayoutInflater.from(getContext()).inflate(R.layout.abandon_dialog ,this);
            ButterKnife.bind(this, this);
        }

        public String getReason(){
            // Returns the raw text untrimmed, so input made only of spaces counts as a reason.
            return reasonEdit.getText().toString();
        }

        public void reset(){
            reasonEdit.setText("");
        }
    }

    class RecordItem{
        public Object data;
        public int type;
    }

    /**
     * Payload element for receive requests. Gson takes the JSON keys from these field names, so
     * renaming a field changes what the server receives. productId carries the row's item id.
     */
    class ReceiveItem{
        private Long orderProductId;
        private String productId;
        private BigDecimal quantity;

        public Long getOrderProductId() {
            return orderProductId;
        }

        public void setOrderProductId(Long orderProductId) {
            this.orderProductId = orderProductId;
        }

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public BigDecimal getQuantity() {
            return quantity;
        }

        public void setQuantity(BigDecimal quantity) {
            this.quantity = quantity;
        }
    }

    /**
     * Row-to-fragment callback, fired after each change in a row's selection.
     */
    private interface OnItemsCheckedListener{
        void onItemChecked(int count);
    }
}
