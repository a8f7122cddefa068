/*
 * Shows tags as toggleable chips in a flow layout, with a loading indicator and ok and clear
 * buttons. setTags fills the tags list that backs the adapter. Each chip click flips its view
 * between the unselected and selected look and mirrors that in selectTags. The ok button hands
 * selectTags to the registered listener, and the loading view is driven from outside.
 */
package com.jaltero.modules.bill.views

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import com.jakewharton.rxbinding2.view.RxView
import com.jaltero.bean.Tag
import com.jaltero.newcore.R
import com.jaltero.widgets.LoadingView
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import java.util.concurrent.TimeUnit

class TagsView(context: Context) : FrameLayout(context) {
    interface OnTagSelectListener{
        fun onTagSelect(tags:List<Tag>)
    }
    private var tagSelectListener:OnTagSelectListener?=null
    /**
     * Backing list handed to the adapter by reference; it is changed in place and then
     * notifyDataChanged is called, so it must not be swapped for a new list.
     */
    private val tags = mutableListOf<Tag>()
    /**
     * Tags the user has toggled on, in click order and without duplicates.
     */
    private val selectTags = mutableListOf<Tag>()
    private val tagAdapter =object : TagAdapter<Tag>(tags){
        // Every chip is built in the unselected look, so any redraw after notifyDataChanged shows
        // all tags unselected; t is taken as non-null.
        override fun getView(parent: FlowLayout?, position: Int, t: Tag?): View {
            return TextView(context).apply {
                setBackgroundResource(R.drawable.tag_bg_n)
                textSize = 14.0f
                setTextColor(ContextCompat.getColor(context,R.color.disable_text_color))
                gravity = Gravity.CENTER
                text = t!!.name
                resources.getDimension(R.dimen.padding_tag_horizontal).toInt().also { h->
                    resources.getDimension(R.dimen.padding_tag_vertical).toInt().also { v->
                        setPadding(h,v,h,v)
                    }
                }

            }
        }
    }
    init {
        LayoutInflater.from(context).inflate(R.layout.popup_tags_view,this)
        findViewById<TagFlowLayout>(R.id.tags_flow).adapter = tagAdapter
        findViewById<TagFlowLayout>(R.id.tags_flow).setOnTagClickListener(object : TagFlowLayout.OnTagClickListener{
            override fun onTagClick(view: View, position: Int, parent: FlowLayout): Boolean {
                // position indexes tags directly, which holds because the adapter was built on
                // that same list.
                tags[position].also { currentTag ->
                    if(view.isSelected){
                        view.isSelected = false
                        (view as TextView).setTextColor(ContextCompat.getColor(context,R.color.disable_text_color))
                        view.setBackgroundResource(R.drawable.tag_bg_n)
                        // The contains checks keep selectTags free of duplicates even if a view's
                        // selected flag and the list drift apart.
                        if(selectTags.contains(currentTag))
                            selectTags.remove(currentTag)
                    }else{
                        view.isSelected = true
                        (view as TextView).setTextColor(ContextCompat.getColor(context,android.R.color.white))
                        view.setBackgroundResource(R.drawable.tag_bg_s)
                        if(!selectTags.contains(currentTag))
                            selectTags.add(currentTag)
                    }
                }

                return true
            }

        })
        // throttleFirst passes only the first click in each one-second window, so a double tap
        // fires the listener once. The listener receives selectTags itself, not a copy, so later
        // toggles, clear or setTags change the list it was given.
        RxView.clicks(findViewById<Button>(R.id.ok_btn)).throttleFirst(1, TimeUnit.SECONDS).subscribe{
            tagSelectListener?.onTagSelect(selectTags)
        }
        RxView.clicks(findViewById<Button>(R.id.clear_btn)).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            // Emptying selectTags and redrawing resets every chip to the unselected look built in
            // getView.
            selectTags.clear()
            tagAdapter.notifyDataChanged()
        }
    }

    fun setOnTagSelectListener(l:OnTagSelectListener){
        tagSelectListener = l
    }

    /**
     * Replaces the whole tag list. selectTags is cleared to match the unselected redraw.
     */
    fun setTags(list:List<Tag>){
        selectTags.clear()
        tags.clear()
        tags.addAll(list)
        tagAdapter.notifyDataChanged()
    }
    fun showLoading(){
        findViewById<LoadingView>(R.id.loading_view).visibility=View.VISIBLE
    }

    fun endLoading(){
        findViewById<LoadingView>(R.id.loading_view).visibility=View.GONE
    }

    fun loadingFail(fail: String,callback:()->Unit){
        findViewById<LoadingView>(R.id.loading_view).fail(fail,callback)
    }
}
