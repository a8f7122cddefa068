/*
 * Groups a material's blueprint attachments, its other attachments and a comment text. Any of them
 * may be null.
 */
package com.minovia.materials.model

import com.minovia.nccomponents.model.AttachmentModel

data class MaterialAttachmentParam(
        // 	图纸附件列表
        val blueprint: List<AttachmentModel>?,
        // 	其他附件列表
        val attachment: List<AttachmentModel>?,
        // 	其他备注
        val comments: String?
)
