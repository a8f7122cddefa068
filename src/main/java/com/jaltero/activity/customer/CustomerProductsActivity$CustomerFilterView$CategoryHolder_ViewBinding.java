package com.jaltero.activity.customer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltero.newcore.R;

/**
 * Binds a filter category row: the attribute name and the value chosen for it.
 */
public class CustomerProductsActivity$CustomerFilterView$CategoryHolder_ViewBinding implements Unbinder {
  private CustomerProductsActivity.CustomerFilterView.CategoryHolder target;

  @UiThread
  public CustomerProductsActivity$CustomerFilterView$CategoryHolder_ViewBinding(
      CustomerProductsActivity.CustomerFilterView.CategoryHolder target, View source) {
    this.target = target;

    target.itemTitle = Utils.findRequiredViewAsType(source, R.id.item_title, "field 'itemTitle'", TextView.class);
    target.itemText = Utils.findRequiredViewAsType(source, R.id.item_text, "field 'itemText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomerProductsActivity.CustomerFilterView.CategoryHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemTitle = null;
    target.itemText = null;
  }
}
