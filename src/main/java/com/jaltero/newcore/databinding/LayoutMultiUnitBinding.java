/*
 * Declares the abstract binding for the layout_multi_unit layout. It holds five view references
 * (base and inventory quantities, their unit names and a unit switch image) plus a bindable
 * InventoryLocationDetail whose setter is left to the implementation. Static inflate and bind
 * factories go through ViewDataBinding, using DataBindingUtil's default component unless one is
 * passed.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltero.modules.inventory.entities.InventoryLocationDetail;
import com.jaltero.newcore.R;

public abstract class LayoutMultiUnitBinding extends ViewDataBinding {
    @NonNull
    public final TextView baseQuantity;
    @NonNull
    public final TextView baseUnitName;
    @NonNull
    public final TextView inventoryQuantity;
    @NonNull
    public final TextView inventoryUnitName;
    @NonNull
    public final ImageView unitSwitch;
    /**
     * Set only through the implementation's setData and read back by getData; may be null.
     */
    @Bindable
    protected InventoryLocationDetail mData;

    /**
     * Stores the views the implementation took from its bindings array. They are final and marked
     * non-null, so the layout must provide all five.
     */
    protected LayoutMultiUnitBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView baseQuantity, TextView baseUnitName, TextView inventoryQuantity, TextView inventoryUnitName, ImageView unitSwitch) {
        super(_bindingComponent, _root, _localFieldCount);
        this.baseQuantity = baseQuantity;
        this.baseUnitName = baseUnitName;
        this.inventoryQuantity = inventoryQuantity;
        this.inventoryUnitName = inventoryUnitName;
        this.unitSwitch = unitSwitch;
    }

    /**
     * Uses the default component and delegates to the deprecated overload, which calls
     * inflateInternal with layout_multi_unit.
     */
    @NonNull
    public static LayoutMultiUnitBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static LayoutMultiUnitBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<LayoutMultiUnitBinding>inflateInternal(inflater,
                R.layout.layout_multi_unit, root, attachToRoot, component);
    }

    @NonNull
    public static LayoutMultiUnitBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static LayoutMultiUnitBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable Object component) {
        // A null parent with attachToRoot false yields a detached root view for the caller to
        // place.
        return ViewDataBinding.<LayoutMultiUnitBinding>inflateInternal(inflater,
                R.layout.layout_multi_unit, null, false, component);
    }

    public static LayoutMultiUnitBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static LayoutMultiUnitBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast assumes the view was inflated from layout_multi_unit.
        return (LayoutMultiUnitBinding)bind(component, view, R.layout.layout_multi_unit);
    }

    @Nullable
    public InventoryLocationDetail getData() {
        return mData;
    }

    /**
     * Implementations store the data, mark it dirty and request a rebind.
     */
    public abstract void setData(@Nullable InventoryLocationDetail data);

}
