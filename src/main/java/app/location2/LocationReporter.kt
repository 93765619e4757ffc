/*
 * Sends location fixes to the server through LocationReportRouter along two paths: a live report
 * of a list the caller passes in, and a batch upload of stored history rows read from the user
 * database. Each path builds a request with the account's user id, user agent, device info and a
 * fixed version string, converts it to its V2 form, and turns the router's ApiResult into a
 * Success or Failure without letting exceptions escape. Stored rows are deleted after a successful
 * upload. Live fixes that fail are marked with the error and saved through the same location DAO
 * that the history path reads from.
 */
package app.location2

import app.login.AppContext
import app.login.AppScope
import com.dalveren.foody.driver.location.business.model.HistoryLocationRequest
import com.dalveren.foody.driver.location.business.model.LocationInfo
import com.dalveren.foody.driver.location.business.model.LocationRequest
import database.DatabaseProvider
import dispatchers.AppDispatchers
import errors.UnexpectedResponseException
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.locationreport.LocationReportRouter
import location.util.LocationUtils
import locationcore.LocationHelper
import logging.Logger2
import error.monitor.ErrorMonitorReporter
import result.ApiResult
import network.ServerError
import result.ApiResult as RequestResult

object LocationReporter {

    /**
     * Unlike buildLocationRequest, the history request carries no source type.
     */
    fun buildHistoryRequest(list: List<LocationInfo>): HistoryLocationRequest {
        return HistoryLocationRequest(
            AppContext.account().userId(),
            LocationUtils.getUserAgent(),
            list,
            LocationUtils.getDeviceInfo(),
            "7.79.0",
        )
    }

    /**
     * The live request also carries LocationUtils.getSourceType(). Otherwise it has the same
     * fields as the history request.
     */
    fun buildLocationRequest(list: List<LocationInfo>): LocationRequest {
        return LocationRequest(
            AppContext.account().userId(),
            LocationUtils.getUserAgent(),
            list,
            LocationUtils.getSourceType(),
            LocationUtils.getDeviceInfo(),
            "7.79.0",
        )
    }

    /**
     * Any ApiResult that is neither a success nor an ApiFailure becomes a Failure holding
     * UnexpectedResponseException. Exceptions from the conversion or the router are logged and
     * returned as a Failure, so callers only check the result type.
     */
    private suspend fun reportHistory(request: HistoryLocationRequest): RequestResult<Any?> {
        return try {
            val resp = LocationReportRouter.reportHistoryLocation(
                LocationRequestConverter.toHistoryRequestV2(request)
            )
            when (resp) {
                is ApiResult.ApiResultSuccess -> {
                    RequestResult.Success(resp.data)
                }
                is ApiResult.ApiFailure -> {
                    val error = resp.error
                    Logger2.error("LocationBusiness") {
                        "report history location failed. $error}"
                    }
                    RequestResult.Failure(error)
                }
                else -> RequestResult.Failure(UnexpectedResponseException())
            }
        } catch (e: Exception) {
            Logger2.error("LocationBusiness") {
                "report history location error. ${e.message}"
            }
            RequestResult.Failure(e)
        }
    }

    private suspend fun reportLocation(request: LocationRequest): RequestResult<Any?> {
        return try {
            val resp = LocationReportRouter.reportLocation(
                LocationRequestConverter.toLocationRequestV2(request)
            )
            when (resp) {
                is ApiResult.ApiResultSuccess -> {
                    // Only the live path records a monitor event on success.
                    ErrorMonitorReporter.trackLocationReport("0")
                    RequestResult.Success(resp.data)
                }
                is ApiResult.ApiFailure -> {
                    val error = resp.error
                    Logger2.error("LocationBusiness") {
                        "report location failed. $error"
                    }
                    RequestResult.Failure(error)
                }
                else -> RequestResult.Failure(UnexpectedResponseException())
            }
        } catch (e: Exception) {
            Logger2.error("LocationBusiness") {
                "report location error. ${e.message}"
            }
            RequestResult.Failure(e)
        }
    }

