/*
 * Connects an in/out row's InoutViewHolder to its views and taps. The constructor stores nine
 * views in the holder and sends taps on the delete and batch views to onDeleteClick and
 * onItemBatchClick. The two click views are also kept here, so that unbind can detach their
 * listeners after clearing the holder's fields. unbind must follow construction and runs only
 * once.
 */
package com.jaltero.activity.stock;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.jaltero.widgets.NumberLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltero.newcore.R;

/**
 * Binds an in/out row: its fields, the delete button and the batch picker.
 */
public class StockInoutActivity$InoutViewHolder_ViewBinding<T extends StockInoutActivity.InoutViewHolder> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the listeners that the constructor sets.
   */
  private View view_delete;
  private View view_item_batch;

  @UiThread
  public StockInoutActivity$InoutViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mItemTitle = Utils.findRequiredViewAsType(source, R.id.item_title, "field 'mItemTitle'", TextView.class);
    target.mItemNo = Utils.findRequiredViewAsType(source, R.id.item_no, "field 'mItemNo'", TextView.class);
    target.mItemUnit = Utils.findRequiredViewAsType(source, R.id.item_unit, "field 'mItemUnit'", TextView.class);
    target.mItemAttrsContainer = Utils.findRequiredViewAsType(source, R.id.item_attrs_container, "field 'mItemAttrsContainer'", LinearLayout.class);
    target.mItemAttrLayout = Utils.findRequiredView(source, R.id.item_attr_layout, "field 'mItemAttrLayout'");
    target.mNumLayout = Utils.findRequiredViewAsType(source, R.id.num_layout, "field 'mNumLayout'", NumberLayout.class);
    target.mItemFlowLayout = Utils.findRequiredViewAsType(source, R.id.item_flow_layout, "field 'mItemFlowLayout'", TagFlowLayout.class);
    // mItemBatch and the batch click below use the same id, so one view is both the field and the
    // source of onItemBatchClick.
    target.mItemBatch = Utils.findRequiredView(source, R.id.item_batch, "field 'mItemBatch'");
    target.mItemBatchText = Utils.findRequiredViewAsType(source, R.id.batch_text, "field 'mItemBatchText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.delete, "method 'onDeleteClick'");
    view_delete = view;
    // A debounced click passes only when no other debounced click is pending; clicks stay blocked
    // until a runnable posted to the view re-enables them. A quick double tap on delete therefore
    // calls onDeleteClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.item_batch, "method 'onItemBatchClick'");
    view_item_batch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemBatchClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mItemTitle = null;
    target.mItemNo = null;
    target.mItemUnit = null;
    target.mItemAttrsContainer = null;
    target.mItemAttrLayout = null;
    target.mNumLayout = null;
    target.mItemFlowLayout = null;
    target.mItemBatch = null;
    target.mItemBatchText = null;
    // The anonymous listeners capture target, so removing them stops the views from keeping the
    // holder reachable.
    view_delete.setOnClickListener(null);
    view_delete = null;
    view_item_batch.setOnClickListener(null);
    view_item_batch = null;

    this.target = null;
  }
}
