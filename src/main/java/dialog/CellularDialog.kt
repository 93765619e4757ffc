/*
 * The dialog's view is built once, during construction, from the builder's fields. Every alias
 * setter writes the same few builder fields, and create or show hands the builder to the private
 * constructor. Changing the builder afterwards does not reach a dialog already created; a new
 * create is needed.
 */
package dialog

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The app's message dialog: an optional icon and title, the content (a highlighted part of it in
 * bold), optional extra lines and up to two buttons. A button closes the dialog after its click
 * unless told not to. The builders differ only in which parts their callers fill; callers name the
 * same setters in several ways.
 */
class CellularDialog private constructor(activity: Activity, private val params: Builder) : Dialog(activity) {

    init {
        setCancelable(params.cancelable)
        // Touch-outside follows cancelable, so a dialog that is not cancelable ignores both back
        // presses and outside taps.
        setCanceledOnTouchOutside(params.cancelable)
        params.cancelListener?.let { setOnCancelListener(it) }
        params.dismissListener?.let { setOnDismissListener(it) }
        // The view is built here, once; nothing rebuilds it later.
        setContentView(buildContent(activity))
    }

    /** Closes the dialog if it is on screen. */
    fun close() {
        // A dialog that is already closed, or was never shown, is left as it is.
        if (isShowing) dismiss()
    }

