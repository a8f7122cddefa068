/*
 * show loads the url into a full-screen image through Picasso, with a placeholder while it loads,
 * and then shows the dialog.
 */
package com.jaltero.widgets

import android.app.Dialog
import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import com.jaltero.newcore.R
import com.squareup.picasso.Picasso

/**
 * A picture shown large over the screen; a tap anywhere closes it.
 */
class PhotoDialog(context: Context) : Dialog(context, R.style.dialog_no_frame) {
    private val mImage = ImageView(context)

    init {
        mImage.scaleType = ImageView.ScaleType.FIT_CENTER
        setContentView(mImage, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        mImage.setOnClickListener { dismiss() }
        setCanceledOnTouchOutside(true)
    }

    fun show(url: String?) {
        // A blank url skips loading, so the image keeps whatever an earlier show put there.
        if (!url.isNullOrBlank()) {
            Picasso.with(context).load(url).placeholder(R.drawable.ic_placeholder_small).into(mImage)
        }
        show()
    }
}
