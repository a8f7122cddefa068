/*
 * setData may arrive before or after the view exists: it always refills the drawings list, and it
 * refreshes the views only when they are there, while onViewCreated attaches the adapter and sets
 * the empty hint from whatever the list holds. A long press asks for confirmation, sends the
 * remaining drawings through the worker and replaces the local list only on success. The worker is
 * unbound when the view is destroyed.
 */
package com.jaltero.modules.productiontask

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jaltero.bean.BillDetail
import com.jaltero.modules.productiontask.entities.CustomAttachInfo
import com.jaltero.modules.productiontask.worker.ShowDesignDrawingsWorker
import com.jaltero.ncui.photoView.PhotosGalleryActivity
import com.jaltero.ncui.photoView.entitity.ImageItem
import com.jaltero.newcore.R
import com.jaltero.util.ToastUtil
import kotlinx.android.synthetic.main.design_drawings_fragment.*
import kotlinx.android.synthetic.main.design_drawing_item.view.*

/**
 * 图纸 page of the production-order detail: the bill's drawings and the procedures each belongs
 * to. A tap opens the gallery; a long press removes the drawing from the bill.
 */
class DesignDrawingsFragment : Fragment() {
    // Built on first use, which must happen while the fragment is attached, since context!! throws
    // otherwise.
    private val worker by lazy { ShowDesignDrawingsWorker(context!!) }
    private val drawings = mutableListOf<CustomAttachInfo>()
    private var orderId = 0L

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.design_drawings_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        showEmpty()
    }

    fun setData(data: BillDetail, orderId: Long) {
        this.orderId = orderId
        drawings.clear()
        data.bill?.images?.forEach { drawings.add(CustomAttachInfo(false, it)) }
        // Before onCreateView the synthetic views are not there yet, so only the list is filled
        // and onViewCreated shows it later.
        if (view != null) {
            adapter.notifyDataSetChanged()
            showEmpty()
        }
    }

    private fun showEmpty() {
        tvEmpty.visibility = if (drawings.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * The bill keeps the drawings it is sent, so a removal sends all the others.
     */
    private fun delete(position: Int) {
        AlertDialog.Builder(context!!).setMessage("确定删除该图纸？")
                .setPositiveButton("确定") { _, _ ->
                    val rest = drawings.filterIndexed { index, _ -> index != position }
                    worker.deleteDesignDraw(orderId, rest) { success, msg, _ ->
                        if (success) {
                            // The local list changes only after the server accepts, so a failure
                            // leaves the rows as shown and only a toast appears.
                            drawings.clear()
                            drawings.addAll(rest)
                            adapter.notifyDataSetChanged()
                            showEmpty()
                        } else {
                            ToastUtil.show(context, msg)
                        }
                    }
                }.setNegativeButton("取消", null).show()
    }

    override fun onDestroyView() {
        worker.unbind()
        super.onDestroyView()
    }

    // The property initializer runs at construction, before any view callback, so onViewCreated
    // always finds the adapter ready.
    private val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int = drawings.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
                object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.design_drawing_item, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val info = drawings[position].soreData
            holder.itemView.tvName.text = info.name
            // Procedure names are joined with "、", and a procedure without a name adds an empty
            // entry.
            holder.itemView.tvProcedures.text = info.procedures?.joinToString("、") { it.name ?: "" }
            holder.itemView.setOnClickListener {
                // The gallery gets every drawing, not only the tapped one, and opens at the
                // holder's current adapterPosition so the index matches the list as it is now.
                val images = ArrayList(drawings.map { ImageItem(it.soreData.type, it.soreData.name, it.soreData.url) })
                startActivity(PhotosGalleryActivity.newIntent(context!!, images, holder.adapterPosition))
            }
            holder.itemView.setOnLongClickListener {
                delete(holder.adapterPosition)
                // Returning true consumes the long press, so the click listener does not also open
                // the gallery.
                true
            }
        }
    }
}
