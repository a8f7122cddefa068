package com.jaltero.activity.stocktask;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;
import com.jaltero.activity.BaseSearchViewActivity;
import com.jaltero.activity.task.BillDetailActivity;
import com.jaltero.bean.Assemble;
import com.jaltero.bean.StockTask;
import com.jaltero.newcore.R;
import java.util.ArrayList;
import java.util.List;

public class StockTaskActivity extends BaseSearchViewActivity
        implements SwipeRefreshLayout.OnRefreshListener,
        RecyclerViewExpandableItemManager.OnGroupCollapseListener,
        RecyclerViewExpandableItemManager.OnGroupExpandListener {

    /**
     * Task groups shown when mAdapterUnit is false.
     */
    private List<StockTask> mData = new ArrayList<>();

    /**
     * Selects which list the adapter shows: true for mMaterialUnitList, false for mData. It also
     * decides the group view type and whether groups can expand.
     */
    private boolean mAdapterUnit = false;

    private List<Assemble> mMaterialUnitList = new ArrayList<>();

    /**
     * Group row for one StockTask: a colored label and texts chosen by task type, plus a tips view
     * that opens the matching detail screen.
     */
    class TaskGroupViewHolder extends AbstractExpandableItemViewHolder {
        @BindView(R.id.item_label)
        TextView itemLabel;

        @BindView(R.id.item_date)
        TextView itemDate;

        @BindView(R.id.item_tag_image)
        ImageView itemTagImage;

        @BindView(R.id.item_title)
        TextView itemTitle;

        @BindView(R.id.assemble_comments)
        TextView assembleComments;

        @BindView(R.id.label_bg)
        View itemLabelBg;

        @BindView(R.id.item_tips)
        View itemTips;

        @BindView(R.id.staff_layout)
        View staffLayout;

        @BindView(R.id.staff_info)
        TextView staffInfoText;

        @BindView(R.id.remark_btn)
        View remarkBtn;

        private StockTask mValue;

        @OnClick(R.id.remark_btn)
        void onRemarkClick() {
        }

        /**
         * Routes by task type: orders and sales returns go to StockOrderActivity, purchases and
         * purchase QC go to PurchaseDetailActivity, everything else to BillDetailActivity.
         */
        @OnClick(R.id.item_tips)
        void onTipsClick() {
            // getTask_type must be non-null for every task; each comparison calls equals on it.
            if (mValue.getTask_type().equals("ORDER") || mValue.getTask_type().equals("SALES_RETURN")) {
                Intent intent = new Intent(StockTaskActivity.this.mSelfActivity, StockOrderActivity.class);
                intent.putExtra("title", mValue.getTitle());
                intent.putExtra("orderId", mValue.getOrder_id());
                startActivity(intent);
            } else if (mValue.getTask_type().equals("PURCHASE") || mValue.getTask_type().equals("PURCHASE_QC_TASK")) {
                Intent intent = new Intent(StockTaskActivity.this.mSelfActivity, PurchaseDetailActivity.class);
                // PURCHASE reads the id through getOrder_id, while PURCHASE_QC_TASK reads it
                // through getOrderId.
                if (mValue.getTask_type().equals("PURCHASE")) {
                    intent.putExtra("orderId", mValue.getOrder_id());
                } else if (mValue.getTask_type().equals("PURCHASE_QC_TASK")) {
                    intent.putExtra("orderId", mValue.getOrderId());
                }
                intent.putExtra("title", mValue.getTitle());
                startActivity(intent);
            } else {
                Intent intent = new Intent(StockTaskActivity.this.mSelfActivity, BillDetailActivity.class);
                // Every type not matched above opens the bill detail; longValue requires
                // getBill_id to be non-null for those tasks.
                intent.putExtra("billId", mValue.getBill_id().longValue());
                startActivity(intent);
            }
        }

        public TaskGroupViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void update(StockTask value) {
            mValue = value;
            // Holders are recycled, so the optional views are hidden first and each type below
            // turns on only the ones it uses; without this a row keeps comments or staff info from
            // its previous task.
            itemTagImage.setVisibility(View.GONE);
            assembleComments.setVisibility(View.GONE);
            staffLayout.setVisibility(View.GONE);
            if (mValue.getTask_type().equals("ORDER")) {
                itemLabel.setText(R.string.stock_out);
                itemTitle.setText(value.getTitle());
                itemDate.setText(value.getCreate_time());
                itemLabelBg.setBackgroundResource(R.drawable.tag_yellow_bg);
                assembleComments.setVisibility(View.VISIBLE);
                assembleComments.setText("客户： " + value.getCustomer_name());
            } else if (mValue.getTask_type().equals("SALES_RETURN")) {
                itemLabel.setText("销售退货入库");
                itemTitle.setText(value.getTitle());
                itemDate.setText(value.getCreate_time());
                itemLabelBg.setBackgroundResource(R.drawable.tag_red_bg);
            } else if (value.getTask_type().equals("PRODUCTION")) {
                itemLabel.setText(R.string.stock_in_product);
                // Production rows put the procedure name in the date slot instead of the creation
                // time.
                itemDate.setText(value.getProcedure_name());
                itemTitle.setText(value.getTitle());
                itemLabelBg.setBackgroundResource(R.drawable.tag_blue_bg);
            } else if (value.getTask_type().equals("PRODUCTION_QC")) {
                itemLabel.setText("检验次品");
                itemDate.setText(value.getProcedure_name());
                itemTitle.setText(value.getTitle());
                itemLabelBg.setBackgroundResource(R.drawable.tag_theme_bg);
                staffLayout.setVisibility(View.VISIBLE);
                staffInfoText.setText("检验人：" + value.getQcStaffName() + "  " + value.getCreate_time());
            } else if (value.getTask_type().equals("PROCEDURE_QC")) {
                itemLabel.setText(R.string.check_test);
                itemTitle.setText(value.getTitle());
                itemDate.setText(value.getCreate_time());
                itemLabelBg.setBackgroundResource(R.drawable.tag_theme_bg);
                staffLayout.setVisibility(View.VISIBLE);
                staffInfoText.setText("检验人：" + value.getQcStaffName() + "  " + value.getCreate_time());
            } else if (value.getTask_type().equals("PURCHASE_QC_TASK")) {
                itemLabel.setText("采购检验入库");
                itemTitle.setText(value.getTitle());
                itemDate.setText(value.getCreate_time());
                itemLabelBg.setBackgroundResource(R.drawable.tag_red_bg);
                // Unlike the other QC types, the inspector row here appears only when a staff name
                // is present.
                if (value.getQcStaffName() != null && !value.getQcStaffName().isEmpty()) {
                    staffLayout.setVisibility(View.VISIBLE);
                    staffInfoText.setText("检验人：" + value.getQcStaffName() + "  " + value.getCreate_time());
                }
            } else if (value.getTask_type().equals("MATERIAL_REQUIREMENT")) {
                itemLabel.setText(R.string.stock_materials);
                itemTitle.setText(value.getTitle());
                itemDate.setText(value.getCreate_time());
                itemLabelBg.setBackgroundResource(R.drawable.tag_pink_bg);
                assembleComments.setVisibility(View.VISIBLE);
                // A null or empty comment still shows the comment line, with a fixed placeholder
                // text.
                if (value.getAssembleComments() == null || value.getAssembleComments().isEmpty()) {
                    assembleComments.setText("用料备注：无");
                } else {
                    assembleComments.setText("用料备注：" + value.getAssembleComments());
                }
            } else if (value.getTask_type().equals("MATERIAL_RETURN") || value.getTask_type().equals("RETURN_ASSEMBLE")) {
                itemLabel.setText("还料入库");
                itemTitle.setText(value.getTitle());
                itemDate.setText(value.getCreate_time());
                itemLabelBg.setBackgroundResource(R.drawable.tag_blue_bg);
                assembleComments.setVisibility(View.VISIBLE);
                if (value.getAssembleComments() == null || value.getAssembleComments().isEmpty()) {
                    assembleComments.setText("用料备注：无");
                } else {
                    assembleComments.setText("用料备注：" + value.getAssembleComments());
                }
            } else if (value.getTask_type().equals("PURCHASE")) {
                itemLabel.setText(R.string.stock_in_purchase);
                itemTitle.setText(value.getTitle());
                itemDate.setText(value.getCreate_time());
                itemLabelBg.setBackgroundResource(R.drawable.tag_green_bg);
                assembleComments.setVisibility(View.VISIBLE);
                assembleComments.setText("供应商： " + value.getSupplier_name());
            }
        }
    }

    /**
     * Two-level list: groups are stock tasks or material units; a task's children are its item
     * rows followed by one end row.
     */
    class TaskAdapter extends AbstractExpandableItemAdapter<AbstractExpandableItemViewHolder,
            AbstractExpandableItemViewHolder> {


        public TaskAdapter() {
            // Stable ids are required by the expandable item manager; group ids are plain
            // positions.
            setHasStableIds(true);
        }


        @Override
        public int getGroupCount() {
            if (mAdapterUnit) {
                return mMaterialUnitList.size();
            } else {
                return mData.size();
            }
        }

        @Override
        public int getChildCount(int i) {
            // In material-unit mode groups are read from mMaterialUnitList, so no group has
            // children.
            if (mData == null || mAdapterUnit) return 0;
            StockTask stockTask = mData.get(i);
            // Each list-backed type gets one child per item plus one trailing end row, so a task
            // with an empty list still shows its end row.
            if (stockTask.getTask_type().equals("ORDER") || stockTask.getTask_type().equals("SALES_RETURN")) {
                return stockTask.getProducts().size() + 1;
            } else if (stockTask.getTask_type().equals("PRODUCTION")) {
                return stockTask.getProductions().size() + 1;
            } else if (stockTask.getTask_type().equals("RETURN_ASSEMBLE")) {
                return stockTask.getAssemble().size() + 1;
            } else if (stockTask.getTask_type().equals("MATERIAL_REQUIREMENT") || stockTask.getTask_type().equals("MATERIAL_RETURN")) {
                return stockTask.getRecords().size() + 1;
            } else if (stockTask.getTask_type().equals("PURCHASE")) {
                return stockTask.getProducts().size() + 1;
            } else if (stockTask.getTask_type().equals("PROCEDURE_QC") || stockTask.getTask_type().equals("PRODUCTION_QC") || stockTask.getTask_type().equals("PURCHASE_QC_TASK")) {
                // QC types show a single item row (bound from getItem) plus the end row, whatever
                // the task's lists hold.
                return 2;
            }
            return 0;
        }

        @Override
        public long getGroupId(int i) {
            return i;
        }

        @Override
        public long getChildId(int i, int i1) {
            // The id is the number i + i1 round-tripped through a string. Example: group 2, child
            // 3 gives 5.
            return Long.valueOf(String.valueOf(i + i1));
        }

        @Override
        public int getGroupItemViewType(int i) {
            // Group types 1 and 2 must match the cases in onCreateGroupViewHolder: 1 for material
            // units, 2 for stock tasks.
            if (mAdapterUnit) {
                return 1;
            } else {
                return 2;
            }
        }

        /**
         * Child view type numbers must match the cases in onCreateChildViewHolder and
         * onBindChildViewHolder.
         */
        @Override
        public int getChildItemViewType(int i, int i1) {
            // The last child of every group is the end row (type 0); the rows before it map to one
            // item each. Example: ORDER with 3 products has 4 children, so children 0 to 2 get
            // type 3 and child 3 gets type 0.
            if (i1 < getChildCount(i) - 1) {
                StockTask stockTask = mData.get(i);
                if (stockTask.getTask_type().equals("ORDER")) {
                    return 3;
                } else if (stockTask.getTask_type().equals("PRODUCTION") || stockTask.getTask_type().equals("SALES_RETURN")) {
                    return 2;
                } else if (stockTask.getTask_type().equals("MATERIAL_REQUIREMENT") || stockTask.getTask_type().equals("MATERIAL_RETURN")) {
                    return 4;
                } else if (stockTask.getTask_type().equals("PURCHASE")) {
                    return 1;
                } else if (stockTask.getTask_type().equals("PROCEDURE_QC") || stockTask.getTask_type().equals("PRODUCTION_QC")) {
                    return 5;
                } else if (stockTask.getTask_type().equals("RETURN_ASSEMBLE")) {
                    return 6;
                } else if (stockTask.getTask_type().equals("PURCHASE_QC_TASK")) {
                    return 7;
                }
            } else {
                // END
                return 0;
            }
            return 10;
        }

        @Override
        public AbstractExpandableItemViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 1) {
                return new MaterialUnitHolder(getLayoutInflater().inflate(R.layout.item_material_unit_task, parent, false));
            } else if (viewType == 2) {
                return new TaskGroupViewHolder(getLayoutInflater().inflate(R.layout.item_stock_task_group, parent, false));
            }
            return null;
        }

        @Override
        public AbstractExpandableItemViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
            // Types 1 and 3 inflate the same layout and holder; they are split so binding can pass
            // a different value.
            switch (viewType) {
                case 0:
                    return new TaskChildEndViewHolder(getLayoutInflater().inflate(R.layout.item_stock_task_child_end, parent, false));
                case 1:
                    return new TaskChildOrderViewHolder(getLayoutInflater().inflate(R.layout.item_stock_task_child_order, parent, false));
                case 2:
                    return new TaskChildProductViewHolder(getLayoutInflater().inflate(R.layout.item_stock_task_child_product, parent, false));
                case 3:
                    return new TaskChildOrderViewHolder(getLayoutInflater().inflate(R.layout.item_stock_task_child_order, parent, false));
                case 4:
                    return new TaskChildAssembleViewHolder(getLayoutInflater().inflate(R.layout.item_stock_task_child_assemble, parent, false));
                case 5:
                    return new TaskChildQcViewHolder(getLayoutInflater().inflate(R.layout.item_stock_task_child_qc, parent, false));
                case 6:
                    return new TaskChildAssembleOtherChildHolder(getLayoutInflater().inflate(R.layout.item_stock_task_child_assemble_other, parent, false));
                case 7:
                    return new TaskChildProcurementQcViewHolder(getLayoutInflater().inflate(R.layout.item_procurement_qc_task, parent, false));
            }
            return null;
        }

        @Override
        public void onBindGroupViewHolder(AbstractExpandableItemViewHolder abstractExpandableItemViewHolder,
                                          int groupPosition, int viewType) {
            if (viewType == 1) {
                // Returns early on an empty list so get(groupPosition) is never called on it.
                if (mMaterialUnitList.size() == 0) return;
                MaterialUnitHolder holder = (MaterialUnitHolder) abstractExpandableItemViewHolder;
                holder.update(mMaterialUnitList.get(groupPosition));
            } else if (viewType == 2) {
                if (mData.size() == 0) return;
                TaskGroupViewHolder holder = (TaskGroupViewHolder) abstractExpandableItemViewHolder;
                holder.update(mData.get(groupPosition));
            }
        }

        @Override
        public void onBindChildViewHolder(AbstractExpandableItemViewHolder abstractExpandableItemViewHolder,
                                          int groupPosition, int childPosition, int viewType) {
            // Child rows exist only in task mode, so groupPosition indexes mData here.
            StockTask stockTask = mData.get(groupPosition);
            switch (viewType) {
                case 0:
                    TaskChildEndViewHolder viewHolder = (TaskChildEndViewHolder) abstractExpandableItemViewHolder;
                    viewHolder.update(stockTask);
                    break;
                case 1:
                    // Type 1 is PURCHASE and type 3 is ORDER; both use TaskChildOrderViewHolder
                    // and differ only in the last argument passed to update.
                    TaskChildOrderViewHolder holder = (TaskChildOrderViewHolder) abstractExpandableItemViewHolder;
                    holder.update(stockTask,
                            stockTask.getProducts().get(childPosition), 3);
                    break;
                case 2:
                    // Child type 2 covers two task types that keep their items in different lists:
                    // SALES_RETURN in products, PRODUCTION in productions, matching getChildCount.
                    if (stockTask.getTask_type().equals("SALES_RETURN")) {
                        TaskChildProductViewHolder productViewHolder = (TaskChildProductViewHolder) abstractExpandableItemViewHolder;
                        productViewHolder.updateReturnProduct(stockTask, stockTask.getProducts().get(childPosition));
                    } else {
                        TaskChildProductViewHolder productViewHolder = (TaskChildProductViewHolder) abstractExpandableItemViewHolder;
                        productViewHolder.updateProduct(stockTask, stockTask.getProductions().get(childPosition));
                    }
                    break;
                case 3:
                    TaskChildOrderViewHolder orderViewHolder = (TaskChildOrderViewHolder) abstractExpandableItemViewHolder;
                    orderViewHolder.update(stockTask, stockTask.getProducts().get(childPosition), 0);
                    break;
                case 4:
                    TaskChildAssembleViewHolder assembleViewHolder = (TaskChildAssembleViewHolder) abstractExpandableItemViewHolder;
                    if (stockTask.getTask_type().equals("MATERIAL_REQUIREMENT") || stockTask.getTask_type().equals("MATERIAL_RETURN")) {
                        assembleViewHolder.update(stockTask, stockTask.getRecords().get(childPosition));
                    } else {
                        assembleViewHolder.update(stockTask, stockTask.getAssemble().get(childPosition));
                    }
                    break;
                case 5:
                    TaskChildQcViewHolder qcViewHolder = (TaskChildQcViewHolder) abstractExpandableItemViewHolder;
                    // childPosition is ignored; a QC group has exactly one item row, taken from
                    // getItem.
                    qcViewHolder.update(stockTask, stockTask.getItem());
                    break;
                case 6:
                    TaskChildAssembleOtherChildHolder otherChildHolder = (TaskChildAssembleOtherChildHolder) abstractExpandableItemViewHolder;
                    otherChildHolder.update(stockTask, stockTask.getAssemble().get(childPosition));
                    break;
                case 7:
                    TaskChildProcurementQcViewHolder procurementQcViewHolder = (TaskChildProcurementQcViewHolder) abstractExpandableItemViewHolder;
                    procurementQcViewHolder.update(stockTask, stockTask.getItem());
                    break;
            }
        }

        @Override
        public boolean onCheckCanExpandOrCollapseGroup(AbstractExpandableItemViewHolder abstractExpandableItemViewHolder,
                                                       int groupPosition, int x, int y, boolean b) {
            // Material-unit groups have no children and are bound to MaterialUnitHolder, so they
            // never expand and the cast below is never reached for them.
            if (mAdapterUnit) return false;
            TaskGroupViewHolder groupViewHolder = (TaskGroupViewHolder) abstractExpandableItemViewHolder;
            // A touch on the tips view opens details instead of toggling the group
            if (x >= groupViewHolder.itemTips.getX() && x <= groupViewHolder.itemTips.getX()
                    + groupViewHolder.itemTips.getWidth()) {
                return false;
            } else {
                return true;
            }
        }
    }
}
