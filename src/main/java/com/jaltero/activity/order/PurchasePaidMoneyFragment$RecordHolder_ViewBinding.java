/*
 * Binds the eight views of a payment record row into a PurchasePaidMoneyFragment.RecordHolder and
 * releases them again. ButterKnife.bind on a RecordHolder finds this class by name and runs the
 * constructor. Seven views are fetched as TextViews. The local-amount container is fetched as a
 * plain View, because the holder only toggles its visibility.
 */
package com.jaltero.activity.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltero.newcore.R;

public class PurchasePaidMoneyFragment$RecordHolder_ViewBinding implements Unbinder {
  private PurchasePaidMoneyFragment.RecordHolder target;

  @UiThread
  public PurchasePaidMoneyFragment$RecordHolder_ViewBinding(PurchasePaidMoneyFragment.RecordHolder target,
                                                            View source) {
    this.target = target;

    // Any id missing from the inflated record layout, or bound to something other than a TextView,
    // makes the lookup throw with the quoted field name in its message.
    target.itemDate = Utils.findRequiredViewAsType(source, R.id.item_date, "field 'itemDate'", TextView.class);
    target.itemNo = Utils.findRequiredViewAsType(source, R.id.item_no, "field 'itemNo'", TextView.class);
    target.itemReceiveMoney = Utils.findRequiredViewAsType(source, R.id.item_receive_money, "field 'itemReceiveMoney'", TextView.class);
    target.itemLocalReceiveMoney = Utils.findRequiredViewAsType(source, R.id.local_receive_money, "field 'itemLocalReceiveMoney'", TextView.class);
    target.itemLocalReceiveMoneyLayout = Utils.findRequiredView(
            source, R.id.local_receive_money_layout, "field 'itemLocalReceiveMoneyLayout'");
    target.itemCurrencyType = Utils.findRequiredViewAsType(source, R.id.currency_type, "field 'itemCurrencyType'", TextView.class);
    target.itemBank = Utils.findRequiredViewAsType(source, R.id.item_bank, "field 'itemBank'", TextView.class);
    target.itemState = Utils.findRequiredViewAsType(source, R.id.item_state, "field 'itemState'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PurchasePaidMoneyFragment.RecordHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields means a repeated unbind hits the check above and throws
    // instead of clearing the fields twice.
    this.target = null;

    target.itemDate = null;
    target.itemNo = null;
    target.itemReceiveMoney = null;
    target.itemLocalReceiveMoney = null;
    target.itemLocalReceiveMoneyLayout  = null;
    target.itemCurrencyType = null;
    target.itemBank = null;
    target.itemState = null;
  }
}
