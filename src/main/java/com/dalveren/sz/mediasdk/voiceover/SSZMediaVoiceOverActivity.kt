/*
 * Runs a screen where the user records voice-over clips against a video, with the player, a tool
 * panel (frame strip, record, undo and keep-voice controls) and a recorder working from one shared
 * playback position. A recording starts at the current playhead and ends when the user stops it,
 * playback is paused, the playhead enters an existing clip, or the end of the range is reached;
 * each finished clip goes to the view model, the panel and the player. The recorder's recording
 * flag gates undo, dragging and the panel state, so most handlers check it first. The intent data
 * must pass viewModel.initData before the recorder is prepared. Leaving the screen either saves
 * the result or restores the original one, and resource release is guarded so it runs once.
 */
package com.dalveren.sz.mediasdk.voiceover

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import com.dalveren.sz.mediasdk.base.SSZBusinessPlayerActivity as BaseActivity
import org.greenrobot.eventbus.EventBus
import com.dalveren.sz.mediasdk.SSZMediaManager
import com.dalveren.sz.mediasdk.config.SSZMediaGlobalConfig
import com.dalveren.sz.mediasdk.data.SSZMediaVoiceoverData
import com.dalveren.sz.mediasdk.editpage.entity.SSZBusinessPlayerConfig
import com.dalveren.sz.mediasdk.trim.MediaTrimTopView
import com.dalveren.sz.mediasdk.ui.view.bottombar.MediaEditBottomBarEntity
import com.dalveren.sz.mediasdk.voiceover.view.SSZVoiceOverToolPanel
import confirmdialog.ExitConfirmDialog
import confirmdialog.MediaDialog
import control.ControlView
import control.TextTrackView
import controlitem.ControlItem
import databinding.VoiceOverBinding
import app.voiceover.edit.VoiceoverEditView
import kotlin.math.roundToLong
import logging.Logger2
import mapper.toVoiceoverInfo
import mapper.toVoiceoverInfoList
import multivideo.MultiVideoDataStore
import notch.NotchProperty
import playercallback.PlayerCallback
import video.player.event.ExtendedPlayEventListener
import progresshandler.ProgressHandler
import video.voiceover.VoiceOverRecorder
import video.voiceover.VoiceOverViewModel
import app.ids.ColorRes
import res.StringRes
import resutil.ResUtils
import textutil.StringUtils
import toolpanel.ToolPanelDataFetcher
import toolpanel.ToolPanelEventListener
import toolpanel.ToolPanelItemClickListener
import track.TrackParams
import tracker.EditTracker
import util.NotchAdapter
import util.TimeRangeUtils
import extendedplayer.ExtendedPlayer
import voiceevent.SaveResult
import voiceevent.VoiceOverSavedEvent

class SSZMediaVoiceOverActivity : BaseActivity() {

    /**
     * Lazy, so the layout is inflated on first access; the toolPanel getter reads it too.
     */
    private val binding by lazy { VoiceOverBinding.inflate(layoutInflater) }
    /**
     * Built straight from the factory's create, so the instance is not kept in this activity's
     * ViewModelStore; the lazy keeps one instance per activity object.
     */
    private val viewModel by lazy {
        ViewModelProvider.AndroidViewModelFactory(application)
            .create(VoiceOverViewModel::class.java)
    }
    /**
     * Prepared with the main media path in setupMedia, and destroyed in releaseResources.
     */
    private val recorder by lazy { VoiceOverRecorder(this) }

    /**
     * Assigned in onCreate; every call on it is guarded by a non-null voiceOverInfo.
     */
    private var voiceOverEditView: VoiceoverEditView? = null
    /**
     * Set on the first releaseResources call, so later calls from onPause and onDestroy do
     * nothing.
     */
    private var isReleased: Boolean = false

    /**
     * -1 means no pending drag target; onDragProgress sets it, and onStopTrackingTouch consumes it
     * and resets it.
     */
    private var dragPosition: Long = -1L
    /**
     * Collects played, stopped and slider-moved flags that are reported when the page is released.
     */
    private val editTracker = EditTracker()

