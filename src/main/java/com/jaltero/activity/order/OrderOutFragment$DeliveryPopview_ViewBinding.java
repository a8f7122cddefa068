/*
 * Attaches click handlers to two rows inside an OrderOutFragment.DeliveryPopview: taps on
 * abandon_layout go to onAbandonClick and taps on modify_logistic_layout go to
 * onModifyLogisticClick. No view is stored on the target. The two views found are kept only in
 * view2131297377 and view2131297428, so that unbind can detach their listeners.
 */
package com.jaltero.activity.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltero.newcore.R;

public class OrderOutFragment$DeliveryPopview_ViewBinding implements Unbinder {
  private OrderOutFragment.DeliveryPopview target;

  private View view2131297377;

  private View view2131297428;

  @UiThread
  public OrderOutFragment$DeliveryPopview_ViewBinding(OrderOutFragment.DeliveryPopview popview) {
    this(popview, popview);
  }

  @UiThread
  public OrderOutFragment$DeliveryPopview_ViewBinding(OrderOutFragment.DeliveryPopview target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the popview's layout, so both rows must
    // exist when the binding is built.
    view = Utils.findRequiredView(source, R.id.abandon_layout, "method 'onAbandonClick'");
    view2131297377 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAbandonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.modify_logistic_layout, "method 'onModifyLogisticClick'");
    view2131297428 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onModifyLogisticClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Only the listeners are undone here, because the constructor wrote no fields onto the target.
    target = null;

    view2131297377.setOnClickListener(null);
    view2131297377 = null;
    view2131297428.setOnClickListener(null);
    view2131297428 = null;
  }
}
