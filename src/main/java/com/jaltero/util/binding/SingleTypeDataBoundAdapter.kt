/*
 * Adapter for one layout whose binding has data and callback variables. Each position binds its
 * item to data and, when set, the shared callback object to callback.
 */
package com.jaltero.util.binding

import android.databinding.ViewDataBinding
import com.jaltero.util.binding.BaseDataBoundAdapter.DataBoundViewHolder
import com.android.databinding.library.baseAdapters.BR

class SingleTypeDataBoundAdapter<Item>(layoutId: Int, callback: Any?, items: List<Item>?) : DataBoundAdapter<Item, ViewDataBinding>(layoutId, items) {

    var callback: Any? = callback

    override fun bindItem(holder: DataBoundViewHolder<ViewDataBinding>?, position: Int, payloads: MutableList<Any>?) {
        holder?.binding?.setVariable(BR.data, getItem(position))
        // With a null callback, that binding variable is left untouched.
        if (callback != null) {
            holder?.binding?.setVariable(BR.callback, callback)
        }
    }
}
