/*
 * Binds the five text views of one product row in the chart list and releases them in unbind().
 * The holder object and the item view it searches arrive as separate arguments, because the holder
 * is not itself a view. After unbind() clears the fields, a second unbind() throws
 * IllegalStateException.
 */
package com.jaltero.activity.chart;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltero.newcore.R;

public class ChartProcessActivity$ChartChildHolder_ViewBinding implements Unbinder {
  private ChartProcessActivity.ChartChildHolder target;

  @UiThread
  public ChartProcessActivity$ChartChildHolder_ViewBinding(
      ChartProcessActivity.ChartChildHolder target, View source) {
    this.target = target;

    target.itemProcedure = Utils.findRequiredViewAsType(source, R.id.item_procedure, "field 'itemProcedure'", TextView.class);
    target.itemProduct = Utils.findRequiredViewAsType(source, R.id.item_product, "field 'itemProduct'", TextView.class);
    // Confirmed and unconfirmed counts use separate ids. ChartChildHolder.update writes confirm to
    // itemConfirm and unconfirm to itemUnConfirm, so swapping ids here would swap the columns.
    target.itemUnConfirm = Utils.findRequiredViewAsType(source, R.id.item_unconfirm, "field 'itemUnConfirm'", TextView.class);
    target.itemConfirm = Utils.findRequiredViewAsType(source, R.id.item_confirm, "field 'itemConfirm'", TextView.class);
    target.itemAll = Utils.findRequiredViewAsType(source, R.id.item_all, "field 'itemAll'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    ChartProcessActivity.ChartChildHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemProcedure = null;
    target.itemProduct = null;
    target.itemUnConfirm = null;
    target.itemConfirm = null;
    target.itemAll = null;
  }
}
