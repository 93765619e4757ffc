/*
 * Hosts the stickers over a video preview while their display windows are edited, and acts as the
 * StickerViewListener for a StickerDurationController that carries a trim layer and a frame layer.
 * Callers supply data through initData or setDataSource, then call layoutStickerContainer to fit
 * the sticker area to the preview and set stickerScale, then initStickerVms to scale each sticker
 * and hand it to the controller. As playback moves, updateStickerVisibility shows or hides
 * stickers by their trim windows, moves the selection mask and keeps gif frames in step. Selection
 * state, hasChangedStickers and needSaveChange are shared by the listener methods and reported
 * through StickerDurationCallback.
 */
package com.dalveren.sz.mediasdk.editpage.stickerduration

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.dalveren.sz.mediasdk.sticker.StickerType
import com.dalveren.sz.mediasdk.sticker.framwork.model.StickerVm
import com.dalveren.sz.mediasdk.trim.data.TrimVideoParams
import com.dalveren.sz.mediasdk.ui.view.edit.MediaPickLayerMsg
import com.dalveren.sz.mediasdk.ui.view.edit.duration.SSZMediaStickerTrimParam
import com.dalveren.sz.mediasdk.ui.view.edit.duration.StickerDurationController
import com.dalveren.sz.mediasdk.ui.view.edit.gif.SSZMediaGifImageView
import frame.StickerFrameLayer
import listener.StickerDurationCallback
import listener.StickerViewListener
import logging.Logger2
import mask.SelectMaskView
import resources.R
import trim.StickerTrimLayer

