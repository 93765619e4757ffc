/*
 * Hosts the edit page's bottom panels (voice effect, music, music trim, volume, text editor) above
 * a sticker layer, and opens or closes them as the page view model's visibleState changes. Panels
 * are built lazily on first use, added at the bottom while invisible, and slid in or out along
 * translationY. A full-size mask view catches taps outside a panel and dismisses whichever panel
 * is open. User input from the panels and the sticker layer goes out through panelCallback, while
 * menu visibility, playback and reporting go through the view model. The hosting context must be a
 * FragmentActivity that is also a LifecycleOwner, and viewModel must be set before any state
 * arrives.
 */
package com.dalveren.sz.mediasdk.editpage.panel

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import com.dalveren.sz.mediasdk.bgm.trim.BGMVoiceCutView
import com.dalveren.sz.mediasdk.bgm.trim.TrimAudioParams
import com.dalveren.sz.mediasdk.data.MusicInfo
import com.dalveren.sz.mediasdk.editpage.SSZEditPageViewModel
import com.dalveren.sz.mediasdk.editpage.panel.music.SSZMusicPanelViewModel
import com.dalveren.sz.mediasdk.sticker.framwork.model.StickerVm
import com.dalveren.sz.mediasdk.ui.activity.textsticker.TextEditInfo
import com.dalveren.sz.mediasdk.ui.activity.textsticker.TextEditView
import com.dalveren.sz.mediasdk.ui.view.edit.duration.SSZMediaStickerTrimParam
import com.dalveren.sz.mediasdk.vioceeffect.SSZMediaVoiceEffectEntity
import com.dalveren.sz.mediasdk.vioceeffect.VoiceEffectView
import com.dalveren.sz.mediasdk.widget.SSZDisableMultiFingerView
import editmodel.MusicPanelViewModelFactory
import keys.KeyUtils
import logging.Logger2
import mediares.DrawableRes2
import app.res.StringRes2
import messages.MessageEvent
import panelcallback.EditPanelCallback
import panels.MusicPanelListener
import panels.MusicPanelView
import panels.StickerPanelListener
import panels.VolumePanelView
import renderable.RenderAbleInfo
import app.resource.ResourceUtils
import stickerpanel.EditPanelHost
import stickerpanel.StickerContainerView
import com.dalveren.foody.driver.widgets.ToastUtil as ToastUtils
import uiutils.ViewUtils

/**
 * Implements the music, sticker and panel-host listener interfaces, so the child panels call back
 * straight into this container.
 */
