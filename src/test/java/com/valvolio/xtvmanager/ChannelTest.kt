/*
 * Robolectric tests of the TV home-screen channel. They check that MainActivity creates or reuses
 * one TvContract channel, and that the channel page lists user apps whose row click adds or
 * removes a preview program. They also cover channel links and the program-removed broadcast. Rows
 * are read back through the content resolver, and ChannelDataUtil returns the stored channel and
 * program ids.
 */
package com.valvolio.xtvmanager

import android.content.ContentValues
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.media.tv.TvContract
import android.net.Uri
import android.util.DisplayMetrics
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valvolio.xtvmanager.adapter.ChannelApkAdapter
import com.valvolio.xtvmanager.adapter.ChannelApkViewHolder
import com.valvolio.xtvmanager.host.Host
import com.valvolio.xtvmanager.util.ApkUtil
import com.valvolio.xtvmanager.util.ChannelDataUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

class ChannelTest : AppTest() {
    private val context get() = RuntimeEnvironment.getApplication()

    /**
     * Collects the _id of each row under uri in cursor order; an empty table gives an empty list.
     */
    private fun ids(uri: Uri) = context.contentResolver.query(uri, null, null, null, null)!!.use { cursor ->
        generateSequence { if (cursor.moveToNext()) cursor.getLong(cursor.getColumnIndexOrThrow("_id")) else null }.toList()
    }

    @Test
    fun firstStartAddsTheChannelWithItsLogoAndLaterStartsReuseIt() {
        // The first start must create exactly one channel, store its id and give it a logo. A
        // second start must reuse that channel and add none.
        startMain()
        val channels = ids(TvContract.Channels.CONTENT_URI)
        assertEquals(1, channels.size)
        assertEquals(channels[0], ChannelDataUtil.getChannelId(context))
        assertTrue(Host.tvProvider.logo(channels[0]).length() > 0)
        startMain()
        assertEquals(channels, ids(TvContract.Channels.CONTENT_URI))
    }

    @Test
    fun aChannelWithNoStoredIdIsDeleted() {
        // This channel is inserted directly, so its id is never stored through ChannelDataUtil,
        // and starting the app must delete it.
        val orphan = context.contentResolver.insert(TvContract.Channels.CONTENT_URI, ContentValues().apply {
            put(TvContract.Channels.COLUMN_DISPLAY_NAME, "left over")
        })!!
        startMain()
        assertFalse(orphan.lastPathSegment!!.toLong() in ids(TvContract.Channels.CONTENT_URI))
    }

