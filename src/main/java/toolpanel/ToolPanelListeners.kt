package toolpanel

import android.view.View
import androidx.appcompat.widget.AppCompatCheckBox

/** What the voice-over tool panel asks the page to do. */
interface ToolPanelEventListener {
    fun updateKeepVoiceState(isChecked: Boolean)

    fun undo()

    fun notifyRecording()

    fun notifyStopRecording()
}

/** Clicks on the voice-over tool panel's items, for tracking. */
interface ToolPanelItemClickListener {
    fun onKeepVoiceCheckClick(view: AppCompatCheckBox)

    fun onRecordItemClick(view: View)

    fun onUndoItemClick(view: View)
}

/** What the voice-over tool panel reads from the page. */
interface ToolPanelDataFetcher {
    fun fetchIsRecording(): Boolean

    fun fetchStartPosition(): Long

    fun fetchEndPosition(): Long
}
