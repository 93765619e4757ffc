package com.dalveren.shopeetracker.mmp

import org.json.JSONObject

/**
 * Deferred deep link: where to ask for the link on first launch, and what to do with the answer.
 */
interface DDLInterface {
    fun getUrl(): String

    fun handleData(jsonObject: JSONObject?)
}
