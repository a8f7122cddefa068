/*
 * Shows an InventoryLocationDetail in a ConstraintLayout, filling four text views: the detail's
 * total quantity and unit name, and its inventory unit's total quantity and unit name. setData and
 * invalidateAll only set bits in mDirtyFlags and request a rebind. executeBindings later takes
 * those bits under the lock, reads the values, and pushes them to the views through binding
 * adapters. A missing detail or inventory unit is tolerated at each step. The unitSwitch image
 * view is looked up by ID, but no value is bound to it here.
 */
package com.jaltero.newcore.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public class LayoutMultiUnitBindingImpl extends LayoutMultiUnitBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The unitSwitch view has an ID but no binding expression, so this map is the only way
        // mapBindings finds it; its value 5 is the slot the view lands in within the bindings
        // array.
        sViewsWithIds.put(com.jaltero.inventory.R.id.unitSwitch, 5);
    }
    @NonNull
    private final android.support.constraint.ConstraintLayout mboundView0;

    public LayoutMultiUnitBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The bindings array has 6 slots: slot 0 is the root layout, slots 1 to 4 are the text
        // views, and slot 5 is the image view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private LayoutMultiUnitBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable fields are watched, which is why
        // onFieldChange has nothing to handle.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[5]
            );
        // The tags that mapBindings used to locate these views are reset once the views are
        // captured in fields.
        this.baseQuantity.setTag(null);
        this.baseUnitName.setTag(null);
        this.inventoryQuantity.setTag(null);
        this.inventoryUnitName.setTag(null);
        this.mboundView0 = (android.support.constraint.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Records this binding on the root view so it can later be retrieved from that view.
        setRootTag(root);
        // Schedules a first bind, so the views get values, zero quantities and null names, even if
        // setData is never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 means rebind everything. Plain assignment is enough because 0x2 alone
                // already passes the 0x3 test in executeBindings.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the all-ones starting value, counts as a pending bind.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 1 is the only one this layout accepts; any other id returns false and the
        // value is ignored.
        if (1 == variableId) {
            // A value of the wrong type fails this cast with a ClassCastException.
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
            // OR keeps a 0x2 that is already pending, so a queued full rebind is not lost.
            mDirtyFlags |= 0x1L;
        }
        // Tells property observers of this binding that property 1, the data, changed.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observable local fields, so a field change never forces a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared inside the lock. A setData arriving during binding
            // then sets fresh bits and triggers another pass instead of being swallowed.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.jaltero.modules.inventory.entities.InventoryLocationDetail data = mData;
        // These defaults stay when data is null or has no inventory unit. The quantity views then
        // get 0.0 and the unit name views get null.
        double dataTotalQty = 0.0;
        java.lang.String dataUnitName = null;
        java.lang.String stringValueOfDataUnitName1 = null;
        double dataInventoryUnitTotalQty = 0.0;
        java.lang.String dataInventoryUnitUnitName = null;
        java.lang.String stringValueOfDataInventoryUnitUnitName1 = null;
        com.jaltero.modules.inventory.entities.InventoryUnit dataInventoryUnit = null;

        // The mask 0x3 covers both flags. After setData, for example, the flags are 0x1, and 0x1 &
        // 0x3 = 1, so the values are read.
        if ((dirtyFlags & 0x3L) != 0) {
                if (data != null) {
                    // read data.totalQty
                    dataTotalQty = data.getTotalQty();
                    // read data.unitName
                    dataUnitName = data.getUnitName();
                    // read data.inventoryUnit
                    dataInventoryUnit = data.getInventoryUnit();
                }
                // When data is null, dataInventoryUnit is still null here, so this one check also
                // covers a missing detail.
                if (dataInventoryUnit != null) {
                    // read data.inventoryUnit.totalQty
                    dataInventoryUnitTotalQty = dataInventoryUnit.getTotalQty();
                    // read data.inventoryUnit.unitName
                    dataInventoryUnitUnitName = dataInventoryUnit.getUnitName();
                }


                // read String.valueOf(data.unitName)
                stringValueOfDataUnitName1 = dataUnitName != null ? java.lang.String.valueOf(dataUnitName) : null;
                // read String.valueOf(data.inventoryUnit.unitName)
                stringValueOfDataInventoryUnitUnitName1 = dataInventoryUnitUnitName != null ? java.lang.String.valueOf(dataInventoryUnitUnitName) : null;
        }
        // This uses the same mask, so the views are updated exactly when the values were read
        // above.
        if ((dirtyFlags & 0x3L) != 0) {

            // The quantities go through a project adapter that takes the double; the names are set
            // as plain text.
            com.jaltero.util.binding.BindAdapters.setNumberFormatFollowSystem(this.baseQuantity, dataTotalQty);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.baseUnitName, stringValueOfDataUnitName1);
            com.jaltero.util.binding.BindAdapters.setNumberFormatFollowSystem(this.inventoryQuantity, dataInventoryUnitTotalQty);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.inventoryUnitName, stringValueOfDataInventoryUnitUnitName1);
        }
    }
    /**
     * Starts as all ones so that everything is dirty before the constructor's invalidateAll
     * narrows it to 0x2.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): data
        flag 1 (0x2L): null
    flag mapping end*/
}
