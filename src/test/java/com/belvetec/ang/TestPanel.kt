package com.belvetec.ang

import android.os.Looper
import com.belvetec.ang.mmd.AppPreferences
import com.belvetec.ang.ui.MainActivity
import com.belvetec.ang.util.MmkvManager
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import panel.PanelServer

/* The stub panel, started once; Api reads its address when Api is first used. */
val testPanel by lazy { PanelServer().also { System.setProperty("ang.panel", it.base) } }

/* Runs the main looper, its clock going on by 10 ms a step, until the answers from the panel have
 * made the condition true. */
fun await(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "condition not met in time" }
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
    }
}

fun signInAs(password: String) {
    AppPreferences.email = "user@example.com"
    AppPreferences.password = password
    AppPreferences.identificationCode = "U-1001"
    AppPreferences.isLogin = true
}

/* Starts MainActivity and waits for the account data and the subscription's server. */
fun startMain(): MainActivity {
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    await { canStartVpn && MmkvManager.decodeServerList().isNotEmpty() }
    return activity
}