    /**
     * Fetched again on every read and may be null, so handlers copy it into a local before using
     * it.
     */
    private val player: ExtendedPlayer?
        get() = fetchPlayer()
    private val toolPanel: SSZVoiceOverToolPanel
        get() = binding.toolPanelView

    /**
     * Each failed check finishes the activity and returns early, so the recorder is prepared only
     * when a media job exists, extras are present and the view model accepts them.
     */
    private fun initFromIntent() {
        if (SSZMediaManager.getInstance().mediaJobCount <= 0) {
            Logger2.info(TAG, "mediaJobCount <= 0 return!!")
            finish()
            return
        }
        val bundle = intent.extras
        if (null == bundle) {
            Logger2.info(TAG, "bundle is null return!!")
            finish()
            return
        }
        if (!viewModel.initData(bundle)) {
            Logger2.info(TAG, "viewModel init fail return!!")
            finish()
            return
        }
        setupMedia()
    }

    /**
     * Returns silently when there is no voice-over info; otherwise the recorder is prepared before
     * any recording can start, and its input levels drive the panel's level display.
     */
    private fun setupMedia() {
        val mediaEntity = viewModel.voiceOverInfo() ?: return
        val mainPath = mediaEntity.mainPath()
        recorder.prepare(mainPath)
        recorder.setLevelListener {
            toolPanel.updateLevel(it)
        }
    }

    /**
     * Registers the completion, size, progress and lifecycle callbacks, then pauses the player so
     * the page opens paused.
     */
    private fun setupPlayerCallbacks() {
        if (viewModel.voiceOverInfo() == null) return
        player?.apply {
            setLooping(false)
            setPlayEventListener(object : ExtendedPlayEventListener {
                override fun onPlayStateChanged(state: Int) {
                    // 5: playback completed
                    if (state == 5) {
                        Logger2.debug(
                            TAG,
                            "onPlayStateChange  onCompleted, isRecording:${recorder.isRecording()}, " +
                                    "currentPosition: ${player?.getCurrentPosition()}, " +
                                    "duration: ${player?.getDuration()}, " +
                                    "getEndPosition: ${viewModel.getEndPosition()}"
                        )
                        // Completion while recording closes the clip at the range end; otherwise
                        // the playhead rewinds to the start position and pauses, so the next play
                        // starts from the start of the range.
                        if (recorder.isRecording()) {
                            stopRecording(viewModel.getEndPosition())
                            toolPanel.updateProgress(viewModel.getEndPosition(), true, true)
                        } else {
                            player?.pause()
                            val startProgress = viewModel.getStartPosition()
                            player?.seekTo(startProgress)
                            toolPanel.updateProgress(startProgress, findMediaAt(startProgress) != null, false)
                        }
                    }
                }
            })
            setPlayerCallback(object : PlayerCallback {
                override fun onVideoSizeMeasured(
                    width: Int,
                    height: Int,
                    rotation: Int,
                ) {
                    // The frame view is resized to the measured video size only in multi-video
                    // mode.
                    if (this@SSZMediaVoiceOverActivity.viewModel.isMultipleVideoFeatures()) {
                        toolPanel.resizeFrame(this@SSZMediaVoiceOverActivity.viewModel, width, height)
                    }
                }

                // Refreshes the panel on each tick and stops a running recording as soon as the
                // playhead lands on an existing clip or the end; for example, a reported position
                // of 5000 with a hit calls stopRecording(5000), so the new clip ends where the
                // next one begins.
                override fun onProgressUpdate(currentPosition: Long, totalDuration: Long) {
                    val player = player
                    if (player == null) return
                    val hitData = findMediaAt(currentPosition)
                    val isEnd = isEndOfVideo(currentPosition)
                    // 时间刷新
                    toolPanel.updateProgress(currentPosition, hitData != null, isEnd)
                    if (recorder.isRecording() && (hitData != null || isEnd)) {
                        Logger2.debug(
                            TAG,
                            "onProgressUpdate stopRecording progress: $currentPosition, " +
                                    "currentPosition: ${player.getCurrentPosition()}, " +
                                    "duration: $totalDuration, getEndPosition: ${viewModel.getEndPosition()}, " +
                                    "hitData: $hitData, isEnd: $isEnd"
                        )
                        stopRecording(currentPosition)
                    }
                }

                // Stops a running recording at the current position when the lifecycle pauses, so
                // the recorder never keeps running while the page is in the background.
                override fun onLifecycleEvent(event: Lifecycle.Event) {
                    val player = player ?: return
                    if (event == Lifecycle.Event.ON_PAUSE) {
                        if (recorder.isRecording()) {
                            stopRecording(player.getCurrentPosition())
                        }
                    }
                }
            })
        }

        player?.pause()
    }

