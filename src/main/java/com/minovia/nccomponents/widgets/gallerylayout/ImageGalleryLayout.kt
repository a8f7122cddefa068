/*
 * Shows a horizontally swiping, page-snapping list of images with an "n/total" counter, or a
 * placeholder image when there are none. Each constructor inflates the layout and wires the
 * RecyclerView with a horizontal LinearLayoutManager, a PagerSnapHelper and the adapter, so
 * setImages works only after construction. setImages hands the list to ProductImagesAdapter and
 * swaps in a listener that refreshes the counter when scrolling stops. It also forwards taps on
 * items or on the placeholder to the caller with the full list and a position.
 */
package com.minovia.nccomponents.widgets.gallerylayout

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PagerSnapHelper
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.minovia.nccomponents.R
import com.minovia.nccomponents.model.ImageModel

class ImageGalleryLayout : RelativeLayout {

    /**
     * Kept as a field because the scroll listener asks it which item is fully visible.
     */
    private var mLinearLayoutManager : LinearLayoutManager
    /**
     * Lazy, but first read in the constructor when it is set as the RecyclerView's adapter.
     */
    private val mAdapter by lazy { ProductImagesAdapter() }
    /**
     * Holds the listener added by the latest setImages call so the next call can remove it.
     */
    private var mPageScrollListener: RecyclerView.OnScrollListener? = null

    constructor(context: Context?) : super(context) {
        View.inflate(getContext(), R.layout.cp_layout_image_gallery, this)
        mLinearLayoutManager = LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.rcImageGallery).layoutManager = mLinearLayoutManager
        PagerSnapHelper().attachToRecyclerView(findViewById<RecyclerView>(R.id.rcImageGallery))
        findViewById<RecyclerView>(R.id.rcImageGallery).adapter = mAdapter
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs){
        View.inflate(getContext(), R.layout.cp_layout_image_gallery, this)
        mLinearLayoutManager = LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.rcImageGallery).layoutManager = mLinearLayoutManager
        PagerSnapHelper().attachToRecyclerView(findViewById<RecyclerView>(R.id.rcImageGallery))
        findViewById<RecyclerView>(R.id.rcImageGallery).adapter = mAdapter
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle){
        View.inflate(getContext(), R.layout.cp_layout_image_gallery, this)
        mLinearLayoutManager = LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.rcImageGallery).layoutManager = mLinearLayoutManager
        PagerSnapHelper().attachToRecyclerView(findViewById<RecyclerView>(R.id.rcImageGallery))
        findViewById<RecyclerView>(R.id.rcImageGallery).adapter = mAdapter
    }

    @SuppressLint("SetTextI18n")
    fun setImages(images : List<ImageModel>,
                  onClickImageItemListener: (List<ImageModel>, Int) -> Unit){
        // setImages may be called again; this drops the page counter listener from an earlier
        // call that counts against the old images.
        mPageScrollListener?.let { findViewById<RecyclerView>(R.id.rcImageGallery).removeOnScrollListener(it) }
        findViewById<RecyclerView>(R.id.rcImageGallery)
            .addOnScrollListener(object : RecyclerView.OnScrollListener(){
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    if(newState == RecyclerView.SCROLL_STATE_IDLE){
                        // With 5 images and the third one fully on screen at rest, pos is 2 and
                        // the counter reads 3/5.
                        val pos = mLinearLayoutManager.findFirstCompletelyVisibleItemPosition()
                        findViewById<TextView>(R.id.tvPageNumber).text = (pos+1).toString() + "/" + images.size
                    }

                }
            }.also { mPageScrollListener = it })
        // With no images the gallery and counter are hidden, and tapping the placeholder reports
        // the empty list with position 0.
        if(images.isEmpty()){
            findViewById<ImageView>(R.id.ivPlaceholder).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvPageNumber).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rcImageGallery).visibility = View.GONE

            findViewById<ImageView>(R.id.ivPlaceholder).setOnClickListener{
                onClickImageItemListener(images, 0)
            }
        }else{
            findViewById<ImageView>(R.id.ivPlaceholder).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rcImageGallery).visibility = View.VISIBLE
            mAdapter.setData(images)
            // Returns to the first page so it agrees with the 1/n counter set below.
            findViewById<RecyclerView>(R.id.rcImageGallery).scrollToPosition(0)
            // The counter shows only for two or more images.
            if(images.size > 1){
                findViewById<TextView>(R.id.tvPageNumber).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvPageNumber).text = "1/" + images.size
            }else{
                findViewById<TextView>(R.id.tvPageNumber).visibility = View.GONE
            }
            // Replaced on every non-empty call so item taps report the current list with the
            // tapped adapter position.
            mAdapter.mOnClickItemListener = { _, position ->
                onClickImageItemListener(images, position)
            }
        }

    }
}
