/*
 * Binds an item holder's text, layout and flow-layout views from a source view into its fields,
 * and attaches click listeners that call the holder's delete and scanned-entry handlers. The
 * constructor does all binding at once; unbind undoes it and then clears the target.
 */
package com.jaltero.activity.stock;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltero.newcore.R;
import com.zhy.view.flowlayout.TagFlowLayout;

public class StockQRInoutActivity$ItemHolder_ViewBinding<T extends StockQRInoutActivity.ItemHolder> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the delete listener.
   */
  private View view2131297073;

  private View view2131298035;

  @UiThread
  public StockQRInoutActivity$ItemHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with the quoted description if the id is absent from source.
    target.itemTitle = Utils.findRequiredViewAsType(source, R.id.item_title, "field 'itemTitle'", TextView.class);
    target.itemNo = Utils.findRequiredViewAsType(source, R.id.item_no, "field 'itemNo'", TextView.class);
    target.itemAttrsContainer = Utils.findRequiredViewAsType(source, R.id.item_attrs_container, "field 'itemAttrsContainer'", LinearLayout.class);
    target.itemAttrLayout = Utils.findRequiredView(source, R.id.item_attr_layout, "field 'itemAttrLayout'");
    target.itemScannedNum = Utils.findRequiredViewAsType(source, R.id.scanned_num, "field 'itemScannedNum'", TextView.class);
    target.itemUnit = Utils.findRequiredViewAsType(source, R.id.item_unit, "field 'itemUnit'", TextView.class);
    target.itemFlowLayout = Utils.findRequiredViewAsType(source, R.id.id_flowlayout, "field 'itemFlowLayout'", TagFlowLayout.class);
    target.tipBg = Utils.findRequiredView(source, R.id.tip_bg, "field 'tipBg'");
    view = Utils.findRequiredView(source, R.id.item_delete, "method 'onDeleteClick'");
    view2131297073 = view;
    // The debouncing listener ignores repeat taps until it re-enables itself, so a burst of clicks
    // calls onDeleteClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.sn_scanned, "method 'onSnScannedClick'");
    view2131298035 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSnScannedClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // After a first unbind the target is null, so calling unbind again throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.itemTitle = null;
    target.itemNo = null;
    target.itemAttrsContainer = null;
    target.itemAttrLayout = null;
    target.itemScannedNum = null;
    target.itemUnit = null;
    target.itemFlowLayout = null;
    target.tipBg = null;

    // The listeners capture the holder, so they are removed before their views are dropped.
    view2131297073.setOnClickListener(null);
    view2131297073 = null;
    view2131298035.setOnClickListener(null);
    view2131298035 = null;

    // Clearing target last is what marks the binding as cleared for the check above.
    this.target = null;
  }
}
