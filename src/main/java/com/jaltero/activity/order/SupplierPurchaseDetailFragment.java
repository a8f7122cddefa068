/*
 * Shows one procurement order from the server and offers actions on it. onActivityCreated reads
 * the order id and flags from the arguments and loads the system config first. Only after that
 * does it fetch the order detail, from either the regular or the free-customer endpoint. Each
 * successful load stores the result in mDetail, passes it to an optional host Handler, and renders
 * header, product rows and totals through initUI and initProduct. Click handlers start child
 * activities or API calls, and onActivityResult reloads or patches the view. All of this assumes
 * mDetail and mSystemConfig were set by a finished load.
 */
package com.jaltero.activity.order;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.jaltero.AppConstants;
import com.jaltero.ConstantsKt;
import com.jaltero.activity.AbsBaseFragment;
import com.jaltero.activity.customer.ShowAttachInfoActivity;
import com.jaltero.api.ApiManager;
import com.jaltero.api.ResultObserver;
import com.jaltero.api.RxSchedulers;
import com.jaltero.bean.AuthUser;
import com.jaltero.bean.ExtraPrice;
import com.jaltero.bean.ProcurementDetail;
import com.jaltero.bean.ProcurementDetailProduct;
import com.jaltero.bean.SystemConfig;
import com.jaltero.helper.AuthUserHelper;
import com.jaltero.helper.HelperKt;
import com.jaltero.helper.MultiCurrencyHelper;
import com.jaltero.modules.order.PayConditionActivity;
import com.jaltero.newcore.R;
import com.jaltero.util.DPUtil;
import com.jaltero.util.DataFormatUtil;
import com.jaltero.util.ToastUtil;
import com.jaltero.widgets.ExtraPriceItem;
import com.jaltero.widgets.ProgressDialog;
import com.jaltero.widgets.ProgressView;
import com.squareup.picasso.Picasso;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class SupplierPurchaseDetailFragment extends AbsBaseFragment {
    /**
     * Message "what" value sent to the host Handler after each detail load. The abandon path
     * instead sends the literal 1.
     */
    public static final int GET_DETAIL_DATA_MSG = 2;
    /**
     * Request codes are matched in onActivityResult. They are a separate number space from the
     * Handler "what" values, so COMMENT_REQUEST sharing the value 2 with GET_DETAIL_DATA_MSG
     * causes no clash.
     */
    private static final int MODIFY_ADDRESS_REQUEST = 1;
    private static final int COMMENT_REQUEST = 2;
    private static final int EDIT_PRODUCT_REQUEST = 3;
    private static final int SELECT_PAY_CONDITION_REQUEST = 4;
    @BindView(R.id.arrow1)
    ImageView mArrow1;
    @BindView(R.id.product_container)
    LinearLayout mProductContainer;
    @BindView(R.id.should_pay_price)
    TextView mShouldPayPrice;
    @BindView(R.id.deadline)
    TextView mDeadLine;
    @BindView(R.id.item_deadline)
    View mItemDeadLine;
    @BindView(R.id.receiver)
    TextView mReceive;//收货地址
    @BindView(R.id.receive_contact)
    TextView mReceiveContact;//收货人
    @BindView(R.id.comment)
    TextView mComment;
    @BindView(R.id.total_tax_money)
    TextView mTotalTaxMoney;
    @BindView(R.id.unpaid_price)
    TextView mUnpaidPrice;
    @BindView(R.id.item_comment)
    View mItemComment;
    @BindView(R.id.customer_name)
    TextView mCustomerName;
    @BindView(R.id.audit_arrow)
    ImageView mAuditArrow;
    @BindView(com.minovia.materials.R.id.layout_progress)
    ProgressView mProgress;
    @BindView(R.id.contact)
    TextView mContact;
    @BindView(R.id.item_contact)
    View mItemContact;
    @BindView(R.id.abandon_layout)
    View mAbandonLayout;
    @BindView(R.id.order_status)
    TextView mOrderStatus;
    @BindView(R.id.revoke_purchase_btn)
    View mRevokePurchaseBtn;
    @BindView(R.id.pay_condition_text)
    TextView mPayConditionText;
    @BindView(R.id.from_label)
    TextView mFromLabel;
    @BindView(R.id.modify_order_btn)
    View mModifyOrderBtn;
    @BindView(R.id.balance_label)
    TextView mBalanceLabel;
    @BindView(R.id.reject_flag)
    View mRejectFlag;
    @BindView(R.id.log_btn)
    View mLogBtn;
    @BindView(R.id.audit_list)
    View mAuditList;
    @BindView(R.id.modify_layout)
    View mModifyLayout;
    @BindView(R.id.old_total_tax_money)
    TextView mOldTotalTaxMoney;
    @BindView(R.id.old_should_price)
    TextView mOldShouldPrice;
    @BindView(R.id.old_unpaid_price)
    TextView mOldUnpaidPrice;
    @BindView(R.id.special_price_flag)
    View mSpecialPriceFlag;
    @BindView(R.id.currency_type_1)
    TextView mCurrencyType1;
    @BindView(R.id.currency_type_2)
    TextView mCurrencyType2;
    @BindView(R.id.currency_type_4)
    TextView mCurrencyType4;
    @BindView(R.id.local_total_tax_money_layout)
    View mLocalTotalTaxMoneyLayout;
    @BindView(R.id.local_unpaid_price_layout)
    View mLocalUnpaidPriceLayout;
    @BindView(R.id.local_should_price_layout)
    View mLocalShouldPriceLayout;
    @BindView(R.id.local_total_tax_money)
    TextView mLocalTotalTaxMoney;
    @BindView(R.id.local_unpaid_price)
    TextView mLocalUnpaidPrice;
    @BindView(R.id.local_should_price)
    TextView mLocalShouldPrice;
    /**
     * When true, the bottom area shows the modify button and hides abandon. Otherwise the revoke
     * button and the status-driven rules in initUI apply.
     */
    private boolean mbFromOutsourcing = false;
    /**
     * Read from the "orderId" argument, 0 if absent. Every detail, abandon, revoke and
     * pay-condition request uses it.
     */
    private Long mOrderId;
    private AuthUser mUser;
    private int mCreateClient;
    private Unbinder unbinder;
    private Handler mMessageHandler;
    /**
     * Null until the first detail load succeeds. Each reload replaces it whole, and the render and
     * click handlers read it without a null check.
     */
    private ProcurementDetail mDetail;
    /**
     * Must be set before any rendering, because initProduct and ProductView.setData read it.
     * loadSystemConfig ensures this by starting the detail load only from its own success
     * callback.
     */
    private SystemConfig mSystemConfig;
    private MultiCurrencyHelper mCurrencyHelper;
    private boolean isFreeCustomer;
    /**
     * Filled from the detail's pay condition in initUI, or from the picker result in
     * onActivityResult. It is passed back into the picker.
     */
    private Long payConditionId = null;
    private Long mContactId;
    /**
     * Holds the subscriptions of tracked requests, so onDestroyView can cancel them together.
     */
    private CompositeDisposable mRequestDisposables = new CompositeDisposable();

    public static SupplierPurchaseDetailFragment newInstance() {
        return new SupplierPurchaseDetailFragment();
    }

    /**
     * Opens the pay-condition picker with the current id, which is null until a detail with a
     * named pay condition has loaded. The result is handled under SELECT_PAY_CONDITION_REQUEST.
     */
    @OnClick(R.id.item_pay_condition)
    void onPayConditionClick() {
        startActivityForResult(PayConditionActivity.Companion.newIntent(getContext(), payConditionId),
                SELECT_PAY_CONDITION_REQUEST);
    }

    /**
     * Both the dialog message and the request are chosen from findPreOrderStatus. The request's
     * status is recomputed from the current mDetail when the positive button is pressed.
     */
    @OnClick(R.id.revoke_purchase_btn)
    void onRevokePurchaseClick() {
        final String revokeTitle = getRevokeTitle(findPreOrderStatus());
        new AlertDialog.Builder(getContext()).setMessage(revokeTitle)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        statusRevoke(findPreOrderStatus());
                    }
                }).setNegativeButton("取消", null).show();
    }

    /**
     * For free customers the click does nothing. Otherwise, after confirmation, the order is
     * abandoned on the server. On success, instead of reloading, the local copy is set to status
     * 4, the host is sent message 1 with the detail, and the screen is re-rendered. In initUI,
     * status 4 hides the modify area.
     */
    @OnClick(R.id.abandon_layout)
    void onAbandonClick() {
        if (isFreeCustomer) {
            return;
        }
        new AlertDialog.Builder(getActivity())
                .setMessage("确认废弃当前采购单么？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        showProgressDialog();
                        ApiManager.INSTANCE.getApiService(getActivity())
                                .abandonProcurement(mOrderId)
                                .compose(RxSchedulers.INSTANCE.io_main())
                                .subscribe(new ResultObserver<Object>() {
                                    @Override
                                    public void onSubscribe(@NonNull Disposable d) {
                                        mRequestDisposables.add(d);
                                    }

                                    @Override
                                    protected void onSuccess(Object result) {
                                        hideProgressDialog();
                                        ToastUtil.show(getActivity(), "已废弃当前采购单");
                                        mDetail.setOrderStatus(4);
                                        if (mMessageHandler != null) {
                                            Message.obtain(mMessageHandler, 1, mDetail).sendToTarget();
                                        }
                                        initUI();
                                    }

                                    @Override
                                    protected void onFailed(int code, String message) {
                                        hideProgressDialog();
                                        ToastUtil.show(getActivity(), message);
                                    }
                                });
                    }
                })
                .setNegativeButton("取消", null).show();
    }

    /**
     * Passes the order's current contents to the edit screen. The casts require that getProducts
     * and getExtraPrice return ArrayList instances of Parcelable elements. The special price is
     * sent only when hasSpecialPrice is 1, and the currency only when multi-currency is on. An OK
     * result reloads the detail.
     */
    @OnClick(R.id.modify_order_btn)
    void onModifyClick() {
        if (isFreeCustomer) {
            return;
        }
        Intent i = new Intent(getActivity(), ModifyProcurementActivity.class);
        i.putParcelableArrayListExtra("products", (ArrayList<? extends Parcelable>) mDetail.getProducts());
        i.putExtra("orderId", mOrderId);
        i.putParcelableArrayListExtra("extraPrices", (ArrayList<? extends Parcelable>) mDetail.getExtraPrice());
        i.putExtra("customerId", mDetail.getCustomerId());
        i.putExtra("customerName", mDetail.getCustomerName());
        if (mDetail.getHasSpecialPrice() == 1) {
            i.putExtra("specialPrice", mDetail.getSpecialPrice().doubleValue());
            i.putExtra("hasSpecialPrice", true);
        }
        if (mSystemConfig.getMulti_currency() == 1) {
            i.putExtra("currency", mCurrencyHelper.getMultiCurrency(mDetail.getCurrency()));
        }
        i.putExtra("orderStatus", mDetail.getOrderStatus());
        i.putExtra("hasMoreDeadLine", mDetail.getHasMoreDeadLine());
        i.putExtra("payCondition", mDetail.getPayCondition());
        i.putExtra("deadLine", mDetail.getDeadLine());
        i.putExtra("orderAddressInfo", mDetail.getCustomerAddressInfo());
        i.putExtra("numberText", mDetail.getOrderNumber());
        i.putExtra("fromOutsourcing", mbFromOutsourcing);
        startActivityForResult(i, EDIT_PRODUCT_REQUEST);
    }

    /**
     * Opens the comment list with type 2, the same type value the log screen receives. An OK
     * result reloads the detail, so the newest comment appears in mComment.
     */
    @OnClick(R.id.item_comment)
    void onCommentClick() {
        Intent i = new Intent(getActivity(), OrderCommentActivity.class);
        i.putParcelableArrayListExtra("orderComment", (ArrayList<? extends Parcelable>) mDetail.getComment());
        i.putExtra("orderId", mOrderId);
        i.putExtra("type", 2);
        startActivityForResult(i, COMMENT_REQUEST);
    }

    /**
     * Only displays the attachments, so no result is requested.
     */
    @OnClick(R.id.item_attach)
    void onAttachInfoClick() {
        Intent i = new Intent(getActivity(), ShowAttachInfoActivity.class);
        i.putParcelableArrayListExtra("attachFiles", (ArrayList<? extends Parcelable>) mDetail.getAttachFiles());
        startActivity(i);
    }

    @OnClick(R.id.log_btn)
    void onSeeLogClick() {
        Intent intent = new Intent(getActivity(), OrderLogActivity.class);
        intent.putExtra("orderId", mOrderId);
        intent.putExtra("type", 2);
        startActivity(intent);
    }

    /**
     * Passes the audit data straight from mDetail, so this needs a loaded detail like the other
     * handlers.
     */
    @OnClick(R.id.audit_list)
    void onAuditListClick() {
        Intent intent = new Intent(getActivity(), AuditListActivity.class);
        intent.putExtra("title", mDetail.getOrderNumber());
        intent.putExtra("auditNodeInfo", mDetail.getAuditNodeInfo());
        intent.putExtra("orderProcess", mDetail.getOrderProcess());
        intent.putExtra("orderStatus", mDetail.getOrderStatus());
        startActivity(intent);
    }

    /**
     * Maps 0, 1 and 2 to the three revoke endpoints. Any other value sends nothing.
     */
    private void statusRevoke(int preOrderStatus) {
        switch (preOrderStatus) {
            case 0:
                revokeCommitProcurement();//撤销采购单审核
                break;
            case 1:
                revokeFinanceProcurement();//撤销财务审核
                break;
            case 2:
                revokeFinishProcurement();//撤销完成采购单
                break;
        }
    }

    /**
     * Statuses 0 to 2 give 0, and anything from 3 up, including 4, gives 2. For example, a status
     * 3 order asks to revoke completion and calls revokeFinishProcurement.
     */
    private int findPreOrderStatus() {
        if (mDetail.getOrderStatus() < 3) {
            return 0;
        } else {
            return 2;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The unbinder is kept so onDestroyView can release the view references bound here.
        View v = inflater.inflate(R.layout.fragment_purchase_detail, null);
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onDestroyView() {
        // Pending requests are cancelled before the views are unbound, so no success or failure
        // callback writes to a nulled view afterwards. clear, unlike dispose, leaves the container
        // usable if the view is created again.
        mRequestDisposables.clear();
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getArguments must be non-null here. Missing keys fall back to 0 or false.
        mOrderId = getArguments().getLong("orderId", 0);
        mCreateClient = getArguments().getInt("createClient", 0);
        mbFromOutsourcing = getArguments().getBoolean("fromOutsourcing");
        isFreeCustomer = getArguments().getBoolean("isFreeCustomer");
        mUser = AuthUserHelper.getAuthUser(getActivity());
        // Free accounts never see the operation-log button.
        if (mUser.getPaid_type() == ConstantsKt.FREE_ACCOUNT) {
            mLogBtn.setVisibility(View.GONE);
        }
        mCurrencyHelper = MultiCurrencyHelper.getInstance(getActivity());
        // Starts the load chain: system config first, then the detail.
        loadSystemConfig();
    }

    /**
     * Same flow as loadData, but uses the free-customer detail endpoint. It also sends
     * GET_DETAIL_DATA_MSG to the host before rendering.
     */
    private void loadFreeCustomerData() {
        ApiManager.INSTANCE.getApiService(getActivity())
                .freeCustomerProcurementDetail(mOrderId)
                .compose(RxSchedulers.INSTANCE.io_main())
                .subscribe(new ResultObserver<ProcurementDetail>() {
                    @Override
                    protected void onSuccess(ProcurementDetail procurementDetail) {
                        mProgress.hide();
                        hideProgressDialog();
                        mDetail = procurementDetail;
                        if (mMessageHandler != null) {
                            Message.obtain(mMessageHandler, GET_DETAIL_DATA_MSG, mDetail).sendToTarget();
                        }
                        initUI();
                    }

                    @Override
                    protected void onFailed(int code, String message) {
                        // On failure the progress view switches to an error state. Its retry click
                        // shows progress again and calls loadData.
                        mProgress.failed(message, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mProgress.show();
                                loadData();
                            }
                        });
                        hideProgressDialog();
                        ToastUtil.show(getActivity(), message);
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        mRequestDisposables.add(d);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The address result only updates the two labels and does not reload the detail.
        if (requestCode == MODIFY_ADDRESS_REQUEST && resultCode == Activity.RESULT_OK) {
            String name = data.getStringExtra("address");
            String phone = data.getStringExtra("contact");
            mReceive.setText(name);
            mReceiveContact.setText(phone);
        } else if (requestCode == COMMENT_REQUEST && resultCode == Activity.RESULT_OK) {
            // The progress dialog opened here is hidden by loadData in both its success and its
            // failure callback.
            showProgressDialog();
            loadData();
        } else if (requestCode == EDIT_PRODUCT_REQUEST && resultCode == Activity.RESULT_OK) {
            showProgressDialog();
            loadData();
        } else if (requestCode == SELECT_PAY_CONDITION_REQUEST && resultCode == Activity.RESULT_OK) {
            // The picker's id, defaulting to 0 if absent, is stored and the label updated before
            // the server call is made.
            payConditionId = data.getLongExtra("id", 0);
            String name = data.getStringExtra("name");
            mPayConditionText.setText(name);
            ProgressDialog.Companion.show(getContext());
            // Saves the new pay condition on the server. The outcome is only reported by toast,
            // and the detail is not reloaded.
            ApiManager.INSTANCE.getApiService(getContext()).modifyProcurementPayCondition(mOrderId, payConditionId)
                    .compose(RxSchedulers.INSTANCE.io_main())
                    .subscribe(new ResultObserver<Object>() {
                        @Override
                        protected void onFailed(int code, @NotNull String message) {
                            ProgressDialog.Companion.dismiss();
                            ToastUtil.show(getContext(), message);
                        }

                        @Override
                        protected void onSuccess(@Nullable Object result) {
                            ProgressDialog.Companion.dismiss();
                            ToastUtil.show(getContext(), "修改付款条件成功");
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            mRequestDisposables.add(d);
                        }
                    });
        }
    }

    /**
     * True only when multi-currency is enabled and the order's currency code is not 1. Orders in
     * currency 1 show no separate local-currency amounts.
     */
    private boolean checkMultiCurrency() {
        return mSystemConfig.getMulti_currency() == 1 && mDetail.getCurrency() != 1;
    }

    /**
     * Looks up the order currency's display code through the helper, so both mDetail and
     * mCurrencyHelper must be set.
     */
    private String getCurrencyTypeStr() {
        return mCurrencyHelper.getMultiCurrency(mDetail.getCurrency()).getEngDesc();
    }

    /**
     * Public reload entry point. It always goes through loadData.
     */
    public void refresh() {
        loadData();
    }

    private void loadSystemConfig() {
        ApiManager.INSTANCE.getApiService(getActivity())
                .systemConfig()
                .compose(RxSchedulers.INSTANCE.io_main())
                .subscribe(new ResultObserver<SystemConfig>() {
                    // Choosing the endpoint here, after the config arrives, is what guarantees
                    // mSystemConfig is set before initUI runs.
                    @Override
                    protected void onSuccess(SystemConfig systemConfig) {
                        mSystemConfig = systemConfig;
                        if (isFreeCustomer) {
                            loadFreeCustomerData();
                        } else {
                            loadData();
                        }
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        mRequestDisposables.add(d);
                    }

                    @Override
                    protected void onFailed(int code, String message) {

                    }
                });
    }

    /**
     * Fetches the regular detail. On success it hides both progress indicators, stores the detail,
     * notifies the host, and then renders.
     */
    private void loadData() {
        ApiManager.INSTANCE.getApiService(getActivity())
                .procurementDetail(mOrderId)
                .compose(RxSchedulers.INSTANCE.io_main())
                .subscribe(new ResultObserver<ProcurementDetail>() {
                    @Override
                    protected void onSuccess(ProcurementDetail procurementDetail) {
                        mProgress.hide();
                        hideProgressDialog();
                        mDetail = procurementDetail;
                        if (mMessageHandler != null) {
                            // The host receives the same object the fragment renders from, so
                            // changes either side makes to it are shared.
                            Message.obtain(mMessageHandler, GET_DETAIL_DATA_MSG, mDetail).sendToTarget();
                        }
                        initUI();
                    }

                    @Override
                    protected void onFailed(int code, String message) {
                        mProgress.failed(message, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mProgress.show();
                                loadData();
                            }
                        });
                        hideProgressDialog();
                        ToastUtil.show(getActivity(), message);
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        mRequestDisposables.add(d);
                    }
                });
    }

    /**
     * 撤销采购单审核
     */
    private void revokeCommitProcurement() {
        // Shows a blocking progress dialog and dismisses it in both the success and the failure
        // callback. On success the detail is reloaded, so status text and buttons follow the
        // server.
        ProgressDialog.Companion.show(getContext());
        ApiManager.INSTANCE.getApiService(getContext()).revokeCommitProcurement(mOrderId, false)
                .compose(RxSchedulers.INSTANCE.io_main())
                .subscribe(new ResultObserver<Object>() {
                    @Override
                    protected void onSuccess(@Nullable Object result) {
                        ProgressDialog.Companion.dismiss();
                        ToastUtil.show(getContext(), "撤销成功");
                        refresh();
                    }

                    @Override
                    protected void onFailed(int code, @NotNull String message) {
                        ProgressDialog.Companion.dismiss();
                        ToastUtil.show(getContext(), message);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                });
    }

    /**
     * 撤销财务审核
     */
    private void revokeFinanceProcurement() {
        // Same pattern as revokeCommitProcurement, against the finance-audit revoke endpoint.
        ProgressDialog.Companion.show(getContext());
        ApiManager.INSTANCE.getApiService(getContext()).revokeFinanceProcurement(mOrderId, false)
                .compose(RxSchedulers.INSTANCE.io_main())
                .subscribe(new ResultObserver<Object>() {
                    @Override
                    protected void onSuccess(@Nullable Object result) {
                        ProgressDialog.Companion.dismiss();
                        ToastUtil.show(getContext(), "撤销成功");
                        refresh();
                    }

                    @Override
                    protected void onFailed(int code, @NotNull String message) {
                        ProgressDialog.Companion.dismiss();
                        ToastUtil.show(getContext(), message);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                });
    }

    /**
     * 撤销完成采购单
     */
    private void revokeFinishProcurement() {
        // Same pattern as revokeCommitProcurement, against the completion revoke endpoint.
        ProgressDialog.Companion.show(getContext());
        ApiManager.INSTANCE.getApiService(getContext()).revokeFinishProcurement(mOrderId, false)
                .compose(RxSchedulers.INSTANCE.io_main())
                .subscribe(new ResultObserver<Object>() {
                    @Override
                    protected void onSuccess(@Nullable Object result) {
                        ProgressDialog.Companion.dismiss();
                        ToastUtil.show(getContext(), "撤销成功");
                        refresh();
                    }

                    @Override
                    protected void onFailed(int code, @NotNull String message) {
                        ProgressDialog.Companion.dismiss();
                        ToastUtil.show(getContext(), message);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                });
    }

    /**
     * Rebuilds the product list and computes the order totals in one pass. totalPrice sums each
     * product's tax-inclusive total plus any extra charges. totalTaxPrice sums each line's rounded
     * tax share. specialPrice starts from the order's special price and specialTaxPrice sums the
     * lines' special tax shares. The local* values hold the same sums in the base currency.
     */
    private void initProduct() {
        BigDecimal totalPrice = BigDecimal.valueOf(0), specialPrice = mDetail.getSpecialPrice(), totalTaxPrice = BigDecimal.valueOf(0);
        BigDecimal specialTaxPrice = BigDecimal.valueOf(0), localTotalPrice = BigDecimal.valueOf(0);
        /*存在特价*/
        if (mDetail.getHasSpecialPrice() == 1) {
            // With a special price, the local total starts from the order-level base-currency
            // special price, so the loop below adds no product amounts to it, only tax.
            localTotalPrice = mDetail.getBaseCurrencySpecialPrice();
        }
        BigDecimal localTotalTaxPrice = BigDecimal.valueOf(0);
        // Clearing first lets repeated loads re-render without duplicating rows.
        mProductContainer.removeAllViews();
        for (ProcurementDetailProduct product : mDetail.getProducts()) {
            ProductView productView = new ProductView(getActivity());
            productView.setData(product);
            totalPrice = product.getTotalTaxPrice().add(totalPrice);
            // Takes the tax share out of a tax-inclusive amount: total × r/100 ÷ (1 + r/100). For
            // example, 113.00 at 13% gives 113 × 0.13 ÷ 1.13 = 13.00.
            double propotionTaxPrice = product.getTotalTaxPrice().doubleValue() * (product.getTaxRate() / 100d) / (1 + product.getTaxRate() / 100d);
            // Each line is rounded HALF_UP to 2 places before adding, so the displayed order tax
            // equals the sum of the displayed line taxes, not the tax on the grand total.
            totalTaxPrice = BigDecimal.valueOf(BigDecimal.valueOf(propotionTaxPrice).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()).setScale(2, BigDecimal.ROUND_HALF_UP).add(totalTaxPrice);
            if (mDetail.getHasSpecialPrice() == 1) {
                propotionTaxPrice = product.getTotalSpecialTaxPrice().doubleValue() * product.getTaxRate() / 100d / (1 + product.getTaxRate() / 100d);
                specialTaxPrice = BigDecimal.valueOf(propotionTaxPrice).setScale(2, BigDecimal.ROUND_HALF_UP).add(specialTaxPrice);
            }
            if (checkMultiCurrency()) {
                if (mDetail.getHasSpecialPrice() == 1) {
                    // With a special price, only the base-currency tax share accumulates. The
                    // base-currency total came from the order-level value set before the loop.
                    propotionTaxPrice = product.getBaseCurrencySpecialTaxTotalPrice().doubleValue() * product.getTaxRate() / 100d / (1 + product.getTaxRate() / 100d);
                    localTotalTaxPrice = BigDecimal.valueOf(propotionTaxPrice).setScale(2, BigDecimal.ROUND_HALF_UP).add(localTotalTaxPrice);
                } else {
                    // Without a special price, the base-currency total is built from each
                    // product's base-currency total.
                    localTotalPrice = product.getBaseCurrencyTaxTotalPrice().add(localTotalPrice);
                    propotionTaxPrice = product.getBaseCurrencyTaxTotalPrice().doubleValue() * product.getTaxRate() / 100d / (1 + product.getTaxRate() / 100d);
                    localTotalTaxPrice = BigDecimal.valueOf(propotionTaxPrice).setScale(2, BigDecimal.ROUND_HALF_UP).add(localTotalTaxPrice);
                }
            }
            // Each product row is followed by a 1dp grey divider, and extra charges below use the
            // same spacing.
            mProductContainer.addView(productView);
            View divider = new View(getActivity());
            divider.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, DPUtil.dpToPx(1, getActivity())));
            divider.setBackgroundResource(com.jaltero.ncui.R.color.button_grey);
            mProductContainer.addView(divider);
        }
        if (mDetail.getExtraPrice() != null && mDetail.getExtraPrice().size() > 0) {
            for (ExtraPrice extraPrice : mDetail.getExtraPrice()) {
                ExtraPriceItem item = new ExtraPriceItem(getActivity());
                item.itemText.setText(extraPrice.getName());
                // A price of -1 is shown as the placeholder "￥--" rather than formatted.
                if (extraPrice.getPrice().doubleValue() == -1) {
                    item.itemPrice.setText("￥--");
                } else {
                    item.itemPrice.setText(DataFormatUtil.formatMoney(extraPrice.getPrice()));
                }
                mProductContainer.addView(item);
                View divider = new View(getActivity());
                divider.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, DPUtil.dpToPx(1, getActivity())));
                divider.setBackgroundResource(com.jaltero.ncui.R.color.button_grey);
                mProductContainer.addView(divider);
                // Extra charges raise totalPrice, specialPrice when a special price exists, and
                // localTotalPrice under multi-currency. They add nothing to any tax total.
                totalPrice = totalPrice.add(extraPrice.getPrice());
                if (mDetail.getHasSpecialPrice() == 1) {
                    specialPrice = specialPrice.add(extraPrice.getPrice());
                }
                if (checkMultiCurrency()) {
                    localTotalPrice = localTotalPrice.add(extraPrice.getBaseCurrencyPrice());
                }
            }
        }
        mSpecialPriceFlag.setVisibility(View.GONE);
        // With a special price, the regular amounts stay visible struck through, and the main
        // fields show the special amounts. Unpaid is the shown total minus paid: a special price
        // of 200.00 with 50.00 paid shows 150.00 unpaid.
        if (mDetail.getHasSpecialPrice() == 1) {
            mSpecialPriceFlag.setVisibility(View.VISIBLE);
            mOldTotalTaxMoney.setVisibility(View.VISIBLE);
            mOldShouldPrice.setVisibility(View.VISIBLE);
            mOldUnpaidPrice.setVisibility(View.VISIBLE);
            mOldTotalTaxMoney.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            mOldShouldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            mOldUnpaidPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            mOldTotalTaxMoney.setText(mCurrencyHelper.getMultiCurrencyMoney(mDetail.getCurrency(), totalTaxPrice));
            mOldShouldPrice.setText(mCurrencyHelper.getMultiCurrencyMoney(mDetail.getCurrency(), totalPrice));
            mOldUnpaidPrice.setText(mCurrencyHelper.getMultiCurrencyMoney(mDetail.getCurrency(), totalPrice.subtract(mDetail.getPaidPrice())));
            mTotalTaxMoney.setText(mCurrencyHelper.getMultiCurrencyMoney(mDetail.getCurrency(), specialTaxPrice));
            mShouldPayPrice.setText(mCurrencyHelper.getMultiCurrencyMoney(mDetail.getCurrency(), specialPrice));
            mUnpaidPrice.setText(mCurrencyHelper.getMultiCurrencyMoney(mDetail.getCurrency(), specialPrice.subtract(mDetail.getPaidPrice())));
            if (checkMultiCurrency()) {
                // Local amounts are set only when checkMultiCurrency holds. Otherwise their
                // layouts are hidden further down.
                mLocalTotalTaxMoney.setText(DataFormatUtil.formatMoney(localTotalTaxPrice));
                mLocalShouldPrice.setText(DataFormatUtil.formatMoney(localTotalPrice));
                mLocalUnpaidPrice.setText(DataFormatUtil.formatMoney(localTotalPrice.subtract(mDetail.getBaseCurrencyPaidPrice())));
            }
            // A special price of -1 hides the struck-through amounts and replaces the main ones
            // with placeholders.
            if (mDetail.getSpecialPrice().doubleValue() == -1) {
                mOldTotalTaxMoney.setVisibility(View.GONE);
                mOldShouldPrice.setVisibility(View.GONE);
                mOldUnpaidPrice.setVisibility(View.GONE);
                mTotalTaxMoney.setText("￥--");
                mShouldPayPrice.setText("￥--");
                mUnpaidPrice.setText("￥--");
            }
        } else {
            mOldTotalTaxMoney.setVisibility(View.GONE);
            mOldShouldPrice.setVisibility(View.GONE);
            mOldUnpaidPrice.setVisibility(View.GONE);
            mTotalTaxMoney.setText(mCurrencyHelper.getMultiCurrencyMoney(mDetail.getCurrency(), totalTaxPrice));
            mShouldPayPrice.setText(mCurrencyHelper.getMultiCurrencyMoney(mDetail.getCurrency(), totalPrice));
            // Unpaid is the computed total minus getPaidPrice. For example, 300.00 total with
            // 120.00 paid shows 180.00.
            mUnpaidPrice.setText(mCurrencyHelper.getMultiCurrencyMoney(mDetail.getCurrency(), totalPrice.subtract(mDetail.getPaidPrice())));
            if (checkMultiCurrency()) {
                mLocalTotalTaxMoney.setText(DataFormatUtil.formatMoney(localTotalTaxPrice));
                mLocalShouldPrice.setText(DataFormatUtil.formatMoney(localTotalPrice));
                mLocalUnpaidPrice.setText(DataFormatUtil.formatMoney(localTotalPrice.subtract(mDetail.getBaseCurrencyPaidPrice())));
            }
        }
        // A negative regular total replaces the main amounts with placeholders and hides the
        // struck-through ones. This check runs after the special and non-special branches and
        // overrides both.
        if (totalPrice.doubleValue() < 0) {
            mOldTotalTaxMoney.setVisibility(View.GONE);
            mOldShouldPrice.setVisibility(View.GONE);
            mOldUnpaidPrice.setVisibility(View.GONE);
            mTotalTaxMoney.setText("￥--");
            mShouldPayPrice.setText("￥--");
            mUnpaidPrice.setText("￥--");
        }
        // With multi-currency on, each amount gets the order's currency code label. Currency 1
        // hides the local-amount rows. With it off, labels and local rows are both hidden.
        if (mSystemConfig.getMulti_currency() == 1) {
            mCurrencyType1.setVisibility(View.VISIBLE);
            mCurrencyType2.setVisibility(View.VISIBLE);
            mCurrencyType4.setVisibility(View.VISIBLE);
            mCurrencyType1.setText(getCurrencyTypeStr());
            mCurrencyType2.setText(getCurrencyTypeStr());
            mCurrencyType4.setText(getCurrencyTypeStr());
            if (mDetail.getCurrency() == 1) {
                mLocalShouldPriceLayout.setVisibility(View.GONE);
                mLocalTotalTaxMoneyLayout.setVisibility(View.GONE);
                mLocalUnpaidPriceLayout.setVisibility(View.GONE);
            }
        } else {
            mCurrencyType1.setVisibility(View.GONE);
            mCurrencyType2.setVisibility(View.GONE);
            mCurrencyType4.setVisibility(View.GONE);
            mLocalShouldPriceLayout.setVisibility(View.GONE);
            mLocalTotalTaxMoneyLayout.setVisibility(View.GONE);
            mLocalUnpaidPriceLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The host should set this before a load completes to receive GET_DETAIL_DATA_MSG. If it is
     * null, loads and abandons send nothing.
     */
    public void setMessageHandler(Handler mMessageHandler) {
        this.mMessageHandler = mMessageHandler;

    }

    /**
     * Applies the loaded detail to every header field, calls initProduct for the rows and totals,
     * then sets status text and action visibility. Branches below only change the views they name.
     * Other views keep whatever visibility the layout or an earlier render left them with.
     */
    private void initUI() {
        // When hasMoreDeadLine is 1, each product shows its own deadline, so the order-level row
        // is hidden. ProductView.setData checks the same flag.
        if (mDetail.getHasMoreDeadLine() == 1) {
            mItemDeadLine.setVisibility(View.GONE);
        } else {
            mItemDeadLine.setVisibility(View.VISIBLE);
            mDeadLine.setText(mDetail.getDeadLine());
        }
        if (mDetail.getRejectStatus() == 1) {
            mRejectFlag.setVisibility(View.VISIBLE);
        } else {
            mRejectFlag.setVisibility(View.GONE);
        }
        // The pay condition is taken only when it has a name. Otherwise payConditionId and the
        // label keep their earlier values.
        if (mDetail.getPayCondition() != null && mDetail.getPayCondition().getName() != null) {
            payConditionId = mDetail.getPayCondition().getId();
            mPayConditionText.setText(mDetail.getPayCondition().getName());
        }
        initProduct();
        mDeadLine.setText(mDetail.getDeadLine());
        if (mDetail.getCustomerAddressInfo() != null) {
            mReceive.setText(mDetail.getCustomerAddressInfo().getAddress());
            mReceiveContact.setText(mDetail.getCustomerAddressInfo().getReceivePeople() + "  " + mDetail.getCustomerAddressInfo().getContact());
        }
        if (mDetail.getComment() != null && mDetail.getComment().size() > 0) {
            // Shows only the newest comment, which is taken to be the last element of the list.
            mComment.setText(mDetail.getComment().get(mDetail.getComment().size() - 1).getComment());
        }
        if (mDetail.getCustomerName() != null && !mDetail.getCustomerName().isEmpty()) {
            mCustomerName.setText(mDetail.getCustomerName());
            mCustomerName.setTextColor(ContextCompat.getColor(getActivity(), com.jaltero.ncui.R.color.primary_text));
        } else {
            mCustomerName.setText(R.string.purchase_no_supplier);
            mCustomerName.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_red));
        }
        // Free accounts get fixed labels, no audit-list navigation, and comments that can be
        // edited only while the status is 0. Statuses 1 and 2 both read as confirmed.
        if (mUser.getPaid_type() == ConstantsKt.FREE_ACCOUNT) {
            mFromLabel.setVisibility(View.VISIBLE);
            mFromLabel.setText("客户下单");
            mAuditArrow.setVisibility(View.GONE);
            mAuditList.setEnabled(false);
            mBalanceLabel.setText("尚未收款：");
            if (mDetail.getOrderStatus() > 0) {
                mItemComment.setEnabled(false);
                mArrow1.setVisibility(View.GONE);
            }
            switch (mDetail.getOrderStatus()) {
                case 0:
                    mOrderStatus.setText("未确认");
                    mOrderStatus.setTextColor(ContextCompat.getColor(getActivity(), R.color.pendding_color));
                    break;
                case 1:
                case 2:
                    mOrderStatus.setText("已确认");
                    mOrderStatus.setTextColor(ContextCompat.getColor(getActivity(), R.color.pendding_color));
                    break;
                case 3:
                    mOrderStatus.setText("已完成");
                    mOrderStatus.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_green));
                    break;
                case 4:
                    mOrderStatus.setText("已废弃");
                    mOrderStatus.setTextColor(ContextCompat.getColor(getActivity(), com.jaltero.ncui.R.color.secondary_text));
                    break;
            }
            mItemContact.setVisibility(View.GONE);
        } else {
            mContact.setText(mDetail.getDirectorName());
            mFromLabel.setVisibility(View.GONE);
            // Other accounts get status text from the status and receive status together. The
            // color is pending below 3, green at 3, secondary at 4, and primary for any other
            // value.
            mOrderStatus.setText(HelperKt.procurementStatusMsg(mDetail.getOrderStatus(), mDetail.getReceiveStatus()));
            mBalanceLabel.setText("尚未付款：");
            if (mDetail.getOrderStatus() < 3) {
                mOrderStatus.setTextColor(ContextCompat.getColor(getActivity(), R.color.pendding_color));
            } else if (mDetail.getOrderStatus() == 4) {
                mOrderStatus.setTextColor(ContextCompat.getColor(getActivity(), com.jaltero.ncui.R.color.secondary_text));
            } else if (mDetail.getOrderStatus() == 3) {
                mOrderStatus.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_green));
            } else {
                mOrderStatus.setTextColor(ContextCompat.getColor(getActivity(), com.jaltero.ncui.R.color.primary));
            }
        }
        // From the outsourcing flow, modify is offered and abandon is hidden. A status 4 order
        // hides the modify area entirely.
        if (mbFromOutsourcing) {
            mModifyLayout.setVisibility(View.VISIBLE);
            mModifyOrderBtn.setVisibility(View.VISIBLE);
            mAbandonLayout.setVisibility(View.GONE);
            if (mDetail.getOrderStatus() == 4) {
                mModifyLayout.setVisibility(View.GONE);
            }
        } else {
            // The revoke button starts visible and is hidden only for status 0, which has nothing
            // to revoke. Status 3 also hides abandon, and status 4 hides the modify area.
            mRevokePurchaseBtn.setVisibility(View.VISIBLE);
            switch (mDetail.getOrderStatus()) {
                case 0:
                    mRevokePurchaseBtn.setVisibility(View.GONE);
                    mModifyLayout.setVisibility(View.VISIBLE);
                    break;
                case 1:
                case 2:
                    mModifyLayout.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    mModifyLayout.setVisibility(View.VISIBLE);
                    mAbandonLayout.setVisibility(View.GONE);
                    break;
                case 4:
                    mModifyLayout.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Gets the revoke confirmation message for the given status.
     */
    private String getRevokeTitle(int status) {
        // Any status other than 0, 1 or 2 returns this empty string.
        String title = "";
        switch (status) {
            case 0:
                title = "是否撤销【采购单审核】的操作？";
                break;
            case 1:
                title = "是否撤销【财务审核】的操作？";
                break;
            case 2:
                title = "是否撤销【完成采购单】的操作？";
                break;
        }
        return title;
    }

    /**
     * An inner class, so each row reads the fragment's mDetail, mSystemConfig and mCurrencyHelper.
     * Rows must therefore be created only after both loads finish, as initProduct does.
     */
    class ProductView extends FrameLayout {
        @BindView(com.jaltero.ncui.R.id.image_view)
        ImageView itemImageView;
        @BindView(R.id.item_name_text)
        TextView itemNameText;
        @BindView(R.id.item_attributes_text)
        TextView itemAttributesText;
        @BindView(R.id.currency_type_1)
        TextView itemCurrencyType1;
        @BindView(R.id.currency_type_2)
        TextView itemCurrencyType2;
        @BindView(R.id.item_currency_type)
        TextView itemCurrencyType;
        @BindView(R.id.item_old_currency1)
        TextView itemOldCurrency1;
        @BindView(R.id.item_currency1)
        TextView itemCurrency1;
        @BindView(R.id.item_local_currency1)
        TextView itemLocalCurrency1;
        @BindView(R.id.item_old_currency2)
        TextView itemOldCurrency2;
        @BindView(R.id.item_currency2)
        TextView itemCurrency2;
        @BindView(R.id.item_local_currency2)
        TextView itemLocalCurrency2;
        @BindView(R.id.item_rate2)
        TextView itemRate2;
        @BindView(R.id.item_total_tax_price)
        TextView itemTotalTaxPrice;
        @BindView(R.id.item_old_total_tax_price)
        TextView itemOldTotalTaxPrice;
        @BindView(R.id.item_local_total_tax_price)
        TextView itemLocalTotalTaxPrice;
        @BindView(R.id.item_comment_text)
        TextView itemRemarkText;
        @BindView(R.id.item_number_text)
        TextView itemNumberText;
        @BindView(R.id.item_delivery_text)
        TextView itemDeliveryText;
        @BindView(R.id.item_total_rate_price)
        View itemTotalRatePrice;
        @BindView(R.id.local_total_tax_price_layout)
        View itemLocalTotalTaxPriceLayout;
        @BindView(R.id.deadline)
        View itemDeadLine;
        @BindView(R.id.item_deadline_text)
        TextView itemDeadLineText;
        @BindView(R.id.stock_flag)
        View itemStockFlag;

        public ProductView(@NonNull Context context) {
            super(context);
            // Inflates the row layout into this frame, then binds through the generated
            // ProductView binding with the row as both target and source.
            getLayoutInflater().inflate(R.layout.procurement_detail_product, this);
            ButterKnife.bind(this, this);
        }

        public void setData(ProcurementDetailProduct product) {
            // Images appear only when the config flag is 1. A missing or empty URL shows the small
            // placeholder, and Picasso shows the same placeholder while loading.
            if (mSystemConfig.getShow_image_url() == 1) {
                itemImageView.setVisibility(VISIBLE);
                if (product.getImageUrl() != null && !product.getImageUrl().isEmpty()) {
                    Picasso.with(getActivity()).load(product.getImageUrl()).placeholder(com.jaltero.ncui.R.drawable.ic_placeholder_small).into(itemImageView);
                } else {
                    itemImageView.setImageResource(com.jaltero.ncui.R.drawable.ic_placeholder_small);
                }
            } else {
                itemImageView.setVisibility(GONE);
            }
            if (product.isOverStock()) {
                itemStockFlag.setVisibility(VISIBLE);
            } else {
                itemStockFlag.setVisibility(GONE);
            }
            // A null product name becomes an empty string, so the row never shows "null" after the
            // code.
            itemNameText.setText(product.getCode() + "  " + (product.getProductName() == null ? "" : product.getProductName()));
            itemAttributesText.setText(AppConstants.formatAttributes(product.getAttributes()));
            itemRate2.setText(product.getTaxRate() + "%");
            // With a special price, the regular unit price, tax and total are shown struck
            // through, and the main fields carry the special values. Each line tax uses the same
            // tax-share formula and 2-place HALF_UP rounding as initProduct, so the row matches
            // what was summed.
            if (mDetail.getHasSpecialPrice() == 1) {
                itemOldCurrency1.setVisibility(View.VISIBLE);
                itemOldCurrency2.setVisibility(View.VISIBLE);
                itemOldTotalTaxPrice.setVisibility(View.VISIBLE);
                itemOldCurrency1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                itemOldCurrency2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                itemOldTotalTaxPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                if (checkMultiCurrency()) {
                    if (mDetail.getCurrency() != 1) {
                        itemLocalCurrency1.setText(DataFormatUtil.formatSpecialMoney(product.getBaseCurrencySpecialPrice()));
                        itemLocalTotalTaxPrice.setText(DataFormatUtil.formatMoney(product.getBaseCurrencySpecialTaxTotalPrice()));
                        double propotionTaxPrice = product.getBaseCurrencySpecialTaxTotalPrice().doubleValue() * product.getTaxRate() / 100d / (1 + product.getTaxRate() / 100d);
                        BigDecimal taxPrice = BigDecimal.valueOf(propotionTaxPrice).setScale(2, BigDecimal.ROUND_HALF_UP);
                        itemLocalCurrency2.setText(DataFormatUtil.formatMoney(taxPrice));
                    } else {
                        itemLocalCurrency1.setVisibility(View.GONE);
                        itemLocalCurrency2.setVisibility(View.GONE);
                        itemLocalTotalTaxPriceLayout.setVisibility(View.GONE);
                    }
                } else {
                    itemLocalCurrency1.setVisibility(View.GONE);
                    itemLocalCurrency2.setVisibility(View.GONE);
                    itemLocalTotalTaxPriceLayout.setVisibility(View.GONE);
                }
                // Unit prices pass an extra argument of 6 to the currency formatter, while totals
                // and taxes use the shorter overload.
                itemOldCurrency1.setText(mCurrencyHelper.getMultiCurrencyMoney(mDetail.getCurrency(), product.getPrice(), 6));
                itemOldTotalTaxPrice.setText(mCurrencyHelper.getMultiCurrencyMoney(mDetail.getCurrency(), product.getTotalTaxPrice()));
                double propotionTaxPrice = product.getTotalTaxPrice().doubleValue() * product.getTaxRate() / 100d / (1 + product.getTaxRate() / 100d);
                BigDecimal taxPrice = BigDecimal.valueOf(propotionTaxPrice).setScale(2, BigDecimal.ROUND_HALF_UP);
                itemOldCurrency2.setText(mCurrencyHelper.getMultiCurrencyMoney(mDetail.getCurrency(), taxPrice));
                itemCurrency1.setText(mCurrencyHelper.getMultiCurrencyMoney(mDetail.getCurrency(), product.getSpecialPrice(), 6));
                itemTotalTaxPrice.setText(mCurrencyHelper.getMultiCurrencyMoney(mDetail.getCurrency(), product.getTotalSpecialTaxPrice()));
                propotionTaxPrice = product.getTotalSpecialTaxPrice().doubleValue() * product.getTaxRate() / 100d / (1 + product.getTaxRate() / 100d);
                taxPrice = BigDecimal.valueOf(propotionTaxPrice).setScale(2, BigDecimal.ROUND_HALF_UP);
                itemCurrency2.setText(mCurrencyHelper.getMultiCurrencyMoney(mDetail.getCurrency(), taxPrice));
            } else {
                itemOldCurrency1.setVisibility(View.GONE);
                itemOldCurrency2.setVisibility(View.GONE);
                itemOldTotalTaxPrice.setVisibility(View.GONE);
                if (checkMultiCurrency()) {
                    if (mDetail.getCurrency() != 1) {
                        itemLocalCurrency1.setText(DataFormatUtil.formatSpecialMoney(product.getBaseCurrencyPrice()));
                        itemLocalTotalTaxPrice.setText(DataFormatUtil.formatMoney(product.getBaseCurrencyTaxTotalPrice()));
                        double propotionTaxPrice = product.getBaseCurrencyTaxTotalPrice().doubleValue() * product.getTaxRate() / 100d / (1 + product.getTaxRate() / 100d);
                        BigDecimal taxPrice = BigDecimal.valueOf(propotionTaxPrice).setScale(2, BigDecimal.ROUND_HALF_UP);
                        itemLocalCurrency2.setText(DataFormatUtil.formatMoney(taxPrice));
                    } else {
                        itemLocalCurrency1.setVisibility(View.GONE);
                        itemLocalCurrency2.setVisibility(View.GONE);
                        itemLocalTotalTaxPriceLayout.setVisibility(View.GONE);
                    }
                } else {
                    itemLocalCurrency1.setVisibility(View.GONE);
                    itemLocalCurrency2.setVisibility(View.GONE);
                    itemLocalTotalTaxPriceLayout.setVisibility(View.GONE);
                }
                itemCurrency1.setText(mCurrencyHelper.getMultiCurrencyMoney(mDetail.getCurrency(), product.getPrice(), 6));
                itemTotalTaxPrice.setText(mCurrencyHelper.getMultiCurrencyMoney(mDetail.getCurrency(), product.getTotalTaxPrice()));
                double propotionTaxPrice = product.getTotalTaxPrice().doubleValue() * product.getTaxRate() / 100d / (1 + product.getTaxRate() / 100d);
                BigDecimal taxPrice = BigDecimal.valueOf(propotionTaxPrice).setScale(2, BigDecimal.ROUND_HALF_UP);
                itemCurrency2.setText(mCurrencyHelper.getMultiCurrencyMoney(mDetail.getCurrency(), taxPrice));
            }
            // Currency code labels follow the multi-currency flag alone, even for orders in
            // currency 1.
            if (mSystemConfig.getMulti_currency() == 1) {
                itemCurrencyType.setVisibility(VISIBLE);
                itemCurrencyType1.setVisibility(VISIBLE);
                itemCurrencyType2.setVisibility(VISIBLE);
                itemCurrencyType.setText(getCurrencyTypeStr());
                itemCurrencyType1.setText(getCurrencyTypeStr());
                itemCurrencyType2.setText(getCurrencyTypeStr());
            } else {
                itemCurrencyType.setVisibility(GONE);
                itemCurrencyType1.setVisibility(GONE);
                itemCurrencyType2.setVisibility(GONE);
            }
            if (product.getComment() != null && !product.getComment().isEmpty()) {
                itemRemarkText.setText(product.getComment());
            } else {
                // The remark is reset explicitly, so an empty comment shows nothing.
                itemRemarkText.setText("");
            }
            String unit = product.getUnit();
            // A purchase unit with a non-null id replaces the product's base unit name in both
            // quantity lines.
            if (product.getPurchaseUnit() != null && product.getPurchaseUnit().getPurchase_unit_id() != null) {
                unit = product.getPurchaseUnit().getPurchase_unit_name();
            }
            // Ordered and received quantities use the configured number of decimal places.
            itemNumberText.setText("x" + DataFormatUtil.formatDecimal(product.getQuantity(), mSystemConfig.getLength_of_quantity())
                    + unit);
            itemDeliveryText.setText("x" + DataFormatUtil.formatDecimal(product.getReceiveQuantity(), mSystemConfig.getLength_of_quantity())
                    + unit);
            // With hasMoreDeadLine 0, the per-product deadline row is hidden. Otherwise it is
            // shown, and an empty product deadline leaves the row's text as the layout set it.
            if (mDetail.getHasMoreDeadLine() == 0) {
                itemDeadLine.setVisibility(View.GONE);
            } else {
                if (!TextUtils.isEmpty(product.getDeadLine())) {
                    itemDeadLineText.setText(product.getDeadLine());
                }
                itemDeadLine.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Receives the comment_layout click wired up by the generated binding.
         */
        @OnClick(R.id.comment_layout)
        void onCommentClick() {

        }
    }
}
