/*
 * Pages through a list of local image file paths in a ViewPager, one zoomable PhotoView per page.
 * The host must set the "imageUrls" and "current" arguments before the fragment is attached.
 * onActivityCreated copies the paths into mImageUrls, which the inner ImageAdapter, images and
 * removeCurrent all share. Page changes go to the single registered OnPhotoItemChangedListener,
 * and tapping a photo toggles the host's toolbar when the host is PhotoGalleryLocalActivity.
 */
package com.jaltero.ncui.photoView

import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.github.chrisbanes.photoview.PhotoView
import com.jaltero.ncui.R
import kotlinx.android.synthetic.main.ncui_fragment_photo_gallery.*
import org.jetbrains.anko.find
import java.io.File
import java.util.Collections

class PhotoGalleryLocalFragment: Fragment() {
    private var mImageAdapter: ImageAdapter? = null
    /**
     * Backing list for the adapter; its size is the page count.
     */
    private val mImageUrls = ArrayList<String>()
    private var mChangedListener: OnPhotoItemChangedListener? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.ncui_fragment_photo_gallery, container, false)

    val current: Int
        get() {
            return pager.currentItem
        }

    val images: List<String>
        get(){
            return mImageUrls
        }
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Arguments must already be set here; if the array is missing, the list keeps its earlier
        // contents.
        val imageUrls = arguments!!.getStringArray("imageUrls")
        if (imageUrls != null) {
            mImageUrls.clear()
            Collections.addAll(mImageUrls, *imageUrls)
        }
        val current = arguments!!.getInt("current", 0)

        mImageAdapter = ImageAdapter()
        pager?.adapter = mImageAdapter
        pager?.addOnPageChangeListener(object:ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                if (mChangedListener != null)
                    mChangedListener!!.onPhotoItemChange(position)
            }

        })
        // Set after the adapter and listener are attached, so the pager opens at the requested
        // page.
        pager?.currentItem = current
    }

    /**
     * Removes the image on the visible page. The index is read before the pager jumps to page 0:
     * on page 2 of 3 it removes index 2 and leaves 2 pages, starting at the first. Reassigning the
     * adapter makes the pager rebuild its pages, because notifyDataSetChanged alone keeps page
     * views that were already created.
     */
    fun removeCurrent(){
        if (mImageUrls.size > 0) {
            val index = pager.currentItem
            pager?.currentItem = 0

            mImageUrls.removeAt(index)
            mImageAdapter!!.notifyDataSetChanged()
            pager?.adapter = mImageAdapter
        }
    }

    inner class ImageAdapter: PagerAdapter() {
        override fun isViewFromObject(view: View, obj: Any): Boolean {
            // The key returned by instantiateItem is the page view itself, so identity is enough.
            return view === obj
        }

        override fun getCount(): Int {
            return mImageUrls.size
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // Inflated without a parent and then added below at full size; the progress view is
            // hidden because the image is set straight from the file path.
            val item = LayoutInflater.from(context).inflate(R.layout.ncui_item_photoview, null)
            item.find<ProgressView>(R.id.layout_progress).visibility = View.GONE
            item.find<PhotoView>(R.id.photo_view).apply {
                setOnClickListener {
                    (activity as? PhotoGalleryLocalActivity)?.run {
                        translateToolbar()
                    }
                }
                setImageURI(Uri.fromFile(File(mImageUrls[position])))
            }
            container.addView(item, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            return item
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }
    }

    fun setOnPageItemChangedListener(listener: OnPhotoItemChangedListener){
        this.mChangedListener = listener
    }
    interface OnPhotoItemChangedListener{
        fun onPhotoItemChange(currentItem: Int)
    }
}
