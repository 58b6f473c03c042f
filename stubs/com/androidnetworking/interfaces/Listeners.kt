/* Stand-ins for Fast Android Networking's listeners (the library is not served here). */
package com.androidnetworking.interfaces

import com.androidnetworking.error.ANError
import org.json.JSONObject

interface JSONObjectRequestListener {
    fun onResponse(response: JSONObject)
    fun onError(error: ANError)
}

interface StringRequestListener {
    fun onResponse(response: String)
    fun onError(anError: ANError)
}
