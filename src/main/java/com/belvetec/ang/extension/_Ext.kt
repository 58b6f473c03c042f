/*
 * Shows a short toast of the message in the given context.
 */
package com.belvetec.ang.extension

import android.content.Context
import android.widget.Toast

fun toast(context: Context, message: CharSequence) {
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
}
