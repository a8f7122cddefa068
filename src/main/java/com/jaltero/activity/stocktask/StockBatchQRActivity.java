/*
 * Scan screen for three stock tasks chosen by the intent's type extra: order out (1), qualified
 * stock in (2) and purchase in (4). onDecodeResult sends each code to one of two decoders. These
 * update per-item or per-batch quantity maps and move the current batch through scanGroupId and
 * scanProduction. rebuildData flattens the batch-to-products map into the ProductItem list that
 * ItemAdapter draws as header, product and spacer rows. The stock menu action turns the collected
 * maps into JSON, posts them through RestAPI and finishes with RESULT_OK on success.
 * onCreateMainView sets mProducts, mType and mSystemConfig, which the later steps read.
 */
package com.jaltero.activity.stocktask;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltero.activity.ScanQRActivity;
import com.jaltero.api.OnApiResponse;
import com.jaltero.api.RestAPI;
import com.jaltero.bean.OrderOutScanedItem;
import com.jaltero.bean.Production;
import com.jaltero.inventory.manage.model.StockBatchItem;
import com.jaltero.bean.SystemConfig;
import com.jaltero.bean.Warehouse;
import com.jaltero.bean.WarehouseLocation;
import com.jaltero.helper.AuthUserHelper;
import com.jaltero.newcore.R;
import com.jaltero.util.DPUtil;
import com.jaltero.util.DataFormatUtil;
import com.jaltero.util.ToastUtil;
import com.jaltero.widgets.BatchEditDialog;
import com.jaltero.widgets.SelectBatchDialog;
import com.jaltero.widgets.WarehouseDialog;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StockBatchQRActivity extends ScanQRActivity {
    /**
     * Request codes given to startActivityForResult and matched in onActivityResult: 1 for the
     * batch picker, 2 for the out-batch picker.
     */
    private static final int SELECT_BATCH_REQUEST = 1;
    private static final int SELECT_OUT_BATCH_REQUEST = 2;
    /**
     * Row view types stored in ProductItem.itemType and returned by ItemAdapter.getItemViewType to
     * choose the holder in onCreateViewHolder.
     */
    private static final int ITEM_TYPE_GROUP = 0;
    private static final int ITEM_TYPE_PRODUCT = 1;
    private static final int ITEM_TYPE_END_HOLDER = 2;
    /**
     * Values compared against mType; the title switch in onCreateMainView uses the same 1, 2 and
     * 4.
     */
    public static final int ORDER_OUT = 1;
    public static final int QUALIFIED_STOCK_IN = 2;
    public static final int PURCHASE_IN = 4;

    /**
     * Pair of item id and warehouse id; loadSnBatch turns a list of these into the JSON body of
     * the getSnBatch request.
     */
    class ItemWarehouse {
        private String itemId;
        private Long warehouseId;

        public String getItemId() {
            return itemId;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public Long getWarehouseId() {
            return warehouseId;
        }

        public void setWarehouseId(Long warehouseId) {
            this.warehouseId = warehouseId;
        }
    }

    /**
     * Batch header row. itemText shows the group label and batch number, itemComment shows the
     * count from mBatchCommentsMap, and tipBg is the overlay that onBindViewHolder fades out to
     * flag the last scanned row.
     */
    class ItemHeaderHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_text)
        TextView itemText;
        @BindView(R.id.tip_bg)
        View tipBg;
        @BindView(R.id.item_comment)
        TextView itemComment;

        public ItemHeaderHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

    /**
     * Product row. update fills it for one Production under one batch, and the holder keeps that
     * batch number and Production so the warehouse dialog can write its choice back to the right
     * entries in the shared maps.
     */
    class ItemHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_title)
        TextView itemTitle;
        @BindView(R.id.item_category)
        TextView itemCategory;
        @BindView(R.id.item_code)
        TextView itemCode;
        @BindView(R.id.unit2)
        TextView unit2;
        @BindView(R.id.item_attributes)
        TextView itemAttributes;
        @BindView(R.id.item_scanned)
        TextView itemScanned;
        @BindView(R.id.tip_bg)
        View tipBg;
        @BindView(R.id.quantity_text)
        TextView itemQuantityText;
        @BindView(R.id.item_warehouse)
        Button itemWarehouse;
        @BindView(R.id.tag_flow_layout)
        TagFlowLayout itemFlowLayout;
        private Production mValue;
        /**
         * locationsAdapter holds this same list object, so the list is cleared and refilled in
         * place and then the adapter is notified, rather than the list being replaced.
         */
        private List<WarehouseLocation> locations = new ArrayList<>();
        private String itemBatchNumber;

        /**
         * Draws each warehouse location as a small chip with the line_rect_corner background, 6 dp
         * horizontal and 2 dp vertical padding, and centred 12 sp text in the secondary text
         * colour.
         */
        TagAdapter<WarehouseLocation> locationsAdapter = new TagAdapter<WarehouseLocation>(locations) {
            @Override
            public View getView(FlowLayout parent, int position, WarehouseLocation location) {
                TextView textView = new TextView(StockBatchQRActivity.this);
                textView.setBackgroundResource(R.drawable.line_rect_corner);
                textView.setText(location.getName());
                int paddingDP = DPUtil.dpToPx(6, StockBatchQRActivity.this);
                int paddingPD = DPUtil.dpToPx(2, StockBatchQRActivity.this);
                textView.setPadding(paddingDP, paddingPD, paddingDP, paddingPD);
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(12);
                textView.setTextColor(ContextCompat.getColor(StockBatchQRActivity.this, R.color.secondary_text));
                return textView;
            }
        };

        public ItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemFlowLayout.setAdapter(locationsAdapter);
        }

        /**
         * Fills the row from shared activity state. The warehouse comes from mBatchWarehouse in
         * the batch-keyed modes, or from the item's default warehouse otherwise. The scanned
         * amount comes from mBatchItemQuantityMap or mScanedMap. batchNumber is null for products
         * in no batch, because rebuildData leaves their groupId unset.
         */
        public void update(String batchNumber, Production value) {
            this.itemBatchNumber = batchNumber;
            this.mValue = value;
            // Holders are recycled across rows, so the location chips are rebuilt on every bind.
            locations.clear();

            itemTitle.setText(value.getItem().getName());
            if (value.getItem().getCategory() != null) {
                itemCategory.setVisibility(View.VISIBLE);
                itemCategory.setText("[" + value.getItem().getCategory() + "]");
            } else {
                itemCategory.setVisibility(View.GONE);
            }
            itemTitle.setText(value.getItem().getName());
            itemCode.setText(value.getItem().getCode());
            unit2.setText(value.getItem().getUnit());

            // Joins the attribute values with " | " in the map's iteration order; for example,
            // values red and L give "red | L". With null or empty attributes the builder stays
            // empty and the attributes line is hidden.
            StringBuilder sb = new StringBuilder();
            if (value.getItem().getAttributes() != null) {
                int i = 0;
                for (String attr : value.getItem().getAttributes().values()) {
                    sb.append(attr);
                    if (i < value.getItem().getAttributes().values().size() - 1) {
                        sb.append(" | ");
                        i++;
                    }
                }
            }
            if (sb.length() > 0) {
                itemAttributes.setVisibility(View.VISIBLE);
                itemAttributes.setText(sb.toString());
            } else {
                itemAttributes.setVisibility(View.GONE);
            }
            // The warehouse button and the location chips are shown only when multi_warehouse is
            // 1.
            if (mSystemConfig.getMulti_warehouse() == 1) {
                itemWarehouse.setVisibility(View.VISIBLE);
                Warehouse warehouse = null;
                // Purchase in, and qualified stock in with a known batch, keep one warehouse per
                // batch and item. The first bind seeds mBatchWarehouse with the item's default
                // warehouse, so later binds, the warehouse dialog, stockIn and purchaseIn all read
                // the same entry. Other cases read the default warehouse directly and store
                // nothing.
                if (mType == PURCHASE_IN || (mType == QUALIFIED_STOCK_IN && itemBatchNumber != null)) {
                    Map<String, Warehouse> batchWarehouseMap = mBatchWarehouse.get(itemBatchNumber);
                    if (batchWarehouseMap == null) {
                        batchWarehouseMap = new HashMap<>();
                    }

                    warehouse = batchWarehouseMap.get(value.getItem().getId());
                    if (warehouse == null) {
                        warehouse = value.getItem().getDefault_warehouse();
                        batchWarehouseMap.put(value.getItem().getId(), warehouse);
                        mBatchWarehouse.put(itemBatchNumber, batchWarehouseMap);
                    }
                } else {
                    warehouse = value.getItem().getDefault_warehouse();
                }

                // Chips appear only when the chosen warehouse has at least one location; "无"
                // (none) is shown when no warehouse is set.
                if (warehouse != null) {
                    itemWarehouse.setText(warehouse.getName());
                    if (warehouse.getWarehouseLocations() != null && warehouse.getWarehouseLocations().size() > 0) {
                        locations.addAll(warehouse.getWarehouseLocations());
                        itemFlowLayout.setVisibility(View.VISIBLE);
                    } else {
                        itemFlowLayout.setVisibility(View.GONE);
                    }
                } else {
                    itemWarehouse.setText("无");
                    itemFlowLayout.setVisibility(View.GONE);
                }
            } else {
                itemWarehouse.setVisibility(View.GONE);
                itemFlowLayout.setVisibility(View.GONE);
            }
            locationsAdapter.notifyDataChanged();

            // The quantity source follows the same split as the warehouse: per batch and item in
            // the batch-keyed modes, per item alone otherwise.
            Double scanned = null;
            if (mType == PURCHASE_IN || (mType == QUALIFIED_STOCK_IN && itemBatchNumber != null)) {
                Map<String, Double> item = mBatchItemQuantityMap.get(itemBatchNumber);
                if (item != null) {
                    scanned = item.get(value.getItem().getId());
                }
            } else {
                scanned = mScanedMap.get(value.getItem().getId());
            }
            // In order out and purchase in, the tipBg strip is green when the last scan of this
            // item was accepted (mScanAvailableMap true) and red otherwise. A row that reaches its
            // required quantity turns light grey. Example: with 10 required, 10 scanned shows
            // primary text on grey, and 6 scanned shows tips-coloured text on white.
            if (scanned != null && scanned > 0) {
                if (mType == ORDER_OUT) {
                    // Order out formats the number through DataFormatUtil, while the stock-in
                    // branches below print the raw double, for example 3.0.
                    itemScanned.setText(DataFormatUtil.formatNumber(scanned));
                    Boolean scanEnable = mScanAvailableMap.get(value.getItem().getId());
                    if (scanEnable != null && scanEnable) {
                        tipBg.setBackgroundResource(R.color.text_green);
                    } else {
                        tipBg.setBackgroundResource(R.color.text_red);
                    }
                    if (scanned >= value.getQuantity()) {
                        itemScanned.setTextColor(ContextCompat.getColor(StockBatchQRActivity.this, R.color.primary_text));
                        itemView.setBackgroundResource(R.color.light_background);
                    } else {
                        itemScanned.setTextColor(ContextCompat.getColor(StockBatchQRActivity.this, R.color.tips));
                        itemView.setBackgroundResource(android.R.color.white);
                    }
                } else if (mType == PURCHASE_IN) {
                    itemScanned.setText(String.valueOf(scanned));
                    Boolean scanEnable = mScanAvailableMap.get(value.getItem().getId());
                    if (scanEnable != null && scanEnable) {
                        tipBg.setBackgroundResource(R.color.text_green);
                    } else {
                        tipBg.setBackgroundResource(R.color.text_red);
                    }
                    if (scanned >= value.getQuantity()) {
                        itemScanned.setTextColor(ContextCompat.getColor(StockBatchQRActivity.this, R.color.primary_text));
                        itemView.setBackgroundResource(R.color.light_background);
                    } else {
                        itemScanned.setTextColor(ContextCompat.getColor(StockBatchQRActivity.this, R.color.tips));
                        itemView.setBackgroundResource(android.R.color.white);
                    }
                } else if (mType == QUALIFIED_STOCK_IN) {
                    itemScanned.setText(String.valueOf(scanned));
                    if (scanned > value.getQualifiedNumber()) {
                        itemScanned.setTextColor(ContextCompat.getColor(StockBatchQRActivity.this, R.color.primary_text));
                        itemView.setBackgroundResource(R.color.light_background);
                        tipBg.setBackgroundResource(R.color.text_red);
                    } else {
                        itemScanned.setTextColor(ContextCompat.getColor(StockBatchQRActivity.this, R.color.tips));
                        itemView.setBackgroundResource(android.R.color.white);
                        tipBg.setBackgroundResource(R.color.text_green);
                    }
                }
            } else {
                // With nothing scanned, the row shows 0.0 in the tips colour and makes the
                // warehouse button visible.
                itemScanned.setText("0.0");
                itemScanned.setTextColor(ContextCompat.getColor(StockBatchQRActivity.this, R.color.tips));
                itemWarehouse.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Opens the warehouse picker with the item's default warehouse preselected. A pick first
         * requests serial-batch ids for the item in that warehouse, then sets the button text and
         * loads the warehouse's locations. On success, the batch-keyed modes store the warehouse,
         * with its locations attached, under this row's batch and item in mBatchWarehouse. Order
         * out instead replaces the item's default warehouse with a copy that holds the locations.
         * A failure only hides the progress dialog.
         */
        @OnClick(R.id.item_warehouse)
        void onWarehouseClick() {
            Long warehouseId = null;
            if (mValue.getItem().getDefault_warehouse() != null) {
                warehouseId = mValue.getItem().getDefault_warehouse().getId();
            }
            new WarehouseDialog(StockBatchQRActivity.this)
                    .setOnWarehouseItemClickListener(new WarehouseDialog.OnWarehouseItemClickListener() {
                        @Override
                        public void onWarehouseItemClick(Warehouse warehouse) {
                            ItemWarehouse itemWarehouse = new ItemWarehouse();
                            itemWarehouse.setItemId(mValue.getItem().getId());
                            itemWarehouse.setWarehouseId(warehouse.getId());
                            List<ItemWarehouse> params = new ArrayList<>();
                            params.add(itemWarehouse);
                            // loadSnBatch shows its own progress dialog while the location request
                            // below runs. Its result is merged into mSnBatch, which
                            // decodeMyProduct reads in order out.
                            loadSnBatch(params);

                            ItemHolder.this.itemWarehouse.setText(warehouse.getName());
                            showProgressDialog();
                            RestAPI.getInstance(StockBatchQRActivity.this).getWarehouseLocation(warehouse.getId(), mValue.getItem().getId(), new OnApiResponse<List<WarehouseLocation>>() {
                                @Override
                                public void success(List<WarehouseLocation> locationList) {
                                    hideProgressDialog();
                                    // Unlike update, this check does not require a batch number
                                    // for qualified stock in, so a pick made on an ungrouped row
                                    // is stored under a null batch key.
                                    if (mType == PURCHASE_IN || mType == QUALIFIED_STOCK_IN) {
                                        Map<String, Warehouse> batchWarehouseMap = mBatchWarehouse.get(itemBatchNumber);
                                        if (batchWarehouseMap == null) {
                                            batchWarehouseMap = new HashMap<>();
                                        }
                                        warehouse.setWarehouseLocations(locationList);
                                        batchWarehouseMap.put(mValue.getItem().getId(), warehouse);
                                        mBatchWarehouse.put(itemBatchNumber, batchWarehouseMap);

                                    } else {
                                        //生成了一个新的warehouse
                                        Warehouse warehouse1 = new Warehouse();
                                        // orderOut reads this default warehouse's id, so in order
                                        // out the pick decides the warehouse that each item is
                                        // shipped from.
                                        warehouse1.setId(warehouse.getId());
                                        warehouse1.setName(warehouse.getName());
                                        warehouse1.setWarehouse_type(warehouse.getWarehouse_type());
                                        warehouse1.setComments(warehouse.getComments());
                                        warehouse1.setWarehouseLocations(locationList);
                                        mValue.getItem().setDefault_warehouse(warehouse1);
                                    }
                                    // Refreshes the chips of the visible row at once; later binds
                                    // rebuild them from the shared state written above.
                                    locations.clear();
                                    locations.addAll(locationList);
                                    locationsAdapter.notifyDataChanged();
                                }

                                @Override
                                public void failed(int code, String message) {
                                    hideProgressDialog();
                                }
                            });
                        }
                    }, warehouseId).show();
        }
    }

    /**
     * Draws mProductItems: group headers, product rows, and a 10 dp light-grey spacer row that
     * closes each batch group.
     */
    class ItemAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == ITEM_TYPE_GROUP) {
                return new ItemHeaderHolder(getLayoutInflater().inflate(R.layout.item_group_stock_qr_header, parent, false));
            } else if (viewType == ITEM_TYPE_END_HOLDER) {
                View view = new View(StockBatchQRActivity.this);
                view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, DPUtil.dpToPx(10, StockBatchQRActivity.this)));
                view.setBackgroundResource(R.color.light_grey);
                // The spacer needs no fields, and RecyclerView.ViewHolder is abstract, so an empty
                // anonymous subclass wraps it.
                return new RecyclerView.ViewHolder(view) {
                };
            }
            return new ItemHolder(getLayoutInflater().inflate(R.layout.item_group_stock_qr, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (getItemViewType(position) == ITEM_TYPE_GROUP) {
                ItemHeaderHolder itemHeaderHolder = (ItemHeaderHolder) holder;
                // The header label depends on the logged-in tenant: one fixed tenant id shows "卷号"
                // (roll number), and every other tenant shows "批次" (batch).
                String groupName = AuthUserHelper.getAuthUser(mSelfActivity).getTenantID().equals("20c21378-8c6a-464e-a460-fb70c63a02a5") ? "卷号" : "批次";
                itemHeaderHolder.itemText.setText(groupName + "：" + mProductItems.get(position).groupId);
                // The count comes from a 2Q scan in decodeSealtexProduct, stored under the batch
                // number; without one the comment is blanked so a recycled holder shows no stale
                // text.
                Long batchCount = mBatchCommentsMap.get(mProductItems.get(position).groupId);
                if (batchCount != null) {
                    itemHeaderHolder.itemComment.setText("实际：" + batchCount);
                } else {
                    itemHeaderHolder.itemComment.setText("");
                }
                // mResultPosition marks the row last hit by a scan. Its overlay starts opaque and
                // fades to transparent over 500 ms, and every other row has its overlay reset to
                // hidden.
                if (position == mResultPosition) {
                    itemHeaderHolder.tipBg.setAlpha(1f);
                    ObjectAnimator rowShowTipsAnim = ObjectAnimator.ofFloat(itemHeaderHolder.tipBg, "alpha", 0);
                    rowShowTipsAnim.setDuration(500);
                    rowShowTipsAnim.setInterpolator(new DecelerateInterpolator());
                    rowShowTipsAnim.start();
                } else {
                    itemHeaderHolder.tipBg.setAlpha(0f);
                }
            } else if (getItemViewType(position) == ITEM_TYPE_PRODUCT) {
                ItemHolder itemHolder = (ItemHolder) holder;
                // Product rows outside any batch pass a null groupId, which update treats as "no
                // batch".
                itemHolder.update(mProductItems.get(position).groupId, mProductItems.get(position).production);
                if (position == mResultPosition) {
                    itemHolder.tipBg.setAlpha(1f);
                    ObjectAnimator rowShowTipsAnim = ObjectAnimator.ofFloat(itemHolder.tipBg, "alpha", 0);
                    rowShowTipsAnim.setDuration(500);
                    rowShowTipsAnim.setInterpolator(new DecelerateInterpolator());
                    rowShowTipsAnim.start();
                } else {
                    itemHolder.tipBg.setAlpha(0f);
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            return mProductItems.get(position).itemType;
        }

        @Override
        public int getItemCount() {
            return mProductItems.size();
        }
    }

    class TestAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView textView = new TextView(StockBatchQRActivity.this.mSelfActivity);
            textView.setText("测试数据");
            return new RecyclerView.ViewHolder(textView) {
            };
        }

        @Override
        public int getItemCount() {
            return 10;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        }
    }

    /**
     * One row of the flat list. A header has no production, an ungrouped product has no groupId,
     * and a spacer has neither.
     */
    class ProductItem {
        public Production production;
        public String groupId;
        public int itemType;
    }

    /**
     * Products of the task read from the intent; every scan is matched against this fixed list.
     */
    private List<Production> mProducts;
    private ItemAdapter mAdapter;
    private MenuItem mStockMenuItem;
    private Long mBatchId;
    private Long mBillId;
    private Long mTaskId;
    private Long mExcutionId;
    private Production mCurrentProduction;
    /**
     * Number of the batch that scans currently go into, set only by scanGroupId. While it is null,
     * decodeMyProduct refuses stock-in scans and scanProduction refuses to group.
     */
    private String mCurrentBatchId;
    private int mType; //1出库，2入库
    private SystemConfig mSystemConfig;
    private SelectBatchDialog mSelectBatchDlg;
    /**
     * Order-out state, each keyed by item id: the QR codes scanned, the accepted quantity, and
     * whether the last scan fit within the requirement.
     */
    private Map<String, List<String>> mScanCodes = new HashMap<>();
    private Map<String, Double> mScanedMap = new HashMap<>();
    private Map<String, Boolean> mScanAvailableMap = new HashMap<>();
    /**
     * First fields of every code with four or more fields seen so far, across all batches, so that
     * each label is counted only once.
     */
    private List<String> mScanedCode = new ArrayList<>();
    private int mFinishScaned = 0;
    /**
     * Index in mProductItems of the row to highlight, or -1 for none.
     */
    private int mResultPosition = -1;
    private List<ProductItem> mProductItems = new ArrayList<>();
    /**
     * Batch number mapped to the products scanned into it; rebuildData turns this map into header,
     * product and spacer rows.
     */
    private Map<String, List<Production>> mGroupProductionMap = new HashMap<>();
    /**
     * Batch number mapped to its StockBatchItem. The item's type tells stockIn and purchaseIn how
     * to send the batch: type 0 by server id, type 1 by number, type 2 by the key parsed as a
     * Long.
     */
    private Map<String, StockBatchItem> mStockBatchMap = new HashMap<>();
    /**
     * Batch number mapped to the count scanned from a 2Q code; the header shows it and purchaseIn
     * sends it as comments.
     */
    private Map<String, Long> mBatchCommentsMap = new HashMap<>();
    /**
     * Item id mapped to the stock batch ids chosen for order out, filled from mSnBatch on a scan
     * or from the SelectGroupStockOutActivity result.
     */
    private Map<String, List<Long>> mStockBatchIdsMap = new HashMap<>();
    private boolean mScanBatchEnable = true;
    /**
     * Last automatic batch number. The first automatic batch is 1, and each add-menu tap
     * increments before use, giving 2, 3 and so on.
     */
    private int mAutoBatchNumber = 1;
    /**
     * Serial number mapped to stock batch id, merged from every getSnBatch response without
     * removing older entries.
     */
    private Map<String, Long> mSnBatch = new HashMap<>();
    /**
     * Batch number, then item id, mapped to the chosen warehouse in the batch-keyed modes.
     */
    private Map<String, Map<String, Warehouse>> mBatchWarehouse = new HashMap<>();
    /**
     * Batch number, then item id, mapped to the scanned quantity in the stock-in modes;
     * ItemHolder.update reads it and stockIn and purchaseIn post it.
     */
    private Map<String, Map<String, Double>> mBatchItemQuantityMap = new HashMap<>();
    /**
     * Batch number, then item id, mapped to the QR codes scanned for that item in that batch.
     */
    private Map<String, Map<String, List<String>>> mBatchQRCodes = new HashMap<>();

    /**
     * Turns the item and warehouse pairs into a JSON array and asks the server for serial-to-batch
     * ids. A success adds to mSnBatch, and a failure shows the server message.
     */
    private void loadSnBatch(List<ItemWarehouse> params) {
        String selected = new Gson().toJson(params, new TypeToken<List<ItemWarehouse>>() {
        }.getType());
        showProgressDialog();
        RestAPI.getInstance(this).getSnBatch(selected, new OnApiResponse<HashMap<String, Long>>() {
            @Override
            public void success(HashMap<String, Long> result) {
                hideProgressDialog();
                mSnBatch.putAll(result);
            }

            @Override
            public void failed(int resultCode, String message) {
                hideProgressDialog();
                ToastUtil.show(StockBatchQRActivity.this, message);
            }
        });
    }

    /**
     * Builds one OrderOutScanedItem per item in mScanedMap with its codes, accepted quantity,
     * default warehouse id, chosen stock batch ids and production record id, then posts them with
     * mBatchId. Every scanned item must have a product row and a default warehouse, because both
     * are dereferenced.
     */
    private void orderOut() {
        List<OrderOutScanedItem> orderOutScanedItems = new ArrayList<>();
        for (String itemId : mScanedMap.keySet()) {
            ProductItem productItem = null;
            // Linear search for the item's product row; if the same item is listed twice, the
            // first match wins.
            for (ProductItem item : mProductItems) {
                if (item.itemType == ITEM_TYPE_PRODUCT
                        && item.production.getItem().getId().equals(itemId)) {
                    productItem = item;
                    break;
                }
            }
            OrderOutScanedItem item = new OrderOutScanedItem();
            item.setQrcodes(mScanCodes.get(itemId));
            item.setItem_id(itemId);
            item.setQuantity(mScanedMap.get(itemId));
            item.setWarehouse_id(productItem.production.getItem().getDefault_warehouse().getId());
            item.setStockBatchIds(mStockBatchIdsMap.get(productItem.production.getItem().getId()));
            item.setRecordId(productItem.production.getId());
            orderOutScanedItems.add(item);
        }
        showProgressDialog();
        String selectedProduction = new Gson().toJson(orderOutScanedItems, new TypeToken<List<OrderOutScanedItem>>() {
        }.getType());
        RestAPI.getInstance(this).confirmOrderOut(mBatchId, selectedProduction, new OnApiResponse() {
            @Override
            public void success(Object result) {
                // Responses may arrive after the screen started finishing; returning early skips
                // the dialog and result handling on a finishing activity.
                if (isFinishing()) {
                    return;
                }
                hideProgressDialog();
                Toast.makeText(StockBatchQRActivity.this, R.string.order_out_success, Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void failed(int resultCode, String message) {
                if (isFinishing()) {
                    return;
                }
                hideProgressDialog();
                ToastUtil.show(StockBatchQRActivity.this, message);
            }
        });
    }

    /**
     * Flattens mBatchItemQuantityMap into one ProductionItem per batch and item, carrying the
     * production id, the QR codes, the quantity as qualified_number, the batch's warehouse and the
     * batch identity. Every batch key needs an entry in mStockBatchMap; each caller of scanGroupId
     * adds one before switching batch. If nothing was collected, a toast is shown and the server
     * is not called.
     */
    private void stockIn() {
        List<StockTaskActivity.ProductionItem> productionItems = new ArrayList<>();
        for (String stockBatchId : mBatchItemQuantityMap.keySet()) {
            Map<String, Double> itemQuantityMap = mBatchItemQuantityMap.get(stockBatchId);
            if (itemQuantityMap != null) {
                StockBatchItem stockBatchItem = mStockBatchMap.get(stockBatchId);

                Map<String, List<String>> itemBatchQRCodes = mBatchQRCodes.get(stockBatchId);

                for (String itemId : itemQuantityMap.keySet()) {
                    ProductItem productItem = null;
                    for (ProductItem item : mProductItems) {
                        if (item.itemType == ITEM_TYPE_PRODUCT
                                && item.production.getItem().getId().equals(itemId)) {
                            productItem = item;
                            break;
                        }
                    }
                    StockTaskActivity.ProductionItem item = new StockTaskActivity.ProductionItem();
                    item.setId(productItem.production.getId());
                    if (itemBatchQRCodes != null) {
                        item.setQrcodes(itemBatchQRCodes.get(itemId));
                    }
                    item.setQualified_number(itemQuantityMap.get(itemId));

                    // mBatchWarehouse is keyed by batch number while this loop uses the map key.
                    // For batches created on this screen the two strings are equal, because each
                    // StockBatchItem is stored under its own number.
                    Map<String, Warehouse> batchWarehouseMap = mBatchWarehouse.get(stockBatchItem.getNumber());
                    if (batchWarehouseMap != null) {
                        Warehouse warehouse = batchWarehouseMap.get(itemId);
                        if (warehouse != null) {
                            item.setQualified_warehouse(warehouse.getId());
                        }
                    }
                    // Type 0 batches are sent by server id, type 1 by entered or scanned number,
                    // and type 2 (automatic) by the key as a Long; for example, key "3" sends
                    // stockBatchId 3. Any other type sets neither field.
                    switch (stockBatchItem.getType()) {
                        case 0:
                            item.setStockBatchId(stockBatchItem.getId());
                            break;
                        case 1:
                            item.setBatchNumber(stockBatchItem.getNumber());
                            break;
                        case 2:
                            item.setStockBatchId(Long.valueOf(stockBatchId));
                            break;
                    }
                    productionItems.add(item);
                }
            }
        }
        // "准备入库的产品数量为0" tells the user that no quantity is ready to stock in.
        if (productionItems.size() == 0) {
            ToastUtil.show(this, "准备入库的产品数量为0");
            return;
        }
        showProgressDialog();
        String selectedProduction = new Gson().toJson(productionItems, new TypeToken<List<StockTaskActivity.ProductionItem>>() {
        }.getType());
        RestAPI.getInstance(this).warehousingProductIn(mBillId, mTaskId, "", selectedProduction, new OnApiResponse() {
            @Override
            public void success(Object result) {
                if (isFinishing()) {
                    return;
                }
                hideProgressDialog();
                Toast.makeText(StockBatchQRActivity.this, R.string.product_in_success, Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void failed(int resultCode, String message) {
                if (isFinishing()) {
                    return;
                }
                hideProgressDialog();
                ToastUtil.show(StockBatchQRActivity.this, message);
            }
        });
    }

    /**
     * Same flattening as stockIn, but into PurchaseItem with the item id and quantity instead of a
     * production id, and with the batch's 2Q count added as comments. The list is posted as it is.
     */
    private void purchaseIn() {
        List<StockTaskActivity.PurchaseItem> purchaseItems = new ArrayList<>();
        for (String stockBatchId : mBatchItemQuantityMap.keySet()) {
            Map<String, Double> itemQuantityMap = mBatchItemQuantityMap.get(stockBatchId);
            if (itemQuantityMap != null) {
                StockBatchItem stockBatchItem = mStockBatchMap.get(stockBatchId);
                Map<String, List<String>> itemBatchQRCodes = mBatchQRCodes.get(stockBatchId);

                for (String itemId : itemQuantityMap.keySet()) {
                    StockTaskActivity.PurchaseItem item = new StockTaskActivity.PurchaseItem();
                    item.setQuantity(itemQuantityMap.get(itemId));
                    if (itemBatchQRCodes != null) {
                        item.setQrcodes(itemBatchQRCodes.get(itemId));
                    }
                    item.setItem_id(itemId);

                    Map<String, Warehouse> batchWarehouseMap = mBatchWarehouse.get(stockBatchItem.getNumber());
                    if (batchWarehouseMap != null) {
                        Warehouse warehouse = batchWarehouseMap.get(itemId);
                        if (warehouse != null) {
                            item.setWarehouse_id(warehouse.getId());
                        }
                    }
                    switch (stockBatchItem.getType()) {
                        case 0:
                            item.setStockBatchId(stockBatchItem.getId());
                            break;
                        case 1:
                            item.setBatchNumber(stockBatchItem.getNumber());
                            break;
                        case 2:
                            item.setStockBatchId(Long.valueOf(stockBatchId));
                            break;
                    }
                    Long batchCount = mBatchCommentsMap.get(stockBatchId);
                    if (batchCount != null) {
                        item.setComments(String.valueOf(batchCount));
                    }
                    purchaseItems.add(item);
                }
            }
        }
        showProgressDialog();
        String selectedProduction = new Gson().toJson(purchaseItems, new TypeToken<List<StockTaskActivity.PurchaseItem>>() {
        }.getType());
        RestAPI.getInstance(this).purchaseIn(mTaskId, "", selectedProduction, new OnApiResponse() {
            @Override
            public void success(Object result) {
                if (isFinishing()) {
                    return;
                }
                hideProgressDialog();
                Toast.makeText(StockBatchQRActivity.this, R.string.purchase_in_success, Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void failed(int resultCode, String message) {
                if (isFinishing()) {
                    return;
                }
                hideProgressDialog();
                ToastUtil.show(StockBatchQRActivity.this, message);
            }
        });
    }

    /**
     * Order out starts with the action disabled until decodeMyProduct enables it on the first
     * matched scan; the stock-in modes start with it enabled.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_stock_batch_qr, menu);
        mStockMenuItem = menu.findItem(R.id.stock_action);
        if (mType == 1) {
            mStockMenuItem.setTitle(R.string.stock_out);
            mStockMenuItem.setEnabled(false);
        } else {
            mStockMenuItem.setTitle(R.string.stock_in);
            mStockMenuItem.setEnabled(true);
        }
        return true;
    }

    /**
     * The add item opens a new batch: the picker dialog when batch numbers are customised,
     * otherwise the next automatic number as a type 2 batch. The stock action submits the work
     * that matches mType.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.add) {
            if (mSystemConfig.getCustomerized_batch_number() == 1) {
                mSelectBatchDlg.setScanBatchEnable(false);
                showSelectBatchDlg();
            } else {
                // Pre-increment, so the first tap after the initial batch 1 creates batch 2.
                ++mAutoBatchNumber;
                StockBatchItem batchItem = new StockBatchItem();
                batchItem.setNumber(String.valueOf(mAutoBatchNumber));
                batchItem.setType(2);
                mStockBatchMap.put(String.valueOf(mAutoBatchNumber), batchItem);
                scanGroupId(String.valueOf(mAutoBatchNumber));
            }
        } else if (item.getItemId() == R.id.stock_action) {
            if (mType == ORDER_OUT) {
                orderOut();
            } else if (mType == QUALIFIED_STOCK_IN) {
                stockIn();
            } else if (mType == PURCHASE_IN) {
                purchaseIn();
            }
        }
        return true;
    }

    /**
     * A batch picker result registers the chosen batch and makes it current. An out-batch result
     * replaces the item's chosen stock batch ids with the returned set. An existing list is
     * cleared in place even when nothing comes back, while a new list is stored only when ids were
     * returned.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == SELECT_BATCH_REQUEST && resultCode == RESULT_OK) {
            StockBatchItem batchItem = data.getParcelableExtra("batchItem");
            mStockBatchMap.put(batchItem.getNumber(), batchItem);
            scanGroupId(batchItem.getNumber());
        } else if (requestCode == SELECT_OUT_BATCH_REQUEST && resultCode == RESULT_OK) {
            List<StockBatchItem> newBatchItemIds = data.getParcelableArrayListExtra("mGroups");
            String itemId = data.getStringExtra("itemId");
            List<Long> batchItemIds = mStockBatchIdsMap.get(itemId);
            if (batchItemIds == null) {
                batchItemIds = new ArrayList<>();
            }
            batchItemIds.clear();
            if (newBatchItemIds != null && newBatchItemIds.size() > 0) {
                for (StockBatchItem stockBatchItem : newBatchItemIds) {
                    batchItemIds.add(stockBatchItem.getId());
                }
                mStockBatchIdsMap.put(itemId, batchItemIds);
            }
        }
    }

    @Override
    protected void onDecodeResult(String result, String type) {
        super.onDecodeResult(result, type);
        if (result == null) {
            return;
        }
        //去除结果中的空格和回车
        result = result.replaceAll("\\s+", "");
        if (result.isEmpty()) {
            return;
        }
        // One fixed tenant id uses the prefixed codes of decodeSealtexProduct; every other tenant
        // uses the pipe-separated format of decodeMyProduct.
        if (AuthUserHelper.getAuthUser(this).getTenantID().equals("20c21378-8c6a-464e-a460-fb70c63a02a5")) {
            decodeSealtexProduct(result);
        } else {
            decodeMyProduct(result);
        }
    }

    /**
     * Dispatches on prefix. "S" with more than three characters opens a batch, but only while
     * batch scanning is enabled. "Q" adds a quantity to the current product, "2Q" records the
     * batch count, and "1P" selects the product whose code, with whitespace removed, equals the
     * rest. Example: "S1234" opens batch 1234, "Q2.5" adds 2.5, "2Q12" records 12, and "1PAB7"
     * selects code AB7.
     */
    private void decodeSealtexProduct(String result) {
        if (result.length() > 3 && result.substring(0, 1).equals("S") && mScanBatchEnable) {
            //扫描批次
            String batch = result.substring(1);
            StockBatchItem batchItem = new StockBatchItem();
            batchItem.setNumber(batch);
            batchItem.setType(1);
            mStockBatchMap.put(batch, batchItem);
            // An S code read while batch scanning is off skips this branch, matches none of the
            // others and ends in the unrecognised-code toast.
            scanGroupId(batch);
        } else if (result.substring(0, 1).equals("Q")) {
            //扫描到数量
            double quantity = Double.valueOf(result.substring(1));
            scanQuantity(quantity);
        } else if (result.length() > 2 && result.substring(0, 2).equals("2Q")) {
            //扫描到批数
            Long countNumber = Long.valueOf(result.substring(2));
            // The count belongs to the current batch and replaces any earlier one; the header
            // shows it after the refresh.
            mBatchCommentsMap.put(mCurrentBatchId, countNumber);
            mAdapter.notifyDataSetChanged();
        } else if (result.length() > 2 && result.substring(0, 2).equals("1P")) {
            //扫描到产品
            String itemNumber = result.substring(2);
            int i = 0;
            // The loop index also serves as the not-found flag, because it equals mProducts.size()
            // only when no code matched.
            for (; i < mProducts.size(); i++) {
                Production production = mProducts.get(i);
                if (itemNumber.equals(production.getItem().getCode().replaceAll("\\s+", ""))) {
                    scanProduction(production);
                    break;
                }
            }
            if (i == mProducts.size()) {
                ToastUtil.show(this, "列表不存在该产品");
            }
        } else {
            ToastUtil.show(this, "不识别的二维码");
        }
    }

    /**
     * Parses a pipe-separated code, finds the product, then updates the order-out or per-batch
     * counts. One field is an item id counting 1. Two fields are item code and quantity. Four or
     * more fields are QR code, type, item code, quantity and an optional serial number, and a QR
     * code seen before is rejected. Example: "Q9|1|A100|5|S7" reads code A100, quantity 5 and
     * serial S7.
     */
    private void decodeMyProduct(String result) {
        // Stock-in scans need a current batch, while order out counts per item only.
        if (mCurrentBatchId == null && mType != ORDER_OUT) {
            ToastUtil.show(this, AuthUserHelper.getAuthUser(this).getTenantID().equals("20c21378-8c6a-464e-a460-fb70c63a02a5") ? "选择卷号" : "选择批次");
            return;
        }

        // Defaults: serialNumber "0" is parsed as the quantity when a four-field code's type is
        // not 1, so such a code counts 0.
        String itemId = result;
        double number = 0.0;
        String itemNumber = "";
        String serialNumber = "0";
        String qrcode = "";
        String snNumber = null;
        String[] codes = result.split("\\|");
        if (codes.length == 1) {
            itemId = result;
        } else if (codes.length == 2) {
            itemNumber = codes[0];
            serialNumber = codes[1];
        } else if (codes.length >= 4) {
            qrcode = codes[0];
            // A second field that is not numeric is not type 1, so the code fields are not read.
            if (codes[1].matches("[+-]?\\d+") && Integer.valueOf(codes[1]) == 1) {
                itemNumber = codes[2];
                serialNumber = codes[3];
            }
            // The QR code is recorded before the product is matched, so a code for an unknown
            // product is also rejected when scanned again.
            snNumber = codes.length > 4 ? codes[4] : null;
            if (mScanedCode.contains(qrcode)) {
                ToastUtil.show(this, "当前产品已扫码");
                return;
            } else {
                mScanedCode.add(qrcode);
            }
        }
        if (mProducts == null || mProducts.size() <= 0) {
            new AlertDialog.Builder(this)
                    .setMessage("不包含此商品")
                    .setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
            return;
        }

        // i ends at the first match, or at mProducts.size() when nothing matched. Single-field
        // codes compare item ids exactly, and longer codes compare item codes ignoring case.
        int i = 0;
        for (Production production : mProducts) {
            if ((codes.length == 1 && production.getItem().getId().equals(itemId))
                    || (codes.length > 1 && production.getItem().getCode() != null && production.getItem().getCode().equalsIgnoreCase(itemNumber))) {
                break;
            }
            i++;
        }
        // serialNumber holds the quantity field; for example, "A100|3" counts 3.0.
        if (codes.length > 1) {
            number = Double.valueOf(serialNumber);
        } else {
            number = 1.0;
        }
        if (i < mProducts.size()) {
            Production production = mProducts.get(i);
            // With inventory batches in order out, a known serial number adds its stock batch id
            // to the item's list once. Otherwise the user is sent to pick out-batches from the
            // item's default warehouse, and the choice returns through onActivityResult while
            // counting goes on below. Without a default warehouse the scan stops before any
            // counting.
            if (mType == ORDER_OUT && mSystemConfig.getUse_inventory_batch() == 1) {
                if (mSnBatch.size() > 0) {
                    if (mSnBatch.containsKey(snNumber)) {
                        Long batchId = mSnBatch.get(snNumber);
                        List<Long> batchIds = mStockBatchIdsMap.get(production.getItem().getId());
                        if (batchIds == null) {
                            batchIds = new ArrayList<>();
                        }
                        if (!batchIds.contains(batchId)) {
                            batchIds.add(batchId);
                        }
                        mStockBatchIdsMap.put(production.getItem().getId(), batchIds);
                    } else {
                        if (production.getItem().getDefault_warehouse() == null) {
                            ToastUtil.show(this, "请选择该产品所在的仓库");
                            return;
                        }
                        Intent intent = new Intent(this, SelectGroupStockOutActivity.class);
                        intent.putExtra("itemId", production.getItem().getId());
                        intent.putExtra("warehouseId", production.getItem().getDefault_warehouse().getId());
                        intent.putExtra("unit", production.getItem().getUnit());
                        intent.putExtra("quantity", Double.valueOf(serialNumber));
                        intent.putExtra("type", 1);
                        startActivityForResult(intent, SELECT_OUT_BATCH_REQUEST);
                    }
                } else {
                    if (production.getItem().getDefault_warehouse() == null) {
                        ToastUtil.show(this, "请选择该产品所在的仓库");
                        return;
                    }
                    Intent intent = new Intent(this, SelectGroupStockOutActivity.class);
                    intent.putExtra("itemId", production.getItem().getId());
                    intent.putExtra("warehouseId", production.getItem().getDefault_warehouse().getId());
                    intent.putExtra("unit", production.getItem().getUnit());
                    intent.putExtra("quantity", Double.valueOf(serialNumber));
                    intent.putExtra("type", 1);
                    startActivityForResult(intent, SELECT_OUT_BATCH_REQUEST);
                }
            }
            // Any matched product enables the stock action that onCreateOptionsMenu disabled for
            // order out.
            mStockMenuItem.setEnabled(true);
            // Required amount: the ordered quantity for order out and purchase in, and the
            // qualified number for qualified stock in.
            double requre = 0.0;
            if (mType == ORDER_OUT) {
                requre = production.getQuantity();
            } else if (mType == QUALIFIED_STOCK_IN) {
                requre = production.getQualifiedNumber();
            } else if (mType == PURCHASE_IN) {
                requre = production.getQuantity();
            }
            // The QR code goes into mScanCodes before the quantity check, so a refused scan keeps
            // its code. A first scan above the requirement is stored as 0 and flagged. A later
            // scan that would exceed the requirement is flagged and not added. Otherwise the scan
            // is added and showTips shows the increment. Example: with 10 required and 8 held,
            // scanning 3 is refused and scanning 2 gives 10.
            if (mType == ORDER_OUT) {
                List<String> scanCodeList = mScanCodes.get(production.getItem().getId());
                if (scanCodeList == null) {
                    scanCodeList = new ArrayList<>();
                }
                if (!scanCodeList.contains(qrcode)) {
                    scanCodeList.add(qrcode);
                }
                mScanCodes.put(production.getItem().getId(), scanCodeList);

                Double oldScan = mScanedMap.get(production.getItem().getId());
                if (oldScan == null) {
                    if (number > requre) {
                        ToastUtil.show(this, getString(R.string.order_scan_enough));
                        mScanAvailableMap.put(production.getItem().getId(), false);
                        number = 0;
                    } else {
                        mScanAvailableMap.put(production.getItem().getId(), true);
                    }
                    mScanedMap.put(production.getItem().getId(), number);
                } else if (oldScan + number > requre) {
                    ToastUtil.show(this, getString(R.string.order_scan_enough));
                    mScanAvailableMap.put(production.getItem().getId(), false);
                } else {
                    oldScan = oldScan + number;
                    mScanedMap.put(production.getItem().getId(), oldScan);
                    showTips(number);
                    mScanAvailableMap.put(production.getItem().getId(), true);
                }
            } else {
                // The stock-in modes apply the same acceptance rules per batch. Codes go into
                // mBatchQRCodes and quantities into mBatchItemQuantityMap under the current batch
                // and item, so one item can hold separate counts in different batches.
                // mScanAvailableMap stays keyed by item alone.
                Map<String, List<String>> batchQRCodes = mBatchQRCodes.get(mCurrentBatchId);
                if (batchQRCodes == null) {
                    batchQRCodes = new HashMap<>();
                    mBatchQRCodes.put(mCurrentBatchId, batchQRCodes);
                }
                List<String> itemQRCodes = batchQRCodes.get(production.getItem().getId());
                if (itemQRCodes == null) {
                    itemQRCodes = new ArrayList<>();
                    batchQRCodes.put(production.getItem().getId(), itemQRCodes);
                }
                if (!itemQRCodes.contains(qrcode)) {
                    itemQRCodes.add(qrcode);
                }
                Map<String, Double> oldScanMap = mBatchItemQuantityMap.get(mCurrentBatchId);
                if (oldScanMap == null) {
                    oldScanMap = new HashMap<>();
                }
                Double oldScan = oldScanMap.get(production.getItem().getId());
                if (oldScan == null) {
                    if (number > requre) {
                        ToastUtil.show(this, getString(R.string.order_scan_enough));
                        mScanAvailableMap.put(production.getItem().getId(), false);
                        number = 0;
                    } else {
                        mScanAvailableMap.put(production.getItem().getId(), true);
                    }
                    oldScanMap.put(production.getItem().getId(), number);
                } else if (oldScan + number > requre) {
                    ToastUtil.show(this, getString(R.string.order_scan_enough));
                    mScanAvailableMap.put(production.getItem().getId(), false);
                } else {
                    oldScan = oldScan + number;
                    oldScanMap.put(production.getItem().getId(), oldScan);
                    showTips(number);
                    mScanAvailableMap.put(production.getItem().getId(), true);
                }
                // The inner map may be new, so it is stored back under the batch after the update.
                mBatchItemQuantityMap.put(mCurrentBatchId, oldScanMap);
            }

            // The stock-in modes also place the product under the current batch through
            // scanProduction, which highlights it; order out only highlights the product's
            // existing row.
            if (mType == PURCHASE_IN || mType == QUALIFIED_STOCK_IN) {
                scanProduction(production);
            } else {
                for (i = 0; i < mProductItems.size(); i++) {
                    if (mProductItems.get(i).itemType == ITEM_TYPE_PRODUCT && mProductItems.get(i).production.equals(production)) {
                        mRecyclerView.scrollToPosition(i);
                        mResultPosition = i;
                        mAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        } else {
            new AlertDialog.Builder(this)
                    .setMessage("不包含此商品")
                    .setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }

    /**
     * Reads the task setup from the intent, builds the list, sets the title and opens the first
     * batch. For tenants other than the fixed one, customised batch numbers show the batch dialog
     * (except in order out), and automatic numbering opens batch 1 as type 2. With multiple
     * warehouses it also preloads serial batches for every product that has a default warehouse.
     */
    @Override
    protected View onCreateMainView() {
        View rootView = super.onCreateMainView();

        mProducts = getIntent().getParcelableArrayListExtra("products");
        mBatchId = getIntent().getLongExtra("batchId", 0);
        mBillId = getIntent().getLongExtra("billId", 0);
        mTaskId = getIntent().getLongExtra("taskId", 0);
        // The default of 1 makes a missing type extra behave as order out.
        mType = getIntent().getIntExtra("type", 1);
        mExcutionId = getIntent().getLongExtra("executionId", 0);
        mSystemConfig = getIntent().getParcelableExtra("systemConfig");

        mAdapter = new ItemAdapter();
        mRecyclerView.setAdapter(mAdapter);
        // mAdapter must be set before rebuildData notifies it; no batch exists yet, so every
        // product is listed ungrouped.
        rebuildData();

        switch (mType) {
            case 1:
                getSupportActionBar().setTitle(R.string.scan_out_title);
                break;
            case 2:
                getSupportActionBar().setTitle(R.string.quanlify_scan_in);
                break;
            case 4:
                getSupportActionBar().setTitle(R.string.purchase_in_title);
                break;
        }

        mSelectBatchDlg = new SelectBatchDialog(this);
        if (!AuthUserHelper.getAuthUser(this).getTenantID().equals("20c21378-8c6a-464e-a460-fb70c63a02a5")) {
            // Batch-code scanning is turned off here for other tenants; only the dialog's third
            // listener turns it back on.
            mScanBatchEnable = false;
            if (mSystemConfig.getUse_inventory_batch() == 1 && mSystemConfig.getCustomerized_batch_number() == 1 && mType != ORDER_OUT) {
                mSelectBatchDlg.setScanBatchEnable(false);
                showSelectBatchDlg();
            } else if (mSystemConfig.getUse_inventory_batch() == 1 && mSystemConfig.getCustomerized_batch_number() == 0){
                StockBatchItem batchItem = new StockBatchItem();
                batchItem.setNumber(String.valueOf(mAutoBatchNumber));
                batchItem.setType(2);
                // mAutoBatchNumber is still 1 here, so the stored number and the key "1" are the
                // same string.
                mStockBatchMap.put(String.valueOf(1), batchItem);
                scanGroupId(String.valueOf(1));
            }
        }
        if (mSystemConfig != null && mSystemConfig.getMulti_warehouse() == 1) {
            List<ItemWarehouse> params = new ArrayList<>();
            for (Production production : mProducts) {
                Warehouse warehouse = production.getItem().getDefault_warehouse();
                if (warehouse != null) {
                    ItemWarehouse itemWarehouse = new ItemWarehouse();
                    itemWarehouse.setItemId(production.getItem().getId());
                    itemWarehouse.setWarehouseId(warehouse.getId());
                    params.add(itemWarehouse);
                }
            }
            if (params.size() > 0) {
                loadSnBatch(params);
            }
        }
        return rootView;
    }

    /**
     * The first listener asks for a typed batch number and opens it as a type 1 batch. The second
     * opens SelectBatchActivity, whose result returns under SELECT_BATCH_REQUEST. The third only
     * enables scanning a batch code.
     */
    private void showSelectBatchDlg() {
        mSelectBatchDlg.show(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BatchEditDialog.showDialog(StockBatchQRActivity.this, new BatchEditDialog.OnEditListener() {
                    @Override
                    public void onEdit(String text) {
                        StockBatchItem batchItem = new StockBatchItem();
                        batchItem.setNumber(text);
                        batchItem.setType(1);
                        mStockBatchMap.put(text, batchItem);
                        scanGroupId(text);
                    }
                });
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StockBatchQRActivity.this, SelectBatchActivity.class);
                startActivityForResult(intent, SELECT_BATCH_REQUEST);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mScanBatchEnable = true;
            }
        });
    }

    /**
     * Makes groupId the current batch. A new batch gets a header at index 0 and a spacer at index
     * 1, is highlighted and is scrolled to. It has no product rows until scanProduction calls
     * rebuildData. An existing batch has its header highlighted where it already is.
     */
    private void scanGroupId(String groupId) {
        mCurrentBatchId = groupId;
        if (!mGroupProductionMap.keySet().contains(groupId)) {
            mGroupProductionMap.put(groupId, new ArrayList<Production>());

            ProductItem productItem = new ProductItem();
            productItem.groupId = groupId;
            productItem.itemType = ITEM_TYPE_GROUP;
            mProductItems.add(0, productItem);

            productItem = new ProductItem();
            productItem.itemType = ITEM_TYPE_END_HOLDER;
            mProductItems.add(1, productItem);

            mResultPosition = 0;
            mAdapter.notifyDataSetChanged();
            mRecyclerView.scrollToPosition(0);
        } else {
            int i = 0;
            // Batch numbers are map keys, so at most one header row matches and the loop can run
            // to the end without breaking.
            for (; i < mProductItems.size(); i++) {
                if (mProductItems.get(i).itemType == ITEM_TYPE_GROUP && mProductItems.get(i).groupId.equals(groupId)) {
                    mRecyclerView.scrollToPosition(i);
                    mResultPosition = i;
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Adds the product to the current batch's group once, rebuilding the list so it appears under
     * that header, then highlights and scrolls to the first row that holds it. Without a current
     * batch it only asks the user to choose one.
     */
    private void scanProduction(Production production) {
        if (mCurrentBatchId != null) {
            mCurrentProduction = production;
            List<Production> productionList = mGroupProductionMap.get(mCurrentBatchId);
            // Production equality decides duplicates, and the list is rebuilt only when the group
            // actually changed.
            if (!productionList.contains(production)) {
                productionList.add(production);
                rebuildData();
            }

            for (int i = 0; i < mProductItems.size(); i++) {
                if (mProductItems.get(i).itemType == ITEM_TYPE_PRODUCT && mProductItems.get(i).production.equals(production)) {
                    mRecyclerView.scrollToPosition(i);
                    mResultPosition = i;
                    mAdapter.notifyDataSetChanged();
                    break;
                }
            }
        } else {
            ToastUtil.show(this, AuthUserHelper.getAuthUser(this).getTenantID().equals("20c21378-8c6a-464e-a460-fb70c63a02a5") ? "请选择卷号" : "请选择批次");
        }
    }

    /**
     * Adds a Q quantity to the current product in the current batch without checking any
     * requirement, then highlights that product's row. Example: with 4.0 held, Q1.5 gives 5.5.
     */
    private void scanQuantity(double quantity) {
        if (mCurrentProduction != null) {
            Map<String, Double> oldScanMap = mBatchItemQuantityMap.get(mCurrentBatchId);
            if (oldScanMap == null) {
                oldScanMap = new HashMap<>();
            }
            Double oldScan = oldScanMap.get(mCurrentProduction.getItem().getId());
            if (oldScan != null) {
                oldScan = oldScan + quantity;
            } else {
                oldScan = quantity;
            }
            oldScanMap.put(mCurrentProduction.getItem().getId(), oldScan);
            mBatchItemQuantityMap.put(mCurrentBatchId, oldScanMap);
            int i = 0;
            for (; i < mProductItems.size(); i++) {
                if (mProductItems.get(i).itemType == ITEM_TYPE_PRODUCT && mProductItems.get(i).production.equals(mCurrentProduction)) {
                    mResultPosition = i;
                    break;
                }
            }
            mAdapter.notifyDataSetChanged();
        } else {
            ToastUtil.show(this, "请先扫描产品");
        }
    }

    /**
     * Rebuilds the flat list. Each batch gets a header, its products tagged with the batch number,
     * and a spacer; then every product in no batch follows without a group id. Group order follows
     * HashMap iteration, not the order the batches were opened. Example: batch 1 holding A, with
     * products A and B, gives header 1, A, spacer, B.
     */
    private void rebuildData() {
        mProductItems.clear();
        List<Production> groupProductions = new ArrayList<>();
        for (String groupId : mGroupProductionMap.keySet()) {
            ProductItem header = new ProductItem();
            header.itemType = ITEM_TYPE_GROUP;
            header.groupId = groupId;
            mProductItems.add(header);

            for (Production production : mGroupProductionMap.get(groupId)) {
                ProductItem item = new ProductItem();
                item.itemType = ITEM_TYPE_PRODUCT;
                item.groupId = groupId;
                item.production = production;
                mProductItems.add(item);
                groupProductions.add(production);
            }

            ProductItem item = new ProductItem();
            item.itemType = ITEM_TYPE_END_HOLDER;
            mProductItems.add(item);
        }
        //添加未扫描到的其他产品
        for (Production production : mProducts) {
            if (!groupProductions.contains(production)) {
                ProductItem productItem = new ProductItem();
                productItem.itemType = ITEM_TYPE_PRODUCT;
                productItem.production = production;
                mProductItems.add(productItem);
            }
        }

        mAdapter.notifyDataSetChanged();
    }
}
