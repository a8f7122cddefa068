/*
 * Binds a group header in OrderOutFragment's pending delivery list. It stores a title TextView, a
 * group CheckBox and the LinearLayout that holds the group's products, and forwards each change of
 * the checkbox state to onCheckChanged with the new value. unbind nulls the three target fields
 * and removes the check listener through view2131297088.
 */
package com.jaltero.activity.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltero.newcore.R;

public class OrderOutFragment$PendingDeliveryGroup_ViewBinding implements Unbinder {
  private OrderOutFragment.PendingDeliveryGroup target;

  private View view2131297088;

  @UiThread
  public OrderOutFragment$PendingDeliveryGroup_ViewBinding(OrderOutFragment.PendingDeliveryGroup group) {
    this(group, group);
  }

  @UiThread
  public OrderOutFragment$PendingDeliveryGroup_ViewBinding(
      OrderOutFragment.PendingDeliveryGroup target, View source) {
    this.target = target;

    View view;
    target.itemGroupTitle = Utils.findRequiredViewAsType(source, R.id.group_title, "field 'itemGroupTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.group_check_box, "field 'itemGroupCheckBox' and method 'onCheckChanged'");
    target.itemGroupCheckBox = Utils.castView(view, R.id.group_check_box, "field 'itemGroupCheckBox'", CheckBox.class);
    // The view is kept for unbind, and the CompoundButton cast below holds because castView has
    // just required a CheckBox.
    view2131297088 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // This fires whenever the checked state changes, including through setChecked from code,
        // so setting the box programmatically also reaches onCheckChanged.
        target.onCheckChanged(isChecked);
      }
    });
    target.itemProductsContainer = Utils.findRequiredViewAsType(source, R.id.products_container, "field 'itemProductsContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderOutFragment.PendingDeliveryGroup target = this.target;
    // Rejects a second unbind before any field or listener is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemGroupTitle = null;
    target.itemGroupCheckBox = null;
    target.itemProductsContainer = null;

    ((CompoundButton) view2131297088).setOnCheckedChangeListener(null);
    view2131297088 = null;
  }
}
