/*
 * Binds a QC row. The constructor resolves the row's required child views by id into the holder,
 * and routes warehouse and batch clicks to onWareHouseClick and onBatchClick. unbind undoes both
 * steps. item_target is read as a TextView, and qc_failed_items must exist as a LinearLayout, so
 * the holder and layout must match those types.
 */
package com.jaltero.activity.stocktask;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltero.newcore.R;
import com.zhy.view.flowlayout.TagFlowLayout;

public class StockTaskActivity$TaskChildQcViewHolder_ViewBinding<T extends StockTaskActivity.TaskChildQcViewHolder> implements Unbinder {
  /**
   * The holder being bound. It stays non-null until unbind, which uses the null value to reject a
   * second call.
   */
  protected T target;

  /**
   * Kept so unbind can detach the warehouse listener, whose captured target keeps the holder
   * reachable.
   */
  private View warehouseClickView;

  private View batchClickView;

  @UiThread
  public StockTaskActivity$TaskChildQcViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.itemTitle = Utils.findRequiredViewAsType(source, R.id.item_title, "field 'itemTitle'", TextView.class);
    target.itemImage = Utils.findRequiredViewAsType(source, R.id.item_image, "field 'itemImage'", ImageView.class);
    target.itemIcon = Utils.findRequiredViewAsType(source, R.id.item_icon, "field 'itemIcon'", ImageView.class);
    target.itemNo = Utils.findRequiredViewAsType(source, R.id.item_no, "field 'itemNo'", TextView.class);
    target.itemText = Utils.findRequiredViewAsType(source, R.id.item_text, "field 'itemText'", TextView.class);
    // When item_warehouse is absent, findRequiredView throws IllegalStateException naming
    // itemWarehouse and onWareHouseClick.
    view = Utils.findRequiredView(source, R.id.item_warehouse, "field 'itemWarehouse' and method 'onWareHouseClick'");
    target.itemWarehouse = view;
    warehouseClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWareHouseClick();
      }
    });
    // castView throws IllegalStateException if the view at item_target is not a TextView.
    target.itemTarget = Utils.findRequiredViewAsType(source, R.id.item_target, "field 'itemTarget'", TextView.class);
    target.itemUnit = Utils.findRequiredViewAsType(source, R.id.item_unit, "field 'itemUnit'", TextView.class);
    target.itemWarehouseText = Utils.findRequiredViewAsType(source, R.id.warehouse_text, "field 'itemWarehouseText'", TextView.class);
    target.itemQcRemark = Utils.findRequiredViewAsType(source, R.id.item_qc_remark, "field 'itemQcRemark'", TextView.class);
    target.itemUnitView = Utils.findRequiredView(source, R.id.unit_view, "field 'itemUnitView'");
    target.itemUnitText = Utils.findRequiredViewAsType(source, R.id.unit_text, "field 'itemUnitText'", TextView.class);
    target.itemFlowLayout = Utils.findRequiredViewAsType(source, R.id.tag_flow_layout, "field 'itemFlowLayout'", TagFlowLayout.class);
    view = Utils.findRequiredView(source, R.id.item_batch, "field 'itemBatch' and method 'onBatchClick'");
    target.itemBatch = view;
    batchClickView = view;
    // A debounced listener, so a second tap before the main thread re-enables clicks does not call
    // onBatchClick again.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBatchClick();
      }
    });
    target.itemBatchText = Utils.findRequiredViewAsType(source, R.id.batch_text, "field 'itemBatchText'", TextView.class);
    // qcFailedItems is required, so a layout without qc_failed_items fails the whole binding.
    // castView also throws if that view is not a LinearLayout.
    target.qcFailedItems = Utils.findRequiredViewAsType(source, R.id.qc_failed_items, "field 'qcFailedItems'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means this binding was already cleared, and a second call throws instead of
    // proceeding.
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
    target.qcFailedItems = null;

    // Removing both listeners breaks the view-to-holder link that the anonymous listeners hold.
    warehouseClickView.setOnClickListener(null);
    warehouseClickView = null;
    batchClickView.setOnClickListener(null);
    batchClickView = null;

    // Cleared last, so the guard above fires only once the fields and listeners are released.
    this.target = null;
  }
}
