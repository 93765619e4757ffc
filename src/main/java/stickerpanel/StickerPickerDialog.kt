package stickerpanel

import android.app.Dialog
import android.os.Bundle
import android.widget.GridLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.dalveren.foody.driver.th.R

/** The sticker picker: a grid of the built-in emoji stickers; a tap hands the emoji to [onPicked] and closes it. */
class StickerPickerDialog : DialogFragment() {
    var onPicked: ((String) -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val grid = GridLayout(context).apply { columnCount = COLUMNS }
        val padding = (12 * context.resources.displayMetrics.density).toInt()
        STICKERS.forEach { emoji ->
            grid.addView(TextView(context).apply {
                text = emoji
                textSize = 32f
                setPadding(padding, padding, padding, padding)
                setOnClickListener {
                    onPicked?.invoke(emoji)
                    dismiss()
                }
            })
        }
        // A picker rebuilt by the system has lost whom to hand the sticker to, so it only closes.
        if (onPicked == null) dismissAllowingStateLoss()
        return AlertDialog.Builder(context)
            .setTitle(R.string.sticker_picker_title)
            .setView(grid)
            .create()
    }

    companion object {
        const val TAG = "StickerPickerDialog"
        private const val COLUMNS = 4

        val STICKERS = listOf(
            "\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE0D", "\uD83D\uDE0E",
            "\uD83D\uDC4D", "\uD83C\uDF89", "\u2764\uFE0F", "\uD83D\uDD25",
            "\uD83C\uDF54", "\uD83D\uDE97", "\u2B50", "\uD83C\uDF08",
        )
    }
}
