/*
 * Assigns the six view fields of a ProcedureRecordItemView row from views found inside that row,
 * and sets them back to null on unbind so the row holds no view references afterwards. Binding
 * happens in the constructor, and unbind is valid exactly once.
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

import com.jaltero.newcore.R;

/**
 * One report or inspection row of a procedure. The row is both the target and the view that holds the ids.
 */
public class IndexProductActivity$ProcedureRecordItemView_ViewBinding implements Unbinder {
  private IndexProductActivity.ProcedureRecordItemView target;

  @UiThread
  public IndexProductActivity$ProcedureRecordItemView_ViewBinding(IndexProductActivity.ProcedureRecordItemView target) {
    // The row is its own source, so each id must resolve within the row.
    this(target, target);
  }

  @UiThread
  public IndexProductActivity$ProcedureRecordItemView_ViewBinding(IndexProductActivity.ProcedureRecordItemView target, View source) {
    this.target = target;

    // Any lookup throws IllegalStateException, quoting the field name, if its id is absent or the
    // view has another type, and binding stops at that point.
    target.detailTag = Utils.findRequiredViewAsType(source, R.id.detail_tag, "field 'detailTag'", LinearLayout.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.remarkLabel = Utils.findRequiredViewAsType(source, R.id.remark_label, "field 'remarkLabel'", TextView.class);
    target.remarkText = Utils.findRequiredViewAsType(source, R.id.remark_text, "field 'remarkText'", TextView.class);
    target.remarkLayout = Utils.findRequiredViewAsType(source, R.id.remark_layout, "field 'remarkLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IndexProductActivity.ProcedureRecordItemView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind hit the check above.
    this.target = null;

    target.detailTag = null;
    target.icon = null;
    target.name = null;
    target.remarkLabel = null;
    target.remarkText = null;
    target.remarkLayout = null;
  }
}
