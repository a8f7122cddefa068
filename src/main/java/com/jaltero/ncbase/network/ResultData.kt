/*
 * Open, mutable server response envelope; the observers check ret, then read data or the error
 * fields.
 */
package com.jaltero.ncbase.network

open class ResultData<T>(
        var ret: Boolean = false, // 请求是否成功
        var errorCode: Int? = null,
        var errorMsg: String? = null, // 错误详情
        var errorAuthMsg: String? = null, // 错误详情
        var data: T? = null // 返回的数据结构
)
