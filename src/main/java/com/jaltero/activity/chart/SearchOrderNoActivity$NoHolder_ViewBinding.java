/*
 * Binds the single text view of an order number row to the holder's itemText field and clears it
 * on unbind; a missing or wrongly typed view makes the constructor throw.
 */
package com.jaltero.activity.chart;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltero.newcore.R;

public class SearchOrderNoActivity$NoHolder_ViewBinding implements Unbinder {
  private SearchOrderNoActivity.NoHolder target;

  @UiThread
  public SearchOrderNoActivity$NoHolder_ViewBinding(SearchOrderNoActivity.NoHolder target,
      View source) {
    this.target = target;

    target.itemText = Utils.findRequiredViewAsType(source, R.id.item_text, "field 'itemText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchOrderNoActivity.NoHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target here is what makes any later unbind throw.
    this.target = null;

    target.itemText = null;
  }
}
