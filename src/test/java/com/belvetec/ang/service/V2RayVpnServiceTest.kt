/*
 * Robolectric tests that drive MainActivity's connect, disconnect, restart and delay-test
 * controls, and check V2RayVpnService and the data use the app reports. Each test starts signed
 * in, with the server list already updated. connect() selects the server named "Panel host", gives
 * VPN consent and then starts the service from the intent the app requested. Robolectric only
 * records startService and stopService calls, so the tests also destroy the service controllers
 * themselves. Account totals are read from testPanel.data, and pending use is read through
 * DBHelper.
 */
package com.belvetec.ang.service

import android.app.Activity
import com.belvetec.ang.await
import com.belvetec.ang.canStartVpn
import com.belvetec.ang.mmd.AppPreferences
import com.belvetec.ang.mmd.db.DBHelper
import com.belvetec.ang.signInAs
import com.belvetec.ang.startMain
import com.belvetec.ang.testPanel
import com.belvetec.ang.ui.MainActivity
import com.belvetec.ang.util.MmkvManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowTrafficStats
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class V2RayVpnServiceTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var activity: MainActivity

    @Before
    fun startSignedIn() {
        // The expression is evaluated only for its side effect; its value is discarded.
        testPanel
        // In Robolectric's paused looper mode, this keeps Choreographer callbacks from running
        // until the looper clock advances by a frame.
        ShadowChoreographer.setPaused(true)
        // A static flag outlives a test within the same Robolectric sandbox, so it is reset before
        // each test.
        V2RayServiceManager.isRunning = false
        signInAs("secret")
        activity = startMain()
        activity.binding.btnUpdateServersList.performClick()
        // Tests that connect need the panel's servers, so setup waits for canUpdateServer to turn
        // true after the list update.
        await { activity.canUpdateServer }
    }

    /**
     * first throws NoSuchElementException when no stored server has these remarks, and !! throws
     * for a key that has no config.
     */
    private fun selectPanelHost() = activity.selectServer(MmkvManager.decodeServerList().first { MmkvManager.decodeServerConfig(it)!!.remarks == "Panel host" })

    private fun account() = testPanel.data.getJSONArray("accounts").getJSONObject(0)

    /* Starts the service that the app asked Android for, as Android would. */
    private fun startRequestedService(): ServiceController<V2RayVpnService> {
        // nextStartedService removes and returns the oldest recorded start request, or null when
        // none is left.
        val intent = shadowOf(app).nextStartedService
        assertEquals(V2RayVpnService::class.java.name, intent.component!!.className)
        return Robolectric.buildService(V2RayVpnService::class.java, intent).create().startCommand(0, 1)
    }

    /* The fab, and Android's VPN consent given. */
    private fun clickFabAndConsent() {
        activity.binding.fab.performClick()
        // Delivering RESULT_OK to the activity the app started for a result plays the part of the
        // user accepting the consent screen.
        val consent = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK, null)
    }

    private fun connect(): ServiceController<V2RayVpnService> {
        selectPanelHost()
        clickFabAndConsent()
        return startRequestedService().also { await { V2RayServiceManager.isRunning } }
    }

    @Test
    fun fabConnectsToTheSelectedServerAfterSendingPendingUse() {
        // The 4096 pending download bytes are expected to reach the panel as 4 (4096 / 1024) on
        // connecting, and the pending pair is expected to return to zero.
        DBHelper(app).updateBeforeDownloadAndUpload("4096", "2048")
        val download = account().getLong("download")
        connect()

        assertEquals("متصل", activity.binding.txtConnect.text)
        assertEquals("Panel host", activity.binding.txtServerName.text)
        assertEquals(download + 4, account().getLong("download"))
        assertEquals(Pair(0, 0), DBHelper(app).selectBeforeDownloadAndUpload())
    }

    @Test
    fun refusedStartsNothingOrStopsTheService() {
        activity.binding.fab.performClick()
        assertEquals("لطفا یک سرور انتخاب کنید!", ShadowToast.getTextOfLatestToast())
        selectPanelHost()
        canStartVpn = false
        activity.binding.fab.performClick()
        assertEquals("اطلاعات حساب هنوز دریافت نشده است!", ShadowToast.getTextOfLatestToast())
        // Neither refused click may have asked Android to start the service.
        assertNull(shadowOf(app).nextStartedService)

        canStartVpn = true
        // If the account no longer matches this password, the started service stops itself instead
        // of running, and isRunning stays false.
        AppPreferences.password = "changed"
        clickFabAndConsent()
        val controller = startRequestedService()
        await { shadowOf(controller.get()).isStoppedBySelf }
        assertFalse(V2RayServiceManager.isRunning)
        assertEquals("قطع", activity.binding.txtConnect.text)
    }

    @Test
    fun fabDisconnectsAndRestartConnectsAgain() {
        val controller = connect()
        activity.binding.imgRestartVpn.performClick()
        // Robolectric records the stop request but does not destroy the service, so the test
        // destroys it to play Android's part.
        assertEquals(V2RayVpnService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        controller.destroy()
        assertEquals("قطع", activity.binding.txtConnect.text)
        // The new start request is found only after the main looper has run the tasks due within
        // 500 ms.
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS)
        val again = startRequestedService()
        await { V2RayServiceManager.isRunning }

        activity.binding.fab.performClick()
        assertEquals(V2RayVpnService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        again.destroy()
        assertFalse(V2RayServiceManager.isRunning)
        assertEquals("قطع", activity.binding.txtConnect.text)
    }

    @Test
    fun dataUseIsRecordedAndUploaded() {
        // These totals set before connecting act as the baseline; the 8192 and 2048 bytes added
        // later are the use the app must record.
        ShadowTrafficStats.setTotalRxBytes(1_000_000)
        ShadowTrafficStats.setTotalTxBytes(1_000_000)
        connect()
        val download = account().getLong("download")
        val upload = account().getLong("upload")
        ShadowTrafficStats.setTotalRxBytes(1_000_000 + 8192)
        ShadowTrafficStats.setTotalTxBytes(1_000_000 + 2048)
        // After one second of main-looper time, the new use must be in the database and
        // needUpdateData must be set.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        assertEquals("8192", DBHelper(app).selectLive().first)
        assertEquals(Pair(8192, 2048), DBHelper(app).selectBeforeDownloadAndUpload())
        assertTrue(AppPreferences.needUpdateData)
        activity.handlerUpdateData.sendEmptyMessage(0)
        await { !AppPreferences.needUpdateData }
        // The 8192 and 2048 bytes reach the panel as 8 and 2, that is, divided by 1024.
        assertEquals(download + 8, account().getLong("download"))
        assertEquals(upload + 2, account().getLong("upload"))
        assertEquals(Pair(0, 0), DBHelper(app).selectBeforeDownloadAndUpload())
    }

    @Test
    fun connectionTestShowsTheDelay() {
        connect()
        activity.binding.layoutTest.performClick()
        await { activity.binding.tvTestState.text.endsWith(" ms") }
    }
}
