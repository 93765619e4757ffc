/*
 * Holds three device identifiers that Gson writes under the given JSON keys, each empty by
 * default.
 */
package app.hybrid.bridge

import com.google.gson.annotations.SerializedName

class DeviceIdentity(

    @SerializedName("deviceID")
    private val deviceID: String = "",

    @SerializedName("deviceFingerprint")
    private val deviceFingerprint: String = "",

    @SerializedName("BCAXOWidgetDeviceID")
    private val BCAXOWidgetDeviceID: String = ""
)
