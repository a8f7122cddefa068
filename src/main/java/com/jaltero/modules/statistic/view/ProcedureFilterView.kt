/*
 * Shows a drop-down popup for picking one procedure from a paged, searchable list loaded by a
 * QualityReportWorker. The outer class owns the PopupWindow and the current selection. The inner
 * view inflates the layout, binds the worker to a callback and starts loading page 0 as soon as it
 * is built. Each load result flows through that callback into the adapter and the refresh list.
 * The selection is reported through onSelectProductListener both after loads and on row clicks,
 * and destroy unbinds the worker.
 */
package com.jaltero.modules.statistic.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.v4.widget.PopupWindowCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.PopupWindow
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.jaltero.modules.statistic.adapters.ProcedureFilterAdapter
import com.jaltero.modules.statistic.entities.ProcedureBean
import com.jaltero.modules.statistic.workers.QualityReportWorker
import com.jaltero.newcore.R
import com.jaltero.util.AppUtil
import com.jaltero.util.ToastUtil
import com.jaltero.ncui.list.divider.HorizontalDividerItemDecoration
import kotlinx.android.synthetic.main.procurement_products_filter_view.view.*
import java.util.concurrent.TimeUnit

class ProcedureFilterView(val context: Context, val selected: ProcedureBean?, var isFirstIn: Boolean = true) {
    private val popupWindow = PopupWindow(context)

    private val filterView = InnerFilterView(context)

    /**
     * Starts from the constructor's selected value, is replaced on each show(anchor, selected)
     * call, and when null is filled with the first row of a page-0 load.
     */
    private var selectedProcedure: ProcedureBean? = selected

    var onQrScanClickListener: (() -> Unit)? = null

    var onSelectProductListener: ((ProcedureBean?) -> Unit)? = null

    /**
     * The popup holds the inner view, spans the full width and wraps its height; focusable lets
     * the search field take keyboard input.
     */
    init {
        popupWindow.contentView = filterView
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupWindow.isOutsideTouchable = true
        popupWindow.isFocusable = true
        popupWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
        popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
    }

    /**
     * Stores the selection and pushes it into the adapter so rows redraw with the current choice;
     * it does not reload data.
     */
    fun show(anchor: View, selectedProcedure: ProcedureBean?) {
        this.selectedProcedure = selectedProcedure
        popupWindow.showAsDropDown(anchor)
        filterView.adapter.selectedProcedure = selectedProcedure
        filterView.adapter.notifyDataSetChanged()
    }

    /**
     * Shows at an offset with gravity but leaves the selection and the adapter untouched.
     */
    fun show(anchor: View, xoff: Int, yoff: Int, gravity: Int) {
        PopupWindowCompat.showAsDropDown(popupWindow, anchor, xoff, yoff, gravity)
    }

    fun setOnDismissListener(l: PopupWindow.OnDismissListener){
        popupWindow.setOnDismissListener(l)
    }

    fun destroy() {
        filterView.onDestroy()
    }

    fun search(query: String?) {
        filterView.search(query)
    }

