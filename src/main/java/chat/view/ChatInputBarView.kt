package chat.view

import app.chat.getOrderId
import com.dalveren.foody.driver.im.business.network.bff.models.ConvInfo
import model.InAppCallCondition

/** The bar a chat page shows above its messages: the order, the conversation and the call button's rules. */
interface ChatInputBarView {
    fun getCalneRiaCondition(): InAppCallCondition

    fun setConvInfo(convInfo: ConvInfo)

    fun updateOrder(type: Int, orderCode: String)

    /** The conversation's info as it changes: the page hands it on under this name, and the order it names. */
    fun updateChatInfo(convInfo: ConvInfo) {
        setConvInfo(convInfo)
        convInfo.getOrderId()?.let { updateOrder(convInfo.bizId, it) }
    }

    /**
     * The title and subtitle the chat was opened with. A bar that names the other side from the
     * conversation's own info (as the chat toolbar does) keeps to that and leaves these.
     */
    fun updateInfo(title: String?, subtitle: String?) {}
}
