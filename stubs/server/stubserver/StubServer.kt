// Stand-in for the app's API server, picture service, agreement pages and account-key service (JDK HttpServer + Gson).
package stubserver

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.KeyStore
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Base64
import java.util.Properties
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.function.Supplier
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import kotlin.random.Random

class StubServer(private val dir: File = File(System.getProperty("stubserver.dir", "stubs/server"))) {
    private val gson = Gson()
    private val tokens = ConcurrentHashMap.newKeySet<String>()
    private val smsCodes = ConcurrentHashMap<String, String>()
    private var http: HttpServer? = null

    /** Feedback received, in order. */
    val feedbacks = CopyOnWriteArrayList<JsonObject>()

    /** Test hook: when set, the account-key route answers its HTTP status and body instead. */
    @Volatile
    var accountAnswer: (() -> Pair<Int, String>)? = null

    lateinit var baseUrl: String
        private set

    fun smsCode(phone: String): String? = smsCodes[phone]

    fun start(port: Int = 0): StubServer {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        route(server)
        server.start()
        http = server
        baseUrl = "http://127.0.0.1:${server.address.port}/"
        serveTls(this)
        return this
    }

    fun stop() {
        http?.stop(0)
    }

    private fun route(server: HttpServer) {
        server.executor = Executors.newCachedThreadPool { r -> Thread(r).apply { isDaemon = true } }
        handle(server, "/api/token") { _ ->
            val token = UUID.randomUUID().toString()
            tokens.add(token)
            ok(JsonObject().apply { addProperty("token", token) })
        }
        handle(server, "/api/sms") { ex ->
            val phone = form(ex)["phone"].orEmpty()
            if (!phone.matches(Regex("1[3-9]\\d{9}"))) return@handle fail(400, "手机号码格式错误")
            val code = "%04d".format(Random.nextInt(10000))
            smsCodes[phone] = code
            println("StubServer: SMS code for $phone is $code")
            ok(null, "短信发送成功")
        }
        handle(server, "/api/login") { ex ->
            if (ex.requestHeaders.getFirst("token") !in tokens) return@handle fail(401, "token过期")
            val f = form(ex)
            val phone = f["phone"].orEmpty()
            if (smsCodes[phone] == null || smsCodes[phone] != f["code"]) return@handle fail(400, "验证码错误")
            smsCodes.remove(phone)
            val token = UUID.randomUUID().toString()
            tokens.add(token)
            ok(JsonObject().apply { addProperty("token", token) }, "登录成功")
        }
        handle(server, "/api/feedback") { ex ->
            val bean = json(ex).asJsonObject
            if (bean.get("content")?.asString.isNullOrBlank()) return@handle fail(400, "反馈内容不能为空")
            feedbacks.add(bean)
            ok(gson.toJsonTree("反馈成功"), "反馈成功")
        }
        handle(server, "/api/weather") { ex ->
            val f = form(ex)
            val file = listOf(f["city"], f["province"]).filterNot { it.isNullOrEmpty() }
                .map { File(dir, "data/$it.json") }.firstOrNull { it.isFile }
                ?: return@handle fail(404, "暂无该城市天气数据")
            ok(weather(JsonParser.parseString(file.readText()).asJsonObject))
        }
        handle(server, "/api/version") { ex ->
            val s = settings()
            if (json(ex).asJsonObject.get("configKey")?.asString != "version_message_info") return@handle fail(404, "配置不存在")
            val info = JsonObject().apply {
                addProperty("versionId", s.getProperty("version.id"))
                addProperty("versionBody", s.getProperty("version.body"))
                addProperty("downloadUrl", s.getProperty("version.url"))
                addProperty("mustUpdate", s.getProperty("version.mustUpdate").toBoolean())
            }
            ok(JsonObject().apply {
                addProperty("configValue", info.toString())
                addProperty("status", s.getProperty("version.status").toInt())
            })
        }
        handle(server, "/api/picture") { ex ->
            val image = json(ex).asJsonObject.get("image")?.asString
            if (image.isNullOrEmpty()) fail(400, "图片为空") else ok(gson.toJsonTree(image))
        }
        handle(server, "/account/acc/as") { accounts() }
        server.createContext("/agreement/") { ex ->
            val key = ex.requestURI.path.removePrefix("/agreement/")
            val title = settings().getProperty("agreement.$key")
            val html = if (title == null) "<html><body>Not found</body></html>"
            else "<html><head><meta charset=\"utf-8\"><title>$title</title></head><body><h1>$title</h1><p>本页为《$title》。</p></body></html>"
            send(ex, if (title == null) 404 else 200, html, "text/html; charset=utf-8")
        }
    }

    private fun accounts(): Pair<Int, String> {
        accountAnswer?.let { return it() }
        val s = settings()
        val list = JsonArray()
        for (atype in 1..4) {
            val prefix = "account.$atype."
            val keys = s.stringPropertyNames().filter { it.startsWith(prefix) }.sorted()
            if (keys.isEmpty()) continue
            list.add(JsonObject().apply {
                addProperty("atype", atype.toString())
                keys.forEach { addProperty(it.removePrefix(prefix), s.getProperty(it)) }
            })
        }
        return ok(gson.toJsonTree(Base64.getEncoder().encodeToString(list.toString().toByteArray())))
    }

