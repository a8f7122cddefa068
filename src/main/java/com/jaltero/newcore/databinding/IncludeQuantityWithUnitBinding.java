/*
 * Declares the view holder for the quantity-with-unit layout: a label, a base quantity with its
 * unit, an inventory quantity with its unit, and a unit-switch image. Six bindable variables
 * describe a row: the two flags isTotal and isSimple, and a quantity and unit-name pair for both
 * the base and the inventory unit. Subclasses implement the setters, and the getters return the
 * stored fields. The inventory info binding embeds four of these rows and drives them all from one
 * InventoryLocationDetail. Other callers get an instance from inflate or bind against
 * R.layout.include_quantity_with_unit.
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
import android.widget.TextView;

import com.jaltero.newcore.R;

public abstract class IncludeQuantityWithUnitBinding extends ViewDataBinding {
  @NonNull
  public final TextView baseQuantity;

  @NonNull
  public final TextView baseUnitName;

  @NonNull
  public final TextView inventoryQuantity;

  @NonNull
  public final TextView inventoryUnitName;

  @NonNull
  public final TextView label;

  @NonNull
  public final ImageView unitSwitch;

  /**
   * As a primitive this is false until setIsTotal runs; the inventory info binding sets it on its
   * first pass, true for total rows and false for unqualified rows.
   */
  @Bindable
  protected boolean mIsTotal;

  /**
   * Also false until set; the inventory info binding sets it to true for its two simple rows and
   * false for its two detailed rows.
   */
  @Bindable
  protected boolean mIsSimple;

  /**
   * Boxed so that null is possible; the inventory info binding passes autoboxed double values.
   */
  @Bindable
  protected Double mBaseQuantity;

  @Bindable
  protected String mBaseUnitName;

  /**
   * When the containing data has no inventory unit, the inventory info binding passes 0.0 here for
   * detailed rows and the base quantity for simple rows.
   */
  @Bindable
  protected Double mInventoryQuantity;

  /**
   * The inventory info binding passes null here when the containing data has no inventory unit.
   */
  @Bindable
  protected String mInventoryUnitName;

  /**
   * The view arguments follow the order in which the implementing class casts them out of its
   * bindings array.
   */
  protected IncludeQuantityWithUnitBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView baseQuantity, TextView baseUnitName, TextView inventoryQuantity,
      TextView inventoryUnitName, TextView label, ImageView unitSwitch) {
    super(_bindingComponent, _root, _localFieldCount);
    this.baseQuantity = baseQuantity;
    this.baseUnitName = baseUnitName;
    this.inventoryQuantity = inventoryQuantity;
    this.inventoryUnitName = inventoryUnitName;
    this.label = label;
    this.unitSwitch = unitSwitch;
  }

  public abstract void setIsTotal(boolean isTotal);

  public boolean getIsTotal() {
    return mIsTotal;
  }

  public abstract void setIsSimple(boolean isSimple);

  public boolean getIsSimple() {
    return mIsSimple;
  }

  public abstract void setBaseQuantity(@Nullable Double baseQuantity);

  @Nullable
  public Double getBaseQuantity() {
    return mBaseQuantity;
  }

  public abstract void setBaseUnitName(@Nullable String baseUnitName);

  @Nullable
  public String getBaseUnitName() {
    return mBaseUnitName;
  }

  public abstract void setInventoryQuantity(@Nullable Double inventoryQuantity);

  @Nullable
  public Double getInventoryQuantity() {
    return mInventoryQuantity;
  }

  public abstract void setInventoryUnitName(@Nullable String inventoryUnitName);

  @Nullable
  public String getInventoryUnitName() {
    return mInventoryUnitName;
  }

  /**
   * root supplies layout parameters and becomes the parent only when attachToRoot is true.
   */
  @NonNull
  public static IncludeQuantityWithUnitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static IncludeQuantityWithUnitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<IncludeQuantityWithUnitBinding>inflateInternal(inflater, R.layout.include_quantity_with_unit, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent, so the caller must attach getRoot() itself.
   */
  @NonNull
  public static IncludeQuantityWithUnitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static IncludeQuantityWithUnitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<IncludeQuantityWithUnitBinding>inflateInternal(inflater, R.layout.include_quantity_with_unit, null, false, component);
  }

  /**
   * view must be the root of a layout inflated from include_quantity_with_unit, because the
   * overload below casts the binding found for that layout id to this type.
   */
  public static IncludeQuantityWithUnitBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static IncludeQuantityWithUnitBinding bind(@NonNull View view, @Nullable Object component) {
    return (IncludeQuantityWithUnitBinding)bind(component, view, R.layout.include_quantity_with_unit);
  }
}
