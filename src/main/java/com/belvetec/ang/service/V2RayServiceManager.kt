/*
 * Runs a session between the VpnService and the main screen. startV2Ray returns at once unless the
 * service has registered itself. Once it has, startV2Ray reads the selected server, builds the
 * tunnel, zeroes the live row and schedules dataUsageStep on the main-looper handler. That step
 * posts itself again each second until stopV2Ray removes it. The byte baselines are shared by
 * start and step, and stopV2Ray clears service and isRunning and may send unsent use to the panel.
 */
package com.belvetec.ang.service

import android.content.Context
import android.net.TrafficStats
import android.os.SystemClock
import com.belvetec.ang.lastSendToServer
import com.belvetec.ang.mmd.Api
import com.belvetec.ang.mmd.AppPreferences
import com.belvetec.ang.mmd.ToastHelper
import com.belvetec.ang.mmd.db.DBHelper
import com.belvetec.ang.ui.MainActivity
import com.belvetec.ang.util.MmkvManager

/**
 * Keeps the state of the connection. The tunnel's packet engine is no part of this code: the
 * service only sets up the interface through VpnService.Builder.
 */
object V2RayServiceManager {
    private const val DATA_USAGE_DELAY = 1000L

    var service: V2RayVpnService? = null
    var isRunning = false
    var startTime = 0L
    private var lastRxBytes = 0L
    private var lastTxBytes = 0L

    /**
     * Each second while connected: the bytes since the last step go into the live row and the
     * unsent use of vpn.db.
     */
    private val dataUsageStep = object : Runnable {
        override fun run() {
            val context = service ?: return
            val rxBytes = TrafficStats.getTotalRxBytes()
            val txBytes = TrafficStats.getTotalTxBytes()
            // TrafficStats totals cover the whole device; clamping at zero keeps a counter drop
            // from subtracting use, e.g. last 5000 and now 4000 gives 0, not -1000.
            val download = (rxBytes - lastRxBytes).coerceAtLeast(0)
            val upload = (txBytes - lastTxBytes).coerceAtLeast(0)
            lastRxBytes = rxBytes
            lastTxBytes = txBytes

            val dbHelper = DBHelper(context)
            val live = dbHelper.selectLive()
            dbHelper.updateLive((live.first.toLong() + download).toString(),
                (live.second.toLong() + upload).toString(),
                ((SystemClock.elapsedRealtime() - startTime) / 1000).toString())
            // Unsent use grows only when there was traffic; needUpdateData then lets the minute
            // timer and the stop path send it.
            if (download + upload > 0) {
                val before = dbHelper.selectBeforeDownloadAndUpload()
                dbHelper.updateBeforeDownloadAndUpload((before.first + download).toString(), (before.second + upload).toString())
                AppPreferences.needUpdateData = true
            }
            MainActivity.instance.showLive()
            handlerDataUsage.postDelayed(this, DATA_USAGE_DELAY)
        }
    }

    fun startV2Ray(context: Context) {
        val vpnService = service ?: return
        val config = MmkvManager.decodeServerConfig(MmkvManager.getSelectServer())
        if (config == null) {
            ToastHelper.toast("لطفا یک سرور انتخاب کنید!")
            // onDestroy runs stopV2Ray and stops the service, so the screen returns to the
            // disconnected state.
            vpnService.onDestroy()
            return
        }
        vpnService.setupTunnel(config.remarks)
        isRunning = true
        startTime = SystemClock.elapsedRealtime()
        // The baselines are taken at start, so the first tick counts only traffic after
        // connecting.
        lastRxBytes = TrafficStats.getTotalRxBytes()
        lastTxBytes = TrafficStats.getTotalTxBytes()
        DBHelper(context).updateLive("0", "0", "0")
        handlerDataUsage.postDelayed(dataUsageStep, DATA_USAGE_DELAY)
        MainActivity.instance.binding.fabProgressCircle.hide()
        MainActivity.instance.showVpnState(true)
    }

    /**
     * Ends the data-use recording, sends what is unsent and shows the screen as disconnected.
     */
    fun stopV2Ray() {
        handlerDataUsage.removeCallbacks(dataUsageStep)
        // wasRunning keeps a stop without a session, such as the no-server path, from sending
        // anything.
        val wasRunning = isRunning
        isRunning = false
        // With service cleared, a tick that is already queued returns at its first line.
        service = null
        if (wasRunning && AppPreferences.needUpdateData) {
            lastSendToServer = true
            Api().updateDataUsage()
        }
        MainActivity.instance.binding.fabProgressCircle.hide()
        MainActivity.instance.showVpnState(false)
    }
}
