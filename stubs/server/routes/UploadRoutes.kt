/*
 * Part of the stand-in for the app's servers (see DriverServer): the file servers. It keeps every file it is
 * sent and serves it back, with byte ranges so that a broken download can resume:
 * - the file upload server (gfs): obtain tells whether a file of that md5 is already kept (then its name) or
 *   hands out an upload id; upload takes the multipart body sent under that id and keeps its file part;
 * - object storage: PUT /BUCKET/KEY keeps the body (S3's PutObject, and the plain PUT channels; a body signed
 *   chunk by chunk is unwrapped); S3's multipart upload (POST ?uploads, PUT ?partNumber&uploadId,
 *   POST ?uploadId) joins the parts in order;
 * - GET /files/NAME, GET /download/NAME (the image CDN's path) and GET /BUCKET/KEY serve what is kept, honouring
 *   a Range header;
 * - the media server's preupload (video and image) hands out a new media id and the signature of the object storage
 *   above: this server as the S3 endpoint, its bucket, and the url formats of what is stored there.
 */
package server.routes

import okhttp3.mockwebserver.MockResponse
import okio.Buffer
import server.DriverServer
import server.ServerCall
import java.security.MessageDigest
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

object UploadRoutes {

    private const val FILES = "upload.files"
    private const val PENDING = "upload.pending"
    private const val PARTS = "upload.parts"
    const val BUCKET = "mms-bucket"

    @Suppress("UNCHECKED_CAST")
    fun files() = DriverServer.state.getOrPut(FILES) { ConcurrentHashMap<String, ByteArray>() } as MutableMap<String, ByteArray>

    @Suppress("UNCHECKED_CAST")
    private fun pending() = DriverServer.state.getOrPut(PENDING) { ConcurrentHashMap<String, String>() } as MutableMap<String, String>

    @Suppress("UNCHECKED_CAST")
    private fun parts() =
        DriverServer.state.getOrPut(PARTS) { ConcurrentHashMap<String, ConcurrentHashMap<Int, ByteArray>>() } as MutableMap<String, ConcurrentHashMap<Int, ByteArray>>

    private val uploadCounter = AtomicInteger()
    private val mediaCounter = AtomicInteger()

    private fun bytesOf(call: ServerCall): ByteArray {
        val raw = call.request.body.clone()
        // S3 clients may sign the body chunk by chunk: "SIZE;chunk-signature=...\r\nDATA\r\n", ending with size 0
        if (call.header("x-amz-content-sha256")?.startsWith("STREAMING-") != true) return raw.readByteArray()
        val out = Buffer()
        while (!raw.exhausted()) {
            val size = raw.readUtf8LineStrict().substringBefore(';').trim().toLong(16)
            if (size == 0L) break
            out.write(raw, size)
            raw.readUtf8LineStrict()
        }
        return out.readByteArray()
    }

