/*
 * FrameLayout that inflates update_info_view and fronts a remark EditText, an ImageSelectorView
 * and a machine row. Most methods look the child up by id on each call and forward to it, so no
 * child references are kept. comments always reads the current EditText text, and reset clears
 * both the images and that text.
 */
package com.jaltero.modules.procedure.views

import android.app.Activity
import android.content.Context
import android.support.v4.app.Fragment
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.jaltero.modules.comm.entities.ImageParam
import com.jaltero.procedure.module.view.ImageSelectorView
import com.jaltero.newcore.R

class UpdateInfoView : FrameLayout {
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.update_info_view, this)
    }

    /**
     * Uses this.context rather than the nullable parameter; by this point super has set the view's
     * context.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(this.context).inflate(R.layout.update_info_view, this)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(this.context).inflate(R.layout.update_info_view, this)
    }

    /**
     * The getter ignores the backing field, so an assigned value is stored but never read back;
     * reads always give the live EditText text.
     */
    var comments: String = ""
        get() = findViewById<EditText>(R.id.remark_edit).text.toString()

    /**
     * Handed on to the ImageSelectorView, which also passes the tapped ImageView; this view's
     * callers only need the position and the urls.
     */
    var imageClickListener: ((position: Int, urls: Array<String>) -> Unit)? = null
        set(value) {
            field = value
            // A null value is passed on as null, clearing the selector's listener rather than
            // leaving an older wrapper in place.
            findViewById<ImageSelectorView>(R.id.image_selector_view).imageClickListener =
                    value?.let { listener -> { _: ImageView, position: Int, urls: Array<String> -> listener(position, urls) } }
        }

    fun release() {
        findViewById<ImageSelectorView>(R.id.image_selector_view).release()
    }

    fun attachActivity(activity: Activity) {
        findViewById<ImageSelectorView>(R.id.image_selector_view).attachActivity(activity)
    }

    fun attachFragment(fragment: Fragment) {
        findViewById<ImageSelectorView>(R.id.image_selector_view).attachFragment(fragment)
    }

    fun onImageChanged(imageUrls: List<String>) {
        findViewById<ImageSelectorView>(R.id.image_selector_view).onImageChanged(imageUrls)
    }

    fun getImages(): List<ImageParam> {
        return findViewById<ImageSelectorView>(R.id.image_selector_view).getImages()
    }

    fun reset() {
        findViewById<ImageSelectorView>(R.id.image_selector_view).reset()
        // Clearing only one child would leave the form half reset, so both the selected images and
        // the remark text are cleared together.
        findViewById<EditText>(R.id.remark_edit).setText("")
    }

    fun hideMachineItem() {
        val machineItem = findViewById<RelativeLayout>(R.id.item_update_machine)
        // GONE removes the row from layout entirely, so it takes no space; showMachineItem
        // restores it with VISIBLE.
        machineItem.visibility = View.GONE
    }

    fun showMachineItem() {
        val machineItem = findViewById<RelativeLayout>(R.id.item_update_machine)
        machineItem.visibility = View.VISIBLE
    }

    fun isImageUploadFinished(): Boolean {
        return findViewById<ImageSelectorView>(R.id.image_selector_view).isImageUploadFinished()
    }

    fun openSelector() {
        findViewById<ImageSelectorView>(R.id.image_selector_view).openSelector()
    }
}
