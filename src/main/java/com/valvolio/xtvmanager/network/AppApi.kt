/*
 * Retrofit interface of the app store server; its suspend call returns the app list wrapped in
 * HttpResult.
 */
package com.valvolio.xtvmanager.network

import com.valvolio.xtvmanager.model.AppInfo
import retrofit2.http.GET
import retrofit2.http.Query

interface AppApi {
    /**
     * params: the AES-encoded JSON of NetworkManager.getHttpPublicParams()
     */
    @GET("app/list")
    suspend fun getAppList(@Query("params") params: String): HttpResult<List<AppInfo>>
}
