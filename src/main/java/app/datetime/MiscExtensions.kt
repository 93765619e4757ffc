/*
 * Wraps Android and JDK parsing and formatting calls so that failures are logged and turned into
 * null or an empty string instead of exceptions, and gives Location a text form.
 */
package app.datetime

import android.graphics.Color
import android.location.Location
import android.net.Uri
import java.math.BigDecimal
import java.math.RoundingMode
import logging.Logger2

fun Uri.getQueryParameterSafe(key: String): String? {
    return try {
        getQueryParameter(key)
    } catch (ex: UnsupportedOperationException) {
        Logger2.error("extension") {
            "get query parameter error. ${ex.message}"
        }
        null
    }
}

fun String.parseColorOrNull(): Int? {
    return try {
        // Color.parseColor throws IllegalArgumentException for a string it cannot read, which
        // becomes null here.
        Color.parseColor(this)
    } catch (ex: IllegalArgumentException) {
        Logger2.error("extension") {
            "invalidate color format. color = $this"
        }
        null
    }
}

fun String.parseIntOrNull(): Int? {
    try {
        return this.toInt()
    } catch (ex: NumberFormatException) {
        Logger2.error("extension") {
            "${this} format to int error: ${ex.message}"
        }
    }
    return null
}

fun String.parseLongOrNull(): Long? {
    try {
        return this.toLong()
    } catch (ex: NumberFormatException) {
        Logger2.error("extension") {
            "${this} format to long error: ${ex.message}"
        }
    }
    return null
}

fun Double.formatDouble(fixedCount: Int): String {
    return try {
        // BigDecimal(Double) keeps the exact binary value before rounding, so 2.675 with
        // fixedCount 2 gives "2.67"; NaN or infinity throws and returns an empty string.
        BigDecimal(this).setScale(fixedCount, RoundingMode.HALF_UP).toString()
    } catch (e: Exception) {
        Logger2.error("extension") {
            "convert double to string error. ${e.message}"
        }
        ""
    }
}

fun Location.locationToString(): String {
    return "Location(latitude=${this.latitude}, longitude=${this.longitude}, speed=${this.speed})"
}

/**
 * The JVM name differs because this function and the String extension would otherwise compile to
 * the same static parseLongOrNull(String) signature in one file class; a null value gives null.
 */
@JvmName("parseLongOrNullOf")
fun parseLongOrNull(value: String?): Long? = value?.parseLongOrNull()
