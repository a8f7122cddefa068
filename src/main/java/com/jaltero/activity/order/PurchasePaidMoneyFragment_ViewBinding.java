/*
 * Binds the fragment's list and progress views from its layout and releases them. onCreateView's
 * ButterKnife.bind(this, view) creates this object and keeps it as the fragment's unbinder, which
 * onDestroyView calls.
 */
package com.jaltero.activity.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.minovia.materials.R;
import com.jaltero.widgets.ProgressView;

public class PurchasePaidMoneyFragment_ViewBinding implements Unbinder {
  private PurchasePaidMoneyFragment target;

  @UiThread
  public PurchasePaidMoneyFragment_ViewBinding(PurchasePaidMoneyFragment target, View source) {
    this.target = target;

    // Both lookups throw if rv_list or layout_progress is missing or is of another type.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRecyclerView'", RecyclerView.class);
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.layout_progress, "field 'mProgress'", ProgressView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PurchasePaidMoneyFragment target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mProgress = null;
  }
}
