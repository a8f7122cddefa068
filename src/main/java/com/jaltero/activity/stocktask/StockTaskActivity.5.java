package com.jaltero.activity.stocktask;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;
import com.jaltero.activity.BaseSearchViewActivity;
import com.jaltero.bean.Production;
import com.jaltero.bean.StockTask;
import com.jaltero.bean.Tag;
import com.jaltero.newcore.R;
import com.jaltero.widgets.popupmenu.PopupMenuItem;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import java.util.ArrayList;
import java.util.List;

/**
 * Task list screen; it also listens for pull-to-refresh and for expandable groups opening and
 * closing.
 */
public class StockTaskActivity extends BaseSearchViewActivity
        implements SwipeRefreshLayout.OnRefreshListener,
        RecyclerViewExpandableItemManager.OnGroupCollapseListener,
        RecyclerViewExpandableItemManager.OnGroupExpandListener {

    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    /**
     * Null means no type filter. Otherwise it holds one of the task-type strings the filter panel
     * assigns.
     */
    private String mFilter;
    private PopupMenuItem mFilterMenu;
    private PopupWindow mFilterWindow;
    private boolean mIsUnit = false;
    /**
     * Null means no tag is selected.
     */
    private Long mTagId;

    /**
     * Footer row of an expanded task. It shows one or two action buttons whose labels and handlers
     * depend on the task type.
     */
    class TaskChildEndViewHolder extends AbstractExpandableItemViewHolder {
        @BindView(R.id.confirm)
        Button confirmBtn;
        @BindView(R.id.confirm1)
        Button confirmBtn1;


        private StockTask mValue;

        public TaskChildEndViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void update(StockTask task) {
            mValue = task;
            confirmBtn1.setVisibility(View.GONE);
            confirmBtn.setVisibility(View.VISIBLE);
            // The view holder is recycled, so both buttons are reset first; otherwise the second
            // button or a hidden first button left by an earlier production task would carry over
            // to this row. The task type must be non-null, since every branch calls equals on it.
            if (task.getTask_type().equals("ORDER")) {
                if (task.getNeed_confirm() == 1) {
                    confirmBtn.setText(R.string.scan_out_title);
                } else {
                    confirmBtn.setText(R.string.confirm_stock_out);
                }
            }
            else if (task.getTask_type().equals("PRODUCTION")) {
                if (task.getNeed_confirm() == 1) {
                    // The second button is made visible only in this branch, and only here does
                    // the sum below decide the first button's visibility.
                    confirmBtn.setText("合格品扫码入库");
                    confirmBtn1.setVisibility(View.VISIBLE);
                    confirmBtn1.setText("次品确认入库");
                    // Show each button only when there is a quantity for it to stock in
                    double Qualified = 0;
                    double Unqualified  = 0;
                    // Every production must have non-null qualified and unqualified numbers.
                    // Example: quantities (2, 0) and (1, 0) give Qualified 3 and Unqualified 0, so
                    // only the first button shows. An empty list leaves both sums at 0 and hides
                    // both buttons.
                    for (Production production : task.getProductions()){
                        Qualified += production.getQualifiedNumber().doubleValue();
                        Unqualified += production.getUnqualifiedNumber().doubleValue();
                    }
                    if (Qualified > 0){
                        confirmBtn.setVisibility(View.VISIBLE);
                    }else {
                        confirmBtn.setVisibility(View.GONE);
                    }
                    if (Unqualified > 0){
                        confirmBtn1.setVisibility(View.VISIBLE);
                    }else {
                        confirmBtn1.setVisibility(View.GONE);
                    }

                } else {
                    confirmBtn.setText(R.string.confirm_stock_in);
                }
            }
            else if (task.getTask_type().equals("MATERIAL_REQUIREMENT")) {
                confirmBtn.setText(R.string.stock_materials);
                confirmBtn1.setVisibility(View.GONE);
            }
            else if (task.getTask_type().equals("MATERIAL_RETURN")) {
                confirmBtn.setText("还料");
                confirmBtn1.setVisibility(View.GONE);
            }
            else if (task.getTask_type().equals("PURCHASE")) {
                if (task.getNeed_confirm() == 1) {
                    confirmBtn.setText(R.string.scan_in);
                } else {
                    confirmBtn.setText(R.string.confirm_stock_in);
                }
            }else if (task.getTask_type().equals("RETURN_ASSEMBLE")) {
                confirmBtn.setText(R.string.return_assemble);
            }
            else if (task.getTask_type().equals("PROCEDURE_QC") || task.getTask_type().equals("PRODUCTION_QC")) {
                confirmBtn.setText(R.string.confirm);
            }
            else if (task.getTask_type().equals("SALES_RETURN")) {
                confirmBtn.setText(R.string.confirm_stock_in);
            }
        }

        /**
         * Dispatches on the same task-type strings that update() used to pick the label. Both QC
         * types and the purchase QC filter type share one handler, and both material types share
         * another.
         */
        @OnClick(R.id.confirm)
        void onOnConfirmClick() {
            if (mValue.getTask_type().equals("ORDER")) {
                orderTaskOut(mValue);
            }
            else if (mValue.getTask_type().equals("RETURN_ASSEMBLE")) {
                returnAssembleTask(mValue);
            }
            else if (mValue.getTask_type().equals("PRODUCTION")) {
                productTaskIn(mValue);
            }else if (mValue.getTask_type().equals("PURCHASE")) {
                purchaseTaskIn(mValue);
            }
            else if (mValue.getTask_type().equals("PROCEDURE_QC") || mValue.getTask_type().equals("PRODUCTION_QC") ||
                mValue.getTask_type().equals("PURCHASE_QC_TASK")) {
                qcTask(mValue);
            }
            else if (mValue.getTask_type().equals("MATERIAL_REQUIREMENT") || mValue.getTask_type().equals("MATERIAL_RETURN")) {
                materialTask(mValue);
            }
            else if (mValue.getTask_type().equals("SALES_RETURN")) {
                salesReturnStockIn(mValue);
            }
        }
        /**
         * The second button is only ever shown for production tasks that need confirmation, so
         * production is the only type acted on here.
         */
        @OnClick(R.id.confirm1)
        void onConfirm1Click() {
            if (mValue.getTask_type().equals("PRODUCTION")) {
                unqualifiedStockIn(mValue);
            }
        }
    }

    /**
     * Filter panel shown in mFilterWindow. Each item click selects only that item, stores its task
     * type in mFilter, closes the window and starts a refresh.
     */
    class FilterView extends FrameLayout {

        @BindView(R.id.item_all)
        View itemAll;
        @BindView(R.id.item_procurement_qc)
        View itemProcurementQc;
        @BindView(R.id.item_product_in)
        View itemProductIn;
        @BindView(R.id.item_purchase_in)
        View itemPurchaseIn;
        @BindView(R.id.item_out)
        View itemOut;
        @BindView(R.id.item_assemble)
        View itemAssemble;
        @BindView(R.id.item_return_assemble)
        View itemReturnAssemble;
        @BindView(R.id.item_sales_return)
        View itemSalesReturn;

        /**
         * Clearing the filter switches the icon back to the plain one; every other item sets the
         * filled icon.
         */
        @OnClick(R.id.item_all)
        void onItemAllClick() {
            itemAll.setSelected(true);
            itemProductIn.setSelected(false);
            itemPurchaseIn.setSelected(false);
            itemOut.setSelected(false);
            itemSalesReturn.setSelected(false);
            itemAssemble.setSelected(false);
            itemReturnAssemble.setSelected(false);
            itemProcurementQc.setSelected(false);
            // The filter, hint and bottom bar are all set before onRefresh() is called, so the
            // refresh starts with this item's state in place.
            mFilter = null;
            mFilterMenu.setIconRes(R.mipmap.ic_filter_n);
            mFilterWindow.dismiss();
            // Every filter choice resets mIsUnit to false, returns the search hint to order-number
            // search and hides the bottom bar.
            mIsUnit = false;
            mSearchView.setHint("搜索单号");
            mBottomBar.setVisibility(View.GONE);
            mRefreshLayout.setRefreshing(true);
            onRefresh();
        }

        @OnClick(R.id.item_product_in)
        void onItemProductInClick() {
            itemAll.setSelected(false);
            itemProductIn.setSelected(true);
            itemPurchaseIn.setSelected(false);
            itemOut.setSelected(false);
            itemSalesReturn.setSelected(false);
            itemAssemble.setSelected(false);
            itemReturnAssemble.setSelected(false);
            itemProcurementQc.setSelected(false);
            mFilter = "PRODUCTION";
            mFilterMenu.setIconRes(R.mipmap.ic_filter_f);
            mFilterWindow.dismiss();
            mIsUnit = false;
            mSearchView.setHint("搜索单号");
            mBottomBar.setVisibility(View.GONE);
            mRefreshLayout.setRefreshing(true);
            onRefresh();
        }

        @OnClick(R.id.item_purchase_in)
        void onItemPurchaseInClick() {
            itemAll.setSelected(false);
            itemProductIn.setSelected(false);
            itemPurchaseIn.setSelected(true);
            itemOut.setSelected(false);
            itemSalesReturn.setSelected(false);
            itemAssemble.setSelected(false);
            itemReturnAssemble.setSelected(false);
            itemProcurementQc.setSelected(false);
            mFilter = "PURCHASE";
            mFilterMenu.setIconRes(R.mipmap.ic_filter_f);
            mFilterWindow.dismiss();
            mIsUnit = false;
            mSearchView.setHint("搜索单号");
            mBottomBar.setVisibility(View.GONE);
            mRefreshLayout.setRefreshing(true);
            onRefresh();
        }

        /**
         * The stock-out item maps to ORDER tasks.
         */
        @OnClick(R.id.item_out)
        void onItemOutClick() {
            itemAll.setSelected(false);
            itemProductIn.setSelected(false);
            itemPurchaseIn.setSelected(false);
            itemOut.setSelected(true);
            itemSalesReturn.setSelected(false);
            itemAssemble.setSelected(false);
            itemReturnAssemble.setSelected(false);
            itemProcurementQc.setSelected(false);
            mFilter = "ORDER";
            mFilterMenu.setIconRes(R.mipmap.ic_filter_f);
            mFilterWindow.dismiss();
            mIsUnit = false;
            mSearchView.setHint("搜索单号");
            mBottomBar.setVisibility(View.GONE);
            mRefreshLayout.setRefreshing(true);
            onRefresh();
        }

        @OnClick(R.id.item_sales_return)
        void onItemSalesReturnClick() {
            itemAll.setSelected(false);
            itemProductIn.setSelected(false);
            itemPurchaseIn.setSelected(false);
            itemOut.setSelected(false);
            itemSalesReturn.setSelected(true);
            itemAssemble.setSelected(false);
            itemReturnAssemble.setSelected(false);
            itemProcurementQc.setSelected(false);
            mFilter = "SALES_RETURN";
            mFilterMenu.setIconRes(R.mipmap.ic_filter_f);
            mFilterWindow.dismiss();
            mIsUnit = false;
            mSearchView.setHint("搜索单号");
            mBottomBar.setVisibility(View.GONE);
            mRefreshLayout.setRefreshing(true);
            onRefresh();
        }



        /**
         * The assemble item filters on MATERIAL_REQUIREMENT, not on a type named after assembly.
         */
        @OnClick(R.id.item_assemble)
        void onItemAssembleClick() {
            itemAll.setSelected(false);
            itemProductIn.setSelected(false);
            itemPurchaseIn.setSelected(false);
            itemOut.setSelected(false);
            itemSalesReturn.setSelected(false);
            itemAssemble.setSelected(true);
            itemReturnAssemble.setSelected(false);
            itemProcurementQc.setSelected(false);
            mFilter = "MATERIAL_REQUIREMENT";
            mFilterMenu.setIconRes(R.mipmap.ic_filter_f);
            mFilterWindow.dismiss();
            mIsUnit = false;
            mSearchView.setHint("搜索单号");
            mBottomBar.setVisibility(View.GONE);
            mRefreshLayout.setRefreshing(true);
            onRefresh();
        }

        /**
         * The return-assemble item filters on MATERIAL_RETURN; RETURN_ASSEMBLE tasks are only
         * reachable through the unfiltered list.
         */
        @OnClick(R.id.item_return_assemble)
        void onItemReturnAssembleClick() {
            itemAll.setSelected(false);
            itemProductIn.setSelected(false);
            itemPurchaseIn.setSelected(false);
            itemOut.setSelected(false);
            itemSalesReturn.setSelected(false);
            itemAssemble.setSelected(false);
            itemReturnAssemble.setSelected(true);
            itemProcurementQc.setSelected(false);
            mFilter = "MATERIAL_RETURN";
            mFilterMenu.setIconRes(R.mipmap.ic_filter_f);
            mFilterWindow.dismiss();
            mRefreshLayout.setRefreshing(true);
            mIsUnit = false;
            mSearchView.setHint("搜索单号");
            mBottomBar.setVisibility(View.GONE);
            onRefresh();
        }
        /**
         * The procurement QC item filters on PURCHASE_QC_TASK, which update() gives no label of
         * its own.
         */
        @OnClick(R.id.item_procurement_qc)
        void onItemProcurementQcTask() {
            itemAll.setSelected(false);
            itemProductIn.setSelected(false);
            itemPurchaseIn.setSelected(false);
            itemOut.setSelected(false);
            itemSalesReturn.setSelected(false);
            itemAssemble.setSelected(false);
            itemReturnAssemble.setSelected(false);
            itemProcurementQc.setSelected(true);
            mFilter = "PURCHASE_QC_TASK";
            mFilterMenu.setIconRes(R.mipmap.ic_filter_f);
            mFilterWindow.dismiss();
            mIsUnit = false;
            mSearchView.setHint("搜索单号");
            mBottomBar.setVisibility(View.GONE);
            mRefreshLayout.setRefreshing(true);
            onRefresh();
        }
        /**
         * Tags are drawn as plain TextViews; the selected one gets the selected background and
         * white text, and the rest get the normal background and secondary text color.
         */
        private List<Tag> tagList = new ArrayList<>();
        private TagAdapter<Tag> tagAdapter = new TagAdapter<Tag>(tagList) {
            @Override
            public View getView(FlowLayout parent, int position, Tag tag) {
                TextView tv = new TextView(mSelfActivity);
                tv.setGravity(Gravity.CENTER_VERTICAL);
                tv.setText(tag.getName());
                tv.setTextColor(ContextCompat.getColorStateList(mSelfActivity, R.color.bubble_state_color));
                tv.setBackgroundResource(R.drawable.tag_selector);
                // Long.equals compares values, so boxed ids outside the small cached range still
                // match; a null mTagId leaves every tag unselected.
                if (mTagId != null && mTagId.equals(tag.getId())) {
                    tv.setSelected(true);
                    tv.setBackgroundResource(R.drawable.ic_tag_select);
                    tv.setTextColor(Color.WHITE);
                } else {
                    tv.setSelected(false);
                    tv.setBackgroundResource(R.drawable.ic_tag_normal);
                    tv.setTextColor(ContextCompat.getColor(getContext(), R.color.secondary_text));
                }
                return tv;
            }
        };

        /**
         * The layout is inflated into this view before binding, because ButterKnife looks the
         * bound ids up among its children.
         */
        public FilterView(Context context) {
            super(context);
            LayoutInflater.from(context).inflate(R.layout.stock_task_filter, this);
            ButterKnife.bind(this, this);
            // Matches the initial null mFilter, so the panel first opens with "all" selected.
            itemAll.setSelected(true);
            // A click on the panel outside any item closes the popup without changing the filter.
            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mFilterWindow.dismiss();
                }
            });
        }
    }
}
