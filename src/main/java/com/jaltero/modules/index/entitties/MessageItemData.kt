/*
 * Pairs a message with a mutable flag marking whether it is selected.
 */
package com.jaltero.modules.index.entitties

data class MessageItemData(var isSelect: Boolean = false,
                           val messageItem: MessageEntity? = null)
