package com.dalveren.foody.driver.test

import android.os.Bundle
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import dimen.DimenUtil

/**
 * A debug page of buttons: one per action, over a line that shows what the last action gave. A page that
 * needs a text to act on also gets an input field.
 */
abstract class DebugActionsActivity : AppCompatActivity() {

    protected lateinit var output: TextView
        private set

    protected var input: EditText? = null
        private set

    /** The page's actions, by their button label. */
    protected abstract fun actions(): List<Pair<String, () -> Unit>>

    /** The hint of the input field, or null for a page without one. */
    protected open val inputHint: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val padding = DimenUtil.dp(this, 12)
        val content = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
        }
        inputHint?.let { hint ->
            input = EditText(this).apply { this.hint = hint }.also { content.addView(it, matchWidth()) }
        }
        actions().forEach { (label, action) ->
            content.addView(Button(this).apply {
                text = label
                isAllCaps = false
                setOnClickListener { action() }
            }, matchWidth())
        }
        output = TextView(this).apply { setTextIsSelectable(true) }
        content.addView(output, matchWidth())
        setContentView(ScrollView(this).apply { addView(content) })
    }

    /** Shows [text] as the result of the last action. */
    protected fun show(text: CharSequence) {
        output.text = text
    }

    private fun matchWidth() =
        LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
}
