/*
 * Wraps a lazily built Retrofit DeliveryApi in a singleton whose calls run synchronously on the
 * caller's thread and return Result instead of throwing. Building the api reads the base URL from
 * GlobalConfig and the network service from ServiceLocator; either one missing is logged and
 * raises IllegalArgumentException. Each synchronous method maps its response the same way: a
 * successful response with a body becomes success, a successful response without one becomes
 * EmptyResult, any other status becomes HttpError, and any thrown Exception becomes failure.
 * prefetchConfig sends the delivery-list request asynchronously and ignores the outcome.
 */
package app.delivery

import app.config2.GlobalConfig
import app.http.HttpError
import util.LazyFactory
import logging.Logger2
import app.login.LogBaseUrl
import app.login.LogEmptyBaseUrl
import app.login.LogNoNetworkService
import service.ServiceLocator
import app.tls.error.EmptyResult
import app.tracking.DriverLocation
import app.tracking.DriverLocationRequest
import com.dalveren.android.network.service.INetworkService
import com.dalveren.foody.common.network.BaseResponse
import com.dalveren.foody.driver.order.business.model.GetUnresponsivePickupsRsp
import delivery.DeliveryApi
import delivery2.DeliveryListParser
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object DeliveryRepository {
    /**
     * Built on first access; because the synchronous methods touch api inside try, a throw raised
     * while building it reaches their callers as Result.failure.
     */
    private val api by LazyFactory.create {
        val baseUrl = GlobalConfig.foodyBaseUrl

        if (baseUrl.isNullOrBlank()) {
            Logger2.error("DeliveriesDiff", LogEmptyBaseUrl("empty base url"))
            throw IllegalArgumentException("empty base url")
        }

        val service = ServiceLocator.getService(INetworkService::class.java)
            ?: run {
                Logger2.error("DeliveriesDiff", LogNoNetworkService("fail to get NetworkService"))
                throw IllegalArgumentException("fail to get NetworkService")
            }

        val retrofit = service.getRetrofitClient(baseUrl)
        Logger2.info("DeliveriesDiff", LogBaseUrl(baseUrl, retrofit))
        retrofit.create(DeliveryApi::class.java)
    }

    /**
     * Blocks until the request finishes, because it uses execute(), so it must not be called on a
     * thread that cannot wait on the network.
     */
    fun pushDriverLocation(id: String, orderStatus: Int, driverLocation: DriverLocation): Result<BaseResponse<Any>> {
        return try {
            val res = DriverLocationRequest(orderStatus, driverLocation)
            val response: Response<BaseResponse<Any>> =
                if (orderStatus == 5) {
                    api.pushCompletedLocation(id, res).execute()
                } else {
                    api.pushLocation(id, res).execute()
                }
            // isSuccessful covers codes 200 to 299, so a 204 with no body still ends up as
            // failure(EmptyResult) on the next line.
            if (response.isSuccessful) {
                val body = response.body()
                body?.let { Result.success(it) } ?: Result.failure(EmptyResult())
            } else {
                // Carries the HTTP status text and code, for example a 500 becomes
                // HttpError(message, 500) rather than an exception.
                Result.failure(HttpError(response.message(), response.code()))
            }
        } catch (ex: Exception) {
            Result.failure(ex)
        }
    }

    fun fetchConfig(): Result<DeliveryListParser.DeliveryListResp> {
        return try {
            // Same request and argument as prefetchConfig, but this one waits and returns the
            // parsed list response.
            val response: Response<DeliveryListParser.DeliveryListResp> = api.getDeliveryList(1).execute()
            if (response.isSuccessful) {
                val body = response.body()
                body?.let { Result.success(it) } ?: Result.failure(EmptyResult())
            } else {
                Result.failure(HttpError(response.message(), response.code()))
            }
        } catch (ex: Exception) {
            Result.failure(ex)
        }
    }

    fun fetchUnresponsivePickups(): Result<BaseResponse<GetUnresponsivePickupsRsp>> {
        return try {
            val response: Response<BaseResponse<GetUnresponsivePickupsRsp>> =
                api.getUnresponsivePickups().execute()
            if (response.isSuccessful) {
                val body = response.body()
                body?.let { Result.success(it) } ?: Result.failure(EmptyResult())
            } else {
                Result.failure(HttpError(response.message(), response.code()))
            }
        } catch (ex: Exception) {
            Result.failure(ex)
        }
    }

    /**
     * Access to api here is not inside a try, so a failure to build it propagates to the caller
     * instead of becoming a Result.
     */
    fun prefetchConfig() {
        api.getDeliveryList(1)
            .enqueue(object : Callback<DeliveryListParser.DeliveryListResp> {
                override fun onResponse(
                    call: Call<DeliveryListParser.DeliveryListResp>,
                    response: Response<DeliveryListParser.DeliveryListResp>
                ) {
                }

                override fun onFailure(call: Call<DeliveryListParser.DeliveryListResp>, t: Throwable) {
                }
            })
    }
}
