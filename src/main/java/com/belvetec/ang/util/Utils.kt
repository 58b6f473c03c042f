package com.belvetec.ang.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.belvetec.ang.service.V2RayVpnService
import java.net.InetSocketAddress
import java.net.Socket

object Utils {

    fun openUri(context: Context, uriString: String) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uriString)))
    }

    fun stopVService(context: Context) {
        context.stopService(Intent(context, V2RayVpnService::class.java))
    }

    /**
     * Milliseconds that a TCP connect to the server takes, or -1 when it can't be reached.
     * Blocks: call it off the main thread.
     */
    fun tcping(address: String, port: Int): Long {
        val start = System.currentTimeMillis()
        return try {
            Socket().use { it.connect(InetSocketAddress(address, port), 3000) }
            System.currentTimeMillis() - start
        } catch (e: Exception) {
            -1L
        }
    }
}
