/*
 * Sends a debug-level message to Android's log under the given tag.
 */
package com.pelraren.downloader.util

import android.util.Log

fun logd(tag: String, msg: String) {
    Log.d(tag, msg)
}
