package com.dalveren.shopeetracker.bimodel

/**
 * The meta sent with every batch of events: who sends (app, version, device) and where (locale).
 * Field names are the keys of the upload body.
 */
class TrackingMeta {
    var platform: TrackingPlatform? = null
    var app_version: String? = null
    var locale: String? = null
    var finger_print: String? = null
    var appId: Int = 0
    var advertising_id: String? = null
    var install_channel_str: String? = null
    var af_pre_install_name: String? = null
}
