/*
 * Implements the location-detail binding. It locates six views with mapBindings and keeps a
 * bitmask of changed variables. setLoading and setData store their value, set bit 0x1 or 0x2,
 * notify listeners and request a rebind, while invalidateAll sets 0x4 to force a full pass.
 * executeBindings takes and clears the mask under the lock. It then derives the progress bar's
 * visibility from loading, and the shared visibility of the image and text view from loading
 * together with data.inventories.
 */
package com.jaltero.newcore.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.jaltero.modules.inventory.entities.InventoryLocationDetail;
import com.jaltero.modules.inventory.entities.InventoryLocationDetailResponse;
import com.jaltero.newcore.BR;
import com.jaltero.newcore.R;

import java.util.List;

public class ActivityInentoryLocationDetailBindingImpl extends ActivityInentoryLocationDetailBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps ids of views that have no expressions to their slots: toolbar to 4 and rv to 5.
        // Slots 0 to 3 are found through their binding tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 4);
        sViewsWithIds.put(R.id.rv, 5);
    }
    // views
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.ProgressBar mboundView3;

    public ActivityInentoryLocationDetailBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 6 is the slot count, indexes 0 through 5, that mapBindings fills.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ActivityInentoryLocationDetailBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.support.constraint.ConstraintLayout) bindings[0]
            , (android.widget.ImageView) bindings[1]
            , (android.support.v7.widget.RecyclerView) bindings[5]
            , (android.support.v7.widget.Toolbar) bindings[4]
            );
        // Clearing the binding tags leaves setRootTag to associate the root view with this
        // binding.
        this.container.setTag(null);
        this.image.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.ProgressBar) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        // The first pass applies the initial nulls. loading unboxes to false, so the progress bar
        // becomes GONE, and data is null, so the image and text view become VISIBLE.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs. 0x4 passes both the 0x7 and the 0x5 tests in
                // executeBindings, so both visibility updates run.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    /**
     * True from any setter or invalidateAll until the next executeBindings clears the mask.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false for ids this layout does not declare, such as BR.callback. A value of the
     * wrong type for loading or data fails with ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.loading == variableId) {
            setLoading((Boolean) variable);
        }
        else if (BR.data == variableId) {
            setData((InventoryLocationDetailResponse) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setLoading(@Nullable Boolean Loading) {
        this.mLoading = Loading;
        synchronized(this) {
            // Bit 0x1 marks loading. It feeds both the progress bar (mask 0x5) and the empty view
            // (mask 0x7).
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.loading);
        super.requestRebind();
    }
    public void setData(@Nullable InventoryLocationDetailResponse Data) {
        this.mData = Data;
        synchronized(this) {
            // Bit 0x2 marks data. Because 0x2 & 0x5 is 0, changing only data never updates the
            // progress bar.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.data);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The mask is copied and cleared under the lock, so a setter that runs during this
            // pass marks a fresh bit for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Boolean loading = mLoading;
        List<InventoryLocationDetail> dataInventories = null;
        InventoryLocationDetailResponse data = mData;
        boolean safeUnboxLoading;
        int progressVisibility;

        // Entered for any change to loading or data, or after invalidateAll. safeUnbox turns a
        // null loading into false.
        if ((dirtyFlags & 0x7L) != 0) {
            // read loading
            safeUnboxLoading = ViewDataBinding.safeUnbox(loading);
            if ((dirtyFlags & 0x5L) != 0) {
                dirtyFlags |= safeUnboxLoading ? 0x40L : 0x20L;
            }
            if ((dirtyFlags & 0x7L) != 0) {
                if (safeUnboxLoading) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
            // The progress bar is GONE only when loading is false and bit 0x1 or 0x4 is set. For
            // example, setLoading(true) gives VISIBLE and setLoading(null) gives GONE.
            if ((dirtyFlags & 0x5L) != 0 && !safeUnboxLoading) {
                progressVisibility = View.GONE;
            } else {
                progressVisibility = View.VISIBLE;
            }
        } else {
            safeUnboxLoading = false;
            progressVisibility = View.VISIBLE;
        }

        boolean dataNull = false;
        // 0x80 is set only when loading is false, so data is examined only when not loading.
        if ((dirtyFlags & 0x80L) != 0) {
            // read data == null
            dataNull = data == null;
            if (dataNull) {
                    dirtyFlags |= 0x400L;
            }
            else {
                    dirtyFlags |= 0x200L;
            }
        }

        boolean dataInventoriesNull = false;
        // 0x200 is set only when data is non-null.
        if ((dirtyFlags & 0x200L) != 0) {
            if (data != null) {
                // read data.inventories
                dataInventories = data.getInventories();
            }
            dataInventoriesNull = dataInventories == null;
        }

        boolean noInventories = false;
        if ((dirtyFlags & 0x80L) != 0) {
            // A null data or a null inventories list counts as having no inventories and sets
            // 0x10; otherwise 0x8 enables the size check.
            noInventories = dataNull || dataInventoriesNull;
            if (noInventories) {
                    dirtyFlags |= 0x10L;
            }
            else {
                    dirtyFlags |= 0x8L;
            }
        }

        boolean dataInventoriesSizeEq0 = false;
        if ((dirtyFlags & 0x8L) != 0) {
            if (data != null) {
                // read data.inventories
                dataInventories = data.getInventories();
            }
            // read data.inventories.size() == 0
            dataInventoriesSize0Check: {
                // For example, an empty list gives true and a list of three gives false.
                dataInventoriesSizeEq0 = (dataInventories != null ? dataInventories.size() : 0) == 0;
            }
        }

        // the empty placeholder is hidden while loading or when inventories exist
        boolean hideEmptyView = false;
        if ((dirtyFlags & 0x80L) != 0) {
            // With loading false: null data gives noInventories true and hideEmptyView false
            // (placeholder VISIBLE), while three inventories give hideEmptyView true (GONE).
            hideEmptyView = !(noInventories ? true : dataInventoriesSizeEq0);
        }

        int emptyViewVisibility;
        if ((dirtyFlags & 0x7L) != 0) {
            // When loading is true, the 0x80 steps were skipped and hideEmptyView is still false,
            // so this assignment alone produces GONE.
            if (safeUnboxLoading) {
                hideEmptyView = true;
            }
            if (hideEmptyView) {
                    dirtyFlags |= 0x1000L;
            }
            else {
                    dirtyFlags |= 0x800L;
            }
            emptyViewVisibility = hideEmptyView ? View.GONE : View.VISIBLE;
        } else {
            emptyViewVisibility = View.VISIBLE;
        }

        // The image and the text view share one value and are updated whenever loading or data
        // changed.
        if ((dirtyFlags & 0x7L) != 0) {
            this.image.setVisibility(emptyViewVisibility);
            this.mboundView2.setVisibility(emptyViewVisibility);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            this.mboundView3.setVisibility(progressVisibility);
        }
    }

    /**
     * The local field count is 0, so no observable field can trigger a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
