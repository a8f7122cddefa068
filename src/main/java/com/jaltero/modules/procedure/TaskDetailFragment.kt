/*
 * Shows the detail of one production task held in a ProcedureProductDetail, which callers push in
 * through setDetail and initUI turns into views. initUI fills the time header, optional product
 * image, customer and remark rows, an attribute table, a collapsible director section with
 * comments and images, and dynamically built material and pre-procedure subviews. Rendering can
 * start from either side: setDetail renders at once if the view already exists, and
 * onActivityCreated renders if a detail arrived before the view. A host that implements
 * OnRefreshRequest is captured in onAttach and notified when the materials history screen returns
 * RESULT_OK.
 */
package com.jaltero.modules.procedure

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.jakewharton.rxbinding2.view.RxView
import com.jaltero.procedure.formatRelativeTime
import com.jaltero.procedure.getRelativeTimeTextColor
import com.jaltero.newcore.R
import com.jaltero.procedure.module.MaterialsHistoryActivity
import com.jaltero.bean.ProcedureProductDetail
import com.jaltero.helper.SystemConfigHelper
import com.jaltero.procedure.module.adapter.ImageItemAdapter
import com.jaltero.modules.procedure.views.ItemUseMaterial
import com.jaltero.modules.procedure.views.PreProcedureProcessView
import com.squareup.picasso.Picasso
import com.jaltero.ncui.list.divider.VerticalDividerItemDecoration

import kotlinx.android.synthetic.main.fragment_task_detail.*

