package com.belvetec.ang

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import panel.PanelServer

/* The stub panel, started once; Api reads its address when Api is first used. */
val testPanel by lazy { PanelServer().also { System.setProperty("ang.panel", it.base) } }

/* Runs the main looper until the answers from the panel have made the condition true. */
fun await(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "condition not met in time" }
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idle()
    }
}
