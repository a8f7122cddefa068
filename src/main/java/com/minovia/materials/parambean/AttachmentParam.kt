/*
 * Mutable holder pairing a required root item id and integer type with four optional strings.
 */
package com.minovia.materials.parambean

class AttachmentParam(
        var rootItemId: String,
        var type: Int,
        var blueprint: String? = null,
        var attachment: String? = null,
        var album: String? = null,
        var comments: String? = null) {
}
