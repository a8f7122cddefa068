/*
 * Shows one key/value pair as two text views inflated from a layout into this frame; setData
 * replaces both texts.
 */
package com.jaltero.activity.stock;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaltero.newcore.R;

public class AttrView extends FrameLayout {
	@BindView(R.id.item_key)
	TextView itemKey;
	@BindView(R.id.item_value)
	TextView itemValue;

	public AttrView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.item_attr_view, this);
		// Binding must follow the inflate, since the two text views exist only after the layout is
		// added.
		ButterKnife.bind(this, this);
	}

	public void setData(String key, String value) {
		itemKey.setText(key);
		itemValue.setText(value);
	}
}