    private fun handle(server: HttpServer, path: String, block: (HttpExchange) -> Pair<Int, String>) {
        server.createContext(path) { ex ->
            val (status, body) = try {
                block(ex)
            } catch (e: Exception) {
                fail(400, "请求错误: ${e.message}")
            }
            send(ex, status, body, "application/json; charset=utf-8")
        }
    }

    private fun send(ex: HttpExchange, status: Int, body: String, type: String) {
        val bytes = body.toByteArray()
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun ok(data: Any?, message: String = "success") = 200 to gson.toJson(mapOf("code" to 200, "message" to message, "data" to data))

    private fun fail(code: Int, message: String) = 200 to gson.toJson(mapOf("code" to code, "message" to message))

    private fun body(ex: HttpExchange) = ex.requestBody.readBytes().toString(Charsets.UTF_8)

    private fun json(ex: HttpExchange) = JsonParser.parseString(body(ex))

    private fun form(ex: HttpExchange): Map<String, String> = body(ex).split("&").filter { "=" in it }.associate {
        val (k, v) = it.split("=", limit = 2)
        URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
    }

    private fun settings() = Properties().apply { File(dir, "settings.properties").reader(Charsets.UTF_8).use { load(it) } }

    /** Dates the city's forecast and index groups from yesterday on (forecast[1] is today) and stamps the update time now. */
    private fun weather(result: JsonObject): JsonObject {
        val moji = result.getAsJsonObject("mojiData")
        val start = LocalDate.now().minusDays(1)
        moji.getAsJsonArray("forecast").forEachIndexed { i, day ->
            val o = day.asJsonObject
            val date = start.plusDays(i.toLong()).toString()
            o.addProperty("predictDate", date)
            listOf("sunrise", "sunset").forEach { k -> o.get(k)?.let { o.addProperty(k, "$date ${it.asString}") } }
        }
        moji.getAsJsonObject("liveIndex")?.let { groups ->
            groups.keySet().toList().forEach { k -> groups.add(start.plusDays(k.toLong()).toString(), groups.remove(k)) }
        }
        moji.getAsJsonObject("condition")?.let { c ->
            val today = LocalDate.now().toString()
            listOf("sunRise", "sunSet").forEach { k -> c.get(k)?.let { c.addProperty(k, "$today ${it.asString}") } }
            c.addProperty("updatetime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")))
        }
        return result
    }

    private fun sslContext(): SSLContext {
        val store = File("target/stubserver.jks")
        if (!store.isFile) {
            store.parentFile?.mkdirs()
            val keytool = File(System.getProperty("java.home"), "bin/keytool").path
            ProcessBuilder(
                keytool, "-genkeypair", "-alias", "stubserver", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=api.sample.example", "-ext", "SAN=dns:api.sample.example,dns:t-api.sample.example,dns:localhost,ip:127.0.0.1",
                "-keystore", store.path, "-storepass", "changeit", "-keypass", "changeit"
            ).inheritIO().start().waitFor()
        }
        val ks = KeyStore.getInstance(KeyStore.getDefaultType()).apply { store.inputStream().use { load(it, "changeit".toCharArray()) } }
        val kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(ks, "changeit".toCharArray()) }
        return SSLContext.getInstance("TLS").apply { init(kmf.keyManagers, null, null) }
    }

    companion object {
        /**
         * The account route of the latest started instance, kept in the system properties: each Robolectric
         * sandbox loads its own copy of this class, while port 443 is bound once for the JVM.
         */
        private const val ACCOUNTS = "stubserver.accounts"

        fun start(port: Int = 0): StubServer = StubServer().start(port)

        /** One TLS server on 443 for the JVM; the account route answers from the latest started instance. */
        @Synchronized
        private fun serveTls(server: StubServer) {
            val bound = System.getProperties().containsKey(ACCOUNTS)
            System.getProperties()[ACCOUNTS] = Supplier { server.accounts().toList() }
            if (bound) return
            try {
                HttpsServer.create(InetSocketAddress("127.0.0.1", 443), 0).apply {
                    httpsConfigurator = HttpsConfigurator(server.sslContext())
                    server.handle(this, "/account/acc/as") {
                        val (status, body) = (System.getProperties()[ACCOUNTS] as Supplier<*>).get() as List<*>
                        status as Int to body as String
                    }
                    executor = Executors.newCachedThreadPool { r -> Thread(r).apply { isDaemon = true } }
                    start()
                }
            } catch (e: Exception) {
                println("StubServer: no TLS on 443: $e")
            }
        }

        @JvmStatic
        fun main(args: Array<String>) {
            val server = StubServer().start(args.firstOrNull()?.toInt() ?: 8089)
            println("StubServer listening on ${server.baseUrl}")
        }
    }
}
