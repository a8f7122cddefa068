/*
 * photos is the working copy of the list passed in; the pager adapter reads it directly, and the
 * remove action edits it before notifying the adapter. The title shows position and total, and is
 * refreshed on page change and after a removal. The toolbar arrow and the removal of the last
 * photo both go through onBackPressed, which sets RESULT_OK with the photos that are left.
 * onResult reads that list back on the caller's side.
 */
package com.minovia.nccomponents.photoview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.minovia.nccomponents.R
import com.minovia.nccomponents.photoview.model.ViewPhotoModel
import com.squareup.picasso.Picasso

/**
 * Shows photos one a page, starting at the given one. A photo can be removed; leaving the screen
 * hands the remaining photos back as the result.
 */
class ViewPhotosActivity : AppCompatActivity() {
    /**
     * Changed in place by the remove action; the adapter reads it directly.
     */
    private val photos = ArrayList<ViewPhotoModel>()
    /**
     * Set in onCreate before the title is first shown.
     */
    private lateinit var pager: ViewPager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cp_activity_view_photos)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        // A missing extra leaves the list empty: no pages and a blank title.
        intent.getParcelableArrayListExtra<ViewPhotoModel>(EXTRA_PHOTOS)?.let { photos.addAll(it) }
        pager = findViewById(R.id.view_pager)
        pager.adapter = PhotoPagerAdapter()
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = showTitle()
        })
        // For example, index 2 of 5 photos opens on the page titled 3/5.
        pager.currentItem = intent.getIntExtra(EXTRA_INDEX, 0)
        // Needed because no page-change event arrives when the start index is already the current
        // page, as with 0.
        showTitle()
    }

    private fun showTitle() {
        // The page index is zero-based, so currentItem 0 of 4 photos reads 1/4.
        supportActionBar?.title = if (photos.isEmpty()) "" else "${pager.currentItem + 1}/${photos.size}"
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.add(0, MENU_REMOVE, 0, "删除").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == MENU_REMOVE && photos.isNotEmpty()) {
            // Removes the page being shown; after the notify, the pager shows the photo that took
            // that index, or the new last one if the last page was removed.
            photos.removeAt(pager.currentItem)
            pager.adapter?.notifyDataSetChanged()
            // Removing the only photo leaves the screen and hands back an empty list.
            if (photos.isEmpty()) onBackPressed() else showTitle()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // The result is RESULT_OK on every way out, including when nothing was removed.
        setResult(Activity.RESULT_OK, Intent().putParcelableArrayListExtra(EXTRA_PHOTOS, photos))
        super.onBackPressed()
    }

    private inner class PhotoPagerAdapter : PagerAdapter() {
        override fun getCount(): Int = photos.size

        /**
         * Each page object is its own ImageView, as returned by instantiateItem.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

        // Removed pages must be rebuilt.
        override fun getItemPosition(obj: Any): Int = POSITION_NONE

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val image = ImageView(container.context)
            val uri = photos[position].uri
            // A photo with a null uri leaves its page blank.
            if (uri != null) Picasso.with(container.context).load(uri).into(image)
            container.addView(image)
            return image
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }
    }

    companion object {
        private const val EXTRA_PHOTOS = "photos"
        private const val EXTRA_INDEX = "index"
        private const val MENU_REMOVE = 1

        fun newIntent(context: Context, photos: ArrayList<ViewPhotoModel>, index: Int = 0): Intent =
                Intent(context, ViewPhotosActivity::class.java)
                        .putParcelableArrayListExtra(EXTRA_PHOTOS, photos)
                        .putExtra(EXTRA_INDEX, index)

        /** Hands the photos left in the viewer to result. */
        fun onResult(data: Intent?, result: (List<ViewPhotoModel>) -> Unit) {
            // A null intent or a missing extra gives an empty list.
            result(data?.getParcelableArrayListExtra<ViewPhotoModel>(EXTRA_PHOTOS) ?: emptyList<ViewPhotoModel>())
        }
    }
}
