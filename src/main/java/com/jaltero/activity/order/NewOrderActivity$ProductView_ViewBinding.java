/*
 * Wires a NewOrderActivity.ProductView row to its child views with ButterKnife. The constructor
 * resolves the text, image, edit and NumberLayout children into the target's fields. It also
 * attaches debounced click listeners that forward to the target's deadline, need-deadline, delete,
 * modify and copy handlers. Each clickable view is also kept in a field here, so unbind can clear
 * its listener after nulling the target's references. unbind may run only once.
 */
package com.jaltero.activity.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltero.ncui.R;
import com.jaltero.widgets.NumberLayout;

public class NewOrderActivity$ProductView_ViewBinding implements Unbinder {
  private NewOrderActivity.ProductView target;

  /**
   * The five click views are kept so unbind can detach their listeners. The delete, modify and
   * copy views have no target field, so these fields are the only references to them.
   */
  private View deadLineClickView;

  private View needDeadlineClickView;

  private View deleteClickView;

  private View modifyClickView;

  private View copyClickView;

  @UiThread
  public NewOrderActivity$ProductView_ViewBinding(NewOrderActivity.ProductView target) {
    // ProductView is itself the root view, so lookups search its own subtree. Use the two-argument
    // form to bind from a different root.
    this(target, target);
  }

  @UiThread
  public NewOrderActivity$ProductView_ViewBinding(final NewOrderActivity.ProductView target,
      View source) {
    // Every lookup below is required. A missing id or a wrong widget type throws
    // IllegalStateException, and the quoted description names the field or method in that message.
    // So a layout change can fail the constructor partway, with earlier fields already assigned.
    this.target = target;

    View view;
    target.itemNameText = Utils.findRequiredViewAsType(source, R.id.item_name_text, "field 'itemNameText'", TextView.class);
    target.itemAttributesText = Utils.findRequiredViewAsType(source, R.id.item_attributes_text, "field 'itemAttributesText'", TextView.class);
    target.itemImageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'itemImageView'", ImageView.class);
    target.itemPriceLabel = Utils.findRequiredViewAsType(source, R.id.item_prici_label, "field 'itemPriceLabel'", TextView.class);
    target.itemCurrencyType1 = Utils.findRequiredViewAsType(source, R.id.item_currency_type_1, "field 'itemCurrencyType1'", TextView.class);
    target.itemCurrencyType2 = Utils.findRequiredViewAsType(source, R.id.item_currency_type_2, "field 'itemCurrencyType2'", TextView.class);
    target.itemCurrency1 = Utils.findRequiredViewAsType(source, R.id.item_currency_1, "field 'itemCurrency1'", TextView.class);
    target.itemCurrency2 = Utils.findRequiredViewAsType(source, R.id.item_currency_2, "field 'itemCurrency2'", TextView.class);
    target.itemRate2 = Utils.findRequiredViewAsType(source, R.id.item_rate_2, "field 'itemRate2'", TextView.class);
    // This id comes from the com.jaltero.newcore R class rather than the imported one, but it is
    // still searched for within the same source view.
    target.itemNumberLayout = Utils.findRequiredViewAsType(source, com.jaltero.newcore.R.id.number_layout, "field 'itemNumberLayout'", NumberLayout.class);
    target.itemTotalRatePrice = Utils.findRequiredViewAsType(source, R.id.item_total_rate_price, "field 'itemTotalRatePrice'", TextView.class);
    target.itemCurrencyType = Utils.findRequiredViewAsType(source, R.id.item_currency_type, "field 'itemCurrencyType'", TextView.class);
    target.itemRemarkEdit = Utils.findRequiredViewAsType(source, R.id.item_remark_edit, "field 'itemRemarkEdit'", EditText.class);
    // The same view object is stored as the target's itemDeadLine field and kept as the click
    // source, so the field and the listener refer to one widget.
    view = Utils.findRequiredView(source, R.id.item_deadline, "field 'itemDeadLine' and method 'onDeadlineClick'");
    target.itemDeadLine = view;
    deadLineClickView = view;
    // DebouncingOnClickListener drops a tap that arrives before the main thread re-enables clicks
    // after the previous one, so a double tap calls the handler once. The listener also captures
    // the target, which keeps it reachable from the view until unbind removes the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDeadlineClick();
      }
    });
    target.deadLineText = Utils.findRequiredViewAsType(source, R.id.deadline_text, "field 'deadLineText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.item_need_deadline_view, "field 'itemNeedDeadlineView' and method 'onNeedDeadlineClick'");
    target.itemNeedDeadlineView = view;
    needDeadlineClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNeedDeadlineClick();
      }
    });
    target.itemNeedDeadlineText = Utils.findRequiredViewAsType(source, R.id.item_need_deadline_text, "field 'itemNeedDeadlineText'", TextView.class);
    target.itemDeadlineArrow = Utils.findRequiredView(source, R.id.deadline_arrow, "field 'itemDeadlineArrow'");
    view = Utils.findRequiredView(source, R.id.delete_view, "method 'onDeleteClick'");
    deleteClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDeleteClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.modify_view, "method 'onModifyClick'");
    modifyClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onModifyClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.copy_view, "method 'onCopyClick'");
    copyClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCopyClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NewOrderActivity.ProductView target = this.target;
    // Nulling this.target before clearing anything makes a repeated unbind fail with this
    // exception instead of running the teardown twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemNameText = null;
    target.itemAttributesText = null;
    target.itemImageView = null;
    target.itemPriceLabel = null;
    target.itemCurrencyType1 = null;
    target.itemCurrencyType2 = null;
    target.itemCurrency1 = null;
    target.itemCurrency2 = null;
    target.itemRate2 = null;
    target.itemNumberLayout = null;
    target.itemTotalRatePrice = null;
    target.itemCurrencyType = null;
    target.itemRemarkEdit = null;
    target.itemDeadLine = null;
    target.deadLineText = null;
    target.itemNeedDeadlineView = null;
    target.itemNeedDeadlineText = null;
    target.itemDeadlineArrow = null;

    // Each click field is non-null at this point, because the constructor either sets all five or
    // throws.
    deadLineClickView.setOnClickListener(null);
    deadLineClickView = null;
    needDeadlineClickView.setOnClickListener(null);
    needDeadlineClickView = null;
    deleteClickView.setOnClickListener(null);
    deleteClickView = null;
    modifyClickView.setOnClickListener(null);
    modifyClickView = null;
    copyClickView.setOnClickListener(null);
    copyClickView = null;
  }
}
