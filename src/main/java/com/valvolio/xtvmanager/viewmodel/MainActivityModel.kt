/*
 * Chooses the tab fragments from device system properties. check reads three properties through
 * reflection on android.os.SystemProperties and returns true when the override tag is set or the
 * device matches. getFragmentList calls check, so building the list can also rewrite the global
 * NetworkManager.BASE_URL. A true result adds AppsFragment ahead of the other two fragments.
 */
package com.valvolio.xtvmanager.viewmodel

import com.valvolio.xtvmanager.base.BaseFragment
import com.valvolio.xtvmanager.base.BaseViewModel
import com.valvolio.xtvmanager.fragment.AboutFragment
import com.valvolio.xtvmanager.fragment.AppsFragment
import com.valvolio.xtvmanager.fragment.ChannelFragment
import com.valvolio.xtvmanager.network.NetworkManager

class MainActivityModel : BaseViewModel() {

    fun getFragmentList(): List<BaseFragment<out BaseViewModel>> {
        // Each call builds new fragment instances and runs check again, along with its side effect
        // on BASE_URL.
        return if (check()) {
            listOf(AppsFragment(), ChannelFragment(), AboutFragment())
        } else {
            listOf(ChannelFragment(), AboutFragment())
        }
    }

    fun check(): Boolean {
        try {
            // System property "evctrl_xtvmanager" = "1001" switches the request base URL
            val classType = Class.forName("android.os.SystemProperties")
            val device : String = classType.getMethod("get", String::class.java).invoke(classType, "ro.product.device") as String
            val isAtv : String = classType.getMethod("get", String::class.java).invoke(classType, "ro.vendor.pelraren.system.isatv") as String
            // This value is cast as nullable, unlike the two reads above, which are cast to
            // non-null String.
            val tag : String? = classType.getMethod("get", String::class.java).invoke(classType, "evctrl_xtvmanager") as String?
            return if (tag=="1001") {
                NetworkManager.BASE_URL = "http://api.test.example/"
                true
            }else{
                // For example, a device "xgimiapollo" with isatv "false" returns true, and any
                // other device with isatv "true" also returns true.
                device == DEVICENAME || isAtv == "true"
            }
        } catch (e: Exception) {
            // Any reflection or cast failure lands here and falls through to false, which leaves
            // out AppsFragment.
            e.printStackTrace()
        }
        return false
    }

    companion object{
        const val DEVICENAME = "xgimiapollo"
    }
}
