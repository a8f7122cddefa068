/*
 * Fills a PurchaseAbandonView's number, date and remark texts and its product container, and wires
 * its delete view so clicks call onDeleteClick. The delete view is also kept in deleteBtnView.
 * unbind nulls the target's fields first and then uses that kept reference to detach the listener.
 * A second unbind throws.
 */
package com.jaltero.activity.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltero.newcore.R;

public class PurchaseOutFragment$PurchaseAbandonView_ViewBinding implements Unbinder {
  private PurchaseOutFragment.PurchaseAbandonView target;

  /**
   * Kept apart from target's fields so the listener can still be removed after those fields are
   * nulled.
   */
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
    target.itemNumberText = Utils.findRequiredViewAsType(source, R.id.purchase_number, "field 'itemNumberText'", TextView.class);
    target.itemDateText = Utils.findRequiredViewAsType(source, R.id.item_date, "field 'itemDateText'", TextView.class);
    target.itemAbandonText = Utils.findRequiredViewAsType(source, R.id.item_remark, "field 'itemAbandonText'", TextView.class);
    target.itemProductContainer = Utils.findRequiredViewAsType(source, R.id.product_container, "field 'itemProductContainer'", LinearLayout.class);
    // Looked up as a plain View with no cast, so any widget type under delete_item is accepted.
    view = Utils.findRequiredView(source, R.id.delete_item, "field 'itemDeleteBtn' and method 'onDeleteClick'");
    target.itemDeleteBtn = view;
    deleteBtnView = view;
    // The debouncing listener ignores further clicks while an earlier one is still being
    // debounced, so a quick double tap reaches onDeleteClick once.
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

    // Removing the listener drops the anonymous class, which holds the final target parameter.
    deleteBtnView.setOnClickListener(null);
    deleteBtnView = null;
  }
}
