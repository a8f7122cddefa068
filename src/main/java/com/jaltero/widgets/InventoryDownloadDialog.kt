/*
 * Pages are fetched one after another, each new request started from the success of the one
 * before. Every page's rows are appended to mItems. A page shorter than PAGE_SIZE dismisses the
 * dialog and reports the JSON of all rows. A failure on any page dismisses the dialog, shows the
 * message and reports failure, and the rows gathered so far are not reported. Set the listener
 * before show, because show sends the first request at once.
 */
package com.jaltero.widgets

import android.app.Dialog
import android.content.Context
import android.widget.TextView
import com.google.gson.Gson
import com.jaltero.api.OnApiResponse
import com.jaltero.api.RestAPI
import com.jaltero.bean.Inventory
import com.jaltero.bean.NewStockData
import com.jaltero.newcore.R
import com.jaltero.util.ToastUtil

/**
 * Downloads the whole stock of a warehouse page by page before a stock count, showing how many
 * rows have arrived, and hands the rows on as one JSON list ("" when there are none).
 */
class InventoryDownloadDialog(context: Context) : Dialog(context, R.style.dialog_no_frame) {

    interface OnDownloadListener {
        fun onDownloadComplete(json: String)
        fun onDownloadFailed()
    }

    private var mListener: OnDownloadListener? = null
    private val mItems = ArrayList<Inventory>()

    init {
        setContentView(R.layout.dialog_inventory_download)
        // The back key cannot close the dialog, so it closes only when a load finishes or fails.
        setCancelable(false)
    }

    fun setOnDownloadListener(listener: OnDownloadListener): InventoryDownloadDialog {
        mListener = listener
        return this
    }

    fun show(itemType: String?, warehouseId: Long?, searchMap: String?, filters: String?) {
        show()
        load(itemType, warehouseId, searchMap, filters, 0)
    }

    private fun load(itemType: String?, warehouseId: Long?, searchMap: String?, filters: String?, page: Int) {
        // The count is the number of rows held before this page arrives: while page 2 loads it
        // reads 60.
        findViewById<TextView>(R.id.progress_text).text = context.getString(R.string.inventory_downloading, mItems.size)
        RestAPI.getInstance(context).getNewStockData(warehouseId, searchMap, filters, itemType, null, page,
                object : OnApiResponse<NewStockData> {
                    override fun success(data: NewStockData) {
                        // Null data counts as an empty page, so it ends the download.
                        val rows = data.data ?: emptyList()
                        mItems.addAll(rows)
                        // A short page is the last one.
                        if (rows.size < PAGE_SIZE) {
                            // A total that is an exact multiple of 30, such as 60, takes one more
                            // request, and its empty page ends the loop.
                            dismiss()
                            mListener?.onDownloadComplete(if (mItems.isEmpty()) "" else Gson().toJson(mItems))
                        } else {
                            load(itemType, warehouseId, searchMap, filters, page + 1)
                        }
                    }

                    override fun failed(code: Int, message: String) {
                        dismiss()
                        ToastUtil.show(context, message)
                        mListener?.onDownloadFailed()
                    }
                })
    }

    companion object {
        /**
         * This is only compared with each page's row count to find the last page; the request does
         * not send it.
         */
        private const val PAGE_SIZE = 30
    }
}
