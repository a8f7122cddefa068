/*
 * Connects MessageDetailActivity to its layout. The constructor stores the title, content and time
 * views and the go button on the activity, and sends debounced taps on the button to onGotoClick.
 * unbind clears those fields and the listener, and throws if called a second time.
 */
package com.jaltero.activity.message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltero.newcore.R;

public class MessageDetailActivity_ViewBinding<T extends MessageDetailActivity> implements Unbinder {
  protected T target;

  /**
   * Kept separately so unbind can remove the listener after target.mGoBtn is nulled.
   */
  private View goBtnClick;

  @UiThread
  public MessageDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mMessageTitle = Utils.findRequiredViewAsType(source, R.id.message_title, "field 'mMessageTitle'", TextView.class);
    target.mMessageContent = Utils.findRequiredViewAsType(source, R.id.message_content, "field 'mMessageContent'", TextView.class);
    target.mMessageTime = Utils.findRequiredViewAsType(source, R.id.message_time, "field 'mMessageTime'", TextView.class);
    // go_btn is stored as a plain View, so no cast is needed for the field.
    view = Utils.findRequiredView(source, R.id.go_btn, "field 'mGoBtn' and method 'onGotoClick'");
    target.mGoBtn = view;
    goBtnClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onGotoClick();
      }
    });
  }

  @CallSuper
  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mMessageTitle = null;
    target.mMessageContent = null;
    target.mMessageTime = null;
    target.mGoBtn = null;

    goBtnClick.setOnClickListener(null);
    goBtnClick = null;

    this.target = null;
  }
}
