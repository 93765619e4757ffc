package com.dalveren.foody.driver.tracker.nonbizapitracker

import com.google.gson.GsonBuilder
import com.dalveren.apm.base.extension.fastLazy
import com.dalveren.apm.base.log.ApmLog
import com.google.gson.TypeAdapter

/**
 * codeKey lists candidate field names for the return code, compared ignoring case.
 */
open class JsonReturnCodeParser(private val codeKey: List<String>) {
    companion object {
        private const val TAG = "DefaultReturnCodeParser"
    }

    internal data class ResponseBody(val code: Int? = null)

    private class ReturnCodeAdapter(private val codeKey: List<String>)
        : TypeAdapter<ResponseBody>() {
        // Takes the first field whose name matches one of the code keys (ignoring case) and skips the rest
        override fun read(input: jf.a_2): ResponseBody {
            var errorCode: Int? = null
            input.b()
            while (input.j()) {
                val name = input.v()
                // The first matching field in the body wins, whatever order codeKey lists the keys
                // in.
                if (errorCode == null && codeKey.any { it.equals(name, true) }) {
                    errorCode = input.q()
                } else {
                    input.S()
                }
            }
            input.g()
            return ResponseBody(errorCode)
        }

        // Only used for parsing, so writing does nothing
        override fun write(out: jf.b_2, value: ResponseBody?) {

        }
    }

    /**
     * Built once per parser, with the adapter bound to this instance's codeKey.
     */
    private val gsonLazy = fastLazy {
        GsonBuilder()
            .e(ResponseBody::class.java, ReturnCodeAdapter(codeKey))
            .b()
    }

    private val gson by gsonLazy

    /**
     * Null when no key matches, the body is empty, or parsing throws any Throwable.
     */
    fun parseReturnCode(respBody: String): Int? {
        return try {
            gson.fromJson(respBody, ResponseBody::class.java)?.code
        } catch (e: Throwable) {
            ApmLog.i(TAG, "[parse] fail: ${e.message}")
            null
        }
    }
}
