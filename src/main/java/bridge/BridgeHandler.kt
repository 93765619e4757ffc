package bridge

import android.content.Context
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.web.sdk.bridge.internal.BridgeMessage

/**
 * One module a web page calls through the JS bridge: the page names it, sends a JSON request of
 * [requestClass] and gets an answer of [responseClass] back. The names of a member
 * (getModuleName/getActionName/getMethodName, onBridgeCalled/handleRequest/fetchExperiment,
 * sendResponse/emitResponse) are one member each.
 */
abstract class BridgeHandler<Req, Resp>(
    @get:JvmName("context") protected val context: Context,
    val requestClass: Class<Req>,
    val responseClass: Class<Resp>,
) {
    /** Where a module's answer to the page's call goes. */
    fun interface Callback<Resp> {
        fun onResponse(response: Resp?)
    }

    private var callback: Callback<Resp>? = null
    private lateinit var bridge: BridgeMessenger

    fun getContext(): Context = context

    /** The module's name on the page. */
    open fun getModuleName(): String = getActionName()

    val moduleName: String @JvmName("moduleNameValue") get() = getModuleName()

    open fun getActionName(): String = getMethodName()

    open fun getMethodName(): String = javaClass.simpleName

    /** Handles one call; the answer goes out through [sendResponse]. */
    open fun onBridgeCalled(request: Req?) = handleRequest(request)

    open fun handleRequest(request: Req?) = fetchExperiment(request)

    open fun fetchExperiment(request: Req?) {}

    fun getCallback(): Callback<Resp>? = callback

    fun sendResponse(response: Resp?) {
        callback?.onResponse(response)
    }

    fun emitResponse(response: Resp?) = sendResponse(response)

    /** The page this module talks to, for messages it sends unasked. */
    fun getBridge(): BridgeMessenger = bridge

    fun attach(messenger: BridgeMessenger) {
        bridge = messenger
    }

    /** Called by the page: [requestJson] is parsed into the request (null for Void or bad JSON). */
    fun call(requestJson: String?, callback: Callback<Resp>?) {
        this.callback = callback
        val request = if (requestClass == Void::class.java || requestJson.isNullOrBlank()) {
            null
        } else {
            try {
                Gsons.getGson().fromJson(requestJson, requestClass)
            } catch (e: RuntimeException) {
                null
            }
        }
        onBridgeCalled(request)
    }

    open fun onPause() {}

    open fun onResume() {}

    /** Sends messages to the page a module belongs to. */
    fun interface BridgeMessenger {
        fun sendMessage(message: BridgeMessage)
    }
}

/** The screen (or context) a module opens its own screens from. */
val BridgeHandler<*, *>.activity: Context
    get() = getContext()
