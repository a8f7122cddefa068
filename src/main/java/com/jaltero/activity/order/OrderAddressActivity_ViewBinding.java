/*
 * Finds the activity's swipe-refresh layout and recycler view and stores them in its fields.
 * unbind later clears those fields and drops the link to the activity, so the binding can be
 * cleared only once.
 */
package com.jaltero.activity.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.jaltero.newcore.R;

public class OrderAddressActivity_ViewBinding implements Unbinder {
  private OrderAddressActivity target;

  @UiThread
  public OrderAddressActivity_ViewBinding(OrderAddressActivity target) {
    // Searches from the window's decor view, so both ids must be somewhere in the activity's whole
    // view tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderAddressActivity_ViewBinding(OrderAddressActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view found is not the requested
    // type, so a layout without either widget fails at bind time.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderAddressActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields makes any later unbind hit the exception above.
    this.target = null;

    target.mRefreshLayout = null;
    target.mRecyclerView = null;
  }
}
