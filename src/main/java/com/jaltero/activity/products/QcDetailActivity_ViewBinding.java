/*
 * Finds QcDetailActivity's item container and staff text by ID in a view tree and stores them in
 * its fields, then nulls them in unbind. A missing or mistyped view throws during construction,
 * and a second unbind throws.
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

public class QcDetailActivity_ViewBinding implements Unbinder {
  private QcDetailActivity target;

  @UiThread
  public QcDetailActivity_ViewBinding(QcDetailActivity target) {
    // The decor view is used as the search root, so the content view must be set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QcDetailActivity_ViewBinding(QcDetailActivity target, View source) {
    this.target = target;

    target.itemContainer = Utils.findRequiredViewAsType(source, R.id.item_container, "field 'itemContainer'", LinearLayout.class);
    target.staffText = Utils.findRequiredViewAsType(source, R.id.staff_text, "field 'staffText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QcDetailActivity target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemContainer = null;
    target.staffText = null;
  }
}
