/*
 * Stand-in for MMKV, whose native library does not load on this host: only the members that
 * MmkvManager calls. Each MMKV id keeps its values in a private SharedPreferences file.
 */
package com.tencent.mmkv

import android.content.Context

class MMKV private constructor(private val id: String) {

    private val preferences get() = context.getSharedPreferences("mmkv_$id", Context.MODE_PRIVATE)

    fun encode(key: String, value: String?): Boolean = preferences.edit().putString(key, value).commit()

    fun decodeString(key: String): String? = preferences.getString(key, null)

    fun removeValueForKey(key: String) = preferences.edit().remove(key).commit()

    fun clearAll() = preferences.edit().clear().commit()

    companion object {
        private lateinit var context: Context

        fun initialize(context: Context) {
            this.context = context.applicationContext
        }

        fun mmkvWithID(mmapID: String) = MMKV(mmapID)
    }
}
