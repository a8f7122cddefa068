/*
 * Binds the views of an AttributeItem row to its fields, and unbind clears them again. The
 * constructor looks up the title text, the flow layout of value buttons and the divider inside the
 * source view, and it fails if any of them is missing or has the wrong type. unbind nulls the
 * fields and may run only once.
 */
package com.jaltero.activity.products;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.liangfeizc.flowlayout.FlowLayout;
import com.jaltero.procedure.R;

public class ProductDetailActivity$AttributeItem_ViewBinding implements Unbinder {
  private ProductDetailActivity.AttributeItem target;

  @UiThread
  public ProductDetailActivity$AttributeItem_ViewBinding(ProductDetailActivity.AttributeItem target) {
    // An AttributeItem is itself a View, so it serves as the root that is searched for its own
    // child views.
    this(target, target);
  }

  @UiThread
  public ProductDetailActivity$AttributeItem_ViewBinding(ProductDetailActivity.AttributeItem target,
      View source) {
    this.target = target;

    target.itemTitle = Utils.findRequiredViewAsType(source, R.id.item_title, "field 'itemTitle'", TextView.class);
    target.flowLayout = Utils.findRequiredViewAsType(source, com.jaltero.newcore.R.id.flow_layout, "field 'flowLayout'", FlowLayout.class);
    target.line = Utils.findRequiredView(source, com.jaltero.ncui.R.id.line, "field 'line'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductDetailActivity.AttributeItem target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemTitle = null;
    target.flowLayout = null;
    target.line = null;
  }
}