    /**
     * Runs on the IO dispatcher. A missing database or DAO gives null, which is handled the same
     * as an empty query.
     */
    suspend fun reportHistoryLocations() = withContext(AppDispatchers.io()) {
        val DB_LIMIT = 25
        val locations = DatabaseProvider.getUserDb()?.locationDao()?.queryRecent(DB_LIMIT)
        if (locations.isNullOrEmpty()) {
            Logger2.info("LocationBusiness") {
                "there are no history locations need to be reported."
            }
            return@withContext
        }

        // This pass only logs invalid rows. The filter below is what drops them.
        locations.forEach { info ->
            if (!LocationHelper.isValidLocation(info.latitude, info.longitude)) {
                Logger2.warn("LocationBusiness") {
                    "reportHistoryLocation() >>> find invalid location data:${info.simpleInfo()}"
                }
            }
        }

        // For example, 25 queried rows with 3 invalid coordinates send 22 locations.
        val legalItems = locations.filter { info ->
            LocationHelper.isValidLocation(info.latitude, info.longitude)
        }

        if (legalItems.isEmpty()) {
            Logger2.warn("LocationBusiness") {
                "reportHistoryLocation() >>> all locations are illegal in this group and delete in db them anyway"
            }
            // The whole queried batch is deleted, so these invalid rows are not left in the table.
            DatabaseProvider.getUserDb()?.locationDao()?.run {
                deleteLocations(locations)
            }
            return@withContext
        }

        val request = buildHistoryRequest(legalItems)
        Logger2.info("LocationBusiness") {
            "need to report history location. request=$request."
        }

        // Only the network call moves to the network dispatcher. The deletes below run back on IO.
        val result = withContext(AppDispatchers.network()) {
            reportHistory(request)
        }
        if (result is RequestResult.Success) {
            result.data
            Logger2.info("LocationBusiness") {
                "report history location success."
            }

            // NOTE: should delete all locations even some of them are illegal.
            DatabaseProvider.getUserDb()?.locationDao()?.run {
                // This deletes every queried row, not just legalItems. On failure nothing is
                // deleted, and the batch stays stored.
                deleteLocations(locations)
            }
        }
        if (result is RequestResult.Failure) {
            val e = result.exception
            Logger2.error("LocationBusiness") {
                "report history location failed $e"
            }
        }
    }

    /**
     * Runs in the caller's context and changes the passed-in LocationInfo objects in place. Those
     * same rounded objects are the ones sent and, on failure, saved.
     */
    suspend fun reportLocations(locations: List<LocationInfo>) {
        locations.forEach { info ->
            val infoStr = info.simpleInfo()
            info.latitude = info.latitude?.let { LocationUtils.roundCoordinate(it) }
            info.longitude = info.longitude?.let { LocationUtils.roundCoordinate(it) }
            info.altitude = info.altitude?.let { LocationUtils.roundCoordinate(it) }
            Logger2.info("LocationBusiness") {
                "before scale: $infoStr, after scale: ${info.simpleInfo()}."
            }
        }
        val request = buildLocationRequest(locations)

        // Unlike the history path, this call does not switch dispatchers.
        val resp = reportLocation(request)
        val locationStr = StringBuilder()
        locations.forEach { info ->
            locationStr.append("[${info.simpleInfo()}],")
        }

        if (resp is RequestResult.Success) {
            resp.data
            Logger2.info("LocationBusiness") {
                "report location success: locations=$locationStr."
            }
        }
        if (resp is RequestResult.Failure) {
            val e = resp.exception
            // A code is present only for a ServerError. The message falls back from the
            // ServerError message to the exception message, then to "Unknown error".
            val code = (e as? ServerError)?.code
            val msg = (e as? ServerError)?.message ?: e.message ?: "Unknown error"
            Logger2.error("LocationBusiness") {
                "report location failed. code=$code, msg=$msg, locations=\n$locationStr."
            }
            // Saving is launched in AppScope, so this method returns without waiting for the
            // marking or the database write.
            AppScope.launch(AppDispatchers.io()) {
                locations.forEach { info ->
                    info.extraInfo?.setReportResult(false, msg)
                }
                try {
                    // Stores the rounded objects marked as failed. A throw here is only logged.
                    DatabaseProvider.getUserDb()?.locationDao()?.saveAndTrim(*locations.toTypedArray())
                } catch (e: Throwable) {
                    Logger2.error("LocationBusiness") {
                        "reportLocation() >>> insertAllWithLimit FAILED ${e.message}"
                    }
                }
            }
        }
    }
}
