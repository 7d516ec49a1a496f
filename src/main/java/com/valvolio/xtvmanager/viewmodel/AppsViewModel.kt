/*
 * Loads the app list from AppsRepository and passes the payload through ApkUtil.checkApkFile
 * before publishing it. Two routes exist: appListData fetches when it is observed, while
 * resetRequestAppList fetches on demand into appListDataMu. On both routes an XResult.Error goes
 * to the inherited exception LiveData, and any other result publishes nothing.
 */
package com.valvolio.xtvmanager.viewmodel

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import com.pelraren.networklib.coroutine.XResult
import com.valvolio.xtvmanager.base.BaseViewModel
import com.valvolio.xtvmanager.model.AppInfo
import com.valvolio.xtvmanager.repository.AppsRepository
import com.valvolio.xtvmanager.util.ApkUtil
import com.valvolio.xtvmanager.util.Constant

class AppsViewModel : BaseViewModel() {
    private val repository = AppsRepository()
    /**
     * The liveData builder runs this block when an observer becomes active, so the first fetch
     * needs no explicit call.
     */
    val appListData = liveData {
        val response = repository.getAppList()
        if (response is XResult.Success) {
            emit(ApkUtil.checkApkFile(response.data.data))
        } else if (response is XResult.Error) {
            exception.postValue(response.throwable)
        }
    }

    /**
     * Filled only by resetRequestAppList, so observers of appListData never see a refetch.
     */
    val appListDataMu = MutableLiveData<List<AppInfo>>()

    /**
     * Suspends, so callers need a coroutine; postValue lets the result be published from a
     * background thread.
     */
    suspend fun resetRequestAppList(){
        Log.d(Constant.TAG, "resetRequestAppList")
        val response = repository.getAppList()
        if (response is XResult.Success) {
            Log.d(Constant.TAG, "resetRequestAppList Success")
            appListDataMu.postValue(ApkUtil.checkApkFile(response.data.data))

        }else if (response is XResult.Error) {
            Log.d(Constant.TAG, "resetRequestAppList Error")
            exception.postValue(response.throwable)
        }
    }

}
