package com.dalveren.foody.driver.react.module

import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.react.service.IReactService
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import logging.Logger2
import service.ServiceLocator

/**
 * The native side's session with the React Native pages: pushes, order and device states and
 * page actions reach JS as events through [IReactService] (dropped while React is not running).
 * Each event carries a JSON object: the push's type, its source and its raw body, or the state.
 */
object ChatSession {
    private const val TAG = "ChatSession"
    const val EVENT_PUSH = "onPushMessage"
    const val EVENT_STATE = "onDriverStateChanged"
    const val EVENT_ACTION = "onNativeAction"
    private const val ACADEMY_PAGE = "@shopee-rn/main/DRIVER_ACADEMY"

    /** A socket push handed on as it came: [eventName] is the JS event, [module] the processor. */
    fun sendEvent(eventName: String, module: String, type: Int, body: JsonObject) =
        emit(eventName, push(module, type, body))

    /** A push whose parsed body is handed on (serialised as JSON by the bridge). */
    fun emitPushEvent(eventName: String, module: String, type: Int, body: Any) =
        emit(eventName, push(module, type, Gsons.getGson().toJsonTree(body)))

    fun send(sourceType: String, requestId: String, type: Int, body: JsonObject) = emit(sourceType, push(requestId, type, body))

    fun sendMessage(sourceLabel: String, sourceKey: String, type: Int, body: JsonObject) =
        emit(sourceLabel, push(sourceKey, type, body))

    /** A push body with no processor of its own. */
    fun sendBody(body: JsonObject) = emit(EVENT_PUSH, push(TAG, 0, body))

    fun handleQmsRestriction(restriction: JsonObject) = emit(EVENT_STATE, state("qmsRestriction", restriction))

    fun updateDriveQuota(quota: JsonObject) = emit(EVENT_STATE, state("driveQuota", quota))

    /** The answer to an assigned order: 1 accepted, 2 expired, 3 rejected. */
    fun reportStatus(status: Int) = emit(EVENT_STATE, state("assignStatus", status))

    /** The outcome of taking an order: 1 taken, 4 failed. */
    fun notifyOrderState(state: Int) = emit(EVENT_STATE, state("orderState", state))

    fun updateState(state: Int) = emit(EVENT_STATE, state("autoAcceptState", state))

    /** 0 on, 1 failure, 2 switched off on the device. */
    fun onGpsState(state: Int) = emit(EVENT_STATE, state("gpsState", state))

    fun onNetworkState(state: Int) = emit(EVENT_STATE, state("networkState", state))

    fun onVideoCompleted(videoVid: String) = emit(EVENT_ACTION, state("videoCompleted", videoVid))

    /** Asks the pages to load their data again. */
    fun refresh() = emit(EVENT_ACTION, state("refresh", true))

    /** Asks the pages to drop what they show (the driver went offline). */
    fun reset() = emit(EVENT_ACTION, state("reset", true))

    fun openAcademy() {
        ServiceLocator.getService(IReactService::class.java)?.openPage(ACADEMY_PAGE)
    }

    private fun push(source: String, type: Int, body: JsonElement) = JsonObject().apply {
        addProperty("type", type)
        addProperty("source", source)
        add("body", body)
    }

    private fun state(key: String, value: Any) = JsonObject().apply {
        when (value) {
            is JsonObject -> add(key, value)
            is Number -> addProperty(key, value)
            is Boolean -> addProperty(key, value)
            else -> addProperty(key, value.toString())
        }
    }

    private fun emit(eventName: String, data: JsonObject) {
        val service = ServiceLocator.getService(IReactService::class.java)
        if (service == null) {
            Logger2.warn(TAG) { "$eventName dropped: no React service" }
            return
        }
        service.emitEventToRN(eventName, data.toString())
    }
}
