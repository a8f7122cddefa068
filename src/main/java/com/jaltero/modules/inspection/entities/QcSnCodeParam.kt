/*
 * Groups codeId, sn and status, all nullable, so any of them may be left unset.
 */
package com.jaltero.modules.inspection.entities

data class QcSnCodeParam (
    var codeId: String?,
    var sn: String?,
    var status: Int?)
