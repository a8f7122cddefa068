/*
 * Declares the typed view holder for the product inventory info layout. Each final field is a view
 * taken from the inflated layout. Two bindable variables carry what the screen needs: an
 * InventoryLocationDetail supplies the shown data, and a fragment Callback handles the close
 * clicks. Subclasses implement the setters so that each one stores the value and schedules a
 * rebind, while the getters here only return the stored field. Callers get an instance from
 * inflate, which builds the hierarchy from R.layout.fragment_product_inventory_info, or from bind,
 * which wraps a view already inflated from that layout; the overloads without a component pass
 * DataBindingUtil's default component.
 */
package com.jaltero.newcore.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltero.modules.inventory.ProductInventoryInfoFragment;
import com.jaltero.modules.inventory.entities.InventoryLocationDetail;
import com.jaltero.newcore.R;

public abstract class FragmentProductInventoryInfoBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final RecyclerView batchListRv;

  @NonNull
  public final TextView closeBtn;

  @NonNull
  public final View closeBtnLine;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ImageView image2;

  @NonNull
  public final TextView productAttr;

  @NonNull
  public final TextView productCodeAndName;

  @NonNull
  public final TextView productCodeAndName2;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Written only through the abstract setData, so the subclass can mark its dirty state and
   * request a rebind; getData reads it back unchanged.
   */
  @Bindable
  protected InventoryLocationDetail mData;

  /**
   * Held for click handling; the subclass reads this field when a click arrives rather than
   * copying it into any view.
   */
  @Bindable
  protected ProductInventoryInfoFragment.Callback mCallback;

  /**
   * The view arguments arrive in the order the subclass casts them out of its bindings array, so
   * reordering these parameters must be matched there; _localFieldCount goes straight to
   * ViewDataBinding.
   */
  protected FragmentProductInventoryInfoBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppBarLayout appbar, RecyclerView batchListRv, TextView closeBtn,
      View closeBtnLine, CollapsingToolbarLayout collapsingToolbar, ConstraintLayout container,
      CoordinatorLayout coordinatorLayout, ImageView image, ImageView image2, TextView productAttr,
      TextView productCodeAndName, TextView productCodeAndName2, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appbar = appbar;
    this.batchListRv = batchListRv;
    this.closeBtn = closeBtn;
    this.closeBtnLine = closeBtnLine;
    this.collapsingToolbar = collapsingToolbar;
    this.container = container;
    this.coordinatorLayout = coordinatorLayout;
    this.image = image;
    this.image2 = image2;
    this.productAttr = productAttr;
    this.productCodeAndName = productCodeAndName;
    this.productCodeAndName2 = productCodeAndName2;
    this.toolbar = toolbar;
  }

  /**
   * Null is accepted; implementations must store the value in mData, since getData returns that
   * field.
   */
  public abstract void setData(@Nullable InventoryLocationDetail data);

  @Nullable
  public InventoryLocationDetail getData() {
    return mData;
  }

  public abstract void setCallback(@Nullable ProductInventoryInfoFragment.Callback callback);

  @Nullable
  public ProductInventoryInfoFragment.Callback getCallback() {
    return mCallback;
  }

  /**
   * root supplies layout parameters and, when attachToRoot is true, becomes the parent of the
   * inflated view.
   */
  @NonNull
  public static FragmentProductInventoryInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentProductInventoryInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentProductInventoryInfoBinding>inflateInternal(inflater, R.layout.fragment_product_inventory_info, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent and without attaching, so the caller must add getRoot() to a
   * container itself.
   */
  @NonNull
  public static FragmentProductInventoryInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentProductInventoryInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentProductInventoryInfoBinding>inflateInternal(inflater, R.layout.fragment_product_inventory_info, null, false, component);
  }

  /**
   * view must be the root of a layout inflated from fragment_product_inventory_info, because the
   * overload below casts the binding found for that layout id to this type.
   */
  public static FragmentProductInventoryInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentProductInventoryInfoBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentProductInventoryInfoBinding)bind(component, view, R.layout.fragment_product_inventory_info);
  }
}
