package com.minovia.orderprocurement.comm.model

/**
 * The currencies of /api/user-center/system-config/currencyInfo, as the app's bean reads them.
 */
typealias MultiCurrency = com.jaltero.bean.MultiCurrency
