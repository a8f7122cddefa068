/*
 * Binds six values (two quantities, two unit names and the isTotal and isSimple flags) onto a row
 * of text views, a label and a unit-switch image inside one ConstraintLayout. Each setter stores
 * its value, sets one bit in mDirtyFlags under a lock, notifies listeners and asks for a rebind.
 * executeBindings later takes and clears those bits, recomputes only the derived texts, colors,
 * drawables and visibilities whose inputs changed, and pushes them onto the views. Bit 0x40 stands
 * for "everything", and every mask includes it, so invalidateAll forces a full pass.
 */
package com.jaltero.newcore.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.jaltero.newcore.R;
import com.jaltero.util.binding.BindAdapters;

public class IncludeQuantityWithUnitBindingImpl extends IncludeQuantityWithUnitBinding  {

    /**
     * No included layouts or extra id-only views, so mapBindings finds every view through its
     * layout tags.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    @NonNull
    private final android.support.constraint.ConstraintLayout mboundView0;
    /**
     * Starts with all bits set, and the constructor then narrows it to the full-rebind bit 0x40.
     * The bits are 0x1 base quantity, 0x2 inventory unit name, 0x4 isTotal, 0x8 base unit name,
     * 0x10 inventory quantity and 0x20 isSimple.
     */
    private long mDirtyFlags = -1;

    public IncludeQuantityWithUnitBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven views are mapped; index 0 is the root ConstraintLayout and indexes 1 to 6 are
        // passed to the superclass in the order it declares them.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private IncludeQuantityWithUnitBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            );
        // Clears the layout tags that mapBindings used to locate each view, then tags the root
        // with this binding so it can be found again from the view.
        this.baseQuantity.setTag(null);
        this.baseUnitName.setTag(null);
        this.inventoryQuantity.setTag(null);
        this.inventoryUnitName.setTag(null);
        this.label.setTag(null);
        this.mboundView0 = (android.support.constraint.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.unitSwitch.setTag(null);
        setRootTag(root);
        // Nothing is drawn until the first executeBindings runs with the 0x40 bit.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Setters and executeBindings take the same lock, so a flag set on another thread is not
        // lost between the read and the reset.
        synchronized(this) {
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true while any bit is set, from a setter or invalidateAll, until
            // executeBindings clears it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Dispatches on the binding-variable ids that the setters also pass to
        // notifyPropertyChanged and returns false for any other id. The casts throw on a value of
        // the wrong type, and a null for ids 4 or 7 fails when it is unboxed into the boolean
        // setters.
        if (5 == variableId) {
            setBaseQuantity((Double) variable);
        }
        else if (10 == variableId) {
            setInventoryUnitName((String) variable);
        }
        else if (4 == variableId) {
            setIsTotal((Boolean) variable);
        }
        else if (9 == variableId) {
            setBaseUnitName((String) variable);
        }
        else if (6 == variableId) {
            setInventoryQuantity((Double) variable);
        }
        else if (7 == variableId) {
            setIsSimple((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setBaseQuantity(@Nullable Double BaseQuantity) {
        this.mBaseQuantity = BaseQuantity;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    public void setInventoryUnitName(@Nullable String InventoryUnitName) {
        this.mInventoryUnitName = InventoryUnitName;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }
    public void setIsTotal(boolean IsTotal) {
        this.mIsTotal = IsTotal;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    public void setBaseUnitName(@Nullable String BaseUnitName) {
        this.mBaseUnitName = BaseUnitName;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }
    public void setInventoryQuantity(@Nullable Double InventoryQuantity) {
        this.mInventoryQuantity = InventoryQuantity;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    public void setIsSimple(boolean IsSimple) {
        this.mIsSimple = IsSimple;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshots and resets the flags together, so a setter that runs during this pass sets
            // fresh bits and triggers another rebind rather than being erased.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Double baseQuantity = mBaseQuantity;
        java.lang.String inventoryUnitName = mInventoryUnitName;
        boolean isTotal = mIsTotal;
        java.lang.String baseUnitName = mBaseUnitName;
        java.lang.Double inventoryQuantity = mInventoryQuantity;
        boolean isSimple = mIsSimple;
        java.lang.Double inventoryQuantityIsNullDoubleZeroInventoryQuantity = null;
        boolean textUtilsIsEmptyInventoryUnitName = false;
        boolean textUtilsIsEmptyInventoryUnitNameNot = false;
        java.lang.String inventoryUnitNameString = null;
        int inventoryUnitNameVisibility = 0;
        java.lang.String isTotalTotalLabelBadLabel = null;
        Drawable isTotalCircleGreyCirclePink = null;
        boolean isTotalNot = false;
        int isTotalNotInventoryQuantityTextColor = 0;
        int isTotalNotBaseQuantityTextColor = 0;
        java.lang.String stringValueOfBaseUnitName = null;
        boolean inventoryQuantityIsNull = false;
        boolean isSimpleNot = false;
        boolean isSimpleNotOrEmpty = false;
        boolean hideUnitSwitch = true;
        int baseQuantityVisibility = 0;
        int unitSwitchVisibility = 0;

        // 0x42 covers the inventory unit name or a full rebind. For a null name, isEmpty is true
        // and both inventory views become GONE, while String.valueOf still yields the text "null".
        if ((dirtyFlags & 0x42L) != 0) {
            // read TextUtils.isEmpty(inventoryUnitName)
            textUtilsIsEmptyInventoryUnitName = TextUtils.isEmpty(inventoryUnitName);
            // read String.valueOf(inventoryUnitName)
            inventoryUnitNameString = java.lang.String.valueOf(inventoryUnitName);
            // read !(TextUtils.isEmpty(inventoryUnitName))
            textUtilsIsEmptyInventoryUnitNameNot = !(textUtilsIsEmptyInventoryUnitName);
            if((dirtyFlags & 0x42L) != 0) {
                if(textUtilsIsEmptyInventoryUnitNameNot) {
                        // Bits above 0x40 are set only in this local copy to record which branch
                        // was taken. Only 0xa0000 is read back later.
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                }
            }

            // read !(TextUtils.isEmpty(inventoryUnitName)) ? VISIBLE : GONE
            inventoryUnitNameVisibility = ((textUtilsIsEmptyInventoryUnitNameNot) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // isTotal true gives total_label, circle_grey and black_text on both quantities. False
        // gives bad_label, circle_pink and qc_item_stand_red.
        if ((dirtyFlags & 0x44L) != 0) {
            if((dirtyFlags & 0x44L) != 0) {
                if(isTotal) {
                        dirtyFlags |= 0x100L;
                        dirtyFlags |= 0x400000L;
                }
                else {
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x200000L;
                }
            }

            // read isTotal ? total_label : bad_label
            isTotalTotalLabelBadLabel = ((isTotal) ? (label.getResources().getString(R.string.total_label)) : (label.getResources().getString(R.string.bad_label)));
            // read !(isTotal)
            isTotalNot = !(isTotal);
            // read isTotal ? circle_grey : circle_pink
            isTotalCircleGreyCirclePink = ((isTotal) ? (getDrawableFromResource(label, R.drawable.circle_grey)) : (getDrawableFromResource(label, R.drawable.circle_pink)));
            if((dirtyFlags & 0x44L) != 0) {
                if(isTotalNot) {
                        dirtyFlags |= 0x400L;
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x200L;
                        dirtyFlags |= 0x800L;
                }
            }

            // read !(isTotal) ? qc_item_stand_red : black_text
            isTotalNotInventoryQuantityTextColor = ((isTotalNot) ? (getColorFromResource(this.inventoryQuantity, R.color.qc_item_stand_red)) : (getColorFromResource(this.inventoryQuantity, R.color.black_text)));
            isTotalNotBaseQuantityTextColor = ((isTotalNot) ? (getColorFromResource(this.baseQuantity, R.color.qc_item_stand_red)) : (getColorFromResource(this.baseQuantity, R.color.black_text)));
        }
        if ((dirtyFlags & 0x48L) != 0) {
            // read String.valueOf(baseUnitName)
            stringValueOfBaseUnitName = java.lang.String.valueOf(baseUnitName);
        }
        // A null inventory quantity is replaced with 0.0 further down, so the quantity view shows
        // zero rather than receiving null.
        if ((dirtyFlags & 0x50L) != 0) {
            // read inventoryQuantity == null
            inventoryQuantityIsNull = (inventoryQuantity) == (null);
            if((dirtyFlags & 0x50L) != 0) {
                if(inventoryQuantityIsNull) {
                        dirtyFlags |= 0x4000000L;
                }
                else {
                        dirtyFlags |= 0x2000000L;
                }
            }
        }
        // The mask includes the unit-name bit 0x2 because the base and switch visibilities depend
        // on whether that name is empty, not just on isSimple.
        if ((dirtyFlags & 0x62L) != 0) {
            if((dirtyFlags & 0x62L) != 0) {
                if(isSimple) {
                        dirtyFlags |= 0x100000L;
                }
                else {
                        dirtyFlags |= 0x80000L;
                }
            }

            // read !(isSimple)
            isSimpleNot = !(isSimple);
            if((dirtyFlags & 0x62L) != 0) {
                if(isSimpleNot) {
                        dirtyFlags |= 0x40000L;
                }
                else {
                        dirtyFlags |= 0x20000L;
                }
            }
        }
        // Either 0x80000 or 0x20000 is always set when the 0x62 block ran, so the emptiness check
        // is refreshed here even when only isSimple changed and the 0x42 block was skipped.
        if ((dirtyFlags & 0xa0000L) != 0) {
            // read TextUtils.isEmpty(inventoryUnitName)
            textUtilsIsEmptyInventoryUnitName = TextUtils.isEmpty(inventoryUnitName);
        }
        if ((dirtyFlags & 0x50L) != 0) {
            // read inventoryQuantity == null ? Double.valueOf("0") : inventoryQuantity
            inventoryQuantityIsNullDoubleZeroInventoryQuantity = ((inventoryQuantityIsNull) ? (java.lang.Double.valueOf("0")) : (inventoryQuantity));
        }
        // Example: isSimple true with an empty name gives isSimpleNotOrEmpty true and
        // hideUnitSwitch true, so both base views are VISIBLE and the switch is GONE.
        // hideUnitSwitch starts as true, so with isSimple false it stays hidden without a check.
        if ((dirtyFlags & 0x62L) != 0) {
            // read !(isSimple) ? true : TextUtils.isEmpty(inventoryUnitName)
            isSimpleNotOrEmpty = ((isSimpleNot) ? (true) : (textUtilsIsEmptyInventoryUnitName));
            // the unit switch stays hidden for non-simple items or when there is no inventory unit
            if(isSimple) {
                hideUnitSwitch = textUtilsIsEmptyInventoryUnitName;
            }
            if((dirtyFlags & 0x62L) != 0) {
                if(isSimpleNotOrEmpty) {
                        dirtyFlags |= 0x1000000L;
                }
                else {
                        dirtyFlags |= 0x800000L;
                }
            }
            if((dirtyFlags & 0x62L) != 0) {
                if(hideUnitSwitch) {
                        dirtyFlags |= 0x10000L;
                }
                else {
                        dirtyFlags |= 0x8000L;
                }
            }

            // Example: with isSimple true and an inventory unit name present, the base quantity
            // and base unit name are GONE and the switch is VISIBLE. With isSimple false, both
            // base views are VISIBLE and the switch is GONE.
            baseQuantityVisibility = ((isSimpleNotOrEmpty) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            unitSwitchVisibility = ((hideUnitSwitch) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }

        // Each block writes only the views whose inputs changed, using the same masks that
        // computed their values above.
        if ((dirtyFlags & 0x44L) != 0) {
            this.baseQuantity.setTextColor(isTotalNotBaseQuantityTextColor);
            this.inventoryQuantity.setTextColor(isTotalNotInventoryQuantityTextColor);
            ViewBindingAdapter.setBackground(this.label, isTotalCircleGreyCirclePink);
            TextViewBindingAdapter.setText(this.label, isTotalTotalLabelBadLabel);
        }
        if ((dirtyFlags & 0x62L) != 0) {
            this.baseQuantity.setVisibility(baseQuantityVisibility);
            this.baseUnitName.setVisibility(baseQuantityVisibility);
            this.unitSwitch.setVisibility(unitSwitchVisibility);
        }
        if ((dirtyFlags & 0x41L) != 0) {
            // The Double is passed as stored and may be null; BindAdapters decides how it is
            // formatted.
            BindAdapters.setNumberFormatFollowSystem(this.baseQuantity, baseQuantity);
        }
        if ((dirtyFlags & 0x48L) != 0) {
            TextViewBindingAdapter.setText(this.baseUnitName, stringValueOfBaseUnitName);
        }
        if ((dirtyFlags & 0x42L) != 0) {
            // The inventory quantity shares the unit name's visibility, so an empty unit name
            // hides the quantity too.
            this.inventoryQuantity.setVisibility(inventoryUnitNameVisibility);
            TextViewBindingAdapter.setText(this.inventoryUnitName, inventoryUnitNameString);
            this.inventoryUnitName.setVisibility(inventoryUnitNameVisibility);
        }
        if ((dirtyFlags & 0x50L) != 0) {
            BindAdapters.setNumberFormatFollowSystem(this.inventoryQuantity, inventoryQuantityIsNullDoubleZeroInventoryQuantity);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero local fields declared in the constructor there are no observable fields to
        // watch, so no change is ever handled here.
        return false;
    }
}
