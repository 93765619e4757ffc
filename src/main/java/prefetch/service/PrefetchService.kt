/*
 * Gates, runs and caches HTTP prefetches for CachedApi objects from one process-wide object.
 * initialize must run first: it loads the API rules into the registry, stores the OkHttp client
 * and listener, and sets the flag that every entry point checks. prefetch, enqueue and fetchAsync
 * each check the request, hostAndPath and registry permission, then hand off to fetchAndCache.
 * fetchAndCache runs the call, stores the body bytes in PrefetchCache under the API's cache key
 * and returns a rebuilt response. Failures pass through handleError, where a response that
 * disables prefetching shuts the service down. shutdown clears caches and debug records and
 * replaces the coroutine scope, so initialize can succeed again.
 */
package prefetch.service

import android.content.Context
import app.network.cache.CacheRegistry
import app.network.cache.CachedApi
import app.prefetch.PrefetchInterceptor
import app.prefetch.records.PrefetchDebugRecord
import app.prefetch2.CacheDefaults
import app.prefetch2.PrefetchUtils
import com.dalveren.foody.prefetch.debug.PrefetchDebugRecorder
import listener.PrefetchListener
import config.PrefetchConfig
import config.PrefetchRegistry
import logging.Logger2
import network.ApiError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import dispatchers.AppDispatchers
import prefetch.cache.CacheEntry
import cache.CacheStrategy
import prefetch.cache.PrefetchCache
import java.util.concurrent.atomic.AtomicBoolean
import exceptions.AggregateException
import exceptions.ApiDisabledException
import exceptions.ApiErrorException
import exceptions.ApiNotAllowedException
import exceptions.NetworkException
import exceptions.PrefetchException
import exceptions.ResponseParseException
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * 预请求服务核心类
 */
internal object PrefetchService {

    // OkHttpClient 实例
    private var client: OkHttpClient? = null

    // 预请求回调
    var listener: PrefetchListener? = null
        private set

    // 协程作用域
    private var scope: CoroutineScope = CoroutineScope(SupervisorJob() + AppDispatchers.background())

    // 预请求注册表
    private val registry = PrefetchRegistry()

    // 初始化状态标识
    val initialized = AtomicBoolean(false)

    /**
     * Returns the same AtomicBoolean instance as initialized, so a write through either name is
     * seen through both.
     */
    val initializedFlag: AtomicBoolean get() = initialized

    // 预请求功能是否已被禁用
    private var disabled = AtomicBoolean(false)

    /**
     * 初始化服务
     */
    fun initialize(
        client: OkHttpClient,
        config: PrefetchConfig,
        currentVersionName: String,
        listener: PrefetchListener?,
        isDebugDontUse: Boolean
    ) {
        // The lock makes concurrent first calls run setup only once. Later calls are ignored until
        // shutdown resets the flag, even if they pass a different client or config.
        synchronized(this) {
            if (!initialized.get()) {
                registry.init(config.apiRules(), currentVersionName)
                this.client = client
                this.listener = listener
                CacheDefaults.configure(config.cacheConfig())
                PrefetchDebugRecorder.setEnabled(isDebugDontUse)
                initialized.set(true)
            }
        }
    }

    /**
     * 执行预请求（带返回值处理）
     */
    suspend fun prefetch(api: CachedApi): Result<Response> {
        // Returns without notifying the listener. The later precondition failures do notify it.
        if (!initialized.get()) {
            // 1002：服务未初始化
            return Result.failure(PrefetchException(1002))
        }

        val request = api.request
        if (request == null) {
            // 1001：请求为空
            val exception = PrefetchException(1001)
            listener?.onPrefetchFailed(api, exception)
            return Result.failure(exception)
        }

        val hostAndPath = api.hostAndPath
        if (hostAndPath == null) {
            // 1003：API 标识为空
            val exception = PrefetchException(1003)
            listener?.onPrefetchFailed(api, exception)
            return Result.failure(exception)
        }

        // A disallowed API gets onApiNotAllowed instead of onPrefetchFailed and never reaches the
        // network.
        if (!registry.isAllowed(hostAndPath)) {
            listener?.onApiNotAllowed(api)
            return Result.failure(ApiNotAllowedException())
        }

        // fetchAndCache blocks on OkHttp's synchronous execute, so this suspend function occupies
        // the caller's thread until the response arrives. Every failure it returns, including a
        // missing cache key, goes to handleError.
        return fetchAndCache(api, request, hostAndPath).onFailure {
            handleError(it, api)
            Logger2.error("PrefetchService") { "Failed to prefetch API [${hostAndPath}]: ${it.message}" }
        }
    }

