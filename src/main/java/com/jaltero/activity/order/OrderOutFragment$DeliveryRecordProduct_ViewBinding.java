/*
 * Fills the eight view fields of an OrderOutFragment.DeliveryRecordProduct row from its layout and
 * clears them again on unbind. There are no click handlers, so the binding holds only the target.
 * After the guard, unbind's only work is nulling those fields.
 */
package com.jaltero.activity.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltero.newcore.R;

public class OrderOutFragment$DeliveryRecordProduct_ViewBinding implements Unbinder {
  private OrderOutFragment.DeliveryRecordProduct target;

  @UiThread
  public OrderOutFragment$DeliveryRecordProduct_ViewBinding(OrderOutFragment.DeliveryRecordProduct product) {
    // The product row is itself the View that is searched for the ids.
    this(product, product);
  }

  @UiThread
  public OrderOutFragment$DeliveryRecordProduct_ViewBinding(
      OrderOutFragment.DeliveryRecordProduct target, View source) {
    this.target = target;

    // Each required lookup throws if its id is missing, and each typed lookup also throws if the
    // view is not a TextView, so a layout lacking any of these ids fails at construction.
    target.itemNameText = Utils.findRequiredViewAsType(source, R.id.name_text, "field 'itemNameText'", TextView.class);
    target.itemAttributesText = Utils.findRequiredViewAsType(source, R.id.attributes_text, "field 'itemAttributesText'", TextView.class);
    target.itemCount1Text = Utils.findRequiredViewAsType(source, R.id.count1, "field 'itemCount1Text'", TextView.class);
    target.itemCount2Text = Utils.findRequiredViewAsType(source, R.id.count2, "field 'itemCount2Text'", TextView.class);
    target.itemDeliveryMoney = Utils.findRequiredViewAsType(source, R.id.delivery_money, "field 'itemDeliveryMoney'", TextView.class);
    target.itemCurrencyType = Utils.findRequiredViewAsType(source, R.id.currency_type, "field 'itemCurrencyType'", TextView.class);
    // Only the local delivery layout is kept as a plain View; all the other fields are TextView.
    target.itemLocalDeliveryLayout = Utils.findRequiredView(source, R.id.local_delivery_layout, "field 'itemLocalDeliveryLayout'");
    target.itemLocalDeliveryMoney = Utils.findRequiredViewAsType(source, R.id.local_delivery_money, "field 'itemLocalDeliveryMoney'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderOutFragment.DeliveryRecordProduct target = this.target;
    // Throws on a second call, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemNameText = null;
    target.itemAttributesText = null;
    target.itemCount1Text = null;
    target.itemCount2Text = null;
    target.itemDeliveryMoney = null;
    target.itemCurrencyType = null;
    target.itemLocalDeliveryLayout = null;
    target.itemLocalDeliveryMoney = null;
  }
}
