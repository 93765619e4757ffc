package mask

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import android.widget.RelativeLayout
import com.dalveren.sz.mediasdk.sticker.framwork.model.StickerVm

/** The outline drawn around the selected sticker; it follows the sticker's view on the page. */
class SelectMaskView(context: Context) : View(context) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
        strokeWidth = 2 * resources.displayMetrics.density
    }

    /** Puts the outline over [stickerVm]'s view, as drawn (scaled and moved), and shows it; a sticker without a view hides it. */
    fun setCurrentStickerTrackView(stickerVm: StickerVm) {
        val target = stickerVm.stickerView
        if (target == null) {
            visibility = GONE
            return
        }
        val width = (target.width * target.scaleX).toInt()
        val height = (target.height * target.scaleY).toInt()
        val params = (layoutParams as? RelativeLayout.LayoutParams)
            ?: RelativeLayout.LayoutParams(width, height)
        params.width = width
        params.height = height
        layoutParams = params
        x = target.x + (target.width - width) / 2f
        y = target.y + (target.height - height) / 2f
        rotation = target.rotation
        visibility = VISIBLE
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val half = paint.strokeWidth / 2
        canvas.drawRect(half, half, width - half, height - half, paint)
    }
}