    @Test
    fun channelPageListsLaunchableUserAppsAndAClickTogglesTheirProgram() {
        // Neither the system-flagged Settings app nor the service package, which has no launch
        // activity, may appear, leaving the two user apps in a four-column grid.
        Host.installApp("com.example.settings", "Settings", 1, ApplicationInfo.FLAG_SYSTEM)
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.example.service"
            applicationInfo = ApplicationInfo().apply { packageName = "com.example.service" }
        })
        val list = startMain().findViewById<RecyclerView>(R.id.rv_channel)
        assertEquals(4, (list.layoutManager as GridLayoutManager).spanCount)
        val apps = (list.adapter as ChannelApkAdapter).data.currentList
        assertEquals(listOf("Video Player", "Music Box"), apps.map { it.appName })

        val row = holder<ChannelApkViewHolder>(list, 0).itemView
        // The first click adds one preview program for com.example.video and stores its id. The
        // program's intent URI is the xtvchannels link with the package name, and the push mark
        // shows. A second click deletes the program and hides the mark.
        row.performClick()
        val program = ChannelDataUtil.getProgramId(context, "com.example.video")
        assertEquals(listOf(program), ids(TvContract.PreviewPrograms.CONTENT_URI))
        context.contentResolver.query(TvContract.buildPreviewProgramUri(program), null, null, null, null)!!.use {
            it.moveToFirst()
            assertEquals("xtvchannels://com.google.android.xtvchannels/com.example.video", it.getString(it.getColumnIndexOrThrow(TvContract.PreviewPrograms.COLUMN_INTENT_URI)))
        }
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.iv_item_pushMark).visibility)
        row.performClick()
        assertEquals(emptyList<Long>(), ids(TvContract.PreviewPrograms.CONTENT_URI))
        assertEquals(View.INVISIBLE, row.findViewById<View>(R.id.iv_item_pushMark).visibility)
    }

    @Test
    fun aClickAfterTheChannelIsGoneAddsNoProgram() {
        val list = startMain().findViewById<RecyclerView>(R.id.rv_channel)
        // The channel is deleted from the provider behind the app's back. A click then stores no
        // program, so getProgramId gives -1, and the mark stays hidden.
        context.contentResolver.delete(TvContract.buildChannelUri(ChannelDataUtil.getChannelId(context)), null, null)
        val row = holder<ChannelApkViewHolder>(list, 0).itemView
        row.performClick()
        assertEquals(-1L, ChannelDataUtil.getProgramId(context, "com.example.video"))
        assertEquals(View.INVISIBLE, row.findViewById<View>(R.id.iv_item_pushMark).visibility)
    }

    @Test
    fun officeAppShowsThisAppsBanner() {
        // An app with this package name gets this app's banner_office mipmap as an
        // android.resource icon URI.
        Host.installApp("cn.wps.moffice_eng", "Office", 1)
        val office = ApkUtil.getAppList().first { it.pkgName == "cn.wps.moffice_eng" }
        assertEquals(Uri.parse("android.resource://${context.packageName}/${R.mipmap.banner_office}"), office.appIconUri)
    }

    @Test
    fun channelRowsAreScaledFromTheDesignSize() {
        val list = startMain().findViewById<RecyclerView>(R.id.rv_channel)
        val metrics: DisplayMetrics = context.resources.displayMetrics
        val longSide = max(metrics.widthPixels, metrics.heightPixels).toFloat()
        val shortSide = min(metrics.widthPixels, metrics.heightPixels).toFloat()
        // The same factor AutoAdaptation.setSize gives for a landscape 1920 by 1080 design. On a
        // 1280 by 720 screen it is min(1280/1920, 720/1080) = 0.667, so a 260 px row becomes 173.
        val scale = min(longSide / 1920, shortSide / 1080)
        assertEquals((260 * scale).roundToInt(), holder<ChannelApkViewHolder>(list, 0).itemView.layoutParams.height)
    }

    /**
     * Starts ChannelActivity with the same xtvchannels link a preview program carries as its VIEW
     * data.
     */
    private fun openChannelLink(packageName: String) = Robolectric.buildActivity(
        ChannelActivity::class.java,
        Intent(Intent.ACTION_VIEW, Uri.parse("xtvchannels://com.google.android.xtvchannels/$packageName"))
    ).setup().get()

    @Test
    fun channelLinkStartsTheApp() {
        val activity = openChannelLink("com.example.video")
        assertEquals("com.example.video", shadowOf(activity).nextStartedActivity.component?.packageName)
    }

    @Test
    fun channelLinkOfAnAppThatIsGoneDeletesItsProgram() {
        // The program is stored under a package that is not installed, so opening its link must
        // delete the program instead of starting an app.
        val channel = context.contentResolver.insert(TvContract.Channels.CONTENT_URI, ContentValues())!!
        val program = context.contentResolver.insert(TvContract.PreviewPrograms.CONTENT_URI, ContentValues().apply {
            put(TvContract.PreviewPrograms.COLUMN_CHANNEL_ID, channel.lastPathSegment!!.toLong())
            put(TvContract.PreviewPrograms.COLUMN_TITLE, "Gone")
        })!!.lastPathSegment!!.toLong()
        ChannelDataUtil.setProgramId(context, "com.example.gone", program)
        openChannelLink("com.example.gone")
        assertEquals(emptyList<Long>(), ids(TvContract.PreviewPrograms.CONTENT_URI))
    }

    @Test
    fun removeReceiverGetsTheBroadcast() {
        // Broadcasts that preview program 7 is no longer browsable, limited to this package. After
        // idling, the receiver must have logged a message starting with onReceive.
        context.sendBroadcast(
            Intent(TvContract.ACTION_PREVIEW_PROGRAM_BROWSABLE_DISABLED)
                .putExtra(TvContract.EXTRA_PREVIEW_PROGRAM_ID, 7L).setPackage(context.packageName)
        )
        idle()
        assertTrue(ShadowLog.getLogsForTag("ChannelRemoveReceiver").any { it.msg.startsWith("onReceive") })
    }
}
