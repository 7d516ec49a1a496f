package com.pelraren.downloader

import android.os.Environment

object DownloadConfig {
    /**
     * The public Downloads folder, read on each use.
     */
    val defaultSavePath: String
        get() = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).path
}
