/*
 * Fills AttrsHolder's itemTitle with the TextView with id item_title from source and nulls it on
 * unbind. Construction throws IllegalStateException if that view is absent or not a TextView, and
 * unbind throws it once the bindings are already cleared.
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
 * Binds the title of an attribute value row.
 */
public class StockManageActivity$ProductFilterView$AttrsHolder_ViewBinding<T extends StockManageActivity.ProductFilterView.AttrsHolder> implements Unbinder {
  protected T target;

  @UiThread
  public StockManageActivity$ProductFilterView$AttrsHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.itemTitle = Utils.findRequiredViewAsType(source, R.id.item_title, "field 'itemTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.itemTitle = null;

    this.target = null;
  }
}
