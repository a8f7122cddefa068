/*
 * Attaches the company holder's title TextView, found by id inside the given item view, to its
 * field and detaches it again on unbind.
 */
package com.jaltero.activity.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltero.procedure.R;

public class LogisticInfoActivity$LogisticCompanyDialog$CompanyHolder_ViewBinding implements Unbinder {
  private LogisticInfoActivity.LogisticCompanyDialog.CompanyHolder target;

  @UiThread
  public LogisticInfoActivity$LogisticCompanyDialog$CompanyHolder_ViewBinding(LogisticInfoActivity.LogisticCompanyDialog.CompanyHolder target,
      View source) {
    this.target = target;

    // Throws if the item view lacks this id or the view found is not a TextView.
    target.itemTitle = Utils.findRequiredViewAsType(source, R.id.item_title, "field 'itemTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LogisticInfoActivity.LogisticCompanyDialog.CompanyHolder target = this.target;
    // A null target means unbind already ran, so a second call throws rather than silently nulling
    // the field again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemTitle = null;
  }
}
