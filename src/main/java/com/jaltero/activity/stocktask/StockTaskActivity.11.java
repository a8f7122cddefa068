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
 * Screen that lists stock tasks as expandable groups with their reported productions as children.
 * It handles pull-to-refresh and group expand and collapse events.
 */
public class StockTaskActivity extends BaseSearchViewActivity implements SwipeRefreshLayout.OnRefreshListener,RecyclerViewExpandableItemManager.OnGroupCollapseListener,
        RecyclerViewExpandableItemManager.OnGroupExpandListener{
    private SystemConfig mSystemConfig;
    private LinkedHashMap<String, UnitMap> mUnitMap;
    /**
     * Holds the per-task choices made in the list, keyed by task and then by an id string. Child
     * rows read from it on every bind, so edits survive the recycling of views.
     */
    private Map<StockTask, Map<String, SelectItem>> mTaskMap = new LinkedHashMap<>();
    /**
     * Batch selections, keyed by the execution id followed directly by the item id, with no
     * separator between them.
     */
    private Map<String, List<StockBatchItem>> mBatchItemMap = new HashMap<>();

    /**
     * Child row for one production under a task. It shows the reported quantities and unit
     * conversions, and for editable tasks the target warehouses and batch choice.
     */
    class TaskChildProductViewHolder extends AbstractExpandableItemViewHolder{
        @BindView(R.id.staff_info)
        TextView itemStaffInfo;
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
        @BindView(R.id.item_unit1)
        TextView itemUnit1;
        @BindView(R.id.qualified_num_layout)
        NumberLayout qualifiedNumLayout;
        @BindView(R.id.item_qualified_text)
        TextView itemQualifiedText;
        @BindView(R.id.unqualified_num_layout)
        NumberLayout unqualifiedNumLayout;
        @BindView(R.id.qualified_flow_layout)
        TagFlowLayout itemQualifiedFlowLayout;
        @BindView(R.id.unqualified_flow_layout)
        TagFlowLayout itemUnqualifiedFlowLayout;
        @BindView(R.id.item_unit2)
        TextView itemUnit2;
        @BindView(R.id.item_qualified_layout)
        View itemQualifiedLayout;
        @BindView(R.id.item_qualified_warehouse)
        View itemQualifiedWarehouse;
        @BindView(R.id.qualified_warehouse_text)
        TextView itemQualifiedWarehouseText;
        @BindView(R.id.item_unqualified_warehouse)
        View itemUnQualifiedWarehouse;
        @BindView(R.id.unqualified_warehouse_text)
        TextView itemUnqualifiedWarehouseText;
        @BindView(R.id.item_unqualified_layout)
        View itemUnqualifiedLayout;
        @BindView(R.id.qualified_unit_text)
        TextView itemQualifiedUnitText;
        @BindView(R.id.unqualified_unit_text)
        TextView itemUnqualifiedUnitText;
        @BindView(R.id.qualified_unit)
        View itemQualifiedUnitView;
        @BindView(R.id.unqualified_unit)
        View itemUnqualifiedUnitView;
        @BindView(R.id.qr_layout)
        View qrLayout;
        @BindView(R.id.item_batch)
        View itemBatch;
        @BindView(R.id.batch_text)
        TextView itemBatchText;
        @BindView(R.id.item_production_remark)
        TextView itemRemark;
        private Production mValue;
        private StockTask mTask;
        /**
         * These lists are rebuilt on every bind. The location flow layouts are refreshed from them
         * after the rebuild.
         */
        private List<WarehouseLocation> qualifiedLocations = new ArrayList<>();
        private List<WarehouseLocation> unqualifiedLocations = new ArrayList<>();

        TaskChildProductViewHolder(View itemView){
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Binds one production row. Both view state and the task's SelectItem are updated, so a
         * row can first create the stored selection for its item.
         */
        public void updateProduct(final StockTask task,final Production p){
            this.mValue = p;
            this.mTask = task;
            // Emptied first so a recycled holder never shows locations left over from the previous
            // row.
            qualifiedLocations.clear();
            unqualifiedLocations.clear();
            itemStaffInfo.setVisibility(View.VISIBLE);
            itemStaffInfo.setText("报工人：" + p.getStaff_name() + "  " + p.getCreate_time());
            if(mSystemConfig.getShow_image_url() == 1){
                itemImage.setVisibility(View.VISIBLE);
                itemIcon.setVisibility(View.GONE);
                if(p.getItem().getImageUrl() != null && !p.getItem().getImageUrl().isEmpty()) {
                    String url = ImageUtil.getQiniuThumbnail(p.getItem().getImageUrl());
                    Picasso.with(mSelfActivity).load(url).placeholder(R.drawable.ic_placeholder_small).into(itemImage);
                }else{
                    itemImage.setImageResource(R.drawable.ic_placeholder_small);
                }
            }else{
                itemImage.setVisibility(View.GONE);
                itemIcon.setVisibility(View.VISIBLE);
            }
            String category = p.getItem().getCategory() != null ? "[" + p.getItem().getCategory() + "]" : "";
            itemTitle.setText(p.getItem().getName() + category);
            itemNo.setText(p.getItem().getCode());
            if(p.getComments() != null && !p.getComments().isEmpty()){
                itemRemark.setVisibility(View.VISIBLE);
                itemRemark.setText("备注："+p.getComments());
            }else{
                itemRemark.setVisibility(View.GONE);
            }
            String attributes = AppConstants.formatAttributes(p.getItem().getAttributes());
            if(!attributes.isEmpty()){
                itemText.setVisibility(View.VISIBLE);
                itemText.setText(attributes);
            }else{
                itemText.setVisibility(View.GONE);
            }
            // A fresh map is only kept when the editable branch below puts it into mTaskMap. In
            // the confirm branch it is dropped after this bind.
            Map<String,SelectItem> items = mTaskMap.get(task);
            if(items == null){
                items = new HashMap<>();
            }
            // A missing quantity counts as 0, and a 0 hides that quantity's section further down.
            double qualified;
            if(p.getQualifiedNumber() == null){
                qualified = 0;
            }else{
                qualified = p.getQualifiedNumber().doubleValue();
            }
            double unqualified;
            if(p.getUnqualifiedNumber() == null){
                unqualified = 0;
            }else{
                unqualified = p.getUnqualifiedNumber().doubleValue();
            }
            // Unit conversion text appears only when a UnitMap exists for the item and at least
            // one of its two units is set. Otherwise both unit labels fall back to the item's own
            // unit.
            if(mUnitMap != null && mUnitMap.get(p.getItem().getId()) != null){
                if(isInventoryUnitEmpty(mUnitMap.get(p.getItem().getId())) && isProductionUnitEmpty(mUnitMap.get(p.getItem().getId()))){
                    itemQualifiedUnitView.setVisibility(View.GONE);
                    itemUnqualifiedUnitView.setVisibility(View.GONE);
                    itemUnit1.setText(p.getItem().getUnit());
                    itemUnit2.setText(p.getItem().getUnit());
                }else{
                    UnitMap unitMap = mUnitMap.get(p.getItem().getId());
                    itemQualifiedUnitView.setVisibility(View.VISIBLE);
                    itemUnqualifiedUnitView.setVisibility(View.VISIBLE);
                    if(!isProductionUnitEmpty(unitMap) && !isInventoryUnitEmpty(unitMap)){
                        // The production quantity is converted through the base unit into
                        // inventory units. For example, 4 with base_to_production_ratio 3 and
                        // inventory_to_base_ratio 0.5 gives 4 * 3 * 0.5 = 6, formatted to
                        // length_of_quantity decimals.
                        double inventoryV = qualified * unitMap.getProduction_equivalent().getBase_to_production_ratio().doubleValue() * unitMap.getInventory_equivalent().getInventory_to_base_ratio().doubleValue();
                        double inventoryV2 = unqualified * unitMap.getProduction_equivalent().getBase_to_production_ratio().doubleValue() * unitMap.getInventory_equivalent().getInventory_to_base_ratio().doubleValue();
                        itemQualifiedUnitText.setText(DataFormatUtil.formatDecimal(inventoryV, mSystemConfig.getLength_of_quantity()) + unitMap.getInventory_equivalent().getInventory_unit_name());
                        itemUnqualifiedUnitText.setText(DataFormatUtil.formatDecimal(inventoryV2, mSystemConfig.getLength_of_quantity()) + unitMap.getInventory_equivalent().getInventory_unit_name());
                        itemUnit1.setText(unitMap.getProduction_equivalent().getProduction_unit_name());
                        itemUnit2.setText(unitMap.getProduction_equivalent().getProduction_unit_name());
                    }else if(!isProductionUnitEmpty(unitMap) && isInventoryUnitEmpty(unitMap)){
                        // Only the production unit is set, so the result stays in the base unit
                        // and is labelled with the item's unit. For example, 4 with ratio 3 shows
                        // "12" plus that unit.
                        double inventoryV = qualified * unitMap.getProduction_equivalent().getBase_to_production_ratio().doubleValue();
                        double inventoryV2 = unqualified * unitMap.getProduction_equivalent().getBase_to_production_ratio().doubleValue();
                        itemQualifiedUnitText.setText(DataFormatUtil.formatDecimal(inventoryV, mSystemConfig.getLength_of_quantity()) + p.getItem().getUnit());
                        itemUnqualifiedUnitText.setText(DataFormatUtil.formatDecimal(inventoryV2, mSystemConfig.getLength_of_quantity()) + p.getItem().getUnit());
                        itemUnit1.setText(unitMap.getProduction_equivalent().getProduction_unit_name());
                        itemUnit2.setText(unitMap.getProduction_equivalent().getProduction_unit_name());
                    }else if(isProductionUnitEmpty(unitMap) && !isInventoryUnitEmpty(unitMap)){
                        // Only the inventory unit is set, so the quantity is already in the item's
                        // unit and only inventory_to_base_ratio is applied.
                        double inventoryV = qualified * unitMap.getInventory_equivalent().getInventory_to_base_ratio().doubleValue();
                        double inventoryV2 = unqualified * unitMap.getInventory_equivalent().getInventory_to_base_ratio().doubleValue();
                        itemQualifiedUnitText.setText(DataFormatUtil.formatDecimal(inventoryV, mSystemConfig.getLength_of_quantity()) + unitMap.getInventory_equivalent().getInventory_unit_name());
                        itemUnqualifiedUnitText.setText(DataFormatUtil.formatDecimal(inventoryV2, mSystemConfig.getLength_of_quantity()) + unitMap.getInventory_equivalent().getInventory_unit_name());
                        itemUnit1.setText(p.getItem().getUnit());
                        itemUnit2.setText(p.getItem().getUnit());
                    }
                }
            }else{
                itemQualifiedUnitView.setVisibility(View.GONE);
                itemUnqualifiedUnitView.setVisibility(View.GONE);
                itemUnit1.setText(p.getItem().getUnit());
                itemUnit2.setText(p.getItem().getUnit());
            }
            // The first bind creates a selection with type 1. Later binds reuse the stored one so
            // edits are kept.
            SelectItem selectItem = items.get(p.getId());
            if(selectItem == null){
                selectItem = new SelectItem();
                selectItem.setId(p.getId());
                selectItem.setItem(p.getItem());
                selectItem.setType(1);
            }
            // need_confirm 0 makes both quantities editable. Otherwise the qualified quantity is
            // only displayed and just the unqualified side can be edited.
            if(task.getNeed_confirm() == 0){
                itemQualifiedWarehouse.setVisibility(View.VISIBLE);
                qualifiedNumLayout.setVisibility(View.VISIBLE);
                qrLayout.setVisibility(View.GONE);
                // A value already stored in the selection wins over the reported number. The
                // reported number only seeds the selection the first time.
                if(selectItem.getQualifiedNum() != null){
                    qualified = selectItem.getQualifiedNum();
                }else{
                    selectItem.setQualifiedNum(qualified);
                }
                if(selectItem.unqualifiedNum != null){
                    unqualified = selectItem.unqualifiedNum;
                }else{
                    selectItem.setUnqualifiedNum(unqualified);
                }
                qualifiedNumLayout.setNumber(qualified);
                unqualifiedNumLayout.setNumber(unqualified);
                if(mSystemConfig.getMulti_warehouse() == 1){
                    itemQualifiedWarehouse.setVisibility(View.VISIBLE);
                    itemUnQualifiedWarehouse.setVisibility(View.VISIBLE);
                    Warehouse itemDefaultWarehouse = p.getItem().getDefault_warehouse();
                    // The qualified warehouse is chosen in this order: the warehouse already
                    // selected, then the item's default warehouse, then "无" when neither exists.
                    if(selectItem.getQualified_warehouse() != null){
                        itemQualifiedWarehouseText.setText(selectItem.getQualified_warehouse().getName());
                        if(selectItem.getQualifiedWarehouseLocations() != null && selectItem.getQualifiedWarehouseLocations().size() > 0) {
                            qualifiedLocations.addAll(selectItem.getQualifiedWarehouseLocations());
                            itemQualifiedFlowLayout.setVisibility(View.VISIBLE);
                        }else{
                            itemQualifiedFlowLayout.setVisibility(View.GONE);
                        }
                    }else if(itemDefaultWarehouse != null){
                        itemQualifiedWarehouseText.setText(itemDefaultWarehouse.getName());
                        if(itemDefaultWarehouse.getWarehouseLocations() != null && itemDefaultWarehouse.getWarehouseLocations().size() > 0){
                            qualifiedLocations.addAll(itemDefaultWarehouse.getWarehouseLocations());
                            itemQualifiedFlowLayout.setVisibility(View.VISIBLE);
                        }else{
                            itemQualifiedFlowLayout.setVisibility(View.GONE);
                        }
                        // The default is written back so the next bind takes the first branch and
                        // shows the same warehouse and locations.
                        selectItem.setQualified_warehouse(itemDefaultWarehouse);
                        selectItem.setQualifiedWarehouseLocations(itemDefaultWarehouse.getWarehouseLocations());
                    }else{
                        itemQualifiedWarehouseText.setText("无");
                        itemQualifiedFlowLayout.setVisibility(View.GONE);
                    }
                    if(selectItem.getUnqualified_warehouse() != null){
                        itemUnqualifiedWarehouseText.setText(selectItem.getUnqualified_warehouse().getName());
                        if(selectItem.getUnqualifiedWarehouseLocations() != null) {
                            unqualifiedLocations.addAll(selectItem.getUnqualifiedWarehouseLocations());
                            itemUnqualifiedFlowLayout.setVisibility(View.VISIBLE);
                        }else{
                            itemUnqualifiedFlowLayout.setVisibility(View.GONE);
                        }
                    }else if(itemDefaultWarehouse != null){
                        itemUnqualifiedWarehouseText.setText(itemDefaultWarehouse.getName());
                        if(itemDefaultWarehouse.getWarehouseLocations() != null && itemDefaultWarehouse.getWarehouseLocations().size() > 0){
                            unqualifiedLocations.addAll(itemDefaultWarehouse.getWarehouseLocations());
                            itemUnqualifiedFlowLayout.setVisibility(View.VISIBLE);
                        }else{
                            itemUnqualifiedFlowLayout.setVisibility(View.GONE);
                        }
                        selectItem.setUnqualified_warehouse(itemDefaultWarehouse);
                        selectItem.setUnqualifiedWarehouseLocations(itemDefaultWarehouse.getWarehouseLocations());
                    }else{
                        itemUnqualifiedWarehouseText.setText("无");
                        itemUnqualifiedFlowLayout.setVisibility(View.GONE);
                    }
                }else{
                    itemQualifiedWarehouse.setVisibility(View.GONE);
                    itemUnQualifiedWarehouse.setVisibility(View.GONE);
                    itemQualifiedFlowLayout.setVisibility(View.GONE);
                    itemUnqualifiedFlowLayout.setVisibility(View.GONE);
                }
                // Storing the map here is what makes the seeded quantities and default warehouses
                // persist for this task.
                items.put(p.getItem().getId(), selectItem);
                mTaskMap.put(task,items);
            }else{
                itemQualifiedWarehouse.setVisibility(View.GONE);
                qualifiedNumLayout.setVisibility(View.GONE);
                itemQualifiedFlowLayout.setVisibility(View.GONE);
                qrLayout.setVisibility(View.VISIBLE);
                // Zero or negative quantities are shown as the literal "0.0" instead of a
                // formatted number.
                if(qualified > 0){
                    itemQualifiedText.setText(DataFormatUtil.formatDecimal(qualified,mSystemConfig.getLength_of_quantity()));
                }else{
                    itemQualifiedText.setText("0.0");
                }
                unqualifiedNumLayout.setNumber(unqualified);
                if(mSystemConfig.getMulti_warehouse() == 1) {
                    itemUnQualifiedWarehouse.setVisibility(View.VISIBLE);
                    Warehouse itemDefaultWarehouse = p.getItem().getDefault_warehouse();
                    // Uses the same order as the editable branch: the selected warehouse, then the
                    // item default, then "无". The default is stored back into the selection.
                    if(selectItem.getUnqualified_warehouse() != null){
                        itemUnqualifiedWarehouseText.setText(selectItem.getUnqualified_warehouse().getName());
                        if(selectItem.getUnqualifiedWarehouseLocations() != null && selectItem.getUnqualifiedWarehouseLocations().size() > 0) {
                            unqualifiedLocations.addAll(selectItem.getUnqualifiedWarehouseLocations());
                            itemUnqualifiedFlowLayout.setVisibility(View.VISIBLE);
                        }else{
                            itemUnqualifiedFlowLayout.setVisibility(View.GONE);
                        }
                    }else if(itemDefaultWarehouse != null){
                        itemUnqualifiedWarehouseText.setText(itemDefaultWarehouse.getName());
                        if(itemDefaultWarehouse.getWarehouseLocations() != null && itemDefaultWarehouse.getWarehouseLocations().size() > 0){
                            unqualifiedLocations.addAll(itemDefaultWarehouse.getWarehouseLocations());
                            itemUnqualifiedFlowLayout.setVisibility(View.VISIBLE);
                        }else{
                            itemUnqualifiedFlowLayout.setVisibility(View.GONE);
                        }
                        selectItem.setUnqualified_warehouse(itemDefaultWarehouse);
                        selectItem.setUnqualifiedWarehouseLocations(itemDefaultWarehouse.getWarehouseLocations());
                    }else{
                        itemUnqualifiedWarehouseText.setText("无");
                        itemUnqualifiedFlowLayout.setVisibility(View.GONE);
                    }
                }else{
                    itemUnQualifiedWarehouse.setVisibility(View.GONE);
                    itemUnqualifiedFlowLayout.setVisibility(View.GONE);
                }
            }
            // Run after both location lists are final for this row so the tag layouts show the new
            // contents.
            qualifiedLocationsAdapter.notifyDataChanged();
            unqualifiedLocationsAdapter.notifyDataChanged();
            // Applied last, so a zero quantity hides its section and flow layout whatever the
            // warehouse branches above set.
            if(qualified == 0){
                itemQualifiedLayout.setVisibility(View.GONE);
                itemQualifiedFlowLayout.setVisibility(View.GONE);
            }else{
                itemQualifiedLayout.setVisibility(View.VISIBLE);
                itemQualifiedFlowLayout.setVisibility(View.VISIBLE);
            }
            if(unqualified == 0){
                itemUnqualifiedLayout.setVisibility(View.GONE);
                itemUnqualifiedFlowLayout.setVisibility(View.GONE);
            }else{
                itemUnqualifiedLayout.setVisibility(View.VISIBLE);
                itemUnqualifiedFlowLayout.setVisibility(View.VISIBLE);
            }
            if(mSystemConfig != null){
                // The batch row needs both inventory batches and custom batch numbers switched on.
                if(mSystemConfig.getUse_inventory_batch() == 0 || mSystemConfig.getCustomerized_batch_number() == 0){
                    itemBatch.setVisibility(View.GONE);
                }else{
                    // For a task that needs confirmation, the batch row only matters when there is
                    // an unqualified quantity to handle.
                    if(mTask.getNeed_confirm() == 1 && unqualified == 0){
                        itemBatch.setVisibility(View.GONE);
                    }else{
                        itemBatch.setVisibility(View.VISIBLE);
                        // Batches chosen earlier are looked up by execution id plus item id. They
                        // are shown comma-separated, for example "B1,B2", and copied onto the
                        // production.
                        List<StockBatchItem> batchItems = mBatchItemMap.get(mTask.getExecutionId() + p.getItem().getId());
                        if(batchItems != null && batchItems.size() > 0){
                            StringBuilder builder = new StringBuilder();
                            for(int i=0;i< batchItems.size();i++){
                                builder.append(batchItems.get(i).getNumber());
                                if(i < batchItems.size() - 1){
                                    builder.append(",");
                                }
                            }
                            itemBatchText.setText(builder.toString());
                            p.setBatchItems(batchItems);
                        }else{
                            String text;
                            // this tenant labels batches as roll numbers
                            if(AuthUserHelper.getAuthUser(mSelfActivity).getTenantID().equals("20c21378-8c6a-464e-a460-fb70c63a02a5")){
                                text = "选择卷号";
                            }else{
                                text = "选择批次";
                            }
                            itemBatchText.setText(text);
                        }
                    }
                }
            }else{
                itemBatch.setVisibility(View.GONE);
            }
        }
    }
}
