/*
 * Stand-in for androidx.tvprovider, which the registries here do not serve: only the members this
 * app calls, handing on to the framework's android.media.tv.TvContract.
 */
package androidx.tvprovider.media.tv

import android.content.ComponentName
import android.content.Context
import android.media.tv.TvContract
import android.net.Uri

object TvContractCompat {
    object Channels {
        val CONTENT_URI: Uri = TvContract.Channels.CONTENT_URI
        const val _ID = TvContract.Channels._ID
        const val COLUMN_DISPLAY_NAME = TvContract.Channels.COLUMN_DISPLAY_NAME
        const val TYPE_PREVIEW = TvContract.Channels.TYPE_PREVIEW
    }

    object PreviewPrograms {
        val CONTENT_URI: Uri = TvContract.PreviewPrograms.CONTENT_URI
    }

    object PreviewProgramColumns {
        const val ASPECT_RATIO_16_9 = TvContract.PreviewPrograms.ASPECT_RATIO_16_9
        const val ASPECT_RATIO_1_1 = TvContract.PreviewPrograms.ASPECT_RATIO_1_1
        const val TYPE_CLIP = TvContract.PreviewPrograms.TYPE_CLIP
    }

    fun buildChannelUri(channelId: Long): Uri = TvContract.buildChannelUri(channelId)

    fun buildPreviewProgramUri(programId: Long): Uri = TvContract.buildPreviewProgramUri(programId)

    fun buildInputId(name: ComponentName): String = TvContract.buildInputId(name)

    /**
     * Calls the framework on every API level, unlike androidx, which does nothing below API 26.
     */
    fun requestChannelBrowsable(context: Context, channelId: Long) {
        TvContract.requestChannelBrowsable(context, channelId)
    }
}
