/*
 * Immutable value that pairs an image name with its URL string.
 */
package com.jaltero.modules.inventory.entities

data class ImageBean(
        val name: String,
        val url: String
)
