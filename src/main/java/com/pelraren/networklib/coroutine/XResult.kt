/*
 * Outcome of a request: Success holds the data and Error holds the throwable. Because Error is
 * typed with Nothing, it fits any XResult<T>.
 */
package com.pelraren.networklib.coroutine

/**
 * 请求结果：成功时携带数据，失败时携带异常
 */
sealed class XResult<out T> {
    data class Success<out T>(val data: T) : XResult<T>()
    data class Error(val throwable: Throwable) : XResult<Nothing>()
}
