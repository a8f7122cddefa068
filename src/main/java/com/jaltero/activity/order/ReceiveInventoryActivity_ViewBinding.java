/*
 * Assigns ReceiveInventoryActivity's four view fields from views looked up by id, routes clicks on
 * the time view to onTimeClick, and undoes both in unbind. The one-argument constructor searches
 * the window's decor view. unbind works once; a second call throws.
 */
package com.jaltero.activity.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltero.newcore.R;

public class ReceiveInventoryActivity_ViewBinding implements Unbinder {
  private ReceiveInventoryActivity target;

  private View mTimeTextView;

  @UiThread
  public ReceiveInventoryActivity_ViewBinding(ReceiveInventoryActivity target) {
    // The whole window is used as the search root, so the ids must be present in the activity's
    // current content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReceiveInventoryActivity_ViewBinding(final ReceiveInventoryActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.time, "field 'mTimeText' and method 'onTimeClick'");
    target.mTimeText = Utils.castView(view, R.id.time, "field 'mTimeText'", TextView.class);
    // Kept so that unbind can detach the listener after the activity's field has been cleared.
    mTimeTextView = view;
    // The debouncing listener drops rapid repeat taps, so a double tap does not open two date
    // pickers.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The call goes through the captured final constructor parameter, so clearing this.target
        // does not stop it; only removing the listener does.
        target.onTimeClick();
      }
    });
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.comment, "field 'mEditText'", EditText.class);
    target.mIcTime = Utils.findRequiredViewAsType(source, R.id.ic_time, "field 'mIcTime'", ImageView.class);
    target.mIcEdit = Utils.findRequiredViewAsType(source, R.id.ic_edit, "field 'mIcEdit'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReceiveInventoryActivity target = this.target;
    // The first unbind nulls target, so a repeat call reaches this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTimeText = null;
    target.mEditText = null;
    target.mIcTime = null;
    target.mIcEdit = null;

    mTimeTextView.setOnClickListener(null);
    mTimeTextView = null;
  }
}
