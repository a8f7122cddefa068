/*
 * Binds the child views of one ProductView row to its sixteen view fields and sends clicks on four
 * of them (deadline, copy, edit, delete) to the row's handler methods. Each click view is also
 * kept in a field of this binding. This lets unbind detach the listeners after it has nulled every
 * target field. A binding object supports exactly one unbind call.
 */
package com.jaltero.activity.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltero.newcore.R;
import com.jaltero.widgets.NumberLayout;

public class ModifyProcurementActivity$ProductView_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses the null state to refuse a second call.
   */
  private ModifyProcurementActivity.ProductView target;

  /**
   * This field and the three below hold the deadline, copy, edit and delete views in that order,
   * so unbind can remove their click listeners.
   */
  private View view2131297411;

  private View view2131296776;

  private View view2131296952;

  private View view2131296864;

  @UiThread
  public ModifyProcurementActivity$ProductView_ViewBinding(ModifyProcurementActivity.ProductView target) {
    // The row inflates its own layout, so the row itself is passed as the search root.
    this(target, target);
  }

  @UiThread
  public ModifyProcurementActivity$ProductView_ViewBinding(final ModifyProcurementActivity.ProductView target,
                                                           View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent under source or the view is not of the
    // given type; the quoted text names the member in the error message.
    target.itemNameText = Utils.findRequiredViewAsType(source, R.id.item_name_text, "field 'itemNameText'", TextView.class);
    target.itemAttributesText = Utils.findRequiredViewAsType(source, R.id.item_attributes, "field 'itemAttributesText'", TextView.class);
    // The image view id comes from the ncui module's R class, not from the app's own R like the
    // other ids.
    target.itemImageView = Utils.findRequiredViewAsType(source, com.jaltero.ncui.R.id.image_view, "field 'itemImageView'", ImageView.class);
    target.itemCurrencyType1 = Utils.findRequiredViewAsType(source, R.id.item_currency_type1, "field 'itemCurrencyType1'", TextView.class);
    target.itemCurrency1 = Utils.findRequiredViewAsType(source, R.id.item_currency, "field 'itemCurrency1'", TextView.class);
    target.itemRate2 = Utils.findRequiredViewAsType(source, R.id.item_rate, "field 'itemRate2'", TextView.class);
    target.itemNumberLayout = Utils.findRequiredViewAsType(source, R.id.item_number_layout, "field 'itemNumberLayout'", NumberLayout.class);
    target.itemNumberText = Utils.findRequiredViewAsType(source, R.id.item_number_text, "field 'itemNumberText'", TextView.class);
    target.itemTotalRatePrice = Utils.findRequiredViewAsType(source, R.id.item_total_currency_price, "field 'itemTotalRatePrice'", TextView.class);
    target.itemCurrencyType = Utils.findRequiredViewAsType(source, R.id.item_currency_type, "field 'itemCurrencyType'", TextView.class);
    target.itemRemarkEdit = Utils.findRequiredViewAsType(source, R.id.item_remark_edit, "field 'itemRemarkEdit'", EditText.class);
    // The deadline view is used as a plain View, so no cast is needed; the same object becomes the
    // field, the kept reference and the click source.
    view = Utils.findRequiredView(source, R.id.item_deadline, "field 'itemDeadline' and method 'onDeadlineClick'");
    target.itemDeadline = view;
    view2131297411 = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still being
    // handled, so a fast double tap calls onDeadlineClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeadlineClick();
      }
    });
    target.deadLineText = Utils.findRequiredViewAsType(source, R.id.item_deadline_text, "field 'deadLineText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.copy_btn, "field 'copyBtn' and method 'onCopyClick'");
    // The view is looked up untyped first because the listener needs it as a View; castView then
    // checks that it is an ImageButton for the field.
    target.copyBtn = Utils.castView(view, R.id.copy_btn, "field 'copyBtn'", ImageButton.class);
    view2131296776 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCopyClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_product_btn, "field 'editBtn' and method 'onModifyClick'");
    target.editBtn = Utils.castView(view, R.id.edit_product_btn, "field 'editBtn'", ImageButton.class);
    view2131296952 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onModifyClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_container, "field 'deleteBtn' and method 'onDeleteClick'");
    // delete_container must be an ImageButton in the layout, or castView throws here while the row
    // is being built.
    target.deleteBtn = Utils.castView(view, R.id.delete_container, "field 'deleteBtn'", ImageButton.class);
    view2131296864 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ModifyProcurementActivity.ProductView target = this.target;
    // Guards against unbinding twice; the binding cannot be reused after this.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field so the row no longer holds its child views after unbinding.
    target.itemNameText = null;
    target.itemAttributesText = null;
    target.itemImageView = null;
    target.itemCurrencyType1 = null;
    target.itemCurrency1 = null;
    target.itemRate2 = null;
    target.itemNumberLayout = null;
    target.itemNumberText = null;
    target.itemTotalRatePrice = null;
    target.itemCurrencyType = null;
    target.itemRemarkEdit = null;
    target.itemDeadline = null;
    target.deadLineText = null;
    target.copyBtn = null;
    target.editBtn = null;
    target.deleteBtn = null;

    // Listeners are removed through the kept references because the row's fields were already
    // nulled above.
    view2131297411.setOnClickListener(null);
    view2131297411 = null;
    view2131296776.setOnClickListener(null);
    view2131296776 = null;
    view2131296952.setOnClickListener(null);
    view2131296952 = null;
    view2131296864.setOnClickListener(null);
    view2131296864 = null;
  }
}
