package com.jaltero.activity.stocktask;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.jaltero.activity.BaseSearchViewActivity;
import com.jaltero.api.ApiManager;
import com.jaltero.api.OnApiResponse;
import com.jaltero.api.RestAPI;
import com.jaltero.api.ResultObserver;
import com.jaltero.api.RxSchedulers;
import com.jaltero.bean.ItemInventory;
import com.jaltero.inventory.manage.model.StockBatchItem;
import com.jaltero.bean.StockTask;
import com.jaltero.bean.StockTaskResp;
import com.jaltero.bean.SystemConfig;
import com.jaltero.bean.Tag;
import com.jaltero.bean.UnitMap;
import com.jaltero.bean.Warehouse;
import com.jaltero.bean.WarehouseLocation;
import com.jaltero.newcore.R;
import com.jaltero.util.DPUtil;
import com.jaltero.util.ToastUtil;
import com.jaltero.widgets.BatchEditDialog;
import com.jaltero.widgets.SelectBatchDialog;
import com.jaltero.widgets.WarehouseDialog;
import com.jaltero.widgets.popupmenu.PopupMenuItem;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import io.reactivex.disposables.Disposable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class StockTaskActivity extends BaseSearchViewActivity implements SwipeRefreshLayout.OnRefreshListener,
        RecyclerViewExpandableItemManager.OnGroupCollapseListener, RecyclerViewExpandableItemManager.OnGroupExpandListener {

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mRefreshLayout;

    private List<StockTask> mData = new ArrayList<>();
    private TaskAdapter mAdapter;
    private RecyclerViewExpandableItemManager mRecyclerViewExpandableItemManager;

    private Long mTagId;
    private String mSearch;
    private String mFilter;
    private List<Tag> mTags;
    private LinkedHashMap<String, UnitMap> mUnitMap;
    private Warehouse mDefaultWarehouse;
    private int mPage = 0;
    private boolean mNoMoreData = false;
    private boolean mAdapterUnit = false; // 适配单位切换界面
    private boolean isLoading = false;
    private Handler mHandler = new Handler();
    private Map<String, List<StockBatchItem>> mBatchItemMap = new HashMap<>();
    private Map<String, ItemInventory> mItemInventoryMap = new HashMap<>();

    private Map<StockTask, Map<String, SelectItem>> mTaskMap = new LinkedHashMap<>();

    private PopupMenuItem mUnitMenu;
    private PopupMenuItem mScanMenu;
    private SystemConfig mSystemConfig;
    private SelectBatchDialog mSelectBatchDlg;

    private void loadData() {
        isLoading = true;
        RestAPI.getInstance(this).getWarehousingTask(mTagId, mFilter, mSearch, mPage, new OnApiResponse<StockTaskResp>() {
            @Override
            public void success(StockTaskResp data) {
                // Once the activity is finishing, late responses touch no views.
                if (isFinishing()) {
                    return;
                }
                // isLoading is cleared 500 ms after the response rather than at once, so it still
                // reads true while the new rows are being laid out.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isLoading = false;
                    }
                }, 500);
                mProgress.hide();
                mRefreshLayout.setRefreshing(false);
                mTags = data.getTags();
                mUnitMap = data.getUnit_map();
                // Page 0 means a fresh query, so earlier rows are discarded. Later pages append to
                // mData.
                if (mPage == 0) {
                    mData.clear();
                }
                List<StockTask> dataList = data.getData();
                for (StockTask x : dataList) {

                    // Only these ten task types are shown. Rows of any other type are dropped
                    // silently but still count toward the page-size check below.
                    if (x.getTask_type().equals("ORDER") || x.getTask_type().equals("PRODUCTION")
                            || x.getTask_type().equals("PURCHASE") || x.getTask_type().equals("RETURN_ASSEMBLE")
                            || x.getTask_type().equals("PROCEDURE_QC") || x.getTask_type().equals("PRODUCTION_QC")
                            || x.getTask_type().equals("MATERIAL_REQUIREMENT") || x.getTask_type().equals("MATERIAL_RETURN")
                            || x.getTask_type().equals("SALES_RETURN") || x.getTask_type().equals("PURCHASE_QC_TASK")) {
                        mData.add(x);
                    }

                }
                mAdapterUnit = false;
                mAdapter.notifyDataSetChanged();
                // Expanding after the data change opens every group, including ones added by this
                // page.
                mRecyclerViewExpandableItemManager.expandAll();
                // Pages hold 30 rows. The count uses the raw server list before the type filter,
                // so 30 rows with 5 dropped still advance mPage. Any shorter page ends paging.
                if (dataList.size() < 30) {
                    mNoMoreData = true;
                } else {
                    mPage++;
                }
                // The unit menu is offered only while the MATERIAL_REQUIREMENT filter is active.
                if (mFilter != null && mFilter.equals("MATERIAL_REQUIREMENT")) {
                    mUnitMenu.setVisibility(View.VISIBLE);
                } else {
                    mUnitMenu.setVisibility(View.GONE);
                }
                // mSystemConfig is dereferenced here without a null check, so it must be set
                // before the first load returns.
                if (mSystemConfig.getProduction_inventory_confirm() == 1) { //启用生产确认领料扫码
                    mScanMenu.setVisibility(View.VISIBLE);
                } else {
                    mScanMenu.setVisibility(View.GONE);
                }

            }

            @Override
            public void failed(int status, String msg) {
                if (isFinishing()) {
                    return;
                }
                mRefreshLayout.setRefreshing(false);
                ToastUtil.show(mSelfActivity, msg);
            }
        });
    }

    @Override
    public void onGroupExpand(int groupPosition, boolean fromUser, Object payload) {
        adjustScrollPositionOnGroupExpanded(groupPosition);
    }

    private void adjustScrollPositionOnGroupExpanded(int groupPosition) {
        int childItemHeight = DPUtil.dpToPx(100, this);
        int topMargin = (int) (getResources().getDisplayMetrics().density * 16);
        int bottomMargin = topMargin;
        mRecyclerViewExpandableItemManager.scrollToGroup(groupPosition, childItemHeight, topMargin, bottomMargin);
    }

    /**
     * The qualified flag picks which warehouse field the choice is stored in. The dialog
     * preselects the item's qualified warehouse, or else the item's default one.
     */
    private void selectWarehouse(StockTask task, SelectItem selectItem, String id, List<WarehouseLocation> locations, TextView warehouseText, TagAdapter<WarehouseLocation> locationsAdapter, FlowLayout locationFlow, boolean qualified) {
        Long warehouseId = null;
        if (selectItem.getQualified_warehouse() != null) {
            warehouseId = selectItem.getQualified_warehouse().getId();
        } else if (selectItem.getItem().getDefault_warehouse() != null) {
            warehouseId = selectItem.getItem().getDefault_warehouse().getId();
        }
        WarehouseDialog dialog = new WarehouseDialog(mSelfActivity, true);
        dialog.setOnWarehouseItemClickListener(new WarehouseDialog.OnWarehouseItemClickListener() {
            @Override
            public void onWarehouseItemClick(Warehouse data) {
                if (qualified) {
                    selectItem.setQualified_warehouse(data);
                } else {
                    selectItem.setUnqualified_warehouse(data);
                }
                // The inventory lookup for the chosen warehouse runs alongside the location
                // request, and each refreshes its own part of the screen.
                getItemInventorySingle(id, data.getId());
                warehouseText.setText(data.getName());
                showProgressDialog();
                RestAPI.getInstance(mSelfActivity).getWarehouseLocation(data.getId(), selectItem.getItem().getId(), new OnApiResponse<List<WarehouseLocation>>() {
                    @Override
                    public void success(List<WarehouseLocation> data) {
                        hideProgressDialog();
                        if (qualified) {
                            selectItem.setQualifiedWarehouseLocations(locations);
                        } else {
                            selectItem.setUnqualifiedWarehouseLocations(locations);
                        }
                        selectItem.setQualifiedWarehouseLocations(data);
                        // The shared locations list is refilled in place before the tag adapter is
                        // told to redraw.
                        locations.clear();
                        locations.addAll(data);
                        //这一句能自己添加数据到显示区域
                        locationsAdapter.notifyDataChanged();
                        // The location flow is hidden when the warehouse has no locations for this
                        // item.
                        if (data != null && data.size() > 0) {
                            locationFlow.setVisibility(View.VISIBLE);
                        } else {
                            locationFlow.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void failed(int status, String msg) {
                        hideProgressDialog();
                    }
                });
            }
        }, warehouseId);
        dialog.show();
    }

    /**
     * The inventory API takes JSON arrays of ids, here each holding one element, for example
     * ["12"] and [3]. The first returned entry is cached under its item id, replacing any entry
     * from a previously chosen warehouse.
     */
    private void getItemInventorySingle(String itemId, Long warehouseId) {
        List<String> itemIds = new ArrayList<>();
        List<Long> warehouseIds = new ArrayList<>();
        itemIds.add(itemId);
        warehouseIds.add(warehouseId);
        Gson gson = new Gson();
        String itemIdString = gson.toJson(itemIds, new TypeToken<List<String>>() {
        }.getType());
        String warehouseString = gson.toJson(warehouseIds, new TypeToken<List<Long>>() {
        }.getType());
        ApiManager.INSTANCE.getApiService(mSelfActivity).getItemInventory(itemIdString, warehouseString).compose(
                RxSchedulers.INSTANCE.io_main()).subscribe(new ResultObserver<List<ItemInventory>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            protected void onSuccess(@Nullable List<ItemInventory> result) {
                if (isFinishing()) {
                    return;
                }

                ItemInventory inventory = result.get(0);
                mItemInventoryMap.put(inventory.getItem_id(), inventory);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            protected void onFailed(int err_code, @NotNull String err_message) {
            }
        });
    }

    /**
     * The type extra tells the selection screen which flow to run: 1 for stock-out, 2 for material
     * return, 3 for sales return, and 0 for other stock-in. Both screens reply under request code
     * 4. Task types in neither list, such as RETURN_ASSEMBLE, open nothing.
     */
    private void startSelectBatchActivity(String id, String taskType, String itemId, Long warehouseId, Long batchId, Double quantity, String unit) {
        if (taskType.equals("MATERIAL_REQUIREMENT") || taskType.equals("ORDER")) {
            Intent intent = new Intent(mSelfActivity, SelectGroupStockOutActivity.class);
            intent.putExtra("itemId", itemId);
            intent.putExtra("warehouseId", warehouseId);
            intent.putExtra("unit", unit);
            intent.putExtra("type", 1);
            intent.putExtra("quantity", quantity);
            intent.putExtra("id", id);
            // Batch selections are stored under the string id + itemId. Stock-out passes the whole
            // stored list so earlier picks can be shown again.
            List<StockBatchItem> batchList = mBatchItemMap.get(id + itemId);
            if (batchList != null && batchList.size() > 0) {
                intent.putParcelableArrayListExtra("batchList", (ArrayList<? extends Parcelable>) batchList);
            }
            startActivityForResult(intent, 4);
        } else if (taskType.equals("MATERIAL_RETURN") || taskType.equals("PURCHASE")//入库
                || taskType.equals("SALES_RETURN")
                || taskType.equals("PROCEDURE_QC") || taskType.equals("PRODUCTION_QC")
                || taskType.equals("PRODUCTION")
                || taskType.equals("PURCHASE_QC_TASK")) {
            Intent intent = new Intent(mSelfActivity, SelectGroupStockInActivity.class);
            intent.putExtra("itemId", itemId);
            intent.putExtra("id", id);
            intent.putExtra("unit", unit);
            if (taskType.equals("MATERIAL_RETURN")) {
                intent.putExtra("type", 2);
                intent.putExtra("batchId", batchId);
                intent.putExtra("warehouseId", warehouseId);
            } else if (taskType.equals("SALES_RETURN")) {
                intent.putExtra("type", 3);
                intent.putExtra("batchId", batchId);
                intent.putExtra("warehouseId", warehouseId);
            } else {
                intent.putExtra("type", 0);
            }
            // Stock-in passes only the first stored batch.
            List<StockBatchItem> batchList = mBatchItemMap.get(id + itemId);
            if (batchList != null && batchList.size() > 0) {
                intent.putExtra("batchItem", batchList.get(0));
            }
            startActivityForResult(intent, 4);
        }
    }

    /**
     * 点击在入库，出库页面选择批号和数量
     */
    private void selectBatch(String id, StockTask task, SelectItem selectItem, String itemId, Long batchId, Double quantity, TextView batchText) {
        // Warehouse fallback is the qualified warehouse, then the item's default warehouse,
        // otherwise null.
        Long warehouseId = null;
        if (selectItem.getQualified_warehouse() != null) {
            warehouseId = selectItem.getQualified_warehouse().getId();
        } else if (selectItem.getItem().getDefault_warehouse() != null) {
            warehouseId = selectItem.getItem().getDefault_warehouse().getId();
        }

        if (mSystemConfig != null && mSystemConfig.getCustomerized_batch_number() == 1 &&
                (task.getTask_type().equals("PURCHASE") || task.getTask_type().equals("PROCEDURE_QC") || task.getTask_type().equals("PRODUCTION_QC") || task.getTask_type().equals("PRODUCTION")) || task.getTask_type().equals("PURCHASE_QC_TASK")) {

            mSelectBatchDlg.setScanBatchEnable(false); //隐藏扫批号界面

            // A final copy is needed because warehouseId is reassigned above and the listener
            // captures it.
            final Long finalWarehouseId = warehouseId;
            // The first listener types a batch number by hand; the second opens the batch
            // selection screen.
            mSelectBatchDlg.show(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BatchEditDialog.showDialog(mSelfActivity, new BatchEditDialog.OnEditListener() {
                        @Override
                        public void onEdit(String number) {
                            // A typed number replaces every stored batch for this key with one
                            // entry of type 1 that keeps the passed batchId.
                            List<StockBatchItem> batchList = mBatchItemMap.get(id + itemId);
                            if (batchList == null) {
                                batchList = new ArrayList<>();
                            }
                            batchList.clear();
                            StockBatchItem item = new StockBatchItem();
                            item.setId(batchId);
                            item.setNumber(number);
                            item.setType(1);
                            batchList.add(item);
                            mBatchItemMap.put(id + itemId, batchList);
                            batchText.setText(number);
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startSelectBatchActivity(id, task.getTask_type(), itemId, finalWarehouseId, batchId, quantity, selectItem.getItem().getUnit());
                }
            }, null);
        } else {
            startSelectBatchActivity(id, task.getTask_type(), itemId, warehouseId, batchId, quantity, selectItem.getItem().getUnit());
        }
    }

    /**
     * 提交任务
     */
    private void materialTask(StockTask task) {

        final List<SelectItem> itemList = new ArrayList<>();
        // A task with no entry in mTaskMap has had nothing edited, so there is nothing to submit.
        Map<String, SelectItem> itemMap = mTaskMap.get(task);
        if (itemMap == null) {
            ToastUtil.show(mSelfActivity, getString(R.string.no_data_changed));
            return;
        }
        Iterator<SelectItem> objectCollection = itemMap.values().iterator();
        while (objectCollection.hasNext()) {
            itemList.add(objectCollection.next());
        }
        if (itemList.size() == 0) {
            ToastUtil.show(mSelfActivity, getString(R.string.product_not_changed));
            return;
        }
        final ConfirmView confirmView = new ConfirmView(mSelfActivity);
        confirmView.setItems(itemList);
        new AlertDialog.Builder(mSelfActivity)
                .setView(confirmView)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        confirmView.getComments();
                        List<RecordItem> recordList = new ArrayList<>();
                        for (SelectItem item : itemList) {
                            // Items with a null, zero or negative quantity are left out of the
                            // submission.
                            if (item.getQuantity() != null && item.getQuantity() > 0) {
                                RecordItem record = new RecordItem();
                                record.setId(item.getId());
                                record.setItem_id(item.getItem().getId());
                                record.setQuantity(item.getQuantity());
                                // Warehouse fallback is the qualified warehouse, then the item's
                                // default warehouse, then mDefaultWarehouse. If none is set, the
                                // record goes without a warehouse id.
                                if (item.getQualified_warehouse() != null) {
                                    record.setWarehouse_id(item.getQualified_warehouse().getId());
                                } else if (item.getItem().getDefault_warehouse() != null) {
                                    record.setWarehouse_id(item.getItem().getDefault_warehouse().getId());
                                } else if (mDefaultWarehouse != null) {
                                    record.setWarehouse_id(mDefaultWarehouse.getId());
                                }

                                // The lookup key here is the task's batch id + item id.
                                List<StockBatchItem> batchList = mBatchItemMap.get(task.getBatch_id() + item.getItem().getId());
                                if (batchList != null && batchList.size() > 0) {
                                    // MATERIAL_REQUIREMENT sends every selected batch id,
                                    // MATERIAL_RETURN sends only the first, and other types send
                                    // none.
                                    if (task.getTask_type().equals("MATERIAL_REQUIREMENT")) {
                                        List<Long> stockBatchIds = new ArrayList<>();
                                        for (StockBatchItem batchItem : batchList) {
                                            stockBatchIds.add(batchItem.getId());
                                        }
                                        record.setStockBatchIds(stockBatchIds);
                                    } else if (task.getTask_type().equals("MATERIAL_RETURN")) {
                                        record.setStockBatchId(batchList.get(0).getId());
                                    }
                                }
                                recordList.add(record);
                            }
                        }
                        // Reached when every item had no positive quantity. The dialog closes
                        // without a request.
                        if (recordList.size() == 0) {
                            ToastUtil.show(mSelfActivity, getString(R.string.number_toast));
                            return;
                        }

                        Gson gson = new Gson();
                        String recordsString = gson.toJson(recordList, new TypeToken<List<RecordItem>>() {
                        }.getType());
                        showProgressDialog();
                        RestAPI.getInstance(getBaseContext()).confirmMaterial(task.getBatch_id(), recordsString, new OnApiResponse() {
                            @Override
                            public void success(Object data) {
                                if (isFinishing()) {
                                    return;
                                }

                                hideProgressDialog();
                                // Local edits for the task are dropped only after the server
                                // accepts them, then the list reloads.
                                mTaskMap.remove(task);
                                ToastUtil.show(getBaseContext(), "提交成功");
                                mRefreshLayout.setRefreshing(true);
                                onRefresh();
                            }

                            @Override
                            public void failed(int status, String msg) {
                                if (isFinishing()) {
                                    return;
                                }
                                hideProgressDialog();
                                ToastUtil.show(getBaseContext(), msg);
                            }
                        });
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();

    }
}
