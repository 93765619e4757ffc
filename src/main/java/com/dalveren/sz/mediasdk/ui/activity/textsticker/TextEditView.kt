package com.dalveren.sz.mediasdk.ui.activity.textsticker

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.dalveren.foody.driver.th.R
import logging.Logger2

/**
 * The text editor over the edit page: it edits a text sticker, or a new one, and hands it back through its callback
 * when the user is done (confirmed) or when it is closed (cancelled, the text left as it was).
 */
class TextEditView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    /** Told how an edit goes: it starts, it ends (exit first, then done) with the sticker edited. */
    interface TextEditViewCallback {
        fun onEditDone(data: TextEditInfo, bConfirm: Boolean, bCreateText: Boolean)

        fun onTextAnimationStart(bCreateText: Boolean)

        /** [bChange] when the confirmed text differs from the sticker's old text. */
        fun onTextExitAnimationStart(data: TextEditInfo, bConfirm: Boolean, bCreateText: Boolean, bChange: Boolean)

        fun onTextAnimationEnd()

        /** Names the callback, for the editor's log. */
        val key: String
    }

    private var callback: TextEditViewCallback? = null
    private var jobId: String? = null
    private var editing: TextEditInfo? = null
    private var creating = false

    private val input = EditText(context).apply {
        setHint(R.string.text_edit_hint)
        setTextColor(Color.WHITE)
        gravity = Gravity.CENTER
    }

    init {
        setBackgroundColor(0x99000000.toInt())
        isClickable = true
        addView(input, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(TextView(context).apply {
            setText(R.string.text_edit_done)
            setTextColor(Color.WHITE)
            val padding = (16 * resources.displayMetrics.density).toInt()
            setPadding(padding, padding, padding, padding)
            setOnClickListener { finish(confirm = true) }
        }, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
    }

    fun setJobId(jobId: String?) {
        this.jobId = jobId
    }

    fun setTextEditViewCallback(callback: TextEditViewCallback?) {
        this.callback = callback
    }

    /** Opens the editor on [info], or on a new text when null, for the job's media at [pageIndex]. */
    fun showText(info: TextEditInfo?, pageIndex: Int) {
        creating = info == null
        val data = info ?: TextEditInfo()
        editing = data
        input.setText(data.text)
        input.setSelection(input.text.length)
        visibility = VISIBLE
        input.requestFocus()
        Logger2.info(TAG) { "showText: job=$jobId page=$pageIndex create=$creating callback=${callback?.key}" }
        callback?.onTextAnimationStart(creating)
        callback?.onTextAnimationEnd()
    }

    /** Closes the editor without keeping the typed text. */
    fun close() {
        finish(confirm = false)
    }

    /** Drops the edit in progress without telling anyone, and hides the editor. */
    fun reset() {
        editing = null
        input.setText("")
        visibility = GONE
    }

    private fun finish(confirm: Boolean) {
        val data = editing ?: return
        editing = null
        val typed = input.text.toString().trim()
        val changed = confirm && typed != data.text
        if (confirm) data.text = typed
        callback?.onTextExitAnimationStart(data, confirm, creating, changed)
        callback?.onEditDone(data, confirm, creating)
        callback?.onTextAnimationEnd()
    }

    private companion object {
        const val TAG = "TextEditView"
    }
}
