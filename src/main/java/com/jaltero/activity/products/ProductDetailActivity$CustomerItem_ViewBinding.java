/*
 * Binds the two text fields of a CustomerItem price row to views in its inflated layout, and
 * unbind later nulls them. A missing or mistyped view fails in the constructor, and a second
 * unbind throws because target is already null.
 */
package com.jaltero.activity.products;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltero.newcore.R;

public class ProductDetailActivity$CustomerItem_ViewBinding implements Unbinder {
  private ProductDetailActivity.CustomerItem target;

  @UiThread
  public ProductDetailActivity$CustomerItem_ViewBinding(ProductDetailActivity.CustomerItem target) {
    // The row is its own root view, so the lookups search inside the item itself.
    this(target, target);
  }

  @UiThread
  public ProductDetailActivity$CustomerItem_ViewBinding(ProductDetailActivity.CustomerItem target,
      View source) {
    this.target = target;

    target.text1 = Utils.findRequiredViewAsType(source, R.id.text1, "field 'text1'", TextView.class);
    target.text3 = Utils.findRequiredViewAsType(source, R.id.text3, "field 'text3'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductDetailActivity.CustomerItem target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text1 = null;
    target.text3 = null;
  }
}
