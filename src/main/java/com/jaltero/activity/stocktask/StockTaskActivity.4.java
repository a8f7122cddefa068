package com.jaltero.activity.stocktask;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.jaltero.activity.BaseSearchViewActivity;
import com.jaltero.bean.Item;
import com.jaltero.bean.SystemConfig;
import com.jaltero.bean.UnitMap;
import com.jaltero.bean.Warehouse;
import com.jaltero.bean.WarehouseLocation;
import com.jaltero.newcore.R;
import com.rey.material.widget.EditText;
import com.jaltero.ncui.list.divider.HorizontalDividerItemDecoration;
import java.util.LinkedHashMap;
import java.util.List;

public class StockTaskActivity extends BaseSearchViewActivity implements SwipeRefreshLayout.OnRefreshListener, RecyclerViewExpandableItemManager.OnGroupCollapseListener, RecyclerViewExpandableItemManager.OnGroupExpandListener {

    /**
     * Read while binding rows to decide whether warehouse rows are shown.
     */
    private SystemConfig mSystemConfig;
    /**
     * Maps item ids to their unit settings, and keeps insertion order.
     */
    private LinkedHashMap<String, UnitMap> mUnitMap;

    /**
     * One chosen line in the confirmation list. The type selects the quantity and warehouse
     * layout, and the counts may be null, which the rows handle.
     */
    public static class SelectItem {
        private Item item;
        private Long id;
        /**
         * Plain quantity, used only when the type is neither 1 nor 4.
         */
        private Double quantity;
        private Double qualifiedNum;
        private Double unqualifiedNum;
        /**
         * When null, the row shows the item's default warehouse instead.
         */
        private Warehouse qualified_warehouse;
        private Warehouse unqualified_warehouse;
        /**
         * Read by the confirmation rows: 4 means unqualified only, 1 means qualified plus
         * unqualified, and any other value means a single quantity.
         */
        private int type;
        private List<WarehouseLocation> qualifiedWarehouseLocations;
        private List<WarehouseLocation> unqualifiedWarehouseLocations;

        public List<WarehouseLocation> getQualifiedWarehouseLocations() {
            return qualifiedWarehouseLocations;
        }

        public void setQualifiedWarehouseLocations(List<WarehouseLocation> qualifiedWarehouseLocations) {
            this.qualifiedWarehouseLocations = qualifiedWarehouseLocations;
        }

        public List<WarehouseLocation> getUnqualifiedWarehouseLocations() {
            return unqualifiedWarehouseLocations;
        }

        public void setUnqualifiedWarehouseLocations(List<WarehouseLocation> unqualifiedWarehouseLocations) {
            this.unqualifiedWarehouseLocations = unqualifiedWarehouseLocations;
        }

        public Item getItem() {
            return item;
        }

        public void setItem(Item item) {
            this.item = item;
        }

