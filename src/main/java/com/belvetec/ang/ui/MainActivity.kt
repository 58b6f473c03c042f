/*
 * Runs the main screen. A user without a login is sent to LoginActivity; otherwise the screen
 * binds the server list, the profile, notification and message panels, and the connect button.
 * Connecting goes through VpnService.prepare and then starts V2RayVpnService. V2RayServiceManager
 * and MainViewModel call back through the static instance to update the views. A main-looper
 * handler sends unsent data use every minute while the activity lives, and the flags below gate
 * the buttons and that timer.
 */
package com.belvetec.ang.ui

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.VpnService
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.format.DateUtils
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.belvetec.ang.canStartVpn
import com.belvetec.ang.databinding.ActivityMainBinding
import com.belvetec.ang.extension.toast
import com.belvetec.ang.lastSendToServer
import com.belvetec.ang.mmd.Api
import com.belvetec.ang.mmd.AppPreferences
import com.belvetec.ang.mmd.Debug
import com.belvetec.ang.mmd.ToastHelper
import com.belvetec.ang.mmd.adapter.AdapterMessage
import com.belvetec.ang.mmd.adapter.DataMessage
import com.belvetec.ang.mmd.db.DBHelper
import com.belvetec.ang.service.V2RayServiceManager
import com.belvetec.ang.service.V2RayVpnService
import com.belvetec.ang.util.AngConfigManager
import com.belvetec.ang.util.MmkvManager
import com.belvetec.ang.util.Utils
import com.belvetec.ang.viewmodel.MainViewModel
import java.util.Locale

class MainActivity : BaseActivity() {
    /**
     * Stays uninitialized when onCreate redirects to login, which is why onDestroy checks it.
     */
    lateinit var binding: ActivityMainBinding
    val mainViewModel: MainViewModel by lazy { ViewModelProvider(this)[MainViewModel::class.java] }

    /**
     * canUpdateData gates the timed upload; canUpdateServer gates both server-list buttons and is
     * set back to true by MainViewModel.testAllRealPing.
     */
    var canUpdateData = true
    var canUpdateServer = true
    /**
     * Refreshed from needUpdateData on each timer tick; while it is true, the connect button sends
     * data use instead of connecting.
     */
    var shouldUploadData = false

