/*
 * Connects a confirm-view product row to its ProductViewHolder: the constructor looks up each row
 * view by id in source and stores it in the holder, and unbind clears those fields again.
 * Construction must come first, and unbind works once; a second call throws IllegalStateException.
 */
package com.jaltero.activity.stock;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.zhy.view.flowlayout.TagFlowLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltero.newcore.R;

/**
 * Binds a row of the confirm view.
 */
public class StockInoutActivity$InoutConfirmView$ProductViewHolder_ViewBinding<T extends StockInoutActivity.InoutConfirmView.ProductViewHolder> implements Unbinder {
  /**
   * The holder being filled; unbind sets it to null, and that null is how a repeat unbind is
   * detected.
   */
  protected T target;


  @UiThread
  public StockInoutActivity$InoutConfirmView$ProductViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws IllegalStateException naming the field if the id is missing from source
    // or the view has the wrong type, so a layout mismatch fails here rather than later.
    target.mItemTitle = Utils.findRequiredViewAsType(source, R.id.item_title, "field 'mItemTitle'", TextView.class);
    target.mItemNums = Utils.findRequiredViewAsType(source, R.id.item_nums, "field 'mItemNums'", TextView.class);
    target.mItemUnit = Utils.findRequiredViewAsType(source, R.id.item_unit, "field 'mItemUnit'", TextView.class);
    target.mItemNo = Utils.findRequiredViewAsType(source, R.id.item_no, "field 'mItemNo'", TextView.class);
    target.mItemAttrsContainer = Utils.findRequiredViewAsType(source, R.id.item_attrs_container, "field 'mItemAttrsContainer'", LinearLayout.class);
    // mItemAttrLayout is kept as a plain View, so any view type with this id is accepted.
    target.mItemAttrLayout = Utils.findRequiredView(source, R.id.item_attr_layout, "field 'mItemAttrLayout'");
    target.mItemFlowLayout = Utils.findRequiredViewAsType(source, R.id.item_flow_layout, "field 'mItemFlowLayout'", TagFlowLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields stops the holder from keeping the row's views after unbinding.
    target.mItemTitle = null;
    target.mItemNums = null;
    target.mItemUnit = null;
    target.mItemNo = null;
    target.mItemAttrsContainer = null;
    target.mItemAttrLayout = null;
    target.mItemFlowLayout = null;

    this.target = null;
  }
}
