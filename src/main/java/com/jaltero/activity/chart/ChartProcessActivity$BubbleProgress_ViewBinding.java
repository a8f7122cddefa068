/*
 * Binds a BubbleProgress bubble to its progress bar and title. Both views are required lookups
 * inside the bubble's own view tree. The description string names the field in the library's error
 * if a view is absent or of the wrong type. unbind() clears both fields and refuses a second call.
 */
package com.jaltero.activity.chart;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltero.newcore.R;

public class ChartProcessActivity$BubbleProgress_ViewBinding implements Unbinder {
  private ChartProcessActivity.BubbleProgress target;

  @UiThread
  public ChartProcessActivity$BubbleProgress_ViewBinding(
      ChartProcessActivity.BubbleProgress target) {
    this(target, target);
  }

  @UiThread
  public ChartProcessActivity$BubbleProgress_ViewBinding(ChartProcessActivity.BubbleProgress target,
      View source) {
    this.target = target;

    target.bubbleProgress = Utils.findRequiredViewAsType(source, R.id.bubble_progress, "field 'bubbleProgress'", ProgressBar.class);
    // bubble_title is also the id BubbleNormal binds, but each lookup is confined to its own
    // bubble's tree, so the two never clash.
    target.bubbleTitle = Utils.findRequiredViewAsType(source, R.id.bubble_title, "field 'bubbleTitle'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    ChartProcessActivity.BubbleProgress target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bubbleProgress = null;
    target.bubbleTitle = null;
  }
}
