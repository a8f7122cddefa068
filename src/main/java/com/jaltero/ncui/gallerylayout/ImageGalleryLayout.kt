/*
 * A horizontally paging image gallery. Each constructor inflates the layout, gives the
 * RecyclerView a horizontal LinearLayoutManager, snaps one item per swipe with PagerSnapHelper and
 * attaches the adapter. setImages fills the adapter, or shows a placeholder when the list is
 * empty. It also keeps an "n/total" counter current through a scroll listener that reads the first
 * fully visible item whenever scrolling stops. Taps on an image or on the placeholder are
 * forwarded to the caller's callback with a list and a position.
 */
package com.jaltero.ncui.gallerylayout

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PagerSnapHelper
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import com.jaltero.ncui.R
import com.jaltero.ncui.photoView.entitity.ImageItem
import kotlinx.android.synthetic.main.layout_image_gallery.view.*

class ImageGalleryLayout : RelativeLayout {

    // All three constructors do the same setup. The layout is inflated first because
    // rcImageGallery and the other views are looked up from it.
    constructor(context: Context?) : super(context) {
        View.inflate(context,R.layout.layout_image_gallery,this)
        mLinearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rcImageGallery.layoutManager = mLinearLayoutManager
        PagerSnapHelper().attachToRecyclerView(rcImageGallery)
        rcImageGallery.adapter = mAdapter
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(context,R.layout.layout_image_gallery,this)
        mLinearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rcImageGallery.layoutManager = mLinearLayoutManager
        PagerSnapHelper().attachToRecyclerView(rcImageGallery)
        rcImageGallery.adapter = mAdapter
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        View.inflate(context,R.layout.layout_image_gallery,this)
        mLinearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rcImageGallery.layoutManager = mLinearLayoutManager
        PagerSnapHelper().attachToRecyclerView(rcImageGallery)
        rcImageGallery.adapter = mAdapter
    }

    // The adapter is lazy, so it is built on first use in a constructor body, with this view's
    // context.
    private val mAdapter  by lazy { ProductImagesAdapter(context) }
    // This is set in every constructor, and the page-counter listener reads it to find the current
    // page.
    private lateinit var mLinearLayoutManager: LinearLayoutManager
    // This holds the counter listener added by the latest setImages call, so the next call can
    // remove it.
    private var mPageScrollListener: RecyclerView.OnScrollListener? = null

    @SuppressLint("SetTextI18n")
    fun setImages(images:List<ImageItem>, onClickImageItemListener:(images:List<ImageItem>, position:Int) -> Unit){
        // The counter updater of an earlier call is dropped so only one, bound to the current
        // list, stays active; the snap helper's own listener stays.
        mPageScrollListener?.let { rcImageGallery.removeOnScrollListener(it) }
        rcImageGallery.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Example: after a swipe to the third of five images, position is 2 and the
                    // counter reads 3/5.
                    val position =
                        mLinearLayoutManager.findFirstCompletelyVisibleItemPosition()
                    tvPageNumber.text = (position+1).toString() + "/" + images.size.toString()
                }
            }
        }.also { mPageScrollListener = it })

        // For an empty list, only the placeholder is shown, and tapping it reports an empty list
        // with position 0.
        if(images.isEmpty()) {
            ivPlaceholder.visibility = View.VISIBLE
            tvPageNumber.visibility = View.GONE
            rcImageGallery.visibility = View.GONE
            ivPlaceholder.setOnClickListener {
                onClickImageItemListener(arrayListOf(),0)
            }
        } else {
            ivPlaceholder.visibility = View.GONE
            rcImageGallery.visibility = View.VISIBLE
            mAdapter.setData(images)
            // Scrolling back to the first image keeps the view in line with the "1/total" text set
            // below.
            rcImageGallery.scrollToPosition(0)
            // A single image gets no counter, while two or more start at 1/total.
            if(images.size>1) {
                tvPageNumber.visibility = View.VISIBLE
                tvPageNumber.text = "1/${images.size}"
            } else {
                tvPageNumber.visibility = View.GONE
            }
            // This is rebound on each call so clicks report positions in the current list. The
            // adapter's lateinit listener is assigned only on this non-empty path.
            mAdapter.mOnClickItemListener = { _, i ->
                onClickImageItemListener(images, i)
            }
        }
    }
}
