package com.valvolio.xtvmanager.model

import android.graphics.drawable.Drawable
import android.net.Uri

/**
 * 已安装应用信息，bannerFlag 为 true 时 appIconUri 指向 banner
 */
data class ApkPackageInfo(
    val appName: String,
    val pkgName: String,
    val appIcon: Drawable,
    val appIconUri: Uri,
    val bannerFlag: Boolean,
    var programId: Long,
)