    /**
     * Message 0 sends the unsent data use to the panel, then comes again after UPDATE_DATA_DELAY.
     */
    val handlerUpdateData = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            shouldUploadData = AppPreferences.needUpdateData
            if (canUpdateData && shouldUploadData)
                Api().updateDataUsage()
            // Posted again on every tick, so the one-minute cycle runs until onDestroy removes
            // message 0.
            sendEmptyMessageDelayed(0, UPDATE_DATA_DELAY)
        }
    }

    companion object {
        private const val REQUEST_CODE_VPN_PREPARE = 0
        private const val UPDATE_DATA_DELAY = 60_000L

        /**
         * Set in onCreate after the login check; reading it earlier throws, and it points at the
         * most recently created activity.
         */
        lateinit var instance: MainActivity
        /**
         * Shared list that configRcMessage hands to AdapterMessage.
         */
        val dataMessage: MutableList<DataMessage> = mutableListOf()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Finishes before inflating, so binding and instance stay unset and no timer is scheduled.
        if (!AppPreferences.isLogin) {
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
            return
        }
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        instance = this

        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = MainRecyclerAdapter(this)
        binding.rcMessage.layoutManager = LinearLayoutManager(this)
        // The posted value is ignored; any post redraws the whole server list.
        mainViewModel.updateListAction.observe(this) { binding.recyclerView.adapter?.notifyDataSetChanged() }
        // Restores the button state when the activity is recreated during a running session.
        showVpnState(V2RayServiceManager.isRunning)
        setListeners()

        Api().fetchPublicIP(false)
        Api().getNotification()
        Api().getDataUsage("MAIN_ACTIVITY")
        // The first tick comes one minute after start, not at once.
        handlerUpdateData.sendEmptyMessageDelayed(0, UPDATE_DATA_DELAY)
    }

    private fun setListeners() {
        binding.imgProfile.setOnClickListener { Api().updateDataUsage("SHOW_PROFILE") }
        binding.btnBack.setOnClickListener { binding.rtProfile.visibility = View.GONE }
        binding.lnServers.setOnClickListener { Api().fetchPublicIP(true) }
        binding.btnUpdateServersList.setOnClickListener { if (canUpdateServer) Api().getServers(false) }
        binding.cdSmartConnection.setOnClickListener { if (canUpdateServer) Api().getServers(true) }
        binding.btnBackNotification.setOnClickListener { binding.rtNotification.visibility = View.GONE }
        binding.imgMessage.setOnClickListener {
            binding.rtMessage.visibility = View.VISIBLE
            Api().getMessage()
        }
        binding.btnOpenAddMessage.setOnClickListener { binding.rtAddMessage.visibility = View.VISIBLE }
        binding.btnSendMessage.setOnClickListener {
            val message = binding.edtMessage.text.toString()
            if (message.isBlank()) {
                toast(this, "لطفا پیام خود را بنویسید!")
            } else {
                Api().sendMessage(message)
                binding.edtMessage.text.clear()
                binding.rtAddMessage.visibility = View.GONE
            }
        }
        binding.btnBackMessage.setOnClickListener {
            binding.rtAddMessage.visibility = View.GONE
            binding.rtMessage.visibility = View.GONE
        }
        binding.btnLogout.setOnClickListener { Api().updateDataUsage("LOGOUT") }
        // Checked in order: a running session is stopped; pending data use is sent instead of
        // connecting; then account data and a selected server are required. prepare returns null
        // when consent was already given, so the service starts directly.
        binding.fab.setOnClickListener {
            when {
                V2RayServiceManager.isRunning -> Utils.stopVService(this)
                shouldUploadData -> Api().updateDataUsage("START_VPN")
                !canStartVpn -> ToastHelper.toast("اطلاعات حساب هنوز دریافت نشده است!")
                MmkvManager.decodeServerConfig(MmkvManager.getSelectServer()) == null -> ToastHelper.toast("لطفا یک سرور انتخاب کنید!")
                else -> VpnService.prepare(this)?.let { startActivityForResult(it, REQUEST_CODE_VPN_PREPARE) } ?: startV2Ray()
            }
        }
        binding.imgRestartVpn.setOnClickListener {
            if (V2RayServiceManager.isRunning) {
                Utils.stopVService(this)
                // The restart is posted 500 ms after the stop request on the main looper and skips
                // the consent check.
                handlerUpdateData.postDelayed({ startV2Ray() }, 500)
            }
        }
        binding.layoutTest.setOnClickListener {
            if (V2RayServiceManager.isRunning) {
                binding.tvTestState.text = "..."
                // The placeholder stays until the background measurement posts its result.
                mainViewModel.testCurrentServerRealPing()
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only granted consent starts the service; a refusal leaves the screen as it is.
        if (requestCode == REQUEST_CODE_VPN_PREPARE && resultCode == RESULT_OK)
            startV2Ray()
    }

    private fun startV2Ray() {
        binding.fabProgressCircle.show()
        // The spinner shown here is hidden by V2RayServiceManager in both startV2Ray and
        // stopV2Ray.
        startService(Intent(this, V2RayVpnService::class.java))
    }

    fun showVpnState(running: Boolean) {
        binding.fab.backgroundTintList = ColorStateList.valueOf(if (running) Color.parseColor("#2E7D32") else Color.GRAY)
        binding.txtConnect.text = if (running) "متصل" else "قطع"
        // Shows an empty name when nothing is selected or the selected guid has no stored config.
        binding.txtServerName.text = MmkvManager.decodeServerConfig(MmkvManager.getSelectServer())?.remarks ?: ""
        // The timer resets only on stop; while running, showLive sets it each second.
        if (!running) binding.txtTimer.text = DateUtils.formatElapsedTime(0)
    }

    /**
     * Shows the live row of vpn.db: the session's time and bytes.
     */
    fun showLive() {
        val live = DBHelper(this).selectLive()
        binding.txtTimer.text = DateUtils.formatElapsedTime(live.third.toLong())
        // Whole KB by integer division, e.g. 1536 bytes shows as 1 KB.
        binding.txtinfo.text = "↓ ${live.first.toLong() / 1024} KB   ↑ ${live.second.toLong() / 1024} KB"
    }

    fun selectServer(guid: String) {
        MmkvManager.setSelectServer(guid)
        binding.txtServerName.text = MmkvManager.decodeServerConfig(guid)?.remarks
        binding.cdServersList.visibility = View.GONE
        binding.recyclerView.adapter?.notifyDataSetChanged()
    }

    /**
     * Figures come from the panel in KB.
     */
    fun configData(download: Int, upload: Int, volume: Int, expireTime: Long, vip: Boolean) {
        binding.txtEmail.text = AppPreferences.email
        binding.txtCode.text = AppPreferences.identificationCode
        binding.txtDownload.text = sizeText(download)
        binding.txtUpload.text = sizeText(upload)
        binding.txtVol.text = sizeText(volume)
        // The remaining volume is volume minus both directions, e.g. 10240 KB volume, 2048 down
        // and 1024 up shows 7.00 MB.
        binding.txtExpVol.text = sizeText(volume - download - upload)
        // expireTime is in epoch seconds; whole days left are truncated and floored at 0, e.g. 2.5
        // days shows 2.
        binding.day.text = ((expireTime - System.currentTimeMillis() / 1000) / 86400).coerceAtLeast(0).toString()
        binding.txtTypeUser.text = if (vip) "VIP" else "عادی"
    }

    /**
     * Locale.US fixes the dot as decimal separator, e.g. 1536 KB gives 1.50 MB.
     */
    private fun sizeText(kb: Int) = String.format(Locale.US, "%.2f MB", kb / 1024.0)

    fun importBatchConfig(server: String?, vip: Boolean = false) {
        AngConfigManager.importBatchConfig(server, vip = vip)
        mainViewModel.reloadServerList()
    }

    /**
     * Keeps the panel's subscription; true when it is to be imported.
     */
    fun saveSubServer(remarks: String, url: String, enabled: Boolean): Boolean {
        MmkvManager.encodeSubscription(remarks, url, enabled)
        // A disabled subscription or one with a blank URL is stored but reported as not to import.
        return enabled && url.isNotBlank()
    }

    fun importConfigViaSub() {
        // Does nothing without a stored subscription; the response is imported as non-VIP servers.
        val url = MmkvManager.decodeSubscriptionUrl() ?: return
        AndroidNetworking.get(url)
            .setPriority(Priority.LOW)
            .build()
            .getAsString(object : StringRequestListener {
                override fun onResponse(response: String) {
                    importBatchConfig(response)
                }

                override fun onError(anError: ANError) {
                    Debug.log("importConfigViaSub ==> Error => $anError")
                }
            })
    }

    fun configRcMessage() {
        binding.rcMessage.adapter = AdapterMessage(dataMessage)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (!::binding.isInitialized) return
        handlerUpdateData.removeMessages(0)
        // lastSendToServer means stopV2Ray already sent; otherwise unsent use goes out once more
        // as the activity ends.
        if (AppPreferences.needUpdateData && !lastSendToServer)
            Api().updateDataUsage("DESTROY_APP")
    }
}
