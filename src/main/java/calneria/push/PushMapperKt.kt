/*
 * Maps between call pushes and CallInfo. toIncomingCall builds a receiver-side CallInfo from a
 * push and replaces each missing field with an empty or zero default. toMissedCallEntity turns a
 * CallInfo back into the missed-call message that the push handler shows. The conversation_id
 * travels as a string: the incoming mapper rewrites it that way, and the missed-call mapper reads
 * it back and parses it to a Long.
 */
package calneria.push

import parsing.parseLongOrNull
import app.dialog.CalneRiaUtils
import com.dalveren.calneria.PushSource
import com.dalveren.calneria.core.CallManager2
import com.dalveren.calneria.model.CallType
import logging.Logger2
import json.JsonHelper
import callmodel.CallInfo
import callmodel.ChannelInfo
import callmodel.ContextInfo
import pushmodel.ConversationContext
import pushmodel.FakePushMessage
import pushmodel.PushMessage2

fun toIncomingCall(
    pushMessage: PushMessage2,
    pushSource: PushSource
): CallInfo {
    // The conversation kept here is the push's own object, rewritten in place; without one, an
    // empty ConversationContext is used. The avatar URL is corrected only when present, otherwise
    // it stays empty.
    return CallInfo(
        pushSource = pushSource,
        callType = CallType.Receiver,
        channelInfo = ChannelInfo(
            name = pushMessage.channel ?: ""
        ),
        contextInfo = ContextInfo(
            platform = pushMessage.code ?: 0,
            userId = pushMessage.uid ?: 0,
            timestamp = pushMessage.timestamp ?: 0L,
            name = resolveIncomingName(pushMessage),
            avatar = pushMessage.avatar?.let { CalneRiaUtils.tryCorrectAvatarUrl(it) } ?: "",
            conversation = pushMessage.conversation
                ?.let { correctConversationIdType2(it) }
                ?: ConversationContext()
        )
    )
}

/**
 * receivedAt is the time of this mapping, while timestamp keeps the push's original time.
 * conversationId reads back the string that correctConversationIdType2 stored on the way in.
 */
fun toMissedCallEntity(
    callInfo: CallInfo
): FakePushMessage {
    // code takes platform and uid takes userId. name and alias both take the resolved name, so a driver's
    // alias fills both.
    return FakePushMessage(
        code = callInfo.contextInfo.platform,
        uid = callInfo.contextInfo.userId,
        timestamp = callInfo.contextInfo.timestamp,
        channel = callInfo.channelInfo.name,
        name = callInfo.contextInfo.name,
        alias = callInfo.contextInfo.name,
        avatar = CalneRiaUtils.tryCorrectAvatarUrl(callInfo.contextInfo.avatar),
        receivedAt = CallManager2.getCurrentTimestamp(),
        conversationId = callInfo.contextInfo.conversation.json
            ?.let { JsonHelper.getString(it, "conversation_id") }
            ?.parseLongOrNull()
    )
}

/**
 * Mutates the object it receives and returns that same object. For example, a json of
 * {"conversation_id": 42} becomes {"conversation_id": "42"}. With no json, nothing is removed or
 * added.
 */
private fun correctConversationIdType2(
    originConversation: ConversationContext
): ConversationContext {
    val conversationIdValueFromOrigin = originConversation.json
        ?.let { JsonHelper.getLong(it, "conversation_id") }

    // remove the original entry and store the id again as a string
    originConversation.json?.remove("conversation_id")

    originConversation.json?.addProperty("conversation_id", "$conversationIdValueFromOrigin")

    Logger2.log("CalneRia[Mapper]") {
        "correctConversationIdType() >>> ${originConversation.toString()}"
    }

    return originConversation
}

private fun resolveIncomingName(pushMessage: PushMessage2): String {
    val name = pushMessage.name ?: ""
    val alias = pushMessage.alias ?: ""
    // Example: a driver with alias "Bo" and name "Ann" sees "Bo"; with an empty alias, or for a
    // non-driver, the result is "Ann". Missing name and alias give "".
    return if (CalneRiaUtils.isDriver() && alias.isNotEmpty()) alias else name
}

fun resolveMissedName(fakePushMessage: FakePushMessage): String {
    val name = fakePushMessage.name ?: ""
    val alias = fakePushMessage.alias ?: ""
    // Applies the same rule as resolveIncomingName to the missed-call message, so the ringing
    // screen and the missed-call notice show the same name.
    return if (CalneRiaUtils.isDriver() && alias.isNotEmpty()) alias else name
}

/** The caller's name a missed call shows. */
@JvmName("resolveMissedNameOf")
fun FakePushMessage.resolveMissedName(): String = resolveMissedName(this)

/** The missed call this call becomes when it rang out here. */
@JvmName("toMissedCallEntityOf")
fun CallInfo.toMissedCallEntity(): FakePushMessage = toMissedCallEntity(this)
