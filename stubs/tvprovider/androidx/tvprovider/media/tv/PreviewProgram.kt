/*
 * Stand-in for androidx.tvprovider's PreviewProgram (not served here): its columns are the
 * framework's TvContract.PreviewPrograms columns.
 */
package androidx.tvprovider.media.tv

import android.content.ContentValues
import android.media.tv.TvContract.PreviewPrograms
import android.net.Uri

class PreviewProgram private constructor(private val values: ContentValues) {

    fun toContentValues() = ContentValues(values)

    class Builder {
        private val values = ContentValues()

        fun setChannelId(channelId: Long) = apply { values.put(PreviewPrograms.COLUMN_CHANNEL_ID, channelId) }

        fun setTitle(title: String) = apply { values.put(PreviewPrograms.COLUMN_TITLE, title) }

        // This stub takes only a non-null uri, while androidx's Builder also accepts null and then
        // stores a null poster art value.
        fun setPosterArtUri(uri: Uri) = apply { values.put(PreviewPrograms.COLUMN_POSTER_ART_URI, uri.toString()) }

        fun setPosterArtAspectRatio(ratio: Int) = apply { values.put(PreviewPrograms.COLUMN_POSTER_ART_ASPECT_RATIO, ratio) }

        fun setIntentUri(uri: Uri) = apply { values.put(PreviewPrograms.COLUMN_INTENT_URI, uri.toString()) }

        fun setInternalProviderId(id: String) = apply { values.put(PreviewPrograms.COLUMN_INTERNAL_PROVIDER_ID, id) }

        fun setType(type: Int) = apply { values.put(PreviewPrograms.COLUMN_TYPE, type) }

        fun build() = PreviewProgram(values)
    }
}
