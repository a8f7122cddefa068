/*
 * Lists the pending-receive items published by a PendingReceiveWorker and asks that worker for
 * more as the user scrolls to the bottom. The worker comes from the hosting context, which must
 * implement WorkerProvider<PendingReceiveWorker>. Attaching to a window subscribes to the worker's
 * list and adds the scroll listener. Every emitted list replaces the rows wholesale. Detaching
 * disposes the subscription, so nothing is redrawn while the view is off screen.
 */
package com.jaltero.modules.order.pendingreceive.ui

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jaltero.modules.order.pendingreceive.entities.PendingReceiveItem
import com.jaltero.modules.order.pendingreceive.worker.PendingReceiveWorker
import com.jaltero.ncbase.WorkerProvider
import com.jaltero.ncbase.extensions.setNumberTextFollowConfig
import com.jaltero.newcore.R
import io.reactivex.disposables.Disposable

/**
 * The pending products of the host's PendingReceiveWorker, loading the next page at the end of
 * the list.
 */
class PendingReceiveListView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {

    /**
     * Holds the worker's latest list. The adapter reads it by position, so it only changes
     * together with notifyDataSetChanged.
     */
    private val mItems = mutableListOf<PendingReceiveItem>()
    /**
     * Kept so onDetachedFromWindow can end the list subscription.
     */
    private var mDisposable: Disposable? = null

    init {
        layoutManager = LinearLayoutManager(context)
        // One row type. Each row is inflated from item_pending_receive and filled from mItems in
        // onBindViewHolder.
        adapter = object : Adapter<ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
                    object : ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_pending_receive, parent, false)) {}

            override fun getItemCount() = mItems.size

            override fun onBindViewHolder(holder: ViewHolder, position: Int) {
                val item = mItems[position]
                val view = holder.itemView
                // Both text lines join two values through the a_line_b string resource: first the
                // order number and supplier name, then the product code and name.
                view.findViewById<TextView>(R.id.orderIdAndName).text =
                        view.resources.getString(R.string.a_line_b, item.orderNumber, item.supplierName)
                view.findViewById<TextView>(R.id.productCodeAndName).text =
                        view.resources.getString(R.string.a_line_b, item.product.code, item.product.name)
                // Quantities go through setNumberTextFollowConfig, so their display follows the
                // app's number configuration, not a fixed format.
                view.findViewById<TextView>(R.id.orderQuantity).setNumberTextFollowConfig(item.purchaseQuantity)
                view.findViewById<TextView>(R.id.requestQuantity).setNumberTextFollowConfig(item.appliedQuantity)
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The context must implement WorkerProvider<PendingReceiveWorker>, or this cast throws
        // when the view is attached.
        @Suppress("UNCHECKED_CAST")
        val worker = (context as WorkerProvider<PendingReceiveWorker>).provideWorker()
        // Each emission is a whole list, so the rows are cleared and refilled rather than
        // appended.
        mDisposable = worker.pendingReceiveListObservable.asObservable().subscribe {
            mItems.clear()
            mItems.addAll(it)
            adapter?.notifyDataSetChanged()
        }
        addOnScrollListener(object : OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // canScrollVertically(1) is false once the bottom is reached. This fires on many
                // scroll events, and the worker's loadMore ignores calls while a request is in
                // flight or after a short last page.
                if (!recyclerView.canScrollVertically(1)) worker.loadMore()
            }
        })
    }

    override fun onDetachedFromWindow() {
        // Disposed before super so no emission can touch the adapter after detach.
        mDisposable?.dispose()
        super.onDetachedFromWindow()
    }
}
