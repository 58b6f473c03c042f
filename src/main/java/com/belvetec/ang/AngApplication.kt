/*
 * Sets up the app's libraries once when the process starts, and holds process-wide mutable state
 * that the main screen, the VPN service code and the view model read and write.
 */
package com.belvetec.ang

import android.app.Application
import android.content.Context
import com.androidnetworking.AndroidNetworking
import com.belvetec.ang.mmd.AppPreferences
import com.belvetec.ang.mmd.db.DBFile
import com.tencent.mmkv.MMKV

var canStartVpn: Boolean = false

val connectionResult: MutableList<Pair<String, Long>> = mutableListOf()

/**
 * Set by stopV2Ray after it sends data use, so that MainActivity.onDestroy skips its own send.
 */
var lastSendToServer: Boolean = false

class AngApplication : Application() {

    companion object {
        lateinit var context: Context

        /* The key that un-hides the server links, given by the panel's settings */
        var serverKey: String = ""
    }

    override fun onCreate() {
        super.onCreate()
        context = this
        AppPreferences.init(this)
        MMKV.initialize(this)
        AndroidNetworking.initialize(this)
        DBFile(this).copyDBFile()
    }
}
