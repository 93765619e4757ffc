/*
 * Runs one background prefetch chain through PrefetchService when start is called. Inside the
 * block it first checks the account status and warms two requests. It then fetches a batch of two,
 * parsing the first response as service info and the last as the user profile, both under the same
 * envelope rules. Only when both parse, the heat-map toggle is listed and a location arrives does
 * it prefetch the heat-map request, with service types taken from the profile flags. Every failed
 * step returns from the block silently, so nothing is reported to the caller.
 */
package app.init

import app.driver.dto.ServiceInfo2
import app.driver.status.AccountRepository
import logging.Logger2
import network.ApiError
import result.ApiResult
import result.ApiResult.ApiFailure
import result.ApiResult.ApiResultSuccess
import app.network.result.ExpectedTypeHolder
import network.ServerError
import com.google.gson.reflect.TypeToken
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.foody.common.network.BaseResponse
import com.dalveren.foody.common.network.Empty
import com.dalveren.foody.driver.user.EnumWhitelistType
import com.dalveren.foody.driver.user.model.UserProfileResponse
import driver.prefetch.HeatMapApi
import driver.prefetch.PrefetchRequests
import driver.prefetch.PrefetchRequests.apiPath
import driver.prefetch.PrefetchRequests.driverDeliveries
import driver.prefetch.PrefetchRequests.driverMetadata
import driver.prefetch.PrefetchRequests.driverProfile
import location.LocationRepoSelector
import prefetch.service.PrefetchService
import java.util.concurrent.TimeUnit

object PrefetchInitTask {

  fun start() {
      Logger2.info("ApiPrefetchInitTask") { "startPrefetch()" }
      PrefetchService.launchBlock { service ->
          val userStatus = AccountRepository.getAccountSnapshot().status
          // A status of 4 in the account snapshot skips all prefetching, including the warm-up
          // requests below.
          if (userStatus == 4) {
              return@launchBlock
          }

          service.prefetchAll(
              PrefetchRequests.apiPath,
              PrefetchRequests.driverDeliveries
          )
          // Service info and profile come from one batch, and the rest of the chain runs inside
          // the onSuccess callback.
          service.prefetchBatch(
              PrefetchRequests.driverMetadata,
              PrefetchRequests.driverProfile
          ).onSuccess { responses ->
              val firstResponse = responses.firstOrNull() ?: return@launchBlock
              // A non-2xx HTTP reply fails with its code and message, and a blank body or null
              // envelope fails as empty. A nonzero envelope code fails as a ServerError that still
              // carries the data, and a null data field fails. Only code 0 with data succeeds.
              val serviceInfoResult: ApiResult<ServiceInfo2> = if (!firstResponse.isSuccessful) {
                  ApiFailure(ApiError(firstResponse.code(), firstResponse.message()))
              } else {
                  try {
                      val body = firstResponse.body()?.string()
                      if (body.isNullOrEmpty()) {
                          ApiFailure(ApiError(message = "Response body is empty"))
                      } else {
                          val baseResponse: BaseResponse<ServiceInfo2>? = Gsons.gson.fromJson(
                              body,
                              object : TypeToken<BaseResponse<ServiceInfo2>>() {}.type
                          )
                          if (baseResponse == null) {
                              ApiFailure(ApiError(message = "Response body is empty"))
                          } else if (baseResponse.code != 0) {
                              ApiFailure(ServerError(baseResponse.code, baseResponse.msg), baseResponse.data)
                          } else if (ServiceInfo2::class.java.name == ExpectedTypeHolder.emptyClassName()) {
                              ApiResultSuccess(Empty() as ServiceInfo2)
                          } else if (baseResponse.data == null) {
                              ApiFailure(ApiError(message = "Response data filed required nonNull but null"))
                          } else {
                              ApiResultSuccess(baseResponse.data)
                          }
                      }
                  } catch (e: Throwable) {
                      // Any exception from reading or parsing the body becomes a failure wrapping
                      // that throwable.
                      val error = Result.failure<Any>(e).exceptionOrNull()
                      if (error != null) {
                          ApiFailure(ApiError(throwable = error))
                      } else {
                          ApiFailure(ApiError(message = "Unknown Error"))
                      }
                  }
              }
              // Only a successful parse yields service info; any failure ends the block before the
              // profile is read.
              val serviceInfo = (serviceInfoResult as? ApiResultSuccess<ServiceInfo2>)?.data
                  ?: return@launchBlock

              // With a single-element batch, first and last refer to the same response.
              val lastResponse = responses.lastOrNull() ?: return@launchBlock
              val profileResult: ApiResult<UserProfileResponse> = if (!lastResponse.isSuccessful) {
                  ApiFailure(ApiError(lastResponse.code(), lastResponse.message()))
              } else {
                  try {
                      val body = lastResponse.body()?.string()
                      if (body.isNullOrEmpty()) {
                          ApiFailure(ApiError(message = "Response body is empty"))
                      } else {
                          val baseResponse: BaseResponse<UserProfileResponse>? = Gsons.gson.fromJson(
                              body,
                              object : TypeToken<BaseResponse<UserProfileResponse>>() {}.type
                          )
                          if (baseResponse == null) {
                              ApiFailure(ApiError(message = "Response body is empty"))
                          } else if (baseResponse.code != 0) {
                              ApiFailure(ServerError(baseResponse.code, baseResponse.msg), baseResponse.data)
                          } else if (UserProfileResponse::class.java.name == ExpectedTypeHolder.emptyClassName()) {
                              ApiResultSuccess(Empty() as UserProfileResponse)
                          } else if (baseResponse.data == null) {
                              ApiFailure(ApiError(message = "Response data filed required nonNull but null"))
                          } else {
                              ApiResultSuccess(baseResponse.data)
                          }
                      }
                  } catch (e: Throwable) {
                      val error = Result.failure<Any>(e).exceptionOrNull()
                      if (error != null) {
                          ApiFailure(ApiError(throwable = error))
                      } else {
                          ApiFailure(ApiError(message = "Unknown Error"))
                      }
                  }
              }
              // The profile must be present both as parsed data and as its nested profile field,
              // otherwise nothing more is fetched.
              val userProfile = (profileResult as? ApiResultSuccess<UserProfileResponse>)?.data?.profile
                  ?: return@launchBlock

              // 仅在热力图白名单开启时预请求
              if (serviceInfo.driverRestriction?.openedFeatureToggles
                      ?.contains(EnumWhitelistType.HEAT_MAP.value) != true
              ) {
                  return@launchBlock
              }

              // Passes true and two minutes converted to nanoseconds, 120,000,000,000; a null
              // location ends the block.
              val location = LocationRepoSelector.requestLocation(true, TimeUnit.MINUTES.toNanos(2)) ?: return@launchBlock
              // Codes are added in the order 1, 3, 2, 4, 5 for each flag equal to 1, so flags one,
              // two and three give [1, 3, 2]. A missing serviceType leaves the list empty, but the
              // request still goes out.
              val serviceTypes = arrayListOf<Int>().apply {
                  userProfile.serviceType?.let {
                      if (it.typeOneFlag == 1) add(1)
                      if (it.typeThreeFlag == 1) add(3)
                      if (it.typeTwoFlag == 1) add(2)
                      if (it.typeFourFlag == 1) add(4)
                      if (it.typeFiveFlag == 1) add(5)
                  }
              }
              service.prefetch(HeatMapApi(serviceTypes, location))
          }
      }
  }
}
