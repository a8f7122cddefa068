/*
 * Provides a remark box, an image selector and a machine row inside a FrameLayout; every
 * constructor inflates them from pd_update_info_view. Each method looks up the child view it needs
 * by id at the time of the call. Comments come from remark_edit, image actions go to
 * image_selector_view, and the machine row is shown or hidden by changing its visibility. reset
 * clears both the selected images and the remark text.
 */
package com.jaltero.procedure.module.view

import android.app.Activity
import android.content.Context
import android.support.v4.app.Fragment
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout

import com.jaltero.procedure.R

class UpdateInfoView : FrameLayout {
    private var comments: String = ""

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.pd_update_info_view, this)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.pd_update_info_view, this)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.pd_update_info_view, this)
    }


    /**
     * The property has no backing field, so reads and writes pass straight to the selector and the
     * value lives in that child view.
     */
    var imageClickListener: ((ImageView, Int, Array<String>) -> Unit)?
        get() = findViewById<ImageSelectorView>(R.id.image_selector_view).imageClickListener
        set(value) {
            findViewById<ImageSelectorView>(R.id.image_selector_view).imageClickListener = value
        }


    /**
     * Forwards to the selector's release.
     */
    fun release() = findViewById<ImageSelectorView>(R.id.image_selector_view).release()

    /**
     * The selector can be bound to an Activity here or to a Fragment through attachFragment.
     */
    fun attachActivity(activity: Activity) {
        findViewById<ImageSelectorView>(R.id.image_selector_view).attachActivity(activity)
    }

    fun attachFragment(fragment: Fragment) {
        findViewById<ImageSelectorView>(R.id.image_selector_view).attachFragment(fragment)
    }

    /**
     * Returns the remark text at the moment of the call, giving "" when it is empty.
     */
    fun getComments(): String {
        return findViewById<EditText>(R.id.remark_edit).text.toString()
    }

    fun setComments(comments: String) {
        this.comments = comments
    }


    fun getImages() = findViewById<ImageSelectorView>(R.id.image_selector_view).getImages()

    fun onImageChanged(imageUrls: MutableList<String>) =
        findViewById<ImageSelectorView>(R.id.image_selector_view).onImageChanged(imageUrls)

    /**
     * Clears the images first, then empties the remark box.
     */
    fun reset() {
        findViewById<ImageSelectorView>(R.id.image_selector_view).reset()
        findViewById<EditText>(R.id.remark_edit).setText("")
    }

    /**
     * GONE removes the machine row from layout, so it leaves no empty space as INVISIBLE would.
     */
    fun hideMachineItem() {
        findViewById<RelativeLayout>(R.id.item_update_machine).visibility = View.GONE
    }

    fun showMachineItem() {
        findViewById<RelativeLayout>(R.id.item_update_machine).visibility = View.VISIBLE
    }


    /**
     * Forwards to the selector and reports whether the chosen images have finished uploading.
     */
    fun isImageUploadFinished() =
        findViewById<ImageSelectorView>(R.id.image_selector_view).isImageUploadFinished()

    fun openSelector() {
        findViewById<ImageSelectorView>(R.id.image_selector_view).openSelector()
    }
}
