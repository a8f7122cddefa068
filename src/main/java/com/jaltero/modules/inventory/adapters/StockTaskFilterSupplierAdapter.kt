/*
 * Backs a single-select supplier list and remembers the chosen supplier separately for each type
 * key. setData records the type, replaces the list and marks the bean whose id equals the supplier
 * saved for that type. Row clicks leave at most one bean selected. getSupplier reads the selected
 * bean and saves it, or null, under the key it is given. reset clears only the current flags and
 * leaves the map alone, so a cleared choice is forgotten only when getSupplier runs afterwards.
 */
package com.jaltero.modules.inventory.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import com.jakewharton.rxbinding2.view.RxView
import com.jaltero.modules.inventory.entities.StockTaskFilterItemBean
import com.jaltero.newcore.R

import java.util.concurrent.TimeUnit

class StockTaskFilterSupplierAdapter(private val context: Context) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var mSupplierList = arrayListOf<StockTaskFilterItemBean>()
    /**
     * Maps a type key to the last result of getSupplier, which is null when nothing was selected.
     */
    private var mSelectedSupplierMap = hashMapOf<String, StockTaskFilterItemBean?>()
    private var mType = ""

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemHolder = holder as ItemViewHolder
        itemHolder.setItemData(position)
    }

    override fun getItemCount(): Int {
        return mSupplierList.size
    }

    fun setData(type: String, data: List<StockTaskFilterItemBean>) {
        mType = type

        mSupplierList.clear()
        mSupplierList.addAll(data)

        // A key saved with a null value passes containsKey, but ?.let then skips marking any bean.
        if (mSelectedSupplierMap.containsKey(mType)) {
            mSelectedSupplierMap[mType]?.let {supplier ->
                mSupplierList.forEach {send ->
                    if (send.id == supplier.id) {
                        send.isSelected = true
                    }
                }
            }
        }

        notifyDataSetChanged()
    }

    fun reset(key: String) {
        mSupplierList.forEach {send ->
            send.isSelected = false
        }

        notifyDataSetChanged()
    }

    fun getSupplier(key: String): StockTaskFilterItemBean? {
        // Returns the first selected bean, or null when no bean is flagged.
        var selectedSupplier = mSupplierList.firstOrNull {
            it.isSelected
        }

        // The key is stored exactly as given, and it need not equal the mType set by setData.
        mSelectedSupplierMap[key] = selectedSupplier
        return selectedSupplier
    }

    inner class ItemViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
            LayoutInflater.from(context)
                    .inflate(R.layout.item_stock_task_filter_supplier, parent, false)
    ) {
        init {
            // single selection: the clicked item toggles, all others are deselected
            RxView
                    .clicks(itemView)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe {
                        val position = itemView.tag as? Int
                        position?.let {
                            if (mSupplierList.size <= it) {
                                return@let
                            }

                            // Example: with rows 0 to 2 and row 1 selected, clicking row 2 clears
                            // rows 0 and 1 and selects row 2. Clicking row 2 again leaves every
                            // row unselected.
                            for ((index, item) in mSupplierList.withIndex()) {
                                if (index != it) {
                                    item.isSelected = false
                                    continue
                                }

                                item.isSelected = !item.isSelected
                            }

                            notifyDataSetChanged()
                        }
                    }
        }

        fun setItemData(position: Int) {
            val bean = mSupplierList[position]
            val tv = itemView.findViewById<TextView>(R.id.stock_task_filter_supplier_item_name)

            tv.text = bean.name
            // The selection shows through the view's selected state, and the tag saves the
            // position for the click handler.
            itemView.isSelected = bean.isSelected
            itemView.tag = position
        }
    }
}
