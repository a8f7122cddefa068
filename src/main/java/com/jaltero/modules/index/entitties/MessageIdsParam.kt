/*
 * Carries a list of message ids, null unless set, as one parameter.
 */
package com.jaltero.modules.index.entitties

data class MessageIdsParam(var messageIds: List<Long>? = null)
