package com.jaltero.activity.customer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltero.newcore.R;

/**
 * Binds a product row: image, name, category and price.
 */
public class CustomerProductsActivity$ProductionHolder_ViewBinding implements Unbinder {
  private CustomerProductsActivity.ProductionHolder target;

  @UiThread
  public CustomerProductsActivity$ProductionHolder_ViewBinding(CustomerProductsActivity.ProductionHolder target,
      View source) {
    this.target = target;

    target.itemImage = Utils.findRequiredViewAsType(source, R.id.item_image, "field 'itemImage'", ImageView.class);
    target.itemTitle = Utils.findRequiredViewAsType(source, R.id.item_title, "field 'itemTitle'", TextView.class);
    target.itemCategory = Utils.findRequiredViewAsType(source, R.id.item_category, "field 'itemCategory'", TextView.class);
    target.itemPrice = Utils.findRequiredViewAsType(source, R.id.item_price, "field 'itemPrice'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomerProductsActivity.ProductionHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemImage = null;
    target.itemTitle = null;
    target.itemCategory = null;
    target.itemPrice = null;
  }
}
