/*
 * Assigns a stock row's labels, quantities, units, warning icon, tag strip and attribute views
 * from the source, and forwards every change of its check box to the holder's onCheckedChanged
 * with the new state. The check box is kept privately so unbind can detach that listener after the
 * row's fields are nulled, and unbind may run once.
 */
package com.jaltero.activity.stock;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.rey.material.widget.CheckBox;
import com.zhy.view.flowlayout.TagFlowLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltero.newcore.R;

/**
 * Binds a stock row: its fields and the check box that selects the item.
 */
public class AddStockActivity$StockViewHolder_ViewBinding<T extends AddStockActivity.StockViewHolder> implements Unbinder {
  protected T target;

  /**
   * Held separately because unbind nulls target.itemCheck before removing the listener.
   */
  private View view_stock_check;

  @UiThread
  public AddStockActivity$StockViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // itemTitle comes from the unit_text id, the same id the filter rows of this screen use for
    // their titles.
    target.itemTitle = Utils.findRequiredViewAsType(source, R.id.unit_text, "field 'itemTitle'", TextView.class);
    target.itemNo = Utils.findRequiredViewAsType(source, R.id.stock_no, "field 'itemNo'", TextView.class);
    target.itemCategory = Utils.findRequiredViewAsType(source, R.id.stock_category, "field 'itemCategory'", TextView.class);
    target.itemQualified = Utils.findRequiredViewAsType(source, R.id.stock_qualified, "field 'itemQualified'", TextView.class);
    target.itemUnqualified = Utils.findRequiredViewAsType(source, R.id.stock_unqualified, "field 'itemUnqualified'", TextView.class);
    target.itemUnit = Utils.findRequiredViewAsType(source, R.id.stock_unit, "field 'itemUnit'", TextView.class);
    target.itemUnit1 = Utils.findRequiredViewAsType(source, R.id.stock_unit1, "field 'itemUnit1'", TextView.class);
    // The view is found once and used both as the itemCheck field and for the listener. castView
    // throws IllegalStateException if it is not the material CheckBox.
    view = Utils.findRequiredView(source, R.id.stock_check, "field 'itemCheck' and method 'onCheckedChanged'");
    target.itemCheck = Utils.castView(view, R.id.stock_check, "field 'itemCheck'", CheckBox.class);
    view_stock_check = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // Only the boolean reaches the handler, and the button argument is dropped. This fires
        // whenever the checked state changes, including through setChecked in code, not just on
        // taps.
        target.onCheckedChanged(p1);
      }
    });
    target.itemWarn = Utils.findRequiredViewAsType(source, R.id.stock_warn, "field 'itemWarn'", ImageView.class);
    target.itemFlowLayout = Utils.findRequiredViewAsType(source, R.id.flow_layout, "field 'itemFlowLayout'", TagFlowLayout.class);
    target.itemAttrsContainer = Utils.findRequiredViewAsType(source, R.id.stock_attr_container, "field 'itemAttrsContainer'", LinearLayout.class);
    // Kept as a plain View, so any view type with id stock_attr is accepted.
    target.itemAttrLayout = Utils.findRequiredView(source, R.id.stock_attr, "field 'itemAttrLayout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.itemTitle = null;
    target.itemNo = null;
    target.itemCategory = null;
    target.itemQualified = null;
    target.itemUnqualified = null;
    target.itemUnit = null;
    target.itemUnit1 = null;
    target.itemCheck = null;
    target.itemWarn = null;
    target.itemFlowLayout = null;
    target.itemAttrsContainer = null;
    target.itemAttrLayout = null;

    ((CompoundButton) view_stock_check).setOnCheckedChangeListener(null);
    view_stock_check = null;

    // Cleared last, so a second unbind throws at the check above.
    this.target = null;
  }
}
