/*
 * Copies the two views found by id under the given root into the target's fields, and unbind sets
 * them back to null.
 */
package com.jaltero.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltero.newcore.R;

/**
 * Binds the refresh layout and list of the appended view_refresh_recyclerview; ButterKnife finds it
 * for every subclass that has no binding of its own.
 */
public class BaseRefreshAppBarActivity_ViewBinding implements Unbinder {
  private BaseRefreshAppBarActivity target;

  @UiThread
  public BaseRefreshAppBarActivity_ViewBinding(BaseRefreshAppBarActivity target, View source) {
    this.target = target;

    // Each lookup throws, naming the quoted field, if the id is missing or the view has another
    // type, so a layout without these ids fails at binding time.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseRefreshAppBarActivity target = this.target;
    // A second unbind throws, since the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mRecyclerView = null;
  }
}
