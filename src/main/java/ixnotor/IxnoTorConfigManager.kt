/*
 * Caches reminder configs in memory, keyed by delivery order id. fetchConfigs posts one batch
 * request for orders that are not yet cached and have a mappable service type. It turns the HTTP
 * reply into an ApiResult and stores each returned config under its ctx_id. getConfig reads that
 * cache and falls back to EMPTY. Calling it before a successful fetch therefore yields a config
 * whose isValid() is false. removeStaleConfigs prunes entries for orders that are no longer
 * listed.
 */
package ixnotor

import androidx.annotation.WorkerThread
import ixnotor.IxnoTorRemindManager.RemindOrderInfo
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.network.service.INetworkService
import com.dalveren.apm.base.gson.toJsonObj
import com.dalveren.foody.common.network.BaseResponse
import com.dalveren.foody.common.network.Empty
import com.google.gson.reflect.TypeToken
import java.util.concurrent.ConcurrentHashMap
import logging.Logger2 as Logger
import network.ApiError
import result.ApiResult
import jt.ExpectedTypeHolder
import network.ServerError
import util.LazyFactory
import service.ServiceLocator
import app.config2.GlobalConfig

/**
 * 设置调度配置
 */
object IxnoTorConfigManager {

    private const val TAG = "IxnoTorConfigManager"

    /**
     * A concurrent map lets worker-thread fetches and reads from other threads share the cache.
     */
    private val ixnoTorConfigMap: ConcurrentHashMap<String, IxnoTorConfig> =
        ConcurrentHashMap()

    private val networkService: INetworkService? by LazyFactory.create {
        ServiceLocator.getService(INetworkService::class.java)
    }

    private val batchGetUrl: String = "${GlobalConfig.baseUrl}api/driver/delivery-config/-/action/batch-get"

    /**
     * 清理无效的订单配置
     */
    fun removeStaleConfigs(reminderInfo: List<RemindOrderInfo>) {
        // A set gives constant-time lookups; an empty list removes every entry.
        val remindList = reminderInfo.map { it.deliveryOrderId }.toSet()
        // Removing while iterating a ConcurrentHashMap entry set does not throw, because the
        // iterator is weakly consistent.
        ixnoTorConfigMap.entries.forEach {
            if (!remindList.contains(it.key)) {
                ixnoTorConfigMap.remove(it.key)
                Logger.debug(TAG) { "clear invalid order config: ${it.key}" }
            }
        }
    }

    /**
     * 获取调度配置
     */
    fun getConfig(deliveryOrderId: String): IxnoTorConfig {
        return ixnoTorConfigMap[deliveryOrderId] ?: IxnoTorConfig.EMPTY
    }

