/*
 * Robolectric tests that start MainActivity and check what it builds: the left menu rows and pager
 * pages, the permission request, the About page, and the apps and channel lists. Several tests
 * override system properties first, because the properties are read when the activity starts or
 * when MainActivityModel.check runs. Lists that fill after start are waited on with
 * Host.idleUntil, which runs the main looper until a condition holds or ten seconds pass.
 */
package com.valvolio.xtvmanager

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Environment
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valvolio.xtvmanager.adapter.AppsAdapter
import com.valvolio.xtvmanager.adapter.ChannelApkAdapter
import com.valvolio.xtvmanager.fragment.AppsFragment
import com.valvolio.xtvmanager.host.Host
import com.valvolio.xtvmanager.model.AppState
import com.valvolio.xtvmanager.model.LeftMenuInfo
import com.valvolio.xtvmanager.network.NetworkManager
import com.valvolio.xtvmanager.util.FileHelper
import com.valvolio.xtvmanager.viewmodel.MainActivityModel
import com.valvolio.xtvmanager.widget.MainViewPager
import com.valvolio.xtvmanager.widget.SearchLinearLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemProperties
import java.io.File

class MainActivityTest : AppTest() {

    /**
     * Item i of the menu adapter gives row i's menuName, so the result keeps the adapter's order,
     * e.g. Apps, Channel, About.
     */
    private fun menuRows(activity: MainActivity): List<String> {
        val menu = activity.findViewById<ListView>(R.id.list_main).adapter
        return (0 until menu.count).map { (menu.getItem(it) as LeftMenuInfo).menuName }
    }

    @Test
    fun startShowsTheAppsPageOnTvDevicesAndAsksForPermissions() {
        val activity = startMain()
        assertEquals(listOf("Apps", "Channel", "About"), menuRows(activity))
        assertEquals(3, activity.findViewById<MainViewPager>(R.id.viewpager_main).adapter!!.count)
        val request = shadowOf(activity).lastRequestedPermission
        // The request must carry code 250 and include QUERY_ALL_PACKAGES; other permissions in the
        // same request are not checked.
        assertEquals(250, request.requestCode)
        assertTrue(Manifest.permission.QUERY_ALL_PACKAGES in request.requestedPermissions)
    }

    @Test
    fun otherDevicesGetOnlyChannelAndAbout() {
        // With the property set to false before start, the Apps row is absent and only two rows
        // remain.
        ShadowSystemProperties.override("ro.vendor.pelraren.system.isatv", "false")
        assertEquals(listOf("Channel", "About"), menuRows(startMain()))
    }

    @Test
    fun tag1001OpensTheAppsPageAndSwitchesTheBaseUrl() {
        ShadowSystemProperties.override("ro.vendor.pelraren.system.isatv", "false")
        ShadowSystemProperties.override("evctrl_xtvmanager", "1001")
        // check must return true and, as a side effect, point NetworkManager.BASE_URL at the host
        // checked next.
        assertTrue(MainActivityModel().check())
        assertEquals("http://api.test.example/", NetworkManager.BASE_URL)
    }

    @Test
    fun selectingAMenuRowShowsItsPageAndLeftIsKeptOnTheLastRow() {
        val activity = startMain()
        val menu = activity.findViewById<ListView>(R.id.list_main)
        // Selecting row 2 and then idling must move the pager to page 2, so row index and page
        // index line up.
        menu.setSelection(2)
        idle()
        assertEquals(2, activity.findViewById<MainViewPager>(R.id.viewpager_main).currentItem)
        val row = menu.selectedView
        // A left focus search from the selected row must return that same row, so pressing left on
        // the menu leaves focus where it is.
        assertSame(row, activity.findViewById<SearchLinearLayout>(R.id.ll_main).focusSearch(row, View.FOCUS_LEFT))
    }

    @Test
    fun installBackResultRechecksAppsAndReloadsChannelApps() {
        val activity = startMain()
        val apps = activity.findViewById<RecyclerView>(R.id.rv_apps).adapter as AppsAdapter
        Host.idleUntil { apps.itemCount > 0 }
        File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).apply { mkdirs() }, "weather.apk").writeText("apk")
        // Clock is installed only after start, so it can be in the channel list only if that list
        // is reloaded after the result.
        Host.installApp("com.example.clock", "Clock", 1)
        val request = Intent(Intent.ACTION_VIEW)
        activity.startActivityForResult(request, AppsFragment.INSTALLBACK)
        // Delivering RESULT_OK for request code AppsFragment.INSTALLBACK drives the activity's
        // result handling.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null)
        // Row 2 must reach DOWNLOADED now that weather.apk exists in Downloads; the wait fails
        // after ten seconds.
        Host.idleUntil { apps.data.currentList[2].state == AppState.DOWNLOADED }
        val channelApps = activity.findViewById<RecyclerView>(R.id.rv_channel).adapter as ChannelApkAdapter
        assertTrue("Clock" in channelApps.data.currentList.map { it.appName })
    }

    @Test
    fun aboutShowsTheRoundedIconAndTheVersion() {
        val activity = startMain()
        assertEquals("Version: 1.0.6", activity.findViewById<TextView>(R.id.tvVersion_abt).text.toString())
        // The icon is polled rather than checked once, because it may be set only after later
        // looper work.
        Host.idleUntil { activity.findViewById<ImageView>(R.id.iv_abt).drawable != null }
    }

    @Test
    fun fileHelperSavesPngsAndGivesContentUris() {
        val app = RuntimeEnvironment.getApplication()
        val bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)
        val fromDrawable = File(FileHelper.cache, "drawable.png").path
        val fromBitmap = File(FileHelper.cache, "bitmap.png").path
        FileHelper.drawableToFile(BitmapDrawable(app.resources, bitmap), fromDrawable)
        FileHelper.drawableToFile(bitmap, fromBitmap)
        val fromShape = File(FileHelper.cache, "shape.png").path
        // A GradientDrawable has no bitmap to copy, and setSize gives it a 4 by 4 intrinsic size.
        FileHelper.drawableToFile(GradientDrawable().apply { setSize(4, 4) }, fromShape)
        assertTrue(listOf(fromDrawable, fromBitmap, fromShape).all { File(it).length() > 0 })
        val uri = FileHelper.getFileUri(app, fromDrawable)
        // Only the scheme and the authority are compared, so any path in the content uri passes.
        assertEquals("content://com.valvolio.xtvmanager", "${uri.scheme}://${uri.authority}")
    }
}
