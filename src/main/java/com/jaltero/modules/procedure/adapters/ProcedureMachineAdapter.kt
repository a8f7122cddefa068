/*
 * Shows one row per machine for a procedure: its name, run state, occupancy, running time and up
 * to five recent operation logs, and turns each row's button taps into calls on an
 * OnAdapterItemActionListener. setData replaces the rows. startTimer posts timerRunnable on the
 * Handler one minute later; each run recomputes every item's continueTime from its startDate,
 * redraws and posts itself again, until stopTimer removes it. Each view holder subscribes to its
 * clicks once, in init. The click handlers read itemValue at tap time, so they act on whichever
 * item update last bound to that holder.
 */
package com.jaltero.modules.procedure.adapters

import android.content.Context
import android.os.Handler
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.jakewharton.rxbinding2.view.RxView
import com.jaltero.bean.ProcedureMachineItem
import com.jaltero.procedure.module.entities.ProcedureMachineLogItem
import com.jaltero.newcore.R

import kotlinx.android.synthetic.main.item_procedure_device.view.*

import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit

class ProcedureMachineAdapter(val context: Context) : RecyclerView.Adapter<ProcedureMachineAdapter.ProcedureMachineViewHolder>() {
    /**
     * Handler() with no argument binds to the looper of the thread that builds the adapter, so
     * timerRunnable runs on that thread and touches listData there.
     */
    private val handler = Handler()

    /**
     * When null, taps are dropped, because each click subscriber goes through listener?.apply.
     */
    var listener: OnAdapterItemActionListener? = null

    /**
     * Copies the entries into listData instead of keeping the caller's list, so later changes to
     * that list show only after another setData; null simply empties the adapter.
     */
    fun setData(list: MutableList<ProcedureMachineItem>?) {
        listData.clear()
        if (list != null) {
            listData.addAll(list)
        }
        notifyDataSetChanged()
    }

    /**
     * addAll copies references, so the timer's continueTime writes change the same item objects
     * the caller passed in.
     */
    private val listData = arrayListOf<ProcedureMachineItem>()

    /**
     * Example: startDate at 10:00:00.000 and a run at 10:42:05.000 give continueTime 2,525,000 ms,
     * shown as 00:42:05. The run posts itself again only when the list is non-empty, so an empty
     * list ends the loop and startTimer must be called again after new data. Every item needs a
     * startDate, or the !! throws.
     */
    private val timerRunnable = Runnable {
        //定时更新工时
        if (!listData.isNullOrEmpty()) {
            for (item in listData) {
                item.continueTime = System.currentTimeMillis() - item.startDate!!
            }
            // The whole list is redrawn because every row's time text has changed.
            notifyDataSetChanged()
            // Each run schedules the next, so the tick repeats every 60 s while rows exist.
            startTimer()
        }
    }

    /**
     * Removes any pending run; call it when the screen goes away so the Handler stops refreshing
     * the adapter.
     */
    fun stopTimer() {
        handler.removeCallbacks(timerRunnable)
    }

    /**
     * The first refresh comes after 60 s, not at once. Every call posts another runnable, and each
     * one reschedules itself, so a second call without stopTimer gives two refreshes per minute.
     */
    fun startTimer() {
        handler.postDelayed(timerRunnable, 60000)
    }

