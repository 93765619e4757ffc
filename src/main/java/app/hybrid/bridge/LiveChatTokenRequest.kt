/*
 * Answers the "liveChatGetToken" bridge call by asking the LoggingHelper for a LiveChat token and
 * replying through the bridge callback. The reply has code 0 and "success" only when onSuccess
 * brings a non-null token response. A failure, or a success with null, replies -1 and "Fail". A
 * failure's token response is passed along when one is present.
 */
package app.hybrid.bridge

import android.content.Context
import com.dalveren.livechat.addon.chat.proto.LiveChatGetTokenResponse
import com.dalveren.livechat.chatcommon.http.GetTokenResponse
import handler.BridgeHandler
import livechat.LoggingHelper
import token.TokenCallback

/**
 * 获取LiveChat Token
 */
class LiveChatTokenRequest(context: Context, private val provider: LoggingHelper) :
    BridgeHandler<Void, LiveChatGetTokenResponse>(context, Void::class.java,
        LiveChatGetTokenResponse::class.java){

    override fun getModuleName(): String {
      return "liveChatGetToken"
    }

    override fun onBridgeCalled(v: Void?) {
        provider.requestToken(object : TokenCallback {
            override fun onFailure(tokenCallback: GetTokenResponse?) {
                if(tokenCallback!=null){
                    // getCallback() may be null, and then the reply is dropped.
                    getCallback()?.onResponse(
                        LiveChatGetTokenResponse(-1,
                            "Fail",
                            tokenCallback))
                }else{
                    getCallback()?.onResponse(
                        LiveChatGetTokenResponse(-1,
                            "Fail",
                            null))
                }
            }

            override fun onSuccess(tokenCallback: GetTokenResponse?) {
                // A success with no payload is reported as a failure, so the page can rely on code
                // 0 to carry a token response.
                if(tokenCallback!=null){
                    getCallback()?.onResponse(
                        LiveChatGetTokenResponse(0,
                            "success",
                            tokenCallback))
                }else{
                    getCallback()?.onResponse(
                        LiveChatGetTokenResponse(-1,
                        "Fail",
                        null))
                }
            }
        })
    }
}
