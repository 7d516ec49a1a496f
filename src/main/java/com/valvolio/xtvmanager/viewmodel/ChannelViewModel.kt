/*
 * Gives callers the ApkPackageInfo list from ApkUtil.getAppList; the view model holds no state of
 * its own.
 */
package com.valvolio.xtvmanager.viewmodel

import com.valvolio.xtvmanager.base.BaseViewModel
import com.valvolio.xtvmanager.model.ApkPackageInfo
import com.valvolio.xtvmanager.util.ApkUtil

class ChannelViewModel : BaseViewModel() {
    fun getInstalledAppList(): List<ApkPackageInfo> {
        return ApkUtil.getAppList()
    }
}
