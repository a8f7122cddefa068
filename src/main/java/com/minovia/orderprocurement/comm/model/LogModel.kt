package com.minovia.orderprocurement.comm.model

/**
 * One entry of an order's operation log, as the order module reads it.
 */
typealias LogModel = com.jaltero.modules.order.entities.OperationLogBean
