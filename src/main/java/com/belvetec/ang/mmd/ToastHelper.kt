package com.belvetec.ang.mmd

import android.view.View
import android.widget.Toast
import com.google.android.material.snackbar.Snackbar
import com.belvetec.ang.AngApplication

class ToastHelper {
    companion object {
        fun toast(message: String, direction: Int? = Toast.LENGTH_LONG, callBack: () -> Unit = {}) {
            Toast.makeText(AngApplication.context, message, direction!!).show()

            callBack()
        }

        fun createSnakeBar(view: View, message: String, direction: Int = Snackbar.LENGTH_LONG, callBack: () -> Unit = {}) {
            Snackbar.make(view, message, direction).show()

            callBack()
        }
    }
}
