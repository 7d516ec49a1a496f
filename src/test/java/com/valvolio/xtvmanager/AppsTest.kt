/*
 * Robolectric tests of the apps page and its download path. They check that the grid lists the
 * server's apps in their install states, that a row click downloads, installs or opens an app, and
 * that NetworkManager.request retries and routes results. Each test drives MainActivity or the
 * helpers directly and waits with Host.idleUntil for asynchronous work. APK files are written to
 * the public Downloads folder, where downloads are saved.
 */
package com.valvolio.xtvmanager

import android.content.ComponentName
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Environment
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelraren.networklib.coroutine.XResult
import com.valvolio.xtvmanager.adapter.AppsAdapter
import com.valvolio.xtvmanager.adapter.AppsViewHolder
import com.valvolio.xtvmanager.base.BaseFragment
import com.valvolio.xtvmanager.fragment.AppsFragment
import com.valvolio.xtvmanager.host.Host
import com.valvolio.xtvmanager.model.AppInfo
import com.valvolio.xtvmanager.model.AppState
import com.valvolio.xtvmanager.network.HttpResult
import com.valvolio.xtvmanager.network.NetworkManager
import com.valvolio.xtvmanager.util.ApkUtil
import com.valvolio.xtvmanager.viewmodel.AppsViewModel
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import retrofit2.HttpException

