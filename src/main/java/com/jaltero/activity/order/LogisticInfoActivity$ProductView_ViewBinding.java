/*
 * Connects a product row's text views, tag flow layout and batch view to its fields, and routes
 * clicks on the batch and warehouse views to the row's handlers. The one-argument constructor
 * searches the row itself, so the row must already hold its child views. Each clicked view is kept
 * in its own field so that unbind can remove the listener after the target fields are nulled.
 * Unbind is valid once.
 */
package com.jaltero.activity.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltero.procedure.R;
import com.zhy.view.flowlayout.TagFlowLayout;

public class LogisticInfoActivity$ProductView_ViewBinding implements Unbinder {
  private LogisticInfoActivity.ProductView target;

  /**
   * Holds the batch view so unbind can remove its click listener independently of the target's
   * itemBatch field, which it nulls first.
   */
  private View view2131297383;

  private View view2131297596;

  @UiThread
  public LogisticInfoActivity$ProductView_ViewBinding(LogisticInfoActivity.ProductView target) {
    // The row is both target and source, so lookups run against its own children.
    this(target, target);
  }

  @UiThread
  public LogisticInfoActivity$ProductView_ViewBinding(final LogisticInfoActivity.ProductView target, View source) {
    this.target = target;

    View view;
    target.itemTitle = Utils.findRequiredViewAsType(source, R.id.item_title, "field 'itemTitle'", TextView.class);
    target.itemCode = Utils.findRequiredViewAsType(source, R.id.item_code, "field 'itemCode'", TextView.class);
    target.itemAttributes = Utils.findRequiredViewAsType(source, R.id.item_attributes, "field 'itemAttributes'", TextView.class);
    // This id, and the flow layout, batch and batch-text ids, come from the com.jaltero.newcore
    // resources rather than the local R.
    target.itemWarehouseText = Utils.findRequiredViewAsType(source, com.jaltero.newcore.R.id.warehouse_text, "field 'itemWarehouseText'", TextView.class);
    target.itemNumber = Utils.findRequiredViewAsType(source, R.id.item_number, "field 'itemNumber'", TextView.class);
    target.itemFlowLayout = Utils.findRequiredViewAsType(source, com.jaltero.newcore.R.id.flow_layout, "field 'itemFlowLayout'", TagFlowLayout.class);
    view = Utils.findRequiredView(source, com.jaltero.newcore.R.id.item_batch, "field 'itemBatch' and method 'onItemBatchClick'");
    target.itemBatch = view;
    view2131297383 = view;
    // Rapid repeated taps are debounced, so onItemBatchClick runs once per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemBatchClick();
      }
    });
    target.itemBatchText = Utils.findRequiredViewAsType(source, com.jaltero.newcore.R.id.batch_text, "field 'itemBatchText'", TextView.class);
    // The warehouse view gets a click handler but no field on the target; only view2131297596
    // keeps a reference to it.
    view = Utils.findRequiredView(source, R.id.item_warehouse, "method 'onWarehouseClick'");
    view2131297596 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWarehouseClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LogisticInfoActivity.ProductView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemTitle = null;
    target.itemCode = null;
    target.itemAttributes = null;
    target.itemWarehouseText = null;
    target.itemNumber = null;
    target.itemFlowLayout = null;
    target.itemBatch = null;
    target.itemBatchText = null;

    view2131297383.setOnClickListener(null);
    view2131297383 = null;
    view2131297596.setOnClickListener(null);
    view2131297596 = null;
  }
}
