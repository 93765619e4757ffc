/*
 * Function object reading a response's error code for ResponseDispatcher.dispatch.
 */
package chat

import com.dalveren.protocol.action.ResponseCommon

object ErrorCodeSelector : (ResponseCommon) -> Int? {
    override fun invoke(response: ResponseCommon): Int? = response.errcode
}
