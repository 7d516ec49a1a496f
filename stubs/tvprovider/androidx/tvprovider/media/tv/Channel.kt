/*
 * Stand-in for androidx.tvprovider's Channel (not served here): its columns are the framework's
 * TvContract.Channels columns.
 */
package androidx.tvprovider.media.tv

import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.DatabaseUtils
import android.media.tv.TvContract

class Channel private constructor(private val values: ContentValues) {

    val id: Long
        get() = values.getAsLong(TvContract.Channels._ID) ?: -1L

    fun toContentValues() = ContentValues(values)

    class Builder {
        private val values = ContentValues()

        fun setDisplayName(displayName: String) = apply { values.put(TvContract.Channels.COLUMN_DISPLAY_NAME, displayName) }

        fun setType(type: String) = apply { values.put(TvContract.Channels.COLUMN_TYPE, type) }

        fun setInputId(inputId: String) = apply { values.put(TvContract.Channels.COLUMN_INPUT_ID, inputId) }

        fun setInternalProviderId(id: String) = apply { values.put(TvContract.Channels.COLUMN_INTERNAL_PROVIDER_ID, id) }

        fun setAppLinkIntent(intent: Intent) = apply {
            values.put(TvContract.Channels.COLUMN_APP_LINK_INTENT_URI, intent.toUri(Intent.URI_INTENT_SCHEME))
        }

        fun build() = Channel(values)
    }

    companion object {
        /**
         * Copies every column of the row, as text except blobs, unlike androidx, which reads only
         * the Channel columns it knows.
         */
        fun fromCursor(cursor: Cursor) = Channel(ContentValues().also { DatabaseUtils.cursorRowToContentValues(cursor, it) })
    }
}
