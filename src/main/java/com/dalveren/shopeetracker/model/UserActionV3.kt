package com.dalveren.shopeetracker.model

import com.dalveren.shopeetracker.eventhandler.EventLogger

/** A user action in the v3 format, as JSON text: logged as a user-behaviour event (type 6). */
class UserActionV3 private constructor(private val json: String) {

    fun log() {
        EventLogger.logDataByType(USER_BEHAVIOUR, json)
    }

    companion object {
        private const val USER_BEHAVIOUR = 6

        @JvmStatic
        fun create(json: String): UserActionV3 = UserActionV3(json)
    }
}
