package app.delivery

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import com.dalveren.android.base.roboto.widget.RobotoTextView
import com.dalveren.foody.driver.order.LabelTypeKey

/**
 * Builds the chip of one order label: a [LabelTypeKey] ordinal and its text. Service types,
 * cash-on-delivery labels and the rest each take their own colour; a label without text shows its
 * key's short name.
 */
class OrderLabelChipBuilder(private val context: Context) {
    private var key = -1
    private var text = ""

    fun bind(label: Pair<Int, String>): OrderLabelChipBuilder {
        key = label.first
        text = label.second
        return this
    }

    fun build(): View {
        val type = LabelTypeKey.values().getOrNull(key)
        val color = when {
            type == null -> Color.GRAY
            type.name.startsWith("SERVICE_TYPE") -> Color.parseColor("#FFEE4D2D")
            type.name.startsWith("COD") -> Color.parseColor("#FFFB8C00")
            else -> Color.parseColor("#FF546E7A")
        }
        val padding = (6 * context.resources.displayMetrics.density).toInt()
        return RobotoTextView(context).apply {
            text = this@OrderLabelChipBuilder.text.ifEmpty { type?.name?.substringBefore('_') ?: "" }
            setTextColor(color)
            setPadding(padding, 0, padding, 0)
            background = GradientDrawable().apply {
                setStroke(1, color)
                cornerRadius = padding.toFloat()
            }
        }
    }
}
