/*
 * Builds a dialog with an optional bold title and up to two text buttons. The builder holds the
 * parts, and build lays them out in a white vertical panel, stacked or in one row according to the
 * style. It wires each button to its listener and, where set, to a dismiss. build returns the
 * dialog without showing it.
 */
package dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import dimen.DimenUtil

/** The app's plain dialogs. */
object CommonDialog {

    /** A titled alert with up to two buttons, each in its own text colour. */
    class Alert private constructor() {

        class Builder {
            private var title: CharSequence? = null
            /**
             * Buttons are stacked unless setButtonStyle sets another style.
             */
            private var buttonStyle = STYLE_STACKED
            private var positive: ButtonSpec? = null
            private var negative: ButtonSpec? = null

            fun setTitle(title: CharSequence?): Builder = apply { this.title = title }

            /** [STYLE_STACKED] puts the buttons one under the other, [STYLE_SIDE_BY_SIDE] in one row. */
            fun setButtonStyle(style: Int): Builder = apply { buttonStyle = style }

            /** [dismiss] closes the dialog after [listener] ran. */
            fun setPositiveButton(
                text: CharSequence,
                listener: DialogInterface.OnClickListener?,
                textColor: Int,
                dismiss: Boolean,
            ): Builder = apply { positive = ButtonSpec(text, listener, textColor, dismiss) }

            fun setNegativeButton(
                text: CharSequence,
                listener: DialogInterface.OnClickListener?,
                textColor: Int,
                dismiss: Boolean,
            ): Builder = apply { negative = ButtonSpec(text, listener, textColor, dismiss) }

            fun build(context: Context): Dialog {
                val dialog = Dialog(context)
                // One padding value gives the panel's sides and top, the gap under the title and
                // the buttons' vertical padding; the panel's bottom gets half of it.
                val padding = DimenUtil.dp(context, 16)
                val content = LinearLayout(context).apply {
                    orientation = LinearLayout.VERTICAL
                    setBackgroundColor(Color.WHITE)
                    setPadding(padding, padding, padding, padding / 2)
                }
                // A null title adds no view, but an empty one still adds an empty text view.
                title?.let {
                    content.addView(TextView(context).apply {
                        text = it
                        textSize = 16f
                        setTextColor(Color.BLACK)
                        setTypeface(typeface, Typeface.BOLD)
                        gravity = Gravity.CENTER
                        setPadding(0, 0, 0, padding)
                    })
                }
                val buttons = LinearLayout(context).apply {
                    // Only STYLE_SIDE_BY_SIDE gives a row. Any other value, for example 5, stacks
                    // the buttons as STYLE_STACKED does.
                    orientation = if (buttonStyle == STYLE_SIDE_BY_SIDE) LinearLayout.HORIZONTAL else LinearLayout.VERTICAL
                }
                // The negative button leads a row; in a stack the positive one is on top.
                val ordered = if (buttonStyle == STYLE_SIDE_BY_SIDE) {
                    // Missing buttons are dropped, so a single button alone fills the row or the
                    // stack.
                    listOfNotNull(negative?.to(DialogInterface.BUTTON_NEGATIVE), positive?.to(DialogInterface.BUTTON_POSITIVE))
                } else {
                    listOfNotNull(positive?.to(DialogInterface.BUTTON_POSITIVE), negative?.to(DialogInterface.BUTTON_NEGATIVE))
                }
                ordered.forEach { (spec, which) ->
                    buttons.addView(TextView(context).apply {
                        text = spec.text
                        textSize = 15f
                        setTextColor(spec.textColor)
                        gravity = Gravity.CENTER
                        setPadding(0, padding / 2, 0, padding / 2)
                        setOnClickListener {
                            // The listener gets the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE,
                            // and it runs before any dismiss.
                            spec.listener?.onClick(dialog, which)
                            if (spec.dismiss) dialog.dismiss()
                        }
                    }, if (buttonStyle == STYLE_SIDE_BY_SIDE) {
                        // Zero width with weight 1 makes two buttons share the row equally.
                        LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
                    } else {
                        LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                    })
                }
                // The button container is added even when it is empty.
                content.addView(buttons)
                dialog.setContentView(content)
                // A transparent window background means only the white panel shows.
                dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                return dialog
            }
        }

        /**
         * This class is private, so only the builder creates these.
         */
        private class ButtonSpec(
            val text: CharSequence,
            val listener: DialogInterface.OnClickListener?,
            val textColor: Int,
            val dismiss: Boolean,
        )

        /**
         * The values setButtonStyle takes; STYLE_STACKED is the builder's default.
         */
        companion object {
            const val STYLE_SIDE_BY_SIDE = 0
            const val STYLE_STACKED = 1
        }
    }
}
