/*
 * Lists pending warehouse tasks as expandable groups and records what the user enters for each
 * line before sending it to the server. loadData pages tasks into mData. TaskAdapter turns each
 * task into a header, one child row per line and a final row of action buttons, choosing a view
 * holder by task type. Child holders write quantities, warehouses and locations into SelectItem
 * entries in mTaskMap and write batch choices into mBatchItemMap. The submit methods read both
 * maps back, serialise records with Gson, post them and reload. When mAdapterUnit is set, the same
 * adapter shows material requirements from mMaterialUnitList as plain groups with no children.
 */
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
import android.os.Bundle;
import android.widget.Toast;
import com.jaltero.bean.OrderOutScanedItem;
import com.jaltero.bean.Production;
import com.jaltero.helper.AuthUserHelper;
import com.jaltero.bean.Assemble;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import butterknife.ButterKnife;
import com.jaltero.bean.Item;
import com.rey.material.widget.EditText;
import com.jaltero.ncui.list.divider.HorizontalDividerItemDecoration;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.widget.Button;
import android.widget.PopupWindow;
import butterknife.OnClick;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;
import android.widget.ImageView;
import com.jaltero.AppConstants;
import com.jaltero.util.DataFormatUtil;
import com.jaltero.util.ImageUtil;
import com.jaltero.widgets.NumberLayout;
import com.squareup.picasso.Picasso;
import com.zhy.view.flowlayout.TagFlowLayout;
import java.math.BigDecimal;
import android.widget.LinearLayout;
import com.jaltero.widgets.PhotoDialog;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.jaltero.activity.task.BillDetailActivity;

/**
 * Inventory task list (the older screen): tasks come as expandable groups, one per task, with a row
 * per item to stock in or out. Quantities, warehouses, locations and batch choices typed into the
 * rows are held per task in mTaskMap (and the batches in mBatchItemMap) so they survive scrolling
 * and rebinding; each task type submits them through its own call, and the list reloads after a
 * successful submit. It handles pull-to-refresh and group expand and collapse.
 */
