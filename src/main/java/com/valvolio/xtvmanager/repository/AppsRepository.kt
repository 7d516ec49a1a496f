/*
 * Fetches the app list from the server: the shared public HTTP parameters are serialised to JSON,
 * passed through AesUtil.AES_Encode, and sent through the lazily built AppApi inside the inherited
 * request wrapper.
 */
package com.valvolio.xtvmanager.repository

import android.util.Log
import com.pelraren.networklib.coroutine.XResult
import com.valvolio.xtvmanager.base.BaseRepository
import com.valvolio.xtvmanager.model.AppInfo
import com.valvolio.xtvmanager.network.AppApi
import com.valvolio.xtvmanager.network.HttpResult
import com.valvolio.xtvmanager.network.NetworkManager
import com.valvolio.xtvmanager.util.AesUtil
import com.valvolio.xtvmanager.util.Constant
import org.json.JSONObject

class AppsRepository : BaseRepository() {
    /**
     * The API object is created only when getAppList first reads it, and the same instance is
     * reused afterwards.
     */
    private val api: AppApi by lazy {
        createAppApi()
    }

    suspend fun getAppList(): XResult<HttpResult<List<AppInfo>>> {
        val json = JSONObject(NetworkManager.getHttpPublicParams()).toString()
        val paramsEncode = AesUtil.AES_Encode(json)
        // getHttpPublicParams is called again here only for the log line; the string actually sent
        // is the encoded one built above.
        Log.d(Constant.TAG, "getAppList params: ${NetworkManager.getHttpPublicParams()}")
        Log.d(Constant.TAG, "getAppList aes.params: $paramsEncode")
        return request { api.getAppList(paramsEncode) }
    }
}
