/*
 * Shows a paged list of procurement orders that can be searched, filtered by status and sorted by
 * creation time, with an audit action on each row. onCreate sets up the list, the title spinner,
 * the popup menu and the sort filter, then loads the system config and the multi-currency data;
 * only when both succeed is mConfigReady set and the first page fetched. Every refresh bumps
 * mLoadGeneration and resets mPage, and a response is dropped if its captured generation is stale,
 * so an older request never overwrites newer rows. Rows are drawn by
 * OrderHolder.update(ProcurementItem), which reads mSystemConfig and mCurrencyHelper. Row taps and
 * the checkout button open the detail screen or a confirmation dialog whose confirm triggers an
 * audit followed by a refresh.
 */
package com.jaltero.activity.order;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.jaltero.ConstantsKt;
import com.jaltero.activity.BaseRefreshAppBarActivity;
import com.jaltero.api.ApiManager;
import com.jaltero.api.OnApiResponse;
import com.jaltero.api.RestAPI;
import com.jaltero.api.ResultObserver;
import com.jaltero.api.RxSchedulers;
import com.jaltero.bean.AuthUser;
import com.jaltero.bean.OrderItem;
import com.jaltero.bean.OrderProduct;
import com.jaltero.bean.ProcurementItem;
import com.jaltero.bean.SystemConfig;
import com.jaltero.helper.AuthUserHelper;
import com.jaltero.helper.HelperKt;
import com.jaltero.helper.MultiCurrencyHelper;
import com.jaltero.ncui.R;
import com.jaltero.ncui.list.divider.HorizontalDividerItemDecoration;
import com.jaltero.util.ToastUtil;
import com.jaltero.widgets.OrderPurchaseProgress;
import com.jaltero.widgets.categoryview.CommonFilterItem;
import com.jaltero.widgets.categoryview.FilterView;
import com.jaltero.widgets.popupmenu.CommonPopupMenuItem;
import com.jaltero.widgets.popupmenu.OnMenuItemClickListener;
import com.jaltero.widgets.popupmenu.PopupMenu;
import com.jaltero.widgets.popupmenu.PopupMenuItem;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

public class PurchaseActivity extends BaseRefreshAppBarActivity implements SwipeRefreshLayout.OnRefreshListener {

    private FirebaseAnalytics mFirebaseAnalytics;
    private AuthUser mUser;

    /**
     * Backing list of the adapter. It is cleared only when a page-0 response arrives, so the old
     * rows stay on screen until their replacement has loaded.
     */
    private List<ProcurementItem> mPurchaseData = new ArrayList<>();
    private List<OrderItem> mOrderData = new ArrayList<>();
    /**
     * Request code shared by the new-order screen and the detail screen; any result that carries
     * it triggers a refresh, whatever its result code.
     */
    private static final int REFRESH_REQUEST = 1;

    /**
     * Zero-based index of the next page to request. It is reset by onRefresh and advanced only
     * after a full page arrives.
     */
    private int mPage = 0;
    /**
     * Incremented on each refresh and captured by each loadData call. For example, if a load-more
     * request starts at generation 3 and the user then refreshes (generation 4), the generation-3
     * response is ignored when it comes back.
     */
    private int mLoadGeneration = 0;
    /**
     * False until the system config and currencies have loaded. onRefresh does nothing until then,
     * because row binding reads mSystemConfig and mCurrencyHelper.
     */
    private boolean mConfigReady = false;
    private PopupMenu mPopupMenu;
    private FilterView mSortFilter;

    /**
     * Status filter index 0 to 4, taken from the title spinner position and passed as-is to
     * getPurchaseList.
     */
    private int mFilter = 0;
    /**
     * Sort direction on create_time, either "desc" or "asc"; the default matches the sort filter's
     * default selection 0.
     */
    private String mSortOrder = "desc";

    /**
     * Null until the first search. A term entered before the config loads is stored here and used
     * by the first load.
     */
    private String mSearch;
    private OrderAdapter mAdapter;
    private MultiCurrencyHelper mCurrencyHelper;

    private SystemConfig mSystemConfig;

    /**
     * Counts the rows currently loaded, which is the size of mPurchaseData as reported through the
     * adapter.
     */
    @Override
    protected int getItemCount() {
        return mAdapter.getItemCount();
    }

