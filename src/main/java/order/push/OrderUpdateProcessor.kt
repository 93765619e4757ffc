/*
 * Handles push messages with code 113, whose body is parsed as OrderBase, and registers itself as
 * an AppStateManager listener when the object is first used. Each message first removes a
 * cancelled order from VnUnresponsivePickupsHelper and then runs the base handling. When the app
 * is not in the foreground, it also saves the raw body in a string preference.
 * processPendingUpdate later re-emits that saved body through ChatSession and clears it.
 */
package order.push

import app.chat.ChatActivityHelper
import app.config2.AppStateManager
import app.foreground.ForegroundTracker
import app.pickup.reminder.VnUnresponsivePickupsHelper
import app.push.processor.BasePushHandler
import app.push.processor.BasePushProcessor
import com.google.gson.JsonObject
import com.dalveren.foody.driver.react.module.ChatSession
import delivery.LocationReporter
import jsonutil.parseJsonTree as convert
import com.dalveren.apm.base.gson.optString
import com.dalveren.apm.base.gson.toJson
import logging.Logger2

object OrderUpdateProcessor : BasePushProcessor<OrderBase>(), AppStateManager.AppStateListener {
    override val messageCode = 113
    override val messageClass = OrderBase::class.java

    private var updateInfoJson by stringPreference()

    override fun processPendingUpdate() {
        val body = updateInfoJson
        // A blank but non-empty body is skipped. Because the clear sits inside this branch, such a
        // body stays stored.
        if (!body.isNullOrEmpty() && body.isNotBlank()) {
            convert(body)?.let { msg ->
                ChatSession.emitPushEvent(eventName(), moduleName(), messageCode, msg)
            }
            Logger2.info("OrderUpdateProcessor") {
                "Read push body from sp $updateInfoJson."
            }

            // The stored body is cleared even if parsing failed, so it is not emitted again.
            updateInfoJson = ""
        }
    }

    override fun handleParsedPushMessage(rawBody: JsonObject, msg: BasePushHandler<OrderBase>.PushMessage) {
        Logger2.info("OrderUpdateProcessor") { "removeOrderForVnUnresponsive in handleParsedPushMessage"}
        convert(rawBody.toJson())?.let {
            removeOrderForVnUnresponsive(it)
        }
        val orderBase = msg.body

        super.handleParsedPushMessage(rawBody, msg)

        if (!ForegroundTracker.instance.isForeground) {
            // Each background message overwrites the previous one, so only the latest body is
            // kept.
            updateInfoJson = rawBody.toJson()
            Logger2.info("OrderUpdateProcessor") {
                "Write push body into sp $updateInfoJson."
            }
        }

        ChatActivityHelper.handleBody(orderBase)
        LocationReporter.reportLocation()
    }

    /**
     * Returns the order code only when type is one of CANCEL_TYPES; otherwise it returns an empty
     * string. For example, type "user_cancel" with code "A1" gives "A1", while "order_drop" with
     * no code gives "".
     */
    fun extractCancelOrderCode(jsonObj: JsonObject): String {
        val type = jsonObj.optString("type", "")
        val orderCode = jsonObj.optString("order_code", "")
        Logger2.info("OrderUpdateProcessor") { "order type $type code $orderCode"}
        return  if (CANCEL_TYPES.contains(type)) {
            if (orderCode.isNotEmpty()) {
                orderCode
            } else {
                ""
            }
        } else {
            ""
        }
    }

    private fun removeOrderForVnUnresponsive (rawBody: JsonObject) {
        val code =  extractCancelOrderCode(rawBody)
        if (code.isNotEmpty()) {
            VnUnresponsivePickupsHelper.removeOrder(code)
        }
    }

    private val CANCEL_TYPES = setOf(
        "order_drop",
        "system_take_order_back",
        "user_cancel",
        "admin_cancel"
    )

    init {
        AppStateManager.addListener(this)
    }
}
