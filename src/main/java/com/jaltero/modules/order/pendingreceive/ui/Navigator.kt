package com.jaltero.modules.order.pendingreceive.ui

/**
 * What the pending-receive screens ask of their host: entering and leaving the selection of
 * products to receive.
 */
interface Navigator {
    fun enterSelectReceiveItems()

    fun closeSelectReceivesItems()
}
