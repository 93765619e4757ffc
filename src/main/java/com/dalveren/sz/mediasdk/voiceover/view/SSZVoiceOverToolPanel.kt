/*
 * Builds one vertical column in init: time, frame strip, level bar, then a row with keep-sound,
 * record and undo. Each button tells the item-click listener first, then sends its action to the
 * event listener. The host drives the panel through setup, updateProgress, updateState and
 * onRecordStarted, and the data fetcher supplies the range and the recording state. items mirrors
 * the clips, and each change of it repaints the strip's highlights. recycle clears all three
 * collaborators and the strip's listener.
 */
package com.dalveren.sz.mediasdk.voiceover.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import com.dalveren.foody.driver.th.R
import com.dalveren.sz.mediasdk.data.SSZMediaVoiceoverData
import com.dalveren.sz.mediasdk.trim.MediaTrimHighlightView
import com.dalveren.sz.mediasdk.voiceover.SSZVoiceoverMediaFrameView
import toolpanel.ToolPanelDataFetcher
import toolpanel.ToolPanelEventListener
import toolpanel.ToolPanelItemClickListener
import video.voiceover.VoiceOverViewModel
import java.util.Locale

/**
 * The voice-over page's tools under the video: the time, the frame strip with the recorded clips, the microphone
 * level, keep-original-sound, record / stop and undo.
 */
