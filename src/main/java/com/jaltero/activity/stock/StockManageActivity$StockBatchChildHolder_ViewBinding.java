/*
 * Fills the child row holder's text fields from the row's root view when constructed, and takes
 * them back in unbind. Construction and unbind pair one to one. The constructor stores the holder.
 * Unbind reads it back, nulls every field the constructor set, and then drops its own reference.
 */
package com.jaltero.activity.stock;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltero.newcore.R;

/**
 * Binds a batch record row: the item, its quantities and units, days left and the expiry tag.
 */
public class StockManageActivity$StockBatchChildHolder_ViewBinding<T extends StockManageActivity.StockBatchChildHolder> implements Unbinder {
  protected T target;

  @UiThread
  public StockManageActivity$StockBatchChildHolder_ViewBinding(T target, View source) {
    // Kept so unbind can reach the same holder later; unbind treats a null here as already
    // cleared.
    this.target = target;

    // Each lookup is required: if the id is missing from the given view's tree, or the view is not
    // a TextView, Utils throws at bind time with the quoted field name, so no field is left null.
    target.itemTitle = Utils.findRequiredViewAsType(source, R.id.item_title, "field 'itemTitle'", TextView.class);
    target.itemCategory = Utils.findRequiredViewAsType(source, R.id.item_category, "field 'itemCategory'", TextView.class);
    target.itemCode = Utils.findRequiredViewAsType(source, R.id.item_no, "field 'itemCode'", TextView.class);
    target.itemAttributes = Utils.findRequiredViewAsType(source, R.id.item_text, "field 'itemAttributes'", TextView.class);
    target.itemQualified = Utils.findRequiredViewAsType(source, R.id.item_qualified, "field 'itemQualified'", TextView.class);
    target.itemUnqualified = Utils.findRequiredViewAsType(source, R.id.item_unqualified, "field 'itemUnqualified'", TextView.class);
    target.itemUnit1 = Utils.findRequiredViewAsType(source, R.id.item_unit1, "field 'itemUnit1'", TextView.class);
    target.itemUnit2 = Utils.findRequiredViewAsType(source, R.id.item_unit2, "field 'itemUnit2'", TextView.class);
    target.itemLeftDay = Utils.findRequiredViewAsType(source, R.id.item_left_day, "field 'itemLeftDay'", TextView.class);
    target.itemTag = Utils.findRequiredViewAsType(source, R.id.item_tag, "field 'itemTag'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call fails here, so each binding may be unbound at most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.itemTitle = null;
    target.itemCategory = null;
    target.itemCode = null;
    target.itemAttributes = null;
    target.itemQualified = null;
    target.itemUnqualified = null;
    target.itemUnit1 = null;
    target.itemUnit2 = null;
    target.itemLeftDay = null;
    target.itemTag = null;

    // Clearing the reference last is what makes any further unbind hit the guard above.
    this.target = null;
  }
}
