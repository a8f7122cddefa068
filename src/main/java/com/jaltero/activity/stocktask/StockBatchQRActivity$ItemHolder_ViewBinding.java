/*
 * Binds the views of a product row to the fields of StockBatchQRActivity.ItemHolder and connects
 * the warehouse button to the holder's onWarehouseClick. The constructor fills every view field
 * from the row and keeps its own reference to the warehouse button. unbind nulls the holder's
 * fields, then uses that reference to detach the click listener. It must follow the constructor
 * and may run only once.
 */
package com.jaltero.activity.stocktask;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltero.newcore.R;
import com.zhy.view.flowlayout.TagFlowLayout;

public class StockBatchQRActivity$ItemHolder_ViewBinding<T extends StockBatchQRActivity.ItemHolder> implements Unbinder {
	protected T target;

	private View itemWarehouseView;

	@UiThread
	public StockBatchQRActivity$ItemHolder_ViewBinding(final T target, View source) {
		this.target = target;

		View view;
		target.tipBg = Utils.findRequiredView(source, R.id.tip_bg, "field 'tipBg'");
		target.itemTitle = Utils.findRequiredViewAsType(source, R.id.item_title, "field 'itemTitle'", TextView.class);
		target.itemCategory = Utils.findRequiredViewAsType(source, R.id.item_category, "field 'itemCategory'", TextView.class);
		target.itemCode = Utils.findRequiredViewAsType(source, R.id.item_code, "field 'itemCode'", TextView.class);
		target.unit2 = Utils.findRequiredViewAsType(source, R.id.unit2, "field 'unit2'", TextView.class);
		target.itemAttributes = Utils.findRequiredViewAsType(source, R.id.item_attributes, "field 'itemAttributes'", TextView.class);
		target.itemScanned = Utils.findRequiredViewAsType(source, R.id.item_scanned, "field 'itemScanned'", TextView.class);
		target.itemQuantityText = Utils.findRequiredViewAsType(source, R.id.quantity_text, "field 'itemQuantityText'", TextView.class);
		// The same view is stored in the holder's itemWarehouse field and used as the click
		// source, and castView checks that it is a Button.
		view = Utils.findRequiredView(source, R.id.item_warehouse, "field 'itemWarehouse' and method 'onWarehouseClick'");
		target.itemWarehouse = Utils.castView(view, R.id.item_warehouse, "field 'itemWarehouse'", Button.class);
		itemWarehouseView = view;
		// DebouncingOnClickListener forwards a click to doClick but filters out repeated clicks
		// that arrive together, so onWarehouseClick runs once per tap burst.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onWarehouseClick();
			}
		});
		target.itemFlowLayout = Utils.findRequiredViewAsType(source, R.id.tag_flow_layout, "field 'itemFlowLayout'", TagFlowLayout.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		T target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.tipBg = null;
		target.itemTitle = null;
		target.itemCategory = null;
		target.itemCode = null;
		target.unit2 = null;
		target.itemAttributes = null;
		target.itemScanned = null;
		target.itemQuantityText = null;
		target.itemWarehouse = null;
		target.itemFlowLayout = null;

		// Removing the listener drops the anonymous listener's reference to the holder. The view
		// reference is cleared only after that call because the call needs it.
		itemWarehouseView.setOnClickListener(null);
		itemWarehouseView = null;

		this.target = null;
	}
}
