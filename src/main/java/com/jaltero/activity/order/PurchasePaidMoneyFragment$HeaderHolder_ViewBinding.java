/*
 * Wires the header row's views into a PurchasePaidMoneyFragment.HeaderHolder and later releases
 * them. ButterKnife.bind on a HeaderHolder finds this class by its name and runs the constructor,
 * and unbind reverses that work. The constructor fills the holder's ten TextView fields and its
 * itemPayHeader2 view from the inflated header layout, and unbind nulls the same eleven fields.
 */
package com.jaltero.activity.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltero.newcore.R;

public class PurchasePaidMoneyFragment$HeaderHolder_ViewBinding implements Unbinder {
  private PurchasePaidMoneyFragment.HeaderHolder target;

  @UiThread
  public PurchasePaidMoneyFragment$HeaderHolder_ViewBinding(PurchasePaidMoneyFragment.HeaderHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or the view is not a TextView, with the
    // quoted field name in the error message. A header layout that lacks one of these ids
    // therefore fails here, not at the first update().
    target.customerName = Utils.findRequiredViewAsType(source, R.id.customer_name, "field 'customerName'", TextView.class);
    target.itemCurrencyType1 = Utils.findRequiredViewAsType(source, R.id.currency_type1, "field 'itemCurrencyType1'", TextView.class);
    target.itemCurrencyType2 = Utils.findRequiredViewAsType(source, R.id.currency_type2, "field 'itemCurrencyType2'", TextView.class);
    target.itemCurrencyType3 = Utils.findRequiredViewAsType(source, R.id.currency_type3, "field 'itemCurrencyType3'", TextView.class);
    target.deliveryMoney = Utils.findRequiredViewAsType(source, R.id.delivery_money, "field 'deliveryMoney'", TextView.class);
    target.paidMoney = Utils.findRequiredViewAsType(source, R.id.paid_money, "field 'paidMoney'", TextView.class);
    target.unpaidMoney = Utils.findRequiredViewAsType(source, R.id.unpaid_money, "field 'unpaidMoney'", TextView.class);
    target.paidLabel = Utils.findRequiredViewAsType(source, R.id.paid_label, "field 'paidLabel'", TextView.class);
    target.unpaidLabel = Utils.findRequiredViewAsType(source, R.id.unpaid_label, "field 'unpaidLabel'", TextView.class);
    target.extraPaid = Utils.findRequiredViewAsType(source, R.id.extra_paid, "field 'extraPaid'", TextView.class);
    // The holder only changes this view's layout params, so it is fetched as a plain View without
    // a type check.
    target.itemPayHeader2 = Utils.findRequiredView(source, R.id.pay_header2, "field 'itemPayHeader2'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PurchasePaidMoneyFragment.HeaderHolder target = this.target;
    // A second unbind fails here, because the first call already set target to null before
    // clearing the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.customerName = null;
    target.itemCurrencyType1 = null;
    target.itemCurrencyType2 = null;
    target.itemCurrencyType3 = null;
    target.deliveryMoney = null;
    target.paidMoney = null;
    target.unpaidMoney = null;
    target.paidLabel = null;
    target.unpaidLabel = null;
    target.extraPaid = null;
    target.itemPayHeader2 = null;
  }
}
