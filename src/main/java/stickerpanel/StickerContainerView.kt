package stickerpanel

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.dalveren.foody.driver.th.R
import com.dalveren.sz.mediasdk.data.AdaptRegion
import com.dalveren.sz.mediasdk.sticker.StickerType
import com.dalveren.sz.mediasdk.sticker.framwork.model.StickerVm
import com.dalveren.sz.mediasdk.ui.activity.textsticker.TextEditInfo
import com.dalveren.sz.mediasdk.ui.view.edit.duration.SSZMediaStickerTrimParam
import com.dalveren.sz.mediasdk.ui.view.edit.gif.SSZMediaGifImageView
import com.google.gson.JsonObject
import messages.MessageEvent
import renderable.RenderAbleInfo
import tracking.AnalyticsTracker
import kotlin.math.abs
import kotlin.math.atan2

/**
 * The edit page's sticker layer: the stickers and texts over the video, each shown during its time range. The user
 * drags them, turns them with two fingers, taps a text to edit it and long-presses a sticker to set its time range;
 * the layer tells its [host], and tells it what must be drawn into the video whenever that changes.
 */
@SuppressLint("ViewConstructor")
class StickerContainerView(context: Context, private val host: EditPanelHost) : FrameLayout(context) {
    /** Holds the sticker views; while it is forced, it takes every touch so the stickers can't be handled. */
    class StickerLayer(context: Context) : FrameLayout(context) {
        private var forceIntercept = false

        fun setForceIntercept(intercept: Boolean) {
            forceIntercept = intercept
        }

        override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = forceIntercept || super.onInterceptTouchEvent(ev)

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouchEvent(event: MotionEvent): Boolean = forceIntercept || super.onTouchEvent(event)
    }

    val container = StickerLayer(context)
    private val stickers = mutableListOf<SSZMediaStickerTrimParam>()
    private var textEditing = false
    private var textAnimating = false
    private var moveEnabled = true
    private var rotateEnabled = true
    private var jobId = ""
    private var businessId = ""
    private var subPageName = ""

    val isTextLimitReached: Boolean
        get() = stickers.count { it.stickerVm is TextEditInfo } >= MAX_TEXTS

    val isStickerLimitReached: Boolean
        get() = stickers.count { it.stickerVm !is TextEditInfo } >= MAX_STICKERS

