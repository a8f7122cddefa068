/*
 * Binds a CustomerProductDetailActivity's thirteen view fields to views looked up by id, and
 * clears them in unbind. The activity calls ButterKnife.bind with its inflated content view, which
 * reaches the two-argument constructor with that view as the search root; the one-argument
 * constructor searches the whole window instead. Each lookup fails with an exception naming the
 * field if the id is absent or the view has the wrong type.
 */
package com.jaltero.activity.customer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltero.newcore.R;

public class CustomerProductDetailActivity_ViewBinding implements Unbinder {
  private CustomerProductDetailActivity target;

  @UiThread
  public CustomerProductDetailActivity_ViewBinding(CustomerProductDetailActivity target) {
    // The window's decor view contains every view the activity shows, so it serves as the search
    // root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CustomerProductDetailActivity_ViewBinding(CustomerProductDetailActivity target,
      View source) {
    this.target = target;

    target.mScrollContainer = Utils.findRequiredViewAsType(source, R.id.scroll_container, "field 'mScrollContainer'", ScrollView.class);
    target.mImagePager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mImagePager'", ViewPager.class);
    target.mAlbumPlaceholder = Utils.findRequiredViewAsType(source, R.id.album_placeholder, "field 'mAlbumPlaceholder'", ImageView.class);
    target.mPagerIndicator = Utils.findRequiredViewAsType(source, R.id.pager_indicator, "field 'mPagerIndicator'", TextView.class);
    target.mProductionName = Utils.findRequiredViewAsType(source, R.id.item_production_name, "field 'mProductionName'", TextView.class);
    target.mProductionCode = Utils.findRequiredViewAsType(source, R.id.item_production_code, "field 'mProductionCode'", TextView.class);
    target.mNoProductTip = Utils.findRequiredViewAsType(source, R.id.no_product_tip, "field 'mNoProductTip'", TextView.class);
    target.mCategory = Utils.findRequiredViewAsType(source, R.id.category, "field 'mCategory'", TextView.class);
    target.mProductionPrice = Utils.findRequiredViewAsType(source, R.id.item_production_price, "field 'mProductionPrice'", TextView.class);
    target.mAttributesContainer = Utils.findRequiredViewAsType(source, R.id.attributes_container, "field 'mAttributesContainer'", LinearLayout.class);
    target.mRateText = Utils.findRequiredViewAsType(source, R.id.rate_text, "field 'mRateText'", TextView.class);
    // This field gets only a presence check, not a type check, so any view with that id is
    // accepted.
    target.mProductIntroLayout = Utils.findRequiredView(source, R.id.product_intro_layout, "field 'mProductIntroLayout'");
    target.mProductionIntro = Utils.findRequiredViewAsType(source, R.id.production_intro, "field 'mProductionIntro'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomerProductDetailActivity target = this.target;
    // A null target means unbind already ran, so calling it twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind all of these fields are null, so the activity must not touch its bound views
    // afterward.
    target.mScrollContainer = null;
    target.mImagePager = null;
    target.mAlbumPlaceholder = null;
    target.mPagerIndicator = null;
    target.mProductionName = null;
    target.mProductionCode = null;
    target.mNoProductTip = null;
    target.mCategory = null;
    target.mProductionPrice = null;
    target.mAttributesContainer = null;
    target.mRateText = null;
    target.mProductIntroLayout = null;
    target.mProductionIntro = null;
  }
}
