/*
 * Wraps network access in coroutine helpers. createApi builds a typed API client through the
 * networklib factory with the shared log level. The first request runs a suspend call through
 * networkRequest's retry loop and wraps the outcome in XResult. The second request unwraps an
 * XResult of HttpResult and routes it to a success or a failure callback. getHttpPublicParams
 * supplies the common parameter map for requests.
 */
package com.valvolio.xtvmanager.network

import android.os.Build
import android.util.Log
import com.pelraren.networklib.NetworkFactory
import com.pelraren.networklib.coroutine.XResult
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.coroutineScope

object NetworkManager {
    const val isOpenLog = true                              //是否打开日志
    /**
     * Kept as a var so it can be changed at runtime, but createApi takes its base URL as an
     * argument and does not read this field.
     */
    var BASE_URL = "https://service.example"                   //Data数据接口请求地址
    const val logLevel = Log.DEBUG                          //日志等级

    /**
     * 创建数据接口请求对象
     */
    inline fun <reified T> createApi(baseUrl: String, isOpenLog: Boolean = true): T {
        return NetworkFactory<T>()
            .setLogLevel(isOpenLog, logLevel)
            .setupComplete()
            .setApi(T::class.java)
            .setBaseUrl(baseUrl)
            .create()
    }

    /**
     * 执行数据请求，结果包装为 XResult
     */
    suspend fun <T> request(
        retry: Int = 0,
        call: suspend () -> T
    ): XResult<T> {
        return networkRequest(retry) { call() }
    }

    suspend fun <T : Any> request(
        api: suspend () -> XResult<HttpResult<T>>,
        success: suspend (data: T) -> Unit,
        failed: (suspend (e: Throwable) -> Unit)? = null
    ) {
        try {
            val result = api()
            if (result is XResult.Success) {
                val data = result.data.data
                // Success needs both code 200 and non-null data; a 200 response with null data
                // goes to failed with the server message.
                if (result.data.code == 200 && data != null) {
                    success(data)
                } else {
                    if (failed != null) {
                        failed(Exception(result.data.message))
                    }
                }
            } else if (result is XResult.Error && failed != null) {
                failed(result.throwable)
            }
        } catch (e: Throwable) {
            // Cancellation is rethrown so the caller's scope can stop; any other throwable,
            // including one thrown inside success, goes to failed.
            if (e is CancellationException) throw e
            failed?.invoke(e)
        }
    }

    /**
     * 在协程作用域中执行请求，失败时按给定次数重试
     */
    private suspend fun <T : Any?> networkRequest(
        retryTimes: Int = 0,
        method: suspend () -> T
    ): XResult<T> {
        return coroutineScope {
            var remaining = retryTimes
            while (true) {
                // Coroutine cancellation is rethrown, not retried or returned as Error.
                try {
                    return@coroutineScope XResult.Success(method())
                } catch (e: Throwable) {
                    if (e is CancellationException) throw e
                    // The decrement happens after the check, so retryTimes 2 allows three
                    // attempts; a negative count allows one.
                    if (remaining-- <= 0) {
                        return@coroutineScope XResult.Error(e)
                    }
                }
            }
            // This line is never reached, because the loop ends only by returning or throwing.
            @Suppress("UNREACHABLE_CODE")
            throw IllegalStateException()
        }
    }

    //全局公共参数
    fun getHttpPublicParams(): MutableMap<String, String> {
        // Each call builds a new map, so a caller can add entries without changing what other
        // callers get.
        return hashMapOf(
            "gimiPid" to "YOUR_GIMI_PID",
            "gimiDevice" to Build.PRODUCT,
            "pelrarenDeviceName" to Build.PRODUCT,
            "deviceMac" to "00:00:5e:00:53:00",
            "systemVersion" to Build.VERSION.INCREMENTAL,
            "appName" to "XTV-Manager",
            "appVersion" to "1.0_1",
            "uiVersion" to "unknown"
        )
    }
}
