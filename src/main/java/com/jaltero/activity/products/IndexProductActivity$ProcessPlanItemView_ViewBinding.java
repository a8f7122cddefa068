/*
 * Assigns a ProcessPlanItemView row's title and its serial-item container from views inside the
 * row, and clears both on unbind. The one-argument constructor uses the row as its own source, and
 * unbind is valid once.
 */
package com.jaltero.activity.products;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltero.newcore.R;

/**
 * One procedure of the product: its name and its report rows. The row is both the target and the view that holds the ids.
 */
public class IndexProductActivity$ProcessPlanItemView_ViewBinding implements Unbinder {
  private IndexProductActivity.ProcessPlanItemView target;

  @UiThread
  public IndexProductActivity$ProcessPlanItemView_ViewBinding(IndexProductActivity.ProcessPlanItemView target) {
    // Passes the row twice: once to receive the fields, once as the view searched for ids.
    this(target, target);
  }

  @UiThread
  public IndexProductActivity$ProcessPlanItemView_ViewBinding(IndexProductActivity.ProcessPlanItemView target, View source) {
    this.target = target;

    target.titleText = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleText'", TextView.class);
    // The container must be a LinearLayout, or the lookup throws IllegalStateException naming
    // itemSnContainer.
    target.itemSnContainer = Utils.findRequiredViewAsType(source, R.id.sn_items_container, "field 'itemSnContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IndexProductActivity.ProcessPlanItemView target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleText = null;
    target.itemSnContainer = null;
  }
}
