/*
 * Shows a list of machines as cards, each with a duration clock, action buttons that depend on its
 * state, and up to five recent log rows. setData replaces the backing list. The Handler timer then
 * recomputes every item's running seconds from its start time once per minute and rebinds the
 * whole list. Each holder subscribes its click streams once, when it is created. Each click reads
 * the item last bound by update, so an action always targets the card's current machine. All
 * actions are passed to the optional OnAdapterItemActionListener as machine ids and numeric codes.
 */
package com.jaltero.modules.procedure.adapters

import android.content.Context
import android.os.Handler
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.jakewharton.rxbinding2.view.RxView
import com.jaltero.bean.ProcedureMachineItem
import com.jaltero.procedure.module.entities.ProcedureMachineLogItem
import com.jaltero.newcore.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * The context inflates the rows and resolves colors. The caller must stop the timer with
 * stopTimer, because the pending Runnable holds this adapter.
 */
class TaskMachineAdapter(val context: Context): RecyclerView.Adapter<TaskMachineAdapter.ProcedureMachineViewHolder>() {
    /**
     * Owned by the adapter. It is filled only by copying in setData, so later changes to the
     * caller's list do not reach it.
     */
    private val listData = arrayListOf<ProcedureMachineItem>()
    /**
     * Built with no Looper argument, so it posts to the Looper of the thread that constructs the
     * adapter. That thread must have one, as the main thread does.
     */
    private val handler = Handler()
    /**
     * May stay null. Each click handler uses a safe call, so taps then do nothing.
     */
    var listener: OnAdapterItemActionListener? = null


    /**
     * Each run reposts itself only while the list is non-empty. After setData with an empty or
     * null list, the chain ends and startTimer must be called again.
     */
    private val timerRunnable = Runnable {
        if (listData.isNotEmpty()) {
            for (item in listData) {
                // Integer division keeps whole seconds only. For example, a startDate 90_500 ms
                // before now gives continueTime 90, which update shows as 00:01:30. An item with a
                // null startDate throws here.
                val currentTime = System.currentTimeMillis()
                item.continueTime = (currentTime - item.startDate!!) / 1000
            }
            notifyDataSetChanged()
            startTimer()
        }
    }

    /**
     * A null argument clears the list. Items keep whatever continueTime they came with until the
     * next timer run rewrites it.
     */
    fun setData(data: List<ProcedureMachineItem>?){
        listData.clear()
        data?.let {
            listData.addAll(it)
        }
        notifyDataSetChanged()
    }

    /**
     * Removes every pending post of timerRunnable, including any that chained runs have queued.
     */
    fun stopTimer(){
        handler.removeCallbacks(timerRunnable)
    }

