/*
 * Fills the row holder's view fields from a row layout and routes clicks on the edit view to
 * onEditClick. The constructor looks up each field by id in source and assigns it directly into
 * the holder, so the holder's fields can be used as soon as construction returns. unbind nulls
 * every field and detaches the click listener, and may be called only once.
 */
package com.jaltero.activity.stock;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltero.newcore.R;
import com.jaltero.widgets.NumberLayoutBig;

public class PandianActivity$ItemHolder_ViewBinding<T extends PandianActivity.ItemHolder> implements Unbinder {
  protected T target;

  private View view2131296689;

  @UiThread
  public PandianActivity$ItemHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if source has no view with that id. The AsType variants also require the
    // view found to be of the given class, for example NumberLayoutBig for itemNumberView.
    target.tipBg = Utils.findRequiredView(source, R.id.tip_bg, "field 'tipBg'");
    target.itemTitle = Utils.findRequiredViewAsType(source, R.id.item_title, "field 'itemTitle'", TextView.class);
    target.itemCategory = Utils.findRequiredViewAsType(source, R.id.item_category, "field 'itemCategory'", TextView.class);
    target.itemCode = Utils.findRequiredViewAsType(source, R.id.item_code, "field 'itemCode'", TextView.class);
    target.unit2 = Utils.findRequiredViewAsType(source, R.id.unit2, "field 'unit2'", TextView.class);
    target.unit1 = Utils.findRequiredViewAsType(source, R.id.unit1, "field 'unit1'", TextView.class);
    target.pandianLayout = Utils.findRequiredView(source, R.id.pandian_layout, "field 'pandianLayout'");
    target.itemAttributes = Utils.findRequiredViewAsType(source, R.id.item_attributes, "field 'itemAttributes'", TextView.class);
    target.itemStockText = Utils.findRequiredViewAsType(source, R.id.item_stock_text, "field 'itemStockText'", TextView.class);
    target.itemNumberView = Utils.findRequiredViewAsType(source, R.id.item_number, "field 'itemNumberView'", NumberLayoutBig.class);
    target.itemLocationText = Utils.findRequiredViewAsType(source, R.id.location_text, "field 'itemLocationText'", TextView.class);
    target.itemLocationIcon = Utils.findRequiredViewAsType(source, R.id.location_icon, "field 'itemLocationIcon'", ImageView.class);
    // The edit view is kept in view2131296689 only so that unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.edit, "method 'onEditClick'");
    view2131296689 = view;
    // Clicks go through ButterKnife's DebouncingOnClickListener, which drops rapid repeat clicks
    // before calling onEditClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is set to null at the end of unbind, so a second call fails here instead of touching
    // fields that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tipBg = null;
    target.itemTitle = null;
    target.itemCategory = null;
    target.itemCode = null;
    target.unit2 = null;
    target.unit1 = null;
    target.pandianLayout = null;
    target.itemAttributes = null;
    target.itemStockText = null;
    target.itemNumberView = null;
    target.itemLocationText = null;
    target.itemLocationIcon = null;

    view2131296689.setOnClickListener(null);
    view2131296689 = null;

    this.target = null;
  }
}
