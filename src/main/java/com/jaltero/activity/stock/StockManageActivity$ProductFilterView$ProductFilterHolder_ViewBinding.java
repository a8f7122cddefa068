/*
 * Connects a product filter row's ProductFilterHolder to its views and taps. The title, search and
 * slide views each become a holder field and a debounced click source for onTitleClick,
 * onSearchClick and onSlideClick; the tag strip and search box are plain fields. The three click
 * views are also kept here, so unbind can strip their listeners after nulling the five holder
 * fields. unbind runs once and throws IllegalStateException after that.
 */
package com.jaltero.activity.stock;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.zhy.view.flowlayout.TagFlowLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltero.newcore.R;

/**
 * Binds a product filter row: its title, applied tags, search box and the search and more buttons.
 */
public class StockManageActivity$ProductFilterView$ProductFilterHolder_ViewBinding<T extends StockManageActivity.ProductFilterView.ProductFilterHolder> implements Unbinder {
  protected T target;

  private View view_unit_text;
  private View view_search_btn;
  private View view_slide_btn;

  @UiThread
  public StockManageActivity$ProductFilterView$ProductFilterHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The title is found once as a plain View and then cast, so one object serves as itemTitle and
    // carries the onTitleClick listener; castView throws IllegalStateException if it is not a
    // TextView.
    view = Utils.findRequiredView(source, R.id.unit_text, "field 'itemTitle' and method 'onTitleClick'");
    target.itemTitle = Utils.castView(view, R.id.unit_text, "field 'itemTitle'", TextView.class);
    view_unit_text = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTitleClick();
      }
    });
    target.flowLayout = Utils.findRequiredViewAsType(source, R.id.flow_layout, "field 'flowLayout'", TagFlowLayout.class);
    target.itemSearchEdit = Utils.findRequiredViewAsType(source, R.id.search_input, "field 'itemSearchEdit'", EditText.class);
    // searchBtn and slideBtn are typed as plain View, so any view type with these ids is accepted.
    view = Utils.findRequiredView(source, R.id.search_btn, "field 'searchBtn' and method 'onSearchClick'");
    target.searchBtn = view;
    view_search_btn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.slide_btn, "field 'slideBtn' and method 'onSlideClick'");
    target.slideBtn = view;
    view_slide_btn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSlideClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.itemTitle = null;
    target.flowLayout = null;
    target.itemSearchEdit = null;
    target.searchBtn = null;
    target.slideBtn = null;

    // Listeners go only after the fields are cleared; both steps need target and the saved views
    // to be non-null, which holds only on the first unbind.
    view_unit_text.setOnClickListener(null);
    view_unit_text = null;
    view_search_btn.setOnClickListener(null);
    view_search_btn = null;
    view_slide_btn.setOnClickListener(null);
    view_slide_btn = null;

    this.target = null;
  }
}
