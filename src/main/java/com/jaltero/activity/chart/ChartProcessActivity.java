/*
 * Shows one order's processing progress as an expandable list. On start it fetches the order list
 * and loads the chart of the first order; a result from the search screen reloads the chart for
 * the order picked there. Each chart response fills shared activity fields: the header text, the
 * bill list and a parallel list of product rows per bill. The inner adapter and holders read those
 * fields at bind time. Group 0 is the order header, and every later group is a bill whose first
 * child is a heading row.
 */
package com.jaltero.activity.chart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;
import com.liangfeizc.flowlayout.FlowLayout;
import com.jaltero.activity.AbsBaseActivity;
import com.jaltero.api.OnApiResponse;
import com.jaltero.api.RestAPI;
import com.jaltero.bean.BillProcessing;
import com.jaltero.bean.Chart;
import com.jaltero.bean.ChartOrder;
import com.jaltero.bean.ChartProcessing;
import com.jaltero.bean.ChartProcessingTask;
import com.jaltero.bean.IndexBill;
import com.jaltero.newcore.R;
import com.jaltero.util.AppUtil;
import com.jaltero.util.DPUtil;
import com.jaltero.util.ToastUtil;
import com.jaltero.widgets.ProgressView;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to both expansion and collapse on the expandable manager, but only expansion acts, by
 * adjusting the scroll position.
 */
