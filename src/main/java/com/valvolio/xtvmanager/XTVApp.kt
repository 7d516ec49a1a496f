/*
 * Initializes app-wide state when the process starts. It configures AutoAdaptation with 1920 by
 * 1080, installs the shared OkDownload instance with CustomProcessFileStrategy, and stores the
 * static reference that instance() returns.
 */
package com.valvolio.xtvmanager

import android.app.Application

import com.liulishuo.okdownload.OkDownload
import com.liulishuo.okdownload.core.file.CustomProcessFileStrategy
import com.pelraren.autoutils.AutoAdaptation

class XTVApp : Application() {

    override fun onCreate() {
        super.onCreate()
        AutoAdaptation.setSize(this, true, 1920, 1080)
        val builder = OkDownload.Builder(this)
            .processFileStrategy(CustomProcessFileStrategy())
        OkDownload.setSingletonInstance(builder.build())
        instance = this
    }

    companion object {

        private var instance: XTVApp? = null

        fun instance(): XTVApp {
            // Throws NullPointerException if called before onCreate has stored the instance.
            return instance!!
        }
    }
}
