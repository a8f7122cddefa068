/*
 * Binds the category row holder's title and text views from its row view, and clears them again on
 * unbind.
 */
package com.jaltero.activity.customer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltero.procedure.R;

public class OrderAddProductActivity$CustomerFilterView$CategoryHolder_ViewBinding implements Unbinder {
  private OrderAddProductActivity.CustomerFilterView.CategoryHolder target;

  @UiThread
  public OrderAddProductActivity$CustomerFilterView$CategoryHolder_ViewBinding(
      OrderAddProductActivity.CustomerFilterView.CategoryHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if source has no view with this id or the view is not a
    // TextView, so a row layout without item_title or item_text fails here at construction.
    target.itemTitle = Utils.findRequiredViewAsType(source, R.id.item_title, "field 'itemTitle'", TextView.class);
    target.itemText = Utils.findRequiredViewAsType(source, R.id.item_text, "field 'itemText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderAddProductActivity.CustomerFilterView.CategoryHolder target = this.target;
    // A second unbind finds target already null and throws, so teardown may happen only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemTitle = null;
    target.itemText = null;
  }
}
