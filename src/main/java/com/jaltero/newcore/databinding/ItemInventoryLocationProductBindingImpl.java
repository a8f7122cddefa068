/*
 * Binds one InventoryLocationDetail to a product list row. The data and callback setters record
 * bits in mDirtyFlags and request a rebind; executeBindings later reads those bits, derives texts,
 * quantities and visibilities from the data, and pushes them to the views. Bit 0x1 marks a new
 * callback, 0x2 new data and 0x4 a full invalidation. Only 0x2 or 0x4 refresh view contents, and
 * only 0x4 attaches the five click listeners. Each listener carries a source id that
 * _internalCallbackOnClick maps to a method on whatever callback is current at click time.
 */
package com.jaltero.newcore.databinding;

import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.jaltero.ncui.R;
import com.jaltero.util.binding.BindAdapters;

/**
 * Implementing OnClickListener.Listener lets all five view listeners route back into
 * _internalCallbackOnClick, each with its own source id.
 */
public class ItemInventoryLocationProductBindingImpl extends ItemInventoryLocationProductBinding implements com.jaltero.newcore.generated.callback.OnClickListener.Listener {

    /**
     * Null because this layout includes no other layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to slots in the bindings array for views found by id instead of by binding
        // tag. Slots 10 and 11 become the LinearLayout and the separator View passed to the
        // superclass.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(2131298272, 10);
        sViewsWithIds.put(R.id.line, 11);
    }
    /**
     * Starts with every bit set; the constructor's invalidateAll then replaces it with 0x4. Every
     * read and write happens under synchronized(this).
     */
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final android.support.constraint.ConstraintLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView2;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback5;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;

    public ItemInventoryLocationProductBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Collects 12 view slots from root, using sViewsWithIds for slots 10 and 11, then hands
        // the array to the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ItemInventoryLocationProductBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable fields are tracked, which is why
        // onFieldChange returns false.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[1]
            , (android.view.View) bindings[11]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[5]
            );
        // Clears the tags the layout used to locate these bound views. Views in slots 10 and 11,
        // found by id, are left as they are.
        this.badLabel.setTag(null);
        this.image.setTag(null);
        this.mboundView0 = (android.support.constraint.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.productAttr.setTag(null);
        this.productCategory.setTag(null);
        this.productQuantity.setTag(null);
        this.unitName.setTag(null);
        this.unitSwitchIv.setTag(null);
        this.viewAttrsDetail.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new com.jaltero.newcore.generated.callback.OnClickListener(this, 2);
        mCallback5 = new com.jaltero.newcore.generated.callback.OnClickListener(this, 5);
        mCallback1 = new com.jaltero.newcore.generated.callback.OnClickListener(this, 1);
        mCallback4 = new com.jaltero.newcore.generated.callback.OnClickListener(this, 4);
        mCallback3 = new com.jaltero.newcore.generated.callback.OnClickListener(this, 3);
        // Schedules the first bind with bit 0x4, which applies both the data-derived values and
        // the listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of ORing, so pending 0x1 or 0x2 bits are dropped. That is
                // harmless: every data block tests the mask 0x6, which 0x4 already satisfies.
                mDirtyFlags = 0x4L;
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
        // Id 2 is the callback and id 1 is the data. Any other id returns false so the caller
        // knows it was not consumed. A value of the wrong type throws ClassCastException at the
        // cast.
        if (2 == variableId) {
            setCallback((com.jaltero.modules.inventory.InventoryLocationDetailActivity.Callback) variable);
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
    public void setCallback(@Nullable com.jaltero.modules.inventory.InventoryLocationDetailActivity.Callback Callback) {
        // Sets only bit 0x1, and no block in executeBindings tests 0x1. A new callback therefore
        // changes no view and simply takes effect on the next click.
        this.mCallback = Callback;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setData(@Nullable com.jaltero.modules.inventory.entities.InventoryLocationDetail Data) {
        // Bit 0x2 falls inside the 0x6 mask, so the next executeBindings recomputes every
        // data-derived view.
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the pending bits under the lock. A setter that runs during binding then
        // sets fresh bits and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        double dataUnqualifiedQty = 0.0;
        java.lang.String mboundView2JavaLangStringHelperGetResourcesResourcesGetString = null;
        java.util.LinkedHashMap<String, String> dataAttributes = null;
        java.lang.String dataItemName = null;
        java.lang.String dataImageUrl = null;
        double dataInventoryUnitTotalQty = 0.0;
        com.jaltero.modules.inventory.InventoryLocationDetailActivity.Callback callback = mCallback;
        java.lang.String dataUnitName = null;
        java.lang.String inventoryUnitUnitName = null;
        com.jaltero.modules.inventory.entities.InventoryUnit inventoryUnit = null;
        boolean dataHasUnqualifiedQty = false;
        java.lang.String dataItemCode = null;
        double dataTotalQty = 0.0;
        int badLabelVisibility = 0;
        com.jaltero.modules.inventory.entities.InventoryLocationDetail data = mData;
        java.lang.String dataCategoryName = null;
        boolean inventoryUnitNull = false;
        boolean dataAttributesNull = false;
        boolean dataAttributesHidden = false;
        double quantity = 0.0;
        int unitSwitchVisibility = 0;
        int viewAttrsDetailVisibility = 0;

        // Every read here tolerates null data. With data null, quantities stay 0.0, texts are
        // null, and attributes and inventory unit count as null, so the badge is INVISIBLE, the
        // unit switch GONE and the attributes detail GONE.
        if ((dirtyFlags & 0x6L) != 0) {
            //read data.unqualifiedQty
            dataUnqualifiedQty = (data != null) ? data.getUnqualifiedQty() : 0.0;
            //read data.itemName
            dataItemName = (data != null) ? data.getItemName() : null;
            //read data.imageUrl
            dataImageUrl = (data != null) ? data.getImageUrl() : null;
            //read data.itemCode
            dataItemCode = (data != null) ? data.getItemCode() : null;
            //read data.attributes
            dataAttributes = (data != null) ? data.getAttributes() : null;
            //read data.inventoryUnit
            inventoryUnit = (data != null) ? data.getInventoryUnit() : null;
            //read data.categoryName
            dataCategoryName = (data != null) ? data.getCategoryName() : null;


            // read data.unqualifiedQty != 0.0
            dataHasUnqualifiedQty = dataUnqualifiedQty != 0.0;
            // read data.unqualifiedQty != 0.0 ? View.VISIBLE : View.INVISIBLE
            badLabelVisibility = ((dataUnqualifiedQty != 0.0) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
            // read @string/product_code_and_name
            mboundView2JavaLangStringHelperGetResourcesResourcesGetString = mboundView2.getResources().getString(com.jaltero.newcore.R.string.product_code_and_name, dataItemCode, dataItemName);

            if(dataAttributes == null) {
                // read data.attributes == null
                dataAttributesNull = true;
                }
            if(inventoryUnit == null) {
                // read data.inventoryUnit == null
                inventoryUnitNull = true;
                }
            // These bits exist only in the local dirtyFlags of this pass and steer which getters
            // run below; they are never written back to mDirtyFlags. The inner 0x6 test always
            // holds, since the outer block already required it.
            if((dirtyFlags & 0x6L) != 0) {
                if(dataHasUnqualifiedQty) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
            if((dirtyFlags & 0x6L) != 0) {
                if(dataAttributesNull) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
            // Selects one side of the inventory-unit choice. When the unit is null, 0x400 and
            // 0x1000 select data.totalQty and data.unitName; otherwise 0x200 and 0x800 select the
            // unit's totalQty and unitName. Only the side actually used is read.
            if((dirtyFlags & 0x6L) != 0) {
                if(inventoryUnitNull) {
                        dirtyFlags |= 0x400L;
                        dirtyFlags |= 0x1000L;
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x200L;
                        dirtyFlags |= 0x800L;
                        dirtyFlags |= 0x2000L;
                }
            }

                // read data.inventoryUnit == null ? View.GONE : View.VISIBLE
                unitSwitchVisibility = inventoryUnitNull ? android.view.View.GONE : android.view.View.VISIBLE;
        }

        if ((dirtyFlags & 0x400L) != 0) {

                if (data != null) {
                    // read data.totalQty
                    dataTotalQty = data.getTotalQty();
                }
        }
        if ((dirtyFlags & 0x1000L) != 0) {

                if (data != null) {
                    // read data.unitName
                    dataUnitName = data.getUnitName();
                }
        }
        // Reached only when attributes are non-null (bit 0x8), so the inner null fallback never
        // applies here. An empty map gives hidden true.
        if ((dirtyFlags & 0x8L) != 0) {

                // read data.attributes.size() == 0
                dataAttributesHidden = (dataAttributes != null ? dataAttributes.size() : 0) == 0;
        }
        if ((dirtyFlags & 0x200L) != 0) {

                if (inventoryUnit != null) {
                    // read data.inventoryUnit.totalQty
                    dataInventoryUnitTotalQty = inventoryUnit.getTotalQty();
                }
        }
        if ((dirtyFlags & 0x800L) != 0) {

                    if (inventoryUnit != null) {
                        // read data.inventoryUnit.unitName
                        inventoryUnitUnitName = inventoryUnit.getUnitName();
                    }
        }

        // Merges the branches. For example, with an inventory unit whose totalQty is 12, quantity
        // is 12 and the unit's name is shown; with no unit, the data's own totalQty and unitName
        // are used. Attributes count as hidden when null or empty, so a map with three entries
        // leaves the detail VISIBLE.
        if ((dirtyFlags & 0x6L) != 0) {

                // read data.attributes == null ? true : data.attributes.size() == 0
                dataAttributesHidden = dataAttributesNull ? true : dataAttributesHidden;
                // read data.inventoryUnit == null ? data.totalQty : data.inventoryUnit.totalQty
                quantity = inventoryUnitNull ? dataTotalQty : dataInventoryUnitTotalQty;
                // read data.inventoryUnit == null ? data.unitName : data.inventoryUnit.unitName
                dataUnitName = inventoryUnitNull ? dataUnitName : inventoryUnitUnitName;
            if((dirtyFlags & 0x6L) != 0) {
                if(dataAttributesHidden) {
                        dirtyFlags |= 0x100L;
                }
                else {
                    dirtyFlags |= 0x80L;
                }
            }

                // hide the attributes detail when there are no attributes
                viewAttrsDetailVisibility = dataAttributesHidden ? android.view.View.GONE : android.view.View.VISIBLE;
        }

        // Views are written only for a data change or full invalidation, and all of them from the
        // same snapshot. The chosen quantity reaches setNumberFormatFollowSystem boxed as a
        // Double.
        if ((dirtyFlags & 0x6L) != 0) {
                // The badge uses INVISIBLE rather than GONE. With unqualifiedQty 0.0 it keeps its
                // space in the layout while hidden, and any nonzero value such as 1.5 shows it.
                this.badLabel.setVisibility(badLabelVisibility);
                BindAdapters.setImageUrl(this.image, dataImageUrl);
                TextViewBindingAdapter.setText(this.mboundView2, mboundView2JavaLangStringHelperGetResourcesResourcesGetString);
                BindAdapters.setProductAttrs(this.productAttr, dataAttributes);
                TextViewBindingAdapter.setText(this.productCategory, dataCategoryName);
                BindAdapters.setNumberFormatFollowSystem(this.productQuantity, Double.valueOf(quantity));
                TextViewBindingAdapter.setText(this.unitName, dataUnitName);
                this.unitSwitchIv.setVisibility(unitSwitchVisibility);
                this.viewAttrsDetail.setVisibility(viewAttrsDetailVisibility);
        }

        // Runs only on full invalidation (0x4), that is, the first bind and later invalidateAll
        // calls. setData alone never reattaches listeners or reapplies setImageVisibility.
        if ((dirtyFlags & 0x4L) != 0) {
            BindAdapters.setImageVisibility(this.image, true);

            //binding onclick
            this.mboundView0.setOnClickListener(mCallback1);
            this.productQuantity.setOnClickListener(mCallback4);
            this.unitName.setOnClickListener(mCallback5);
            this.unitSwitchIv.setOnClickListener(mCallback3);
            this.viewAttrsDetail.setOnClickListener(mCallback2);
        }
    }


    /**
     * Reads mCallback and mData into locals once, so the switch uses one consistent pair. With no
     * callback set, every click is ignored. Source 1 (row) calls enterProductInventoryDetail and
     * source 2 (attributes detail) calls showProductAttrs. Sources 3, 4 and 5 (unit switch,
     * quantity and unit name) all call showMultiUnit with the clicked view. Data is passed even
     * when null.
     */
    @Override

    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {

        boolean variableCallbackNotNull = false;
        com.jaltero.modules.inventory.entities.InventoryLocationDetail variableData = null;
        com.jaltero.modules.inventory.InventoryLocationDetailActivity.Callback variableCallback = null;
        // localize variables for thread safety
        variableCallback = mCallback;
        variableData = mData;


        // callback != null
        variableCallbackNotNull = variableCallback != null;
        if (variableCallbackNotNull) {

            switch(sourceId)
            {
                case 1:
                    {
                        variableCallback.enterProductInventoryDetail(variableData);
                    }
                    break;
                case 3:
                    {
                        variableCallback.showMultiUnit(callbackArg_0, variableData);
                    }
                    break;
                case 2:
                    {
                        variableCallback.showProductAttrs(callbackArg_0, variableData);
                    }
                    break;
                case 5:
                    {
                        variableCallback.showMultiUnit(callbackArg_0, variableData);
                    }
                    break;
                case 4:
                    {
                        variableCallback.showMultiUnit(callbackArg_0, variableData);
                    }
                    break;
            }
        }
    }

    /**
     * No observable fields are registered, so no field change ever triggers a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
