/*
 * Declares the abstract binding for the binding_default layout. It has two untyped bindable
 * variables, data and callback, with getters and abstract setters, and no view fields. The static
 * inflate methods create R.layout.binding_default through ViewDataBinding.inflateInternal and can
 * attach it to a parent, and bind wraps an existing view. Overloads without a component pass
 * DataBindingUtil.getDefaultComponent().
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

import com.jaltero.newcore.R;

public abstract class BindingDefaultBinding extends ViewDataBinding {
  /**
   * Typed as Object, so setVariable never fails a cast for this variable.
   */
  @Bindable
  protected Object mData;

  @Bindable
  protected Object mCallback;

  /**
   * No view fields are passed up; the subclass keeps the root ConstraintLayout itself.
   */
  protected BindingDefaultBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setData(@Nullable Object data);

  @Nullable
  public Object getData() {
    return mData;
  }

  public abstract void setCallback(@Nullable Object callback);

  @Nullable
  public Object getCallback() {
    return mCallback;
  }

  /**
   * A true attachToRoot adds the inflated view to root; false only uses root for layout params.
   */
  @NonNull
  public static BindingDefaultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static BindingDefaultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<BindingDefaultBinding>inflateInternal(inflater, R.layout.binding_default, root, attachToRoot, component);
  }

  /**
   * Same as inflate(inflater, null, false) with the default component.
   */
  @NonNull
  public static BindingDefaultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static BindingDefaultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<BindingDefaultBinding>inflateInternal(inflater, R.layout.binding_default, null, false, component);
  }

  /**
   * The cast in the overload below succeeds only when the view's tag is
   * "layout/binding_default_0"; any other tag makes the mapper throw.
   */
  public static BindingDefaultBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static BindingDefaultBinding bind(@NonNull View view, @Nullable Object component) {
    return (BindingDefaultBinding)bind(component, view, R.layout.binding_default);
  }
}
