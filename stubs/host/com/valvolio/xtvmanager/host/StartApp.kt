/*
 * The start: the app in its host, Robolectric, against the stand-ins of Host, printing what its
 * screen shows. Run by the README's start command (mvn test -Dtest=StartApp), not among the tests.
 */
package com.valvolio.xtvmanager.host

import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valvolio.xtvmanager.MainActivity
import com.valvolio.xtvmanager.R
import com.valvolio.xtvmanager.adapter.AppsAdapter
import com.valvolio.xtvmanager.adapter.ChannelApkAdapter
import com.valvolio.xtvmanager.model.LeftMenuInfo
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val store = Host.start()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val apps = activity.findViewById<RecyclerView>(R.id.rv_apps).adapter as AppsAdapter
        Host.idleUntil { apps.itemCount > 0 }
        val menu = activity.findViewById<ListView>(R.id.list_main).adapter
        println("Menu: " + (0 until menu.count).joinToString { (menu.getItem(it) as LeftMenuInfo).menuName })
        println("Apps:")
        apps.data.currentList.forEach { println("  ${it.name}: ${it.state}") }
        println("Channel:")
        (activity.findViewById<RecyclerView>(R.id.rv_channel).adapter as ChannelApkAdapter).data.currentList
            .forEach { println("  ${it.appName}" + if (it.programId != -1L) " (on the channel)" else "") }
        println("About: " + activity.findViewById<TextView>(R.id.tvVersion_abt).text)
        store.stop()
    }
}
