/*
 * Wraps a TagsView in a full-screen transparent popup and feeds it tags from a TagsWorker. Loading
 * starts in the constructor; success swaps the loading view for the tag list, and failure shows
 * the message with a retry that loads again. Choosing tags dismisses the popup before the caller
 * is told, and destroy must be called to unbind the worker.
 */
package com.jaltero.modules.bill.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.widget.PopupWindow
import com.jakewharton.rxbinding2.view.RxView
import com.jaltero.bean.Tag
import com.jaltero.modules.comm.workers.TagsWorker
import java.util.concurrent.TimeUnit

class TagsWindow(private val context: Context,private val worker: TagsWorker):PopupWindow(context){
    private val tagsView = TagsView(context)
    init {
        contentView = tagsView
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The view fills the popup, so clicks on it, throttled to one per second, close the
        // window.
        RxView.clicks(tagsView).throttleFirst(1,TimeUnit.SECONDS).subscribe {
            dismiss()
        }
        // Bound before loadTags below so the first result has a receiver.
        worker.bind{success: Boolean, errMsg: String?, tags: List<Tag>? ->
            if(success){
                tagsView.endLoading()
                tagsView.setTags(tags!!)
            }else{
                tagsView.loadingFail(errMsg!!){
                    worker.loadTags()
                }
            }
        }
        tagsView.showLoading()
        worker.loadTags()
    }
    fun setOnTagSelectListener(l:TagsView.OnTagSelectListener){
        tagsView.setOnTagSelectListener(object : TagsView.OnTagSelectListener{
            override fun onTagSelect(tags: List<Tag>) {
                dismiss()
                l.onTagSelect(tags)
            }

        })
    }

    fun destroy(){
        worker.unBind()
    }
}
