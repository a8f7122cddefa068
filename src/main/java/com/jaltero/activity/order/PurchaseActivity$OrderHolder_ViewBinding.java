/*
 * Binds each view of a PurchaseActivity.OrderHolder row to the holder's fields and wires the
 * checkout button to the holder's onCheckoutClick, then undoes all of it in unbind. The
 * constructor looks up every view by id inside the given row view, and each lookup is required, so
 * a layout that lacks one of these ids or holds a view of another type fails at construction
 * rather than later. The checkout view is also kept in a field of its own, because unbind needs it
 * to remove the click listener. unbind can run once per binding.
 */
package com.jaltero.activity.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltero.procedure.R;
import com.jaltero.widgets.OrderPurchaseProgress;

public class PurchaseActivity$OrderHolder_ViewBinding implements Unbinder {
  /**
   * The holder being filled; null means unbind has already run, which is how a second unbind is
   * detected.
   */
  private PurchaseActivity.OrderHolder target;

  /**
   * Kept only so unbind can clear the click listener that was set on this view.
   */
  private View checkoutView;

  /**
   * Must run on the UI thread, and runs once per holder, from ButterKnife.bind in the holder's
   * constructor.
   */
  @UiThread
  public PurchaseActivity$OrderHolder_ViewBinding(PurchaseActivity.OrderHolder target, View source) {
    this.target = target;

    View view;
    target.itemCurrencyTag = Utils.findRequiredViewAsType(source, R.id.item_currency_tag, "field 'itemCurrencyTag'", TextView.class);
    target.itemTitle = Utils.findRequiredViewAsType(source, R.id.item_title, "field 'itemTitle'", TextView.class);
    target.itemTime = Utils.findRequiredViewAsType(source, R.id.item_time, "field 'itemTime'", TextView.class);
    target.itemText = Utils.findRequiredViewAsType(source, R.id.item_text, "field 'itemText'", TextView.class);
    // Looked up once as a plain View so the same reference serves the typed field, the stored
    // checkoutView and the listener below.
    view = Utils.findRequiredView(source, R.id.item_checkout_btn, "field 'itemCheckoutBtn' and method 'onCheckoutClick'");
    target.itemCheckoutBtn = Utils.castView(view, R.id.item_checkout_btn, "field 'itemCheckoutBtn'", Button.class);
    checkoutView = view;
    // A debouncing listener drops rapid repeat taps, so one quick double tap does not open the
    // confirmation dialog twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCheckoutClick();
      }
    });
    target.itemOrderStatus = Utils.findRequiredViewAsType(source, R.id.item_order_status, "field 'itemOrderStatus'", TextView.class);
    target.itemSuccessTag = Utils.findRequiredViewAsType(source, R.id.item_success_tag, "field 'itemSuccessTag'", ImageView.class);
    target.itemAbandonTag = Utils.findRequiredViewAsType(source, R.id.item_abandon_tag, "field 'itemAbandonTag'", ImageView.class);
    target.orderPurchaseProgress = Utils.findRequiredViewAsType(source, R.id.order_purchase_progress, "field 'orderPurchaseProgress'", OrderPurchaseProgress.class);
    target.itemFromFlag = Utils.findRequiredViewAsType(source, R.id.item_from_flag, "field 'itemFromFlag'", TextView.class);
    // Bound as a plain View with no cast, since the holder only toggles its visibility.
    target.itemReturnFlag = Utils.findRequiredView(source, R.id.item_return_flag, "field 'itemReturnFlag'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PurchaseActivity.OrderHolder target = this.target;
    // Reading the target into a local and nulling the field first makes any later unbind throw
    // instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemCurrencyTag = null;
    target.itemTitle = null;
    target.itemTime = null;
    target.itemText = null;
    target.itemCheckoutBtn = null;
    target.itemOrderStatus = null;
    target.itemSuccessTag = null;
    target.itemAbandonTag = null;
    target.orderPurchaseProgress = null;
    target.itemFromFlag = null;
    target.itemReturnFlag = null;

    // Removing the listener drops the anonymous class's reference to the old target, so the view
    // no longer calls back into an unbound holder.
    checkoutView.setOnClickListener(null);
    checkoutView = null;
  }
}
