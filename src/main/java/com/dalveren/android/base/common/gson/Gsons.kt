package com.dalveren.android.base.common.gson

import com.google.gson.Gson

/**
 * The app-wide Gson, DEFAULT, under each name the app reads it by; an instance (instance, holder)
 * wraps it and gives it through `.gson`. newGson() alone makes a new one.
 */
class Gsons private constructor(@get:JvmName("gsonValue") val gson: Gson) {

    fun getGson(): Gson = gson

    /** The Gson used for React Native bridge payloads. */
    object ReactNative {
        fun gson(): Gson = DEFAULT
    }

    companion object {
        @JvmField
        val DEFAULT: Gson = Gson()

        /** The Gson used to log push payloads. */
        val fcmPush: Gson get() = DEFAULT

        @get:JvmName("instanceField")
        val instance: Gsons by lazy { Gsons(DEFAULT) }

        val holder: Gsons get() = instance

        @get:JvmName("gsonField")
        val gson: Gson get() = DEFAULT

        @get:JvmName("defaultField")
        val default: Gson get() = DEFAULT

        fun getInstance(): Gsons = instance

        fun gson(): Gson = DEFAULT

        fun getGson(): Gson = DEFAULT

        fun getDefault(): Gson = DEFAULT

        fun get(): Gson = DEFAULT

        fun defaultGson(): Gson = DEFAULT

        /** A new Gson on every call, sharing no state. */
        fun newGson(): Gson = Gson()
    }
}
