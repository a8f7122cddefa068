/*
 * Binds a product row of OrderOutFragment's pending delivery list. The row has name, attribute and
 * two count TextViews, a NumberLayout, and a CheckBox whose state changes call onCheckedListener.
 * The constructor stores all six views on the PendingDeliveryProduct target. unbind clears them
 * and removes the check listener kept in view2131296680, and a second unbind throws.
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

public class OrderOutFragment$PendingDeliveryProduct_ViewBinding implements Unbinder {
  private OrderOutFragment.PendingDeliveryProduct target;

  private View view2131296680;

  @UiThread
  public OrderOutFragment$PendingDeliveryProduct_ViewBinding(OrderOutFragment.PendingDeliveryProduct product) {
    this(product, product);
  }

  @UiThread
  public OrderOutFragment$PendingDeliveryProduct_ViewBinding(
      OrderOutFragment.PendingDeliveryProduct target, View source) {
    this.target = target;

    View view;
    target.itemNameText = Utils.findRequiredViewAsType(source, R.id.name_text, "field 'itemNameText'", TextView.class);
    target.itemAttributesText = Utils.findRequiredViewAsType(source, R.id.attributes_text, "field 'itemAttributesText'", TextView.class);
    target.itemCount1Text = Utils.findRequiredViewAsType(source, R.id.count1, "field 'itemCount1Text'", TextView.class);
    target.itemCount2Text = Utils.findRequiredViewAsType(source, R.id.count2, "field 'itemCount2Text'", TextView.class);
    // NumberLayout is a project widget; findRequiredViewAsType throws if num_layout is any other
    // type.
    target.itemNumberLayout = Utils.findRequiredViewAsType(source, R.id.num_layout, "field 'itemNumberLayout'", NumberLayout.class);
    view = Utils.findRequiredView(source, R.id.check_box, "field 'itemCheckBox' and method 'onCheckedListener'");
    target.itemCheckBox = Utils.castView(view, R.id.check_box, "field 'itemCheckBox'", CheckBox.class);
    // Kept separately because unbind nulls itemCheckBox before it removes the listener, so it
    // needs this reference to do so.
    view2131296680 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the new checked state is passed; the product is identified because each row has its
        // own binding and target.
        target.onCheckedListener(isChecked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderOutFragment.PendingDeliveryProduct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemNameText = null;
    target.itemAttributesText = null;
    target.itemCount1Text = null;
    target.itemCount2Text = null;
    target.itemNumberLayout = null;
    target.itemCheckBox = null;

    ((CompoundButton) view2131296680).setOnCheckedChangeListener(null);
    view2131296680 = null;
  }
}
