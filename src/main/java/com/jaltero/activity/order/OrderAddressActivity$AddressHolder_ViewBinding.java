/*
 * Fills the three view fields of an address row holder by looking up ids inside the row view
 * passed as source; a missing or wrongly typed view fails with the quoted field name, and unbind
 * nulls the fields again.
 */
package com.jaltero.activity.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltero.newcore.R;
import com.rey.material.widget.RadioButton;

public class OrderAddressActivity$AddressHolder_ViewBinding implements Unbinder {
  private OrderAddressActivity.AddressHolder target;

  @UiThread
  public OrderAddressActivity$AddressHolder_ViewBinding(OrderAddressActivity.AddressHolder target,
      View source) {
    this.target = target;

    target.itemCustomer = Utils.findRequiredViewAsType(source, R.id.item_customer, "field 'itemCustomer'", TextView.class);
    target.itemAddress = Utils.findRequiredViewAsType(source, R.id.item_address, "field 'itemAddress'", TextView.class);
    // itemRadio must be the material library RadioButton, not the platform one, or this typed
    // lookup fails.
    target.itemRadio = Utils.findRequiredViewAsType(source, R.id.item_radio, "field 'itemRadio'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderAddressActivity.AddressHolder target = this.target;
    // Nulling target before clearing the fields makes any second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemCustomer = null;
    target.itemAddress = null;
    target.itemRadio = null;
  }
}
