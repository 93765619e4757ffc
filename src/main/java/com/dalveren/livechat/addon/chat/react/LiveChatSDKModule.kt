/*
 * Bridges live chat calls from React Native JS to the LiveChatBridge provider, under the name
 * GACSLiveChat. Each method wraps the JS promise in a PromiseResolver2. Failures are resolved with
 * a nonzero error code; none of these methods calls reject. Token fetching is asynchronous: a
 * GetTokenCallback holding the resolver is registered on the provider, and the promise settles
 * when the provider calls onSuccess or onError. The feedback and bubble calls resolve before they
 * return.
 */
package com.dalveren.livechat.addon.chat.react

import android.util.Log
import com.google.gson.JsonObject
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.module.annotations.ReactModule
import com.dalveren.livechat.addon.chat.proto.LiveChatGetTokenResponse
import com.dalveren.livechat.chatcommon.http.GetTokenResponse
import jsonparse.JsonDecoder
import auth.TokenCallback
import livechat.bridge.LiveChatBridge
import chatmodel.BubbleParams
import chatmodel.BubbleResponse
import chatmodel.FeedbackParams
import resolver.PromiseResolver2

@ReactModule(name = "GACSLiveChat")
class LiveChatSDKModule(
    private val context: ReactApplicationContext,
    val provider: LiveChatBridge
) : ReactContextBaseJavaModule(context) {

    override fun getName() = "GACSLiveChat"

    /*****
     * prepare for get token and set the callback
     */
    @ReactMethod
    fun liveChatGetToken(params: String?, promise: Promise) {
        val resolver = PromiseResolver2<LiveChatGetTokenResponse>(promise)
        // The promise settles only when the provider later invokes this callback.
        provider.registerCallback(GetTokenCallback(resolver))
    }


    /*****
     * set feedback status
     */
    @ReactMethod
    fun liveChatFeedbackShow(params: String?, promise: Promise) {
        val resolver = PromiseResolver2<LiveChatGetTokenResponse>(promise)
        // runCatching turns any parse exception into null, so bad JSON resolves with error 1 and
        // "parameter invalid" instead of throwing across the bridge.
        val feedbackParams = runCatching {
            JsonDecoder.parseJsonObjectWrapException(params, FeedbackParams::class.java)
        }.getOrNull()
        if (feedbackParams == null) {
            resolver.resolve(LiveChatGetTokenResponse(1, "parameter invalid", null))
        } else {
            // When isOpen is true the URL is opened; otherwise the chat is closed. Both paths
            // resolve with error 0 and an empty message.
            if (feedbackParams.isOpen) {
                provider.openUrl(feedbackParams.url)
                resolver.resolve(LiveChatGetTokenResponse(0, "", null))
            } else {
                provider.close()
                resolver.resolve(LiveChatGetTokenResponse(0, "", null))
            }

        }
    }

    // JS sdk -> bubble sdk
    @ReactMethod
    fun sendDataToFloatingChatBubble(params: String?, promise: Promise) {
        Log.d("[LiveChat]Bridge", "sendDataToFloatingChatBubble params=$params")
        val resolver = PromiseResolver2<BubbleResponse>(promise)
        try {
            val bubbleParams = JsonDecoder.parseJsonObjectWrapException(params, BubbleParams::class.java)
            // A null parse result or null data is passed to the handler as an empty string.
            val data = bubbleParams?.data() ?: ""
            val resp = provider.handleChatData(data)
            // A null reply still resolves, with error 1 and an empty JsonObject so data is never
            // null.
            if (resp == null) {
                val r = BubbleResponse()
                r.error = 1
                r.errorMessage = "chat bot is null"
                r.data = JsonObject()
                resolver.resolve(r)
            } else {
                resolver.resolve(resp)
            }
        } catch (exception: Exception) {
            val r = BubbleResponse()
            r.error = 1
            r.errorMessage = exception.message
            r.data = JsonObject()
            resolver.resolve(r)
        }
    }

    /**
     * A non-null token resolves with 0 and "success". Every other outcome resolves with -1 and
     * "Fail", and onError still passes along any error payload.
     */
    class GetTokenCallback(private val resolver: PromiseResolver2<LiveChatGetTokenResponse>) :
        TokenCallback {
        override fun onSuccess(token: GetTokenResponse?) {
            if (token == null) {
                resolver.resolve(LiveChatGetTokenResponse(-1, "Fail", null))
            } else {
                resolver.resolve(LiveChatGetTokenResponse(0, "success", token))
            }
        }

        override fun onError(error: GetTokenResponse?) {
            if (error == null) {
                resolver.resolve(LiveChatGetTokenResponse(-1, "Fail", null))
            } else {
                resolver.resolve(LiveChatGetTokenResponse(-1, "Fail", error))
            }
        }
    }
}