public class ChartProcessActivity extends AbsBaseActivity implements RecyclerViewExpandableItemManager.OnGroupCollapseListener,
        RecyclerViewExpandableItemManager.OnGroupExpandListener {
    /**
     * Bundle key for the manager's expanded/collapsed state, saved in onSaveInstanceState and read
     * back in initRecyclerView.
     */
    private static final String SAVED_STATE_EXPANDABLE_ITEM_MANAGER = "RecyclerViewExpandableItemManager";
    /**
     * Request code for the order search screen; onActivityResult handles only results that carry
     * it.
     */
    private static final int SELECT_NO_REQUEST = 1;
    /**
     * These views are filled by ButterKnife.bind(this) in onCreate and are null before that call.
     */
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.no_txt)
    TextView mNoText;
    @BindView(R.id.layout_progress)
    ProgressView mProgress;
    @BindView(R.id.recycler_list)
    RecyclerView mRecyclerView;
    private ChartAdapter mChartAdapter;
    private RecyclerViewExpandableItemManager mRecyclerViewExpandableItemManager;
    private List<BillProcessing> mBillTasks;
    /**
     * Starts empty rather than null because getChildCount reads its size before any chart arrives.
     * Entry i holds the rows of mBillTasks entry i, shown as group i + 1.
     */
    private List<List<ItemChild>> mItemChilds = new ArrayList<>();
    /**
     * mCompany, mEndDate and mOrderNumber are set by each chart response and read by
     * HeaderHolder.update when group 0 binds.
     */
    private String mCompany;
    private String mEndDate;
    private String mOrderNumber;
    private ChartOrder mCurrentOrder;
    private List<ChartOrder> mChartOrderList;
    /**
     * Set in onCreateOptionsMenu. Checked means the list is collapsed, and loadChart resets it to
     * unchecked after expanding every group.
     */
    private MenuItem mExpandCollapseMenuItem;
    private Long mOrderId;

    /**
     * The order picked on the search screen comes back through onActivityResult under
     * SELECT_NO_REQUEST.
     */
    @OnClick(R.id.item_no)
    void onItemNoClick() {
        Intent searchIntent = new Intent(ChartProcessActivity.this, SearchOrderNoActivity.class);
        startActivityForResult(searchIntent, SELECT_NO_REQUEST);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chart_process);
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        mToolbar.setNavigationIcon(AppUtil.getToolbarIcon(this, R.drawable.ic_home, 0.6f));
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The list and manager are set up before the first request, since the chart callback
        // notifies the adapter and calls expandAll on the manager.
        initRecyclerView(savedInstanceState);
        // The inline progress view covers the first load; loads started from the search screen use
        // the progress dialog instead.
        mProgress.show();
        loadOrderList();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mRecyclerViewExpandableItemManager != null) {
            outState.putParcelable(SAVED_STATE_EXPANDABLE_ITEM_MANAGER, mRecyclerViewExpandableItemManager.getSavedState());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == SELECT_NO_REQUEST && resultCode == Activity.RESULT_OK) {
            // The search screen must return the order as a Parcelable extra named chartOrder. The
            // header number changes at once, before the new chart has loaded.
            ChartOrder chartOrder = data.getParcelableExtra("chartOrder");
            mCurrentOrder = chartOrder;
            mNoText.setText(mCurrentOrder.getOrderNumber());
            showProgressDialog();
            loadChart(mCurrentOrder.getId());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_chart, menu);
        mExpandCollapseMenuItem = menu.findItem(R.id.expand_collapse_all);
        // The menu starts with the collapse icon and unchecked, matching the all-expanded state
        // that loadChart leaves.
        mExpandCollapseMenuItem.setIcon(AppUtil.getToolbarIcon(this, R.drawable.ic_collapse, 0.6f));

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.expand_collapse_all) {
            // A checked item means all groups are collapsed, so this branch expands them and shows
            // the collapse icon; the other branch does the reverse. Every item, the toggle or not,
            // is reported as handled.
            if (item.isChecked()) {
                item.setChecked(false);
                item.setIcon(AppUtil.getToolbarIcon(this, R.drawable.ic_collapse, 0.6f));
                mRecyclerViewExpandableItemManager.expandAll();
            } else {
                item.setChecked(true);
                item.setIcon(AppUtil.getToolbarIcon(this, R.drawable.ic_expand, 0.6f));

                mRecyclerViewExpandableItemManager.collapseAll();
            }
        }
        return true;
    }

    private void initRecyclerView(Bundle savedInstanceState) {
        mChartAdapter = new ChartAdapter();

        // This is null on a fresh start, so the manager then begins without saved expansion state.
        Parcelable eimSavedState = (savedInstanceState != null) ? savedInstanceState.getParcelable(SAVED_STATE_EXPANDABLE_ITEM_MANAGER) : null;
        mRecyclerViewExpandableItemManager = new RecyclerViewExpandableItemManager(eimSavedState);
        mRecyclerViewExpandableItemManager.setOnGroupExpandListener(this);
        mRecyclerViewExpandableItemManager.setOnGroupCollapseListener(this);

        // wrap for expanding
        RecyclerView.Adapter wrappedAdapter = mRecyclerViewExpandableItemManager.createWrappedAdapter(mChartAdapter);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(wrappedAdapter);  // requires *wrapped* adapter

        mRecyclerView.setHasFixedSize(false);

        mRecyclerViewExpandableItemManager.attachRecyclerView(mRecyclerView);
    }

    private void loadOrderList() {
        // Only the first order is loaded; the whole list is kept in mChartOrderList. A null or
        // empty list just hides the progress view, leaving only the header group with empty text.
        RestAPI.getInstance(this).getChartOrderList(null, 0, new OnApiResponse<List<ChartOrder>>() {
            @Override
            public void success(List<ChartOrder> chartOrderList) {
                // Responses that arrive while the activity is finishing are dropped, so views of a
                // closing screen are not touched.
                if (isFinishing()) {
                    return;
                }
                if (chartOrderList != null && chartOrderList.size() > 0) {
                    mChartOrderList = chartOrderList;
                    mCurrentOrder = chartOrderList.get(0);
                    mNoText.setText(mCurrentOrder.getOrderNumber());
                    loadChart(mCurrentOrder.getId());
                } else {
                    mProgress.hide();
                }
            }

            @Override
            public void failed(int code, String message) {
                if (isFinishing()) {
                    return;
                }
                // The retry listener reruns the whole order-list request.
                mProgress.failed(message, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadOrderList();
                    }
                });
                ToastUtil.show(ChartProcessActivity.this, message);
            }
        });
    }

    private void loadChart(final Long orderId) {
        RestAPI.getInstance(this).getChart(orderId, new OnApiResponse<Chart>() {
            @Override
            public void success(Chart chart) {
                if (isFinishing()) {
                    return;
                }
                // Both indicators are hidden because this response can follow the first load
                // (progress view) or a search result (dialog).
                mProgress.hide();
                hideProgressDialog();
                // Cleared here so each response rebuilds the rows from scratch instead of
                // appending to rows from an earlier response.
                mItemChilds.clear();
                mBillTasks = chart.getBill_processing();
                // getOrder() is read without a null check, so every chart response must include an
                // order.
                mOrderNumber = chart.getOrder().getNumber();
                mCompany = chart.getOrder().getCustomer_name();
                // The header's end date is the first bill's due date. It is empty when no bill
                // exists.
                if (mBillTasks != null && mBillTasks.size() > 0) {
                    mEndDate = chart.getBill_processing().get(0).getBill().getDueDate();
                } else {
                    mEndDate = null;
                }
                // Each bill becomes one list of rows, one row per processing entry of each task,
                // tagged with the task's procedure name. Example: task A with two entries and task
                // B with one give rows A, A, B. That bill's group then has four children, counting
                // the heading row.
                if (mBillTasks != null) {
                    for (BillProcessing billProcessing : mBillTasks) {
                        List<ItemChild> itemChildList = new ArrayList<>();
                        List<ChartProcessingTask> taskProcessingList = billProcessing.getProcessing_tasks();

                        for (ChartProcessingTask task : taskProcessingList) {
                            String procedureName = task.getProcedure_name();
                            List<ChartProcessing> processingList = task.getProcessing();
                            for (ChartProcessing processing : processingList) {
                                ItemChild itemChild = new ItemChild();
                                itemChild.procedureName = procedureName;
                                itemChild.product = processing.getProduct();
                                // Counts are turned into strings here, so the child holder can set
                                // them directly as text.
                                itemChild.total = String.valueOf(processing.getTotal());
                                itemChild.confirm = String.valueOf(processing.getConfirmed());
                                itemChild.unconfirm = String.valueOf(processing.getUnconfirmed());
                                itemChildList.add(itemChild);
                            }
                        }
                        mItemChilds.add(itemChildList);
                    }
                }
                // After the refresh, every group is expanded. The toggle goes back to unchecked
                // with the collapse icon, whatever state the user left it in.
                mChartAdapter.notifyDataSetChanged();
                mRecyclerViewExpandableItemManager.expandAll();
                mExpandCollapseMenuItem.setChecked(false);
                mExpandCollapseMenuItem.setIcon(AppUtil.getToolbarIcon(ChartProcessActivity.this, R.drawable.ic_collapse, 0.6f));
            }

            @Override
            public void failed(int code, String message) {
                if (isFinishing()) {
                    return;
                }
                mProgress.failed(message, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry uses the captured orderId rather than mCurrentOrder, so it reloads
                        // the order that failed.
                        loadChart(orderId);
                    }
                });
                hideProgressDialog();
                ToastUtil.show(ChartProcessActivity.this, message);
            }
        });
    }

    /**
     * Reads the activity's fields directly. mBillTasks and mItemChilds must stay in step, since
     * group g shows bill g - 1 and the rows in mItemChilds entry g - 1.
     */
    class ChartAdapter extends AbstractExpandableItemAdapter<AbstractExpandableItemViewHolder, AbstractExpandableItemViewHolder> {

        public ChartAdapter() {
            // expandable items require stable IDs
            setHasStableIds(true);
        }

        @Override
        public int getGroupCount() {
            // One extra group holds the header at position 0. Two bills give groups 0, 1 and 2;
            // with no chart loaded there is just the header.
            if (mBillTasks != null) {
                return mBillTasks.size() + 1;
            }
            return 1;
        }

        @Override
        public int getChildCount(int groupPosition) {
            // The header group has no children. A bill group gets one extra child for the heading
            // row, so 3 rows give 4 children. Positions beyond the built rows give 0.
            if (groupPosition < mItemChilds.size() + 1 && groupPosition > 0) {
                return mItemChilds.get(groupPosition - 1).size() + 1;
            }
            return 0;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /**
         * Joins the decimal digits of both positions into one number: group 3, child 15 gives 315.
         */
        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // This method need to return an unique value within the group.
            return Long.valueOf(String.valueOf(groupPosition) + String.valueOf(childPosition));
        }

        @Override
        public int getGroupItemViewType(int groupPosition) {
            // the 0th one will be header
            if (groupPosition == 0) {
                return 0;
            } else {
                return 1;
            }
        }

        @Override
        public int getChildItemViewType(int groupPosition, int childPosition) {
            // the 0th one will be header
            if (childPosition == 0) {
                return 0;
            } else {
                return 1;
            }
        }

        @Override
        public AbstractExpandableItemViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
            // Type 0 from getGroupItemViewType gets the order header layout; every other type is a
            // bill group.
            if (viewType == 0) {
                final View v = getLayoutInflater().inflate(R.layout.header_chart_process, parent, false);
                return new HeaderHolder(v);
            }
            final View v = getLayoutInflater().inflate(R.layout.item_chart_group, parent, false);
            return new ChartGroupHolder(v);
        }

        @Override
        public AbstractExpandableItemViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
            // The heading row has no bound views, so an empty anonymous subclass of the abstract
            // holder is enough, and binding it does nothing.
            if (viewType == 0) {
                final View v = getLayoutInflater().inflate(R.layout.item_chart_header, parent, false);
                return new AbstractExpandableItemViewHolder(v) {
                };
            }
            final View v = getLayoutInflater().inflate(R.layout.item_chart_child, parent, false);
            return new ChartChildHolder(v);
        }

        /**
         * Any group toggles on a tap, including the header group, which has no children.
         */
        @Override
        public boolean onCheckCanExpandOrCollapseGroup(AbstractExpandableItemViewHolder holder, int groupPosition, int x, int y, boolean expand) {
            return true;
        }

        @Override
        public void onBindGroupViewHolder(AbstractExpandableItemViewHolder holder, int groupPosition, int viewType) {
            // The header reads the activity's fields instead of its position. Bill groups subtract
            // one to skip the header group.
            if (viewType == 0) {
                HeaderHolder g = (HeaderHolder) holder;
                g.update();
            } else {
                ChartGroupHolder g = (ChartGroupHolder) holder;
                g.update(mBillTasks.get(groupPosition - 1));
            }
        }

        @Override
        public void onBindChildViewHolder(AbstractExpandableItemViewHolder holder, int groupPosition, int childPosition, int viewType) {
            // Only product rows bind; type 0 is the static heading row. Both positions are shifted
            // by one, so group 1, child 1 shows the first row of the first bill.
            if (viewType != 0) {
                final ChartChildHolder mChildItemHolder = (ChartChildHolder) holder;
                mChildItemHolder.update(mItemChilds.get(groupPosition - 1).get(childPosition - 1));
            }
        }

    }

    /**
     * Holds one product row. Its five text views are bound through ChartChildHolder_ViewBinding.
     */
    class ChartChildHolder extends AbstractExpandableItemViewHolder {
        @BindView(R.id.item_procedure)
        TextView itemProcedure;
        @BindView(R.id.item_product)
        TextView itemProduct;
        @BindView(R.id.item_unconfirm)
        TextView itemUnConfirm;
        @BindView(R.id.item_confirm)
        TextView itemConfirm;
        @BindView(R.id.item_all)
        TextView itemAll;

        public ChartChildHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void update(ItemChild itemChild) {
            itemProcedure.setText(itemChild.procedureName);
            itemProduct.setText(itemChild.product);
            itemConfirm.setText(itemChild.confirm);
            itemUnConfirm.setText(itemChild.unconfirm);
            itemAll.setText(itemChild.total);
        }
    }

    /**
     * Display-ready values for one product row built in loadChart. The counts are already strings.
     */
    class ItemChild {
        public String procedureName;
        public String product;
        public String total;
        public String confirm;
        public String unconfirm;
    }

    /**
     * A bill group row: bill details plus a chain of task bubbles joined by connector views.
     */
    class ChartGroupHolder extends AbstractExpandableItemViewHolder {
        @BindView(R.id.item_code)
        TextView itemCode;
        @BindView(R.id.end_date)
        TextView itemEndDate;
        @BindView(R.id.dispatch_date)
        TextView itemDispatchDate;
        @BindView(R.id.item_label)
        TextView itemLabel;
        @BindView(R.id.flow_layout)
        FlowLayout mFlowLayout;

        public ChartGroupHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void update(BillProcessing billProcessing) {
            IndexBill bill = billProcessing.getBill();
            itemCode.setText(bill.getNumber());
            itemLabel.setText(bill.getState());
            itemEndDate.setText(bill.getDueDate());
            itemDispatchDate.setText(bill.getCreateTime());
            // Holders are reused across bills, so the bubbles from the previous bind are removed
            // before new ones are added.
            mFlowLayout.removeAllViews();

            int i = 0;
            for (ChartProcessingTask task : billProcessing.getProcessing_tasks()) {
                // A null progress counts as 0, and values above 100 are clamped to 100, matching
                // the bubble's maximum. intValue() drops any fraction.
                int process;
                if (task.getProcess() == null) {
                    process = 0;
                } else {
                    process = task.getProcess().intValue();
                }
                if (process > 100) {
                    process = 100;
                }
                // Positive progress gets a progress bubble; 0 or below gets a plain name bubble.
                if (process > 0) {
                    BubbleProgress bubbleProgress = new BubbleProgress(ChartProcessActivity.this);
                    bubbleProgress.update(task.getProcedure_name(), process);
                    mFlowLayout.addView(bubbleProgress);

                    // A connector follows every task except the last: the S line after a task at
                    // 100, the N line otherwise. Progress 100, 40, 0 yields: progress, S line,
                    // progress, N line, plain bubble.
                    if (i < billProcessing.getProcessing_tasks().size() - 1) {
                        if (process == 100) {
                            mFlowLayout.addView(new BubbleLineS(ChartProcessActivity.this));
                        } else {
                            mFlowLayout.addView(new BubbleLineN(ChartProcessActivity.this));
                        }
                    }
                } else {
                    BubbleNormal bubbleNormal = new BubbleNormal(ChartProcessActivity.this);
                    bubbleNormal.update(task.getProcedure_name());
                    mFlowLayout.addView(bubbleNormal);
                    if (i < billProcessing.getProcessing_tasks().size() - 1) {
                        mFlowLayout.addView(new BubbleLineN(ChartProcessActivity.this));
                    }
                }
                i++;
            }
        }
    }

    /**
     * Binds the order-level header shown as group 0.
     */
    class HeaderHolder extends AbstractExpandableItemViewHolder {
        @BindView(R.id.no_txt1)
        TextView mNoText1;
        @BindView(R.id.company_txt)
        TextView mCompanyText;
        @BindView(R.id.end_date)
        TextView mEndDateText;

        public HeaderHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Shows the values from the last chart load. Before any load they are null, and the text
         * views show empty text.
         */
        public void update() {
            mNoText1.setText(mOrderNumber);
            mCompanyText.setText(mCompany);
            mEndDateText.setText(mEndDate);
        }
    }

    /**
     * Bubble for a task with positive progress. It inflates its layout into itself and binds
     * through BubbleProgress_ViewBinding.
     */
    class BubbleProgress extends FrameLayout {
        @BindView(R.id.bubble_progress)
        ProgressBar bubbleProgress;
        @BindView(R.id.bubble_title)
        TextView bubbleTitle;

        public BubbleProgress(Context context) {
            super(context);
            getLayoutInflater();
            LayoutInflater.from(context).inflate(R.layout.chart_progress_layout, this);
            ButterKnife.bind(this, this);
            // The max of 100 matches the clamp in ChartGroupHolder.update, so progress is read as
            // a percentage.
            bubbleProgress.setMax(100);
        }

        public void update(String title, int progress) {
            bubbleTitle.setText(title);
            bubbleProgress.setProgress(progress);
        }
    }

    /**
     * Bubble for a task with no progress yet, showing only the procedure name.
     */
    class BubbleNormal extends FrameLayout {
        @BindView(R.id.bubble_title)
        TextView bubbleText;

        public BubbleNormal(Context context) {
            super(context);
            getLayoutInflater().inflate(R.layout.chart_bubble_layout, this);
            ButterKnife.bind(this, this);
        }

        public void update(String text) {
            bubbleText.setText(text);
        }
    }

    /**
     * Connector placed after a task that is not at 100; it has no views to bind.
     */
    class BubbleLineN extends FrameLayout {

        public BubbleLineN(Context context) {
            super(context);
            getLayoutInflater().inflate(R.layout.chart_line_n, this);
        }
    }

    /**
     * Connector placed after a task at 100.
     */
    class BubbleLineS extends FrameLayout {

        public BubbleLineS(Context context) {
            super(context);
            getLayoutInflater().inflate(R.layout.chart_line_s, this);
        }
    }


    @Override
    public void onGroupExpand(int groupPosition, boolean fromUser, Object payload) {
        // Runs on every expansion; fromUser and payload are ignored.
        adjustScrollPositionOnGroupExpanded(groupPosition);
    }

    /**
     * A collapse needs no scroll change, so this does nothing.
     */
    @Override
    public void onGroupCollapse(int groupPosition, boolean fromUser, Object payload) {

    }

    /**
     * Asks the manager to scroll the expanded group into view. It uses a child height of 160
     * passed through DPUtil.dpToPx and a 16dp margin above and below. On a density 2.0 screen,
     * each margin is 32 px.
     */
    private void adjustScrollPositionOnGroupExpanded(int groupPosition) {
        int childItemHeight = DPUtil.dpToPx(160, this);
        final int topMargin = (int) (getResources().getDisplayMetrics().density * 16);
        int bottomMargin = topMargin; // top-margin and bottom-margin

        mRecyclerViewExpandableItemManager.scrollToGroup(groupPosition, childItemHeight, topMargin, bottomMargin);
    }
}