    /**
     * 拉取服务器的调度配置并保存在本地
     */
    @WorkerThread
    suspend fun fetchConfigs(orders: List<RemindOrderInfo>) {
        // This is a live key view, so the check reflects the cache at filter time.
        val localContextIds = ixnoTorConfigMap.keys
        val validOrders = orders.filter {
            // Cached orders are not re-requested, and service types outside 1–5 are never
            // requested.
            !localContextIds.contains(it.deliveryOrderId) && mapServiceType(it.serviceType) != null
        }
        if (validOrders.isEmpty()) {
            Logger.debug(TAG) { "no new order need to pull config" }
            return
        }
        // If the network service cannot be obtained, response is null, which becomes a failure
        // below.
        val response = networkService?.doPost(
            batchGetUrl,
            IxnoTorRequest(
                configs = validOrders.map {
                    // Sends one entry per order; for example, service type 2 goes out as module
                    // 104, and ctxId carries the delivery order id so each reply can be keyed
                    // back.
                    IxnoTorOrderInfo(
                        state = it.state,
                        city = it.city,
                        district = it.district,
                        module = mapServiceType(it.serviceType) ?: 103,
                        serviceType = it.serviceType,
                        ctxId = it.deliveryOrderId
                    )
                }
            ).toJsonObj()
        )
        // Normalises every outcome into an ApiResult so that a single when block handles it.
        val result: ApiResult<IxnoTorResponse> = if (response == null) {
            ApiResult.ApiFailure(ApiError(message = "Request failed"))
        } else if (!response.isSuccessful) {
            // An unsuccessful response is closed before it is discarded, because its body is never
            // read.
            response.close()
            ApiResult.ApiFailure(ApiError(response.code, response.message))
        } else {
            // Any exception from reading the body or parsing with Gson is caught here and becomes
            // a failure at the getOrNull chain.
            val parseResult = runCatching<ApiResult<IxnoTorResponse>> {
                val body = response.body?.string()
                // A null or "" body counts as failure.
                if (body.isNullOrEmpty()) {
                    ApiResult.ApiFailure(ApiError(message = "Response body is empty"))
                } else {
                    val baseResponse: BaseResponse<IxnoTorResponse>? = Gsons.gson.fromJson(
                        body,
                        object : TypeToken<BaseResponse<IxnoTorResponse>>() {}.type
                    )
                    if (baseResponse == null) {
                        ApiResult.ApiFailure(ApiError(message = "Response body is empty"))
                    } else if (baseResponse.code != 0) {
                        // A non-zero business code is a server error, even though the HTTP status
                        // was successful.
                        ApiResult.ApiFailure(ServerError(baseResponse.code, baseResponse.msg), baseResponse.data)
                    } else if (IxnoTorResponse::class.java.name == ExpectedTypeHolder.emptyClassName()) {
                        ApiResult.ApiResultSuccess(Empty() as IxnoTorResponse)
                    } else {
                        val data = baseResponse.data
                        // Code 0 with null data is still a failure.
                        if (data == null) {
                            ApiResult.ApiFailure(ApiError(message = "Response data filed required nonNull but null"))
                        } else {
                            ApiResult.ApiResultSuccess(data)
                        }
                    }
                }
            }
            // Uses the block's result first, then wraps a thrown exception as the cause, then
            // falls back to a generic error.
            parseResult.getOrNull()
                ?: parseResult.exceptionOrNull()?.let { ApiResult.ApiFailure(ApiError(cause = it)) }
                ?: ApiResult.ApiFailure(ApiError(message = "Unknown Error"))
        }
        when (result) {
            is ApiResult.ApiResultSuccess -> {
                Logger.info(TAG) { "success get the config size: ${result.data.configs?.size}" }
                // Every returned config is stored, including invalid ones; readers must check
                // isValid(). Orders the server omits stay uncached, so the next fetch requests
                // them again.
                result.data.configs?.forEach {
                    if (it.ctxId.isEmpty()) {

                    } else {
                        it.parameter?.ixnoTorConfig?.let { config ->
                            Logger.debug(TAG) {
                                "get config for ${it.ctxId}: $config" +
                                        ",isValid=${config.isValid()}" +
                                        ",internalSeconds=${config.promptIntervalSeconds}" +
                                        ",promoCount=${config.maxPromptCount}" +
                                        ",autoDeliverSeconds=${config.autoDeliverSeconds}"
                            }
                            // Overwrites any config already cached for this ctxId.
                            ixnoTorConfigMap[it.ctxId] = config
                        }
                    }
                }
            }

            is ApiResult.ApiFailure -> {
                // The cache is left untouched on failure, so the same orders are retried on the
                // next call.
                Logger.error(TAG) { "failed to pull config. ${result.error.message}" }
            }
        }

    }

    /**
     * 将服务类型映射为模块类型
     * @param serviceType 服务类型
     */
    private fun mapServiceType(serviceType: Int): Int? {
        // Service types 1–5 map to modules 103–107; any other value yields null, which excludes
        // the order from fetching.
        return when (serviceType) {
            1 -> 103
            2 -> 104
            3 -> 105
            4 -> 106
            5 -> 107
            else -> null
        }
    }
}

/** Drops the configs of orders no longer in [newConfigs]. */
internal fun IxnoTorConfigManager.removeStaleConfigs(newConfigs: List<IxnoTorRemindManager.RemindOrderInfo>) =
    removeStaleConfigs(reminderInfo = newConfigs)
