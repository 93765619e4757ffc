package com.dalveren.foody.push.core

import json.JsonKey

/**
 * Ping settings outside peak hours; null when none are given.
 */
data class NonPeakSettings(
    @JsonKey("ping_settings") val pingSettings: PingSettings? = null,
)
