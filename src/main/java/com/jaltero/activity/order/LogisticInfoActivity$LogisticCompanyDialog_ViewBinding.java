/*
 * Wires the company dialog's recycler view and progress view to its fields and clears them on
 * unbind. The views come either from the dialog window's decor view or from a view passed in. Each
 * lookup fails if its id is missing or the view has the wrong type, and unbind may run only once.
 */
package com.jaltero.activity.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltero.procedure.R;
import com.jaltero.widgets.ProgressView;

public class LogisticInfoActivity$LogisticCompanyDialog_ViewBinding implements Unbinder {
  private LogisticInfoActivity.LogisticCompanyDialog target;

  @UiThread
  public LogisticInfoActivity$LogisticCompanyDialog_ViewBinding(LogisticInfoActivity.LogisticCompanyDialog target) {
    // Searching from the window's decor view, which is the window's root, reaches every id in the
    // dialog's layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LogisticInfoActivity$LogisticCompanyDialog_ViewBinding(LogisticInfoActivity.LogisticCompanyDialog target,
      View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.layout_progress, "field 'mProgress'", ProgressView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LogisticInfoActivity.LogisticCompanyDialog target = this.target;
    // Same once-only guard, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.mProgress = null;
  }
}
