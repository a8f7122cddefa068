package com.jaltero.activity.customer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltero.newcore.R;

/**
 * Binds the search header: its text field, the clear button (field and click) and the input area.
 */
public class CustomerProductsActivity$HeaderViewHolder_ViewBinding implements Unbinder {
  private CustomerProductsActivity.HeaderViewHolder target;

  private View view2131296699;

  private View view2131297324;

  @UiThread
  public CustomerProductsActivity$HeaderViewHolder_ViewBinding(
      final CustomerProductsActivity.HeaderViewHolder target, View source) {
    this.target = target;

    View view;
    target.mSearchEdit = Utils.findRequiredViewAsType(source, R.id.search_et, "field 'mSearchEdit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.clear, "field 'mClear' and method 'onClearClick'");
    target.mClear = Utils.castView(view, R.id.clear, "field 'mClear'", ImageView.class);
    view2131296699 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClearClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.input, "method 'onInputClick'");
    view2131297324 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onInputClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomerProductsActivity.HeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchEdit = null;
    target.mClear = null;

    view2131296699.setOnClickListener(null);
    view2131296699 = null;
    view2131297324.setOnClickListener(null);
    view2131297324 = null;
  }
}
