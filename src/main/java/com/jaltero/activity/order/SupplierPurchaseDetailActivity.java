/*
 * Shows one purchase order as swipeable tabs (detail, receipts, payments and, for free accounts,
 * production progress) and drives the order's audit, delivery and share actions from the options
 * menu. The detail fragment fetches the order and posts it back through mMessageHandler, which
 * stores it in mPurchaseDetail, updates the audit menu item and passes customer name and status to
 * the payment and receipt tabs. Menu clicks then branch on client type and order status. Suppliers
 * confirm a delivery. Other clients audit, run the finance audit or finish the order through the
 * API, and each success refreshes the detail tab. Sharing requests a key from mShareWorker, whose
 * observable (subscribed in onCreate) builds the share URL and opens the share dialog.
 */
package com.jaltero.activity.order;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.jaltero.ConstantsKt;
import com.jaltero.activity.BaseViewActivity;
import com.jaltero.api.ApiManager;
import com.jaltero.api.OnApiResponse;
import com.jaltero.api.Resource;
import com.jaltero.api.RestAPI;
import com.jaltero.api.ResultObserver;
import com.jaltero.api.RxSchedulers;
import com.jaltero.bean.AuthUser;
import com.jaltero.bean.ProcurementDetail;
import com.jaltero.bean.ProcurementDetailProduct;
import com.jaltero.helper.AuthUserHelper;
import com.jaltero.modules.order.views.AuditDialog;
import com.jaltero.modules.procurement.workers.ShareWorker;
import com.jaltero.ncbase.auth.User;
import com.jaltero.ncbase.auth.UserModel;
import com.jaltero.newcore.R;
import com.jaltero.util.ToastUtil;
import com.jaltero.widgets.ProgressDialog;
import com.jaltero.widgets.ShareDialog;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SupplierPurchaseDetailActivity extends BaseViewActivity {

    @BindView(R.id.tab_strip)
    SmartTabLayout mSmartTab;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;

    /**
     * The tab fragments are built once in onCreate and handed out by OrderPagerAdapter.getItem, so
     * these fields and the pager's pages are the same instances.
     */
    private SupplierPurchaseDetailFragment mPurchaseDetailFragment;
    private OrderOutFragment mOrderOutFragment;
    private PurchaseOutFragment mPurchaseOutFragment;
    private PurchasePaidMoneyFragment mOrderPaidMoneyFragment;
    private OrderProcessFragment mOrderProcessFragment;
    private Long mOrderId;
    /**
     * Stays null until the detail fragment posts the loaded order, and every audit path returns
     * early or bails out while it is null.
     */
    private ProcurementDetail mPurchaseDetail;
    private OrderPagerAdapter mAdapter;
    private AuthUser mUser;
    /**
     * Set only in onCreateOptionsMenu, so code that runs before the menu exists checks them for
     * null.
     */
    private MenuItem mAuditMenuItem, mShareMenuItem;
    private boolean isFreeCustomer;

    private int mOrderStatus;
    private boolean mbIsOutsourcing;
    /**
     * Used for both halves of the share flow: onOptionsItemSelected asks it for a key, and the
     * subscription made in onCreate receives the result.
     */
    private ShareWorker mShareWorker = new ShareWorker();
    private int mCreateClient;

    /**
     * Receives the loaded order from the detail fragment, which gets this handler in onCreate.
     */
    private Handler mMessageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Only what == 2 is handled; it carries a ProcurementDetail in obj, and any other
                // code is ignored.
                case 2:
                    mPurchaseDetail = (ProcurementDetail) msg.obj;
                    // The menu is refreshed before the tabs are updated, so the audit title
                    // matches the newly loaded status.
                    checkShowAuditMenu();
                    mOrderPaidMoneyFragment.setCustomerNameAndStatus(mPurchaseDetail.getCustomerName(), mPurchaseDetail.getOrderStatus());
                    // The receipt tab also gets the receive status, which the payment tab does not
                    // take.
                    mPurchaseOutFragment.setCustomerNameAndStatus(mPurchaseDetail.getCustomerName(), mPurchaseDetail.getOrderStatus(), mPurchaseDetail.getReceiveStatus());
                    break;
            }
        }
    };

    /**
     * Sets the audit item's title, visibility and enabled state from the loaded order. Expects
     * mUser and mAuditMenuItem to be set, and does nothing while no order is loaded or the user
     * has a free account.
     */
    private void checkShowAuditMenu() {
        if (mPurchaseDetail == null || mUser.getPaid_type() == ConstantsKt.FREE_ACCOUNT) {
            return;
        }

        // Non-suppliers get an audit workflow driven by order status; suppliers only get a deliver
        // action.
        if (AuthUserHelper.getAuthUser(this).getClientType()!=ConstantsKt.CLIENT_SUPPLIER) {
            // Status 2 means the order is in receiving, so the item either finishes the order
            // (every batch audited) or sends the user to the receipt tab.
            if (mPurchaseDetail.getOrderStatus() == 2) {
                if (mPurchaseDetail.isAllBatchAudit()) {
                    mAuditMenuItem.setTitle("完成");// all batch audit, finish procurement
                } else {
                    mAuditMenuItem.setTitle("前往收货");//还有批次未收货
                }
            } else {
                mAuditMenuItem.setTitle("审核");
            }
            // Shown only for statuses 0 to 2 and only while the detail tab is selected; for
            // example, status 3 on tab 0 hides it.
            if (mPurchaseDetail.getOrderStatus() < 3 && mViewPager.getCurrentItem() == 0) {
                mAuditMenuItem.setVisible(true);
            } else {
                mAuditMenuItem.setVisible(false);
            }
        }else{
            // Suppliers keep the item through status 3 and lose it only above 3. It is then
            // enabled only while delivery_status is 0, so a delivered order shows a disabled
            // "delivered" title.
            if(mPurchaseDetail.getOrderStatus()>3)
                mAuditMenuItem.setVisible(false);
            else{
                mAuditMenuItem.setVisible(true);
                if(mPurchaseDetail.getDelivery_status()==0){
                    mAuditMenuItem.setTitle(R.string.delivery);
                    mAuditMenuItem.setEnabled(true);
                }else{
                    mAuditMenuItem.setTitle(R.string.deliveried);
                    mAuditMenuItem.setEnabled(false);
                }
            }
        }
    }

    @Override
    protected View onAppendView() {
        View v = getLayoutInflater().inflate(R.layout.view_tab_pager, null);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        getSupportActionBar().setTitle(title);
        // The order id defaults to 0 when the extra is missing, and that value is passed on to
        // every fragment and API call.
        mOrderId = getIntent().getLongExtra("orderId", 0L);
        mOrderStatus = getIntent().getIntExtra("orderStatus", 0);
        mbIsOutsourcing = getIntent().getBooleanExtra("mbIsOutsourcing", false);

        mUser = AuthUserHelper.getAuthUser(this);
        isFreeCustomer = getIntent().getBooleanExtra("isFreeCustomer", false);

        mPurchaseDetailFragment = SupplierPurchaseDetailFragment.newInstance();
        // One bundle is shared by the detail, receipt, payment and outbound fragments; type 2 and
        // the create-client value are passed through for the fragments to read.
        Bundle args = new Bundle();
        args.putLong("orderId", mOrderId);
        args.putInt("type", 2);
        args.putInt("orderStatus", mOrderStatus);
        args.putInt("createClient", getIntent().getIntExtra("createClient",0));
        args.putBoolean("isFreeCustomer", isFreeCustomer);
        mPurchaseDetailFragment.setArguments(args);
        // This handler link is how the loaded order reaches the activity; without it
        // mPurchaseDetail stays null and no audit action runs.
        mPurchaseDetailFragment.setMessageHandler(mMessageHandler);

        mOrderOutFragment = OrderOutFragment.newInstance();
        mOrderOutFragment.setArguments(args);

        mPurchaseOutFragment = PurchaseOutFragment.newInstance();
        mPurchaseOutFragment.setArguments(args);
        // Gives the receipt tab direct access to the detail fragment.
        mPurchaseOutFragment.setDetailFragment(mPurchaseDetailFragment);

        mOrderPaidMoneyFragment = PurchasePaidMoneyFragment.newInstance();
        mOrderPaidMoneyFragment.setArguments(args);

        // The progress tab takes only the order id, not the shared bundle.
        mOrderProcessFragment = OrderProcessFragment.newInstance(mOrderId);

        mAdapter = new OrderPagerAdapter(getSupportFragmentManager());
        // The adapter reads mUser in getCount and getPageTitle, so mUser must be assigned before
        // this line.
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    if (mShareMenuItem != null) {
                        mShareMenuItem.setVisible(true);
                    }
                    checkShowAuditMenu();
                } else {
                    if (position == 3 && mShareMenuItem != null) {
                        mShareMenuItem.setVisible(true);
                    }

                    if (mAuditMenuItem != null) {
                        mAuditMenuItem.setVisible(false);
                    }

                    if (mShareMenuItem != null) {
                        mShareMenuItem.setVisible(true);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Must follow setAdapter, because the tab strip builds its tabs from the pager's adapter
        // titles and count.
        mSmartTab.setViewPager(mViewPager);

        // The "record" extra opens straight on the receipt tab (index 1), where the audit item
        // stays hidden.
        boolean record = getIntent().getBooleanExtra("record", false);
        if (record) {
            mViewPager.setCurrentItem(1);// 跳过第一页
            if (mAuditMenuItem != null) {
                mAuditMenuItem.setVisible(false);
            }
        }

        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "采购单详情", null);
        // Handles the result of each share-key request made from the menu. An error shows its
        // message, and success turns the key pair into a share link.
        mShareWorker.getShareKeyObservable().subscribe(new Consumer<Resource<Pair<String, Long>>>() {
            @Override
            public void accept(Resource<Pair<String, Long>> resource) throws Exception {
                switch (resource.getStatus()) {
                    case ERROR:
                        // Concatenating with "" keeps the toast from receiving a null message; a
                        // null message shows as the text "null".
                        ToastUtil.show(SupplierPurchaseDetailActivity.this, "" + resource.getMessage());
                        break;
                    case SUCCESS:
                        // The base endpoint comes from the "retrofit" preferences and falls back
                        // to an empty string when none is stored.
                        SharedPreferences sharedPreferences = getSharedPreferences("retrofit", MODE_PRIVATE);
                        String endpoint = sharedPreferences.getString("endpoint", "");
                        // The URL is built from the endpoint, the order id and both halves of the
                        // key pair, with the Long second passed before the String first.
                        String shareUrl = mShareWorker.creteShareUrl(endpoint, mOrderId, resource.getData().getSecond(), resource.getData().getFirst());
                        UserModel user = User.Companion.current(SupplierPurchaseDetailActivity.this);
                        // Shares the order loaded by the detail fragment along with the current
                        // user.
                        new ShareDialog(SupplierPurchaseDetailActivity.this, true, false, true).show(user, mPurchaseDetail, shareUrl);

                        break;
                    default:
                }
            }
        });
    }

    /**
     * Creates the menu and sets the starting state of both items; later changes go through
     * checkShowAuditMenu and the page listener.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_orderpurchase_detail, menu);
        mAuditMenuItem = menu.findItem(R.id.audit);
        mShareMenuItem = menu.findItem(R.id.share);
        mShareMenuItem.setVisible(true);
        mShareMenuItem.setEnabled(true);
        // Suppliers see the deliver title from the start, before any order has loaded.
        if(AuthUserHelper.getAuthUser(this).getClientType()==ConstantsKt.CLIENT_SUPPLIER)
            mAuditMenuItem.setTitle(R.string.delivery);
        // The audit item starts visible only on tab 0, with a loaded order and a paid account;
        // otherwise it waits for checkShowAuditMenu.
        if (mViewPager.getCurrentItem() == 0 && mPurchaseDetail != null && mUser.getPaid_type() != ConstantsKt.FREE_ACCOUNT) {
            mAuditMenuItem.setVisible(true);
        } else {
            mAuditMenuItem.setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.share) {
            // Only starts the request; the dialog opens later from the subscription in onCreate.
            mShareWorker.getShareKey(mOrderId, System.currentTimeMillis());
            return true;
        }
        if (item.getItemId() == R.id.audit) {
            if (mPurchaseDetail == null) {
                return true;
            }
            // Suppliers confirm before the delivery call. On success the item turns into a
            // disabled "delivered" label and the detail tab reloads.
            if ((AuthUserHelper.getAuthUser(this).getClientType()==ConstantsKt.CLIENT_SUPPLIER)) {
                new AlertDialog.Builder(this).
                            setMessage(R.string.delivery_dialog_message).
                            setPositiveButton(com.jaltero.ncui.R.string.confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    showProgressDialog();
                                    RestAPI.getInstance(SupplierPurchaseDetailActivity.this).delivery(mOrderId, new OnApiResponse() {
                                        @Override
                                        public void success(Object data) {
                                            // The activity may have closed while the request was
                                            // running, so no dialog or menu is touched then.
                                            if (isFinishing()) {
                                                return;
                                            }
                                            hideProgressDialog();
                                            mAuditMenuItem.setTitle(R.string.deliveried);
                                            mAuditMenuItem.setEnabled(false);
                                            mPurchaseDetailFragment.refresh();

                                        }

                                        @Override
                                        public void failed(int code, String message) {
                                            if (isFinishing()) {
                                                return;
                                            }
                                            hideProgressDialog();
                                            ToastUtil.show(SupplierPurchaseDetailActivity.this, message);
                                        }
                                    });

                                }
                            }).
                            setNegativeButton(com.jaltero.ncui.R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).
                            show();

            }else {
                // An order still receiving batches is not finished from here; the click moves to
                // the receipt tab instead.
                if (mPurchaseDetail.getOrderStatus() == 2 && !mPurchaseDetail.isAllBatchAudit()) {
                    mViewPager.setCurrentItem(1, true);// 跳到收货tab
                    return true;
                }

                // Status 0 runs the procurement audit, 1 the finance audit, and 2 (all batches
                // audited) a finish confirmation; other statuses do nothing.
                switch (mPurchaseDetail.getOrderStatus()) {
                    case 0:
                        new AuditDialog(this, "采购单审核").show(new Function2<Integer, String, Unit>() {
                            @Override
                            public Unit invoke(Integer choice, String remark) {
                                // Choice 1 from the dialog approves the order, and any other
                                // choice rejects it.
                                commitProcurementAudit(choice == 1, remark);
                                return null;
                            }
                        });
                        break;
                    case 1:
                        new AuditDialog(this, "财务审核").show(new Function2<Integer, String, Unit>() {
                            @Override
                            public Unit invoke(Integer choice, String remark) {
                                financeProcurementAudit(choice == 1, remark);
                                return null;
                            }
                        });
                        break;
                    case 2:
                        // all batch audit, finish procurement
                        int productReceiveState = 0;//假设全部收完
                        for (ProcurementDetailProduct p : mPurchaseDetail.getProducts()) {
                            // Only the sign of compareTo matters; equal quantities leave the state
                            // unchanged.
                            int result = p.getReceiveQuantity().compareTo(p.getQuantity());
                            if (result > 0) {//有大于采购数的
                                if (productReceiveState == 0x2 || productReceiveState == 0x03) {
                                    productReceiveState = 0x03;
                                } else {
                                    productReceiveState = 0x01;
                                }
                            } else if (result < 0) {//有小于采购数的
                                if (productReceiveState == 0x01 || productReceiveState == 0x03) {
                                    productReceiveState = 0x03;
                                } else {
                                    productReceiveState = 0x02;
                                }
                            }
                        }
                        SpannableStringBuilder ssb = new SpannableStringBuilder("");

                        // Each state chooses its confirmation text; the over and under cases color
                        // one character red.
                        switch (productReceiveState) {
                            case 0x00:
                                ssb.append("产品已全部按采购单收货，确定完成采购单吗？");
                                break;

                            case 0x01:
                                ssb.append("有产品收货数大于采购数，确定完成采购单吗？");
                                // indexOf finds the "greater" character at index 6 of this
                                // message, so the span covers 6 to 7; the under case below also
                                // resolves to 6.
                                int start = "有产品收货数大于采购数，确定完成采购单吗？".indexOf("大");
                                ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(ContextCompat.getColor(mSelfActivity, R.color.text_red));
                                ssb.setSpan(colorSpan1, start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                break;

                            case 0x02:
                                ssb.append("有产品收货数小于采购数，确定完成采购单吗？");
                                start = "有产品收货数小于采购数，确定完成采购单吗？".indexOf("小");
                                ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(ContextCompat.getColor(mSelfActivity, R.color.text_red));
                                ssb.setSpan(colorSpan2, start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                break;

                            case 0x03:
                                ssb.append("有产品收货数与实际采购数不符，确定完成采购单吗？");
                                break;
                        }

                        new AlertDialog.Builder(mSelfActivity).
                                setMessage(ssb).
                                setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Finishing runs only after confirmation; cancel just
                                        // closes the dialog.
                                        finishProcurementAudit();
                                    }
                                }).
                                setNegativeButton("取消", null).
                                show();

                        break;
                    default:
                }
            }
        }
        return true;

    }

    /**
     * Sends the first-level audit: chufaqi marks approval and its negation marks rejection, so
     * exactly one of the two flags is true. Success toasts the outcome, records RESULT_OK and
     * reloads the detail tab.
     */
    private void commitProcurementAudit(boolean chufaqi, String remark) {
        ProgressDialog.Companion.show(this);
        ApiManager.INSTANCE.getApiService(this).commitProcurementAudit(mPurchaseDetail.getOrderId(), chufaqi, !chufaqi, remark)
                .compose(RxSchedulers.INSTANCE.io_main())
                .subscribe(new ResultObserver<Object>() {

                    @Override
                    protected void onSuccess(@Nullable Object result) {
                        if (isFinishing()) {
                            return;
                        }
                        ProgressDialog.Companion.dismiss();
                        // The toast reads "approved" for an approval and "rejected" otherwise.
                        if (chufaqi) {
                            ToastUtil.show(mSelfActivity, "审核通过");
                        } else {
                            ToastUtil.show(mSelfActivity, "已驳回");
                        }
                        // Stored in the base activity's mResult so the screen's result reports
                        // that the order changed.
                        mResult = Activity.RESULT_OK;
                        mPurchaseDetailFragment.refresh();
                    }

                    @Override
                    protected void onFailed(int httpStatus, @NotNull String m) {
                        // The failure path dismisses the progress dialog and shows the server
                        // message without checking isFinishing.
                        ProgressDialog.Companion.dismiss();
                        ToastUtil.show(mSelfActivity, m);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }
                });
    }

    /**
     * Same flow as commitProcurementAudit, but calls the finance audit endpoint, which the menu
     * uses for status 1 orders.
     */
    private void financeProcurementAudit(boolean chufaqi, String remark) {
        ProgressDialog.Companion.show(this);
        ApiManager.INSTANCE.getApiService(this).financeProcurementAudit(mPurchaseDetail.getOrderId(), chufaqi, !chufaqi, remark)
                .compose(RxSchedulers.INSTANCE.io_main())
                .subscribe(new ResultObserver<Object>() {

                    @Override
                    protected void onSuccess(@Nullable Object result) {
                        if (isFinishing()) {
                            return;
                        }
                        ProgressDialog.Companion.dismiss();
                        if (chufaqi) {
                            ToastUtil.show(mSelfActivity, "审核通过");
                        } else {
                            ToastUtil.show(mSelfActivity, "已驳回");
                        }
                        mResult = Activity.RESULT_OK;
                        mPurchaseDetailFragment.refresh();
                    }

                    @Override
                    protected void onFailed(int httpStatus, @NotNull String m) {
                        ProgressDialog.Companion.dismiss();
                        ToastUtil.show(mSelfActivity, m);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }
                });
    }

    /**
     * Marks the order finished once the user accepts the receipt summary; success shows "order
     * completed" and reloads the detail tab.
     */
    private void finishProcurementAudit() {
        ProgressDialog.Companion.show(this);
        ApiManager.INSTANCE.getApiService(this).finishProcurementAudit(mPurchaseDetail.getOrderId(), true)
                .compose(RxSchedulers.INSTANCE.io_main())
                .subscribe(new ResultObserver<Object>() {

                    @Override
                    protected void onSuccess(@Nullable Object result) {
                        if (isFinishing()) {
                            return;
                        }
                        ProgressDialog.Companion.dismiss();
                        ToastUtil.show(mSelfActivity, "采购单已完成");
                        mResult = Activity.RESULT_OK;
                        mPurchaseDetailFragment.refresh();
                    }

                    @Override
                    protected void onFailed(int httpStatus, @NotNull String m) {
                        ProgressDialog.Companion.dismiss();
                        ToastUtil.show(mSelfActivity, m);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }
                });
    }

    /**
     * Older audit path through RestAPI. A missing or empty customer name stops it with a dialog
     * before any request is sent.
     */
    private void procurementAudit() {
        if (mPurchaseDetail.getCustomerName() == null || mPurchaseDetail.getCustomerName().isEmpty()) {
            new AlertDialog.Builder(this).
                    setMessage(R.string.no_supplies_toast).
                    setPositiveButton(com.jaltero.ncui.R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).
                    show();
            return;
        }

        showProgressDialog();
        // The toast choice below reads the status loaded before this call, so a receiving order
        // whose batches were all audited reports completion.
        RestAPI.getInstance(this).auditPurchase(mPurchaseDetail.getOrderId(), true, new OnApiResponse() {
            @Override
            public void success(Object data) {
                if (isFinishing()) {
                    return;
                }
                hideProgressDialog();
                mResult = Activity.RESULT_OK;
                if (mPurchaseDetail.getOrderStatus() == 2 && mPurchaseDetail.isAllBatchAudit()) {
                    ToastUtil.show(mSelfActivity, "采购单已完成");
                } else {
                    ToastUtil.show(mSelfActivity, "审核成功");
                }
                mPurchaseDetailFragment.refresh();

            }

            @Override
            public void failed(int code, String message) {
                if (isFinishing()) {
                    return;
                }
                hideProgressDialog();
                ToastUtil.show(SupplierPurchaseDetailActivity.this, message);
            }
        });
    }

    /**
     * Serves the fragments built in onCreate by position instead of creating new ones, and labels
     * tabs differently for free and paid accounts.
     */
    class OrderPagerAdapter extends FragmentPagerAdapter {
        public OrderPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0: {
                    // Free accounts see order, delivery and receipt-of-money labels; paid accounts
                    // see purchase, receiving and payment labels.
                    return (mUser.getPaid_type() == ConstantsKt.FREE_ACCOUNT) ?
                            getString(R.string.order_detail) : getString(R.string.purchase_detail);
                }
                case 1: {
                    return (mUser.getPaid_type() == ConstantsKt.FREE_ACCOUNT) ?
                            getString(R.string.delivery_record) : getString(R.string.receive_record);
                }
                case 2: {
                    return (mUser.getPaid_type() == ConstantsKt.FREE_ACCOUNT) ?
                            getString(R.string.receive_money_record) : getString(R.string.payment_money_record);
                }
                case 3: {
                    return "生产进度";
                }
                default:
                    return super.getPageTitle(position);
            }
        }

        /**
         * Positions 0 to 3 map to detail, receipt, payment and progress; the null fallback is
         * never reached because getCount is at most 4.
         */
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return mPurchaseDetailFragment;
                case 1:
                    return mPurchaseOutFragment;
                case 2:
                    return mOrderPaidMoneyFragment;
                case 3:
                    return mOrderProcessFragment;
            }
            return null;
        }

        @Override
        public int getCount() {
            // Free accounts get 4 tabs including production progress at index 3; paid accounts get
            // 3 tabs and never see it.
            return (mUser.getPaid_type() == ConstantsKt.FREE_ACCOUNT) ? 4 : 3;
        }
    }
}
