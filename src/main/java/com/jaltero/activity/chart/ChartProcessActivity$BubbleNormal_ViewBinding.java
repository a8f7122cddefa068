/*
 * Binds a BubbleNormal bubble to its inflated title view. The constructors look up the required
 * TextView by id and store it in the bubble's field. unbind() drops both that view and the target,
 * so a second unbind() throws.
 */
package com.jaltero.activity.chart;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltero.newcore.R;

public class ChartProcessActivity$BubbleNormal_ViewBinding implements Unbinder {
  private ChartProcessActivity.BubbleNormal target;

  @UiThread
  public ChartProcessActivity$BubbleNormal_ViewBinding(
      ChartProcessActivity.BubbleNormal target) {
    // Searches the bubble itself, since BubbleNormal inflates its layout into its own FrameLayout.
    this(target, target);
  }

  @UiThread
  public ChartProcessActivity$BubbleNormal_ViewBinding(ChartProcessActivity.BubbleNormal target,
      View source) {
    this.target = target;

    target.bubbleText = Utils.findRequiredViewAsType(source, R.id.bubble_title, "field 'bubbleText'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    ChartProcessActivity.BubbleNormal target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bubbleText = null;
  }
}