class TaskDetailFragment : Fragment() {
    // Set only when the host context implements OnRefreshRequest, and cleared in onDetach, so a
    // refresh is only forwarded while attached to such a host.
    private var mRefreshListener: OnRefreshRequest? = null
    // Stays null until setDetail runs; initUI dereferences it with !!, so rendering must only
    // happen once this holds a detail.
    private var productionDetail: ProcedureProductDetail? = null
    // Kept between renders so the previous divider can be removed before a new one is added;
    // otherwise each re-render would stack another divider and widen the image spacing.
    private var imageDivider: VerticalDividerItemDecoration? = null

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context is OnRefreshRequest) {
            mRefreshListener = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        mRefreshListener = null
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_task_detail, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Set as soon as the view exists; initUI sets a fresh horizontal manager again whenever
        // images are shown.
        image_container.layoutManager = LinearLayoutManager(context!!, LinearLayoutManager.HORIZONTAL, false)
        // Covers a detail set before the view existed, when setDetail skipped rendering because
        // view was null.
        if (this.productionDetail != null) {
            initUI()
        }
    }

    private fun initUI() {
        // The flag is true only when isSimpleTime is non-null and exactly 0; null counts as false.
        // The same test drives the text colour and the process view's isHour flag.
        time_text.text = formatRelativeTime(productionDetail!!.planStartTime,
                productionDetail!!.planEndTime,
                productionDetail!!.isSimpleTime != null && productionDetail!!.isSimpleTime == 0)
        time_text.setTextColor(getRelativeTimeTextColor(context!!,
                productionDetail!!.planStartTime,
                productionDetail!!.planEndTime,
                productionDetail!!.isSimpleTime != null && productionDetail!!.isSimpleTime == 0))
        // A global config switch decides whether the product image slot is shown at all.
        if (SystemConfigHelper.showImageUrl) {
            product_image.visibility = View.VISIBLE
            // A null image or a blank URL falls back to the placeholder; item itself must be
            // non-null, since !! throws otherwise.
            if (productionDetail!!.item!!.image == null
                    || productionDetail!!.item!!.image!!.url.isNullOrBlank()) {
                product_image.setImageResource(R.drawable.ic_placeholder_small)
            } else {
                Picasso.with(context!!)
                        .load(productionDetail!!.item!!.image!!.url)
                        .placeholder(R.drawable.ic_placeholder_small)
                        .into(product_image)
            }

        } else {
            product_image.visibility = View.GONE
        }
        code_text.text = productionDetail!!.item!!.code
        name_text.text = productionDetail!!.item!!.name
        bill_number_text.text = productionDetail!!.productionOrderNumber
        // The customer icon and text appear only when showClientTag is exactly 1; null or any
        // other value hides both.
        if (productionDetail!!.showClientTag != null && productionDetail!!.showClientTag == 1) {
            ic_customer.visibility = View.VISIBLE
            customer_text.visibility = View.VISIBLE
            customer_text.text = productionDetail!!.clientName
        } else {
            ic_customer.visibility = View.GONE
            customer_text.visibility = View.GONE
        }
        // Icon and remark are hidden together for null or blank comments; otherwise the text gets
        // a fixed label prefix.
        if (productionDetail!!.productComments.isNullOrBlank()) {
            ic_comment.visibility = View.GONE
            remark_text.visibility = View.GONE
        } else {
            ic_comment.visibility = View.VISIBLE
            remark_text.visibility = View.VISIBLE
            remark_text.text = "备注：${productionDetail!!.productComments}"
        }
        // Header, separators and table are shown together only for a non-empty map; removeAllViews
        // first keeps repeated renders from duplicating rows.
        if (productionDetail!!.item!!.itemAttribute != null && productionDetail!!.item!!.itemAttribute!!.size > 0) {
            textView13.visibility = View.VISIBLE
            line1.visibility = View.VISIBLE
            line2.visibility = View.VISIBLE
            attributes_table.visibility = View.VISIBLE
            attributes_table.removeAllViews()
            // Each entry becomes one inflated row, so a map with two keys adds two rows, in the
            // map's key iteration order.
            for (key in productionDetail!!.item!!.itemAttribute!!.keys) {
                val value = productionDetail!!.item!!.itemAttribute!![key]
                val row = LayoutInflater.from(context!!).inflate(R.layout.attributes_row, null)
                row.findViewById<TextView>(R.id.key_text).text = key
                row.findViewById<TextView>(R.id.value_text).text = value
                attributes_table.addView(row)
            }
        } else {
            attributes_table.visibility = View.GONE
            textView13.visibility = View.GONE
            line1.visibility = View.GONE
            line2.visibility = View.GONE
        }
        // The whole director section hides only when comments are blank and images are null or
        // empty; otherwise comments and images are toggled independently below.
        if (productionDetail!!.comments.isNullOrBlank() && (productionDetail!!.images == null || productionDetail!!.images!!.isEmpty())) {
            task_director.visibility = View.GONE
        } else {
            task_director.visibility = View.VISIBLE
            if (productionDetail!!.comments.isNullOrBlank()) {
                task_comments_view.visibility = View.GONE
            } else {
                task_comments_view.visibility = View.VISIBLE
                task_comments_text.text = productionDetail!!.comments
            }
            if (productionDetail!!.images != null && !productionDetail!!.images!!.isEmpty()) {
                image_container.visibility = View.VISIBLE
                val adapter = ImageItemAdapter(context!!)
                image_container.layoutManager = LinearLayoutManager(context!!, LinearLayoutManager.HORIZONTAL, false)
                // Drops the decoration from an earlier render before building the next one.
                imageDivider?.let { image_container.removeItemDecoration(it) }
                // Transparent dividers sized by margin_8, including before the first and after the
                // last image, serve purely as spacing.
                imageDivider = VerticalDividerItemDecoration.Builder(context!!)
                        .sizeResId(R.dimen.margin_8).color(Color.TRANSPARENT).showFirstDivider().showLastDivider().build()
                image_container.addItemDecoration(imageDivider!!)
                adapter.setAll(productionDetail!!.images!!)
                image_container.adapter = adapter
            } else {
                image_container.visibility = View.GONE
            }
            // Each click flips the info layout between shown and gone and mirrors that state in
            // the switch's selected flag.
            RxView.clicks(switch_task_director)
                    .subscribe {
                        if (task_director_info_layout.visibility == View.VISIBLE) {
                            task_director_info_layout.visibility = View.GONE
                            switch_task_director.isSelected = false
                        } else {
                            task_director_info_layout.visibility = View.VISIBLE
                            switch_task_director.isSelected = true
                        }
                    }
        }

        // Cleared on every render so material and process views from an earlier detail do not pile
        // up.
        subview_container.removeAllViews()
        // The material view is built only when isUseMaterial is exactly 1, and prepareMaterial
        // must then be non-null.
        if (productionDetail!!.isUseMaterial != null && productionDetail!!.isUseMaterial == 1) {
            val materialView = ItemUseMaterial(context!!, {
                // Started for result with REFRESH_REQUEST so onActivityResult can ask the host to
                // reload.
                startActivityForResult(MaterialsHistoryActivity.newIntent(context!!, productionDetail!!.productsPSectionId), REFRESH_REQUEST)
            }, {
                // Opens the same history screen without expecting a result, so no refresh follows.
                startActivity(MaterialsHistoryActivity.newIntent(context!!, productionDetail!!.productsPSectionId))
            })
            materialView.setData(productionDetail!!.prepareMaterial!!, availableNum = productionDetail!!.avalibleCompNum,
                    unconfirmRequireNum = productionDetail!!.unconfirmRequirCompNum,
                    unconfirmReturnNum = productionDetail!!.unconfirmReturnCompNum,
                    readyNum = productionDetail!!.readyCompNum,
                    planNum = productionDetail!!.planCompNum)
            subview_container.addView(materialView)
        }

        // Built only for a non-empty list; isHour repeats the isSimpleTime == 0 test used for the
        // header, and missing preHasSn or snWorkReport default to 0 and waitSnRecords to an empty
        // list.
        if (productionDetail!!.preProductsPSecInfos != null && !productionDetail!!.preProductsPSecInfos!!.isEmpty()) {
            val processView = PreProcedureProcessView(context)
            processView.setData(productionDetail!!.preProductsPSecInfos!!, productionDetail!!.minFlowQty,
                    productionDetail!!.item!!.unit,
                    isHour = (productionDetail!!.isSimpleTime != null
                            && productionDetail!!.isSimpleTime == 0), preHasSn = productionDetail?.preHasSn ?: 0, waitSnRecords = productionDetail?.waitSnRecords ?: listOf(),
                    snWorkReport = productionDetail?.snWorkReport ?: 0)
            val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT)
            // The dimension resolves to pixels and toInt truncates any fraction.
            params.topMargin = context!!.resources.getDimension(R.dimen.margin_16).toInt()
            processView.layoutParams = params
            subview_container.addView(processView)
        }
    }

    // Stores the detail, null included, and renders at once only if the view exists; once it does,
    // the detail must be non-null because initUI uses !! throughout.
    fun setDetail(detail: ProcedureProductDetail?) {
        this.productionDetail = detail
        if (view != null) {
            initUI()
        }
    }

    // Implemented by the host to reload data after the materials screen reports a change.
    interface OnRefreshRequest {
        fun onRefresh()
    }

    // Shared by the startActivityForResult call in initUI and the check in onActivityResult; the
    // two must match for a refresh to fire.
    val REFRESH_REQUEST = 1
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A refresh needs this request code, RESULT_OK and an attached listener; a cancelled
        // result or a non-implementing host does nothing.
        if (requestCode == REFRESH_REQUEST && resultCode == Activity.RESULT_OK
                && mRefreshListener != null) {
            mRefreshListener!!.onRefresh()
        }
    }
}
