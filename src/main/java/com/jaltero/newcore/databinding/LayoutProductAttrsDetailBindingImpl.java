/*
 * Shows the attributes map of an InventoryLocationDetail in a single TextView, which is also the
 * layout's root. A project binding adapter turns the map into text. setData and invalidateAll set
 * dirty bits and request a rebind. executeBindings takes and clears those bits under the lock,
 * then reads the map and binds it if either bit was set.
 */
package com.jaltero.newcore.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public class LayoutProductAttrsDetailBindingImpl extends LayoutProductAttrsDetailBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // No view is found by ID; the only view is the root, which is located through its tag.
        sViewsWithIds = null;
    }
    @NonNull
    private final android.widget.TextView mboundView0;

    public LayoutProductAttrsDetailBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The bindings array has one slot, holding the root TextView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private LayoutProductAttrsDetailBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local observable fields, so onFieldChange never sees a real field.
        super(bindingComponent, root, 0
            );
        this.mboundView0 = (android.widget.TextView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Forces a first bind, so the view receives a null map until data is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 means rebind everything; it passes the 0x3 test on its own.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 1 is accepted; other ids return false.
        if (1 == variableId) {
            setData((com.jaltero.modules.inventory.entities.InventoryLocationDetail) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setData(@Nullable com.jaltero.modules.inventory.entities.InventoryLocationDetail Data) {
        this.mData = Data;
        synchronized(this) {
            // OR keeps a pending full rebind (0x2) in place.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Taking and clearing the flags under the lock means changes made during binding
            // schedule another pass.
            mDirtyFlags = 0;
        }
        // Stays null when data is null, so the adapter is also called with null in that case.
        java.util.LinkedHashMap<java.lang.String,java.lang.String> dataAttributes = null;
        com.jaltero.modules.inventory.entities.InventoryLocationDetail data = mData;

        if ((dirtyFlags & 0x3L) != 0) {

                if (data != null) {
                    // read data.attributes
                    dataAttributes = data.getAttributes();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Called whenever either flag was set, including the first bind after construction.
            com.jaltero.util.binding.BindAdapters.setProductAttr2(this.mboundView0, dataAttributes);
        }
    }
    /**
     * All ones until the constructor's invalidateAll replaces it with 0x2.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): data
        flag 1 (0x2L): null
    flag mapping end*/
}