class SSZStickerDurationView(
    context: Context,
    attrs: AttributeSet
) : LinearLayout(context, attrs),
    StickerViewListener {
    var videoContainerView: FrameLayout? = null
        private set
    private var stickerContainer: RelativeLayout? = null
    private var selectMaskView: SelectMaskView? = null
    override var sourceView: RelativeLayout? = null
        private set
    var stickerDurationInstance: StickerDurationController? = null
    /**
     * The sticker currently treated as selected; each selection check compares against it by
     * equality or identity.
     */
    var lastSelectSticker: StickerVm? = null
    /**
     * Trim window of lastSelectSticker; initStickerVms reads its chooseLeftTime as the starting
     * play position.
     */
    var lastSelectStickerTrimInfo: TrimVideoParams? = null
    private var stickerSSZMediaInfoList: ArrayList<SSZMediaStickerTrimParam>? = null
    private var callback: StickerDurationCallback? = null
    /**
     * Set to true when a different sticker is selected or a sticker changes; nothing in this class
     * resets it.
     */
    var needSaveChange: Boolean = false
    var videoTrimParams: TrimVideoParams? = null

    private val TAG = "SSZStickerDurationView"

    /**
     * Stickers touched by a click or a change, each at most once, with the most recently touched
     * one last.
     */
    val hasChangedStickers = mutableListOf<StickerVm>()
    /**
     * Ratio of the laid-out sticker container width to the editor container width; stays 1 until
     * layoutStickerContainer runs.
     */
    var stickerScale = 1f

    /**
     * findViews must run first because initSelectMaskView adds the mask to stickerContainer with a
     * non-null assertion.
     */
    init {
        findViews()
        initSelectMaskView()
        setupStickerDurationInstance()
    }

    fun initData(
        currentSelectSticker: StickerVm?,
        currentSelectStickerTrimInfo: TrimVideoParams?,
        stickerDataSource: ArrayList<SSZMediaStickerTrimParam>?,
        videoTrimParams: TrimVideoParams?
    ) {
        Logger2.log(TAG, " initData-----")
        lastSelectSticker = currentSelectSticker
        lastSelectStickerTrimInfo = currentSelectStickerTrimInfo
        this.videoTrimParams = videoTrimParams
        setDataSource(stickerDataSource)
    }

    /**
     * Passes this view to the controller as its listener, wrapped in a ListenerAdapter and then a
     * Wrapper, and adds the trim layer before the frame layer.
     */
    fun setupStickerDurationInstance() {
        stickerDurationInstance =
            StickerDurationController(
                context,
                StickerDurationController.Wrapper(StickerDurationController.ListenerAdapter(this))
            )
        val trimLayer = StickerTrimLayer(true)
        stickerDurationInstance!!.addLayer(trimLayer)

        val frameLayer = StickerFrameLayer()
        stickerDurationInstance!!.addLayer(frameLayer)
    }

    /**
     * Fits the sticker container inside the preview at the editor container's aspect ratio and
     * centres it. It does nothing when the message is null or either container side is zero or
     * negative.
     */
    fun layoutStickerContainer(mediaPickLayerMsg: MediaPickLayerMsg?) {
        mediaPickLayerMsg ?: return
        if (mediaPickLayerMsg.containerHeight <= 0 || mediaPickLayerMsg.containerWidth <= 0) return
        val previewHeight = sourceView?.height ?: 0
        val previewWidth = sourceView?.width ?: 0
        val layoutParams = stickerContainer?.layoutParams as RelativeLayout.LayoutParams
        val previewViewRatio = previewHeight * 1F / previewWidth
        val ratio = mediaPickLayerMsg.containerHeight * 1F / mediaPickLayerMsg.containerWidth
        /**
         * 左右没有裁剪，且预览页高宽比超过媒体编辑页高宽比
         */
        if (mediaPickLayerMsg.containerLeftMargin == 0 && previewViewRatio > ratio) {
            layoutParams.width = previewWidth
            layoutParams.height = (previewWidth * ratio).toInt()
            layoutParams.leftMargin = 0
            layoutParams.topMargin = (previewHeight - layoutParams.height) / 2
        } else {
            layoutParams.width = (previewHeight / ratio).toInt()
            layoutParams.height = previewHeight
            layoutParams.leftMargin = (previewWidth - layoutParams.width) / 2
            layoutParams.topMargin = 0
        }
        stickerContainer?.layoutParams = layoutParams
        sourceView?.requestLayout()
        // With the examples above, the scale is 1080/720 = 1.5 or 900/720 = 1.25. initStickerVms
        // multiplies each sticker's scale by this value.
        stickerScale = layoutParams.width.toFloat() / mediaPickLayerMsg.containerWidth
        Logger2.log(
            "StickerDurationView",
            "initStickerVms mRlStickerContainer.getMeasuredWidth(): ${
            stickerContainer?.measuredWidth
            } ,layoutParams.width:${layoutParams.width}"
        )
        Logger2.log("StickerDurationView", "initStickerContainer mStickerScale=$stickerScale")
    }

    /**
     * The mask is created hidden and is sized by its content; setCurrentStickerTrackView later
     * attaches it to a sticker.
     */
    fun initSelectMaskView() {
        selectMaskView = SelectMaskView(context)
        val selectparams = RelativeLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        selectMaskView!!.setVisibility(View.GONE)
        stickerContainer!!.addView(selectMaskView, selectparams)
    }

    /**
     * Call this after layoutStickerContainer. scale and fix_scale are multiplied in place, so each
     * call compounds the scaling of the same StickerVm objects.
     */
    fun initStickerVms() {
        Logger2.log(TAG, " init stickerVms")
        val currentPlayPosition: Long = lastSelectStickerTrimInfo?.chooseLeftTime ?: 0
        stickerSSZMediaInfoList?.forEach { info ->
            val stickerVm = info.stickerVm
            if (stickerVm != null) {
                Logger2.log("StickerDurationView", "initStickerVms stickerVm: $stickerVm")
                stickerVm.scale = stickerVm.scale * stickerScale
                stickerVm.fix_scale = stickerVm.fix_scale * stickerScale
                stickerVm.controlVisibile = true
                val trimVideoParams = info.trimVideoParams
                if (trimVideoParams == null) {
                    stickerVm.defaultVisibile = View.VISIBLE
                } else {
                    // The bounds are inclusive. Example: a start position of 2000 with a sticker
                    // window of 3000 to 5000 hides that sticker, while 3000 to 5000 at position
                    // 4000 shows it.
                    if (currentPlayPosition < trimVideoParams.chooseLeftTime || currentPlayPosition > trimVideoParams.chooseRightTime) {
                        stickerVm.defaultVisibile = View.INVISIBLE
                    } else {
                        stickerVm.defaultVisibile = View.VISIBLE
                    }
                }
                // hasInit is cleared before the sticker is handed to the controller;
                // updateStickerVisibility skips any sticker whose hasInit is still false.
                stickerVm.hasInit = false
                stickerDurationInstance?.addSticker(stickerVm)
            }
        }
        lastSelectSticker?.stickerView?.isSelected = true
    }

    fun findViews() {
        val view = LayoutInflater.from(context).inflate(R.layout.sticker_duration_view, this, true)
        videoContainerView = view?.findViewById(R.id.video_container)
        stickerContainer = view?.findViewById(R.id.sticker_container)
        sourceView = view?.findViewById(R.id.source_view)
    }

    /**
     * Reselects the last sticker only if its view is currently visible, then restarts every gif
     * sticker.
     */
    fun resumeSelectedSticker() {
        lastSelectSticker?.apply {
            if (stickerView.visibility == View.VISIBLE) {
                stickerView.isSelected = true
                selectMaskView!!.setCurrentStickerTrackView(this)
            }
        }

        playAllGifs()
    }

    fun hideSelectMask() {
        lastSelectSticker?.apply {
            this.stickerView?.isSelected = false
        }
        selectMaskView!!.visibility = View.GONE
    }

    fun playAllGifs() {
        if (stickerSSZMediaInfoList.isNullOrEmpty()) return
        stickerSSZMediaInfoList?.forEach { info ->
            val stickerVm = info.stickerVm
            if (StickerType.Gif.code == stickerVm.type) {
                getGifImageView(stickerVm).play()
            }
        }
    }

    /**
     * Only records the selection; it does not change the selected state of any view or move the
     * mask.
     */
    fun selectByTrimParam(stickerInfo: SSZMediaStickerTrimParam?) {
        lastSelectStickerTrimInfo = stickerInfo?.trimVideoParams
        lastSelectSticker = stickerInfo?.stickerVm
    }

    /**
     * Derives each sticker's visibility from currentProgress. For the selected sticker, when no
     * drag is running, it also moves the mask and the selected state, and it keeps gif playback in
     * step.
     */
    fun updateStickerVisibility(currentProgress: Int, isClickTrackView: Boolean) {
        val dataset = stickerSSZMediaInfoList ?: return
        val isDragStart = callback?.isDragStart() ?: false
        if (isDragStart) {
            // While a drag runs the mask is hidden, and the selected-sticker branch below is
            // skipped.
            if (selectMaskView!!.visibility == View.VISIBLE) {
                selectMaskView!!.visibility = View.GONE
            }
        }
        dataset.forEach { info ->
            val stickerVm = info.stickerVm
            val view = stickerVm.stickerView ?: return@forEach
            if (!stickerVm.hasInit) return@forEach
            var visibile = View.VISIBLE
            val trimVideoParams = info.trimVideoParams
            if (trimVideoParams != null) {
                if (currentProgress < trimVideoParams.chooseLeftTime || currentProgress > trimVideoParams.chooseRightTime) {
                    visibile = View.INVISIBLE
                } else {
                    visibile = View.VISIBLE
                }
            }
            // The selected sticker's window comes from the callback, unless the call came from a
            // track click, in which case its own trim window is used. A sticker outside that
            // window is deselected and hidden even if its own trim window would show it.
            if (!isDragStart && lastSelectSticker === stickerVm) {
                var startTime = callback?.getStartTime() ?: 0L
                var endTime = callback?.getEndTime() ?: 0L
                if (isClickTrackView && trimVideoParams != null) {
                    startTime = trimVideoParams.chooseLeftTime
                    endTime = trimVideoParams.chooseRightTime
                }
                if (currentProgress < startTime || currentProgress > endTime) {
                    selectMaskView!!.visibility = View.GONE
                    stickerVm.stickerView.isSelected = false
                    visibile = View.INVISIBLE
                } else {
                    // The mask is re-attached only when it is GONE, so an already visible mask is
                    // not reset on every progress tick.
                    if (selectMaskView!!.visibility == View.GONE) {
                        selectMaskView!!.setCurrentStickerTrackView(stickerVm)
                        stickerVm.stickerView.isSelected = true
                    }
                    visibile = View.VISIBLE
                }
            }
            if (StickerType.Gif.code == stickerVm.type) {
                val gifImageView = getGifImageView(stickerVm)
                // view.visibility still holds the value from before this update, so a gif whose
                // view was hidden is paused and one already shown is resumed.
                if (isDragStart && visibile == View.VISIBLE) {
                    if (view.visibility == View.GONE || view.visibility == View.INVISIBLE) {
                        gifImageView.pause()
                    } else {
                        if (!gifImageView.isPlaying()) gifImageView.resume()
                    }
                }
                if (!isDragStart) {
                    if (!gifImageView.isPlaying()) {
                        gifImageView.play()
                    }
                    // The video trim start is the reference time for gif frames, except for the
                    // selected sticker, which uses the callback's start time.
                    var startTime: Long = videoTrimParams?.chooseLeftTime ?: 0
                    if (stickerVm.equals(lastSelectSticker)) {
                        startTime = callback?.getStartTime() ?: 0
                    }
                    val gifDuration = gifImageView.duration
                    val totalFrame = gifImageView.totalFrame
                    Logger2.log(
                        TAG,
                        " upd sticker visible gifDuration $gifDuration totalFrame $totalFrame"
                    )
                    // Keep the gif frame in step with the playback position
                    if (totalFrame > 0 && gifDuration > 0) {
                        val current = gifImageView.currentFrameIndex
                        Logger2.log(TAG, " current frame $current -----")
                        if (currentProgress > startTime) {
                            val stickerPlayPos =
                                (((currentProgress - startTime).toInt() % gifDuration).toFloat() / gifDuration * totalFrame).toInt()
                            // A seek happens only when the frame drifts by more than one, so small
                            // differences do not cause repeated seeks.
                            if (Math.abs(current - stickerPlayPos) > 1) {
                                gifImageView.seek(stickerPlayPos)
                            }
                        } else {
                            // At or before the reference time the gif is rewound to frame 0,
                            // unless it is already within one frame of it.
                            if (current > 1) {
                                gifImageView.seek(0)
                            }
                        }
                    }
                }
            }
            Logger2.log(TAG, "visibile = $visibile sticker type = ${stickerVm.type}")
            view.setVisibility(visibile)
        }
    }

    /**
     * Looks up the gif child by R.id.gif_image inside the sticker's own view.
     */
    fun getGifImageView(stickerVm: StickerVm): SSZMediaGifImageView {
        return stickerVm.stickerView.findViewById(R.id.gif_image)
    }

    /**
     * The sticker views' parent is the same container that holds the select mask and is sized by
     * layoutStickerContainer.
     */
    override val itemContainer: ViewGroup?
        get() = stickerContainer

    override fun addSticker(stickerVm: StickerVm) {
        Logger2.log(TAG, "add Sticker")
        // When the selected sticker is added again while its view is selected, the mask is
        // re-attached to it.
        if (stickerVm == lastSelectSticker && stickerVm.stickerView?.isSelected == true) {
            selectMaskView!!.setCurrentStickerTrackView(stickerVm)
        }
        val stickerView = stickerVm.stickerView
        if (StickerType.Gif.code == stickerVm.type) {
            stickerView?.let {
                val gifImageView = getGifImageView(stickerVm)
                // The play call is posted 20 ms later instead of being made at once.
                gifImageView.postDelayed({ gifImageView.play() }, 20)
            }
        }
        callback?.onStickerAdded(stickerVm)
    }

    /**
     * Makes stickerVm the selection, moves it to the end of hasChangedStickers and refreshes
     * visibility at its trim start. A click on a sticker that is already selected, with the mask
     * visible, is ignored.
     */
    override fun onClickSticker(stickerVm: StickerVm?) {
        if (stickerVm == null) return
        Logger2.log(TAG, " onClickSticker ${stickerVm}")
        if (stickerVm == lastSelectSticker) {
            if (lastSelectSticker?.stickerView?.isSelected() == true && selectMaskView!!.getVisibility() == View.VISIBLE) {
                return
            }
        }
        // Removing it before adding keeps a single entry and moves it to the end of the list.
        if (hasChangedStickers.contains(stickerVm)) {
            hasChangedStickers.remove(stickerVm)
        }
        hasChangedStickers.add(stickerVm)
        if (lastSelectSticker != stickerVm) {
            needSaveChange = true
            lastSelectSticker?.stickerView?.setSelected(false)
            // The previous sticker is reported as unselected only when the callback asks for it;
            // it may be null on the first selection.
            if (callback?.shouldNotifyUnselect() == true) callback?.onStickerUnselected(lastSelectSticker)
            lastSelectSticker = stickerVm
            if (!stickerSSZMediaInfoList.isNullOrEmpty()) {
                // If no entry matches, lastSelectStickerTrimInfo keeps the previous sticker's
                // window.
                for (info in stickerSSZMediaInfoList!!) {
                    if (lastSelectSticker!! == info.stickerVm) {
                        lastSelectStickerTrimInfo = info.trimVideoParams
                        break
                    }
                }
            }
        }
        stickerVm.stickerView.setSelected(true)
        selectMaskView!!.setCurrentStickerTrackView(stickerVm)
        Logger2.log(
            "StickerDurationView",
            "onClickSticker mStickerTrimVideoParams$lastSelectStickerTrimInfo"
        )

        callback?.onClickSticker(stickerVm)
        if (StickerType.Gif.code == stickerVm.type) {
            val gifImageView = getGifImageView(stickerVm)
            // A clicked gif restarts from its start.
            gifImageView.reset()
            gifImageView.play()
        }
        // isClickTrackView is true, so the selected sticker is judged by its own trim window at
        // its own start time; a missing window gives progress 0.
        updateStickerVisibility(lastSelectStickerTrimInfo?.chooseLeftTime?.toInt() ?: 0, true)
    }

    /**
     * Records the change in the same deduplicated way as onClickSticker and marks that there are
     * changes to save. The mask follows the sticker only while its view is selected.
     */
    override fun onStickerChanged(stickerVm: StickerVm) {
        if (hasChangedStickers.contains(stickerVm)) {
            hasChangedStickers.remove(stickerVm)
        }
        hasChangedStickers.add(stickerVm)
        needSaveChange = true
        val view: View = stickerVm.stickerView ?: return
        if (view.isSelected()) {
            selectMaskView!!.setCurrentStickerTrackView(stickerVm)
        }
        Logger2.log(
            "StickerDurationView",
            " onStickerChanged view.isSelected():${view.isSelected()} selectMaskView.getVisibility():${selectMaskView!!.getVisibility()}"
        )
    }

    override fun onStickerDrag(isStart: Boolean, stickerVm: StickerVm?) {
        // The drag start selects the sticker through onClickSticker before the callback learns of
        // the drag.
        if (isStart && stickerVm != null) {
            onClickSticker(stickerVm)
        }
        callback?.onStickerDrag(isStart, stickerVm)
    }

    override fun onStickerDismissed(stickerVm: StickerVm) {
        callback?.onStickerDismissed(stickerVm)
    }

    fun notifyGifFileReady(stickerVm: StickerVm, gifFilePath: String) {
        callback?.onGifFileReady(stickerVm, gifFilePath)
    }

    fun setCallback(callback: StickerDurationCallback?) {
        this.callback = callback
    }

    /**
     * Stores the given list reference, not a copy, so later changes to the caller's list are seen
     * by every method that reads it.
     */
    fun setDataSource(stickerDataSource: ArrayList<SSZMediaStickerTrimParam>?) {
        stickerSSZMediaInfoList = stickerDataSource
    }
}
