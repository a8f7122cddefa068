/*
 * Implements the inventory info binding by copying the fields of an InventoryLocationDetail into
 * views and into four nested quantity-with-unit bindings, and by routing two click sources to the
 * fragment Callback. The setters record a bit in mDirtyFlags and request a rebind: 0x1 marks the
 * callback, 0x2 the data, and 0x4 everything. executeBindings snapshots and clears those flags,
 * derives values from the data, pushes them to the views, and then flushes the included bindings.
 * In the constructor, views are taken from the bindings array first, the click listeners are
 * created next, and invalidateAll runs last so the first pass also applies the fixed setup of the
 * included rows. Reads and writes of the flags happen under a lock on this binding, while view
 * updates happen outside it.
 */
package com.jaltero.newcore.databinding;

import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.jaltero.newcore.R;

/**
 * Implementing Listener lets each OnClickListener built with this binding and a source id forward
 * its click to _internalCallbackOnClick.
 */
public class FragmentProductInventoryInfoBindingImpl extends FragmentProductInventoryInfoBinding implements com.jaltero.newcore.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The bindings array has 20 slots in total: slots 0 to 11 hold views from the layout, 12
        // to 15 the included bindings, and 16 to 19 views that have an id but no expressions.
        sIncludes = new ViewDataBinding.IncludedLayouts(20);
        // Two include_quantity_with_unit layouts sit inside the view in slot 6, and their bindings
        // land in slots 12 and 13.
        sIncludes.setIncludes(6, 
            new String[] {"include_quantity_with_unit", "include_quantity_with_unit"},
            new int[] {12, 13},
            new int[] { com.jaltero.newcore.R.layout.include_quantity_with_unit,
                com.jaltero.newcore.R.layout.include_quantity_with_unit});
        // The second pair sits inside the view in slot 9 and fills slots 14 and 15.
        sIncludes.setIncludes(9, 
            new String[] {"include_quantity_with_unit", "include_quantity_with_unit"},
            new int[] {14, 15},
            new int[] { com.jaltero.newcore.R.layout.include_quantity_with_unit,
                com.jaltero.newcore.R.layout.include_quantity_with_unit});
        // Mapping these ids to slots 16 to 19 lets mapBindings find the views that back the public
        // fields appbar, toolbar, closeBtnLine and coordinatorLayout.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.coordinatorLayout, 16);
        sViewsWithIds.put(R.id.appbar, 17);
        sViewsWithIds.put(R.id.toolbar, 18);
        sViewsWithIds.put(R.id.closeBtnLine, 19);
    }
    // views
    @NonNull
    private final android.view.View mboundView1;
    @NonNull
    private final android.widget.LinearLayout mboundView6;
    /**
     * The two rows inside mboundView6 use the detailed style: 61 is set up as the total row fed
     * from totalQty, and 62 as the unqualified row fed from unqualifiedQty.
     */
    @Nullable
    private final com.jaltero.newcore.databinding.IncludeQuantityWithUnitBinding mboundView61;
    @Nullable
    private final com.jaltero.newcore.databinding.IncludeQuantityWithUnitBinding mboundView62;
    @NonNull
    private final android.widget.LinearLayout mboundView9;
    /**
     * The two rows inside mboundView9 use the simple style and show the same figures, with 91 as
     * the total row and 92 as the unqualified row.
     */
    @Nullable
    private final com.jaltero.newcore.databinding.IncludeQuantityWithUnitBinding mboundView91;
    @Nullable
    private final com.jaltero.newcore.databinding.IncludeQuantityWithUnitBinding mboundView92;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback6;
    /**
     * mCallback6 and mCallback7 carry source ids 1 and 2; they are attached to mboundView1 and
     * closeBtn only on a pass where the 0x4 bit is set.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback7;

    /**
     * mapBindings walks root and fills the 20-slot array using the include and id tables above;
     * the private constructor reads fixed slot positions, so those table indices and the casts
     * below must agree.
     */
    public FragmentProductInventoryInfoBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private FragmentProductInventoryInfoBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields are passed because no observable fields are watched, which is why
        // onFieldChange can return false.
        super(bindingComponent, root, 0
            , (android.support.design.widget.AppBarLayout) bindings[17]
            , (android.support.v7.widget.RecyclerView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.view.View) bindings[19]
            , (android.support.design.widget.CollapsingToolbarLayout) bindings[2]
            , (android.support.constraint.ConstraintLayout) bindings[0]
            , (android.support.design.widget.CoordinatorLayout) bindings[16]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[8]
            , (android.support.v7.widget.Toolbar) bindings[18]
            );
        // The tag is cleared on each view this binding updates, and setRootTag then ties the
        // binding to the root view.
        this.batchListRv.setTag(null);
        this.closeBtn.setTag(null);
        this.collapsingToolbar.setTag(null);
        this.container.setTag(null);
        this.image.setTag(null);
        this.image2.setTag(null);
        this.mboundView1 = (android.view.View) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView6 = (android.widget.LinearLayout) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView61 = (com.jaltero.newcore.databinding.IncludeQuantityWithUnitBinding) bindings[12];
        // Linking the included binding to this one routes its rebind requests through this
        // binding.
        setContainedBinding(this.mboundView61);
        this.mboundView62 = (com.jaltero.newcore.databinding.IncludeQuantityWithUnitBinding) bindings[13];
        setContainedBinding(this.mboundView62);
        this.mboundView9 = (android.widget.LinearLayout) bindings[9];
        this.mboundView9.setTag(null);
        this.mboundView91 = (com.jaltero.newcore.databinding.IncludeQuantityWithUnitBinding) bindings[14];
        setContainedBinding(this.mboundView91);
        this.mboundView92 = (com.jaltero.newcore.databinding.IncludeQuantityWithUnitBinding) bindings[15];
        setContainedBinding(this.mboundView92);
        this.productAttr.setTag(null);
        this.productCodeAndName.setTag(null);
        this.productCodeAndName2.setTag(null);
        setRootTag(root);
        // listeners
        mCallback6 = new com.jaltero.newcore.generated.callback.OnClickListener(this, 1);
        // Source id 2 is the one _internalCallbackOnClick receives for closeBtn; id 1 above
        // belongs to mboundView1.
        mCallback7 = new com.jaltero.newcore.generated.callback.OnClickListener(this, 2);
        // Runs after every field is assigned, because it dereferences the included bindings and
        // schedules the first binding pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        mboundView61.invalidateAll();
        mboundView62.invalidateAll();
        mboundView91.invalidateAll();
        mboundView92.invalidateAll();
        requestRebind();
    }

    /**
     * Reports pending work if this binding's flags are set or if any of the four included rows has
     * a change of its own, since executeBindings flushes them all.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView61.hasPendingBindings()) {
            return true;
        }
        if (mboundView62.hasPendingBindings()) {
            return true;
        }
        if (mboundView91.hasPendingBindings()) {
            return true;
        }
        if (mboundView92.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Variable id 2 maps to the callback and 1 to the data, the same ids passed to
     * notifyPropertyChanged. For example, setVariable(1, detail) calls setData and returns true,
     * while any other id such as 3 returns false and changes nothing.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (2 == variableId) {
            setCallback((com.jaltero.modules.inventory.ProductInventoryInfoFragment.Callback) variable);
        }
        else if (1 == variableId) {
            setData((com.jaltero.modules.inventory.entities.InventoryLocationDetail) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setCallback(@Nullable com.jaltero.modules.inventory.ProductInventoryInfoFragment.Callback Callback) {
        this.mCallback = Callback;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setData(@Nullable com.jaltero.modules.inventory.entities.InventoryLocationDetail Data) {
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable android.arch.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        mboundView61.setLifecycleOwner(lifecycleOwner);
        mboundView62.setLifecycleOwner(lifecycleOwner);
        mboundView91.setLifecycleOwner(lifecycleOwner);
        mboundView92.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The snapshot and reset happen under the lock, so a setter that runs during this pass
        // sets a fresh bit and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.jaltero.modules.inventory.entities.InventoryUnit dataInventoryUnit = null;
        java.lang.String dataImageUrl = null;
        double dataInventoryUnitUnqualifiedQty = 0.0;
        boolean dataInventoryUnitNull = false;
        boolean dataBatchInventoriesNull = false;
        com.jaltero.modules.inventory.ProductInventoryInfoFragment.Callback callback = mCallback;
        double dataInventoryUnitTotalQty = 0.0;
        java.util.List<com.jaltero.modules.inventory.entities.BatchInventory> dataBatchInventories = null;
        double dataUnqualifiedQty = 0.0;
        java.lang.String dataItemCodeProductCodeAndNameDataItemDataItemCode = null;
        java.lang.String dataUnitName = null;
        java.lang.String dataInventoryUnitUnitName = null;
        com.jaltero.modules.inventory.entities.InventoryLocationDetail data = mData;
        java.lang.Double dataTotalQtyJavaLangDoubleVDataInventoryUnitTotalQty = null;
        java.lang.String dataItemCodeProductCodeAndNameDataItemDataItemName = null;
        double dataTotalQty = 0.0;
        java.lang.String dataItemName = null;
        java.util.LinkedHashMap<java.lang.String, java.lang.String> dataAttributes = null;
        int viewVisibilityUtilBindAdaptersSnippetDataBatchInventoriesTotalBinding3 = 0;
        java.lang.Double dataUnqualifiedQtyJavaLangDoubleVDataInventoryUnitUnqualifiedQty = null;
        double dataInventoryUnitTotalQty1 = 0.0;
        java.lang.String dataInventoryUnitUnitName1 = null;
        int dataBatchInventoriesSize = 0;
        boolean dataBatchInventoriesSizeBoolean = false;
        boolean batchListHidden = false;
        double dataInventoryUnitUnqualifiedQty1 = 0.0;

        // This block runs when the data changed (0x2) or after invalidateAll (0x4); a change to
        // the callback alone (0x1) skips it.
        if ((dirtyFlags & 0x6L) != 0) {



                // With data null every read is skipped, so strings stay null, quantities stay 0.0,
                // and the inventory unit and batch list stay null, which later hides the batch
                // list.
                if (data != null) {
                    // read data.unqualifiedQty
                    dataUnqualifiedQty = data.getUnqualifiedQty();
                    // read data.itemName
                    dataItemName = data.getItemName();
                    // read data.imageUrl
                    dataImageUrl = data.getImageUrl();
                    // read data.totalQty
                    dataTotalQty = data.getTotalQty();
                    // read data.itemCode
                    dataItemCodeProductCodeAndNameDataItemDataItemCode = data.getItemCode();
                    // read data.unitName
                    dataUnitName = data.getUnitName();
                    // read data.attributes
                    dataAttributes = data.getAttributes();
                    // read data.inventoryUnit
                    dataInventoryUnit = data.getInventoryUnit();
                    // read data.batchInventories
                    dataBatchInventories = data.getBatchInventories();
                }


                // read productCodeAndName2.getResources().getString(R.string.product_code_and_name, data.itemCode, data.itemName)
                dataItemCodeProductCodeAndNameDataItemDataItemName = productCodeAndName2.getResources().getString(R.string.product_code_and_name, dataItemCodeProductCodeAndNameDataItemDataItemCode, dataItemName);
                // read productCodeAndName.getResources().getString(R.string.product_code_and_name, data.itemCode, data.itemName)
                dataItemCodeProductCodeAndNameDataItemDataItemCode = productCodeAndName.getResources().getString(R.string.product_code_and_name, dataItemCodeProductCodeAndNameDataItemDataItemCode, dataItemName);
                // read data.inventoryUnit == null
                dataInventoryUnitNull = (dataInventoryUnit) == (null);
                // read data.batchInventories == null
                dataBatchInventoriesNull = (dataBatchInventories) == (null);
            // The bits added here record two choices for the rest of the pass: whether the data
            // has an inventory unit, and whether it has a batch list.
            if((dirtyFlags & 0x6L) != 0) {
                // With no unit only 0x40, 0x100, 0x400, 0x1000 and 0x4000 are set. With a unit,
                // 0x20, 0x80, 0x200, 0x800 and 0x2000 are set, and those bits alone unlock the
                // reads of the unit's quantities and name below.
                if(dataInventoryUnitNull) {
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x100L;
                        dirtyFlags |= 0x400L;
                        dirtyFlags |= 0x1000L;
                        dirtyFlags |= 0x4000L;
                } else {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x200L;
                        dirtyFlags |= 0x800L;
                        dirtyFlags |= 0x2000L;
                }
            }
            if ((dirtyFlags & 0x6L) != 0) {
                // 0x8 (list present) enables the size check below, while 0x10 (null list) leaves
                // the list hidden without measuring it.
                if (dataBatchInventoriesNull) {
                    dirtyFlags |= 0x10L;
                } else {
                    dirtyFlags |= 0x8L;
                }
            }
        }
        // Bits 0x20 and 0x80 come only from the branch taken when the unit exists, so this reads
        // the unit's total quantity only in that case.
        if ((dirtyFlags & 0xa0L) != 0) {

                if (dataInventoryUnit != null) {
                    // read data.inventoryUnit.getTotalQty()
                    dataInventoryUnitTotalQty = dataInventoryUnit.getTotalQty();
                }
        }
        // Example: an empty batch list gives a size of 0, so the size test is true and the list is
        // hidden exactly as it would be for a null list.
        if ((dirtyFlags & 0x8L) != 0) {

                if (dataBatchInventories != null) {
                    // read data.batchInventories.size()
                    dataBatchInventoriesSize = dataBatchInventories.size();
                }
                // read data.batchInventories.size() == 0
                dataBatchInventoriesSizeBoolean = (dataBatchInventoriesSize) == (0);
        }

        // Mask 0x2800 covers bits 0x800 and 0x2000 from the unit-present branch, so the
        // unqualified quantity is read only when a unit exists.
        if ((dirtyFlags & 0x2800L) != 0) {

                if (dataInventoryUnit != null) {
                    // read data.inventoryUnit.getUnqualifiedQty()
                    dataInventoryUnitUnqualifiedQty = dataInventoryUnit.getUnqualifiedQty();
                }
        }
        if ((dirtyFlags & 0x200L) != 0) {

                if (dataInventoryUnit != null) {
                    // read data.inventoryUnit.getUnitName()
                    dataInventoryUnitUnitName = dataInventoryUnit.getUnitName();
                }
        }
        // Example: with totalQty 120, unqualifiedQty 5 and no unit, the simple rows get 120 and 5
        // while the detailed rows get 0.0 and a null unit name. With a unit whose totals are 10
        // and 1, both styles get 10 and 1 along with the unit's name.
        if ((dirtyFlags & 0x6L) != 0) {

                // read data.batchInventories == null ? true : data.batchInventories.size() == 0
                batchListHidden = dataBatchInventoriesNull ? true : dataBatchInventoriesSizeBoolean;
                if(dataInventoryUnitNull) {
                        dataInventoryUnitTotalQty1 = dataTotalQty;
                        dataTotalQtyJavaLangDoubleVDataInventoryUnitTotalQty = 0.0;
                        dataInventoryUnitUnitName1 = null;
                        dataUnqualifiedQtyJavaLangDoubleVDataInventoryUnitUnqualifiedQty = 0.0;
                        dataInventoryUnitUnqualifiedQty1 = dataUnqualifiedQty;
                } else {
                        dataInventoryUnitTotalQty1 = dataInventoryUnitTotalQty;
                        dataTotalQtyJavaLangDoubleVDataInventoryUnitTotalQty = dataInventoryUnitTotalQty;
                        dataInventoryUnitUnitName1 = dataInventoryUnitUnitName;
                        dataUnqualifiedQtyJavaLangDoubleVDataInventoryUnitUnqualifiedQty = dataInventoryUnitUnqualifiedQty;
                        dataInventoryUnitUnqualifiedQty1 = dataInventoryUnitUnqualifiedQty;
                }
            if((dirtyFlags & 0x6L) != 0) {
                if(batchListHidden) {
                        dirtyFlags |= 0x10000L;
                } else {
                        dirtyFlags |= 0x8000L;
                }
            }
                // hide the batch list when there are no batches
                viewVisibilityUtilBindAdaptersSnippetDataBatchInventoriesTotalBinding3 = ((batchListHidden) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // Every data-derived view is written in this one block, including when data is null, so
        // clearing the data resets the views to the defaults above.
        if ((dirtyFlags & 0x6L) != 0) {

            this.batchListRv.setVisibility(viewVisibilityUtilBindAdaptersSnippetDataBatchInventoriesTotalBinding3);
            // forbidScroll follows the same hidden condition as batchListRv, so an empty list
            // locks scrolling just like a null one.
            com.jaltero.util.binding.BindAdapters.forbidScroll(this.collapsingToolbar, batchListHidden);
            // image and image2 load the same URL, and further down productCodeAndName2 receives
            // the same formatted code-and-name text as productCodeAndName.
            com.jaltero.util.binding.BindAdapters.setImageUrl(this.image, dataImageUrl);
            com.jaltero.util.binding.BindAdapters.setImageUrl(this.image2, dataImageUrl);
            // All four rows share the base unit name and the inventory unit name; only the
            // quantities and the way a missing unit is handled differ between rows.
            this.mboundView61.setBaseQuantity(dataTotalQty);
            this.mboundView61.setBaseUnitName(dataUnitName);
            this.mboundView61.setInventoryQuantity(dataTotalQtyJavaLangDoubleVDataInventoryUnitTotalQty);
            this.mboundView61.setInventoryUnitName(dataInventoryUnitUnitName1);
            this.mboundView62.setBaseQuantity(dataUnqualifiedQty);
            this.mboundView62.setBaseUnitName(dataUnitName);
            this.mboundView62.setInventoryQuantity(dataUnqualifiedQtyJavaLangDoubleVDataInventoryUnitUnqualifiedQty);
            this.mboundView62.setInventoryUnitName(dataInventoryUnitUnitName1);
            this.mboundView91.setBaseQuantity(dataTotalQty);
            this.mboundView91.setBaseUnitName(dataUnitName);
            this.mboundView91.setInventoryQuantity(dataInventoryUnitTotalQty1);
            this.mboundView91.setInventoryUnitName(dataInventoryUnitUnitName1);
            this.mboundView92.setBaseQuantity(dataUnqualifiedQty);
            this.mboundView92.setBaseUnitName(dataUnitName);
            this.mboundView92.setInventoryQuantity(dataInventoryUnitUnqualifiedQty1);
            this.mboundView92.setInventoryUnitName(dataInventoryUnitUnitName1);
            com.jaltero.util.binding.BindAdapters.setProductAttr2(this.productAttr, dataAttributes);
            TextViewBindingAdapter.setText(this.productCodeAndName, dataItemCodeProductCodeAndNameDataItemDataItemCode);
            TextViewBindingAdapter.setText(this.productCodeAndName2, dataItemCodeProductCodeAndNameDataItemDataItemName);
        }
        // Only invalidateAll sets 0x4, so the click listeners and the fixed isSimple and isTotal
        // flags of each row are applied on a full invalidation and not on later data or callback
        // changes.
        if ((dirtyFlags & 0x4L) != 0) {

            this.closeBtn.setOnClickListener(mCallback7);
            com.jaltero.util.binding.BindAdapters.setImageVisibility(this.image, true);
            com.jaltero.util.binding.BindAdapters.setImageVisibility(this.image2, true);
            this.mboundView1.setOnClickListener(mCallback6);
            this.mboundView61.setIsSimple(false);
            this.mboundView61.setIsTotal(true);
            this.mboundView62.setIsSimple(false);
            this.mboundView62.setIsTotal(false);
            this.mboundView91.setIsSimple(true);
            this.mboundView91.setIsTotal(true);
            this.mboundView92.setIsSimple(true);
            this.mboundView92.setIsTotal(false);
        }
        // The included rows are flushed after their setters above have marked them dirty, so they
        // update within this same pass.
        executeBindingsOn(mboundView61);
        executeBindingsOn(mboundView62);
        executeBindingsOn(mboundView91);
        executeBindingsOn(mboundView92);
    }
    // Listener Stub Implementations
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.jaltero.modules.inventory.ProductInventoryInfoFragment.Callback data = mCallback;
        // callback != null
        boolean dataNull = false;



        // Both source ids call close() on the callback read on entry, and a click with no callback
        // set does nothing. Despite its name, dataNull is true when the callback is present.
        switch(sourceId) {
            case 1: {
                // callback != null
                dataNull = (data) != (null);
                if(dataNull) {


                    data.close();
                }
                break;
            }
            case 2: {
                // callback != null
                dataNull = (data) != (null);
                if(dataNull) {


                    data.close();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
