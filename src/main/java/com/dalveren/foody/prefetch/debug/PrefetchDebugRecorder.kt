/*
 * Keeps an in-memory debug log of prefetch traffic while recording is enabled, in two bounded
 * queues. One queue holds prefetched HTTP requests, and the other holds cache hit or miss lookups.
 * recordRequestAndGetId stores a request entry and returns its id, and recordResponse or
 * recordError must later receive that id to fill in the same entry. POST URLs carry a bracketed
 * cache-key digest for display, and stripUrlSuffix removes it again whenever entries are matched.
 * The reader methods build the lists that the history screen shows, and openHistoryActivity opens
 * that screen.
 */
package com.dalveren.foody.prefetch.debug

import android.content.Context
import android.content.Intent
import app.prefetch.records.PrefetchRecord
import app.prefetch.records.RNHitRecord
import app.prefetch2.PrefetchUtils
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean
import errors.PrefetchErrorMessages
import exceptions.PrefetchException
import okhttp3.Request
import okhttp3.Response
import okio.Buffer

/**
 * 调试记录器 - 用于记录预加载的请求和响应
 */
object PrefetchDebugRecorder {

    /**
     * Every record method checks this flag first, and it is read without the object lock, so a
     * toggle takes effect from the next call on.
     */
    private val enabled = AtomicBoolean(false)
    /**
     * Request entries, oldest at the head and capped at MAX_RECORDS; an entry is never changed in
     * place but replaced by updateRecord.
     */
    private val requestRecords = ConcurrentLinkedQueue<PrefetchRecord>()
    /**
     * Hit or miss lookups, capped at MAX_RESPONSE_RECORDS, with the oldest dropped first.
     */
    private val responseRecords = ConcurrentLinkedQueue<RNHitRecord>()

    private const val MAX_RECORDS = 200 // 最大请求记录数量
    private const val MAX_RESPONSE_RECORDS = 500 // 最大响应记录数量
    /**
     * The limit is compared with the decoded string's character count, not its byte count.
     */
    private const val MAX_BODY_SIZE = 1024 * 1024 // 最大响应体大小 1MB

    /**
     * 启用或禁用调试记录
     */
    fun setEnabled(enabled: Boolean) {
        this.enabled.set(enabled)
    }

    /**
     * 是否已启用调试记录
     */
    val isEnabled: Boolean
        get() = enabled.get()

    @JvmName("isEnabledNow")
    fun isEnabled(): Boolean = isEnabled

    /**
     * 记录请求前执行
     *
     * @param request HTTP请求
     * @param requestCacheKey 请求缓存键
     * @return 记录ID
     */
    fun recordRequestAndGetId(request: Request, requestCacheKey: String?): String {
        // Nothing is stored while recording is disabled.
        if (!isEnabled) return ""

        // 克隆请求以避免影响原始请求
        val clonedRequest = request.newBuilder().build()
        val url = PrefetchUtils.normalizedUrl(clonedRequest)
        val method = clonedRequest.method()

        // For a POST with a cache key, "/api/list" and the key "abcdef123456" give
        // "/api/list[abcdef12]"; any other request keeps its URL unchanged.
        var urlWithBody = appendBodyDigest(url, method, requestCacheKey)

        // 读取请求头和请求体
        val requestHeaders = clonedRequest.headers().toMultimap().mapValues { it.value.firstOrNull() ?: "" }
        val requestBody = readRequestBody(clonedRequest)

        // 创建请求记录
        val record = PrefetchRecord(
            url = urlWithBody,
            method = method,
            requestHeaders = requestHeaders,
            requestBody = requestBody,
            responseCode = null,
            responseHeaders = null,
            responseBody = null,
            errorMessage = null,
            duration = null
        )

        // 添加到请求记录队列
        addRequestRecord(record)

        // The caller keeps this id for recordResponse or recordError; once 200 newer entries have
        // pushed this one out, those updates find nothing and are skipped.
        return record.id
    }

