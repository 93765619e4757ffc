/*
 * Receives call requests from the call service and counts calls per conversation through
 * CallRecordDao, after parsing the request's bind data as JSON. Requests with no bind data, with
 * bind data that fails to parse, or with callType 1 are not recorded, and call endings are
 * ignored.
 */
package app.incall

import callapi.CallTracker
import callmodel.CallInfo
import callmodel.CallRequest
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.calneria.model.EndReason
import com.google.gson.reflect.TypeToken
import com.dalveren.apm.base.gson.safelyFromJson as safeFromJson

class CallRequestHandler : CallTracker {
    override fun onCallEnd(reason: EndReason?, info: CallInfo?) {}

    override fun onCallRequest(request: CallRequest) {
        val bindData = request.payload().bindData()
        if (bindData != null) {
            val jsonBindData =
                Gsons.gson().safeFromJson<CallConversationData>(bindData, object : TypeToken<CallConversationData>() {}.type)

            jsonBindData?.also {
                if (it.callType == 1) {
                    return
                }

                CallRecordDao.recordCall(request.timestamp(), it.conversationId, it.orderId)
            }
        }
    }
}