class AppsTest : AppTest() {
    /**
     * The same folder as DownloadConfig.defaultSavePath, read again on each use.
     */
    private val downloads get() = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)

    private fun appsGrid(activity: MainActivity): RecyclerView {
        val grid = activity.findViewById<RecyclerView>(R.id.rv_apps)
        // The adapter fills only after the app list arrives, so the grid is returned once it has
        // at least one row.
        Host.idleUntil { (grid.adapter?.itemCount ?: 0) > 0 }
        return grid
    }

    @Test
    fun gridShowsTheServersAppsInTheirStates() {
        val grid = appsGrid(startMain())
        // Three columns, with the server's apps in server order: installed, needing an update, not
        // installed.
        assertEquals(3, (grid.layoutManager as GridLayoutManager).spanCount)
        val apps = (grid.adapter as AppsAdapter).data.currentList
        assertEquals(listOf("Video Player", "Music Box", "Weather"), apps.map { it.name })
        assertEquals(listOf(AppState.INSTALLED, AppState.NEED_UPDATE, AppState.UNINSTALL), apps.map { it.state })
    }

    @Test
    fun downloadThenInstallOpensTheDownloadsFolder() {
        val activity = startMain()
        // Position 2 is Weather, which is not installed, so the first click starts a download.
        val row = holder<AppsViewHolder>(appsGrid(activity), 2).itemView
        row.performClick()
        val apk = File(downloads, "weather.apk")
        // The progress bar hides when the download ends; the saved file must then match the
        // server's copy byte for byte.
        Host.idleUntil { row.findViewById<ProgressBar>(R.id.progress_download).visibility == View.GONE }
        assertEquals(File("stubs/appstore/weather.apk").readText(), apk.readText())
        // Moves the main looper 500 ms ahead, longer than the 300 ms callback interval set in
        // DefultTaskUtil, so delayed callbacks run before the second click.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        // A second click on a downloaded app opens the file manager's folder view on Downloads. It
        // passes PATH as the Downloads path, NAME as "Download" and NOTBACK as true.
        row.performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(ComponentName("com.pelraren.filemanager", "com.pelraren.filemanager.UsbDetailActivity"), started.component)
        assertEquals(listOf(downloads.path, "Download", true), listOf(started.getStringExtra("PATH"), started.getStringExtra("NAME"), started.getBooleanExtra("NOTBACK", false)))
    }

    @Test
    fun installedAppOpensFromTheGrid() {
        // Weather is installed with the leanback launcher category so it can be launched. Then the
        // installed apps at positions 0 and 2 must each start an activity in their own package.
        Host.installApp("com.example.weather", "Weather", 1, category = Intent.CATEGORY_LEANBACK_LAUNCHER)
        val activity = startMain()
        val grid = appsGrid(activity)
        for ((position, packageName) in listOf(0 to "com.example.video", 2 to "com.example.weather")) {
            holder<AppsViewHolder>(grid, position).itemView.performClick()
            assertEquals(packageName, shadowOf(activity).nextStartedActivity.component?.packageName)
        }
    }

    @Test
    fun aDownloadingRowIsNotReusedForAnotherApp() {
        val grid = appsGrid(startMain())
        val adapter = grid.adapter as AppsAdapter
        // Sixty more apps make the grid taller than the screen, so rows are recycled while it
        // scrolls.
        adapter.submitData(adapter.data.currentList + (1..60).map { app("com.example.app$it", 1) })
        // AsyncListDiffer applies the new list asynchronously, so the test waits until it is in
        // place.
        Host.idleUntil { adapter.itemCount > 3 }
        // Starts Weather's download. After each half-screen scroll, every visible row must show
        // the name of the app at its own adapter position.
        holder<AppsViewHolder>(grid, 2).itemView.performClick()
        repeat(10) {
            grid.scrollBy(0, grid.height / 2)
            for (row in (0 until grid.childCount).map(grid::getChildAt)) {
                assertEquals(adapter.data.currentList[grid.getChildAdapterPosition(row)].name, row.findViewById<TextView>(R.id.tv_appName).text)
            }
        }
    }

    @Test
    fun appsObserversGoWithTheFragmentsView() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val fragment = controller.get().supportFragmentManager.fragments.first { it is AppsFragment }
        // viewModel is protected in BaseFragment, so it is read by reflection.
        val viewModel = BaseFragment::class.java.getDeclaredField("viewModel").apply { isAccessible = true }.get(fragment) as AppsViewModel
        // Once the activity and the fragment's view are destroyed, neither LiveData of the view
        // model may have an observer left.
        controller.destroy()
        assertFalse(viewModel.appListData.hasObservers() || viewModel.appListDataMu.hasObservers())
    }

    @Test
    fun wrongMd5DeletesTheFileAndGoesBackToDownload() {
        // A file with Weather's name but the wrong content is in Downloads before start, so
        // Weather is listed as DOWNLOADED. The click must fail the MD5 check, delete the file,
        // toast download_error and set the listed object's state back to UNINSTALL.
        val apk = File(downloads.apply { mkdirs() }, "weather.apk").apply { writeText("broken") }
        val activity = startMain()
        val grid = appsGrid(activity)
        val weather = (grid.adapter as AppsAdapter).data.currentList[2]
        assertEquals(AppState.DOWNLOADED, weather.state)
        holder<AppsViewHolder>(grid, 2).itemView.performClick()
        assertFalse(apk.exists())
        assertEquals(activity.getString(R.string.download_error), ShadowToast.getTextOfLatestToast())
        assertEquals(AppState.UNINSTALL, weather.state)
    }

    @Test
    fun downloadWithoutNetworkToastsNoNetwork() {
        val activity = startMain()
        val row = holder<AppsViewHolder>(appsGrid(activity), 2).itemView
        // With the server stopped and the active network cleared, activeNetworkInfo is null, so
        // NetworkUtil.isNetworkAvailable returns false and the click toasts download_noNetwork.
        store.stop()
        shadowOf(activity.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        row.performClick()
        Host.idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(activity.getString(R.string.download_noNetwork), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun apkFileMovesStatesOnAndIsDeletedOnceInstalled() {
        downloads.mkdirs()
        // Files are named after the URL's last segment, as DefultTaskUtil names them. Version
        // codes 3, 5 and 1 lead to the states INSTALLED, UPDATE_DOWNLOADED and DOWNLOADED.
        val apps = listOf(app("com.example.video", 3), app("com.example.music", 5), app("com.example.weather", 1))
        apps.forEach { File(downloads, it.download_url.substringAfterLast('/')).writeText("apk") }
        ApkUtil.checkApkFile(apps)
        assertEquals(listOf(AppState.INSTALLED, AppState.UPDATE_DOWNLOADED, AppState.DOWNLOADED), apps.map { it.state })
        // Only the installed app's file is deleted; the update and the new app keep theirs.
        assertEquals(listOf(false, true, true), apps.map { File(downloads, it.download_url.substringAfterLast('/')).exists() })
    }

    private fun app(packageName: String, versionCode: Int) =
        AppInfo(packageName, packageName, versionCode, "http://store/files/$packageName.apk", "")

    @Test
    fun requestRetriesAndCallsBackOnlyForCode200WithData() = runBlocking {
        var attempts = 0
        // retry = 2 gives three attempts, the first plus two retries. All three throw, so the
        // result is Error.
        val result = NetworkManager.request(retry = 2) { attempts++; throw IOException("down") }
        assertTrue(result is XResult.Error)
        assertEquals(3, attempts)

        val calls = mutableListOf<String>()
        // The three answers cover a success, a non-200 code and code 200 with null data. The
        // success callback gets the data, and the failure callback gets an exception carrying the
        // HttpResult's message.
        for (answer in listOf(HttpResult(200, "ok", "data"), HttpResult(500, "server", "data"), HttpResult<String>(200, "empty", null))) {
            NetworkManager.request({ XResult.Success(answer) }, { calls += "success $it" }, { calls += "failed ${it.message}" })
        }
        // An Error result reaches the failure callback with its own exception.
        NetworkManager.request<String>({ XResult.Error(IOException("down")) }, { calls += "success $it" }, { calls += "failed ${it.message}" })
        assertEquals(listOf("success data", "failed server", "failed empty", "failed down"), calls)
    }

    @Test
    fun serverErrorReachesTheViewModelsException() {
        // BASE_URL is read when the api is made, so the view model created next requests a path
        // the server does not serve.
        NetworkManager.BASE_URL += "missing/"
        val viewModel = AppsViewModel()
        // Attaching an observer makes appListData active. The failure must then appear in
        // exception as a retrofit HttpException instead of being thrown.
        viewModel.appListData.observeForever { }
        Host.idleUntil { viewModel.exception.value != null }
        assertTrue(viewModel.exception.value is HttpException)
    }
}
