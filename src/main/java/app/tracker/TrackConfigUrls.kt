package app.tracker

import app.config2.GlobalConfig

/**
 * URL Constants for Tracking Configuration
 */
object TrackConfigUrls {

    val instance: TrackConfigUrls
        get() = this

    /**
     * Build the tracking configuration URL for the given country domain
     * @return Complete URL string
     */
    fun buildUrl(country: String): String {
        // country is inserted unescaped into the host name, so it must be a bare domain label.
        return GlobalConfig.getUrlMock()?.let { it + "ccms/app/track_config/lite_config_v2.json" }
            ?: "https://mall.tracking.${country}.example/ccms/app/track_config/lite_config_v2.json"
    }
}
