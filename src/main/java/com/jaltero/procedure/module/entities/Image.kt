package com.jaltero.procedure.module.entities

/**
 * A material's picture.
 */
data class Image(val name: String?, val url: String?)
