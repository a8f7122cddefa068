/*
 * Binds an editable product row: name, attribute, image, price, currency, rate, quantity, total
 * and remark views, plus five clickable views for delete, edit, copy, deadline and need-deadline.
 * Each click view is stored both in a target field and in a private view field. Its debounced
 * listener calls the matching handler on the row. Unbind nulls every target field first, then uses
 * the private fields to remove the five listeners. Resource ids come from com.jaltero.ncui's R,
 * except the number layout's, which is taken from com.jaltero.newcore.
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

public class ModifyOrderActivity$ProductView_ViewBinding implements Unbinder {
  private ModifyOrderActivity.ProductView target;

  /**
   * view2131296837 through view2131297432 each keep one clickable view, so unbind can detach its
   * listener without reading the target's fields, which it has already nulled.
   */
  private View view2131296837;

  private View view2131296936;

  private View view2131296758;

  private View view2131297400;

  private View view2131297432;

  @UiThread
  public ModifyOrderActivity$ProductView_ViewBinding(ModifyOrderActivity.ProductView target) {
    // Searches the row's own children, so the row must already contain these views before binding.
    this(target, target);
  }

  @UiThread
  public ModifyOrderActivity$ProductView_ViewBinding(final ModifyOrderActivity.ProductView target, View source) {
    this.target = target;

    View view;
    // Every findRequiredViewAsType call throws IllegalStateException if the id is absent from the
    // source or the view has another type, so the layout must carry all of these ids.
    target.itemNameText = Utils.findRequiredViewAsType(source, R.id.item_name_text, "field 'itemNameText'", TextView.class);
    target.itemAttributesText = Utils.findRequiredViewAsType(source, R.id.item_attributes_text, "field 'itemAttributesText'", TextView.class);
    target.itemImageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'itemImageView'", ImageView.class);
    target.itemPriceLabel = Utils.findRequiredViewAsType(source, R.id.item_price_label, "field 'itemPriceLabel'", TextView.class);
    target.itemCurrencyType1 = Utils.findRequiredViewAsType(source, R.id.item_currency_type1, "field 'itemCurrencyType1'", TextView.class);
    target.itemCurrencyType2 = Utils.findRequiredViewAsType(source, R.id.item_currency_type2, "field 'itemCurrencyType2'", TextView.class);
    target.itemCurrency1 = Utils.findRequiredViewAsType(source, R.id.item_currency_1, "field 'itemCurrency1'", TextView.class);
    target.itemCurrency2 = Utils.findRequiredViewAsType(source, R.id.item_currency_2, "field 'itemCurrency2'", TextView.class);
    target.itemRate2 = Utils.findRequiredViewAsType(source, R.id.item_rate_2, "field 'itemRate2'", TextView.class);
    // NumberLayout comes from the widgets package, and its id comes from the newcore resources.
    target.itemNumberLayout = Utils.findRequiredViewAsType(source, com.jaltero.newcore.R.id.number_layout, "field 'itemNumberLayout'", NumberLayout.class);
    target.itemNumberText = Utils.findRequiredViewAsType(source, R.id.item_number_text, "field 'itemNumberText'", TextView.class);
    target.itemTotalRatePrice = Utils.findRequiredViewAsType(source, R.id.item_total_rate_price, "field 'itemTotalRatePrice'", TextView.class);
    target.itemCurrencyType = Utils.findRequiredViewAsType(source, R.id.item_currency_type, "field 'itemCurrencyType'", TextView.class);
    target.itemRemarkEdit = Utils.findRequiredViewAsType(source, R.id.item_remark_edit, "field 'itemRemarkEdit'", EditText.class);
    // The description string names both the field and the handler, so a missing-view error says
    // what depended on it.
    view = Utils.findRequiredView(source, R.id.item_delete_btn, "field 'itemDeleteBtn' and method 'onDeleteClick'");
    target.itemDeleteBtn = view;
    view2131296837 = view;
    // Debounced, so a burst of taps calls onDeleteClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.item_edit_btn, "field 'itemEditBtn' and method 'onModifyClick'");
    target.itemEditBtn = view;
    view2131296936 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onModifyClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.item_copy_btn, "field 'itemCopyBtn' and method 'onCopyClick'");
    target.itemCopyBtn = view;
    view2131296758 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCopyClick();
      }
    });
    // The deadline view is clickable; its date text is bound separately just below, from
    // R.id.date_text.
    view = Utils.findRequiredView(source, R.id.item_deadline, "field 'itemDeadline' and method 'onDeadlineClick'");
    target.itemDeadline = view;
    view2131297400 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeadlineClick();
      }
    });
    target.deadLineText = Utils.findRequiredViewAsType(source, R.id.date_text, "field 'deadLineText'", TextView.class);
    // Clicks on the need-deadline view go to onNeedDeadlineClick; its text and arrow are bound as
    // separate fields below.
    view = Utils.findRequiredView(source, R.id.item_need_deadline_view, "field 'itemNeedDeadlineView' and method 'onNeedDeadlineClick'");
    target.itemNeedDeadlineView = view;
    view2131297432 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNeedDeadlineClick();
      }
    });
    target.itemNeedDeadlineText = Utils.findRequiredViewAsType(source, R.id.item_need_deadline_text, "field 'itemNeedDeadlineText'", TextView.class);
    // The two arrow views are bound as plain View, with no type check, since no cast is requested.
    target.itemDeadlineArrow = Utils.findRequiredView(source, R.id.item_deadline_arrow, "field 'itemDeadlineArrow'");
    target.itemNeedDeadlineArrow = Utils.findRequiredView(source, R.id.item_need_deadline_arrow, "field 'itemNeedDeadlineArrow'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ModifyOrderActivity.ProductView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target first makes any second unbind throw before it touches any field.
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
    target.itemNumberText = null;
    target.itemTotalRatePrice = null;
    target.itemCurrencyType = null;
    target.itemRemarkEdit = null;
    // The click-view fields are nulled here, but their listeners stay attached until the lines
    // below run.
    target.itemDeleteBtn = null;
    target.itemEditBtn = null;
    target.itemCopyBtn = null;
    target.itemDeadline = null;
    target.deadLineText = null;
    target.itemNeedDeadlineView = null;
    target.itemNeedDeadlineText = null;
    target.itemDeadlineArrow = null;
    target.itemNeedDeadlineArrow = null;

    // Listeners are removed through the private fields in the order they were bound; each field is
    // non-null because the constructor set all five.
    view2131296837.setOnClickListener(null);
    view2131296837 = null;
    view2131296936.setOnClickListener(null);
    view2131296936 = null;
    view2131296758.setOnClickListener(null);
    view2131296758 = null;
    view2131297400.setOnClickListener(null);
    view2131297400 = null;
    view2131297432.setOnClickListener(null);
    view2131297432 = null;
  }
}
