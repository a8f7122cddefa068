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
import com.jaltero.bean.ItemInventory;
import com.jaltero.bean.Production;
import com.jaltero.inventory.manage.model.StockBatchItem;
import com.jaltero.bean.StockTask;
import com.jaltero.bean.SystemConfig;
import com.jaltero.bean.Tag;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StockTaskActivity extends BaseSearchViewActivity implements SwipeRefreshLayout.OnRefreshListener, RecyclerViewExpandableItemManager.OnGroupCollapseListener, RecyclerViewExpandableItemManager.OnGroupExpandListener {

    private SystemConfig mSystemConfig;
    private LinkedHashMap<String, UnitMap> mUnitMap;

    /**
     * Holds the user's selections per task, keyed by the task object and then by item id. The
     * insertion order of the tasks is kept. Each inner entry is created lazily by a row's update()
     * or by its number listener.
     */
    private Map<StockTask, Map<String, SelectItem>> mTaskMap = new LinkedHashMap<>();
    /**
     * Batch selections, keyed by the task's batch id followed directly by the item id (see
     * update()).
     */
    private Map<String, List<StockBatchItem>> mBatchItemMap = new HashMap<>();
    /**
     * Qualified inventory cache, keyed by item id. A miss in update() fires a single-item request
     * instead of showing a number.
     */
    private Map<String, ItemInventory> mItemInventoryMap = new HashMap<>();


    /**
     * Child row for one assembled material of a task. It lets the user set a quantity, a warehouse
     * with locations, and batches.
     */
    class TaskChildAssembleViewHolder extends AbstractExpandableItemViewHolder {

        @BindView(R.id.item_image)
        ImageView itemImage;
        @BindView(R.id.item_icon)
        ImageView itemIcon;
        @BindView(R.id.item_title)
        TextView itemTitle;
        @BindView(R.id.item_no)
        TextView itemNo;
        @BindView(R.id.item_text)
        TextView itemText;
        @BindView(R.id.procedure_name)
        TextView procedureName;
        @BindView(R.id.item_unit)
        TextView itemUnit;
        @BindView(R.id.item_unit_1)
        TextView itemUnit1;
        @BindView(R.id.item_stocked)
        TextView itemStocked;
        @BindView(R.id.item_target)
        TextView itemTarget;
        @BindView(R.id.unit_text)
        TextView itemUnitText;
        @BindView(R.id.unit_view)
        View itemUnitView;
        @BindView(R.id.num_layout)
        NumberLayout numLayout;
        @BindView(R.id.location_flow_layout)
        TagFlowLayout itemLocationFlowLayout;
        @BindView(R.id.tag_flow_layout)
        TagFlowLayout itemTagFlow;
        @BindView(R.id.item_warehouse)
        View itemWarehouse;
        @BindView(R.id.warehouse_text)
        TextView itemWarehouseText;
        @BindView(R.id.warehouse_number)
        TextView warehouseNumber;
        @BindView(R.id.item_batch)
        View itemBatch;
        @BindView(R.id.batch_text)
        TextView itemBatchText;
        @BindView(R.id.item_assemble_remark)
        TextView itemRemark;
        @BindView(R.id.staff_info)
        TextView staffInfo;
        @BindView(R.id.userd_num_layout)
        View usedNumLayout;

        private StockTask mTask;
        private Assemble mAssemble;

        private List<Tag> tagList = new ArrayList<>();

        /**
         * Renders each tag as a plain text chip on the tag background.
         */
        private TagAdapter<Tag> tagAdapter = new TagAdapter<Tag>(tagList) {
            @Override
            public View getView(FlowLayout parent, int position, Tag tag) {
                TextView tv = new TextView(mSelfActivity);
                tv.setGravity(Gravity.CENTER_VERTICAL);
                tv.setText(tag.getName());
                tv.setBackgroundResource(R.drawable.ic_tag_normal);
                tv.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.secondary_text));
                return tv;
            }
        };

        private List<WarehouseLocation> locations = new ArrayList<>();
        TagAdapter<WarehouseLocation> locationsAdapter = new TagAdapter<WarehouseLocation>(locations) {
            @Override
            public View getView(FlowLayout parent, int position, WarehouseLocation warehouseLocation) {
                TextView tv = new TextView(mSelfActivity);
                tv.setBackgroundResource(R.drawable.line_rect_corner);
                tv.setText(warehouseLocation.getName());
                // The location chips use 6dp of horizontal padding and 2dp of vertical padding,
                // converted to pixels for this screen.
                int h_padding = DPUtil.dpToPx(6, mSelfActivity), v_padding = DPUtil.dpToPx(2, mSelfActivity);
                tv.setPadding(h_padding, v_padding, h_padding, v_padding);
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(12);
                tv.setTextColor(ContextCompat.getColor(mSelfActivity, R.color.secondary_text));
                return tv;
            }
        };


        @OnClick(R.id.item_warehouse)
        void onWareHouseClick() {
            // Depends on update() having bound mTask and mAssemble and stored the task's selection
            // map, otherwise the chained get fails.
            selectWarehouse(mTask, mTaskMap.get(mTask).get(mAssemble.getItem().getId()), mAssemble.getItem().getId(), locations, itemWarehouseText, locationsAdapter, itemTagFlow, true);
        }

        @OnClick(R.id.item_batch)
        void onBatchClick() {
            // Passes the full required quantity, not the suggested remainder shown in the number
            // field.
            selectBatch(String.valueOf(mTask.getBatch_id()), mTask, mTaskMap.get(mTask).get(mAssemble.getItem().getId()), mAssemble.getItem().getId(), mTask.getBatch_id(), mAssemble.getQuantity().doubleValue(), itemBatchText);
        }

        /**
         * mSystemConfig must already be loaded before any holder is created, because the decimal
         * limit is read here.
         */
        public TaskChildAssembleViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemLocationFlowLayout.setAdapter(locationsAdapter);
            itemTagFlow.setAdapter(tagAdapter);
            numLayout.setDecimalLimit(mSystemConfig.getLength_of_quantity());
            // Reads mTask and mAssemble when the number changes, so it always edits the row this
            // holder is currently bound to. An entry missing at that point is created with type 2,
            // the same as in update().
            numLayout.setOnNumberChangedListener(new NumberLayout.OnNumberChangedListener() {
                @Override
                public void onNumberChanged(double number) {
                    Map<String, SelectItem> SelectItemMap = mTaskMap.get(mTask);
                    if (SelectItemMap == null)
                        SelectItemMap = new HashMap<>();
                    SelectItem selectItem = SelectItemMap.get(mAssemble.getItem().getId());
                    if (selectItem == null) {
                        selectItem = new SelectItem();
                        selectItem.setId(mAssemble.getId());
                        selectItem.setItem(mAssemble.getItem());
                        selectItem.setType(2);
                    }
                    selectItem.setQuantity(number);
                    SelectItemMap.put(mAssemble.getItem().getId(), selectItem);
                    // Storing the map again covers the case where it was created just above for a
                    // task that had no entry yet.
                    mTaskMap.put(mTask, SelectItemMap);
                    // 增加标准单位的显示
                    if (mUnitMap != null && mUnitMap.get(mAssemble.getItem().getId()) != null && !isInventoryUnitEmpty(mUnitMap.get(mAssemble.getItem().getId()))) {
                        UnitMap unitMap = mUnitMap.get(mAssemble.getItem().getId());
                        itemUnitText.setText((DataFormatUtil.formatDecimal(number * unitMap.getInventory_equivalent().getInventory_to_base_ratio().doubleValue(), mSystemConfig.getLength_of_quantity()) + unitMap.getInventory_equivalent().getInventory_unit_name()));
                    }
                }
            });
        }

        /**
         * Rebinds a recycled holder to a task's assemble row. The location list is cleared first
         * because it still holds the previous row's locations.
         */
        public void update(StockTask task, Assemble assemble) {
            mTask = task;
            mAssemble = assemble;
            locations.clear();
            // A value of 1 shows the item thumbnail. Any other value shows the generic icon.
            int useImage = mSystemConfig.getShow_image_url();
            if (useImage == 1) {
                itemImage.setVisibility(View.VISIBLE);
                itemIcon.setVisibility(View.GONE);
                if (assemble.getItem().getImageUrl() != null && !assemble.getItem().getImageUrl().isEmpty()) {
                    String img_url = ImageUtil.getQiniuThumbnail(assemble.getItem().getImageUrl());
                    Picasso.with(mSelfActivity).load(img_url).placeholder(R.drawable.ic_placeholder_small).into(itemImage);
                } else {
                    itemImage.setImageResource(R.drawable.ic_placeholder_small);
                }
            } else {
                itemImage.setVisibility(View.GONE);
                itemIcon.setVisibility(View.VISIBLE);
            }
            String category = "";
            // The category is appended in brackets only when it is present and non-empty.
            if (assemble.getItem().getCategory() != null && !assemble.getItem().getCategory().isEmpty()) {
                category = "[" + assemble.getItem().getCategory() + "]";
            }
            itemTitle.setText(assemble.getItem().getName() + category);
            itemNo.setText(assemble.getItem().getCode());

            // Remarks come from the task, so every child row of the same task shows the same
            // remark.
            if (mTask.getComments() != null && !mTask.getComments().isEmpty()) {
                itemRemark.setText("备注：" + mTask.getComments());
            } else {
                itemRemark.setText("");
            }

            String attributeText = AppConstants.formatAttributes(assemble.getItem().getAttributes());
            if (!attributeText.isEmpty()) {
                itemText.setVisibility(View.VISIBLE);
                itemText.setText(attributeText);
            } else {
                itemText.setVisibility(View.GONE);
            }

            procedureName.setText(assemble.getProcedureName());

            itemUnit.setText(assemble.getItem().getUnit());
            itemStocked.setText(DataFormatUtil.formatDecimal(assemble.getUsed_quantity(), mSystemConfig.getLength_of_quantity()));
            itemTarget.setText("/" + DataFormatUtil.formatDecimal(assemble.getQuantity(), mSystemConfig.getLength_of_quantity()));
            // Requirement and return tasks suggest the full quantity and hide the used counter.
            // Other types suggest what is left, for example 10 - 4 used = 6.
            double suggestQuantity = 0;
            if (mTask.getTask_type().equals("MATERIAL_REQUIREMENT") || mTask.getTask_type().equals("MATERIAL_RETURN")) {
                suggestQuantity = assemble.getQuantity().doubleValue();
                usedNumLayout.setVisibility(View.GONE);
            } else {
                suggestQuantity = assemble.getQuantity().subtract(assemble.getUsed_quantity()).doubleValue();
                usedNumLayout.setVisibility(View.VISIBLE);
            }
            // 说明这里没有入库记录，还需要重新建个对象，放入Map 里
            Map<String, SelectItem> SelectItemMap = mTaskMap.get(task);
            if (SelectItemMap == null) {
                SelectItemMap = new HashMap<>();
            }
            // An existing selection wins over the suggested quantity, so a value the user typed
            // survives when the row is recycled and rebound on scroll.
            SelectItem selectItem = SelectItemMap.get(assemble.getItem().getId());
            if (selectItem == null) {
                selectItem = new SelectItem();
                selectItem.setId(assemble.getId());
                selectItem.setItem(assemble.getItem());
                selectItem.setType(2);
                selectItem.setQuantity(suggestQuantity);
                SelectItemMap.put(assemble.getItem().getId(), selectItem);
            }
            numLayout.setNumber(selectItem.getQuantity());
            // This put always runs, so after update() mTaskMap.get(mTask) is non-null, which the
            // click handlers rely on.
            mTaskMap.put(task, SelectItemMap);

            // Stays 0 when multi-warehouse is off or no warehouse is known. This id is what the
            // single inventory request receives.
            long warehouseId = 0L;
            if (mSystemConfig.getMulti_warehouse() == 1) {
                itemWarehouse.setVisibility(View.VISIBLE);
                // A warehouse already chosen for this selection takes precedence over the item's
                // default warehouse.
                if (selectItem.getQualified_warehouse() != null) {
                    warehouseId = selectItem.getQualified_warehouse().getId();
                    itemWarehouseText.setText(selectItem.getQualified_warehouse().getName());
                    if (selectItem.getQualifiedWarehouseLocations() != null && selectItem.getQualifiedWarehouseLocations().size() > 0) {
                        locations.addAll(selectItem.getQualifiedWarehouseLocations());
                        itemLocationFlowLayout.setVisibility(View.VISIBLE);
                    } else {
                        itemLocationFlowLayout.setVisibility(View.GONE);
                    }

                } else {
                    Warehouse warehouse = assemble.getItem().getDefault_warehouse();
                    if (warehouse != null) {
                        warehouseId = warehouse.getId();
                        itemWarehouseText.setText(warehouse.getName());
                        if (warehouse.getWarehouseLocations() != null && warehouse.getWarehouseLocations().size() > 0) {
                            this.locations.addAll(warehouse.getWarehouseLocations());
                            itemLocationFlowLayout.setVisibility(View.VISIBLE);
                        } else {
                            itemLocationFlowLayout.setVisibility(View.GONE);
                        }
                        // 默认仓库也记入选择项
                        selectItem.setQualified_warehouse(warehouse);
                        selectItem.setQualifiedWarehouseLocations(warehouse.getWarehouseLocations());
                    } else {
                        itemWarehouseText.setText("无");
                        itemLocationFlowLayout.setVisibility(View.GONE);
                    }
                }
            } else {
                itemWarehouse.setVisibility(View.GONE);
                itemLocationFlowLayout.setVisibility(View.GONE);
            }
            // Runs after every branch, since the location list was cleared at the start of
            // update().
            locationsAdapter.notifyDataChanged();

            ItemInventory mItemInventory = mItemInventoryMap.get(assemble.getItem().getId());
            if (mItemInventory != null) {
                // The cached inventory is printed as a plain string, without rounding to
                // length_of_quantity.
                warehouseNumber.setText("库存数：" + mItemInventory.getQualified_quantity().toPlainString() + assemble.getItem().getUnit());
            } else {
                // 库存未缓存时单独请求
                getItemInventorySingle(assemble.getItem().getId(), warehouseId);
            }

            if (assemble.getTags() != null && assemble.getTags().size() > 0) {
                tagList.clear();
                tagList.addAll(assemble.getTags());
                tagAdapter.notifyDataChanged();
            } else {
                itemTagFlow.setVisibility(View.GONE);
            }
            itemUnit1.setText(assemble.getItem().getUnit());
            // 增加标准单位
            if (mUnitMap != null && mUnitMap.get(assemble.getItem().getId()) != null && !isInventoryUnitEmpty(mUnitMap.get(assemble.getItem().getId()))) {
                itemUnitView.setVisibility(View.VISIBLE);
                UnitMap unitMap = mUnitMap.get(assemble.getItem().getId());
                // On bind, the standard-unit line is computed from the target quantity, not the
                // entered number. For example, a target of 4 with a ratio of 2.5 shows "10".
                itemUnitText.setText(DataFormatUtil.formatDecimal(assemble.getQuantity().multiply(unitMap.getInventory_equivalent().getInventory_to_base_ratio()), mSystemConfig.getLength_of_quantity()) + unitMap.getInventory_equivalent().getInventory_unit_name());
            } else {
                itemUnitView.setVisibility(View.GONE);
            }

            // 批次相关
            if (mSystemConfig != null && mSystemConfig.getUse_inventory_batch() != 0) {
                itemBatch.setVisibility(View.VISIBLE);
                // The key is the task's batch id with the item id appended directly, so it must
                // match the key built wherever batches are stored in mBatchItemMap. Only the
                // joined batch numbers are shown here, for example "B01,B02".
                List<StockBatchItem> stockBatchItemList = mBatchItemMap.get(mTask.getBatch_id() + assemble.getItem().getId());
                if (stockBatchItemList != null && stockBatchItemList.size() > 0) {
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < stockBatchItemList.size(); i++) {
                        builder.append(stockBatchItemList.get(i).getNumber());
                        if (i < stockBatchItemList.size() - 1) {
                            builder.append(",");
                        }
                    }
                    itemBatchText.setText(builder.toString());
                } else {
                    // Requirement tasks with no batch chosen fall back to first-in-first-out.
                    if (mTask.getTask_type().equals("MATERIAL_REQUIREMENT")) {
                        itemBatchText.setText("默认先进先出");
                    } else if (mTask.getTask_type().equals("MATERIAL_RETURN")) {
                        String content = "";
                        // One specific tenant id gets a different label for the same batch picker.
                        if (AuthUserHelper.getAuthUser(mSelfActivity).getTenantID().equals("20c21378-8c6a-464e-a460-fb70c63a02a5")) {
                            content = "选择卷号";
                        } else {
                            content = "选择批次";
                        }
                        itemBatchText.setText(content);
                    }
                }
            } else {
                itemBatch.setVisibility(View.GONE);
            }
        }
    }




    /**
     * Child row for a produced item, with separate qualified and unqualified sections. Each
     * section has its own quantity field, warehouse and location chips.
     */
    class TaskChildProductViewHolder extends AbstractExpandableItemViewHolder {
        @BindView(R.id.item_image)
        ImageView itemImage;
        @BindView(R.id.item_icon)
        ImageView itemIcon;
        @BindView(R.id.item_title)
        TextView itemTitle;
        @BindView(R.id.item_no)
        TextView itemNo;
        @BindView(R.id.item_text)
        TextView itemText;
        @BindView(R.id.qualified_unit_text)
        TextView itemQualifiedUnitText;
        @BindView(R.id.qualified_unit)
        View itemQualifiedUnitView;
        @BindView(R.id.item_unit_1)
        TextView itemUnit1;
        @BindView(R.id.item_unit_2)
        TextView itemUnit2;
        @BindView(R.id.qualified_num_layout)
        NumberLayout qualifiedNumLayout;
        @BindView(R.id.qualified_flow_layout)
        TagFlowLayout itemQualifiedFlowLayout;
        @BindView(R.id.item_qualified_warehouse)
        View itemQualifiedWarehouse;
        @BindView(R.id.qualified_warehouse_text)
        TextView itemQualifiedWarehouseText;
        @BindView(R.id.unqualified_unit_text)
        TextView itemUnqualifiedUnitText;
        @BindView(R.id.unqualified_unit)
        View itemUnqualifiedUnitView;
        @BindView(R.id.unqualified_num_layout)
        NumberLayout unqualifiedNumLayout;
        @BindView(R.id.unqualified_flow_layout)
        TagFlowLayout itemUnqualifiedFlowLayout;
        @BindView(R.id.item_unqualified_warehouse)
        View itemUnQualifiedWarehouse;
        @BindView(R.id.unqualified_warehouse_text)
        TextView itemUnqualifiedWarehouseText;
        @BindView(R.id.item_batch)
        View itemBatch;
        @BindView(R.id.batch_text)
        TextView itemBatchText;
        @BindView(R.id.item_production_remark)
        TextView itemRemark;
        @BindView(R.id.staff_info)
        TextView itemStaffInfo;
        // qualified layout
        @BindView(R.id.item_qualified_text)
        TextView itemQualifiedText;
        @BindView(R.id.qualified_layout)
        View itemQualifiedLayout;


        // unqualified layout
        @BindView(R.id.unqualified_layout)
        View itemUnqualifiedLayout;

        // qr layout
        @BindView(R.id.qr_layout)
        View qrLayout;

        private Production mValue;
        private StockTask mTask;
        /**
         * Qualified and unqualified locations are kept in separate lists, because each
         * TagFlowLayout renders from its own backing list.
         */
        private List<WarehouseLocation> qualifiedLocations = new ArrayList<>();
        private List<WarehouseLocation> unqualifiedLocations = new ArrayList<>();

        /**
         * Same chip styling as the unqualified adapter. A change to one should be mirrored in the
         * other.
         */
        TagAdapter<WarehouseLocation> qualifiedLocationsAdapter = new TagAdapter<WarehouseLocation>(qualifiedLocations) {
            @Override
            public View getView(FlowLayout parent, int position, WarehouseLocation warehouseLocation) {
                TextView tv = new TextView(mSelfActivity);
                tv.setBackgroundResource(R.drawable.line_rect_corner);
                tv.setText(warehouseLocation.getName());
                int h_padding = DPUtil.dpToPx(6, mSelfActivity), v_padding = DPUtil.dpToPx(2, mSelfActivity);
                tv.setPadding(h_padding, v_padding, h_padding, v_padding);
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(12);
                tv.setTextColor(ContextCompat.getColor(mSelfActivity, R.color.secondary_text));
                return tv;
            }
        };

        TagAdapter<WarehouseLocation> unqualifiedLocationsAdapter = new TagAdapter<WarehouseLocation>(unqualifiedLocations) {
            @Override
            public View getView(FlowLayout parent, int position, WarehouseLocation warehouseLocation) {
                TextView tv = new TextView(mSelfActivity);
                tv.setBackgroundResource(R.drawable.line_rect_corner);
                tv.setText(warehouseLocation.getName());
                int h_padding = DPUtil.dpToPx(6, mSelfActivity), v_padding = DPUtil.dpToPx(2, mSelfActivity);
                tv.setPadding(h_padding, v_padding, h_padding, v_padding);
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(12);
                tv.setTextColor(ContextCompat.getColor(mSelfActivity, R.color.secondary_text));
                return tv;
            }
        };


    }


}