    /**
     * 将响应信息更新到已有的请求记录
     */
    fun recordResponse(
        recordId: String,
        response: Response,
        duration: Long,
        bodyBytes: ByteArray?,
        cacheStrategy: String?
    ) {
        if (!isEnabled) return

        // The lambda runs under the object lock in updateRecord, so the copied entry replaces the
        // old one without an add or a read slipping in between.
        updateRecord(recordId) { record ->
            val responseCode = response.code()

            // 获取响应头
            val responseHeaders = response.headers().toMultimap().mapValues { it.value.firstOrNull() ?: "" }

            // 获取响应体
            val responseBody = try {
                // A null array gives a placeholder text and an empty array gives "". A body of
                // 1,048,577 characters is cut to 1,048,576 characters plus the truncation marker.
                bodyBytes?.let {
                    val bodyString = String(it, Charsets.UTF_8)
                    if (bodyString.length > MAX_BODY_SIZE) {
                        bodyString.take(MAX_BODY_SIZE) + "... (truncated)"
                    } else {
                        bodyString
                    }
                } ?: "Empty response body"
            } catch (e: Exception) {
                "Failed to read response body: ${e.message}"
            }

            record.copy(
                responseCode = responseCode,
                responseHeaders = responseHeaders,
                responseBody = responseBody,
                duration = duration,
                cacheStrategy = cacheStrategy // 保存缓存策略
            )
        }
    }

    /**
     * 记录错误的请求信息
     */
    fun recordError(
        recordId: String,
        error: Throwable,
        duration: Long
    ) {
        if (!isEnabled) return

        // Only the error text and the duration change; the response fields keep whatever
        // recordResponse stored for this id, or null.
        updateRecord(recordId) { record ->
            record.copy(
                errorMessage = formatThrowable(error),
                duration = duration
            )
        }
    }

    /**
     * 记录一次请求响应
     *
     * @param url 请求URL
     * @param method 请求方法 (GET, POST 等)
     * @param isHit 是否命中缓存
     * @param hitReason 命中原因描述
     * @param requestCacheKey 请求缓存键
     * @param cacheStrategy 缓存策略
     */
    fun recordRequest(
        url: String,
        method: String,
        isHit: Boolean,
        hitReason: String,
        requestCacheKey: String? = null,
        cacheStrategy: String? = null,
        requestHeaders: Map<String, String>? = null,
        requestBody: String? = null
    ) {
        if (!isEnabled) return

        // 标准化 URL
        val normalizedUrl = try {
            // Building a Request throws when the string is not a valid http or https URL, and the
            // raw string is then used as it is.
            val builder = Request.Builder().url(url).build()
            PrefetchUtils.normalizedUrl(builder)
        } catch (e: Exception) {
            url
        }

        // 为 POST 请求的 URL 追加身份信息，使相同 base URL 的不同请求可区分
        val displayUrl = appendBodyDigest(normalizedUrl, method, requestCacheKey)

        // 创建 RN 命中记录
        val record = RNHitRecord(
            url = displayUrl,
            method = method,
            isHit = isHit,
            hitReason = hitReason,
            requestCacheKey = requestCacheKey,
            cacheStrategy = cacheStrategy,
            requestHeaders = requestHeaders,
            requestBody = requestBody
        )

        // 添加到响应记录队列
        addResponseRecord(record)
    }

    /**
     * 获取所有请求记录（按时间从早到晚）
     */
    @Synchronized
    fun getRequestRecords(): List<PrefetchRecord> {
        // Returns a sorted copy, so callers can iterate over it while new entries arrive.
        return requestRecords.toList().sortedBy { it.timestamp }
    }

    /**
     * 获取 POST 请求记录（按 base URL 过滤）
     */
    @Synchronized
    fun getPostRecordsForUrl(baseUrl: String): List<PrefetchRecord> {
        // Only POST entries whose cacheKey equals the given base URL are returned, oldest first.
        return requestRecords
            .filter { it.method == "POST" && it.cacheKey == baseUrl }
            .sortedBy { it.timestamp }
    }

