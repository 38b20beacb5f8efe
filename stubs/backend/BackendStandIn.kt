// Stand-in for the app's backend (https://service.example/ in di/NetworkModule.kt), which can't be had here: a real
// HTTP server on a port of this machine. It serves exactly the calls SpectacleService makes, and each spectacle's
// media, all computed from the request and the data file spectacles.json beside this file: a spectacle in the asked
// language, recorded feedback and statistics, promo codes of the data (once each, for a known account), and a
// media zip built from the spectacle's chapters. A request with a token the data doesn't know is refused (401).
package backend

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.zip.CRC32
import java.util.zip.Deflater
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

class BackendStandIn(dataFile: File = File("stubs/backend/spectacles.json"), port: Int = 0) {

    private val data = JsonParser.parseString(dataFile.readText()).asJsonObject
    private val spectacles = data["spectacles"].asJsonArray.map { it.asJsonObject }
    private val accounts = data["accounts"].asJsonArray.map { it.asString }
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    private val usedPromoCodes = ConcurrentHashMap.newKeySet<String>()
    private val mediaCache = ConcurrentHashMap<Long, Map<String, ByteArray>>()
    private val mediaZipCache = ConcurrentHashMap<Long, ByteArray>()

    val feedback = CopyOnWriteArrayList<JsonObject>()
    val statistics = CopyOnWriteArrayList<JsonObject>()

    val url: String
        get() = "http://127.0.0.1:${server.address.port}/"

    fun start() = apply {
        server.createContext("/") { exchange ->
            try {
                handle(exchange)
            } catch (e: Exception) {
                respond(exchange, 500, error(e.toString()))
            }
        }
        server.executor = Executors.newCachedThreadPool()
        server.start()
    }

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val post = exchange.requestMethod == "POST"
        val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Token ")
        if (token != null && token !in accounts) return respond(exchange, 401, error("Unknown token"))

