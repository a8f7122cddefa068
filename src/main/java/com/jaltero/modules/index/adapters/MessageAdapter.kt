/*
 * Shows messages in a RecyclerView and supports an edit mode in which rows can be selected. Each
 * row wraps a message together with a selection flag. The adapter flips that flag on clicks in
 * edit mode and reads it back in getSelectMessages. Clicks and long clicks reach the Context only
 * when it implements OnMessageSelectListener, which is checked once at construction.
 */
package com.jaltero.modules.index.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.jaltero.modules.index.entitties.MessageEntity
import com.jaltero.modules.index.entitties.MessageItemData
import com.jaltero.newcore.R

class MessageAdapter(val context: Context): RecyclerView.Adapter<MessageAdapter.MessageViewHolder>() {

    private val mListData = mutableListOf<MessageItemData>()

    /**
     * Changing the mode rebinds every row, so the select icons appear or disappear.
     */
    var isEditable = false
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * New items are appended after those already held, and a null list changes nothing.
     */
    fun addData(list:List<MessageItemData>?){
        list ?: return
        mListData.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Empties the backing list without notifying, so the rows on screen stay until a later notify
     * such as the one in addData.
     */
    fun clear(){
        mListData.clear()
    }

    /**
     * Clears every selection flag but leaves isEditable as it is.
     */
    fun resetEditable(){
        mListData.forEach {
            it.isSelect = false
        }
        notifyDataSetChanged()
    }

    fun selectAll(){
        mListData.forEach {
            it.isSelect = true
        }
        notifyDataSetChanged()
    }

    /**
     * Returns the selected messages in list order. Every selected row must hold a non-null
     * messageItem, or the !! throws.
     */
    fun getSelectMessages():List<MessageEntity>{
        val data = mutableListOf<MessageEntity>()
        mListData.filter {
            it.isSelect
        }.forEach {
            data.add(it.messageItem!!)
        }
        return data
    }

    private var mOnSelectListener:OnMessageSelectListener? = null

    interface OnMessageSelectListener{
        fun onItemClick(value:MessageEntity)
        fun onItemLongClick(value:MessageEntity,view: View)
        fun onMessageSelect(select:Boolean,value:MessageEntity)
    }

    init {
        // The listener is taken from the Context only here, so row clicks do nothing when the
        // Context does not implement the interface.
        if (context is OnMessageSelectListener){
            mOnSelectListener = context
        }
    }

    override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
        holder.update(position)
    }

    override fun getItemCount(): Int {
        return mListData.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder {
        return MessageViewHolder(parent)
    }

    inner class MessageViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.message_item, parent, false)
    ){
        /**
         * Set by update, so that the click handlers, created once per holder, act on the row the
         * holder currently shows.
         */
        var itemValue:MessageItemData? = null

        init {
            // In edit mode a click toggles the selection, otherwise it opens the message
            itemView.setOnClickListener {
                val value = itemValue ?: return@setOnClickListener
                val msg = value.messageItem ?: return@setOnClickListener
                if (isEditable) {
                    value.isSelect = !value.isSelect
                    // The row's selected state is set directly, so the toggle shows without a
                    // rebind.
                    itemView.isSelected = value.isSelect
                    mOnSelectListener?.onMessageSelect(value.isSelect, msg)
                } else {
                    mOnSelectListener?.onItemClick(msg)
                }
            }
            itemView.setOnLongClickListener { view ->
                val msg = itemValue?.messageItem ?: return@setOnLongClickListener false
                mOnSelectListener?.onItemLongClick(msg, view)
                // Returning true consumes the long click, so the plain click listener does not
                // also fire.
                true
            }
        }

        fun update(position:Int){

            val listObject = mListData[position]
            // Every bound row must hold a non-null messageItem, or the !! throws.
            val msg = listObject.messageItem!!
            itemValue = listObject

            itemView.findViewById<TextView>(R.id.nameTv).text = msg.title
            itemView.findViewById<TextView>(R.id.infoTv).text = msg.content
            itemView.findViewById<TextView>(R.id.timeTv).text = msg.create_time

            if (isEditable){
                itemView.findViewById<ImageView>(R.id.selectIcon).visibility = View.VISIBLE
                itemView.isSelected = listObject.isSelect
            }else{
                itemView.findViewById<ImageView>(R.id.selectIcon).visibility = View.GONE
            }

            // Only status 1 shows the read icon, and any other value shows the unread one.
            if (msg.status != 1) {
                itemView.findViewById<ImageView>(R.id.msgIcon).setImageResource(R.mipmap.ic_message_unread)
            } else {
                itemView.findViewById<ImageView>(R.id.msgIcon).setImageResource(R.mipmap.ic_message_read)
            }

        }

    }
}
