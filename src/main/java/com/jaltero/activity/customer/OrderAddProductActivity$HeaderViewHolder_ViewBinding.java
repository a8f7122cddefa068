/*
 * Binds a search header holder. It finds the search field, the clear image and the scan button,
 * and wires debounced clicks on the clear, scan and input views to the holder's handlers. Each
 * view that is both a field and a click target is looked up once, cast for the field and stored
 * for unbind. unbind clears the three fields, detaches the three listeners and may run only once.
 */
package com.jaltero.activity.customer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.minovia.materials.R;

public class OrderAddProductActivity$HeaderViewHolder_ViewBinding implements Unbinder {
  private OrderAddProductActivity.HeaderViewHolder target;

  private View view2131296699;

  private View view2131296614;

  private View view2131297324;

  @UiThread
  public OrderAddProductActivity$HeaderViewHolder_ViewBinding(
      final OrderAddProductActivity.HeaderViewHolder target, View source) {
    this.target = target;

    View view;
    target.searchEdit = Utils.findRequiredViewAsType(source, R.id.search_edit, "field 'searchEdit'", EditText.class);
    // The description names both the field and the method, so an error for a missing view reports
    // both uses.
    view = Utils.findRequiredView(source, R.id.clear, "field 'mClear' and method 'onClearClick'");
    // castView throws if the view found under clear is not an ImageView, so the layout must use
    // that type.
    target.mClear = Utils.castView(view, R.id.clear, "field 'mClear'", ImageView.class);
    view2131296699 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClearClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnScan, "field 'mScanBtn' and method 'onScanClick'");
    target.mScanBtn = Utils.castView(view, R.id.btnScan, "field 'mScanBtn'", ImageButton.class);
    view2131296614 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onScanClick();
      }
    });
    // The holder has no field for input; only its listener is bound, and view2131297324 keeps the
    // view so the listener can be removed.
    view = Utils.findRequiredView(source, com.jaltero.newcore.R.id.input, "method 'onInputClick'");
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
    OrderAddProductActivity.HeaderViewHolder target = this.target;
    // A repeated unbind throws here instead of failing later on null views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchEdit = null;
    target.mClear = null;
    target.mScanBtn = null;

    // Listeners are detached before the references are cleared so the views no longer point at the
    // holder.
    view2131296699.setOnClickListener(null);
    view2131296699 = null;
    view2131296614.setOnClickListener(null);
    view2131296614 = null;
    view2131297324.setOnClickListener(null);
    view2131297324 = null;
  }
}
