package com.jaltero.activity.stocktask;

import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;
import com.jaltero.AppConstants;
import com.jaltero.activity.BaseSearchViewActivity;
import com.jaltero.bean.Item;
import com.jaltero.inventory.manage.model.StockBatchItem;
import com.jaltero.bean.StockTask;
import com.jaltero.bean.SystemConfig;
import com.jaltero.bean.UnitMap;
import com.jaltero.bean.Warehouse;
import com.jaltero.bean.WarehouseLocation;
import com.jaltero.helper.AuthUserHelper;
import com.jaltero.newcore.R;
import com.jaltero.util.DPUtil;
import com.jaltero.util.DataFormatUtil;
import com.jaltero.util.ImageUtil;
import com.squareup.picasso.Picasso;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists stock tasks as expandable groups with pull-to-refresh.
 */
public class StockTaskActivity extends BaseSearchViewActivity implements SwipeRefreshLayout.OnRefreshListener,
        RecyclerViewExpandableItemManager.OnGroupCollapseListener,
        RecyclerViewExpandableItemManager.OnGroupExpandListener {

    /**
     * Binds one child row of an expanded stock task: item details, target quantity, unit
     * conversion, warehouse with locations, batch selection, and any failed QC items.
     */
    class TaskChildQcViewHolder extends AbstractExpandableItemViewHolder {

        @BindView(2131297133)
        TextView itemNo;
        @BindView(2131297103)
        ImageView itemImage;
        @BindView(2131297102)
        ImageView itemIcon;
        @BindView(2131297234)
        TextView itemTitle;
        @BindView(2131297226)
        TextView itemText;
        @BindView(R.id.item_target)
        TextView itemTarget;
        @BindView(R.id.item_qc_remark)
        TextView itemQcRemark;
        @BindView(2131298396)
        TextView itemUnit;
        @BindView(R.id.unit_text)
        TextView itemUnitText;
        @BindView(R.id.unit_view)
        View itemUnitView;
        @BindView(R.id.item_warehouse)
        View itemWarehouse;
        @BindView(R.id.warehouse_text)
        TextView itemWarehouseText;
        @BindView(R.id.item_batch)
        View itemBatch;
        @BindView(R.id.batch_text)
        TextView itemBatchText;
        @BindView(2131296769)
        TagFlowLayout itemFlowLayout;
        @BindView(R.id.qc_failed_items)
        LinearLayout qcFailedItems;
        private List<WarehouseLocation> locations = new ArrayList<>();
        private Item itemValue;
        private StockTask mTask;
        /**
         * The adapter wraps the holder's own locations list. Change that list in place and then
         * call notifyDataChanged rather than replacing it.
         */
        TagAdapter<WarehouseLocation> locationsAdapter = new TagAdapter<WarehouseLocation>(locations) {
            @Override
            public View getView(FlowLayout parent, int position, WarehouseLocation warehouseLocation) {
                TextView tv = new TextView(mSelfActivity);

                tv.setBackgroundResource(R.drawable.line_rect_corner);

                tv.setText(warehouseLocation.getName());

                int padding_hor = (int) DPUtil.dpToPx(6, mSelfActivity);
                int padding_ver = (int) DPUtil.dpToPx(2, mSelfActivity);
                tv.setPadding(padding_hor, padding_ver, padding_hor, padding_ver);

                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(12);
                tv.setTextColor(ContextCompat.getColor(mSelfActivity, R.color.secondary_text));

                return tv;
            }
        };

        @OnClick(2131297255)
        void onWareHouseClick() {
            selectWarehouse(mTask, mTaskMap.get(mTask).get(itemValue.getId()), itemValue.getId(), locations, itemWarehouseText, locationsAdapter, itemFlowLayout, true);
        }

        @OnClick(2131297047)
        void onBatchClick() {
            selectBatch(String.valueOf(mTask.getExecutionId()), mTask, mTaskMap.get(mTask).get(itemValue.getId()), itemValue.getId(), mTask.getBatch_id(), 0d, itemBatchText);
        }

        public TaskChildQcViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);

            // The adapter is attached once per holder; later binds only change its backing list.
            itemFlowLayout.setAdapter(locationsAdapter);

        }

        public void update(StockTask task, Item item) {
            this.itemValue = item;
            this.mTask = task;
            // Holders are reused across rows, so the previous row's locations are dropped before
            // this row refills the shared list.
            locations.clear();

            if (task.getProcedureQCItems() != null && !task.getProcedureQCItems().isEmpty()) {
                qcFailedItems.setVisibility(View.VISIBLE);
                // Old QC rows are removed first, so rebinding a reused holder does not stack them.
                qcFailedItems.removeAllViews();
                for (String p : task.getProcedureQCItems()) {
                    qcFailedItems.addView(new QcUnvaliableItem(mSelfActivity, p));
                }
            } else {
                qcFailedItems.setVisibility(View.GONE);
            }

            itemNo.setText(item.getCode());

            if (mSystemConfig.getShow_image_url() == 1) {
                itemImage.setVisibility(View.VISIBLE);
                itemIcon.setVisibility(View.GONE);
                if (item.getImageUrl() != null && !item.getImageUrl().isEmpty()) {
                    String url = ImageUtil.getQiniuThumbnail(item.getImageUrl());
                    Picasso.with(mSelfActivity).load(url).placeholder(R.drawable.ic_placeholder_small).into(itemImage);
                } else {
                    itemImage.setImageResource(R.drawable.ic_placeholder_small);
                }
            } else {
                itemImage.setVisibility(View.GONE);
                itemIcon.setVisibility(View.VISIBLE);
            }

            if (item.getCategory() != null && !item.getCategory().isEmpty()) {

                itemTitle.setText(item.getName() + "");
            }

            String attText = AppConstants.formatAttributes(item.getAttributes());
            if (!attText.isEmpty()) {
                itemText.setVisibility(View.VISIBLE);
                itemText.setText(attText);
            } else {
                itemText.setVisibility(View.GONE);
            }

            itemTarget.setText(DataFormatUtil.formatDecimal(task.getQuantity(), mSystemConfig.getLength_of_quantity()));
            itemUnit.setText(item.getUnit());

            // Each task and item pair gets one SelectItem, created on first bind and written back
            // into mTaskMap. The warehouse and batch click handlers read it from there, so they
            // depend on update having run for this holder.
            Map<String, SelectItem> itemMap = mTaskMap.get(task);

            if (itemMap == null) {
                itemMap = new HashMap<>();
            }

            SelectItem selectItem = itemMap.get(item.getId());

            if (selectItem == null) {
                selectItem = new SelectItem();
                selectItem.setId(mTask.getBill_id());
                selectItem.setItem(item);
                // A new selection starts as type 2, carrying the task's bill id and full quantity.
                selectItem.setType(2);
                selectItem.setQuantity(mTask.getQuantity().doubleValue());
                itemMap.put(item.getId(), selectItem);
            }

            mTaskMap.put(task, itemMap);

            // Warehouse and location controls appear only when multi-warehouse is enabled.
            if (mSystemConfig.getMulti_warehouse() == 1) {
                itemWarehouse.setVisibility(View.VISIBLE);

                if (selectItem.getQualified_warehouse() != null) {
                    itemWarehouseText.setText(selectItem.getQualified_warehouse().getName());
                    if (selectItem.getQualifiedWarehouseLocations() != null && selectItem.getQualifiedWarehouseLocations().size() > 0) {
                        locations.addAll(selectItem.getQualifiedWarehouseLocations());
                        itemFlowLayout.setVisibility(View.VISIBLE);
                    } else {
                        itemFlowLayout.setVisibility(View.GONE);
                    }
                } else {
                    Warehouse warehouse = item.getDefault_warehouse();

                    if (warehouse != null) {
                        itemWarehouseText.setText(warehouse.getName());
                        if (warehouse.getWarehouseLocations() != null && warehouse.getWarehouseLocations().size() > 0) {
                            locations.addAll(warehouse.getWarehouseLocations());
                            itemFlowLayout.setVisibility(View.VISIBLE);
                        } else {
                            itemFlowLayout.setVisibility(View.GONE);
                        }

                        // The item's default warehouse is stored in the selection. Later binds
                        // then take the qualified-warehouse branch and keep the user's choice once
                        // one is made.
                        selectItem.setQualified_warehouse(warehouse);
                        selectItem.setQualifiedWarehouseLocations(warehouse.getWarehouseLocations());
                    } else {
                        // With neither a chosen nor a default warehouse, a placeholder is shown
                        // and no location tags appear.
                        itemWarehouseText.setText("无");
                        itemFlowLayout.setVisibility(View.GONE);
                    }
                }

            } else {
                itemWarehouse.setVisibility(View.GONE);
                itemFlowLayout.setVisibility(View.GONE);
            }

            // This runs after every branch, including the ones that add nothing. That way an
            // emptied list also clears stale tags.
            locationsAdapter.notifyDataChanged();

            if (task.getComments() != null && !task.getComments().isEmpty()) {
                itemQcRemark.setVisibility(View.VISIBLE);
                itemQcRemark.setText(getString(R.string.remark1) + task.getComments());
            } else {
                itemQcRemark.setVisibility(View.GONE);
            }

            if (mUnitMap != null && mUnitMap.get(item.getId()) != null) {
                // The unit row is hidden when neither equivalent is set; otherwise exactly one of
                // the three cases below applies.
                if (isInventoryUnitEmpty(mUnitMap.get(item.getId())) && isProductionUnitEmpty(mUnitMap.get(item.getId()))) {
                    itemUnitView.setVisibility(View.GONE);
                } else {
                    itemUnitView.setVisibility(View.VISIBLE);
                    UnitMap unitMap = mUnitMap.get(item.getId());

                    if (!isProductionUnitEmpty(unitMap) && !isInventoryUnitEmpty(unitMap)) {
                        // Both unit equivalents are set, so the task quantity goes through base
                        // units to inventory units. For example, quantity 10 ×
                        // base_to_production_ratio 2 × inventory_to_base_ratio 0.5 shows 10 in the
                        // inventory unit, and the main unit label switches to the production unit.
                        itemUnitText.setText(DataFormatUtil.formatDecimal(task.getQuantity().multiply(unitMap.getProduction_equivalent().getBase_to_production_ratio()).multiply(unitMap.getInventory_equivalent().getInventory_to_base_ratio()), mSystemConfig.getLength_of_quantity()) + unitMap.getInventory_equivalent().getInventory_unit_name());
                        itemUnit.setText(unitMap.getProduction_equivalent().getProduction_unit_name());
                    } else if (!isProductionUnitEmpty(unitMap) && isInventoryUnitEmpty(unitMap)) {
                        // Only the production equivalent is set, so the converted figure carries
                        // the item's own unit name.
                        itemUnitText.setText(DataFormatUtil.formatDecimal(task.getQuantity().multiply(unitMap.getProduction_equivalent().getBase_to_production_ratio()), mSystemConfig.getLength_of_quantity()) + item.getUnit());
                        itemUnit.setText(unitMap.getProduction_equivalent().getProduction_unit_name());
                    } else if (isProductionUnitEmpty(unitMap) && !isInventoryUnitEmpty(unitMap)) {
                        // Only the inventory equivalent is set, so the main label keeps the item's
                        // unit.
                        itemUnitText.setText(DataFormatUtil.formatDecimal(task.getQuantity().multiply(unitMap.getInventory_equivalent().getInventory_to_base_ratio()), mSystemConfig.getLength_of_quantity()) + unitMap.getInventory_equivalent().getInventory_unit_name());
                        itemUnit.setText(item.getUnit());
                    }
                }
            } else {
                itemUnitView.setVisibility(View.GONE);
            }

            // The batch row shows only when a config is present and both batch flags are nonzero.
            if (mSystemConfig == null || mSystemConfig.getUse_inventory_batch() == 0 || mSystemConfig.getCustomerized_batch_number() == 0) {
                itemBatch.setVisibility(View.GONE);
            } else {
                itemBatch.setVisibility(View.VISIBLE);
                // The key is executionId followed directly by the item id. For example, execution
                // 12 and item "34" give "1234". Entries must be stored under the same
                // concatenation.
                List<StockBatchItem> list = mBatchItemMap.get(mTask.getExecutionId() + item.getId());
                if (list != null && list.size() > 0) {
                    StringBuilder sb = new StringBuilder();
                    // Batch numbers are comma-joined with no trailing separator.
                    for (int i = 0; i < list.size(); i++) {
                        sb.append(list.get(i).getNumber());
                        if (i < (list.size() - 1)) {
                            sb.append(",");
                        }
                    }
                    itemBatchText.setText(sb.toString());
                } else {
                    // With no batches chosen, the text acts as a prompt.
                    String batch_title = "";

                    // one tenant labels its batches as roll numbers
                    if (AuthUserHelper.getAuthUser(mSelfActivity).getTenantID().equals("20c21378-8c6a-464e-a460-fb70c63a02a5")) {
                        batch_title = "选择卷号";
                    } else {
                        batch_title = "选择批次";
                    }

                    itemBatchText.setText(batch_title);
                }
            }
        }
    }

    private SystemConfig mSystemConfig;
    private LinkedHashMap<String, UnitMap> mUnitMap;

    // task -> (itemId -> SelectItem)
    private Map<StockTask, Map<String, SelectItem>> mTaskMap = new LinkedHashMap<>();
    // executionId + itemId -> batch items
    private Map<String, List<StockBatchItem>> mBatchItemMap = new HashMap<>();

}
