/*
 * Binds a group header row. The constructor finds the header's required views by id, stores them
 * in the holder, and wires the tips and remark views to onTipsClick and onRemarkClick through
 * debounced listeners. unbind may run only once, after which the holder's fields are null and both
 * listeners are removed.
 */
package com.jaltero.activity.stocktask;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltero.newcore.R;

public class StockTaskActivity$TaskGroupViewHolder_ViewBinding<T extends StockTaskActivity.TaskGroupViewHolder> implements Unbinder {
  /**
   * The holder being bound. unbind nulls it, which makes any later unbind throw.
   */
  protected T target;

  /**
   * Kept so unbind can detach the tips and remark listeners after the holder fields are cleared.
   */
  private View tipsClickView;

  private View remarkClickView;

  @UiThread
  public StockTaskActivity$TaskGroupViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.itemTitle = Utils.findRequiredViewAsType(source, R.id.item_title, "field 'itemTitle'", TextView.class);
    target.itemDate = Utils.findRequiredViewAsType(source, R.id.item_date, "field 'itemDate'", TextView.class);
    target.itemLabel = Utils.findRequiredViewAsType(source, R.id.item_label, "field 'itemLabel'", TextView.class);
    // itemLabelBg is stored as an untyped View, so only its presence is checked.
    target.itemLabelBg = Utils.findRequiredView(source, R.id.label_bg, "field 'itemLabelBg'");
    target.itemTagImage = Utils.findRequiredViewAsType(source, R.id.item_tag_image, "field 'itemTagImage'", ImageView.class);
    // Throws IllegalStateException naming itemTips and onTipsClick when item_tips is missing from
    // the layout.
    view = Utils.findRequiredView(source, R.id.item_tips, "field 'itemTips' and method 'onTipsClick'");
    target.itemTips = view;
    tipsClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTipsClick();
      }
    });
    target.assembleComments = Utils.findRequiredViewAsType(source, R.id.assemble_comments, "field 'assembleComments'", TextView.class);
    target.staffLayout = Utils.findRequiredView(source, R.id.staff_layout, "field 'staffLayout'");
    target.staffInfoText = Utils.findRequiredViewAsType(source, R.id.staff_info, "field 'staffInfoText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.remark_btn, "field 'remarkBtn' and method 'onRemarkClick'");
    target.remarkBtn = view;
    remarkClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRemarkClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here rather than reaching the already-nulled click views.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.itemTitle = null;
    target.itemDate = null;
    target.itemLabel = null;
    target.itemLabelBg = null;
    target.itemTagImage = null;
    target.itemTips = null;
    target.assembleComments = null;
    target.staffLayout = null;
    target.staffInfoText = null;
    target.remarkBtn = null;

    // Removing the listeners releases the holder they captured, so the header views no longer keep
    // it reachable.
    tipsClickView.setOnClickListener(null);
    tipsClickView = null;
    remarkClickView.setOnClickListener(null);
    remarkClickView = null;

    this.target = null;
  }
}
