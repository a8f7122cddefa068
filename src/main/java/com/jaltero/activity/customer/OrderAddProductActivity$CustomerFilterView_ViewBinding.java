/*
 * Connects a filter view to its two lists and three buttons. The constructor looks the lists up in
 * a source view and attaches debounced click listeners that call the filter view's clear, OK and
 * holder handlers. Each view that gets a listener is also kept in a field, so unbind can detach
 * the listeners and then drop the references. The single-argument constructor searches the filter
 * view itself.
 */
package com.jaltero.activity.customer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltero.newcore.R;

public class OrderAddProductActivity$CustomerFilterView_ViewBinding implements Unbinder {
  private OrderAddProductActivity.CustomerFilterView target;

  private View view2131296703;

  private View view2131298092;

  private View view2131297119;

  @UiThread
  public OrderAddProductActivity$CustomerFilterView_ViewBinding(OrderAddProductActivity.CustomerFilterView target) {
    // The filter view is itself the root to search, so target and source are the same object here.
    this(target, target);
  }

  @UiThread
  public OrderAddProductActivity$CustomerFilterView_ViewBinding(
      final OrderAddProductActivity.CustomerFilterView target, View source) {
    this.target = target;

    // One local is reused for each button lookup; the field assigned after each lookup keeps that
    // button for unbind.
    View view;
    target.mRecyclerCategory = Utils.findRequiredViewAsType(source, R.id.recycler_category, "field 'mRecyclerCategory'", RecyclerView.class);
    target.mRecyclerValue = Utils.findRequiredViewAsType(source, R.id.recycler_value, "field 'mRecyclerValue'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.clear_btn, "method 'onClearClick'");
    view2131296703 = view;
    // DebouncingOnClickListener ignores repeat clicks that arrive in quick succession, so a double
    // tap does not run onClearClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClearClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ok_btn, "method 'onOkClick'");
    view2131298092 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOkClick();
      }
    });
    // This id comes from a different R class than the other ids in this constructor, so that
    // resource set must define holder.
    view = Utils.findRequiredView(source, com.jaltero.inventory.R.id.holder, "method 'onHolderClick'");
    view2131297119 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHolderClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderAddProductActivity.CustomerFilterView target = this.target;
    // Throws if unbind already ran, since the saved views would be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerCategory = null;
    target.mRecyclerValue = null;

    // Each listener is removed before its reference is dropped, so the buttons stop holding the
    // anonymous listeners that capture the filter view.
    view2131296703.setOnClickListener(null);
    view2131296703 = null;
    view2131298092.setOnClickListener(null);
    view2131298092 = null;
    view2131297119.setOnClickListener(null);
    view2131297119 = null;
  }
}
