/*
 * Shows a pager of ImageItem parcelables passed in an Intent, with a "position/total" toolbar
 * title. onCreate reads the "images" list and the "current" index, builds a PhotosGalleryFragment
 * through its newInstance, and updates the title from the fragment's page-select callback.
 * Navigating up just finishes with no result, and translateToolbar is the toggle that the
 * fragment's pages can call.
 */
package com.jaltero.ncui.photoView

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.animation.AnimationUtils
import com.jaltero.ncui.R
import com.jaltero.ncui.photoView.entitity.ImageItem
import kotlinx.android.synthetic.main.ncui_activity_photos_gallery.*

class PhotosGalleryActivity : AppCompatActivity() {
    private var toolbarIsShow = true
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ncui_activity_photos_gallery)
        setSupportActionBar(toolbar29)
        toolbar29.setNavigationOnClickListener {
            finish()
        }
        // Null when newIntent was given no list; the title then reads "0/0" and no fragment is
        // shown.
        val parcelableArrayListExtra: ArrayList<ImageItem>? = intent.getParcelableArrayListExtra("images")
        val current = intent.getIntExtra("current", 0)
        if (parcelableArrayListExtra == null || parcelableArrayListExtra.isNullOrEmpty()){
            supportActionBar!!.title =  "0/0"
        }else{
            supportActionBar!!.title = "${current + 1}/${parcelableArrayListExtra.size}"
            val bundle = Bundle()
            bundle.putParcelableArrayList("images", parcelableArrayListExtra)
            bundle.putInt("current", current)
            val photosGalleryFragment = PhotosGalleryFragment.newInstance(parcelableArrayListExtra, current)
            // The title uses the list captured here, so it counts the items passed at launch.
            photosGalleryFragment.setOnPageSelectListener { i -> supportActionBar!!.title = "${i + 1}/${parcelableArrayListExtra.size}" }
            supportFragmentManager.beginTransaction()
                    .replace(R.id.container, photosGalleryFragment)
                    .commit()
        }
    }

    // Shows or hides the toolbar with a slide animation
    fun translateToolbar(){
        // The toolbar starts shown, so the first call hides it with top_out.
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
        /**
         * A null argument leaves its extra out, and onCreate then falls back to index 0 or the
         * "0/0" empty state.
         */
        fun newIntent(context: Context, images: ArrayList<ImageItem>?, current: Int?): Intent {
            val intent = Intent(context, PhotosGalleryActivity::class.java)
            if (images != null)
                intent.putParcelableArrayListExtra("images", images)
            if (current != null)
                intent.putExtra("current", current)
            return intent
        }
    }
}
