/*
 * Fills the holder's three header text views from the given root view and fails if any id is
 * absent or has the wrong type; unbind sets them back to null.
 */
package com.jaltero.activity.chart;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltero.newcore.R;

public class ChartProcessActivity$HeaderHolder_ViewBinding implements Unbinder {
  /**
   * Set to null after unbind, which is how a repeated unbind is detected.
   */
  private ChartProcessActivity.HeaderHolder target;

  @UiThread
  public ChartProcessActivity$HeaderHolder_ViewBinding(ChartProcessActivity.HeaderHolder target,
      View source) {
    this.target = target;

    target.mNoText1 = Utils.findRequiredViewAsType(source, R.id.no_txt1, "field 'mNoText1'", TextView.class);
    target.mCompanyText = Utils.findRequiredViewAsType(source, R.id.company_txt, "field 'mCompanyText'", TextView.class);
    target.mEndDateText = Utils.findRequiredViewAsType(source, R.id.end_date, "field 'mEndDateText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChartProcessActivity.HeaderHolder target = this.target;
    // A second unbind throws here because the first call already nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNoText1 = null;
    target.mCompanyText = null;
    target.mEndDateText = null;
  }
}
