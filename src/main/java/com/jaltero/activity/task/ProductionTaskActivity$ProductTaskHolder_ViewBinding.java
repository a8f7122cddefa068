/*
 * Wires a production-task list row to its views for ProductionTaskActivity.ProductTaskHolder, and
 * wires the row's action button to the holder's onActionClick. The constructor looks up every
 * required view in the row layout and stores it in the holder's fields. unbind undoes this once:
 * it nulls the fields, detaches the button listener and clears the target, and any second call
 * throws.
 */
package com.jaltero.activity.task;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltero.newcore.R;
import com.zhy.view.flowlayout.TagFlowLayout;

public class ProductionTaskActivity$ProductTaskHolder_ViewBinding<T extends ProductionTaskActivity.ProductTaskHolder> implements Unbinder {
  protected T target;

  /**
   * The action button is kept here as a plain View so unbind can remove its click listener from
   * the same view the constructor set it on.
   */
  private View actionBtnView;

  @UiThread
  public ProductionTaskActivity$ProductTaskHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The quoted description is used only in the exception ButterKnife's Utils raises when the id
    // is missing from the row layout, so a layout without any of these ids fails at bind time.
    target.itemHeaderView = Utils.findRequiredView(source, R.id.item_header_view, "field 'itemHeaderView'");
    target.itemTitle = Utils.findRequiredViewAsType(source, R.id.item_title, "field 'itemTitle'", TextView.class);
    target.itemTime = Utils.findRequiredViewAsType(source, R.id.item_time, "field 'itemTime'", TextView.class);
    target.itemEndDate = Utils.findRequiredViewAsType(source, R.id.item_end_date, "field 'itemEndDate'", TextView.class);
    target.itemState = Utils.findRequiredViewAsType(source, R.id.item_state, "field 'itemState'", TextView.class);
    target.itemProgress = Utils.findRequiredView(source, R.id.item_progress, "field 'itemProgress'");
    target.itemProgressBar = Utils.findRequiredViewAsType(source, R.id.item_progressBar, "field 'itemProgressBar'", ProgressBar.class);
    target.itemLabel1 = Utils.findRequiredViewAsType(source, R.id.item_label_1, "field 'itemLabel1'", TextView.class);
    target.itemLabel2 = Utils.findRequiredViewAsType(source, R.id.item_label_2, "field 'itemLabel2'", TextView.class);
    // One lookup serves both the field and the click wiring, so the description names both for the
    // missing-view error.
    view = Utils.findRequiredView(source, R.id.item_action_btn, "field 'itemActionBtn' and method 'onActionClick'");
    target.itemActionBtn = Utils.castView(view, R.id.item_action_btn, "field 'itemActionBtn'", Button.class);
    actionBtnView = view;
    // ButterKnife's debouncing listener collapses rapid repeat taps into one call, so a double tap
    // on the action button cannot start two dispatch or delete flows at once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActionClick();
      }
    });
    target.itemIcTime = Utils.findRequiredViewAsType(source, R.id.ic_time, "field 'itemIcTime'", ImageView.class);
    target.itemIcLabel = Utils.findRequiredViewAsType(source, R.id.ic_label, "field 'itemIcLabel'", ImageView.class);
    target.itemIcProgress = Utils.findRequiredViewAsType(source, R.id.ic_progress, "field 'itemIcProgress'", ImageView.class);
    target.itemTagsFlow = Utils.findRequiredViewAsType(source, R.id.item_tag_flow, "field 'itemTagsFlow'", TagFlowLayout.class);
    target.itemTagLayout = Utils.findRequiredView(source, R.id.item_tag_layout, "field 'itemTagLayout'");
    target.itemIcUrgent = Utils.findRequiredViewAsType(source, R.id.item_ic_urgent, "field 'itemIcUrgent'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target doubles as the bound flag, so a second unbind finds it null and throws instead of
    // touching cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.itemHeaderView = null;
    target.itemTitle = null;
    target.itemTime = null;
    target.itemEndDate = null;
    target.itemState = null;
    target.itemProgress = null;
    target.itemProgressBar = null;
    target.itemLabel1 = null;
    target.itemLabel2 = null;
    target.itemActionBtn = null;
    target.itemIcTime = null;
    target.itemIcLabel = null;
    target.itemIcProgress = null;
    target.itemTagsFlow = null;
    target.itemTagLayout = null;
    target.itemIcUrgent = null;

    // Removing the listener drops the anonymous class's hold on the holder before the reference is
    // cleared.
    actionBtnView.setOnClickListener(null);
    actionBtnView = null;

    this.target = null;
  }
}
