/*
 * Binds the thumbnail image and the touch view of an ImageHolder to views found under the holder's
 * item view, and unbind clears them. Only the two-argument form exists, because a view holder is
 * not a View and must be given its item view as the source. unbind throws if it runs twice.
 */
package com.jaltero.activity.products;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltero.newcore.R;

public class ProductDetailActivity$ImageHolder_ViewBinding implements Unbinder {
  private ProductDetailActivity.ImageHolder target;

  @UiThread
  public ProductDetailActivity$ImageHolder_ViewBinding(ProductDetailActivity.ImageHolder target,
      View source) {
    this.target = target;

    target.itemImage = Utils.findRequiredViewAsType(source, R.id.item_image, "field 'itemImage'", ImageView.class);
    target.itemTouch = Utils.findRequiredView(source, R.id.touch_view, "field 'itemTouch'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductDetailActivity.ImageHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemImage = null;
    target.itemTouch = null;
  }
}
