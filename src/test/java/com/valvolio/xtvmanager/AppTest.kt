package com.valvolio.xtvmanager

import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.liulishuo.okdownload.OkDownload
import com.valvolio.xtvmanager.host.AppStore
import com.valvolio.xtvmanager.host.Host
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Each test runs against the stand-ins of Host; MainActivity is started as a device starts it.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var store: AppStore

    @Before
    fun startHost() {
        store = Host.start()
    }

    @After
    fun stopHost() {
        store.stop()
        // XTVApp sets the OkDownload singleton, which may be set once a JVM
        OkDownload::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
    }

    fun startMain(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    inline fun <reified VH> holder(list: RecyclerView, position: Int): VH {
        Host.idleUntil { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position) as VH
    }
}