    /**
     * 异步入队预请求任务（无返回值）
     */
    fun enqueue(api: CachedApi) {
        // Fire-and-forget: the checks run on the caller's thread and only the network work moves
        // into the scope. A rejected call is reported through the listener only.
        if (!initialized.get()) return

        val request = api.request
        if (request == null) {
            listener?.onPrefetchFailed(api, PrefetchException(1001))
            return
        }

        val hostAndPath = api.hostAndPath
        if (hostAndPath == null) {
            listener?.onPrefetchFailed(api, PrefetchException(1003))
            return
        }

        if (!registry.isAllowed(hostAndPath)) {
            listener?.onApiNotAllowed(api)
            return
        }

        // Launched in the current scope, so a later shutdown cancels this job along with the
        // scope.
        scope.launch {
            fetchAndCache(api, request, hostAndPath).onFailure {
                handleError(it, api)
                Logger2.error("PrefetchService") { "Failed to prefetch API [${hostAndPath}]: ${it.message}" }
            }
        }
    }

    /**
     * 关闭服务
     */
    fun shutdown() {
        // compareAndSet makes only one of several concurrent or repeated shutdown calls do the
        // cleanup. Client, listener and registry are kept, and initialize overwrites them.
        if (initialized.compareAndSet(true, false)) {
            // 清除缓存
            CacheRegistry.clear()
            PrefetchCache.clear()
            // 重置 DebugRecorder
            PrefetchDebugRecorder.clear()
            // 清除协程作用域
            scope.cancel()
            // A fresh scope is needed because a cancelled scope would reject every later launch or
            // async.
            scope = CoroutineScope(SupervisorJob() + AppDispatchers.background())
        }
    }

    /**
     * 展示 调试面板
     */
    fun showDebugPanel(context: Context) {
        if (PrefetchDebugRecorder.isEnabled()) {
            PrefetchDebugRecorder.openHistoryActivity(context)
        }
    }

    // ==================== 批量操作 ====================

    /**
     * 批量预请求：将 vararg 中所有 API 异步入队
     */
    fun prefetchAll(vararg prefetchApis: CachedApi) {
        // Each API goes through enqueue's checks on its own, so one rejected API does not stop the
        // others.
        prefetchApis.forEach { enqueue(it) }
    }

    /**
     * 批量预请求（返回 Result 列表）
     */
    suspend fun prefetchBatch(vararg apis: CachedApi): Result<List<Response>> {
        if (!initialized.get()) {
            return Result.failure(PrefetchException(1002))
        }
        // Each deferred is awaited before the next fetchAsync is created, so the APIs run one
        // after another, not in parallel.
        val results = apis.map { api ->
            fetchAsync(api).await()
        }

        // All-or-nothing: with three APIs where one fails, the result is a failure holding that
        // one error, and the two successful responses are dropped.
        val errors = results.mapNotNull { it.exceptionOrNull() }
        return if (errors.isEmpty()) {
            Result.success(results.mapNotNull { it.getOrNull() })
        } else {
            Logger2.error("PrefetchService") { "Some APIs failed to prefetch: [${errors.joinToString(", ") { error -> error.message ?: "Unknown error" }}]" }
            Result.failure(AggregateException(errors))
        }
    }

    /**
     * 启动协程块
     */
    fun launchBlock(block: suspend (PrefetchService) -> Unit): Job {
        // Runs the block in the service scope, so shutdown also cancels it. The returned Job lets
        // the caller cancel or join it.
        return scope.launch {
            block.invoke(this@PrefetchService)
        }
    }

    /**
     * 创建 PrefetchInterceptor 实例
     */
    fun newTaskQueue(): PrefetchInterceptor {
        return PrefetchInterceptor()
    }

    // ==================== 内部实现 ====================

    /**
     * 异步获取数据
     */
    private fun fetchAsync(api: CachedApi): Deferred<Result<Response>> {
        // Unlike prefetch, the precondition failures here skip the listener. Only errors from
        // fetchAndCache reach handleError.
        return scope.async {
            if (!initialized.get()) {
                return@async Result.failure(PrefetchException(1002))
            }

            val request = api.request
            if (request == null) {
                return@async Result.failure(PrefetchException(1001))
            }

            val hostAndPath = api.hostAndPath
            if (hostAndPath == null) {
                return@async Result.failure(PrefetchException(1003))
            }

            if (!registry.isAllowed(hostAndPath)) {
                return@async Result.failure(ApiNotAllowedException())
            }

            fetchAndCache(api, request, hostAndPath).also { result ->
                result.onFailure {
                    handleError(it, api)
                    Logger2.error("PrefetchService") { "Failed to prefetch API [${api.hostAndPath}]: ${it.message}" }
                }
            }
        }
    }

