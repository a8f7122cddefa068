/*
 * Binds the tag-filter popup content for ProductionTaskActivity.TagsView: one flow layout field
 * and three click targets routed to onHolderClick, onOkClick and onCancelClick. Each clickable
 * view is remembered in its own field so unbind can detach exactly those listeners. unbind works
 * only once, because it clears target and then refuses to run again.
 */
package com.jaltero.activity.task;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltero.newcore.R;
import com.zhy.view.flowlayout.TagFlowLayout;

public class ProductionTaskActivity$TagsView_ViewBinding<T extends ProductionTaskActivity.TagsView> implements Unbinder {
  protected T target;

  /**
   * Each of these three fields holds the view whose listener must be removed in unbind; none of
   * them are stored on the target.
   */
  private View holderClickView;

  private View okClickView;

  private View cancelClickView;

  @UiThread
  public ProductionTaskActivity$TagsView_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.itemTagFlow = Utils.findRequiredViewAsType(source, R.id.item_tag_flow, "field 'itemTagFlow'", TagFlowLayout.class);
    // These ids carry only methods and no fields, so the views live only in this binding.
    view = Utils.findRequiredView(source, R.id.holder, "method 'onHolderClick'");
    holderClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHolderClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ok, "method 'onOkClick'");
    okClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOkClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onCancelClick'");
    cancelClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran; calling it again throws rather than dereferencing
    // views that were set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.itemTagFlow = null;

    holderClickView.setOnClickListener(null);
    holderClickView = null;
    okClickView.setOnClickListener(null);
    okClickView = null;
    cancelClickView.setOnClickListener(null);
    cancelClickView = null;

    this.target = null;
  }
}