    private fun md5(bytes: ByteArray) = MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }

    /** Serves kept bytes, the whole or the asked range ("bytes=FROM-" or "bytes=FROM-TO"). */
    fun serve(bytes: ByteArray?, range: String?): MockResponse {
        bytes ?: return MockResponse().setResponseCode(404)
        val match = range?.let { Regex("bytes=(\\d+)-(\\d*)").find(it) }
            ?: return MockResponse().setResponseCode(200).setHeader("Accept-Ranges", "bytes").setBody(Buffer().write(bytes))
        val from = match.groupValues[1].toLong()
        if (from >= bytes.size) return MockResponse().setResponseCode(416).setHeader("Content-Range", "bytes */${bytes.size}")
        val to = match.groupValues[2].toLongOrNull()?.coerceAtMost(bytes.size - 1L) ?: (bytes.size - 1L)
        return MockResponse().setResponseCode(206)
            .setHeader("Content-Range", "bytes $from-$to/${bytes.size}")
            .setBody(Buffer().write(bytes, from.toInt(), (to - from + 1).toInt()))
    }

    /** The parts of a multipart body by name: (file name, bytes). */
    private fun multipart(call: ServerCall): Map<String, Pair<String?, ByteArray>> {
        val boundary = call.header("Content-Type")?.substringAfter("boundary=", "")?.trim('"') ?: return emptyMap()
        val body = bytesOf(call)
        val text = String(body, Charsets.ISO_8859_1)
        val result = HashMap<String, Pair<String?, ByteArray>>()
        text.split("--$boundary").forEach { part ->
            val headerEnd = part.indexOf("\r\n\r\n")
            if (headerEnd < 0) return@forEach
            val headers = part.substring(0, headerEnd)
            val name = Regex("name=\"([^\"]*)\"").find(headers)?.groupValues?.get(1) ?: return@forEach
            val fileName = Regex("filename=\"([^\"]*)\"").find(headers)?.groupValues?.get(1)
            val content = part.substring(headerEnd + 4).removeSuffix("\r\n")
            result[name] = fileName to content.toByteArray(Charsets.ISO_8859_1)
        }
        return result
    }

    private fun form(call: ServerCall): Map<String, String> = call.body.split('&').filter { it.contains('=') }
        .associate { java.net.URLDecoder.decode(it.substringBefore('='), "UTF-8") to java.net.URLDecoder.decode(it.substringAfter('='), "UTF-8") }

    fun register() {
        DriverServer.route("POST", "/gfs/obtain") { call ->
            val params = form(call)
            val md5 = params["md5"] ?: return@route DriverServer.json(mapOf("ErrorCode" to 400, "ErrorStr" to "md5 missing"), 400)
            val kept = files().entries.firstOrNull { md5(it.value) == md5 }
            if (kept != null) {
                DriverServer.json(mapOf("FileExist" to true, "TaskPending" to false, "FileName" to kept.key))
            } else {
                val requestId = UUID.randomUUID().toString()
                pending()[requestId] = md5
                DriverServer.json(mapOf("FileExist" to false, "TaskPending" to false, "RequestID" to requestId))
            }
        }
        DriverServer.route("POST", "/gfs/upload") { call ->
            val parts = multipart(call)
            val requestId = parts["requestID"]?.second?.toString(Charsets.UTF_8)
            val file = parts["file"]
            if (requestId == null || pending().remove(requestId) == null || file == null) {
                return@route DriverServer.json(mapOf("ErrorCode" to 404, "ErrorStr" to "unknown request id"), 404)
            }
            val name = "${uploadCounter.incrementAndGet()}-${file.first ?: "file"}"
            files()[name] = file.second
            DriverServer.json(mapOf("FileName" to name, "RequestID" to requestId, "ChunkID" to (parts["chunkID"]?.second?.toString(Charsets.UTF_8) ?: "0")))
        }
        DriverServer.route("POST", "/uploadapi/api/v1/vod/preupload", ::preUpload)
        DriverServer.route("POST", "/uploadapi/api/v1/image/preupload", ::preUpload)
        DriverServer.route("GET", "/files/*") { call -> serve(files()[call.path.removePrefix("/files/")], call.header("Range")) }
        DriverServer.route("GET", "/download/*") { call -> serve(files()[call.path.removePrefix("/download/")], call.header("Range")) }
        DriverServer.route("GET", "/$BUCKET/*") { call -> serve(files()[call.path.removePrefix("/")], call.header("Range")) }
        // The JS dev server's assets, which the RN stub page fetches from its debug host.
        DriverServer.route("GET", "/assets/*") { call -> serve(files()[call.path.removePrefix("/")], call.header("Range")) }
        DriverServer.route("HEAD", "/$BUCKET/*") { call ->
            files()[call.path.removePrefix("/")]?.let { MockResponse().setHeader("Content-Length", it.size) } ?: MockResponse().setResponseCode(404)
        }
        DriverServer.route("PUT", "/$BUCKET/*") { call ->
            val key = call.path.removePrefix("/")
            val uploadId = call.query("uploadId")
            val partNumber = call.query("partNumber")?.toIntOrNull()
            val bytes = bytesOf(call)
            if (uploadId != null && partNumber != null) {
                val upload = parts()[uploadId] ?: return@route MockResponse().setResponseCode(404)
                upload[partNumber] = bytes
            } else {
                files()[key] = bytes
            }
            MockResponse().setResponseCode(200).setHeader("ETag", "\"${md5(bytes)}\"")
        }
        DriverServer.route("POST", "/$BUCKET/*") { call ->
            val key = call.path.removePrefix("/")
            val uploadId = call.query("uploadId")
            if (call.request.requestUrl?.queryParameterNames()?.contains("uploads") == true) {
                val id = UUID.randomUUID().toString()
                parts()[id] = ConcurrentHashMap()
                xml("<InitiateMultipartUploadResult><Bucket>$BUCKET</Bucket><Key>${key.removePrefix("$BUCKET/")}</Key><UploadId>$id</UploadId></InitiateMultipartUploadResult>")
            } else if (uploadId != null) {
                val upload = parts().remove(uploadId) ?: return@route MockResponse().setResponseCode(404)
                val whole = Buffer()
                upload.keys.sorted().forEach { whole.write(upload.getValue(it)) }
                val bytes = whole.readByteArray()
                files()[key] = bytes
                xml("<CompleteMultipartUploadResult><Bucket>$BUCKET</Bucket><Key>${key.removePrefix("$BUCKET/")}</Key><ETag>\"${md5(bytes)}\"</ETag></CompleteMultipartUploadResult>")
            } else {
                MockResponse().setResponseCode(400)
            }
        }
    }

    /** A new media id and where to store it: this server's bucket, through the S3 protocol. */
    private fun preUpload(call: ServerCall): MockResponse {
        val base = call.request.requestUrl!!.newBuilder().encodedPath("/").query(null).build().toString().trimEnd('/')
        val service = mapOf(
            "serviceid" to "shopeeuss", "storage_protocol" to "s3", "accesskey" to UUID.randomUUID().toString(),
            "secretkey" to UUID.randomUUID().toString(), "bucket" to BUCKET, "uploaddomain" to base,
            "cover_upload_domain" to base, "domain" to base, "url_format" to "$base/$BUCKET/{vid}.{extend}",
            "cover_format" to "$base/$BUCKET/{img_id}",
        )
        return DriverServer.json(mapOf("code" to 0, "data" to mapOf("vid" to "mv${mediaCounter.incrementAndGet()}", "services" to listOf(service))))
    }

    private fun xml(body: String): MockResponse =
        MockResponse().setResponseCode(200).setHeader("Content-Type", "application/xml")
            .setBody("<?xml version=\"1.0\" encoding=\"UTF-8\"?>$body")
}
