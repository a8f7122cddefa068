/*
 * Runs a scan-driven warehouse move: batches from the intent become a list of batch headers, each
 * followed by its product rows. Scans must come in order: S picks the current batch, 1P picks a
 * product inside it, Q records the counted quantity for that product, and 2Q adds weight to the
 * current batch. All scan state lives in maps keyed by batch number, and the adapter re-reads them
 * on each bind. Submit sends every product with a nonzero scanned quantity as JSON. An unknown
 * batch number can be renamed onto a stock batch chosen in SelectBatchActivity.
 */
package com.jaltero.activity.stock;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltero.AppConstants;
import com.jaltero.activity.ScanQRActivity;
import com.jaltero.activity.stocktask.SelectBatchActivity;
import com.jaltero.api.OnApiResponse;
import com.jaltero.api.RestAPI;
import com.jaltero.bean.BatchProcurementItem;
import com.jaltero.bean.Item;
import com.jaltero.inventory.manage.model.StockBatchItem;
import com.jaltero.bean.SystemConfig;
import com.jaltero.helper.AuthUserHelper;
import com.jaltero.newcore.R;
import com.jaltero.util.AppUtil;
import com.jaltero.util.DataFormatUtil;
import com.jaltero.util.ToastUtil;
import com.nineoldandroids.animation.ArgbEvaluator;
import com.nineoldandroids.animation.ObjectAnimator;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 扫码移库
 */

public class ScanMoveWarehouseActivity extends ScanQRActivity {

    /**
     * Batches passed in by the caller. initData rebuilds both batch-number maps from this list,
     * and a successful rename edits an entry's number in place.
     */
    private List<BatchProcurementItem> mBatchProcurementList;
    private ProductAdapter mAdapter;

    /**
     * The warehouse IDs default to 0 when the extra is absent. They and the two type strings below
     * are copied into every submitted move item.
     */
    private Long mOutWarehouseId;
    private Long mInWarehouseId;
    private String mOutType;
    private String mInType;
    private Long mProcurementId;

    /**
     * View types for the adapter; ProductItem.itemType holds one of the two.
     */
    private static final int ITEM_TYPE_GROUP = 0;
    private static final int ITEM_TYPE_PRODUCT = 1;
    /**
     * Request code for SelectBatchActivity, checked in onActivityResult.
     */
    private static final int UPDATE_BATCH_REQUEST = 1;

    /**
     * List position to flash on the next bind, or -1 for none. The scan handlers set it, and the
     * adapter resets it to -1 as soon as that row is bound with the animation.
     */
    private int mResultPosition = -1;

    private List<ProductItem> mProductItems = new ArrayList<>();
    /**
     * Maps batch number to its records and is filled only by initData. Because it is a HashMap,
     * batches appear in its iteration order, not in the order of the intent list.
     */
    private Map<String, List<BatchProcurementItem.RecordItem>> mGroupProductionMap = new HashMap<>();

    /**
     * Maps batch number to stock batch ID; submit uses it to fill stockBatchIds.
     */
    private Map<String, Long> mStockBatchMap = new HashMap<>();

    /**
     * Batch number from the last S scan. It is kept while the unknown-batch dialog or
     * SelectBatchActivity is open so the rename can use it, and it is cleared on 否 or on cancel.
     */
    private String mCurrentBatchId;
    /**
     * Record picked by the last 1P scan; Q scans are refused until it is set.
     */
    private BatchProcurementItem.RecordItem mCurrentProduction;

    /**
     * Maps batch number to its total weight in kg, summed across 2Q scans.
     */
    private Map<String, Long> mBatchCommentsMap = new HashMap<>();

    private SystemConfig mSystemConfig;

    /**
     * When false, codes starting with S skip the batch branch and end up reported as unrecognized.
     */
    private boolean mScanBatchEnable = true;
    // 批次下项目的数量
    private Map<String, Map<String, Double>> mBatchItemQuantityMap = new HashMap<>();
    // 已经扫描过的批次
    private List<String> mScanedBatchIds = new ArrayList<>();

