/*
 * Reports every pair as different items, so DiffUtil replaces rows on each update.
 */
package com.jaltero.ncui.adapters

import android.support.v7.util.DiffUtil

class SimpleDiffCallback<T> : DiffUtil.ItemCallback<T>() {

    override fun areItemsTheSame(oldItem: T, newItem: T): Boolean {
        return false
    }

    override fun areContentsTheSame(oldItem: T, newItem: T): Boolean {
        return false
    }

}
