/*
 * Wraps android.util.Log so callers pick a level by integer constant, with info and DEBUG_TAG as
 * the defaults.
 */
package com.belvetec.ang.mmd

import android.util.Log

var DEBUG_TAG: String = "Debug ==> "

class Debug {
    companion object {
        const val INFO = 1
        const val DEBUG = 2
        const val WARNING = 3
        const val ERROR = 4

        /**
         * A null type, or any value other than 1 to 4, matches no branch, so nothing is logged.
         */
        fun log(value: Any, type: Int? = INFO, tag: String = DEBUG_TAG) {
            when (type) {
                INFO -> Log.i(tag, "$value")
                DEBUG -> Log.d(tag, "$value")
                WARNING -> Log.w(tag, "$value")
                ERROR -> Log.e(tag, "$value")
            }
        }
    }
}
