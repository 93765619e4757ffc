/*
 * Pairs React Native promises with integer request codes so that an activity result can later
 * resolve the caller that started it. storePromise takes a fresh code from an atomic counter and
 * parks the promise in a concurrent map, and the caller must start its activity with that code.
 * onActivityResult then removes the entry and resolves the promise once, with a JSON object of
 * resultCode and a data string. The data string is either a dedicated response extra or all the
 * intent extras serialized as JSON.
 */
package media.module

import android.content.Intent
import com.google.gson.JsonObject
import com.facebook.react.bridge.Promise
import com.dalveren.react.sdk.bridge.modules.base.ReactBaseModuleHelper
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import logging.Logger2
import reactnative.toRNO

internal object ActivityResultStore : ReactBaseModuleHelper() {

    private const val TAG = "NavigateHelper"

    @JvmField
    val pendingPromises = ConcurrentHashMap<Int, Promise>()
    @JvmField
    val requestCounter = AtomicInteger(0)

    fun storePromise(promise: Promise): Int {
        // getAndIncrement returns the value from before the increment, so codes run 0, 1, 2 and so
        // on, and each call gets a distinct code.
        val code = requestCounter.getAndIncrement()
        Logger2.debug(TAG) { "storePromise() >>> pair promise[${promise.hashCode()}] with helper req.code[$code]" }
        pendingPromises[code] = promise
        return code
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // remove lets each promise be resolved at most once; an unknown or already handled code
        // returns false.
        val promise = pendingPromises.remove(requestCode) ?: run {
            Logger2.warn(TAG) { "onActivityResult() >>> request code [$requestCode] didn't match any store" }
            return false
        }

        // The dedicated response extra, when present, is used in place of the full extras dump.
        val dataString = if (data?.hasExtra("PushForResultPlugin_Response") == true) {
            data.getStringExtra("PushForResultPlugin_Response")
        } else {
            data.intentToJson()
        }
        Logger2.debug(TAG) { "onActivityResult() >>> requestCode[$requestCode] resultCode[$resultCode] data:$dataString" }
        promise.resolve(JsonObject().apply {
            addProperty("resultCode", resultCode)
            addProperty("data", dataString)
        }.toRNO())
        return true
    }

    /**
     * Extension that converts the intent extras into their json string representation
     */
    fun Intent?.intentToJson(): String = JsonObject().also { jObj ->
        val intentExtras = this?.extras
        // Blank keys are skipped and every value is stored as its toString(), so null data or no
        // extras gives an empty JSON object.
        intentExtras?.keySet()?.forEach { key ->
            key?.takeIf { it.isNotBlank() }?.let { nonBlankKey ->
                jObj.addProperty(nonBlankKey, intentExtras[nonBlankKey]?.toString())
            }
        }
    }.let { intentJson ->
        try {
            // An AssertionError here is logged and turned into an empty string instead of
            // propagating.
            intentJson.toString()
        } catch (e: AssertionError) {
            Logger2.error(TAG) { "toJsonString() >>> AssertionError while switch intent json to string:${e}" }
            ""
        }
    }
}
