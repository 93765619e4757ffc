/*
 * Function object reading a response's request id for ResponseDispatcher.dispatch.
 */
package chat

import com.dalveren.protocol.action.ResponseCommon

object RequestIdSelector : (ResponseCommon) -> String? {
    override fun invoke(response: ResponseCommon): String? = response.requestid
}
