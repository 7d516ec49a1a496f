package com.valvolio.xtvmanager.network

/**
 * 接口返回数据结构，code 为 200 时 data 有效
 */
data class HttpResult<T>(
    val code: Int,
    val message: String?,
    val data: T?,
)
