/*
 * Shows procurement QC items in a RecyclerView as cards, each listing that item's QC records as
 * rows. addAll appends items and refreshes the list, and onBindViewHolder hands the position to
 * the holder's update. update fills the card header and then rebuilds the product rows from
 * scratch, with 1-pixel dividers between them. Each row formats its quantities with the decimal
 * length from the attached worker's systemConfig, so attachWorker must run before any item that
 * has records is bound. Row taps are throttled and passed to the click listener, and rows whose
 * processed total has reached the ordered quantity are greyed out.
 */
package com.jaltero.modules.inspection.adapters

import android.content.Context
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.jakewharton.rxbinding2.view.RxView
import com.jaltero.bean.ProcurementQcItem
import com.jaltero.bean.ProcurementQcRecord
import com.jaltero.bean.Tag
import com.jaltero.ncoutsourcing.utils.formatAttributes
import com.jaltero.modules.OnAdapterItemClickListener
import com.jaltero.modules.inspection.workers.ProcurementQcWorker
import com.jaltero.newcore.R
import com.jaltero.util.AppUtil
import com.jaltero.util.DataFormatUtil
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

import java.util.concurrent.TimeUnit

class ProcurementQcAdapter(private val context: Context) : RecyclerView.Adapter<ProcurementQcAdapter.ProcurementInspectionViewHolder>() {
    inner class ProcurementInspectionViewHolder(parent: ViewGroup?) : RecyclerView.ViewHolder(
        LayoutInflater.from(context).inflate(R.layout.item_purchase_test, parent, false)
    ) {
        private var itemPosition: Int? = null
        private var itemValue: ProcurementQcItem? = null

        private val tags = mutableListOf<Tag>()
        /**
         * Backs the card's tag layout with a list of Tag objects, turning each one into a small
         * white centred label padded from dimension resources; a null tag throws at t!!.
         */
        private val tagAdapter = object : TagAdapter<Tag>(tags) {
            override fun getView(parent: FlowLayout?, position: Int, t: Tag?): View {
                val tv = TextView(context)
                tv.textSize = 10f
                tv.setTextColor(Color.WHITE)
                tv.gravity = Gravity.CENTER
                tv.text = t!!.name
                val horizontal =
                    context.resources.getDimension(R.dimen.padding_tag_horizontal).toInt()
                val vertical = context.resources.getDimension(R.dimen.padding_tag_vertical).toInt()
                tv.setPadding(horizontal, vertical, horizontal, vertical)
                return tv
            }
        }

        init {
            // The adapter is attached once, when the holder is created, rather than on every bind.
            itemView.findViewById<TagFlowLayout>(R.id.item_tag_layout).adapter = tagAdapter
        }

        fun update(position: Int) {
            itemPosition = position
            val item = listData[position]
            // Kept because the row-building loop below reads the records through this field rather
            // than the local item.
            itemValue = item
            itemView.findViewById<TextView>(R.id.item_title).text =
                item.supplierName
            itemView.findViewById<TextView>(R.id.item_text).text =
                "${item.orderNumber} ${item.createTime}"

            // Holders are recycled, so rows from the item bound earlier must be removed, or they
            // would pile up under the new item.
            itemView.findViewById<LinearLayout>(R.id.item_product_container).removeAllViews()

            // A null or empty record list leaves the container empty after the clear above.
            if (itemValue?.qcRecords != null && itemValue!!.qcRecords.isNotEmpty()) {
                itemValue!!.qcRecords.forEachIndexed { index, inspection ->
                    val productItemView = ProductItemView(context, inspection)
                    itemView.findViewById<LinearLayout>(R.id.item_product_container)
                        .addView(productItemView)
                    // throttleFirst lets only the first tap in each one-second window through, and
                    // every bind subscribes again on a freshly created row view.
                    RxView.clicks(productItemView)
                        .throttleFirst(1, TimeUnit.SECONDS)
                        .subscribe {
                            // The listener receives the tapped record, while the position argument
                            // is always 0, whichever row was tapped.
                            itemClickListener?.onItemClick(inspection, 0)
                        }

                    // Dividers go only between rows: with 3 records, one follows index 0 and one
                    // follows index 1, for 2 in total.
                    if (index < itemValue!!.qcRecords.size - 1) {
                        val line = View(context).apply {
                            layoutParams =
                                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1)
                            setBackgroundResource(R.color.line)
                        }
                        itemView.findViewById<LinearLayout>(R.id.item_product_container)
                            .addView(line)
                    }
                }
            }
        }
    }

    /**
     * The layout is inflated with this view as its parent, so the inflated content becomes this
     * FrameLayout's child.
     */
    inner class ProductItemView(context: Context, qc: ProcurementQcRecord) : FrameLayout(context) {
        init {
            LayoutInflater.from(context).inflate(R.layout.item_procurement_qc_product, this)
            AppUtil.setImageViewTint(
                context, findViewById(R.id.ic_comment),
                R.mipmap.ic_attach_file_white_18dp, R.color.icon_grey
            )

            findViewById<TextView>(R.id.item_name).text = qc.item.name
            findViewById<TextView>(R.id.item_code).text = "[${qc.item.code}]"
            findViewById<TextView>(R.id.item_attributes).text = formatAttributes(qc.item.attributes)
            // Only the comment section's visibility depends on the text; a null or blank comment
            // hides it.
            if (qc.comments == null || qc.comments.isBlank()) {
                findViewById<LinearLayout>(R.id.item_comment).visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.item_comment).visibility = View.VISIBLE
            }
            // worker and its systemConfig are dereferenced with !!, so binding a record before
            // attachWorker throws a NullPointerException.
            findViewById<TextView>(R.id.qualified_text).text =
                DataFormatUtil.formatDecimal(qc.qualified, worker!!.systemConfig!!.length_of_quantity)
            findViewById<TextView>(R.id.unqualified_text).text =
                DataFormatUtil.formatDecimal(qc.unqualified, worker!!.systemConfig!!.length_of_quantity)

            // The numerator is qualified + unqualified + returning, and the denominator is
            // quantity followed by the unit; for 3, 1, 0 and 10 the string holds the formatted 4,
            // a slash and the formatted 10.
            val countString =
                "${DataFormatUtil.formatDecimal(
                    qc.qualified.add(qc.unqualified).add(qc.returning),
                    worker!!.systemConfig!!.length_of_quantity
                )}/${DataFormatUtil.formatDecimal(qc.quantity, worker!!.systemConfig!!.length_of_quantity)}${qc.item.unit}"
            val formatString: CharSequence = countString
            // Finds the first slash, which is the separator inserted above as long as the
            // formatted numerator contains no slash.
            val separatorIndex = formatString.indexOf("/")
            val formatSpanString = SpannableString(formatString)
            // the part before the slash is shown larger
            formatSpanString.setSpan(RelativeSizeSpan(1.6f), 0, separatorIndex, 0)
            // Keeps the slash, denominator and unit at normal size.
            formatSpanString.setSpan(RelativeSizeSpan(1f), separatorIndex, countString.length, 0)
            findViewById<TextView>(R.id.item_quantity).text = formatSpanString

            // A total of 4 out of 10 keeps normal colours, while 10 or more out of 10 turns the
            // row grey.
            if (qc.qualified.add(qc.unqualified).add(qc.returning) >= qc.quantity) {
                // setTextColor needs the resolved colour value, whereas setImageViewTint is given
                // the resource id.
                val colorRes = ContextCompat.getColor(context, com.jaltero.ncui.R.color.disable_text_color)
                AppUtil.setImageViewTint(
                    context, findViewById(R.id.item_icon),
                    R.mipmap.ic_cubes, com.jaltero.ncui.R.color.disable_text_color
                )
                AppUtil.setImageViewTint(
                    context, findViewById(R.id.ic_good),
                    R.drawable.ic_good, com.jaltero.ncui.R.color.disable_text_color
                )
                AppUtil.setImageViewTint(
                    context, findViewById(R.id.ic_bad),
                    R.drawable.ic_bad, com.jaltero.ncui.R.color.disable_text_color
                )
                findViewById<TextView>(R.id.item_name).setTextColor(colorRes)
                findViewById<TextView>(R.id.item_code).setTextColor(colorRes)
                findViewById<TextView>(R.id.item_attributes).setTextColor(colorRes)
                findViewById<TextView>(R.id.qualified_text).setTextColor(colorRes)
                findViewById<TextView>(R.id.unqualified_text).setTextColor(colorRes)
                findViewById<TextView>(R.id.item_quantity).setTextColor(colorRes)
                // No else branch restores the colours, because each bind builds brand-new row
                // views.
                setBackgroundResource(com.jaltero.ncui.R.color.light_background)
            }
        }
    }

    /**
     * The in projection also accepts listeners declared for a supertype of ProcurementQcRecord.
     */
    private var itemClickListener: OnAdapterItemClickListener<in ProcurementQcRecord>? = null

    private var worker: ProcurementQcWorker? = null
    private val listData = arrayListOf<ProcurementQcItem>()

    /**
     * Appends to the existing rows instead of replacing them, then redraws the whole list.
     */
    fun addAll(items: List<ProcurementQcItem>) {
        listData.addAll(items)
        notifyDataSetChanged()
    }

    /**
     * Does not notify by itself, so a following addAll's notifyDataSetChanged redraws the list
     * once.
     */
    fun clear() {
        listData.clear()
    }

    fun setOnItemClickListener(l: OnAdapterItemClickListener<in ProcurementQcRecord>) {
        itemClickListener = l
    }

    fun attachWorker(worker: ProcurementQcWorker) {
        this.worker = worker
    }

    override fun onBindViewHolder(holder: ProcurementInspectionViewHolder, position: Int) {
        holder.update(position)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ProcurementInspectionViewHolder = ProcurementInspectionViewHolder(parent)

    override fun getItemCount(): Int = listData.size
}
