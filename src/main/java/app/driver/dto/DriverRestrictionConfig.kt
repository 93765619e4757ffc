/*
 * Gson model holding an optional driver restriction and a list of opened feature toggle names,
 * with a custom toString for log-friendly output.
 */
package app.driver.dto

import com.google.gson.annotations.SerializedName

/**
 * Driver-specific restriction configuration data class.
 */
data class DriverRestrictionConfig(
        @SerializedName("driver_restriction")
        val driverRestriction: DriverRestriction? = null,
        @SerializedName("opened_feature_toggles")
        val openedFeatureToggles: List<String>? = null
) {
        override fun toString(): String {
                val buffer = StringBuilder()
                buffer.append("driver_restriction:[")
                buffer.append(driverRestriction)
                buffer.append("]\n")

                buffer.append("opened_feature_toggles:[")
                // Every toggle gets a trailing comma, so a list of a and b prints as [a,b,]; a
                // null list prints empty brackets.
                openedFeatureToggles?.forEach { buffer.append(it + ",") }
                buffer.append("]\n")
                return buffer.toString()
        }
}
