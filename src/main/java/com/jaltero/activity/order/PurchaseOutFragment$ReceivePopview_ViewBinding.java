/*
 * Wires a ReceivePopview's abandon view so clicks call onAbandonClick. No field of the target is
 * set. Only the clicked view is kept here, so unbind can detach the listener.
 */
package com.jaltero.activity.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltero.newcore.R;

public class PurchaseOutFragment$ReceivePopview_ViewBinding implements Unbinder {
  private PurchaseOutFragment.ReceivePopview target;

  private View abandonView;

  @UiThread
  public PurchaseOutFragment$ReceivePopview_ViewBinding(PurchaseOutFragment.ReceivePopview target) {
    this(target, target);
  }

  @UiThread
  public PurchaseOutFragment$ReceivePopview_ViewBinding(final PurchaseOutFragment.ReceivePopview target,
      View source) {
    this.target = target;

    View view;
    // The description names only a method because no target field receives this view. A missing
    // abandon id still makes construction throw.
    view = Utils.findRequiredView(source, R.id.abandon, "method 'onAbandonClick'");
    abandonView = view;
    // Debouncing keeps a quick repeat tap from calling onAbandonClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onAbandonClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Checks and clears the field directly, since the target has no fields to null. A second call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    abandonView.setOnClickListener(null);
    abandonView = null;
  }
}