    /**
     * Schedules a single run 60 seconds from now; that run then schedules the next. Each extra
     * call queues another chain, so the list would refresh more than once a minute.
     */
    fun startTimer(){
        handler.postDelayed(timerRunnable,60 * 1000L)
    }
    /**
     * A new holder is built each time the RecyclerView asks. Its click subscriptions are made in
     * its init block and are never disposed here.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProcedureMachineViewHolder = ProcedureMachineViewHolder(parent)

    override fun getItemCount(): Int = listData.size

    /**
     * All binding is done by the holder, which reads the item directly from listData by position.
     */
    override fun onBindViewHolder(holder: ProcedureMachineViewHolder, position: Int) {
        holder.update(position)
    }
    /**
     * Inner, so it can read listData, context and listener from the adapter.
     */
    inner class ProcedureMachineViewHolder(parent: ViewGroup): RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_procedure_device,parent,false)){
        /**
         * Set by update. A click before the first bind would throw on the non-null assertion.
         */
        var itemValue: ProcedureMachineItem? =null
        init {
            // Not throttled. Each tap toggles the log panel open or shut and marks the header
            // selected to match. update never touches record_view, so a recycled holder keeps its
            // expanded or collapsed state.
            RxView.clicks (itemView.findViewById(R.id.item_record)).subscribe {
                val linearLayout = itemView.findViewById<LinearLayout>(R.id.record_view)
                if( linearLayout.visibility == View.VISIBLE){
                    linearLayout.visibility = View.GONE
                    itemView.findViewById<RelativeLayout>(R.id.item_record).isSelected =false
                }else{
                    linearLayout.visibility = View.VISIBLE
                    itemView.findViewById<RelativeLayout>(R.id.item_record).isSelected =true
                }
            }
            // throttleFirst passes the first click, then drops further clicks for one second, so a
            // double tap sends a single action.
            RxView.clicks (itemView.findViewById(R.id.debug_btn)).throttleFirst(1,TimeUnit.SECONDS).subscribe{
                listener?.onMachineActionClick(itemValue!!.machineId!!,1)
            }
            RxView.clicks (itemView.findViewById(R.id.production_btn)).throttleFirst(1,TimeUnit.SECONDS).subscribe{
                // One button serves two actions. When machineStatus is 2 it sends code 3, and
                // update labels it for that. Any other status sends code 2.
                if(listener != null) {
                    if(itemValue!!.machineStatus == 2)
                    listener?.onMachineActionClick(itemValue!!.machineId!!,3)
                    else
                        listener?.onMachineActionClick(itemValue!!.machineId!!,2)
                }
            }
            RxView.clicks (itemView.findViewById(R.id.end_btn)).throttleFirst(1,TimeUnit.SECONDS).subscribe{
                listener?.onMachineActionClick(itemValue!!.machineId!!,0)
            }
            RxView.clicks (itemView.findViewById(R.id.exception_btn)).throttleFirst(1,TimeUnit.SECONDS).subscribe{
                listener?.onMachineActionClick(itemValue!!.machineId!!,4)
            }
            RxView.clicks (itemView.findViewById(R.id.more_record)).throttleFirst(1,TimeUnit.SECONDS).subscribe{
                listener?.onMoreRecordClick(itemValue!!.machineId!!)
            }
            RxView.clicks (itemView.findViewById(R.id.another_task_btn)).throttleFirst(1,TimeUnit.SECONDS).subscribe{
                // Requires workOrderProcedureTaskId, productionOrderId and itemId all to be
                // non-null; any null throws before the listener is called.
                listener?.gotoProcedureTask(itemValue!!.workOrderProcedureTaskId!!,itemValue!!.productionOrderId!!,itemValue!!.itemId!!)
            }
        }
        /**
         * Every view property that any branch changes is first set to a default here. Recycled
         * holders carry views from an earlier item, so skipping a reset would show that item's
         * state.
         */
        fun update(position: Int) {
            itemValue = listData[position]
            itemView.findViewById<TextView>(R.id.name_text).text = itemValue!!.machineName
            // All four buttons are re-enabled first, because the status 2 branch further down
            // disables them.
            itemView.findViewById<Button>(R.id.debug_btn).isEnabled = true
            itemView.findViewById<Button>(R.id.production_btn).isEnabled = true
            itemView.findViewById<Button>(R.id.end_btn).isEnabled = true
            itemView.findViewById<Button>(R.id.exception_btn).isEnabled = true
            // Chooses which of the debug, production, end and exception buttons show for
            // machineStatus 0 to 4, and the production button's label. With any other value, the
            // visibilities and label from the previous bind remain.
            when (itemValue!!.machineStatus) {
                0 -> {
                    itemView.findViewById<TextView>(R.id.time_status_text).text = "停机中"
                    itemView.findViewById<Button>(R.id.debug_btn).visibility = View.VISIBLE
                    itemView.findViewById<Button>(R.id.production_btn).visibility = View.GONE
                    itemView.findViewById<Button>(R.id.production_btn).text = "生产"
                    itemView.findViewById<Button>(R.id.end_btn).visibility = View.GONE
                    itemView.findViewById<Button>(R.id.exception_btn).visibility = View.GONE
                }
                1 -> {
                    itemView.findViewById<TextView>(R.id.time_status_text).text = "调试中"
                    itemView.findViewById<Button>(R.id.debug_btn).visibility = View.GONE
                    itemView.findViewById<Button>(R.id.production_btn).visibility = View.VISIBLE
                    itemView.findViewById<Button>(R.id.production_btn).text = "生产"
                    itemView.findViewById<Button>(R.id.end_btn).visibility = View.GONE
                    itemView.findViewById<Button>(R.id.exception_btn).visibility = View.VISIBLE

                }
                2 -> {
                    itemView.findViewById<TextView>(R.id.time_status_text).text = "生产中"
                    itemView.findViewById<Button>(R.id.debug_btn).visibility = View.GONE
                    itemView.findViewById<Button>(R.id.production_btn).visibility = View.VISIBLE
                    itemView.findViewById<Button>(R.id.production_btn).text = "暂停"
                    itemView.findViewById<Button>(R.id.end_btn).visibility = View.VISIBLE
                    itemView.findViewById<Button>(R.id.exception_btn).visibility = View.VISIBLE
                }
                3 -> {
                    itemView.findViewById<TextView>(R.id.time_status_text).text = "暂停中"
                    itemView.findViewById<Button>(R.id.debug_btn).visibility = View.GONE
                    itemView.findViewById<Button>(R.id.production_btn).visibility = View.VISIBLE
                    itemView.findViewById<Button>(R.id.production_btn).text = "生产"
                    itemView.findViewById<Button>(R.id.end_btn).visibility = View.VISIBLE
                    itemView.findViewById<Button>(R.id.exception_btn).visibility = View.VISIBLE
                }
                4 -> {
                    itemView.findViewById<TextView>(R.id.time_status_text).text = "故障中"
                    itemView.findViewById<Button>(R.id.debug_btn).visibility = View.VISIBLE
                    itemView.findViewById<Button>(R.id.production_btn).visibility = View.VISIBLE
                    itemView.findViewById<Button>(R.id.production_btn).text = "生产"
                    itemView.findViewById<Button>(R.id.end_btn).visibility = View.VISIBLE
                    itemView.findViewById<Button>(R.id.exception_btn).visibility = View.GONE
                }
            }
            // Sets the status label only for status 0, 1 or 2. The color is reset below, whatever
            // the status.
            when (itemValue!!.status) {
                0 -> {
                    itemView.findViewById<TextView>(R.id.status_text).text = "空闲"
                }
                1 -> {
                    itemView.findViewById<TextView>(R.id.status_text).text = "正在使用"
                }
                2 -> {
                    itemView.findViewById<TextView>(R.id.status_text).text = "已被占用"
                }
            }
            // Defaults for icon, label color and the jump button. The status 2 branch may change
            // them.
            itemView.findViewById<ImageView>(R.id.status_image).visibility =View.VISIBLE
            itemView.findViewById<TextView>(R.id.status_text).setTextColor(ContextCompat.getColor(context,R.color.primary_text1))
            itemView.findViewById<View>(R.id.another_task_btn).visibility = View.GONE
            // Status 2 locks every action button. Only a couldJump value of 1 shows the jump
            // button and the blue icon; otherwise the icon is hidden.
            if(itemValue!!.status == 2){
                if(itemValue!!.couldJump == 1){
                    itemView.findViewById<ImageView>(R.id.status_image).setImageResource(R.mipmap.ic_blue_right)
                    itemView.findViewById<TextView>(R.id.status_text).setTextColor(ContextCompat.getColor(context,R.color.blue_text_color))
                    itemView.findViewById<View>(R.id.another_task_btn).visibility = View.VISIBLE
                }else{
                    itemView.findViewById<ImageView>(R.id.status_image).visibility =View.GONE
                }
                itemView.findViewById<Button>(R.id.debug_btn).isEnabled = false
                itemView.findViewById<Button>(R.id.production_btn).isEnabled = false
                itemView.findViewById<Button>(R.id.end_btn).isEnabled = false
                itemView.findViewById<Button>(R.id.exception_btn).isEnabled = false
            }else {
                // machineStatus 4 shows the red icon, whatever the status. Otherwise status 1
                // gives green and status 0 gives grey.
                if(itemValue!!.machineStatus == 4){
                    itemView.findViewById<ImageView>(R.id.status_image).setImageResource(R.mipmap.ic_status_sign_red)
                }else{
                    if(itemValue!!.status == 1)
                        itemView.findViewById<ImageView>(R.id.status_image).setImageResource(R.mipmap.ic_status_sign_green)
                    else if(itemValue!!.status == 0)
                        itemView.findViewById<ImageView>(R.id.status_image).setImageResource(R.mipmap.ic_status_sign_grey)
                }

            }
            // continueTime must be non-null at bind time. It is whole seconds, either as supplied
            // or as last recomputed by the timer.
            itemView.findViewById<TextView>(R.id.time_text).text = formatTimeDuration(itemValue!!.continueTime!!)
            // logSize is a separate count from the operateLogs list. The more-records link shows
            // only when it exceeds 5, the most rows the card can draw.
            if(itemValue!!.logSize!! > 5){
                itemView.findViewById<RelativeLayout>(R.id.more_record).visibility = View.VISIBLE
            }else{
                itemView.findViewById<RelativeLayout>(R.id.more_record).visibility = View.GONE
            }
            // A null list and an empty list both end with the placeholder shown, the arrow hidden
            // and the header disabled. A disabled header ignores taps, so the panel cannot be
            // toggled.
            if(itemValue!!.operateLogs == null){
                itemView.findViewById<View>(R.id.record1).visibility = View.GONE
                itemView.findViewById<View>(R.id.record2).visibility = View.GONE
                itemView.findViewById<View>(R.id.record3).visibility = View.GONE
                itemView.findViewById<View>(R.id.record4).visibility = View.GONE
                itemView.findViewById<View>(R.id.record5).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.none_record).visibility = View.VISIBLE
                itemView.findViewById<RelativeLayout>(R.id.item_record).isEnabled = false
                itemView.findViewById<ImageView>(R.id.record_right).visibility = View.GONE
            }else{
                // All five rows are hidden first, so that the when below only has to reveal the
                // rows it fills.
                itemView.findViewById<View>(R.id.record1).visibility = View.GONE
                itemView.findViewById<View>(R.id.record2).visibility = View.GONE
                itemView.findViewById<View>(R.id.record3).visibility = View.GONE
                itemView.findViewById<View>(R.id.record4).visibility = View.GONE
                itemView.findViewById<View>(R.id.record5).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.none_record).visibility = View.GONE
                itemView.findViewById<ImageView>(R.id.record_right).visibility = View.VISIBLE
                itemView.findViewById<RelativeLayout>(R.id.item_record).isEnabled = true
                val operateLogs = itemValue!!.operateLogs!!
                // Sizes 0 to 4 draw that many rows; five or more draw the first five.
                when(operateLogs.size){
                    0 ->{
                        itemView.findViewById<TextView>(R.id.none_record).visibility = View.VISIBLE
                        itemView.findViewById<RelativeLayout>(R.id.item_record).isEnabled = false
                        itemView.findViewById<ImageView>(R.id.record_right).visibility = View.GONE
                    }
                    1 ->{
                        itemView.findViewById<View>(R.id.record1).visibility = View.VISIBLE
                        setRecordViewLog(itemView.findViewById(R.id.record1),operateLogs[0])
                    }
                    2 ->{
                        itemView.findViewById<View>(R.id.record1).visibility = View.VISIBLE
                        itemView.findViewById<View>(R.id.record2).visibility = View.VISIBLE
                        setRecordViewLog(itemView.findViewById(R.id.record1),operateLogs[0])
                        setRecordViewLog(itemView.findViewById(R.id.record2),operateLogs[1])
                    }
                    3 ->{
                        itemView.findViewById<View>(R.id.record1).visibility = View.VISIBLE
                        itemView.findViewById<View>(R.id.record2).visibility = View.VISIBLE
                        itemView.findViewById<View>(R.id.record3).visibility = View.VISIBLE
                        setRecordViewLog(itemView.findViewById(R.id.record1),operateLogs[0])
                        setRecordViewLog(itemView.findViewById(R.id.record2),operateLogs[1])
                        setRecordViewLog(itemView.findViewById(R.id.record3),operateLogs[2])
                    }
                    4 ->{
                        itemView.findViewById<View>(R.id.record1).visibility = View.VISIBLE
                        itemView.findViewById<View>(R.id.record2).visibility = View.VISIBLE
                        itemView.findViewById<View>(R.id.record3).visibility = View.VISIBLE
                        itemView.findViewById<View>(R.id.record4).visibility = View.VISIBLE
                        setRecordViewLog(itemView.findViewById(R.id.record1),operateLogs[0])
                        setRecordViewLog(itemView.findViewById(R.id.record2),operateLogs[1])
                        setRecordViewLog(itemView.findViewById(R.id.record3),operateLogs[2])
                        setRecordViewLog(itemView.findViewById(R.id.record4),operateLogs[3])
                    }
                    else ->{
                        itemView.findViewById<View>(R.id.record1).visibility = View.VISIBLE
                        itemView.findViewById<View>(R.id.record2).visibility = View.VISIBLE
                        itemView.findViewById<View>(R.id.record3).visibility = View.VISIBLE
                        itemView.findViewById<View>(R.id.record4).visibility = View.VISIBLE
                        itemView.findViewById<View>(R.id.record5).visibility = View.VISIBLE
                        setRecordViewLog(itemView.findViewById(R.id.record1),operateLogs[0])
                        setRecordViewLog(itemView.findViewById(R.id.record2),operateLogs[1])
                        setRecordViewLog(itemView.findViewById(R.id.record3),operateLogs[2])
                        setRecordViewLog(itemView.findViewById(R.id.record4),operateLogs[3])
                        setRecordViewLog(itemView.findViewById(R.id.record5),operateLogs[4])
                    }
                }
            }
        }
        /**
         * Takes seconds and builds HH:MM:SS with zero-padding to two digits. Hours do not wrap
         * into days. For example, 3725 gives hour 1, minute 2 and second 5, which is "01:02:05".
         * 360000 gives "100:00:00".
         */
        private fun formatTimeDuration(duration: Long): String {
            val second = duration % 60
            val minute = duration/60%60
            val hour = duration/(3600)
            return "${if (hour<10){"0$hour"} else "$hour"}:${if (minute<10){"0$minute"} else "$minute"}:${if (second<10){"0$second"} else "$second"}"
        }
        /**
         * Fills one included row layout from one log entry. machineStatus and operateDate must be
         * non-null or this throws.
         */
        private fun setRecordViewLog(recordView: View, log: ProcedureMachineLogItem){
            recordView.findViewById<TextView>(R.id.record_status_text).text =  logStatusText(log.machineStatus!!)
            // Entries with machineStatus 4 are drawn in red and all others in the normal text
            // color, in step with the red icon update uses for that status.
            if(log.machineStatus != 4){
                recordView.findViewById<TextView>(R.id.record_status_text).setTextColor(ContextCompat.getColor(context,R.color.primary_text1))
            }else{

                recordView.findViewById<TextView>(R.id.record_status_text).setTextColor(ContextCompat.getColor(context,R.color.text_red))
            }
            // A new formatter is made on every call. It uses the device's default locale and time
            // zone, and operateDate is read as epoch milliseconds.
            val dateFormat= SimpleDateFormat("yyyy-MM-dd HH:mm")
            recordView.findViewById<TextView>(R.id.record_time_text).text = dateFormat.format(Date(log.operateDate!!))
            recordView.findViewById<TextView>(R.id.record_operator_text).text = log.staffName
            // A null or whitespace-only comment hides the info line. The line is shown again for
            // entries that have text, which matters for reused rows.
            if(log.comment == null||log.comment!!.isBlank()){
                recordView.findViewById<TextView>(R.id.record_info_text).visibility = View.GONE
            }else{
                recordView.findViewById<TextView>(R.id.record_info_text).visibility = View.VISIBLE
                recordView.findViewById<TextView>(R.id.record_info_text).text =  log.comment
            }
        }
        /**
         * Maps a log's machineStatus to its short label. The 0 to 4 codes are the same ones used
         * for the card's current state; any other code gives an empty label.
         */
        private  fun logStatusText(machineStatus: Int): String {
            return when (machineStatus) {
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
     * Callbacks that carry out card actions. onMachineActionClick receives codes 0 to 4 from the
     * end, debug, production and exception buttons.
     */
    interface OnAdapterItemActionListener{
        fun onMachineActionClick(machineId: Long, status: Int)
        fun onMoreRecordClick(machineId: Long)
        /**
         * Called only from the jump button, which update shows only for status 2 with couldJump 1.
         */
        fun gotoProcedureTask( procedurePSectionId: Long,productionOrderId: Long,itemId: String)
    }
}
