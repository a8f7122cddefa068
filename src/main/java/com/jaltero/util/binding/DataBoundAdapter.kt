/*
 * RecyclerView adapter that holds one list and uses the same layout for every position. setData
 * swaps the list and refreshes everything. replace computes a DiffUtil diff on a background
 * AsyncTask and applies it on the main thread. The dataVersion counter goes up on each replace, so
 * a finished diff can tell that a newer replace came after it and discard itself.
 */
package com.jaltero.util.binding

import android.annotation.SuppressLint
import android.databinding.ViewDataBinding
import android.os.AsyncTask
import android.support.annotation.LayoutRes
import android.support.annotation.MainThread
import android.support.v7.util.DiffUtil
import kotlin.jvm.JvmOverloads

/**
 * A generic RecyclerView adapter that uses Data Binding & DiffUtil.
 *
 *
 * T: The type of the generic item.
 * V: The type of the ViewDataBinding
 */
abstract class DataBoundAdapter<T, V : ViewDataBinding>
@JvmOverloads constructor(@LayoutRes private val mLayoutId: Int, items: List<T>? = null) : BaseDataBoundAdapter<V>() {
    private var mItems: List<T>? = null

    private var dataVersion: Int = 0

    init {
        mItems = items
    }

    fun setData(update: List<T>?) {
        mItems = update
        notifyDataSetChanged()

    }

    @SuppressLint("StaticFieldLeak")
    @MainThread
    fun replace(update: List<T>?) {
        // Every call bumps the version, including the null cases, so any diff still running from
        // an earlier call is dropped.
        dataVersion++
        if (mItems == null) {
            if (update == null) {
                return
            }
            mItems = update
            notifyDataSetChanged()
        } else if (update == null) {
            val oldSize = mItems!!.size
            mItems = null
            // The old size is read before clearing, so clearing 5 items reports removal of
            // positions 0 to 4.
            notifyItemRangeRemoved(0, oldSize)
        } else {
            // Snapshot for the diff. mItems stays the old list until the diff is applied, so the
            // item count and positions keep matching what the RecyclerView shows.
            val oldItems = mItems
            val startVersion = dataVersion

            // Diff on a background thread; results from an outdated replace are dropped
            val task: AsyncTask<Void, Void, DiffUtil.DiffResult> = object : AsyncTask<Void, Void, DiffUtil.DiffResult>() {
                override fun doInBackground(vararg voids: Void): DiffUtil.DiffResult {
                    return DiffUtil.calculateDiff(object : DiffUtil.Callback() {
                        override fun getOldListSize(): Int {
                            return oldItems!!.size
                        }

                        override fun getNewListSize(): Int {
                            return update.size
                        }

                        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                            return this@DataBoundAdapter.areItemsTheSame(oldItems!![oldItemPosition], update[newItemPosition])
                        }

                        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                            return this@DataBoundAdapter.areContentsTheSame(oldItems!![oldItemPosition], update[newItemPosition])
                        }
                    })
                }

                override fun onPostExecute(diffResult: DiffUtil.DiffResult) {
                    // For example, replace(A) runs with version 1 and replace(B) raises it to 2.
                    // A's result then arrives with 1 != 2 and is ignored, leaving B's to apply.
                    if (startVersion != dataVersion) {
                        return
                    }
                    // The new list must be in place before dispatching, because the notifications
                    // make the RecyclerView read items and counts from this adapter.
                    mItems = update
                    diffResult.dispatchUpdatesTo(this@DataBoundAdapter)
                }
            }
            task.execute()

        }
    }

    /**
     * Defaults to equality; subclasses may override to match items by identity or key.
     */
    protected open fun areItemsTheSame(oldItem: T, newItem: T): Boolean {
        return oldItem == newItem
    }

    /**
     * DiffUtil asks this only for pairs already matched by areItemsTheSame, and false produces a
     * change notification for that position.
     */
    protected open fun areContentsTheSame(oldItem: T, newItem: T): Boolean {
        return oldItem == newItem
    }

    /**
     * Returns null both when no list is set and when pos is out of range, rather than throwing.
     */
    protected fun getItem(pos: Int): T? {
        if (mItems == null) {
            return null
        }
        if (pos < 0 || pos >= mItems!!.size) {
            return null
        }
        return mItems!![pos]
    }

    override fun getItemCount(): Int {
        return if (mItems == null) {
            0
        } else mItems!!.size
    }

    override fun getItemLayoutId(position: Int): Int {
        return mLayoutId
    }
}