    inner class InnerFilterView(context: Context) : FrameLayout(context) {
        /**
         * Each inner view has its own worker, whose results arrive only in productsCb once it is
         * bound.
         */
        private val worker = QualityReportWorker(context)

        val adapter = ProcedureFilterAdapter(context)

        /**
         * Handles each load result: suc true with data, or false with a message. On page 0 the
         * adapter is cleared first, so a refresh or a new search replaces the rows while later
         * pages append. A page shorter than PAGE_SIZE ends paging; if PAGE_SIZE were 20, a page of
         * 7 rows would stop further loads. The listener gets the selection after every successful
         * page, not only the first.
         */
        private val productsCb: (Boolean, String?, List<ProcedureBean>?) -> Unit = { suc, msg, data ->
            if (suc) {
                loading_view.dismiss()
                if (refresh_recycler_view.page == 0) {
                    adapter.clear()
                    adapter.notifyDataSetChanged()
                    // The first row becomes the default selection only when nothing is selected
                    // and the first page is non-empty.
                    if (selectedProcedure == null && !data.isNullOrEmpty()) {
                        selectedProcedure = data?.get(0)
                    }
                }
                if (data.orEmpty().size < QualityReportWorker.PAGE_SIZE) {
                    refresh_recycler_view.endRefreshingWithNoMoreData()
                } else {
                    refresh_recycler_view.endRefreshingWithSuccess()
                }
                isFirstIn = false
                onSelectProductListener?.invoke(selectedProcedure)
                adapter.addAll(data, selectedProcedure)
            } else {
                // The retry offered by the loading view reloads page 0 without the search text.
                loading_view.fail(msg!!, { worker.loadProcedure(0) })
                refresh_recycler_view.endRefreshingWithSuccess()
                ToastUtil.show(context, msg)
            }
        }

        init {
            // Inflating into this FrameLayout has to come before any of the synthetic view
            // accesses below.
            LayoutInflater.from(context).inflate(R.layout.procurement_products_filter_view, this)
            action_bottom.visibility = View.GONE
            qr_btn.visibility = View.GONE
            search_edit.hint = "搜索工序名称"
            // The callback is bound here, before the first loadProcedure call at the end of init.
            worker.bind(productsCb)

            val dividerDrawable = HorizontalDividerItemDecoration.Builder(context)
                    .sizeResId(R.dimen.line)
                    .colorResId(R.color.line)
                    .build()

            refresh_recycler_view.addItemDecoration(dividerDrawable)

            // A row click reports the clicked value straight to the listener and closes the popup;
            // selectedProcedure is left unchanged.
            adapter.setItemClickListener(object : ProcedureFilterAdapter.OnItemClickListener {
                override fun onItemClick(value: ProcedureBean?) {
                    onSelectProductListener?.invoke(value)
                    this@ProcedureFilterView.popupWindow.dismiss()
                }
            })

            // Pull-to-refresh reloads page 0 and load-more passes the requested page; neither
            // passes the search text.
            refresh_recycler_view.setOnRefresh {
                worker.loadProcedure(0)
            }.setOnLoadData {
                worker.loadProcedure(it)
            }


            refresh_recycler_view.setAdapter(adapter)


            val textObservable = RxTextView.afterTextChangeEvents(search_edit)

            // The clear button is visible only while the search field has text.
            textObservable.subscribe {
                if (search_edit.text.isNotEmpty()) {
                    clear_btn.visibility = View.VISIBLE
                } else {
                    clear_btn.visibility = View.GONE
                }
            }

            // The search key hides the keyboard and loads page 0 filtered by the typed text;
            // returning true consumes every editor action.
            search_edit.setOnEditorActionListener { v, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    AppUtil.hideKeyboard(context, this)
                    refresh_recycler_view.beginRefreshing()
                    worker.loadProcedure(0, search_edit.text.toString())
                }
                true
            }

            // Only the first click per second is taken, so quick repeats do not fire twice.
            RxView.clicks(clear_btn).throttleFirst(1, TimeUnit.SECONDS).subscribe {
                search_edit.setText("")
            }

            // Tapping the holder area closes the popup.
            RxView.clicks(holder).throttleFirst(1, TimeUnit.SECONDS).subscribe {
                this@ProcedureFilterView.popupWindow.dismiss()
            }

            RxView.clicks(products_reset_btn).throttleFirst(1, TimeUnit.SECONDS).subscribe {
                adapter.reset()
            }

            RxView.clicks(products_ok_btn).throttleFirst(1, TimeUnit.SECONDS).subscribe {
                onSelectProductListener
                this@ProcedureFilterView.popupWindow.dismiss()
            }

            RxView.clicks(qr_btn).throttleFirst(1, TimeUnit.SECONDS).subscribe {
                onQrScanClickListener?.invoke()
            }

            // Initial load of page 0 with no query, made at construction.
            worker.loadProcedure(0)
        }

        fun onDestroy() {
            worker.unBind()
        }

        /**
         * Loads page 0 for the query, then writes it into the search field so the field matches
         * the list.
         */
        fun search(query: String?) {
            refresh_recycler_view.beginRefreshing()
            worker.loadProcedure(0, query)
            search_edit.setText(query)
        }
    }
}
