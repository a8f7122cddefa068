/*
 * Shows a procedure's product summary: product name, planned time with colored relative text, work
 * order, optional client and comment rows, quantities and a horizontally paging image carousel.
 * Each constructor inflates the layout and wires the image RecyclerView with a horizontal layout
 * manager, a snap helper and one shared adapter, so the views are ready before setProductBasicInfo
 * is called. setProductBasicInfo fills every view from a ProcedureDetailNewBean. The divider must
 * be set only after the client and comment rows, because it reads their visibility. Each image
 * update replaces the earlier scroll listener so page counters never pile up.
 */
package com.jaltero.procedure.module.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.net.Uri
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PagerSnapHelper
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View

import com.minovia.nccomponents.photoview.ViewPhotosActivity
import com.minovia.nccomponents.photoview.model.ViewPhotoModel
import com.jaltero.ncbase.systemconfig.SystemConfigHelper
import com.jaltero.procedure.R
import com.jaltero.procedure.formatDecimal
import com.jaltero.procedure.formatRelativeTime
import com.jaltero.procedure.getRelativeTimeTextColor
import com.jaltero.procedure.module.adapter.ProductImagesAdapter
import com.jaltero.procedure.module.entities.ImageItem
import com.jaltero.procedure.module.entities.ProcedureDetailNewBean
import com.jaltero.procedure.module.entities.Product

import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.layout_product_base_info.view.*

import java.math.BigDecimal

class ProductBasicInfoLayout : ConstraintLayout {

    private var timerDisposable: Disposable? = null

    private var mPageScrollListener: RecyclerView.OnScrollListener? = null

    /**
     * Built on first access; the constructors touch it, so it exists from construction on and is
     * reused by every later setProductBasicInfo call.
     */
    private val mImageAdapter: ProductImagesAdapter by lazy {
        ProductImagesAdapter(context)
    }

    /**
     * Kept as a field because the page scroll listener asks it for the first completely visible
     * item when computing the page number.
     */
    private lateinit var linearLayoutManager: LinearLayoutManager

