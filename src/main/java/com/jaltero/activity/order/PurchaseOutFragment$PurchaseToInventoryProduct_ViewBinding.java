/*
 * Fills a PurchaseToInventoryProduct row's name, attribute, purchase-count and receive-count texts
 * and its NumberLayout. It also wires a check box whose changes are passed to onCheckedListener as
 * the new checked state. The check box view is also kept in checkBoxView, so unbind can remove
 * that listener after nulling the row's fields.
 */
package com.jaltero.activity.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltero.newcore.R;
import com.jaltero.widgets.NumberLayout;

public class PurchaseOutFragment$PurchaseToInventoryProduct_ViewBinding implements Unbinder {
  private PurchaseOutFragment.PurchaseToInventoryProduct target;

  /**
   * Stays valid after target.itemCheckBox is nulled, so unbind can still reach the listener.
   */
  private View checkBoxView;

  @UiThread
  public PurchaseOutFragment$PurchaseToInventoryProduct_ViewBinding(PurchaseOutFragment.PurchaseToInventoryProduct target) {
    this(target, target);
  }

  @UiThread
  public PurchaseOutFragment$PurchaseToInventoryProduct_ViewBinding(
      final PurchaseOutFragment.PurchaseToInventoryProduct target, View source) {
    this.target = target;

    View view;
    target.nameText = Utils.findRequiredViewAsType(source, R.id.item_name, "field 'nameText'", TextView.class);
    target.attributesText = Utils.findRequiredViewAsType(source, R.id.item_attributes, "field 'attributesText'", TextView.class);
    target.itemPurchaseCount = Utils.findRequiredViewAsType(source, R.id.purchase_count, "field 'itemPurchaseCount'", TextView.class);
    target.itemReceiveCount = Utils.findRequiredViewAsType(source, R.id.receive_count, "field 'itemReceiveCount'", TextView.class);
    target.itemNumberLayout = Utils.findRequiredViewAsType(source, R.id.number_view, "field 'itemNumberLayout'", NumberLayout.class);
    // Looked up once and reused for both the CheckBox field and the listener, so both point at the
    // same widget.
    view = Utils.findRequiredView(source, R.id.check_box, "field 'itemCheckBox' and method 'onCheckedListener'");
    // castView throws unless the view under check_box is a CheckBox.
    target.itemCheckBox = Utils.castView(view, R.id.check_box, "field 'itemCheckBox'", CheckBox.class);
    checkBoxView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // This listener is not debounced. Every change of checked state reaches onCheckedListener,
        // including changes made from code, e.g. true right after the box becomes ticked.
        target.onCheckedListener(isChecked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PurchaseOutFragment.PurchaseToInventoryProduct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameText = null;
    target.attributesText = null;
    target.itemPurchaseCount = null;
    target.itemReceiveCount = null;
    target.itemNumberLayout = null;
    target.itemCheckBox = null;

    ((CompoundButton) checkBoxView).setOnCheckedChangeListener(null);
    // With the listener cleared and this reference dropped, the binding holds no widget.
    checkBoxView = null;
  }
}
