/*
 * Converts Android Location fixes into LocationInfo report records and answers questions about the
 * device's location settings. toLocationInfo brings together the fix's fields, a settings-based
 * accuracy flag, a provider code, the order list from LocationReporter and a work-status code from
 * the account state. The settings checks use LocationManager.isLocationEnabled on Android P and
 * later, and the secure LOCATION_MODE setting before that. The user agent and device strings are
 * built once when the object initialises, and the LocationManager is fetched lazily on first use.
 */
package location.util

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.provider.Settings
import androidx.annotation.WorkerThread
import app.driver.dto.BooleanCheck
import app.driver.status.AccountRepository
import app.foreground.AppContextHolder
import app.foreground.ForegroundTracker
import com.dalveren.foody.driver.location.business.model.LocationInfo
import com.dalveren.foody.driver.location.business.model.OrderInfo
import com.dalveren.foody.driver.login.business.CoreServerParamsHelper
import delivery.LocationReporter
import time.TimeProvider
import dateformat.DateFormatUtils
import report.ErrorReporter
import result.ApiResult
import logging.Logger2
import location.model.LocationExtra
import java.math.BigDecimal

object LocationUtils {
    private val TAG = "GPSUtils"

    private var orderList: List<OrderInfo> = emptyList()

    /**
     * Built once when the object initialises: fixed prefix, brand, SDK level, country code and a
     * fixed number, joined by slashes. The country code is read only at that moment, so later
     * changes to it are not reflected.
     */
    private val userAgent = run {
        val sb = StringBuilder()
        sb.append("ID_Courier").append("/")
        sb.append(Build.BRAND).append("/")
        sb.append(Build.VERSION.SDK_INT).append("/")
        sb.append(CoreServerParamsHelper.getCountryCode()).append("/")
        sb.append(1580)
        sb.toString()
    }

    /**
     * Computed once as "Driver/Device: <brand>
     * <model>/OS:<release>/AppVersion:…/AppVersionBuild:…" and returned unchanged by
     * getDeviceInfo.
     */
    private val deviceInfo = run {
        val sb = StringBuilder()
        sb.append("Driver/")
        sb.append("Device: ").append(Build.BRAND).append(" ").append(Build.MODEL)
        sb.append("/OS:").append(Build.VERSION.RELEASE)
        sb.append("/AppVersion:").append("7.79.0")
        sb.append("/AppVersionBuild:").append(208)
        sb.toString()
    }

    /**
     * The as? cast yields null instead of throwing when the service is missing or of another type,
     * so every caller must handle a null manager.
     */
    private val locationManagerLazy = lazy {
        AppContextHolder.getAppContext().getSystemService(Context.LOCATION_SERVICE)
            as? LocationManager
    }

    fun getLocationManager(): LocationManager? {
        return locationManagerLazy.value
    }

    /**
     * networkTime is always 0.0. The fix's own timestamp is formatted into timeAddition, and
     * orEmpty turns a null result into an empty string.
     */
    fun createTimeInfo(highAccuracy: Boolean, gpsTimestamp: Long): LocationExtra {
        return LocationExtra(
            isHighAccuracy = highAccuracy,
            networkTime = 0.0,
            timeAddition = (DateFormatUtils.format(gpsTimestamp, "yyyy-MM-dd HH:mm:ss")).orEmpty()
        )
    }

    /**
     * Maps network to 1, gps to 2, passive to 3 and "fused" to 4. Any other string, including the
     * empty string passed for a null provider, becomes 5.
     */
    fun getProviderType(providerInString: String): Int {
        return when {
            LocationManager.NETWORK_PROVIDER == providerInString -> 1
            LocationManager.PASSIVE_PROVIDER == providerInString -> 3
            LocationManager.GPS_PROVIDER == providerInString -> 2
            "fused".equals(providerInString) -> 4
            else -> 5
        }
    }


    /**
     * BigDecimal(double) starts from the exact binary value and then rounds half-up to 7 places,
     * e.g. 106.82745678 becomes 106.8274568. If the double's string form still shows more than 7
     * decimals, this is logged and reported, but newData is returned anyway.
     */
    fun roundCoordinate(longitudeOrLatitude: Double): Double {
        val rawData = longitudeOrLatitude
        val newData =
            BigDecimal(longitudeOrLatitude).setScale(7, BigDecimal.ROUND_HALF_UP).toDouble()
        val numberOfRound = countDecimalPlaces(newData)
        if (numberOfRound > 7) {
            Logger2.i(TAG) {
                "double set scale failed. rawData=$rawData, newData=$newData," +
                        " device=${Build.BRAND}/${Build.MODEL}/${Build.VERSION.SDK_INT}."
            }
            ErrorReporter.report(
                Exception("Round double value failed. "),
                "rawData=$rawData, newData=$newData," +
                        " device=${Build.BRAND}/${Build.MODEL}/${Build.VERSION.SDK_INT}."
            )
        }
        return newData
    }

