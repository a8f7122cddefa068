/*
 * Gives LabelsView each TagBean's name as its label text, and an empty string when the tag or its
 * name is null.
 */
package com.jaltero.modules.inventory.adapters

import android.widget.TextView
import com.jaltero.modules.inventory.entities.TagBean
import com.jaltero.modules.inventory.view.LabelsView

internal object PreparationTagLabelProvider : LabelsView.LabelTextProvider<TagBean> {

    override fun getLabelText(label: TextView?, position: Int, data: TagBean?): CharSequence {
        return data?.name ?: ""
    }

}
