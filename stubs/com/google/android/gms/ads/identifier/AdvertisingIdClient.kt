/*
 * Stand-in for Google Play services' advertising id client, which binds a Play service that is
 * not on this device: as off a Play device, asking for the id fails with "not available".
 */
package com.google.android.gms.ads.identifier

import android.content.Context
import com.google.android.gms.common.GooglePlayServicesNotAvailableException

class AdvertisingIdClient {
    class Info(val id: String?, val isLimitAdTrackingEnabled: Boolean)

    companion object {
        @JvmStatic
        fun getAdvertisingIdInfo(context: Context): Info = throw GooglePlayServicesNotAvailableException(9)
    }
}
