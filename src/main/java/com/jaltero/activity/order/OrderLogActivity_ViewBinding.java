/*
 * Gives the order log activity its recycler view and swipe-refresh layout, found from the window's
 * decor view or from a view passed in, and sets both fields back to null on unbind. A second
 * unbind throws because the target reference is cleared first.
 */
package com.jaltero.activity.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import com.jaltero.newcore.R;
import butterknife.internal.Utils;

public class OrderLogActivity_ViewBinding implements Unbinder {
  private OrderLogActivity target;

  @UiThread
  public OrderLogActivity_ViewBinding(OrderLogActivity target) {
    // Run this after setContentView, so the decor view already contains the layout's recycler and
    // refresh ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderLogActivity_ViewBinding(OrderLogActivity target, View source) {
    this.target = target;

    // Both ids must match views of these types in this activity's layout, or binding throws.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderLogActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mRefreshLayout = null;
  }
}
