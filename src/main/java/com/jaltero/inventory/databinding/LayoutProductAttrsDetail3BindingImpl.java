/*
 * Pushes the attrs map of a LayoutProductAttrsDetail3Binding into the layout's single TextView.
 * Setters and invalidateAll set bits in mDirtyFlags under the object's lock and then request a
 * rebind. executeBindings later takes those bits and clears them in one locked step, and if any
 * bit is set it hands the map to setAttrsText. The public constructor must call mapBindings first,
 * because the private one reads the root TextView from the array that mapBindings returns.
 */
package com.jaltero.inventory.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import java.util.Map;

public class LayoutProductAttrsDetail3BindingImpl extends LayoutProductAttrsDetail3Binding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    @NonNull
    private final android.widget.TextView mboundView0;

    public LayoutProductAttrsDetail3BindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects one bound view, the root, and there are no included layouts or
        // views with ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private LayoutProductAttrsDetail3BindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.mboundView0 = (android.widget.TextView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 stands for a full refresh, so the first executeBindings sets the text
                // even while attrs is still null.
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
        // Any other variable id is refused with false, so the caller can tell the variable does
        // not belong to this layout.
        if (com.jaltero.inventory.BR.attrs == variableId) {
            setAttrs((Map<String, String>) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAttrs(@Nullable Map<String, String> Attrs) {
        this.mAttrs = Attrs;
        synchronized(this) {
            // Bit 0x1 marks attrs as changed, and the lock keeps this OR from racing with
            // executeBindings, which clears the flags.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(com.jaltero.inventory.BR.attrs);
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
            // Reading and zeroing the flags in one locked step means a setAttrs that arrives
            // during the update sets a fresh bit and gets its own rebind.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Map<String, String> attrs = mAttrs;
        // 0x3 covers both the attrs bit and the full-refresh bit. For example, after invalidateAll
        // the flags are 0x2, and 0x2 & 0x3 is non-zero, so the text is set.
        if ((dirtyFlags & 0x3L) != 0) {
            com.jaltero.ncui.extensions.NCViewExtensionKt.setAttrsText(this.mboundView0, attrs, false);
        }
    }
    /**
     * Starts with every bit set, so hasPendingBindings reports true until the first
     * executeBindings clears the flags.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): attrs
        flag 1 (0x2L): null
    flag mapping end*/
}
