/*
 * Holds the app and device facts given to the account SDK, all read-only once built. The
 * constructor is private, so a record is made by setting facts on the nested builder and calling
 * build. Any fact left unset is an empty string. appId is not a stored fact: it returns the
 * CommonConst.APP_ID_DRIVER constant.
 */
package appdata

import com.dalveren.tob.acc.utils.CommonConst

/** What the account SDK is told about the app and the device it runs on. */
class AppData private constructor(
    val deviceId: String,
    val appVersion: String,
    val environment: String,
    val country: String,
    val language: String,
    val osVersion: String,
    val packageName: String,
    val manufacturer: String,
    val model: String
) {
    /** The device fingerprint the SDK's risk checks use: this install's device id. */
    val deviceFingerprint: String get() = deviceId

    /**
     * Returns the same value as deviceId and deviceFingerprint.
     */
    val appDeviceID: String get() = deviceId

    /** The app's id in the account service. */
    fun appId(): String = CommonConst.APP_ID_DRIVER

    /**
     * Each with call returns this builder so calls can be chained; setting the same fact twice
     * keeps the later value.
     */
    class ClientConfigBuilder {
        /**
         * Every field starts as an empty string, and build passes that on for any fact not set.
         */
        private var deviceId = ""
        private var appVersion = ""
        private var environment = ""
        private var country = ""
        private var language = ""
        private var osVersion = ""
        private var packageName = ""
        private var manufacturer = ""
        private var model = ""

        fun withDeviceInfo(deviceId: String) = apply { this.deviceId = deviceId }
        fun withAppVersion(appVersion: String) = apply { this.appVersion = appVersion }
        fun withEnvironment(environment: String) = apply { this.environment = environment }
        fun withCountry(country: String) = apply { this.country = country }
        fun withLanguage(language: String) = apply { this.language = language }
        fun withOsVersion(osVersion: String) = apply { this.osVersion = osVersion }
        fun withPackageName(packageName: String) = apply { this.packageName = packageName }
        fun withManufacturer(manufacturer: String) = apply { this.manufacturer = manufacturer }
        fun withModel(model: String) = apply { this.model = model }

        /**
         * Builds a new record from the current values; the builder stays usable, so calling build
         * again gives another record with the same facts.
         */
        fun build(): AppData = AppData(deviceId, appVersion, environment, country, language, osVersion, packageName, manufacturer, model)
    }
}
