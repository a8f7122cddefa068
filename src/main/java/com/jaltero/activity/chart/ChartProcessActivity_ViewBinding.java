/*
 * Connects a ChartProcessActivity to its views: the constructor looks up the toolbar, empty-state
 * text, list and progress view by id, stores them in the activity's fields, and routes clicks on
 * the item_no view to onItemNoClick. unbind reverses all of this and works only once, nulling
 * those fields and detaching the listener.
 */
package com.jaltero.activity.chart;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltero.newcore.R;
import com.jaltero.widgets.ProgressView;

public class ChartProcessActivity_ViewBinding implements Unbinder {
  private ChartProcessActivity target;

  /**
   * Kept so that unbind can remove the click listener it installed on the item_no view.
   */
  private View view2131297444;

  @UiThread
  public ChartProcessActivity_ViewBinding(ChartProcessActivity target) {
    // The decor view covers the whole window, so the activity's content must already be set when
    // this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChartProcessActivity_ViewBinding(final ChartProcessActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mNoText = Utils.findRequiredViewAsType(source, R.id.no_txt, "field 'mNoText'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_list, "field 'mRecyclerView'", RecyclerView.class);
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.layout_progress, "field 'mProgress'", ProgressView.class);
    view = Utils.findRequiredView(source, R.id.item_no, "method 'onItemNoClick'");
    view2131297444 = view;
    // The debouncing listener drops taps that follow too closely, so a quick double tap calls
    // onItemNoClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemNoClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChartProcessActivity target = this.target;
    // target doubles as the bound flag: null means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mNoText = null;
    target.mRecyclerView = null;
    target.mProgress = null;

    view2131297444.setOnClickListener(null);
    view2131297444 = null;
  }
}
