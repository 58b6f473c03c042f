/*
 * Robolectric tests of MainActivity's screens for a signed-in account: the redirect to login,
 * startup settings and banner, profile, server list update and row selection, smart connection,
 * the version and blocking dialogs, support messages, logout and a refused account. Setup signs in
 * with the password "secret" and keeps VPN start switched off. settingsDialog changes a single
 * panel setting only while a fresh activity starts. Most tests click bound views, then wait on a
 * condition before asserting.
 */
package com.belvetec.ang.ui

import android.app.AlertDialog
import android.content.ContextWrapper
import android.content.Intent
import android.view.View
import com.belvetec.ang.AngApplication
import com.belvetec.ang.await
import com.belvetec.ang.signInAs
import com.belvetec.ang.startMain
import com.belvetec.ang.canStartVpn
import com.belvetec.ang.connectionResult
import com.belvetec.ang.mmd.AppPreferences
import com.belvetec.ang.testPanel
import com.belvetec.ang.util.MmkvManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Before
    fun signIn() {
        testPanel
        canStartVpn = false
        // connectionResult lives beyond a single test, so it is emptied before each test that may
        // read it.
        connectionResult.clear()
        signInAs("secret")
    }

    /**
     * Remarks are listed in stored server order, and the row test uses that order as the adapter
     * position.
     */
    private fun serverNames() = MmkvManager.decodeServerList().map { MmkvManager.decodeServerConfig(it)!!.remarks }

    @Test
    fun notSignedInLeadsToLogin() {
        AppPreferences.isLogin = false
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        // With isLogin false, the activity is expected to finish at once and start LoginActivity.
        assertTrue(activity.isFinishing)
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun startLoadsSettingsBannerAndAccount() {
        val activity = startMain()

        assertEquals("Zq9", AngApplication.serverKey)
        // Before any list update, only the server from the subscription is stored.
        assertEquals(listOf("Subscription server"), serverNames())
        assertEquals("VIP", activity.binding.txtTypeUser.text)
        assertEquals("10240.00 MB", activity.binding.txtVol.text)
        assertEquals(View.VISIBLE, activity.binding.rtNotification.visibility)
        assertEquals("Servers are updated every night.", activity.binding.txtNotification.text)
        activity.binding.btnBackNotification.performClick()
        assertEquals(View.GONE, activity.binding.rtNotification.visibility)
    }

    @Test
    fun profileShowsTheAccount() {
        val activity = startMain()
        activity.binding.imgProfile.performClick()
        await { activity.binding.rtProfile.visibility == View.VISIBLE && activity.binding.txtEmail.text.isNotEmpty() }

        assertEquals("U-1001", activity.binding.txtCode.text)
        // toInt throws if the days text is not a number, and the value must be at least 1.
        assertTrue(activity.binding.day.text.toString().toInt() > 0)
        activity.binding.btnBack.performClick()
        assertEquals(View.GONE, activity.binding.rtProfile.visibility)
    }

    @Test
    fun serverListIsUpdatedAndARowSelectsItsServer() {
        val activity = startMain()
        activity.binding.lnServers.performClick()
        await { activity.binding.cdServersList.visibility == View.VISIBLE }
        activity.binding.btnUpdateServersList.performClick()
        await { activity.canUpdateServer }

        assertTrue(serverNames().containsAll(listOf("Panel host", "Closed port")))
        val adapter = activity.binding.recyclerView.adapter as MainRecyclerAdapter
        // The row is created and bound through the adapter directly, at the index of "Closed port"
        // in stored order, so the test relies on adapter positions matching that order.
        val row = adapter.onCreateViewHolder(activity.binding.recyclerView, 0)
        adapter.onBindViewHolder(row, serverNames().indexOf("Closed port"))
        // The name and the tier are joined with two spaces.
        assertEquals("Closed port  VIP", row.txtName.text)
        row.itemView.performClick()
        assertEquals("Closed port", activity.binding.txtServerName.text)
        assertEquals(View.GONE, activity.binding.cdServersList.visibility)
    }

    @Test
    fun smartConnectionSelectsTheFastestReachableServer() {
        val activity = startMain()
        activity.binding.cdSmartConnection.performClick()
        // The test waits until both servers have a result and server updates are allowed again.
        await { connectionResult.size == 2 && activity.canUpdateServer }

        assertEquals("Panel host", MmkvManager.decodeServerConfig(MmkvManager.getSelectServer())!!.remarks)
        assertEquals("Panel host", activity.binding.txtServerName.text)
        // The server that was not chosen is expected to have -1 as its result.
        assertEquals(-1L, connectionResult.single { it.first != MmkvManager.getSelectServer() }.second)
        assertEquals(View.GONE, activity.binding.lnUpdate.visibility)
    }

    private fun settingsDialog(key: String, value: String): AlertDialog {
        val settings = testPanel.data.getJSONObject("settings")
        // opt returns null when the setting is absent.
        val old = settings.opt(key)
        // Writes to the panel data happen under the testPanel lock, so they cannot interleave with
        // other code that locks the same object.
        synchronized(testPanel) { settings.put(key, value) }
        try {
            Robolectric.buildActivity(MainActivity::class.java).setup()
            await { ShadowAlertDialog.getLatestAlertDialog() != null }
        } finally {
            synchronized(testPanel) { settings.putOpt(key, old) }
        }
        return ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
    }

    @Test
    fun newerVersionOrWrongMessageShowsItsDialog() {
        val newer = settingsDialog("versionCode", "517")
        newer.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        // MainActivity.instance is read because settingsDialog does not return the activity it
        // builds.
        val opened = shadowOf(MainActivity.instance).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://t.me/example_channel", opened.dataString)
        assertTrue(MainActivity.instance.isFinishing)

        // Clears the latest dialog, so the dialog from the first case cannot satisfy the next
        // await.
        ShadowAlertDialog.reset()
        val wrong = settingsDialog("WRONG_MESSAGE", "This build is blocked")
        assertEquals("This build is blocked", shadowOf(wrong).message)
        // The dialog's context wraps the activity, so its base context is what gets checked.
        assertTrue((wrong.context as ContextWrapper).baseContext is MainActivity)
        wrong.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(MainActivity.instance.isFinishing)
    }

    @Test
    fun supportMessagesAreListedAndSent() {
        val activity = startMain()
        activity.binding.imgMessage.performClick()
        await { activity.binding.rcMessage.adapter != null }
        assertEquals(View.VISIBLE, activity.binding.rtMessage.visibility)
        // dataMessage is read from the class rather than the activity and may already hold
        // messages, so the count before sending is the reference point.
        val before = MainActivity.dataMessage.size

        activity.binding.btnOpenAddMessage.performClick()
        assertEquals(View.VISIBLE, activity.binding.rtAddMessage.visibility)
        activity.binding.btnSendMessage.performClick()
        // An empty message is refused with a toast and adds nothing.
        assertEquals("لطفا پیام خود را بنویسید!", ShadowToast.getTextOfLatestToast())
        activity.binding.edtMessage.setText("Please add a server in Asia")
        activity.binding.btnSendMessage.performClick()
        await { MainActivity.dataMessage.size == before + 1 }

        assertEquals("Please add a server in Asia", MainActivity.dataMessage.last().message)
        assertEquals(before + 1, activity.binding.rcMessage.adapter!!.itemCount)
        activity.binding.btnBackMessage.performClick()
        assertEquals(View.GONE, activity.binding.rtMessage.visibility)
    }

    @Test
    fun logoutClearsTheAccountAndServers() {
        val activity = startMain()
        activity.binding.btnLogout.performClick()
        await { !AppPreferences.isLogin }

        // Logout is expected to blank the email, remove every stored server and open MainActivity
        // again.
        assertEquals("", AppPreferences.email)
        assertTrue(MmkvManager.decodeServerList().isEmpty())
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun refusedAccountIsLoggedOut() {
        // A password the account does not match makes startup log the account out, with the
        // refusal toast shown.
        AppPreferences.password = "changed"
        Robolectric.buildActivity(MainActivity::class.java).setup()
        await { !AppPreferences.isLogin }

        assertTrue(ShadowToast.showedToast("ایمیل یا رمز عبور اشتباه است"))
        assertFalse(canStartVpn)
    }
}
