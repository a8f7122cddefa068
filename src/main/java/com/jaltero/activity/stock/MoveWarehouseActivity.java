/*
 * Loads the purchase order, lists each product that still has stock, lets the user pick a source
 * and a target warehouse, and on confirm sends one transfer line per listed product for its whole
 * stock quantity. mProducts is filled by the load and read by the move, so the confirm check on it
 * blocks moving before a load succeeds or when nothing has stock. Every network callback returns
 * early once the activity is finishing.
 */
package com.jaltero.activity.stock;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jaltero.activity.BaseViewActivity;
import com.jaltero.api.OnApiResponse;
import com.jaltero.api.RestAPI;
import com.jaltero.bean.ProcurementDetail;
import com.jaltero.bean.ProcurementDetailProduct;
import com.jaltero.inventory.manage.model.Warehouse;
import com.jaltero.inventory.manage.view.WarehouseDialog;
import com.jaltero.newcore.R;
import com.jaltero.util.DataFormatUtil;
import com.jaltero.util.ToastUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 采购单移库: moves what a purchase order (purchaseId) has in stock from one warehouse to another,
 * as qualified goods, and reports RESULT_OK once the move is booked.
 */
public class MoveWarehouseActivity extends BaseViewActivity {
    /**
     * Stock type used for both ends of each line, so goods stay qualified after the move.
     */
    private static final int QUALIFIED_TYPE = 1;

    /**
     * Read from the purchaseId extra, and 0 when the extra is absent.
     */
    private Long mPurchaseId;
    /**
     * Null until chosen in the warehouse dialog, and confirm refuses to proceed while either id is
     * null.
     */
    private Long mOutWarehouseId;
    private Long mInWarehouseId;
    /**
     * Holds only products with positive stock, and is rebuilt on each successful load.
     */
    private List<ProcurementDetailProduct> mProducts = new ArrayList<>();
    private TextView mOutWarehouseText;
    private TextView mInWarehouseText;
    private LinearLayout mProductsLayout;

