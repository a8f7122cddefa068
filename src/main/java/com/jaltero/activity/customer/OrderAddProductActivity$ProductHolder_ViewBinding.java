/*
 * Binds a product row holder. Its text, image, number and layout views are looked up by id. The
 * item_check view is cast to a CheckBox and given a checked-change listener that passes the new
 * state to the holder. The check view is also stored in a field, so unbind can remove that
 * listener after it nulls the holder's fields. The ids come from two R classes, so both resource
 * sets must define theirs.
 */
package com.jaltero.activity.customer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltero.procedure.R;
import com.jaltero.widgets.NumberLayout;

public class OrderAddProductActivity$ProductHolder_ViewBinding implements Unbinder {
  private OrderAddProductActivity.ProductHolder target;

  private View view2131297385;

  @UiThread
  public OrderAddProductActivity$ProductHolder_ViewBinding(
      final OrderAddProductActivity.ProductHolder target, View source) {
    this.target = target;

    View view;
    target.itemTitle = Utils.findRequiredViewAsType(source, R.id.item_title, "field 'itemTitle'", TextView.class);
    target.itemCategory = Utils.findRequiredViewAsType(source, R.id.item_category, "field 'itemCategory'", TextView.class);
    // The same view fills the itemCheck field and takes the listener, so it is looked up only
    // once.
    view = Utils.findRequiredView(source, R.id.item_check, "field 'itemCheck' and method 'onCheckChanged'");
    target.itemCheck = Utils.castView(view, R.id.item_check, "field 'itemCheck'", CheckBox.class);
    view2131297385 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked) {
        target.onCheckChanged(checked);
      }
    });
    target.itemAttributes = Utils.findRequiredViewAsType(source, R.id.item_attributes, "field 'itemAttributes'", TextView.class);
    target.itemCode = Utils.findRequiredViewAsType(source, R.id.item_code, "field 'itemCode'", TextView.class);
    target.itemPrice = Utils.findRequiredViewAsType(source, R.id.item_price, "field 'itemPrice'", TextView.class);
    target.itemNumberView = Utils.findRequiredViewAsType(source, com.jaltero.newcore.R.id.number_view, "field 'itemNumberView'", NumberLayout.class);
    target.itemUnit = Utils.findRequiredViewAsType(source, com.jaltero.newcore.R.id.item_unit, "field 'itemUnit'", TextView.class);
    // itemNumLayout is bound as a plain View with no type check, so a view of any type with this
    // id is accepted.
    target.itemNumLayout = Utils.findRequiredView(source, com.jaltero.newcore.R.id.item_num_layout, "field 'itemNumLayout'");
    target.itemImage = Utils.findRequiredViewAsType(source, R.id.item_image, "field 'itemImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderAddProductActivity.ProductHolder target = this.target;
    // Throws on a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemTitle = null;
    target.itemCategory = null;
    target.itemCheck = null;
    target.itemAttributes = null;
    target.itemCode = null;
    target.itemPrice = null;
    target.itemNumberView = null;
    target.itemUnit = null;
    target.itemNumLayout = null;
    target.itemImage = null;

    ((CompoundButton) view2131297385).setOnCheckedChangeListener(null);
    view2131297385 = null;
  }
}
