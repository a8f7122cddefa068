/*
 * Finds the six TextViews of a PurchaseReceiveInventoryProduct row and stores them in its fields:
 * the name, the attributes and four count cells. All lookups start from the row itself. unbind
 * nulls every one of them and marks the binding cleared.
 */
package com.jaltero.activity.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltero.newcore.R;

public class PurchaseOutFragment$PurchaseReceiveInventoryProduct_ViewBinding implements Unbinder {
  private PurchaseOutFragment.PurchaseReceiveInventoryProduct target;

  @UiThread
  public PurchaseOutFragment$PurchaseReceiveInventoryProduct_ViewBinding(PurchaseOutFragment.PurchaseReceiveInventoryProduct target) {
    // The row acts as its own search root.
    this(target, target);
  }

  @UiThread
  public PurchaseOutFragment$PurchaseReceiveInventoryProduct_ViewBinding(PurchaseOutFragment.PurchaseReceiveInventoryProduct target,
                                                                         View source) {
    this.target = target;

    target.nameText = Utils.findRequiredViewAsType(source, R.id.item_name, "field 'nameText'", TextView.class);
    target.attributesText = Utils.findRequiredViewAsType(source, R.id.item_attributes, "field 'attributesText'", TextView.class);
    // count1 to count4 map one to one onto the ids count1 to count4, and a layout missing any of
    // them makes construction throw.
    target.count1 = Utils.findRequiredViewAsType(source, R.id.count1, "field 'count1'", TextView.class);
    target.count2 = Utils.findRequiredViewAsType(source, R.id.count2, "field 'count2'", TextView.class);
    target.count3 = Utils.findRequiredViewAsType(source, R.id.count3, "field 'count3'", TextView.class);
    target.count4 = Utils.findRequiredViewAsType(source, R.id.count4, "field 'count4'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PurchaseOutFragment.PurchaseReceiveInventoryProduct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // After target is nulled, any further unbind throws rather than touching the row again.
    this.target = null;

    // No listeners were attached here, so nulling the fields is the only cleanup needed.
    target.nameText = null;
    target.attributesText = null;
    target.count1 = null;
    target.count2 = null;
    target.count3 = null;
    target.count4 = null;
  }
}
