/*
 * Holds the log tag used by logging calls such as those in AppsRepository.
 */
package com.valvolio.xtvmanager.util

object Constant {
    const val TAG = "DesktopManager"
}