    /**
     * The top view is set up before the tool panel.
     */
    private fun initView() {
        setupTopView()
        setupToolPanel()
    }

    private fun setupToolPanel() {
        val toolPanel = toolPanel
        val info = viewModel.voiceOverInfo() ?: return
        // The frame strip is built from the video path and duration before the panel is bound to
        // the view model.
        toolPanel.initFrames(info.videoPath(), info.videoDuration())
        toolPanel.setup(viewModel)
        toolPanel.setEventListener(object : ToolPanelEventListener {
            // Only writes the LiveData; the observer in initObserver applies the track volumes.
            override fun updateKeepVoiceState(isChecked: Boolean) {
                Logger2.info(TAG, "updateKeepVoiceState  checked:$isChecked")
                viewModel.keepVoiceData().value = isChecked
            }

            // Refused while recording. undoLast returns a negative value on failure, otherwise the
            // position to return to; the player is paused there and receives the whole remaining
            // voice-over list again.
            override fun undo() {
                val player = player ?: return
                if (recorder.isRecording()) {
                    Logger2.info(TAG, "undo. is in recording state. return!")
                    return
                }
                val prevPosition = viewModel.undoLast()
                if (prevPosition < 0L) {
                    Logger2.info(TAG, "undo  failure  return!")
                    return
                }
                player.pause()
                player.seekTo(prevPosition)
                player.setVoiceoverList(viewModel.voiceOverList().toVoiceoverInfoList())
                toolPanel.updateProgress(prevPosition, false, isEndOfVideo(prevPosition))
            }

            // The microsecond position is checked by canRecordAt and rounded to milliseconds, e.g.
            // 1234567 µs becomes 1234.567 and then 1235 ms. The player's recording flag is set
            // before the recorder starts and cleared if the start fails; on success the panel is
            // told of the start and playback begins.
            override fun notifyRecording() {
                val player = player ?: return
                val currentPosition = player.getCurrentPosition()
                val currentPositionUs = player.getCurrentPositionUs()
                Logger2.debug(TAG, "notifyRecording, currentPosition: $currentPosition, currentPositionUs: $currentPositionUs, duration: ${player.getDuration()}")
                if (!canRecordAt(currentPositionUs)) {
                    Logger2.debug(TAG, "notifyRecording currentPosition is not allowed to record!")
                    return
                }
                val progress = (currentPositionUs / 1000.0).roundToLong()
                Logger2.debug(TAG, "notifyRecording, use progress[$progress] to start record")
                player.setRecording(true)
                if (!recorder.startRecord(progress)) {
                    Logger2.info(TAG, "notifyRecording startRecorder fail  return!")
                    player.setRecording(false)
                } else {
                    // The panel receives the player's millisecond position, not the rounded
                    // progress passed to the recorder.
                    toolPanel.onRecordStarted(this@SSZMediaVoiceOverActivity.toolPanelProgress)
                    player.setRecording(true)
                    player.play()
                }
            }

            // A user stop closes the clip at the player's current position.
            override fun notifyStopRecording() {
                val p = player ?: return
                val currentPosition = p.getCurrentPosition()
                Logger2.info(TAG, "notifyStopRecording, currentPosition:$currentPosition")
                stopRecording(currentPosition)
            }
        })
        // These clicks only forward to the edit view; the panel's actions come through the event
        // listener above.
        toolPanel.setItemClickListener(object : ToolPanelItemClickListener {
            override fun onKeepVoiceCheckClick(view: AppCompatCheckBox) {
                if (viewModel.voiceOverInfo() != null) voiceOverEditView?.onKeepVoiceClick(view.isChecked())
            }

            override fun onRecordItemClick(view: View) {
                if (viewModel.voiceOverInfo() != null) voiceOverEditView?.onRecordClick()
            }

            override fun onUndoItemClick(view: View) {
                if (viewModel.voiceOverInfo() != null) voiceOverEditView?.onUndoClick(view.isEnabled)
            }
        })
        toolPanel.setFrameViewListener(object : SSZVoiceoverMediaFrameView.FrameViewListener {
            // Remembers whether playback was running when the drag began, so onStopTrackingTouch
            // can restore it.
            override fun onStartTrackingTouch() {
                val p = player ?: return
                toolPanel.setPlayStateWhenDrag(!p.isHandlePaused())
                p.pauseForDrag()
                editTracker.setSliderMoved(true)
            }

            // Each drag step scrubs the player and updates the panel's hit and end state for the
            // dragged position.
            override fun onDragProgress(progress: Long, isMainHandle: Boolean, fromUser: Boolean) {
                val p = player ?: return
                dragPosition = progress

                p.scrubTo(progress, false)
                toolPanel.updateDragState(findMediaAt(progress) != null, isEndOfVideo(progress))
            }

            // 拖拽滑动完毕后
            override fun onStopTrackingTouch() {
                val p = player ?: return
                if (toolPanel.getPlayStateWhenDrag() && dragPosition >= 0L) {
                    p.seekTo(dragPosition)
                    if (TimeRangeUtils.isReachEnd(dragPosition, player)) {
                        val startProgress = viewModel.getStartPosition()
                        p.seekTo(startProgress)
                        toolPanel.updateProgress(startProgress, findMediaAt(startProgress) != null, false)
                        p.pause()
                    } else {
                        p.play()
                    }
                } else {
                    Logger2.info(TAG, "onStopTrackingTouch, player.isHandledPaused: ${p.isHandlePaused()}")
                    if (p.isHandlePaused()) {
                        p.pause()
                    } else {
                        p.play()
                    }
                }
                dragPosition = -1L
            }
        })
        // Lets the panel read the live recording flag and the range bounds on demand.
        toolPanel.setDataFetcher(object : ToolPanelDataFetcher {
            override fun fetchIsRecording(): Boolean {
                return recorder.isRecording()
            }

            override fun fetchStartPosition(): Long {
                return viewModel.getStartPosition()
            }

            override fun fetchEndPosition(): Long {
                return viewModel.getEndPosition()
            }
        })
        // Shows the start position as the panel's initial progress.
        val startProgress = viewModel.getStartPosition()
        toolPanel.updateProgress(startProgress, findMediaAt(startProgress) != null, false)
    }

