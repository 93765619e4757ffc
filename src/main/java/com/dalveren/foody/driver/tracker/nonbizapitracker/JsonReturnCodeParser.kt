/*
 * Pulls an integer return code from a JSON response body by searching its top-level fields for any
 * configured key name. The Gson instance is built once per parser, on first use, and routes
 * ResponseBody through ReturnCodeAdapter. parseReturnCode turns every parse failure into null.
 */
package com.dalveren.foody.driver.tracker.nonbizapitracker

import com.google.gson.GsonBuilder
import com.dalveren.apm.base.extension.fastLazy
import com.dalveren.apm.base.log.ApmLog
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

open class JsonReturnCodeParser(private val codeKey: List<String>) {
    companion object {
        private const val TAG = "DefaultReturnCodeParser"
    }

    internal data class ResponseBody(val code: Int? = null)

    private class ReturnCodeAdapter(private val codeKey: List<String>)
        : TypeAdapter<ResponseBody>() {
        // Takes the first field whose name matches one of the code keys (ignoring case) and skips the rest
        override fun read(input: JsonReader): ResponseBody {
            var errorCode: Int? = null
            // A body that isn't a JSON object fails here, so parseReturnCode returns null.
            input.beginObject()
            while (input.hasNext()) {
                val name = input.nextName()
                // Example: with codeKey [code] and body {"Code":0,"data":{"code":5}}, the result
                // is 0. The nested code is skipped along with data, and later top-level matches
                // are ignored.
                if (errorCode == null && codeKey.any { it.equals(name, true) }) {
                    // nextInt throws for null or non-integer values such as 1.5, which
                    // parseReturnCode turns into null.
                    errorCode = input.nextInt()
                } else {
                    input.skipValue()
                }
            }
            input.endObject()
            return ResponseBody(errorCode)
        }

        // Only used for parsing, so writing does nothing
        override fun write(out: JsonWriter, value: ResponseBody?) {

        }
    }

    private val gsonLazy = fastLazy {
        GsonBuilder()
            .registerTypeAdapter(ResponseBody::class.java, ReturnCodeAdapter(codeKey))
            .create()
    }

    private val gson by gsonLazy

    fun parseReturnCode(respBody: String): Int? {
        return try {
            gson.fromJson(respBody, ResponseBody::class.java)?.code
        } catch (e: Throwable) {
            ApmLog.i(TAG, "[parse] fail: ${e.message}")
            null
        }
    }
}
