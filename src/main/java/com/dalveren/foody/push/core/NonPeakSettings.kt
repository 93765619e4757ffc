/*
 * Gson-mapped settings for non-peak time, holding only optional ping settings.
 */
package com.dalveren.foody.push.core

import com.google.gson.annotations.SerializedName

data class NonPeakSettings(
    @SerializedName("ping_settings") val pingSettings: PingSettings? = null,
)
