package com.valvolio.xtvmanager.base

import com.pelraren.networklib.coroutine.XResult
import com.valvolio.xtvmanager.network.AppApi
import com.valvolio.xtvmanager.network.NetworkManager

open class BaseRepository {

    suspend fun <T> request(call: suspend () -> T): XResult<T> = NetworkManager.request(call = call)

    /**
     * Reads NetworkManager.BASE_URL at the moment the api is made.
     */
    fun createAppApi(): AppApi = NetworkManager.createApi(NetworkManager.BASE_URL)
}
