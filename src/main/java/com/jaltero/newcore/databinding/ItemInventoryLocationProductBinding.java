/*
 * Declares the typed view fields and the two bindable variables, an InventoryLocationDetail and an
 * InventoryLocationDetailActivity callback, for the item_inventory_location_product layout. A
 * subclass must implement the two setters. The static inflate and bind methods create a binding
 * from a LayoutInflater or an already-inflated view, and each overload without a component
 * delegates to the one with DataBindingUtil's default component.
 */
package com.jaltero.newcore.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltero.modules.inventory.InventoryLocationDetailActivity;
import com.jaltero.modules.inventory.entities.InventoryLocationDetail;
import com.jaltero.newcore.R;

public abstract class ItemInventoryLocationProductBinding extends ViewDataBinding {
  @NonNull
  public final TextView badLabel;

  @NonNull
  public final ImageView image;

  @NonNull
  public final View line;

  @NonNull
  public final TextView productAttr;

  @NonNull
  public final TextView productCategory;

  @NonNull
  public final LinearLayout productCodeAndName;

  @NonNull
  public final TextView productQuantity;

  @NonNull
  public final TextView unitName;

  @NonNull
  public final ImageView unitSwitchIv;

  @NonNull
  public final ImageView viewAttrsDetail;

  /**
   * Read by getData and assigned only by subclasses through setData, so it stays null until
   * setData is called.
   */
  @Bindable
  protected InventoryLocationDetail mData;

  @Bindable
  protected InventoryLocationDetailActivity.Callback mCallback;

  /**
   * The subclass supplies the views in this order after locating them in the inflated layout.
   */
  protected ItemInventoryLocationProductBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView badLabel, ImageView image, View line, TextView productAttr,
      TextView productCategory, LinearLayout productCodeAndName, TextView productQuantity,
      TextView unitName, ImageView unitSwitchIv, ImageView viewAttrsDetail) {
    super(_bindingComponent, _root, _localFieldCount);
    this.badLabel = badLabel;
    this.image = image;
    this.line = line;
    this.productAttr = productAttr;
    this.productCategory = productCategory;
    this.productCodeAndName = productCodeAndName;
    this.productQuantity = productQuantity;
    this.unitName = unitName;
    this.unitSwitchIv = unitSwitchIv;
    this.viewAttrsDetail = viewAttrsDetail;
  }

  @Nullable
  public InventoryLocationDetail getData() {
    return mData;
  }

  public abstract void setData(@Nullable InventoryLocationDetail data);

  @Nullable
  public InventoryLocationDetailActivity.Callback getCallback() {
    return mCallback;
  }

  public abstract void setCallback(@Nullable InventoryLocationDetailActivity.Callback callback);

  @NonNull
  public static ItemInventoryLocationProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated row is added to root, and root also supplies layout
    // parameters when it is non-null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemInventoryLocationProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return (ItemInventoryLocationProductBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_inventory_location_product, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ItemInventoryLocationProductBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemInventoryLocationProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Inflates without a parent and without attaching, so the caller must add the returned root
    // view itself.
    return (ItemInventoryLocationProductBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_inventory_location_product, null, false, bindingComponent);
  }

  public static ItemInventoryLocationProductBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemInventoryLocationProductBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // Reuses the binding already tagged on the view if there is one; otherwise the view must have
    // been inflated from this layout.
    return (ItemInventoryLocationProductBinding)bind(bindingComponent, view, R.layout.item_inventory_location_product);
  }
}
