/*
 * Shows a modal dialog that lists staff as a single-choice list and passes the chosen entry to a
 * callback when the positive button is pressed. StaffsListView inflates its layout, sets up a
 * RecyclerView and loads staff right away, either for a given group or for production. When
 * operatorScopeIds is given, the production list is filtered by it. Each row click records its
 * item in the shared selectStaff and rebinds every row, and request subscriptions are collected so
 * release can dispose them when the dialog is dismissed.
 */
package com.jaltero.widgets

import android.content.Context
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.jakewharton.rxbinding2.view.RxView
import com.jaltero.api.ApiManager
import com.jaltero.api.ResultObserver
import com.jaltero.api.RxSchedulers
import com.jaltero.bean.Staff
import com.jaltero.newcore.R

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

object StaffDialog {
    /**
     * A null groupId switches the view to the production staff request. The callback gets null if
     * the positive button is pressed before any row was tapped.
     */
    fun show(context: Context, groupId:Long?, operatorScopeIds: List<Int>?  = null, callback: (ProductionStaffItem?) -> Unit) {
        val view = StaffsListView(context, groupId, operatorScopeIds)
        AlertDialog.Builder(context)
                .setView(view)
                .setOnDismissListener {
                    // The dismiss listener runs however the dialog closes, so pending requests are
                    // disposed on every close path.
                    view.release()
                }
                .setPositiveButton("确定") { _, _ -> callback(view.selectStaff) }
                .setNegativeButton("取消", null)
                .create()
                .show()
    }
    class StaffsListView(context: Context, val groupId: Long?, val operatorScopeIds: List<Int>? = null) : FrameLayout(context) {

        /**
         * Written by row clicks and read by the positive button; all holders share this one value
         * through the outer instance.
         */
        var selectStaff: ProductionStaffItem? = null
        inner class StaffViewHolder(parent: ViewGroup?) : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.radio_select, parent, false)) {
            var itemValue: ProductionStaffItem? = null
            init {
                // throttleFirst passes the first click and drops any further clicks within the
                // next second.
                RxView.clicks(itemView).throttleFirst(1L, TimeUnit.SECONDS)
                        .subscribe {
                            selectStaff = itemValue
                            // Every row is rebound, so update recomputes isSelected for all rows
                            // and the previously selected row loses its highlight.
                            adapter.notifyDataSetChanged()
                        }
            }

            fun update(position: Int) {
                // Holders are recycled, so itemValue is replaced on each bind and the click
                // handler reads whichever item is bound at click time.
                itemValue = staffs[position]
                itemView.findViewById<TextView>(R.id.name_text).text = itemValue!!.staffName

                // Rows are matched by staffId, not by object, so a selected item with staffId 7
                // highlights whichever row is bound to staffId 7.
                itemView.isSelected = selectStaff != null && selectStaff!!.staffId == itemValue!!.staffId
            }
        }

        inner class StaffAdapter : RecyclerView.Adapter<StaffViewHolder>() {
            override fun onBindViewHolder(holder: StaffViewHolder, position: Int) {
                holder.update(position)
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StaffViewHolder {
                return StaffViewHolder(parent)
            }

            override fun getItemCount(): Int {
                return staffs.size
            }

        }
        /**
         * These initializers run in declaration order before the init block below, which uses
         * adapter and staffs, so they must stay above it.
         */
        private val adapter = StaffAdapter()
        private val staffs = ArrayList<ProductionStaffItem>()
        private val disposables = CompositeDisposable()

        init {
            LayoutInflater.from(context).inflate(R.layout.dialog_staffs, this)
            findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(context)
            findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
            loadData()
        }

        /**
         * Runs from init and again from the LoadingView retry; clearing staffs first keeps a retry
         * from appending to rows from an earlier attempt.
         */
        private fun loadData() {
            staffs.clear()
            if (groupId!=null) {
                ApiManager.getApiService(context).groupStaffs(groupId)
                        .compose(RxSchedulers.io_main())
                        .subscribe(object : ResultObserver<List<Staff>>() {
                            override fun onSuccess(data: List<Staff>?) {
                                // The loading view is hidden whenever a response succeeds, whether
                                // or not it contains staff.
                                findViewById<LoadingView>(R.id.loading_view).visibility = View.GONE
                                if (data!!.isNotEmpty()) {
                                    data.forEach {
                                        staffs.add(ProductionStaffItem(it.id, it.name))
                                    }
                                    adapter.notifyDataSetChanged()
                                } else {
                                    findViewById<TextView>(R.id.empty_text).visibility = View.VISIBLE
                                    findViewById<TextView>(R.id.empty_text).text = "没有可操作的员工"
                                }
                            }

                            override fun onFailed(code: Int, msg: String) {
                                // fail shows the message, and its retry lambda calls loadData
                                // again, which takes the same branch because groupId is a val.
                                findViewById<LoadingView>(R.id.loading_view).fail(msg) {
                                    loadData()
                                }
                            }

                            override fun onSubscribe(d: Disposable) {
                                // Each subscription is stored so that release can dispose it if
                                // the dialog closes mid-request.
                                disposables.add(d)
                            }
                        })
            } else {
                ApiManager.getApiService(context).productionStaffs()
                        .compose(RxSchedulers.io_main())
                        .subscribe(object : ResultObserver<List<Staff>>() {
                            override fun onSuccess(data: List<Staff>?) {
                                findViewById<LoadingView>(R.id.loading_view).visibility = View.GONE
                                if (data!!.isNotEmpty()) {
                                    // The outer loop walks data, so kept staff stay in server
                                    // order. For example, ids 1, 2, 3 with operatorScopeIds [3, 1]
                                    // give finalStaffs 1 then 3.
                                    val finalStaffs =
                                            mutableListOf<Staff>()
                                    // keep only the staff whose id is listed in operatorScopeIds, if given
                                    operatorScopeIds?.run {
                                        data.forEach {
                                            forEach { value ->
                                                if (it.id.toInt() == value) {
                                                    finalStaffs.add(it)
                                                }
                                            }
                                        }
                                    } ?: run {
                                        finalStaffs.addAll(data)
                                    }
                                    finalStaffs.forEach {
                                        staffs.add(ProductionStaffItem(it.id, it.name))
                                    }
                                    adapter.notifyDataSetChanged()
                                } else {
                                    findViewById<TextView>(R.id.empty_text).visibility = View.VISIBLE
                                    findViewById<TextView>(R.id.empty_text).text = "没有可操作的员工"
                                }
                            }

                            override fun onFailed(code: Int, msg: String) {
                                findViewById<LoadingView>(R.id.loading_view).fail(msg) {
                                    loadData()
                                }
                            }

                            override fun onSubscribe(d: Disposable) {
                                disposables.add(d)
                            }
                        })
            }
        }

        fun release() {
            // clear disposes every stored subscription, which stops their onSuccess and onFailed
            // callbacks from touching the view afterwards.
            disposables.clear()
        }
    }
    /**
     * Both fields are nullable. Selection compares staffId only, and staffName is the text shown
     * in the row.
     */
    data class ProductionStaffItem(var staffId: Long?, var staffName: String?)
}
