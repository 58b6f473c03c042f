/*
 * Wraps the app's calls to the VPN panel's HTTP API: login and logout, fetching and uploading
 * traffic usage, downloading the server list, reading settings and the notification banner, and
 * support messages. Most methods send a form-encoded POST through AndroidNetworking carrying the
 * stored email, password and the device's ANDROID_ID as "fingerprint", then handle the JSON reply
 * in a listener that writes AppPreferences, the MainActivity or LoginActivity singleton instances,
 * MmkvManager's server store and shared flags such as canStartVpn and lastSendToServer. Most
 * methods take a tryAgain flag defaulting to true, so a network error re-issues the same request
 * once with the flag false and only the second failure is reported. Calls chain: fetchPublicIP
 * feeds getSetting, configServerService feeds getServersForService and then updateDataUsage, and
 * updateDataUsage may continue into getDataUsage, logout or a V2Ray restart depending on its
 * typeWork string.
 */
package com.belvetec.ang.mmd

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.WindowManager

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.androidnetworking.interfaces.StringRequestListener
import com.belvetec.ang.AngApplication
import com.belvetec.ang.R
import com.belvetec.ang.canStartVpn
import com.belvetec.ang.lastSendToServer
import com.belvetec.ang.mmd.adapter.DataMessage
import com.belvetec.ang.mmd.db.DBHelper
import com.belvetec.ang.service.V2RayServiceManager
import com.belvetec.ang.service.V2RayVpnService
import com.belvetec.ang.ui.LoginActivity
import com.belvetec.ang.ui.MainActivity
import com.belvetec.ang.util.AngConfigManager
import com.belvetec.ang.util.MmkvManager
import com.belvetec.ang.util.Utils

import org.json.JSONObject

/**
 * Holds no instance state, so callers and the listeners below simply create a fresh Api() for each
 * request; all shared state lives in AppPreferences, the activity singletons and top-level flags.
 */
class Api {

    companion object {
        /**
         * Base endpoint read from the "ang.panel" system property, with a fallback when it is
         * unset; it ends in "action=" so each constant below only appends the action name, and the
         * raw value is also sent as the "url" body parameter by the settings requests.
         */
        private val url =  "${System.getProperty("ang.panel", "https://vpn-panel.example")}/apis/api2.php?action="
        /**
         * These are evaluated once when the companion is first touched, so setting the "ang.panel"
         * property after that has no effect on any endpoint.
         */
        val LOGIN =   "${url}LOGIN"
        val LOGOUT =   "${url}LOGOUT"
        val UPDATE_DATA_USAGE =   "${url}UPDATE_DATA_USAGE"
        val GET_SERVERS =   "${url}GET_SERVERS"
        val GET_SETTING =   "${url}GET_SETTING"
        val SEND_MESSAGE =   "${url}SEND_MESSAGE"
        val GET_MESSAGES =   "${url}GET_MESSAGES"
    }

    /**
     * Needs LoginActivity.instance to be live, since both the success dialog and the loading
     * indicator are driven through it. On a reply with "error" false it stores the credentials and
     * identification_code, marks the user logged in and shows a non-cancelable dialog whose button
     * leaves for MainActivity; on "error" true it only shows the server's message.
     */
    fun login(email: String, password: String, tryAgain: Boolean = true){

        AndroidNetworking.post(LOGIN)
                .addBodyParameter("email", email)
                .addBodyParameter("password", password)
                .addBodyParameter("fingerprint", Settings.Secure.getString(AngApplication.context.contentResolver, Settings.Secure.ANDROID_ID))
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject) {
                        try{
                            Debug.log("login ==> $response")
                            // getBoolean throws when "error" is missing or not a boolean; that
                            // lands in the catch below, which only logs and hides the loading
                            // view.
                            if (response.getBoolean("error") == false){

                                AppPreferences.email = email
                                AppPreferences.password = password
                                // Email and password are already written at this point, so a reply
                                // lacking data.identification_code leaves them stored while
                                // isLogin stays unchanged, because the exception skips the next
                                // line.
                                AppPreferences.identificationCode = response.getJSONObject("data").getString("identification_code")
                                AppPreferences.isLogin = true

                                // Keeps the soft keyboard hidden so it does not sit over the
                                // confirmation dialog.
                                LoginActivity.instance.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
                                val dlg = AlertDialog.Builder(LoginActivity.instance)
                                dlg.setMessage("شما با موفقیت به پنل کاربری خود وارد شدید ، لطفا از قسمت پنل کاربری اقدام به بروزرسانی لیست سرور ها کنید")
                                dlg.setCancelable(false)
                                // finishAffinity clears every activity in this task before
                                // MainActivity is started, so Back from the main screen does not
                                // return to the login form.
                                dlg.setPositiveButton("تایید") { dialogInterface, i ->

                                    dialogInterface.dismiss()
                                    /* Finishing all Activities */
                                    LoginActivity.instance.finishAffinity()
                                    /* Navigating user to Home Activity */
                                    LoginActivity.instance.startActivity(Intent(LoginActivity.instance, MainActivity::class.java))
                                    LoginActivity.instance.finish()
                                }.show()

                            } else {
                                ToastHelper.toast(response.getString("message"))
                            }

                            // Runs after both the accepted and the rejected branch, so the loading
                            // indicator is cleared whatever the server answered.
                            LoginActivity.instance.loadingView(false)
                        } catch (ex: Exception){
                            Debug.log("login ==> catch => $ex")

                            LoginActivity.instance.loadingView(false)
                        }

                    }