    constructor(context: Context?) : super(context) {
        View.inflate(context, R.layout.layout_product_base_info, this)
        linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rcProductImageView.layoutManager = linearLayoutManager
        // Snapping to one image at a time keeps the first completely visible position equal to the
        // image on screen.
        PagerSnapHelper().attachToRecyclerView(rcProductImageView)
        rcProductImageView.adapter = mImageAdapter
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(context, R.layout.layout_product_base_info, this)
        linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rcProductImageView.layoutManager = linearLayoutManager
        PagerSnapHelper().attachToRecyclerView(rcProductImageView)
        rcProductImageView.adapter = mImageAdapter
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.layout_product_base_info, this)
        linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rcProductImageView.layoutManager = linearLayoutManager
        PagerSnapHelper().attachToRecyclerView(rcProductImageView)
        rcProductImageView.adapter = mImageAdapter
    }

    @SuppressLint("SetTextI18n")
    fun setProductBasicInfo(activity: Activity, data: ProcedureDetailNewBean) {
        data.product?.let {
            // Joins code and name with a vertical bar, e.g. code A01 and name Bolt give
            // "A01|Bolt"; with a null product this and the attribute row are skipped.
            tvProductName.text = "${it.code}|${it.name}"
            showAttrView(activity, it)
        }
        tvTime.text = formatRelativeTime(data.planStartTime, data.planEndTime, data.useHour)
        tvTime.setTextColor(getRelativeTimeTextColor(context, data.planStartTime, data.planEndTime, data.useHour))
        tvProductionName.text = data.workOrderNumber
        showClientView(data.showClient, data)
        showCommentView(data)
        // Has to run after showClientView and showCommentView, since it decides from the
        // visibility they just set.
        showSpiltLine()
        showCanSubmit(data.productiveQty)
        showTaskGuide(data)
        tvProcess.text = "${formatDecimal(data.producedQty)}/${formatDecimal(data.planQty)}"
        tvProductUnQuaQty.text = formatDecimal(data.jbkUnQualifiedAmt)
        // A null product or null image list falls back to an empty list, which shows the
        // placeholder instead of the carousel.
        val images = data.product?.images ?: arrayListOf()
        setProductImages(images)
    }
    
    private fun showSpiltLine() {
        // The divider is hidden only when both the client row and the comment row are gone.
        if (llClient.visibility == View.GONE && llComment.visibility == View.GONE) {
            viewLine1.visibility = View.GONE
        } else {
            viewLine1.visibility = View.VISIBLE
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setProductImages(images: ArrayList<ImageItem>) {
        // Drops the listener from the previous call; otherwise each call would add another, and
        // older ones would still count against stale lists.
        mPageScrollListener?.let { rcProductImageView.removeOnScrollListener(it) }
        val pageScrollListener = object : RecyclerView.OnScrollListener() {
            @SuppressLint("SetTextI18n")
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Reads the position only once scrolling settles, e.g. resting on the third of
                // five images gives position 2 and the text "3/5"; if no item is fully visible the
                // manager returns -1, giving "0/5".
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val firstCompletelyVisibleItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition()
                    tvPage.text = "${firstCompletelyVisibleItemPosition + 1}/${images.size}"
                }
            }
        }
        mPageScrollListener = pageScrollListener
        rcProductImageView.addOnScrollListener(pageScrollListener)
        // A tap converts the whole list and opens the photo viewer at the tapped position.
        mImageAdapter.mOnClickItemListener = { _, position ->
            context.startActivity(ViewPhotosActivity.newIntent(context,
                    this.transformList(images),
                    position))
        }
        // With no images the placeholder is shown and both carousel and counter are hidden.
        if (images.isEmpty()) {
            ivPlaceholder.visibility = View.VISIBLE
            tvPage.visibility = View.GONE
            rcProductImageView.visibility = View.GONE
        } else {
            ivPlaceholder.visibility = View.GONE
            rcProductImageView.visibility = View.VISIBLE
            mImageAdapter.setData(images)
            // The counter appears only for more than one image, starting at "1/n".
            if (images.size > 1) {
                tvPage.visibility = View.VISIBLE
                tvPage.text = "1/${images.size}"
            } else {
                tvPage.visibility = View.GONE
            }
        }
    }

    private fun transformList(images: ArrayList<ImageItem>): ArrayList<ViewPhotoModel> {
        val list = ArrayList<ViewPhotoModel>()
        for (item in images) {
            // Keeps list order so the clicked adapter position points at the same photo in the
            // viewer; name and type pass through unchanged.
            list.add(ViewPhotoModel(Uri.parse(item.url), item.name, item.type))
        }
        return list
    }

    /**
     * Disposes the held timer subscription, if any and still active, before the view leaves the
     * window.
     */
    override fun onDetachedFromWindow() {
        timerDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
        super.onDetachedFromWindow()
    }

    private fun showTaskGuide(data: ProcedureDetailNewBean) {
        if (data.guidanceComments.isNullOrBlank() && data.guidanceImages?.isEmpty() != true) {
            return
        }
    }

    private fun showCanSubmit(productiveQty: BigDecimal?) {
        tvCanProduction.text = formatDecimal(productiveQty)
    }

    private fun showAttrView(activity: Activity, data: Product) {
        when {
            // Attributes go to productAttr only when the list is non-null and non-empty; otherwise
            // that row is hidden.
            data.itemAttributes != null && data.itemAttributes.size > 0 -> productAttr.addAttr(activity, data.itemAttributes)
            else -> productAttr.visibility = View.GONE
        }
    }

    /**
     * Forwards the callback to productAttr, which receives the Boolean from its popup window.
     */
    fun setPopupWindows(listener: (Boolean) -> Unit) {
        productAttr.onPopupWindowListener = listener
    }

    private fun showCommentView(data: ProcedureDetailNewBean) {
        if (data.productComments.isNullOrBlank()) {
            llComment.visibility = View.GONE
        } else {
            llComment.visibility = View.VISIBLE
            tvComment.text = data.productComments
        }
    }

    /**
     * The client row shows only when showClient is true, clientName is not blank and the
     * authorities set contains 347 or 349; every other case hides it.
     */
    private fun showClientView(showClient: Boolean, data: ProcedureDetailNewBean) {
        if (showClient) {
            if (data.clientName.isNullOrBlank()) {
                llClient.visibility = View.GONE
            } else {
                if (SystemConfigHelper.authorities.contains(347) || SystemConfigHelper.authorities.contains(349)) {
                    llClient.visibility = View.VISIBLE
                    tvClientName.text = data.clientName
                } else {
                    llClient.visibility = View.GONE
                }

            }
        } else {
            llClient.visibility = View.GONE
        }
    }

}
