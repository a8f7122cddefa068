/*
 * Connects the filter window ProductFilterView to its views and taps. The constructor stores nine
 * views in its fields and sends debounced clicks on six views to handlers: the three filter_all_*
 * tabs, then the holder view, reset button and OK button, which go to onHolderClick, onResetClick
 * and onOkClick. The six click views are also kept here, so unbind can remove their listeners
 * after nulling the fields. unbind works once and then throws IllegalStateException.
 */
package com.jaltero.activity.stock;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltero.newcore.R;

/**
 * Binds the filter window: its three tabs, the option lists and the backdrop, reset and OK buttons.
 */
public class StockManageActivity$ProductFilterView_ViewBinding<T extends StockManageActivity.ProductFilterView> implements Unbinder {
  protected T target;

  /**
   * Click views held for unbind; the three tab views are also ProductFilterView fields, while the
   * holder, reset and OK views exist only here.
   */
  private View view_filter_all_warehouse;
  private View view_filter_all_stock_state;
  private View view_filter_all_product;
  private View view_holder_view;
  private View view_reset_btn;
  private View view_ok_btn;

  @UiThread
  public StockManageActivity$ProductFilterView_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The three tab texts and the option list must have the stated types, or the lookup throws
    // IllegalStateException naming the field.
    target.filterWarehouseText = Utils.findRequiredViewAsType(source, R.id.filter_warehouse_text, "field 'filterWarehouseText'", TextView.class);
    target.filterStockStateText = Utils.findRequiredViewAsType(source, R.id.filter_stock_state_text, "field 'filterStockStateText'", TextView.class);
    target.tabProductText = Utils.findRequiredViewAsType(source, R.id.tab_product_text, "field 'tabProductText'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    // Each tab is found once and used both as a field and as the click source, so the field and
    // its listener always refer to the same view.
    view = Utils.findRequiredView(source, R.id.filter_all_warehouse, "field 'filterAllWarehouse' and method 'onFilterAllWarehouseClick'");
    target.filterAllWarehouse = view;
    view_filter_all_warehouse = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFilterAllWarehouseClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.filter_all_stock_state, "field 'filterAllStockState' and method 'onFilterAllStockState'");
    target.filterAllStockState = view;
    view_filter_all_stock_state = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFilterAllStockState();
      }
    });
    view = Utils.findRequiredView(source, R.id.filter_all_product, "field 'filterAllProduct' and method 'onFilterProductClick'");
    target.filterAllProduct = view;
    view_filter_all_product = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFilterProductClick();
      }
    });
    // attrsView is kept as a plain View, while attrsList must be a RecyclerView or the lookup
    // throws IllegalStateException.
    target.attrsView = Utils.findRequiredView(source, R.id.attrs_view, "field 'attrsView'");
    target.attrsList = Utils.findRequiredViewAsType(source, R.id.attrs_list, "field 'attrsList'", RecyclerView.class);
    // holder_view has no field in ProductFilterView; its only link to it is the onHolderClick
    // listener.
    view = Utils.findRequiredView(source, R.id.holder_view, "method 'onHolderClick'");
    view_holder_view = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHolderClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.reset_btn, "method 'onResetClick'");
    view_reset_btn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onResetClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ok_btn, "method 'onOkClick'");
    view_ok_btn = view;
    // As with every listener here, a second tap on OK is ignored until the posted re-enable runs,
    // so a double tap does not run onOkClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOkClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // All nine fields are nulled first, so ProductFilterView no longer reaches any bound view;
    // removing the listeners then drops the views' references back to it.
    target.filterWarehouseText = null;
    target.filterStockStateText = null;
    target.tabProductText = null;
    target.recyclerView = null;
    target.filterAllWarehouse = null;
    target.filterAllStockState = null;
    target.filterAllProduct = null;
    target.attrsView = null;
    target.attrsList = null;

    view_filter_all_warehouse.setOnClickListener(null);
    view_filter_all_warehouse = null;
    view_filter_all_stock_state.setOnClickListener(null);
    view_filter_all_stock_state = null;
    view_filter_all_product.setOnClickListener(null);
    view_filter_all_product = null;
    view_holder_view.setOnClickListener(null);
    view_holder_view = null;
    view_reset_btn.setOnClickListener(null);
    view_reset_btn = null;
    view_ok_btn.setOnClickListener(null);
    view_ok_btn = null;

    // Clearing target last marks the binding as spent; the null check at the top relies on this to
    // reject a second unbind.
    this.target = null;
  }
}
