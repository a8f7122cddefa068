/*
 * Shows a frameless dialog that lists warehouses in a RecyclerView and reports the tapped one to
 * an OnWarehouseItemClickListener before closing. The list either comes from the caller or, when
 * none is passed, is fetched through apiService. A fetched list can then be narrowed to warehouses
 * whose bins are not opened and have its first type-3 warehouse dropped. WarehouseAdapter and
 * WarehouseHolder read mWarehouseList and mSelectId straight from the enclosing dialog, so any
 * change to that list must be followed by notifyDataSetChanged.
 */
package com.jaltero.inventory.manage.view

import android.app.Dialog
import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.jaltero.inventory.R
import com.jaltero.inventory.manage.api.apiService
import com.jaltero.inventory.manage.model.Warehouse
import com.jaltero.ncbase.network.ResponseObserver
import com.jaltero.ncbase.network.RxSchedulers
import com.jaltero.ncui.list.divider.HorizontalDividerItemDecoration

import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.md_inventory_dialog_recyclerview.*

class WarehouseDialog : Dialog {

    private var mListener: OnWarehouseItemClickListener? = null
    // Backing list for the adapter. While it is null the adapter reports zero rows.
    private var mWarehouseList: MutableList<Warehouse>? = null
    // Id of the warehouse drawn with a tick. Null means no row is ticked.
    private var mSelectId: Long? = null
    // When true, loadData keeps only warehouses whose warehouseBinOpened is false.
    private var mFilterLocationWarehouse = false
    private var mHideQcWarehouse = false

    private val mAdapter: WarehouseAdapter

    // Java callers get both a (Context) and a (Context, list) constructor.
    @JvmOverloads
    constructor(context: Context, warehouseList: MutableList<Warehouse>? = null) : super(context, R.style.dialog_no_frame) {
        mWarehouseList = warehouseList
        setContentView(R.layout.md_inventory_dialog_recyclerview)

        // The attributes are read out, changed and assigned back so the window applies full width
        // with wrapped height.
        val lp = window!!.attributes
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window!!.attributes = lp

        setCanceledOnTouchOutside(true)
        setCancelable(true)
        mAdapter = WarehouseAdapter()
        recycler_list.layoutManager = LinearLayoutManager(context)
        recycler_list.addItemDecoration(HorizontalDividerItemDecoration
                .Builder(context)
                .sizeResId(R.dimen.divider)
                .colorResId(R.color.divider)
                .showLastDivider()
                .build())
        recycler_list.adapter = mAdapter
        // Only a missing list triggers a network load. A supplied list is shown as is, and the
        // loading page is hidden at once.
        if (mWarehouseList == null) {
            loadData()
        } else {
            loadingPage.dismiss()
        }
    }

    // Delegates with a null list, so the primary constructor has already started loadData. Both
    // flags are read later, inside onSuccess, not when the request starts.
    constructor(context: Context, hideQcWarehouse: Boolean, filterLocationWarehouse: Boolean) : this(context, null) {
        this.mFilterLocationWarehouse = filterLocationWarehouse
        mHideQcWarehouse = hideQcWarehouse
        if (mWarehouseList != null && mHideQcWarehouse) {
            //隐藏质检区
            for (warehouse in mWarehouseList!!) {
                if (warehouse.warehouse_type == 3) {
                    mWarehouseList!!.remove(warehouse)
                    break
                }
            }

            mAdapter.notifyDataSetChanged()
        }
    }

    // Returns this so the call can be chained after construction. For example, selectId 5 ticks
    // the row whose id is 5.
    fun setOnWarehouseItemClickListener(listener: OnWarehouseItemClickListener, selectId: Long?): WarehouseDialog {
        this.mListener = listener
        mSelectId = selectId
        return this
    }

    internal fun loadData() {
        apiService.getWarehouses(2)
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResponseObserver<List<Warehouse>>() {
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onSuccess(data: List<Warehouse>?) {
                        loadingPage.dismiss()
                        // Copies the response into a new ArrayList, so the filtering below does
                        // not change the response list itself.
                        mWarehouseList = ArrayList()
                        mWarehouseList!!.addAll(data!!)
                        // For example, [A bin opened, B bin not opened] becomes [B].
                        if (mFilterLocationWarehouse) {
                            val newData = ArrayList<Warehouse>()
                            for(warehouse in mWarehouseList!!) {
                                if (!warehouse.warehouseBinOpened) {
                                    newData.add(warehouse)
                                }
                            }
                            mWarehouseList = newData
                        }
                        if (mHideQcWarehouse) {
                            //隐藏质检区
                            for (warehouse in mWarehouseList!!) {
                                if (warehouse.warehouse_type == 3) {
                                    mWarehouseList!!.remove(warehouse)
                                    // Stopping right after the first removal keeps the for-loop
                                    // from advancing over a modified list, which would throw
                                    // ConcurrentModificationException. Any later type-3 warehouse
                                    // stays in the list.
                                    break
                                }
                            }
                        }

                        mAdapter.notifyDataSetChanged()
                    }

                    override fun onFailed(code: Int, msg: String) {
                        // The retry action reruns the whole request, including both filters.
                        loadingPage.fail(msg) { loadData() }
                    }
                })
    }

    inner class WarehouseAdapter : RecyclerView.Adapter<WarehouseHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WarehouseHolder {
            return WarehouseHolder(layoutInflater.inflate(R.layout.md_inventory_item_simple_selection, parent, false))
        }

        override fun onBindViewHolder(holder: WarehouseHolder, position: Int) {
            holder.update(position)
        }

        override fun getItemCount(): Int {
            // A null list counts as empty, so the adapter can be attached before any data exists.
            return if (mWarehouseList == null) 0 else mWarehouseList!!.size
        }
    }

    inner class WarehouseHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Set on every bind and read by the click listener.
         */
        var itemValue: Warehouse? = null

        init {
            // The listener is attached once per holder. Because holders are recycled, a click uses
            // whichever itemValue the latest update set. The dialog closes even when no listener
            // is registered.
            itemView.setOnClickListener {
                if (mListener != null) {
                    mListener!!.onWarehouseItemClick(itemValue!!)
                }
                dismiss()
            }
        }

        fun update(position: Int) {
            itemValue = mWarehouseList!![position]
            itemView.findViewById<TextView>(R.id.tvTitle).text = itemValue!!.name
            // == on these Long values compares by value, not by reference.
            if (mSelectId != null && mSelectId == itemValue!!.id) {
                // Both branches set the selection state and the tick visibility, because a
                // recycled view keeps the state of its previous row.
                itemView.isSelected = true
                itemView.findViewById<ImageView>(R.id.tick).visibility = View.VISIBLE
            } else {
                itemView.isSelected = false
                itemView.findViewById<ImageView>(R.id.tick).visibility = View.GONE
            }
        }
    }

    interface OnWarehouseItemClickListener {
        fun onWarehouseItemClick(warehouse: Warehouse)
    }
}
