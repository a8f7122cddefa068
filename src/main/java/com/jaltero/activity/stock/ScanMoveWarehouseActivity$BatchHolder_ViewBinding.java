/*
 * Butter Knife view binding for BatchHolder. The constructor finds the batch_number and
 * comment_text TextViews in the row view and stores them in the holder's fields. unbind() clears
 * both fields again. Bind once and unbind once: a second unbind() throws IllegalStateException
 * because target is already null by then.
 */
package com.jaltero.activity.stock;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltero.newcore.R;

public class ScanMoveWarehouseActivity$BatchHolder_ViewBinding<T extends ScanMoveWarehouseActivity.BatchHolder> implements Unbinder {
  protected T target;

  @UiThread
  public ScanMoveWarehouseActivity$BatchHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.itemBatchNumber = Utils.findRequiredViewAsType(source, R.id.batch_number, "field 'itemBatchNumber'", TextView.class);
    target.itemCommentText = Utils.findRequiredViewAsType(source, R.id.comment_text, "field 'itemCommentText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemBatchNumber = null;
    target.itemCommentText = null;
  }
}
