/*
 * Binds an InventoryManagerFragment's refresh layout, recycler view, bottom bar and progress view
 * to the views with ids refresh_layout, recycler_view, bottom_bar and progress, and clears them on
 * unbind.
 */
package com.jaltero.modules.inventory;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltero.newcore.R;
import com.jaltero.widgets.ProgressView;

public class InventoryManagerFragment_ViewBinding<T extends InventoryManagerFragment> implements Unbinder {
  protected T target;

  @UiThread
  public InventoryManagerFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup must find a view of the named type under source, otherwise construction throws
    // naming the field.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mBottomBar = Utils.findRequiredViewAsType(source, R.id.bottom_bar, "field 'mBottomBar'", FrameLayout.class);
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgress'", ProgressView.class);
  }

  @CallSuper
  @Override public void unbind() {
    T target = this.target;
    // The target is cleared last, so this guard makes a second unbind throw rather than touch the
    // fragment again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRefreshLayout = null;
    target.mRecyclerView = null;
    target.mBottomBar = null;
    target.mProgress = null;

    this.target = null;
  }
}
