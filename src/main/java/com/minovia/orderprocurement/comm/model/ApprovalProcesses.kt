package com.minovia.orderprocurement.comm.model

/**
 * The approval processes of /api/approval/processes are the ones the order module reads.
 */
typealias ApprovalProcesses = com.jaltero.modules.order.entities.ApprovalProcesses
