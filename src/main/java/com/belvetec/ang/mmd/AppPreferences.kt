/*
 * Keeps user settings and login state in a private SharedPreferences file behind typed properties.
 * init must run with a Context before any property is touched, because preferences is lateinit.
 * Each key is stored with its default value, getters read with that default, and setters write
 * through the local edit helper. logout clears the stored credentials and the login flag.
 */
package com.belvetec.ang.mmd

import android.content.Context
import android.content.SharedPreferences

object AppPreferences {

    private const val NAME = "USER_PREFERENCES"
    private const val MODE = Context.MODE_PRIVATE

    /**
     * Reading or writing any property before init throws UninitializedPropertyAccessException.
     */
    private lateinit var preferences: SharedPreferences

    /**
     * In each Pair, first is the stored key name and second is the value returned when that key is
     * absent.
     */
    private val FIRST_OPEN_APP = Pair("firstOpenApp", true)
    private val IS_LOGIN = Pair("isLogin", false)
    private val PASSWORD = Pair("userInfoPassword", "")
    private val IDENTIFICATION_CODE = Pair("identificationCode", "")
    private val EMAIL = Pair("email", "")
    private val NEED_UPDATE_DATA = Pair("needUpdateData", false)
    private val DOWNLOAD_LIVE_DATA = Pair("downloadLiveData", "")

    fun init(context: Context) {
        preferences = context.getSharedPreferences(NAME, MODE)
    }

    /**
     * Inside this helper, this.edit() resolves to the SharedPreferences member method, because
     * members take priority over extensions, so the helper does not call itself.
     */
    private inline fun SharedPreferences.edit(operation: (SharedPreferences.Editor) -> Unit) {
        val editor = this.edit()
        operation(editor)
        editor.apply()
    }

    var firstOpenApp: Boolean
        get() = preferences.getBoolean(FIRST_OPEN_APP.first, FIRST_OPEN_APP.second)
        set(value) {
            preferences.edit {
                it.putBoolean(FIRST_OPEN_APP.first, value)
                it.apply()
            }
        }

    /**
     * These JvmName annotations give Java callers getIsLogin and setIsLogin instead of the default
     * isLogin and setLogin.
     */
    @get:JvmName("getIsLogin")
    @set:JvmName("setIsLogin")
    var isLogin: Boolean
        get() = preferences.getBoolean(IS_LOGIN.first, IS_LOGIN.second)
        set(value) {
            preferences.edit {
                it.putBoolean(IS_LOGIN.first, value)
                it.apply()
            }
        }

    /**
     * Because the default is non-null, getString returns it when the key is missing, so the !!
     * does not throw in that case.
     */
    var password: String
        get() = preferences.getString(PASSWORD.first, PASSWORD.second)!!
        set(value) {
            preferences.edit {
                it.putString(PASSWORD.first, value)
                it.apply()
            }
        }

    var identificationCode: String
        get() = preferences.getString(IDENTIFICATION_CODE.first, IDENTIFICATION_CODE.second)!!
        set(value) {
            preferences.edit {
                it.putString(IDENTIFICATION_CODE.first, value)
                it.apply()
            }
        }

    var email: String
        get() = preferences.getString(EMAIL.first, EMAIL.second)!!
        set(value) {
            preferences.edit {
                it.putString(EMAIL.first, value)
                it.apply()
            }
        }

    var needUpdateData: Boolean
        get() = preferences.getBoolean(NEED_UPDATE_DATA.first, NEED_UPDATE_DATA.second)
        set(value) {
            preferences.edit {
                it.putBoolean(NEED_UPDATE_DATA.first, value)
                it.apply()
            }
        }

    /**
     * There is no setter in this object, so this returns the empty default until something stores
     * a value under downloadLiveData.
     */
    fun getDownloadLiveData(): String {
        return preferences.getString(DOWNLOAD_LIVE_DATA.first, DOWNLOAD_LIVE_DATA.second)!!
    }

    /**
     * Each assignment runs its own setter, so four separate edits are applied in order.
     * firstOpenApp and needUpdateData keep their values.
     */
    fun logout() {
        email = ""
        password = ""
        identificationCode = ""
        isLogin = false
    }
}
