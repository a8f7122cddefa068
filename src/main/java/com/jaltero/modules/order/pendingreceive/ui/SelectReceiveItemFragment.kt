/*
 * Lets the user pick pending items and receive them in one request. The host activity must
 * implement WorkerProvider<PendingReceiveWorker> and Navigator. The worker's pending list feeds
 * SelectReceiveItemAdapter, which keeps the selection. OK validates the selection and date, then
 * hands them to a TakeDeliveryWorker. That worker's takeDeliveryObservable drives a progress
 * dialog and, on success, reloads the pending list and closes this screen. Subscriptions are made
 * in onActivityCreated and cleared in onDestroyView.
 */
package com.jaltero.modules.order.pendingreceive.ui

import android.app.DatePickerDialog
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.jaltero.api.Status
import com.jaltero.modules.order.pendingreceive.adapter.SelectReceiveAdapterCallback
import com.jaltero.modules.order.pendingreceive.adapter.SelectReceiveItemAdapter
import com.jaltero.modules.order.pendingreceive.worker.PendingReceiveWorker
import com.jaltero.modules.order.pendingreceive.worker.TakeDeliveryWorker
import com.jaltero.ncbase.WorkerProvider
import com.jaltero.ncui.dialog.ProgressDialog
import com.jaltero.ncui.utils.showToast
import com.jaltero.newcore.R
import io.reactivex.disposables.CompositeDisposable
import java.math.BigDecimal
import java.util.Calendar
import java.util.Locale

/**
 * Picks the pending products of one supplier, possibly from several orders, and receives them in
 * one receipt with its date, logistics number and remark.
 */
class SelectReceiveItemFragment : Fragment(), SelectReceiveAdapterCallback {

    /**
     * Created with this fragment as its callback host. It outlives each view and is attached to
     * each new RecyclerView.
     */
    private val mAdapter = SelectReceiveItemAdapter(this)
    /**
     * Cleared rather than disposed in onDestroyView, so the same container accepts new
     * subscriptions when the view is recreated.
     */
    private val mDisposables = CompositeDisposable()
    /**
     * Set in onActivityCreated, before any OK click can reach takeDelivery.
     */
    private lateinit var mTakeDeliveryWorker: TakeDeliveryWorker

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_select_receive_item, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        @Suppress("UNCHECKED_CAST")
        val worker = (activity as WorkerProvider<PendingReceiveWorker>).provideWorker()
        mTakeDeliveryWorker = TakeDeliveryWorker(requireContext())
        val view = requireView()
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = mAdapter
        // Every new pending list from the worker is handed to the adapter again.
        mDisposables.add(worker.pendingReceiveListObservable.asObservable().subscribe {
            mAdapter.submitUnWrapperList(false, it)
        })

        val dateText = view.findViewById<TextView>(R.id.tvReceiveDate)
        dateText.setOnClickListener {
            // The picker opens on today's date.
            val today = Calendar.getInstance()
            // Calendar months are 0-based, so month + 1 is written: day 5 of month index 2 becomes
            // "-03-05" after the year. Locale.US keeps the digits ASCII.
            DatePickerDialog(requireContext(), { _, year, month, day ->
                dateText.text = String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day)
            }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).show()
        }
        // Cancel leaves through the host's Navigator; the activity must implement it.
        view.findViewById<Button>(R.id.btnCancel).setOnClickListener {
            (activity as Navigator).closeSelectReceivesItems()
        }
        view.findViewById<Button>(R.id.btnOk).setOnClickListener { takeDelivery() }

        // LOADING shows the progress dialog. Both outcomes dismiss it. Success also reloads the
        // worker's pending list from its start and closes the screen. An error shows the server
        // message, or an empty toast when there is none.
        mDisposables.add(mTakeDeliveryWorker.takeDeliveryObservable.subscribe { result ->
            when (result.status) {
                Status.LOADING -> ProgressDialog.show(requireContext())
                Status.SUCCESS -> {
                    ProgressDialog.dismiss()
                    showToast(requireContext(), "收货成功")
                    worker.refresh()
                    (activity as Navigator).closeSelectReceivesItems()
                }
                Status.ERROR -> {
                    ProgressDialog.dismiss()
                    showToast(requireContext(), result.message ?: "")
                }
            }
        })
    }

    /**
     * Throws if called while the fragment has no view; it is only used from view clicks and
     * onActivityCreated.
     */
    private fun requireView(): View = view!!

    override fun onDestroyView() {
        // Stops the list and delivery subscriptions before the view goes away.
        mDisposables.clear()
        super.onDestroyView()
    }

    private fun takeDelivery() {
        // Checks run in order: something selected, every quantity above zero, a date chosen. The
        // first failure shows a toast and sends nothing.
        val selected = mAdapter.collectSelectedUnWrapperItems()
        if (selected.isEmpty()) {
            showToast(requireContext(), "请选择要收货的产品")
            return
        }
        // A null quantity counts as zero. Zero and negative values are rejected, so 0 fails and
        // 0.5 passes.
        if (selected.any { (it.currentAppliedQuantity ?: BigDecimal.ZERO).signum() <= 0 }) {
            showToast(requireContext(), "收货产品数量需大于0")
            return
        }
        // The date is read from the label the picker writes into; an empty label stops the
        // request.
        val receiveDate = requireView().findViewById<TextView>(R.id.tvReceiveDate).text.toString()
        if (receiveDate.isEmpty()) {
            showToast(requireContext(), "请选择收货日期")
            return
        }
        // The selection is pushed to selectedPendingList before requestTakeDelivery is called. The
        // date, logistics number and remark follow as typed; the last two may be empty.
        mTakeDeliveryWorker.selectedPendingList.onNext(selected)
        mTakeDeliveryWorker.requestTakeDelivery(receiveDate,
                requireView().findViewById<EditText>(R.id.etLogisticNo).text.toString(),
                requireView().findViewById<EditText>(R.id.etComment).text.toString())
    }
}
