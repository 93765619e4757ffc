package app.user.profile

import android.location.Location
import app.config3.AppGlobalConfig
import com.dalveren.apm.base.gson.GsonProvider
import com.google.gson.Gson
import location.LocationRepoSelector

// The device's location and the driver API's Gson, for the profile sources.

/** The last known device location, or null. */
internal fun LocationRepoSelector.getLocation(): Location? = getCurrentLocation()

/** The Gson that decodes the driver API's answers. */
internal val AppGlobalConfig.gson: Gson get() = GsonProvider.def()
