/*
 * Reads the device's package list and matches it against app records. getAppList walks the
 * installed packages, keeps only launchable non-system apps other than this one, and builds an
 * ApkPackageInfo for each with a banner-or-icon resource URI and any program id stored through
 * ChannelDataUtil. The checkAppState overloads compare each AppInfo's version_code with the
 * installed versionCode to set its AppState. checkApkFile runs that check first, then adjusts
 * states or removes files depending on whether the downloaded APK sits in DownloadConfig's save
 * folder.
 */
package com.valvolio.xtvmanager.util

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import com.pelraren.downloader.DownloadConfig
import com.pelraren.downloader.util.logd
import com.valvolio.xtvmanager.R
import com.valvolio.xtvmanager.XTVApp
import com.valvolio.xtvmanager.model.ApkPackageInfo
import com.valvolio.xtvmanager.model.AppInfo
import com.valvolio.xtvmanager.model.AppState
import java.io.File

object ApkUtil {
    /**
     * Looks up this app's own package; returns null when the lookup throws, and flags 0 asks for
     * no extra data.
     */
    fun getPackageInfo(context: Context): PackageInfo? {
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun getAppList(): List<ApkPackageInfo> {
        val pkgList = mutableListOf<ApkPackageInfo>()
        val pm = XTVApp.instance().packageManager
        val packages = pm.getInstalledPackages(0)
        for (packageInfo in packages) {
            if (filterPackage(pm, packageInfo)) {
                var bannerFlag = true //显示banner为True，显示icon为False
                // A banner id of 0 means the app declares no banner, so its launcher icon is used
                // and bannerFlag becomes false; ChannelTool later turns this flag into a 16:9 or
                // 1:1 poster ratio.
                val resId = if (packageInfo.applicationInfo.banner == 0) {
                    bannerFlag = false
                    packageInfo.applicationInfo.icon
                } else {
                    packageInfo.applicationInfo.banner
                }
                var appIconUri =
                    Uri.parse("android.resource://" + packageInfo.packageName + File.separator + resId)
                // For this one package the artwork is swapped for a banner bundled in this app,
                // and it is treated as a banner.
                if (packageInfo.packageName.equals("cn.wps.moffice_eng")) {
                    appIconUri =
                        Uri.parse("android.resource://" + XTVApp.instance().packageName + File.separator + R.mipmap.banner_office)
                    bannerFlag = true
                }
                pkgList.add(
                    ApkPackageInfo(
                        appName = packageInfo.applicationInfo.loadLabel(pm).toString(),
                        pkgName = packageInfo.packageName,
                        appIcon = packageInfo.applicationInfo.loadIcon(pm),
                        appIconUri = appIconUri,
                        bannerFlag,
                        programId = ChannelDataUtil.getProgramId(
                            XTVApp.instance(),
                            packageInfo.packageName
                        )
                    )
                )
            }
        }
        return pkgList
    }

    //过滤掉系统应用
    private fun filterPackage(
        pm: PackageManager,
        packageInfo: PackageInfo
    ): Boolean {
        if (packageInfo.applicationInfo.flags.and(ApplicationInfo.FLAG_SYSTEM) > 0) {
            return false
        }
        //过滤掉本应用
        if (packageInfo.packageName == XTVApp.instance().packageName) {
            return false
        }
        // A package is kept only if it has a normal launch intent or, failing that, a leanback
        // launch intent; with neither, the elvis chain returns false.
        pm.getLaunchIntentForPackage(packageInfo.packageName) ?: pm.getLeanbackLaunchIntentForPackage(
            packageInfo.packageName
        ) ?: return false
        return true
    }

    //检查app当前状态，是否安装，是否需要更新
    fun checkAppState(appList: List<AppInfo>) {
        val pm = XTVApp.instance().packageManager
        for (appInfo in appList) {
            try {
                logd("checkAppState", appInfo.package_name)
                // Throws NameNotFoundException when the package is not installed, which the catch
                // turns into UNINSTALL.
                val packageInfo = pm.getPackageInfo(appInfo.package_name, 0)
                // Only a strictly higher server version_code marks an update, e.g. server 12
                // against installed 10 gives NEED_UPDATE, while 10 against 10 gives INSTALLED.
                if (appInfo.version_code > packageInfo.versionCode) {
                    appInfo.state = AppState.NEED_UPDATE
                } else {
                    appInfo.state = AppState.INSTALLED
                }
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                // Logs the state held before it is overwritten.
                logd("checkAppState", "error: ${appInfo.state}")
                appInfo.state = AppState.UNINSTALL
            }
        }
    }

    /**
     * Same decision as the list overload for a single app; because app follows a defaulted
     * parameter, callers relying on the default PackageManager must pass app by name.
     */
    fun checkAppState(packageManager: PackageManager = XTVApp.instance().packageManager, app: AppInfo) {
        try {
            logd("checkAppState", app.package_name)
            val packageInfo = packageManager.getPackageInfo(app.package_name, 0)
            if (app.version_code > packageInfo.versionCode) {
                app.state = AppState.NEED_UPDATE
            } else {
                app.state = AppState.INSTALLED
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            logd("checkAppState", "error: ${app.state}")
            app.state = AppState.UNINSTALL
        }
    }

    /**
     * 检查设备上是否存在已经下载完毕的apk
     */
    fun checkApkFile(appList: List<AppInfo>?): List<AppInfo>? {
        // A null list passes through as null; otherwise the same list is changed in place and
        // returned.
        if (appList == null) {
            return null
        }
        // States have to be set first because the file check below branches on them.
        checkAppState(appList)
        for (appInfo in appList) {
            // The file name is whatever follows the last '/' in download_url, e.g.
            // .../files/app.apk gives app.apk; a URL with no '/' is used whole.
            val apkName = appInfo.download_url.substringAfterLast('/')
            val savePath = File("${DownloadConfig.defaultSavePath}/$apkName")
            logd("checkAppState", "${appInfo.state} ${savePath.absolutePath}  | ${savePath.exists()}")
            // Only an existing regular file counts; a directory with that name is ignored.
            if (savePath.exists() && !savePath.isDirectory) {
                when (appInfo.state) {
                    AppState.NEED_UPDATE -> {
                        appInfo.state = AppState.UPDATE_DOWNLOADED
                    }
                    AppState.UNINSTALL -> {
                        appInfo.state = AppState.DOWNLOADED
                    }
                    AppState.INSTALLED -> {
                        //如果apk文件存在，但是已经安装了，则需要删除apk文件
                        try {
                            // The result of delete is only logged, so if the delete fails the file
                            // stays and the state remains INSTALLED.
                            logd("checkAppState", "delete:${savePath.delete()}")
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    else -> {}
                }
            }
        }
        return appList
    }
}
