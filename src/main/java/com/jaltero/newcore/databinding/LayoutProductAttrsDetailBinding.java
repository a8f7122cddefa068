/*
 * Typed binding for layout_product_attrs_detail: it holds a bindable InventoryLocationDetail and
 * offers static factories that either inflate the layout or wrap a view already inflated from it.
 * Each factory returns whatever binding the data binding runtime creates for that layout ID. The
 * overloads without a component argument pass DataBindingUtil's default component to the
 * deprecated overloads that take one.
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

import com.jaltero.modules.inventory.entities.InventoryLocationDetail;

public abstract class LayoutProductAttrsDetailBinding extends ViewDataBinding {

    /**
     * Assigned by setData in the implementing class; getData returns the field as it is.
     */
    @Bindable
    protected InventoryLocationDetail mData;

    protected LayoutProductAttrsDetailBinding(Object _bindingComponent, View _root, int _localFieldCount
) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    /**
     * Implementations store the value, mark it dirty and request a rebind; views update on the
     * next binding pass.
     */
    public abstract void setData(@Nullable InventoryLocationDetail Data);

    @Nullable
    public InventoryLocationDetail getData() {
        return mData;
    }

    @NonNull
    public static LayoutProductAttrsDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static LayoutProductAttrsDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // When attachToRoot is true, the inflated view is added to root; root may be null only
        // when attachToRoot is false.
        return ViewDataBinding.<LayoutProductAttrsDetailBinding>inflateInternal(inflater, com.jaltero.newcore.R.layout.layout_product_attrs_detail, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static LayoutProductAttrsDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static LayoutProductAttrsDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // No parent is given, so the view is inflated unattached and the caller must add it to a
        // hierarchy itself.
        return ViewDataBinding.<LayoutProductAttrsDetailBinding>inflateInternal(inflater, com.jaltero.newcore.R.layout.layout_product_attrs_detail,
                null, false, bindingComponent);
    }
    public static LayoutProductAttrsDetailBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static LayoutProductAttrsDetailBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // The view must come from layout_product_attrs_detail; the layout ID passed here picks the
        // binding class that this cast expects.
        return (LayoutProductAttrsDetailBinding)bind(bindingComponent, view, com.jaltero.newcore.R.layout.layout_product_attrs_detail);
    }
}
