/*
 * Connects InoutConfirmView to its list and comment field: the constructor finds both views in
 * source by id and sets them on the view, and unbind nulls them. unbind throws
 * IllegalStateException if called a second time.
 */
package com.jaltero.activity.stock;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.rey.material.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltero.newcore.R;

/**
 * Binds the confirm view's list of items to submit and its comment field.
 */
public class StockInoutActivity$InoutConfirmView_ViewBinding<T extends StockInoutActivity.InoutConfirmView> implements Unbinder {
  protected T target;


  @UiThread
  public StockInoutActivity$InoutConfirmView_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_list, "field 'mRecyclerView'", RecyclerView.class);
    // mEdit must be the material-widget EditText class, not the platform one, or this lookup
    // throws IllegalStateException.
    target.mEdit = Utils.findRequiredViewAsType(source, R.id.edit, "field 'mEdit'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.mEdit = null;

    this.target = null;
  }
}