        public Long getId() {
            return id;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public Double getQuantity() {
            return quantity;
        }

        public void setQuantity(Double quantity) {
            this.quantity = quantity;
        }

        public Double getQualifiedNum() {
            return qualifiedNum;
        }

        public void setQualifiedNum(Double qualifiedNum) {
            this.qualifiedNum = qualifiedNum;
        }

        public Double getUnqualifiedNum() {
            return unqualifiedNum;
        }

        public void setUnqualifiedNum(Double unqualifiedNum) {
            this.unqualifiedNum = unqualifiedNum;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public Warehouse getQualified_warehouse() {
            return qualified_warehouse;
        }

        public void setQualified_warehouse(Warehouse qualified_warehouse) {
            this.qualified_warehouse = qualified_warehouse;
        }

        public Warehouse getUnqualified_warehouse() {
            return unqualified_warehouse;
        }

        public void setUnqualified_warehouse(Warehouse unqualified_warehouse) {
            this.unqualified_warehouse = unqualified_warehouse;
        }
    }

    /**
     * Purchase line holding the item id, quantity and target warehouse, with optional batch,
     * record and QR code details.
     */
    public static class PurchaseItem {// 采购物料
        private Double quantity;
        private String item_id;
        private Long warehouse_id;
        private List<String> qrcodes;
        private String batchNumber;
        private Long stockBatchId;
        private Long recordId;
        private String comments;

        public Long getRecordId() {
            return recordId;
        }

        public void setRecordId(Long recordId) {
            this.recordId = recordId;
        }

        public String getComments() {
            return comments;
        }

        public void setComments(String comments) {
            this.comments = comments;
        }

        public Long getStockBatchId() {
            return stockBatchId;
        }

        public void setStockBatchId(Long stockBatchId) {
            this.stockBatchId = stockBatchId;
        }

        public String getBatchNumber() {
            return batchNumber;
        }

        public void setBatchNumber(String batchNumber) {
            this.batchNumber = batchNumber;
        }

        public List<String> getQrcodes() {
            return qrcodes;
        }

        public void setQrcodes(List<String> qrcodes) {
            this.qrcodes = qrcodes;
        }

        public String getItem_id() {
            return item_id;
        }

        public void setItem_id(String item_id) {
            this.item_id = item_id;
        }

        public Double getQuantity() {
            return quantity;
        }

        public void setQuantity(Double quantity) {
            this.quantity = quantity;
        }

        public Long getWarehouse_id() {
            return warehouse_id;
        }

        public void setWarehouse_id(Long warehouse_id) {
            this.warehouse_id = warehouse_id;
        }
    }

    /**
     * Pairs an item id with a warehouse id, without quantities.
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
     * Stock record line. It holds one batch id and a list of batch ids, and either may be left
     * unset.
     */
    class RecordItem {
        private String item_id;
        private Long id;
        private Double quantity;
        private Long warehouse_id;
        private Long stockBatchId;
        private List<Long> stockBatchIds;

        public String getItem_id() {
            return item_id;
        }

        public void setItem_id(String item_id) {
            this.item_id = item_id;
        }

        public Long getStockBatchId() {
            return stockBatchId;
        }

        public void setStockBatchId(Long stockBatchId) {
            this.stockBatchId = stockBatchId;
        }

        public List<Long> getStockBatchIds() {
            return stockBatchIds;
        }

        public void setStockBatchIds(List<Long> stockBatchIds) {
            this.stockBatchIds = stockBatchIds;
        }

        public Long getId() {
            return id;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public Double getQuantity() {
            return quantity;
        }

        public void setQuantity(Double quantity) {
            this.quantity = quantity;
        }

        public Long getWarehouse_id() {
            return warehouse_id;
        }

        public void setWarehouse_id(Long warehouse_id) {
            this.warehouse_id = warehouse_id;
        }
    }

    /**
     * Assembly line holding the assembly id, quantity and warehouse, plus optional batch details.
     */
    class AssembleItem {
        private Long assemble_id;
        private Double quantity;
        private Long warehouse_id;
        private Long stockBatchId;
        private String batchNumber;

        public Long getStockBatchId() {
            return stockBatchId;
        }

        public void setStockBatchId(Long stockBatchId) {
            this.stockBatchId = stockBatchId;
        }

        public String getBatchNumber() {
            return batchNumber;
        }

        public void setBatchNumber(String batchNumber) {
            this.batchNumber = batchNumber;
        }

        public Long getAssemble_id() {
            return assemble_id;
        }

        public void setAssemble_id(Long assemble_id) {
            this.assemble_id = assemble_id;
        }

        public Double getQuantity() {
            return quantity;
        }

        public void setQuantity(Double quantity) {
            this.quantity = quantity;
        }

        public Long getWarehouse_id() {
            return warehouse_id;
        }

        public void setWarehouse_id(Long warehouse_id) {
            this.warehouse_id = warehouse_id;
        }
    }

    /**
     * Here the warehouses are ids rather than Warehouse objects, unlike SelectItem, which holds
     * whole warehouses.
     */
    public static class ProductionItem {//扫码物料
        private Long id;
        private List<String> qrcodes;
        private Double qualified_number; // 合格数
        private Double unqualified_number; // 次品数
        private Long qualified_warehouse; // 选择合格品仓库
        private Long unqualified_warehouse; // 选择次品仓库
        private Long stockBatchId;
        private String batchNumber;

        public String getBatchNumber() {
            return batchNumber;
        }

        public void setBatchNumber(String batchNumber) {
            this.batchNumber = batchNumber;
        }

        public Long getStockBatchId() {
            return stockBatchId;
        }

        public void setStockBatchId(Long stockBatchId) {
            this.stockBatchId = stockBatchId;
        }

        public Long getId() {
            return id;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public List<String> getQrcodes() {
            return qrcodes;
        }

        public void setQrcodes(List<String> qrcodes) {
            this.qrcodes = qrcodes;
        }

        public Double getQualified_number() {
            return qualified_number;
        }

        public void setQualified_number(Double qualified_number) {
            this.qualified_number = qualified_number;
        }

        public Double getUnqualified_number() {
            return unqualified_number;
        }

        public void setUnqualified_number(Double unqualified_number) {
            this.unqualified_number = unqualified_number;
        }

        public Long getQualified_warehouse() {
            return qualified_warehouse;
        }

        public void setQualified_warehouse(Long qualified_warehouse) {
            this.qualified_warehouse = qualified_warehouse;
        }

        public Long getUnqualified_warehouse() {
            return unqualified_warehouse;
        }

        public void setUnqualified_warehouse(Long unqualified_warehouse) {
            this.unqualified_warehouse = unqualified_warehouse;
        }
    }

    /**
     * Confirmation view listing the chosen items before submission. It is an inner class so rows
     * can read the activity's unit map and system config.
     */
    public class ConfirmView extends FrameLayout {
        @BindView(R.id.recycler_list)
        RecyclerView mRecyclerView;
        @BindView(R.id.edit)
        EditText mEdit;
        private List<SelectItem> mItems;
        private ProductAdapter mAdapter;

        public ConfirmView(Context context) {
            super(context);
            // The layout must be inflated into this view before ButterKnife binds. Otherwise the
            // recycler and edit views cannot be found.
            LayoutInflater.from(context).inflate(R.layout.dialog_inout_confirm, this);
            ButterKnife.bind(this, this);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
            // A one-pixel divider in the grey button colour separates the rows.
            mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context)
                    .size(1).color(getResources().getColor(R.color.button_grey)).build());
            mAdapter = new ProductAdapter();
            mRecyclerView.setAdapter(mAdapter);
        }

        /**
         * The caller's list is kept as is, not copied. Later changes to it appear only after
         * another notifyDataSetChanged.
         */
        public void setItems(List<SelectItem> items) {
            mItems = items;
            mAdapter.notifyDataSetChanged();
        }


        /**
         * Returns the free text typed into the edit field. It is an empty string when nothing was
         * entered.
         */
        public String getComments() {
            return mEdit.getText().toString();
        }


        class ProductAdapter extends RecyclerView.Adapter<ProductViewHolder> {

            @Override
            public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // The row is not attached to the parent here, because RecyclerView attaches each
                // row itself.
                return new ProductViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_stock_task, parent, false));
            }