public class StockTaskActivity extends BaseSearchViewActivity implements SwipeRefreshLayout.OnRefreshListener,
        RecyclerViewExpandableItemManager.OnGroupCollapseListener,
        RecyclerViewExpandableItemManager.OnGroupExpandListener {

    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;

    /**
     * Tasks kept after the type filter in loadData. Whenever mAdapterUnit is false, group
     * positions index straight into this list. Page 0 replaces its contents and later pages append
     * to it.
     */
    private List<StockTask> mData = new ArrayList<>();
    private TaskAdapter mAdapter;
    private RecyclerViewExpandableItemManager mRecyclerViewExpandableItemManager;
    /**
     * Tag id sent with both the task request and the material-requirement request; it also decides
     * which chip FilterView's tag adapter highlights.
     */
    private Long mTagId;
    private String mSearch;
    /**
     * Task-type filter sent to the server. FilterView sets it to one type string, or to null for
     * all types. loadData also uses it to show the unit menu only for MATERIAL_REQUIREMENT.
     */
    private String mFilter;
    private List<Tag> mTags;
    /**
     * Unit-conversion data from the latest task response, keyed by item id. Every holder checks
     * that the map is non-null and contains the item before it reads a ratio.
     */
    private LinkedHashMap<String, UnitMap> mUnitMap;
    /**
     * Last fallback warehouse for material, assemble-return and material-unit rows when neither a
     * chosen warehouse nor the item's default exists. When it is null, that fallback is skipped
     * and the record may go out without a warehouse id.
     */
    private Warehouse mDefaultWarehouse;
    /**
     * Next page to request. loadData and materialUnit advance it only when a full page of 30
     * arrives; a shorter page sets mNoMoreData instead.
     */
    private int mPage = 0;
    private boolean mNoMoreData = false;

    /**
     * Switches TaskAdapter between task groups from mData (false) and material-requirement groups
     * from mMaterialUnitList (true). In material mode groups have no children and cannot be
     * expanded.
     */
    private boolean mAdapterUnit = false;
    /**
     * Set when a task request starts; a successful answer clears it half a second later through
     * mHandler.
     */
    private boolean isLoading = false;
    /**
     * Created on the thread that builds the activity, so the delayed runnable that clears
     * isLoading runs on that same looper.
     */
    private Handler mHandler = new Handler();
    /**
     * Batch choices per row, keyed by a task id string followed by the item id. The prefix depends
     * on the task type: execution id for QC and production rows, batch id for material rows, order
     * id for order, purchase and sales-return rows. Example: execution id 57 and item id "A1" give
     * key "57A1". Type-1 entries hold a typed number and type-0 entries hold an existing batch id.
     */
    private Map<String, List<StockBatchItem>> mBatchItemMap = new HashMap<>();
    /**
     * Stock levels keyed by item id. getItemInventorySingle fills it one item at a time, and the
     * material rows read it to show the stock count.
     */
    private Map<String, ItemInventory> mItemInventoryMap = new HashMap<>();

    /**
     * Pending input per task: for each StockTask, a map from row key to SelectItem. Most rows key
     * by item id. Order and purchase rows key by item id plus line id, so two lines for the same
     * item stay apart. Holders create entries the first time a row binds, and a successful submit
     * removes the task's entry before the reload.
     */
    private Map<StockTask, Map<String, SelectItem>> mTaskMap = new LinkedHashMap<>();

    /**
     * Toolbar entry that loadData shows only while the MATERIAL_REQUIREMENT filter is active.
     */
    private PopupMenuItem mUnitMenu;
    /**
     * Toolbar entry that loadData shows only when the production-confirm flag in mSystemConfig is
     * 1.
     */
    private PopupMenuItem mScanMenu;

    /**
     * Feature switches read by nearly every holder: multi-warehouse, batch use, custom batch
     * numbers, images and decimal places. Many reads have no null check, so it must be set before
     * the adapter binds any row.
     */
    private SystemConfig mSystemConfig;
    /**
     * Dialog that selectBatch opens to choose between typing a batch number and picking one from a
     * list.
     */
    private SelectBatchDialog mSelectBatchDlg;
    /**
     * Bill-number search term sent only with the material-requirement request.
     */
    private String mBillNumber;
    /**
     * Material-requirement groups shown while mAdapterUnit is true. Page 0 clears it and later
     * pages append.
     */
    private List<Assemble> mMaterialUnitList = new ArrayList<>();
    /**
     * Filter toolbar entry. FilterView swaps its icon between the filled and normal drawables
     * depending on whether a type is chosen.
     */
    private PopupMenuItem mFilterMenu;
    private PopupWindow mFilterWindow;
    /**
     * Reset to false by every FilterView choice.
     */
    private boolean mIsUnit = false;
    /**
     * Warehouse forced onto purchase rows whose item has procurement inspection. While it is null
     * those rows show the placeholder text instead.
     */
    private Warehouse mQcWarehouse;
    /**
     * Warehouse chosen in MaterialUnitHolder, keyed by Assemble id, so a rebind shows the same
     * choice. It is removed after that requirement is confirmed.
     */
    private Map<Long, Warehouse> mMaterialUnitWarehouse = new HashMap<>(); // 用于备料单位使用
    /**
     * Item/warehouse pair recorded when a material-unit warehouse is picked, keyed by Assemble id,
     * and removed after a successful confirm.
     */
    private Map<Long, InventoryRecordItem> mInventoryRecords = new HashMap<>(); // 存储备料时每项的数据

    /**
     * Requests one page of tasks with the current tag, filter, search text and page, then merges
     * the answer into mData and refreshes the adapter.
     */
    private void loadData() {
        isLoading = true;
        RestAPI.getInstance(this).getWarehousingTask(mTagId, mFilter, mSearch, mPage, new OnApiResponse<StockTaskResp>() {
            @Override
            public void success(StockTaskResp data) {
                // Callbacks can arrive after the screen starts closing. Returning early avoids
                // touching views of a finishing activity.
                if (isFinishing()) {
                    return;
                }
                // isLoading stays true for half a second after the data lands, so a check made
                // while the list is still settling does not start another request.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isLoading = false;
                    }
                }, 500);
                mProgress.hide();
                mRefreshLayout.setRefreshing(false);
                // Tags and unit map are replaced by every page, so the newest response decides the
                // units shown on all rows, including rows from earlier pages.
                mTags = data.getTags();
                mUnitMap = data.getUnit_map();
                // Only a first-page answer clears earlier tasks, so a refresh has to reset mPage
                // to 0 before the request goes out.
                if (mPage == 0) {
                    mData.clear();
                }
                List<StockTask> dataList = data.getData();
                for (StockTask x : dataList) {

                    // Only these ten task types are kept and any other type is dropped. The
                    // adapter's child counts, row types and the end-row buttons cover exactly
                    // these types.
                    if (x.getTask_type().equals("ORDER") || x.getTask_type().equals("PRODUCTION")
                            || x.getTask_type().equals("PURCHASE") || x.getTask_type().equals("RETURN_ASSEMBLE")
                            || x.getTask_type().equals("PROCEDURE_QC") || x.getTask_type().equals("PRODUCTION_QC")
                            || x.getTask_type().equals("MATERIAL_REQUIREMENT") || x.getTask_type().equals("MATERIAL_RETURN")
                            || x.getTask_type().equals("SALES_RETURN") || x.getTask_type().equals("PURCHASE_QC_TASK")) {
                        mData.add(x);
                    }

                }
                // Returns to task mode in case the material-requirement list was showing.
                mAdapterUnit = false;
                mAdapter.notifyDataSetChanged();
                // Every group is opened after each load, so child rows bind right away and create
                // their SelectItem entries before the user presses a button.
                mRecyclerViewExpandableItemManager.expandAll();
                // A page shorter than 30 marks the end of the data, while a full page advances
                // mPage. Example: 30 tasks move mPage from 0 to 1; 12 tasks set mNoMoreData and
                // leave mPage at 0.
                if (dataList.size() < 30) {
                    mNoMoreData = true;
                } else {
                    mPage++;
                }
                if (mFilter != null && mFilter.equals("MATERIAL_REQUIREMENT")) {
                    mUnitMenu.setVisibility(View.VISIBLE);
                } else {
                    mUnitMenu.setVisibility(View.GONE);
                }
                if (mSystemConfig.getProduction_inventory_confirm() == 1) { //启用生产确认领料扫码
                    mScanMenu.setVisibility(View.VISIBLE);
                } else {
                    mScanMenu.setVisibility(View.GONE);
                }

            }

            // On failure the spinner stops and the server message is shown. mData and mPage stay
            // as they were, so the next request asks for the same page.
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

    /**
     * Scrolls so that an expanding group and its children fit on screen. It assumes 100 dp per
     * child and 16 dp of margin above and below; at density 2.0 each margin is 32 px.
     */
    private void adjustScrollPositionOnGroupExpanded(int groupPosition) {
        int childItemHeight = DPUtil.dpToPx(100, this);
        int topMargin = (int) (getResources().getDisplayMetrics().density * 16);
        int bottomMargin = topMargin;
        mRecyclerViewExpandableItemManager.scrollToGroup(groupPosition, childItemHeight, topMargin, bottomMargin);
    }

    /**
     * Opens the warehouse picker for one row with the row's current warehouse preselected. A pick
     * is stored on the qualified or unqualified side of selectItem, triggers a stock lookup, shows
     * the name, then loads that warehouse's locations for the item. The caller passes in its own
     * list, adapter and views, so the result lands in the row that opened the dialog.
     */
    private void selectWarehouse(StockTask task, SelectItem selectItem, String id, List<WarehouseLocation> locations, TextView warehouseText, TagAdapter<WarehouseLocation> locationsAdapter, FlowLayout locationFlow, boolean qualified) {
        // The preselection reads the qualified warehouse even when the unqualified side is being
        // chosen, then the item default. If both are null, nothing is preselected.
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
                // Asks for the item's stock in the new warehouse. When the answer arrives it
                // replaces the item's entry in mItemInventoryMap.
                getItemInventorySingle(id, data.getId());
                warehouseText.setText(data.getName());
                // The progress dialog covers only the location request; both the success and the
                // failure path close it.
                showProgressDialog();
                RestAPI.getInstance(mSelfActivity).getWarehouseLocation(data.getId(), selectItem.getItem().getId(), new OnApiResponse<List<WarehouseLocation>>() {
                    @Override
                    public void success(List<WarehouseLocation> data) {
                        hideProgressDialog();
                        // The locations are also stored on selectItem, because a rebind clears the
                        // holder's list and refills it from there.
                        if (qualified) {
                            selectItem.setQualifiedWarehouseLocations(data);
                        } else {
                            selectItem.setUnqualifiedWarehouseLocations(data);
                        }
                        // locations is the same list the adapter was built on, so it is emptied
                        // and refilled in place; assigning a new list would leave the adapter
                        // showing the old one.
                        locations.clear();
                        locations.addAll(data);
                        //这一句能自己添加数据到显示区域
                        locationsAdapter.notifyDataChanged();
                        // An empty answer hides the flow layout; otherwise it shows with one chip
                        // per location.
                        if (data != null && data.size() > 0) {
                            locationFlow.setVisibility(View.VISIBLE);
                        } else {
                            locationFlow.setVisibility(View.GONE);
                        }
                    }

                    // On failure only the progress dialog closes. The warehouse stays chosen and
                    // the previous locations stay on screen.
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
     * from a previously chosen warehouse; an empty answer caches nothing.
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
        // The request sends both JSON arrays as parameters. The answer is expected as a list of
        // ItemInventory with at most the one item asked for.
        ApiManager.INSTANCE.getApiService(mSelfActivity).getItemInventory(itemIdString, warehouseString).compose(
                RxSchedulers.INSTANCE.io_main()).subscribe(new ResultObserver<List<ItemInventory>>() {
            // No disposable is kept. Late answers are handled by the isFinishing check in
            // onSuccess instead.
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            protected void onSuccess(@Nullable List<ItemInventory> result) {
                if (isFinishing() || result == null || result.isEmpty()) {
                    return;
                }

                ItemInventory inventory = result.get(0);
                mItemInventoryMap.put(inventory.getItem_id(), inventory);
                // Rebinding all rows lets the material holders find the cached entry and replace
                // their lookup with the stock count.
                mAdapter.notifyDataSetChanged();
            }

            // Failures are ignored and leave no cache entry, so the next bind of that row sends
            // the request again.
            @Override
            protected void onFailed(int err_code, @NotNull String err_message) {
            }
        });
    }

    /**
     * Opens the batch picker that matches the task's direction, always with request code 4.
     * MATERIAL_REQUIREMENT and ORDER go to SelectGroupStockOutActivity with type 1. Material
     * return, purchase, sales return, production and the QC types go to
     * SelectGroupStockInActivity. Any other task type opens nothing.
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
            // Saved batches are found under id followed by itemId, the same key the rows and
            // submit methods use. Example: "57" and "A1" give "57A1".
            List<StockBatchItem> batchList = mBatchItemMap.get(id + itemId);
            if (batchList != null && batchList.size() > 0) {
                // The outbound picker receives every saved batch, so a choice of several batches
                // can be edited further.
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
            // Material returns use type 2 and sales returns use type 3. Both also pass the task
            // batch id and a warehouse id; every other inbound type uses type 0 without them.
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
            List<StockBatchItem> batchList = mBatchItemMap.get(id + itemId);
            if (batchList != null && batchList.size() > 0) {
                // The inbound picker takes a single batch, so only the first saved entry goes
                // along.
                intent.putExtra("batchItem", batchList.get(0));
            }
            startActivityForResult(intent, 4);
        }
    }

    /**
     * 点击在入库，出库页面选择批号和数量
     */
    private void selectBatch(String id, StockTask task, SelectItem selectItem, String itemId, Long batchId, Double quantity, TextView batchText) {
        // Same preselection as selectWarehouse: the chosen qualified warehouse, else the item
        // default, else null. There is no mDefaultWarehouse fallback here.
        Long warehouseId = null;
        if (selectItem.getQualified_warehouse() != null) {
            warehouseId = selectItem.getQualified_warehouse().getId();
        } else if (selectItem.getItem().getDefault_warehouse() != null) {
            warehouseId = selectItem.getItem().getDefault_warehouse().getId();
        }

        if (mSystemConfig != null && mSystemConfig.getCustomerized_batch_number() == 1 &&
                (task.getTask_type().equals("PURCHASE") || task.getTask_type().equals("PROCEDURE_QC") || task.getTask_type().equals("PRODUCTION_QC") || task.getTask_type().equals("PRODUCTION")) || task.getTask_type().equals("PURCHASE_QC_TASK")) {

            mSelectBatchDlg.setScanBatchEnable(false); //隐藏扫批号界面

            // Copied into a final local so the listener below can capture it, because warehouseId
            // is reassigned above and is not effectively final.
            final Long finalWarehouseId = warehouseId;
            // The dialog gets two callbacks and a null third argument. The first opens
            // BatchEditDialog for typing a number and the second opens the picker activity.
            mSelectBatchDlg.show(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BatchEditDialog.showDialog(mSelfActivity, new BatchEditDialog.OnEditListener() {
                        @Override
                        public void onEdit(String number) {
                            // A typed number replaces whatever was saved for this row: the list is
                            // cleared and then holds one StockBatchItem of type 1. The submit
                            // methods send type 1 as a batch number rather than a batch id. The
                            // task's batchId is copied in as the item id.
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
                            // A full rebind lets every row that reads this key show the new
                            // number.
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
            // Without the dialog, the picker activity opens straight away with the same arguments.
            startSelectBatchActivity(id, task.getTask_type(), itemId, warehouseId, batchId, quantity, selectItem.getItem().getUnit());
        }
    }

    /**
     * 提交任务
     */
    private void materialTask(StockTask task) {

        // Submits a MATERIAL_REQUIREMENT or MATERIAL_RETURN task. It checks that rows exist, shows
        // them in ConfirmView, and on confirm posts one RecordItem per row with a positive
        // quantity to confirmMaterial under the task's batch id.
        final List<SelectItem> itemList = new ArrayList<>();
        Map<String, SelectItem> itemMap = mTaskMap.get(task);
        // No entry means no row of this task has ever bound, so there is nothing to send.
        if (itemMap == null) {
            ToastUtil.show(mSelfActivity, getString(R.string.no_data_changed));
            return;
        }
        // Copies the rows into a list so ConfirmView and the confirm handler walk them in the same
        // order.
        Iterator<SelectItem> objectCollection = itemMap.values().iterator();
        while (objectCollection.hasNext()) {
            itemList.add(objectCollection.next());
        }
        // An entry can exist but hold no rows; that case gets its own message.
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
                        // The note typed in ConfirmView is read here but is not part of this
                        // request.
                        confirmView.getComments();
                        List<RecordItem> recordList = new ArrayList<>();
                        for (SelectItem item : itemList) {
                            // Rows with a null or zero quantity are skipped. If none remain, the
                            // submit stops with a toast before anything is sent.
                            if (item.getQuantity() != null && item.getQuantity() > 0) {
                                RecordItem record = new RecordItem();
                                record.setId(item.getId());
                                record.setItem_id(item.getItem().getId());
                                record.setQuantity(item.getQuantity());
                                // The warehouse falls back from the chosen one to the item default
                                // and then to mDefaultWarehouse. If all three are null, the record
                                // has no warehouse id.
                                if (item.getQualified_warehouse() != null) {
                                    record.setWarehouse_id(item.getQualified_warehouse().getId());
                                } else if (item.getItem().getDefault_warehouse() != null) {
                                    record.setWarehouse_id(item.getItem().getDefault_warehouse().getId());
                                } else if (mDefaultWarehouse != null) {
                                    record.setWarehouse_id(mDefaultWarehouse.getId());
                                }

                                // Batches are looked up by the task batch id followed by the item
                                // id, the key TaskChildAssembleViewHolder uses.
                                List<StockBatchItem> batchList = mBatchItemMap.get(task.getBatch_id() + item.getItem().getId());
                                if (batchList != null && batchList.size() > 0) {
                                    // A material requirement can draw from several batches, so
                                    // every id is sent. A material return goes back to one batch,
                                    // so only the first is used.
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
                        if (recordList.size() == 0) {
                            ToastUtil.show(mSelfActivity, getString(R.string.number_toast));
                            return;
                        }

                        // Gson uses the field names as JSON keys, and by default it leaves out
                        // null fields. A record with no batch therefore carries no batch key at
                        // all.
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
                                // Dropping the task's edits before the reload makes the refreshed
                                // rows start again from server values.
                                mTaskMap.remove(task);
                                ToastUtil.show(getBaseContext(), "提交成功");
                                // Shows the spinner, then calls onRefresh, the same path as a
                                // pull-to-refresh.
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

    /**
     * JSON record for one returned assemble line; Gson writes these field names as keys. Only one
     * of stockBatchId and batchNumber is filled, depending on the type of the saved batch.
     */
    class AssembleItem {
        private Long stockBatchId;
        private String batchNumber;
        private Long assemble_id;
        private Double quantity;
        private Long warehouse_id;

        public Long getStockBatchId() {
            return stockBatchId;
        }

        public void setStockBatchId(Long id) {
            this.stockBatchId = id;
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
     * Submits a QC task, which has a single item row. On confirm it resolves the warehouse and the
     * saved batch and applies the batch rule. PURCHASE_QC_TASK then goes to procurementQcIn; the
     * other QC types go to procedureQcTask.
     */
    private void qcTask(final StockTask task) {
        final Map<String, SelectItem> itemMap = mTaskMap.get(task);
        final List<SelectItem> itemList = new ArrayList<>();

        // The QC rows create this entry when they bind, so a missing entry means the group's rows
        // never bound.
        if (itemMap == null) {
            ToastUtil.show(mSelfActivity, getString(R.string.no_data_changed));
            return;
        }
        for (SelectItem item : itemMap.values()) {
            itemList.add(item);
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
                        String comments = confirmView.getComments();
                        // QC rows are keyed by the task's item id, the same key both QC holders
                        // use when they store the row.
                        SelectItem qcItem = itemMap.get(task.getItem().getId());
                        Long warehouse_id = null;
                        if (qcItem.getQualified_warehouse() != null) {
                            warehouse_id = qcItem.getQualified_warehouse().getId();
                        } else if (qcItem.getItem().getDefault_warehouse() != null) {
                            warehouse_id = qcItem.getItem().getDefault_warehouse().getId();
                        }
                        // Unlike the other submits, QC requires a warehouse and has no
                        // mDefaultWarehouse fallback.
                        if (warehouse_id == null) {
                            ToastUtil.show(mSelfActivity, "请选择仓库");
                            return;
                        }

                        Long stockBatchId = null;
                        String batchNumber = null;
                        // QC batches are keyed by the execution id followed by the item id.
                        List<StockBatchItem> items = mBatchItemMap.get(task.getExecutionId() + qcItem.getItem().getId());
                        if (items != null && items.size() > 0) {
                            StockBatchItem batchItem = items.get(0);
                            // Type 0 is an existing batch picked from the list and is sent as its
                            // id. Type 1 is a number typed in BatchEditDialog and is sent as text.
                            if (batchItem.getType() == 0) {
                                stockBatchId = batchItem.getId();
                            } else if (batchItem.getType() == 1) {
                                batchNumber = batchItem.getNumber();
                            }
                        }
                        // When batch use and custom batch numbers are both on, either an id or a
                        // number must be present; otherwise a toast asks for one and nothing is
                        // sent.
                        if (mSystemConfig != null) {
                            if (mSystemConfig.getUse_inventory_batch() == 1
                                    && mSystemConfig.getCustomerized_batch_number() == 1
                                    && stockBatchId == null
                                    && batchNumber == null) {
                                // The wording of the prompt depends on whether the signed-in
                                // tenant id equals one fixed id.
                                String label = AuthUserHelper.getAuthUser(mSelfActivity).getTenantID().equals("20c21378-8c6a-464e-a460-fb70c63a02a5") ? "请选择卷号" : "请选择批次";
                                ToastUtil.show(mSelfActivity, label);

                                return;
                            }
                        }
                        showProgressDialog();
                        if (task.getTask_type().equals("PURCHASE_QC_TASK")) {
                            // Procurement QC sends the quantity from the row's SelectItem, which
                            // TaskChildProcurementQcViewHolder lets the user edit. procedureQcTask
                            // sends no quantity.
                            RestAPI.getInstance(mSelfActivity).procurementQcIn(task.getExecutionId(), warehouse_id,
                                    itemList.get(0).getQuantity(), comments, batchNumber, stockBatchId,
                                    new OnApiResponse() {
                                        @Override
                                        public void success(Object data) {
                                            if (isFinishing()) return;

                                            hideProgressDialog();

                                            // Clears this task's edits so the reloaded group
                                            // starts from server values.
                                            mTaskMap.remove(task);

                                            ToastUtil.show(mSelfActivity, getString(R.string.commit_success));
                                            mRefreshLayout.setRefreshing(true);
                                            onRefresh();
                                        }

                                        @Override
                                        public void failed(int errorCode, String errorMessage) {
                                            if (isFinishing()) return;

                                            hideProgressDialog();

                                            ToastUtil.show(mSelfActivity, errorMessage);
                                        }
                                    });
                        } else {
                            RestAPI.getInstance(mSelfActivity).procedureQcTask(task.getExecutionId(), warehouse_id, comments, stockBatchId, batchNumber, new OnApiResponse() {
                                @Override
                                public void success(Object data) {
                                    if (isFinishing()) return;

                                    hideProgressDialog();

                                    mTaskMap.remove(task);

                                    ToastUtil.show(mSelfActivity, getString(R.string.commit_success));
                                    mRefreshLayout.setRefreshing(true);
                                    onRefresh();
                                }

                                @Override
                                public void failed(int errorCode, String errorMessage) {
                                    if (isFinishing()) return;

                                    hideProgressDialog();

                                    ToastUtil.show(mSelfActivity, errorMessage);
                                }
                            });
                        }

                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Submits a RETURN_ASSEMBLE task. Each row with a positive quantity becomes an AssembleItem
     * carrying the row's assemble id, a warehouse and any saved batch; the list is posted with the
     * bill id and the note.
     */
    private void returnAssembleTask(final StockTask task) {
        final List<SelectItem> itemList = new ArrayList<>();
        final Map<String, SelectItem> itemMap = mTaskMap.get(task);
        if (itemMap == null) {
            ToastUtil.show(mSelfActivity, getString(R.string.no_data_changed));
            return;
        }
        for (SelectItem item : itemMap.values()) {
            itemList.add(item);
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
                        String comments = confirmView.getComments();
                        final List<AssembleItem> assembleItems = new ArrayList<>();
                        for (SelectItem selectItem : itemList) {
                            // Rows start with the full pending return quantity, set in
                            // TaskChildAssembleOtherChildHolder, so every shown line is sent
                            // unless its quantity is zero or null.
                            if (selectItem.getQuantity() != null && selectItem.getQuantity() > 0) {
                                AssembleItem item = new AssembleItem();
                                item.setAssemble_id(selectItem.getId());
                                item.setQuantity(selectItem.getQuantity());
                                // Same three-step warehouse fallback as materialTask, ending at
                                // mDefaultWarehouse.
                                if (selectItem.getQualified_warehouse() != null) {
                                    item.setWarehouse_id(selectItem.getQualified_warehouse().getId());
                                } else if (selectItem.getItem().getDefault_warehouse() != null) {
                                    item.setWarehouse_id(selectItem.getItem().getDefault_warehouse().getId());
                                } else if (mDefaultWarehouse != null) {
                                    item.setWarehouse_id(mDefaultWarehouse.getId());
                                }
                                // Batches are read under the task batch id followed by the item
                                // id, and only the first entry is used.
                                List<StockBatchItem> items = mBatchItemMap.get(task.getBatch_id() + selectItem.getItem().getId());
                                if (items != null && items.size() > 0) {
                                    StockBatchItem batchItem = items.get(0);
                                    if (batchItem.getType() == 0) {
                                        item.setStockBatchId(batchItem.getId());
                                    } else if (batchItem.getType() == 1) {
                                        item.setBatchNumber(batchItem.getNumber());
                                    }
                                }
                                assembleItems.add(item);
                            }
                        }
                        if (assembleItems.size() == 0) {
                            ToastUtil.show(mSelfActivity, getString(R.string.number_toast));
                            return;
                        }
                        Gson gson = new Gson();
                        final String itemsJson = gson.toJson(assembleItems,
                                new TypeToken<List<AssembleItem>>() {
                                }.getType());
                        showProgressDialog();

                        RestAPI.getInstance(mSelfActivity).returnAssemble(task.getBill_id(), itemsJson, comments, new OnApiResponse() {
                            @Override
                            public void success(Object data) {
                                if (isFinishing()) return;

                                hideProgressDialog();

                                mTaskMap.remove(task);

                                ToastUtil.show(mSelfActivity, getString(R.string.commit_success));
                                mRefreshLayout.setRefreshing(true);
                                onRefresh();
                            }

                            @Override
                            public void failed(int errorCode, String errorMessage) {
                                if (isFinishing()) return;

                                hideProgressDialog();

                                ToastUtil.show(mSelfActivity, errorMessage);
                            }
                        });
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * For ORDER tasks with need_confirm 1, the products go to a scan screen with type 1 and
     * request code 2. StockBatchQRActivity is used when batches are on, StockQRActivity otherwise.
     * Without confirmation, the entered quantities are posted straight away, with no confirm
     * dialog.
     */
    private void orderTaskOut(final StockTask task) {
        if (task.getNeed_confirm() == 1) {
            if (mSystemConfig != null && mSystemConfig.getUse_inventory_batch() == 1) {
                Intent intent = new Intent(mSelfActivity, StockBatchQRActivity.class);
                intent.putParcelableArrayListExtra("products", (ArrayList)
                        task.getProducts());
                intent.putExtra("type", 1);
                intent.putExtra("batchId", task.getBatch_id());
                intent.putExtra("systemConfig", mSystemConfig);
                startActivityForResult(intent, 2);
            } else {
                Intent intent = new Intent(mSelfActivity, StockQRActivity.class);
                intent.putParcelableArrayListExtra("products", (ArrayList)
                        task.getProducts());
                intent.putExtra("type", 1);
                intent.putExtra("batchId", task.getBatch_id());
                intent.putExtra("systemConfig", mSystemConfig);
                startActivityForResult(intent, 2);
            }
        } else {
            // The progress dialog opens before the checks, so each early return below has to hide
            // it again.
            showProgressDialog();
            List<SelectItem> itemList = new ArrayList<>();
            // Order rows key their entries by item id plus line id, so the same item on two order
            // lines gives two records.
            Map<String, SelectItem> itemMap = mTaskMap.get(task);
            if (itemMap == null) {
                hideProgressDialog();
                ToastUtil.show(mSelfActivity, getString(R.string.no_data_changed));
                return;
            }
            for (SelectItem item : itemMap.values()) {
                itemList.add(item);
            }
            List<OrderOutScanedItem> items = new ArrayList<>();
            for (SelectItem curItem : itemList) {
                // Lines with a null or zero quantity are left out of the request.
                if (curItem.getQuantity() != null && curItem.getQuantity() > 0) {
                    OrderOutScanedItem item = new OrderOutScanedItem();
                    item.setItem_id(curItem.getItem().getId());
                    item.setQuantity(curItem.getQuantity());
                    // There is no mDefaultWarehouse fallback here: with no chosen and no default
                    // warehouse, the record has a null warehouse id.
                    Long warehouse_id = null;
                    if (curItem.getQualified_warehouse() != null) {
                        warehouse_id = curItem.getQualified_warehouse().getId();
                    } else if (curItem.getItem().getDefault_warehouse() != null) {
                        warehouse_id = curItem.getItem().getDefault_warehouse().getId();
                    }
                    // Order batches are keyed by the order id followed by the item id. All saved
                    // batch ids are sent, so one line can draw from several batches.
                    List<StockBatchItem> batchItems = mBatchItemMap.get(task.getOrder_id() + curItem.getItem().getId());
                    if (batchItems != null && batchItems.size() > 0) {
                        // 支持多个批次
                        List<Long> batchIds = new ArrayList<>();
                        for (StockBatchItem batchItem : batchItems) {
                            batchIds.add(batchItem.getId());
                        }
                        item.setStockBatchIds(batchIds);
                    }
                    item.setWarehouse_id(warehouse_id);
                    // recordId is the line id that TaskChildOrderViewHolder stored on the
                    // SelectItem, tying the record back to its order line.
                    item.setRecordId(curItem.getId());
                    items.add(item);
                }
            }
            if (items.size() == 0) {
                hideProgressDialog();
                ToastUtil.show(mSelfActivity, getString(R.string.number_toast));
                return;
            }
            Gson gson = new Gson();
            String json = gson.toJson(items, new TypeToken<List<OrderOutScanedItem>>() {
            }.getType());
            RestAPI.getInstance(mSelfActivity).confirmOrderOut(task.getBatch_id(), json, new OnApiResponse() {
                @Override
                public void success(Object data) {
                    if (isFinishing()) return;
                    hideProgressDialog();

                    Toast.makeText(mSelfActivity, R.string.order_out_success, Toast.LENGTH_SHORT).show();
                    mRefreshLayout.setRefreshing(true);
                    onRefresh();
                }

                @Override
                public void failed(int errorCode, String errorMessage) {
                    if (isFinishing()) return;

                    hideProgressDialog();

                    ToastUtil.show(mSelfActivity, errorMessage);
                }
            });

        }
    }

    /**
     * For PURCHASE tasks with need_confirm 1, the products go to a scan screen with type 4, the
     * batch id as taskId and request code 2. Otherwise a confirm dialog lists the rows and
     * purchaseIn posts one PurchaseItem per row with a positive quantity.
     */
    private void purchaseTaskIn(final StockTask task) {
        if (task.getNeed_confirm() == 1) {
            if (mSystemConfig != null && mSystemConfig.getUse_inventory_batch() == 1) {
                Intent intent = new Intent(mSelfActivity, StockBatchQRActivity.class);
                intent.putParcelableArrayListExtra("products", (ArrayList)
                        task.getProducts());
                intent.putExtra("systemConfig", mSystemConfig);
                intent.putExtra("taskId", task.getBatch_id());
                intent.putExtra("type", 4);
                // Saved batches are packed into a Bundle keyed by item id, one batch each (the
                // first), for the batch scan screen. The Bundle is added only when mBatchItemMap
                // holds anything at all, from any task.
                if (mBatchItemMap.size() > 0) {
                    Bundle batchItems = new Bundle();
                    for (Production production : task.getProducts()) {
                        // Purchase rows store their batches under the order id followed by the
                        // item id, the key TaskChildOrderViewHolder displays.
                        List<StockBatchItem> items = mBatchItemMap.get(task.getOrder_id() + production.getItem().getId());
                        if (items != null && items.size() > 0) {
                            batchItems.putParcelable(production.getItem().getId(), items.get(0));
                        }
                    }
                    intent.putExtra("batchItems", batchItems);
                }
                startActivityForResult(intent, 2);
            } else {
                Intent intent = new Intent(mSelfActivity, StockQRActivity.class);
                intent.putParcelableArrayListExtra("products", (ArrayList)
                        task.getProducts());
                intent.putExtra("systemConfig", mSystemConfig);
                intent.putExtra("taskId", task.getBatch_id());
                intent.putExtra("type", 4);
                startActivityForResult(intent, 2);
            }
        } else {

            final List<SelectItem> itemList = new ArrayList<>();
            Map<String, SelectItem> itemMap = mTaskMap.get(task);
            if (itemMap == null) {
                ToastUtil.show(mSelfActivity, getString(R.string.no_data_changed));
                return;
            }
            for (SelectItem item : itemMap.values()) {
                itemList.add(item);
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
                            String comments = confirmView.getComments();
                            List<PurchaseItem> items = new ArrayList<>();
                            for (SelectItem curItem : itemList) {
                                if (curItem.getQuantity() != null && curItem.getQuantity() > 0) {
                                    PurchaseItem item = new PurchaseItem();
                                    item.setItem_id(curItem.getItem().getId());
                                    item.setQuantity(curItem.getQuantity());
                                    // Warehouse falls back to the item default only; with neither
                                    // set, the record has no warehouse id.
                                    if (curItem.getQualified_warehouse() != null) {
                                        item.setWarehouse_id(curItem.getQualified_warehouse().getId());
                                    } else if (curItem.getItem().getDefault_warehouse() != null) {
                                        item.setWarehouse_id(curItem.getItem().getDefault_warehouse().getId());
                                    }
                                    List<StockBatchItem> batchItems = mBatchItemMap.get(task.getOrder_id() + curItem.getItem().getId());
                                    if (batchItems != null && batchItems.size() > 0) {
                                        StockBatchItem batchItem = batchItems.get(0);
                                        // Type 0 sends the chosen batch's id and type 1 sends the
                                        // typed number.
                                        if (batchItem.getType() == 0) {
                                            item.setStockBatchId(batchItem.getId());
                                        } else if (batchItem.getType() == 1) {
                                            item.setBatchNumber(batchItem.getNumber());
                                        }
                                    }
                                    // recordId is the purchase line id the row stored, which tells
                                    // the server which line each record fills.
                                    item.setRecordId(curItem.getId());
                                    items.add(item);
                                }
                            }
                            if (items.size() == 0) {
                                ToastUtil.show(mSelfActivity, getString(R.string.number_toast));
                                return;
                            }
                            Gson gson = new Gson();
                            final String itemsJson = gson.toJson(items,
                                    new TypeToken<List<PurchaseItem>>() {
                                    }.getType());
                            showProgressDialog();

                            Long batch_id = task.getBatch_id();
                            RestAPI.getInstance(mSelfActivity).purchaseIn(batch_id, comments, itemsJson, new OnApiResponse() {
                                @Override
                                public void success(Object data) {
                                    if (isFinishing()) return;

                                    hideProgressDialog();

                                    mTaskMap.remove(task);

                                    ToastUtil.show(mSelfActivity, getString(R.string.commit_success));
                                    mRefreshLayout.setRefreshing(true);
                                    onRefresh();
                                }

                                @Override
                                public void failed(int errorCode, String errorMessage) {
                                    if (isFinishing()) return;

                                    hideProgressDialog();

                                    ToastUtil.show(mSelfActivity, errorMessage);
                                }
                            });

                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        }
    }

    @Override
    protected boolean enableScan() {
        return true;
    }

    /**
     * No scroll correction is needed when a group closes.
     */
    @Override
    public void onGroupCollapse(int groupPosition, boolean fromUser, Object payload) {
    }

    /**
     * 成品入库
     */
    private void productTaskIn(final StockTask productionTask) {
        // need_confirm 1 sends the productions to a scan screen: StockBatchQRActivity when batches
        // are on, StockQRActivity otherwise, both with type 2 and request code 2.
        if (1 == productionTask.getNeed_confirm()) {
            if (mSystemConfig != null && mSystemConfig.getUse_inventory_batch() == 1) {
                //使用批次号
                Intent intent = new Intent(mSelfActivity, StockBatchQRActivity.class);
                // Before the screen opens, each production whose item has production-unit data
                // gets that unit's id and name and a converted quantity: the qualified number
                // times base_to_production_ratio. Example: 40 qualified with ratio 0.25 gives 10.
                // These changes are made on the objects held in mData.
                for (Production production : productionTask.getProductions()) {
                    if (mUnitMap != null && mUnitMap.get(production.getItem().getId()) != null && !isProductionUnitEmpty(mUnitMap.get(production.getItem().getId()))) {
                        UnitMap unitMap = mUnitMap.get(production.getItem().getId());
                        production.setProduction_unit_id(unitMap.getProduction_equivalent().getProduction_unit_id());
                        production.setProduction_unit_name(unitMap.getProduction_equivalent().getProduction_unit_name());
                        production.setProduction_quantity(production.getQualifiedNumber().multiply(unitMap.getProduction_equivalent().getBase_to_production_ratio()));
                    }
                }
                intent.putParcelableArrayListExtra("products", (ArrayList<? extends Parcelable>) productionTask.getProductions());
                // The bill id and the processing task id both go along, since the scan screen
                // submits against both.
                intent.putExtra("billId", productionTask.getBill_id());
                intent.putExtra("taskId", productionTask.getProcessingtask_id());
                intent.putExtra("type", 2);
                intent.putExtra("systemConfig", mSystemConfig);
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
            // Without confirmation, production rows are listed in ConfirmView. On confirm each
            // becomes a ProductionItem with both amounts, both warehouses and any batch, posted
            // through warehousingProductIn.
            final List<SelectItem> itemList = new ArrayList<>();
            Map<String, SelectItem> itemMap = mTaskMap.get(productionTask);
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
                                // A row is skipped only when both the qualified and unqualified
                                // amounts are null or zero. One non-zero amount is enough to send
                                // it.
                                if ((item.getQualifiedNum() == null || item.getQualifiedNum().doubleValue() == 0) && (item.getUnqualifiedNum() == null || item.getUnqualifiedNum().doubleValue() == 0)) {
                                    continue;
                                }

                                ProductionItem productionItem = new ProductionItem();
                                productionItem.setId(item.getId());
                                productionItem.setQualified_number(item.getQualifiedNum());
                                productionItem.setUnqualified_number(item.getUnqualifiedNum());

                                // Each side has its own fallback: the chosen warehouse for that
                                // side, else the item default. With neither, the id stays null.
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
                                // Production batches are keyed by the execution id followed by the
                                // item id, the key TaskChildProductViewHolder uses for these rows.
                                List<StockBatchItem> stockBatchItemList = mBatchItemMap.get(productionTask.getExecutionId() + item.getItem().getId());
                                if (stockBatchItemList != null && stockBatchItemList.size() > 0) {
                                    // Only the first saved batch counts; type 0 sends its id and
                                    // type 1 its typed number.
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
                            // The processing task id is sent as the execution id, next to the bill
                            // id.
                            Long execution_id = productionTask.getProcessingtask_id();
                            RestAPI.getInstance(mSelfActivity).warehousingProductIn(
                                    productionTask.getBill_id(),
                                    execution_id,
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
    }

    /**
     * 直接入次品库
     */
    private void unqualifiedStockIn(final StockTask productionTask) {

        // Posts only the unqualified part of a production task, using the same
        // warehousingProductIn call as a full stock-in.
        final List<SelectItem> itemList = new ArrayList<>();
        Map<String, SelectItem> itemMap = mTaskMap.get(productionTask);
        if (itemMap == null) {
            ToastUtil.show(mSelfActivity, getString(R.string.no_data_changed));
            return;
        }

        for (SelectItem selectItem : itemMap.values()) {
            // Setting type 4 makes ConfirmView show only the unqualified amount and warehouse for
            // each row.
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
                            // Rows with no unqualified amount are skipped, whatever their
                            // qualified amount.
                            if ((item.getUnqualifiedNum() == null || item.getUnqualifiedNum().doubleValue() == 0)) {
                                continue;
                            }

                            ProductionItem productionItem = new ProductionItem();
                            productionItem.setId(item.getId());
                            productionItem.setUnqualified_number(item.getUnqualifiedNum());

                            // Only the unqualified warehouse is resolved, falling back to the item
                            // default.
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

                        // The second id is the processing task id for PRODUCTION tasks and the
                        // bill id for any other type.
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
        // Submits a SALES_RETURN task. Each row with a qualified or unqualified amount becomes a
        // SalesReturnItem with both warehouses and any batch, posted with the task's batch id and
        // order id.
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

        final ConfirmView confirmView = new ConfirmView(mSelfActivity);
        confirmView.setItems(itemList);
        new android.support.v7.app.AlertDialog.Builder(mSelfActivity)
                .setView(confirmView)
                .setPositiveButton(R.string.confirm, (dialog, which) -> {
                    String note = confirmView.getComments();
                    List<SalesReturnItem> newProductList = new ArrayList<>();
                    for (SelectItem item : itemList) {
                        // Skipped only when both amounts are null or zero.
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
                        // Sales-return batches are keyed by the order id followed by the item id,
                        // the key updateReturnProduct displays.
                        List<StockBatchItem> stockBatchItemList = mBatchItemMap.get(waitReturnOrders.getOrder_id() + item.getItem().getId());
                        if (stockBatchItemList != null && stockBatchItemList.size() > 0) {
                            StockBatchItem stockBatchItem = stockBatchItemList.get(0);
                            if (stockBatchItem.getType() == 0) {
                                returnItem.setStockBatchId(stockBatchItem.getId());
                            } else if (stockBatchItem.getType() == 1) {
                                returnItem.setBatchNumber(stockBatchItem.getNumber());
                            }
                        }
                        // recordId is the SelectItem id; for new entries updateReturnProduct sets
                        // it to the Production id.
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
        // Loads material requirements into mMaterialUnitList and switches the adapter into
        // material-unit mode. Paging follows loadData: page 0 clears, a full page of 30 advances
        // mPage, and a shorter page sets mNoMoreData.
        RestAPI.getInstance(this).getMaterialRequirement(mTagId, mSearch, mBillNumber, mPage,
                new OnApiResponse<List<Assemble>>() {
                    @Override
                    public void success(List<Assemble> data) {
                        if (isFinishing()) {
                            return;
                        }

                        mRefreshLayout.setRefreshing(false);
                        if (mPage == 0) {
                            mMaterialUnitList.clear();
                        }
                        // A null or empty answer neither advances the page nor sets mNoMoreData;
                        // the adapter still switches mode and shows what the list holds.
                        if (data != null && data.size() > 0) {
                            mMaterialUnitList.addAll(data);
                            if (data.size() < 30) {
                                mNoMoreData = true;
                            } else {
                                mPage++;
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
     * True when the inventory equivalent is missing or all four of its fields are null. Any one
     * set field makes it non-empty; for example, a unit name alone returns false. Callers that
     * multiply by a ratio rely on the ratio being present once the result is false.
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
     * Same test for the production equivalent: true only when it is missing or its unit id, unit
     * name and both ratios are all null.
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
     * JSON record for one sales-return line; Gson writes these field names as keys. The qualified
     * and unqualified amounts each carry their own warehouse id.
     */
    public static class SalesReturnItem {

        private Long recordId;

        private Long stockBatchId;
        private String batchNumber;

        private String item_id;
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

    /**
     * Pending input for one row, shared by the holder that edits it, ConfirmView that displays it
     * and the submit method that sends it. type chooses the ConfirmView layout: 1 shows both
     * amounts, 4 only the unqualified one, and any other value the single quantity. Order,
     * purchase, material and QC rows fill quantity; production and sales-return rows fill
     * qualifiedNum and unqualifiedNum.
     */
    public static class SelectItem {
        private Item item;
        /**
         * Server id of the line the row came from: an order, purchase or production line id, an
         * assemble id, or the bill id for QC rows.
         */
        private Long id;
        private Double quantity;
        private Double qualifiedNum;
        private Double unqualifiedNum;
        private Warehouse qualified_warehouse;
        private Warehouse unqualified_warehouse;
        private int type;
        /**
         * Location lists kept next to the chosen warehouses, so a rebind can restore the chips
         * without asking the server again.
         */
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
     * JSON record for one purchase line; Gson writes these field names as keys. purchaseTaskIn
     * fills quantity, item id, warehouse, record id and one of the two batch fields.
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
     * Item and warehouse pair used by MaterialUnitHolder, both in mInventoryRecords and in the
     * confirmAllMaterial request body.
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
     * JSON record for material rows. materialTask fills stockBatchIds for a requirement (several
     * batches) and stockBatchId for a return (one batch).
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
     * JSON record for one production line, used by both the full and the unqualified-only
     * stock-in. Only one of stockBatchId and batchNumber is filled, depending on the saved batch's
     * type.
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
     * Read-only summary of the rows about to be submitted, plus a note field. The submit methods
     * pass their row list to setItems and read getComments when the user confirms. It reads the
     * activity's mUnitMap and mSystemConfig directly.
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
            LayoutInflater.from(context).inflate(R.layout.dialog_inout_confirm, this);
            ButterKnife.bind(this, this);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
            mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context)
                    .size(1).color(getResources().getColor(R.color.button_grey)).build());
            mAdapter = new ProductAdapter();
            mRecyclerView.setAdapter(mAdapter);
        }

        /**
         * Keeps the caller's list by reference and redraws; the adapter reports zero rows until
         * this is called.
         */
        public void setItems(List<SelectItem> items) {
            mItems = items;
            mAdapter.notifyDataSetChanged();
        }

        /**
         * Returns the note exactly as typed. An untouched field gives an empty string.
         */
        public String getComments() {
            return mEdit.getText().toString();
        }

        class ProductAdapter extends RecyclerView.Adapter<ProductViewHolder> {

            @Override
            public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new ProductViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_stock_task, parent, false));
            }

            @Override
            public void onBindViewHolder(ProductViewHolder holder, int position) {
                holder.update(mItems.get(position));
            }

            @Override
            public int getItemCount() {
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
                ButterKnife.bind(this, itemView);
            }

            /**
             * Fills one summary row from a SelectItem: name, code, joined attributes, the amounts
             * that suit its type, a unit label and, when multi-warehouse is on, the warehouses.
             */
            public void update(SelectItem selectItem) {
                Item item = selectItem.getItem();
                itemTitle.setText(item.getName());
                itemNo.setText(item.getCode());
                // Joins attribute values with " | ", so red and L become "red | L". The counter
                // advances only when a separator is added, which keeps one from following the last
                // value.
                StringBuilder sb = new StringBuilder();
                if (item.getAttributes() != null) {
                    int size = item.getAttributes().values().size();
                    int i = 0;
                    for (String str : item.getAttributes().values()) {
                        sb.append(str);
                        if (i < size - 1) {
                            sb.append(" | ");
                            i++;
                        }
                    }
                }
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
                    double bad = selectItem.getUnqualifiedNum() != null ? selectItem
                            .getUnqualifiedNum() : 0;
                    itemBad.setText(String.valueOf(bad));
                } else if (selectItem.getType() == 1) {
                    itemLabel1.setText(R.string.good_prd);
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
                    // Any other type shows one amount, the plain quantity, under the quantity
                    // label; a null quantity shows 0.0.
                    itemLabel2.setVisibility(View.GONE);
                    itemBad.setVisibility(View.GONE);
                    itemUnit2.setVisibility(View.GONE);

                    double good = selectItem.getQuantity() != null ? selectItem.getQuantity() : 0;
                    itemGood.setText(String.valueOf(good));
                    itemLabel1.setText(R.string.quantity);
                }
                // The unit label is the production unit name whenever production data exists, and
                // the item's own unit otherwise. Both amount labels always get the same unit.
                if (mUnitMap != null && mUnitMap.get(selectItem.getItem().getId()) != null) {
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
                // Type 4 shows only the unqualified warehouse, type 1 shows both and other types
                // show one warehouse under the generic label. Each falls back to the item default
                // and then to a placeholder text.
                if (mSystemConfig.getMulti_warehouse() == 1) {
                    itemWarehouseLayout.setVisibility(View.VISIBLE);
                    if (selectItem.getType() == 4) {
                        itemQualifiedWarehouse.setVisibility(View.GONE);
                        itemQualifiedWarehouseLabel.setVisibility(View.GONE);
                        itemUnQualifiedWarehouseLabel.setVisibility(View.VISIBLE);
                        itemUnQualifiedWarehouse.setVisibility(View.VISIBLE);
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

    /**
     * Last child of every task group, holding the action buttons. update labels them by task type
     * and need_confirm, and the clicks dispatch to the submit method for that type.
     */
    class TaskChildEndViewHolder extends AbstractExpandableItemViewHolder {
        @BindView(R.id.confirm)
        Button confirmBtn;
        @BindView(R.id.confirm1)
        Button confirmBtn1;

        private StockTask mValue;

        public TaskChildEndViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void update(StockTask task) {
            mValue = task;
            // Holders are reused between groups, so both buttons are reset before the
            // type-specific setup.
            confirmBtn1.setVisibility(View.GONE);
            confirmBtn.setVisibility(View.VISIBLE);
            if (task.getTask_type().equals("ORDER")) {
                if (task.getNeed_confirm() == 1) {
                    confirmBtn.setText(R.string.scan_out_title);
                } else {
                    confirmBtn.setText(R.string.confirm_stock_out);
                }
            }
            else if (task.getTask_type().equals("PRODUCTION")) {
                if (task.getNeed_confirm() == 1) {
                    confirmBtn.setText("合格品扫码入库");
                    confirmBtn1.setVisibility(View.VISIBLE);
                    confirmBtn1.setText("次品确认入库");
                    // Show each button only when there is a quantity for it to stock in
                    double Qualified = 0;
                    double Unqualified  = 0;
                    for (Production production : task.getProductions()){
                        Qualified += production.getQualifiedNumber().doubleValue();
                        Unqualified += production.getUnqualifiedNumber().doubleValue();
                    }
                    if (Qualified > 0){
                        confirmBtn.setVisibility(View.VISIBLE);
                    }else {
                        confirmBtn.setVisibility(View.GONE);
                    }
                    if (Unqualified > 0){
                        confirmBtn1.setVisibility(View.VISIBLE);
                    }else {
                        confirmBtn1.setVisibility(View.GONE);
                    }

                } else {
                    confirmBtn.setText(R.string.confirm_stock_in);
                }
            }
            else if (task.getTask_type().equals("MATERIAL_REQUIREMENT")) {
                confirmBtn.setText(R.string.stock_materials);
                confirmBtn1.setVisibility(View.GONE);
            }
            else if (task.getTask_type().equals("MATERIAL_RETURN")) {
                confirmBtn.setText("还料");
                confirmBtn1.setVisibility(View.GONE);
            }
            else if (task.getTask_type().equals("PURCHASE")) {
                if (task.getNeed_confirm() == 1) {
                    confirmBtn.setText(R.string.scan_in);
                } else {
                    confirmBtn.setText(R.string.confirm_stock_in);
                }
            }else if (task.getTask_type().equals("RETURN_ASSEMBLE")) {
                confirmBtn.setText(R.string.return_assemble);
            }
            else if (task.getTask_type().equals("PROCEDURE_QC") || task.getTask_type().equals("PRODUCTION_QC")) {
                confirmBtn.setText(R.string.confirm);
            }
            else if (task.getTask_type().equals("SALES_RETURN")) {
                confirmBtn.setText(R.string.confirm_stock_in);
            }
        }

        @OnClick(R.id.confirm)
        void onOnConfirmClick() {
            // Each task type maps to its own submit method. PURCHASE_QC_TASK shares qcTask with
            // the other QC types, and the two material types share materialTask.
            if (mValue.getTask_type().equals("ORDER")) {
                orderTaskOut(mValue);
            }
            else if (mValue.getTask_type().equals("RETURN_ASSEMBLE")) {
                returnAssembleTask(mValue);
            }
            else if (mValue.getTask_type().equals("PRODUCTION")) {
                productTaskIn(mValue);
            }else if (mValue.getTask_type().equals("PURCHASE")) {
                purchaseTaskIn(mValue);
            }
            else if (mValue.getTask_type().equals("PROCEDURE_QC") || mValue.getTask_type().equals("PRODUCTION_QC") ||
                mValue.getTask_type().equals("PURCHASE_QC_TASK")) {
                qcTask(mValue);
            }
            else if (mValue.getTask_type().equals("MATERIAL_REQUIREMENT") || mValue.getTask_type().equals("MATERIAL_RETURN")) {
                materialTask(mValue);
            }
            else if (mValue.getTask_type().equals("SALES_RETURN")) {
                salesReturnStockIn(mValue);
            }
        }
        @OnClick(R.id.confirm1)
        void onConfirm1Click() {
            // The second button is only shown for PRODUCTION tasks with need_confirm 1, where it
            // stocks in the unqualified amounts.
            if (mValue.getTask_type().equals("PRODUCTION")) {
                unqualifiedStockIn(mValue);
            }
        }
    }

    /**
     * Popup content for the task-type filter. Each entry marks itself selected and the others not,
     * sets mFilter, updates the filter icon, closes the popup, resets the search hint and bottom
     * bar, and reloads from the first page via onRefresh.
     */
    class FilterView extends FrameLayout {

        @BindView(R.id.item_all)
        View itemAll;
        @BindView(R.id.item_procurement_qc)
        View itemProcurementQc;
        @BindView(R.id.item_product_in)
        View itemProductIn;
        @BindView(R.id.item_purchase_in)
        View itemPurchaseIn;
        @BindView(R.id.item_out)
        View itemOut;
        @BindView(R.id.item_assemble)
        View itemAssemble;
        @BindView(R.id.item_return_assemble)
        View itemReturnAssemble;
        @BindView(R.id.item_sales_return)
        View itemSalesReturn;

        @OnClick(R.id.item_all)
        void onItemAllClick() {
            itemAll.setSelected(true);
            itemProductIn.setSelected(false);
            itemPurchaseIn.setSelected(false);
            itemOut.setSelected(false);
            itemSalesReturn.setSelected(false);
            itemAssemble.setSelected(false);
            itemReturnAssemble.setSelected(false);
            itemProcurementQc.setSelected(false);
            // Null means no type filter; the normal icon marks the filter as off.
            mFilter = null;
            mFilterMenu.setIconRes(R.mipmap.ic_filter_n);
            mFilterWindow.dismiss();
            mIsUnit = false;
            mSearchView.setHint("搜索单号");
            mBottomBar.setVisibility(View.GONE);
            mRefreshLayout.setRefreshing(true);
            onRefresh();
        }

        @OnClick(R.id.item_product_in)
        void onItemProductInClick() {
            itemAll.setSelected(false);
            itemProductIn.setSelected(true);
            itemPurchaseIn.setSelected(false);
            itemOut.setSelected(false);
            itemSalesReturn.setSelected(false);
            itemAssemble.setSelected(false);
            itemReturnAssemble.setSelected(false);
            itemProcurementQc.setSelected(false);
            mFilter = "PRODUCTION";
            mFilterMenu.setIconRes(R.mipmap.ic_filter_f);
            mFilterWindow.dismiss();
            mIsUnit = false;
            mSearchView.setHint("搜索单号");
            mBottomBar.setVisibility(View.GONE);
            mRefreshLayout.setRefreshing(true);
            onRefresh();
        }

        @OnClick(R.id.item_purchase_in)
        void onItemPurchaseInClick() {
            itemAll.setSelected(false);
            itemProductIn.setSelected(false);
            itemPurchaseIn.setSelected(true);
            itemOut.setSelected(false);
            itemSalesReturn.setSelected(false);
            itemAssemble.setSelected(false);
            itemReturnAssemble.setSelected(false);
            itemProcurementQc.setSelected(false);
            mFilter = "PURCHASE";
            mFilterMenu.setIconRes(R.mipmap.ic_filter_f);
            mFilterWindow.dismiss();
            mIsUnit = false;
            mSearchView.setHint("搜索单号");
            mBottomBar.setVisibility(View.GONE);
            mRefreshLayout.setRefreshing(true);
            onRefresh();
        }

        @OnClick(R.id.item_out)
        void onItemOutClick() {
            itemAll.setSelected(false);
            itemProductIn.setSelected(false);
            itemPurchaseIn.setSelected(false);
            itemOut.setSelected(true);
            itemSalesReturn.setSelected(false);
            itemAssemble.setSelected(false);
            itemReturnAssemble.setSelected(false);
            itemProcurementQc.setSelected(false);
            mFilter = "ORDER";
            mFilterMenu.setIconRes(R.mipmap.ic_filter_f);
            mFilterWindow.dismiss();
            mIsUnit = false;
            mSearchView.setHint("搜索单号");
            mBottomBar.setVisibility(View.GONE);
            mRefreshLayout.setRefreshing(true);
            onRefresh();
        }

        @OnClick(R.id.item_sales_return)
        void onItemSalesReturnClick() {
            itemAll.setSelected(false);
            itemProductIn.setSelected(false);
            itemPurchaseIn.setSelected(false);
            itemOut.setSelected(false);
            itemSalesReturn.setSelected(true);
            itemAssemble.setSelected(false);
            itemReturnAssemble.setSelected(false);
            itemProcurementQc.setSelected(false);
            mFilter = "SALES_RETURN";
            mFilterMenu.setIconRes(R.mipmap.ic_filter_f);
            mFilterWindow.dismiss();
            mIsUnit = false;
            mSearchView.setHint("搜索单号");
            mBottomBar.setVisibility(View.GONE);
            mRefreshLayout.setRefreshing(true);
            onRefresh();
        }

        @OnClick(R.id.item_assemble)
        void onItemAssembleClick() {
            itemAll.setSelected(false);
            itemProductIn.setSelected(false);
            itemPurchaseIn.setSelected(false);
            itemOut.setSelected(false);
            itemSalesReturn.setSelected(false);
            itemAssemble.setSelected(true);
            itemReturnAssemble.setSelected(false);
            itemProcurementQc.setSelected(false);
            // This filter also makes loadData show the unit menu.
            mFilter = "MATERIAL_REQUIREMENT";
            mFilterMenu.setIconRes(R.mipmap.ic_filter_f);
            mFilterWindow.dismiss();
            mIsUnit = false;
            mSearchView.setHint("搜索单号");
            mBottomBar.setVisibility(View.GONE);
            mRefreshLayout.setRefreshing(true);
            onRefresh();
        }

        @OnClick(R.id.item_return_assemble)
        void onItemReturnAssembleClick() {
            itemAll.setSelected(false);
            itemProductIn.setSelected(false);
            itemPurchaseIn.setSelected(false);
            itemOut.setSelected(false);
            itemSalesReturn.setSelected(false);
            itemAssemble.setSelected(false);
            itemReturnAssemble.setSelected(true);
            itemProcurementQc.setSelected(false);
            // This entry sets MATERIAL_RETURN; the steps that follow match the other entries, in a
            // slightly different order.
            mFilter = "MATERIAL_RETURN";
            mFilterMenu.setIconRes(R.mipmap.ic_filter_f);
            mFilterWindow.dismiss();
            mRefreshLayout.setRefreshing(true);
            mIsUnit = false;
            mSearchView.setHint("搜索单号");
            mBottomBar.setVisibility(View.GONE);
            onRefresh();
        }
        @OnClick(R.id.item_procurement_qc)
        void onItemProcurementQcTask() {
            itemAll.setSelected(false);
            itemProductIn.setSelected(false);
            itemPurchaseIn.setSelected(false);
            itemOut.setSelected(false);
            itemSalesReturn.setSelected(false);
            itemAssemble.setSelected(false);
            itemReturnAssemble.setSelected(false);
            itemProcurementQc.setSelected(true);
            // Selects purchase QC tasks, which bind through TaskChildProcurementQcViewHolder.
            mFilter = "PURCHASE_QC_TASK";
            mFilterMenu.setIconRes(R.mipmap.ic_filter_f);
            mFilterWindow.dismiss();
            mIsUnit = false;
            mSearchView.setHint("搜索单号");
            mBottomBar.setVisibility(View.GONE);
            mRefreshLayout.setRefreshing(true);
            onRefresh();
        }
        private List<Tag> tagList = new ArrayList<>();
        /**
         * Chip view for a tag. The chip whose id equals mTagId gets the selected background and
         * white text; every other chip uses the normal colours.
         */
        private TagAdapter<Tag> tagAdapter = new TagAdapter<Tag>(tagList) {
            @Override
            public View getView(FlowLayout parent, int position, Tag tag) {
                TextView tv = new TextView(mSelfActivity);
                tv.setGravity(Gravity.CENTER_VERTICAL);
                tv.setText(tag.getName());
                tv.setTextColor(ContextCompat.getColorStateList(mSelfActivity, R.color.bubble_state_color));
                tv.setBackgroundResource(R.drawable.tag_selector);
                if (mTagId != null && mTagId.equals(tag.getId())) {
                    tv.setSelected(true);
                    tv.setBackgroundResource(R.drawable.ic_tag_select);
                    tv.setTextColor(Color.WHITE);
                } else {
                    tv.setSelected(false);
                    tv.setBackgroundResource(R.drawable.ic_tag_normal);
                    tv.setTextColor(ContextCompat.getColor(getContext(), R.color.secondary_text));
                }
                return tv;
            }
        };

        public FilterView(Context context) {
            super(context);
            LayoutInflater.from(context).inflate(R.layout.stock_task_filter, this);
            ButterKnife.bind(this, this);
            itemAll.setSelected(true);
            // A click on the popup's background outside the entries closes it.
            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mFilterWindow.dismiss();
                }
            });
        }
    }

    /**
     * Row for a RETURN_ASSEMBLE line. It shows the pending return quantity read-only and offers a
     * warehouse choice. Its SelectItem starts with the full pending return quantity, which
     * returnAssembleTask sends.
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
            // update has already stored this task's map, so the lookup finds the row's entry by
            // item id.
            selectWarehouse(mTask, mTaskMap.get(mTask).get(mValue.getItem().getId()), mValue.getItem().getId()
                    , locations, itemWarehouseText, locationsAdapter, itemFlowLayout, true);
        }

        private List<WarehouseLocation> locations = new ArrayList<>();
        private StockTask mTask;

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

        /**
         * Binds one assemble line and makes sure its SelectItem exists in mTaskMap.
         */
        public void update(StockTask task, Assemble value) {
            mTask = task;
            mValue = value;

            // The holder is reused, so chips from the previous row are removed before new ones are
            // added.
            locations.clear();

            itemNo.setText(value.getItem().getCode());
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
            // A non-empty category is appended in brackets, giving for example "Bolt[Parts]".
            if (value.getItem().getCategory() != null && !value.getItem().getCategory().isEmpty()) {
                category = "[" + value.getItem().getCategory() + "]";
            }
            itemTitle.setText(value.getItem().getName() + category);
            String attr = AppConstants.formatAttributes(value.getItem().getAttributes());
            if (!attr.isEmpty()) {
                itemText.setVisibility(View.VISIBLE);
                itemText.setText(attr);
            } else
                itemText.setVisibility(View.GONE);

            if(mTask.getTask_type().equals("RETURN_ASSEMBLE")){
                itemTarget.setText(DataFormatUtil.formatDecimal(value.getPending_return_quantity(),
                        mSystemConfig.getLength_of_quantity()));
            }
            itemUnit.setText(value.getItem().getUnit());

            Map<String, SelectItem> map = mTaskMap.get(task);
            if (map == null) {
                map = new HashMap<>();
            }
            SelectItem selectItem = map.get(value.getItem().getId());
            // Only the first bind creates the entry; later binds keep whatever warehouse was
            // chosen since.
            if (selectItem == null) {
                selectItem = new SelectItem();
                selectItem.setId(value.getId());
                selectItem.setItem(value.getItem());
                selectItem.setType(2);
                if(mTask.getTask_type().equals("RETURN_ASSEMBLE")){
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
                    // The item default is only displayed here and is not stored on the entry;
                    // returnAssembleTask reaches the same default through its own fallback.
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
                        itemWarehouseText.setText("无");
                        itemFlowLayout.setVisibility(View.GONE);
                    }
                }
            } else {
                itemWarehouse.setVisibility(View.GONE);
                itemFlowLayout.setVisibility(View.GONE);
            }

            locationsAdapter.notifyDataChanged();

            // Shows the line quantity in inventory units: quantity times inventory_to_base_ratio
            // plus the unit name. Example: 12 × 0.5 gives "6" followed by the name.
            if (mUnitMap != null && mUnitMap.get(value.getItem().getId()) != null && !isInventoryUnitEmpty(mUnitMap.get(value.getItem().getId()))) {
                itemUnitView.setVisibility(View.VISIBLE);
                UnitMap unit = mUnitMap.get(value.getItem().getId());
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
     * Row for a PURCHASE_QC_TASK. The task's single item gets an editable quantity, a warehouse
     * and a batch, stored under the item id.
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
            // QC batches are keyed by the execution id; the quantity is passed as 0 because the QC
            // picker has no line quantity.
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
            // The number field accepts as many decimal places as the configured quantity length.
            itemTarget.setDecimalLimit(mSystemConfig.getLength_of_quantity());
            itemTarget.setOnNumberChangedListener(new NumberLayout.OnNumberChangedListener() {
                @Override
                public void onNumberChanged(double value) {
                    // Edits only update an existing entry. update creates the entry before the
                    // user can type, so a missing one is simply skipped.
                    Map<String, SelectItem> map = mTaskMap.get(itemTask);

                    if (map != null) {
                        SelectItem selectItem = map.get(itemValue.getId());
                        if (selectItem != null)
                            selectItem.setQuantity(value);
                    }
                    // The converted label follows the typed number. Example: 8 × 0.25 gives "2"
                    // and the inventory unit name.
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
                // QC entries use the bill id as their id and start with the task quantity.
                selectItem.setId(task.getBill_id());
                selectItem.setItem(value);
                selectItem.setType(2);
                selectItem.setQuantity(task.getQuantity().doubleValue());
                map.put(value.getId(), selectItem);
            }

            // Shows the stored quantity, so an edit survives a rebind.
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
                        // The item default is saved as the chosen warehouse, so qcTask finds a
                        // warehouse even when the user never opens the picker.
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
                itemQcRemark.setText(getString(R.string.remark1) + task.getComments());
            } else {
                itemQcRemark.setVisibility(View.GONE);
            }

            if (mUnitMap != null && mUnitMap.get(value.getId()) != null && !isInventoryUnitEmpty(mUnitMap.get(value.getId()))) {
                itemUnitView.setVisibility(View.VISIBLE);
                UnitMap unit = mUnitMap.get(value.getId());
                if(!isInventoryUnitEmpty(unit)) {
                    itemUnitText.setText(DataFormatUtil.formatDecimal(BigDecimal.valueOf(selectItem.getQuantity())
                                    .multiply(unit.getInventory_equivalent().getInventory_to_base_ratio()),
                            mSystemConfig.getLength_of_quantity())
                            + unit.getInventory_equivalent().getInventory_unit_name());
                }
            } else {
                itemUnitView.setVisibility(View.GONE);
            }

            // The batch control appears only when batch use and custom batch numbers are both on.
            if (mSystemConfig != null
                    && mSystemConfig.getUse_inventory_batch() != 0
                    && mSystemConfig.getCustomerized_batch_number() != 0) {
                itemBatch.setVisibility(View.VISIBLE);

                List<StockBatchItem> list = mBatchItemMap.get(task.getExecutionId() + value.getId());
                if (list != null && list.size() > 0) {
                    // Saved batch numbers are joined with commas, for example "B1,B2".
                    StringBuilder sb = new StringBuilder();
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
                    if (list == null)
                        list = new ArrayList<>();
                    list.add(batchItem);
                    mBatchItemMap.put(task.getExecutionId() + value.getId(), list);
                } else {
                    String itemBatchTextStr;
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

    /**
     * Row for PROCEDURE_QC and PRODUCTION_QC tasks: failed check items, the task quantity
     * read-only with converted units, a warehouse choice and a batch choice.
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
        TagAdapter<WarehouseLocation> locationsAdapter = new TagAdapter<WarehouseLocation>(locations) {
            @Override
            public View getView(FlowLayout parent, int position, WarehouseLocation warehouseLocation) {
                TextView tv = new TextView(mSelfActivity);

                tv.setBackgroundResource(R.drawable.line_rect_corner);

                tv.setText(warehouseLocation.getName());

                int padding_hor = DPUtil.dpToPx(6, mSelfActivity);
                int padding_ver = DPUtil.dpToPx(2, mSelfActivity);
                tv.setPadding(padding_hor, padding_ver, padding_hor, padding_ver);

                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(12);
                tv.setTextColor(ContextCompat.getColor(mSelfActivity, R.color.secondary_text));

                return tv;
            }
        };

        @OnClick(2131297255)
        void onWareHouseClick() {
            // The entry exists because update stores it before the row can be clicked.
            selectWarehouse(mTask, mTaskMap.get(mTask).get(itemValue.getId()), itemValue.getId(), locations, itemWarehouseText, locationsAdapter, itemFlowLayout, true);
        }

        @OnClick(2131297047)
        void onBatchClick() {
            // Same batch key as the procurement QC row: the execution id followed by the item id,
            // with no line quantity.
            selectBatch(String.valueOf(mTask.getExecutionId()), mTask, mTaskMap.get(mTask).get(itemValue.getId()), itemValue.getId(), mTask.getBatch_id(), 0d, itemBatchText);
        }

        public TaskChildQcViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);

            itemFlowLayout.setAdapter(locationsAdapter);

        }

        public void update(StockTask task, Item item) {
            this.itemValue = item;
            this.mTask = task;
            locations.clear();

            // The failed-item list is rebuilt on every bind, so a reused holder does not keep rows
            // from a previous task.
            if (task.getProcedureQCItems() != null && !task.getProcedureQCItems().isEmpty()) {
                qcFailedItems.setVisibility(View.VISIBLE);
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
            } else {
                itemTitle.setText(item.getName());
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

            Map<String, SelectItem> itemMap = mTaskMap.get(task);

            if (itemMap == null) {
                itemMap = new HashMap<>();
            }

            SelectItem selectItem = itemMap.get(item.getId());

            // The entry starts with the task quantity and the bill id; this row offers no way to
            // change the quantity.
            if (selectItem == null) {
                selectItem = new SelectItem();
                selectItem.setId(mTask.getBill_id());
                selectItem.setItem(item);
                selectItem.setType(2);
                selectItem.setQuantity(mTask.getQuantity().doubleValue());
                itemMap.put(item.getId(), selectItem);
            }

            mTaskMap.put(task, itemMap);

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

                        // The item default is stored as the chosen warehouse, so qcTask has one
                        // without a click.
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
                itemQcRemark.setText(getString(R.string.remark1) + task.getComments());
            } else {
                itemQcRemark.setVisibility(View.GONE);
            }

            // Converts the task quantity according to which unit data exists. With both: quantity
            // × base_to_production × inventory_to_base, e.g. 10 × 2 × 0.5 = 10, in the inventory
            // unit. Production only: quantity × base_to_production in the item unit. Inventory
            // only: quantity × inventory_to_base.
            if (mUnitMap != null && mUnitMap.get(item.getId()) != null) {
                if (isInventoryUnitEmpty(mUnitMap.get(item.getId())) && isProductionUnitEmpty(mUnitMap.get(item.getId()))) {
                    itemUnitView.setVisibility(View.GONE);
                } else {
                    itemUnitView.setVisibility(View.VISIBLE);
                    UnitMap unitMap = mUnitMap.get(item.getId());

                    if (!isProductionUnitEmpty(unitMap) && !isInventoryUnitEmpty(unitMap)) {
                        itemUnitText.setText(DataFormatUtil.formatDecimal(task.getQuantity().multiply(unitMap.getProduction_equivalent().getBase_to_production_ratio()).multiply(unitMap.getInventory_equivalent().getInventory_to_base_ratio()), mSystemConfig.getLength_of_quantity()) + unitMap.getInventory_equivalent().getInventory_unit_name());
                        // With production data present, the plain unit label shows the production
                        // unit name instead of the item's unit.
                        itemUnit.setText(unitMap.getProduction_equivalent().getProduction_unit_name());
                    } else if (!isProductionUnitEmpty(unitMap) && isInventoryUnitEmpty(unitMap)) {
                        itemUnitText.setText(DataFormatUtil.formatDecimal(task.getQuantity().multiply(unitMap.getProduction_equivalent().getBase_to_production_ratio()), mSystemConfig.getLength_of_quantity()) + item.getUnit());
                        itemUnit.setText(unitMap.getProduction_equivalent().getProduction_unit_name());
                    } else if (isProductionUnitEmpty(unitMap) && !isInventoryUnitEmpty(unitMap)) {
                        itemUnitText.setText(DataFormatUtil.formatDecimal(task.getQuantity().multiply(unitMap.getInventory_equivalent().getInventory_to_base_ratio()), mSystemConfig.getLength_of_quantity()) + unitMap.getInventory_equivalent().getInventory_unit_name());
                        itemUnit.setText(item.getUnit());
                    }
                }
            } else {
                itemUnitView.setVisibility(View.GONE);
            }

            // Batches show only when batch use and custom batch numbers are both on.
            if (mSystemConfig == null || mSystemConfig.getUse_inventory_batch() == 0 || mSystemConfig.getCustomerized_batch_number() == 0) {
                itemBatch.setVisibility(View.GONE);
            } else {
                itemBatch.setVisibility(View.VISIBLE);
                List<StockBatchItem> list = mBatchItemMap.get(mTask.getExecutionId() + item.getId());
                if (list != null && list.size() > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < list.size(); i++) {
                        sb.append(list.get(i).getNumber());
                        if (i < (list.size() - 1)) {
                            sb.append(",");
                        }
                    }
                    itemBatchText.setText(sb.toString());
                } else {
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

    /**
     * Row for MATERIAL_REQUIREMENT and MATERIAL_RETURN records: editable quantity, warehouse with
     * a live stock count, tags and a batch choice, stored under the item id within the task.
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
            selectWarehouse(mTask, mTaskMap.get(mTask).get(mAssemble.getItem().getId()), mAssemble.getItem().getId(), locations, itemWarehouseText, locationsAdapter, itemLocationFlowLayout, true);
        }

        @OnClick(R.id.item_batch)
        void onBatchClick() {
            // Material batches are keyed by the task batch id, and the record quantity goes to the
            // picker as the amount to cover.
            selectBatch(String.valueOf(mTask.getBatch_id()), mTask, mTaskMap.get(mTask).get(mAssemble.getItem().getId()), mAssemble.getItem().getId(), mTask.getBatch_id(), mAssemble.getQuantity().doubleValue(), itemBatchText);
        }

        public TaskChildAssembleViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemLocationFlowLayout.setAdapter(locationsAdapter);
            itemTagFlow.setAdapter(tagAdapter);
            numLayout.setDecimalLimit(mSystemConfig.getLength_of_quantity());
            numLayout.setOnNumberChangedListener(new NumberLayout.OnNumberChangedListener() {
                @Override
                public void onNumberChanged(double number) {
                    // Unlike the QC row, this listener creates the entry when it is missing, so a
                    // typed number is never lost.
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
                    mTaskMap.put(mTask, SelectItemMap);
                    // 增加标准单位的显示
                    if (mUnitMap != null && mUnitMap.get(mAssemble.getItem().getId()) != null && !isInventoryUnitEmpty(mUnitMap.get(mAssemble.getItem().getId()))) {
                        UnitMap unitMap = mUnitMap.get(mAssemble.getItem().getId());
                        // Live conversion in doubles. Example: 4 × 2.5 gives "10" followed by the
                        // inventory unit name.
                        itemUnitText.setText((DataFormatUtil.formatDecimal(number * unitMap.getInventory_equivalent().getInventory_to_base_ratio().doubleValue(), mSystemConfig.getLength_of_quantity()) + unitMap.getInventory_equivalent().getInventory_unit_name()));
                    }
                }
            });
        }

        public void update(StockTask task, Assemble assemble) {
            mTask = task;
            mAssemble = assemble;
            locations.clear();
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
            if (assemble.getItem().getCategory() != null && !assemble.getItem().getCategory().isEmpty()) {
                category = "[" + assemble.getItem().getCategory() + "]";
            }
            itemTitle.setText(assemble.getItem().getName() + category);
            itemNo.setText(assemble.getItem().getCode());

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
            double suggestQuantity = 0;
            // Material tasks suggest the full record quantity and hide the used amount. Other
            // types suggest what remains: 50 needed with 20 used suggests 30.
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
            SelectItem selectItem = SelectItemMap.get(assemble.getItem().getId());
            if (selectItem == null) {
                selectItem = new SelectItem();
                selectItem.setId(assemble.getId());
                selectItem.setItem(assemble.getItem());
                selectItem.setType(2);
                selectItem.setQuantity(suggestQuantity);
                SelectItemMap.put(assemble.getItem().getId(), selectItem);
            }
            // An existing entry's quantity wins over the suggestion, so edits survive scrolling.
            numLayout.setNumber(selectItem.getQuantity());
            mTaskMap.put(task, SelectItemMap);

            // Stays 0 when no warehouse is known, and that 0 is what a stock request then
            // receives.
            long warehouseId = 0L;
            if (mSystemConfig.getMulti_warehouse() == 1) {
                itemWarehouse.setVisibility(View.VISIBLE);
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
            locationsAdapter.notifyDataChanged();

            // A cached stock figure is shown with toPlainString, so 1E+3 prints as 1000. Without a
            // cache entry a single lookup starts; its success rebinds every row and this branch
            // then finds the entry.
            ItemInventory mItemInventory = mItemInventoryMap.get(assemble.getItem().getId());
            if (mItemInventory != null) {
                warehouseNumber.setText("库存数：" + mItemInventory.getQualified_quantity().toPlainString() + assemble.getItem().getUnit());
            } else {
                // 库存未缓存时单独请求
                getItemInventorySingle(assemble.getItem().getId(), warehouseId);
            }

            if (assemble.getTags() != null && assemble.getTags().size() > 0) {
                tagList.clear();
                tagList.addAll(assemble.getTags());
                itemTagFlow.setVisibility(View.VISIBLE);
                tagAdapter.notifyDataChanged();
            } else {
                itemTagFlow.setVisibility(View.GONE);
            }
            itemUnit1.setText(assemble.getItem().getUnit());
            // 增加标准单位
            if (mUnitMap != null && mUnitMap.get(assemble.getItem().getId()) != null && !isInventoryUnitEmpty(mUnitMap.get(assemble.getItem().getId()))) {
                itemUnitView.setVisibility(View.VISIBLE);
                UnitMap unitMap = mUnitMap.get(assemble.getItem().getId());
                // The converted label uses the record's full quantity from the server, not the
                // edited one. The number listener replaces it once the user types.
                itemUnitText.setText(DataFormatUtil.formatDecimal(assemble.getQuantity().multiply(unitMap.getInventory_equivalent().getInventory_to_base_ratio()), mSystemConfig.getLength_of_quantity()) + unitMap.getInventory_equivalent().getInventory_unit_name());
            } else {
                itemUnitView.setVisibility(View.GONE);
            }

            // 批次相关
            if (mSystemConfig != null && mSystemConfig.getUse_inventory_batch() != 0) {
                itemBatch.setVisibility(View.VISIBLE);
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
                    if (mTask.getTask_type().equals("MATERIAL_REQUIREMENT")) {
                        itemBatchText.setText("默认先进先出");
                    } else if (mTask.getTask_type().equals("MATERIAL_RETURN")) {
                        String content = "";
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
     * Row for PRODUCTION lines and SALES_RETURN products: separate qualified and unqualified
     * amounts, each with its own warehouse and location chips, plus a batch choice. updateProduct
     * serves production rows and updateReturnProduct serves sales returns; both store the
     * SelectItem under the item id.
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
        private List<WarehouseLocation> qualifiedLocations = new ArrayList<>();
        private List<WarehouseLocation> unqualifiedLocations = new ArrayList<>();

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
        @OnClick(R.id.qualified_warehouse_text)
        void onQualifiedWarehouseClick() {
            SelectItem selectItem;

            // Sales-return rows, like every other task type, look up their selection by the item
            // id. The same split is repeated in each click handler below.
            if(mTask.getTask_type().equals("SALES_RETURN")) {
                selectItem = mTaskMap.get(mTask).get(mValue.getItem().getId());
            } else {
                selectItem = mTaskMap.get(mTask).get(mValue.getItem().getId());
            }

            selectWarehouse(mTask, selectItem, mValue.getItem().getId(), qualifiedLocations, itemQualifiedWarehouseText, qualifiedLocationsAdapter, itemQualifiedFlowLayout, true);
        }
        @OnClick(R.id.unqualified_warehouse_text)
        void onUnQualifiedWarehouseClick() {
            SelectItem selectItem;

            if(mTask.getTask_type().equals("SALES_RETURN")) {
                selectItem = mTaskMap.get(mTask).get(mValue.getItem().getId());
            } else {
                selectItem = mTaskMap.get(mTask).get(mValue.getItem().getId());
            }

           selectWarehouse(mTask, selectItem, mValue.getItem().getId(), unqualifiedLocations, itemUnqualifiedWarehouseText, unqualifiedLocationsAdapter, itemUnqualifiedFlowLayout, false);
        }

        @OnClick(R.id.batch_text)
        void onBatchClick() {
            // The batch key prefix follows the submit methods: the order id for sales returns, the
            // execution id for production.
            String id;
            SelectItem selectItem;

            if(mTask.getTask_type().equals("SALES_RETURN")) {
                id = String.valueOf(mTask.getOrder_id());
                selectItem = mTaskMap.get(mTask).get(mValue.getItem().getId());
            } else {
                id = String.valueOf(mTask.getExecutionId());
                selectItem = mTaskMap.get(mTask).get(mValue.getItem().getId());
            }

            selectBatch(id, mTask, selectItem, mValue.getItem().getId(), mTask.getBatch_id(), mValue.getQuantity().doubleValue(), itemBatchText);
        }

        public TaskChildProductViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            qualifiedNumLayout.setDecimalLimit(mSystemConfig.getLength_of_quantity());
            unqualifiedNumLayout.setDecimalLimit(mSystemConfig.getLength_of_quantity());
            itemQualifiedFlowLayout.setAdapter(qualifiedLocationsAdapter);
            itemUnqualifiedFlowLayout.setAdapter(unqualifiedLocationsAdapter);
            qualifiedNumLayout.setOnNumberChangedListener(new NumberLayout.OnNumberChangedListener() {
                @Override
                public void onNumberChanged(double number) {
                    if(mTask.getTask_type().equals("SALES_RETURN")) {
                        Map<String, SelectItem> selectItemMap = mTaskMap.get(mTask) == null ? new HashMap<String, SelectItem>() : mTaskMap.get(mTask);
                        SelectItem selectItem = selectItemMap.get(mValue.getItem().getId());
                        if(selectItem == null) {
                            selectItem = new SelectItem();
                            selectItem.setId(mValue.getId());
                            selectItem.setItem(mValue.getItem());
                            selectItem.setType(1);
                        }

                        // For sales returns the two amounts share one limit. Example: line
                        // quantity 10, unqualified 4, typing 7 gives 11 > 10, so a toast shows and
                        // the field resets to 0 without storing 7.
                        Double total = selectItem.getUnqualifiedNum() == null ? 0 : selectItem.getUnqualifiedNum();
                        if(total + number > mValue.getQuantity().doubleValue()) {
                            ToastUtil.show(getBaseContext(), "入库数量不能超过总数量");
                            qualifiedNumLayout.setNumber(0);
                            return;
                        }

                        selectItem.setQualifiedNum(number);
                        if(mUnitMap != null && mUnitMap.get(mValue.getItem().getId()) != null) {
                            UnitMap unitMap = mUnitMap.get(mValue.getItem().getId());
                            if(!isProductionUnitEmpty(unitMap) && !isInventoryUnitEmpty(unitMap)) {
                                // Converted label for the qualified amount, using the same three
                                // unit cases as the QC row.
                                itemQualifiedUnitText.setText(DataFormatUtil.formatDecimal(number* unitMap.getProduction_equivalent().getBase_to_production_ratio().doubleValue()* unitMap.getInventory_equivalent().getInventory_to_base_ratio().doubleValue(), mSystemConfig.getLength_of_quantity()) +
                                unitMap.getInventory_equivalent().getInventory_unit_name());
                            } else if (!isProductionUnitEmpty(unitMap) && isInventoryUnitEmpty(unitMap)){
                                itemQualifiedUnitText.setText(DataFormatUtil.formatDecimal(number* unitMap.getProduction_equivalent().getBase_to_production_ratio().doubleValue(), mSystemConfig.getLength_of_quantity()) + mValue.getItem().getUnit());
                            } else if (isProductionUnitEmpty(unitMap) && !isInventoryUnitEmpty(unitMap)){
                                itemQualifiedUnitText.setText(DataFormatUtil.formatDecimal(number* unitMap.getInventory_equivalent().getInventory_to_base_ratio().doubleValue(), mSystemConfig.getLength_of_quantity()) + unitMap.getInventory_equivalent().getInventory_unit_name());
                            }
                        }

                        selectItemMap.put(mValue.getItem().getId(), selectItem);
                        mTaskMap.put(mTask, selectItemMap);
                    } else {
                        // For production, the qualified amount is capped at the reported qualified
                        // number. A larger entry is reset to that number and not stored by this
                        // call.
                        if (number > mValue.getQualifiedNumber().doubleValue()) {
                            ToastUtil.show(getBaseContext(), "合格品数量不能大于合格品总数");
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

                        selectItemMap.put(mValue.getItem().getId(), selectItem);
                        mTaskMap.put(mTask, selectItemMap);
                    }
                }
            });
            unqualifiedNumLayout.setOnNumberChangedListener(new NumberLayout.OnNumberChangedListener() {
                @Override
                public void onNumberChanged(double number) {
                    if(mTask.getTask_type().equals("SALES_RETURN")) {
                        Map<String, SelectItem> selectItemMap = mTaskMap.get(mTask) == null ? new HashMap<String, SelectItem>() : mTaskMap.get(mTask);
                        SelectItem selectItem = selectItemMap.get(mValue.getItem().getId());
                        if(selectItem == null) {
                            selectItem = new SelectItem();
                            selectItem.setId(mValue.getId());
                            selectItem.setItem(mValue.getItem());
                            selectItem.setType(1);
                        }

                        // Same shared limit as the qualified listener: qualified plus unqualified
                        // must not exceed the line quantity.
                        Double total = selectItem.getQualifiedNum() == null ? 0 : selectItem.getQualifiedNum();
                        if(total + number > mValue.getQuantity().doubleValue()) {
                            ToastUtil.show(getBaseContext(), "入库数量不能超过总数量");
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
                        // Caps the unqualified amount at the reported unqualified number,
                        // resetting the field to that number.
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

        public void updateReturnProduct(final StockTask taskList, final Production value){
/*---------------------------------------每行数据显示 代码-------------------*/
            mValue = value;
            mTask = taskList;
            qualifiedLocations.clear();
            unqualifiedLocations.clear();

            itemStaffInfo.setVisibility(View.GONE);
            if(mSystemConfig.getShow_image_url() == 1){
                itemImage.setVisibility(View.VISIBLE);
                itemIcon.setVisibility(View.GONE);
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

            Map<String, SelectItem> selectItems = mTaskMap.get(taskList);
            if(selectItems == null){
                selectItems = new HashMap<>();
            }

            // A null line quantity counts as 0.
            double quantity = 0;
            if(value.getQuantity() == null){
                quantity = 0 ;
            }else {
                quantity = value.getQuantity().doubleValue();
            }

            // The converted label needs inventory or production data for the item; otherwise both
            // converted views hide and the item's unit is used.
            if(mUnitMap != null && mUnitMap.get(value.getItem().getId()) != null
                    && (!isInventoryUnitEmpty(mUnitMap.get(value.getItem().getId())) || !isProductionUnitEmpty(mUnitMap.get(value.getItem().getId())))){
                UnitMap unitMap = mUnitMap.get(value.getItem().getId());

                itemQualifiedUnitView.setVisibility(View.VISIBLE);
                itemUnqualifiedUnitView.setVisibility(View.VISIBLE);

                if(!isProductionUnitEmpty(unitMap) && !isInventoryUnitEmpty(unitMap)){
                    itemQualifiedUnitText.setText(DataFormatUtil.formatDecimal(unitMap.getProduction_equivalent().getBase_to_production_ratio().doubleValue() * quantity * unitMap.getInventory_equivalent().getInventory_to_base_ratio().doubleValue(), mSystemConfig.getLength_of_quantity()) + unitMap.getInventory_equivalent().getInventory_unit_name());
                    itemUnit1.setText(unitMap.getProduction_equivalent().getProduction_unit_name());
                    itemUnit2.setText(unitMap.getProduction_equivalent().getProduction_unit_name());

                }else if(!isProductionUnitEmpty(unitMap) && isInventoryUnitEmpty(unitMap)){
                    itemQualifiedUnitText.setText(DataFormatUtil.formatDecimal(unitMap.getProduction_equivalent().getBase_to_production_ratio().doubleValue() * quantity, mSystemConfig.getLength_of_quantity()) + value.getItem().getUnit());
                    itemUnit1.setText(unitMap.getProduction_equivalent().getProduction_unit_name());
                    itemUnit2.setText(unitMap.getProduction_equivalent().getProduction_unit_name());

                }else if(isProductionUnitEmpty(unitMap) && !isInventoryUnitEmpty(unitMap)){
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
            // Return rows are always editable; unlike production, the scan layout never appears
            // here.
            itemQualifiedWarehouse.setVisibility(View.VISIBLE);
            qualifiedNumLayout.setVisibility(View.VISIBLE);
            qrLayout.setVisibility(View.GONE);
            double unqualifiedNum;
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
                if(selectItem.qualifiedNum != null)
                    quantity = selectItem.qualifiedNum;           // 如果 quantity 之前已经被填写 但是还没有提交，读取保存在 selectItems 中的数量
                // The outer class can read the nested class's private fields directly. Stored
                // amounts replace the defaults, so edits survive a rebind.
                if(selectItem.unqualifiedNum != null){
                    unqualifiedNum = selectItem.unqualifiedNum;
                }
            }
            qualifiedNumLayout.setNumber(quantity);
            unqualifiedNumLayout.setNumber(unqualifiedNum);

            if(mSystemConfig.getMulti_warehouse() == 1){
                itemQualifiedWarehouse.setVisibility(View.VISIBLE);
                itemUnQualifiedWarehouse.setVisibility(View.VISIBLE);
                Warehouse warehouse = value.getItem().getDefault_warehouse();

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
                    selectItem.setQualified_warehouse(warehouse);
                    selectItem.setQualifiedWarehouseLocations(warehouse.getWarehouseLocations());
                }else {
                    itemQualifiedWarehouseText.setText("无");
                    itemQualifiedFlowLayout.setVisibility(View.GONE);
                }
                // ----------------设置不合格入库信息----------
                if(selectItem.getUnqualified_warehouse() != null){
                    itemUnqualifiedWarehouseText.setText(selectItem.getUnqualified_warehouse().getName());

                    // Stored unqualified locations are added without a size check, so an empty
                    // stored list still shows the flow layout.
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
            qualifiedLocationsAdapter.notifyDataChanged();
            unqualifiedLocationsAdapter.notifyDataChanged();
            // The entry is written back on every bind, so the defaults chosen above are kept.
            selectItems.put(value.getItem().getId(), selectItem);
            mTaskMap.put(taskList, selectItems);

/*-------------------------按批次出入库------------------*/
            if(mSystemConfig != null && mSystemConfig.getUse_inventory_batch() != 0){

                itemBatch.setVisibility(View.VISIBLE);
                // Sales-return batches are read under the order id followed by the item id, and
                // the saved list is also attached to the product.
                List<StockBatchItem> mBatchItems = mBatchItemMap.get(taskList.getOrder_id() + value.getItem().getId());
                if(mBatchItems != null && mBatchItems.size()>0){
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < mBatchItems.size(); i++) {
                        builder.append(mBatchItems.get(i).getNumber());
                        if(i < mBatchItems.size()-1)
                            builder.append(",");
                    }
                    itemBatchText.setText(builder.toString());
                    value.setBatchItems(mBatchItems);
                }else {
                   String option;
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

        /**
         * Binds one production line. need_confirm 0 makes both amounts editable. need_confirm 1
         * shows the qualified amount read-only in the scan layout and leaves the unqualified
         * amount editable. Zero amounts hide their section.
         */
        public void updateProduct(final StockTask task,final Production p){
            this.mValue = p;
            this.mTask = task;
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
            Map<String,SelectItem> items = mTaskMap.get(task);
            if(items == null){
                items = new HashMap<>();
            }
            // Null amounts count as 0 for the labels and the defaults.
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
                        // Example: 20 qualified with base_to_production 0.5 and inventory_to_base
                        // 3 gives 30 in the inventory unit.
                        double inventoryV = qualified * unitMap.getProduction_equivalent().getBase_to_production_ratio().doubleValue() * unitMap.getInventory_equivalent().getInventory_to_base_ratio().doubleValue();
                        double inventoryV2 = unqualified * unitMap.getProduction_equivalent().getBase_to_production_ratio().doubleValue() * unitMap.getInventory_equivalent().getInventory_to_base_ratio().doubleValue();
                        itemQualifiedUnitText.setText(DataFormatUtil.formatDecimal(inventoryV, mSystemConfig.getLength_of_quantity()) + unitMap.getInventory_equivalent().getInventory_unit_name());
                        itemUnqualifiedUnitText.setText(DataFormatUtil.formatDecimal(inventoryV2, mSystemConfig.getLength_of_quantity()) + unitMap.getInventory_equivalent().getInventory_unit_name());
                        itemUnit1.setText(unitMap.getProduction_equivalent().getProduction_unit_name());
                        itemUnit2.setText(unitMap.getProduction_equivalent().getProduction_unit_name());
                    }else if(!isProductionUnitEmpty(unitMap) && isInventoryUnitEmpty(unitMap)){
                        double inventoryV = qualified * unitMap.getProduction_equivalent().getBase_to_production_ratio().doubleValue();
                        double inventoryV2 = unqualified * unitMap.getProduction_equivalent().getBase_to_production_ratio().doubleValue();
                        itemQualifiedUnitText.setText(DataFormatUtil.formatDecimal(inventoryV, mSystemConfig.getLength_of_quantity()) + p.getItem().getUnit());
                        itemUnqualifiedUnitText.setText(DataFormatUtil.formatDecimal(inventoryV2, mSystemConfig.getLength_of_quantity()) + p.getItem().getUnit());
                        itemUnit1.setText(unitMap.getProduction_equivalent().getProduction_unit_name());
                        itemUnit2.setText(unitMap.getProduction_equivalent().getProduction_unit_name());
                    }else if(isProductionUnitEmpty(unitMap) && !isInventoryUnitEmpty(unitMap)){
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
            SelectItem selectItem = items.get(p.getItem().getId());
            if(selectItem == null){
                selectItem = new SelectItem();
                selectItem.setId(p.getId());
                selectItem.setItem(p.getItem());
                selectItem.setType(1);
            }
            // Editable mode: stored amounts win over the reported ones, and missing ones are
            // filled from them before the entry is stored.
            if(task.getNeed_confirm() == 0){
                itemQualifiedWarehouse.setVisibility(View.VISIBLE);
                qualifiedNumLayout.setVisibility(View.VISIBLE);
                qrLayout.setVisibility(View.GONE);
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
                items.put(p.getItem().getId(), selectItem);
                mTaskMap.put(task,items);
            }else{
                // Scan mode: this branch does not write the entry into mTaskMap. The unqualified
                // listener stores one once that number changes.
                itemQualifiedWarehouse.setVisibility(View.GONE);
                qualifiedNumLayout.setVisibility(View.GONE);
                itemQualifiedFlowLayout.setVisibility(View.GONE);
                qrLayout.setVisibility(View.VISIBLE);
                if(qualified > 0){
                    itemQualifiedText.setText(DataFormatUtil.formatDecimal(qualified,mSystemConfig.getLength_of_quantity()));
                }else{
                    itemQualifiedText.setText("0.0");
                }
                unqualifiedNumLayout.setNumber(unqualified);
                if(mSystemConfig.getMulti_warehouse() == 1) {
                    itemUnQualifiedWarehouse.setVisibility(View.VISIBLE);
                    Warehouse itemDefaultWarehouse = p.getItem().getDefault_warehouse();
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
            qualifiedLocationsAdapter.notifyDataChanged();
            unqualifiedLocationsAdapter.notifyDataChanged();
            // A zero amount hides its whole section, including the location chips.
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
                if(mSystemConfig.getUse_inventory_batch() == 0 || mSystemConfig.getCustomerized_batch_number() == 0){
                    itemBatch.setVisibility(View.GONE);
                }else{
                    // In scan mode with nothing unqualified there is nothing to stock in by hand,
                    // so the batch control hides.
                    if(mTask.getNeed_confirm() == 1 && unqualified == 0){
                        itemBatch.setVisibility(View.GONE);
                    }else{
                        itemBatch.setVisibility(View.VISIBLE);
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

    /**
     * Row for ORDER lines (type 0) and PURCHASE lines (type 3). Entries are keyed by item id plus
     * line id, so repeated items stay apart. need_confirm 1 shows the quantity read-only and hides
     * the warehouse.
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
            // Items without an image URL ignore the tap; otherwise the full image opens in a
            // PhotoDialog.
            if (mValue.getItem().getImageUrl() == null || mValue.getItem().getImageUrl().isEmpty()) {
                return;
            }
            new PhotoDialog(mSelfActivity).show(mValue.getItem().getImageUrl());
        }

        @OnClick(R.id.item_batch)
        void onBatchClick() {
            // Order and purchase batches are keyed by the order id, and the line quantity goes to
            // the picker.
            selectBatch(String.valueOf(mTask.getOrder_id()), mTask, mTaskMap.get(mTask).get(mValue.getItem().getId() + mValue.getId()), mValue.getItem().getId(),
                    mTask.getBatch_id(), mValue.getQuantity().doubleValue(), itemBatchText);
        }

        @OnClick(R.id.item_warehouse)
        void onWareHouseClick() {
            selectWarehouse(mTask, mTaskMap.get(mTask).get(mValue.getItem().getId() + mValue.getId()), mValue.getItem().getId(), locations,
                    itemWarehouseText, locationsAdapter, itemFlowLayout, true);
        }

        public TaskChildOrderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemFlowLayout.setAdapter(locationsAdapter);
                  numLayout.setDecimalLimit(mSystemConfig.getLength_of_quantity());

            numLayout.setOnNumberChangedListener(new NumberLayout.OnNumberChangedListener() {
                @Override
                public void onNumberChanged(double number) {
                    Map<String, SelectItem> currentItems = mTaskMap.get(mTask);
                    if (currentItems == null) {
                        currentItems = new HashMap<>();

                    }
                    // Same composite key as update: item id followed by line id. A new entry takes
                    // the row's type, 0 for orders and 3 for purchases.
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
                    // Without inventory-unit data for the item there is nothing to convert, so the
                    // listener stops after storing the number.
                    if (mUnitMap == null || mUnitMap.get(mValue.getItem().getId()) == null || isInventoryUnitEmpty(mUnitMap.get(mValue.getItem().getId()))) {
                        return;
                    }
                    UnitMap unitMap = mUnitMap.get(mValue.getItem().getId());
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

            locations.clear();
            // Lines without an item blank the row and stop early, so no entry is created for them.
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

            double quantity = 0;
            if (production.getQuantity() != null) {
                quantity = production.getQuantity().doubleValue();
            }
            Map<String, SelectItem> currentItems = mTaskMap.get(task);
            if (currentItems == null) {
                currentItems = new HashMap<>();
            }
            if (task.getNeed_confirm() == 0) {
                numLayout.setVisibility(View.VISIBLE);
                itemOrderNum.setVisibility(View.GONE);
                // A stored quantity replaces the line quantity; a stored entry with a null
                // quantity shows 0.
                if (currentItems.get(production.getItem().getId() + production.getId()) == null) {
                    numLayout.setNumber(quantity);
                } else {
                    if (currentItems.get(production.getItem().getId() + production.getId()).getQuantity() == null) {
                        numLayout.setNumber(0);
                    } else {
                        quantity = currentItems.get(production.getItem().getId() + production.getId()).getQuantity();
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
                    // Purchase lines whose item needs procurement inspection are locked to
                    // mQcWarehouse and cannot open the picker. With no QC warehouse known, the
                    // placeholder shows and the picker stays enabled.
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
            locationsAdapter.notifyDataChanged();
            itemUnit.setText(production.getItem().getUnit());

            // The converted label uses the displayed quantity, which is the stored one when an
            // edit exists.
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
            // Batches show for lines entered by hand when batch use is on. PURCHASE lines
            // additionally need custom batch numbers; orders do not.
            if (mSystemConfig != null && task.getNeed_confirm() == 0 && mSystemConfig.getUse_inventory_batch() != 0  && (mSystemConfig.getCustomerized_batch_number() != 0 || !mTask.getTask_type().equals("PURCHASE")) && task.getNeed_confirm() != 1) {
                itemBatch.setVisibility(View.VISIBLE);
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
                    // With nothing saved, orders show the first-in-first-out hint and purchases
                    // show the choose prompt.
                    if (mTask.getTask_type().equals("ORDER")) {
                        itemBatchText.setText("默认先进先出");
                    }
                    else {
                        String authString = AuthUserHelper.getAuthUser(mSelfActivity).getTenantID();
                        String selectText = "选择批次";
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
     * Group row in material-unit mode. It shows one requirement with a warehouse choice and a
     * button that confirms that material for its item.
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
            // Preselects the warehouse this row last used, if any.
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
                    // The pick is remembered by Assemble id so a rebind shows it again instead of
                    // the default.
                    mInventoryRecords.put(mValue.getId(), record);
                    mWarehouse = warehouse;
                    mMaterialUnitWarehouse.put(mValue.getId(), warehouse);
                    itemWarehouseText.setText(warehouse.getName());
                }
            }, defaultId).show();
        }

        @OnClick(R.id.item_assemble)
        void onAssembleClick() {
            showProgressDialog();
            // Sends one record with the item id and the shown warehouse. If no warehouse is known,
            // the record carries only the item id.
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
                    if (isFinishing()) {
                        return;
                    }
                    hideProgressDialog();
                    // The remembered warehouse is dropped, so the reloaded row starts from the
                    // defaults again.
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

        /**
         * Warehouse precedence: the one remembered for this requirement, else the item default,
         * else mDefaultWarehouse, else a placeholder.
         */
        public void update(Assemble value) {
            mValue = value;
            itemTitle.setText(value.getItem().getName());
            itemCode.setText(value.getItem().getCode());
            itemAttributes.setText(AppConstants.formatAttributes(value.getItem().getAttributes()));
            itemNum.setText(DataFormatUtil.formatDecimal(value.getQuantity(), mSystemConfig.getLength_of_quantity()));
            itemUnit.setText(value.getItem().getUnit());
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
            // The inventory quantity and unit come straight from the server, so no ratio is
            // applied here.
            if (value.getInventory_unit() != null) {
                itemUnitView.setVisibility(View.VISIBLE);
                itemUnitText.setText(DataFormatUtil.formatDecimal(value.getInventory_quantity(), mSystemConfig.getLength_of_quantity()) + value.getInventory_unit());
            } else {
                itemUnitView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Group header for one task. update sets the label, colour and extra line by task type, and
     * the tips area opens the matching detail screen.
     */
    class TaskGroupViewHolder extends AbstractExpandableItemViewHolder {
        @BindView(R.id.item_label)
        TextView itemLabel;

        @BindView(R.id.item_date)
        TextView itemDate;

        @BindView(R.id.item_tag_image)
        ImageView itemTagImage;

        @BindView(R.id.item_title)
        TextView itemTitle;

        @BindView(R.id.assemble_comments)
        TextView assembleComments;

        @BindView(R.id.label_bg)
        View itemLabelBg;

        @BindView(R.id.item_tips)
        View itemTips;

        @BindView(R.id.staff_layout)
        View staffLayout;

        @BindView(R.id.staff_info)
        TextView staffInfoText;

        @BindView(R.id.remark_btn)
        View remarkBtn;

        private StockTask mValue;

        @OnClick(R.id.remark_btn)
        void onRemarkClick() {
        }

        @OnClick(R.id.item_tips)
        void onTipsClick() {
            // Orders and sales returns open the order screen. Purchases and purchase QC open the
            // purchase screen with the order id from different getters. Every other type opens the
            // bill detail screen.
            if (mValue.getTask_type().equals("ORDER") || mValue.getTask_type().equals("SALES_RETURN")) {
                Intent intent = new Intent(StockTaskActivity.this.mSelfActivity, StockOrderActivity.class);
                intent.putExtra("title", mValue.getTitle());
                intent.putExtra("orderId", mValue.getOrder_id());
                startActivity(intent);
            } else if (mValue.getTask_type().equals("PURCHASE") || mValue.getTask_type().equals("PURCHASE_QC_TASK")) {
                Intent intent = new Intent(StockTaskActivity.this.mSelfActivity, PurchaseDetailActivity.class);
                if (mValue.getTask_type().equals("PURCHASE")) {
                    intent.putExtra("orderId", mValue.getOrder_id());
                } else if (mValue.getTask_type().equals("PURCHASE_QC_TASK")) {
                    intent.putExtra("orderId", mValue.getOrderId());
                }
                intent.putExtra("title", mValue.getTitle());
                startActivity(intent);
            } else {
                Intent intent = new Intent(StockTaskActivity.this.mSelfActivity, BillDetailActivity.class);
                intent.putExtra("billId", mValue.getBill_id().longValue());
                startActivity(intent);
            }
        }

        public TaskGroupViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Optional parts are hidden first because headers are reused between task types.
         */
        public void update(StockTask value) {
            mValue = value;
            itemTagImage.setVisibility(View.GONE);
            assembleComments.setVisibility(View.GONE);
            staffLayout.setVisibility(View.GONE);
            if (mValue.getTask_type().equals("ORDER")) {
                itemLabel.setText(R.string.stock_out);
                itemTitle.setText(value.getTitle());
                itemDate.setText(value.getCreate_time());
                itemLabelBg.setBackgroundResource(R.drawable.tag_yellow_bg);
                assembleComments.setVisibility(View.VISIBLE);
                assembleComments.setText("客户： " + value.getCustomer_name());
            } else if (mValue.getTask_type().equals("SALES_RETURN")) {
                itemLabel.setText("销售退货入库");
                itemTitle.setText(value.getTitle());
                itemDate.setText(value.getCreate_time());
                itemLabelBg.setBackgroundResource(R.drawable.tag_red_bg);
            } else if (value.getTask_type().equals("PRODUCTION")) {
                itemLabel.setText(R.string.stock_in_product);
                itemDate.setText(value.getProcedure_name());
                itemTitle.setText(value.getTitle());
                itemLabelBg.setBackgroundResource(R.drawable.tag_blue_bg);
            } else if (value.getTask_type().equals("PRODUCTION_QC")) {
                itemLabel.setText("检验次品");
                itemDate.setText(value.getProcedure_name());
                itemTitle.setText(value.getTitle());
                itemLabelBg.setBackgroundResource(R.drawable.tag_theme_bg);
                staffLayout.setVisibility(View.VISIBLE);
                staffInfoText.setText("检验人：" + value.getQcStaffName() + "  " + value.getCreate_time());
            } else if (value.getTask_type().equals("PROCEDURE_QC")) {
                itemLabel.setText(R.string.check_test);
                itemTitle.setText(value.getTitle());
                itemDate.setText(value.getCreate_time());
                itemLabelBg.setBackgroundResource(R.drawable.tag_theme_bg);
                staffLayout.setVisibility(View.VISIBLE);
                staffInfoText.setText("检验人：" + value.getQcStaffName() + "  " + value.getCreate_time());
            } else if (value.getTask_type().equals("PURCHASE_QC_TASK")) {
                itemLabel.setText("采购检验入库");
                itemTitle.setText(value.getTitle());
                itemDate.setText(value.getCreate_time());
                itemLabelBg.setBackgroundResource(R.drawable.tag_red_bg);
                if (value.getQcStaffName() != null && !value.getQcStaffName().isEmpty()) {
                    staffLayout.setVisibility(View.VISIBLE);
                    staffInfoText.setText("检验人：" + value.getQcStaffName() + "  " + value.getCreate_time());
                }
            } else if (value.getTask_type().equals("MATERIAL_REQUIREMENT")) {
                itemLabel.setText(R.string.stock_materials);
                itemTitle.setText(value.getTitle());
                itemDate.setText(value.getCreate_time());
                itemLabelBg.setBackgroundResource(R.drawable.tag_pink_bg);
                assembleComments.setVisibility(View.VISIBLE);
                if (value.getAssembleComments() == null || value.getAssembleComments().isEmpty()) {
                    assembleComments.setText("用料备注：无");
                } else {
                    assembleComments.setText("用料备注：" + value.getAssembleComments());
                }
            } else if (value.getTask_type().equals("MATERIAL_RETURN") || value.getTask_type().equals("RETURN_ASSEMBLE")) {
                itemLabel.setText("还料入库");
                itemTitle.setText(value.getTitle());
                itemDate.setText(value.getCreate_time());
                itemLabelBg.setBackgroundResource(R.drawable.tag_blue_bg);
                assembleComments.setVisibility(View.VISIBLE);
                if (value.getAssembleComments() == null || value.getAssembleComments().isEmpty()) {
                    assembleComments.setText("用料备注：无");
                } else {
                    assembleComments.setText("用料备注：" + value.getAssembleComments());
                }
            } else if (value.getTask_type().equals("PURCHASE")) {
                itemLabel.setText(R.string.stock_in_purchase);
                itemTitle.setText(value.getTitle());
                itemDate.setText(value.getCreate_time());
                itemLabelBg.setBackgroundResource(R.drawable.tag_green_bg);
                assembleComments.setVisibility(View.VISIBLE);
                assembleComments.setText("供应商： " + value.getSupplier_name());
            }
        }
    }

    /**
     * Feeds both modes from one adapter. Groups come from mData or mMaterialUnitList depending on
     * mAdapterUnit. Each task's children are its line rows plus one end row of buttons.
     */
    class TaskAdapter extends AbstractExpandableItemAdapter<AbstractExpandableItemViewHolder,
            AbstractExpandableItemViewHolder> {

        public TaskAdapter() {
            // Stable ids let the expandable manager keep track of groups across refreshes.
            setHasStableIds(true);
        }

        @Override
        public int getGroupCount() {
            if (mAdapterUnit) {
                return mMaterialUnitList.size();
            } else {
                return mData.size();
            }
        }

        @Override
        public int getChildCount(int i) {
            // Material-unit groups have no children.
            if (mData == null || mAdapterUnit) return 0;
            StockTask stockTask = mData.get(i);
            // Line rows plus the end row: an order with 3 products has 4 children.
            if (stockTask.getTask_type().equals("ORDER") || stockTask.getTask_type().equals("SALES_RETURN")) {
                return stockTask.getProducts().size() + 1;
            } else if (stockTask.getTask_type().equals("PRODUCTION")) {
                return stockTask.getProductions().size() + 1;
            } else if (stockTask.getTask_type().equals("RETURN_ASSEMBLE")) {
                return stockTask.getAssemble().size() + 1;
            } else if (stockTask.getTask_type().equals("MATERIAL_REQUIREMENT") || stockTask.getTask_type().equals("MATERIAL_RETURN")) {
                return stockTask.getRecords().size() + 1;
            } else if (stockTask.getTask_type().equals("PURCHASE")) {
                return stockTask.getProducts().size() + 1;
            } else if (stockTask.getTask_type().equals("PROCEDURE_QC") || stockTask.getTask_type().equals("PRODUCTION_QC") || stockTask.getTask_type().equals("PURCHASE_QC_TASK")) {
                // QC tasks have exactly one item row followed by the end row.
                return 2;
            }
            return 0;
        }

        @Override
        public long getGroupId(int i) {
            return i;
        }

        @Override
        public long getChildId(int i, int i1) {
            return Long.valueOf(String.valueOf(i + i1));
        }

        @Override
        public int getGroupItemViewType(int i) {
            // Type 1 selects the material-unit header and type 2 the task header.
            if (mAdapterUnit) {
                return 1;
            } else {
                return 2;
            }
        }

        @Override
        public int getChildItemViewType(int i, int i1) {
            // The last child is the end row (type 0). Line rows get a type per task kind: ORDER 3,
            // PRODUCTION and SALES_RETURN 2, material types 4, PURCHASE 1, other QC 5,
            // RETURN_ASSEMBLE 6, PURCHASE_QC_TASK 7.
            if (i1 < getChildCount(i) - 1) {
                StockTask stockTask = mData.get(i);
                if (stockTask.getTask_type().equals("ORDER")) {
                    return 3;
                } else if (stockTask.getTask_type().equals("PRODUCTION") || stockTask.getTask_type().equals("SALES_RETURN")) {
                    return 2;
                } else if (stockTask.getTask_type().equals("MATERIAL_REQUIREMENT") || stockTask.getTask_type().equals("MATERIAL_RETURN")) {
                    return 4;
                } else if (stockTask.getTask_type().equals("PURCHASE")) {
                    return 1;
                } else if (stockTask.getTask_type().equals("PROCEDURE_QC") || stockTask.getTask_type().equals("PRODUCTION_QC")) {
                    return 5;
                } else if (stockTask.getTask_type().equals("RETURN_ASSEMBLE")) {
                    return 6;
                } else if (stockTask.getTask_type().equals("PURCHASE_QC_TASK")) {
                    return 7;
                }
            } else {
                // END
                return 0;
            }
            return 10;
        }

        @Override
        public AbstractExpandableItemViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 1) {
                return new MaterialUnitHolder(getLayoutInflater().inflate(R.layout.item_material_unit_task, parent, false));
            } else if (viewType == 2) {
                return new TaskGroupViewHolder(getLayoutInflater().inflate(R.layout.item_stock_task_group, parent, false));
            }
            return null;
        }

        @Override
        public AbstractExpandableItemViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case 0:
                    return new TaskChildEndViewHolder(getLayoutInflater().inflate(R.layout.item_stock_task_child_end, parent, false));
                case 1:
                    // Types 1 and 3 share the order layout; onBindChildViewHolder passes a
                    // different row type for each.
                    return new TaskChildOrderViewHolder(getLayoutInflater().inflate(R.layout.item_stock_task_child_order, parent, false));
                case 2:
                    return new TaskChildProductViewHolder(getLayoutInflater().inflate(R.layout.item_stock_task_child_product, parent, false));
                case 3:
                    return new TaskChildOrderViewHolder(getLayoutInflater().inflate(R.layout.item_stock_task_child_order, parent, false));
                case 4:
                    return new TaskChildAssembleViewHolder(getLayoutInflater().inflate(R.layout.item_stock_task_child_assemble, parent, false));
                case 5:
                    return new TaskChildQcViewHolder(getLayoutInflater().inflate(R.layout.item_stock_task_child_qc, parent, false));
                case 6:
                    return new TaskChildAssembleOtherChildHolder(getLayoutInflater().inflate(R.layout.item_stock_task_child_assemble_other, parent, false));
                case 7:
                    return new TaskChildProcurementQcViewHolder(getLayoutInflater().inflate(R.layout.item_procurement_qc_task, parent, false));
            }
            return null;
        }

        @Override
        public void onBindGroupViewHolder(AbstractExpandableItemViewHolder abstractExpandableItemViewHolder,
                                          int groupPosition, int viewType) {
            // The size checks guard against a bind arriving while the list is empty.
            if (viewType == 1) {
                if (mMaterialUnitList.size() == 0) return;
                MaterialUnitHolder holder = (MaterialUnitHolder) abstractExpandableItemViewHolder;
                holder.update(mMaterialUnitList.get(groupPosition));
            } else if (viewType == 2) {
                if (mData.size() == 0) return;
                TaskGroupViewHolder holder = (TaskGroupViewHolder) abstractExpandableItemViewHolder;
                holder.update(mData.get(groupPosition));
            }
        }

        @Override
        public void onBindChildViewHolder(AbstractExpandableItemViewHolder abstractExpandableItemViewHolder,
                                          int groupPosition, int childPosition, int viewType) {
            StockTask stockTask = mData.get(groupPosition);
            switch (viewType) {
                case 0:
                    TaskChildEndViewHolder viewHolder = (TaskChildEndViewHolder) abstractExpandableItemViewHolder;
                    viewHolder.update(stockTask);
                    break;
                case 1:
                    TaskChildOrderViewHolder holder = (TaskChildOrderViewHolder) abstractExpandableItemViewHolder;
                    // Purchase lines bind with row type 3, which turns on the inspection-warehouse
                    // rule in TaskChildOrderViewHolder.
                    holder.update(stockTask,
                            stockTask.getProducts().get(childPosition), 3);
                    break;
                case 2:
                    // Sales returns read from getProducts and production reads from
                    // getProductions, so each goes to its own update method.
                    if (stockTask.getTask_type().equals("SALES_RETURN")) {
                        TaskChildProductViewHolder productViewHolder = (TaskChildProductViewHolder) abstractExpandableItemViewHolder;
                        productViewHolder.updateReturnProduct(stockTask, stockTask.getProducts().get(childPosition));
                    } else {
                        TaskChildProductViewHolder productViewHolder = (TaskChildProductViewHolder) abstractExpandableItemViewHolder;
                        productViewHolder.updateProduct(stockTask, stockTask.getProductions().get(childPosition));
                    }
                    break;
                case 3:
                    TaskChildOrderViewHolder orderViewHolder = (TaskChildOrderViewHolder) abstractExpandableItemViewHolder;
                    // Order lines bind with row type 0.
                    orderViewHolder.update(stockTask, stockTask.getProducts().get(childPosition), 0);
                    break;
                case 4:
                    TaskChildAssembleViewHolder assembleViewHolder = (TaskChildAssembleViewHolder) abstractExpandableItemViewHolder;
                    if (stockTask.getTask_type().equals("MATERIAL_REQUIREMENT") || stockTask.getTask_type().equals("MATERIAL_RETURN")) {
                        assembleViewHolder.update(stockTask, stockTask.getRecords().get(childPosition));
                    } else {
                        assembleViewHolder.update(stockTask, stockTask.getAssemble().get(childPosition));
                    }
                    break;
                case 5:
                    TaskChildQcViewHolder qcViewHolder = (TaskChildQcViewHolder) abstractExpandableItemViewHolder;
                    qcViewHolder.update(stockTask, stockTask.getItem());
                    break;
                case 6:
                    TaskChildAssembleOtherChildHolder otherChildHolder = (TaskChildAssembleOtherChildHolder) abstractExpandableItemViewHolder;
                    otherChildHolder.update(stockTask, stockTask.getAssemble().get(childPosition));
                    break;
                case 7:
                    TaskChildProcurementQcViewHolder procurementQcViewHolder = (TaskChildProcurementQcViewHolder) abstractExpandableItemViewHolder;
                    procurementQcViewHolder.update(stockTask, stockTask.getItem());
                    break;
            }
        }

        @Override
        public boolean onCheckCanExpandOrCollapseGroup(AbstractExpandableItemViewHolder abstractExpandableItemViewHolder,
                                                       int groupPosition, int x, int y, boolean b) {
            // Material-unit groups never toggle.
            if (mAdapterUnit) return false;
            TaskGroupViewHolder groupViewHolder = (TaskGroupViewHolder) abstractExpandableItemViewHolder;
            // A touch on the tips view opens details instead of toggling the group
            if (x >= groupViewHolder.itemTips.getX() && x <= groupViewHolder.itemTips.getX()
                    + groupViewHolder.itemTips.getWidth()) {
                return false;
            } else {
                return true;
            }
        }
    }
}