    /**
     * Built fresh on each read from the player's position, and 0 when there is no player.
     */
    private val toolPanelProgress: SSZVoiceOverToolPanel.ToolPanelProgress
        get() = SSZVoiceOverToolPanel.ToolPanelProgress(
            this.player?.getCurrentPosition() ?: 0L
        )

    private fun setupTopView() {
        val topView = binding.topView
        topView.getTvTitle().text = ResUtils.getString(StringRes.voiceover_title)
        topView.getTvTitle().visibility = View.VISIBLE
        topView.showExtraAction(false)
        topView.setMediaTopViewCallback(object : MediaTrimTopView.Callback {
            // A running recording is stopped first, so its clip is added before saveResult reads
            // the list; the saved event is posted before the activity finishes.
            override fun onSave() {
                Logger2.info(TAG, "onSave click")
                if (recorder.isRecording()) {
                    stopRecording()
                }
                val result = viewModel.saveResult()
                if (viewModel.voiceOverInfo() != null) voiceOverEditView?.onSaveClick()
                EventBus.getDefault().post(VoiceOverSavedEvent())
                saveAndFinish(result)
            }

            // Shares the exit path with the back button.
            override fun close() {
                Logger2.info(TAG, "close click")
                handleExit()
                if (viewModel.voiceOverInfo() != null) voiceOverEditView?.clickBack()
            }
        })
    }