    /**
     * 执行网络请求并缓存响应
     */
    private fun fetchAndCache(
        api: CachedApi,
        request: Request,
        hostAndPath: String,
    ): Result<Response> {
        // 1004：缓存 key 为空
        val cacheKey = api.cacheKey
            ?: return Result.failure(PrefetchException(1004))

        // Runs only after a cache key exists, so a missing key returns before registration and
        // before startPrefetching.
        CacheRegistry.register(api)
        api.startPrefetching()

        // The finally block pairs stopPrefetching with startPrefetching on every path, including
        // the early returns inside the try.
        return try {
            // 创建调试记录器
            val debugRecord = PrefetchDebugRecord.create(request, cacheKey)
            listener?.onPrefetchStart(api)

            // The debug record is filled in by the helpers below, so every failure path records
            // its exception before returning.
            val fetchResult = executeRequest(request, debugRecord)
            fetchResult.exceptionOrNull()?.let {
                return Result.failure(it)
            }
            val response = fetchResult.getOrNull()

            if (response != null && response.isSuccessful) {
                // The body is closed before returning so the connection is released. The resulting
                // ApiDisabledException makes handleError disable the whole service.
                if (PrefetchUtils.isPrefetchDisabled(response)) {
                    response.body()?.close()
                    return Result.failure(notCachedException(debugRecord))
                }

                // Because onFailure is inline, this return leaves fetchAndCache directly, so a
                // parse failure never reaches the cache.
                val processResult = api.processPrefetchResponse(response).onFailure {
                    val parseFailureException = ResponseParseException(it)
                    debugRecord.reportException(parseFailureException)
                    return Result.failure(parseFailureException)
                }
                if (processResult.isSuccess) {
                    val responseRaw = processResult.getOrThrow()
                    // Reading the body consumes it, so the response returned below is rebuilt with
                    // a new body made from the cached bytes.
                    val cacheResponse = responseRaw.toCachedResponse(api.cacheStrategy)
                    PrefetchCache.put(cacheKey, cacheResponse)

                    Logger2.debug("PrefetchService") {
                        "Cached response for [${hostAndPath}], key: $cacheKey"
                    }

                    // 上报 API 响应
                    debugRecord.reportResponse(
                        response = responseRaw,
                        bodyBytes = cacheResponse.getResponseBodyBytes(),
                        cacheStrategy = api.cacheStrategy.toString()
                    )
                    listener?.onPrefetchSuccess(api)

                    return Result.success(
                        response.newBuilder()
                            .body(cacheResponse.buildResponseBody())
                            .build()
                    )
                } else {
                    // 到不了这里（3001：预请求失败）
                    return Result.failure(PrefetchException(3001))
                }
            } else {
                // The response is non-null here because executeRequest only succeeds with a
                // response, so this branch handles non-2xx codes such as 404.
                val httpError = httpErrorException(response, hostAndPath, debugRecord)
                response?.body()?.close()
                return Result.failure(httpError)
            }
        } catch (ex: Exception) {
            Result.failure(ex)
        } finally {
            api.stopPrefetching()
        }
    }

    private fun executeRequest(request: Request, debugRecord: PrefetchDebugRecord): Result<Response> {
        return try {
            // If the client is null, the result is a NetworkException that is not reported to the
            // debug record. Only thrown exceptions are reported.
            val response = client?.newCall(request)?.execute()
            if (response != null) {
                Result.success(response)
            } else {
                Result.failure(NetworkException(Exception("Response is null")))
            }
        } catch (e: Exception) {
            val networkException = NetworkException(e)
            debugRecord.reportException(networkException)
            Result.failure(networkException)
        }
    }

    /**
     * 响应标记此 API 不进行预请求时，生成并上报异常
     */
    private fun notCachedException(debugRecord: PrefetchDebugRecord): Exception {
        val exception = ApiDisabledException()
        debugRecord.reportException(exception)
        return exception
    }

    private fun httpErrorException(
        response: Response?,
        hostAndPath: String,
        debugRecord: PrefetchDebugRecord
    ): Exception {
        // A 503 response yields an ApiError with code 503. The fallback of -1 is used only when
        // there is no response.
        val code = response?.code() ?: -1
        val apiException = ApiErrorException(
            ApiError(code, "API [$hostAndPath] failed() >>> errorCode: $code")
        )
        debugRecord.reportException(apiException)

        return apiException
    }

    private fun handleError(error: Throwable, api: CachedApi) {
        when (error) {
            is ApiDisabledException -> {
                // Only the first ApiDisabledException shuts the service down and notifies the
                // listener. Later ones are dropped without any callback.
                if (disabled.compareAndSet(false, true)) {
                    Logger2.warn("PrefetchService") { "Prefetch function disabled." }
                    // When reached from enqueue or fetchAsync, this cancels the scope that the
                    // current coroutine runs in.
                    shutdown()
                    listener?.onPrefetchDisabled()
                }
            }

            else -> listener?.onPrefetchFailed(api, error)
        }
    }

    // ==================== 扩展函数 ====================

    private fun Response.toCachedResponse(cacheStrategy: CacheStrategy<*>): CacheEntry {
        // A missing body is stored as an empty array. The entry keeps the headers with a null
        // body, and the bytes are stored separately.
        val bodyBytes = body()?.bytes() ?: byteArrayOf()
        val contentType = body()?.contentType()
        return CacheEntry(
            response = newBuilder().body(null).build(),
            responseBodyBytes = bodyBytes,
            contentType = contentType,
            cacheStrategy = cacheStrategy
        )
    }
}
