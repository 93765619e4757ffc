/*
 * Carries a driver picked-food card as a chat message of the picked-food-card type; copy rebuilds
 * the card through its Builder, then copyTo fills the base fields.
 */
package chat.message

import com.dalveren.foody.driver.im.message.BizChatMessageType
import com.dalveren.protocol.shop.ChatMsgDriverPickedFoodCard

class ChatPickedFoodCardMessage(
    val pickedFoodCard: ChatMsgDriverPickedFoodCard
) : ChatMessage() {

    init {
        type = BizChatMessageType.MSG_TYPE_DRIVER_PICKED_FOOD_CARD
    }

    override fun copy(): ChatMessage {
        val copyCard = ChatMsgDriverPickedFoodCard.Builder(pickedFoodCard).build()
        return ChatPickedFoodCardMessage(copyCard).also {
            copyTo(it)
        }
    }
}
