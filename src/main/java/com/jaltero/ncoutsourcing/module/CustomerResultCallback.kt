/*
 * Applies a customer load result to the activity's screen. On success it hides the loading page
 * and appends the items to the adapter, clearing the adapter first when the list is on page 0. On
 * failure it shows the message with a retry action on the loading page, ends the list's refreshing
 * and shows a toast.
 */
package com.jaltero.ncoutsourcing.module

import com.jaltero.bean.CustomerItem
import com.jaltero.ncoutsourcing.R
import com.jaltero.ncui.holderpage.LoadingPage
import com.jaltero.ncui.list.NCListView
import com.jaltero.ncui.utils.showToast

class CustomerResultCallback(val activity: CustomersActivity): (Boolean, String, List<CustomerItem>?) -> Unit {
    override fun invoke(resultCode: Boolean, message: String, data: List<CustomerItem>?) {
        if (resultCode){
            activity.findViewById<LoadingPage>(R.id.loadingPage).dismiss()
            // the first page replaces whatever the adapter showed before
            if (activity.findViewById<NCListView>(R.id.ncListView).page == 0) activity.mAdapter.clear()
            activity.mAdapter.addData(data)
        }else{
            activity.findViewById<LoadingPage>(R.id.loadingPage).fail(message, RetryLoadAction(activity))
            activity.findViewById<NCListView>(R.id.ncListView).endRefreshing()
            activity.showToast(message)
        }
    }
}
