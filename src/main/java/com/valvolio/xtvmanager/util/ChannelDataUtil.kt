/*
 * Keeps the TV channel id and each package's preview-program id in one private SharedPreferences
 * file, the first under a fixed key and the others under their package names. getChannelId also
 * checks the first row of the TV provider's channel table and deletes that row when no id is
 * stored, keeping the provider and the preferences in step.
 */
package com.valvolio.xtvmanager.util

import android.content.Context
import androidx.tvprovider.media.tv.Channel
import androidx.tvprovider.media.tv.TvContractCompat

object ChannelDataUtil {
    private const val SP_KEY = "com.pelraren.atvchannel.data"
    private const val KEY_CHANNEL_EXISTS = "KEY_CHANNEL_EXISTS"

    fun setChannelId(context: Context, channelId: Long) {
        getSp(context)?.edit()?.putLong(KEY_CHANNEL_EXISTS, channelId)?.apply()
    }

    fun getChannelId(context: Context): Long {
        // -1 means no channel id was saved.
        var existChannelId = -1L
        getSp(context)?.apply {
            existChannelId = getLong(KEY_CHANNEL_EXISTS, -1L)
        }
        var realChannelId = -1L
        // Only the first row returned is read; any other channels are ignored.
        context.contentResolver.query(
            TvContractCompat.Channels.CONTENT_URI,
            arrayOf(TvContractCompat.Channels._ID, TvContractCompat.Channels.COLUMN_DISPLAY_NAME),
            null, null, null
        )?.apply {
            if (moveToFirst()) {
                val channel = Channel.fromCursor(this)
                realChannelId = channel.id
            }
        }?.close()
        //以防用户删除电台，数据不一致，需要删除表中的数据
        if (realChannelId != -1L && existChannelId == -1L) {
            // Even after this delete the method still returns -1.
            context.contentResolver.delete(TvContractCompat.buildChannelUri(realChannelId), null, null)
        }
        // The stored id is returned as it is, without comparing it to the provider's row id.
        return existChannelId
    }

    fun setProgramId(context: Context, packageName: String, programId: Long) {
        getSp(context)?.edit()?.putLong(packageName, programId)?.apply()
    }

    /**
     * Gives -1 when the package has no saved program id.
     */
    fun getProgramId(context: Context, packageName: String): Long {
        return getSp(context)?.run {
            getLong(packageName, -1L)
        } ?: -1L
    }

    private fun getSp(context: Context) =
        context.getSharedPreferences(SP_KEY, Context.MODE_PRIVATE)

}
