/*
 * Converts version-one location and history requests into their V2 forms, field by field. Both
 * public methods share toV2 for each location, and a null location list stays null. Nothing is
 * validated or dropped.
 */
package app.location2

import com.dalveren.foody.driver.location.business.model.BriefLocation
import com.dalveren.foody.driver.location.business.model.HistoryLocationRequest
import com.dalveren.foody.driver.location.business.model.HistoryLocationRequestV2
import com.dalveren.foody.driver.location.business.model.LocationInfo
import com.dalveren.foody.driver.location.business.model.LocationRequest
import com.dalveren.foody.driver.location.business.model.LocationRequestV2
import location.model.Coordinate
import location.model.LocationV2
import location.model.Order

/**
 * Turns the location requests the app builds into the second version the report API takes.
 */
object LocationRequestConverter {
    fun toLocationRequestV2(request: LocationRequest): LocationRequestV2 = LocationRequestV2(
        userAgent = request.userAgent,
        locations = request.locations?.map { toV2(it) },
        appState = request.appState,
        deviceInfo = request.deviceInfo,
    )

    /**
     * Unlike the current-location request, the history request carries no app state.
     */
    fun toHistoryRequestV2(request: HistoryLocationRequest): HistoryLocationRequestV2 = HistoryLocationRequestV2(
        userAgent = request.userAgent,
        locations = request.locations?.map { toV2(it) },
        deviceInfo = request.deviceInfo,
    )

    /**
     * Renames head to heading and isMockLocation to isMockup, and turns the client time into text:
     * 1700000000000 becomes "1700000000000", and null stays null. Each order keeps its id, and its
     * origin and destination become coordinates.
     */
    private fun toV2(info: LocationInfo): LocationV2 = LocationV2(
        longitude = info.longitude,
        latitude = info.latitude,
        speed = info.speed,
        heading = info.head,
        accuracy = info.accuracy,
        provider = info.provider,
        ongoingOrders = info.ongoingOrders,
        workStatus = info.workStatus,
        orderIds = info.orderIds?.map { Order(it.orderId, coordinate(it.origin), coordinate(it.destination)) },
        clientTime = info.cTime?.toString(),
        altitude = info.altitude,
        isMockup = info.isMockLocation,
        extraInfo = info.extraInfo,
    )

    /**
     * The lat and lon become a Coordinate. A missing location gives null rather than a zero
     * coordinate.
     */
    private fun coordinate(location: BriefLocation?): Coordinate? = location?.let { Coordinate(it.lat, it.lon) }
}
