/*
 * Assigns a ProcurementQcView row's image and three text fields from views inside the row and
 * nulls them on unbind. The constructor does all lookups up front, so a missing view fails when
 * the row is bound rather than when it is filled, and unbind may run once.
 */
package com.jaltero.activity.products;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltero.newcore.R;

/**
 * One incoming inspection of the product: icon, inspector, result and time. The row is both the target and the view that holds the ids.
 */
public class IndexProductActivity$ProcurementQcView_ViewBinding implements Unbinder {
  private IndexProductActivity.ProcurementQcView target;

  @UiThread
  public IndexProductActivity$ProcurementQcView_ViewBinding(IndexProductActivity.ProcurementQcView target) {
    this(target, target);
  }

  @UiThread
  public IndexProductActivity$ProcurementQcView_ViewBinding(IndexProductActivity.ProcurementQcView target, View source) {
    this.target = target;

    // Each call throws IllegalStateException quoting the field name when its id is absent or the
    // view is not of the requested class.
    target.icProcurementQc = Utils.findRequiredViewAsType(source, R.id.ic_procurementqc, "field 'icProcurementQc'", ImageView.class);
    target.procurementQcStaff = Utils.findRequiredViewAsType(source, R.id.procurementqc_staff, "field 'procurementQcStaff'", TextView.class);
    target.procurementQcType = Utils.findRequiredViewAsType(source, R.id.procurementqc_type, "field 'procurementQcType'", TextView.class);
    target.procurementQcTime = Utils.findRequiredViewAsType(source, R.id.procurementqc_time, "field 'procurementQcTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IndexProductActivity.ProcurementQcView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields means a repeated unbind throws instead of clearing twice.
    this.target = null;

    target.icProcurementQc = null;
    target.procurementQcStaff = null;
    target.procurementQcType = null;
    target.procurementQcTime = null;
  }
}
