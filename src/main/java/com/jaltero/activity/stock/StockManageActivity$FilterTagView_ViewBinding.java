/*
 * Sets FilterTagView's itemText to the TextView with id item_text from source and clears it on
 * unbind. The lookup throws IllegalStateException if that view is missing or is not a TextView,
 * and unbind throws the same once the bindings are already cleared.
 */
package com.jaltero.activity.stock;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltero.newcore.R;

/**
 * Binds the text of a filter tag shown in the list header.
 */
public class StockManageActivity$FilterTagView_ViewBinding<T extends StockManageActivity.FilterTagView> implements Unbinder {
  protected T target;

  @UiThread
  public StockManageActivity$FilterTagView_ViewBinding(T target, View source) {
    this.target = target;

    target.itemText = Utils.findRequiredViewAsType(source, R.id.item_text, "field 'itemText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.itemText = null;

    this.target = null;
  }
}
