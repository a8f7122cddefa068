/*
 * Butter Knife view binding for ProductHolder. The constructor finds the title, code, attributes
 * and quantity TextViews and the icon ImageView in the row view and assigns each one to the
 * matching holder field. unbind() nulls the stored target first and then clears all five fields. A
 * second call therefore finds target null and throws IllegalStateException.
 */
package com.jaltero.activity.stock;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltero.newcore.R;

public class ScanMoveWarehouseActivity$ProductHolder_ViewBinding<T extends ScanMoveWarehouseActivity.ProductHolder> implements Unbinder {
  protected T target;

  @UiThread
  public ScanMoveWarehouseActivity$ProductHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.itemTitle = Utils.findRequiredViewAsType(source, R.id.item_title, "field 'itemTitle'", TextView.class);
    target.itemCode = Utils.findRequiredViewAsType(source, R.id.item_code, "field 'itemCode'", TextView.class);
    target.itemAttributes = Utils.findRequiredViewAsType(source, R.id.item_attributes, "field 'itemAttributes'", TextView.class);
    target.itemQuantity = Utils.findRequiredViewAsType(source, R.id.item_quantity, "field 'itemQuantity'", TextView.class);
    target.itemIcon = Utils.findRequiredViewAsType(source, R.id.ic_icon, "field 'itemIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy keeps the holder reachable so its fields can still be cleared after the
    // member is nulled.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemTitle = null;
    target.itemCode = null;
    target.itemAttributes = null;
    target.itemQuantity = null;
    target.itemIcon = null;
  }
}
