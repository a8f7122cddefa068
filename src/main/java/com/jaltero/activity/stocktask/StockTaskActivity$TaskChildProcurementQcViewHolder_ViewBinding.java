/*
 * Binds a procurement QC row. The constructor resolves each required child of the row view into
 * the holder passed in, and routes clicks on the warehouse and batch views to the holder's
 * handlers. unbind clears those same fields and both listeners. itemTarget is cast to
 * NumberLayout, so the inflated layout's item_target view must be that widget or binding throws.
 */
package com.jaltero.activity.stocktask;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltero.newcore.R;
import com.jaltero.widgets.NumberLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

public class StockTaskActivity$TaskChildProcurementQcViewHolder_ViewBinding<T extends StockTaskActivity.TaskChildProcurementQcViewHolder> implements Unbinder {
  /**
   * The holder being bound. It is null only after unbind, and that null value marks the binding as
   * cleared.
   */
  protected T target;

  /**
   * Kept so unbind can remove the warehouse listener, which keeps a reference to the holder.
   */
  private View warehouseClickView;

  private View batchClickView;

  @UiThread
  public StockTaskActivity$TaskChildProcurementQcViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.itemTitle = Utils.findRequiredViewAsType(source, R.id.item_title, "field 'itemTitle'", TextView.class);
    target.itemImage = Utils.findRequiredViewAsType(source, R.id.item_image, "field 'itemImage'", ImageView.class);
    target.itemIcon = Utils.findRequiredViewAsType(source, R.id.item_icon, "field 'itemIcon'", ImageView.class);
    target.itemNo = Utils.findRequiredViewAsType(source, R.id.item_no, "field 'itemNo'", TextView.class);
    target.itemText = Utils.findRequiredViewAsType(source, R.id.item_text, "field 'itemText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.item_warehouse, "field 'itemWarehouse' and method 'onWareHouseClick'");
    target.itemWarehouse = view;
    warehouseClickView = view;
    // The listener uses the final target parameter, not this.target. Clicks therefore keep
    // reaching the holder until unbind calls setOnClickListener(null), not merely until the field
    // is nulled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWareHouseClick();
      }
    });
    // castView inside findRequiredViewAsType throws IllegalStateException if item_target is not a
    // NumberLayout.
    target.itemTarget = Utils.findRequiredViewAsType(source, R.id.item_target, "field 'itemTarget'", NumberLayout.class);
    target.itemUnit = Utils.findRequiredViewAsType(source, R.id.item_unit, "field 'itemUnit'", TextView.class);
    target.itemWarehouseText = Utils.findRequiredViewAsType(source, R.id.warehouse_text, "field 'itemWarehouseText'", TextView.class);
    target.itemQcRemark = Utils.findRequiredViewAsType(source, R.id.item_qc_remark, "field 'itemQcRemark'", TextView.class);
    // itemUnitView is stored untyped, so only the presence of unit_view is checked.
    target.itemUnitView = Utils.findRequiredView(source, R.id.unit_view, "field 'itemUnitView'");
    target.itemUnitText = Utils.findRequiredViewAsType(source, R.id.unit_text, "field 'itemUnitText'", TextView.class);
    target.itemFlowLayout = Utils.findRequiredViewAsType(source, R.id.tag_flow_layout, "field 'itemFlowLayout'", TagFlowLayout.class);
    view = Utils.findRequiredView(source, R.id.item_batch, "field 'itemBatch' and method 'onBatchClick'");
    target.itemBatch = view;
    batchClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBatchClick();
      }
    });
    target.itemBatchText = Utils.findRequiredViewAsType(source, R.id.batch_text, "field 'itemBatchText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails fast here rather than dereferencing the already-nulled click views
    // below.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.itemTitle = null;
    target.itemImage = null;
    target.itemIcon = null;
    target.itemNo = null;
    target.itemText = null;
    target.itemWarehouse = null;
    target.itemTarget = null;
    target.itemUnit = null;
    target.itemWarehouseText = null;
    target.itemQcRemark = null;
    target.itemUnitView = null;
    target.itemUnitText = null;
    target.itemFlowLayout = null;
    target.itemBatch = null;
    target.itemBatchText = null;

    // Detaching both listeners drops their captured references to the holder, so the row views no
    // longer keep it alive.
    warehouseClickView.setOnClickListener(null);
    warehouseClickView = null;
    batchClickView.setOnClickListener(null);
    batchClickView = null;

    // Cleared last, so the guard above reports a cleared binding only once everything is released.
    this.target = null;
  }
}