    /**
     * Maps batch number to the records scanned by 1P under that batch, without duplicates. A
     * product row is drawn active only when its record is in its own batch's list.
     */
    private Map<String, List<BatchProcurementItem.RecordItem>> mScanBatchRecords = new HashMap<>();

    /**
     * Sent with the submit. It becomes 1 once the user accepts a mismatched scan for any item,
     * and a later exact match does not reset it.
     */
    private int mOverWrite = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initData iterates this list, so the caller must supply it.
        mBatchProcurementList = getIntent().getParcelableArrayListExtra("batchProcurements");

        mOutWarehouseId = getIntent().getLongExtra("outWarehouseId", 0);
        mInWarehouseId = getIntent().getLongExtra("inWarehouseId", 0);

        mOutType = getIntent().getStringExtra("outType");
        mInType = getIntent().getStringExtra("inType");

        mProcurementId = getIntent().getLongExtra("procurementId", 0);

        // initData ends in rebuildData, which notifies mAdapter, so the adapter must already exist
        // at this point.
        initData();
    }

    private void initData() {
        // Clearing first lets this run again after a rename without keeping the old batch number
        // as a key. The scan-state maps are not cleared, so earlier quantities and weights stay
        // under their batch numbers.
        mGroupProductionMap.clear();
        mStockBatchMap.clear();
        for (BatchProcurementItem batchProcurementItem : mBatchProcurementList) {
            mGroupProductionMap.put(batchProcurementItem.getNumber(), batchProcurementItem.getRecords());
            mStockBatchMap.put(batchProcurementItem.getNumber(), batchProcurementItem.getId());
        }
        rebuildData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of SelectBatchActivity, started from the unknown-batch dialog.
        if (requestCode == UPDATE_BATCH_REQUEST) {
            if (resultCode == RESULT_OK) {
                // The chosen stock batch; the server renames its ID to the batch number that was
                // just scanned.
                final StockBatchItem batchItem = data.getParcelableExtra("batchItem");
                showProgressDialog();
                RestAPI.getInstance(this).renameBatchNumber(batchItem.getId(), mCurrentBatchId, new OnApiResponse() {
                    @Override
                    public void success(Object response) {
                        // Skip UI work if the activity is already closing when the response
                        // arrives.
                        if (isFinishing()) {
                            return;
                        }

                        hideProgressDialog();
                        ToastUtil.show(ScanMoveWarehouseActivity.this, "修改成功");

                        // Mirror the rename locally: the entry with the chosen ID takes the
                        // scanned number, so rebuilding the maps turns the scanned batch into a
                        // known one.
                        for (BatchProcurementItem batchProcurementItem : mBatchProcurementList) {
                            if (batchProcurementItem.getId().equals(batchItem.getId())) {
                                batchProcurementItem.setNumber(mCurrentBatchId);
                                break;
                            }
                        }
                        initData();
                        // Marks the renamed batch as scanned and scrolls to it, the same as a
                        // direct S scan of a known batch.
                        scanGroupId(mCurrentBatchId);
                    }

                    @Override
                    public void failed(int code, String errorStr) {
                        if (isFinishing()) {
                            return;
                        }
                        hideProgressDialog();
                        ToastUtil.show(ScanMoveWarehouseActivity.this, errorStr);
                    }
                });
            } else {
                // Cancelled selection: drop the unknown batch number so a later 1P scan asks for a
                // batch again.
                mCurrentBatchId = null;
            }
        }
    }

    @Override
    protected View onCreateMainView() {
        View view = super.onCreateMainView();
        // Created here, before any data is shown; rebuildData and every scan handler notify this
        // adapter.
        mAdapter = new ProductAdapter();
        mRecyclerView.setAdapter(mAdapter);
        getSupportActionBar().setTitle("扫码移库");
        return view;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reuses the shared confirm menu and relabels its single item as 提交 (submit).
        getMenuInflater().inflate(R.menu.menu_confirm, menu);
        MenuItem item = menu.findItem(R.id.confirm);
        item.setTitle("提交");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.confirm) {
            // Checks only that at least one batch exists. Products without a scanned quantity are
            // dropped later, so the sent list can still be empty.
            if (mGroupProductionMap.values().size() == 0) {
                ToastUtil.show(this, "没有可移库的产品");
                return false;
            }
            moveWarehouse();
        }
        return true;
    }

    /**
     * Builds one move item per product row whose scanned quantity for its own batch is nonzero;
     * rows never given a Q scan are left out.
     */
    private void moveWarehouse() {

        List<MoveWarehouseItem> moveWarehouseItemList = new ArrayList<>();
        for (ProductItem productItem : mProductItems) {
            if (productItem.itemType == ITEM_TYPE_PRODUCT) {
                MoveWarehouseItem moveWarehouseItem = new MoveWarehouseItem();
                moveWarehouseItem.setItemId(productItem.production.getItem().getId());

                // Quantities are looked up by batch number and then by item ID, so the same item
                // under two batches is submitted as two separate entries.
                Map<String, Double> itemQuantityMap = mBatchItemQuantityMap.get(productItem.groupId);
                Double scannedQuantity = itemQuantityMap != null ? itemQuantityMap.get(productItem.production.getItem().getId()) : null;
                double quantity = scannedQuantity != null ? scannedQuantity : 0;

                if (quantity == 0) {
                    continue;
                }

                moveWarehouseItem.setQuantity(quantity);
                List<Long> stockBatchIds = new ArrayList<>();
                // Each item carries exactly one stock batch ID: the one for the row's batch.
                stockBatchIds.add(mStockBatchMap.get(productItem.groupId));
                moveWarehouseItem.setStockBatchIds(stockBatchIds);

                Long comments = mBatchCommentsMap.get(productItem.groupId);
                // The weight is the batch total, so every submitted item of that batch gets the
                // same text. For example, 2Q30 then 2Q20 gives 实际重量50kg.
                if (comments != null && comments > 0) {
                    moveWarehouseItem.setComments("实际重量" + comments + "kg");
                }

                WarehouseItem inWarehouse = new WarehouseItem();
                inWarehouse.setWarehouse(mInWarehouseId);
                inWarehouse.setType(mInType);

                WarehouseItem outWarehouse = new WarehouseItem();
                outWarehouse.setWarehouse(mOutWarehouseId);
                outWarehouse.setType(mOutType);

                moveWarehouseItem.setIn(inWarehouse);
                moveWarehouseItem.setOut(outWarehouse);
                moveWarehouseItemList.add(moveWarehouseItem);
            }
        }

        // The TypeToken gives Gson the element type of the list.
        String itemStr = new Gson().toJson(moveWarehouseItemList, new TypeToken<List<MoveWarehouseItem>>() {
        }.getType());

        showProgressDialog();
        // The caller gets RESULT_OK only after the server accepts the move. A failure leaves the
        // activity open with all scan state intact, so the same data can be submitted again.
        RestAPI.getInstance(this).moveWarehouse(mProcurementId, null, itemStr, mOverWrite, new OnApiResponse() {
            @Override
            public void success(Object response) {
                if (isFinishing()) {
                    return;
                }
                hideProgressDialog();
                Toast.makeText(ScanMoveWarehouseActivity.this, R.string.move_stock_success, Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void failed(int code, String errorStr) {
                if (isFinishing()) {
                    return;
                }
                hideProgressDialog();
                ToastUtil.show(ScanMoveWarehouseActivity.this, errorStr);
            }
        });
    }

    /**
     * Flattens the batch map into adapter rows: one group row per batch, followed by one product
     * row per record, each carrying the batch number in groupId. Positions kept in mResultPosition
     * point into this list, so they hold only until the next rebuild.
     */
    private void rebuildData() {
        mProductItems.clear();
        String batchId;
        // 分组和子节点
        for (Map.Entry<String, List<BatchProcurementItem.RecordItem>> groupProductionEntry : mGroupProductionMap.entrySet()) {
            batchId = groupProductionEntry.getKey();
            ProductItem groupItem = new ProductItem();
            groupItem.itemType = ITEM_TYPE_GROUP;
            groupItem.groupId = batchId;
            // Group rows leave production null; only product rows set it.
            mProductItems.add(groupItem);
            for (BatchProcurementItem.RecordItem recordItem : groupProductionEntry.getValue()) {
                ProductItem productItem = new ProductItem();
                productItem.itemType = ITEM_TYPE_PRODUCT;
                productItem.groupId = batchId;
                productItem.production = recordItem;
                mProductItems.add(productItem);
            }
        }
        mAdapter.notifyDataSetChanged();
    }


    @Override
    protected void onDecodeResult(String codeText, String formatText) {
        super.onDecodeResult(codeText, formatText);
        if (codeText == null) return;
        // All whitespace is removed, so a code read as "S 12 34" is handled as "S1234"; a code
        // made only of whitespace is ignored.
        codeText = codeText.replaceAll("\\s+", "");
        if (codeText.isEmpty()) return;
        decodeSealtexProduct(codeText);
    }

    /**
     * 解析二维码：S 批次号、Q 数量、2Q 实际重量、1P 物料编码
     */
    private void decodeSealtexProduct(String invoke) {
        // Prefixes are tested in the order S, Q, 2Q, 1P. A lone "S" fails the length check and,
        // matching none of the others, is reported as unrecognized.
        if (invoke.length() > 1 && invoke.substring(0, 1).equals("S") && mScanBatchEnable) {

            String batchNumber = invoke.substring(1);
            // Set before the existence check so the rename flow and its cancel handlers can use
            // it.
            mCurrentBatchId = batchNumber;

            // 如果该批次不存在，则询问是否需要修改
            Set<String> productsKey = mGroupProductionMap.keySet();
            if (!productsKey.contains(batchNumber)) {
                String title = "列表中不存在该批次";
                String msg = "该批次号不存在，是否修改预入库时填写的批次号？";

                // For one fixed tenant ID the prompt says 卷号 instead of 批次号; the flow that follows
                // is the same.
                if (AuthUserHelper.getAuthUser(this).getTenantID().equals("20c21378-8c6a-464e-a460-fb70c63a02a5")) {
                    title = "列表中不存在该卷号";
                    msg = "该卷号不存在，是否修改预入库时填写的卷号？";
                }

                ToastUtil.show(this, title);

                new AlertDialog.Builder(this)
                        .setMessage(msg)
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The batch picker is limited to the out warehouse, passed as a
                                // one-element JSON array such as [5].
                                List<Long> warehouseIds = new ArrayList<>();
                                warehouseIds.add(mOutWarehouseId);
                                String json = new Gson().toJson(warehouseIds, new TypeToken<List<Long>>() {
                                }.getType());
                                Intent intent = new Intent(ScanMoveWarehouseActivity.this, SelectBatchActivity.class);
                                intent.putExtra("warehouseIds", json);
                                startActivityForResult(intent, UPDATE_BATCH_REQUEST);
                            }
                        })
                        .setNegativeButton("否", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mCurrentBatchId = null;
                            }
                        })
                        .show();
            } else {
                scanGroupId(batchNumber);
            }
        } else if (invoke.substring(0, 1).equals("Q")) { // 扫描数量
            double quantity;
            try {
                quantity = Double.valueOf(invoke.substring(1));
            } catch (NumberFormatException e) {
                ToastUtil.show(this, "不识别的二维码");
                return;
            }
            scanQuantity(quantity);
        } else if (invoke.length() > 2 && invoke.substring(0, 2).equals("2Q")) { // 实际重量
            Long commentValue = Long.valueOf(invoke.substring(2));
            // Weights add up per batch: scanning 2Q30 and then 2Q20 under one batch stores 50.
            Long currentValue = mBatchCommentsMap.get(mCurrentBatchId);
            Long finalValue = currentValue != null ? currentValue + commentValue : commentValue;
            mBatchCommentsMap.put(mCurrentBatchId, finalValue);
            // Redraw so the batch header shows the new total.
            mAdapter.notifyDataSetChanged();
        } else if (invoke.length() > 2 && invoke.substring(0, 2).equals("1P")) { // 扫描物料编码
            // A batch number that failed the existence check stays set until its dialog is
            // answered; the map lookup below catches that case.
            if (mCurrentBatchId == null) {
                ToastUtil.show(this, "请先扫描批次");
                return;
            }
            String code = invoke.substring(2);
            // 马上有了mCurrentBatchId
            List<BatchProcurementItem.RecordItem> recordItems = mGroupProductionMap.get(mCurrentBatchId);
            if (recordItems == null) {
                ToastUtil.show(this, "请先扫描批次");
                return;
            }
            // Codes are compared with whitespace removed on both sides. If no record in the
            // current batch matches, the scan is dropped without a message, and only the first
            // match is used.
            for (BatchProcurementItem.RecordItem productionItem : recordItems) {
                if (code.equals(productionItem.getItem().getCode().replaceAll("\\s+", ""))) {
                    scanProduction(productionItem);
                    break;
                }
            }
        } else {
            ToastUtil.show(this, "不识别的二维码");
        }
    }

    /**
     * Marks a batch as scanned and flashes its header. Batch numbers are map keys, so at most one
     * group row matches even though the loop does not stop early.
     */
    private void scanGroupId(String groupId) {
        for (int i = 0; i < mProductItems.size(); i++) {
            ProductItem productItem = mProductItems.get(i);
            if (productItem.itemType == ITEM_TYPE_GROUP && productItem.groupId.equals(groupId)) {
                if (!mScanedBatchIds.contains(groupId)) {
                    mScanedBatchIds.add(groupId);
                }
                mResultPosition = i;
                mRecyclerView.smoothScrollToPosition(mResultPosition);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Makes the record the target of later Q scans and adds it to the current batch's scanned
     * list. mCurrentProduction is set before the row is found. The row is matched by both record
     * and batch number, so the same record listed under another batch is left unchanged.
     */
    private void scanProduction(BatchProcurementItem.RecordItem production) {
        // 马上有了mCurrentBatchId
        mCurrentProduction = production;
        for (int i = 0; i < mProductItems.size(); i++) {
            ProductItem productItem = mProductItems.get(i);
            if (productItem.itemType == ITEM_TYPE_PRODUCT && productItem.production.equals(production) && productItem.groupId.equals(mCurrentBatchId)) {
                List<BatchProcurementItem.RecordItem> recordItems = mScanBatchRecords.get(mCurrentBatchId);
                if (recordItems == null) {
                    recordItems = new ArrayList<>();
                }
                if (!recordItems.contains(production)) {
                    recordItems.add(production);
                }
                // Put back so a newly created list is stored; for an existing list it replaces the
                // entry with itself.
                mScanBatchRecords.put(mCurrentBatchId, recordItems);

                mResultPosition = i;
                mRecyclerView.smoothScrollToPosition(mResultPosition);
                mAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Compares the scan with qualified + unqualified. For example, with 8 + 2 = 10: scanning 12
     * asks first and stores nothing on "否". Scanning 7 stores 7 on either answer, but only "是"
     * sets mOverWrite to 1. Scanning 10 stores 10 and leaves mOverWrite as it is.
     */
    private void scanQuantity(final double quantity) {
        if (mCurrentProduction != null) {
            for (int i = 0; i < mProductItems.size(); i++) {
                ProductItem productItem = mProductItems.get(i);
                // Only the record is compared here, not the batch, and the loop handles just the
                // first match. The quantity itself is stored under mCurrentBatchId.
                if (productItem.itemType == ITEM_TYPE_PRODUCT && productItem.production.equals(mCurrentProduction)) {
                    mResultPosition = i;
                    // The expected quantity is qualified plus unqualified, compared as a double.
                    BigDecimal enterQuantity = productItem.production.getQualified().add(productItem.production.getUnqualified());
                    if (quantity > enterQuantity.doubleValue()) {
                        new AlertDialog.Builder(this)
                                .setMessage("该批次扫码数量与大于预入库数量，是否更正预入库数量为扫码数量？")
                                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Dialog callbacks read mCurrentBatchId and
                                        // mCurrentProduction when the button is tapped, not when
                                        // the scan arrived.
                                        Map<String, Double> itemQuantityMap = mBatchItemQuantityMap.get(mCurrentBatchId);
                                        if (itemQuantityMap == null) {
                                            itemQuantityMap = new HashMap<>();
                                        }
                                        itemQuantityMap.put(mCurrentProduction.getItem().getId(), quantity);
                                        mBatchItemQuantityMap.put(mCurrentBatchId, itemQuantityMap);
                                        mOverWrite = 1;
                                        mRecyclerView.smoothScrollToPosition(mResultPosition);
                                        mAdapter.notifyDataSetChanged();

                                    }
                                })
                                .setNegativeButton("否", null)
                                .show();
                        return;
                    } else if (quantity < enterQuantity.doubleValue()) {
                        new AlertDialog.Builder(this)
                                .setMessage("该批次扫码数量与小于预入库数量，是否更正预入库数量为扫码数量？")
                                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Map<String, Double> itemQuantityMap = mBatchItemQuantityMap.get(mCurrentBatchId);
                                        if (itemQuantityMap == null) {
                                            itemQuantityMap = new HashMap<>();
                                        }
                                        itemQuantityMap.put(mCurrentProduction.getItem().getId(), quantity);
                                        mBatchItemQuantityMap.put(mCurrentBatchId, itemQuantityMap);
                                        mOverWrite = 1;
                                        mRecyclerView.smoothScrollToPosition(mResultPosition);
                                        mAdapter.notifyDataSetChanged();
                                    }
                                })
                                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Map<String, Double> itemQuantityMap = mBatchItemQuantityMap.get(mCurrentBatchId);
                                        if (itemQuantityMap == null) {
                                            itemQuantityMap = new HashMap<>();
                                        }
                                        itemQuantityMap.put(mCurrentProduction.getItem().getId(), quantity);
                                        mBatchItemQuantityMap.put(mCurrentBatchId, itemQuantityMap);
                                        mRecyclerView.smoothScrollToPosition(mResultPosition);
                                        mAdapter.notifyDataSetChanged();
                                    }
                                })
                                .show();
                        return;
                    } else if (quantity == enterQuantity.doubleValue()) {
                        Map<String, Double> itemQuantityMap = mBatchItemQuantityMap.get(mCurrentBatchId);
                        if (itemQuantityMap == null) {
                            itemQuantityMap = new HashMap<>();
                        }
                        itemQuantityMap.put(mCurrentProduction.getItem().getId(), quantity);
                        mBatchItemQuantityMap.put(mCurrentBatchId, itemQuantityMap);

                        mRecyclerView.smoothScrollToPosition(mResultPosition);
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                }
            }
        } else {
            // Reached when no 1P scan has picked a record yet.
            ToastUtil.show(this, "请先扫描产品");
        }
    }

    /**
     * Adapter over mProductItems. Each bind reads the scan maps directly, so notifyDataSetChanged
     * is enough to show any change in scan state.
     */
    class ProductAdapter extends RecyclerView.Adapter {
        @Override
        public int getItemViewType(int position) {
            return mProductItems.get(position).itemType;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == ITEM_TYPE_GROUP) {
                return new BatchHolder(getLayoutInflater().inflate(R.layout.scan_batch_item, parent, false));
            } else if (viewType == ITEM_TYPE_PRODUCT) {
                return new ProductHolder(getLayoutInflater().inflate(R.layout.scan_move_product_item, parent, false));
            }
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (getItemViewType(position) == ITEM_TYPE_GROUP) {
                String groupId = mProductItems.get(position).groupId;

                // Total weight from 2Q scans; the header shows it only when it is positive.
                Long value = mBatchCommentsMap.get(groupId);

                BatchHolder batchHolder = (BatchHolder) holder;
                batchHolder.itemBatchNumber.setText(groupId);
                if (value != null && value > 0) {
                    batchHolder.itemCommentText.setText("实际：" + value + "kg");
                } else {
                    batchHolder.itemCommentText.setText("");
                }

                // One-shot flash from red to white over 800 ms; mResultPosition is then reset so a
                // later rebind of this row does not flash again.
                if (position == mResultPosition) {
                    ObjectAnimator colorAnim = ObjectAnimator.ofInt(holder.itemView, "backgroundColor", 0xffd50000, 0xffffffff);
                    colorAnim.setDuration(800);
                    colorAnim.setEvaluator(new ArgbEvaluator());
                    colorAnim.start();
                    mResultPosition = -1;
                }

                // Scanned batches get a white background and a blue number; the others stay
                // transparent with the disabled text color.
                if (mScanedBatchIds.contains(groupId)) {
                    holder.itemView.setBackgroundColor(0xffffffff);
                    batchHolder.itemBatchNumber.setTextColor(ContextCompat.getColor(ScanMoveWarehouseActivity.this, R.color.blue_text_color));
                } else {
                    holder.itemView.setBackgroundColor(0x00000000);
                    batchHolder.itemBatchNumber.setTextColor(ContextCompat.getColor(ScanMoveWarehouseActivity.this, R.color.disable_text_color));
                }
            } else if (getItemViewType(position) == ITEM_TYPE_PRODUCT) {
                ProductItem productItem = mProductItems.get(position);
                // Product rows flash only when they belong to the current batch.
                if (position == mResultPosition && productItem.groupId.equals(mCurrentBatchId)) {
                    ObjectAnimator colorAnim = ObjectAnimator.ofInt(holder.itemView, "backgroundColor", 0xffd50000, 0xffffffff);
                    colorAnim.setDuration(800);
                    colorAnim.setEvaluator(new ArgbEvaluator());
                    colorAnim.start();
                    mResultPosition = -1;
                }
                ((ProductHolder) holder).update(productItem.production, productItem.groupId);
            }
        }

        @Override
        public int getItemCount() {
            return mProductItems.size();
        }
    }

    /**
     * Header row holder; its two fields are filled by the generated binding.
     */
    class BatchHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.batch_number)
        TextView itemBatchNumber;

        @BindView(R.id.comment_text)
        TextView itemCommentText;

        public BatchHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Product row holder; its five fields are filled by the generated binding.
     */
    class ProductHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_title)
        TextView itemTitle;
        @BindView(R.id.item_code)
        TextView itemCode;
        @BindView(R.id.item_attributes)
        TextView itemAttributes;
        @BindView(R.id.item_quantity)
        TextView itemQuantity;
        @BindView(R.id.ic_icon)
        ImageView itemIcon;

        public ProductHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Shows the item and its scanned/expected quantity for the given batch, followed by the
         * unit. With nothing scanned, qualified 8 and unqualified 2 show as 0/10 in red. Once the
         * scanned value equals 10 it switches to the tips color.
         */
        public void update(BatchProcurementItem.RecordItem production, String batchId) {

            Item item = production.getItem();
            itemTitle.setText(item.getName());
            itemCode.setText(item.getCode());
            itemAttributes.setText(AppConstants.formatAttributes(item.getAttributes()));

            Double scanQuantity = 0.0;
            Map<String, Double> itemQuantityMap = mBatchItemQuantityMap.get(batchId);
            if (itemQuantityMap != null && itemQuantityMap.get(item.getId()) != null) {
                scanQuantity = itemQuantityMap.get(item.getId());
            }
            String unit = item.getUnit();

            BigDecimal enterQuantity = production.getQualified().add(production.getUnqualified());
            String displayText = DataFormatUtil.formatNumber(scanQuantity.doubleValue()) + "/" + DataFormatUtil.formatNumber(enterQuantity) + unit;
            // Split point: the scanned figure before the slash is enlarged 1.6 times and coloured.
            int index = displayText.indexOf("/");
            SpannableString spannableString = new SpannableString(displayText);
            spannableString.setSpan(new RelativeSizeSpan(1.6f), 0, index, 0); // set size
            if (scanQuantity.doubleValue() == enterQuantity.doubleValue()) {
                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(ScanMoveWarehouseActivity.this, R.color.tips)), 0, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// set color
            } else {
                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(ScanMoveWarehouseActivity.this, R.color.text_red)), 0, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// set color
            }
            spannableString.setSpan(new RelativeSizeSpan(1f), index, displayText.length(), 0); // set size
            itemQuantity.setText(spannableString);

            // Rows whose record was scanned by 1P under this same batch are shown active; all
            // others are dimmed.
            List<BatchProcurementItem.RecordItem> recordItems = mScanBatchRecords.get(batchId);
            if (recordItems != null && recordItems.contains(production)) {
                itemView.setBackgroundColor(0xffffffff);
                AppUtil.setImageViewTint(ScanMoveWarehouseActivity.this, itemIcon, R.mipmap.ic_cubes, R.color.blue_text_color);
                itemTitle.setEnabled(true);
                itemCode.setEnabled(true);
                itemAttributes.setEnabled(true);
            } else {
                itemView.setBackgroundColor(0x00000000);
                AppUtil.setImageViewTint(ScanMoveWarehouseActivity.this, itemIcon, R.mipmap.ic_cubes, R.color.disable_text_color);
                itemTitle.setEnabled(false);
                itemCode.setEnabled(false);
                itemAttributes.setEnabled(false);
            }
        }
    }

    /**
     * One adapter row. Group rows set only groupId and itemType; product rows also hold the
     * record.
     */
    class ProductItem {
        public BatchProcurementItem.RecordItem production;
        public String groupId;
        public int itemType;
    }

    /**
     * Shape of one entry in the submitted JSON; Gson writes its private fields under their names,
     * with in and out as nested objects.
     */
    class MoveWarehouseItem {
        private Double quantity;
        private String itemId;

        private String comments;

        private List<Long> stockBatchIds;

        private WarehouseItem in;
        private WarehouseItem out;

        public Double getQuantity() {
            return quantity;
        }

        public void setQuantity(Double quantity) {
            this.quantity = quantity;
        }

        public String getItemId() {
            return itemId;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public String getComments() {
            return comments;
        }

        public void setComments(String comments) {
            this.comments = comments;
        }

        public List<Long> getStockBatchIds() {
            return stockBatchIds;
        }

        public void setStockBatchIds(List<Long> stockBatchIds) {
            this.stockBatchIds = stockBatchIds;
        }

        public WarehouseItem getIn() {
            return in;
        }

        public void setIn(WarehouseItem in) {
            this.in = in;
        }

        public WarehouseItem getOut() {
            return out;
        }

        public void setOut(WarehouseItem out) {
            this.out = out;
        }
    }

    /**
     * A warehouse ID with its type, used for both the in side and the out side of a move.
     */
    class WarehouseItem {

        private Long warehouse;
        private String type;

        public Long getWarehouse() {
            return warehouse;
        }

        public void setWarehouse(Long warehouse) {
            this.warehouse = warehouse;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

}
