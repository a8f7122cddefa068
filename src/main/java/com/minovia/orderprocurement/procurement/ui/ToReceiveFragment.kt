/*
 * Shows a bottom sheet where the user picks lines of a procurement order to receive, edits each
 * line's quantity, and then submits a receipt. The adapter binds PendingRecord rows and writes the
 * check state and the edited quantity back into each row. ProcurementDetailViewModel loads the
 * rows for the order id and later sends the chosen rows with a date, a logistic number and a
 * comment. The finish button works in two steps, guarded by mToFinish: the first valid press
 * animates from the list to the finish form, and the second press submits. The caller learns the
 * outcome through onResult.
 */
package com.minovia.orderprocurement.procurement.ui

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.arch.lifecycle.ViewModelProviders
import android.net.Uri
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.design.widget.TextInputEditText
import android.support.v4.app.FragmentManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import com.minovia.nccomponents.image.setThumbnail
import com.minovia.nccomponents.widgets.gallerylayout.CustomCircularImageView
import com.minovia.orderprocurement.R
import com.minovia.orderprocurement.comm.model.PendingRecord
import com.minovia.orderprocurement.procurement.viewmodel.ProcurementDetailViewModel
import com.jaltero.ncbase.systemconfig.SystemConfigHelper
import com.jaltero.ncbase.utils.ncFormatAttributes
import com.jaltero.ncbase.utils.ncFormatDecimal
import com.jaltero.ncui.adapters.SimpleCheckableAdapter
import com.jaltero.ncui.base.NCButton
import com.jaltero.ncui.base.NCRadioButton
import com.jaltero.ncui.dialog.ProgressDialog
import com.jaltero.ncui.fragment.FullBottomSheetDialogFragment
import com.jaltero.ncui.holderpage.LoadingPage
import com.jaltero.ncui.input.NCNumberView
import com.jaltero.ncui.list.divider.HorizontalDividerItemDecoration
import com.jaltero.ncui.utils.showToast
import io.reactivex.functions.Consumer
import java.math.BigDecimal
import java.util.Calendar
import java.util.Locale

class ToReceiveFragment: FullBottomSheetDialogFragment() {
    /**
     * Throws when the fragment has no view, so it is only safe between onCreateView and the view's
     * destruction.
     */
    private fun requireView(): View = view!!

    companion object {
        /**
         * The order id is written to the arguments only when it is non-null, so onActivityCreated
         * can tell a missing id from 0. onResult is set on the instance directly rather than
         * through the arguments.
         */
        fun show(fm: FragmentManager, procurementOrderId: Long? = null, onResult: ((Boolean) -> Unit)? = null ) {
            val fragment = ToReceiveFragment().apply {
                arguments = Bundle().apply {
                    if (procurementOrderId != null) {
                        putLong("procurementOrderId", procurementOrderId)
                    }
                }
                this.onResult = onResult
            }
            fragment.show(fm, "ToReceive")
        }
    }

    /**
     * Called with true after a successful submit and with false on cancel, each time just before
     * the sheet dismisses itself.
     */
    var onResult: ((Boolean) -> Unit)? = null

    /**
     * Created on first use, which happens in onActivityCreated.
     */
    private val mViewModel: ProcurementDetailViewModel by lazy { ViewModelProviders.of(this).get(ProcurementDetailViewModel::class.java)}

    /**
     * False while the list is shown. The first press of the finish button sets it and reveals the
     * form, and later presses submit.
     */
    private var mToFinish = false


