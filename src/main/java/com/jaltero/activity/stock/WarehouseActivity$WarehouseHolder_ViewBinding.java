/*
 * Binds a WarehouseHolder's title text view and tick image to the views with ids item_title and
 * item_tick inside the row view, and clears those fields again when unbind is called.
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

public class WarehouseActivity$WarehouseHolder_ViewBinding<T extends WarehouseActivity.WarehouseHolder> implements Unbinder {
  protected T target;

  @UiThread
  public WarehouseActivity$WarehouseHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.itemTitle = Utils.findRequiredViewAsType(source, R.id.item_title, "field 'itemTitle'", TextView.class);
    target.itemTick = Utils.findRequiredViewAsType(source, R.id.item_tick, "field 'itemTick'", ImageView.class);
  }

  @CallSuper
  @Override public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so each binding may be unbound only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.itemTitle = null;
    target.itemTick = null;

    this.target = null;
  }
}