    /**
     * A running recording is stopped before hasChanged is read, so an unfinished clip counts as a
     * change. With changes, playback pauses and a confirm dialog is shown; without changes, the
     * activity finishes with the restored result.
     */
    private fun handleExit() {
        if (viewModel.voiceOverInfo() != null) voiceOverEditView?.onExitClick()
        if (recorder.isRecording()) {
            stopRecording()
        }
        if (viewModel.hasChanged()) {
            player?.pause()
            showExitConfirm()
        } else {
            saveAndFinish(viewModel.restoreResult())
        }
    }

    /**
     * Confirming discards the edits through restoreResult and finishes; cancelling leaves the page
     * open. The edit view is told of each step.
     */
    private fun showExitConfirm() {
        ExitConfirmDialog().show(
            this,
            object : MediaDialog.ConfirmListener {
                override fun onConfirm(dialog: Dialog) {
                    if (viewModel.voiceOverInfo() != null) voiceOverEditView?.onDialogConfirm("video")
                    val result = viewModel.restoreResult()
                    saveAndFinish(result)
                }

                override fun onCancel(dialog: Dialog) {
                    if (viewModel.voiceOverInfo() != null) voiceOverEditView?.onDialogCancel("video")
                }
            }
        )
        if (viewModel.voiceOverInfo() != null) {
            voiceOverEditView?.onDialogShow("video")
        }
    }

    /**
     * Returns the recorded clip covering the position, or null when the position is free; a
     * non-null result blocks recording there.
     */
    private fun findMediaAt(progress: Long): SSZMediaVoiceoverData? {
        return viewModel.findVoiceover(progress)
    }

    /**
     * True at the player's end or at the range end; with an end position of 10000, a progress of
     * 10000 counts as the end even if the player's duration is longer.
     */
    private fun isEndOfVideo(progress: Long): Boolean {
        return TimeRangeUtils.isReachEnd(progress, player) || progress >= viewModel.getEndPosition()
    }

