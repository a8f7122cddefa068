/*
 * Binds the views of a batch header row to the fields of StockBatchQRActivity.ItemHeaderHolder.
 * The constructor looks up the item_text, tip_bg and item_comment views in the row and stores them
 * in the holder. unbind sets those fields back to null and may run only once per binding, since a
 * second call throws.
 */
package com.jaltero.activity.stocktask;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltero.newcore.R;

public class StockBatchQRActivity$ItemHeaderHolder_ViewBinding<T extends StockBatchQRActivity.ItemHeaderHolder> implements Unbinder {
	protected T target;

	@UiThread
	public StockBatchQRActivity$ItemHeaderHolder_ViewBinding(T target, View source) {
		this.target = target;

		// findRequiredViewAsType throws when a view id is missing or has another type, so the row
		// layout must contain all three ids.
		target.itemText = Utils.findRequiredViewAsType(source, R.id.item_text, "field 'itemText'", TextView.class);
		target.tipBg = Utils.findRequiredView(source, R.id.tip_bg, "field 'tipBg'");
		target.itemComment = Utils.findRequiredViewAsType(source, R.id.item_comment, "field 'itemComment'", TextView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		T target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.itemText = null;
		target.tipBg = null;
		target.itemComment = null;

		this.target = null;
	}
}
