/*
 * Fills AttrView's two text fields by id lookup under a source view, and unbind nulls them again;
 * unbind may run only once per binding.
 */
package com.jaltero.activity.stock;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltero.newcore.R;

public class AttrView_ViewBinding<T extends AttrView> implements Unbinder {
	protected T target;

	@UiThread
	public AttrView_ViewBinding(T target, View source) {
		this.target = target;

		target.itemKey = Utils.findRequiredViewAsType(source, R.id.item_key, "field 'itemKey'", TextView.class);
		target.itemValue = Utils.findRequiredViewAsType(source, R.id.item_value, "field 'itemValue'", TextView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		T target = this.target;
		// Any second call throws here, because the target is cleared at the end of the first call.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.itemKey = null;
		target.itemValue = null;

		this.target = null;
	}
}