            @Override
            public void onBindViewHolder(ProductViewHolder holder, int position) {
                // Positions map directly onto the list given to setItems, so that list must not
                // shrink while it is shown.
                holder.update(mItems.get(position));
            }

            @Override
            public int getItemCount() {
                // Before setItems is called, or after it is called with null, the list shows no
                // rows instead of failing.
                return mItems == null ? 0 : mItems.size();
            }
        }

        class ProductViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.item_title)
            TextView itemTitle;
            @BindView(R.id.item_text)
            TextView itemText;
            @BindView(R.id.item_no)
            TextView itemNo;
            @BindView(R.id.label1)
            TextView itemLabel1;
            @BindView(R.id.item_good)
            TextView itemGood;
            @BindView(R.id.item_unit1)
            TextView itemUnit1;
            @BindView(R.id.label2)
            TextView itemLabel2;
            @BindView(R.id.item_bad)
            TextView itemBad;
            @BindView(R.id.item_unit2)
            TextView itemUnit2;
            @BindView(R.id.item_qualified_warehouse)
            TextView itemQualifiedWarehouse;
            @BindView(R.id.item_unqualified_warehouse)
            TextView itemUnQualifiedWarehouse;
            @BindView(R.id.qualified_warehouse_label)
            TextView itemQualifiedWarehouseLabel;
            @BindView(R.id.unqualified_warehouse_label)
            TextView itemUnQualifiedWarehouseLabel;
            @BindView(R.id.warehouse_layout)
            View itemWarehouseLayout;

            public ProductViewHolder(View itemView) {
                super(itemView);
                // Binds the row's fields once per holder. update then only changes text and
                // visibility, so every field it touches must be reset on each bind.
                ButterKnife.bind(this, itemView);
            }

            public void update(SelectItem selectItem) {
                // The row needs a non-null item, because its name, code, attributes and unit are
                // read without checks.
                Item item = selectItem.getItem();
                itemTitle.setText(item.getName());
                itemNo.setText(item.getCode());
                // Attribute values are joined in the map's iteration order, with " | " between
                // them and none after the last. For example, values Red, Large, Steel give "Red |
                // Large | Steel".
                StringBuilder sb = new StringBuilder();
                if (item.getAttributes() != null) {
                    int size = item.getAttributes().values().size();
                    int i = 0;
                    for (String str : item.getAttributes().values()) {
                        sb.append(str);
                        // i counts the separators written so far. After size - 1 of them the last
                        // value gets none, and a single value gets none at all.
                        if (i < size - 1) {
                            sb.append(" | ");
                            i++;
                        }
                    }
                }
                // The attribute line is hidden when there are no attributes, or when every value
                // is an empty string, so no blank row appears.
                if (sb.length() > 0) {
                    itemText.setVisibility(View.VISIBLE);
                    itemText.setText(sb.toString());
                } else {
                    itemText.setVisibility(View.GONE);
                }
                // type 4: only the unqualified quantity; type 1: qualified and unqualified quantities
                if (selectItem.getType() == 4) {
                    itemLabel1.setVisibility(View.GONE);
                    itemGood.setVisibility(View.GONE);
                    itemUnit1.setVisibility(View.GONE);
                    itemLabel2.setVisibility(View.VISIBLE);
                    itemBad.setVisibility(View.VISIBLE);
                    itemUnit2.setVisibility(View.VISIBLE);
                    // A missing unqualified count is shown as zero. String.valueOf on a double
                    // always prints a decimal part, so 5 shows as "5.0" and a null shows as "0.0".
                    double bad = selectItem.getUnqualifiedNum() != null ? selectItem
                            .getUnqualifiedNum() : 0;
                    itemBad.setText(String.valueOf(bad));
                } else if (selectItem.getType() == 1) {
                    itemLabel1.setText(R.string.good_prd);
                    // For type 1, each row is shown only when its count is non-null. A null count
                    // hides the label, value and unit rather than showing zero.
                    if (selectItem.getQualifiedNum() != null) {
                        itemLabel1.setVisibility(View.VISIBLE);
                        itemGood.setVisibility(View.VISIBLE);
                        itemUnit1.setVisibility(View.VISIBLE);
                        double good = selectItem.getQualifiedNum() == null ? 0 : selectItem.getQualifiedNum();
                        itemGood.setText(String.valueOf(good));
                    } else {
                        itemLabel1.setVisibility(View.GONE);
                        itemGood.setVisibility(View.GONE);
                        itemUnit1.setVisibility(View.GONE);
                    }

                    if (selectItem.getUnqualifiedNum() != null) {
                        itemLabel2.setVisibility(View.VISIBLE);
                        itemBad.setVisibility(View.VISIBLE);
                        itemUnit2.setVisibility(View.VISIBLE);
                        double bad = selectItem.getUnqualifiedNum() != null ? selectItem.getUnqualifiedNum() : 0;
                        itemBad.setText(String.valueOf(bad));
                    } else {
                        itemLabel2.setVisibility(View.GONE);
                        itemBad.setVisibility(View.GONE);
                        itemUnit2.setVisibility(View.GONE);
                    }

                } else {
                    itemLabel2.setVisibility(View.GONE);
                    itemBad.setVisibility(View.GONE);
                    itemUnit2.setVisibility(View.GONE);

                    // In this branch a null quantity prints as "0.0". Only the second row's
                    // visibility is set here.
                    double good = selectItem.getQuantity() != null ? selectItem.getQuantity() : 0;
                    itemGood.setText(String.valueOf(good));
                    itemLabel1.setText(R.string.quantity);
                }
                // Units come from the per-item map in the activity, looked up by the item's id.
                // When the map is absent or has no entry for this item, both unit labels fall back
                // to the item's own unit.
                if (mUnitMap != null && mUnitMap.get(selectItem.getItem().getId()) != null) {
                    // The production unit wins whenever it is present, whether or not an inventory
                    // unit exists. The item's own unit is used only when the production unit is
                    // empty, including when both are empty.
                    if (!isInventoryUnitEmpty(mUnitMap.get(selectItem.getItem().getId())) || !isProductionUnitEmpty(mUnitMap.get(selectItem.getItem().getId()))) {
                        UnitMap unitMap = mUnitMap.get(selectItem.getItem().getId());
                        if (!isProductionUnitEmpty(unitMap) && !isInventoryUnitEmpty(unitMap)) {
                            itemUnit1.setText(unitMap.getProduction_equivalent().getProduction_unit_name());
                            itemUnit2.setText(unitMap.getProduction_equivalent().getProduction_unit_name());
                        } else if (!isProductionUnitEmpty(unitMap) && isInventoryUnitEmpty(unitMap)) {
                            itemUnit1.setText(unitMap.getProduction_equivalent().getProduction_unit_name());
                            itemUnit2.setText(unitMap.getProduction_equivalent().getProduction_unit_name());
                        } else if (isProductionUnitEmpty(unitMap) && !isInventoryUnitEmpty(unitMap)) {
                            itemUnit1.setText(selectItem.getItem().getUnit());
                            itemUnit2.setText(selectItem.getItem().getUnit());
                        }
                    } else {
                        itemUnit1.setText(selectItem.getItem().getUnit());
                        itemUnit2.setText(selectItem.getItem().getUnit());
                    }

                } else {
                    itemUnit1.setText(selectItem.getItem().getUnit());
                    itemUnit2.setText(selectItem.getItem().getUnit());
                }
                // The warehouse rows are shown only when multi_warehouse is exactly 1. Any other
                // value hides the whole block. mSystemConfig must be set before any row binds,
                // because it is read here without a null check.
                if (mSystemConfig.getMulti_warehouse() == 1) {
                    itemWarehouseLayout.setVisibility(View.VISIBLE);
                    // For type 4 only the unqualified warehouse is shown, which matches the single
                    // unqualified quantity row above.
                    if (selectItem.getType() == 4) {
                        itemQualifiedWarehouse.setVisibility(View.GONE);
                        itemQualifiedWarehouseLabel.setVisibility(View.GONE);
                        itemUnQualifiedWarehouseLabel.setVisibility(View.VISIBLE);
                        itemUnQualifiedWarehouse.setVisibility(View.VISIBLE);
                        // Each warehouse label resolves in the same order: the warehouse chosen on
                        // the item first, then the item's default warehouse, then a fixed
                        // placeholder text.
                        if (selectItem.getUnqualified_warehouse() != null) {
                            itemUnQualifiedWarehouse.setText(selectItem.getUnqualified_warehouse().getName());
                        } else if (selectItem.getItem().getDefault_warehouse() != null) {
                            itemUnQualifiedWarehouse.setText(selectItem.getItem().getDefault_warehouse().getName());
                        } else {
                            itemUnQualifiedWarehouse.setText("无");
                        }
                    } else if (selectItem.getType() == 1) {
                        itemUnQualifiedWarehouseLabel.setVisibility(View.VISIBLE);
                        itemUnQualifiedWarehouse.setVisibility(View.VISIBLE);
                        itemQualifiedWarehouseLabel.setText(R.string.qualified_warehouse);
                        if (selectItem.getQualified_warehouse() != null) {
                            itemQualifiedWarehouse.setText(selectItem.getQualified_warehouse().getName());
                        } else if (selectItem.getItem().getDefault_warehouse() != null) {
                            itemQualifiedWarehouse.setText(selectItem.getItem().getDefault_warehouse().getName());
                        } else {
                            itemQualifiedWarehouse.setText("无");
                        }
                        if (selectItem.getUnqualified_warehouse() != null) {
                            itemUnQualifiedWarehouse.setText(selectItem.getUnqualified_warehouse().getName());
                        } else if (selectItem.getItem().getDefault_warehouse() != null) {
                            itemUnQualifiedWarehouse.setText(selectItem.getItem().getDefault_warehouse().getName());
                        } else {
                            itemUnQualifiedWarehouse.setText("无");
                        }
                    } else {
                        // For ordinary items the second warehouse row is hidden. The first row is
                        // relabelled as a plain warehouse and shows the qualified warehouse field.
                        itemUnQualifiedWarehouseLabel.setVisibility(View.GONE);
                        itemUnQualifiedWarehouse.setVisibility(View.GONE);
                        itemQualifiedWarehouseLabel.setText(R.string.warehouse);
                        if (selectItem.getQualified_warehouse() != null) {
                            itemQualifiedWarehouse.setText(selectItem.getQualified_warehouse().getName());
                        } else if (selectItem.getItem().getDefault_warehouse() != null) {
                            itemQualifiedWarehouse.setText(selectItem.getItem().getDefault_warehouse().getName());
                        } else {
                            itemQualifiedWarehouse.setText("无");
                        }
                    }
                } else {
                    itemWarehouseLayout.setVisibility(View.GONE);
                }
            }

        }

    }
}
