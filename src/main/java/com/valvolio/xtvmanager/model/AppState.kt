package com.valvolio.xtvmanager.model

/**
 * 应用状态
 */
enum class AppState {
    /**
     * AppInfo.state defaults to UNINSTALL, so a new entry starts as not downloaded.
     */
    UNINSTALL,          //未下载
    DOWNLOADED,         //已下载
    INSTALLED,          //已安装
    NEED_UPDATE,        //需要更新
    UPDATE_DOWNLOADED,  //更新包已下载
}
