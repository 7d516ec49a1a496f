/*
 * Opens the app whose package name comes from the launching intent's data URI, then closes every
 * task of this app. startApp tries the normal launch intent, then the leanback one. If neither
 * exists, it deletes the channel program stored for that package.
 */
package com.valvolio.xtvmanager

import android.app.ActivityManager
import android.content.Context
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.valvolio.xtvmanager.util.ChannelDataUtil
import com.valvolio.xtvmanager.util.ChannelTool

class ChannelActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // The package name to launch is the part of the URI path after the first '/'
        intent.data?.path?.substringAfter('/').let {
            // let is called without a safe call, so a missing URI or path reaches this block as
            // null and only the tasks are closed.
            if (it == null) {
                finishTask()
            } else {
                startApp(it)
            }
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_channel)
    }

    private fun startApp(pkgName: String) {
        var intent = packageManager.getLaunchIntentForPackage(pkgName)
        if (intent == null) {
            intent = packageManager.getLeanbackLaunchIntentForPackage(pkgName)
        }
        // Neither launch intent was found, so the package's program entry is looked up by package
        // name and removed.
        if (intent == null) {
            val programId = ChannelDataUtil.getProgramId(this,pkgName)
            ChannelTool.deleteProgram(this,programId)
            finishTask()
        } else {
            startActivity(intent)
        }
        finishTask()
    }

    private fun finishTask() {
        (applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
            .appTasks.forEach { it.finishAndRemoveTask() }
    }
}
