/*
 * Reuses the guidance screen to show content passed in the intent instead of loading it. newIntent
 * packs the comments and images as extras. initParams is left empty. initData hides the loading
 * page and builds a GuidanceNoteBean from those extras for initUi.
 */
package com.jaltero.procedure.module

import android.content.Context
import android.content.Intent
import android.view.View

import com.jaltero.ncui.holderpage.LoadingPage
import com.jaltero.procedure.R
import com.jaltero.procedure.module.entities.GuidanceNoteBean
import com.jaltero.procedure.module.entities.ImageItem

class TaskDetailGuidanceActivity : TaskGuidanceActivity() {

    companion object {
        fun newIntent(context: Context, guidComments: String?, images: ArrayList<ImageItem>?): Intent {
            val intent = Intent(context, TaskDetailGuidanceActivity::class.java)
            // A null comment is stored as an empty string, so a launch through newIntent never
            // reads back null here.
            intent.putExtra("guideComments", guidComments ?: "")
            intent.putParcelableArrayListExtra("images", images)
            return intent
        }
    }

    override fun initParams() {}

    override fun initData() {
        // Hidden at once because nothing is fetched and the content is already at hand.
        findViewById<LoadingPage>(R.id.loadingPage).visibility = View.GONE
        val guideComments = intent.getStringExtra("guideComments")
        val images = intent.getParcelableArrayListExtra<ImageItem?>("images")
        initUi(GuidanceNoteBean(guideComments, images))
    }
}
