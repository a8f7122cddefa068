/*
 * Looks up the dialog's three TextViews in the source view and stores them in the target's fields.
 * It attaches a debouncing click listener to each view, which forwards to the matching handler on
 * the target. unbind clears those fields, detaches the listeners and drops the target, and calling
 * it a second time throws. The constructor fails if any of the three ids is missing from source.
 */
package com.jaltero.widgets;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltero.newcore.R;

public class SelectBatchDialog_ViewBinding<T extends SelectBatchDialog> implements Unbinder {
  protected T target;

  /**
   * These view references are kept only so that unbind can remove the click listeners that were
   * added here.
   */
  private View view2131297064;

  private View view2131297196;

  private View view2131297926;

  @UiThread
  public SelectBatchDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing. The message names the field and the method,
    // so the error says which binding failed.
    view = Utils.findRequiredView(source, R.id.item_custom_batch, "field 'itemCustomBatch' and method 'onCustomBatchClick'");
    target.itemCustomBatch = Utils.castView(view, R.id.item_custom_batch, "field 'itemCustomBatch'", TextView.class);
    view2131297064 = view;
    // DebouncingOnClickListener ignores a rapid repeat click, so a double tap does not run the
    // handler, and so the caller's listener, twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCustomBatchClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.item_select_batch, "field 'itemSelectBatch' and method 'onSelectBatchClick'");
    target.itemSelectBatch = Utils.castView(view, R.id.item_select_batch, "field 'itemSelectBatch'", TextView.class);
    view2131297196 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectBatchClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.scan_custom_batch, "field 'itemScanCustomBatch' and method 'onScanCustomBatchClick'");
    target.itemScanCustomBatch = Utils.castView(view, R.id.scan_custom_batch, "field 'itemScanCustomBatch'", TextView.class);
    view2131297926 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScanCustomBatchClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is read into a local and checked, which makes unbind work only once.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.itemCustomBatch = null;
    target.itemSelectBatch = null;
    target.itemScanCustomBatch = null;

    // Removing the listeners stops them from holding the target after unbind.
    view2131297064.setOnClickListener(null);
    view2131297064 = null;
    view2131297196.setOnClickListener(null);
    view2131297196 = null;
    view2131297926.setOnClickListener(null);
    view2131297926 = null;

    // Clearing the target last is what makes the null check above throw on a second call.
    this.target = null;
  }
}
