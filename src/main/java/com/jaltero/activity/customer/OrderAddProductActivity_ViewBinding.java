/*
 * Finds the activity's list and its swipe-refresh layout and stores them in the activity's fields;
 * unbind nulls both and throws if called a second time.
 */
package com.jaltero.activity.customer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltero.newcore.R;

public class OrderAddProductActivity_ViewBinding implements Unbinder {
  private OrderAddProductActivity target;

  @UiThread
  public OrderAddProductActivity_ViewBinding(OrderAddProductActivity target) {
    // With no explicit source the window's decor view is searched, so the content view must
    // already be set or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderAddProductActivity_ViewBinding(OrderAddProductActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderAddProductActivity target = this.target;
    // Throws on a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mRefreshLayout = null;
  }
}
