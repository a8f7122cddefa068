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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;
import com.jaltero.AppConstants;
import com.jaltero.activity.BaseSearchViewActivity;
import com.jaltero.api.OnApiResponse;
import com.jaltero.api.RestAPI;
import com.jaltero.bean.Assemble;
import com.jaltero.bean.Production;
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
import com.jaltero.util.ToastUtil;
import com.jaltero.widgets.NumberLayout;
import com.jaltero.widgets.PhotoDialog;
import com.jaltero.widgets.WarehouseDialog;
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

public class StockTaskActivity extends BaseSearchViewActivity implements SwipeRefreshLayout.OnRefreshListener,
        RecyclerViewExpandableItemManager.OnGroupCollapseListener,
        RecyclerViewExpandableItemManager.OnGroupExpandListener {
    /**
     * Keeps each task's selected items in task insertion order. The inner key is item id followed
     * by production id.
     */
    private Map<StockTask, Map<String, SelectItem>> mTaskMap = new LinkedHashMap<>();
    private Warehouse mDefaultWarehouse;
    private Warehouse mQcWarehouse;
    @BindView(2131297851)
    SwipeRefreshLayout mRefreshLayout;
    private SystemConfig mSystemConfig;
    private LinkedHashMap<String, UnitMap> mUnitMap;
    /**
     * Keyed by Assemble id.
     */
    private Map<Long, Warehouse> mMaterialUnitWarehouse = new HashMap<>(); // 用于备料单位使用
    private Map<Long, InventoryRecordItem> mInventoryRecords = new HashMap<>(); // 存储备料时每项的数据
    /**
     * Keyed by order id followed by item id.
     */
    private Map<String, List<StockBatchItem>> mBatchItemMap = new HashMap<>();

    /**
     * One material-preparation record. Gson serialises the fields under their own names, item_id
     * and warehouse_id.
     */
    class InventoryRecordItem {
        private String item_id;
        private Long warehouse_id;

        public String getItem_id() {
            return item_id;
        }

        public void setItem_id(String item_id) {
            this.item_id = item_id;
        }

        public Long getWarehouse_id() {
            return warehouse_id;
        }

        public void setWarehouse_id(Long warehouse_id) {
            this.warehouse_id = warehouse_id;
        }
    }

    /**
     * Row for one production item of a stock task. It binds the quantity input, warehouse,
     * locations, batch and inventory-unit views, and records the user's choices in mTaskMap.
     */
    class TaskChildOrderViewHolder extends AbstractExpandableItemViewHolder {
        @BindView(R.id.item_image)
        ImageView itemImage;
        @BindView(R.id.icon)
        ImageView itemIcon;
        @BindView(R.id.text)
        TextView itemText;
        @BindView(R.id.no)
        TextView itemNo;
        @BindView(R.id.item_title)
        TextView itemTitle;
        @BindView(R.id.unit)
        TextView itemUnit;
        @BindView(R.id.item_order_num)
        TextView itemOrderNum;
        @BindView(R.id.num_layout)
        NumberLayout numLayout;
        @BindView(R.id.flow_layout)
        TagFlowLayout itemFlowLayout;
        @BindView(R.id.item_warehouse)
        View itemWarehouse;
        @BindView(R.id.item_batch)
        View itemBatch;
        @BindView(R.id.warehouse_text)
        TextView itemWarehouseText;
        @BindView(R.id.batch_text)
        TextView itemBatchText;
        @BindView(R.id.unit_view)
        View itemUnitView;
        @BindView(R.id.unit_text)
        TextView itemUnitText;
        private List<WarehouseLocation> locations = new ArrayList<>();
        private Production mValue;
        private StockTask mTask;
        private int mType;

        TagAdapter<WarehouseLocation> locationsAdapter = new TagAdapter<WarehouseLocation>(locations) {
            @Override
            public View getView(FlowLayout parent, int position, WarehouseLocation item) {
                TextView tv = new TextView(mSelfActivity);
                tv.setBackgroundResource(R.drawable.line_rect_corner);
                tv.setText(item.getName());
                int px_6 = DPUtil.dpToPx(6, mSelfActivity);
                int px_2 = DPUtil.dpToPx(2, mSelfActivity);
                tv.setPadding(px_6, px_2, px_6, px_2);
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(12);
                tv.setTextColor(ContextCompat.getColor(mSelfActivity, R.color.secondary_text));
                return tv;
            }
        };

        @OnClick(R.id.item_image)
        void onImageClick() {
            // With no image URL there is nothing to enlarge, so the tap is ignored.
            if (mValue.getItem().getImageUrl() == null || mValue.getItem().getImageUrl().isEmpty()) {
                return;
            }
            new PhotoDialog(mSelfActivity).show(mValue.getItem().getImageUrl());
        }

        @OnClick(R.id.item_batch)
        void onBatchClick() {
            // The task map entry exists here because the batch row is only shown when need_confirm
            // is 0, and update stores the task's map in that case.
            selectBatch(String.valueOf(mTask.getOrder_id()), mTask, mTaskMap.get(mTask).get(mValue.getItem().getId() + mValue.getId()), mValue.getItem().getId(),
                    mTask.getBatch_id(), mValue.getQuantity().doubleValue(), itemBatchText);
        }

        @OnClick(R.id.item_warehouse)
        void onWareHouseClick() {
            // The same rule as the batch click applies: the warehouse row is only visible when
            // need_confirm is 0, after update has put this task's map.
            selectWarehouse(mTask, mTaskMap.get(mTask).get(mValue.getItem().getId() + mValue.getId()), mValue.getItem().getId(), locations,
                    itemWarehouseText, locationsAdapter, itemFlowLayout, true);
        }

        public TaskChildOrderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemFlowLayout.setAdapter(locationsAdapter);
                  // The input is limited to the same number of decimals used when quantities are
                  // formatted.
                  numLayout.setDecimalLimit(mSystemConfig.getLength_of_quantity());

            numLayout.setOnNumberChangedListener(new NumberLayout.OnNumberChangedListener() {
                @Override
                public void onNumberChanged(double number) {
                    // The first edit for a task creates its map. The map is put back into mTaskMap
                    // below.
                    Map<String, SelectItem> currentItems = mTaskMap.get(mTask);
                    if (currentItems == null) {
                        currentItems = new HashMap<>();

                    }
                    // Entries are keyed by the item id text followed by the production id, e.g.
                    // item "35" and production 8 give "358". The same key is used in update,
                    // onBatchClick and onWareHouseClick.
                    SelectItem selectItem = currentItems.get(mValue.getItem().getId() + mValue.getId());
                    if (selectItem == null) {
                        selectItem = new SelectItem();
                        selectItem.setId(mValue.getId());
                        selectItem.setItem(mValue.getItem());
                        selectItem.setType(mType);
                    }
                    selectItem.setQuantity(number);
                    currentItems.put(mValue.getItem().getId() + mValue.getId(), selectItem);
                    mTaskMap.put(mTask, currentItems);
                    // The quantity is stored before this return, so items without a usable
                    // inventory unit still keep the typed number; only the converted label is
                    // skipped.
                    if (mUnitMap == null || mUnitMap.get(mValue.getItem().getId()) == null || isInventoryUnitEmpty(mUnitMap.get(mValue.getItem().getId()))) {
                        return;
                    }
                    UnitMap unitMap = mUnitMap.get(mValue.getItem().getId());
                    // The converted figure is the typed number times the inventory-to-base ratio,
                    // formatted to the configured decimals with the unit name appended, e.g. 2.5 ×
                    // 12 gives 30 followed by the inventory unit name.
                    BigDecimal inventoryNum = BigDecimal.valueOf(number).multiply(unitMap.getInventory_equivalent().getInventory_to_base_ratio());
                    // 实时计算转换单位
                    itemUnitText.setText(DataFormatUtil.formatDecimal(inventoryNum, mSystemConfig.getLength_of_quantity()) + unitMap.getInventory_equivalent().getInventory_unit_name());
                }
            });
        }

        public void update(final StockTask task, final Production production, final int type) {
            mValue = production;
            mTask = task;
            mType = type;
            // A value of 1 shows the item thumbnail; otherwise the generic icon is shown.
            if (mSystemConfig.getShow_image_url() == 1) {
                itemImage.setVisibility(View.VISIBLE);
                itemIcon.setVisibility(View.GONE);
                if (production.getItem() == null || production.getItem().getImageUrl() == null || production.getItem().getImageUrl().isEmpty()) {
                    itemImage.setImageResource(R.drawable.ic_placeholder_small);
                } else {
                    String url = ImageUtil.getQiniuThumbnail(production.getItem().getImageUrl());
                    Picasso.with(mSelfActivity)
                            .load(url)
                            .placeholder(R.drawable.ic_placeholder_small)
                            .into(itemImage);
                }
            } else {
                itemImage.setVisibility(View.GONE);
                itemIcon.setVisibility(View.VISIBLE);
            }

            // Locations are cleared first because holders are recycled, so a reused row must not
            // show the previous item's tags.
            locations.clear();
            // Rows without an item are blanked and nothing is stored for them in mTaskMap.
            if (production.getItem() == null) {
                itemTitle.setText("");
                itemNo.setText("");
                itemText.setText("");
                itemUnit.setText("");
                itemOrderNum.setText("");
                itemWarehouseText.setText("");
                return;
            }
            String categoryName = (production.getItem().getCategory() != null) ? "[" + production.getItem().getCategory() + "]" : "";
            itemTitle.setText(production.getItem().getName() + categoryName);
            itemNo.setText(production.getItem().getCode());

            String strAttributes = AppConstants.formatAttributes(production.getItem().getAttributes());
            if (strAttributes.isEmpty()) {
                itemText.setVisibility(View.GONE);
            } else {
                itemText.setVisibility(View.VISIBLE);
                itemText.setText(strAttributes);
            }

            // A missing quantity counts as 0.
            double quantity = 0;
            if (production.getQuantity() != null) {
                quantity = production.getQuantity().doubleValue();
            }
            Map<String, SelectItem> currentItems = mTaskMap.get(task);
            if (currentItems == null) {
                currentItems = new HashMap<>();
            }
            // need_confirm 0 means the quantity is editable and a selection is recorded. Any other
            // value shows the ordered quantity read-only and hides the warehouse row.
            if (task.getNeed_confirm() == 0) {
                numLayout.setVisibility(View.VISIBLE);
                itemOrderNum.setVisibility(View.GONE);
                if (currentItems.get(production.getItem().getId()) == null) {
                    numLayout.setNumber(quantity);
                } else {
                    if (currentItems.get(production.getItem().getId()).getQuantity() == null) {
                        numLayout.setNumber(0);
                    } else {
                        quantity = currentItems.get(production.getItem().getId()).getQuantity();
                        numLayout.setNumber(quantity);
                    }
                }
                SelectItem selectItem = currentItems.get(production.getItem().getId() + production.getId());
                if (selectItem == null) {
                    selectItem = new SelectItem();
                    selectItem.setId(production.getId());
                    selectItem.setItem(production.getItem());
                    selectItem.setType(type);
                    selectItem.setQuantity(quantity);
                    currentItems.put(production.getItem().getId() + production.getId(), selectItem);
                }
                mTaskMap.put(task, currentItems);
                itemWarehouse.setEnabled(true);
                if (mSystemConfig.getMulti_warehouse() == 1) {
                    itemWarehouse.setVisibility(View.VISIBLE);
                    // Type 3 items that need procurement inspection are forced into the QC
                    // warehouse, and the row is disabled so it cannot be changed. Without a QC
                    // warehouse the row shows 无.
                    if (type == 3 && production.getItem().isHasProcurementInspection()) {
                        if (mQcWarehouse != null) {
                            itemWarehouseText.setText(mQcWarehouse.getName());
                            selectItem.setQualified_warehouse(mQcWarehouse);
                            itemWarehouse.setEnabled(false);
                        } else {
                            itemWarehouseText.setText("无");
                        }
                    } else {
                        Warehouse defaultWarehouse = production.getItem().getDefault_warehouse();
                        // The warehouse shown is the one already chosen for this item if any,
                        // otherwise the item's default, otherwise 无.
                        if (selectItem.getQualified_warehouse() != null) {
                            itemWarehouseText.setText(selectItem.getQualified_warehouse().getName());
                            if (selectItem.getQualifiedWarehouseLocations() != null && selectItem.getQualifiedWarehouseLocations().size() > 0) {
                                locations.addAll(selectItem.getQualifiedWarehouseLocations());
                                itemFlowLayout.setVisibility(View.VISIBLE);
                            } else {
                                itemFlowLayout.setVisibility(View.GONE);
                            }
                        } else if (defaultWarehouse != null) {
                            itemWarehouseText.setText(defaultWarehouse.getName());
                            if (defaultWarehouse.getWarehouseLocations() != null && defaultWarehouse.getWarehouseLocations().size() > 0) {
                                locations.addAll(defaultWarehouse.getWarehouseLocations());
                                itemFlowLayout.setVisibility(View.VISIBLE);
                            } else {
                                itemFlowLayout.setVisibility(View.GONE);
                            }
                            // The default is written into the selection so the stored item carries
                            // a warehouse even if the user never opens the dialog.
                            selectItem.setQualified_warehouse(defaultWarehouse);
                            selectItem.setQualifiedWarehouseLocations(defaultWarehouse.getWarehouseLocations());
                        } else {
                            itemWarehouseText.setText("无");
                            itemFlowLayout.setVisibility(View.GONE);
                        }
                    }
                } else {
                    itemWarehouse.setVisibility(View.GONE);
                    itemFlowLayout.setVisibility(View.GONE);
                }
            } else {
                numLayout.setVisibility(View.GONE);
                itemWarehouse.setVisibility(View.GONE);
                itemOrderNum.setVisibility(View.VISIBLE);
                itemOrderNum.setText(DataFormatUtil.formatDecimal(production.getQuantity(), mSystemConfig.getLength_of_quantity()));
            }
            // The tag layout only redraws after this call, so it must follow every change to
            // locations.
            locationsAdapter.notifyDataChanged();
            itemUnit.setText(production.getItem().getUnit());

            // The conversion uses the quantity shown in numLayout, which may be the stored
            // quantity rather than the production quantity.
            if (mUnitMap != null && mUnitMap.get(mValue.getItem().getId()) != null && !isInventoryUnitEmpty(mUnitMap.get(mValue.getItem().getId()))) {
                itemUnitView.setVisibility(View.VISIBLE);
                UnitMap unitMap = mUnitMap.get(mValue.getItem().getId());
                BigDecimal inventoryNum = BigDecimal.valueOf(quantity).multiply(unitMap.getInventory_equivalent().getInventory_to_base_ratio());
                // 实时计算转换单位
                itemUnitText.setText(DataFormatUtil.formatDecimal(inventoryNum, mSystemConfig.getLength_of_quantity()) + unitMap.getInventory_equivalent().getInventory_unit_name());
            } else {
                itemUnitView.setVisibility(View.GONE);
            }

            itemBatch.setVisibility(View.GONE);
            // The batch row appears only when config is loaded, the task needs no confirmation,
            // inventory batches are enabled, and either customised batch numbers are on or the
            // task is not PURCHASE.
            if (mSystemConfig != null && task.getNeed_confirm() == 0 && mSystemConfig.getUse_inventory_batch() != 0  && (mSystemConfig.getCustomerized_batch_number() != 0 || !mTask.getTask_type().equals("PURCHASE")) && task.getNeed_confirm() != 1) {
                itemBatch.setVisibility(View.VISIBLE);
                // Batch selections are keyed by the task's order id followed by the item id.
                List<StockBatchItem> batchItems = mBatchItemMap.get(task.getOrder_id() + production.getItem().getId());
                if (batchItems != null && batchItems.size() > 0) {
                    StringBuilder snBuilder = new StringBuilder();
                    for (int j = 0; j < batchItems.size(); j++) {
                        snBuilder.append(batchItems.get(j).getNumber());
                        if (j < batchItems.size() - 1) {
                            snBuilder.append(",");
                        }
                    }
                    itemBatchText.setText(snBuilder.toString());
                    production.setBatchItems(batchItems);
                } else {
                    // ORDER tasks with no chosen batch show the first-in-first-out label rather
                    // than a prompt.
                    if (mTask.getTask_type().equals("ORDER")) {
                        itemBatchText.setText("默认先进先出");
                    }
                    else {
                        String authString = AuthUserHelper.getAuthUser(mSelfActivity).getTenantID();
                        String selectText = "选择批次";
                        // For the one tenant ID compared here, the prompt reads 选择卷号 instead of
                        // 选择批次.
                        if (authString.equals("20c21378-8c6a-464e-a460-fb70c63a02a5")){
                            selectText = "选择卷号";
                        }
                        itemBatchText.setText(selectText);
                    }
                }
            } else {
                itemBatch.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Row for one material-preparation line. It picks a warehouse and confirms all material for
     * the item.
     */
    class MaterialUnitHolder extends AbstractExpandableItemViewHolder {
        @BindView(R.id.item_title)
        TextView itemTitle;
        @BindView(R.id.item_code)
        TextView itemCode;
        @BindView(R.id.item_attributes)
        TextView itemAttributes;
        @BindView(R.id.item_num)
        TextView itemNum;
        @BindView(R.id.item_unit)
        TextView itemUnit;
        @BindView(R.id.item_warehouse)
        View itemWarehouse;
        @BindView(R.id.unit_view)
        View itemUnitView;
        @BindView(R.id.unit_text)
        TextView itemUnitText;
        @BindView(R.id.warehouse_text)
        TextView itemWarehouseText;
        private Assemble mValue;
        private Warehouse mWarehouse;

        @OnClick(R.id.item_warehouse)
        void onWarehouseClick() {
            // The dialog preselects the current warehouse; null means nothing is preselected.
            Long defaultId = null;
            if (mWarehouse != null) {
                defaultId = mWarehouse.getId();
            }
            new WarehouseDialog(mSelfActivity, true).setOnWarehouseItemClickListener(new WarehouseDialog.OnWarehouseItemClickListener() {
                @Override
                public void onWarehouseItemClick(Warehouse warehouse) {
                    InventoryRecordItem record = new InventoryRecordItem();
                    record.setItem_id(mValue.getItem().getId());
                    record.setWarehouse_id(warehouse.getId());
                    // The choice is kept per Assemble id until a successful confirmation removes
                    // it.
                    mInventoryRecords.put(mValue.getId(), record);
                    itemWarehouseText.setText(warehouse.getName());
                }
            }, defaultId).show();
        }

        @OnClick(R.id.item_assemble)
        void onAssembleClick() {
            showProgressDialog();
            // The request carries a single record; warehouse_id stays null when no warehouse is
            // resolved.
            List<InventoryRecordItem> recordItems = new ArrayList<>();
            InventoryRecordItem record = new InventoryRecordItem();
            record.setItem_id(mValue.getItem().getId());
            if (mWarehouse != null) {
                record.setWarehouse_id(mWarehouse.getId());
            }
            recordItems.add(record);
            String data = new Gson().toJson(recordItems, new TypeToken<List<RecordItem>>() {
            }.getType());
            showProgressDialog();
            RestAPI.getInstance(getBaseContext()).confirmAllMaterial(mValue.getItem().getId(), data, new OnApiResponse() {
                @Override
                public void success(Object body) {
                    // The activity may be closing by the time the response arrives, so the UI is
                    // left untouched.
                    if (isFinishing()) {
                        return;
                    }
                    hideProgressDialog();
                    // The cached choices for this line are dropped before refreshing, so the
                    // reloaded list starts from defaults.
                    mInventoryRecords.remove(mValue.getId());
                    mMaterialUnitWarehouse.remove(mValue.getId());
                    ToastUtil.show(getBaseContext(), "备料成功");
                    mRefreshLayout.setRefreshing(true);
                    onRefresh();
                }

                @Override
                public void failed(int code, String message) {
                    if (isFinishing()) {
                        return;
                    }
                    hideProgressDialog();
                    ToastUtil.show(getBaseContext(), message);
                }
            });
        }

        public MaterialUnitHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void update(Assemble value) {
            mValue = value;
            itemTitle.setText(value.getItem().getName());
            itemCode.setText(value.getItem().getCode());
            itemAttributes.setText(AppConstants.formatAttributes(value.getItem().getAttributes()));
            itemNum.setText(DataFormatUtil.formatDecimal(value.getQuantity(), mSystemConfig.getLength_of_quantity()));
            itemUnit.setText(value.getItem().getUnit());
            // The warehouse is taken from the cached choice for this line, then the item default,
            // then the activity default; otherwise 无 is shown.
            mWarehouse = mMaterialUnitWarehouse.get(value.getId());
            if (mWarehouse != null) {
                itemWarehouseText.setText(mWarehouse.getName());
            } else {
                mWarehouse = value.getItem().getDefault_warehouse();
                if (mWarehouse != null) {
                    itemWarehouseText.setText(mWarehouse.getName());
                } else if (mDefaultWarehouse != null) {
                    mWarehouse = mDefaultWarehouse;
                    itemWarehouseText.setText(mWarehouse.getName());
                } else {
                    itemWarehouseText.setText("无");
                }
            }
            // The inventory-unit row is shown only when the line has an inventory unit.
            if (value.getInventory_unit() != null) {
                itemUnitView.setVisibility(View.VISIBLE);
                itemUnitText.setText(DataFormatUtil.formatDecimal(value.getInventory_quantity(), mSystemConfig.getLength_of_quantity()) + value.getInventory_unit());
            } else {
                itemUnitView.setVisibility(View.GONE);
            }
        }
    }
}