    @Override
    protected View onAppendView() {
        View view = getLayoutInflater().inflate(R.layout.activity_move_warehouse, null);
        mOutWarehouseText = view.findViewById(R.id.out_warehouse_text);
        mInWarehouseText = view.findViewById(R.id.in_warehouse_text);
        mProductsLayout = view.findViewById(R.id.products_layout);
        mOutWarehouseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current choice (null at first) goes to the dialog with the listener. Picking
                // a warehouse stores its id and shows its name.
                new WarehouseDialog(MoveWarehouseActivity.this, true, true).setOnWarehouseItemClickListener(new WarehouseDialog.OnWarehouseItemClickListener() {
                    @Override
                    public void onWarehouseItemClick(Warehouse warehouse) {
                        mOutWarehouseId = warehouse.getId();
                        mOutWarehouseText.setText(warehouse.getName());
                    }
                }, mOutWarehouseId).show();
            }
        });
        mInWarehouseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new WarehouseDialog(MoveWarehouseActivity.this, true, true).setOnWarehouseItemClickListener(new WarehouseDialog.OnWarehouseItemClickListener() {
                    @Override
                    public void onWarehouseItemClick(Warehouse warehouse) {
                        mInWarehouseId = warehouse.getId();
                        mInWarehouseText.setText(warehouse.getName());
                    }
                }, mInWarehouseId).show();
            }
        });
        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(R.string.inventory_move);
        mPurchaseId = getIntent().getLongExtra("purchaseId", 0);
        // Progress stays shown until the order loads or fails, and a failure replaces it with a
        // retry.
        mProgress.show();
        loadData();
    }

    /**
     * Lists the order's products that have stock; only these are moved.
     */
    private void loadData() {
        RestAPI.getInstance(this).getPurchaseDetail(mPurchaseId, new OnApiResponse<ProcurementDetail>() {
            @Override
            public void success(ProcurementDetail response) {
                if (isFinishing()) {
                    return;
                }
                mProgress.hide();
                getSupportActionBar().setTitle(response.getOrderNumber());
                // Cleared before refilling so a retried load does not duplicate rows or lines.
                mProducts.clear();
                mProductsLayout.removeAllViews();
                if (response.getProducts() == null) {
                    return;
                }
                for (ProcurementDetailProduct product : response.getProducts()) {
                    // Null or non-positive stock is skipped. With quantities 5, 0 and null, only
                    // the first product is listed and later moved.
                    if (product.getInventoryQuantity() == null || product.getInventoryQuantity().compareTo(BigDecimal.ZERO) <= 0) {
                        continue;
                    }
                    mProducts.add(product);
                    TextView row = new TextView(MoveWarehouseActivity.this);
                    // The top and sides get the padding and the bottom none, so stacked rows are
                    // separated by the next row's top padding.
                    int padding = (int) getResources().getDimension(R.dimen.padding_horizontal);
                    row.setPadding(padding, padding, padding, 0);
                    // The first line is the name and code separated by two spaces, and the second
                    // is the formatted stock followed by the unit.
                    row.setText(product.getProductName() + "  " + product.getCode() + "\n"
                            + DataFormatUtil.formatNumber(product.getInventoryQuantity().doubleValue()) + product.getUnit());
                    mProductsLayout.addView(row);
                }
            }

            @Override
            public void failed(int code, String msg) {
                if (isFinishing()) {
                    return;
                }
                // The retry shows progress again and calls loadData afresh, which clears the lists
                // before refilling them.
                mProgress.failed(msg, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mProgress.show();
                        loadData();
                    }
                });
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_confirm, menu);
        return true;
    }

    @Override
    protected void doOptionItemSelect(MenuItem item) {
        // The base class handles the item first, and only the confirm item goes on to the checks
        // below.
        super.doOptionItemSelect(item);
        if (item.getItemId() != R.id.confirm) {
            return;
        }
        // The checks run in this order, and the first one that fails shows its message and stops:
        // no source, no target, same warehouse, nothing to move.
        if (mOutWarehouseId == null) {
            ToastUtil.show(this, "请选择移出仓库");
        } else if (mInWarehouseId == null) {
            ToastUtil.show(this, "请选择移入仓库");
        } else if (mOutWarehouseId.equals(mInWarehouseId)) {
            ToastUtil.show(this, "移出仓库与移入仓库相同");
        } else if (mProducts.size() == 0) {
            ToastUtil.show(this, "没有可移库的产品");
        } else {
            moveWarehouse();
        }
    }

    private void moveWarehouse() {
        List<TransItem> items = new ArrayList<>();
        // Each line moves the product's entire stock, so a product holding 12 units becomes one
        // line with quantity 12.0 from the source to the target warehouse.
        for (ProcurementDetailProduct product : mProducts) {
            TransItem transItem = new TransItem();
            transItem.itemId = product.getProductId();
            transItem.quantity = product.getInventoryQuantity().doubleValue();
            transItem.fromWarehouseId = mOutWarehouseId;
            transItem.fromType = QUALIFIED_TYPE;
            transItem.toWarehouseId = mInWarehouseId;
            transItem.toType = QUALIFIED_TYPE;
            items.add(transItem);
        }
        showProgressDialog();
        // Gson writes the list as a JSON array of objects keyed by TransItem's field names, such
        // as
        // [{"itemId":…,"quantity":12.0,"fromWarehouseId":3,"toWarehouseId":7,"fromType":1,"toType":1}],
        // so renaming a field changes the request.
        RestAPI.getInstance(this).moveWarehouse(mPurchaseId, null, new Gson().toJson(items), null, new OnApiResponse() {
            @Override
            public void success(Object response) {
                if (isFinishing()) {
                    return;
                }
                hideProgressDialog();
                Toast.makeText(MoveWarehouseActivity.this, R.string.move_stock_success, Toast.LENGTH_SHORT).show();
                // RESULT_OK tells the caller the stock moved. On failure the screen stays open
                // with its choices, so the user can confirm again.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void failed(int code, String errorStr) {
                if (isFinishing()) {
                    return;
                }
                hideProgressDialog();
                ToastUtil.show(MoveWarehouseActivity.this, errorStr);
            }
        });
    }

    /**
     * One moved line as the transference takes it: 1 qualified, 2 unqualified.
     */
    static class TransItem {
        /**
         * By default Gson does not write null fields at all, so a null id or type is left out of
         * the line rather than sent as null.
         */
        String itemId;
        double quantity;
        Long fromWarehouseId;
        Long toWarehouseId;
        Integer fromType;
        Integer toType;
    }
}
