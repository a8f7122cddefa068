package com.jaltero.activity.stocktask;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;
import com.jaltero.activity.BaseSearchViewActivity;
import com.jaltero.bean.Production;
import com.jaltero.bean.StockTask;
import com.jaltero.bean.SystemConfig;
import com.jaltero.bean.UnitMap;
import com.jaltero.bean.WarehouseLocation;
import com.jaltero.newcore.R;
import com.jaltero.util.DataFormatUtil;
import com.jaltero.util.ToastUtil;
import com.jaltero.widgets.NumberLayout;
import com.zhy.view.flowlayout.TagFlowLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StockTaskActivity extends BaseSearchViewActivity implements SwipeRefreshLayout.OnRefreshListener,
        RecyclerViewExpandableItemManager.OnGroupCollapseListener,
        RecyclerViewExpandableItemManager.OnGroupExpandListener {

    // Child row of a stock task: batch and warehouse selection plus qualified / unqualified quantity inputs.
    class TaskChildProductViewHolder extends AbstractExpandableItemViewHolder {
        @BindView(R.id.unqualified_flow_layout)
        TagFlowLayout itemUnqualifiedFlowLayout;
        @BindView(R.id.unqualified_unit_text)
        TextView itemUnqualifiedUnitText;
        @BindView(R.id.qualified_flow_layout)
        TagFlowLayout itemQualifiedFlowLayout;
        @BindView(R.id.qualified_unit_text)
        TextView itemQualifiedUnitText;
        @BindView(R.id.qualified_num_layout)
        NumberLayout qualifiedNumLayout;
        @BindView(R.id.unqualified_num_layout)
        NumberLayout unqualifiedNumLayout;
        @BindView(R.id.unqualified_warehouse_text)
        TextView itemUnqualifiedWarehouseText;
        @BindView(R.id.qualified_warehouse_text)
        TextView itemQualifiedWarehouseText;
        @BindView(R.id.batch_text)
        TextView itemBatchText;
        @OnClick(R.id.qualified_warehouse_text)
        void onQualifiedWarehouseClick() {
            SelectItem selectItem;

            // Sales-return rows look up their selection by the row's own id; every other task type
            // uses the item id. The same split is repeated in each click handler below.
            if(mTask.getTask_type().equals("SALES_RETURN")) {
                selectItem = mTaskMap.get(mTask).get(mValue.getId());
            } else {
                selectItem = mTaskMap.get(mTask).get(mValue.getItem().getId());
            }

            selectWarehouse(mTask, selectItem, mValue.getItem().getId(), qualifiedLocations, itemQualifiedWarehouseText, qualifiedLocationsAdapter, itemQualifiedFlowLayout, true);
        }
        @OnClick(R.id.unqualified_warehouse_text)
        void onUnQualifiedWarehouseClick() {
            SelectItem selectItem;

            if(mTask.getTask_type().equals("SALES_RETURN")) {
                selectItem = mTaskMap.get(mTask).get(mValue.getId());
            } else {
                selectItem = mTaskMap.get(mTask).get(mValue.getItem().getId());
            }

           selectWarehouse(mTask, selectItem, mValue.getItem().getId(), unqualifiedLocations, itemUnqualifiedWarehouseText, unqualifiedLocationsAdapter, itemUnqualifiedFlowLayout, false);
        }

        @OnClick(R.id.batch_text)
        void onBatchClick() {
            String id;
            SelectItem selectItem;

            // The batch lookup is scoped by the order id for sales returns and by the execution id
            // for other task types.
            if(mTask.getTask_type().equals("SALES_RETURN")) {
                id = String.valueOf(mTask.getOrder_id());
                selectItem = mTaskMap.get(mTask).get(mValue.getId());
            } else {
                id = String.valueOf(mTask.getExecutionId());
                selectItem = mTaskMap.get(mTask).get(mValue.getItem().getId());
            }

            // The row's total quantity is passed as the batch limit, so it must be non-null here.
            selectBatch(id, mTask, selectItem, mValue.getItem().getId(), mTask.getBatch_id(), mValue.getQuantity().doubleValue(), itemBatchText);
        }

        /**
         * The row and task this holder currently shows. The listeners read these fields when they
         * fire, not when they are created, so input always applies to whichever row is bound. Both
         * must be set before any input arrives, or the listeners throw.
         */
        private Production mValue;
        private StockTask mTask;
        private List<WarehouseLocation> qualifiedLocations = new ArrayList<>();
        private List<WarehouseLocation> unqualifiedLocations = new ArrayList<>();

        /**
         * Reads mSystemConfig, so the config must be loaded before the first child holder is
         * created.
         */
        public TaskChildProductViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // Both inputs are limited to the configured number of decimal places.
            qualifiedNumLayout.setDecimalLimit(mSystemConfig.getLength_of_quantity());
            unqualifiedNumLayout.setDecimalLimit(mSystemConfig.getLength_of_quantity());
            itemQualifiedFlowLayout.setAdapter(qualifiedLocationsAdapter);
            itemUnqualifiedFlowLayout.setAdapter(unqualifiedLocationsAdapter);
            qualifiedNumLayout.setOnNumberChangedListener(new NumberLayout.OnNumberChangedListener() {
                @Override
                public void onNumberChanged(double number) {
                    // Sales returns check the sum of both inputs against the row quantity. Other
                    // task types check each input against its own preset total.
                    if(mTask.getTask_type().equals("SALES_RETURN")) {
                        // The inner per-task map is created lazily and stored back under the task
                        // at the end. The first valid input for a task therefore creates its entry
                        // in mTaskMap.
                        Map<String, SelectItem> selectItemMap = mTaskMap.get(mTask) == null ? new HashMap<String, SelectItem>() : mTaskMap.get(mTask);
                        SelectItem selectItem = selectItemMap.get(mValue.getId());
                        if(selectItem == null) {
                            selectItem = new SelectItem();
                            selectItem.setId(mValue.getId());
                            selectItem.setItem(mValue.getItem());
                            selectItem.setType(1);
                        }

                        // Example: quantity 10 with 4 unqualified already entered. Typing 7 gives
                        // 4 + 7 = 11, which exceeds 10, so the input is rejected.
                        Double total = selectItem.getUnqualifiedNum() == null ? 0 : selectItem.getUnqualifiedNum();
                        if(total + number > mValue.getQuantity().doubleValue()) {
                            ToastUtil.show(getBaseContext(), "入库数量不能超过总数量");
                            // On rejection the field resets to 0, and nothing is written to the
                            // selection, so the previous stored value stays.
                            qualifiedNumLayout.setNumber(0);
                            return;
                        }

                        selectItem.setQualifiedNum(number);
                        // The unit label is refreshed only when a unit mapping exists for this
                        // item. If neither the production nor the inventory unit is set, the label
                        // is left unchanged.
                        if(mUnitMap != null && mUnitMap.get(mValue.getItem().getId()) != null) {
                            UnitMap unitMap = mUnitMap.get(mValue.getItem().getId());
                            if(!isProductionUnitEmpty(unitMap) && !isInventoryUnitEmpty(unitMap)) {
                                // Converts production quantity to inventory units through the base
                                // unit. Example: 2 × base_to_production 3 × inventory_to_base 0.5
                                // = 3, shown with the inventory unit name.
                                itemQualifiedUnitText.setText(DataFormatUtil.formatDecimal(number* unitMap.getProduction_equivalent().getBase_to_production_ratio().doubleValue()* unitMap.getInventory_equivalent().getInventory_to_base_ratio().doubleValue(), mSystemConfig.getLength_of_quantity()) +
                                unitMap.getInventory_equivalent().getInventory_unit_name());
                            } else if (!isProductionUnitEmpty(unitMap) && isInventoryUnitEmpty(unitMap)){
                                // With no inventory unit, the converted base quantity is shown
                                // with the item's own unit.
                                itemQualifiedUnitText.setText(DataFormatUtil.formatDecimal(number* unitMap.getProduction_equivalent().getBase_to_production_ratio().doubleValue(), mSystemConfig.getLength_of_quantity()) + mValue.getItem().getUnit());
                            } else if (isProductionUnitEmpty(unitMap) && !isInventoryUnitEmpty(unitMap)){
                                itemQualifiedUnitText.setText(DataFormatUtil.formatDecimal(number* unitMap.getInventory_equivalent().getInventory_to_base_ratio().doubleValue(), mSystemConfig.getLength_of_quantity()) + unitMap.getInventory_equivalent().getInventory_unit_name());
                            }
                        }

                        selectItemMap.put(mValue.getItem().getId(), selectItem);
                        mTaskMap.put(mTask, selectItemMap);
                    } else {
                        // Outside sales returns, the qualified input is capped by the row's
                        // qualified total alone. The unqualified value is not counted here.
                        if (number > mValue.getQualifiedNumber().doubleValue()) {
                            ToastUtil.show(getBaseContext(), "合格品数量不能大于合格品总数");
                            // Unlike the sales-return branch, an over-limit value is clamped to
                            // the maximum allowed rather than reset to 0.
                            qualifiedNumLayout.setNumber(mValue.getQualifiedNumber().doubleValue());
                            return;
                        }

                        Map<String, SelectItem> selectItemMap = mTaskMap.get(mTask) == null ? new HashMap<String, SelectItem>() : mTaskMap.get(mTask);
                        SelectItem selectItem = selectItemMap.get(mValue.getItem().getId());
                        if(selectItem == null) {
                            selectItem = new SelectItem();
                            selectItem.setId(mValue.getId());
                            selectItem.setItem(mValue.getItem());
                            selectItem.setType(1);
                        }

                        selectItem.setQualifiedNum(number);
                        if(mUnitMap != null && mUnitMap.get(mValue.getItem().getId()) != null) {
                            UnitMap unitMap = mUnitMap.get(mValue.getItem().getId());
                            if(!isProductionUnitEmpty(unitMap) && !isInventoryUnitEmpty(unitMap)) {
                                itemQualifiedUnitText.setText(DataFormatUtil.formatDecimal(number* unitMap.getProduction_equivalent().getBase_to_production_ratio().doubleValue()* unitMap.getInventory_equivalent().getInventory_to_base_ratio().doubleValue(), mSystemConfig.getLength_of_quantity()) +
                                unitMap.getInventory_equivalent().getInventory_unit_name());
                            } else if (!isProductionUnitEmpty(unitMap) && isInventoryUnitEmpty(unitMap)){
                                itemQualifiedUnitText.setText(DataFormatUtil.formatDecimal(number* unitMap.getProduction_equivalent().getBase_to_production_ratio().doubleValue(), mSystemConfig.getLength_of_quantity()) + mValue.getItem().getUnit());
                            } else if (isProductionUnitEmpty(unitMap) && !isInventoryUnitEmpty(unitMap)){
                                itemQualifiedUnitText.setText(DataFormatUtil.formatDecimal(number* unitMap.getInventory_equivalent().getInventory_to_base_ratio().doubleValue(), mSystemConfig.getLength_of_quantity()) + unitMap.getInventory_equivalent().getInventory_unit_name());
                            }
                        }


                        // The item id is the key here, matching the key used for the lookup above.
                        selectItemMap.put(mValue.getItem().getId(), selectItem);
                        mTaskMap.put(mTask, selectItemMap);
                    }
                }
            });
            unqualifiedNumLayout.setOnNumberChangedListener(new NumberLayout.OnNumberChangedListener() {
                @Override
                public void onNumberChanged(double number) {
                    // Mirrors the qualified listener, but here the already-entered qualified
                    // amount is counted against the row quantity.
                    if(mTask.getTask_type().equals("SALES_RETURN")) {
                        Map<String, SelectItem> selectItemMap = mTaskMap.get(mTask) == null ? new HashMap<String, SelectItem>() : mTaskMap.get(mTask);
                        SelectItem selectItem = selectItemMap.get(mValue.getId());
                        if(selectItem == null) {
                            selectItem = new SelectItem();
                            selectItem.setId(mValue.getId());
                            selectItem.setItem(mValue.getItem());
                            selectItem.setType(1);
                        }

                        // A missing qualified amount counts as 0. Example: quantity 5 with nothing
                        // qualified yet accepts any unqualified value up to 5.
                        Double total = selectItem.getQualifiedNum() == null ? 0 : selectItem.getQualifiedNum();
                        if(total + number > mValue.getQuantity().doubleValue()) {
                            ToastUtil.show(getBaseContext(), "入库数量不能超过总数量");
                            // The field resets to 0 and the stored selection is not touched.
                            unqualifiedNumLayout.setNumber(0);
                            return;
                        }

                        selectItem.setUnqualifiedNum(number);
                        if(mUnitMap != null && mUnitMap.get(mValue.getItem().getId()) != null) {
                            UnitMap unitMap = mUnitMap.get(mValue.getItem().getId());
                            if(!isProductionUnitEmpty(unitMap) && !isInventoryUnitEmpty(unitMap)) {
                                itemUnqualifiedUnitText.setText(DataFormatUtil.formatDecimal(number* unitMap.getProduction_equivalent().getBase_to_production_ratio().doubleValue()* unitMap.getInventory_equivalent().getInventory_to_base_ratio().doubleValue(), mSystemConfig.getLength_of_quantity()) +
                                unitMap.getInventory_equivalent().getInventory_unit_name());
                            } else if (!isProductionUnitEmpty(unitMap) && isInventoryUnitEmpty(unitMap)){
                                itemUnqualifiedUnitText.setText(DataFormatUtil.formatDecimal(number* unitMap.getProduction_equivalent().getBase_to_production_ratio().doubleValue(), mSystemConfig.getLength_of_quantity()) + mValue.getItem().getUnit());
                            } else if (isProductionUnitEmpty(unitMap) && !isInventoryUnitEmpty(unitMap)){
                                itemUnqualifiedUnitText.setText(DataFormatUtil.formatDecimal(number* unitMap.getInventory_equivalent().getInventory_to_base_ratio().doubleValue(), mSystemConfig.getLength_of_quantity()) + unitMap.getInventory_equivalent().getInventory_unit_name());
                            }
                        }

                        selectItemMap.put(mValue.getItem().getId(), selectItem);
                        mTaskMap.put(mTask, selectItemMap);
                    } else {
                        // Outside sales returns, the unqualified input is capped by the row's
                        // unqualified total. An over-limit value is clamped to that total.
                        if (number > mValue.getUnqualifiedNumber().doubleValue()) {
                            ToastUtil.show(getBaseContext(), "次品数量不能大于次品总数");
                            unqualifiedNumLayout.setNumber(mValue.getUnqualifiedNumber().doubleValue());
                            return;
                        }

                        Map<String, SelectItem> selectItemMap = mTaskMap.get(mTask) == null ? new HashMap<String, SelectItem>() : mTaskMap.get(mTask);
                        SelectItem selectItem = selectItemMap.get(mValue.getItem().getId());
                        if(selectItem == null) {
                            selectItem = new SelectItem();
                            selectItem.setId(mValue.getId());
                            selectItem.setItem(mValue.getItem());
                            selectItem.setType(1);
                        }

                        selectItem.setUnqualifiedNum(number);
                        // Same three-way unit conversion as the qualified input, written to the
                        // unqualified label.
                        if(mUnitMap != null && mUnitMap.get(mValue.getItem().getId()) != null) {
                            UnitMap unitMap = mUnitMap.get(mValue.getItem().getId());
                            if(!isProductionUnitEmpty(unitMap) && !isInventoryUnitEmpty(unitMap)) {
                                itemUnqualifiedUnitText.setText(DataFormatUtil.formatDecimal(number* unitMap.getProduction_equivalent().getBase_to_production_ratio().doubleValue()* unitMap.getInventory_equivalent().getInventory_to_base_ratio().doubleValue(), mSystemConfig.getLength_of_quantity()) +
                                unitMap.getInventory_equivalent().getInventory_unit_name());
                            } else if (!isProductionUnitEmpty(unitMap) && isInventoryUnitEmpty(unitMap)){
                                itemUnqualifiedUnitText.setText(DataFormatUtil.formatDecimal(number* unitMap.getProduction_equivalent().getBase_to_production_ratio().doubleValue(), mSystemConfig.getLength_of_quantity()) + mValue.getItem().getUnit());
                            } else if (isProductionUnitEmpty(unitMap) && !isInventoryUnitEmpty(unitMap)){
                                itemUnqualifiedUnitText.setText(DataFormatUtil.formatDecimal(number* unitMap.getInventory_equivalent().getInventory_to_base_ratio().doubleValue(), mSystemConfig.getLength_of_quantity()) + unitMap.getInventory_equivalent().getInventory_unit_name());
                            }
                        }

                        selectItemMap.put(mValue.getItem().getId(), selectItem);
                        mTaskMap.put(mTask, selectItemMap);
                    }
                }
            });
        }
    }

    /**
     * Supplies the decimal-place limit used both for input and for the formatted unit labels.
     */
    private SystemConfig mSystemConfig;
    /**
     * Keyed by item id. It may be null, and the listeners then skip the unit labels.
     */
    private LinkedHashMap<String, UnitMap> mUnitMap;
    /**
     * Per-task selections, keyed by the StockTask object itself. Tasks therefore match by that
     * class's equals/hashCode. LinkedHashMap keeps tasks in the order they were first edited.
     */
    private Map<StockTask, Map<String, SelectItem>> mTaskMap = new LinkedHashMap<>();
}
