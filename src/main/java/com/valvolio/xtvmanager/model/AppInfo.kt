package com.valvolio.xtvmanager.model

/**
 * 应用信息数据结构
 */
data class AppInfo(
    val name: String,
    val package_name: String,
    val version_code: Int,
    val download_url: String,
    val icon: String,
    val apk_md5: String = "",
    var state: AppState = AppState.UNINSTALL,
)
