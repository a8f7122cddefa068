/*
 * Update mode; the receiver downloads silently unless updateType equals 1.
 */
package com.minovia.ncversion.lib.api.model

data class UpdateConfig(var updateType:Int? = 0)
