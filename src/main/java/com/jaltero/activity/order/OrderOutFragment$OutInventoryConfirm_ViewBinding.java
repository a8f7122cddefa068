/*
 * Connects the two choice rows of an OrderOutFragment.OutInventoryConfirm: item_warehouse_out goes
 * to itemWarehouseOut and onWarehouseOutClick, and item_out goes to itemOut and onOutClick. Each
 * row is found once and serves as both the stored field and the click source. The copies in
 * view2131297597 and view2131297439 let unbind remove the listeners after the target fields are
 * nulled.
 */
package com.jaltero.activity.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltero.newcore.R;

public class OrderOutFragment$OutInventoryConfirm_ViewBinding implements Unbinder {
  private OrderOutFragment.OutInventoryConfirm target;

  private View view2131297597;

  private View view2131297439;

  @UiThread
  public OrderOutFragment$OutInventoryConfirm_ViewBinding(OrderOutFragment.OutInventoryConfirm confirm) {
    this(confirm, confirm);
  }

  @UiThread
  public OrderOutFragment$OutInventoryConfirm_ViewBinding(
      OrderOutFragment.OutInventoryConfirm target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.item_warehouse_out, "field 'itemWarehouseOut' and method 'onWarehouseOutClick'");
    target.itemWarehouseOut = view;
    view2131297597 = view;
    // DebouncingOnClickListener filters rapid repeat taps before doClick reaches the target.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onWarehouseOutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.item_out, "field 'itemOut' and method 'onOutClick'");
    target.itemOut = view;
    view2131297439 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOutClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderOutFragment.OutInventoryConfirm target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind fail at the guard above.
    this.target = null;

    target.itemWarehouseOut = null;
    target.itemOut = null;

    view2131297597.setOnClickListener(null);
    view2131297597 = null;
    view2131297439.setOnClickListener(null);
    view2131297439 = null;
  }
}
