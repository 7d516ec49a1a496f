/*
 * Handles a broadcast by only logging its intent's data URI. It changes no state.
 */
package com.valvolio.xtvmanager

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

class ChannelRemoveReceiver: BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        Log.d("ChannelRemoveReceiver", "onReceive: ${intent?.data}")
    }
}
