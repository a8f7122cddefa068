package com.jaltero.activity.stocktask;

import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;
import com.jaltero.AppConstants;
import com.jaltero.activity.BaseSearchViewActivity;
import com.jaltero.bean.Assemble;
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
import com.jaltero.widgets.NumberLayout;
import com.squareup.picasso.Picasso;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists stock tasks as expandable groups with item rows. It supports swipe refresh and listens for
 * group expand and collapse.
 */
public class StockTaskActivity extends BaseSearchViewActivity implements SwipeRefreshLayout.OnRefreshListener,
        RecyclerViewExpandableItemManager.OnGroupCollapseListener,
        RecyclerViewExpandableItemManager.OnGroupExpandListener {

    private LinkedHashMap<String, UnitMap> mUnitMap;
    private SystemConfig mSystemConfig;
    /**
     * For each task, the selections for its items, keyed by item id. LinkedHashMap keeps tasks in
     * insertion order.
     */
    private Map<StockTask, Map<String, SelectItem>> mTaskMap = new LinkedHashMap<>();
    // selected batches, keyed by execution id + item id
    private Map<String, List<StockBatchItem>> mBatchItemMap = new HashMap<>();

    /**
     * Child row for an assemble line. It shows the item, its warehouse and locations, and the
     * converted inventory-unit quantity.
     */
    class TaskChildAssembleOtherChildHolder extends AbstractExpandableItemViewHolder {
        @BindView(R.id.item_no)
        TextView itemNo;
        @BindView(R.id.item_target)
        TextView itemTarget;
        @BindView(R.id.item_unit)
        TextView itemUnit;
        @BindView(R.id.item_icon)
        ImageView itemIcon;
        @BindView(R.id.item_title)
        TextView itemTitle;
        @BindView(R.id.item_text)
        TextView itemText;
        @BindView(R.id.item_warehouse)
        View itemWarehouse;
        @BindView(R.id.flowlayout)
        TagFlowLayout itemFlowLayout;
        @BindView(R.id.item_image)
        ImageView itemImage;
        @BindView(R.id.warehouse_text)
        TextView itemWarehouseText;
        @BindView(R.id.unit_view)
        View itemUnitView;

        @BindView(R.id.unit_text)
        TextView itemUnitText;

        private Assemble mValue;

        @OnClick(R.id.item_warehouse)
        void onWareHouseClick() {
            // mTask and mValue are the values from the last bind, so the picker acts on the row
            // currently shown.
            selectWarehouse(mTask, mTaskMap.get(mTask).get(mValue.getItem().getId()), mValue.getItem().getId()
                    , locations, itemWarehouseText, locationsAdapter, itemFlowLayout, true);
        }

        private List<WarehouseLocation> locations = new ArrayList<>();
        private StockTask mTask;

        /**
         * The adapter is built over this exact list instance. Refill the list in place; assigning
         * a new list would leave the adapter showing the old one.
         */
        TagAdapter<WarehouseLocation> locationsAdapter = new TagAdapter<WarehouseLocation>(locations) {

            @Override
            public View getView(FlowLayout parent, int position, WarehouseLocation s) {
                TextView tv = new TextView(mSelfActivity);
                tv.setBackgroundResource(R.drawable.line_rect_corner);
                tv.setText(s.getName());
                final int hPadding = DPUtil.dpToPx(6, mSelfActivity);
                final int vPadding = DPUtil.dpToPx(2, mSelfActivity);
                tv.setPadding(hPadding, vPadding, hPadding, vPadding);
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(12f);
                tv.setTextColor(ContextCompat.getColor(mSelfActivity, R.color.secondary_text));
                return tv;
            }
        };

        public TaskChildAssembleOtherChildHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
            itemFlowLayout.setAdapter(locationsAdapter);
        }

        public void update(StockTask task, Assemble value) {
            mTask = task;
            mValue = value;

            // Holders are recycled, so locations from the previous row must be dropped before the
            // new ones are added.
            locations.clear();

            itemNo.setText(value.getItem().getCode());
            // mSystemConfig is dereferenced without a null check, so it must be set before any row
            // is bound.
            if (mSystemConfig.getShow_image_url() == 1) {
                itemImage.setVisibility(View.VISIBLE);
                itemIcon.setVisibility(View.GONE);
                if (value.getItem().getImageUrl() != null
                        && !value.getItem().getImageUrl().isEmpty()) {
                    String imageUrl = ImageUtil.getQiniuThumbnail(value.getItem().getImageUrl());
                    Picasso.with(mSelfActivity)
                            .load(imageUrl)
                            .placeholder(R.drawable.ic_placeholder_small)
                            .into(itemImage);
                } else
                    itemImage.setImageResource(R.drawable.ic_placeholder_small);
            } else {
                itemImage.setVisibility(View.GONE);
                itemIcon.setVisibility(View.VISIBLE);
            }

            String category = "";
            if (value.getItem().getCategory() != null && !value.getItem().getCategory().isEmpty()) {
                // The category is appended in brackets. For example, name "Bolt" with category
                // "M6" shows "Bolt[M6]".
                category = "[" + value.getItem().getCategory() + "]";
            }
            itemTitle.setText(value.getItem().getName() + category);
            String attr = AppConstants.formatAttributes(value.getItem().getAttributes());
            if (!attr.isEmpty()) {
                itemText.setVisibility(View.VISIBLE);
                itemText.setText(attr);
            } else
                itemText.setVisibility(View.GONE);

            // The target quantity is only set for RETURN_ASSEMBLE tasks, using the pending return
            // quantity.
            if(mTask.getTask_type().equals("RETURN_ASSEMBLE")){
                itemTarget.setText(DataFormatUtil.formatDecimal(value.getPending_return_quantity(),
                        mSystemConfig.getLength_of_quantity()));
            }
            itemUnit.setText(value.getItem().getUnit());

            // A SelectItem is created only on the first bind of an item within a task. Later binds
            // reuse it, so quantities and warehouse choices survive view recycling.
            Map<String, SelectItem> map = mTaskMap.get(task);
            if (map == null) {
                map = new HashMap<>();
            }
            SelectItem selectItem = map.get(value.getItem().getId());
            if (selectItem == null) {
                selectItem = new SelectItem();
                // Assemble selections are keyed to the Assemble's own id, while QC selections use
                // the task's bill id.
                selectItem.setId(value.getId());
                selectItem.setItem(value.getItem());
                selectItem.setType(2);
                if(mTask.getTask_type().equals("RETURN_ASSEMBLE")){
                    // The initial quantity is only preset for RETURN_ASSEMBLE. Other task types
                    // keep the SelectItem default.
                    selectItem.setQuantity(value.getPending_return_quantity().doubleValue());
                }
                map.put(value.getItem().getId(), selectItem);
            }
            mTaskMap.put(task, map);

            if (mSystemConfig.getMulti_warehouse() == 1) {
                itemWarehouse.setVisibility(View.VISIBLE);
                if (selectItem.getQualified_warehouse() != null) {
                    itemWarehouseText.setText(selectItem.getQualified_warehouse().getName());
                    if (selectItem.getQualifiedWarehouseLocations() != null
                            && selectItem.getQualifiedWarehouseLocations().size() > 0) {
                        locations.addAll(selectItem.getQualifiedWarehouseLocations());
                        itemFlowLayout.setVisibility(View.VISIBLE);
                    } else
                        itemFlowLayout.setVisibility(View.GONE);
                } else {
                    // Unlike the QC holder, the default warehouse is only displayed here. It is
                    // not written into the SelectItem, so the selection's qualified warehouse
                    // stays null until the user picks one.
                    Warehouse warehouse = value.getItem().getDefault_warehouse();
                    if (warehouse != null) {
                        itemWarehouseText.setText(warehouse.getName());
                        if (warehouse.getWarehouseLocations() != null
                                && warehouse.getWarehouseLocations().size() > 0) {
                            locations.addAll(warehouse.getWarehouseLocations());
                            itemFlowLayout.setVisibility(View.VISIBLE);
                        } else
                            itemFlowLayout.setVisibility(View.GONE);
                    } else {
                        // This placeholder text is shown when neither the selection nor the item
                        // has a warehouse.
                        itemWarehouseText.setText("无");
                        itemFlowLayout.setVisibility(View.GONE);
                    }
                }
            } else {
                itemWarehouse.setVisibility(View.GONE);
                itemFlowLayout.setVisibility(View.GONE);
            }

            // The adapter wraps the same locations list, so the tags only redraw after this
            // notify. It must come after the list is refilled.
            locationsAdapter.notifyDataChanged();

            if (mUnitMap != null && mUnitMap.get(value.getItem().getId()) != null && !isInventoryUnitEmpty(mUnitMap.get(value.getItem().getId()))) {
                itemUnitView.setVisibility(View.VISIBLE);
                UnitMap unit = mUnitMap.get(value.getItem().getId());
                // Converted quantity is quantity × inventory_to_base_ratio, with the inventory
                // unit name appended. For example, quantity 3 with ratio 0.5 gives 1.5, formatted
                // with length_of_quantity decimals. This row uses the Assemble quantity, not the
                // selection's.
                itemUnitText.setText(DataFormatUtil.formatDecimal(value.getQuantity()
                                .multiply(unit.getInventory_equivalent().getInventory_to_base_ratio()),
                        mSystemConfig.getLength_of_quantity())
                        + unit.getInventory_equivalent().getInventory_unit_name());
            } else {
                itemUnitView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Child row for a procurement QC item with an editable quantity. It also offers warehouse and
     * batch selection and shows the task's remark.
     */
    class TaskChildProcurementQcViewHolder extends AbstractExpandableItemViewHolder {
        @BindView(R.id.item_no)
        TextView itemNo;
        @BindView(R.id.item_target)
        NumberLayout itemTarget;
        @BindView(R.id.item_unit)
        TextView itemUnit;
        @BindView(R.id.item_icon)
        ImageView itemIcon;
        @BindView(R.id.item_title)
        TextView itemTitle;
        @BindView(R.id.item_text)
        TextView itemText;
        @BindView(R.id.item_warehouse)
        View itemWarehouse;
        @BindView(R.id.flowlayout)
        TagFlowLayout itemFlowLayout;
        @BindView(R.id.item_image)
        ImageView itemImage;
        @BindView(R.id.warehouse_text)
        TextView itemWarehouseText;
        @BindView(R.id.unit_view)
        View itemUnitView;

        @BindView(R.id.unit_text)
        TextView itemUnitText;

        @BindView(R.id.item_qc_remark)
        TextView itemQcRemark;

        @BindView(R.id.item_batch)
        View itemBatch;
        @BindView(R.id.batch_text)
        TextView itemBatchText;

        private Item itemValue;
        private StockTask itemTask;

        @OnClick(R.id.item_batch)
        void onBatchClick() {
            // The execution id is passed as a string, together with the task's batch id and a
            // quantity of 0.00.
            selectBatch(String.valueOf(itemTask.getExecutionId()), itemTask, mTaskMap.get(itemTask).get(itemValue.getId()),
                    itemValue.getId(), itemTask.getBatch_id(), 0.00, itemBatchText);
        }

        @OnClick(R.id.item_warehouse)
        void onWareHouseClick() {
            selectWarehouse(itemTask, mTaskMap.get(itemTask).get(itemValue.getId()), itemValue.getId()
                    , locations, itemWarehouseText, locationsAdapter, itemFlowLayout, true);
        }

        private List<WarehouseLocation> locations = new ArrayList<>();

        TagAdapter<WarehouseLocation> locationsAdapter = new TagAdapter<WarehouseLocation>(locations) {

            @Override
            public View getView(FlowLayout parent, int position, WarehouseLocation s) {
                TextView tv = new TextView(mSelfActivity);
                tv.setBackgroundResource(R.drawable.line_rect_corner);
                tv.setText(s.getName());
                final int hPadding = DPUtil.dpToPx(6, mSelfActivity);
                final int vPadding = DPUtil.dpToPx(2, mSelfActivity);
                tv.setPadding(hPadding, vPadding, hPadding, vPadding);
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(12f);
                tv.setTextColor(ContextCompat.getColor(mSelfActivity, R.color.secondary_text));
                return tv;
            }
        };

        public TaskChildProcurementQcViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
            itemFlowLayout.setAdapter(locationsAdapter);
            // The decimal limit is read once, when the holder is constructed. mSystemConfig must
            // therefore be loaded before any holder is created.
            itemTarget.setDecimalLimit(mSystemConfig.getLength_of_quantity());
            // The listener reads itemTask and itemValue when it fires, not when it is created.
            // update() reassigns both, so edits always go to the row currently bound to this
            // holder.
            itemTarget.setOnNumberChangedListener(new NumberLayout.OnNumberChangedListener() {
                @Override
                public void onNumberChanged(double value) {
                    Map<String, SelectItem> map = mTaskMap.get(itemTask);

                    if (map != null) {
                        SelectItem selectItem = map.get(itemValue.getId());
                        if (selectItem != null)
                            selectItem.setQuantity(value);
                    }
                    // The converted-unit text is recomputed on every change so it follows the
                    // typed quantity. It is left unchanged when the item has no usable inventory
                    // unit.
                    if (mUnitMap != null && mUnitMap.get(itemValue.getId()) != null) {
                        UnitMap unitMap = mUnitMap.get(itemValue.getId());
                        if(!isInventoryUnitEmpty(unitMap)){
                            itemUnitText.setText(DataFormatUtil.formatDecimal(BigDecimal.valueOf(value)
                                .multiply(unitMap.getInventory_equivalent().getInventory_to_base_ratio()),
                                    mSystemConfig.getLength_of_quantity())
                                    + unitMap.getInventory_equivalent().getInventory_unit_name());
                        }
                    }

                }
            });
        }

        public void update(StockTask task, Item value) {
            itemValue = value;
            itemTask = task;
            locations.clear();

            itemNo.setText(value.getCode());
            if (mSystemConfig.getShow_image_url() == 1) {
                itemImage.setVisibility(View.VISIBLE);
                itemIcon.setVisibility(View.GONE);
                if (value.getImageUrl() != null
                        && !value.getImageUrl().isEmpty()) {
                    String imageUrl = ImageUtil.getQiniuThumbnail(value.getImageUrl());
                    Picasso.with(mSelfActivity)
                            .load(imageUrl)
                            .placeholder(R.drawable.ic_placeholder_small)
                            .into(itemImage);
                } else
                    itemImage.setImageResource(R.drawable.ic_placeholder_small);
            } else {
                itemImage.setVisibility(View.GONE);
                itemIcon.setVisibility(View.VISIBLE);
            }

            itemTitle.setText("" + value.getName());
            String attr = AppConstants.formatAttributes(value.getAttributes());
            if (!attr.isEmpty()) {
                itemText.setVisibility(View.VISIBLE);
                itemText.setText(attr);
            } else
                itemText.setVisibility(View.GONE);
            itemUnit.setText(value.getUnit());

            Map<String, SelectItem> map = mTaskMap.get(task);
            if (map == null) {
                map = new HashMap<>();
            }
            SelectItem selectItem = map.get(value.getId());
            if (selectItem == null) {
                selectItem = new SelectItem();
                selectItem.setId(task.getBill_id());
                selectItem.setItem(value);
                selectItem.setType(2);
                selectItem.setQuantity(task.getQuantity().doubleValue());
                map.put(value.getId(), selectItem);
            }

            // This shows the stored quantity rather than the task quantity, so a value the user
            // typed is restored when the row is rebound.
            itemTarget.setNumber(selectItem.getQuantity());
            mTaskMap.put(task, map);

            if (mSystemConfig.getMulti_warehouse() == 1) {
                itemWarehouse.setVisibility(View.VISIBLE);
                if (selectItem.getQualified_warehouse() != null) {
                    itemWarehouseText.setText(selectItem.getQualified_warehouse().getName());
                    if (selectItem.getQualifiedWarehouseLocations() != null
                            && selectItem.getQualifiedWarehouseLocations().size() > 0) {
                        locations.addAll(selectItem.getQualifiedWarehouseLocations());
                        itemFlowLayout.setVisibility(View.VISIBLE);
                    } else
                        itemFlowLayout.setVisibility(View.GONE);
                } else {
                    Warehouse warehouse = value.getDefault_warehouse();
                    if (warehouse != null) {
                        itemWarehouseText.setText(warehouse.getName());
                        if (warehouse.getWarehouseLocations() != null
                                && warehouse.getWarehouseLocations().size() > 0) {
                            locations.addAll(warehouse.getWarehouseLocations());
                            itemFlowLayout.setVisibility(View.VISIBLE);
                        } else
                            itemFlowLayout.setVisibility(View.GONE);
                        // The default warehouse and its locations are stored in the selection. The
                        // selection then carries a warehouse even if the user never opens the
                        // picker, and later binds take the branch above.
                        selectItem.setQualified_warehouse(warehouse);
                        selectItem.setQualifiedWarehouseLocations(warehouse.getWarehouseLocations());
                    } else {
                        itemWarehouseText.setText("无");
                        itemFlowLayout.setVisibility(View.GONE);
                    }
                }
            } else {
                itemWarehouse.setVisibility(View.GONE);
                itemFlowLayout.setVisibility(View.GONE);
            }

            locationsAdapter.notifyDataChanged();

            if (task.getComments() != null && !task.getComments().isEmpty()) {
                itemQcRemark.setVisibility(View.VISIBLE);
                // The remark is shown only when the task has non-empty comments, prefixed by the
                // remark label.
                itemQcRemark.setText(getString(R.string.remark1) + task.getComments());
            } else {
                itemQcRemark.setVisibility(View.GONE);
            }

            if (mUnitMap != null && mUnitMap.get(value.getId()) != null && !isInventoryUnitEmpty(mUnitMap.get(value.getId()))) {
                itemUnitView.setVisibility(View.VISIBLE);
                UnitMap unit = mUnitMap.get(value.getId());
                if(!isInventoryUnitEmpty(unit)) {
                    // This uses the selection's quantity, so it matches what the number editor
                    // shows after a rebind.
                    itemUnitText.setText(DataFormatUtil.formatDecimal(BigDecimal.valueOf(selectItem.getQuantity())
                                    .multiply(unit.getInventory_equivalent().getInventory_to_base_ratio()),
                            mSystemConfig.getLength_of_quantity())
                            + unit.getInventory_equivalent().getInventory_unit_name());
                }
            } else {
                itemUnitView.setVisibility(View.GONE);
            }

            // The batch row appears only when inventory batches and customised batch numbers are
            // both switched on.
            if (mSystemConfig != null
                    && mSystemConfig.getUse_inventory_batch() != 0
                    && mSystemConfig.getCustomerized_batch_number() != 0) {
                itemBatch.setVisibility(View.VISIBLE);

                // The existing batch selection wins, then the task's preassigned batch, then a
                // prompt. The preassigned batch is written into mBatchItemMap, so a later batch
                // picker starts from it instead of an empty list.
                List<StockBatchItem> list = mBatchItemMap.get(task.getExecutionId() + value.getId());
                if (list != null && list.size() > 0) {
                    StringBuilder sb = new StringBuilder();
                    // Selected batch numbers are joined with commas and no trailing separator. For
                    // example, A1 and B2 become "A1,B2".
                    for (int i = 0; i < list.size(); i++) {
                        sb.append(list.get(i).getNumber());
                        if (i < list.size() - 1)
                            sb.append(",");
                    }
                    itemBatchText.setText(sb.toString());
                } else if (task.getStockBatch() != null && task.getStockBatch().getName() != null) {
                    itemBatchText.setText(task.getStockBatch().getName());
                    StockBatchItem batchItem = new StockBatchItem();
                    batchItem.setNumber(task.getStockBatch().getName());
                    batchItem.setId(task.getStockBatch().getId());
                    // list can still be non-null here when it is empty; the batch is then appended
                    // to that same list.
                    if (list == null)
                        list = new ArrayList<>();
                    list.add(batchItem);
                    mBatchItemMap.put(task.getExecutionId() + value.getId(), list);
                } else {
                    String itemBatchTextStr;
                    // The prompt label depends on whether the signed-in tenant id equals this
                    // fixed id; every other tenant gets the second label.
                    if(AuthUserHelper.getAuthUser(mSelfActivity).getTenantID().equals("20c21378-8c6a-464e-a460-fb70c63a02a5")){
                        itemBatchTextStr = "选择卷号";
                    } else {
                        itemBatchTextStr = "选择批次";
                    }
                    itemBatchText.setText(itemBatchTextStr);
                }
            } else {
                itemBatch.setVisibility(View.GONE);
            }
        }
    }
}
