/*
 * Shows a paged, searchable list of orders with pull-to-refresh, plus a toolbar popup menu for a
 * customer filter, a sort choice and creating a new order. Startup runs in a chain: onCreate shows
 * the progress view and calls loadSystemConfig, which fetches the system config and then a
 * MultiCurrencyHelper, and that helper's success callback makes the first loadData call. The
 * account's paid type picks the endpoint: free accounts load procurement items into mPurchaseData,
 * and others load order items into mOrderData. Search, status filter, sort and customer choice
 * each write a shared field and then call onRefresh, which resets mPage to 0 before loadData reads
 * those fields. Rows can open detail screens or send an audit request, and a return from those
 * screens triggers a refresh.
 */
package com.jaltero.activity.order;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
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
import com.jaltero.bean.CustomerItem;
import com.jaltero.bean.OrderItem;
import com.jaltero.bean.OrderProductV1;
import com.jaltero.bean.ProcurementItem;
import com.jaltero.bean.SystemConfig;
import com.jaltero.helper.AuthUserHelper;
import com.jaltero.helper.HelperKt;
import com.jaltero.helper.MultiCurrencyHelper;
import com.jaltero.newcore.R;
import com.jaltero.util.ToastUtil;
import com.jaltero.widgets.OrderPurchaseProgress;
import com.jaltero.widgets.ProgressView;
import com.jaltero.widgets.categoryview.CommonFilterItem;
import com.jaltero.widgets.categoryview.FilterView;
import com.jaltero.widgets.popupmenu.CommonPopupMenuItem;
import com.jaltero.widgets.popupmenu.OnMenuItemClickListener;
import com.jaltero.widgets.popupmenu.PopupMenu;
import com.jaltero.widgets.popupmenu.PopupMenuItem;
import com.jaltero.ncui.list.divider.HorizontalDividerItemDecoration;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class OrderActivity extends BaseRefreshAppBarActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Request codes for startActivityForResult. onActivityResult refreshes after any return from a
     * detail screen, but after the new-order screen only when it returns RESULT_OK.
     */
    private static final int ORDER_DETAIL_REQUEST = 1, NEW_ORDER_REQUEST = 2;
    private FirebaseAnalytics mFirebaseAnalytics;
    private PopupMenu mPopupMenu;
    private AuthUser mUser;
    /**
     * Popup entry for the customer filter. It is hidden for free accounts, and mClientView and
     * mClientWindow are only created for other accounts, so both stay null for free users.
     */
    private PopupMenuItem mClientMenu;
    private PopupWindow mClientWindow;
    private ClientView mClientView;
    /**
     * The two backing lists. OrderAdapter reads one or the other depending on the user's client
     * type and paid type; loadData fills one depending on paid type alone.
     */
    private List<OrderItem> mOrderData = new ArrayList<>();
    private List<ProcurementItem> mPurchaseData = new ArrayList<>();
    private OrderAdapter mAdapter;
    /**
     * Null means no customer filter. An ItemHolder click sets it, and only the getOrderListV1
     * request sends it.
     */
    private Long mSelectCustomerId;
    /**
     * Next page to request. onRefresh resets it to 0, and a success handler advances it only when
     * a full page of 30 items arrives.
     */
    private int mPage = 0;
    /**
     * Status filter code sent with every list request. onTitleMenuItemClick sets it from the
     * spinner position.
     */
    private int mFilter = 0;
    /**
     * These defaults match sort item 0 (newest created first), which initFilter marks as the
     * default selection.
     */
    private String mSortOrder = "desc";
    private String mSortType = "create_time";
    private FilterView mSortFilter;
    private SystemConfig mSystemConfig;
    private MultiCurrencyHelper mCurrencyHelper;
    /**
     * Maps the sort filter position to server parameters: 0 sorts by creation time, newest first;
     * 1 by creation time, oldest first; 2 by due date, earliest first. Any other position leaves
     * the sort unchanged but still refreshes. The three cases must stay in the same order as the
     * items added in initFilter.
     */
    private FilterView.OnItemSelectListener mSortSelectListener = new FilterView.OnItemSelectListener() {
        @Override
        public void onItemSelect(int position) {
            switch (position) {
                case 0:
                    mSortType = "create_time";
                    mSortOrder = "desc";
                    break;
                case 1:
                    mSortType = "create_time";
                    mSortOrder = "asc";
                    break;
                case 2:
                    mSortType = "due_date";
                    mSortOrder = "asc";
                    break;
            }
            OrderActivity.this.onRefresh();
            mSortFilter.dismiss();
        }
    };

    /**
     * Reports the size of whichever list OrderAdapter currently binds.
     */
    @Override
    protected int getItemCount() {
        return mAdapter.getItemCount();
    }

    /**
     * Null until the first search. Both list requests pass it through unchanged.
     */
    private String mSearch;

    @Override
    protected void doSearch(String search) {
        mSearch = search;
        onRefresh();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        getSupportActionBar().setTitle("订单");
        mUser = AuthUserHelper.getAuthUser(this);
        mSearchView.setHint("搜索单号、客户");
        // Free accounts get one spinner entry fewer (no pending-orders entry), so the positions
        // shift by one after the first entry. onTitleMenuItemClick maps them back to the same
        // filter codes.
        if (mUser.getPaid_type() == ConstantsKt.FREE_ACCOUNT) {
            enableTitleSpinner(new String[]{"全部订单", "进行中订单", "已完成订单", "已作废订单", "已退货订单"});
        } else {
            enableTitleSpinner(new String[]{"全部订单", "待处理订单", "进行中订单", "已完成订单", "已作废订单", "已退货订单"});
        }
        mAdapter = new OrderAdapter();
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .size(1)
                .colorResId(R.color.button_grey)
                .showLastDivider()
                .build());
        mRecyclerView.setAdapter(mAdapter);
        // The progress view stays up until the first list response, or until the config chain
        // fails.
        mProgress.show();
        // initFilter creates mPopupMenu and mSortFilter, which doOptionItemSelect and the sort
        // listener dereference, so it must run before the menu can be used.
        initFilter();
        loadSystemConfig();
    }

    @Override
    protected void onTitleMenuItemClick(int position) {
        super.onTitleMenuItemClick(position);
        // Free accounts skip filter code 1, so position p maps to code p+1 for p ≥ 1. For example,
        // a free user picking the third entry (completed orders, position 2) gets mFilter 3, the
        // same code a paid user gets from position 3. Paid positions map to codes 0 to 5
        // unchanged.
        if (mUser.getPaid_type() == ConstantsKt.FREE_ACCOUNT) {
            switch (position) {
                case 0:
                    mFilter = 0;
                    break;
                case 1:
                    mFilter = 2;
                    break;
                case 2:
                    mFilter = 3;
                    break;
                case 3:
                    mFilter = 4;
                    break;
                case 4:
                    mFilter = 5;
                    break;
            }
        } else {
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
                case 5:
                    mFilter = 5;
                    break;
            }
        }
        // Refreshing from page 0 is needed because the new filter makes any later page of the old
        // results meaningless.
        this.onRefresh();
    }

    @Override
    protected boolean enableScan() {
        // Returns true to turn on the base class's scan option for this screen.
        return true;
    }

    @Override
    protected void doOptionItemSelect(MenuItem item) {
        super.doOptionItemSelect(item);
        if (item.getItemId() == R.id.action_more) {
            // Closing the other overlays first means only the popup menu is left open when it
            // appears under the toolbar.
            mSortFilter.dismiss();
            // the client window only exists for paid users
            if (mClientWindow != null) {
                mClientWindow.dismiss();
            }
            mPopupMenu.showEnd(mToolbar);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ORDER_DETAIL_REQUEST:
                this.onRefresh();
                break;
            case NEW_ORDER_REQUEST:
                if (resultCode == Activity.RESULT_OK) {
                    this.onRefresh();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Only the most recent list request is held here, because each loadData call overwrites
        // mRequestCall. Earlier calls are not cancelled.
        if (mRequestCall != null) {
            mRequestCall.cancel();
        }
        super.onDestroy();
    }

    private void initFilter() {
        // The order of the addMenuItem calls fixes the click positions used below: 0 is the
        // customer filter, 1 is sort and 2 is new order.
        mClientMenu = new CommonPopupMenuItem.Builder(this)
                .setIconRes(R.mipmap.ic_business_center_white_24dp)
                .setText("客户")
                .build();
        PopupMenuItem sortMenu = new CommonPopupMenuItem.Builder(this)
                .setIconRes(R.mipmap.ic_swap_vert_white_24dp)
                .setText("排序")
                .build();
        PopupMenuItem addMenu = new CommonPopupMenuItem.Builder(this)
                .setIconRes(R.mipmap.ic_add_white_24dp)
                .setText("新建订单")
                .build();

        mPopupMenu = new PopupMenu(this);
        mPopupMenu.addMenuItem(mClientMenu)
                .addMenuItem(sortMenu)
                .addMenuItem(addMenu);

        mPopupMenu.setOnItemClickListener(new OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position) {
                switch (position) {
                    case 0:
                        // mClientWindow is null for free accounts. Their client entry is hidden at
                        // the visibility check further down, so this case is only reached by paid
                        // users.
                        mClientWindow.showAsDropDown(mToolbar);
                        mPopupMenu.dismiss();
                        break;
                    case 1:
                        mSortFilter.show(mToolbar);
                        mPopupMenu.dismiss();
                        break;
                    case 2:
                        // Free accounts get a dialog whose positive button starts a phone call
                        // instead of opening NewOrderActivity. Paid users open the new-order
                        // screen with NEW_ORDER_REQUEST, so a successful return refreshes the
                        // list.
                        if (mUser.getPaid_type() == ConstantsKt.FREE_ACCOUNT) {
                            new AlertDialog.Builder(mSelfActivity)
                                    .setMessage("新建订单功能目前只向付费用户开放，请联系示例科技咨询更多")
                                    .setPositiveButton("拨打电话", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent2 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:01000000000"));
                                            startActivity(intent2);
                                        }
                                    })
                                    .setNegativeButton("下次再说", null)
                                    .show();
                        } else {
                            Intent intent = new Intent(mSelfActivity, NewOrderActivity.class);
                            startActivityForResult(intent, NEW_ORDER_REQUEST);
                        }

                        mPopupMenu.dismiss();
                        break;
                }
            }
        });

        if (mUser.getPaid_type() == ConstantsKt.FREE_ACCOUNT) {
            mClientMenu.setVisibility(View.GONE);
        }
        mSortFilter = new FilterView(this);
        mSortFilter.setOnSelectListener(mSortSelectListener);
        // The items must stay in the same order as the cases in mSortSelectListener: position 0 is
        // creation date descending, 1 is creation date ascending and 2 is due date ascending.
        mSortFilter
                .addItem(new CommonFilterItem(this, R.mipmap.ic_arrow_downward_white_24dp, R.color.icon_grey, "创建日期"))
                .addItem(new CommonFilterItem(this, R.mipmap.ic_arrow_upward_white_24dp, R.color.icon_grey, "创建日期"))
                .addItem(new CommonFilterItem(this, R.mipmap.ic_arrow_upward_white_24dp, R.color.icon_grey, "交货日期"));
        mSortFilter.setDefaultSelect(0);

        // A black backdrop at alpha 175 of 255 (about 69 percent opaque) dims the list behind the
        // full-screen client window.
        ColorDrawable grey = new ColorDrawable(Color.BLACK);
        grey.setAlpha(175);

        if (mUser.getPaid_type() != ConstantsKt.FREE_ACCOUNT) {
            // Building ClientView here starts its first customer request at once, so the customer
            // list loads before the user first opens the window.
            mClientView = new ClientView(this);
            mClientWindow = new PopupWindow(mClientView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            mClientWindow.setBackgroundDrawable(grey);
            mClientWindow.setOutsideTouchable(true);
        }
    }

    @Override
    public void onRefresh() {
        // Resetting mPage to 0 makes the success handler clear the list before adding items. Old
        // rows stay visible until the new response arrives.
        mPage = 0;
        beginRefreshing();
        loadData();
    }

    @Override
    protected void onLoadMore() {
        // Loads mPage as it stands. The last full page already advanced it, so this fetches the
        // following page.
        loadData();
    }

    private void loadSystemConfig() {
        // The request runs on the io scheduler and its result is delivered on the main thread. On
        // success the config is stored before MultiCurrencyHelper is requested, because order rows
        // read both mSystemConfig and mCurrencyHelper when they bind.
        ApiManager.INSTANCE.getApiService(this).systemConfig()
                .compose(RxSchedulers.INSTANCE.io_main())
                .subscribe(new ResultObserver<SystemConfig>() {
                    @Override
                    protected void onSuccess(SystemConfig systemConfig) {
                        mSystemConfig = systemConfig;
                        mCurrencyHelper = MultiCurrencyHelper.getInstance(mSelfActivity, new MultiCurrencyHelper.OnGetMultiCurrencyListener() {
                            @Override
                            public void onGetMultiCurrencySuccess() {
                                // The first list load of the screen starts here, once the currency
                                // data is available.
                                loadData();
                            }

                            @Override
                            public void onGetMultiCurrencyFailed() {
                                // Retrying restarts the whole chain from the system config, not
                                // just the currency lookup.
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
                    protected void onFailed(int code, String reason) {
                        // A config failure shows the server's reason and offers the same full
                        // restart.
                        mProgress.failed(reason, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mProgress.show();
                                loadSystemConfig();
                            }
                        });
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }
                });
    }

    /**
     * mRequestCall holds the latest list call for onDestroy. mRequestSeq counts loadData calls,
     * and each callback compares its captured value with it.
     */
    private Call mRequestCall;
    private int mRequestSeq = 0;

    private void loadData() {
        // Each call takes a new sequence number. For example, a refresh issued while request 5 is
        // still pending takes 6, so request 5's late response fails the seq check and is ignored.
        final int seq = ++mRequestSeq;
        if (mUser.getPaid_type() == ConstantsKt.FREE_ACCOUNT) {
            // Free accounts query procurement items without the customer filter, and paid accounts
            // use getOrderListV1 with mSelectCustomerId.
            mRequestCall = RestAPI.getInstance(this).getPurchaseList(mPage, mSearch, mFilter, mSortOrder, mSortType, new OnApiResponse<List<ProcurementItem>>() {
                @Override
                public void success(List<ProcurementItem> orderItems) {
                    // Responses can arrive after the activity began finishing. They are dropped so
                    // no views are touched then. A response to an older request is dropped too.
                    if (isFinishing() || seq != mRequestSeq) {
                        return;
                    }
                    mProgress.hide();
                    // The clear happens only in the page-0 response, which keeps the old rows on
                    // screen while a refresh is in flight.
                    if (mPage == 0) {
                        mPurchaseData.clear();
                    }
                    mPurchaseData.addAll(orderItems);
                    // 30 is treated as the page size. For example, 30 items move mPage from 0 to 1
                    // and leave more loading on, while 12 items end paging. A last page of exactly
                    // 30 therefore costs one more request, which returns fewer items and ends
                    // paging then.
                    if (orderItems.size() < 30) {
                        endRefreshingWithNoMoreData();
                    } else {
                        mPage++;
                        endRefreshing();
                    }
                    mAdapter.notifyDataSetChanged();
                }

                @Override
                public void failed(int code, String failedMsg) {
                    if (isFinishing() || seq != mRequestSeq) {
                        return;
                    }
                    // The retry reloads the same page, because mPage only advances on success.
                    // endRefreshing stops the refresh indicator, and a toast repeats the message.
                    mProgress.failed(failedMsg, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mProgress.show();
                            loadData();
                        }
                    });
                    endRefreshing();
                    ToastUtil.show(OrderActivity.this, failedMsg);
                }
            });
        } else {
            mRequestCall = RestAPI.getInstance(this).getOrderListV1(mPage, mSelectCustomerId, mSearch, mFilter, mSortOrder, mSortType, new OnApiResponse<List<OrderItem>>() {
                @Override
                public void success(List<OrderItem> orderItems) {
                    if (isFinishing() || seq != mRequestSeq) {
                        return;
                    }
                    mProgress.hide();
                    // Same paging rules as the procurement branch: clear on page 0, and advance
                    // the page only after a full 30-item page.
                    if (mPage == 0) {
                        mOrderData.clear();
                    }
                    mOrderData.addAll(orderItems);
                    if (orderItems.size() < 30) {
                        endRefreshingWithNoMoreData();
                    } else {
                        mPage++;
                        endRefreshing();
                    }
                    mAdapter.notifyDataSetChanged();
                }

                @Override
                public void failed(int code, String failedMsg) {
                    if (isFinishing() || seq != mRequestSeq) {
                        return;
                    }
                    // Same failure handling as the procurement branch: a retry on the unchanged
                    // page, the refresh indicator stopped and a toast.
                    mProgress.failed(failedMsg, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mProgress.show();
                            loadData();
                        }
                    });
                    endRefreshing();
                    ToastUtil.show(OrderActivity.this, failedMsg);
                }
            });
        }
    }

    /**
     * Full-screen customer picker shown inside mClientWindow. It pages through customers with its
     * own page, noMoreData and loading fields, independent of the order list paging. Row 0 is
     * always a synthetic entry with only its name set, and picking any row writes
     * mSelectCustomerId and refreshes the order list.
     */
    class ClientView extends FrameLayout {
        @BindView(R.id.recycler)
        RecyclerView recyclerView;
        @BindView(R.id.progress)
        ProgressView progressView;
        private List<CustomerItem> customerItems = new ArrayList<>();
        private int page = 0;
        private boolean noMoreData = false;
        private boolean loading = false;
        private ItemAdapter itemAdapter;

        @OnClick(R.id.holder)
        void onHolderClick() {
            mClientWindow.dismiss();
        }

        public ClientView(Context context) {
            super(context);
            // The layout is inflated into this view itself, and ButterKnife binds the fields
            // before the list setup below uses them.
            LayoutInflater.from(context).inflate(R.layout.view_clients, this);
            ButterKnife.bind(this, this);
            itemAdapter = new ItemAdapter();
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                    .size(1)
                    .colorResId(R.color.line)
                    .showLastDivider()
                    .build());
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                    // More customers are requested when a scroll state change leaves the last row
                    // fully visible. onLoadMoreClients ignores the request while one is running or
                    // after the last page.
                    if (linearLayoutManager.findLastCompletelyVisibleItemPosition() == itemAdapter.getItemCount() - 1) {
                        onLoadMoreClients();
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            });
            recyclerView.setAdapter(itemAdapter);
            loadClients();
        }

        private void loadClients() {
            // The loading flag is set before the request and cleared in both callbacks. This is
            // what stops onLoadMoreClients from starting overlapping requests.
            loading = true;
            RestAPI.getInstance(getContext()).getEnterprises(ConstantsKt.ENTERPRISE_CUSTOMER, page, null, new OnApiResponse<List<CustomerItem>>() {
                @Override
                public void success(List<CustomerItem> empItems) {
                    loading = false;
                    progressView.hide();
                    // A page-0 response rebuilds the list with the "all customers" entry first, so
                    // position 0 always means no filter in ItemHolder.update.
                    if (page == 0) {
                        customerItems.clear();
                        CustomerItem customerItem = new CustomerItem();
                        customerItem.setName("全部客户");
                        customerItems.add(customerItem);
                    }
                    customerItems.addAll(empItems);
                    // The 30-item page size rule is the same as in loadData: a short page sets
                    // noMoreData, and a full page advances page.
                    if (empItems.size() < 30) {
                        noMoreData = true;
                    } else {
                        page++;
                    }
                    itemAdapter.notifyDataSetChanged();
                }

                @Override
                public void failed(int code, String failedMsg) {
                    loading = false;
                    // The retry reloads the same page, and loading is already cleared so scrolling
                    // can also trigger it.
                    progressView.failed(failedMsg, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            progressView.show();
                            loadClients();
                        }
                    });
                    ToastUtil.show(getContext(), failedMsg);
                }
            });
        }

        private void onLoadMoreClients() {
            // Both flags must be false. This rules out a second concurrent request and any request
            // after a short page.
            if (!noMoreData && !loading) {
                loadClients();
            }
        }

        class ItemAdapter extends RecyclerView.Adapter<ItemHolder> {

            @Override
            public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new ItemHolder(getLayoutInflater().inflate(R.layout.item_selection_info, parent, false));
            }

            @Override
            public void onBindViewHolder(ItemHolder holder, int position) {
                // Passing the position lets update recognise the synthetic first entry.
                holder.update(customerItems.get(position), position);
            }

            @Override
            public int getItemCount() {
                return customerItems.size();
            }
        }

        class ItemHolder extends RecyclerView.ViewHolder {

            private CustomerItem mValue;
            @BindView(R.id.item_title)
            TextView itemTitle;

            public ItemHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mAdapter.notifyDataSetChanged();
                        // Storing the id before onRefresh matters because loadData reads
                        // mSelectCustomerId when it builds the request. Rebinding itemAdapter
                        // afterwards moves the selected highlight to the tapped row.
                        mSelectCustomerId = mValue.getId();
                        OrderActivity.this.onRefresh();
                        mClientWindow.dismiss();
                        itemAdapter.notifyDataSetChanged();
                    }
                });
            }

            public void update(CustomerItem customerItem, int position) {
                mValue = customerItem;
                itemTitle.setText(mValue.getName());
                // the first entry stands for all customers and is selected when no customer is chosen
                if (mSelectCustomerId == null && position == 0) {
                    itemView.setSelected(true);
                } else if (mSelectCustomerId != null && customerItem.getId() != null
                        && mSelectCustomerId.longValue() == customerItem.getId().longValue()) {
                    itemView.setSelected(true);
                } else {
                    itemView.setSelected(false);
                }
            }
        }
    }

    /**
     * The purchase list is bound only when the user is both a supplier client and a free account.
     * getItemCount and OrderHolder's click handler use the same test, and all three must stay
     * identical so a position never indexes the wrong list.
     */
    class OrderAdapter extends RecyclerView.Adapter<OrderHolder> {
        @Override
        public OrderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new OrderHolder(getLayoutInflater().inflate(R.layout.item_orderpurchase, parent, false));
        }

        @Override
        public void onBindViewHolder(OrderHolder holder, int position) {
            if (mUser.getClient_type() == ConstantsKt.CLIENT_SUPPLIER && mUser.getPaid_type() == ConstantsKt.FREE_ACCOUNT) {
                holder.update(mPurchaseData.get(position));
            } else {
                holder.update(mOrderData.get(position));
            }
        }

        @Override
        public int getItemCount() {
            if (mUser.getClient_type() == ConstantsKt.CLIENT_SUPPLIER && mUser.getPaid_type() == ConstantsKt.FREE_ACCOUNT) {
                return mPurchaseData.size();
            } else {
                return mOrderData.size();
            }
        }
    }

    /**
     * One holder type serves both row kinds. update(ProcurementItem) sets mPurchaseValue, and
     * update(OrderItem) sets mOrderValue. Because holders are recycled, each update resets every
     * flag, tag and color it might have changed for an earlier row.
     */
    class OrderHolder extends RecyclerView.ViewHolder {

        private OrderItem mOrderValue;
        private ProcurementItem mPurchaseValue;
        @BindView(R.id.item_title)
        TextView itemTitle;
        @BindView(R.id.item_text)
        TextView itemText;
        @BindView(R.id.item_time)
        TextView itemTime;
        @BindView(R.id.item_checkout_btn)
        Button itemCheckoutBtn;
        @BindView(R.id.item_order_status)
        TextView itemOrderStatus;
        @BindView(R.id.item_success_tag)
        ImageView itemSuccessTag;
        @BindView(R.id.item_abandon_tag)
        ImageView itemAbandonTag;
        @BindView(R.id.item_from_flag)
        TextView itemFromFlag;
        @BindView(R.id.item_currency_tag)
        TextView itemCurrencyTag;
        @BindView(R.id.item_return_flag)
        View itemReturnFlag;
        @BindView(R.id.orderPurchaseProgress)
        OrderPurchaseProgress orderPurchaseProgress;

        public OrderHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same supplier-and-free test as OrderAdapter decides which value field is
                    // populated. Both detail screens use ORDER_DETAIL_REQUEST, so the list always
                    // refreshes on return.
                    if (mUser.getClient_type() == ConstantsKt.CLIENT_SUPPLIER && mUser.getPaid_type() == ConstantsKt.FREE_ACCOUNT) {
                        Intent intent = new Intent(OrderActivity.this, SupplierPurchaseDetailActivity.class);
                        intent.putExtra("title", mPurchaseValue.getProcurementOrderNumber());
                        intent.putExtra("orderId", mPurchaseValue.getProcurementOrderId());
                        intent.putExtra("createClient", mPurchaseValue.getCreateClient());
                        startActivityForResult(intent, ORDER_DETAIL_REQUEST);
                    } else {
                        Intent intent = new Intent(OrderActivity.this, SupplierOrderDetailActivity.class);
                        intent.putExtra("title", mOrderValue.getOrderNumber());
                        intent.putExtra("orderId", mOrderValue.getOrderId());
                        intent.putExtra("orderStatus", mOrderValue.getOrderStatus());
                        intent.putExtra("createClient", mOrderValue.getCreateClient());
                        startActivityForResult(intent, ORDER_DETAIL_REQUEST);
                    }
                }
            });
        }

        @OnClick(R.id.item_checkout_btn)
        void onCheckoutClick() {
            // The builder starts empty, so character offsets found in msg are also valid offsets
            // in message when the span is set.
            SpannableStringBuilder message = new SpannableStringBuilder("");
            // Status 0 and 1 get approval prompts, 2 a completion prompt and 4 a receipt
            // confirmation. Other statuses leave the message empty.
            switch (mOrderValue.getOrderStatus()) {
                case 0:
                    message.append("确认订单【" + mOrderValue.getOrderNumber() + "】通过待订单审核么？");
                    break;
                case 1:
                    message.append("确认订单【" + mOrderValue.getOrderNumber() + "】通过待财务审核么？");
                    break;
                case 2:
                    String confirmMsg = "确认完成订单【" + mOrderValue.getOrderNumber() + "】么？";

                    // BigDecimal keeps the sums exact. For example, ordered quantities 10 and 5
                    // give 15; with 12 shipped, compare is negative, so the "shipped less than
                    // ordered" text is used and its comparison character is colored red.
                    BigDecimal quantity = BigDecimal.ZERO;
                    BigDecimal outQuantity = BigDecimal.ZERO;
                    for (OrderProductV1 product : mOrderValue.getOrderProducts()) {
                        quantity = quantity.add(product.getQuantity());
                        outQuantity = outQuantity.add(product.getOutQuantity());
                    }
                    int compare = outQuantity.compareTo(quantity);
                    if (compare < 0) {
                        String msg = "订单【" + mOrderValue.getOrderNumber() + "】的产品发货数小于订购数，确定完成订单吗";
                        message.append(msg);
                        int start = msg.indexOf("小");
                        message.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mSelfActivity, R.color.text_red)), start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else if (compare > 0) {
                        String msg = "订单【" + mOrderValue.getOrderNumber() + "】的产品发货数大于订购数，确定完成订单吗";
                        message.append(msg);
                        int start = msg.indexOf("大");
                        message.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mSelfActivity, R.color.text_red)), start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        message.append(confirmMsg);
                    }
                    break;
                case 4:
                    message.append("确认客户已收货么？");
                    break;
                default:
                    break;
            }
            new AlertDialog.Builder(mSelfActivity)
                    .setMessage(message)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            auditAction();
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
        }

        private void auditAction() {
            // For a status-2 order whose logistics stock status is not 1, no audit request is
            // sent. The order detail screen opens instead with type 1 and record set.
            if (mOrderValue.getLogisticsStockStatus() != 1 && mOrderValue.getOrderStatus() == 2) {
                Intent intent = new Intent(OrderActivity.this, SupplierOrderDetailActivity.class);
                intent.putExtra("title", mOrderValue.getOrderNumber());
                intent.putExtra("orderId", mOrderValue.getOrderId());
                intent.putExtra("orderStatus", mOrderValue.getOrderStatus());
                intent.putExtra("type", 1);
                intent.putExtra("record", true);
                startActivityForResult(intent, ORDER_DETAIL_REQUEST);
                return;
            }
            // The audit body is a JSON array holding one object with this order's id and an
            // approval flag of true.
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("orderId", mOrderValue.getOrderId());
                jsonObject.put("isApproval", true);
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            showProgressDialog();
            RestAPI.getInstance(OrderActivity.this).orderAudit(jsonArray.toString(), new OnApiResponse() {
                @Override
                public void success(Object object) {
                    // After the activity starts finishing, the response no longer touches the
                    // dialog or the list.
                    if (isFinishing()) {
                        return;
                    }
                    hideProgressDialog();
                    String msg = "审核成功";
                    // The toast text follows the order's status: 2 reports completion, 4 reports
                    // receipt confirmation, and anything else a generic approval.
                    if (mOrderValue.getOrderStatus() == 2) {
                        msg = "订单已完成";
                    } else if (mOrderValue.getOrderStatus() == 4) {
                        msg = "收货确认成功";
                    }
                    ToastUtil.show(mSelfActivity, msg);
                    OrderActivity.this.onRefresh();
                }

                @Override
                public void failed(int code, String failedMsg) {
                    if (isFinishing()) {
                        return;
                    }
                    hideProgressDialog();
                    ToastUtil.show(OrderActivity.this, failedMsg);
                }
            });
        }

        public void update(ProcurementItem purchaseItem) {
            mPurchaseValue = purchaseItem;

            // A missing or empty customer name shows the fallback string in red.
            if (mPurchaseValue.getCustomerName() == null || mPurchaseValue.getCustomerName().isEmpty()) {
                itemTitle.setText(R.string.purchase_no_supplier);
                itemTitle.setTextColor(ContextCompat.getColor(OrderActivity.this, R.color.text_red));
            } else {
                itemTitle.setText(purchaseItem.getCustomerName());
                itemTitle.setTextColor(ContextCompat.getColor(OrderActivity.this, R.color.primary));
            }
            // Procurement rows always show the customer-order flag and never the action button.
            // The tags are reset here because this holder may have shown another row before.
            itemFromFlag.setVisibility(View.VISIBLE);
            itemFromFlag.setText("客户下单");
            // The creation time is shown as received, unlike order rows, which reformat it.
            itemTime.setText(purchaseItem.getCreateTime());
            itemText.setText(purchaseItem.getProcurementOrderNumber());
            itemCheckoutBtn.setVisibility(View.GONE);
            itemAbandonTag.setVisibility(View.GONE);
            itemSuccessTag.setVisibility(View.GONE);

            // Status 0 is unconfirmed, 1 and 2 are both confirmed, 3 is completed with the success
            // tag, and 4 is abandoned with grey title and number and the abandon tag.
            switch (purchaseItem.getOrderStatus()) {
                case 0:
                    itemOrderStatus.setText("未确认");
                    itemOrderStatus.setTextColor(ContextCompat.getColor(OrderActivity.this, R.color.pendding_color));
                    break;
                case 1:
                case 2:
                    itemOrderStatus.setText("已确认");
                    itemOrderStatus.setTextColor(ContextCompat.getColor(OrderActivity.this, R.color.pendding_color));
                    break;
                case 3:
                    itemOrderStatus.setText("已完成");
                    itemOrderStatus.setTextColor(ContextCompat.getColor(OrderActivity.this, R.color.text_green));
                    itemSuccessTag.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    itemOrderStatus.setText("已废弃");
                    itemTitle.setTextColor(ContextCompat.getColor(OrderActivity.this, R.color.secondary_text));
                    itemText.setTextColor(ContextCompat.getColor(OrderActivity.this, R.color.secondary_text));
                    itemAbandonTag.setVisibility(View.VISIBLE);
                    break;
            }
            // For non-abandoned rows, the title and number colors are reset, because a recycled
            // holder may still carry the grey from an abandoned row.
            if (purchaseItem.getOrderStatus() != 4) {
                if (mPurchaseValue.getCustomerName() != null && !mPurchaseValue.getCustomerName().isEmpty()) {
                    itemTitle.setTextColor(ContextCompat.getColor(OrderActivity.this, R.color.primary));
                } else {
                    itemTitle.setTextColor(ContextCompat.getColor(OrderActivity.this, R.color.text_red));
                }
                itemText.setTextColor(ContextCompat.getColor(OrderActivity.this, R.color.primary_text));
            }
            orderPurchaseProgress.setVisibility(View.GONE);
        }

        public void update(OrderItem orderItem) {
            mOrderValue = orderItem;
            // The currency tag appears only when the config's multi-currency value is 1. It needs
            // both mSystemConfig and mCurrencyHelper from the startup chain.
            if (mSystemConfig.getMulti_currency() == 1) {
                itemCurrencyTag.setVisibility(View.VISIBLE);
                itemCurrencyTag.setText(mCurrencyHelper.getMultiCurrency(orderItem.getCurrency()).getEngDesc());
            } else {
                itemCurrencyTag.setVisibility(View.GONE);
            }
            if (mOrderValue.getCustomerName() == null || mOrderValue.getCustomerName().isEmpty()) {
                itemTitle.setText(R.string.purchase_no_supplier);
                itemTitle.setTextColor(ContextCompat.getColor(OrderActivity.this, R.color.text_red));
            } else {
                itemTitle.setText(orderItem.getCustomerName());
                itemTitle.setTextColor(ContextCompat.getColor(OrderActivity.this, R.color.primary));
            }
            // The server's creation time is reparsed and shown without the year and seconds. A
            // null or unparsable value shows an empty string.
            SimpleDateFormat serverTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat viewTimeFormat = new SimpleDateFormat("MM-dd HH:mm");
            if (orderItem.getCreateTime() != null) {
                try {
                    itemTime.setText(viewTimeFormat.format(serverTimeFormat.parse(orderItem.getCreateTime())));
                } catch (ParseException e) {
                    e.printStackTrace();
                    itemTime.setText("");
                }
            } else {
                itemTime.setText("");
            }
            itemText.setText(orderItem.getOrderNumber());
            // first is the action button label, and second is the status text shown once the order
            // can no longer be acted on.
            Pair<String, String> status = HelperKt.orderActionMsg(orderItem.getOrderStatus(), orderItem.isAllBatchAudit());
            // Colors and tags are reset before the status-specific changes below, because this
            // holder may have shown a completed or abandoned order before.
            itemTitle.setTextColor(ContextCompat.getColor(OrderActivity.this, R.color.primary));
            itemText.setTextColor(ContextCompat.getColor(OrderActivity.this, R.color.primary_text));
            itemSuccessTag.setVisibility(View.GONE);
            itemAbandonTag.setVisibility(View.GONE);
            // Only orders whose create-client value is 2 show the customer-order flag.
            if (orderItem.getCreateClient() == 2) {
                itemFromFlag.setVisibility(View.VISIBLE);
                itemFromFlag.setText("客户下单");
            } else {
                itemFromFlag.setVisibility(View.GONE);
            }
            // Statuses below 5 show the action button, whose click leads to onCheckoutClick.
            // Status 5 shows green text with the success tag, and 6 greys the row and shows the
            // abandon tag.
            if (orderItem.getOrderStatus() < 5) {
                itemCheckoutBtn.setVisibility(View.VISIBLE);
                itemOrderStatus.setVisibility(View.GONE);
                itemCheckoutBtn.setText(status.getFirst());
            } else {
                itemCheckoutBtn.setVisibility(View.GONE);
                itemOrderStatus.setVisibility(View.VISIBLE);
                itemOrderStatus.setText(status.getSecond());
                if (orderItem.getOrderStatus() == 4) {
                    itemOrderStatus.setTextColor(ContextCompat.getColor(OrderActivity.this, R.color.pendding_color));
                } else if (orderItem.getOrderStatus() == 5) {
                    itemOrderStatus.setTextColor(ContextCompat.getColor(OrderActivity.this, R.color.text_green));
                    itemSuccessTag.setVisibility(View.VISIBLE);
                } else if (orderItem.getOrderStatus() == 6) {
                    itemTitle.setTextColor(ContextCompat.getColor(OrderActivity.this, R.color.secondary_text));
                    itemText.setTextColor(ContextCompat.getColor(OrderActivity.this, R.color.secondary_text));
                    itemOrderStatus.setTextColor(ContextCompat.getColor(OrderActivity.this, R.color.secondary_text));
                    itemAbandonTag.setVisibility(View.VISIBLE);
                }
            }
            // Any nonzero return status shows the return flag.
            if (orderItem.getReturnStatus() == 0) {
                itemReturnFlag.setVisibility(View.GONE);
            } else {
                itemReturnFlag.setVisibility(View.VISIBLE);
            }
            updateOrderProgress(orderItem);
        }

        private void updateOrderProgress(OrderItem orderValue) {
            // hideAll clears every stage first, and then only the stages listed in getOrderProcess
            // are shown. A recycled holder therefore never keeps stages from another order.
            orderPurchaseProgress.hideAll();
            // These totals are summed as doubles here, while onCheckoutClick sums the same
            // quantities as BigDecimal.
            double quantity = 0, outQuantity = 0;
            for (OrderProductV1 product : orderValue.getOrderProducts()) {
                quantity += product.getQuantity().doubleValue();
                outQuantity += product.getOutQuantity().doubleValue();
            }
            for (int i = 0; i < orderValue.getOrderProcess().size(); i++) {
                // Each entry is parsed as an integer stage code. Stages 0, 1, 2 and 4 are drawn,
                // and any other code draws nothing.
                int stage = Integer.valueOf(orderValue.getOrderProcess().get(i));
                switch (stage) {
                    case 0:
                        orderPurchaseProgress.audit1.setVisibility(View.VISIBLE);
                        // Each stage is colored once the status is past it, and statuses above 5
                        // grey every stage. For example, status 2 colors stages 0 and 1, while
                        // stage 4 stays grey because 2 is not above 4.
                        if (orderValue.getOrderStatus() > 5) {
                            orderPurchaseProgress.audit1.setBackgroundResource(R.color.gray1);
                        } else if (orderValue.getOrderStatus() > 0) {
                            orderPurchaseProgress.audit1.setBackgroundResource(R.color.order_progress);
                        } else {
                            orderPurchaseProgress.audit1.setBackgroundResource(R.color.gray1);
                        }
                        break;
                    case 1:
                        orderPurchaseProgress.audit2.setVisibility(View.VISIBLE);
                        if (orderValue.getOrderStatus() > 5) {
                            orderPurchaseProgress.audit2.setBackgroundResource(R.color.gray1);
                        } else if (orderValue.getOrderStatus() > 1) {
                            orderPurchaseProgress.audit2.setBackgroundResource(R.color.order_progress);
                        } else {
                            orderPurchaseProgress.audit2.setBackgroundResource(R.color.gray1);
                        }
                        break;
                    case 2:
                        orderPurchaseProgress.audit3.setVisibility(View.VISIBLE);
                        orderPurchaseProgress.audit3Text.setText("");
                        if (orderValue.getOrderStatus() > 5) {
                            orderPurchaseProgress.audit3Progress.setProgress(0);
                            orderPurchaseProgress.audit3Progress.setBackgroundResource(R.color.gray1);
                        } else {
                            // This is an exact double comparison. Totals at or above the ordered
                            // amount mean fully shipped and zero means nothing shipped, and in
                            // both cases the bar is drawn full or empty rather than partial.
                            if (outQuantity >= quantity || outQuantity == 0) {
                                // A status-2 order that has shipped everything gets a full bar in
                                // progress_style1, statuses above 2 get a full bar in
                                // progress_style, and otherwise the bar is empty. The label is
                                // shipped over ordered, rounded half-up to one decimal.
                                if (orderValue.getOrderStatus() == 2 && outQuantity > 0) {
                                    orderPurchaseProgress.audit3Progress.setProgress(orderPurchaseProgress.audit3Progress.getMax());
                                    orderPurchaseProgress.audit3Progress.setProgressDrawable(ContextCompat.getDrawable(OrderActivity.this, R.drawable.progress_style1));
                                } else if (orderValue.getOrderStatus() > 2) {
                                    orderPurchaseProgress.audit3Progress.setProgress(orderPurchaseProgress.audit3Progress.getMax());
                                    orderPurchaseProgress.audit3Progress.setProgressDrawable(ContextCompat.getDrawable(OrderActivity.this, R.drawable.progress_style));
                                } else {
                                    orderPurchaseProgress.audit3Progress.setProgress(0);
                                }
                                orderPurchaseProgress.audit3Text.setText(new BigDecimal(outQuantity).setScale(1, BigDecimal.ROUND_HALF_UP) + "/" + new BigDecimal(quantity).setScale(1, BigDecimal.ROUND_HALF_UP));
                            } else if (outQuantity < quantity && outQuantity > 0) {
                                orderPurchaseProgress.audit3Progress.setBackgroundResource(R.color.gray1);
                                // The casts truncate fractions. For example, 7.5 ordered and 3.2
                                // shipped give max 7 and progress 3, while the label still reads
                                // 3.2/7.5.
                                orderPurchaseProgress.audit3Progress.setMax((int) quantity);
                                orderPurchaseProgress.audit3Progress.setProgress((int) outQuantity);
                                orderPurchaseProgress.audit3Text.setText(new BigDecimal(outQuantity).setScale(1, BigDecimal.ROUND_HALF_UP) + "/" + new BigDecimal(quantity).setScale(1, BigDecimal.ROUND_HALF_UP));

                                // Orders past status 2 draw the partial bar in progress_style, and
                                // others in progress_style1.
                                if (orderValue.getOrderStatus() > 2) {
                                    orderPurchaseProgress.audit3Progress.setProgressDrawable(ContextCompat.getDrawable(OrderActivity.this, R.drawable.progress_style));
                                } else {
                                    orderPurchaseProgress.audit3Progress.setProgressDrawable(ContextCompat.getDrawable(OrderActivity.this, R.drawable.progress_style1));
                                }
                            }
                        }
                        break;
                    case 4:
                        orderPurchaseProgress.audit5.setVisibility(View.VISIBLE);
                        if (orderValue.getOrderStatus() > 5) {
                            orderPurchaseProgress.audit5.setBackgroundResource(R.color.gray1);
                        } else if (orderValue.getOrderStatus() > 4) {
                            orderPurchaseProgress.audit5.setBackgroundResource(R.color.order_progress);
                        } else {
                            orderPurchaseProgress.audit5.setBackgroundResource(R.color.gray1);
                        }
                        break;
                }
            }
        }
    }
}