    /**
     * Builds the player's control items: a text track view when track text exists, a play control,
     * and the view model's progress handler when it has one. Null entries are dropped.
     */
    @OptIn(ExperimentalStdlibApi::class)
    private fun buildControlItems(): List<ControlItem> =
        buildList<ControlItem?> {
            val textTrackView = viewModel.voiceOverInfo()?.trackText()
                ?.let { TextTrackView(this@SSZMediaVoiceOverActivity).apply { this.setTrackText(it) } }
            add(textTrackView)
            add(
                ControlView(this@SSZMediaVoiceOverActivity).apply {
                    setControlEventListener(object : ControlView.ControlEventListener {
                        // When the player reports a handle pause, a running recording is stopped
                        // at the given position, otherwise the panel state is refreshed. The
                        // tracker records play or stop, and the panel progress is refreshed either
                        // way.
                        override fun onPlayStateToggle(view: ControlView, position: Long) {
                            val player = player ?: return
                            if (player.isHandlePaused()) {
                                if (recorder.isRecording()) {
                                    stopRecording(position)
                                } else {
                                    this@SSZMediaVoiceOverActivity.toolPanel.updateState(this@SSZMediaVoiceOverActivity.toolPanelState)
                                }
                                editTracker.setVideoPlayed(true)
                            } else {
                                editTracker.setVideoStopped(true)
                            }
                            val currentPosition = player.getCurrentPosition()
                            val isEndOfVideo = this@SSZMediaVoiceOverActivity.isEndOfVideo(currentPosition)
                            toolPanel.updateProgress(currentPosition, findMediaAt(currentPosition) != null, isEndOfVideo)
                        }

                        // Returning true means the click was handled here. This happens only when
                        // paused at the end, in which case playback restarts from the start
                        // position. In multi-video mode 25 is added before the end check; e.g.
                        // 9980 plus 25 is 10005, which reaches an end position of 10000.
                        override fun doClickBySelf(): Boolean {
                            val player = player ?: return false
                            var progressOffset = 0
                            if (viewModel.isMultipleVideoFeatures()) {
                                progressOffset = 25
                            }
                            val isEnd = isEndOfVideo(player.getCurrentPosition() + progressOffset)
                            Logger2.debug(
                                TAG,
                                "doClickBySelf, isEndOfVideo: $isEnd, " +
                                        "currentPosition: ${player.getCurrentPosition()}, " +
                                        "duration: ${player.getDuration()}, progressOffset: $progressOffset"
                            )
                            if (player.isHandlePaused()) {
                                if (isEnd) {
                                    player.seekTo(viewModel.getStartPosition())
                                    player.play()
                                    return true
                                }
                            }
                            return false
                        }
                    })
                }
            )
            add(
                viewModel.progressHandler()?.apply {
                    // Position updates from the handler refresh the panel with the end flag always
                    // false; a seek pauses the player.
                    setProgressListener(object : ProgressHandler.ProgressListener {
                        override fun onProgress(position: Long) {
                            val hitData = this@SSZMediaVoiceOverActivity.findMediaAt(position)
                            toolPanel.updateProgress(position, hitData != null, false)
                        }

                        override fun onSeek(position: Long) {
                            player?.pause()
                        }

                        // Reports true while dragging, paused by the handle or recording.
                        override fun interruptProgressUpdate(): Boolean {
                            val player = player ?: return false
                            Logger2.info(TAG, "interruptProgressUpdate isDragging:${toolPanel.isDragging()}, isHandlePaused:${player.isHandlePaused()}, isRecording:${recorder.isRecording()}")
                            return toolPanel.isDragging() || player.isHandlePaused() || recorder.isRecording()
                        }
                    })
                }
            )

        }.filterNotNull()

    /**
     * The player starts paused at the range start, does not loop and shows no loading view,
     * matching setLooping(false), so completion is handled by the callback in
     * setupPlayerCallbacks.
     */
    override fun createPlayerConfig(): SSZBusinessPlayerConfig {
        val builder = SSZBusinessPlayerConfig.Builder()
        builder.setContainer(binding.videoContainer)
            .setLifecycle(lifecycle)
            .setAutoPlay(false)
            .setControlItems(buildControlItems())
            .setPlayerSource(viewModel.playerSource())
            .setStartPosition(viewModel.getStartPosition())
            .setLoopPlay(false)
            .setShowLoading(false)
        return builder.build()
    }

    override fun pageName(): String {
        return "voiceover_edit_page"
    }

    override fun useDefaultBehavior(): Boolean {
        return false
    }

    /**
     * Moves the top view down by the adapted notch margin.
     */
    override fun onNotchAdapt(info: NotchProperty?) {
        val adaptRegion = NotchAdapter.adapt(this, info)
        val params = binding.topView.layoutParams as LinearLayout.LayoutParams
        params.topMargin = adaptRegion.getMarginTop()
        binding.topView.layoutParams = params
    }

