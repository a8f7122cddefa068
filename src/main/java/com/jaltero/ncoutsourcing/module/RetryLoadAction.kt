/*
 * Retry action that asks the activity's view model to load customers again from page 0.
 */
package com.jaltero.ncoutsourcing.module

class RetryLoadAction(val activity: CustomersActivity) : () -> Unit {
    override fun invoke(){
        activity.mViewModel.loadData(0)
    }
}
