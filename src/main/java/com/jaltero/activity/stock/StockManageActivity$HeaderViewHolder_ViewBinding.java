/*
 * Gives HeaderViewHolder the TagFlowLayout with id flow_layout from source and removes it on
 * unbind. A missing or wrongly typed view makes the constructor throw IllegalStateException; a
 * second unbind throws the same, because target is null by then.
 */
package com.jaltero.activity.stock;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import com.zhy.view.flowlayout.TagFlowLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltero.newcore.R;

/**
 * Binds the header row's strip of applied filter tags.
 */
public class StockManageActivity$HeaderViewHolder_ViewBinding<T extends StockManageActivity.HeaderViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public StockManageActivity$HeaderViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.flowLayout = Utils.findRequiredViewAsType(source, R.id.flow_layout, "field 'flowLayout'", TagFlowLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.flowLayout = null;

    this.target = null;
  }
}
