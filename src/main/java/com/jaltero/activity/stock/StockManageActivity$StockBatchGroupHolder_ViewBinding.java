/*
 * Fills the group row holder's four text fields and its arrow image from the row's root view, and
 * nulls them in unbind. Unbind may run once per binding.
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

/**
 * Binds a batch group row: its number, order, supplier, time and expand arrow.
 */
public class StockManageActivity$StockBatchGroupHolder_ViewBinding<T extends StockManageActivity.StockBatchGroupHolder> implements Unbinder {
  protected T target;

  @UiThread
  public StockManageActivity$StockBatchGroupHolder_ViewBinding(T target, View source) {
    this.target = target;

    // The child row also uses item_title, but each lookup searches only the given source view's
    // tree, so the two row kinds do not clash.
    target.itemTitle = Utils.findRequiredViewAsType(source, R.id.item_title, "field 'itemTitle'", TextView.class);
    target.itemName = Utils.findRequiredViewAsType(source, R.id.item_name, "field 'itemName'", TextView.class);
    target.itemNumber = Utils.findRequiredViewAsType(source, R.id.item_number, "field 'itemNumber'", TextView.class);
    target.itemTime = Utils.findRequiredViewAsType(source, R.id.item_time, "field 'itemTime'", TextView.class);
    // The only ImageView lookup here; a view of another type under this id makes the typed lookup
    // throw.
    target.itemExpandImage = Utils.findRequiredViewAsType(source, R.id.item_expand_image, "field 'itemExpandImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against unbinding twice, as in the other row bindings.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.itemTitle = null;
    target.itemName = null;
    target.itemNumber = null;
    target.itemTime = null;
    target.itemExpandImage = null;

    this.target = null;
  }
}
