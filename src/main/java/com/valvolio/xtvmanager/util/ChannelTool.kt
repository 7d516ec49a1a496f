/*
 * Writes this app's preview channel and its programs into the Android TV provider. addChannel
 * inserts a preview channel linked to MainActivity, stores its logo and requests that it be
 * browsable, returning the new row id. addProgram then inserts one clip for each ApkPackageInfo
 * under a given channel id, and deleteProgram removes one by id. The intent URI of each program
 * ends in the app's package name.
 */
package com.valvolio.xtvmanager.util

import android.content.ComponentName
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.tvprovider.media.tv.Channel
import androidx.tvprovider.media.tv.ChannelLogoUtils
import androidx.tvprovider.media.tv.PreviewProgram
import androidx.tvprovider.media.tv.TvContractCompat
import com.valvolio.xtvmanager.MainActivity
import com.valvolio.xtvmanager.R
import com.valvolio.xtvmanager.model.ApkPackageInfo

object ChannelTool {
    /**
     * Starts at -1; addProgram takes its channel id as a parameter and does not read this field.
     */
    var channelId: Long = -1L
    private const val APPS_LAUNCH_HOST = "com.google.android.xtvchannels"
    private const val SCHEME = "xtvchannels"
    private val BASE_URI: Uri = Uri.parse(SCHEME + "://" + APPS_LAUNCH_HOST)

    //用于添加channel到Channels表
    fun addChannel(context: Context): Long {
        // The input id comes from MainActivity's component name, which ties the channel to this
        // app's activity.
        val inputId = createInputId(context)
        val channel = Channel.Builder()
            .setDisplayName("Desktop Manager Channel")
            .setType(TvContractCompat.Channels.TYPE_PREVIEW)
            .setInputId(inputId)
            .setInternalProviderId("0")
            .setAppLinkIntent(mainChannelIntent(context))
            .build()
        val channelUri =
            context.contentResolver.insert(
                TvContractCompat.Channels.CONTENT_URI,
                channel.toContentValues()
            )
        // A failed insert returns 0, so callers must treat 0 as no channel.
        if (channelUri == null || channelUri == Uri.EMPTY) {
            return 0
        } else {
            val logo: Bitmap =
                BitmapFactory.decodeResource(context.resources, R.mipmap.icon_desktop_manger)
            // The row id is the last path segment of the returned URI, and it keys both the logo
            // and the browsable request.
            val newChannelId = ContentUris.parseId(channelUri)
            ChannelLogoUtils.storeChannelLogo(context, newChannelId, logo)
            TvContractCompat.requestChannelBrowsable(context, newChannelId)
            return newChannelId
        }
    }

    //用于生成program数据添加进PreviewProgram表
    fun addProgram(context: Context, info: ApkPackageInfo, channelId: Long): Long {
        //判断图标数据类型，banner or icon
        val ratio =
            if (info.bannerFlag) TvContractCompat.PreviewProgramColumns.ASPECT_RATIO_16_9 else TvContractCompat.PreviewProgramColumns.ASPECT_RATIO_1_1
        val program = PreviewProgram.Builder()
            .setChannelId(channelId)
            .setTitle(info.appName)
            .setPosterArtUri(info.appIconUri)
            .setIntentUri(Uri.withAppendedPath(BASE_URI, info.pkgName).buildUpon().build())
            .setPosterArtAspectRatio(ratio)
            .setInternalProviderId(BASE_URI.toString() + " " + info.pkgName)
            .setType(TvContractCompat.PreviewProgramColumns.TYPE_CLIP)
            .build()
        val result = context.contentResolver.insert(
            TvContractCompat.PreviewPrograms.CONTENT_URI,
            program.toContentValues()
        )
        // Save a reference to the PreviewProgram; -1 when the provider refused it
        return result?.let { ContentUris.parseId(it) } ?: -1L
    }

    //删除program
    fun deleteProgram(context: Context, programId: Long) {
        // The count of deleted rows is discarded, so an id with no row passes silently.
        context.contentResolver.delete(
            TvContractCompat.buildPreviewProgramUri(programId), null, null
        )
    }

    private fun createInputId(context: Context): String {
        return TvContractCompat.buildInputId(
            ComponentName(
                context,
                MainActivity::class.java.name
            )
        )
    }

    private fun mainChannelIntent(context: Context): Intent {
        val intent = Intent(context, MainActivity::class.java)
        // NEW_TASK is needed because the intent is started from outside this app's activity stack,
        // such as the TV home screen.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        return intent
    }
}
