package com.jaltero.activity.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds the row fields and the delete click of an abandoned item.
 */
public class PurchaseOutFragment$PurchaseAbandonView_ViewBinding implements Unbinder {
  private PurchaseOutFragment.PurchaseAbandonView target;

  private View deleteBtnView;

  @UiThread
  public PurchaseOutFragment$PurchaseAbandonView_ViewBinding(PurchaseOutFragment.PurchaseAbandonView target) {
    this(target, target);
  }

  @UiThread
  public PurchaseOutFragment$PurchaseAbandonView_ViewBinding(final PurchaseOutFragment.PurchaseAbandonView target,
      View source) {
    this.target = target;

    View view;
    target.itemNumberText = Utils.findRequiredViewAsType(source, 2131298076, "field 'itemNumberText'", TextView.class);
    target.itemDateText = Utils.findRequiredViewAsType(source, 2131296837, "field 'itemDateText'", TextView.class);
    target.itemAbandonText = Utils.findRequiredViewAsType(source, 2131296288, "field 'itemAbandonText'", TextView.class);
    target.itemProductContainer = Utils.findRequiredViewAsType(source, 2131298290, "field 'itemProductContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, 2131296864, "field 'itemDeleteBtn' and method 'onDeleteClick'");
    target.itemDeleteBtn = view;
    // The raw view is also kept here because unbind clears the target's field first and still
    // needs the view to detach its listener.
    deleteBtnView = view;
    // Repeated clicks arriving together trigger onDeleteClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onDeleteClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PurchaseOutFragment.PurchaseAbandonView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemNumberText = null;
    target.itemDateText = null;
    target.itemAbandonText = null;
    target.itemProductContainer = null;
    target.itemDeleteBtn = null;

    // Detaching drops the listener's reference to target, so the view no longer reaches the
    // unbound object.
    deleteBtnView.setOnClickListener(null);
    deleteBtnView = null;
  }
}
