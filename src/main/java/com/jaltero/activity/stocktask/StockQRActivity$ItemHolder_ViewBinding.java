/*
 * Binds the views of one StockQRActivity.ItemHolder row. The constructor looks up each required
 * view in the inflated row by id, casts it where a type is needed, and stores it in the holder's
 * fields. It also routes clicks on the warehouse button to the holder's onWarehouseClick. unbind
 * reverses all of this: it nulls each field, detaches the click listener and drops the target, so
 * a second call throws.
 */
package com.jaltero.activity.stocktask;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltero.newcore.R;
import com.zhy.view.flowlayout.TagFlowLayout;

public class StockQRActivity$ItemHolder_ViewBinding<T extends StockQRActivity.ItemHolder> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the click listener that the constructor puts on the warehouse
   * button.
   */
  private View itemWarehouseView;

  @UiThread
  public StockQRActivity$ItemHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the row layout; the quoted text names the
    // field in that error.
    target.tipBg = Utils.findRequiredView(source, R.id.tip_bg, "field 'tipBg'");
    target.itemTitle = Utils.findRequiredViewAsType(source, R.id.item_title, "field 'itemTitle'", TextView.class);
    target.itemCategory = Utils.findRequiredViewAsType(source, R.id.item_category, "field 'itemCategory'", TextView.class);
    target.itemCode = Utils.findRequiredViewAsType(source, R.id.item_code, "field 'itemCode'", TextView.class);
    target.unit2 = Utils.findRequiredViewAsType(source, R.id.unit2, "field 'unit2'", TextView.class);
    target.itemAttributes = Utils.findRequiredViewAsType(source, R.id.item_attributes, "field 'itemAttributes'", TextView.class);
    target.itemScanned = Utils.findRequiredViewAsType(source, R.id.item_scanned, "field 'itemScanned'", TextView.class);
    target.itemOutNum = Utils.findRequiredViewAsType(source, R.id.item_out_num, "field 'itemOutNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.item_warehouse, "field 'itemWarehouse' and method 'onWarehouseClick'");
    target.itemWarehouse = Utils.castView(view, R.id.item_warehouse, "field 'itemWarehouse'", Button.class);
    itemWarehouseView = view;
    // The debouncing listener filters rapid repeat taps before it forwards the click to the
    // holder.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWarehouseClick();
      }
    });
    target.itemFlowLayout = Utils.findRequiredViewAsType(source, R.id.item_flow_layout, "field 'itemFlowLayout'", TagFlowLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a repeated call fails loudly instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tipBg = null;
    target.itemTitle = null;
    target.itemCategory = null;
    target.itemCode = null;
    target.unit2 = null;
    target.itemAttributes = null;
    target.itemScanned = null;
    target.itemOutNum = null;
    target.itemWarehouse = null;
    target.itemFlowLayout = null;

    // Removing the listener drops the anonymous class's hold on the old target.
    itemWarehouseView.setOnClickListener(null);
    itemWarehouseView = null;

    this.target = null;
  }
}
