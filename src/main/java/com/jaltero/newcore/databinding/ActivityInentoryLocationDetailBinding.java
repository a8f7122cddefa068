/*
 * Declares the abstract binding for the activity_inentory_location_detail layout. It exposes the
 * container, image, rv and toolbar views as final fields and holds two bindable variables,
 * mLoading and mData, whose setters a subclass must supply. The static inflate methods create that
 * layout through ViewDataBinding.inflateInternal, and the bind methods wrap a view that is already
 * inflated. Overloads without a component pass DataBindingUtil.getDefaultComponent() on.
 */
package com.jaltero.newcore.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jaltero.modules.inventory.entities.InventoryLocationDetailResponse;
import com.jaltero.newcore.R;

public abstract class ActivityInentoryLocationDetailBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ImageView image;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final Toolbar toolbar;

  /**
   * A nullable Boolean. The implementation unboxes null as false when it decides visibility.
   */
  @Bindable
  protected Boolean mLoading;

  /**
   * The inventories list of this response decides whether the empty placeholder appears.
   */
  @Bindable
  protected InventoryLocationDetailResponse mData;

  /**
   * _localFieldCount goes straight to ViewDataBinding. The four views are supplied by the subclass
   * after mapBindings has located them.
   */
  protected ActivityInentoryLocationDetailBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout container, ImageView image, RecyclerView rv,
      Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.image = image;
    this.rv = rv;
    this.toolbar = toolbar;
  }

  /**
   * The implementation stores the value, sets a dirty bit, notifies listeners and requests a
   * rebind; getLoading only reads the stored field.
   */
  public abstract void setLoading(@Nullable Boolean loading);

  @Nullable
  public Boolean getLoading() {
    return mLoading;
  }

  public abstract void setData(@Nullable InventoryLocationDetailResponse data);

  @Nullable
  public InventoryLocationDetailResponse getData() {
    return mData;
  }

  /**
   * attachToRoot follows LayoutInflater semantics: true adds the inflated view to root.
   */
  @NonNull
  public static ActivityInentoryLocationDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static ActivityInentoryLocationDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityInentoryLocationDetailBinding>inflateInternal(inflater, R.layout.activity_inentory_location_detail, root, attachToRoot, component);
  }

  /**
   * Equivalent to inflating with a null parent and attachToRoot false, so no parent layout params
   * are applied.
   */
  @NonNull
  public static ActivityInentoryLocationDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static ActivityInentoryLocationDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityInentoryLocationDetailBinding>inflateInternal(inflater, R.layout.activity_inentory_location_detail, null, false, component);
  }

  /**
   * The cast in the overload below succeeds only when the view's tag is
   * "layout/activity_inentory_location_detail_0"; any other tag makes the mapper throw
   * IllegalArgumentException.
   */
  public static ActivityInentoryLocationDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static ActivityInentoryLocationDetailBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ActivityInentoryLocationDetailBinding)bind(component, view, R.layout.activity_inentory_location_detail);
  }
}
