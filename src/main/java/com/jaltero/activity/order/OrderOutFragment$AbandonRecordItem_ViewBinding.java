/*
 * Wires the views of an abandoned-record row into the fields of its
 * OrderOutFragment.AbandonRecordItem and sends taps on the delete button to onDeleteClick. The
 * constructor looks up each view by resource id under the source view and stores it on the target.
 * unbind reverses this: it nulls those fields and detaches the click listener, which it reaches
 * through view2131296837.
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

public class OrderOutFragment$AbandonRecordItem_ViewBinding implements Unbinder {
  private OrderOutFragment.AbandonRecordItem target;

  /**
   * Keeps the delete button so unbind can detach its listener after the target's own field has
   * been cleared.
   */
  private View view2131296837;

  @UiThread
  public OrderOutFragment$AbandonRecordItem_ViewBinding(OrderOutFragment.AbandonRecordItem item) {
    // The item is itself the View whose subtree holds these ids, so it serves as both the target
    // and the root of the lookup.
    this(item, item);
  }

  @UiThread
  public OrderOutFragment$AbandonRecordItem_ViewBinding(OrderOutFragment.AbandonRecordItem target,
      View source) {
    this.target = target;

    View view;
    target.itemNumberText = Utils.findRequiredViewAsType(source, R.id.number_text, "field 'itemNumberText'", TextView.class);
    target.itemDateText = Utils.findRequiredViewAsType(source, R.id.date_text, "field 'itemDateText'", TextView.class);
    target.itemAbandonText = Utils.findRequiredViewAsType(source, R.id.abandon_text, "field 'itemAbandonText'", TextView.class);
    target.itemProductContainer = Utils.findRequiredViewAsType(source, R.id.product_container, "field 'itemProductContainer'", LinearLayout.class);
    target.itemTotalPrice = Utils.findRequiredViewAsType(source, R.id.total_price, "field 'itemTotalPrice'", TextView.class);
    view = Utils.findRequiredView(source, R.id.delete_btn, "field 'itemDeleteBtn' and method 'onDeleteClick'");
    target.itemDeleteBtn = view;
    view2131296837 = view;
    // The listener calls the constructor's target argument rather than the field, so nulling
    // this.target does not silence it; unbind removes it explicitly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDeleteClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderOutFragment.AbandonRecordItem target = this.target;
    // A second unbind call fails here instead of working on fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemNumberText = null;
    target.itemDateText = null;
    target.itemAbandonText = null;
    target.itemProductContainer = null;
    target.itemTotalPrice = null;
    target.itemDeleteBtn = null;

    view2131296837.setOnClickListener(null);
    view2131296837 = null;
  }
}
