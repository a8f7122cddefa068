/*
 * Finds views by ID in a source view tree and stores them in fields of IndexProductActivity, then
 * clears those fields again in unbind. The one-argument constructor searches the activity's window
 * decor view, so the content view must already be set or the first lookup throws. Lookups run in
 * order and stop at the first view that is missing or has the wrong type, so the fields before it
 * stay set and the ones after stay unset. The target reference lives from construction until
 * unbind, and a second unbind throws instead of doing nothing.
 */
package com.jaltero.activity.products;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltero.procedure.R;

public class IndexProductActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null here to detect a repeated call.
   */
  private IndexProductActivity target;

  @UiThread
  public IndexProductActivity_ViewBinding(IndexProductActivity target) {
    // The decor view is the root of the window, so every ID in the activity's layout is reachable
    // from it.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Source can be any view tree that contains all of these IDs, and each lookup searches only
   * beneath it.
   */
  @UiThread
  public IndexProductActivity_ViewBinding(IndexProductActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType casts the found view to the given class and throws
    // IllegalStateException with the quoted field text if the ID is absent or the view is another
    // type.
    target.mProductName = Utils.findRequiredViewAsType(source, R.id.item_title, "field 'mProductName'", TextView.class);
    target.mProductCategory = Utils.findRequiredViewAsType(source, R.id.item_product_category, "field 'mProductCategory'", TextView.class);
    target.mProductCodeText = Utils.findRequiredViewAsType(source, R.id.item_code, "field 'mProductCodeText'", TextView.class);
    // IDs come from both com.jaltero.procedure.R and com.jaltero.newcore.R. Each must
    // still resolve to a view inside this one source tree.
    target.mAttributesContainer = Utils.findRequiredViewAsType(source, com.jaltero.newcore.R.id.attributes_container, "field 'mAttributesContainer'", LinearLayout.class);
    // Three layouts are fetched with findRequiredView, which does no cast, so the widget behind
    // these IDs can change type without breaking the binding.
    target.mPurchaseLayout = Utils.findRequiredView(source, com.jaltero.newcore.R.id.purchase_layout, "field 'mPurchaseLayout'");
    target.mBillLayout = Utils.findRequiredView(source, com.jaltero.newcore.R.id.bill_layout, "field 'mBillLayout'");
    target.mOrderLayout = Utils.findRequiredView(source, com.jaltero.newcore.R.id.order_layout, "field 'mOrderLayout'");
    target.mPurchaseNo = Utils.findRequiredViewAsType(source, com.jaltero.newcore.R.id.purchase_no, "field 'mPurchaseNo'", TextView.class);
    target.mPurchaseDate = Utils.findRequiredViewAsType(source, com.jaltero.newcore.R.id.purchase_date, "field 'mPurchaseDate'", TextView.class);
    target.mPurchaseCustomerName = Utils.findRequiredViewAsType(source, com.jaltero.newcore.R.id.purchase_customer_name, "field 'mPurchaseCustomerName'", TextView.class);
    target.mPurchaseDeadline = Utils.findRequiredViewAsType(source, com.jaltero.newcore.R.id.purchase_deadline, "field 'mPurchaseDeadline'", TextView.class);
    target.mPurchaseReceive = Utils.findRequiredViewAsType(source, com.jaltero.newcore.R.id.purchase_receive, "field 'mPurchaseReceive'", TextView.class);
    target.mBillNo = Utils.findRequiredViewAsType(source, com.jaltero.newcore.R.id.bill_no, "field 'mBillNo'", TextView.class);
    target.mBillDate = Utils.findRequiredViewAsType(source, com.jaltero.newcore.R.id.bill_date, "field 'mBillDate'", TextView.class);
    target.mDispatchPeople = Utils.findRequiredViewAsType(source, com.jaltero.newcore.R.id.dispatch_people, "field 'mDispatchPeople'", TextView.class);
    target.mBillDeadline = Utils.findRequiredViewAsType(source, com.jaltero.newcore.R.id.bill_deadline, "field 'mBillDeadline'", TextView.class);
    target.mBillComment = Utils.findRequiredViewAsType(source, com.jaltero.newcore.R.id.bill_comment, "field 'mBillComment'", TextView.class);
    target.mOrderNo = Utils.findRequiredViewAsType(source, com.jaltero.newcore.R.id.order_no, "field 'mOrderNo'", TextView.class);
    target.mOrderDate = Utils.findRequiredViewAsType(source, com.jaltero.newcore.R.id.order_date, "field 'mOrderDate'", TextView.class);
    target.mOrderCustomerName = Utils.findRequiredViewAsType(source, com.jaltero.newcore.R.id.order_customer_name, "field 'mOrderCustomerName'", TextView.class);
    target.mOrderPeople = Utils.findRequiredViewAsType(source, com.jaltero.newcore.R.id.order_people, "field 'mOrderPeople'", TextView.class);
    target.mOrderDeadline = Utils.findRequiredViewAsType(source, com.jaltero.newcore.R.id.order_deadline, "field 'mOrderDeadline'", TextView.class);
    target.mOrderReceive = Utils.findRequiredViewAsType(source, com.jaltero.newcore.R.id.order_receive, "field 'mOrderReceive'", TextView.class);
    // Bound as LinearLayout, so the process_layout view must be a LinearLayout or a subclass of
    // it.
    target.mProcessLayout = Utils.findRequiredViewAsType(source, com.jaltero.newcore.R.id.process_layout, "field 'mProcessLayout'", LinearLayout.class);
    target.mBillNumber = Utils.findRequiredViewAsType(source, com.jaltero.newcore.R.id.bill_number, "field 'mBillNumber'", TextView.class);
    // Unlike its neighbours, sn_text comes from the R class imported at the top, so moving that
    // resource to the other R requires changing this reference.
    target.mSnText = Utils.findRequiredViewAsType(source, R.id.sn_text, "field 'mSnText'", TextView.class);
    target.mLocationsLayout = Utils.findRequiredViewAsType(source, com.jaltero.newcore.R.id.locations_layout, "field 'mLocationsLayout'", LinearLayout.class);
    // Another untyped lookup; only View methods can be used on the field without a cast.
    target.mBatchLayout = Utils.findRequiredView(source, com.jaltero.newcore.R.id.batch_layout, "field 'mBatchLayout'");
    target.mBatchNumber = Utils.findRequiredViewAsType(source, com.jaltero.newcore.R.id.batch_number, "field 'mBatchNumber'", TextView.class);
    target.mBatchLeftDay = Utils.findRequiredViewAsType(source, com.jaltero.newcore.R.id.batch_left_day, "field 'mBatchLeftDay'", TextView.class);
    target.mBatchTag = Utils.findRequiredViewAsType(source, com.jaltero.newcore.R.id.batch_tag, "field 'mBatchTag'", TextView.class);
    // The only ImageView in this binding, and the lookup fails if ic_batch points at a plain view.
    target.mIcBatch = Utils.findRequiredViewAsType(source, com.jaltero.newcore.R.id.ic_batch, "field 'mIcBatch'", ImageView.class);
    // This is the last lookup, so it runs only if every earlier ID was found with the right type.
    target.mProcurementQc = Utils.findRequiredViewAsType(source, com.jaltero.newcore.R.id.procurementqc, "field 'mProcurementQc'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The field is copied to a local first so it can be cleared before the views are released.
    IndexProductActivity target = this.target;
    // A second call finds null here and throws, instead of silently nulling fields that are
    // already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled here in the same order; a field added there
    // needs a matching line here, or the activity keeps holding its view after unbinding.
    target.mProductName = null;
    target.mProductCategory = null;
    target.mProductCodeText = null;
    target.mAttributesContainer = null;
    target.mPurchaseLayout = null;
    target.mBillLayout = null;
    target.mOrderLayout = null;
    target.mPurchaseNo = null;
    target.mPurchaseDate = null;
    target.mPurchaseCustomerName = null;
    target.mPurchaseDeadline = null;
    target.mPurchaseReceive = null;
    target.mBillNo = null;
    target.mBillDate = null;
    target.mDispatchPeople = null;
    target.mBillDeadline = null;
    target.mBillComment = null;
    target.mOrderNo = null;
    target.mOrderDate = null;
    target.mOrderCustomerName = null;
    target.mOrderPeople = null;
    target.mOrderDeadline = null;
    target.mOrderReceive = null;
    target.mProcessLayout = null;
    target.mBillNumber = null;
    target.mSnText = null;
    target.mLocationsLayout = null;
    target.mBatchLayout = null;
    target.mBatchNumber = null;
    target.mBatchLeftDay = null;
    target.mBatchTag = null;
    target.mIcBatch = null;
    target.mProcurementQc = null;
  }
}
