/*
 * Fills an AttributeItem's title, flow layout and divider fields from the item's own inflated
 * children, and nulls them again in unbind. A second unbind throws, because target is already
 * null.
 */
package com.jaltero.activity.customer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.liangfeizc.flowlayout.FlowLayout;
import com.jaltero.procedure.R;

public class CustomerProductDetailActivity$AttributeItem_ViewBinding implements Unbinder {
  private CustomerProductDetailActivity.AttributeItem target;

  @UiThread
  public CustomerProductDetailActivity$AttributeItem_ViewBinding(
          CustomerProductDetailActivity.AttributeItem target) {
    // The item is itself the view tree to search, so it is passed as both target and source.
    this(target, target);
  }

  @UiThread
  public CustomerProductDetailActivity$AttributeItem_ViewBinding(
          CustomerProductDetailActivity.AttributeItem target, View source) {
    this.target = target;

    target.itemTitle = Utils.findRequiredViewAsType(source, R.id.item_title, "field 'itemTitle'", TextView.class);
    // These ids come from several modules' R classes. Each one must exist among the item's
    // children, or the lookup fails with an exception naming the field.
    target.flowLayout = Utils.findRequiredViewAsType(source, com.jaltero.newcore.R.id.flow_layout, "field 'flowLayout'", FlowLayout.class);
    target.line = Utils.findRequiredView(source, com.jaltero.ncui.R.id.line, "field 'line'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomerProductDetailActivity.AttributeItem target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemTitle = null;
    target.flowLayout = null;
    target.line = null;
  }
}
