package app.chat.store

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.chat.BuyerPhoneUtils
import app.chat.getBuyerInfo
import app.chat.getOrderId
import com.dalveren.foody.driver.im.ChatActivity
import com.dalveren.foody.driver.im.business.network.bff.models.ConvInfo
import delivery.LocationReporter
import kotlinx.coroutines.launch
import model.ChatOrderTagInfo
import model.DeliveryOrderInfo

/**
 * The chat bar's state, kept in the chat screen's store: the other side's name, the order the chat is about,
 * the numbers the driver may fall back to calling and the messages to toast. The chat screen hands it the
 * conversation's info and its order, whose buyer's numbers come from the driver's delivery list.
 */
class ChatViewModel : ViewModel() {
    private val name = MutableLiveData<String>()
    private val deliveryOrderInfo = MutableLiveData<DeliveryOrderInfo>()
    private val expressOrderInfoList = MutableLiveData<List<String>>()
    private val chatOrderTagInfo = MutableLiveData<ChatOrderTagInfo>()
    private val toastMessage = MutableLiveData<String>()
    private val phoneNumbers = MutableLiveData<List<String>>(emptyList())

    /** The conversation's business id (its bizId) once its info arrived. */
    private var role: Int? = null

    fun getName(): LiveData<String> = name

    fun getDeliveryOrderInfo(): LiveData<DeliveryOrderInfo> = deliveryOrderInfo

    fun getExpressOrderInfoList(): LiveData<List<String>> = expressOrderInfoList

    fun getChatOrderTagInfo(): LiveData<ChatOrderTagInfo> = chatOrderTagInfo

    fun getToastMessage(): LiveData<String> = toastMessage

    fun getPhoneNumbers(): LiveData<List<String>> = phoneNumbers

    fun getRole(): Int? = role

    /**
     * The buyer's nick name, else the user name, titles the bar; the order the conversation belongs to (a food
     * or parcel order) tags it.
     */
    fun updateConvInfo(convInfo: ConvInfo) {
        role = convInfo.bizId
        val buyer = convInfo.getBuyerInfo()
        val label = buyer?.nickName?.takeIf { it.isNotBlank() } ?: buyer?.userName
        if (!label.isNullOrBlank()) {
            name.value = label
        }
        chatOrderTagInfo.value = ChatOrderTagInfo(convInfo.getOrderId().orEmpty())
    }

    /**
     * A parcel order (type 4, as the parcel conversations' bizId) joins the list of parcels the chat is about;
     * any other order is the chat's delivery order.
     */
    fun updateOrderInfo(type: Int, orderCode: String) {
        if (type == PARCEL_ORDER_TYPE) {
            val codes = expressOrderInfoList.value.orEmpty()
            if (orderCode !in codes) {
                expressOrderInfoList.value = codes + orderCode
            }
        } else {
            deliveryOrderInfo.value = DeliveryOrderInfo(type, orderCode)
            viewModelScope.launch { phoneNumbers.value = buyerPhones(orderCode) }
        }
    }

    /** The buyer's numbers of the driver's ongoing order [orderId], as the driver's delivery list gives them. */
    private suspend fun buyerPhones(orderId: String): List<String> {
        val order = LocationReporter.getOngoingOrders().getOrNull()?.data?.deliveries.orEmpty()
            .flatMap { it?.deliveryOrders.orEmpty() }.mapNotNull { it.deliveryOrderContent }
            .firstOrNull { it.orderId == orderId } ?: return emptyList()
        return BuyerPhoneUtils.getBuyerPhoneList(mapOf(2 to order.buyerPhone, 3 to order.deliveryAddress?.phone.orEmpty()))
    }

    /** The bar's call button starts the chat's in-app call. */
    fun makeCall(activity: ChatActivity?) {
        activity?.startCalneRia()
    }

    private companion object {
        const val PARCEL_ORDER_TYPE = 4
    }
}
