/*
 * Binds a MessageHolder's three views by id from its item view and clears them again. The
 * constructor looks up each required view, typed as TextView or ImageView, and stores it in the
 * holder's fields. unbind nulls those fields and drops the target, so it may run only once per
 * binding.
 */
package com.jaltero.activity.message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltero.newcore.R;

public class MessageListActivity$MessageHolder_ViewBinding<T extends MessageListActivity.MessageHolder> implements Unbinder {
  protected T target;

  @UiThread
  public MessageListActivity$MessageHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.itemTitle = Utils.findRequiredViewAsType(source, R.id.itemTitle, "field 'itemTitle'", TextView.class);
    target.itemTime = Utils.findRequiredViewAsType(source, R.id.itemTime, "field 'itemTime'", TextView.class);
    target.stateImage = Utils.findRequiredViewAsType(source, R.id.state_image, "field 'stateImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call fails here because the first call set target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.itemTitle = null;
    target.itemTime = null;
    target.stateImage = null;

    this.target = null;
  }
}