    /**
     * 按 URL 过滤响应记录
     */
    fun getResponseRecordsForUrl(url: String): List<RNHitRecord> {
        // Both sides are stripped of their digest, so every POST lookup to the same base URL
        // matches, whatever its cache key.
        val normalizedUrl = stripUrlSuffix(url)
        return responseRecords.filter { stripUrlSuffix(it.url) == normalizedUrl }.sortedBy { it.timestamp }
    }

    /**
     * 获取 UI 列表条目（POST 请求按 base URL 分组）
     */
    fun getRecordGroups(): List<RecordListItem> {
        // Entries are split by method so that GET, POST and the remaining methods each get their
        // own treatment below.
        val requestsByUrl = getRequestRecords().groupBy { it.method }
        val items = mutableListOf<RecordListItem>()

        // GET — 每条独立条目
        requestsByUrl["GET"]?.forEach { record ->
            items.add(RecordListItem.SingleRecord(record))
        }

        // POST — 按 cacheKey 分组
        requestsByUrl["POST"]?.let { postRecords ->
            postRecords.groupBy { it.cacheKey }.forEach { (baseUrl, records) ->
                items.add(RecordListItem.PostGroup(baseUrl, records))
            }
        }

        // 其他 method — 每条独立条目
        requestsByUrl.forEach { (method, records) ->
            if (method != "GET" && method != "POST") {
                records.forEach { record ->
                    items.add(RecordListItem.SingleRecord(record))
                }
            }
        }

        // The final sort mixes the two kinds of item, and a PostGroup takes its place by its
        // newest entry.
        return items.sortedBy { it.timestamp }
    }

    /**
     * 添加请求记录
     */
    @Synchronized
    private fun addRequestRecord(record: PrefetchRecord) {
        // The queue is trimmed after the offer, so the 201st entry pushes out the oldest one.
        requestRecords.offer(record)

        // 保持记录数量不超过 MAX_RECORDS
        while (requestRecords.size > MAX_RECORDS) {
            requestRecords.poll()
        }
    }

    /**
     * 添加响应记录
     */
    @Synchronized
    private fun addResponseRecord(record: RNHitRecord) {
        responseRecords.offer(record)

        // 保持记录数量不超过 MAX_RESPONSE_RECORDS
        while (responseRecords.size > MAX_RESPONSE_RECORDS) {
            responseRecords.poll()
        }
    }

    /**
     * 更新记录
     */
    @Synchronized
    private fun updateRecord(recordId: String, update: (PrefetchRecord) -> PrefetchRecord) {
        // The queue cannot replace an element by index, so it is copied to a list, the element is
        // swapped, and the queue is refilled in the same order.
        val records = requestRecords.toMutableList()
        val index = records.indexOfFirst { it.id == recordId }
        // An unknown or evicted id leaves the queue untouched.
        if (index != -1) {
            val updatedRecord = update(records[index])
            records[index] = updatedRecord
            requestRecords.clear()
            requestRecords.addAll(records)
        }
    }

    /**
     * 读取请求体
     */
    fun readRequestBody(request: Request): String? {
        return try {
            // Any failure while writing the body into the buffer becomes a message string, so this
            // method never throws.
            val body = request.newBuilder().build().body()
            if (body != null) {
                val buffer = Buffer()
                body.writeTo(buffer)
                buffer.readUtf8()
            } else {
                null
            }
        } catch (e: Exception) {
            "Failed to read request body: ${e.message}"
        }
    }

    /**
     * 获取请求头
     */
    fun getRequestHeaders(request: Request): Map<String, String> {
        return try {
            val headers = request.headers()
            val headerMap = mutableMapOf<String, String>()
            // Uses the same first-value rule as recordRequestAndGetId.
            headers.toMultimap().forEach { (name, values) ->
                headerMap[name] = values.firstOrNull() ?: ""
            }
            headerMap
        } catch (e: Exception) {
            emptyMap()
        }
    }

