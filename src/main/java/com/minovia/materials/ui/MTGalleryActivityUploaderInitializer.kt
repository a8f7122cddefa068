/*
 * Builds the activity's uploader and subscribes it to task-list updates. On each update it passes
 * each task to the gallery item whose localUri matches, and it enables the select menu item again
 * once every task has succeeded. autoCanceled ties the subscription to the activity's lifecycle.
 */
package com.minovia.materials.ui

import com.jaltero.ncbase.service.NCUploader
import com.jaltero.ncbase.service.autoCanceled
import com.jaltero.ncbase.service.model.NCUploaderStatus

class MTGalleryActivityUploaderInitializer(private val activity: MTGalleryActivity)
    : Function0<NCUploader> {
    override fun invoke(): NCUploader {
        return NCUploader(activity)
                .subscribe { taskList ->
                    var count = 0
                    taskList.forEach { task ->
                        for (item in activity.mGalleryList) {
                            // Only the first matching item is notified; tasks with no matching
                            // item are still counted.
                            if (item.localUri == task.uri) {
                                activity.onUploadChanged(item, task)
                                break
                            }
                        }
                        if (task.status == NCUploaderStatus.SUCCESS) count++
                    }
                    // An empty task list also satisfies this check and re-enables the menu item.
                    if (count == taskList.size) {
                        activity.mSelectMenuItem?.isEnabled = true
                    }
                }.autoCanceled(activity)
    }
}
