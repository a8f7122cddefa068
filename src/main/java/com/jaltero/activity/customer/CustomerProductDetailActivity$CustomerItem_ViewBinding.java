/*
 * Fills a CustomerItem's three text fields by looking them up inside the item itself, and nulls
 * them again in unbind. A second unbind throws IllegalStateException because target is already
 * null.
 */
package com.jaltero.activity.customer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltero.newcore.R;

public class CustomerProductDetailActivity$CustomerItem_ViewBinding implements Unbinder {
  private CustomerProductDetailActivity.CustomerItem target;

  @UiThread
  public CustomerProductDetailActivity$CustomerItem_ViewBinding(
          CustomerProductDetailActivity.CustomerItem target) {
    // Passing the item twice makes it the search root for its own children.
    this(target, target);
  }

  @UiThread
  public CustomerProductDetailActivity$CustomerItem_ViewBinding(
          CustomerProductDetailActivity.CustomerItem target, View source) {
    this.target = target;

    target.text1 = Utils.findRequiredViewAsType(source, R.id.text1, "field 'text1'", TextView.class);
    // text2's id is read from a library's R class rather than the app's, so the item's layout must
    // use that exact id.
    target.text2 = Utils.findRequiredViewAsType(source, com.rey.material.R.id.text2, "field 'text2'", TextView.class);
    target.text3 = Utils.findRequiredViewAsType(source, R.id.text3, "field 'text3'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomerProductDetailActivity.CustomerItem target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text1 = null;
    target.text2 = null;
    target.text3 = null;
  }
}
