package com.jaltero.procedure.module.entities

/**
 * Work guidance of a procedure: its note and attached pictures or documents.
 */
data class GuidanceNoteBean(var note: String?, var attachments: List<ImageItem>?)
