/*
 * Typed binding for the layout_product_attrs_detail3 layout, with a single variable: a map from
 * attribute name to value. inflate and bind both use the default binding component, and bind goes
 * through the module's mapper, which checks the view's tag. setAttrs is left to
 * LayoutProductAttrsDetail3BindingImpl, which records the change and asks for a redraw.
 */
package com.jaltero.inventory.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

public abstract class LayoutProductAttrsDetail3Binding extends ViewDataBinding {

    @Bindable
    protected Map<String, String> mAttrs;

    protected LayoutProductAttrsDetail3Binding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setAttrs(@Nullable Map<String, String> attrs);

    @Nullable
    public Map<String, String> getAttrs() {
        return mAttrs;
    }

    @NonNull
    public static LayoutProductAttrsDetail3Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflates the layout and returns it already bound; attachToRoot works as it does for
        // LayoutInflater.
        return ViewDataBinding.<LayoutProductAttrsDetail3Binding>inflateInternal(inflater, com.jaltero.inventory.R.layout.layout_product_attrs_detail3, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static LayoutProductAttrsDetail3Binding bind(@NonNull View view) {
        return (LayoutProductAttrsDetail3Binding)bind(DataBindingUtil.getDefaultComponent(), view, com.jaltero.inventory.R.layout.layout_product_attrs_detail3);
    }
}
