/*
 * Collects products by QR scan and returns them to the caller as a Parcelable list under
 * "products". Each scan opens the scanner activity, and its result is reduced to a code. The code
 * is looked up through the material-item API. The exact match is either merged into an existing
 * entry by adding 1 to its quantity, or added as a new entry. The list survives recreation through
 * the saved instance state, and the confirm item never returns an empty list.
 */
package com.jaltero.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltero.activity.BaseViewActivity;
import com.jaltero.api.ApiManager;
import com.jaltero.api.RxSchedulers;
import com.jaltero.bean.CartProduct;
import com.jaltero.bean.MaterialItemModel;
import com.jaltero.bean.MaterialModel;
import com.jaltero.newcore.R;
import com.jaltero.procedure.module.ZXingActivity;
import com.jaltero.util.ToastUtil;

import java.math.BigDecimal;
import java.util.ArrayList;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Adds products to an order by scanning their QR codes. Each scan looks the product up by its
 * code; scanning the same product again adds one more. The list goes back as "products", like
 * the product picker's.
 */
public class ScanAddProductActivity extends BaseViewActivity {
    /**
     * Request code that identifies the scanner's result in onActivityResult.
     */
    private static final int SCAN_REQUEST = 1;

    /**
     * The single source of what is shown and returned; showProducts redraws every row from it.
     */
    private final ArrayList<CartProduct> mProducts = new ArrayList<>();
    private LinearLayout mContainer;
    /**
     * Supplier filter for the lookup, or null to search without one.
     */
    private Long mSupplierId;

    @Override
    protected View onAppendView() {
        View view = getLayoutInflater().inflate(R.layout.activity_scan_add_product, null);
        mContainer = view.findViewById(R.id.products_container);
        view.findViewById(R.id.scan_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scan();
            }
        });
        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("扫码添加产品");
        // The id arrives under "customerId"; -1, 0 or any other non-positive value means there is
        // none, and lookups are then unfiltered.
        long supplierId = getIntent().getLongExtra("customerId", -1L);
        mSupplierId = supplierId > 0 ? supplierId : null;
        // The scanner opens at once only on a fresh start; after recreation the saved list is
        // restored instead, so a second scanner is not launched.
        if (savedInstanceState == null) {
            scan();
        } else {
            ArrayList<CartProduct> saved = savedInstanceState.getParcelableArrayList("products");
            if (saved != null) {
                mProducts.addAll(saved);
                showProducts();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("products", mProducts);
    }

    private void scan() {
        startActivityForResult(new Intent(this, ZXingActivity.class), SCAN_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SCAN_REQUEST && resultCode == RESULT_OK && data != null) {
            // A product QR code holds its fields separated by '|', the third being the code;
            // anything else is taken as the code itself.
            String content = data.getStringExtra("content");
            String[] fields = content.split("\\|");
            // At least four fields are needed before the third is taken: "a|b|X1|d" looks up X1,
            // while "X1" or "a|X1" is looked up whole.
            findProduct(fields.length >= 4 ? fields[2] : content);
        }
    }

    private void findProduct(final String code) {
        showProgressDialog();
        // The code is passed as a search term with 0 and 30 as the last two arguments; the exact
        // match is then picked out locally from the returned items.
        ApiManager.INSTANCE.getApiService(this)
                .getMaterialItems(null, mSupplierId, null, null, null, null, code, null, 0, 30)
                .compose(RxSchedulers.INSTANCE.<MaterialModel>io_main())
                .subscribe(new Observer<MaterialModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept with the activity's other request disposables rather than held
                        // here.
                        mRequestDisposables.add(d);
                    }

                    @Override
                    public void onNext(MaterialModel model) {
                        hideProgressDialog();
                        MaterialItemModel found = null;
                        // The search may return items whose code only resembles the scanned one.
                        // Only an exact, case-sensitive match counts, and if several match, the
                        // last one wins.
                        if (model.getData() != null) {
                            for (MaterialItemModel item : model.getData()) {
                                if (code.equals(item.getCode())) found = item;
                            }
                        }
                        if (found == null) {
                            ToastUtil.show(ScanAddProductActivity.this, "未找到产品：" + code);
                        } else {
                            addProduct(found);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgressDialog();
                        ToastUtil.show(ScanAddProductActivity.this, "查询产品失败");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Entries are matched by item id, so scanning the same product twice raises its count from 1
     * to 2 rather than adding a second row.
     */
    private void addProduct(MaterialItemModel item) {
        for (CartProduct product : mProducts) {
            if (product.getItem_id().equals(item.getItemId())) {
                product.setNumber(product.getNumber().add(BigDecimal.ONE));
                showProducts();
                return;
            }
        }
        CartProduct product = new CartProduct();
        product.setItem_id(item.getItemId());
        product.setName(item.getName());
        product.setCode(item.getCode());
        product.setUnit(item.getUnit());
        product.setAttributes(item.getAttributes());
        // A missing cost price or tax rate becomes zero, so the entry always carries a number for
        // both.
        product.setPrice(item.getCost_price() == null ? BigDecimal.ZERO : item.getCost_price());
        product.setTax_rate(item.getTax_rate() == null ? BigDecimal.ZERO : item.getTax_rate());
        product.setNumber(BigDecimal.ONE);
        product.setComment("");
        mProducts.add(product);
        showProducts();
    }

    /**
     * Rebuilds all rows from mProducts; a product with code X1, name Bolt and count 2 reads "X1
     * Bolt  ×2".
     */
    private void showProducts() {
        mContainer.removeAllViews();
        for (CartProduct product : mProducts) {
            TextView row = (TextView) getLayoutInflater().inflate(R.layout.item_scan_product, mContainer, false);
            row.setText(product.getCode() + "  " + product.getName() + "  ×" + product.getNumber().toPlainString());
            mContainer.addView(row);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_confirm, menu);
        return true;
    }

    @Override
    protected void doOptionItemSelect(MenuItem item) {
        super.doOptionItemSelect(item);
        if (item.getItemId() == R.id.confirm) {
            // Confirming with nothing scanned shows a hint and keeps the activity open, so the
            // caller never receives an empty list.
            if (mProducts.isEmpty()) {
                ToastUtil.show(this, "请先扫码添加产品");
                return;
            }
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("products", mProducts);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
