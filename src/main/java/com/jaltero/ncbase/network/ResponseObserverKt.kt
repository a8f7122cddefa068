/*
 * Local error codes passed to onFailed when no server or HTTP code exists.
 */
package com.jaltero.ncbase.network

// 网络错误
const val SOCKET_TIMEOUT_ERROR = 99998
const val CONNECTION_ERROR = 99997

// 本地内部错误
const val LOCAL_INTERNAL_ERROR = 99999