    /**
     * The URL a record is matched and grouped by: its normalized URL without the body digest.
     */
    fun normalizedUrlForCacheKeyMatching(url: String): String = stripUrlSuffix(url)

    /**
     * 去掉 URL 末尾的 [摘要] 标记
     */
    fun stripUrlSuffix(url: String): String {
        // The URL is cut at the last '[' only when it ends with ']', so "/a[12345678]" becomes
        // "/a" while "/a[x" stays unchanged.
        val idx = url.lastIndexOf('[')
        return if (idx != -1 && url.endsWith(']')) url.substring(0, idx) else url
    }

    /**
     * 为 POST 请求的 URL 追加 requestCacheKey 摘要
     * 使相同 base URL 的不同 POST 请求可区分显示
     */
    private fun appendBodyDigest(url: String, method: String, requestCacheKey: String?): String {
        // Only a POST with a non-null key gets a digest, and a key shorter than 8 characters is
        // used whole.
        return if (requestCacheKey != null && method == "POST") {
            // 取 requestCacheKey 的前 8 位作为摘要，在 UI 中用括号标记
            val digest = requestCacheKey.take(8)
            "$url[$digest]"
        } else {
            url
        }
    }

    /**
     * 格式化异常的可读形式
     * 对 PrefetchException 提取结构化详情，普通异常直接用 message
     */
    private fun formatThrowable(throwable: Throwable): String {
        // A PrefetchException has its structured detail formatted by PrefetchErrorMessages; any
        // other throwable uses its plain message, which may be null.
        val mainMsg = if (throwable is PrefetchException) {
            PrefetchErrorMessages.format(throwable.detail())
        } else {
            throwable.message
        }
        // Produces three lines: the class's simple name, the message, and the cause's string form,
        // which reads "null" when there is no cause.
        return "${throwable::class.simpleName}\n msg: $mainMsg\n cause: ${throwable.cause}"
    }

    /**
     * 清空所有记录
     */
    @Synchronized
    fun clear() {
        // Clearing under the lock keeps an add from landing between the two clears.
        requestRecords.clear()
        responseRecords.clear()
    }

    /**
     * 启动历史记录Activity
     */
    fun openHistoryActivity(context: Context) {
        val intent = Intent(context, PrefetchHistoryActivity::class.java)
        // NEW_TASK lets a context that is not an Activity, such as an application context, start
        // the screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /**
     * 检查该 URL 是否有命中的响应记录
     */
    fun hasCompletedResponse(url: String): Boolean {
        val normalizedUrl = stripUrlSuffix(url)
        // Only hit entries count, so a URL that has only miss entries returns false.
        return responseRecords.any { stripUrlSuffix(it.url) == normalizedUrl && it.isHit }
    }

    /**
     * The recorder as the history screen reaches it, through PrefetchDebugRecorder.Companion.
     */
    object Companion {
        fun getRecordGroups(): List<RecordListItem> = PrefetchDebugRecorder.getRecordGroups()
        fun clear() = PrefetchDebugRecorder.clear()
        fun hasCompletedResponse(url: String): Boolean = PrefetchDebugRecorder.hasCompletedResponse(url)
        fun isNotPrefetched(url: String): Boolean = PrefetchDebugRecorder.isNotPrefetched(url)
    }

    /**
     * 简化的版本：检查URL是否未被预加载
     * 当找不到命中的响应记录时，认为URL未被预加载
     *
     * @param url 要检测的URL
     * @return true 如果URL未被预加载，false 如果URL已被预加载
     */
    fun isNotPrefetched(url: String): Boolean {
        // Also returns true when the URL has no lookup entries at all.
        return !hasCompletedResponse(url)
    }
}
