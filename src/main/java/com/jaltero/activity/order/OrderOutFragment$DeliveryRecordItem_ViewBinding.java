/*
 * Binds a delivery-record row in OrderOutFragment. It looks up views under the source, stores
 * eighteen of them on the DeliveryRecordItem target, and hooks the audit button, the more button
 * and return_product_txt to onAuditClick, onMoreClick and onReturnClick. The constructor must run
 * before the item reads any of these fields. unbind then nulls the same eighteen fields and
 * detaches the three listeners, each held in its own view field, and it can succeed only once per
 * binding.
 */
package com.jaltero.activity.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltero.procedure.R;

public class OrderOutFragment$DeliveryRecordItem_ViewBinding implements Unbinder {
  private OrderOutFragment.DeliveryRecordItem target;

  /**
   * Keeps the audit button for unbind; the same view is also stored on the target as itemAuditBtn.
   */
  private View view2131296428;

  private View view2131297975;

  /**
   * Keeps return_product_txt, which has a click handler but no target field, so this is the only
   * reference unbind can use to detach it.
   */
  private View view2131298572;

  @UiThread
  public OrderOutFragment$DeliveryRecordItem_ViewBinding(OrderOutFragment.DeliveryRecordItem item) {
    this(item, item);
  }

  @UiThread
  public OrderOutFragment$DeliveryRecordItem_ViewBinding(OrderOutFragment.DeliveryRecordItem target,
      View source) {
    this.target = target;

    View view;
    // The process views, the logistic and audit layouts and the local total price layout are taken
    // as plain View, so no type check applies to them.
    target.itemProcess1 = Utils.findRequiredView(source, R.id.process_1, "field 'itemProcess1'");
    target.itemProcess2 = Utils.findRequiredView(source, R.id.process_2, "field 'itemProcess2'");
    target.itemProcess3 = Utils.findRequiredView(source, R.id.process_3, "field 'itemProcess3'");
    target.itemNumberText = Utils.findRequiredViewAsType(source, R.id.number_text, "field 'itemNumberText'", TextView.class);
    target.itemStatusText = Utils.findRequiredViewAsType(source, R.id.status_text, "field 'itemStatusText'", TextView.class);
    target.itemDateText = Utils.findRequiredViewAsType(source, R.id.date_text, "field 'itemDateText'", TextView.class);
    target.itemLogisitcLayout = Utils.findRequiredView(source, R.id.logistic_layout, "field 'itemLogisitcLayout'");
    target.itemLogisticCompany = Utils.findRequiredViewAsType(source, R.id.logistic_company, "field 'itemLogisticCompany'", TextView.class);
    target.itemLogisticNo = Utils.findRequiredViewAsType(source, R.id.logistic_no, "field 'itemLogisticNo'", TextView.class);
    target.itemLogisticComment = Utils.findRequiredViewAsType(source, R.id.logistic_comment, "field 'itemLogisticComment'", TextView.class);
    target.itemProductContainer = Utils.findRequiredViewAsType(source, R.id.product_container, "field 'itemProductContainer'", LinearLayout.class);
    target.itemTotalPrice = Utils.findRequiredViewAsType(source, R.id.total_price, "field 'itemTotalPrice'", TextView.class);
    target.itemAuditLayout = Utils.findRequiredView(source, R.id.audit_layout, "field 'itemAuditLayout'");
    // The untyped lookup comes first so that the same view can both be cast to Button for the
    // field and receive the click listener; castView throws if it is not a Button.
    view = Utils.findRequiredView(source, R.id.audit_btn, "field 'itemAuditBtn' and method 'onAuditClick'");
    target.itemAuditBtn = Utils.castView(view, R.id.audit_btn, "field 'itemAuditBtn'", Button.class);
    view2131296428 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAuditClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.more_btn, "field 'itemMoreBtn' and method 'onMoreClick'");
    target.itemMoreBtn = Utils.castView(view, R.id.more_btn, "field 'itemMoreBtn'", Button.class);
    view2131297975 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMoreClick();
      }
    });
    target.itemCurrencyType = Utils.findRequiredViewAsType(source, R.id.currency_type, "field 'itemCurrencyType'", TextView.class);
    target.itemLocalTotalPriceLayout = Utils.findRequiredView(source, R.id.local_total_price_layout, "field 'itemLocalTotalPriceLayout'");
    target.itemLocalTotalPrice = Utils.findRequiredViewAsType(source, R.id.local_total_price, "field 'itemLocalTotalPrice'", TextView.class);
    // No field is assigned for this view; it appears in the binding only to deliver onReturnClick.
    view = Utils.findRequiredView(source, R.id.return_product_txt, "method 'onReturnClick'");
    view2131298572 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onReturnClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderOutFragment.DeliveryRecordItem target = this.target;
    // Reading into a local first lets this check reject a repeated unbind before any field is
    // touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemProcess1 = null;
    target.itemProcess2 = null;
    target.itemProcess3 = null;
    target.itemNumberText = null;
    target.itemStatusText = null;
    target.itemDateText = null;
    target.itemLogisitcLayout = null;
    target.itemLogisticCompany = null;
    target.itemLogisticNo = null;
    target.itemLogisticComment = null;
    target.itemProductContainer = null;
    target.itemTotalPrice = null;
    target.itemAuditLayout = null;
    target.itemAuditBtn = null;
    target.itemMoreBtn = null;
    target.itemCurrencyType = null;
    target.itemLocalTotalPriceLayout = null;
    target.itemLocalTotalPrice = null;

    // The listeners are removed as well, because each one captured the constructor's target
    // argument, and clearing the field does not affect that reference.
    view2131296428.setOnClickListener(null);
    view2131296428 = null;
    view2131297975.setOnClickListener(null);
    view2131297975 = null;
    view2131298572.setOnClickListener(null);
    view2131298572 = null;
  }
}