    /**
     * Stores the term and then refreshes; the refresh is skipped while mConfigReady is false, but
     * the stored term still applies once loading starts.
     */
    @Override
    protected void doSearch(String searchStr) {
        mSearch = searchStr;
        onRefresh();
    }

    @Override
    protected boolean enableScan() {
        return true;
    }

    /**
     * Holds only the system-config subscription, so onDestroy can cancel it. The list and audit
     * requests go through RestAPI callbacks, which check isFinishing instead.
     */
    private CompositeDisposable mRequestDisposables = new CompositeDisposable();

    /**
     * The adapter is attached before any data exists and the progress view is shown. Loading then
     * starts with the config rather than the list, so no row is bound before mSystemConfig exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mUser = AuthUserHelper.getAuthUser(this);
        mSearchView.setHint("搜索单号、供应商");
        enableTitleSpinner(new String[]{"全部采购单", "待处理采购单", "进行中采购单", "已完成采购单", "已作废采购单"});
        mAdapter = new OrderAdapter();
        HorizontalDividerItemDecoration divider = new HorizontalDividerItemDecoration.Builder(this)
                .size(1)
                .colorResId(R.color.button_grey)
                .showLastDivider()
                .build();
        mRecyclerView.addItemDecoration(divider);
        mRecyclerView.setAdapter(mAdapter);
        // Must run before any options-menu callback, because doOptionItemSelect uses mSortFilter
        // and mPopupMenu.
        initFilter();
        mProgress.show();

        loadSystemConfig();
    }

    /**
     * Each spinner position maps directly to the same mFilter value. An unexpected position keeps
     * the previous filter but still refreshes.
     */
    @Override
    protected void onTitleMenuItemClick(int position) {
        super.onTitleMenuItemClick(position);
        switch (position) {
            case 0:
                mFilter = 0;
                break;
            case 1:
                mFilter = 1;
                break;
            case 2:
                mFilter = 2;
                break;
            case 3:
                mFilter = 3;
                break;
            case 4:
                mFilter = 4;
                break;
            default:
                break;
        }
        onRefresh();
    }

    @Override
    protected void doOptionItemSelect(MenuItem item) {
        super.doOptionItemSelect(item);
        if (item.getItemId() == com.jaltero.newcore.R.id.action_more) {
            // The sort filter is closed first so that it and the popup menu are never shown
            // together.
            mSortFilter.dismiss();
            mPopupMenu.showEnd(mToolbar);
        }
    }

