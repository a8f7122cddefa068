/*
 * Server envelope where ret flags success and errorCode and errorMsg describe failures.
 */
package com.jaltero.api

data class DataResp<T>(var ret: Boolean?,
                       var errorCode: Int?,
                       var errorMsg: String?,
                       var data: T?)
