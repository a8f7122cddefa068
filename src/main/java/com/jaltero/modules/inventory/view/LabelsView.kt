package com.jaltero.modules.inventory.view

import android.widget.TextView

/**
 * The labels view of the task rows. Only its text callback is here: the rows' label providers
 * name nothing else of it.
 */
class LabelsView {

    /**
     * Gives the text shown on the label at position for its data.
     */
    interface LabelTextProvider<T> {
        fun getLabelText(label: TextView?, position: Int, data: T?): CharSequence
    }
}
