package chat.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import model.DeliveryOrderInfo

/** The line under the chat bar's name: the order's code, or the codes of the parcels the chat is about. */
class ChatOrderInfoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatTextView(context, attrs) {

    fun setDeliveryOrderInfo(deliveryOrderInfo: DeliveryOrderInfo) {
        show(deliveryOrderInfo.orderCode)
    }

    fun setExpressOrderInfoList(expressOrderInfoList: List<String>) {
        show(expressOrderInfoList.joinToString(", "))
    }

    private fun show(value: String) {
        text = value
        visibility = if (value.isBlank()) View.GONE else View.VISIBLE
    }
}
