/*
 * Shows a dropdown list of supplier products with a search box, paging, multi-selection and a
 * QR-scan button. The outer class owns a PopupWindow whose content is the inner FrameLayout:
 * show() anchors it, search() forwards a query, and destroy() unbinds the worker. The inner view
 * binds productsCb to SupplierProductWorker, and the refresh list asks the worker for page 0 on
 * refresh or for a later page when paging. Results return through productsCb, which clears rows on
 * page 0 and then appends. Confirming hands adapter.selectProducts to onSelectProductListener and
 * dismisses the popup.
 */
package com.jaltero.modules.procurement.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.v4.widget.PopupWindowCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.PopupWindow
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.jaltero.bean.ProductInfo
import com.jaltero.bean.SupplierProduct
import com.jaltero.modules.comm.workers.SupplierProductWorker
import com.jaltero.modules.procurement.adapters.ProductsFilterAdapter
import com.jaltero.ncui.list.divider.HorizontalDividerItemDecoration
import com.jaltero.newcore.R
import com.jaltero.util.AppUtil
import com.jaltero.util.ToastUtil
import kotlinx.android.synthetic.main.procurement_products_filter_view.view.*
import java.util.concurrent.TimeUnit

// 带搜索框的产品列表
class ProductsFilterView(val context: Context) {
    internal val popupWindow = PopupWindow(context)
    private val filterView = InnerFilterView(context)

    var onQrScanClickListener : (() -> Unit) ? = null
    var onSelectProductListener: ((List<ProductInfo>) -> Unit)? = null

    init {
        popupWindow.contentView = filterView
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupWindow.isOutsideTouchable = true
        // Focusable so the search box inside the popup can receive keyboard input.
        popupWindow.isFocusable = true
        popupWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
        popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
    }

    fun show(anchor: View) {
        popupWindow.showAsDropDown(anchor)
    }

    /**
     * Goes through PopupWindowCompat so the gravity argument is honoured on older platform levels.
     */
    fun show(anchor: View, xoff: Int, yoff: Int, gravity: Int) {
        PopupWindowCompat.showAsDropDown(popupWindow, anchor, xoff, yoff, gravity)
    }

    fun setOnDismissListener(l: PopupWindow.OnDismissListener) {
        popupWindow.setOnDismissListener(l)
    }

    /**
     * Releases the worker binding made in the inner view's init; call it when the owner is torn
     * down.
     */
    fun destroy() {
        filterView.onDestroy()
    }

    fun search(query: String?) {
        filterView.search(query)
    }

    inner class InnerFilterView(context: Context): FrameLayout(context) {
        internal val worker = SupplierProductWorker(context)
        internal val adapter = ProductsFilterAdapter(context)

        /**
         * Called by the worker for every load. On success result is force-unwrapped, and on
         * failure msg is force-unwrapped, so either being null throws.
         */
        private val productsCb = fun(success: Boolean, msg: String?, result: SupplierProduct?) {
            if (success) {
                loading_view.dismiss()
                // Page 0 means a refresh or a new search, so old rows are dropped before the new
                // ones are added.
                if (refresh_recycler_view.page == 0) {
                    adapter.clear()
                }
                // A full page means more may exist. For example, if PAGE_SIZE is 20, then 20 items
                // keep paging enabled, while 7 items or null items end with no more data.
                if (result!!.items != null && result.items!!.size >= SupplierProductWorker.PAGE_SIZE) {
                    refresh_recycler_view.endRefreshingWithSuccess()
                } else {
                    refresh_recycler_view.endRefreshingWithNoMoreData()
                }
                adapter.addAll(result.items?.toMutableList())
            } else {
                // The retry action reloads page 0.
                loading_view.fail(msg!!) { worker.loadData(0) }
                // Stops the refresh spinner even on failure, so the list is not left refreshing.
                refresh_recycler_view.endRefreshingWithSuccess()
                ToastUtil.show(context, msg)
            }
        }

        init {
            LayoutInflater.from(context).inflate(R.layout.procurement_products_filter_view, this)

            // Bound before the first loadData below, so the initial result reaches productsCb.
            worker.bind(productsCb)
            refresh_recycler_view.addItemDecoration(HorizontalDividerItemDecoration.Builder(context)
                    .sizeResId(R.dimen.line).colorResId(R.color.line).build())

            refresh_recycler_view
                    .setOnRefresh { worker.loadData(0) }
                    .setOnLoadData { page -> worker.loadData(page) }
            // The unchecked cast satisfies setAdapter's ViewHolder-typed signature.
            refresh_recycler_view.setAdapter(adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>)

            // 搜索框获取输入
            RxTextView.afterTextChangeEvents(search_edit)
                    .subscribe {
                        // 根据输入显示或隐藏清空按钮
                        if (search_edit.text.isNotEmpty()) {
                            clear_btn.visibility = View.VISIBLE
                        } else {
                            clear_btn.visibility = View.GONE
                        }
                    }

            // Only the IME search action starts a search. Returning true consumes every editor
            // action.
            search_edit.setOnEditorActionListener { textView, i, keyEvent ->
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    AppUtil.hideKeyboard(context, this)
                    refresh_recycler_view.beginRefreshing()
                    worker.search(search_edit.text.toString())
                }
                true
            }

            // throttleFirst handles the first click in each one-second window and drops the rest.
            // The same applies to the buttons below.
            RxView.clicks(clear_btn).throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe {
                        // Clearing the text only hides the clear button through the text watcher.
                        // It does not search again.
                        search_edit.setText("")
                    }

            RxView.clicks(holder).throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe {
                        popupWindow.dismiss()
                    }

            RxView.clicks(products_reset_btn).throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe {
                        adapter.reset()
                    }

            RxView.clicks(products_ok_btn).throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe {
                        onSelectProductListener?.invoke(adapter.selectProducts)
                        popupWindow.dismiss()
                    }

            RxView.clicks(qr_btn).throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe {
                        onQrScanClickListener?.invoke()
                    }

            // Loads the first page as soon as the view is built.
            worker.loadData(0)
        }

        fun onDestroy() {
            worker.unBind()
        }

        /**
         * Setting the text after the search only fills the box. A search runs only on the IME
         * action, so this does not trigger a second one.
         */
        fun search(query: String?) {
            refresh_recycler_view.beginRefreshing()
            worker.search(query)
            search_edit.setText(query)
        }

    }
}
