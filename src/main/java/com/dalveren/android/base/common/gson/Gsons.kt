package com.dalveren.android.base.common.gson

import com.google.gson.Gson

/**
 * Shared Gson instances. The companion's members all hand out the app-wide one; an instance
 * (instance, holder) wraps a Gson that it gives through `.gson`.
 */
class Gsons private constructor(@get:JvmName("gsonValue") val gson: Gson) {

    fun getGson(): Gson = gson

    /** The Gson used for React Native bridge payloads. */
    object ReactNative {
        private val gson by lazy { Gson() }

        fun gson(): Gson = gson
    }

    /** A second shared Gson, read through a(). */
    object a_5 {
        private val gson by lazy { Gson() }

        fun a(): Gson = gson
    }

    companion object {
        @JvmField
        val DEFAULT: Gson = Gson()

        /** The Gson used to log push payloads. */
        val fcmPush: Gson by lazy { Gson() }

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
