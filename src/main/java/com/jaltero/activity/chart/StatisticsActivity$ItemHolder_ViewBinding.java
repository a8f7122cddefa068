/*
 * Binds the image and text views of a statistics grid cell to the holder and nulls them on unbind;
 * the constructor throws if either id is missing or has the wrong type.
 */
package com.jaltero.activity.chart;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltero.newcore.R;

public class StatisticsActivity$ItemHolder_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run.
   */
  private StatisticsActivity.ItemHolder target;

  @UiThread
  public StatisticsActivity$ItemHolder_ViewBinding(StatisticsActivity.ItemHolder target,
      View source) {
    this.target = target;

    target.itemImage = Utils.findRequiredViewAsType(source, R.id.item_image, "field 'itemImage'", ImageView.class);
    target.itemText = Utils.findRequiredViewAsType(source, R.id.item_text, "field 'itemText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StatisticsActivity.ItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target makes any repeated unbind fail at the null check above.
    this.target = null;

    target.itemImage = null;
    target.itemText = null;
  }
}
