package com.jaltero.modules.order.pendingreceive.adapter

/**
 * The host of a SelectReceiveItemAdapter.
 */
interface SelectReceiveAdapterCallback