        Regex("/(uk|en|ru)/spectacles/").matchEntire(path)?.let { match ->
            return respond(exchange, 200, JsonArray().apply { spectacles.forEach { add(spectacle(it, match.groupValues[1])) } })
        }
        if (path == "/spectacles/") {
            return respond(exchange, 200, JsonArray().apply { spectacles.forEach { add(spectacle(it, DEFAULT_LANGUAGE)) } })
        }
        Regex("/spectacles/(\\d+)/").matchEntire(path)?.let { match ->
            val found = find(match.groupValues[1].toLong()) ?: return respond(exchange, 404, error("No such spectacle"))
            return respond(exchange, 200, spectacle(found, DEFAULT_LANGUAGE))
        }
        if (post && path == "/feedback/") {
            val body = body(exchange)
            find(body["spectacle"].asLong) ?: return respond(exchange, 400, error("No such spectacle"))
            feedback.add(body)
            return respond(exchange, 201, null)
        }
        if (post && path == "/statistics/") {
            val body = body(exchange)
            find(body["spectacle"].asLong) ?: return respond(exchange, 400, error("No such spectacle"))
            statistics.add(body)
            return respond(exchange, 201, JsonObject().apply { addProperty("id", statistics.size) })
        }
        Regex("/promocodes/([^/]+)/activate/").matchEntire(path)?.takeIf { post }?.let { match ->
            if (token == null) return respond(exchange, 401, error("Sign in first"))
            val code = match.groupValues[1]
            val spectacleId = data["promo_codes"].asJsonObject[code]?.asLong
            if (spectacleId == null || !usedPromoCodes.add(code)) return respond(exchange, 404, error("Unknown code"))
            val title = find(spectacleId)!!["text"].asJsonObject[DEFAULT_LANGUAGE].asJsonObject["name"]
            return respond(exchange, 200, JsonObject().apply { add("spectacle_title", title) })
        }
        Regex("/media/(\\d+)(\\.zip|/(.+))").matchEntire(path)?.let { match ->
            val found = find(match.groupValues[1].toLong()) ?: return respond(exchange, 404, error("No such spectacle"))
            val bytes = if (match.groupValues[2] == ".zip") mediaZip(found) else media(found)[match.groupValues[3]]
            return if (bytes == null) respond(exchange, 404, error("No such file")) else send(exchange, 200, bytes)
        }
        respond(exchange, 404, error("No such call"))
    }

    private fun find(id: Long) = spectacles.firstOrNull { it["id"].asLong == id }

    private fun body(exchange: HttpExchange) =
        JsonParser.parseString(exchange.requestBody.readBytes().toString(Charsets.UTF_8)).asJsonObject

    private fun error(detail: String) = JsonObject().apply { addProperty("detail", detail) }

    private fun respond(exchange: HttpExchange, status: Int, body: JsonElement?) {
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        send(exchange, status, body?.let { Gson().toJson(it).toByteArray() } ?: ByteArray(0))
    }

    private fun send(exchange: HttpExchange, status: Int, bytes: ByteArray) {
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun spectacle(source: JsonObject, language: String): JsonObject {
        val id = source["id"].asLong
        val text = source["text"].asJsonObject[language].asJsonObject
        val mediaUrl = "${url}media/$id/"
        val chapters = source["chapters"].asJsonArray.map { it.asJsonObject }
        return JsonObject().apply {
            addProperty("id", id)
            listOf("updated_at", "position", "duration", "price", "is_available", "is_yandex_gift", "is_non_linear",
                "gps_radius", "show_end_button", "without_card").forEach { add(it, source[it]) }
            listOf("name", "lead", "description", "instructions", "footer_text", "button_caption").forEach { add(it, text[it]) }
            add("credentials", JsonArray().apply {
                text["credentials"].asJsonArray.forEach { pair ->
                    add(JsonObject().apply {
                        add("title", pair.asJsonArray[0])
                        add("name", pair.asJsonArray[1])
                    })
                }
            })
            add("cover", file("${mediaUrl}cover.png"))
            add("media", file("${url}media/$id.zip").apply { addProperty("size", mediaZip(source).size) })
            add("gallery", JsonArray().apply { (1..source["gallery"].asInt).forEach { add(file("${mediaUrl}gallery/$it.png")) } })
            addProperty("excerpt", "${mediaUrl}excerpt.wav")
            addProperty("is_purchased", source["price"].asInt == 0)
            addProperty("sku", "spectacle_$id")
            addProperty("share_fb", "https://www.facebook.com/sharer/sharer.php?u=${url}spectacles/$id/")
            addProperty("share_vk", "https://vk.com/share.php?url=${url}spectacles/$id/")
            addProperty("duration_audio", chapters.sumOf { it["duration_audio"].asInt })
            add("ru_button_text", source["text"].asJsonObject["ru"].asJsonObject["end_button"])
            add("eng_button_text", source["text"].asJsonObject["en"].asJsonObject["end_button"])
            add("chapters", JsonArray().apply { chapters.forEach { add(chapter(it, language, mediaUrl)) } })
        }
    }

    private fun chapter(source: JsonObject, language: String, mediaUrl: String): JsonObject {
        val order = source["order"].asInt
        val folder = "${mediaUrl}chapters/$order/"
        val text = source["text"].asJsonObject[language].asJsonObject
        return JsonObject().apply {
            listOf("order", "position", "start_immediately", "duration_audio").forEach { add(it, source[it]) }
            add("name", text["name"])
            add("final_text", text["final_text"])
            addProperty("audio", "${folder}audio.wav")
            addProperty("waiting_audio", "${folder}waiting_audio.wav")
            add("images", JsonArray().apply {
                source["images"].asJsonArray.forEach { add(file("$folder${it.asInt}.png").apply { add("start_time", it) }) }
            })
            add("notifications", JsonArray().apply {
                source["notifications"].asJsonArray.map { it.asJsonObject }.forEach { notification ->
                    val words = notification["text"].asJsonObject[language].asJsonArray
                    add(JsonObject().apply {
                        add("header", words[0])
                        add("text", words[1])
                        listOf("time", "link", "stop").forEach { add(it, notification[it]) }
                    })
                }
            })
            source["ar_model"]?.asJsonObject?.let { ar ->
                val hint = ar["hint"].asJsonObject
                add("ar_models", JsonObject().apply {
                    listOf("start_time", "end_time", "is_simplified").forEach { add(it, ar[it]) }
                    addProperty("name", "model")
                    addProperty("file", "${folder}android_ar.zip")
                    addProperty("device_platform", "android")
                    add("hint_ru", hint["ru"])
                    add("hint_en", hint["en"])
                    add("hint_ua", hint["uk"])
                })
            }
        }
    }

    private fun file(url: String) = JsonObject().apply { addProperty("file", url) }

    /**
     * The spectacle's media as CacheRepository unpacks it: cover, gallery, excerpt, and per chapter its audio, its
     * waiting audio, an image named by each unlock second and, for an AR chapter, a nested android_ar zip.
     */
    // Zipped once: every list answer gives its size.
    private fun mediaZip(found: JsonObject) = mediaZipCache.getOrPut(found["id"].asLong) { zip(media(found)) }

    private fun media(source: JsonObject) = mediaCache.getOrPut(source["id"].asLong) {
        val files = linkedMapOf("cover.png" to png(source["id"].asInt), "excerpt.wav" to wav(2))
        (1..source["gallery"].asInt).forEach { files["gallery/$it.png"] = png(it) }
        source["chapters"].asJsonArray.map { it.asJsonObject }.forEach { chapter ->
            val folder = "chapters/${chapter["order"].asInt}/"
            files[folder + "audio.wav"] = wav(chapter["duration_audio"].asInt)
            files[folder + "waiting_audio.wav"] = wav(1)
            chapter["images"].asJsonArray.forEach { files[folder + "${it.asInt}.png"] = png(it.asInt) }
            chapter["ar_model"]?.asJsonObject?.let { files[folder + "android_ar.zip"] = zip(mapOf("model.glb" to glb(it["animations"].asInt))) }
        }
        files
    }

    // Silence at 8 kHz, 8 bits, mono, as a WAV file of the given length.
    private fun wav(seconds: Int): ByteArray {
        val samples = 8000 * seconds
        return ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN).apply {
            put("RIFF".toByteArray()).putInt(36 + samples).put("WAVEfmt ".toByteArray())
            putInt(16).putShort(1).putShort(1).putInt(8000).putInt(8000).putShort(1).putShort(8)
            put("data".toByteArray()).putInt(samples)
            repeat(samples) { put(128.toByte()) }
        }.array()
    }

    // An 8 x 8 image of one colour, told apart by the seed.
    private fun png(seed: Int): ByteArray {
        val rgb = byteArrayOf((40 * seed + 60).toByte(), (90 * seed + 30).toByte(), (150 - 20 * seed).toByte())
        val raw = ByteArrayOutputStream().apply { repeat(8) { write(0); repeat(8) { write(rgb) } } }.toByteArray()
        val deflater = Deflater().apply { setInput(raw); finish() }
        val compressed = ByteArray(1024).let { it.copyOf(deflater.deflate(it)) }
        val out = ByteArrayOutputStream()
        out.write(byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10))
        fun chunk(type: String, content: ByteArray) {
            out.write(ByteBuffer.allocate(4).putInt(content.size).array())
            val typed = type.toByteArray() + content
            out.write(typed)
            out.write(ByteBuffer.allocate(4).putInt(CRC32().apply { update(typed) }.value.toInt()).array())
        }
        chunk("IHDR", ByteBuffer.allocate(13).putInt(8).putInt(8).put(8).put(2).put(0).put(0).put(0).array())
        chunk("IDAT", compressed)
        chunk("IEND", ByteArray(0))
        return out.toByteArray()
    }

    // A glTF binary holding one mesh and the given number of 2-second animations.
    private fun glb(animations: Int): ByteArray {
        val json = JsonObject().apply {
            add("asset", JsonObject().apply { addProperty("version", "2.0") })
            add("meshes", JsonParser.parseString("""[{"primitives":[{"attributes":{}}]}]"""))
            add("accessors", JsonParser.parseString("""[{"count":2,"type":"SCALAR","componentType":5126,"min":[0.0],"max":[2.0]}]"""))
            add("animations", JsonArray().apply {
                repeat(animations) { add(JsonParser.parseString("""{"channels":[],"samplers":[{"input":0,"output":0}]}""")) }
            })
        }
        val text = Gson().toJson(json).let { it + " ".repeat((4 - it.length % 4) % 4) }.toByteArray()
        return ByteBuffer.allocate(20 + text.size).order(ByteOrder.LITTLE_ENDIAN)
            .putInt(0x46546C67).putInt(2).putInt(20 + text.size)
            .putInt(text.size).putInt(0x4E4F534A).put(text).array()
    }

    companion object {
        // What GET /spectacles/ and the calls without a language answer in.
        const val DEFAULT_LANGUAGE = "uk"
    }
}

fun zip(files: Map<String, ByteArray>): ByteArray {
    val bytes = ByteArrayOutputStream()
    ZipOutputStream(bytes).use { out ->
        files.forEach { (name, content) ->
            out.putNextEntry(ZipEntry(name))
            out.write(content)
            out.closeEntry()
        }
    }
    return bytes.toByteArray()
}

// Runs the stand-in on its own: BackendStandInKt [port] [data file].
fun main(args: Array<String>) {
    val server = BackendStandIn(File(args.getOrElse(1) { "stubs/backend/spectacles.json" }), args.getOrElse(0) { "8080" }.toInt()).start()
    println("Backend stand-in at ${server.url}")
}
