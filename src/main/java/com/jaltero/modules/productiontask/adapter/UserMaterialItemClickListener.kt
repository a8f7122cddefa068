/*
 * Click handler that flips isChecked on the UserMaterialAdapter entry whose index is stored in the
 * clicked view's tag, ignoring untagged views and indexes past the list end.
 */
package com.jaltero.modules.productiontask.adapter

import android.view.View

internal class UserMaterialItemClickListener(private val adapter: UserMaterialAdapter) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (v?.tag != null) {
            val index = v.tag as Int
            if (adapter.dataList.size > index) {
                val customProductionInfo = adapter.dataList[index]
                customProductionInfo.isChecked = !adapter.dataList[index].isChecked
            }
        }
    }
}
