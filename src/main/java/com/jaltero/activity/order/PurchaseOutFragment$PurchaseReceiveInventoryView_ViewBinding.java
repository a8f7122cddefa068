/*
 * Binds a PurchaseReceiveInventoryView card: number, status, date and remark texts, a container
 * for received products, and two buttons. Clicks on the buttons go to onGoToInventoryTask and
 * onMoreClick. Ids come both from the imported R and from com.jaltero.newcore.R. Each button's
 * view is kept in its own field, so unbind can null the target's fields and then detach both
 * listeners.
 */
package com.jaltero.activity.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;


import com.jaltero.procedure.R;

public class PurchaseOutFragment$PurchaseReceiveInventoryView_ViewBinding implements Unbinder {
  private PurchaseOutFragment.PurchaseReceiveInventoryView target;

  /**
   * Holds the same view as target.goToInventoryTask, but survives the nulling in unbind so its
   * listener can be removed.
   */
  private View goToInventoryTaskView;

  private View moreBtnView;

  @UiThread
  public PurchaseOutFragment$PurchaseReceiveInventoryView_ViewBinding(PurchaseOutFragment.PurchaseReceiveInventoryView target) {
    this(target, target);
  }

  @UiThread
  public PurchaseOutFragment$PurchaseReceiveInventoryView_ViewBinding(
      final PurchaseOutFragment.PurchaseReceiveInventoryView target, View source) {
    this.target = target;

    View view;
    target.numberText = Utils.findRequiredViewAsType(source, R.id.purchase_number, "field 'numberText'", TextView.class);
    target.statusText = Utils.findRequiredViewAsType(source, R.id.status_text, "field 'statusText'", TextView.class);
    target.dateText = Utils.findRequiredViewAsType(source, R.id.item_date, "field 'dateText'", TextView.class);
    target.receiveProductContainer = Utils.findRequiredViewAsType(source,
        com.jaltero.newcore.R.id.receive_product_container, "field 'receiveProductContainer'", LinearLayout.class);
    // Found first as a plain View so one object serves both the Button field and the click
    // listener.
    view = Utils.findRequiredView(source, com.jaltero.newcore.R.id.go_to_inventory_task, "field 'goToInventoryTask' and method 'onGoToInventoryTask'");
    // castView throws unless the view under go_to_inventory_task is a Button.
    target.goToInventoryTask = Utils.castView(view, com.jaltero.newcore.R.id.go_to_inventory_task, "field 'goToInventoryTask'", Button.class);
    goToInventoryTaskView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onGoToInventoryTask();
      }
    });
    // Reusing the local variable is harmless, because goToInventoryTaskView already holds the
    // first button.
    view = Utils.findRequiredView(source, R.id.more, "field 'moreBtn' and method 'onMoreClick'");
    target.moreBtn = Utils.castView(view, R.id.more, "field 'moreBtn'", Button.class);
    moreBtnView = view;
    // Both listeners are debouncing, so a rapid repeat tap on either button does not call its
    // method a second time.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onMoreClick();
      }
    });
    // itemRemark gets no listener, so no separate field is needed to clean it up.
    target.itemRemark = Utils.findRequiredViewAsType(source, R.id.item_remark, "field 'itemRemark'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PurchaseOutFragment.PurchaseReceiveInventoryView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.numberText = null;
    target.statusText = null;
    target.dateText = null;
    target.receiveProductContainer = null;
    target.goToInventoryTask = null;
    target.moreBtn = null;
    target.itemRemark = null;

    // Both stored views are used here, so each must have been set by the constructor. They are
    // nulled only after their listeners are cleared.
    goToInventoryTaskView.setOnClickListener(null);
    goToInventoryTaskView = null;
    moreBtnView.setOnClickListener(null);
    moreBtnView = null;
  }
}
