/*
 * Stand-in for the operator's panel behind Api.kt, which can't be had here: a small HTTP server on
 * loopback that keeps its accounts, servers, settings and messages from panel.json and answers
 * each action of api2.php from them, and serves the subscription's links (base64) at /sub.
 * "{base}" and "{port}" in the data file stand for this server's own address and port.
 */
package panel

import android.util.Base64
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder

class PanelServer(dataFile: File = File("stubs/panel/panel.json")) {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val base = "http://127.0.0.1:${server.address.port}"
    val data = JSONObject(dataFile.readText().replace("{base}", base).replace("{port}", "${server.address.port}"))

    init {
        server.createContext("/apis/api2.php") { exchange ->
            val form = exchange.requestBody.readBytes().decodeToString().split("&").filter { it.contains("=") }
                .associate { URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
            respond(exchange, answer(exchange.requestURI.query.orEmpty().substringAfter("action="), form).toString())
        }
        server.createContext("/sub") { exchange ->
            val links = data.getJSONArray("subscription").let { array -> List(array.length()) { array.getString(it) } }
            respond(exchange, Base64.encodeToString(links.joinToString("\n").toByteArray(), Base64.NO_WRAP))
        }
        server.start()
    }

    private fun respond(exchange: HttpExchange, body: String) {
        val bytes = body.toByteArray()
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun ok(message: String) = JSONObject().put("error", false).put("message", message)

    private fun refuse(message: String) = JSONObject().put("error", true).put("message", message)

    /* The links are hidden by the settings' key, put in after every four characters. */
    private fun hide(link: String) = data.getJSONObject("settings").getString("qkneiyx").let { key ->
        link.chunked(4).joinToString(key, prefix = key)
    }

    @Synchronized
    private fun answer(action: String, form: Map<String, String>): JSONObject {
        if (action == "LOGOUT") return ok("از حساب خود خارج شدید")
        if (action == "GET_SETTING") return ok("").put("data", JSONArray().put(data.getJSONObject("settings")))
        val accounts = data.getJSONArray("accounts")
        val account = (0 until accounts.length()).map { accounts.getJSONObject(it) }
            .find { it.getString("email") == form["email"] && it.getString("password") == form["password"] }
            ?: return refuse("ایمیل یا رمز عبور اشتباه است")
        if (account.getLong("expire_time") < System.currentTimeMillis() / 1000) return refuse("اشتراک شما به پایان رسیده است")
        val email = account.getString("email")
        val messages = data.getJSONArray("messages")

        return when (action) {
            "LOGIN" -> ok("خوش آمدید").put("data", JSONObject()
                .put("identification_code", account.getString("identification_code"))
                .put("download", account.getLong("download"))
                .put("upload", account.getLong("upload"))
                .put("volume", account.getLong("volume"))
                .put("expire_time", account.getLong("expire_time"))
                .put("vip", account.getString("vip")))
            "UPDATE_DATA_USAGE" -> {
                account.put("download", account.getLong("download") + form.getValue("download").toLong())
                account.put("upload", account.getLong("upload") + form.getValue("upload").toLong())
                ok("مصرف ثبت شد")
            }
            "GET_SERVERS" -> {
                val servers = data.getJSONArray("servers")
                ok("لیست سرورها دریافت شد").put("data", JSONArray((0 until servers.length()).map {
                    val server = servers.getJSONObject(it)
                    JSONObject().put("server", hide(server.getString("server"))).put("vip", server.getString("vip"))
                }))
            }
            "SEND_MESSAGE" -> {
                messages.put(JSONObject().put("email", email).put("message", form.getValue("message")).put("answer", ""))
                ok("پیام شما ارسال شد")
            }
            "GET_MESSAGES" -> ok("").put("data", JSONArray((0 until messages.length()).map { messages.getJSONObject(it) }
                .filter { it.getString("email") == email }
                .map { JSONObject().put("message", it.getString("message")).put("answer", it.getString("answer")) }))
            else -> refuse("Unknown action")
        }
    }
}
