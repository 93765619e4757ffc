/*
 * Linear layout that wraps one inflated checkbox and forwards each checked change to at most one
 * callback. A change comes either from a tap or from setHighLightCheckState. Setting a new
 * callback replaces the old one, and changes made before any callback is set are not delivered.
 */
package ui.highlight

import android.content.Context
import android.view.LayoutInflater
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import databinding.HighlightCheckBinding

class HighlightCheckView(context: Context) : LinearLayout(context) {

    private val binding = HighlightCheckBinding.inflate(LayoutInflater.from(context), this, true)
    private val checkBox: CheckBox = binding.rbCheckHighLight

    private var callback: CheckChangeCallback? = null

    init {
        // Registered in init, so programmatic changes also reach the callback.
        checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
            dispatchCheckChanged(buttonView, isChecked)
        }
    }

    private fun dispatchCheckChanged(buttonView: CompoundButton, isChecked: Boolean) {
        callback?.onCheckChanged(isChecked)
    }

    fun isChecked(): Boolean {
        return checkBox.isChecked
    }

    /**
     * Setting the current value fires no callback, because CompoundButton notifies only on an
     * actual change.
     */
    fun setHighLightCheckState(bCheck: Boolean) {
        checkBox.isChecked = bCheck
    }

    fun setHightLightCheckCallback(callBack: CheckChangeCallback) {
        this.callback = callBack
    }

    interface CheckChangeCallback {
        fun onCheckChanged(bCheck: Boolean)
    }
}
