/*
 * Runs a scanning screen that adds up scanned quantities per product against a product list passed
 * in the Intent, then submits them as the stock operation chosen by the "type" extra.
 * onCreateMainView reads the extras and attaches the adapter. Each decoded code goes through
 * onDecodeResult, which parses it, matches it to a product, checks the running total against that
 * type's limit, and records the result in maps keyed by item id. ItemAdapter and ItemHolder draw
 * rows from those same maps. The options-menu action turns the maps into JSON with Gson, sends it
 * through RestAPI, and finishes with RESULT_OK on success.
 */
package com.jaltero.activity.stocktask;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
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
import com.jaltero.bean.SystemConfig;
import com.jaltero.bean.Warehouse;
import com.jaltero.bean.WarehouseLocation;
import com.jaltero.newcore.R;
import com.jaltero.util.DPUtil;
import com.jaltero.util.DataFormatUtil;
import com.jaltero.util.ToastUtil;
import com.jaltero.widgets.WarehouseDialog;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StockQRActivity extends ScanQRActivity {
    /**
     * Values of the "type" extra. The type picks the title, the per-scan limit, how a row is drawn
     * and which submit branch runs.
     */
    public static final int ORDER_OUT = 1;
    public static final int QUALIFIED_STOCK_IN = 2;
    public static final int UNQUALIFIED_STOCK_IN = 3;
    public static final int PURCHASE_IN = 4;
    public static final int QC_STOCK_IN = 5;
    public static final int SALES_RETURN_QUALIFIED_STOCK_IN = 6;

    private ItemAdapter mAdapter;

    /**
     * Comes from the "products" extra. List order is row order, and mResultPosition refers back to
     * it by index.
     */
    private List<Production> mProducts;

    /**
     * Maps an item id to the serials scanned for it. Short-form scans contribute an empty string,
     * added at most once.
     */
    private Map<String, List<String>> mScanCodes = new HashMap<>();

    private Long mBatchId;
    private Long mBillId;
    private Long mTaskId;

    /**
     * Maps an item id to its total scanned quantity. A key exists once an item has matched any
     * scan, even a refused first scan, which stores 0.0.
     */
    private Map<String, Double> mScanedMap = new HashMap<>();
    /**
     * Maps an item id to whether its latest scan stayed within the limit; rows use this to choose
     * a green or red tip.
     */
    private Map<String, Boolean> mScanAvailableMap = new HashMap<>();
    /**
     * Serials already seen in long-form scans, so the same label is rejected a second time. No
     * code here removes entries.
     */
    private List<String> mScanedCode = new ArrayList<>();

    private int mType;
    private Long mExcutionId;
    private SystemConfig mSystemConfig;
    private MenuItem mStockMenuItem;
    private int mFinishScaned = 0;
    /**
     * Index of the row last matched by a scan. The adapter flashes that row once and then resets
     * this to -1.
     */
    private int mResultPosition = -1;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_stock_qr, menu);
        mStockMenuItem = menu.findItem(R.id.stock_action);
        // Outbound starts disabled; the first scan that matches a product enables it in
        // onDecodeResult. Every other type can submit at once.
        if (mType == StockQRActivity.ORDER_OUT) {
            mStockMenuItem.setTitle(R.string.stock_out);
            mStockMenuItem.setEnabled(false);
        }else{//扫码入库状态
            mStockMenuItem.setTitle(R.string.stock_in);
            mStockMenuItem.setEnabled(true);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.stock_action){
            // Outbound sends one OrderOutScanedItem per scanned item id to confirmOrderOut, along
            // with the batch id.
            if (mType == ORDER_OUT) {
                List<OrderOutScanedItem> items = new ArrayList<>();

                // Iterating the scanned ids rather than mProducts leaves out products never
                // scanned. An id whose first scan was refused is still sent, with quantity 0.0.
                for (String s: mScanedMap.keySet()) {
                    Production production = null;
                    // A linear search for the product owning this item id. Keys are only ever put
                    // from a matched entry of mProducts, so a match is found.
                    for (Production pd : mProducts){
                        if (pd.getItem().getId().equals(s)) {
                            production = pd;
                            break;
                        }
                    }
                    OrderOutScanedItem item1 = new OrderOutScanedItem();
                    item1.setQrcodes(mScanCodes.get(s));
                    item1.setItem_id(s);
                    item1.setQuantity(mScanedMap.get(s));
                    if (production.getItem().getDefault_warehouse() != null) {
                        item1.setWarehouse_id(production.getItem().getDefault_warehouse().getId());
                    }
                    // recordId carries the production row's own id, while item_id carries the
                    // item's id.
                    item1.setRecordId(production.getId());
                    items.add(item1);
                }

                // The progress dialog is shown before the async call, and both callbacks hide it.
                showProgressDialog();

                // The anonymous TypeToken keeps the generic list type so Gson serialises the
                // elements with their own type.
                String str = new Gson().toJson(items, new TypeToken<List<OrderOutScanedItem>>(){}.getType());
                RestAPI.getInstance(this).confirmOrderOut(mBatchId, str, new OnApiResponse() {
                    @Override
                    public void success(Object data) {
                        // Skips UI work if the screen is already closing when the response
                        // arrives.
                        if (isFinishing()) return;
                        hideProgressDialog();

                        Toast.makeText(StockQRActivity.this, R.string.order_out_success, Toast.LENGTH_SHORT).show();
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void failed(int code, String msg) {
                        if (isFinishing()) return;
                        hideProgressDialog();

                        ToastUtil.show(StockQRActivity.this, msg);
                    }
                });
            }else if (mType == QUALIFIED_STOCK_IN || mType == UNQUALIFIED_STOCK_IN) {
                // Stock-in walks every product in order and keeps only those with a nonzero
                // scanned total. The total goes in the qualified or unqualified field depending on
                // the type.
                List<StockTaskActivity.ProductionItem> items = new ArrayList<>();
                for (Production production : mProducts) {
                    StockTaskActivity.ProductionItem item = new StockTaskActivity.ProductionItem();
                    item.setId(production.getId());
                    item.setQrcodes(mScanCodes.get(production.getItem().getId()));

                    if (mType == QUALIFIED_STOCK_IN) {
                        Double qualified_number = mScanedMap.get(production.getItem().getId());
                        // A product never scanned counts as zero and is skipped by the continue
                        // below.
                        qualified_number = qualified_number == null?0f:qualified_number;
                        if (qualified_number == 0){
                            continue;
                        }
                        item.setQualified_number(qualified_number);
                        if (production.getItem().getDefault_warehouse() != null) {
                            item.setQualified_warehouse(production.getItem().getDefault_warehouse().getId());
                        }
                        items.add(item);
                    }else if (mType == UNQUALIFIED_STOCK_IN){
                        Double unqualified_number = mScanedMap.get(production.getItem().getId());
                        unqualified_number = unqualified_number == null?0f:unqualified_number;
                        if (unqualified_number == 0){
                            continue;
                        }
                        item.setUnqualified_number(unqualified_number);
                        item.setUnqualified_warehouse(production.getItem().getDefault_warehouse().getId());
                        items.add(item);
                    }

                }
                // When nothing is left to send, it warns and returns without calling the server.
                if (items.size() == 0){
                    ToastUtil.show(StockQRActivity.this, "准备入库的产品数量为0");
                    return false;
                }

                showProgressDialog();

                String str = new Gson().toJson(items, new TypeToken<List<StockTaskActivity.ProductionItem>>(){}.getType());
                RestAPI.getInstance(this).warehousingProductIn(mBillId, mTaskId, "", str, new OnApiResponse() {
                    @Override
                    public void success(Object data) {
                        if (isFinishing()) return;
                        hideProgressDialog();

                        Toast.makeText(StockQRActivity.this, R.string.product_in_success, Toast.LENGTH_SHORT).show();
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void failed(int code, String msg) {
                        if (isFinishing()) return;
                        hideProgressDialog();

                        ToastUtil.show(StockQRActivity.this, msg);
                    }
                });
            }else if (mType == PURCHASE_IN){
                List<StockTaskActivity.PurchaseItem> items = new ArrayList<>();
                for (String s: mScanedMap.keySet()) {
                    Production production = null;
                    for (Production pd : mProducts){
                        if (pd.getItem().getId().equals(s)) {
                            production = pd;
                            break;
                        }
                    }
                    StockTaskActivity.PurchaseItem item = new StockTaskActivity.PurchaseItem();
                    item.setQrcodes(mScanCodes.get(s));
                    item.setItem_id(s);
                    item.setQuantity(mScanedMap.get(s));
                    if (production.getItem().getDefault_warehouse() != null) {
                        item.setWarehouse_id(production.getItem().getDefault_warehouse().getId());
                    }
                    item.setRecordId(production.getId());
                    items.add(item);
                }
                showProgressDialog();
                String str = new Gson().toJson(items, new TypeToken<List<StockTaskActivity.PurchaseItem>>(){}.getType());
                RestAPI.getInstance(this).purchaseIn(mTaskId,"" , str, new OnApiResponse() {
                    @Override
                    public void success(Object data) {
                        if (isFinishing()) return;
                        hideProgressDialog();

                        Toast.makeText(StockQRActivity.this, R.string.purchase_in_success, Toast.LENGTH_SHORT).show();
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void failed(int code, String msg) {
                        if (isFinishing()) return;
                        hideProgressDialog();

                        ToastUtil.show(StockQRActivity.this, msg);
                    }
                });
            }

        }
        // Reports the selection as handled for any menu item.
        return true;
    }

    @Override
    protected void onDecodeResult(String result, String type) {
        // The superclass handles the result first; this method then applies its own handling.
        super.onDecodeResult(result, type);
        if (result == null)return;

        // Removes all whitespace, including inside the code, so "A 1 | 2" becomes "A1|2".
        result = result.replaceAll("\\s+","");
        if (result.isEmpty()) return;

        // Accepted forms: "<item id>", "<code>|<count>", "<sn>|<flag>|<code>|<count>..."
        String sn = "";
        String itemCode = "";
        String barcode = "";
        String productCount = "0";
        // The number of '|' fields picks the form. For example, "ABC|3" gives item code "ABC" and
        // count "3". String.split drops trailing empty fields, so "ABC|" counts as one field and
        // is treated as an item id. A three-field code fills none of these values.
        if (result.split("\\|").length ==1){
            itemCode = result;
        }else
        if (result.split("\\|").length == 2) {
            itemCode = result.split("\\|")[0];
            productCount = result.split("\\|")[1];
        } else if (result.split("\\|").length >= 4){
            sn = result.split("\\|")[0];
            // This is the second field, which is the flag. Splitting it again on '|' returns it
            // unchanged, because split already removed every '|'.
            barcode = result.split("\\|")[1];

            try {
                // Only a flag of 1 takes the item code and count from the third and fourth fields.
                // Any other number leaves the item code empty and the count "0".
                if (Integer.valueOf(barcode.split("\\|")[0]) == 1) {
                    itemCode = result.split("\\|")[2];
                    productCount = result.split("\\|")[3];
                }
            } catch (NumberFormatException e) {
                // A non-numeric flag also leaves the count at "0".
            }


            // Duplicate serials are only checked in the long form. The serial is recorded before
            // product matching and the limit check, so it stays marked even if this scan then
            // matches nothing or is refused.
            if (mScanedCode.contains(sn)){
                    ToastUtil.show(this, "当前产品已扫码");
                    return;
            }
            mScanedCode.add(sn);

        }

        // After the loop, i is the matched index, or mProducts.size() when nothing matched.
        // Products with a null code are skipped in both forms, even the id-matching form.
        if (mProducts != null && mProducts.size() > 0) {
            int i = 0;
            for (Production production : mProducts) {
                if (production.getItem().getCode() == null){
                    i ++;
                    continue;
                }
                String code = production.getItem().getCode().replaceAll("\\s+","");
                // The one-field form matches the item id exactly. The other forms match the
                // product code case-insensitively, after removing whitespace from the product
                // code.
                if ((result.split("\\|").length ==1 && production.getItem().getId().equals(itemCode))
                        || (result.split("\\|").length > 1 && code.equalsIgnoreCase(itemCode))){
                    break;
                }
                i ++;
            }

            // A one-field scan adds 1. Otherwise the parsed count is used, so "ABC|2.5" adds 2.5.
            // A long-form code whose flag is not 1 adds 0.
            double number = 1;
            if (result.split("\\|").length > 1) {
                number = Double.valueOf(productCount);
            }

            // No product matched, so it shows a dialog and records nothing.
            if (i >= mProducts.size()) {
                AlertDialog dialog = new AlertDialog.Builder(this)
                        .setMessage("不包含此商品")
                        .setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        })
                        .show();
                return;
            }
            mResultPosition = i;

            Production production = mProducts.get(i);
            Double s = mScanedMap.get(production.getItem().getId());
            // Any matched scan enables submitting, even one refused below for going over the
            // limit.
            mStockMenuItem.setEnabled(true);

            // The limit depends on the type: qualified and unqualified stock-in use those
            // quantities, and every other listed type uses the total quantity.
            double availableNumber = 0;
            if (mType == StockQRActivity.ORDER_OUT || mType == SALES_RETURN_QUALIFIED_STOCK_IN){
                availableNumber = production.getQuantity().doubleValue();
            }else if (mType == QUALIFIED_STOCK_IN){
                availableNumber = production.getQualifiedNumber().doubleValue();
            }else if (mType == UNQUALIFIED_STOCK_IN){
                availableNumber = production.getUnqualifiedNumber().doubleValue();
            }else if (mType == PURCHASE_IN){
                availableNumber = production.getQuantity().doubleValue();
            }else if (mType == QC_STOCK_IN){
                availableNumber = production.getQuantity().doubleValue();
            }

            // First scan of this item. For example, with a limit of 5, a count of 3 is accepted
            // and stored as 3, while a count of 6 is refused and stored as 0.0 with availability
            // false.
            if (s == null) {
                if (number > availableNumber){
                    ToastUtil.show(this, getString(R.string.order_scan_enough));
                    mScanAvailableMap.put(production.getItem().getId(), false);
                    s  = 0.0;
                }else {
                    mScanAvailableMap.put(production.getItem().getId(), true);
                    s = number;
                }
            } else {
                // A repeat scan is refused if it would push the total past the limit, leaving the
                // total unchanged and marking the item unavailable. Otherwise the count is added
                // and showTips gets the added amount. For example, with a limit of 5 and a total
                // of 3, a scan of 3 is refused, but a scan of 2 makes the total 5.
                switch (mType){
                    case ORDER_OUT:
                    case SALES_RETURN_QUALIFIED_STOCK_IN: {
                        if (s + number > availableNumber) {
                            ToastUtil.show(this, getString(R.string.order_scan_enough));
                            mScanAvailableMap.put(production.getItem().getId(), false);
                        } else {
                            s += number;
                            showTips(number);
                            mScanAvailableMap.put(production.getItem().getId(), true);
                        }
                        break;
                    }
                    case QUALIFIED_STOCK_IN:
                    case UNQUALIFIED_STOCK_IN: {
                        if (s + number > availableNumber) {
                            ToastUtil.show(this, getString(R.string.order_scan_enough));
                            mScanAvailableMap.put(production.getItem().getId(), false);
                        } else {
                            s += number;
                            showTips(number);
                            mScanAvailableMap.put(production.getItem().getId(), true);
                        }
                        break;
                    }
                    case PURCHASE_IN: {
                        if (s + number > availableNumber) {
                            ToastUtil.show(this, getString(R.string.order_scan_enough));
                            mScanAvailableMap.put(production.getItem().getId(), false);
                        } else {
                            s += number;
                            showTips(number);
                            mScanAvailableMap.put(production.getItem().getId(), true);
                        }
                       break;
                    }
                }
            }

            // Short-form scans add an empty sn to the item's list once. A refused scan adds no sn.
            List<String> sns = mScanCodes.get(production.getItem().getId());
            if (sns == null) {
                sns = new ArrayList<>();
            }
            // A missing availability entry counts as allowed. A serial joins the list only when
            // the current scan was accepted.
            if (!sns.contains(sn) && !Boolean.FALSE.equals(mScanAvailableMap.get(production.getItem().getId()))) {
                sns.add(sn);
            }
            // The list is put back because a fresh list may have been created above.
            mScanCodes.put(production.getItem().getId(), sns);

            mScanedMap.put(production.getItem().getId(), s);

            // The full refresh rebinds the matched row, and mResultPosition makes that bind flash
            // its tip bar; then the list scrolls to that row.
            mAdapter.notifyDataSetChanged();
            mRecyclerView.scrollToPosition(i);
        }else{
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setMessage("不包含此商品")
                    .setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    })
                    .show();
            return;
        }
    }

    @Override
    protected View onCreateMainView() {
        View mainView = super.onCreateMainView();

        // The numeric ids default to 0 when missing, and the type defaults to outbound.
        mProducts = getIntent().getParcelableArrayListExtra("products");
        mBatchId = getIntent().getLongExtra("batchId", 0);
        mBillId = getIntent().getLongExtra("billId", 0);
        mTaskId = getIntent().getLongExtra("taskId", 0);
        mType = getIntent().getIntExtra("type", StockQRActivity.ORDER_OUT);
        mExcutionId = getIntent().getLongExtra("executionId", 0);
        mSystemConfig = getIntent().getParcelableExtra("systemConfig");

        // The adapter reads mProducts and mType when it binds, so both are set before it is
        // attached.
        mAdapter = new ItemAdapter();
        mRecyclerView.setAdapter(mAdapter);

        // The title follows the type; sales-return stock-in shares the qualified stock-in title.
        switch (mType) {
            case ORDER_OUT:
                getSupportActionBar().setTitle(R.string.scan_out_title);
                break;
            case QUALIFIED_STOCK_IN:
            case SALES_RETURN_QUALIFIED_STOCK_IN:
                getSupportActionBar().setTitle(R.string.quanlify_scan_in);
                break;
            case UNQUALIFIED_STOCK_IN:
                getSupportActionBar().setTitle(R.string.unquanlify_scan_in);
                break;
            case PURCHASE_IN:
                getSupportActionBar().setTitle(R.string.purchase_in_title);
                break;
            case QC_STOCK_IN:
                getSupportActionBar().setTitle("检验入库");
                break;
        }
        return mainView;
    }

    /**
     * View holder for one product row. Its views are bound through the generated binding class,
     * mValue is the product currently shown, and locations backs the tag flow of warehouse
     * locations.
     */
    class ItemHolder extends RecyclerView.ViewHolder {

        private Production mValue;

        @BindView(R.id.tip_bg)
        View tipBg;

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

        @BindView(R.id.item_out_num)
        TextView itemOutNum;

        @BindView(R.id.item_warehouse)
        Button itemWarehouse;

        @BindView(R.id.item_flow_layout)
        TagFlowLayout itemFlowLayout;

        /**
         * The same list instance is handed to locationsAdapter, so it is only changed in place
         * with clear and addAll, each time followed by notifyDataChanged.
         */
        private List<WarehouseLocation> locations = new ArrayList<>();

        TagAdapter<WarehouseLocation> locationsAdapter = new TagAdapter<WarehouseLocation>(locations) {
            @Override
            public View getView(FlowLayout parent, int position, WarehouseLocation value) {
                // Each location tag is a new TextView with 6dp horizontal and 2dp vertical
                // padding, converted to pixels for this screen.
                TextView tv = (TextView) new TextView(StockQRActivity.this);
                tv.setBackgroundResource(R.drawable.line_rect_corner);
                tv.setText(value.getName());

                int padding6 = DPUtil.dpToPx(6, StockQRActivity.this);
                int padding2 = DPUtil.dpToPx(2, StockQRActivity.this);

                tv.setPadding(padding6, padding2, padding6, padding2);
                tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                tv.setTextSize(12f);
                tv.setTextColor(ContextCompat.getColor(StockQRActivity.this, R.color.secondary_text));

                return tv;
            }
        };

        public ItemHolder(View itemView) {
            super(itemView);
            // Binding must come first, because itemFlowLayout is null until ButterKnife fills it.
            ButterKnife.bind(this, itemView);

            itemFlowLayout.setAdapter(locationsAdapter);
        }

        public void update(Production production) {
            this.mValue = production;
            // Clearing first stops a recycled holder from showing the previous product's
            // locations.
            locations.clear();
            itemTitle.setText(mValue.getItem().getName());
            if (mValue.getItem().getCategory()!= null){
                itemCategory.setVisibility(View.VISIBLE);
            itemCategory.setText("["+mValue.getItem().getCategory()+"]");
            }else
            itemCategory.setVisibility(View.GONE);
            itemTitle.setText(mValue.getItem().getName());
            itemCode.setText(mValue.getItem().getCode());
            unit2.setText(mValue.getItem().getUnit());
            StringBuilder sb = new StringBuilder();
            // Joins the attribute values with " | ", so three values a, b and c read "a | b | c".
            // The separator count stops one short of the number of values.
            if (mValue.getItem().getAttributes() != null) {
                int ax = 0;
                for (String key : mValue.getItem().getAttributes().values()) {
                    sb.append(key);
                    if (ax < mValue.getItem().getAttributes().values().size() - 1) {
                        sb.append(" | ");
                        ax++;
                    }
                }
            }
            if (sb.length() > 0){
                itemAttributes.setVisibility(View.VISIBLE);
                itemAttributes.setText(sb.toString());
            }else{
                itemAttributes.setVisibility(View.GONE);
            }
            // The "/limit" label follows the same per-type limits as scanning. Qualified and QC
            // stock-in show the production quantity instead when a nonzero production unit id is
            // set, formatted to the configured number of decimals.
            if (mType == ORDER_OUT || mType == StockQRActivity.SALES_RETURN_QUALIFIED_STOCK_IN){
                itemOutNum.setText("/" +mValue.getQuantity().doubleValue());
            }else if (mType == QUALIFIED_STOCK_IN){
                if (mValue.getProduction_unit_id() != null && mValue.getProduction_unit_id() != 0.0){
                    itemOutNum.setText("/" + DataFormatUtil.formatDecimal(mValue.getProduction_quantity(), mSystemConfig.getLength_of_quantity()));
                }else {
                    itemOutNum.setText("/" +DataFormatUtil.formatDecimal(mValue.getQualifiedNumber(), mSystemConfig.getLength_of_quantity()));
                }
                unit2.setText(mValue.getItem().getUnit());
            }else if (mType == UNQUALIFIED_STOCK_IN){
                itemOutNum.setText("/" + mValue.getUnqualifiedNumber().doubleValue());

                // For unqualified stock-in, a nonzero production unit replaces the unit label with
                // the production unit name.
                if (mValue.getProduction_unit_id() != null && mValue.getProduction_unit_id() != 0.0){
                    unit2.setText(mValue.getProduction_unit_name());
                }
            }else if (mType == PURCHASE_IN){
                itemOutNum.setText("/" + mValue.getQuantity().doubleValue());
            }else if (mType == QC_STOCK_IN){
                if (mValue.getProduction_unit_id() != null && mValue.getProduction_unit_id() != 0.0){
                    itemOutNum.setText("/" + DataFormatUtil.formatDecimal(mValue.getProduction_quantity(), mSystemConfig.getLength_of_quantity()));
                }else{
                    itemOutNum.setText("/" + DataFormatUtil.formatDecimal(mValue.getQuantity(), mSystemConfig.getLength_of_quantity()));
                }
            }

            // A multi_warehouse value of 1 shows the warehouse button. The location tags appear
            // only when the default warehouse has locations.
            if (mSystemConfig.getMulti_warehouse() == 1) {
                itemWarehouse.setVisibility(View.VISIBLE);

                Warehouse warehouse = mValue.getItem().getDefault_warehouse();

                if (warehouse != null) {
                    itemWarehouse.setText(mValue.getItem().getDefault_warehouse().getName());

                    List<WarehouseLocation> locs = warehouse.getWarehouseLocations();
                    if (locs != null && locs.size() > 0) {
                        locations.addAll(locs);
                        itemFlowLayout.setVisibility(View.VISIBLE);
                    }else{
                        itemFlowLayout.setVisibility(View.GONE);
                    }

                } else {
                    itemWarehouse.setText("无");
                    itemFlowLayout.setVisibility(View.GONE);
                }
            }else {
                itemWarehouse.setVisibility(View.GONE);
                itemFlowLayout.setVisibility(View.GONE);
            }
            // Notifies once the locations list has been settled for this product.
            locationsAdapter.notifyDataChanged();


            Double s = mScanedMap.get(mValue.getItem().getId());
            if (s != null) {
                // For outbound types, the tip colour comes from the latest scan's availability.
                // The row switches to the light background once the total reaches the quantity:
                // with a quantity of 5, a total of 5 turns it light and 4 keeps it white.
                if (mType == StockQRActivity.ORDER_OUT || mType == StockQRActivity.SALES_RETURN_QUALIFIED_STOCK_IN) {
                    itemScanned.setText(String.valueOf(s));
                    Boolean available = mScanAvailableMap.get(mValue.getItem().getId());
                    if (available != null && available){
                        tipBg.setBackgroundResource(R.color.text_green);
                    }else{
                        tipBg.setBackgroundResource(R.color.text_red);
                    }

                    if (s >= mValue.getQuantity().doubleValue()) {
                        itemScanned.setTextColor(ContextCompat.getColor(StockQRActivity.this, R.color.primary_text));
                        itemView.setBackgroundResource(R.color.light_background);
                    }else{
                        itemScanned.setTextColor(ContextCompat.getColor(StockQRActivity.this, R.color.tips));
                        itemView.setBackgroundResource(android.R.color.white);
                    }
                }else if (mType == QUALIFIED_STOCK_IN){
                    itemScanned.setText(String.valueOf(s));

                    // For qualified stock-in, the colour comes from comparing the total with the
                    // qualified number. Only a total above it turns the tip red; equal or below
                    // stays green.
                    if (s > mValue.getQualifiedNumber().doubleValue()){
                        itemScanned.setTextColor(ContextCompat.getColor(StockQRActivity.this, R.color.primary_text));
                        itemView.setBackgroundResource(R.color.light_background);
                        tipBg.setBackgroundResource(R.color.text_red);
                    }else{
                        itemScanned.setTextColor(ContextCompat.getColor(StockQRActivity.this, R.color.tips));
                        itemView.setBackgroundResource(android.R.color.white);
                        tipBg.setBackgroundResource(R.color.text_green);
                    }
                }else if (mType == UNQUALIFIED_STOCK_IN){
                    itemScanned.setText(String.valueOf(s));

                    if (s > mValue.getUnqualifiedNumber().doubleValue()){
                        itemScanned.setTextColor(ContextCompat.getColor(StockQRActivity.this, R.color.primary_text));
                        itemView.setBackgroundResource(R.color.light_background);
                        tipBg.setBackgroundResource(R.color.text_red);
                    }else{
                        itemScanned.setTextColor(ContextCompat.getColor(StockQRActivity.this, R.color.tips));
                        itemView.setBackgroundResource(android.R.color.white);
                        tipBg.setBackgroundResource(R.color.text_green);
                    }
                }else if (mType == PURCHASE_IN){
                    itemScanned.setText(String.valueOf(s));
                    Boolean available = mScanAvailableMap.get(mValue.getItem().getId());
                    if (available != null && available){
                        tipBg.setBackgroundResource(R.color.text_green);
                    }else{
                        tipBg.setBackgroundResource(R.color.text_red);
                    }

                    if (s >= mValue.getQuantity().doubleValue()) {
                        itemScanned.setTextColor(ContextCompat.getColor(StockQRActivity.this, R.color.primary_text));
                        itemView.setBackgroundResource(R.color.light_background);
                    }else{
                        itemScanned.setTextColor(ContextCompat.getColor(StockQRActivity.this, R.color.tips));
                        itemView.setBackgroundResource(android.R.color.white);
                    }
                } else if (mType == QC_STOCK_IN){
                    // QC stock-in shows only the number and hides the warehouse button.
                    itemWarehouse.setVisibility(View.GONE);
                    itemScanned.setText(String.valueOf(s));
                }
            } else {
                // A product never scanned shows 0.0 on a white row. The warehouse button
                // visibility is restored here because a recycled holder may have hidden it.
                itemScanned.setText("0.0");
                itemScanned.setTextColor(ContextCompat.getColor(StockQRActivity.this, R.color.tips));
                itemView.setBackgroundResource(android.R.color.white);
                if (mType == QC_STOCK_IN){
                    itemWarehouse.setVisibility(View.GONE);
                }else if (mSystemConfig.getMulti_warehouse() == 1) {
                    itemWarehouse.setVisibility(View.VISIBLE);
                }
            }
        }

        @OnClick(R.id.item_warehouse)
        void onWarehouseClick() {
            // Passes the current default warehouse id, or null when there is none, to the dialog.
            Long warehouseId = mValue.getItem().getDefault_warehouse() == null ? null : mValue.getItem().getDefault_warehouse().getId();
            WarehouseDialog dialog = new WarehouseDialog(StockQRActivity.this)
                    .setOnWarehouseItemClickListener(new WarehouseDialog.OnWarehouseItemClickListener() {
                        @Override
                        public void onWarehouseItemClick(final Warehouse value) {
                            // The button shows the chosen name at once; the failure callback puts
                            // back the previous name.
                            itemWarehouse.setText(value.getName());

                            showProgressDialog();
                            RestAPI.getInstance(StockQRActivity.this).getWarehouseLocation(value.getId(), mValue.getItem().getId(), new OnApiResponse<List<WarehouseLocation>>() {
                                @Override
                                public void success(List<WarehouseLocation> data) {
                                    hideProgressDialog();
                                    // Builds a new Warehouse from the chosen one's fields plus the
                                    // fetched locations, then stores it as the item's default
                                    // warehouse. The submit branches read that default for the
                                    // warehouse ids they send.
                                    Warehouse warehouse = new Warehouse();
                                    warehouse.setId(value.getId());
                                    warehouse.setName(value.getName());
                                    warehouse.setWarehouse_type(value.getWarehouse_type());
                                    warehouse.setComments(value.getComments());
                                    warehouse.setWarehouseLocations(data);
                                    mValue.getItem().setDefault_warehouse(warehouse);
                                    locations.clear();
                                    locations.addAll(data);
                                    locationsAdapter.notifyDataChanged();
                                }

                                @Override
                                public void failed(int code, String msg) {
                                    hideProgressDialog();
                                    Warehouse current = mValue.getItem().getDefault_warehouse();
                                    itemWarehouse.setText(current == null ? "无" : current.getName());
                                    ToastUtil.show(StockQRActivity.this, msg);
                                }
                            });
                        }
                    }, warehouseId);
            dialog.show();
        }
    }

    /**
     * Shows one row per product, in mProducts order.
     */
    class ItemAdapter extends RecyclerView.Adapter<ItemHolder> {

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with the parent but without attaching lets the row take its layout params
            // from the RecyclerView.
            return new ItemHolder(getLayoutInflater().inflate(R.layout.item_stock_qr, parent, false));
        }

        @Override
        public void onBindViewHolder(ItemHolder holder, int position) {
            holder.update(mProducts.get(position));
            // Only the row matched by the last scan flashes: its tip bar starts fully visible and
            // fades to transparent over 500 ms. Resetting to -1 means later rebinds of that row do
            // not flash again.
            if (position == mResultPosition){
                mResultPosition = -1;
                holder.tipBg.setAlpha(1.0f);

                ObjectAnimator animator = ObjectAnimator.ofFloat(holder.tipBg, "alpha", new float[]{0f});
                animator.setDuration(500);
                animator.setInterpolator(new DecelerateInterpolator());
                animator.start();

            }else{
                // Every other row keeps its tip bar transparent.
                holder.tipBg.setAlpha(0);
            }
        }

        @Override
        public int getItemCount() {
            // With no "products" extra, the list shows no rows.
            return mProducts == null ? 0 : mProducts.size();
        }
    }
}
