package com.jaltero.activity.stocktask;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.jaltero.activity.BaseSearchViewActivity;
import com.jaltero.api.OnApiResponse;
import com.jaltero.api.RestAPI;
import com.jaltero.bean.OrderOutScanedItem;
import com.jaltero.bean.Production;
import com.jaltero.inventory.manage.model.StockBatchItem;
import com.jaltero.bean.StockTask;
import com.jaltero.bean.SystemConfig;
import com.jaltero.bean.Warehouse;
import com.jaltero.helper.AuthUserHelper;
import com.jaltero.newcore.R;
import com.jaltero.util.ToastUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists stock tasks and submits QC, assembly return, order out and purchase in for them. Edits are
 * held per task in mTaskMap. When a submit succeeds, the list is reloaded.
 */
public class StockTaskActivity extends BaseSearchViewActivity implements SwipeRefreshLayout.OnRefreshListener,
        RecyclerViewExpandableItemManager.OnGroupCollapseListener,
        RecyclerViewExpandableItemManager.OnGroupExpandListener {

    @BindView(R.id.newscan_refresh)
    SwipeRefreshLayout mRefreshLayout;

    /**
     * Keyed by task, then by item id, and the order in which tasks were added is kept. If a task
     * has no entry it counts as unchanged, and each submit path stops with a toast.
     */
    private Map<StockTask, Map<String, SelectItem>> mTaskMap = new LinkedHashMap<>();
    /**
     * The key is a task id joined to an item id as strings, so prefix 12 and item "A7" give
     * "12A7". Each submit path uses its own prefix (execution id, batch id or order id), so a
     * lookup only finds entries stored under that same prefix.
     */
    private Map<String, List<StockBatchItem>> mBatchItemMap = new HashMap<>();
    private Warehouse mDefaultWarehouse;

    private SystemConfig mSystemConfig;

    /**
     * One row of the returnAssemble payload, serialized with Gson. Field names become JSON keys,
     * so renaming a field changes what the server receives. At most one of stockBatchId and
     * batchNumber is set, and both stay null when no batch was picked.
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
     * Confirms and submits a QC result. PURCHASE_QC_TASK goes to procurementQcIn, and every other
     * task type goes to procedureQcTask.
     */
    private void qcTask(final StockTask task) {
        final Map<String, SelectItem> itemMap = mTaskMap.get(task);
        final List<SelectItem> itemList = new ArrayList<>();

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
                        // The QC line is looked up by the task's own item id, not taken from
                        // itemList.
                        SelectItem qcItem = itemMap.get(task.getItem().getId());
                        // Warehouse precedence is the chosen qualified warehouse, then the item's
                        // default. If neither exists the submit is refused, but the dialog has
                        // already closed by then.
                        Long warehouse_id = null;
                        if (qcItem.getQualified_warehouse() != null) {
                            warehouse_id = qcItem.getQualified_warehouse().getId();
                        } else if (qcItem.getItem().getDefault_warehouse() != null) {
                            warehouse_id = qcItem.getItem().getDefault_warehouse().getId();
                        }
                        if (warehouse_id == null) {
                            ToastUtil.show(mSelfActivity, "请选择仓库");
                            return;
                        }

                        Long stockBatchId = null;
                        String batchNumber = null;
                        // Only the first batch entry is used. Type 0 is an existing batch sent by
                        // id, and type 1 is a typed batch number. Any other type sends neither.
                        List<StockBatchItem> items = mBatchItemMap.get(task.getExecutionId() + qcItem.getItem().getId());
                        if (items != null && items.size() > 0) {
                            StockBatchItem batchItem = items.get(0);
                            if (batchItem.getType() == 0) {
                                stockBatchId = batchItem.getId();
                            } else if (batchItem.getType() == 1) {
                                batchNumber = batchItem.getNumber();
                            }
                        }
                        // A batch is required when inventory batches and customized batch numbers
                        // are both on. With no config loaded, this check is skipped.
                        if (mSystemConfig != null) {
                            if (mSystemConfig.getUse_inventory_batch() == 1
                                    && mSystemConfig.getCustomerized_batch_number() == 1
                                    && stockBatchId == null
                                    && batchNumber == null) {
                                // Only the prompt text differs, depending on whether the user's
                                // tenant id equals one fixed value.
                                String label = AuthUserHelper.getAuthUser(mSelfActivity).getTenantID().equals("20c21378-8c6a-464e-a460-fb70c63a02a5") ? "请选择卷号" : "请选择批次";
                                ToastUtil.show(mSelfActivity, label);

                                return;
                            }
                        }
                        // From here on, each response callback has to hide this dialog.
                        showProgressDialog();
                        if (task.getTask_type().equals("PURCHASE_QC_TASK")) {
                            // Only the first item's quantity is sent. Here batchNumber comes
                            // before stockBatchId, while procedureQcTask takes them in the reverse
                            // order.
                            RestAPI.getInstance(mSelfActivity).procurementQcIn(task.getExecutionId(), warehouse_id,
                                    itemList.get(0).getQuantity(), comments, batchNumber, stockBatchId,
                                    new OnApiResponse() {
                                        @Override
                                        public void success(Object data) {
                                            // A response can arrive after the activity has started
                                            // finishing, so it stops here before touching any
                                            // views.
                                            if (isFinishing()) return;

                                            hideProgressDialog();

                                            // Drop the submitted edits so the reloaded list starts
                                            // without them.
                                            mTaskMap.remove(task);

                                            ToastUtil.show(mSelfActivity, getString(R.string.commit_success));
                                            // Calling onRefresh directly does not show the
                                            // spinner, so the spinner is switched on first.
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
     * Confirms and submits an assembly return as a JSON list of AssembleItem, sent under the
     * task's bill id.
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
                            // Lines with a null or non-positive quantity are skipped. If none
                            // remain, the submit stops with a toast after the dialog has closed.
                            if (selectItem.getQuantity() != null && selectItem.getQuantity() > 0) {
                                AssembleItem item = new AssembleItem();
                                item.setAssemble_id(selectItem.getId());
                                item.setQuantity(selectItem.getQuantity());
                                // Uses the same precedence as QC, with the activity-wide default
                                // warehouse as the last fallback. If all of them are null,
                                // warehouse_id stays null and the line is still sent.
                                if (selectItem.getQualified_warehouse() != null) {
                                    item.setWarehouse_id(selectItem.getQualified_warehouse().getId());
                                } else if (selectItem.getItem().getDefault_warehouse() != null) {
                                    item.setWarehouse_id(selectItem.getItem().getDefault_warehouse().getId());
                                } else if (mDefaultWarehouse != null) {
                                    item.setWarehouse_id(mDefaultWarehouse.getId());
                                }
                                // This batch key uses the batch id as its prefix. As in QC, only
                                // the first entry counts.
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
     * Order out. Tasks that need confirmation open a scan screen with type 1 and request code 2.
     * It is the batch-aware screen when inventory batches are on. Other tasks are posted at once,
     * with no confirm dialog.
     */
    private void orderTaskOut(final StockTask task) {
        if (task.getNeed_confirm() == 1) {
            if (mSystemConfig != null && mSystemConfig.getUse_inventory_batch() == 1) {
                Intent intent = new Intent(mSelfActivity, StockBatchQRActivity.class);
                // putParcelableArrayListExtra needs an ArrayList. The cast throws
                // ClassCastException if getProducts returns some other List type.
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
            // The progress dialog is shown before validation, so every early return below has to
            // hide it.
            showProgressDialog();
            List<SelectItem> itemList = new ArrayList<>();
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
                if (curItem.getQuantity() != null && curItem.getQuantity() > 0) {
                    OrderOutScanedItem item = new OrderOutScanedItem();
                    item.setItem_id(curItem.getItem().getId());
                    item.setQuantity(curItem.getQuantity());
                    Long warehouse_id = null;
                    if (curItem.getQualified_warehouse() != null) {
                        warehouse_id = curItem.getQualified_warehouse().getId();
                    } else if (curItem.getItem().getDefault_warehouse() != null) {
                        warehouse_id = curItem.getItem().getDefault_warehouse().getId();
                    }
                    List<StockBatchItem> batchItems = mBatchItemMap.get(task.getOrder_id() + curItem.getItem().getId());
                    // Here the id of every batch entry is sent, not just the first, and the entry
                    // type is not checked.
                    if (batchItems != null && batchItems.size() > 0) {
                        // 支持多个批次
                        List<Long> batchIds = new ArrayList<>();
                        for (StockBatchItem batchItem : batchItems) {
                            batchIds.add(batchItem.getId());
                        }
                        item.setStockBatchIds(batchIds);
                    }
                    // This can be null when the line has neither a qualified nor a default
                    // warehouse. The line is still sent.
                    item.setWarehouse_id(warehouse_id);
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
            // On success this path only refreshes, and the task's entry in mTaskMap is kept.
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
     * Purchase in. Tasks that need confirmation go to a scan screen with type 4 and request code
     * 2. Other tasks get a confirm dialog and then purchaseIn.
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
                // For each product, the first picked batch is passed on, keyed by item id.
                // Products without one are left out. The whole bundle is omitted when
                // mBatchItemMap is empty for every task.
                if (mBatchItemMap.size() > 0) {
                    Bundle batchItems = new Bundle();
                    for (Production production : task.getProducts()) {
                        List<StockBatchItem> items = mBatchItemMap.get(task.getOrder_id() + production.getItem().getId());
                        if (items != null && items.size() > 0) {
                            batchItems.putParcelable(production.getItem().getId(), items.get(0));
                        }
                    }
                    intent.putExtra("batchItems", batchItems);
                }
                startActivityForResult(intent, 2);
            } else {
                // The non-batch scan screen receives no batch selections.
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
                                // Lines with a null or non-positive quantity are skipped. If none
                                // remain, nothing is posted.
                                if (curItem.getQuantity() != null && curItem.getQuantity() > 0) {
                                    PurchaseItem item = new PurchaseItem();
                                    item.setItem_id(curItem.getItem().getId());
                                    item.setQuantity(curItem.getQuantity());
                                    // The warehouse stays null when neither a qualified nor a
                                    // default warehouse exists, and the line is still sent.
                                    if (curItem.getQualified_warehouse() != null) {
                                        item.setWarehouse_id(curItem.getQualified_warehouse().getId());
                                    } else if (curItem.getItem().getDefault_warehouse() != null) {
                                        item.setWarehouse_id(curItem.getItem().getDefault_warehouse().getId());
                                    }
                                    // The order id is the prefix here. Only the first batch is
                                    // used, with the same type 0 and type 1 split as QC.
                                    List<StockBatchItem> batchItems = mBatchItemMap.get(task.getOrder_id() + curItem.getItem().getId());
                                    if (batchItems != null && batchItems.size() > 0) {
                                        StockBatchItem batchItem = batchItems.get(0);
                                        if (batchItem.getType() == 0) {
                                            item.setStockBatchId(batchItem.getId());
                                        } else if (batchItem.getType() == 1) {
                                            item.setBatchNumber(batchItem.getNumber());
                                        }
                                    }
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

                            // The request is sent under the batch id, while batches were looked up
                            // by order id.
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

}
