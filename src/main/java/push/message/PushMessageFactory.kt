/*
 * Builds android.os.Message objects for the push service channel. Each one is tagged in what with
 * an EnumPushMessageCmd value and carries its arguments in arg1 or in a Bundle under fixed string
 * keys. Every builder takes its Message from the system pool through Message.obtain, so the caller
 * hands it off by sending it. Receivers must read the same keys written here.
 */
package push.message

import android.os.Bundle
import android.os.Message
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.foody.push.core.message.PushItem
import com.dalveren.foody.push.service.EnumPushMessageCmd

object PushMessageFactory {

    fun createAppStateMessage(appState: Int): Message {
        val msg = Message.obtain()
        msg.what = EnumPushMessageCmd.COMMAND_APP_STATE_CHANGED.value
        val bundle = Bundle()
        bundle.putInt("param_app_state", appState)
        msg.data = bundle
        return msg
    }

    /**
     * Unlike the other builders, what comes straight from the caller's cmd; with null data no
     * Bundle is set, so a receiver finds no param_url key.
     */
    fun createUrlMessage(cmd: Int, data: String? = null): Message {
        val msg = Message.obtain()
        msg.what = cmd
        if (data != null) {
            msg.data = Bundle()
            msg.data.putString("param_url", data)
        }
        return msg
    }

    /**
     * The state goes in arg1, not in a Bundle, so the receiver reads it from msg.arg1.
     */
    fun createConnectionStateResponse(state: Int): Message {
        val resMsg = Message.obtain()
        resMsg.what = EnumPushMessageCmd.COMMAND_GET_CONNECTION_STATE_RESPONSE.value
        resMsg.arg1 = state
        return resMsg
    }

    fun createConnectionStateRequest(): Message {
        val req = Message.obtain()
        req.what = EnumPushMessageCmd.COMMAND_GET_CONNECTION_STATE_REQUEST.value
        return req
    }

    /**
     * requestId uses the same param_location_request_id key as the two send-location builders
     * below.
     */
    fun createLocationResult(requestId: String, resultCode: Int, resultMsg: String?): Message {
        val locationResultMsg = Message.obtain()
        locationResultMsg.what = EnumPushMessageCmd.COMMAND_LOCATION_RESULT.value
        val bundle = Bundle()
        bundle.putString("param_location_request_id", requestId)
        bundle.putInt("param_location_result_code", resultCode)
        bundle.putString("param_location_result_msg", resultMsg)
        locationResultMsg.data = bundle
        return locationResultMsg
    }

    fun createConnectErrorMessage(command: EnumPushMessageCmd, errorCode: Int?, errorMsg: String?): Message {
        val msg = Message.obtain()
        msg.what = command.value
        val b = Bundle()
        // A null errorCode leaves the key absent, so a Bundle.getInt read on the other side
        // returns its default 0; errorMsg is stored even when it is null.
        if (errorCode != null) b.putInt("param_push_connect_err_code", errorCode)
        b.putString("param_push_connect_err_msg", errorMsg)
        msg.data = b
        return msg
    }

    fun createPushPacket(content: String): Message {
        val msg = Message.obtain()
        msg.what = EnumPushMessageCmd.COMMAND_PUSH_PACKET.value
        msg.data = Bundle()
        msg.data.putString("param_push_packet_content", content)
        return msg
    }

    fun createPushReadMessage(pushItems: List<PushItem>): Message {
        val msg = Message.obtain()
        msg.what = EnumPushMessageCmd.COMMAND_PUSH_READ.value
        val bundle = Bundle()
        // The items are serialized to one JSON string with the shared Gson instance, so the
        // receiver must parse it back into a PushItem list.
        bundle.putString("param_push_read_items", Gsons.gson().toJson(pushItems))
        msg.data = bundle
        return msg
    }


    fun createQueryCacheMessage(): Message {
        val msg = Message.obtain()
        msg.what = EnumPushMessageCmd.COMMAND_QUERY_CACHE_MESSAGE.value
        return msg
    }

    fun createClientUploadMessage(requestId: Int, content: String): Message {
        val msg = Message.obtain()
        msg.what = EnumPushMessageCmd.COMMAND_CLIENT_UPLOAD_MESSAGE.value
        // The int requestId goes in arg1, while the payload goes in the Bundle.
        msg.arg1 = requestId
        msg.data = Bundle()
        msg.data.putString("param_data_content", content)
        return msg
    }

    fun createSendHistoryLocation(requestId: String, locationJson: String): Message {
        val msg = Message.obtain()
        msg.what = EnumPushMessageCmd.COMMAND_SEND_HISTORY_LOCATION.value
        val bundle = Bundle()
        bundle.putString("param_location_request_id", requestId)
        bundle.putString("param_location_json", locationJson)
        msg.data = bundle
        return msg
    }

    /**
     * Uses the same keys as createSendHistoryLocation; only the what command differs.
     */
    fun createSendLocation(requestId: String, locationJson: String): Message {
        val msg = Message.obtain()
        msg.what = EnumPushMessageCmd.COMMAND_SEND_LOCATION.value
        val bundle = Bundle()
        bundle.putString("param_location_request_id", requestId)
        bundle.putString("param_location_json", locationJson)
        msg.data = bundle
        return msg
    }

    /**
     * channel is written both to arg1 and to the Bundle's channel key, so readers can take it from
     * either place. These Bundle keys lack the param_ prefix used by the other builders.
     */
    fun createSyncRequestMessage(seqId: String, channel: Int, count: Int): Message {
        val msg = Message.obtain()
        msg.what = EnumPushMessageCmd.COMMAND_SYNC_REQUEST_MESSAGE.value
        msg.arg1 = channel
        msg.data = Bundle()
        msg.data.putInt("count", count)
        msg.data.putString("seqId", seqId)
        msg.data.putInt("channel", channel)
        return msg
    }


}