    private val mAdapter = SimpleCheckableAdapter.Builder<PendingRecord>(R.layout.opt_item_to_receive)
        .onInitView { _, itemView, getItemValue ->
            itemView.findViewById<ImageButton>(R.id.btnAttributesMore).setOnClickListener {
                // show the full attribute list of the item's product
                AlertDialog.Builder(context!!)
                    .setTitle(itemView.findViewById<TextView>(R.id.tvName).text)
                    .setMessage(getItemValue()?.data?.product?.attributes?.ncFormatAttributes())
                    .show()
            }
            // Tapping anywhere on the row flips its check box and copies the new state into the
            // item, which is what the adapter's selectItems reads at submit time.
            itemView.setOnClickListener {
                itemView.findViewById<NCRadioButton>(R.id.cbCheck).isChecked =
                    itemView.findViewById<NCRadioButton>(R.id.cbCheck).let {
                        !it.isChecked
                    }


                getItemValue()?.isChecked =
                itemView.findViewById<NCRadioButton>(R.id.cbCheck).isChecked
                // Unchecking any row also clears select-all. Checking every row by hand does not
                // set it back.
                if (!itemView.findViewById<NCRadioButton>(R.id.cbCheck).isChecked) {
                    requireView().findViewById<NCRadioButton>(R.id.rbSelectAll).isChecked = false
                }
            }
            // Stores each edit in localQuantity so the value survives rebinding and is the
            // quantity that gets validated and submitted.
            itemView.findViewById<NCNumberView>(R.id.ncNumber).onChangeListener = { number ->
                getItemValue()?.data?.localQuantity = BigDecimal(number.toString())
            }
        }
        .onBindView { itemView, i, item ->
            val p = item.data.product
            // The placeholder is used when image display is turned off in the system config or
            // when the product has no usable URL.
            if (SystemConfigHelper.showImageUrl) {
                if (p?.imageUrl.isNullOrBlank()) {
                    itemView.findViewById<CustomCircularImageView>(R.id.ivThumbnail)
                        .setImageResource(R.mipmap.ic_placeholder_big)
                } else {
                    itemView.findViewById<CustomCircularImageView>(R.id.ivThumbnail).setThumbnail(Uri.parse(p?.imageUrl))
                }
            } else {
                itemView.findViewById<CustomCircularImageView>(R.id.ivThumbnail)
                    .setImageResource(R.mipmap.ic_placeholder_big)
            }
            itemView.findViewById<TextView>(R.id.tvName).text = "${p?.code} | ${p?.name}"
            // With no attributes, the more button is hidden because its dialog would have nothing
            // to show.
            if (p == null || p.attributes.isNullOrEmpty()) {
                itemView.findViewById<TextView>(R.id.tvAttributes).text = ""
                itemView.findViewById<ImageButton>(R.id.btnAttributesMore).visibility = View.GONE
            } else {
                itemView.findViewById<TextView>(R.id.tvAttributes).text = p.attributes!!.ncFormatAttributes()
                itemView.findViewById<ImageButton>(R.id.btnAttributesMore).visibility = View.VISIBLE
            }
            var unit = p?.unit
            // A purchase unit replaces the product unit only when its unitId is above 0. A null
            // purchase unit or an id of 0 keeps p.unit.
            if ((p?.purchaseUnit?.unitId ?: 0) > 0 ) {
                unit = p?.purchaseUnit?.unitName
            }

            // Shows the received quantity over the ordered total, followed by the unit.
            itemView.findViewById<TextView>(R.id.tvQuantity).text = (
                    "已申请/总数：${item.data.receiveQuantity.ncFormatDecimal()}"
                    + "/${item.data.quantity.ncFormatDecimal()}" + unit )

            // Before any edit, the picker starts at the outstanding amount: a quantity of 10 with
            // 4 received gives 6. A null quantity gives 0.0. Once the user has edited the row, the
            // stored localQuantity is shown instead.
            if (item.data.localQuantity == null) {
                itemView.findViewById<NCNumberView>(R.id.ncNumber)
                    .setNumber(item.data.quantity?.subtract(item.data.receiveQuantity)?.toDouble() ?: 0.0)
            } else {
                itemView.findViewById<NCNumberView>(R.id.ncNumber).setNumber(item.data.localQuantity!!.toDouble())
            }
        }.build()


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.opt_view_procurement_to_receive, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context!!)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(HorizontalDividerItemDecoration.Builder(context)
            .colorResId(R.color.divider)
            .sizeResId(R.dimen.divider)
            .showLastDivider()
            .build())
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter

        // Bundle.getLong returns 0 for a missing key, so the key is checked first and an order id
        // that was never passed stays null.
        val procurementOrderId = arguments?.let {
            if (it.containsKey("procurementOrderId")) it.getLong("procurementOrderId") else null
        }
        // On success the loading page is dismissed and the list is replaced with the toReceive
        // rows. On failure the loading page shows the message and its retry action repeats the
        // request with the same order id.
        mViewModel.subscribeReceiveRecords {
            if (it.success) {
                requireView().findViewById<LoadingPage>(R.id.loadingPage).dismiss()
                mAdapter.clear()
                mAdapter.addAll(it.data?.toReceive)
            } else {
               requireView().findViewById<LoadingPage>(R.id.loadingPage).fail(it.msg) {
                   mViewModel.getReceiveRecords(procurementOrderId)
               }
            }
        }
        mViewModel.getReceiveRecords(procurementOrderId)

        requireView().findViewById<TextView>(R.id.tvReceiveDate).setOnClickListener {
            val calendar = Calendar.getInstance()
            // DatePicker months are zero-based, hence month + 1: a month index of 0 with day 5
            // formats as "-01-05". Locale.US keeps the digits ASCII.
            DatePickerDialog(context!!, { _, year, month, dayOfMonth ->
                requireView().findViewById<TextView>(R.id.tvReceiveDate).text =
                    String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth)
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
        }
        // Both steps first require a non-empty selection in which every row has a quantity above
        // 0. A null localQuantity counts as 0 and blocks the press.
        requireView().findViewById<NCButton>(R.id.btnFinish).setOnClickListener {
            // check
            val receiveList = mAdapter.selectItems
            if (receiveList.isEmpty()) {
                showToast(context!!, "请选择要收货的产品")
                return@setOnClickListener
            } else {
                for (r in receiveList) {
                    if ((r.localQuantity?.toDouble() ?: 0.0) <= 0.0) {
                        showToast(context!!, "收货产品数量需大于0")
                        return@setOnClickListener
                    }
                }
            }
            // Second step: a date must have been picked and the comment must not exceed 140
            // characters before anything is sent.
            if (mToFinish) {
                val receiveDate = requireView().findViewById<TextView>(R.id.tvReceiveDate).text.toString()
                if (receiveDate.isEmpty()) {
                    showToast(context!!,"请选择收货日期")
                    return@setOnClickListener
                }
                if (requireView().findViewById<TextInputEditText>(R.id.etComment).text!!.length > 140) {
                    showToast(context!!,"备注信息不得超过140个字")
                    return@setOnClickListener
                }

                // The progress dialog stays up until the subscription delivers a result. On
                // failure the sheet stays open with the message, so the user can press again.
                ProgressDialog.show(context!!)
                mViewModel.applyReceive(procurementOrderId,
                    receiveList,
                    receiveDate,
                    requireView().findViewById<EditText>(R.id.etLogisticNo).text.toString(),
                    requireView().findViewById<TextInputEditText>(R.id.etComment).text.toString()).subscribe(Consumer {
                    ProgressDialog.dismiss()
                    if (it.success) {
                        showToast(context!!, "申请收货成功！")
                        onResult?.invoke(true)
                        dismiss()
                    } else {
                        showToast(context!!, it.msg)
                    }
                })
            } else {
                // First step: flipping the flag and relabelling the button makes the next press
                // submit instead of animating again.
                mToFinish = true
                requireView().findViewById<NCButton>(R.id.btnFinish).text = "完成"

                // The same distance is used to slide the list down and to offset the form's
                // starting position.
                val h = resources.getDimension(R.dimen.dp60)

                // Over 300 ms the list moves down by h and fades to transparent. The
                // onAnimationEnd listener then sets it to GONE.
                val collapse = AnimatorSet().apply {
                    duration = 300
                    playTogether(
                        ObjectAnimator.ofFloat(requireView().findViewById<RecyclerView>(R.id.recyclerView), "translationY", h),
                        ObjectAnimator.ofFloat(requireView().findViewById<RecyclerView>(R.id.recyclerView) , "alpha", 0f)
                    )
                    addListener(object : Animator.AnimatorListener{
                        override fun onAnimationRepeat(animation: Animator?) {
                        }

                        override fun onAnimationEnd(animation: Animator?) {
                            requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                        }

                        override fun onAnimationCancel(animation: Animator?) {
                        }

                        override fun onAnimationStart(animation: Animator?) {
                        }
                    })
                }
                // The form is placed h below the top bar's bottom edge and made fully transparent
                // before it becomes visible, so it does not flash in its final place.
                requireView().findViewById<ConstraintLayout>(R.id.finishView).let {
                    it.y = h + requireView().findViewById<TextView>(R.id.topbar).bottom
                    it.alpha = 0f
                    it.visibility = View.VISIBLE
                }

                // Slides the form up to the top bar's bottom edge while fading it in, also over
                // 300 ms.
                val expand = AnimatorSet().apply {
                        duration = 300
                        playTogether(
                            ObjectAnimator.ofFloat(requireView().findViewById<ConstraintLayout>(R.id.finishView), "y", requireView().findViewById<TextView>(R.id.topbar).bottom.toFloat()),
                            ObjectAnimator.ofFloat(requireView().findViewById<ConstraintLayout>(R.id.finishView), "alpha", 1f)
                        )
                    }

                // playSequentially runs the form's entrance only after the list has left, about
                // 600 ms in total.
                AnimatorSet().apply {
                    playSequentially(collapse, expand)
                    start()
                }
            }
        }
        requireView().findViewById<NCButton>(R.id.btnCancel).setOnClickListener {
            onResult?.invoke(false)
            dismiss()
        }

        // Only checking selects all rows. Unchecking leaves each row's selection as it is.
        requireView().findViewById<NCRadioButton>(R.id.rbSelectAll).setOnCheckedChangeListener { _, checked ->
            if (checked) mAdapter.selectAll()
        }
    }
}
