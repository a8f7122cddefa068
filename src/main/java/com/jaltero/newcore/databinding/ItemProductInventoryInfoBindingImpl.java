/*
 * Fills one batch row from a BatchInventory. setData sets bit 0x1 and requests a rebind,
 * invalidateAll sets 0x2, and executeBindings clears the pending bits and refreshes all four views
 * when either bit is set. The row hides itself when the batch number is empty. Total and
 * unqualified quantities come from the batch's inventory unit when present, otherwise from the
 * batch itself. Local branch bits decide which of those getters are actually called.
 */
package com.jaltero.newcore.databinding;

import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.jaltero.util.binding.BindAdapters;

public class ItemProductInventoryInfoBindingImpl extends ItemProductInventoryInfoBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Null because all four views are found by binding tags, none by id.
        sViewsWithIds = null;
    }
    /**
     * Starts fully set and is replaced by 0x2 in the constructor's invalidateAll; access is
     * synchronized on this.
     */
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final android.support.constraint.ConstraintLayout mboundView0;

    public ItemProductInventoryInfoBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: root at 0, batchNumber at 1, badQuantity at 2 and totalQuantity at 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemProductInventoryInfoBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            );
        this.badQuantity.setTag(null);
        this.batchNumber.setTag(null);
        this.mboundView0 = (android.support.constraint.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.totalQuantity.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x2 drops a pending 0x1. That is safe to rely on because every block
                // tests the mask 0x3, which covers both bits.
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
        // Only id 1, the data, is accepted. Any other id returns false.
        if (1 == variableId) {
            setData((com.jaltero.modules.inventory.entities.BatchInventory) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setData(@Nullable com.jaltero.modules.inventory.entities.BatchInventory Data) {
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing under the lock means a setData during binding schedules another
            // pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.jaltero.modules.inventory.entities.BatchInventory data = mData;
        double dataUnqualifiedQty = 0.0;
        double dataTotalQty = 0.0;
        double inventoryUnitUnqualifiedQty = 0.0;
        double inventoryUnitTotalQty = 0.0;
        double unqualifiedQty = 0.0;
        double totalQty = 0.0;
        boolean inventoryUnitNull = false;
        boolean unqualifiedQtyZero = false;
        java.lang.String dataBatchNumber = null;
        int mboundView0Visibility = 0;
        int badQuantityVisibility = 0;
        com.jaltero.modules.inventory.entities.InventoryUnit dataInventoryUnit = null;
        boolean empty = false;

        // With data null, the batch number is null, so the whole row is GONE and both quantities
        // stay 0.0, which also hides the bad quantity.
        if ((dirtyFlags & 0x3L) != 0) {
            if (data != null) {
                // read data.batchNumber
                dataBatchNumber = data.getBatchNumber();
                // read data.inventoryUnit
                dataInventoryUnit = data.getInventoryUnit();
            }


                // read empty(data.batchNumber)
                empty = android.text.TextUtils.isEmpty(dataBatchNumber);
                // read null == data.inventoryUnit
                inventoryUnitNull = null == dataInventoryUnit;
            if((dirtyFlags & 0x3L) != 0) {
                // TextUtils.isEmpty treats both null and "" as empty, so either one hides the
                // entire row through mboundView0's visibility. Any non-empty batch number shows
                // it.
                if(empty) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
            // When there is no unit, 0x20 and 0x200 select the batch's own totalQty and
            // unqualifiedQty; otherwise 0x10 and 0x100 select the unit's. Only the side that is
            // used gets read.
            if((dirtyFlags & 0x3L) != 0) {
                if(inventoryUnitNull) {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x100L;
                }
            }


                // read empty(data.batchNumber) ? View.GONE : View.VISIBLE
                mboundView0Visibility = empty ? android.view.View.GONE :android.view.View.VISIBLE;
        }

        if ((dirtyFlags & 0x200L) != 0) {

                if (data != null) {
                    // read data.unqualifiedQty
                    dataUnqualifiedQty = data.getUnqualifiedQty();
                }
        }
        if ((dirtyFlags & 0x20L) != 0) {

                if (data != null) {
                    // read data.totalQty
                    dataTotalQty = data.getTotalQty();
                }
        }
        if ((dirtyFlags & 0x100L) != 0) {

                if (dataInventoryUnit != null) {
                    // read data.inventoryUnit.unqualifiedQty
                    inventoryUnitUnqualifiedQty = dataInventoryUnit.getUnqualifiedQty();
                }
        }
        if ((dirtyFlags & 0x10L) != 0) {

                if (dataInventoryUnit != null) {
                    // read data.inventoryUnit.totalQty
                    inventoryUnitTotalQty = dataInventoryUnit.getTotalQty();
                }
        }

        // For example, a unit with totalQty 40 and unqualifiedQty 0.0 shows 40 and sets the bad
        // quantity GONE, while unqualifiedQty 3 shows both values. Without a unit, the batch's own
        // totals go through the same logic.
        if ((dirtyFlags & 0x3L) != 0) {

                // read null == data.inventoryUnit ? data.totalQty : data.inventoryUnit.totalQty
                totalQty = inventoryUnitNull ? dataTotalQty : inventoryUnitTotalQty;
                // read null == data.inventoryUnit ? data.unqualifiedQty : data.inventoryUnit.unqualifiedQty
                unqualifiedQty = inventoryUnitNull ? dataUnqualifiedQty : inventoryUnitUnqualifiedQty;
                // read unqualifiedQty == 0.0
                unqualifiedQtyZero = unqualifiedQty == 0.0;
            if((dirtyFlags & 0x3L) != 0) {
                if(unqualifiedQtyZero) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }


                // hide the unqualified quantity when it is zero
                badQuantityVisibility = unqualifiedQtyZero ? android.view.View.GONE : android.view.View.VISIBLE;
        }

        // badQuantity gets its formatted text even while GONE, so the value is already current if
        // it later becomes visible.
        if ((dirtyFlags & 0x3L) != 0) {
            this.badQuantity.setVisibility(badQuantityVisibility);
            BindAdapters.setNumberFormatFollowSystem(this.badQuantity, Double.valueOf(unqualifiedQty));
            TextViewBindingAdapter.setText(this.batchNumber, dataBatchNumber);
            this.mboundView0.setVisibility(mboundView0Visibility);
            BindAdapters.setNumberFormatFollowSystem(this.totalQuantity, Double.valueOf(totalQty));
        }
    }

    /**
     * No observable fields are tracked, so this never requests a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
