/*
 * Stand-in for the TV system's content provider at authority android.media.tv (a host): it keeps
 * the inserted channels and preview programs in memory with ids, answers queries from them,
 * deletes by id and takes a channel's logo into a file. A preview program whose channel is gone is
 * refused (null).
 */
package com.valvolio.xtvmanager.host

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.media.tv.TvContract
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.BaseColumns
import java.io.File

class TvProvider : ContentProvider() {
    /** Rows by id, per table (the uri's first path segment: channel, preview_program). */
    private val tables = mutableMapOf<String, MutableMap<Long, ContentValues>>()
    private var nextId = 1L

    override fun onCreate() = true

    override fun getType(uri: Uri): String? = null

    private fun table(uri: Uri) = tables.getOrPut(uri.pathSegments[0]) { linkedMapOf() }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        val channelId = values?.getAsLong(TvContract.PreviewPrograms.COLUMN_CHANNEL_ID)
        if (uri.pathSegments[0] == "preview_program" && table(TvContract.Channels.CONTENT_URI)[channelId] == null) return null
        val id = nextId++
        table(uri)[id] = ContentValues(values).apply { put(BaseColumns._ID, id) }
        return ContentUris.withAppendedId(uri, id)
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor {
        val rows = if (uri.pathSegments.size > 1) listOfNotNull(table(uri)[ContentUris.parseId(uri)]) else table(uri).values.toList()
        val columns = projection ?: rows.flatMap { it.keySet() }.distinct().toTypedArray()
        return MatrixCursor(columns).apply { rows.forEach { row -> addRow(columns.map { row.get(it) }) } }
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) =
        if (table(uri).remove(ContentUris.parseId(uri)) != null) 1 else 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0

    /** channel/<id>/logo */
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(logo(uri.pathSegments[1].toLong()), ParcelFileDescriptor.parseMode(mode))

    fun logo(channelId: Long) = File(context!!.cacheDir, "channel-$channelId-logo.png")
}
