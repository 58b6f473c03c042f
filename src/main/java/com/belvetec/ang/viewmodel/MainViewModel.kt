/*
 * Holds the server list for the main screen and measures servers by TCP connect time. Each
 * measurement runs on a plain thread and posts its result to the main looper, where it touches
 * MainActivity.instance's views, so that activity must exist when the result arrives.
 */
package com.belvetec.ang.viewmodel

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.belvetec.ang.connectionResult
import com.belvetec.ang.mmd.ToastHelper
import com.belvetec.ang.ui.MainActivity
import com.belvetec.ang.util.MmkvManager
import com.belvetec.ang.util.Utils

class MainViewModel(application: Application) : AndroidViewModel(application) {
    /* guids of the stored servers, in the order that they were imported */
    var serverList = MmkvManager.decodeServerList()
    val updateListAction = MutableLiveData<Int>()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun reloadServerList() {
        serverList = MmkvManager.decodeServerList()
        // The value is never read; setting it fires the observer that redraws the list.
        updateListAction.value = -1
    }

    /**
     * Measures every stored server off the main thread, then selects the fastest that answered and
     * ends the update state.
     */
    fun testAllRealPing() {
        // A copy, so that a reload during the test does not change what is measured.
        val servers = serverList.toList()
        MainActivity.instance.binding.progressSmartConnection.visibility = View.VISIBLE
        Thread {
            // Servers are tried one after another, each waiting up to the 3000 ms connect timeout;
            // guids without a config are dropped.
            val results = servers.mapNotNull { guid ->
                MmkvManager.decodeServerConfig(guid)?.let { Pair(guid, Utils.tcping(it.address, it.port)) }
            }
            mainHandler.post {
                // Every result is kept, unreachable ones included.
                connectionResult.clear()
                connectionResult.addAll(results)
                // -1 marks unreachable, so only non-negative times compete, e.g. (a,-1), (b,120),
                // (c,80) selects c.
                val fastest = results.filter { it.second >= 0 }.minByOrNull { it.second }
                if (fastest != null) {
                    MainActivity.instance.selectServer(fastest.first)
                } else {
                    ToastHelper.toast("هیچ سروری در دسترس نیست!")
                }
                MainActivity.instance.binding.progressSmartConnection.visibility = View.GONE
                MainActivity.instance.binding.lnUpdate.visibility = View.GONE
                MainActivity.instance.canUpdateServer = true
            }
        }.start()
    }

    /**
     * Measures the selected server off the main thread into tvTestState.
     */
    fun testCurrentServerRealPing() {
        // With no selected server, this returns and tvTestState keeps the caller's placeholder.
        val config = MmkvManager.decodeServerConfig(MmkvManager.getSelectServer()) ?: return
        Thread {
            val delay = Utils.tcping(config.address, config.port)
            mainHandler.post {
                MainActivity.instance.binding.tvTestState.text = if (delay >= 0) "$delay ms" else "سرور در دسترس نیست"
            }
        }.start()
    }
}
