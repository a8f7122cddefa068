/*
 * Fills the title field of a customer row holder from its row view and nulls it on unbind; the
 * holder's constructor calls ButterKnife.bind with its row view.
 */
package com.jaltero.activity.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltero.procedure.R;

public class CustomersActivity$ItemHolder_ViewBinding implements Unbinder {
  private CustomersActivity.ItemHolder target;

  @UiThread
  public CustomersActivity$ItemHolder_ViewBinding(CustomersActivity.ItemHolder target,
      View source) {
    this.target = target;

    target.itemTitle = Utils.findRequiredViewAsType(source, R.id.item_title, "field 'itemTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomersActivity.ItemHolder target = this.target;
    // Throws if the holder was already unbound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemTitle = null;
  }
}
