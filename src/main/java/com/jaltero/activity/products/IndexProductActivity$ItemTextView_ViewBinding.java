/*
 * Assigns an ItemTextView row's two text fields from views found inside the row and sets them back
 * to null on unbind. The one-argument constructor hands the row in as its own source, the
 * two-argument one does the lookups, and unbind may be called only once per binding.
 */
package com.jaltero.activity.products;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltero.newcore.R;

/**
 * One warehouse row: its name and its locations. The row is both the target and the view that holds the ids.
 */
public class IndexProductActivity$ItemTextView_ViewBinding implements Unbinder {
  private IndexProductActivity.ItemTextView target;

  @UiThread
  public IndexProductActivity$ItemTextView_ViewBinding(IndexProductActivity.ItemTextView target) {
    this(target, target);
  }

  @UiThread
  public IndexProductActivity$ItemTextView_ViewBinding(IndexProductActivity.ItemTextView target, View source) {
    this.target = target;

    // Throws IllegalStateException naming the field when the id is missing or the view is not a
    // TextView.
    target.text1 = Utils.findRequiredViewAsType(source, R.id.text1, "field 'text1'", TextView.class);
    target.text2 = Utils.findRequiredViewAsType(source, com.rey.material.R.id.text2, "field 'text2'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IndexProductActivity.ItemTextView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text1 = null;
    target.text2 = null;
  }
}
