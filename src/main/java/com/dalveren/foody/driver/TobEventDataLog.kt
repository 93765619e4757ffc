/*
 * Formats the key and JSON payload of an unhandled event as multi-line log text.
 */
package com.dalveren.foody.driver

import com.google.gson.JsonObject

class TobEventDataLog(private val key:String, private val value: JsonObject?) : Function0<String>{
    override fun invoke(): String {
        return "ToB Event >>>\nkey[$key]\nvalue:\n$value"
    }

}