    init {
        addView(container, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setTextEditing(editing: Boolean) {
        textEditing = editing
    }

    fun setTextAnimating(animating: Boolean) {
        textAnimating = animating
    }

    fun setMoveEnabled(enabled: Boolean) {
        moveEnabled = enabled
    }

    fun setRotateEnabled(enabled: Boolean) {
        rotateEnabled = enabled
    }

    /** Shows [params]' stickers in place of the ones shown; stickers without a view are left out. */
    fun bindStickers(params: List<SSZMediaStickerTrimParam>?) {
        clear()
        params?.forEach { add(it) }
        notifyRenderable()
    }

    fun clear() {
        stickers.clear()
        container.removeAllViews()
    }

    /** The text editor closed on [data]: a new text becomes a sticker, an emptied one leaves, a kept one shows its text. */
    fun onTextEditDone(data: TextEditInfo, bCreateText: Boolean) {
        val existing = stickers.firstOrNull { it.stickerVm === data }
        when {
            data.text.isNullOrEmpty() -> existing?.let { remove(it) }
            bCreateText || existing == null -> {
                data.stickerView = textView(data.text)
                data.defaultVisibile = View.VISIBLE
                add(SSZMediaStickerTrimParam(data))
            }
            else -> {
                (data.stickerView as? TextView)?.text = data.text
                data.hasInit = true
            }
        }
        notifyRenderable()
    }

    /** The editor is closing on [data]: an edited sticker takes its closing visibility until the edit is done. */
    fun onTextExitAnimation(data: TextEditInfo, bCreateText: Boolean, bChange: Boolean) {
        textAnimating = false
        if (!bCreateText) data.stickerView?.visibility = if (data.controlVisibile) data.defaultVisibile else View.GONE
        if (bChange) notifyRenderable()
    }

    /** Shows each sticker only during its time range at the video position [progress] (ms). */
    fun syncProgress(progress: Long) {
        stickers.forEach { param ->
            val vm = param.stickerVm
            val view = vm.stickerView ?: return@forEach
            if (!vm.hasInit) return@forEach
            val range = param.trimVideoParams
            val shown = range == null || progress in range.chooseLeftTime..range.chooseRightTime
            view.visibility = if (shown) View.VISIBLE else View.INVISIBLE
        }
    }

    /** Stops the GIF stickers and brings them back to their first frame. */
    fun stop() {
        gifViews().forEach { it.reset() }
    }

    fun pause() {
        gifViews().forEach { it.pause() }
    }

    fun resume() {
        gifViews().forEach { it.resume() }
    }

    /** Reports the stickers on the page when the user leaves it by [actionType] (save, back...). */
    fun report(actionType: String) {
        val data = JsonObject().apply {
            addProperty("job_id", jobId)
            addProperty("business_id", businessId)
            addProperty("action_type", actionType)
            addProperty("sticker_count", stickers.count { it.stickerVm !is TextEditInfo })
            addProperty("text_count", stickers.count { it.stickerVm is TextEditInfo })
        }
        AnalyticsTracker.getInstance().trackClick(data, PAGE, subPageName, "sticker")
    }

    fun reportJobInfo(jobId: String, businessId: String, subPageName: String) {
        this.jobId = jobId
        this.businessId = businessId
        this.subPageName = subPageName
    }

    /** Fits the sticker layer to the video shown, [width] x [height] px, below the region's top margin. */
    fun updateLayout(width: Int, height: Int, region: AdaptRegion?) {
        val params = LayoutParams(width, height, Gravity.CENTER_HORIZONTAL)
        params.topMargin = region?.getMarginTop() ?: 0
        container.layoutParams = params
    }

    /** A sticker's time range was set, or a sticker was deleted, elsewhere on the page. */
    fun handleMessage(msg: MessageEvent) {
        when (msg.what) {
            MessageEvent.STICKER_TRIMMED -> {
                val trimmed = msg.obj as? SSZMediaStickerTrimParam ?: return
                stickers.firstOrNull { it.stickerVm === trimmed.stickerVm }?.trimVideoParams = trimmed.trimVideoParams
            }
            MessageEvent.STICKER_DELETED -> {
                val vm = msg.obj as? StickerVm ?: return
                stickers.firstOrNull { it.stickerVm === vm }?.let { remove(it) }
                notifyRenderable()
            }
        }
    }

    /** Opens the sticker picker; a picked sticker goes in the middle of the layer, shown all along. */
    fun showPicker(fragmentManager: FragmentManager) {
        StickerPickerDialog().apply {
            onPicked = { emoji ->
                val vm = StickerVm().apply {
                    type = StickerType.Image.code
                    stickerView = textView(emoji).apply { textSize = 48f }
                }
                add(SSZMediaStickerTrimParam(vm))
                notifyRenderable()
            }
        }.show(fragmentManager, StickerPickerDialog.TAG)
    }

    private fun add(param: SSZMediaStickerTrimParam) {
        val vm = param.stickerVm
        val view = vm.stickerView ?: return
        (view.parent as? FrameLayout)?.removeView(view)
        view.scaleX = vm.scale
        view.scaleY = vm.scale
        view.visibility = vm.defaultVisibile
        container.addView(view, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        vm.hasInit = true
        stickers.add(param)
        attachTouch(vm, view)
    }

    private fun remove(param: SSZMediaStickerTrimParam) {
        stickers.remove(param)
        param.stickerVm.stickerView?.let { container.removeView(it) }
    }

    private fun textView(text: String?) = TextView(context).apply {
        this.text = text
        setTextColor(Color.WHITE)
        textSize = 24f
        setShadowLayer(4f, 0f, 0f, Color.BLACK)
    }

    private fun gifViews(): List<SSZMediaGifImageView> =
        stickers.mapNotNull { it.stickerVm.stickerView?.findViewById<SSZMediaGifImageView>(R.id.gif_image) }

    private fun notifyRenderable() {
        host.onRenderAbleChanged(RenderAbleInfo(stickers.map { it.stickerVm }))
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun attachTouch(vm: StickerVm, view: View) {
        val slop = ViewConfiguration.get(context).scaledTouchSlop
        var longPressed = false
        val longPress = Runnable {
            longPressed = true
            host.onStickerTrim(vm, stickers.toList())
        }
        var lastX = 0f
        var lastY = 0f
        var lastAngle = 0f
        var dragging = false
        view.setOnTouchListener { v, event ->
            if (textEditing || textAnimating) return@setOnTouchListener false
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    lastX = event.rawX
                    lastY = event.rawY
                    dragging = false
                    longPressed = false
                    v.postDelayed(longPress, ViewConfiguration.getLongPressTimeout().toLong())
                }
                MotionEvent.ACTION_POINTER_DOWN -> {
                    v.removeCallbacks(longPress)
                    if (event.pointerCount == 2) lastAngle = angle(event)
                }
                MotionEvent.ACTION_MOVE -> {
                    if (event.pointerCount >= 2) {
                        lastX = event.rawX
                        lastY = event.rawY
                        if (rotateEnabled) {
                            val now = angle(event)
                            v.rotation += now - lastAngle
                            lastAngle = now
                            startDrag(dragging).also { dragging = true }
                        }
                    } else if (moveEnabled) {
                        val dx = event.rawX - lastX
                        val dy = event.rawY - lastY
                        if (!dragging && (abs(dx) > slop || abs(dy) > slop)) {
                            v.removeCallbacks(longPress)
                            startDrag(false)
                            dragging = true
                        }
                        if (dragging) {
                            v.translationX += dx
                            v.translationY += dy
                            lastX = event.rawX
                            lastY = event.rawY
                        }
                    }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    v.removeCallbacks(longPress)
                    if (dragging) {
                        dragging = false
                        host.onMenuToggle(false)
                        notifyRenderable()
                    } else if (!longPressed && event.actionMasked == MotionEvent.ACTION_UP && vm is TextEditInfo) {
                        host.onStickerEdit(vm)
                    }
                }
            }
            true
        }
    }

    /** The first move of a gesture pauses the video and hides the menu. */
    private fun startDrag(alreadyDragging: Boolean) {
        if (alreadyDragging) return
        host.onPauseRequested()
        host.onMenuToggle(true)
    }

    private fun angle(event: MotionEvent): Float = Math.toDegrees(
        atan2((event.getY(1) - event.getY(0)).toDouble(), (event.getX(1) - event.getX(0)).toDouble())
    ).toFloat()

    private companion object {
        const val PAGE = "video_edit_page"
        const val MAX_TEXTS = 10
        const val MAX_STICKERS = 10
    }
}
