/*
 * Connects the item dialog's delete and rescan views to its onDeleteClick and onRescanClick
 * handlers, and keeps each view so unbind can detach its listener later. The constructor runs once
 * with a source view that holds both ids. unbind reverses that work and may be called only once.
 */
package com.jaltero.activity.stock;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltero.newcore.R;

public class PandianActivity$ItemDialog_ViewBinding<T extends PandianActivity.ItemDialog> implements Unbinder {
  protected T target;

  private View view2131297073;

  private View view2131297186;

  @UiThread
  public PandianActivity$ItemDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if source has no view with this id, so the dialog layout must
    // contain both item_delete and item_rescan.
    view = Utils.findRequiredView(source, R.id.item_delete, "method 'onDeleteClick'");
    view2131297073 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.item_rescan, "method 'onRescanClick'");
    view2131297186 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRescanClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    view2131297073.setOnClickListener(null);
    view2131297073 = null;
    view2131297186.setOnClickListener(null);
    view2131297186 = null;

    this.target = null;
  }
}
