/*
 * The device around the app under Robolectric, for the start and the tests: the system property
 * that opens the Apps page, free space in Downloads, two installed launchable sample apps, the TV
 * provider stand-in at android.media.tv and the app-store stand-in serving stubs/appstore, with
 * NetworkManager.BASE_URL pointed at it.
 */
package com.valvolio.xtvmanager.host

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.media.tv.TvContract
import android.os.Environment
import android.os.Looper
import com.valvolio.xtvmanager.network.NetworkManager
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowSystemProperties
import java.io.File

object Host {
    lateinit var tvProvider: TvProvider

    fun start(): AppStore {
        ShadowSystemProperties.override("ro.vendor.pelraren.system.isatv", "true")
        val downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        ShadowStatFs.registerStats(downloads, 1 shl 20, 1 shl 19, 1 shl 19)
        installApp("com.example.video", "Video Player", 3)
        installApp("com.example.music", "Music Box", 2)
        tvProvider = Robolectric.setupContentProvider(TvProvider::class.java, TvContract.AUTHORITY)
        return AppStore(File("stubs/appstore")).also { NetworkManager.BASE_URL = it.start() }
    }

    fun installApp(packageName: String, label: String, versionCode: Int, flags: Int = 0, category: String = Intent.CATEGORY_LAUNCHER) {
        val packageManager = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        packageManager.installPackage(PackageInfo().also {
            it.packageName = packageName
            it.versionCode = versionCode
            it.applicationInfo = ApplicationInfo().apply {
                this.packageName = packageName
                nonLocalizedLabel = label
                this.flags = flags
            }
        })
        val activity = ComponentName(packageName, "$packageName.MainActivity")
        packageManager.addActivityIfNotPresent(activity)
        packageManager.addIntentFilterForActivity(activity, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(category) })
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    fun idleUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
