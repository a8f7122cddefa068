/*
 * Shows a full-screen pager of local image paths passed in an Intent, and keeps the toolbar title
 * as "position/total". onCreate reads the "images" and "current" extras and hands them to a
 * PhotoGalleryLocalFragment as "imageUrls" and "current" arguments. It also registers a page
 * listener that rewrites the title whenever the fragment reports a new page. Leaving the screen,
 * by toolbar or system back, goes through onBackPressed, which returns resultValue and attaches
 * the fragment's current image list only when that code is RESULT_OK. newIntent builds the Intent
 * this screen expects.
 */
package com.jaltero.ncui.photoView

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.animation.AnimationUtils
import com.jaltero.ncui.R
import kotlinx.android.synthetic.main.ncui_activity_photos_gallery.*

class PhotoGalleryLocalActivity : AppCompatActivity() {

    // Result code sent back on exit; the image list is attached only when this equals RESULT_OK.
    private var resultValue: Int = RESULT_CANCELED
    private var toolbarIsShow = true
    // Created eagerly so onBackPressed can read its images even when no fragment was committed, in
    // which case the list is empty.
    private val galleryLocalFragment = PhotoGalleryLocalFragment()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ncui_activity_photos_gallery)
        setSupportActionBar(toolbar29)
        toolbar29.setNavigationOnClickListener {
            onBackPressed()
        }
        // The title is 1-based, so current 0 with 5 images reads "1/5".
        val current = intent.getIntExtra("current", 0)
        val imageItems = intent.getStringArrayExtra("images")
        if (imageItems == null || imageItems.isNullOrEmpty()){
            supportActionBar!!.title =  "0/0"
        }else{
            supportActionBar!!.title = "${current + 1}/${imageItems.size}"
            val bundle = Bundle()
            bundle.putStringArray("imageUrls", imageItems)
            bundle.putInt("current", current)
            galleryLocalFragment.arguments = bundle

            galleryLocalFragment.setOnPageItemChangedListener(object :PhotoGalleryLocalFragment.OnPhotoItemChangedListener{
                override fun onPhotoItemChange(currentItem: Int) {
                    supportActionBar!!.title = "${currentItem + 1}/${galleryLocalFragment.images.size}"
                }
            })
            supportFragmentManager.beginTransaction()
                    .replace(R.id.container, galleryLocalFragment)
                    .commit()
        }
    }

    override fun onBackPressed() {
        val intent = Intent()
        if (resultValue == RESULT_OK) {
            // The cast holds because images returns the fragment's own ArrayList.
            intent.putStringArrayListExtra("images", galleryLocalFragment.images as ArrayList<String>)
        }
        setResult(resultValue, intent)
        finish()
    }

    // Shows or hides the toolbar with a slide animation
    fun translateToolbar(){
        // The toolbar starts shown, so the first tap hides it; the flag flips on each call, so
        // taps alternate between hiding and showing.
        if (!toolbarIsShow){
            toolbar29.animation = AnimationUtils.loadAnimation(this, R.anim.top_in)
            toolbar29.visibility = View.VISIBLE
        }else{
            toolbar29.animation = AnimationUtils.loadAnimation(this, R.anim.top_out)
            toolbar29.visibility = View.GONE
        }
        toolbarIsShow = !toolbarIsShow
    }

    companion object {
        fun newIntent(context: Context, images: Array<String>, current: Int): Intent {
            val intent = Intent(context, PhotoGalleryLocalActivity::class.java)
            intent.putExtra("images", images)
            intent.putExtra("current", current)
            return intent
        }
    }
}
