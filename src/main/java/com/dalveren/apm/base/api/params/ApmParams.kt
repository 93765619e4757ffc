package com.dalveren.apm.base.api.params

/**
 * Who and where the APM and tracking SDKs report for: the user, the app version, the sample rate
 * of APM reports, the device, the React Native SDK version and the region, and the URLs that
 * reports go to.
 */
class ApmParams(
    val userId: String?,
    val appVersion: String?,
    val sampleRate: Float,
    val deviceId: String?,
    val rnSDKVersion: String?,
    val channel: String?,
    val buildType: String?,
    val country: String?,
    val trackerUrl: String?,
    val region: String?,
    val apmsUrl: String?,
    val configUrl: String?,
    val env: String?,
    val extra: Map<String, String>?
)
