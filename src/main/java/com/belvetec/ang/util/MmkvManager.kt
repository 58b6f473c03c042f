/*
 * Keeps servers in two MMKV stores as JSON strings. The main store holds the ordered guid list,
 * the selected guid and the subscription; the server store maps each guid to its config.
 * encodeServerConfig writes the config first, then appends the guid if it is new. MMKV must be
 * initialized, as AngApplication.onCreate does, before the lazy stores are first used.
 */
package com.belvetec.ang.util

import com.belvetec.ang.dto.ServerConfig
import com.tencent.mmkv.MMKV
import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID

/**
 * The server store. Each server is kept under a guid made from its link, so a server that the
 * panel sends again keeps its guid and stays selected.
 */
object MmkvManager {
    private const val ID_MAIN = "MAIN"
    private const val ID_SERVER_CONFIG = "SERVER_CONFIG"
    private const val KEY_ANG_CONFIGS = "ANG_CONFIGS"
    private const val KEY_SELECTED_SERVER = "SELECTED_SERVER"
    private const val KEY_SUBSCRIPTION = "SUBSCRIPTION"

    private val mainStorage by lazy { MMKV.mmkvWithID(ID_MAIN) }
    private val serverStorage by lazy { MMKV.mmkvWithID(ID_SERVER_CONFIG) }

    fun decodeServerList(): MutableList<String> {
        val array = JSONArray(mainStorage.decodeString(KEY_ANG_CONFIGS) ?: "[]")
        return MutableList(array.length()) { array.getString(it) }
    }

    fun decodeServerConfig(guid: String?): ServerConfig? {
        val json = serverStorage.decodeString(guid ?: return null) ?: return null
        return JSONObject(json).run {
            ServerConfig(getString("remarks"), getString("address"), getInt("port"), getString("link"), getBoolean("vip"))
        }
    }

    fun encodeServerConfig(config: ServerConfig): String {
        // nameUUIDFromBytes gives a name-based UUID of the link bytes, so one link always maps to
        // one guid and a re-import overwrites in place.
        val guid = UUID.nameUUIDFromBytes(config.link.toByteArray()).toString()
        serverStorage.encode(guid, JSONObject()
            .put("remarks", config.remarks)
            .put("address", config.address)
            .put("port", config.port)
            .put("link", config.link)
            .put("vip", config.vip)
            .toString())
        val serverList = decodeServerList()
        // Keeps the list free of duplicates; a re-imported server keeps its position.
        if (!serverList.contains(guid)) {
            serverList.add(guid)
            mainStorage.encode(KEY_ANG_CONFIGS, JSONArray(serverList).toString())
        }
        return guid
    }

    /**
     * The selected guid is kept; afterwards decodeServerConfig returns null for it.
     */
    fun removeAllServer() {
        serverStorage.clearAll()
        mainStorage.removeValueForKey(KEY_ANG_CONFIGS)
    }

    fun getSelectServer(): String? = mainStorage.decodeString(KEY_SELECTED_SERVER)

    fun setSelectServer(guid: String) {
        mainStorage.encode(KEY_SELECTED_SERVER, guid)
    }

    fun encodeSubscription(remarks: String, url: String, enabled: Boolean) {
        mainStorage.encode(KEY_SUBSCRIPTION, JSONObject().put("remarks", remarks).put("url", url).put("enabled", enabled).toString())
    }

    fun decodeSubscriptionUrl(): String? = mainStorage.decodeString(KEY_SUBSCRIPTION)?.let { JSONObject(it).getString("url") }
}
