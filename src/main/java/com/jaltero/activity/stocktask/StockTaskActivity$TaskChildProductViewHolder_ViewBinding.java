/*
 * Binds a production row with paired qualified and unqualified sections. The constructor resolves
 * every required child view by id into the holder. It wires three click targets (the qualified
 * warehouse, the unqualified warehouse and the batch view) to their holder handlers. The
 * warehouse, warehouse text, number layout, layout, unit view, unit text and flow layout each come
 * as a qualified and unqualified pair, read from distinct ids. unbind nulls every holder field,
 * detaches the three listeners and clears target, after which the binding cannot be used again.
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

public class StockTaskActivity$TaskChildProductViewHolder_ViewBinding<T extends StockTaskActivity.TaskChildProductViewHolder> implements Unbinder {
  /**
   * The holder being bound. Its null value after unbind is what the guard in unbind checks.
   */
  protected T target;

  /**
   * The two warehouse views get separate fields because each has its own handler, and unbind must
   * detach both.
   */
  private View qualifiedWarehouseClickView;

  private View unqualifiedWarehouseClickView;

  private View batchClickView;

  @UiThread
  public StockTaskActivity$TaskChildProductViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.itemTitle = Utils.findRequiredViewAsType(source, R.id.item_title, "field 'itemTitle'", TextView.class);
    target.itemIcon = Utils.findRequiredViewAsType(source, R.id.item_icon, "field 'itemIcon'", ImageView.class);
    target.itemImage = Utils.findRequiredViewAsType(source, R.id.item_image, "field 'itemImage'", ImageView.class);
    target.itemNo = Utils.findRequiredViewAsType(source, R.id.item_no, "field 'itemNo'", TextView.class);
    target.itemText = Utils.findRequiredViewAsType(source, R.id.item_text, "field 'itemText'", TextView.class);
    // qrLayout is looked up as a plain View, so only its presence is checked, not its type.
    target.qrLayout = Utils.findRequiredView(source, R.id.qr_layout, "field 'qrLayout'");
    // A missing id throws IllegalStateException naming both the field and
    // onQualifiedWarehouseClick.
    view = Utils.findRequiredView(source, R.id.item_qualified_warehouse, "field 'itemQualifiedWarehouse' and method 'onQualifiedWarehouseClick'");
    target.itemQualifiedWarehouse = view;
    qualifiedWarehouseClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onQualifiedWarehouseClick();
      }
    });
    // Bound like the qualified warehouse but to its own id and handler, so a tap in one section
    // never calls the other section's handler.
    view = Utils.findRequiredView(source, R.id.item_unqualified_warehouse, "field 'itemUnQualifiedWarehouse' and method 'onUnQualifiedWarehouseClick'");
    target.itemUnQualifiedWarehouse = view;
    unqualifiedWarehouseClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUnQualifiedWarehouseClick();
      }
    });
    target.itemQualifiedText = Utils.findRequiredViewAsType(source, R.id.item_qualified_text, "field 'itemQualifiedText'", TextView.class);
    // itemRemark comes from the item_production_remark id. When editing the layout, search by the
    // id, not the field name.
    target.itemRemark = Utils.findRequiredViewAsType(source, R.id.item_production_remark, "field 'itemRemark'", TextView.class);
    target.itemUnit1 = Utils.findRequiredViewAsType(source, R.id.item_unit_1, "field 'itemUnit1'", TextView.class);
    target.itemUnit2 = Utils.findRequiredViewAsType(source, R.id.item_unit_2, "field 'itemUnit2'", TextView.class);
    target.itemStaffInfo = Utils.findRequiredViewAsType(source, R.id.staff_info, "field 'itemStaffInfo'", TextView.class);
    target.itemQualifiedWarehouseText = Utils.findRequiredViewAsType(source, R.id.qualified_warehouse_text, "field 'itemQualifiedWarehouseText'", TextView.class);
    target.itemUnqualifiedWarehouseText = Utils.findRequiredViewAsType(source, R.id.unqualified_warehouse_text, "field 'itemUnqualifiedWarehouseText'", TextView.class);
    // Both number layouts must be NumberLayout instances. Any other view type at either id makes
    // castView throw during binding.
    target.qualifiedNumLayout = Utils.findRequiredViewAsType(source, R.id.qualified_num_layout, "field 'qualifiedNumLayout'", NumberLayout.class);
    target.unqualifiedNumLayout = Utils.findRequiredViewAsType(source, R.id.unqualified_num_layout, "field 'unqualifiedNumLayout'", NumberLayout.class);
    target.itemQualifiedLayout = Utils.findRequiredView(source, R.id.qualified_layout, "field 'itemQualifiedLayout'");
    target.itemUnqualifiedLayout = Utils.findRequiredView(source, R.id.unqualified_layout, "field 'itemUnqualifiedLayout'");
    target.itemQualifiedUnitView = Utils.findRequiredView(source, R.id.qualified_unit, "field 'itemQualifiedUnitView'");
    target.itemUnqualifiedUnitView = Utils.findRequiredView(source, R.id.unqualified_unit, "field 'itemUnqualifiedUnitView'");
    target.itemQualifiedUnitText = Utils.findRequiredViewAsType(source, R.id.qualified_unit_text, "field 'itemQualifiedUnitText'", TextView.class);
    target.itemUnqualifiedUnitText = Utils.findRequiredViewAsType(source, R.id.unqualified_unit_text, "field 'itemUnqualifiedUnitText'", TextView.class);
    target.itemQualifiedFlowLayout = Utils.findRequiredViewAsType(source, R.id.qualified_flow_layout, "field 'itemQualifiedFlowLayout'", TagFlowLayout.class);
    target.itemUnqualifiedFlowLayout = Utils.findRequiredViewAsType(source, R.id.unqualified_flow_layout, "field 'itemUnqualifiedFlowLayout'", TagFlowLayout.class);
    // Each lookup is independent of the others, so the order of these bindings does not change the
    // result.
    target.itemBatchText = Utils.findRequiredViewAsType(source, R.id.batch_text, "field 'itemBatchText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.item_batch, "field 'itemBatch' and method 'onBatchClick'");
    target.itemBatch = view;
    batchClickView = view;
    // Debounced like the warehouse listeners: a repeated tap before the main thread re-enables
    // clicks is ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBatchClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A repeated unbind stops here, before any of the already-nulled click views are dereferenced.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.itemTitle = null;
    target.itemIcon = null;
    target.itemImage = null;
    target.itemNo = null;
    target.itemText = null;
    target.qrLayout = null;
    target.itemQualifiedWarehouse = null;
    target.itemUnQualifiedWarehouse = null;
    target.itemQualifiedText = null;
    target.itemRemark = null;
    target.itemUnit1 = null;
    target.itemUnit2 = null;
    target.itemStaffInfo = null;
    target.itemQualifiedWarehouseText = null;
    target.itemUnqualifiedWarehouseText = null;
    target.qualifiedNumLayout = null;
    target.unqualifiedNumLayout = null;
    target.itemQualifiedLayout = null;
    target.itemUnqualifiedLayout = null;
    target.itemQualifiedUnitView = null;
    target.itemUnqualifiedUnitView = null;
    target.itemQualifiedUnitText = null;
    target.itemUnqualifiedUnitText = null;
    target.itemQualifiedFlowLayout = null;
    target.itemUnqualifiedFlowLayout = null;
    target.itemBatchText = null;
    target.itemBatch = null;

    // All three listeners are detached. Skipping any one would leave that view holding the holder
    // through the captured target.
    qualifiedWarehouseClickView.setOnClickListener(null);
    qualifiedWarehouseClickView = null;
    unqualifiedWarehouseClickView.setOnClickListener(null);
    unqualifiedWarehouseClickView = null;
    batchClickView.setOnClickListener(null);
    batchClickView = null;

    // Cleared last, so the guard fires only after all fields and listeners are released.
    this.target = null;
  }
}
