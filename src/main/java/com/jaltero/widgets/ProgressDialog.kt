package com.jaltero.widgets

import android.app.Dialog
import android.content.Context
import com.minovia.materials.R

class ProgressDialog(context: Context) : Dialog(context, R.style.dialog_no_frame) {
	companion object {
		/**
		 * show() overwrites this reference, and dismiss() acts only on the latest dialog.
		 */
		private var dialog: ProgressDialog? = null
		fun show(context: Context) {
			dialog = ProgressDialog(context)
			dialog!!.show()
			// Clears the reference however the dialog closes, unless a newer dialog has replaced it.
			dialog!!.setOnDismissListener { if (dialog === it) dialog = null }
		}

		fun dismiss() {
			if (dialog != null) {
				if (dialog!!.isShowing) {
					dialog!!.dismiss()
					dialog = null
				}
			}
		}
	}

	init {
		setContentView(R.layout.dialog_progress)
		setCanceledOnTouchOutside(false)
	}
}
