/*
 * Exposes call-count storage to React Native JavaScript, keyed by chat conversation. Each bridge
 * method decodes its JSON string argument on the calling thread, then starts a GlobalScope
 * coroutine on the background dispatcher. That coroutine asks ChatActivityHelper for the
 * conversation id of the order, user and service type, then reads, records or purges through
 * CallRecordDao. Only getCallCount replies, through its promise.
 */
package com.dalveren.foody.driver.react.module.call

import androidx.annotation.Keep
import app.chat.ChatActivityHelper
import app.incall.CallRecordDao
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.dalveren.apm.base.gson.GsonProvider
import com.dalveren.apm.base.gson.safelyFromJson
import com.dalveren.apm.base.gson.toJson
import com.dalveren.foody.driver.react.module.ChatModule
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.module.BaseReactModule
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import logging.Logger2
import dispatchers.AppDispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@XReactModule("GACallDataStore")
class GACallDataStore(reactContext: ReactApplicationContext) : BaseReactModule(reactContext) {

    /**
     * Sent back to JavaScript as a JSON string such as {"callCount":3}; the default of 0 is also
     * the reply whenever a count cannot be found.
     */
    @Keep
    data class GetCallCountResponse(
        @SerializedName("callCount")
        val callCount: Long = 0
    )

    /**
     * The JSON key targetUserId fills buyerId. Every parameter has a default, so Kotlin gives this
     * class a no-arg constructor, and keys missing from the JSON keep these defaults.
     */
    data class GetCallCountParams(
        @SerializedName("orderId")
        val orderId: String = "",
        @SerializedName("targetUserId")
        val buyerId: Long = 0,
        @SerializedName("serviceType")
        val serviceType: Int = 1
    )

    /**
     * Holds the orders still in progress; it stays null when the JSON has no ongoingOrders key.
     */
    @Keep
    data class PurgeCallCountParams(
        @SerializedName("ongoingOrders")
        var ongoingOrderIds: List<GetCallCountParams>? = null
    )

    @ReactMethod
    fun getCallCount(params: String, promise: Promise) {
        Logger2.debug(MODULE_NAME) { "getCallCount() >>> $params" }
        val gson = GsonProvider.def()
        val type = object : TypeToken<GetCallCountParams>() {}.type
        val p: GetCallCountParams? = gson.safelyFromJson(params, type)
        if (p == null) {
            Logger2.error(MODULE_NAME) { "getCallCount() >>> parse parameters failed" }
            promise.resolve(GetCallCountResponse().toJson())
            return
        }
        /**
         * The promise is resolved from this background coroutine, after the method has already
         * returned to the bridge.
         */
        GlobalScope.launch(AppDispatchers.background()) {
            ChatActivityHelper.getConversationId(
                ChatModule.ChatModuleRequest(
                    targetUserId = p.buyerId,
                    orderId = p.orderId,
                    serviceType = p.serviceType
                )
            )?.also {
                Logger2.info(MODULE_NAME) { "getConversation() >>> ret: ${it.toJson()}" }
                val conversationId = it.conversationId
                val callRecord = CallRecordDao.loadCallRecord(conversationId)
                // If there is no stored record for the conversation, the count falls back to 0
                // rather than null.
                GetCallCountResponse(callRecord?.callCounts ?: 0).toJson().apply {
                    promise.resolve(this)
                }
            } ?: run {
                Logger2.error(MODULE_NAME) { "getCallCount() >>> failed" }
                promise.resolve(GetCallCountResponse().toJson())
            }
        }
    }

    @ReactMethod
    fun increaseCallCount(params: String) {
        Logger2.debug(MODULE_NAME) { "increaseCallCount() >>> $params" }
        val gson = GsonProvider.def()
        val type = object : TypeToken<GetCallCountParams>() {}.type
        val p: GetCallCountParams? = gson.safelyFromJson(params, type)
        if (p == null) {
            Logger2.error(MODULE_NAME) { "increaseCallCount() >>> parse parameters failed" }
            return
        }
        GlobalScope.launch(AppDispatchers.background()) {
            ChatActivityHelper.getConversationId(
                ChatModule.ChatModuleRequest(
                    targetUserId = p.buyerId,
                    orderId = p.orderId,
                    serviceType = p.serviceType
                )
            )?.also {
                Logger2.info(MODULE_NAME) { "getConversation() >>> ret: ${it.toJson()}" }
                val conversationId = it.conversationId
                // The buyer id and order id are passed along with the conversation id.
                CallRecordDao.recordCall(p.buyerId, conversationId, p.orderId)
            } ?: Logger2.error(MODULE_NAME) { "increaseCallCount() >>> failed" }
        }
    }

    @ReactMethod
    fun purge(params: String) {
        Logger2.debug(MODULE_NAME) { "purge() >>> $params" }
        val gson = GsonProvider.def()
        val type = object : TypeToken<PurgeCallCountParams>() {}.type
        val p: PurgeCallCountParams? = gson.safelyFromJson(params, type)
        if (p == null) {
            Logger2.warn(MODULE_NAME) { "purge() >>> parse parameters is invalid" }
            return
        }
        val ongoingOrderIds = p.ongoingOrderIds
        GlobalScope.launch(AppDispatchers.background()) {
            // mapNotNull drops orders with no conversation, so three orders with one unresolved
            // give two ids. If ongoingOrders was absent, convID is null, and that null is passed
            // to purge.
            val convID = ongoingOrderIds?.mapNotNull {
                ChatActivityHelper.getConversationId(
                    ChatModule.ChatModuleRequest(
                        targetUserId = it.buyerId,
                        orderId = it.orderId,
                        serviceType = it.serviceType
                    )
                )?.conversationId
            }
            Logger2.info(MODULE_NAME) { "purge() >>> convID: $convID" }
            CallRecordDao.purge(convID)
        }
    }

    companion object {
        const val MODULE_NAME = "GACallDataStore"
    }
}