    private fun buildContent(activity: Activity): View {
        // 20dp converted to pixels and truncated.
        val pad = (activity.resources.displayMetrics.density * 20).toInt()
        val root = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, pad, pad, pad)
            setBackgroundColor(Color.WHITE)
            // With no gravity set, children are centred horizontally.
            gravity = params.gravity ?: Gravity.CENTER_HORIZONTAL
        }
        // An icon of 0 means no icon is added.
        if (params.icon != 0) {
            root.addView(ImageView(activity).apply { setImageResource(params.icon) })
        }
        // A null or empty title adds no view.
        params.title?.takeIf { it.isNotEmpty() }?.let {
            root.addView(TextView(activity).apply {
                text = it
                textSize = 18f
                setTypeface(typeface, Typeface.BOLD)
                setTextColor(Color.BLACK)
                gravity = params.titleGravity ?: Gravity.CENTER
            })
        }
        params.content?.takeIf { it.isNotEmpty() }?.let {
            root.addView(TextView(activity).apply {
                // Only the first occurrence of the highlight is made bold.
                text = highlighted(it, params.highlight)
                textSize = 15f
                setTextColor(Color.DKGRAY)
                // contentGravity wins over textGravity; with neither set, the text is centred.
                gravity = params.contentGravity ?: params.textGravity ?: Gravity.CENTER
                // Alignment is applied only when set, so otherwise the view keeps its default.
                params.contentTextAlign?.let { align -> textAlignment = align }
            })
        }
        // Each extra line becomes its own grey text view under the content.
        params.extra?.lines?.forEach { line ->
            root.addView(TextView(activity).apply {
                text = line
                setTextColor(Color.GRAY)
            })
        }
        val buttons = LinearLayout(activity).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.END
        }
        // The negative button is added first, so in a left-to-right layout it sits left of the
        // positive one.
        params.negative?.let { buttons.addView(button(activity, it, DialogInterface.BUTTON_NEGATIVE)) }
        params.positive?.let { buttons.addView(button(activity, it, DialogInterface.BUTTON_POSITIVE)) }
        // With neither button set, no button row is added.
        if (buttons.childCount > 0) root.addView(buttons)
        return root
    }

    private fun button(activity: Activity, spec: ButtonSpec, which: Int) = Button(activity).apply {
        text = spec.text
        spec.color?.let { setTextColor(it) }
        setOnClickListener {
            // The listener gets this dialog and BUTTON_NEGATIVE or BUTTON_POSITIVE, and it runs
            // before any dismiss.
            spec.listener?.onClick(this@CellularDialog, which)
            // With dismiss false, the dialog stays open after the click.
            if (spec.dismiss) dismiss()
        }
    }

    private fun highlighted(content: String, highlight: String?): CharSequence {
        // The value is -1 when the highlight is null, empty or not found in the content.
        val start = highlight?.takeIf { it.isNotEmpty() }?.let { content.indexOf(it) } ?: -1
        if (start < 0) return content
        return SpannableString(content).apply {
            // start is non-negative only when the highlight was a non-empty substring, which is
            // what the !! relies on. For content "Pay 5 now" and highlight "5", start is 4 and the
            // bold span covers 4 to 5.
            setSpan(StyleSpan(Typeface.BOLD), start, start + highlight!!.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    /**
     * One button: its text, click listener, optional text colour (null keeps the button's default)
     * and whether a click closes the dialog.
     */
    class ButtonSpec(val text: String, val listener: DialogInterface.OnClickListener?, val color: Int?, val dismiss: Boolean)

    /** Extra lines under the content, from the string values of a bundle. */
    class DialogExtra(val lines: List<String>) {
        companion object {
            /**
             * Keys are sorted as strings, so "10" comes before "2". Values that are not strings
             * are dropped, because getString gives null for them.
             */
            fun fromBundle(bundle: Bundle): DialogExtra =
                DialogExtra(bundle.keySet().sorted().mapNotNull { bundle.getString(it) })
        }
    }

    /** Collects the parts of a dialog; [create] makes it and [show] shows it. */
    open class Builder {
        /**
         * The dialog's init reads these fields once. Being internal, they are set from outside
         * this module only through the setters.
         */
        internal var title: String? = null
        internal var titleGravity: Int? = null
        internal var content: String? = null
        internal var highlight: String? = null
        internal var icon: Int = 0
        internal var gravity: Int? = null
        internal var contentGravity: Int? = null
        internal var textGravity: Int? = null
        internal var contentTextAlign: Int? = null
        internal var extra: DialogExtra? = null
        internal var positive: ButtonSpec? = null
        internal var negative: ButtonSpec? = null
        /**
         * Defaults to true: back presses and outside taps close the dialog.
         */
        internal var cancelable: Boolean = true
        internal var cancelListener: DialogInterface.OnCancelListener? = null
        internal var dismissListener: DialogInterface.OnDismissListener? = null

        fun setTitle(title: String?): Builder = apply { this.title = title }
        fun title(title: String?): Builder = setTitle(title)
        /**
         * A value of 1 is taken as Gravity.CENTER; any other value is used as given.
         */
        fun titleGravity(gravity: Int): Builder = apply { titleGravity = if (gravity == 1) Gravity.CENTER else gravity }

        /**
         * Each call replaces both content and highlight, so content() and setMessage() clear an
         * earlier highlight.
         */
        fun setContent(content: String?, highlight: String? = null): Builder = apply {
            this.content = content
            this.highlight = highlight
        }
        fun content(content: String?): Builder = setContent(content)
        fun setMessage(message: String?): Builder = setContent(message)
        /** Starts a dialog whose content is [message]. */
        fun create(message: String?): Builder = setContent(message)

        fun setIcon(icon: Int): Builder = apply { this.icon = icon }
        fun icon(aboveMessageIc: Int): Builder = setIcon(aboveMessageIc)

        fun setGravity(gravity: Int): Builder = apply { this.gravity = gravity }
        fun setContentGravity(gravity: Int): Builder = apply { contentGravity = gravity }
        fun contentGravity(gravity: Int): Builder = setContentGravity(gravity)
        fun setTextGravity(gravity: Int?): Builder = apply { textGravity = gravity }
        fun setContentTextAlign(align: Int?): Builder = apply { contentTextAlign = align }
        fun setExtra(extra: DialogExtra): Builder = apply { this.extra = extra }

        fun setPositiveButton(text: String, listener: DialogInterface.OnClickListener?): Builder =
            setPositiveButton(text, listener, null, true)
        /**
         * Every positive-button overload ends here, and a later call replaces the earlier button.
         */
        fun setPositiveButton(text: String, listener: DialogInterface.OnClickListener?, color: Int? = null, dismiss: Boolean = true): Builder =
            apply { positive = ButtonSpec(text, listener, color, dismiss) }
        fun setPositiveButton(text: String, listener: DialogInterface.OnClickListener?, clickDismiss: Boolean): Builder =
            setPositiveButton(text, listener, null, clickDismiss)
        /**
         * The lambda is wrapped in an OnClickListener, so it receives the same dialog and button
         * id.
         */
        fun setPositiveButton(text: String, listener: (DialogInterface, Int) -> Unit, autoDismiss: Boolean): Builder =
            setPositiveButton(text, DialogInterface.OnClickListener(listener), null, autoDismiss)
        fun positiveButton(buttonText: String, onClick: DialogInterface.OnClickListener?, color: Int? = null, canBeCanceledAndDismissed: Boolean = true): Builder =
            setPositiveButton(buttonText, onClick, color, canBeCanceledAndDismissed)

        fun setNegativeButton(text: String, listener: DialogInterface.OnClickListener?): Builder =
            setNegativeButton(text, listener, null, true)
        /**
         * Every negative-button overload ends here, and a later call replaces the earlier button.
         */
        fun setNegativeButton(text: String, listener: DialogInterface.OnClickListener?, color: Int? = null, dismiss: Boolean = true): Builder =
            apply { negative = ButtonSpec(text, listener, color, dismiss) }
        fun setNegativeButton(text: String, listener: DialogInterface.OnClickListener?, clickDismiss: Boolean): Builder =
            setNegativeButton(text, listener, null, clickDismiss)
        fun setNegativeButton(text: String, listener: (DialogInterface, Int) -> Unit, autoDismiss: Boolean): Builder =
            setNegativeButton(text, DialogInterface.OnClickListener(listener), null, autoDismiss)
        fun negativeButton(buttonText: String, onClick: DialogInterface.OnClickListener?, color: Int? = null, canBeCanceledAndDismissed: Boolean = true): Builder =
            setNegativeButton(buttonText, onClick, color, canBeCanceledAndDismissed)

        /**
         * The one-argument forms pass no listener, which resets cancelListener to null.
         */
        fun setCancelable(cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener? = null): Builder = apply {
            this.cancelable = cancelable
            this.cancelListener = cancelListener
        }
        fun cancelable(cancelable: Boolean): Builder = setCancelable(cancelable)
        /**
         * This overload only sets cancelable and returns the builder; build(activity) is the one
         * that makes the dialog.
         */
        fun build(cancelable: Boolean): Builder = setCancelable(cancelable)
        fun setOnDismissListener(listener: DialogInterface.OnDismissListener?): Builder = apply { dismissListener = listener }

        /**
         * Each call makes a new dialog from the builder's current fields.
         */
        fun create(activity: Activity): CellularDialog = CellularDialog(activity, this)
        fun build(activity: Activity): CellularDialog = create(activity)
        /**
         * Each call makes and shows a new dialog, so keep the returned one in order to close it.
         */
        fun show(activity: Activity): CellularDialog = create(activity).also { it.show() }
        fun showDialog(activity: Activity): CellularDialog = show(activity)

        /**
         * These subclasses add nothing of their own; every part is set through the inherited
         * setters.
         */
        class SimpleBuilder : Builder()
        class TextGravityBuilder : Builder()
        class PermissionBuilder : Builder()
        class PlainBuilder : Builder()
        class ContentBuilder : Builder()
        class ExtraBuilder : Builder()
        class IconBuilder : Builder()
        class TextBuilder : Builder()
        class MessageBuilder : Builder()
        class DefaultBuilder : Builder()
        class Params : Builder()
    }

    /**
     * The builders here and below are the same builder under other enclosing names.
     */
    object BaseBuilder {
        class Builder : CellularDialog.Builder()
    }

    object Alert {
        class Builder : CellularDialog.Builder()
    }

    companion object {
        class Builder : CellularDialog.Builder()
    }
}
