package com.belvetec.ang.util

import android.util.Base64
import com.belvetec.ang.dto.ServerConfig
import org.json.JSONObject
import java.net.URI
import java.net.URLDecoder

object AngConfigManager {

    /**
     * Stores every share link of the text (one a line, or all of them base64 encoded) and returns
     * how many were stored; a line that can't be read is skipped.
     */
    fun importBatchConfig(servers: String?, vip: Boolean = false): Int {
        if (servers.isNullOrBlank()) return 0
        val text = if (servers.contains("://")) servers else try { decode(servers) } catch (e: IllegalArgumentException) { return 0 }
        return text.lines().map { it.trim() }.count { line ->
            val config = try { parseConfig(line, vip) } catch (e: Exception) { null }
            config?.let { MmkvManager.encodeServerConfig(it) } != null
        }
    }

    private fun parseConfig(link: String, vip: Boolean): ServerConfig? {
        if (link.startsWith("vmess://")) {
            val json = JSONObject(decode(link.substringAfter("vmess://")))
            return ServerConfig(json.getString("ps"), json.getString("add"), json.getString("port").toInt(), link, vip)
        }
        val uri = URI(link)
        if (uri.scheme == null || uri.host == null || uri.port <= 0) return null
        val remarks = URLDecoder.decode(uri.rawFragment ?: uri.host, "UTF-8")
        return ServerConfig(remarks, uri.host, uri.port, link, vip)
    }

    private fun decode(text: String) = String(Base64.decode(text.trim(), Base64.DEFAULT))
}
