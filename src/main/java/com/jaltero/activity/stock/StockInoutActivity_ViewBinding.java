/*
 * Connects StockInoutActivity to its list and commit button. The constructor sets mRecyclerView
 * and sends debounced taps on commit to onCommitClick. unbind clears the field and the listener,
 * and throws IllegalStateException on a second call.
 */
package com.jaltero.activity.stock;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltero.newcore.R;

/**
 * Binds StockInoutActivity's list and its commit button.
 */
public class StockInoutActivity_ViewBinding<T extends StockInoutActivity> implements Unbinder {
  protected T target;

  /**
   * The commit button has no field in the activity; it is kept here only so unbind can detach its
   * listener.
   */
  private View view_commit;

  @UiThread
  public StockInoutActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_list, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.commit, "method 'onCommitClick'");
    view_commit = view;
    // Debouncing stops a double tap on commit from calling onCommitClick twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCommitClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    view_commit.setOnClickListener(null);
    view_commit = null;

    this.target = null;
  }
}
