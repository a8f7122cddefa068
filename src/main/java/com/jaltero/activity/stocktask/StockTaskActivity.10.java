package com.jaltero.activity.stocktask;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;
import com.jaltero.AppConstants;
import com.jaltero.activity.BaseSearchViewActivity;
import com.jaltero.bean.Production;
import com.jaltero.inventory.manage.model.StockBatchItem;
import com.jaltero.bean.StockTask;
import com.jaltero.bean.SystemConfig;
import com.jaltero.bean.UnitMap;
import com.jaltero.bean.Warehouse;
import com.jaltero.bean.WarehouseLocation;
import com.jaltero.helper.AuthUserHelper;
import com.jaltero.newcore.R;
import com.jaltero.util.DataFormatUtil;
import com.jaltero.util.ImageUtil;
import com.jaltero.widgets.NumberLayout;
import com.squareup.picasso.Picasso;
import com.zhy.view.flowlayout.TagFlowLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen activity for stock tasks. It keeps each row's pending quantities, warehouses and batch
 * choices in memory so they survive scrolling and rebinding.
 */
public class StockTaskActivity extends BaseSearchViewActivity
        implements SwipeRefreshLayout.OnRefreshListener,RecyclerViewExpandableItemManager.OnGroupCollapseListener,
        RecyclerViewExpandableItemManager.OnGroupExpandListener
{

    private SystemConfig mSystemConfig;
    private LinkedHashMap<String, UnitMap> mUnitMap;
    /**
     * Per-task selections, keyed by the StockTask and then by a string id. LinkedHashMap keeps the
     * tasks in insertion order.
     */
    private Map<StockTask, Map<String, SelectItem>> mTaskMap = new LinkedHashMap<>();
    /**
     * Batch picks, keyed by the task's order id joined directly to the item id, e.g. "123" + "45"
     * gives "12345".
     */
    private Map<String, List<StockBatchItem>> mBatchItemMap = new HashMap<>();

    /**
     * 更新 ViewHolder 中的子项的 UI
     */
    class TaskChildProductViewHolder extends AbstractExpandableItemViewHolder{

        @BindView(R.id.item_icon)
        ImageView itemIcon;
        @BindView(R.id.item_image)
        ImageView itemImage;
        @BindView(R.id.item_title)
        TextView itemTitle;
        @BindView(R.id.item_no)
        TextView itemNo;
        @BindView(R.id.item_text)
        TextView itemText;
        @BindView(R.id.item_qualified_warehouse)
        View itemQualifiedWarehouse;
        @BindView(R.id.item_unqualified_warehouse)
        View itemUnQualifiedWarehouse;
        @BindView(R.id.qualified_warehouse_text)
        TextView itemQualifiedWarehouseText;
        @BindView(R.id.unqualified_warehouse_text)
        TextView itemUnqualifiedWarehouseText;
        @BindView(R.id.qualified_num_layout)
        NumberLayout qualifiedNumLayout;
        @BindView(R.id.unqualified_num_layout)
        NumberLayout unqualifiedNumLayout;
        @BindView(R.id.qr_layout)
        View qrLayout;
        @BindView(R.id.qualified_flow_layout)
        TagFlowLayout itemQualifiedFlowLayout;
        @BindView(R.id.unqualified_flow_layout)
        TagFlowLayout itemUnqualifiedFlowLayout;
        @BindView(R.id.unqualified_unit)
        View itemUnqualifiedUnitView;
        @BindView(R.id.qualified_unit)
        View itemQualifiedUnitView;
        @BindView(R.id.qualified_unit_text)
        TextView itemQualifiedUnitText;

        @BindView(R.id.unit1)
        TextView itemUnit1;
        @BindView(R.id.unit2)
        TextView itemUnit2;

        @BindView(R.id.item_production_remark)
        TextView itemRemark;

        @BindView(R.id.staff_info)
        TextView itemStaffInfo;
        @BindView(R.id.item_batch)
        View itemBatch;
        @BindView(R.id.batch_text)
        TextView itemBatchText;
        private StockTask mTask;
        private Production mValue;

        private List<WarehouseLocation> qualifiedLocations=new ArrayList<>();
        private List<WarehouseLocation> unqualifiedLocations=new ArrayList<>();


        public TaskChildProductViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Binds one product row of a task. It restores any unsubmitted selection, or seeds one
         * from the order data, and stores it back in mTaskMap before the batch section runs.
         */
        public void updateReturnProduct(final StockTask taskList, final Production value){
/*---------------------------------------每行数据显示 代码-------------------*/
            mValue = value;
            mTask = taskList;
            // The holder is reused for other rows, so the location lists are emptied before
            // refilling. Otherwise locations from the previously bound row would still show.
            qualifiedLocations.clear();
            unqualifiedLocations.clear();

            itemStaffInfo.setVisibility(View.GONE);
            // Only a value of 1 shows the product thumbnail. Any other value shows the generic
            // icon.
            if(mSystemConfig.getShow_image_url() == 1){
                itemImage.setVisibility(View.VISIBLE);
                itemIcon.setVisibility(View.GONE);
                // The placeholder is set explicitly for a null or empty URL, so a reused holder
                // does not keep the previous row's picture.
                if(value.getItem().getImageUrl() != null && !value.getItem().getImageUrl().isEmpty()){
                    String imageUrl = ImageUtil.getQiniuThumbnail(value.getItem().getImageUrl());
                    Picasso.with(mSelfActivity)
                            .load(imageUrl)
                            .placeholder(R.drawable.ic_placeholder_small)
                            .into(itemImage);
                }else{
                    itemImage.setImageResource(R.drawable.ic_placeholder_small);
                }

            }else {
                itemImage.setVisibility(View.GONE);
                itemIcon.setVisibility(View.VISIBLE);
            }
            // The category is appended in brackets, e.g. "Bolt" + "[Hardware]" gives
            // "Bolt[Hardware]". With no category, the name stands alone.
            String category = "";
            if(value.getItem().getCategory() != null){
                category = "[" + value.getItem().getCategory() + "]";
            }
            itemTitle.setText(value.getItem().getName()+category);
            itemNo.setText(value.getItem().getCode());
            if(value.getComments() != null && !value.getComments().isEmpty()){
                itemRemark.setVisibility(View.VISIBLE);
                itemRemark.setText("备注："+value.getComments());
            }else {
                itemRemark.setVisibility(View.GONE);
            }
            //-----设置属性信息----
            String attributesString = AppConstants.formatAttributes(value.getItem().getAttributes());
            if(!attributesString.isEmpty()){
                itemText.setVisibility(View.VISIBLE);
                itemText.setText(attributesString);
            }else {
                itemText.setVisibility(View.GONE);
            }

            // A task with no saved selections gets a fresh map. That map is stored into mTaskMap
            // at the end of the binding.
            Map<String, SelectItem> selectItems = mTaskMap.get(taskList);
            if(selectItems == null){
                selectItems = new HashMap<>();
            }

            double quantity = 0;
            // A missing quantity is treated as 0.
            if(value.getQuantity() == null){
                quantity = 0 ;
            }else {
                quantity = value.getQuantity().doubleValue();
            }

            // The converted-unit line only shows when the item has an entry in mUnitMap and at
            // least one of its production or inventory equivalents is set. Otherwise the item's
            // own unit is used.
            if(mUnitMap != null && mUnitMap.get(value.getItem().getId()) != null
                    && (!isInventoryUnitEmpty(mUnitMap.get(value.getItem().getId())) || !isProductionUnitEmpty(mUnitMap.get(value.getItem().getId())))){
                UnitMap unitMap = mUnitMap.get(value.getItem().getId());

                itemQualifiedUnitView.setVisibility(View.VISIBLE);
                itemUnqualifiedUnitView.setVisibility(View.VISIBLE);

                // The quantity goes through the production ratio and then the inventory ratio.
                // With 0.5 and 2, a quantity of 10 shows as 10 in the inventory unit, rounded to
                // getLength_of_quantity decimals.
                if(!isProductionUnitEmpty(unitMap) && !isInventoryUnitEmpty(unitMap)){
                    itemQualifiedUnitText.setText(DataFormatUtil.formatDecimal(unitMap.getProduction_equivalent().getBase_to_production_ratio().doubleValue() * quantity * unitMap.getInventory_equivalent().getInventory_to_base_ratio().doubleValue(), mSystemConfig.getLength_of_quantity()) + unitMap.getInventory_equivalent().getInventory_unit_name());
                    itemUnit1.setText(unitMap.getProduction_equivalent().getProduction_unit_name());
                    itemUnit2.setText(unitMap.getProduction_equivalent().getProduction_unit_name());

                }else if(!isProductionUnitEmpty(unitMap) && isInventoryUnitEmpty(unitMap)){
                    // With only a production equivalent, the converted amount is labelled with the
                    // item's base unit.
                    itemQualifiedUnitText.setText(DataFormatUtil.formatDecimal(unitMap.getProduction_equivalent().getBase_to_production_ratio().doubleValue() * quantity, mSystemConfig.getLength_of_quantity()) + value.getItem().getUnit());
                    itemUnit1.setText(unitMap.getProduction_equivalent().getProduction_unit_name());
                    itemUnit2.setText(unitMap.getProduction_equivalent().getProduction_unit_name());

                }else if(isProductionUnitEmpty(unitMap) && !isInventoryUnitEmpty(unitMap)){
                    // With only an inventory equivalent, the input fields keep the item's base
                    // unit.
                    itemQualifiedUnitText.setText(DataFormatUtil.formatDecimal(unitMap.getInventory_equivalent().getInventory_to_base_ratio().doubleValue() * quantity, mSystemConfig.getLength_of_quantity()) + unitMap.getInventory_equivalent().getInventory_unit_name());
                    itemUnit1.setText(value.getItem().getUnit());
                    itemUnit2.setText(value.getItem().getUnit());
                }
            }else {     // 没有设置这个物料的单位换算
                itemQualifiedUnitView.setVisibility(View.GONE);
                itemUnqualifiedUnitView.setVisibility(View.GONE);
                itemUnit1.setText(value.getItem().getUnit());
                itemUnit2.setText(value.getItem().getUnit());
            }

            /*--------------------------读取已保存的选择------------------------*/
            SelectItem selectItem = selectItems.get(value.getId());
            itemQualifiedWarehouse.setVisibility(View.VISIBLE);
            qualifiedNumLayout.setVisibility(View.VISIBLE);
            qrLayout.setVisibility(View.GONE);
            double unqualifiedNum;
            // On the first binding, the whole quantity counts as qualified and the unqualified
            // amount starts at 0.
            if(selectItem == null){
                selectItem = new SelectItem();
                selectItem.setId(value.getId());
                selectItem.setItem(value.getItem());
                selectItem.setType(1);

                selectItem.setQualifiedNum(quantity);
                unqualifiedNum = 0.0;
                selectItem.setUnqualifiedNum(0.0);

            }else {
                unqualifiedNum = 0.0;
                // A quantity already entered but not yet submitted overrides the order quantity,
                // so edits survive scrolling.
                if(selectItem.qualifiedNum != null)
                    quantity = selectItem.qualifiedNum;           // 如果 quantity 之前已经被填写 但是还没有提交，读取保存在 selectItems 中的数量
                if(selectItem.unqualifiedNum != null){
                    unqualifiedNum = selectItem.unqualifiedNum;
                }
            }
            qualifiedNumLayout.setNumber(quantity);
            unqualifiedNumLayout.setNumber(unqualifiedNum);

            // Warehouse pickers only show when multi-warehouse is switched on.
            if(mSystemConfig.getMulti_warehouse() == 1){
                itemQualifiedWarehouse.setVisibility(View.VISIBLE);
                itemUnQualifiedWarehouse.setVisibility(View.VISIBLE);
                Warehouse warehouse = value.getItem().getDefault_warehouse();

                // A saved warehouse choice wins over the item's default warehouse.
                if(selectItem.getQualified_warehouse() != null){
                    itemQualifiedWarehouseText.setText(selectItem.getQualified_warehouse().getName());

                    if(selectItem.getQualifiedWarehouseLocations() != null && selectItem.getQualifiedWarehouseLocations().size() >0){
                        qualifiedLocations.addAll(selectItem.getQualifiedWarehouseLocations());
                        itemQualifiedFlowLayout.setVisibility(View.VISIBLE);
                    }else {
                        itemQualifiedFlowLayout.setVisibility(View.GONE);
                    }
                }else if(warehouse != null){
                    itemQualifiedWarehouseText.setText(warehouse.getName());
                    if(warehouse.getWarehouseLocations() != null && warehouse.getWarehouseLocations().size() > 0){
                        qualifiedLocations.addAll(warehouse.getWarehouseLocations());
                        itemQualifiedFlowLayout.setVisibility(View.VISIBLE);
                    }else {
                        itemQualifiedFlowLayout.setVisibility(View.GONE);
                    }
                    // The default is written into the selection, so later bindings treat it as
                    // already chosen.
                    selectItem.setQualified_warehouse(warehouse);
                    selectItem.setQualifiedWarehouseLocations(warehouse.getWarehouseLocations());
                }else {
                    // With neither a saved nor a default warehouse, the text reads "无" and no
                    // locations are listed.
                    itemQualifiedWarehouseText.setText("无");
                    itemQualifiedFlowLayout.setVisibility(View.GONE);
                }
                // ----------------设置不合格入库信息----------
                if(selectItem.getUnqualified_warehouse() != null){
                    itemUnqualifiedWarehouseText.setText(selectItem.getUnqualified_warehouse().getName());

                    if(selectItem.getUnqualifiedWarehouseLocations() != null){
                        unqualifiedLocations.addAll(selectItem.getUnqualifiedWarehouseLocations());
                        itemUnqualifiedFlowLayout.setVisibility(View.VISIBLE);
                    }else {
                        itemUnqualifiedFlowLayout.setVisibility(View.GONE);
                    }

                }else if(warehouse != null){
                    itemUnqualifiedWarehouseText.setText(warehouse.getName());
                    if(warehouse.getWarehouseLocations() != null && warehouse.getWarehouseLocations().size() > 0){
                        unqualifiedLocations.addAll(warehouse.getWarehouseLocations());
                        itemUnqualifiedFlowLayout.setVisibility(View.VISIBLE);
                    }else {
                        itemUnqualifiedFlowLayout.setVisibility(View.GONE);
                    }
                    selectItem.setUnqualified_warehouse(warehouse);
                    selectItem.setUnqualifiedWarehouseLocations(warehouse.getWarehouseLocations());
                }else {
                    itemUnqualifiedWarehouseText.setText("无");
                    itemUnqualifiedFlowLayout.setVisibility(View.GONE);
                }

            }else{
                itemQualifiedWarehouse.setVisibility(View.GONE);
                itemUnQualifiedWarehouse.setVisibility(View.GONE);
                itemQualifiedFlowLayout.setVisibility(View.GONE);
                itemUnqualifiedFlowLayout.setVisibility(View.GONE);
            }
            // The adapters are refreshed only after both location lists have been rebuilt for this
            // row.
            qualifiedLocationsAdapter.notifyDataChanged();
            unqualifiedLocationsAdapter.notifyDataChanged();
            selectItems.put(value.getItem().getId(), selectItem);
            // The selection is written back so the next binding and the submit step read the same
            // state.
            mTaskMap.put(taskList, selectItems);

/*-------------------------按批次出入库------------------*/
            if(mSystemConfig != null && mSystemConfig.getUse_inventory_batch() != 0){

                itemBatch.setVisibility(View.VISIBLE);
                List<StockBatchItem> mBatchItems = mBatchItemMap.get(taskList.getOrder_id() + value.getItem().getId());
                if(mBatchItems != null && mBatchItems.size()>0){
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < mBatchItems.size(); i++) {
                        builder.append(mBatchItems.get(i).getNumber());
                        if(i < mBatchItems.size()-1)
                            builder.append(",");
                    }
                    itemBatchText.setText(builder.toString());
                    // The picked batches are attached to the production, so they travel with it.
                    value.setBatchItems(mBatchItems);
                }else {
                   String option;
                    // The prompt text depends on the signed-in user's tenant ID.
                    if(AuthUserHelper.getAuthUser(mSelfActivity).getTenantID().equals("20c21378-8c6a-464e-a460-fb70c63a02a5")){
                        option="选择卷号";
                    }else
                        option="选择批次";
                    itemBatchText.setText(option);
                }
            }else {
                itemBatch.setVisibility(View.GONE);
            }
        }
    }
}
