package simplenotify

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.widget.LinearLayout
import android.widget.TextView
import dimen.DimenUtil
import popup.BasePopup

/** A plain notify pop-up: a white card with the item's title and content. */
class SimpleNotifyView(private val context: Context) : BasePopup<ItemViewModel>() {
    private lateinit var titleView: TextView
    private lateinit var contentView: TextView

    override fun onCreateView() {
        val padding = DimenUtil.dp(context, 12)
        titleView = TextView(context).apply {
            setTextColor(Color.BLACK)
            setTypeface(typeface, Typeface.BOLD)
        }
        contentView = TextView(context).apply { setTextColor(Color.DKGRAY) }
        val card = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            background = GradientDrawable().apply {
                setColor(Color.WHITE)
                cornerRadius = DimenUtil.dp(context, 8).toFloat()
            }
            addView(titleView)
            addView(contentView)
        }
        setContentView(card)
        card.layoutParams = getPopupLayoutParams()
    }

    override fun trackImpression() {}

    override fun bindData(data: ItemViewModel) {
        titleView.text = data.firstString
        contentView.text = data.secondString
    }
}
