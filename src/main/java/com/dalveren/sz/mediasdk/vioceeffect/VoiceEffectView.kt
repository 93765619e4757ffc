/*
 * One row of equal-width buttons is built once from EFFECTS, and a single selectedType decides
 * which one is marked. A tap goes through select, which re-marks the buttons, reports a click and
 * then calls the listener. setSelectedVoiceEffect only re-marks the buttons: it neither reports
 * nor calls the listener. setup must come before onShown or a tap for the reports to carry the job
 * and business ids.
 */
package com.dalveren.sz.mediasdk.vioceeffect

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.LinearLayout
import com.dalveren.foody.driver.th.R
import com.google.gson.JsonObject
import tracking.AnalyticsTracker

/** The voice effect panel: one button an effect, the selected one marked; a tap selects an effect. */
class VoiceEffectView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    /**
     * Filled by setup and read only by report, so every impression and click carries them.
     */
    private var businessId = ""
    private var jobId = ""
    private var subPageName = ""
    private var selectListener: ((SSZMediaVoiceEffectEntity) -> Unit)? = null
    /**
     * Starts at 0, the none effect, so a new panel marks the first button.
     */
    private var selectedType = 0
    /**
     * Insertion-ordered, so markSelected walks the buttons in EFFECTS order.
     */
    private val buttons = LinkedHashMap<SSZMediaVoiceEffectEntity, Button>()

    init {
        orientation = HORIZONTAL
        // 16 dp converted to px, e.g. 32 px on a screen of density 2.
        val padding = (16 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        EFFECTS.forEach { effect ->
            val button = Button(context).apply {
                setText(effect.nameRes)
                setOnClickListener { select(effect, fromUser = true) }
            }
            buttons[effect] = button
            // Width 0 with weight 1 gives each button an equal share of the row.
            addView(button, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
        // Marks the type-0 button before any setSelectedVoiceEffect call.
        markSelected()
    }

    /** The job and page the panel serves, for its reports. */
    fun setup(businessId: String, jobId: String, subPageName: String) {
        this.businessId = businessId
        this.jobId = jobId
        this.subPageName = subPageName
    }

    fun setVoiceEffectSelectListener(listener: (SSZMediaVoiceEffectEntity) -> Unit) {
        selectListener = listener
    }

    /** Marks the effect of [type] as selected, without telling the listener; an unknown type marks none. */
    fun setSelectedVoiceEffect(type: Int) {
        selectedType = type
        markSelected()
    }

    /** The panel came up: reported as an impression. */
    fun onShown() {
        AnalyticsTracker.getInstance().trackImpression(report(), PAGE, subPageName, "voice_effect_panel")
    }

    private fun select(effect: SSZMediaVoiceEffectEntity, fromUser: Boolean) {
        selectedType = effect.type
        markSelected()
        // A click is reported only when the user tapped, and it is reported before the listener
        // runs.
        if (fromUser) {
            AnalyticsTracker.getInstance().trackClick(report().apply { addProperty("effect_type", effect.type) }, PAGE, subPageName, "voice_effect")
        }
        selectListener?.invoke(effect)
    }

    private fun markSelected() {
        // One button is marked when selectedType matches a type in EFFECTS, and none otherwise.
        buttons.forEach { (effect, button) -> button.isSelected = effect.type == selectedType }
    }

    /**
     * A new object on each call, so the effect_type that select adds never reaches later reports.
     */
    private fun report() = JsonObject().apply {
        addProperty("job_id", jobId)
        addProperty("business_id", businessId)
    }

    companion object {
        private const val PAGE = "video_edit_page"

        /** The effects offered, type 0 (none) first. */
        val EFFECTS = listOf(
            SSZMediaVoiceEffectEntity(0, R.string.voice_effect_none),
            SSZMediaVoiceEffectEntity(1, R.string.voice_effect_chipmunk),
            SSZMediaVoiceEffectEntity(2, R.string.voice_effect_robot),
            SSZMediaVoiceEffectEntity(3, R.string.voice_effect_deep),
        )
    }
}
