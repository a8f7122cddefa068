/*
 * Fills a stock row holder's views and routes three user actions to holder methods. Check-box
 * changes go to onCheckedChanged with the new state, and taps on the move and in/out controls go
 * to onMoveStockClick and onInoutStockClick. The three views that carry listeners are also kept in
 * this binding, because unbind must detach those listeners as well as null the holder's fields.
 * The expected order is construction, then a single unbind.
 */
package com.jaltero.activity.stock;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.zhy.view.flowlayout.TagFlowLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltero.newcore.R;

/**
 * Binds a stock row: its fields, the check box that selects the item and its move and in/out actions.
 */
public class StockManageActivity$StockViewHolder_ViewBinding<T extends StockManageActivity.StockViewHolder> implements Unbinder {
  protected T target;

  /**
   * Held only so unbind can remove the listener set on each view; the holder keeps no field for
   * the two click views.
   */
  private View view_item_check;
  private View view_item_move_stock;
  private View view_inout_stock;

  @UiThread
  public StockManageActivity$StockViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for the three views that get listeners: each is found, cast into its holder field
    // where it has one, stored here and then given its listener.
    View view;
    target.itemTitle = Utils.findRequiredViewAsType(source, R.id.item_title, "field 'itemTitle'", TextView.class);
    target.itemNo = Utils.findRequiredViewAsType(source, R.id.item_no, "field 'itemNo'", TextView.class);
    target.itemQualified = Utils.findRequiredViewAsType(source, R.id.item_qualified, "field 'itemQualified'", TextView.class);
    target.itemUnit = Utils.findRequiredViewAsType(source, R.id.unit, "field 'itemUnit'", TextView.class);
    target.itemUnqualified = Utils.findRequiredViewAsType(source, R.id.item_unqualified, "field 'itemUnqualified'", TextView.class);
    target.itemInventoryQualified = Utils.findRequiredViewAsType(source, R.id.item_inventory_qualified, "field 'itemInventoryQualified'", TextView.class);
    target.itemInventoryUnqualified = Utils.findRequiredViewAsType(source, R.id.item_inventory_unqualified, "field 'itemInventoryUnqualified'", TextView.class);
    target.itemUnit1 = Utils.findRequiredViewAsType(source, 2131298397, "field 'itemUnit1'", TextView.class);
    target.itemUnit3 = Utils.findRequiredViewAsType(source, R.id.unit3, "field 'itemUnit3'", TextView.class);
    target.itemUnit4 = Utils.findRequiredViewAsType(source, R.id.unit4, "field 'itemUnit4'", TextView.class);
    target.itemAttrsContainer = Utils.findRequiredViewAsType(source, R.id.attrs_container, "field 'itemAttrsContainer'", LinearLayout.class);
    // Found without a type check because the holder field is a plain View; itemStockLayout and
    // multiUnitView below are bound the same way.
    target.itemAttrLayout = Utils.findRequiredView(source, R.id.attrs_layout, "field 'itemAttrLayout'");
    target.itemCategory = Utils.findRequiredViewAsType(source, R.id.item_category, "field 'itemCategory'", TextView.class);
    // The quoted text names both the field and the method, so an error for a missing view reports
    // both uses.
    view = Utils.findRequiredView(source, R.id.item_check, "field 'itemCheck' and method 'onCheckedChanged'");
    target.itemCheck = Utils.castView(view, R.id.item_check, "field 'itemCheck'", CheckBox.class);
    view_item_check = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // Only the new checked state is passed on; the CompoundButton argument is dropped.
        target.onCheckedChanged(p1);
      }
    });
    target.itemWarn = Utils.findRequiredViewAsType(source, R.id.item_warn, "field 'itemWarn'", ImageView.class);
    target.itemStockLayout = Utils.findRequiredView(source, R.id.stock_layout, "field 'itemStockLayout'");
    target.multiUnitView = Utils.findRequiredView(source, R.id.multi_unit_view, "field 'multiUnitView'");
    target.itemFlowLayout = Utils.findRequiredViewAsType(source, R.id.flow_layout, "field 'itemFlowLayout'", TagFlowLayout.class);
    view = Utils.findRequiredView(source, R.id.item_move_stock, "method 'onMoveStockClick'");
    view_item_move_stock = view;
    // DebouncingOnClickListener drops further clicks on debounced views until the main thread has
    // handled the first, so a quick double tap runs onMoveStockClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMoveStockClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.inout_stock, "method 'onInoutStockClick'");
    view_inout_stock = view;
    // Debounced like the move action, through the same listener type.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInoutStockClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Fails on a second unbind before any field or listener is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.itemTitle = null;
    target.itemNo = null;
    target.itemQualified = null;
    target.itemUnit = null;
    target.itemUnqualified = null;
    target.itemInventoryQualified = null;
    target.itemInventoryUnqualified = null;
    target.itemUnit1 = null;
    target.itemUnit3 = null;
    target.itemUnit4 = null;
    target.itemAttrsContainer = null;
    target.itemAttrLayout = null;
    target.itemCategory = null;
    target.itemCheck = null;
    target.itemWarn = null;
    target.itemStockLayout = null;
    target.multiUnitView = null;
    target.itemFlowLayout = null;

    ((CompoundButton) view_item_check).setOnCheckedChangeListener(null);
    view_item_check = null;
    // Listeners are detached before the stored views are dropped, so a view that outlives this
    // binding cannot call back into a holder whose fields are now null.
    view_item_move_stock.setOnClickListener(null);
    view_item_move_stock = null;
    view_inout_stock.setOnClickListener(null);
    view_inout_stock = null;

    this.target = null;
  }
}