    /**
     * All rows share one layout, and no view types are used.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProcedureMachineViewHolder {
        return ProcedureMachineViewHolder(parent)
    }

    override fun getItemCount(): Int {
        return listData.size
    }

    override fun onBindViewHolder(holder: ProcedureMachineViewHolder, position: Int) {
        holder.update(position)
    }

    /**
     * Being inner lets the holder reach the adapter's context, listData and listener.
     */
    inner class ProcedureMachineViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_procedure_device, parent, false)) {

        init {
            // Expands or collapses the log list, and item_record's selected state follows it. This
            // state lives in the view, not in the item, so it stays with the holder when the
            // holder is reused for another row. These taps are not throttled.
            RxView.clicks(itemView.item_record)
                    .subscribe({
                        if (itemView.record_view.visibility == View.VISIBLE) {
                            itemView.record_view.visibility = View.GONE
                            itemView.item_record.isSelected = false
                        } else {
                            itemView.record_view.visibility = View.VISIBLE
                            itemView.item_record.isSelected = true
                        }
                    })

            // throttleFirst lets only the first tap in each one-second window through. Debug sends
            // code 1, the machineStatus value the row shows as debugging.
            RxView.clicks(itemView.debug_btn)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe({
                        listener?.apply {
                            onMachineActionClick(itemValue!!.machineId!!, 1)
                        }
                    })

            // Sends 3 (paused) when the machine is producing (status 2), where the button reads
            // "暂停"; otherwise it sends 2 (producing). Example: a paused machine (status 3) sends
            // 2.
            RxView.clicks(itemView.production_btn)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe {
                        listener?.apply {
                            if (itemValue!!.machineStatus != null && itemValue!!.machineStatus == 2) {
                                onMachineActionClick(itemValue!!.machineId!!, 3)
                            } else {
                                onMachineActionClick(itemValue!!.machineId!!, 2)
                            }
                        }
                    }
            // End sends 0, the machineStatus value shown as stopped.
            RxView.clicks(itemView.end_btn)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe({
                        listener?.apply {
                            onMachineActionClick(itemValue!!.machineId!!, 0)
                        }
                    })

            // Exception sends 4, the machineStatus value shown as faulted.
            RxView.clicks(itemView.exception_btn)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe({
                        listener?.apply {
                            onMachineActionClick(itemValue!!.machineId!!, 4)
                        }
                    })

            RxView.clicks(itemView.more_record)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe({
                        listener?.apply {
                            onMoreRecordClick(itemValue!!.machineId!!)
                        }
                    })

            // procedurePSectionId, productionOrderId and itemId must all be set, or a !! throws on
            // tap.
            RxView.clicks(itemView.another_task_btn)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe({
                        listener?.apply {
                            gotoProcedureTask(itemValue!!.procedurePSectionId!!, itemValue!!.productionOrderId!!, itemValue!!.itemId!!)
                        }
                    })
        }

        /**
         * Null until the first update, so a tap before any bind throws at itemValue!!.
         */
        var itemValue: ProcedureMachineItem? = null

        /**
         * Enabled flags are reset on every bind because a reused holder may still carry the
         * disabled state from an occupied row.
         */
        fun update(position: Int) {
            itemValue = listData[position]
            itemView.name_text.text = itemValue?.machineName

            itemView.debug_btn.isEnabled = true
            itemView.production_btn.isEnabled = true
            itemView.end_btn.isEnabled = true
            itemView.exception_btn.isEnabled = true

            // Shows only the buttons valid for each run state. production_btn's text is reset in
            // every branch because state 2 changes it to "暂停". For a null status or one outside
            // 0–4, no branch runs, and the views keep what the previous bind set.
            when (itemValue?.machineStatus) {
                0 -> {
                    itemView.time_status_text.text = "停机中"

                    itemView.debug_btn.visibility = View.VISIBLE
                    itemView.production_btn.visibility = View.GONE
                    itemView.production_btn.text = "生产"
                    itemView.end_btn.visibility = View.GONE
                    itemView.exception_btn.visibility = View.GONE
                }
                1 -> {
                    itemView.time_status_text.text = "调试中"

                    itemView.debug_btn.visibility = View.GONE
                    itemView.production_btn.visibility = View.VISIBLE
                    itemView.production_btn.text = "生产"
                    itemView.end_btn.visibility = View.GONE
                    itemView.exception_btn.visibility = View.VISIBLE
                }
                2 -> {
                    itemView.time_status_text.text = "生产中"

                    itemView.debug_btn.visibility = View.GONE
                    itemView.production_btn.visibility = View.VISIBLE
                    itemView.production_btn.text = "暂停"
                    itemView.end_btn.visibility = View.VISIBLE
                    itemView.exception_btn.visibility = View.VISIBLE
                }
                3 -> {
                    itemView.time_status_text.text = "暂停中"

                    itemView.debug_btn.visibility = View.GONE
                    itemView.production_btn.visibility = View.VISIBLE
                    itemView.production_btn.text = "生产"
                    itemView.end_btn.visibility = View.VISIBLE
                    itemView.exception_btn.visibility = View.VISIBLE
                }
                4 -> {
                    itemView.time_status_text.text = "故障中"

                    itemView.debug_btn.visibility = View.VISIBLE
                    itemView.production_btn.visibility = View.VISIBLE
                    itemView.production_btn.text = "生产"
                    itemView.end_btn.visibility = View.VISIBLE
                    itemView.exception_btn.visibility = View.GONE
                }
            }

            // An occupancy value outside 0–2 leaves status_text unchanged from the previous bind.
            when (itemValue?.status) {
                0 -> {
                    itemView.status_text.text = "空闲"
                }
                1 -> {
                    itemView.status_text.text = "正在使用"
                }
                2 -> {
                    itemView.status_text.text = "已被占用"
                }
            }

            // Defaults are restored before the branch below, because only the occupied path
            // changes them.
            itemView.status_image.visibility = View.VISIBLE
            itemView.status_text.setTextColor(ContextCompat.getColor(context, R.color.primary_text1))
            itemView.another_task_btn.visibility = View.GONE

            // When the machine is not occupied, fault is checked first: status 1 with
            // machineStatus 4 shows red, not green. When it is occupied (status 2), couldJump 1
            // shows the blue arrow, blue text and the jump button; otherwise the icon is hidden.
            // Either way, all four action buttons are disabled.
            if (itemValue?.status != 2) {
                if (itemValue?.machineStatus == 4) {
                    itemView.status_image.setImageResource(R.mipmap.ic_status_sign_red)
                } else if (itemValue?.status == 1) {
                    itemView.status_image.setImageResource(R.mipmap.ic_status_sign_green)
                } else if (itemValue?.status == 0) {
                    itemView.status_image.setImageResource(R.mipmap.ic_status_sign_grey)
                }
            } else {
                if (itemValue?.couldJump == 1) {
                    itemView.status_image.setImageResource(R.mipmap.ic_blue_right)
                    itemView.status_text.setTextColor(ContextCompat.getColor(context, R.color.blue_text_color))
                    itemView.another_task_btn.visibility = View.VISIBLE
                } else {
                    itemView.status_image.visibility = View.GONE
                }

                //已经在别的工序生产，则不能按钮操作
                itemView.debug_btn.isEnabled = false
                itemView.production_btn.isEnabled = false
                itemView.end_btn.isEnabled = false
                itemView.exception_btn.isEnabled = false
            }

            //生产总工时
            itemView.time_text.text = formatTimeDuration(itemValue!!.continueTime!!)

            // logSize is a total count, while only five rows fit here. Example: 7 shows
            // more_record, and exactly 5 hides it. logSize must be non-null.
            if (itemValue!!.logSize!! > 5) {
                itemView.more_record.visibility = View.VISIBLE
            } else {
                itemView.more_record.visibility = View.GONE
            }

            // All five record rows are hidden first and then revealed by count, so rows left
            // visible by a previous bind don't leak through. A null or empty log list shows
            // none_record and disables expanding.
            if (itemValue?.operateLogs == null) {
                itemView.record1.visibility = View.GONE
                itemView.record2.visibility = View.GONE
                itemView.record3.visibility = View.GONE
                itemView.record4.visibility = View.GONE
                itemView.record5.visibility = View.GONE
                itemView.none_record.visibility = View.VISIBLE
                itemView.item_record.isEnabled = false
                itemView.record_right.visibility = View.GONE
            } else {
                itemView.record1.visibility = View.GONE
                itemView.record2.visibility = View.GONE
                itemView.record3.visibility = View.GONE
                itemView.record4.visibility = View.GONE
                itemView.record5.visibility = View.GONE

                itemView.none_record.visibility = View.GONE
                itemView.record_right.visibility = View.VISIBLE
                itemView.item_record.isEnabled = true

                // Shows the first min(size, 5) logs in list order. Any size above 4 takes the else
                // branch and shows exactly the first five.
                when (itemValue!!.operateLogs!!.size) {
                    0 -> {
                        itemView.none_record.visibility = View.VISIBLE
                        itemView.item_record.isEnabled = false
                        itemView.record_right.visibility = View.GONE
                    }
                    1 -> {
                        itemView.record1.visibility = View.VISIBLE
                        setRecordViewLog(itemView.record1, itemValue!!.operateLogs!![0])
                    }
                    2 -> {
                        itemView.record1.visibility = View.VISIBLE
                        itemView.record2.visibility = View.VISIBLE
                        setRecordViewLog(itemView.record1, itemValue!!.operateLogs!![0])
                        setRecordViewLog(itemView.record2, itemValue!!.operateLogs!![1])
                    }
                    3 -> {
                        itemView.record1.visibility = View.VISIBLE
                        itemView.record2.visibility = View.VISIBLE
                        itemView.record3.visibility = View.VISIBLE
                        setRecordViewLog(itemView.record1, itemValue!!.operateLogs!![0])
                        setRecordViewLog(itemView.record2, itemValue!!.operateLogs!![1])
                        setRecordViewLog(itemView.record3, itemValue!!.operateLogs!![2])
                    }
                    4 -> {
                        itemView.record1.visibility = View.VISIBLE
                        itemView.record2.visibility = View.VISIBLE
                        itemView.record3.visibility = View.VISIBLE
                        itemView.record4.visibility = View.VISIBLE
                        setRecordViewLog(itemView.record1, itemValue!!.operateLogs!![0])
                        setRecordViewLog(itemView.record2, itemValue!!.operateLogs!![1])
                        setRecordViewLog(itemView.record3, itemValue!!.operateLogs!![2])
                        setRecordViewLog(itemView.record4, itemValue!!.operateLogs!![3])
                    }
                    else -> {
                        itemView.record1.visibility = View.VISIBLE
                        itemView.record2.visibility = View.VISIBLE
                        itemView.record3.visibility = View.VISIBLE
                        itemView.record4.visibility = View.VISIBLE
                        itemView.record5.visibility = View.VISIBLE
                        setRecordViewLog(itemView.record1, itemValue!!.operateLogs!![0])
                        setRecordViewLog(itemView.record2, itemValue!!.operateLogs!![1])
                        setRecordViewLog(itemView.record3, itemValue!!.operateLogs!![2])
                        setRecordViewLog(itemView.record4, itemValue!!.operateLogs!![3])
                        setRecordViewLog(itemView.record5, itemValue!!.operateLogs!![4])
                    }
                }
            }
        }

        /**
         * Example: 2,525,000 ms gives s = 2525 % 60 = 5, m = 42 and h = 0, so "00:42:05". Hours
         * don't wrap, so 100 h prints as "100:00:00".
         */
        private fun formatTimeDuration(duration: Long): String {
            val s = duration / 1000 % 60
            val m = duration / 1000 / 60 % 60
            val h = duration / 1000 / 60 / 60

            var rs = s.toString()
            if (s < 10) rs = "0$rs"

            var rm = m.toString()
            if (m < 10) rm = "0$rm"

            var rh = h.toString()
            if (h < 10) rh = "0$rh"

            return "$rh:$rm:$rs"
        }

        /**
         * Fills one record row. The log needs machineStatus and operateDate, or a !! throws. Fault
         * entries (status 4) are drawn in red.
         */
        private fun setRecordViewLog(recordView: View, log: ProcedureMachineLogItem) {
            recordView.record_status_text.text = logStatusText(log.machineStatus!!)
            if (log.machineStatus != null && log.machineStatus == 4) {
                recordView.record_status_text.setTextColor(ContextCompat.getColor(context, R.color.text_red))
            } else {
                recordView.record_status_text.setTextColor(ContextCompat.getColor(context, R.color.primary_text1))
            }
            // operateDate is taken as epoch milliseconds. SimpleDateFormat built from a pattern
            // alone uses the device's default locale and time zone.
            recordView.record_time_text.text = SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date(log.operateDate!!))
            recordView.record_operator_text.text = log.staffName
            // A null or blank comment hides the info line, so it leaves no empty gap.
            if (log.comment.isNullOrBlank()) {
                recordView.record_info_text.visibility = View.GONE
            } else {
                recordView.record_info_text.visibility = View.VISIBLE
                recordView.record_info_text.text = log.comment
            }
        }

        /**
         * Unknown codes give an empty label rather than failing.
         */
        private fun logStatusText(status: Int): String {
            return when (status) {
                0 -> "停机"
                1 -> "调机"
                2 -> "生产"
                3 -> "暂停"
                4 -> "故障"
                else -> ""
            }
        }
    }

    /**
     * The status passed to onMachineActionClick is one of the button codes 0–4 set in the holder's
     * click handlers.
     */
    interface OnAdapterItemActionListener {
        /**
         * 设备点击事件
         */
        fun onMachineActionClick(machineId: Long, status: Int)

        /**
         * 更多记录点击事件
         */
        fun onMoreRecordClick(machineId: Long)

        /**
         * 跳转其他工序执行界面
         */
        fun gotoProcedureTask(procedurePSectionId: Long, productionOrderId: Long, itemId: String)
    }
}
