package com.jaltero.activity.customer;

import android.content.Intent;
import android.os.Bundle;

import com.jaltero.bean.CartProduct;

import java.util.ArrayList;

/**
 * Product picker of the Hoxun order form: the products of one of its categories (extra
 * "category"), starting from those already on the form ("products"). Returns the whole list of
 * the category with the category, which replaces the form's list.
 */
public class HoxonProductsActivity extends OrderAddProductActivity {
    private String mCategory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mCategory = getIntent().getStringExtra("category");
        mCategoryId = mCategory;
        ArrayList<CartProduct> products = getIntent().getParcelableArrayListExtra("products");
        if (products != null) {
            for (CartProduct product : products) mChecked.put(product.getItem_id(), product);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResult(Intent intent) {
        intent.putExtra("category", mCategory);
    }
}
