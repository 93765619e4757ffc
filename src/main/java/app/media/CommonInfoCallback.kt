/*
 * Declares a callback that receives shared session details: country, environment, user, version
 * and device.
 */
package app.media

/**
 * Common info callback interface
 */
interface CommonInfoCallback {
    
    fun setCommonInfo(
        country: String,
        envType: String,
        userId: Long,
        appVersion: String,
        deviceId: String
    )
}
