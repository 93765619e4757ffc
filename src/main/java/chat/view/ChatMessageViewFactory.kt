/*
 * Maps each chat message to a signed view-type integer and creates the matching bubble view for
 * it. getItemType encodes a message type's ordinal as a positive key when isRead is true and as a
 * negative key otherwise. createView then looks that key up in a lazily built table of builders,
 * with one builder per type and side. Both methods must use the same encoding so that any type
 * returned by getItemType finds its builder.
 */
package chat.view

import android.content.Context
import android.view.View
import app.ui.adapter.ViewFactory
import builder.CallRecordBuilder
import builder.DriverPickedFoodBuilder
import builder.ImageListBuilder
import builder.ImageMessageBuilder
import builder.NotificationMessageBuilder
import builder.TextMessageBuilder
import builder.UnsupportedMessageBuilder
import chat.message.ChatMessage
import com.dalveren.foody.driver.im.message.BizChatMessageType
import com.dalveren.protocol.action.ChatMessageType
import util.LazyFactory

class ChatMessageViewFactory : ViewFactory<ChatMessage> {

    /**
     * Keys come from the two encoders below, so each message type owns one positive and one
     * negative key. The notification type gets two separate instances of the same no-argument
     * builder.
     */
    private val builders by LazyFactory {
        hashMapOf(
                getSelfViewType(BizChatMessageType.MSG_TYPE_TEXT.ordinal) to TextMessageBuilder(true),
                getOtherViewType(BizChatMessageType.MSG_TYPE_TEXT.ordinal) to TextMessageBuilder(false),
                getSelfViewType(BizChatMessageType.MSG_TYPE_UNSUPPORTED.ordinal) to UnsupportedMessageBuilder(true),
                getOtherViewType(BizChatMessageType.MSG_TYPE_UNSUPPORTED.ordinal) to UnsupportedMessageBuilder(false),
                getSelfViewType(BizChatMessageType.MSG_TYPE_IMAGE.ordinal) to ImageMessageBuilder(true),
                getOtherViewType(BizChatMessageType.MSG_TYPE_IMAGE.ordinal) to ImageMessageBuilder(false),
                getSelfViewType(BizChatMessageType.MSG_TYPE_NOTIFICATION.ordinal) to NotificationMessageBuilder(),
                getOtherViewType(BizChatMessageType.MSG_TYPE_NOTIFICATION.ordinal) to NotificationMessageBuilder(),
                getSelfViewType(BizChatMessageType.MSG_TYPE_CALL_RECORD.ordinal) to CallRecordBuilder(true),
                getOtherViewType(BizChatMessageType.MSG_TYPE_CALL_RECORD.ordinal) to CallRecordBuilder(false),
                getSelfViewType(BizChatMessageType.MSG_TYPE_DRIVER_PICKED_FOOD_CARD.ordinal) to DriverPickedFoodBuilder(true),
                getOtherViewType(BizChatMessageType.MSG_TYPE_DRIVER_PICKED_FOOD_CARD.ordinal) to DriverPickedFoodBuilder(false),
                getSelfViewType(BizChatMessageType.MSG_TYPE_IMAGE_LIST.ordinal) to ImageListBuilder(true),
                getOtherViewType(BizChatMessageType.MSG_TYPE_IMAGE_LIST.ordinal) to ImageListBuilder(false)
        )
    }

    override fun createView(context: Context, i: Int): View {
        // A key missing from the table falls back to a text builder chosen by the sign of i. A key
        // of 0 takes the negative branch, and a second miss throws IllegalArgumentException.
        return builders[i]?.createView(context) ?: if (i > 0) {
            builders[getSelfViewType(ChatMessageType.MSG_TYPE_TEXT.value)]?.createView(context)
                    ?: throw IllegalArgumentException("Builder is null")
        } else {
            builders[getOtherViewType(ChatMessageType.MSG_TYPE_TEXT.value)]?.createView(context)
                    ?: throw IllegalArgumentException("Builder is null")
        }
    }

    override fun getItemType(data: ChatMessage): Int {
        val protocolType = data.type
        // Example: a type with ordinal 2 yields 3 when isRead is true and -3 when it is false.
        return if (data.isRead) {
            getSelfViewType(protocolType.ordinal)
        } else {
            getOtherViewType(protocolType.ordinal)
        }
    }


    /**
     * Offsetting by one keeps ordinal 0 off key 0: ordinal 0 gives 1 here and -1 below, so
     * positive and negative keys never collide.
     */
    private fun getSelfViewType(viewType: Int): Int = 1 * viewType + 1


    private fun getOtherViewType(viewType: Int): Int = -1 * viewType - 1
}
