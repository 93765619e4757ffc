/*
 * Gives each added sticker view its own touch listener. The listener keeps its down point and
 * dragging flag in the closure, so each sticker tracks its gesture on its own. The touch slop
 * decides tap or drag. A drag moves the view through translation and is reported to the listener
 * as start, change and end, or as start, end and dismissal when it is dropped off the page.
 */
package trim

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewConfiguration
import com.dalveren.sz.mediasdk.sticker.framwork.model.StickerVm
import com.dalveren.sz.mediasdk.ui.view.edit.duration.StickerDurationController
import listener.StickerViewListener
import kotlin.math.abs

/**
 * Handles touches on a laid-out sticker: a tap selects it; with [dragEnabled], a drag moves it, telling the page when
 * the drag starts and ends and that the sticker changed; dropped outside the page, it leaves the page.
 */
class StickerTrimLayer(private val dragEnabled: Boolean) : StickerDurationController.Layer {
    @SuppressLint("ClickableViewAccessibility")
    override fun onStickerAdded(stickerVm: StickerVm, listener: StickerViewListener) {
        // A sticker with no view gets no touch handling.
        val view = stickerVm.stickerView ?: return
        // The slop is in pixels; a move beyond it on either axis turns the gesture into a drag.
        val slop = ViewConfiguration.get(view.context).scaledTouchSlop
        var downX = 0f
        var downY = 0f
        var dragging = false
        view.setOnTouchListener { v, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.rawX
                    downY = event.rawY
                    dragging = false
                }
                MotionEvent.ACTION_MOVE -> {
                    val dx = event.rawX - downX
                    val dy = event.rawY - downY
                    // With a slop of 8, a move of dx = 10 starts the drag. When dragEnabled is
                    // false a gesture never becomes a drag, so releasing it counts as a tap
                    // however far the finger moved.
                    if (dragEnabled && !dragging && (abs(dx) > slop || abs(dy) > slop)) {
                        dragging = true
                        listener.onStickerDrag(true, stickerVm)
                    }
                    if (dragging) {
                        v.translationX += dx
                        v.translationY += dy
                        // The down point is reset after each step so the next dx is the movement
                        // since the last event; without this the offsets would add up and the view
                        // would run ahead of the finger.
                        downX = event.rawX
                        downY = event.rawY
                    }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    if (dragging) {
                        dragging = false
                        val parent = v.parent as? View
                        // x and y include the translation, so this is the moved centre in the
                        // parent's coordinates. For example, x 300 and width 100 give a centre of
                        // 350, which is outside a parent 320 wide.
                        val centerX = v.x + v.width / 2f
                        val centerY = v.y + v.height / 2f
                        // A sticker dropped with its centre outside the page leaves it.
                        if (parent != null && (centerX < 0 || centerY < 0 || centerX > parent.width || centerY > parent.height)) {
                            (parent as? ViewGroup)?.removeView(v)
                            // A dismissed sticker gets drag end and then dismissal, but no
                            // onStickerChanged.
                            listener.onStickerDrag(false, stickerVm)
                            listener.onStickerDismissed(stickerVm)
                            return@setOnTouchListener true
                        }
                        listener.onStickerChanged(stickerVm)
                        listener.onStickerDrag(false, stickerVm)
                    } else if (event.actionMasked == MotionEvent.ACTION_UP) {
                        listener.onClickSticker(stickerVm)
                    }
                }
            }
            // Returns true for every event so the sticker view consumes the whole gesture; without
            // the down event the move and up events would not arrive.
            true
        }
    }
}
