/*
 * Looks up the five views of a chart group row in the given root view and stores them in the
 * holder's fields, and unbind clears them again. Each lookup throws if the view id is missing or
 * the view is not of the requested type.
 */
package com.jaltero.activity.chart;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.liangfeizc.flowlayout.FlowLayout;
import com.jaltero.procedure.R;

public class ChartProcessActivity$ChartGroupHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled here; it is set to null once unbind has run.
   */
  private ChartProcessActivity.ChartGroupHolder target;

  @UiThread
  public ChartProcessActivity$ChartGroupHolder_ViewBinding(ChartProcessActivity.ChartGroupHolder target,
      View source) {
    this.target = target;

    target.itemCode = Utils.findRequiredViewAsType(source, R.id.item_code, "field 'itemCode'", TextView.class);
    target.itemLabel = Utils.findRequiredViewAsType(source, com.jaltero.newcore.R.id.item_label, "field 'itemLabel'", TextView.class);
    target.itemEndDate = Utils.findRequiredViewAsType(source, com.jaltero.newcore.R.id.end_date, "field 'itemEndDate'", TextView.class);
    target.itemDispatchDate = Utils.findRequiredViewAsType(source, com.jaltero.newcore.R.id.dispatch_date, "field 'itemDispatchDate'", TextView.class);
    target.mFlowLayout = Utils.findRequiredViewAsType(source, com.jaltero.newcore.R.id.flow_layout, "field 'mFlowLayout'", FlowLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChartProcessActivity.ChartGroupHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first means a second unbind call hits the null check above and throws
    // instead of quietly succeeding.
    this.target = null;

    target.itemCode = null;
    target.itemLabel = null;
    target.itemEndDate = null;
    target.itemDispatchDate = null;
    target.mFlowLayout = null;
  }
}
