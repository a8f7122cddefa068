package com.jaltero.ncui.dialog

import android.app.Dialog
import android.content.Context
import com.jaltero.ncui.R

class ProgressDialog(context: Context) : Dialog(context, R.style.dialog_no_frame) {
    companion object {
        /**
         * Holds the dialog from the latest show call. A new show dismisses the earlier dialog
         * before replacing this reference.
         */
        private var dialog : ProgressDialog?=null
        fun show(context:Context){
            dialog?.dismiss()
            dialog = ProgressDialog(context)
            dialog!!.show()
            dialog!!.setOnDismissListener {
                if (dialog === it) dialog = null
            }
        }
        fun dismiss(){
            dialog?.let {
                if(it.isShowing){
                    it.dismiss()
                    dialog = null
                }
            }
        }
    }
    init {
        setContentView(R.layout.dialog_progress)
        // Touching outside does not close it. The back key still can.
        setCanceledOnTouchOutside(false)
    }
}
