package app.hybrid.bridge

import com.google.gson.annotations.SerializedName as c_2

/**
 * All three fields default to an empty string, so any of them can be left unset.
 */
class DeviceIdentity(

    @c_2("deviceID")
    private val deviceID: String = "",

    @c_2("deviceFingerprint")
    private val deviceFingerprint: String = "",

    @c_2("BCAXOWidgetDeviceID")
    private val BCAXOWidgetDeviceID: String = ""
)