    /**
     * Undo is enabled only when clips exist and no recording runs. Keep-voice sets the video track
     * to the original volume (1.0 when there is no info) or to 0, and sets the BGM track the same
     * way only when stitch audio with a non-empty id exists.
     */
    private fun initObserver() {
        viewModel.voiceOverListData().observe(this) {
            toolPanel.setUndoEnabled(it.isNotEmpty() && !recorder.isRecording())
            toolPanel.setVoiceOverList(viewModel.toPanelList(it))
        }
        viewModel.keepVoiceData().observe(this) {
            Logger2.info(TAG, "keepVoiceToggle  value:$it")
            toolPanel.updateKeepVoice(checked = it)
            val info = viewModel.voiceOverInfo()
            player?.setTrackVolume("TRACK_VIDEO", if (it) info?.originalVolume() ?: 1.0F else 0.0F)
            if (info != null) {
                val stitchAudio = info.stitchAudio()
                if (stitchAudio != null && !StringUtils.isEmpty(stitchAudio.stitchId)) {
                    player?.setTrackVolume("TRACK_BGM", if (it) info.originalVolume() else 0.0F)
                }
            }
        }
    }

    /**
     * Recording is allowed only at a position that is not inside a clip, is not at the end, and
     * where the recorder reports ready; e.g. 4999600 µs rounds to 5000 ms, and a clip found at
     * 5000 rejects it.
     */
    private fun canRecordAt(progressUs: Long): Boolean {
        val progress: Long = (progressUs / 1000.0).roundToLong()
        Logger2.debug(TAG, "enableRecord, progressUs: $progressUs, computed progress: $progress")
        val hit = findMediaAt(progress)
        if (hit != null) {
            Logger2.warn(TAG, "enableRecord return false because has hitData: $hit, progress: $progress")
            return false
        }
        if (isEndOfVideo(progress)) {
            Logger2.warn(TAG, "enableRecord return false because isEndOfVideo, progress: $progress")
            return false
        }
        if (!recorder.isReadyToRecord()) {
            Logger2.warn(TAG, "enableRecord return false because is NOT readyToRecord, progress: $progress")
            return false
        }
        return true
    }

    /**
     * Defaults to the player's current position, or 0 without a player. Playback pauses and the
     * recording flag clears before the recorder stops; addRecord returns null when no clip is
     * added, and in that case the panel and player are left unchanged apart from the state
     * refresh.
     */
    private fun stopRecording(progress: Long = (player?.getCurrentPosition() ?: 0L)) {
        Logger2.debug(TAG, "stopRecordingInternal, progress: $progress")

        player?.pause()
        player?.setRecording(false)

        val audio = recorder.stopRecord(progress)
        val mutableVoiceOverList = viewModel.addRecord(audio)
        if (mutableVoiceOverList != null) {
            toolPanel.addVoiceOverItem(viewModel.toPanelItem(mutableVoiceOverList))
            player?.addVoiceover(mutableVoiceOverList.toVoiceoverInfo())
        }
        toolPanel.updateState(toolPanelState)
    }

    /**
     * Computed fresh on each read; the end flag uses the same two tests as isEndOfVideo, with the
     * current position, or 0 when there is no player.
     */
    private val toolPanelState: SSZVoiceOverToolPanel.ToolPanelState
        get() {
            val isRecordListEmpty = viewModel.voiceOverList().isEmpty()
            val isRecording = recorder.isRecording()
            val isEnd = (player?.getCurrentPosition() ?: 0L) >= viewModel.getEndPosition() ||
                    TimeRangeUtils.isReachEnd(player?.getCurrentPosition() ?: 0L, player)
            return SSZVoiceOverToolPanel.ToolPanelState(
                isRecordListEmpty,
                isRecording,
                isEnd
            )
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The player is bound before callbacks are registered and views are wired, and the data
        // loads only after the panel listeners exist.
        viewModel.bindPlayer(player)
        setupPlayerCallbacks()
        initView()
        viewModel.loadData()

        // The edit view is created after the data load, and the page-show call follows
        // immediately.
        voiceOverEditView = viewModel.createEditView()
        voiceOverEditView?.onPageShow()
    }

