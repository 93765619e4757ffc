/*
 * Formats the raw event key and payload for the debug log line written before each event is
 * dispatched.
 */
package com.dalveren.foody.driver

import com.google.gson.JsonObject

class TobEventKeyLog(private val key:String, private val data: JsonObject?) : Function0<String>{
    override fun invoke(): String {
        return "tobAccountListener onEvent() >>> key[$key] data:$data"
    }

}
