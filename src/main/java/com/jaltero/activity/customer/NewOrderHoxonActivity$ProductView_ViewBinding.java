/*
 * Connects a ProductView's fields to child views of the given source by their ids, and sends
 * clicks on the delete view to the row's onDeleteClick through a debouncing listener. unbind
 * clears those fields and the listener, and it may be called only once.
 */
package com.jaltero.activity.customer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltero.newcore.R;
import com.jaltero.widgets.NumberLayout;

public class NewOrderHoxonActivity$ProductView_ViewBinding<T extends NewOrderHoxonActivity.ProductView> implements Unbinder {
  protected T target;

  /**
   * Holds the delete view so that unbind can remove its click listener.
   */
  private View view2131297073;

  @UiThread
  public NewOrderHoxonActivity$ProductView_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.itemTitle = Utils.findRequiredViewAsType(source, R.id.item_title, "field 'itemTitle'", TextView.class);
    target.itemCategory = Utils.findRequiredViewAsType(source, R.id.item_category, "field 'itemCategory'", TextView.class);
    target.itemAttributes = Utils.findRequiredViewAsType(source, R.id.item_attributes, "field 'itemAttributes'", TextView.class);
    target.itemPrice = Utils.findRequiredViewAsType(source, R.id.item_price, "field 'itemPrice'", TextView.class);
    target.mNumberLayout = Utils.findRequiredViewAsType(source, R.id.num_layout, "field 'mNumberLayout'", NumberLayout.class);
    // The delete view is found only once and serves two roles: it fills the itemDelete field and
    // it receives the click listener.
    view = Utils.findRequiredView(source, R.id.item_delete, "field 'itemDelete' and method 'onDeleteClick'");
    target.itemDelete = view;
    view2131297073 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call, or any call after the target has been cleared, fails here instead of
    // clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.itemTitle = null;
    target.itemCategory = null;
    target.itemAttributes = null;
    target.itemPrice = null;
    target.mNumberLayout = null;
    target.itemDelete = null;

    view2131297073.setOnClickListener(null);
    view2131297073 = null;

    this.target = null;
  }
}
