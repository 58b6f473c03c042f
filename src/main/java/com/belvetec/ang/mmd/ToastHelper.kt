/*
 * Shows brief messages to the user, either as a Toast on the application context or as a Snackbar
 * attached to a view, and then runs an optional callback.
 */
package com.belvetec.ang.mmd

import android.view.View
import android.widget.Toast
import com.google.android.material.snackbar.Snackbar
import com.belvetec.ang.AngApplication

class ToastHelper {
    companion object {
        /**
         * callBack runs as soon as show() returns, not when the message disappears.
         */
        fun toast(message: String, duration: Int? = Toast.LENGTH_LONG, callBack: () -> Unit = {}) {
            Toast.makeText(AngApplication.context, message, duration!!).show()

            callBack()
        }

        fun createSnackBar(view: View, message: String, duration: Int = Snackbar.LENGTH_LONG, callBack: () -> Unit = {}) {
            Snackbar.make(view, message, duration).show()

            callBack()
        }
    }
}