class SSZVoiceOverToolPanel @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    /** Where the player was when something happened, in ms. */
    class ToolPanelProgress(val position: Long)

    /**
     * Applied in one step by updateState to the record button, the undo button and the level bar.
     */
    class ToolPanelState(val isRecordListEmpty: Boolean, val isRecording: Boolean, val isEnd: Boolean)

    /** A recorded clip and where it lies on the strip. */
    class PanelItem(val data: SSZMediaVoiceoverData, val range: MediaTrimHighlightView.Range<Float, Float>)

    private val timeView = TextView(context).apply { gravity = Gravity.CENTER }
    private val frameView = SSZVoiceoverMediaFrameView(context)
    /**
     * Max 100, so updateLevel takes a 0..100 level as it is.
     */
    private val levelBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal).apply { max = 100 }
    private val keepVoice = AppCompatCheckBox(context).apply { setText(R.string.voiceover_keep_sound) }
    private val recordButton = Button(context).apply { setText(R.string.voiceover_record) }
    private val undoButton = Button(context).apply { setText(R.string.voiceover_undo) }
    private val items = mutableListOf<PanelItem>()
    private var eventListener: ToolPanelEventListener? = null
    private var itemClickListener: ToolPanelItemClickListener? = null
    private var dataFetcher: ToolPanelDataFetcher? = null
    /**
     * Stored for the host and returned unchanged; the panel itself never acts on it.
     */
    private var playStateWhenDrag = false

    init {
        orientation = VERTICAL
        addView(timeView)
        addView(frameView, LayoutParams(LayoutParams.MATCH_PARENT, mediautil.ThumbSizeUtils.dpToPx(context, 56)))
        addView(levelBar)
        addView(LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            addView(keepVoice, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            addView(recordButton)
            addView(undoButton)
        })
        // Undo starts off; updateState or setUndoEnabled turn it on.
        undoButton.isEnabled = false
        recordButton.setOnClickListener { view ->
            itemClickListener?.onRecordItemClick(view)
            // One button both starts and stops: the fetcher's recording state picks the event, and
            // with no fetcher it asks to record.
            if (dataFetcher?.fetchIsRecording() == true) eventListener?.notifyStopRecording() else eventListener?.notifyRecording()
        }
        undoButton.setOnClickListener { view ->
            itemClickListener?.onUndoItemClick(view)
            eventListener?.undo()
        }
        keepVoice.setOnClickListener {
            itemClickListener?.onKeepVoiceCheckClick(keepVoice)
            // The checkbox has already toggled when its click listener runs, so the new state is
            // what gets sent.
            eventListener?.updateKeepVoiceState(keepVoice.isChecked)
        }
    }

    fun initFrames(videoPath: String, duration: Long) = frameView.initFrames(videoPath, duration)

    fun setup(viewModel: VoiceOverViewModel) {
        // Gives the strip its handle range; call it before any progress updates, since the
        // handle's offset comes from this start.
        frameView.setRange(viewModel.getStartPosition(), viewModel.getEndPosition())
    }

    /** Fits the strip's height to the video's shape in multi-video mode, keeping it within 56..96 dp. */
    fun resizeFrame(viewModel: VoiceOverViewModel, width: Int, height: Int) {
        if (width <= 0 || height <= 0 || !viewModel.isMultipleVideoFeatures()) return
        // Integer maths in dp: 720×1280 gives 56·1280/720 = 99, capped to 96; 1280×720 gives 31,
        // raised to 56.
        val dp = (56 * height / width).coerceIn(56, 96)
        // Setting layoutParams makes the strip lay out again at the new height.
        frameView.layoutParams = frameView.layoutParams.apply { this.height = mediautil.ThumbSizeUtils.dpToPx(context, dp) }
    }

    fun setEventListener(listener: ToolPanelEventListener?) {
        eventListener = listener
    }

    fun setItemClickListener(listener: ToolPanelItemClickListener?) {
        itemClickListener = listener
    }

    fun setFrameViewListener(listener: SSZVoiceoverMediaFrameView.FrameViewListener?) = frameView.setFrameViewListener(listener)

    fun setDataFetcher(fetcher: ToolPanelDataFetcher?) {
        dataFetcher = fetcher
    }

    /** Microphone level, 0..100. */
    fun updateLevel(level: Int) {
        levelBar.progress = level
    }

    /** Moves to [position]; recording is offered only off the recorded clips ([hit]) and before the end. */
    fun updateProgress(position: Long, hit: Boolean, isEnd: Boolean) {
        frameView.setProgress(position)
        // Times count from the range start; with no fetcher, both ends are 0.
        val start = dataFetcher?.fetchStartPosition() ?: 0L
        val end = dataFetcher?.fetchEndPosition() ?: 0L
        // Start 2000, position 65000 and end 122000 show "01:03 / 02:00".
        timeView.text = "${format(position - start)} / ${format(end - start)}"
        // While recording, the button is left enabled as stop; otherwise recording is offered only
        // off a clip and before the end.
        if (dataFetcher?.fetchIsRecording() != true) recordButton.isEnabled = !hit && !isEnd
    }

    fun updateDragState(hit: Boolean, isEnd: Boolean) {
        // Unlike updateProgress, this also applies while recording.
        recordButton.isEnabled = !hit && !isEnd
    }

    fun onRecordStarted(progress: ToolPanelProgress) {
        recordButton.setText(R.string.voiceover_stop)
        // Stop is enabled even on a clip or at the end; undo stays off until recording ends.
        recordButton.isEnabled = true
        undoButton.isEnabled = false
        frameView.setProgress(progress.position)
    }

    fun updateState(state: ToolPanelState) {
        recordButton.setText(if (state.isRecording) R.string.voiceover_stop else R.string.voiceover_record)
        // A recording can always be stopped, but a new one can't start at the end.
        recordButton.isEnabled = state.isRecording || !state.isEnd
        undoButton.isEnabled = !state.isRecordListEmpty && !state.isRecording
        // The level drops to empty once recording stops.
        if (!state.isRecording) levelBar.progress = 0
    }

    fun setPlayStateWhenDrag(playing: Boolean) {
        playStateWhenDrag = playing
    }

    fun getPlayStateWhenDrag(): Boolean = playStateWhenDrag

    fun isDragging(): Boolean = frameView.isDragging

    fun setUndoEnabled(enabled: Boolean) {
        undoButton.isEnabled = enabled
    }

    fun updateKeepVoice(checked: Boolean) {
        keepVoice.isChecked = checked
    }

    fun setVoiceOverList(list: List<PanelItem>) {
        items.clear()
        items.addAll(list)
        // The strip gets the whole list each time, so its highlights match items.
        frameView.setHighlights(items.map { it.range })
    }

    fun addVoiceOverItem(item: PanelItem) {
        items.add(item)
        frameView.setHighlights(items.map { it.range })
    }

    fun recycle() {
        eventListener = null
        itemClickListener = null
        dataFetcher = null
        frameView.recycle()
    }

    private fun format(ms: Long): String {
        // Negative times show as 00:00, and minutes are not turned into hours: 3723000 ms shows
        // 62:03.
        val seconds = ms.coerceAtLeast(0) / 1000
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)
    }
}