    /**
     * Counts the characters after the first dot in Double.toString, so 1.5 gives 1 and 2.0 gives
     * 1. Scientific forms count their exponent too: 1.0E-8 gives 4.
     */
    fun countDecimalPlaces(value: Double): Int {
        val valueInString = value.toString()
        val pos = valueInString.indexOf(".")
        return if (pos < 0) 0 else (valueInString.length - (pos + 1))
    }

    @SuppressLint("MissingPermission")
    @WorkerThread
    fun isLocationModeOn(): Boolean {
        val lm = getLocationManager()
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && lm != null) {
            lm.isLocationEnabled
        } else {
            var mode = false
            try {
                val enable = Settings.Secure.getInt(
                    AppContextHolder.getAppContext().contentResolver,
                    Settings.Secure.LOCATION_MODE,
                    0
                )
                if (enable != Settings.Secure.LOCATION_MODE_OFF) {
                    mode = true
                }
            } catch (e: Settings.SettingNotFoundException) {
                Logger2.e(TAG) { "get location mode error. msg = ${e.message}" }
            }
            mode
        }
    }

    @SuppressLint("MissingPermission")
    fun isHighAccuracyMode(): Boolean {
        val lm = getLocationManager()
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && lm != null) {
            lm.isLocationEnabled
        } else {
            var mode = false
            try {
                val enable = Settings.Secure.getInt(
                    AppContextHolder.getAppContext().contentResolver,
                    Settings.Secure.LOCATION_MODE,
                    0
                )
                if (enable == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY) {
                    mode = true
                }
            } catch (e: Settings.SettingNotFoundException) {
                Logger2.e(TAG) { "get location mode error. msg = ${e.message}" }
            }
            mode
        }
    }

    @WorkerThread
    fun isGpsProviderEnabled(): Boolean {
        val lm = getLocationManager()
        if (lm == null) {
            Logger2.d(TAG) { "LocationManager not enabled" }
            return false
        }

        val gpsEnabled = try {
            lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
        } catch (e: Throwable) {
            Logger2.d(TAG) { "call isProviderEnabled got error: ${e.message}" }
            return false
        }

        if (!gpsEnabled) {
            Logger2.d(TAG) { "GPS not enabled" }
            return false
        }
        return true
    }

    /**
     * Takes a snapshot of LocationReporter's current items, keeping only the id, origin and
     * destination of each.
     */
    fun getOrderInfos(): List<OrderInfo> {
        val orders = LocationReporter.getOrderItems()
            .map { OrderInfo(it.orderId, it.origin, it.destination) }
        return orders
    }

    /**
     * Prefers the latest successful value in statusFlow and falls back to the cached status while
     * the flow holds a non-success result. Returns 2 when BooleanCheck accepts the status,
     * otherwise 1.
     */
    fun getLocationType(): Int {
        val accountStatus = (AccountRepository.statusFlow.value as? ApiResult.Success)?.data
            ?: AccountRepository.getCachedStatus()
        return if (BooleanCheck.isApplicable(accountStatus)) {
            2
        } else {
            1
        }
    }

    /**
     * cTime is stamped with the current time at conversion, while the fix's own time goes into
     * extraInfo. Each call also re-queries the location settings through isHighAccuracyMode and
     * reads the current order list.
     */
    fun Location.toLocationInfo(): LocationInfo {
        val extra = createTimeInfo(isHighAccuracyMode(), this.time)
        return LocationInfo(
            cTime = TimeProvider.now(),
            longitude = this.longitude,
            latitude = this.latitude,
            speed = this.speed,
            head = this.bearing,
            accuracy = this.accuracy,
            provider = getProviderType(this.provider.orEmpty()),
            ongoingOrders = LocationReporter.getReporterType(),
            workStatus = getLocationType(),
            orderIds = getOrderInfos(),
            altitude = this.altitude,
            isMockLocation = this.isFromMockProvider,
            extraInfo = extra
        )
    }

    /**
     * Returns 2 while ForegroundTracker reports the app in the foreground, otherwise 3.
     */
    fun getSourceType() = if (ForegroundTracker.instance.isForeground()) 2 else 3

    fun getUserAgent(): String {
        return userAgent
    }

    fun getDeviceInfo(): String {
        return deviceInfo
    }

}
