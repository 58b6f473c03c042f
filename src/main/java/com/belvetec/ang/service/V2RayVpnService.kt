package com.belvetec.ang.service

import android.content.Intent
import android.net.VpnService
import android.os.Handler
import android.os.Looper
import android.os.ParcelFileDescriptor
import com.belvetec.ang.mmd.Api
import java.net.InetAddress

/**
 * Bound to the main looper, so posted callbacks run on the UI thread.
 */
val handlerDataUsage: Handler = Handler(Looper.getMainLooper())

class V2RayVpnService : VpnService() {
    private var mInterface: ParcelFileDescriptor? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        V2RayServiceManager.service = this
        Api().configServerService(this)
        return START_NOT_STICKY
    }

    /**
     * Sets up the VPN interface for the server; under Robolectric establish() gives none.
     */
    fun setupTunnel(remarks: String) {
        mInterface?.close()
        mInterface = Builder()
            .setSession(remarks)
            .setMtu(1500)
            .addAddress(InetAddress.getByName("26.26.26.1"), 30)
            .addRoute(InetAddress.getByName("0.0.0.0"), 0)
            .establish()
    }

    /**
     * Called by Android and by Api.kt when the servers can't be had: ends the connection and the
     * data-use recording and stops the service.
     */
    override fun onDestroy() {
        V2RayServiceManager.stopV2Ray()
        mInterface?.close()
        mInterface = null
        stopSelf()
        super.onDestroy()
    }
}
