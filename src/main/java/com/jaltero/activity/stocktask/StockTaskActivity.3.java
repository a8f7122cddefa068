package com.jaltero.activity.stocktask;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.jaltero.activity.BaseSearchViewActivity;
import com.jaltero.api.OnApiResponse;
import com.jaltero.api.RestAPI;
import com.jaltero.bean.Assemble;
import com.jaltero.bean.Production;
import com.jaltero.inventory.manage.model.StockBatchItem;
import com.jaltero.bean.StockTask;
import com.jaltero.bean.SystemConfig;
import com.jaltero.bean.UnitMap;
import com.jaltero.newcore.R;
import com.jaltero.util.ToastUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StockTaskActivity extends BaseSearchViewActivity implements
        SwipeRefreshLayout.OnRefreshListener,
        RecyclerViewExpandableItemManager.OnGroupCollapseListener,
        RecyclerViewExpandableItemManager.OnGroupExpandListener {
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;

    /**
     * Edited rows for each task, keyed by string. The lookup depends on StockTask equality, and an
     * entry is removed after a successful submit.
     */
    private Map<StockTask, Map<String, SelectItem>> mTaskMap = new LinkedHashMap<>();
    private TaskAdapter mAdapter;
    private Long mTagId;
    private String mSearch;
    /**
     * Zero-based page index for the material requirement request.
     */
    private int mPage = 0;
    private boolean mNoMoreData = false;
    private boolean mAdapterUnit = false;
    private String mBillNumber;
    private SystemConfig mSystemConfig;
    private List<Assemble> mMaterialUnitList = new ArrayList<>();
    /**
     * The key is a task, order or execution id followed by an item id. See the lookups in the
     * submit methods.
     */
    private Map<String, List<StockBatchItem>> mBatchItemMap = new HashMap<>();
    /**
     * Unit equivalents keyed by item id. This may be null, so every use checks it first.
     */
    private LinkedHashMap<String, UnitMap> mUnitMap;

    @Override
    protected boolean enableScan() {
        return true;
    }

    @Override
    public void onGroupCollapse(int groupPosition, boolean fromUser, Object payload) {
    }

    /**
     * 成品入库
     */
    private void productTaskIn(final StockTask productionTask) {
        // Tasks with need_confirm equal to 1 go to a scan screen. All other tasks are confirmed in
        // place from the quantities already edited in mTaskMap.
        if (1 == productionTask.getNeed_confirm()) {
            // The batch scan screen is chosen only when a system config is loaded and inventory
            // batches are turned on. A null config falls through to the non-batch screen.
            if (mSystemConfig != null && mSystemConfig.getUse_inventory_batch() == 1) {
                //使用批次号
                Intent intent = new Intent(mSelfActivity, StockBatchQRActivity.class);
                for (Production production : productionTask.getProductions()) {
                    // Conversion runs only when the unit map has an entry for the item and that
                    // entry has at least one production unit field set. Otherwise the production
                    // keeps its existing unit and quantity.
                    if (mUnitMap != null && mUnitMap.get(production.getItem().getId()) != null && !isProductionUnitEmpty(mUnitMap.get(production.getItem().getId()))) {
                        UnitMap unitMap = mUnitMap.get(production.getItem().getId());
                        production.setProduction_unit_id(unitMap.getProduction_equivalent().getProduction_unit_id());
                        production.setProduction_unit_name(unitMap.getProduction_equivalent().getProduction_unit_name());
                        // The production quantity is the qualified number times the
                        // base-to-production ratio. For example, 10 qualified at a ratio of 0.5
                        // gives 5. The Production objects are changed in place before they are put
                        // into the intent.
                        production.setProduction_quantity(production.getQualifiedNumber().multiply(unitMap.getProduction_equivalent().getBase_to_production_ratio()));
                    }
                }
                // This cast requires the list to be an ArrayList of Parcelable elements; any other
                // List type throws here.
                intent.putParcelableArrayListExtra("products", (ArrayList<? extends Parcelable>) productionTask.getProductions());
                intent.putExtra("billId", productionTask.getBill_id());
                intent.putExtra("taskId", productionTask.getProcessingtask_id());
                intent.putExtra("type", 2);
                intent.putExtra("systemConfig", mSystemConfig);
                // Both the batch and non-batch branches use request code 2 and type 2, so the
                // result alone does not show which screen answered.
                startActivityForResult(intent, 2);
            } else {
                //不使用批次号
                Intent intent = new Intent(mSelfActivity, StockQRActivity.class);
                for (Production production : productionTask.getProductions()) {
                    if (mUnitMap != null && mUnitMap.get(production.getItem().getId()) != null && !isProductionUnitEmpty(mUnitMap.get(production.getItem().getId()))) {
                        UnitMap unitMap = mUnitMap.get(production.getItem().getId());
                        production.setProduction_unit_id(unitMap.getProduction_equivalent().getProduction_unit_id());
                        production.setProduction_unit_name(unitMap.getProduction_equivalent().getProduction_unit_name());
                        production.setProduction_quantity(production.getQualifiedNumber().multiply(unitMap.getProduction_equivalent().getBase_to_production_ratio()));
                    }
                }
                intent.putParcelableArrayListExtra("products", (ArrayList<? extends Parcelable>) productionTask.getProductions());
                intent.putExtra("billId", productionTask.getBill_id());
                intent.putExtra("taskId", productionTask.getProcessingtask_id());
                intent.putExtra("type", 2);
                intent.putExtra("systemConfig", mSystemConfig);
                startActivityForResult(intent, 2);
            }
        } else {
            // Rows are copied out of the map so the dialog callback works on a fixed list.
            final List<SelectItem> itemList = new ArrayList<>();
            Map<String, SelectItem> itemMap = mTaskMap.get(productionTask);
            // A task with no entry in mTaskMap has had no quantities edited, so there is nothing
            // to confirm.
            if (itemMap == null) {
                ToastUtil.show(mSelfActivity, getString(R.string.no_data_changed));
                return;
            }
            for (SelectItem selectItem : itemMap.values()) {
                itemList.add(selectItem);
            }
            // An entry can exist with no items left in it, which gets its own message.
            if (itemList.size() == 0) {
                ToastUtil.show(mSelfActivity, getString(R.string.product_not_changed));
                return;
            }

            final ConfirmView confirmView = new ConfirmView(mSelfActivity);
            confirmView.setItems(itemList);
            // The negative button has no listener, so cancelling only closes the dialog and keeps
            // the edits.
            new android.support.v7.app.AlertDialog.Builder(mSelfActivity)
                    .setView(confirmView)
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String note = confirmView.getComments();
                            List<ProductionItem> newProductList = new ArrayList<ProductionItem>();
                            for (SelectItem item : itemList) {
                                // A row is skipped only when both quantities are null or zero. If
                                // every row is skipped, nothing is sent and the toast below is
                                // shown.
                                if ((item.getQualifiedNum() == null || item.getQualifiedNum().doubleValue() == 0) && (item.getUnqualifiedNum() == null || item.getUnqualifiedNum().doubleValue() == 0)) {
                                    continue;
                                }

                                ProductionItem productionItem = new ProductionItem();
                                productionItem.setId(item.getId());
                                productionItem.setQualified_number(item.getQualifiedNum());
                                productionItem.setUnqualified_number(item.getUnqualifiedNum());

                                // The chosen warehouse wins and the item's default warehouse is
                                // the fallback. With neither, the field stays unset in the JSON.
                                if (item.getQualified_warehouse() != null) {
                                    productionItem.setQualified_warehouse(item.getQualified_warehouse().getId());
                                } else if (item.getItem().getDefault_warehouse() != null) {
                                    productionItem.setQualified_warehouse(item.getItem().getDefault_warehouse().getId());
                                }
                                if (item.getUnqualified_warehouse() != null) {
                                    productionItem.setUnqualified_warehouse(item.getUnqualified_warehouse().getId());
                                } else if (item.getItem().getDefault_warehouse() != null) {
                                    productionItem.setUnqualified_warehouse(item.getItem().getDefault_warehouse().getId());
                                }
                                // The batch lookup key is the execution id followed directly by
                                // the item id, with no separator; execution 15 with item "207"
                                // looks up "15207". Only the first batch in the list is sent.
                                List<StockBatchItem> stockBatchItemList = mBatchItemMap.get(productionTask.getExecutionId() + item.getItem().getId());
                                if (stockBatchItemList != null && stockBatchItemList.size() > 0) {
                                    StockBatchItem stockBatchItem = stockBatchItemList.get(0);
                                    // Type 0 sends the id of an existing batch and type 1 sends a
                                    // batch number as text. Any other type sends neither, so the
                                    // item goes out without a batch.
                                    if (stockBatchItem.getType() == 0) {
                                        productionItem.setStockBatchId(stockBatchItem.getId());
                                    } else if (stockBatchItem.getType() == 1) {
                                        productionItem.setBatchNumber(stockBatchItem.getNumber());
                                    }
                                }
                                newProductList.add(productionItem);
                            }

                            if (newProductList.size() == 0) { //全都是0
                                ToastUtil.show(mSelfActivity, getString(R.string.number_toast));
                                return;
                            }

                            // The TypeToken passes the generic list type to Gson, so each element
                            // is serialized with its own fields.
                            String jsonString = new Gson().toJson(newProductList, new TypeToken<List<ProductionItem>>() {
                            }.getType());
                            showProgressDialog();
                            Long execution_id = productionTask.getProcessingtask_id();
                            RestAPI.getInstance(mSelfActivity).warehousingProductIn(
                                    productionTask.getBill_id(),
                                    execution_id,
                                    note,
                                    jsonString,
                                    new OnApiResponse() {
                                        @Override
                                        public void success(Object data) {
                                            // Once the activity is finishing, views are no longer
                                            // touched. The progress dialog is left as it is in
                                            // that case.
                                            if (isFinishing()) {
                                                return;
                                            }

                                            hideProgressDialog();
                                            // The task's edits are dropped only after the server
                                            // accepts them. A failed submit keeps them so the user
                                            // can retry.
                                            mTaskMap.remove(productionTask);
                                            ToastUtil.show(mSelfActivity, getString(R.string.commit_success));
                                            // The spinner is shown by hand because onRefresh is
                                            // called directly rather than by a swipe.
                                            mRefreshLayout.setRefreshing(true);
                                            onRefresh();
                                        }

                                        @Override
                                        public void failed(int statusCode, String message) {
                                            if (isFinishing()) {
                                                return;
                                            }
                                            hideProgressDialog();
                                            ToastUtil.show(mSelfActivity, message);
                                        }
                                    }
                            );
                        }
                    }).setNegativeButton(R.string.cancel, null).show();
        }
    }

    /**
     * 直接入次品库
     */
    private void unqualifiedStockIn(final StockTask productionTask) {

        final List<SelectItem> itemList = new ArrayList<>();
        Map<String, SelectItem> itemMap = mTaskMap.get(productionTask);
        if (itemMap == null) {
            ToastUtil.show(mSelfActivity, getString(R.string.no_data_changed));
            return;
        }

        for (SelectItem selectItem : itemMap.values()) {
            // The type is set on the shared SelectItem objects before the dialog opens. The change
            // therefore stays in mTaskMap even if the user cancels.
            selectItem.setType(4); //次品入库
            itemList.add(selectItem);
        }
        if (itemList.size() == 0) {
            ToastUtil.show(mSelfActivity, getString(R.string.product_not_changed));
            return;
        }

        final ConfirmView confirmView = new ConfirmView(mSelfActivity);
        confirmView.setItems(itemList);
        new android.support.v7.app.AlertDialog.Builder(mSelfActivity)
                .setView(confirmView)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String note = confirmView.getComments();
                        List<ProductionItem> newProductList = new ArrayList<ProductionItem>();
                        for (SelectItem item : itemList) {
                            // Only the unqualified quantity counts here. A row with only a
                            // qualified quantity is skipped, and its qualified number is never
                            // sent.
                            if ((item.getUnqualifiedNum() == null || item.getUnqualifiedNum().doubleValue() == 0)) {
                                continue;
                            }

                            ProductionItem productionItem = new ProductionItem();
                            productionItem.setId(item.getId());
                            productionItem.setUnqualified_number(item.getUnqualifiedNum());

                            if (item.getUnqualified_warehouse() != null) {
                                productionItem.setUnqualified_warehouse(item.getUnqualified_warehouse().getId());
                            } else if (item.getItem().getDefault_warehouse() != null) {
                                productionItem.setUnqualified_warehouse(item.getItem().getDefault_warehouse().getId());
                            }
                            List<StockBatchItem> stockBatchItemList = mBatchItemMap.get(productionTask.getExecutionId() + item.getItem().getId());
                            if (stockBatchItemList != null && stockBatchItemList.size() > 0) {
                                StockBatchItem stockBatchItem = stockBatchItemList.get(0);
                                if (stockBatchItem.getType() == 0) {
                                    productionItem.setStockBatchId(stockBatchItem.getId());
                                } else if (stockBatchItem.getType() == 1) {
                                    productionItem.setBatchNumber(stockBatchItem.getNumber());
                                }
                            }
                            newProductList.add(productionItem);
                        }

                        if (newProductList.size() == 0) { //全都是0
                            ToastUtil.show(mSelfActivity, getString(R.string.number_toast));
                            return;
                        }

                        String jsonString = new Gson().toJson(newProductList, new TypeToken<List<ProductionItem>>() {
                        }.getType());
                        showProgressDialog();

                        // The second id sent is the bill id, unless the task type is PRODUCTION,
                        // in which case it is the processing task id. productTaskIn always sends
                        // the processing task id.
                        Long ID = productionTask.getBill_id();

                        if (productionTask.getTask_type().equals("PRODUCTION")) {
                            ID = productionTask.getProcessingtask_id();
                        }

                        RestAPI.getInstance(mSelfActivity).warehousingProductIn(
                                productionTask.getBill_id(),
                                ID,
                                note,
                                jsonString,
                                new OnApiResponse() {
                                    @Override
                                    public void success(Object data) {
                                        if (isFinishing()) {
                                            return;
                                        }

                                        hideProgressDialog();
                                        mTaskMap.remove(productionTask);
                                        ToastUtil.show(mSelfActivity, getString(R.string.commit_success));
                                        mRefreshLayout.setRefreshing(true);
                                        onRefresh();
                                    }

                                    @Override
                                    public void failed(int statusCode, String message) {
                                        if (isFinishing()) {
                                            return;
                                        }

                                        hideProgressDialog();
                                        ToastUtil.show(mSelfActivity, message);
                                    }
                                }
                        );
                    }
                }).setNegativeButton(R.string.cancel, null).show();
    }


    /**
     * 待入库退货
     */
    private void salesReturnStockIn(final StockTask waitReturnOrders) {
        final List<SelectItem> itemList = new ArrayList<>();
        Map<String, SelectItem> itemMap = mTaskMap.get(waitReturnOrders);
        if (itemMap == null) {
            ToastUtil.show(mSelfActivity, getString(R.string.no_data_changed));
            return;
        }
        for (SelectItem selectItem : itemMap.values()) {
            itemList.add(selectItem);
        }
        if (itemList.size() == 0) {
            ToastUtil.show(mSelfActivity, getString(R.string.product_not_changed));
            return;
        }

        // The confirm view shows the same rows that will be filtered and sent.
        final ConfirmView confirmView = new ConfirmView(mSelfActivity);
        confirmView.setItems(itemList);
        new android.support.v7.app.AlertDialog.Builder(mSelfActivity)
                .setView(confirmView)
                .setPositiveButton(R.string.confirm, (dialog, which) -> {
                    String note = confirmView.getComments();
                    List<SalesReturnItem> newProductList = new ArrayList<>();
                    for (SelectItem item : itemList) {
                        if ((item.getQualifiedNum() == null || item.getQualifiedNum().doubleValue() == 0)
                                && (item.getUnqualifiedNum() == null || item.getUnqualifiedNum().doubleValue() == 0)) {
                            continue;
                        }

                        SalesReturnItem returnItem = new SalesReturnItem();
                        returnItem.setItem_id(item.getItem().getId());
                        returnItem.setQualified_number(item.getQualifiedNum());
                        returnItem.setUnqualified_number(item.getUnqualifiedNum());

                        if (item.getQualified_warehouse() != null) {
                            returnItem.setQualified_warehouse_id(item.getQualified_warehouse().getId());
                        } else if (item.getItem().getDefault_warehouse() != null) {
                            returnItem.setQualified_warehouse_id(item.getItem().getDefault_warehouse().getId());
                        }
                        if (item.getUnqualified_warehouse() != null) {
                            returnItem.setUnqualified_warehouse_id(item.getUnqualified_warehouse().getId());
                        } else if (item.getItem().getDefault_warehouse() != null) {
                            returnItem.setUnqualified_warehouse_id(item.getItem().getDefault_warehouse().getId());
                        }
                        // Return batches are keyed by order id plus item id, not by execution id
                        // as in the production paths.
                        List<StockBatchItem> stockBatchItemList = mBatchItemMap.get(waitReturnOrders.getOrder_id() + item.getItem().getId());
                        if (stockBatchItemList != null && stockBatchItemList.size() > 0) {
                            StockBatchItem stockBatchItem = stockBatchItemList.get(0);
                            if (stockBatchItem.getType() == 0) {
                                returnItem.setStockBatchId(stockBatchItem.getId());
                            } else if (stockBatchItem.getType() == 1) {
                                returnItem.setBatchNumber(stockBatchItem.getNumber());
                            }
                        }
                        // recordId carries the SelectItem id, while item_id carries the material
                        // id. Both are sent.
                        returnItem.setRecordId(item.getId());
                        newProductList.add(returnItem);
                    }

                    if (newProductList.size() == 0) { //全都是0
                        ToastUtil.show(mSelfActivity, getString(R.string.number_toast));
                        return;
                    }

                    String jsonString = new Gson().toJson(newProductList, new TypeToken<List<ProductionItem>>() {
                    }.getType());
                    showProgressDialog();
                    // This call takes the JSON before the note, the reverse of
                    // warehousingProductIn.
                    RestAPI.getInstance(mSelfActivity).salesReturnStockIn(waitReturnOrders.getBatch_id(), waitReturnOrders.getOrder_id(), jsonString, note,
                            new OnApiResponse() {
                                @Override
                                public void success(Object data) {
                                    if (isFinishing()) {
                                        return;
                                    }

                                    hideProgressDialog();
                                    mTaskMap.remove(waitReturnOrders);
                                    ToastUtil.show(mSelfActivity, getString(R.string.commit_success));
                                    mRefreshLayout.setRefreshing(true);
                                    onRefresh();
                                }

                                @Override
                                public void failed(int statusCode, String message) {
                                    if (isFinishing()) {
                                        return;
                                    }
                                    hideProgressDialog();
                                    ToastUtil.show(mSelfActivity, message);
                                }
                            }
                    );
                }).setNegativeButton(R.string.cancel, null).show();
    }

    /**
     * 获取物料需求
     */
    private void materialUnit() {
        RestAPI.getInstance(this).getMaterialRequirement(mTagId, mSearch, mBillNumber, mPage,
                new OnApiResponse<List<Assemble>>() {
                    @Override
                    public void success(List<Assemble> data) {
                        if (isFinishing()) {
                            return;
                        }

                        mRefreshLayout.setRefreshing(false);
                        // Page 0 replaces the list, while later pages are appended.
                        if (mPage == 0) {
                            mMaterialUnitList.clear();
                        }
                        // An empty or null page leaves the list and the paging state unchanged,
                        // but the adapter is still redrawn.
                        if (data != null && data.size() > 0) {
                            mMaterialUnitList.addAll(data);
                            if (data.size() < 30) {
                                mPage++;
                            } else {
                                mNoMoreData = true;
                            }
                        }
                        mAdapterUnit = true;
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void failed(int statusCode, String message) {
                        if (isFinishing()) {
                            return;
                        }
                        mRefreshLayout.setRefreshing(false);
                        ToastUtil.show(getBaseContext(), message);
                    }
                }
        );
    }

    /**
     * Returns true when there is no inventory equivalent or when all four of its fields are null.
     * A single set field counts as not empty. unitMap must not be null.
     */
    public static boolean isInventoryUnitEmpty(UnitMap unitMap) {
        if (unitMap.getInventory_equivalent() == null) {
            return true;
        }
        return unitMap.getInventory_equivalent().getInventory_unit_name() == null
                && unitMap.getInventory_equivalent().getInventory_unit_id() == null
                && unitMap.getInventory_equivalent().getBase_to_inventory_ratio() == null
                && unitMap.getInventory_equivalent().getInventory_to_base_ratio() == null;
    }

    /**
     * Same rule as isInventoryUnitEmpty, applied to the production equivalent. unitMap must not be
     * null.
     */
    public static boolean isProductionUnitEmpty(UnitMap unitMap) {
        if (unitMap.getProduction_equivalent() == null) {
            return true;
        }
        return unitMap.getProduction_equivalent().getProduction_unit_id() == null
                && unitMap.getProduction_equivalent().getProduction_unit_name() == null
                && unitMap.getProduction_equivalent().getBase_to_production_ratio() == null
                && unitMap.getProduction_equivalent().getProduction_to_base_ratio() == null;
    }


    /**
     * Request row for a sales return, serialized by Gson. Field names become the JSON keys, so
     * renaming a field changes the request.
     */
    public static class SalesReturnItem {

        private Long recordId;

        /**
         * At most one of stockBatchId and batchNumber is set, depending on the batch type.
         */
        private Long stockBatchId;
        private String batchNumber;

        private String item_id;
        /**
         * Null quantities are left out of the JSON by Gson's default settings.
         */
        private Double qualified_number;
        private Double unqualified_number;
        private Long qualified_warehouse_id;
        private Long unqualified_warehouse_id;

        public Long getRecordId() {
            return recordId;
        }

        public void setRecordId(Long recordId) {
            this.recordId = recordId;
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

        public String getItem_id() {
            return item_id;
        }

        public void setItem_id(String item_id) {
            this.item_id = item_id;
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

        public Long getQualified_warehouse_id() {
            return qualified_warehouse_id;
        }

        public void setQualified_warehouse_id(Long qualified_warehouse_id) {
            this.qualified_warehouse_id = qualified_warehouse_id;
        }

        public Long getUnqualified_warehouse_id() {
            return unqualified_warehouse_id;
        }

        public void setUnqualified_warehouse_id(Long unqualified_warehouse_id) {
            this.unqualified_warehouse_id = unqualified_warehouse_id;
        }

    }
}