                    override fun onError(error: ANError) {
                        // First network failure: repeat once with tryAgain false; only the
                        // repeat's failure reaches the toast below.
                        if (tryAgain){
                            login(email, password, false)
                            return
                        }

                        Debug.log("login ==> Error => $error")
                        ToastHelper.toast(AngApplication.context.getString(R.string.alertCheckYourInternetConnection))
                    }
                })
    }

    /**
     * Tells the panel this device is leaving and always clears AppPreferences locally once any
     * reply arrives, even one reporting an error. Only typeWork "LOGOUT" also tears down the UI;
     * any other value, such as "NOTHING" from the service path, clears preferences alone, which
     * avoids touching MainActivity.
     */
    fun logout(typeWork: String, tryAgain: Boolean = true){

        AndroidNetworking.post(LOGOUT)
                .addBodyParameter("email", AppPreferences.email)
                .addBodyParameter("password", AppPreferences.password)
                .addBodyParameter("fingerprint", Settings.Secure.getString(AngApplication.context.contentResolver, Settings.Secure.ANDROID_ID))
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject) {
                        // Runs before the typeWork check, so every caller loses its stored session
                        // on any reply, whatever the "error" field says.
                        AppPreferences.logout()

                        if (typeWork == "LOGOUT"){
                            // Drops pending what=0 messages on handlerUpdateData so no queued
                            // usage sync fires with the credentials that were just cleared.
                            MainActivity.instance.handlerUpdateData.removeMessages(0)
                            val message = response.getString("message")
                            ToastHelper.toast(message)

                            // The VPN is stopped and the imported servers erased before the
                            // restart, so the fresh MainActivity starts with no connection and an
                            // empty server list.
                            Utils.stopVService(MainActivity.instance)
                            MmkvManager.removeAllServer()

                            MainActivity.instance.finishAffinity()
                            MainActivity.instance.startActivity(Intent(MainActivity.instance, MainActivity::class.java))
                            MainActivity.instance.finish()
                        }
                    }

                    // After the single retry also fails, only a log line is written and
                    // preferences are left as they were.
                    override fun onError(error: ANError) {
                        if (tryAgain){
                            logout(typeWork, false)
                            return
                        }

                        Debug.log("login ==> Error => $error")
                    }
                })
    }

    /**
     * Posts the stored credentials to the LOGIN action and reads traffic figures from the reply's
     * "data" object. With typeWork "MAIN_ACTIVITY" it allows VPN start and pushes the numbers into
     * MainActivity; any other typeWork makes a successful call change nothing. A rejected reply
     * forces a logout. Example: data
     * {"download":10,"upload":2,"volume":50,"expire_time":...,"vip":"1"} calls configData(10, 2,
     * 50, expire_time, true).
     */
    fun getDataUsage(typeWork: String, tryAgain: Boolean = true){

        AndroidNetworking.post(LOGIN)
                .addBodyParameter("email", AppPreferences.email)
                .addBodyParameter("password", AppPreferences.password)
                .addBodyParameter("fingerprint", Settings.Secure.getString(AngApplication.context.contentResolver, Settings.Secure.ANDROID_ID))
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject) {
                        try {
                            Debug.log("getDataUsage ==> $response")
                            // A reply with "error" false but no "data" object throws at the next
                            // line and is handled by the catch, which blocks VPN start.
                            if (response.getBoolean("error") == false){

                                val dataObj = response.getJSONObject("data")

                                if (typeWork == "MAIN_ACTIVITY"){
                                    // Set before configData runs; if any field is missing or
                                    // configData throws, the catch sets it back to false, so VPN
                                    // start is only allowed once the UI was filled.
                                    canStartVpn = true
                                    /* Configuring data on UI */
                                    MainActivity.instance.configData(
                                        dataObj.getInt("download"),
                                        dataObj.getInt("upload"),
                                        dataObj.getInt("volume"),
                                        dataObj.getLong("expire_time"),
                                        (dataObj.getString("vip") == "1")
                                    )
                                }

                            } else {
                                // Rejected credentials: AppPreferences.logout() runs here and
                                // logout("LOGOUT") clears them again on its reply, then restarts
                                // MainActivity.
                                ToastHelper.toast(response.getString("message"))
                                AppPreferences.logout()
                                logout("LOGOUT")
                                canStartVpn = false
                            }

                        } catch (ex: Exception){
                            // Parse failures and UI errors both end here, blocking VPN start until
                            // a later call succeeds.
                            Debug.log("getDataUsage ==> catch => $ex")
                            canStartVpn = false
                            ToastHelper.toast("خطای ناگهانی رخ داد! دوباره تلاش کنید!")
                        }
                    }

                    // On the second network failure VPN start is blocked as well, so the app
                    // cannot connect without a confirmed account state.
                    override fun onError(error: ANError) {
                        if (tryAgain){
                            getDataUsage(typeWork, false)
                            return
                        }

                        Debug.log("getDataUsage ==> Error => $error")
                        canStartVpn = false
                        ToastHelper.toast("برسی اتصال به اینترنت!")
                    }
                })
    }

    /**
     * Uploads traffic counted locally since the last successful sync and, once the panel accepts
     * it, zeroes those counters and continues with the follow-up named by typeWork. typeWork
     * "SERVICE" is the path used from the VPN service: it never reads or writes MainActivity's
     * flags and, on success, restarts V2Ray through the passed service. Unlike most methods here
     * there is no automatic retry.
     */
    fun updateDataUsage(typeWork: String = "NOTHING", v2rayService: V2RayVpnService? = null){
        // canUpdateData acts as an in-flight guard for UI callers; it is set back to true at the
        // end of onResponse and in onError, so every completed request releases it.
        if (typeWork != "SERVICE")
            MainActivity.instance.canUpdateData = false
        // The pair holds the pending download (first) and upload (second) totals that have not yet
        // reached the panel.
        val usage = DBHelper(AngApplication.context).selectBeforeDownloadAndUpload()
        Debug.log(usage.first.toString())

        // Both totals are divided by 1024 before sending, e.g. a pending download of 5242880 is
        // sent as "5120".
        AndroidNetworking.post(UPDATE_DATA_USAGE)
                .addBodyParameter("email", AppPreferences.email)
                .addBodyParameter("password", AppPreferences.password)
                .addBodyParameter("download", (usage.first / 1024).toString())
                .addBodyParameter("upload", (usage.second / 1024).toString())
                .addBodyParameter("fingerprint", Settings.Secure.getString(AngApplication.context.contentResolver, Settings.Secure.ANDROID_ID))
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                    // Every outcome below ends by releasing canUpdateData for non-service callers,
                    // because that step sits after the try/catch.
                    override fun onResponse(response: JSONObject) {
                        try {
                            if (typeWork != "SERVICE")
                                MainActivity.instance.shouldUploadData = false
                            // Cleared on any response and also in onError, so the flag never stays
                            // set after a request finishes.
                            lastSendToServer = false
                            Debug.log("updateDataUsage ==> $response")
                            if (response.getBoolean("error") == false) {
                                // The local counters are reset only after the panel accepted the
                                // upload; a rejection or network error leaves them in place to be
                                // sent on the next call.
                                AppPreferences.needUpdateData = false
                                DBHelper(AngApplication.context).updateBeforeDownloadAndUpload("0", "0")

                                // Follow-up chosen by the caller; "DESTROY_APP" and any unlisted
                                // value, including the default "NOTHING", stop after the counters
                                // are reset.
                                when(typeWork){
                                    "SHOW_PROFILE" -> {
                                        // Shows the profile panel and then refreshes its figures,
                                        // which also re-enables VPN start through getDataUsage.
                                        MainActivity.instance.binding.rtProfile.visibility = View.VISIBLE
                                        Api().getDataUsage("MAIN_ACTIVITY")
                                    }
                                    "START_VPN" -> {
                                        // Replays a tap on the connect button now that pending
                                        // usage has been synced.
                                        MainActivity.instance.binding.fab.callOnClick()
                                    }
                                    "LOGOUT" -> {
                                        // Passes "LOGOUT" on, so logout also stops the VPN and
                                        // restarts MainActivity.
                                        Api().logout(typeWork)
                                    }
                                    "SERVICE" -> {
                                        // A null service, which getServersForService passes on its
                                        // failure paths, skips the restart, so usage is synced
                                        // without reconnecting.
                                        v2rayService?.let {
                                            V2RayServiceManager.startV2Ray(it.applicationContext)
                                        }
                                    }
                                    "DESTROY_APP" -> { }
                                }

                            } else {
                                // Rejected upload: the service path logs out with "NOTHING" so
                                // only preferences are cleared, while UI callers get the full
                                // "LOGOUT" teardown.
                                val message = response.getString("message")
                                ToastHelper.toast(message)
                                /* Logout */
                                Api().logout(if (typeWork == "SERVICE") "NOTHING" else "LOGOUT", true)
                            }
                        } catch (ex: Exception) {
                            Debug.log("updateDataUsage ==> catch => $ex")
                            ToastHelper.toast("خطایی نگهانی رخ داد مجددا تلاش کنید")
                        }

                        if (typeWork != "SERVICE")
                            MainActivity.instance.canUpdateData = true
                    }

                    // No retry here; the counters stay untouched and are sent again by a later
                    // call.
                    override fun onError(error: ANError) {
                        Debug.log("updateDataUsage ==> Error => $error")
                        ToastHelper.toast(AngApplication.context.getString(R.string.alertCheckYourInternetConnection))
                        lastSendToServer = false
                        if (typeWork != "SERVICE")
                            MainActivity.instance.canUpdateData = true
                    }
                })

    }

    /**
     * Replaces the stored server list with the panel's list. It marks an update in progress and
     * shows lnUpdate, then on success wipes MmkvManager's servers and imports each entry after
     * removeKey strips it with AngApplication.serverKey, which getSetting stores; that key has to
     * be in place first. When smartConnection is true the progress panel and canUpdateServer are
     * not reset here after pinging starts, so testAllRealPing's side must end that state. A
     * rejected reply logs the user out.
     */
    fun getServers(smartConnection: Boolean, tryAgain: Boolean = true){
        MainActivity.instance.canUpdateServer = false
        MainActivity.instance.binding.lnUpdate.visibility = View.VISIBLE

        AndroidNetworking.post(GET_SERVERS)
                .addBodyParameter("email", AppPreferences.email)
                .addBodyParameter("password", AppPreferences.password)
                .addBodyParameter("fingerprint", Settings.Secure.getString(AngApplication.context.contentResolver, Settings.Secure.ANDROID_ID))
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject) {
                        try {
                            Debug.log("getServers ==> $response")
                            if (response.getBoolean("error") == false){
                                val dataArray = response.getJSONArray("data")

                                // The old list is cleared before any new entry is imported, so an
                                // exception partway through the loop leaves only the entries
                                // imported so far.
                                MmkvManager.removeAllServer()
                                MainActivity.instance.mainViewModel.reloadServerList()

                                for (i in 0 until dataArray.length()){
                                    MainActivity.instance.importBatchConfig(
                                            ServerLinkDecoder().removeKey(dataArray.getJSONObject(i).getString("server"), AngApplication.serverKey),
                                            vip = dataArray.getJSONObject(i).getString("vip") == "1"
                                    )
                                }

                                // Set only after every entry was imported without throwing.
                                AppPreferences.firstOpenApp = false

                                /* With Smart Connection, all servers are pinged */
                                if (smartConnection)
                                    MainActivity.instance.mainViewModel.testAllRealPing()
                                else {
                                    MainActivity.instance.binding.lnUpdate.visibility = View.GONE
                                    MainActivity.instance.canUpdateServer = true
                                }
                            } else {
                                val message = response.getString("message")
                                ToastHelper.toast(message)
                                logout("LOGOUT")
                            }
                        } catch (ex: Exception){
                            // Parse or import failure: the progress panel is hidden and updates
                            // are allowed again, but the servers already removed stay removed.
                            Debug.log("getServers ==> catch => $ex")
                            ToastHelper.toast("خطای ناگهانی رخ داد! دوباره تلاش کنید!")
                            MainActivity.instance.binding.lnUpdate.visibility = View.GONE
                            MainActivity.instance.canUpdateServer = true
                        }
                    }

                    // The retry re-enters getServers, which sets the in-progress flag and panel
                    // again before the second request.
                    override fun onError(error: ANError) {
                        if (tryAgain){
                            getServers(smartConnection, false)
                            return
                        }

                        Debug.log("getServers ==> Error => $error")
                        MainActivity.instance.binding.lnUpdate.visibility = View.GONE
                        MainActivity.instance.canUpdateServer = true
                        ToastHelper.toast("برسی اتصال به اینترنت!")
                    }
                })
    }

    /**
     * Service-side version of getServers with no UI: the caller supplies the key for removeKey.
     * After importing it uploads usage with the service attached, and that upload's success
     * restarts V2Ray. If the panel rejects the request or the network fails twice, usage is still
     * uploaded but without the service, and the service's onDestroy is posted to the main thread
     * 2.5 s later.
     */
    fun getServersForService(v2rayService: V2RayVpnService, serverKey: String, tryAgain: Boolean = true){

        AndroidNetworking.post(GET_SERVERS)
                .addBodyParameter("email", AppPreferences.email)
                .addBodyParameter("password", AppPreferences.password)
                .addBodyParameter("fingerprint", Settings.Secure.getString(AngApplication.context.contentResolver, Settings.Secure.ANDROID_ID))
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject) {
                        try {
                            Debug.log("getServers ==> $response")
                            // The reply's "message" is toasted before "error" is checked, so a
                            // reply without "message" throws here and nothing is imported.
                            ToastHelper.toast(response.getString("message"))
                            if (response.getBoolean("error") == false){
                                val dataArray = response.getJSONArray("data")

                                MmkvManager.removeAllServer()

                                for (i in 0 until dataArray.length()){
                                    // A return of zero or less is treated as nothing imported and
                                    // triggers one more import of the same decoded string; a
                                    // second failure is not checked.
                                    if (AngConfigManager.importBatchConfig(ServerLinkDecoder().removeKey(dataArray.getJSONObject(i).getString("server"), serverKey),
                                            vip = dataArray.getJSONObject(i).getString("vip") == "1"
                                            ) <= 0){
                                        /* Import once more if nothing was imported */
                                        AngConfigManager.importBatchConfig(ServerLinkDecoder().removeKey(dataArray.getJSONObject(i).getString("server"), serverKey),
                                                vip = dataArray.getJSONObject(i).getString("vip") == "1"
                                        )
                                    }
                                }

                                // Only reached after every entry was tried; the usage upload's
                                // success branch restarts V2Ray with the new servers.
                                updateDataUsage("SERVICE", v2rayService)

                            } else {
                                ToastHelper.toast(response.getString("message"))
                                updateDataUsage("SERVICE", null)
                                // The upload started on the line before is not awaited; onDestroy
                                // is simply scheduled on the main looper 2500 ms later.
                                Handler(Looper.getMainLooper()).postDelayed({
                                    v2rayService.onDestroy()
                                }, 2500)
                            }
                        } catch (ex: Exception){
                            Debug.log("getServers ==> catch => $ex")
                            ToastHelper.toast("خطای ناگهانی رخ داد! دوباره تلاش کنید!")
                        }
                    }

                    override fun onError(error: ANError) {
                        if (tryAgain){
                            getServersForService(v2rayService, serverKey, false)
                            return
                        }

                        // Same shutdown as a rejected reply: sync usage without restarting, then
                        // end the service after 2500 ms.
                        updateDataUsage("SERVICE", null)
                        Handler(Looper.getMainLooper()).postDelayed({
                            v2rayService.onDestroy()
                        }, 2500)

                        Debug.log("getServers ==> Error => $error")
                        ToastHelper.toast("برسی اتصال به اینترنت!")
                    }
                })
    }

    /**
     * Fetches the settings record for the VPN service and passes its "qkneiyx" field as the server
     * key to getServersForService. Only the first element of the "data" array is read. A reply
     * with "error" true, or any parse failure, only logs, so no server refresh follows.
     */
    fun configServerService(v2rayService: V2RayVpnService, tryAgain: Boolean = true) {

        AndroidNetworking.post(GET_SETTING)
                .addBodyParameter("email", AppPreferences.email)
                .addBodyParameter("password", AppPreferences.password)
                .addBodyParameter("url", url)
                .addBodyParameter("applicationID", "com.topspeed.main")
                .addBodyParameter("versionCode", "516")
                .addBodyParameter("fingerprint", Settings.Secure.getString(AngApplication.context.contentResolver, Settings.Secure.ANDROID_ID))
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject) {
                        try {
                            Debug.log("configServerService ==> $response")
                            if (response.getBoolean("error") == false){
                                // getJSONArray and getJSONObject(0) throw on a missing or empty
                                // array, which goes to the catch and stops the chain.
                                val dataObj = response.getJSONArray("data").getJSONObject(0)

                                getServersForService(v2rayService, dataObj.getString("qkneiyx"))

                            }
                        } catch (ex: Exception){
                            Debug.log("configServerService ==> catch => $ex")
                        }
                    }

                    override fun onError(error: ANError) {
                        if (tryAgain){
                            configServerService(v2rayService, false)
                            return
                        }

                        Debug.log("configServerService ==> Error => $error")
                    }
                })
    }

    /**
     * Loads the app settings for MainActivity, sending the caller's ip (fetchPublicIP passes "-1"
     * when the lookup failed). On success it stores the server key for later getServers calls,
     * saves and possibly imports the subscription, and compares the panel's versionCode with the
     * literal 516 the app sends. A rejected reply logs the user out. Parsing here has no
     * try/catch, unlike the other listeners.
     */
    fun getSetting(openServerList: Boolean, ip: String, tryAgain: Boolean = true){

        AndroidNetworking.post(GET_SETTING)
                .addBodyParameter("email", AppPreferences.email)
                .addBodyParameter("password", AppPreferences.password)
                .addBodyParameter("url", url)
                .addBodyParameter("applicationID", "com.topspeed.main")
                .addBodyParameter("versionCode", "516")
                .addBodyParameter("ip", ip)
                .addBodyParameter("fingerprint", Settings.Secure.getString(AngApplication.context.contentResolver, Settings.Secure.ANDROID_ID))
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject) {
                        Debug.log("getSetting ==> $response")
                        if (response.getBoolean("error") == false){
                            val dataObj = response.getJSONArray("data").getJSONObject(0)

                            // Written before anything else so that getServers, which reads
                            // AngApplication.serverKey, uses the key from this reply.
                            AngApplication.serverKey = dataObj.getString("qkneiyx")
                            // importConfigViaSub runs only when saveSubServer returns true for the
                            // given remarks, URL and enable flag ("1" means enabled).
                            if (MainActivity.instance.saveSubServer(dataObj.getString("subscribeRemarks"),
                                    dataObj.getString("subscribeUrl"),
                                    (dataObj.getString("subscribeEnable") == "1"))) {
                                MainActivity.instance.importConfigViaSub()
                            }

                            /* Updating the application */
                            val versionCodeServer = dataObj.getString("versionCode").toInt()

                            // Example: a server versionCode of "516" or lower takes this branch;
                            // "517" falls to the else branch and shows the update dialog.
                            if (versionCodeServer <= 516){

                                // The presence of WRONG_MESSAGE alone triggers a blocking dialog;
                                // both of its buttons close every activity, so the app cannot be
                                // used while the panel sends it.
                                if (dataObj.has("WRONG_MESSAGE")){

                                    val build = AlertDialog.Builder(MainActivity.instance).apply {
                                        setMessage(dataObj.getString("WRONG_MESSAGE"))
                                        setIcon(android.R.drawable.ic_dialog_alert)
                                        // The positive button opens a channel link built from the
                                        // "telegram" field before finishing all activities.
                                        setPositiveButton("آپدیت از طریق کانال") { dialog, _ ->
                                            val browserIntent = Intent(
                                                Intent.ACTION_VIEW,
                                                Uri.parse("https://telegram.com/${dataObj.getString("telegram")}")
                                            )
                                            MainActivity.instance.startActivity(browserIntent)
                                            dialog.dismiss()

                                            /* Finishing all Activities */
                                            MainActivity.instance.finishAffinity()
                                            MainActivity.instance.finish()
                                        }
                                        setNegativeButton("برگشت") { dialog, _ ->
                                            dialog.dismiss()

                                            /* Finishing all Activities */
                                            MainActivity.instance.finishAffinity()

                                            MainActivity.instance.finish()
                                        }
                                    }
                                    // Button colors are set after show() because an AlertDialog
                                    // creates its buttons only when shown; getButton would return
                                    // null before that.
                                    val alert = build.create()
                                    alert.setCancelable(false)
                                    alert.show()
                                    alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(
                                        Color.parseColor("#555555"))
                                    alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
                                        Color.parseColor("#555555"))

                                } else if (openServerList)
                                    // With no WRONG_MESSAGE and an up-to-date version, the server
                                    // list card opens only when the caller asked for it.
                                    MainActivity.instance.binding.cdServersList.visibility = View.VISIBLE


                            } else {

                                // Panel reports a newer version: a non-cancelable dialog whose two
                                // buttons both close the app, the positive one after opening the
                                // channel link.
                                val dlg = AlertDialog.Builder(MainActivity.instance)
                                dlg.setMessage("ورژن جدید اپلیکیشن در دسترس هست، لینک آپدیت برنامه در کانال تاگرام موجود می باشد.")
                                dlg.setIcon(android.R.drawable.ic_dialog_alert)
                                dlg.setPositiveButton("کانال تلگرام") { dialog, _ ->
                                    val browserIntent = Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse("https://t.me/${dataObj.getString("telegram")}")
                                    )
                                    MainActivity.instance.startActivity(browserIntent)
                                    dialog.dismiss()

                                    /* Finishing all Activities */
                                    MainActivity.instance.finishAffinity()
                                    MainActivity.instance.finish()
                                }
                                dlg.setNegativeButton("برگشت") { dialog, _ ->
                                    dialog.dismiss()

                                    /* Finishing all Activities */
                                    MainActivity.instance.finishAffinity()
                                    MainActivity.instance.finish()
                                }

                                // Same ordering as above: non-cancelable, shown, then both buttons
                                // recolored.
                                val alert = dlg.create()
                                alert.setCancelable(false)
                                alert.show()
                                alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(
                                    Color.parseColor("#555555"))
                                alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
                                    Color.parseColor("#555555"))


                            }

                        } else {
                            // Rejected settings request: show the panel's message and run the full
                            // "LOGOUT" teardown.
                            val message = response.getString("message")
                            ToastHelper.toast(message)
                            /* Logout */
                            logout("LOGOUT")
                        }
                    }

                    // After the single retry fails only a toast is shown; serverKey and the
                    // subscription stay as they were.
                    override fun onError(error: ANError) {
                        if (tryAgain){
                            getSetting(openServerList, ip, false)
                            return
                        }

                        Debug.log("getSetting ==> Error => $error")
                        ToastHelper.toast(AngApplication.context.getString(R.string.alertCheckYourInternetConnection))
                    }
                })
    }

    /**
     * Sends the same settings request as getSetting, without an ip, and uses only the notification
     * fields: the text always replaces txtNotification's content, and the banner is visible only
     * when notification_status is exactly "1", with any other value hiding it. Reply errors and
     * parse failures are only logged.
     */
    fun getNotification(tryAgain: Boolean = true){

        AndroidNetworking.post(GET_SETTING)
                .addBodyParameter("email", AppPreferences.email)
                .addBodyParameter("password", AppPreferences.password)
                .addBodyParameter("url", url)
                .addBodyParameter("applicationID", "com.topspeed.main")
                .addBodyParameter("versionCode", "516")
                .addBodyParameter("fingerprint", Settings.Secure.getString(AngApplication.context.contentResolver, Settings.Secure.ANDROID_ID))
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject) {
                        try {
                            Debug.log("getNotification ==> $response")
                            if (response.getBoolean("error") == false){
                                val dataObj = response.getJSONArray("data").getJSONObject(0)

                                // Text is set before visibility, so a hidden banner still holds
                                // the latest text.
                                MainActivity.instance.binding.txtNotification.text = dataObj.getString("notification")

                                MainActivity.instance.binding.rtNotification.visibility =
                                        if (dataObj.getString("notification_status") == "1")
                                            View.VISIBLE
                                        else
                                            View.GONE

                            }
                        } catch (ex: Exception){
                            Debug.log("getNotification ==> catch => $ex")
                        }
                    }

                    override fun onError(error: ANError) {
                        if (tryAgain){
                            getNotification(false)
                            return
                        }

                        Debug.log("getNotification ==> Error => $error")
                        ToastHelper.toast(AngApplication.context.getString(R.string.alertCheckYourInternetConnection))
                    }
                })
    }

    /**
     * Posts a support message with the app's versionCode. Any reply, accepted or not, has its
     * "message" toasted and then reloads the conversation through getMessage, so the user's new
     * entry appears if the panel stored it.
     */
    fun sendMessage(message: String, tryAgain: Boolean = true){

        AndroidNetworking.post(SEND_MESSAGE)
                .addBodyParameter("email", AppPreferences.email)
                .addBodyParameter("password", AppPreferences.password)
                .addBodyParameter("message", message)
                .addBodyParameter("versionCode", "516")
                .addBodyParameter("fingerprint", Settings.Secure.getString(AngApplication.context.contentResolver, Settings.Secure.ANDROID_ID))
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject) {
                        try {
                            Debug.log("sendMessage ==> $response")
                            ToastHelper.toast(response.getString("message"))
                            // Called on every parsed reply, including ones with "error" true,
                            // because the flag is never checked.
                            Api().getMessage()
                        } catch (ex: Exception){
                            Debug.log("sendMessage ==> catch => $ex")
                            ToastHelper.toast("خطای ناگهانی رخ داد! دوباره تلاش کنید!")
                        }
                    }

                    override fun onError(error: ANError) {
                        if (tryAgain){
                            sendMessage(message, false)
                            return
                        }

                        Debug.log("sendMessage ==> Error => $error")
                        ToastHelper.toast(AngApplication.context.getString(R.string.alertCheckYourInternetConnection))
                    }
                })
    }

    /**
     * Looks up the device's public address with a plain-text GET to a public IP echo service at
     * low priority, then always continues to getSetting: with the trimmed reply on success, or
     * with "-1" on failure. No retry, so a single failure already passes "-1".
     */
    fun fetchPublicIP(openServerList: Boolean){
        AndroidNetworking.get("https://api.ipify.org")
                .setPriority(Priority.LOW)
                .build()
                .getAsString(object : StringRequestListener {
                    override fun onResponse(response: String) {
                        // trim drops surrounding whitespace or a trailing newline so only the
                        // address is sent as the "ip" parameter.
                        val userPublicIP = response.trim()
                        getSetting(openServerList, userPublicIP)
                    }

                    override fun onError(anError: ANError) {
                        getSetting(openServerList, "-1")
                    }
                })
    }

    /**
     * Reloads the support conversation into MainActivity.dataMessage and redraws it. Unlike the
     * other requests this one sends no fingerprint. A reply with "error" true leaves the list as
     * it was but still redraws it.
     */
    fun getMessage(tryAgain: Boolean = true){
        AndroidNetworking.post(GET_MESSAGES)
            .addBodyParameter("email", AppPreferences.email)
            .addBodyParameter("password", AppPreferences.password)
            .setPriority(Priority.MEDIUM)
            .build()
            .getAsJSONObject(object : JSONObjectRequestListener {
                override fun onResponse(response: JSONObject) {
                    try {
                        Debug.log("getMessage ==> $response")
                        if (response.getBoolean("error") == false){
                            val dataArray = response.getJSONArray("data")

                            // Cleared before refilling, so a reply entry missing "message" or
                            // "answer" leaves a partial list; the catch then clicks the back
                            // button instead of redrawing.
                            MainActivity.dataMessage.clear()

                            for (i in 0 until  dataArray.length()){
                                val dataObj = dataArray.getJSONObject(i)

                                MainActivity.dataMessage.add(
                                    DataMessage().apply {
                                        message = dataObj.getString("message")
                                        answer = dataObj.getString("answer")
                                    }
                                )
                            }
                        }

                        // Outside the error check, so the message view is redrawn for rejected
                        // replies too, showing the previous list.
                        MainActivity.instance.configRcMessage()
                    } catch (ex: Exception){
                        Debug.log("getMessage ==> catch => $ex")
                        // Any parse or UI failure replays a tap on btnBackMessage.
                        MainActivity.instance.binding.btnBackMessage.callOnClick()
                    }
                }

                // The second network failure is only logged; the list is left unchanged and no
                // toast is shown.
                override fun onError(error: ANError) {
                    if (tryAgain){
                        getMessage(false)
                        return
                    }

                    Debug.log("getMessage ==> Error => $error")
                }
            })
    }
}
