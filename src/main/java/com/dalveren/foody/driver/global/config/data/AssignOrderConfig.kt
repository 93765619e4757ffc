/*
 * Holds two order-assignment time limits that Gson reads from JSON, each a Long with a default
 * value.
 */
package com.dalveren.foody.driver.global.config.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The defaults work out to 15 * 1000 = 15,000 and 60 * 60 * 1000 = 3,600,000.
 */
@Keep
data class AssignOrderConfig(
        //下单到实际配单的时间间隔限制

        @SerializedName("take_duration")
        val take_duration: Long = 15 * 1000L ,



        //延迟配单的配单时间在下单时间的一个时间范围
        @SerializedName("valid_period")
        val validPeriod: Long = 60 * 60 * 1000L
)
{
    /**
     * The validPeriod property already compiles to a JVM getter named getValidPeriod, so this
     * function is renamed validPeriodOf on the JVM to avoid a clashing signature; it returns the
     * same value.
     */
    @JvmName("validPeriodOf") fun getValidPeriod() = validPeriod
}