    override fun initContentView() {
        setContentView(binding.root)
        // Observers are registered before initFromIntent, so they are in place before the view
        // model is initialised.
        window.navigationBarColor = resources.getColor(ColorRes.navigation_bar)

        initObserver()
        initFromIntent()
    }

    /**
     * Runs its body only once. The recorder, panel and view model are released first; page-exit
     * reporting follows only when voice-over info exists, and moved_focus_frame is always reported
     * false.
     */
    private fun releaseResources() {
        if (isReleased) {
            return
        }
        isReleased = true

        recorder.destroy()
        toolPanel.recycle()
        viewModel.release()

        if (viewModel.voiceOverInfo() == null) return

        val durationMap = TrackParams()
        durationMap.put("stopped_video", editTracker.isVideoStopped())
        durationMap.put("played_video", editTracker.isVideoPlayed())
        durationMap.put("moved_focus_frame", false)
        durationMap.put("moved_slider", editTracker.isSliderMoved())
        voiceOverEditView?.onPageExit(viewModel.reportInfo(), durationMap)
    }

    override fun onDestroy() {
        super.onDestroy()
        releaseResources()
    }

    /**
     * Releasing in onPause when finishing frees the recorder earlier; onDestroy covers the
     * remaining paths, and the flag prevents a second release.
     */
    override fun onPause() {
        super.onPause()
        if (isFinishing) {
            releaseResources()
        }
    }

    /**
     * super is not called, so back presses go through the same exit flow as the close button.
     */
    override fun onBackPressed() {
        handleExit()
    }

    /**
     * A null result only finishes. In multi-video mode the list and deleted ids are stored under
     * jobId, and RESULT_OK is returned with has_edit; otherwise the result is posted on EventBus.
     * The activity finishes in every case.
     */
    private fun saveAndFinish(result: SaveResult?) {
        Logger2.info(TAG, "saveAndFinish, isMultipleVideoFeatures: ${viewModel.isMultipleVideoFeatures()}, result: $result")
        if (result != null) {
            if (viewModel.isMultipleVideoFeatures()) {
                MultiVideoDataStore.getInstance().saveVoiceover(
                    jobId(),
                    result.voiceoverList,
                    result.deletedIds
                )
                setResult(Activity.RESULT_OK, Intent().putExtra("has_edit", true))
            } else {
                EventBus.getDefault().post(result)
            }
        }
        finish()
    }

    /**
     * Both launchers start this screen for a result with the same request code.
     */
    companion object Launcher {
        private const val TAG = "SSZMediaVoiceOverActivity"
        private const val REQUEST_CODE = 108

        /**
         * Sends no media entity; the view model receives only the global config and the
         * multi-video flag.
         */
        @JvmStatic
        fun startForMultiVideo(
            activity: Activity,
            globalConfig: SSZMediaGlobalConfig?,
        ) {
            Logger2.info(TAG, "startForMultiVideo")
            val intent = Intent(activity, SSZMediaVoiceOverActivity::class.java)
            intent.putExtra("global_config", globalConfig)
            intent.putExtra("is_multi_video", true)
            activity.startActivityForResult(intent, REQUEST_CODE)
        }

        /**
         * The entity travels as a parcelable in the extras bundle, and its position defaults to 0
         * when the entity is null.
         */
        fun startForOneVideo(
            context: Activity,
            globalConfig: SSZMediaGlobalConfig?,
            entity: MediaEditBottomBarEntity?,
        ) {
            Logger2.info(TAG, "startForOneVideo")
            val intent = Intent(context, SSZMediaVoiceOverActivity::class.java)
            val bundle = Bundle().apply {
                putParcelable("media_entity", entity)
            }
            intent.putExtras(bundle)
            intent.putExtra("KEY_POSITION", entity?.getPosition() ?: 0)
            intent.putExtra("global_config", globalConfig)
            intent.putExtra("is_multi_video", false)
            context.startActivityForResult(intent, REQUEST_CODE)
        }
    }
}
