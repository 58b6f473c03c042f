/*
 * Stand-in for Fast Android Networking, which no registry here serves: only the members the app
 * calls. Requests go out over OkHttp on its worker threads; answers reach the listener on the
 * main looper, and an HTTP or network failure reaches onError.
 */
package com.androidnetworking

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.androidnetworking.interfaces.StringRequestListener
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

object AndroidNetworking {
    internal lateinit var client: OkHttpClient

    fun initialize(context: Context) {
        client = OkHttpClient()
    }

    fun post(url: String) = ANRequest.Builder(url, "POST")

    fun get(url: String) = ANRequest.Builder(url, "GET")
}

class ANRequest private constructor(private val request: Request) {

    class Builder(private val url: String, private val method: String) {
        private val form = FormBody.Builder()

        fun addBodyParameter(key: String, value: String?) = apply { if (value != null) form.add(key, value) }

        /**
         * The priority is ignored in this stub; in Fast Android Networking it sets the order in
         * which queued requests run.
         */
        fun setPriority(priority: Priority) = this

        fun build() = ANRequest(Request.Builder().url(url).method(method, if (method == "GET") null else form.build()).build())
    }

    fun getAsString(listener: StringRequestListener) = enqueue({ it }, listener::onResponse, listener::onError)

    fun getAsJSONObject(listener: JSONObjectRequestListener) = enqueue(::JSONObject, listener::onResponse, listener::onError)

    private fun <T> enqueue(parse: (String) -> T, onResponse: (T) -> Unit, onError: (ANError) -> Unit) {
        val main = Handler(Looper.getMainLooper())
        AndroidNetworking.client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // Errors here carry only a message, while the library's ANError also carries an
                // error code, body and detail.
                main.post { onError(ANError(e.toString())) }
            }

            override fun onResponse(call: Call, response: Response) {
                val body = response.use { it.body?.string().orEmpty() }
                main.post {
                    val result = if (response.isSuccessful) runCatching { parse(body) }
                    else Result.failure(IOException("HTTP ${response.code}: $body"))
                    result.fold(onResponse) { onError(ANError(it.toString())) }
                }
            }
        })
    }
}
