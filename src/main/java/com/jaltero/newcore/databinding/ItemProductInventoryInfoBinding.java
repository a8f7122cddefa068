/*
 * Declares the abstract binding for the item_product_inventory_info layout. It holds the batch
 * number, total quantity and bad quantity TextViews plus a bindable BatchInventory. Static inflate
 * and bind factories return the concrete binding chosen by the data binding runtime. setData is
 * abstract so the implementation can mark its dirty bits and rebind.
 */
package com.jaltero.newcore.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltero.modules.inventory.entities.BatchInventory;
import com.jaltero.newcore.R;

public abstract class ItemProductInventoryInfoBinding extends ViewDataBinding {
    @NonNull
    public final TextView badQuantity;
    @NonNull
    public final TextView batchNumber;
    @NonNull
    public final TextView totalQuantity;
    /**
     * Written only through setData in the implementation; may be null before the first set.
     */
    @Bindable
    protected BatchInventory mData;

    protected ItemProductInventoryInfoBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView badQuantity, TextView batchNumber, TextView totalQuantity) {
        super(_bindingComponent, _root, _localFieldCount);
        this.badQuantity = badQuantity;
        this.batchNumber = batchNumber;
        this.totalQuantity = totalQuantity;
    }

    /**
     * The overloads without a component pass DataBindingUtil's default component to the deprecated
     * ones, so every inflate path ends in inflateInternal with this layout.
     */
    @NonNull
    public static ItemProductInventoryInfoBinding inflate(@NonNull LayoutInflater inflater,
                                                          @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ItemProductInventoryInfoBinding inflate(@NonNull LayoutInflater inflater,
                                                          @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ItemProductInventoryInfoBinding>inflateInternal(inflater,
                R.layout.item_product_inventory_info, root, attachToRoot, component);
    }

    @NonNull
    public static ItemProductInventoryInfoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ItemProductInventoryInfoBinding inflate(@NonNull LayoutInflater inflater,
                                                          @Nullable Object component) {
        // A null parent with attachToRoot false returns a detached root view, which the caller
        // must add to a container.
        return ViewDataBinding.<ItemProductInventoryInfoBinding>inflateInternal(inflater,
                R.layout.item_product_inventory_info, null, false, component);
    }

    /**
     * Binds a view that is already inflated; the cast assumes the view came from
     * item_product_inventory_info.
     */
    public static ItemProductInventoryInfoBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemProductInventoryInfoBinding bind(@NonNull View view, @Nullable Object component) {
        return (ItemProductInventoryInfoBinding)bind(component, view, R.layout.item_product_inventory_info);
    }

    @Nullable
    public BatchInventory getData() {
        return mData;
    }

    public abstract void setData(@Nullable BatchInventory data);

}
