package app.push.processor

import android.content.Context
import app.foreground.AppContextHolder
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.foody.driver.react.module.ChatSession
import com.dalveren.foody.push.service.PushSourceMessage
import com.google.gson.JsonObject
import logging.Logger2
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A socket push processor whose body parses into [T]. It parses the body with the class the
 * subclass names, hands the parsed push to the handler the subclass overrides (each default hands
 * it on to the next name, ending in [handleParsedPushMessage], which passes the raw body to React
 * Native), and marks the push read.
 */
abstract class BasePushHandler<T> : PushMessageProcessor {

    open val messageType: Int get() = 0

    open val messageClass: Class<T>? get() = null

    open val bodyClass: Class<T>? get() = null

    open fun getDataClass(): Class<T>? = null

    /** Event and module under which the raw body goes to React Native. */
    open fun eventName(): String = "onPushMessage"

    open fun tag(): String = javaClass.simpleName

    open fun moduleName(): String = tag()

    open fun getSourceType(): String = eventName()

    open fun getRequestId(): String = tag()

    open val sourceLabel: String get() = eventName()

    open val sourceKey: String get() = tag()

    /** Where a tap on this push's notification leads; null for nowhere. */
    open fun deepLink(body: T): String? = null

    /** One parsed push: its body and the socket message it came in. */
    open inner class MessageWrapper(val sourceMessage: PushSourceMessage, val body: T) {
        val payload: T get() = body
        val data: T get() = body
        val pushMessage: PushSourceMessage get() = sourceMessage
        val header: PushSourceMessage get() = sourceMessage
        val seqId: String get() = sourceMessage.seqId.orEmpty()
        val pushId: String get() = seqId

        /** When the server created the push, in milliseconds; 0 when not given. */
        val createdAt: Long get() = sourceMessage.data?.create_time?.toLongOrNull() ?: 0L
    }

    inner class PushMessage(sourceMessage: PushSourceMessage, body: T) : MessageWrapper(sourceMessage, body)

    override fun onBatch(pushMessage: PushSourceMessage, isSync: Boolean) {
        val rawBody = pushMessage.data?.body
        val bodyType = messageClass ?: bodyClass ?: getDataClass()
        val body = if (rawBody == null || bodyType == null) null else runCatching {
            Gsons.DEFAULT.fromJson(rawBody, bodyType)
        }.getOrNull()
        if (rawBody == null || body == null) {
            Logger2.warn(TAG) { "${tag()}: drop push ${pushMessage.seqId}, its body is missing or unreadable" }
        } else {
            onMessage(rawBody, PushMessage(pushMessage, body))
        }
        PushProcessor.reqPushItemRead(PushProcessor.buildPushItem(pushMessage, true))
    }

    open fun onMessage(rawBody: JsonObject, msg: PushMessage): Unit =
        onMessage(rawBody, msg as BasePushHandler<T>.MessageWrapper)

    open fun onMessage(rawBody: JsonObject, msg: MessageWrapper): Unit =
        onPushMessageReceived(rawBody, msg as BasePushHandler<T>.PushMessage)

    open fun onPushMessageReceived(rawBody: JsonObject, msg: PushMessage): Unit = onReceive(rawBody, msg)

    open fun onReceive(rawBody: JsonObject, msg: PushMessage): Unit = handleParsedPushMessage(rawBody, msg)

    open fun handleParsedPushMessage(rawBody: JsonObject, msg: PushMessage) {
        ChatSession.sendEvent(eventName(), tag(), msg.sourceMessage.data?.channel ?: messageType, rawBody)
    }

    /** A string kept across restarts under this handler's class and the property's name. */
    protected fun stringPreference(): ReadWriteProperty<Any?, String?> = object : ReadWriteProperty<Any?, String?> {
        private val store by lazy {
            AppContextHolder.getAppContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
        }

        private fun key(property: KProperty<*>) = "${this@BasePushHandler.javaClass.name}.${property.name}"

        override fun getValue(thisRef: Any?, property: KProperty<*>): String? = store.getString(key(property), null)

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: String?) {
            store.edit().putString(key(property), value).apply()
        }
    }

    private companion object {
        const val TAG = "Push#BasePushHandler"
        const val PREFERENCES = "push_handler_store"
    }
}