class SSZEditPanelContainerView(
    context: Context,
    attrs: AttributeSet
) : FrameLayout(context, attrs), MusicPanelListener, EditPanelHost, StickerPanelListener {

    /**
     * Created on the first music-cut click. Its tag records how the trim closed: "cancel",
     * "confirm", or null when it was dismissed from outside.
     */
    private var bgmCutView: BGMVoiceCutView? = null
    private var voiceEffectView: VoiceEffectView? = null
    private var musicPanel: MusicPanelView? = null
    private var volumePanel: VolumePanelView? = null
    private var textEditView: TextEditView? = null
    private val stickerView: StickerContainerView
    private val disableFingerView: SSZDisableMultiFingerView

    /**
     * True from a music-cut click until the next hide animation ends. While it is set,
     * dismissPanels leaves the music panel alone so the switch to the trim view is not
     * interrupted.
     */
    private var bgmActive = false
    /**
     * Set on the first completed slide-in of the voice effect view, so ViewUtils.setEnabled(false)
     * runs only once.
     */
    private var voiceEffectShown = false

    /**
     * Each assignment reports job info to the sticker layer and registers a new visibleState
     * observer. Assigning more than once therefore adds more observers.
     */
    var viewModel: SSZEditPageViewModel? = null
        set(value) {
            field = value
            reportJobInfo()
            observeVisibleState()
        }

    var panelCallback: EditPanelCallback? = null

    /**
     * Order matters here. The mask is added after the sticker layer, so it draws above it, and
     * panels added later by addPanel sit above both. The mask starts GONE and is shown only while
     * a panel is open.
     */
    init {
        disableFingerView = SSZDisableMultiFingerView(getContext())
        disableFingerView.visibility = GONE

        stickerView = StickerContainerView(getContext(), this)
        stickerView.visibility = INVISIBLE
        addView(stickerView)
        addView(disableFingerView)

        setupMaskClick()
    }

    private fun setupMaskClick() {
        disableFingerView.setOnClickListener { v -> onMaskClick(v) }
    }

    /**
     * Taps are ignored while the trim view is visible, so the trim can only close through its own
     * confirm or cancel. Otherwise the mask hides itself and the open panel slides out.
     */
    private fun onMaskClick(v: View) {
        if (bgmCutView?.visibility == VISIBLE) {
            return
        }
        disableFingerView.visibility = GONE
        dismissPanels()
    }

    private fun observeVisibleState() {
        viewModel?.visibleState?.observe(context as LifecycleOwner) { state ->
            onVisibleStateChanged(state)
        }
    }

    /**
     * Maps state values to actions: 2 voice effect, 3 music, 4 text editor, 5 sticker picker, 6 or
     * 7 volume, 8 dismiss. Any other value, including null, does nothing. state!! cannot throw,
     * because that branch is only reached for 6 or 7.
     */
    private fun onVisibleStateChanged(state: Int?) {
        when {
            state == 2 -> showVoiceEffectPanel()
            state == 3 -> showMusicPanel()
            state == 4 -> openTextEditor()
            state == 5 -> showStickerPicker()
            state == 6 || state == 7 -> showVolumePanel(state!!)
            state == 8 -> dismissPanels()
        }
    }

    private fun showVoiceEffectPanel() {
        disableFingerView.visibility = VISIBLE
        ensureVoiceEffectView()
        showPanel(voiceEffectView)
    }

    /**
     * Builds the view only once. The first call needs a non-null viewModel because of the !!
     * reads. setSelectedVoiceEffect can also trigger the creation.
     */
    private fun ensureVoiceEffectView() {
        if (voiceEffectView == null) {
            voiceEffectView = VoiceEffectView(getContext()).also {
                it.setup(viewModel!!.businessId, viewModel!!.jobId, viewModel!!.subPageName)
                addPanel(it)
                it.setVoiceEffectSelectListener { onVoiceEffectSelected(it) }
            }
        }
    }

    /**
     * The mask is shown before the panel. Stored volumes run 0 to 100 and are scaled to 0 to 1 (80
     * becomes 0.8). The last bind argument is false here and true after returning from the trim
     * view. With no view model, the mask stays visible but the panel is neither bound nor shown.
     */
    private fun showMusicPanel() {
        disableFingerView.visibility = VISIBLE
        if (musicPanel == null) {
            val panelView = MusicPanelView(context, musicPanelViewModel, this)
            musicPanel = panelView
            addPanel(panelView)
        }
        viewModel?.let { vm ->
            vm.recordMusicPanelValue()
            musicPanel!!.bind(
                vm.selectedMusic,
                vm.isKeepOriginalVideoSound,
                vm.originalVolume / 100f,
                vm.musicVolume / 100f,
                false
            )
            showPanel(musicPanel)
            musicPanel!!.getViewModel().handleMusicPanelShow()
        }
    }

    /**
     * Builds a new factory on every read. ViewModelProvider returns the existing activity-scoped
     * instance if one exists, so the factory only matters on first creation. It is read only when
     * the music panel is created.
     */
    private val musicPanelViewModel: SSZMusicPanelViewModel
        get() {
            val vmFactory = MusicPanelViewModelFactory(viewModel!!.subPageName, viewModel!!.globalConfig)
            return ViewModelProvider(context as FragmentActivity, vmFactory)[SSZMusicPanelViewModel::class.java]
        }

    /**
     * State 6 gives panel type 1 (stitch) and state 7 gives type 2 (duet). The view is constructed
     * once with the first type and reused afterwards. Later calls only update the bottom title and
     * the two seek bars: the top bar for original sound, the bottom bar for stitch or duet volume.
     */
    private fun showVolumePanel(state: Int) {
        val panelType = when (state) {
            6 -> 1
            7 -> 2
            else -> 1
        }
        disableFingerView.visibility = VISIBLE
        if (volumePanel == null) {
            volumePanel = VolumePanelView(getContext(), panelType, this).also {
                it.setBackgroundResource(DrawableRes2.panel_background)
                addPanel(it)
            }
        }
        showPanel(volumePanel)
        viewModel?.let { vm ->
            vm.recordVolumePanelValue(panelType)
            when (panelType) {
                // For stitch, the bottom bar is enabled only when the original sound is kept and a
                // stitch volume exists.
                1 -> {
                    volumePanel!!.setBottomSeekBarTitle(ResourceUtils.string(StringRes2.media_sdk_stitch_sound))
                    if (vm.isKeepOriginalVideoSound) {
                        volumePanel!!.setTopSeekBarState(true)
                        volumePanel!!.setTopSeekBarProgress(vm.originalVolume / 100f)
                    } else {
                        volumePanel!!.setTopSeekBarState(false)
                    }
                    if (vm.isKeepOriginalVideoSound && vm.hasStitchVolume()) {
                        volumePanel!!.setBottomSeekBarState(true)
                        volumePanel!!.setBottomSeekBarProgress(vm.stitchVolume / 100f)
                    } else {
                        volumePanel!!.setBottomSeekBarState(false)
                    }
                }
                // For duet, the top bar needs both keep-original and use-video-sound, while the
                // bottom bar depends only on a duet volume existing.
                2 -> {
                    volumePanel!!.setBottomSeekBarTitle(ResourceUtils.string(StringRes2.media_sdk_duet_volume_duetsound))
                    if (vm.isKeepOriginalVideoSound && vm.isUseVideoSound) {
                        volumePanel!!.setTopSeekBarState(true)
                        volumePanel!!.setTopSeekBarProgress(vm.originalVolume / 100f)
                    } else {
                        volumePanel!!.setTopSeekBarState(false)
                    }
                    if (vm.hasDuetVolume()) {
                        volumePanel!!.setBottomSeekBarState(true)
                        volumePanel!!.setBottomSeekBarProgress(vm.duetVolume / 100f)
                    } else {
                        volumePanel!!.setBottomSeekBarState(false)
                    }
                }
            }
        }
    }

    /**
     * Full width, content height, pinned to the bottom. The panel is INVISIBLE rather than GONE,
     * so it is laid out and gets a real height before it is first shown.
     */
    private fun addPanel(panel: View) {
        val params = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        params.gravity = Gravity.BOTTOM
        panel.visibility = INVISIBLE
        panel.layoutParams = params
        addView(panel)
        Logger2.info(TAG, "createPanel: panel=$panel")
    }

    /**
     * A panel that has not been laid out yet reports height 0. Posting waits for layout, so the
     * slide starts from the real height instead of 0, which would give no visible movement.
     */
    private fun showPanel(panel: View?) {
        if (panel == null) {
            return
        }
        if (panel.height > 0) {
            animatePanelIn(panel)
        } else {
            panel.post { animatePanelIn(panel) }
        }
    }

    /**
     * Hides the menu, then animates translationY from the panel height to 0 over 300 ms. A 400 px
     * panel starts fully below its slot. The trim view keeps its current visibility until the
     * animation starts. Every panel becomes visible at the start, and onVoiceEffectShown runs at
     * the end.
     */
    private fun animatePanelIn(panel: View) {
        viewModel?.hideMenuContainer()
        if (panel !== bgmCutView) {
            panel.visibility = INVISIBLE
        }
        val animator = ObjectAnimator.ofFloat(
            panel,
            "translationY",
            panel.height.toFloat(),
            0f
        )
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                panel.visibility = VISIBLE
            }

            override fun onAnimationEnd(animation: Animator) {
                onVoiceEffectShown(panel)
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        animator.duration = 300
        animator.start()
    }

    /**
     * Returns without doing anything if hideView is null or INVISIBLE. Otherwise it slides
     * hideView from 0 down to its height over 300 ms. Transition side effects run at the start. At
     * the end it clears bgmActive, slides in showView, restores the menu only if showMenu is set,
     * and marks hideView GONE. The music-to-trim switch passes false so the menu stays hidden.
     */
    fun animatePanelSwitch(hideView: View?, showView: View? = null, showMenu: Boolean = true) {
        if (hideView == null || hideView.visibility == INVISIBLE) {
            return
        }
        val animator = ObjectAnimator.ofFloat(
            hideView,
            "translationY",
            0f,
            hideView.height.toFloat()
        )
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                onPanelTransition(hideView, showView)
            }

            override fun onAnimationEnd(animation: Animator) {
                bgmActive = false
                showView?.let { showPanel(it) }
                if (showMenu) {
                    viewModel?.showMenuContainer()
                }
                hideView.visibility = GONE
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        animator.duration = 300
        animator.start()
    }

    /**
     * Runs when a hide animation starts. Trim to music is checked first: it shows the mask again,
     * reports a cancel only when the tag is null, and rebinds the music panel with the last
     * argument true. Hiding the music panel releases it and reports, including when switching to
     * trim. Hiding the trim view on its own calls hide(). Hiding the volume panel reports the
     * change.
     */
    private fun onPanelTransition(hideView: View?, showView: View?) {
        if (hideView === bgmCutView && showView === musicPanel) {
            disableFingerView.visibility = VISIBLE
            if (bgmCutView?.getTag() == null) {
                viewModel?.trimMusicCanceled()
            }
            viewModel?.let { vm ->
                musicPanel!!.bind(
                    vm.selectedMusic,
                    vm.isKeepOriginalVideoSound,
                    vm.originalVolume / 100f,
                    vm.musicVolume / 100f,
                    true
                )
            }
        } else if (hideView === musicPanel) {
            musicPanel?.release()
            viewModel?.reportSwitchVolumeScore()
        } else if (hideView === bgmCutView) {
            bgmCutView?.hide()
        } else if (hideView === volumePanel) {
            viewModel?.reportVolumeChanged()
        }
    }

    /**
     * Passes only the effect type on to the callback.
     */
    private fun onVoiceEffectSelected(effectInfo: SSZMediaVoiceEffectEntity) {
        panelCallback?.onVoiceEffectTypeSelected(effectInfo.type)
    }

    /**
     * Handles only the first visible panel in this order. The music panel is skipped while
     * bgmActive is set. Dismissing the trim clears its tag, so the transition reports a cancel,
     * and then returns to the music panel with the menu still hidden. The text editor closes
     * directly, without the slide animation.
     */
    fun dismissPanels() {
        when {
            voiceEffectView?.visibility == VISIBLE -> {
                animatePanelSwitch(voiceEffectView)
            }
            musicPanel?.visibility == VISIBLE -> {
                if (!bgmActive) {
                    animatePanelSwitch(musicPanel)
                }
            }
            bgmCutView?.visibility == VISIBLE -> {
                bgmCutView?.tag = null
                animatePanelSwitch(bgmCutView, musicPanel, false)
            }
            volumePanel?.visibility == VISIBLE -> {
                animatePanelSwitch(volumePanel)
            }
            textEditView?.visibility == VISIBLE -> {
                textEditView?.close()
                viewModel?.showMenuContainer()
            }
        }
    }

    /**
     * Called at the end of every slide-in, but acts only when the shown panel is the voice effect
     * view.
     */
    private fun onVoiceEffectShown(view: View?) {
        if (voiceEffectView === view) {
            if (!voiceEffectShown) {
                voiceEffectShown = true
                ViewUtils.setEnabled(voiceEffectView, false)
            }
            voiceEffectView?.onShown()
        }
    }

    /**
     * Called once, when the trim view is created. getDuration reports 0 while no view model is
     * set. Playback changes from the trim view are forwarded as named arguments to updatePlayback.
     */
    fun setupBgmCallbacks() {
        bgmCutView?.setAudioPlayController(object : BGMVoiceCutView.AudioPlayController {
            override fun getDuration(): Long {
                return if (viewModel == null) 0 else viewModel!!.selectMusicDurationMs
            }

            override fun onAudioResumed() {
                panelCallback?.updatePlayback(resumed = true)
                Logger2.info(TAG, "onAudioResumed")
            }

            override fun onAudioPaused() {
                panelCallback?.updatePlayback(paused = true)
                Logger2.info(TAG, "onAudioPaused")
            }

            override fun onAudioSought(progress: Long, fromUser: Boolean) {
                Logger2.info(TAG, "onAudioSought: seekTimeInMilliseconds = $progress; soughtByUser = $fromUser")
                panelCallback?.updatePlayback(seekTime = progress, soughtByUser = fromUser)
            }

            override fun onAudioFileReady(path: String?) {
            }
        })

        bgmCutView?.setTrimAction(object : BGMVoiceCutView.TrimListener {
            // The view model is told about the cancel here. The "cancel" tag is set before the
            // switch starts so the transition sees a non-null tag and does not report a second
            // cancel. The music panel then receives the cancelled info together with the current
            // trim start.
            override fun onTrimCanceled(
                info: MusicInfo?,
                params: TrimAudioParams?
            ) {
                viewModel?.trimMusicCanceled()
                bgmCutView?.tag = "cancel"
                animatePanelSwitch(bgmCutView, musicPanel, false)
                if (info != null) {
                    musicPanel?.applyTrimResult(info, false, true, bgmCutView!!.trimStartMs)
                }
                Logger2.info(TAG, "onTrimCanceled: musicInfo=$info")
            }

            // Applies the trimmed info with the trim start, and tells the view model even when
            // info is null. The "confirm" tag stops the transition from reporting a cancel.
            override fun onTrimConfirmed(info: MusicInfo?) {
                Logger2.info(TAG, "onTrimConfirmed: musicInfo=$info")
                if (info != null) {
                    musicPanel?.applyTrimResult(info, true, false, bgmCutView!!.trimStartMs)
                }
                viewModel?.musicSelected(true, info, true)
                bgmCutView?.tag = "confirm"
                animatePanelSwitch(bgmCutView, musicPanel, false)
            }

            // Hands the music back to the music panel to retry the trim, leaving the trim view
            // open.
            override fun onTrimPanelRetry(info: MusicInfo?) {
                if (info != null) {
                    musicPanel?.retryTrim(info)
                }
                Logger2.info(TAG, "onTrimPanelRetry: musicInfo=$info")
            }
        })
    }

    /**
     * Does nothing but log when no view model is set. A null info means new text, as passed by
     * openTextEditor. While editing, the sticker layer cannot be moved or rotated and forces touch
     * interception. onEditDone reverses all of this.
     */
    private fun showEditTextView(info: StickerVm?) {
        viewModel?.let { vm ->
            ensureTextEditView()
            vm.hideMenuContainer()
            stickerView.setTextEditing(true)
            textEditView!!.showText(info as TextEditInfo?, vm.pageIndex)
            stickerView.visibility = VISIBLE
            stickerView.setMoveEnabled(false)
            stickerView.setRotateEnabled(false)
            stickerView.container.setForceIntercept(true)
        }
        Logger2.info(TAG, "showEditTextView: vm=$info")
    }

    /**
     * The callback is attached when the editor is created. The job id may be null if the view
     * model is not set yet.
     */
    private fun ensureTextEditView() {
        if (textEditView == null) {
            val view = TextEditView(getContext())
            textEditView = view
            view.visibility = INVISIBLE
            addView(view)
            setupTextEditCallback()
            view.setJobId(viewModel?.jobId)
        }
    }

    /**
     * Calling it again replaces the callback on the current editor. It does nothing if no editor
     * exists yet.
     */
    fun setupTextEditCallback() {
        textEditView?.setTextEditViewCallback(object : TextEditView.TextEditViewCallback {
            override fun onEditDone(
                data: TextEditInfo,
                bConfirm: Boolean,
                bCreateText: Boolean
            ) {
                Logger2.info(TAG, "onEditDone: bConfirm = $bConfirm ; bCreateText = $bCreateText")
                stickerView.onTextEditDone(data, bCreateText)
                // Shows the edited sticker again only for an existing sticker whose text is
                // non-empty. New text is left to the sticker layer.
                if (!TextUtils.isEmpty(data.text) && data.stickerView != null && !bCreateText) {
                    data.stickerView.visibility = VISIBLE
                }
                // Undoes what showEditTextView set: it hides the editor, brings back the menu,
                // restarts playback, and releases the sticker layer's editing and interception
                // flags.
                textEditView?.visibility = GONE
                viewModel?.showMenuContainer()
                viewModel?.handleStart()
                stickerView.setTextEditing(false)
                stickerView.container.setForceIntercept(false)
            }

            override fun onTextAnimationStart(bCreateText: Boolean) {
                Logger2.info(TAG, "onTextAnimationStart: bCreateText = $bCreateText")
                // Marks the sticker layer as animating only when an existing text is being edited.
                if (!bCreateText) {
                    stickerView.setTextAnimating(true)
                }
            }

            override fun onTextExitAnimationStart(
                data: TextEditInfo,
                bConfirm: Boolean,
                bCreateText: Boolean,
                bChange: Boolean
            ) {
                Logger2.info(TAG, "onTextExitAnimationStart: bConfirm = $bConfirm; bCreateText = $bCreateText; bChange = $bChange")
                // Resets the visibility and init flags on the info before the sticker layer plays
                // its exit animation with it.
                data.controlVisibile = true
                data.defaultVisibile = GONE
                data.hasInit = false
                stickerView.onTextExitAnimation(data, bCreateText, bChange)
            }

            override fun onTextAnimationEnd() {
            }

            override val key: String
                get() {
                    // The key is taken from the callback object itself through KeyUtils.
                    return KeyUtils.extractKey(this)
                }
        })
    }

    /**
     * The trim view gets progress as a fraction of duration (3000 of 12000 ms gives 0.25).
     * Playback counts as ended only when progress exactly equals duration. The sticker layer is
     * synced whether or not the trim view is showing.
     */
    fun updateBgmProgress(progress: Long, duration: Long) {
        if (bgmCutView?.visibility == VISIBLE) {
            bgmCutView?.setProgress(progress.toFloat() / duration)
            if (progress == duration) {
                bgmCutView?.onPlaybackEnded()
            }
        }
        stickerView.syncProgress(progress)
    }

    /**
     * Stops stickers, resets the text editor and hides the trim view without any animation.
     */
    fun pauseAll() {
        stickerView.stop()
        textEditView?.reset()
        bgmCutView?.hide()
    }

    /**
     * May create the voice effect view, which needs a view model, just to preselect a type.
     */
    fun setSelectedVoiceEffect(type: Int) {
        ensureVoiceEffectView()
        voiceEffectView?.setSelectedVoiceEffect(type)
    }

    /**
     * Makes the sticker layer visible and binds the view model's sticker entities, or null if
     * there is no view model.
     */
    fun showStickers() {
        stickerView.visibility = VISIBLE
        stickerView.bindStickers(viewModel?.stickerEntities)
    }

    fun clearStickers() {
        stickerView.clear()
    }

    fun reportStickers(actionType: String) {
        Logger2.info(TAG, "reportStickers: actionType = $actionType")
        stickerView.report(actionType)
    }

    /**
     * Passes the size and the view model's adapt region, which may be null, to the sticker layer.
     */
    fun updateLayoutSize(width: Int, height: Int) {
        stickerView.updateLayout(width, height, viewModel?.adaptRegion)
        Logger2.info(TAG, "updateLayoutSize: width = $width;height = $height ")
    }

    fun pauseStickers() {
        stickerView.pause()
    }

    fun resumeStickers() {
        stickerView.resume()
    }

    /**
     * Runs on every viewModel assignment and does nothing when it is null.
     */
    fun reportJobInfo() {
        viewModel?.let { vm ->
            Logger2.info(TAG, "jobId = " + vm.jobId + ";businessId=" + vm.businessId + ";subPageName= " + vm.subPageName)
            stickerView.reportJobInfo(vm.jobId, vm.businessId, vm.subPageName)
        }
    }

    fun handleMessage(msg: MessageEvent) {
        stickerView.handleMessage(msg)
    }

    override fun onStartRequested() {
        viewModel?.handleStart()
    }

    override fun onPauseRequested() {
        viewModel?.handlePause()
    }

    override fun onShowMenuRequested() {
        viewModel?.showMenuContainer()
    }

    /**
     * isDown true hides the menu and false shows it.
     */
    override fun onMenuToggle(isDown: Boolean) {
        if (isDown) {
            viewModel?.hideMenuContainer()
        } else {
            viewModel?.showMenuContainer()
        }
    }

    /**
     * Trims with a null sticker are dropped.
     */
    override fun onStickerTrim(
        info: StickerVm?,
        params: List<SSZMediaStickerTrimParam>
    ) {
        if (info != null) {
            panelCallback?.onStickerTrimmed(info, params)
        }
    }

    override fun onStickerEdit(info: StickerVm?) {
        showEditTextView(info)
    }

    override fun onRenderAbleChanged(info: RenderAbleInfo?) {
        panelCallback?.onRenderAbleChanged(info)
    }

    /**
     * Top bar changes go out with the second argument true. The bottom bar below sends false, and
     * otherwise the arguments are the same.
     */
    override fun onTopSeekBarProgressChanged(
        param1: Int,
        param2: Float,
        param3: Boolean
    ) {
        Logger2.info(
            TAG,
            "onTopSeekBarProgressChanged: businessType = $param1; rate = $param2; fromUser = $param3"
        )
        panelCallback?.onSeekBarChanged(param1, true, param2, param3)
    }

    override fun onBottomSeekBarProgressChanged(
        param1: Int,
        param2: Float,
        param3: Boolean
    ) {
        Logger2.info(
            TAG,
            "onBottomSeekBarProgressChanged: businessType = $param1; rate = $param2; fromUser = $param3"
        )
        panelCallback?.onSeekBarChanged(param1, false, param2, param3)
    }

    override fun onMusicSelect(
        param1: Boolean,
        param2: MusicInfo?
    ) {
        Logger2.info(TAG, "onMusicSelect: select = $param1; musicInfo = $param2")
        panelCallback?.onMusicSelected(param1, param2)
    }

    override fun onMusicPanelVolumeChanged(
        original: Boolean,
        rate: Float,
        fromUser: Boolean
    ) {
        Logger2.info(TAG, "onMusicPanelVolumeChanged: original = $original; rate = $rate; fromUser = $fromUser")
        panelCallback?.onMusicVolumeChanged(original, rate, fromUser)
    }

    /**
     * Slides the music panel out, which releases it and reports, then notifies the callback.
     */
    override fun onMusicPanelClose() {
        animatePanelSwitch(musicPanel)
        panelCallback?.onMusicPanelClosed()
    }

    /**
     * bgmActive is set first, so a mask tap during the switch does not also dismiss the music
     * panel. The trim view and its callbacks are set up only once. Each click rebinds it with the
     * view model's durations and progress, then slides the music panel out and the trim view in
     * with the menu kept hidden.
     */
    override fun onMusicCutClick(param1: MusicInfo) {
        bgmActive = true
        if (bgmCutView == null) {
            bgmCutView = BGMVoiceCutView(getContext()).also {
                addPanel(it)
            }
            setupBgmCallbacks()
        }
        viewModel?.let { vm ->
            bgmCutView?.bind(
                param1, vm.getBgmDuration(param1), vm.getAudioProgress(param1),
                false, vm.videoMsDuration, vm.trimMinSecondDuration, vm.videoMsDuration
            )
        }
        animatePanelSwitch(musicPanel, bgmCutView, false)
        viewModel?.reportMusicCutClick(param1)
    }

    /**
     * Only tab 0 reports the volume score.
     */
    override fun onTabPositionChanged(position: Int) {
        if (position == 0) {
            viewModel?.reportSwitchVolumeScore()
        }
    }

    /**
     * The editor is created even when the text limit has been reached. In that case only a toast
     * is shown. Otherwise the editor opens with null info, meaning new text.
     */
    private fun openTextEditor() {
        ensureTextEditView()
        if (stickerView.isTextLimitReached) {
            ToastUtils.show(
                getContext(),
                StringRes2.text_limit_toast
            )
        } else {
            showEditTextView(null)
        }
    }

    /**
     * Shows a toast and returns without touching the menu when the sticker limit has been reached.
     * The picker uses the activity's fragment manager, so the context must be a FragmentActivity.
     */
    private fun showStickerPicker() {
        if (stickerView.isStickerLimitReached) {
            ToastUtils.show(
                getContext(),
                StringRes2.sticker_limit_toast
            )
            return
        }
        viewModel?.hideMenuContainer()
        stickerView.showPicker((context as FragmentActivity).supportFragmentManager)
        stickerView.visibility = VISIBLE
    }

    companion object {
        private const val TAG = "SSZEditPanelContainerView"
    }
}
