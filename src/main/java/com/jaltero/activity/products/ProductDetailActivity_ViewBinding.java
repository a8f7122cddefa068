/*
 * Finds the views of ProductDetailActivity by ID and stores them in its fields, and attaches a
 * click listener that calls the activity's onImageNumsClick. The clicked view is also kept in a
 * field of the binding, because the activity has no field for it and unbind must detach the
 * listener. Construction assigns the fields, then registers the listener, and unbind reverses
 * both, throwing if it is called twice.
 */
package com.jaltero.activity.products;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.minovia.materials.R;

public class ProductDetailActivity_ViewBinding implements Unbinder {
  private ProductDetailActivity target;

  /**
   * Held only so unbind can remove the click listener; it is null after unbind.
   */
  private View imageNumLayout;

  @UiThread
  public ProductDetailActivity_ViewBinding(ProductDetailActivity target) {
    // Uses the window's decor view as the search root, so the content view must be set before this
    // call.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProductDetailActivity_ViewBinding(final ProductDetailActivity target, View source) {
    this.target = target;

    // The pager ID comes from com.minovia.materials.R and the rest from com.jaltero.newcore.R.
    // A missing or mistyped view throws an exception naming the field.
    target.mImagePager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mImagePager'", ViewPager.class);
    // Each typed lookup throws IllegalStateException with the quoted text if the view is absent or
    // cannot be cast to the given class.
    target.mAlbumPlaceholder = Utils.findRequiredViewAsType(source, com.jaltero.newcore.R.id.album_placeholder, "field 'mAlbumPlaceholder'", ImageView.class);
    target.mPagerIndicator = Utils.findRequiredViewAsType(source, com.jaltero.newcore.R.id.pager_indicator, "field 'mPagerIndicator'", TextView.class);
    target.mProductThumbnail = Utils.findRequiredViewAsType(source, com.jaltero.newcore.R.id.product_thumbnail, "field 'mProductThumbnail'", ImageView.class);
    target.mProductionName = Utils.findRequiredViewAsType(source, com.jaltero.newcore.R.id.item_production_name, "field 'mProductionName'", TextView.class);
    target.mProductionCode = Utils.findRequiredViewAsType(source, com.jaltero.newcore.R.id.item_production_code, "field 'mProductionCode'", TextView.class);
    target.mNoProductTip = Utils.findRequiredViewAsType(source, com.jaltero.newcore.R.id.no_product_tip, "field 'mNoProductTip'", TextView.class);
    target.mCategory = Utils.findRequiredViewAsType(source, com.jaltero.newcore.R.id.category, "field 'mCategory'", TextView.class);
    target.mProductionPrice = Utils.findRequiredViewAsType(source, com.jaltero.newcore.R.id.item_production_price, "field 'mProductionPrice'", TextView.class);
    target.mAttributesContainer = Utils.findRequiredViewAsType(source, com.jaltero.newcore.R.id.attributes_container, "field 'mAttributesContainer'", LinearLayout.class);
    target.mCustomerLevelContainer = Utils.findRequiredViewAsType(source, com.jaltero.newcore.R.id.customer_level_container, "field 'mCustomerLevelContainer'", LinearLayout.class);
    // The customer and product section layouts are untyped, so only View methods apply to them
    // without a cast.
    target.mCustomerLevelLayout = Utils.findRequiredView(source, com.jaltero.newcore.R.id.customer_level_layout, "field 'mCustomerLevelLayout'");
    target.mCustomerNameLayout = Utils.findRequiredView(source, com.jaltero.newcore.R.id.customer_name_layout, "field 'mCustomerNameLayout'");
    target.mCustomerNameContainer = Utils.findRequiredViewAsType(source, com.jaltero.newcore.R.id.customer_name_container, "field 'mCustomerNameContainer'", LinearLayout.class);
    target.mProductIntroLayout = Utils.findRequiredView(source, com.jaltero.newcore.R.id.product_intro_layout, "field 'mProductIntroLayout'");
    target.mProductImageLayout = Utils.findRequiredView(source, com.jaltero.newcore.R.id.product_image_layout, "field 'mProductImageLayout'");
    target.mProductionIntro = Utils.findRequiredViewAsType(source, com.jaltero.newcore.R.id.production_intro, "field 'mProductionIntro'", TextView.class);
    target.mRateText = Utils.findRequiredViewAsType(source, com.jaltero.newcore.R.id.rate_text, "field 'mRateText'", TextView.class);
    target.mImageNums = Utils.findRequiredViewAsType(source, com.jaltero.newcore.R.id.image_nums, "field 'mImageNums'", TextView.class);
    // The recycler_list ID is bound to mImageRecyclerView and must be a RecyclerView.
    target.mImageRecyclerView = Utils.findRequiredViewAsType(source, com.jaltero.newcore.R.id.recycler_list, "field 'mImageRecyclerView'", RecyclerView.class);
    View view;
    // The quoted text names the method rather than a field, so a missing view reports which click
    // handler could not be attached.
    view = Utils.findRequiredView(source, com.jaltero.newcore.R.id.image_num_layout, "method 'onImageNumsClick'");
    imageNumLayout = view;
    // DebouncingOnClickListener drops a click that arrives before clicks are re-enabled on a later
    // main-thread pass, so a quick double tap calls onImageNumsClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // This calls the captured constructor parameter, not this.target, so it still reaches the
        // activity after unbind nulls the field unless the listener is removed.
        target.onImageNumsClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductDetailActivity target = this.target;
    // A second unbind throws here, before any field or listener is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImagePager = null;
    target.mAlbumPlaceholder = null;
    target.mPagerIndicator = null;
    target.mProductThumbnail = null;
    target.mProductionName = null;
    target.mProductionCode = null;
    target.mNoProductTip = null;
    target.mCategory = null;
    target.mProductionPrice = null;
    target.mAttributesContainer = null;
    target.mCustomerLevelContainer = null;
    target.mCustomerLevelLayout = null;
    target.mCustomerNameLayout = null;
    target.mCustomerNameContainer = null;
    target.mProductIntroLayout = null;
    target.mProductImageLayout = null;
    target.mProductionIntro = null;
    target.mRateText = null;
    target.mImageNums = null;
    target.mImageRecyclerView = null;

    // Removing the listener stops the view from holding a listener that refers to the activity; it
    // must happen before imageNumLayout is nulled on the next line.
    imageNumLayout.setOnClickListener(null);
    imageNumLayout = null;
  }
}
