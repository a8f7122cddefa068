/*
 * Binds an order row's child views to its holder. The constructor looks up each required child of
 * the row view by id and stores it in a holder field. It also hooks the image, warehouse and batch
 * views to the holder's click handlers, and unbind reverses all of this. Each listener captures
 * the holder passed in. So the constructor runs once per row view, before any holder field is
 * read, and unbind may run only once afterward.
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

public class StockTaskActivity$TaskChildOrderViewHolder_ViewBinding<T extends StockTaskActivity.TaskChildOrderViewHolder> implements Unbinder {
  /**
   * The holder being bound. It is non-null from construction until unbind, and its null value is
   * how a repeated unbind is detected.
   */
  protected T target;

  /**
   * Clickable views are also kept here, not only in the holder, so unbind can still detach their
   * listeners after nulling the holder fields.
   */
  private View imageClickView;

  private View warehouseClickView;

  private View batchClickView;

  @UiThread
  public StockTaskActivity$TaskChildOrderViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException, naming the quoted field and method, when the
    // layout has no view with this id. castView then throws if that view is not an ImageView, so a
    // layout mismatch fails at bind time instead of as a null later.
    view = Utils.findRequiredView(source, R.id.item_image, "field 'itemImage' and method 'onImageClick'");
    target.itemImage = Utils.castView(view, R.id.item_image, "field 'itemImage'", ImageView.class);
    imageClickView = view;
    // DebouncingOnClickListener ignores a click that arrives before the main thread re-enables
    // clicks, so a fast double tap calls onImageClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImageClick();
      }
    });
    target.itemIcon = Utils.findRequiredViewAsType(source, R.id.item_icon, "field 'itemIcon'", ImageView.class);
    target.itemTitle = Utils.findRequiredViewAsType(source, R.id.item_title, "field 'itemTitle'", TextView.class);
    target.itemNo = Utils.findRequiredViewAsType(source, R.id.item_no, "field 'itemNo'", TextView.class);
    target.itemText = Utils.findRequiredViewAsType(source, R.id.item_text, "field 'itemText'", TextView.class);
    target.numLayout = Utils.findRequiredViewAsType(source, R.id.num_layout, "field 'numLayout'", NumberLayout.class);
    // itemWarehouse is kept as a plain View, so no cast is made and any view type with this id is
    // accepted.
    view = Utils.findRequiredView(source, R.id.item_warehouse, "field 'itemWarehouse' and method 'onWareHouseClick'");
    target.itemWarehouse = view;
    warehouseClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWareHouseClick();
      }
    });
    target.itemOrderNum = Utils.findRequiredViewAsType(source, R.id.item_order_num, "field 'itemOrderNum'", TextView.class);
    target.itemUnit = Utils.findRequiredViewAsType(source, R.id.item_unit, "field 'itemUnit'", TextView.class);
    target.itemWarehouseText = Utils.findRequiredViewAsType(source, R.id.warehouse_text, "field 'itemWarehouseText'", TextView.class);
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
    // A null target means unbind already ran. Calling it again fails here instead of touching
    // fields that were already cleared.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.itemImage = null;
    target.itemIcon = null;
    target.itemTitle = null;
    target.itemNo = null;
    target.itemText = null;
    target.numLayout = null;
    target.itemWarehouse = null;
    target.itemOrderNum = null;
    target.itemUnit = null;
    target.itemWarehouseText = null;
    target.itemUnitView = null;
    target.itemUnitText = null;
    target.itemFlowLayout = null;
    target.itemBatch = null;
    target.itemBatchText = null;

    // Each listener holds the holder through the captured constructor parameter. Leaving a
    // listener attached would keep the holder reachable from its view.
    imageClickView.setOnClickListener(null);
    imageClickView = null;
    warehouseClickView.setOnClickListener(null);
    warehouseClickView = null;
    batchClickView.setOnClickListener(null);
    batchClickView = null;

    // This is cleared last, so the check above trips only after every field and listener has been
    // released.
    this.target = null;
  }
}