    /**
     * The order of addMenuItem calls fixes the positions the click listener switches on: position
     * 0 is sort and position 1 is new order.
     */
    private void initFilter() {
        PopupMenuItem sortItem = new CommonPopupMenuItem.Builder(this)
                .setIconRes(com.jaltero.newcore.R.mipmap.ic_swap_vert_white_24dp).setText("排序")
                .build();

        PopupMenuItem addItem = new CommonPopupMenuItem.Builder(this)
                .setIconRes(com.jaltero.newcore.R.mipmap.ic_add_white_24dp).setText("新建采购单")
                .build();

        mPopupMenu = new PopupMenu(this);
        mPopupMenu.addMenuItem(sortItem).addMenuItem(addItem);
        mPopupMenu.setOnItemClickListener(new OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position) {
                switch (position) {
                    case 0:
                        mSortFilter.show(mToolbar);
                        mPopupMenu.dismiss();
                        break;
                    case 1:
                        // The new-order screen is opened for a result, so coming back refreshes
                        // the list through onActivityResult.
                        startActivityForResult(new Intent(PurchaseActivity.this, NewProcurementActivity.class), REFRESH_REQUEST);
                        mPopupMenu.dismiss();
                        break;
                    default:
                        break;
                }
            }
        });

        mSortFilter = new FilterView(this);
        mSortFilter.setOnSelectListener(mSortSelectListener);
        // Both entries share the same label and differ only in the arrow icon. Index 0 (down
        // arrow) maps to "desc" and index 1 (up arrow) maps to "asc" in mSortSelectListener.
        mSortFilter.addItem(new CommonFilterItem(this, com.jaltero.newcore.R.mipmap.ic_arrow_downward_white_24dp,
                com.jaltero.newcore.R.color.icon_grey, "创建日期"))
                .addItem(new CommonFilterItem(this, com.jaltero.newcore.R.mipmap.ic_arrow_upward_white_24dp,
                        com.jaltero.newcore.R.color.icon_grey, "创建日期"));
        mSortFilter.setDefaultSelect(0);
    }

    /**
     * This field initializer runs when the activity is constructed, before onCreate, so it is
     * already set when initFilter passes it to the filter view.
     */
    private FilterView.OnItemSelectListener mSortSelectListener = new FilterView.OnItemSelectListener() {
        @Override
        public void onItemSelect(int position) {
            switch (position) {
                case 0:
                    mSortOrder = "desc";
                    break;
                case 1:
                    mSortOrder = "asc";
                    break;
                default:
            }
            // Every selection refreshes from page 0, including an unknown position that leaves the
            // order unchanged.
            onRefresh();
            mSortFilter.dismiss();
        }
    };

    @Override
    protected void onDestroy() {
        // Cancels a pending config request so its callbacks cannot run on a destroyed activity.
        mRequestDisposables.clear();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Covers both the new-order screen and the detail screen, and also reloads after a result
        // that was cancelled.
        if (requestCode == REFRESH_REQUEST) {
            onRefresh();
        }
    }


    @Override
    public void onRefresh() {
        // Ignored until the config is ready; the first load is started from loadSystemConfig
        // instead.
        if (!mConfigReady) return;
        // The generation is bumped before mPage is reset, so any list response still in flight,
        // including a load-more, is discarded.
        mLoadGeneration++;
        mPage = 0;
        beginRefreshing();
        loadData();
    }

    @Override
    protected void onLoadMore() {
        // Requests the page mPage currently points at, which the last full page advanced; no
        // generation bump, so a refresh started meanwhile supersedes it.
        loadData();
    }

    /**
     * Works in two steps: fetch the system config, then load the currency data through
     * MultiCurrencyHelper. Only the second step's success sets mConfigReady and loads the first
     * page, calling loadData directly with mPage 0 and generation 0. A failure in either step
     * shows a retry button that restarts from the config request.
     */
    private void loadSystemConfig() {
        ApiManager.INSTANCE.getApiService(this).systemConfig()
                .compose(RxSchedulers.INSTANCE.io_main())
                .subscribe(new ResultObserver<SystemConfig>() {
                    @Override
                    protected void onSuccess(SystemConfig result) {
                        mSystemConfig = result;
                        // mCurrencyHelper is assigned here, before its listener fires; rows only
                        // read it after the first page arrives, which happens after the success
                        // callback.
                        mCurrencyHelper = MultiCurrencyHelper.getInstance(mSelfActivity, new MultiCurrencyHelper.OnGetMultiCurrencyListener() {

                            @Override
                            public void onGetMultiCurrencySuccess() {
                                mConfigReady = true;
                                loadData();
                            }

                            @Override
                            public void onGetMultiCurrencyFailed() {
                                mProgress.failed("加载失败,请重试", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mProgress.show();
                                        loadSystemConfig();
                                    }
                                });
                            }
                        });
                    }

                    @Override
                    protected void onFailed(int code, String message) {
                        mProgress.failed(message, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mProgress.show();
                                loadSystemConfig();
                            }
                        });
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // Registering the subscription lets onDestroy cancel it through
                        // mRequestDisposables.clear().
                        mRequestDisposables.add(d);
                    }
                });
    }

    private void loadData() {
        // The generation is captured when the request is made; both callbacks compare it with the
        // current value to drop responses made stale by a later refresh.
        final int generation = mLoadGeneration;
        RestAPI.getInstance(this)
                .getPurchaseList(mPage, mSearch, mFilter, mSortOrder, "create_time", new OnApiResponse<List<ProcurementItem>>() {
                    @Override
                    public void success(List<ProcurementItem> result) {
                        // Skipping responses while finishing avoids touching views of an activity
                        // that is closing.
                        if (isFinishing()) return;
                        if (generation != mLoadGeneration) return;
                        mProgress.hide();
                        // Clearing here, not in onRefresh, keeps the previous rows visible while
                        // the new first page loads.
                        if (mPage == 0) {
                            mPurchaseData.clear();
                        }
                        mPurchaseData.addAll(result);
                        // a page holds 30 items; a shorter page is the last one
                        if (result.size() < 30) {
                            endRefreshingWithNoMoreData();
                        } else {
                            endRefreshing();
                            // For example, a 30-row response moves mPage from 0 to 1 and allows
                            // load-more, while a 12-row response ends paging and leaves mPage
                            // unchanged until the next refresh resets it.
                            mPage++;
                        }
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void failed(int code, String msg) {
                        if (isFinishing()) return;
                        if (generation != mLoadGeneration) return;
                        // Retry calls loadData again with the current mPage and generation, so it
                        // re-requests the same page.
                        mProgress.failed(msg, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mProgress.show();
                                loadData();
                            }
                        });
                        // The refresh indicator is stopped on failure as well, and the message is
                        // also shown as a toast.
                        endRefreshing();
                        ToastUtil.show(PurchaseActivity.this, msg);
                    }
                });
    }

    /**
     * Backed by mPurchaseData, and always binds rows through the ProcurementItem overload of
     * update.
     */
    class OrderAdapter extends RecyclerView.Adapter<OrderHolder> {

        @Override
        public OrderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The row is inflated against the parent but not attached, because RecyclerView adds
            // it to the list itself.
            return new OrderHolder(getLayoutInflater().inflate(com.jaltero.newcore.R.layout.item_orderpurchase, parent, false));
        }

        @Override
        public void onBindViewHolder(OrderHolder holder, int position) {
            holder.update(mPurchaseData.get(position));
        }

        @Override
        public int getItemCount() {
            return mPurchaseData.size();
        }
    }

    class OrderHolder extends RecyclerView.ViewHolder {
        @BindView(com.jaltero.procedure.R.id.item_title)
        TextView itemTitle;
        @BindView(com.jaltero.procedure.R.id.item_time)
        TextView itemTime;
        @BindView(com.jaltero.procedure.R.id.item_text)
        TextView itemText;
        @BindView(com.jaltero.procedure.R.id.item_return_flag)
        View itemReturnFlag;
        @BindView(com.jaltero.procedure.R.id.item_from_flag)
        TextView itemFromFlag;
        @BindView(com.jaltero.procedure.R.id.item_checkout_btn)
        Button itemCheckoutBtn;
        @BindView(com.jaltero.procedure.R.id.item_order_status)
        TextView itemOrderStatus;
        @BindView(com.jaltero.procedure.R.id.item_success_tag)
        ImageView itemSuccessTag;
        @BindView(com.jaltero.procedure.R.id.item_abandon_tag)
        ImageView itemAbandonTag;
        @BindView(com.jaltero.procedure.R.id.order_purchase_progress)
        OrderPurchaseProgress orderPurchaseProgress;

        @BindView(com.jaltero.procedure.R.id.item_currency_tag)
        TextView itemCurrencyTag;
        /**
         * Set by update(ProcurementItem). Both the row click and the checkout click read it, so
         * they act on whichever item was bound last.
         */
        private ProcurementItem mPurchaseValue;

        private OrderItem mOrderValue;

        public OrderHolder(View itemView) {
            super(itemView);
            // Fills the view fields and wires item_checkout_btn to onCheckoutClick; this must
            // happen before update is ever called.
            ButterKnife.bind(this, itemView);
            // A row tap opens the detail screen with the order number as its title and the order
            // id, for a result, so returning refreshes the list.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(PurchaseActivity.this, SupplierPurchaseDetailActivity.class);
                    intent.putExtra("title", mPurchaseValue.getProcurementOrderNumber());
                    intent.putExtra("orderId", mPurchaseValue.getProcurementOrderId());
                    startActivityForResult(intent, REFRESH_REQUEST);
                }
            });
        }

        @OnClick(com.jaltero.procedure.R.id.item_checkout_btn)
        void onCheckoutClick() {
            // A null or empty supplier name blocks every audit: only an info dialog is shown, and
            // nothing else happens.
            if (mPurchaseValue.getCustomerName() == null || mPurchaseValue.getCustomerName().isEmpty()) {
                new AlertDialog.Builder(PurchaseActivity.this)
                        .setMessage(com.jaltero.newcore.R.string.purchase_toast)
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
                return;
            }

            // Totals ordered and received quantities over all products using BigDecimal, so the
            // comparison below is exact.
            BigDecimal totalPurcharse = BigDecimal.ZERO;
            BigDecimal totalReceive = BigDecimal.ZERO;
            for (OrderProduct product : mPurchaseValue.getOrderProducts()) {
                totalPurcharse = totalPurcharse.add(product.getQuantity());
                totalReceive = totalReceive.add(product.getReceiveQuantity());
            }
            // Status 2 with nothing received yet opens the detail screen with record=true instead
            // of a dialog. For example, 5 and 3 ordered with 0 received takes this path.
            if (mPurchaseValue.getOrderStatus() == 2 && totalReceive.doubleValue() == 0) {
                Intent intent = new Intent(PurchaseActivity.this, SupplierPurchaseDetailActivity.class);
                intent.putExtra("title", mPurchaseValue.getProcurementOrderNumber());
                intent.putExtra("orderId", mPurchaseValue.getProcurementOrderId());
                intent.putExtra("record", true);
                startActivityForResult(intent, REFRESH_REQUEST);
                return;
            }
            // The message starts empty, so character offsets found in finishMessage are also valid
            // offsets into message when the span is applied.
            SpannableStringBuilder message = new SpannableStringBuilder("");
            switch (mPurchaseValue.getOrderStatus()) {
                case 0:
                    message.append("确认采购单【" + mPurchaseValue.getProcurementOrderNumber() + "】" +
                            "通过待采购单审核么？");
                    break;
                case 1:
                    message.append("确认采购单【" + mPurchaseValue.getProcurementOrderNumber() + "】" +
                            "通过待财务审核么？");
                    break;
                case 2:
                    String finishMessage = "确认完成采购单【" + mPurchaseValue.getProcurementOrderNumber() + "】么？";
                    // For example, 8 ordered and 5 received gives compareTo = -1, so the
                    // received-less-than-ordered wording is used and its first "小" character is
                    // coloured red. If 10 were received, the result would be 1 and the "大"
                    // character would be highlighted instead.
                    int result = totalReceive.compareTo(totalPurcharse);
                    if (result < 0) {
                        finishMessage = "采购单【" + mPurchaseValue.getProcurementOrderNumber() + "】的产品收货数小于采购数，确定完成采购单么？";
                        message.append(finishMessage);
                        int start = finishMessage.indexOf("小");
                        message.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mSelfActivity, com.jaltero.newcore.R.color.text_red)),
                                start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else if (result > 0) {
                        finishMessage = "采购单【" + mPurchaseValue.getProcurementOrderNumber() + "】的产品收货数大于采购数，确定完成采购单么？";
                        message.append(finishMessage);
                        int start = finishMessage.indexOf("大");
                        message.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mSelfActivity, com.jaltero.newcore.R.color.text_red)),
                                start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        message.append(finishMessage);
                    }
                    break;
                default:
            }
            // Confirming runs auditAction for this row's order; cancelling only closes the dialog.
            new AlertDialog.Builder(mSelfActivity)
                    .setMessage(message)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            auditAction();
                        }
                    }).setNegativeButton("取消", null).show();

        }

        /**
         * Draws a row from an OrderItem. Its status codes 0 to 6 follow a different scheme from
         * the ProcurementItem overload.
         */
        public void update(OrderItem item) {
            mOrderValue = item;
            if (mOrderValue.getCustomerName() == null || mOrderValue.getCustomerName().isEmpty()) {
                itemTitle.setText(com.jaltero.newcore.R.string.purchase_no_supplier);
                itemTitle.setTextColor(ContextCompat.getColor(PurchaseActivity.this, com.jaltero.newcore.R.color.text_red));
            } else {
                itemTitle.setText(item.getCustomerName());
                itemTitle.setTextColor(ContextCompat.getColor(PurchaseActivity.this, R.color.primary));
            }

            itemTime.setText(item.getCreateTime());
            itemText.setText(item.getOrderNumber());

            itemTitle.setTextColor(ContextCompat.getColor(PurchaseActivity.this, R.color.primary));
            itemText.setTextColor(ContextCompat.getColor(PurchaseActivity.this, R.color.primary_text));

            // Tags, button and status text are reset first because holders are reused, so a
            // recycled row's tags would otherwise stay visible.
            itemSuccessTag.setVisibility(View.GONE);
            itemAbandonTag.setVisibility(View.GONE);
            itemCheckoutBtn.setVisibility(View.GONE);
            itemOrderStatus.setVisibility(View.VISIBLE);

            // A create-client value of 1 marks the order as placed from the supplier side; any
            // other value hides the flag.
            if (item.getCreateClient() == 1) {
                itemFromFlag.setVisibility(View.VISIBLE);
                itemFromFlag.setText("供应商下单");
            } else {
                itemFromFlag.setVisibility(View.GONE);
            }

            switch (item.getOrderStatus()) {
                case 0:
                    itemOrderStatus.setText("未确认");
                    itemOrderStatus.setTextColor(ContextCompat.getColor(PurchaseActivity.this, com.jaltero.newcore.R.color.pendding_color));
                    break;
                case 1:
                case 2:
                case 3:
                case 4:
                    itemOrderStatus.setText("已确认");
                    itemOrderStatus.setTextColor(ContextCompat.getColor(PurchaseActivity.this, com.jaltero.newcore.R.color.pendding_color));
                    break;
                case 5:
                    itemOrderStatus.setText("已完成");
                    itemOrderStatus.setTextColor(ContextCompat.getColor(PurchaseActivity.this, com.jaltero.newcore.R.color.text_green));
                    itemSuccessTag.setVisibility(View.VISIBLE);
                    break;
                case 6:
                    itemOrderStatus.setText("已废弃");
                    itemTitle.setTextColor(ContextCompat.getColor(PurchaseActivity.this, R.color.secondary_text));
                    itemText.setTextColor(ContextCompat.getColor(PurchaseActivity.this, R.color.secondary_text));
                    itemOrderStatus.setTextColor(ContextCompat.getColor(PurchaseActivity.this, R.color.secondary_text));
                    itemAbandonTag.setVisibility(View.VISIBLE);
                    break;
            }

            // Any nonzero return status shows the return flag.
            if (item.getReturnStatus() == 0) {
                itemReturnFlag.setVisibility(View.GONE);
            } else {
                itemReturnFlag.setVisibility(View.VISIBLE);
            }
            orderPurchaseProgress.setVisibility(View.GONE);
        }

        /**
         * Draws a row from a ProcurementItem. Every view whose state depends on the item is set on
         * both branches, because the holder may have shown another order before.
         */
        public void update(ProcurementItem item) {
            mPurchaseValue = item;

            //判断用户身份是否为供应商
            if (AuthUserHelper.getAuthUser(getBaseContext()).getClientType() == ConstantsKt.CLIENT_SUPPLIER ){//隐藏供应商名称
                itemTitle.setVisibility(View.GONE);
            }else {
                if (mPurchaseValue.getCustomerName() == null || mPurchaseValue.getCustomerName().isEmpty()) {
                    itemTitle.setText(com.jaltero.newcore.R.string.purchase_no_supplier);
                    itemTitle.setTextColor(ContextCompat.getColor(PurchaseActivity.this, com.jaltero.newcore.R.color.text_red));
                } else {
                    itemTitle.setText(item.getCustomerName());
                    itemTitle.setTextColor(ContextCompat.getColor(PurchaseActivity.this, R.color.primary));
                }
            }

            // Reformats the creation time by dropping the year and seconds. A null or unparseable
            // value leaves the time empty.
            SimpleDateFormat sourceDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat destDateFormat = new SimpleDateFormat("MM-dd HH:mm");
            if (item.getCreateTime() != null) {
                try {
                    itemTime.setText(destDateFormat.format(sourceDateFormat.parse(item.getCreateTime())));
                } catch (ParseException e) {
                    e.printStackTrace();
                    itemTime.setText("");
                }
            } else {
                itemTime.setText("");
            }
            // Reset here and set again only for status 4 below, so a recycled row never keeps a
            // stale abandon tag.
            itemAbandonTag.setVisibility(View.GONE);
            itemText.setText(item.getProcurementOrderNumber());

            // An order counts as used once any quantity has been received. That flag and the
            // status pick the pair of texts: the first is used as the button label, the second as
            // the status label.
            BigDecimal sumCount = BigDecimal.ZERO;
            for (OrderProduct product : mPurchaseValue.getOrderProducts()) {
                sumCount = sumCount.add(product.getReceiveQuantity());
            }
            boolean used = sumCount.doubleValue() > 0;
            Pair<String, String> msg = HelperKt.procurementActionMsg(item.getOrderStatus(), used);

            // Below status 2, non-suppliers get the action button, while suppliers only see the
            // status text.
            if (item.getOrderStatus() < 2) {
                if (AuthUserHelper.getAuthUser(PurchaseActivity.this).getClientType() == ConstantsKt.CLIENT_SUPPLIER){//供应商没权限执行审核操作
                    itemCheckoutBtn.setVisibility(View.GONE);
                    itemOrderStatus.setVisibility(View.VISIBLE);
                    itemOrderStatus.setText(msg.getSecond());
                    itemOrderStatus.setTextColor(ContextCompat.getColor(PurchaseActivity.this, com.jaltero.newcore.R.color.pendding_color));
                }else {
                    itemCheckoutBtn.setVisibility(View.VISIBLE);
                    itemOrderStatus.setVisibility(View.GONE);
                    itemCheckoutBtn.setText(msg.getFirst());
                }

            } else {
                itemCheckoutBtn.setVisibility(View.GONE);
                itemOrderStatus.setVisibility(View.VISIBLE);
                itemOrderStatus.setText(msg.getSecond());
                itemOrderStatus.setTextColor(ContextCompat.getColor(PurchaseActivity.this, R.color.secondary_text));
            }

            // Status 2 overrides the branch above and shows the action button again for
            // non-suppliers; suppliers keep the status text.
            if (item.getOrderStatus() == 2 && AuthUserHelper.getAuthUser(getBaseContext()).getClientType() != ConstantsKt.CLIENT_SUPPLIER) {
                itemCheckoutBtn.setVisibility(View.VISIBLE);
                itemOrderStatus.setVisibility(View.GONE);
                itemCheckoutBtn.setText(msg.getFirst());
            }
            // Status 3 shows the success tag with green status text. Every other status hides the
            // tag, which matters for recycled rows.
            if (item.getOrderStatus() == 3) {
                itemOrderStatus.setTextColor(ContextCompat.getColor(PurchaseActivity.this, com.jaltero.newcore.R.color.text_green));
                itemSuccessTag.setVisibility(View.VISIBLE);
            } else {
                itemSuccessTag.setVisibility(View.GONE);
            }

            // Status 4 greys the texts and shows the abandon tag. Otherwise the title and number
            // colours are restored, undoing grey left by a recycled row.
            if (item.getOrderStatus() == 4) {
                itemTitle.setTextColor(ContextCompat.getColor(PurchaseActivity.this, R.color.secondary_text));
                itemText.setTextColor(ContextCompat.getColor(PurchaseActivity.this, R.color.secondary_text));
                itemAbandonTag.setVisibility(View.VISIBLE);
            } else {
                if (mPurchaseValue.getCustomerName() == null || mPurchaseValue.getCustomerName().isEmpty()) {
                    itemTitle.setTextColor(ContextCompat.getColor(PurchaseActivity.this, com.jaltero.newcore.R.color.text_red));
                } else {
                    itemTitle.setTextColor(ContextCompat.getColor(PurchaseActivity.this, R.color.primary));
                }
                itemText.setTextColor(ContextCompat.getColor(PurchaseActivity.this, R.color.primary_text));
            }

            updatePurchaseProgress(item);

            // The currency tag appears only when multi_currency is 1, using the code's English
            // description from mCurrencyHelper; both objects are set before the first page is
            // loaded.
            if (mSystemConfig.getMulti_currency() == 1) {
                itemCurrencyTag.setVisibility(View.VISIBLE);
                itemCurrencyTag.setText(mCurrencyHelper.getMultiCurrency(item.getCurrency()).getEngDesc());
            } else {
                itemCurrencyTag.setVisibility(View.GONE);
            }
        }

        /**
         * Hides every step, sums ordered and received quantities as doubles, then shows only the
         * steps listed in the order's process list, each parsed from a string to 0, 1 or 2. Step 0
         * is highlighted for status 1 to 3 and step 1 for status 2 to 3; both are grey at 0 and
         * above 3.
         */
        private void updatePurchaseProgress(ProcurementItem item) {
            orderPurchaseProgress.hideAll();
            double total = 0;
            double now = 0;
            for (OrderProduct product : item.getOrderProducts()) {
                total += product.getQuantity().doubleValue();
                now += product.getReceiveQuantity().doubleValue();
            }
            for (int i = 0; i < item.getOrderProcess().size(); i++) {
                int position = Integer.valueOf(item.getOrderProcess().get(i));
                switch (position) {
                    case 0:
                        orderPurchaseProgress.audit1.setVisibility(View.VISIBLE);
                        if (item.getOrderStatus() > 3) {
                            orderPurchaseProgress.audit1.setBackgroundResource(com.jaltero.newcore.R.color.gray1);
                        } else if (item.getOrderStatus() > 0) {
                            orderPurchaseProgress.audit1.setBackgroundResource(com.jaltero.newcore.R.color.order_progress);
                        } else if (item.getOrderStatus() == 0) {
                            orderPurchaseProgress.audit1.setBackgroundResource(com.jaltero.newcore.R.color.gray1);
                        }
                        break;
                    case 1:
                        orderPurchaseProgress.audit2.setVisibility(View.VISIBLE);
                        if (item.getOrderStatus() > 3) {
                            orderPurchaseProgress.audit2.setBackgroundResource(com.jaltero.newcore.R.color.gray1);
                        } else if (item.getOrderStatus() > 1) {
                            orderPurchaseProgress.audit2.setBackgroundResource(com.jaltero.newcore.R.color.order_progress);
                        } else {
                            orderPurchaseProgress.audit2.setBackgroundResource(com.jaltero.newcore.R.color.gray1);
                        }
                        break;
                    case 2:
                        // Step 2 is a receiving bar. If received is at least ordered, the bar is
                        // full; an order with no products (0 of 0) also lands here. A partial
                        // amount truncates to ints, so 7.5 of 10.8 gives max 10, progress 7 and
                        // the text "7.5/10.8". Status above 2 selects the other drawable.
                        orderPurchaseProgress.audit3.setVisibility(View.VISIBLE);
                        orderPurchaseProgress.audit3Text.setText("");
                        if (item.getOrderStatus() > 3) {
                            orderPurchaseProgress.audit3Progress.setProgress(0);
                        } else if (now >= total) {
                            orderPurchaseProgress.audit3Progress.setProgress(orderPurchaseProgress.audit3Progress.getMax());
                            if (item.getOrderStatus() > 2) {
                                orderPurchaseProgress.audit3Progress.setProgressDrawable(ContextCompat.getDrawable(PurchaseActivity.this, com.jaltero.newcore.R.drawable.progress_style));
                            } else {
                                orderPurchaseProgress.audit3Progress.setProgressDrawable(ContextCompat.getDrawable(PurchaseActivity.this, com.jaltero.newcore.R.drawable.progress_style1));
                            }
                            // new BigDecimal(double) keeps the exact binary value, and HALF_UP to
                            // one decimal turns 2.25 into "2.3".
                            orderPurchaseProgress.audit3Text.setText(new BigDecimal(now).setScale(1, BigDecimal.ROUND_HALF_UP)
                                    + "/" + new BigDecimal(total).setScale(1, BigDecimal.ROUND_HALF_UP));
                        } else if (now < total && now > 0) {
                            orderPurchaseProgress.audit3Progress.setMax((int) total);
                            orderPurchaseProgress.audit3Progress.setProgress((int) now);
                            orderPurchaseProgress.audit3Text.setText(new BigDecimal(now).setScale(1, BigDecimal.ROUND_HALF_UP)
                                    + "/" + new BigDecimal(total).setScale(1, BigDecimal.ROUND_HALF_UP));
                            if (item.getOrderStatus() > 2) {
                                orderPurchaseProgress.audit3Progress.setProgressDrawable(ContextCompat.getDrawable(PurchaseActivity.this, com.jaltero.newcore.R.drawable.progress_style));
                            } else {
                                orderPurchaseProgress.audit3Progress.setProgressDrawable(ContextCompat.getDrawable(PurchaseActivity.this, com.jaltero.newcore.R.drawable.progress_style1));
                            }
                        } else if (now == 0) {
                            orderPurchaseProgress.audit3Progress.setProgress(0);
                            orderPurchaseProgress.audit3Text.setText("");
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        /**
         * Approves the current order (the true argument) behind a progress dialog. On success it
         * shows a toast and reloads from page 0; on failure it shows the server message and leaves
         * the list as it is.
         */
        private void auditAction() {
            showProgressDialog();
            RestAPI.getInstance(PurchaseActivity.this)
                    .auditPurchase(mPurchaseValue.getProcurementOrderId(), true, new OnApiResponse() {
                        @Override
                        public void success(Object obj) {
                            if (isFinishing()) return;
                            hideProgressDialog();
                            ToastUtil.show(PurchaseActivity.this, getString(com.jaltero.newcore.R.string.audit_success));
                            onRefresh();
                        }

                        @Override
                        public void failed(int code, String msg) {
                            if (isFinishing()) return;
                            hideProgressDialog();
                            ToastUtil.show(PurchaseActivity.this, msg);
                        }
                    });
        }
    }
}
