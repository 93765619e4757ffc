/*
 * Collects finger strokes into one path that onDraw paints, and reports through a LiveData whether
 * anything is drawn; clear resets both. getScaledBitmap paints the same path on white and scales
 * it, so the exported image matches the pad.
 */
package com.dalveren.foody.driver.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/** A pad the driver signs on with a finger: dark strokes on white. */
class SignaturePadView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {

    /**
     * Every stroke since the last clear; each down starts a new contour.
     */
    private val path = Path()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.BLACK
        style = Paint.Style.STROKE
        strokeJoin = Paint.Join.ROUND
        strokeCap = Paint.Cap.ROUND
        strokeWidth = 4 * resources.displayMetrics.density
    }

    private val emptyLiveData = MutableLiveData(true)

    /** True while nothing is drawn on the pad. */
    val signatureEmpty: LiveData<Boolean> = emptyLiveData

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // A tap still counts as drawn, because its up adds a line to the down point and sets the
        // pad non-empty; actions other than down, move and up are declined and leave the path as
        // it is.
        when (event.action) {
            MotionEvent.ACTION_DOWN -> path.moveTo(event.x, event.y)
            MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> {
                path.lineTo(event.x, event.y)
                emptyLiveData.value = false
            }
            else -> return false
        }
        invalidate()
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawPath(path, paint)
    }

    fun clear() {
        path.reset()
        emptyLiveData.value = true
        invalidate()
    }

    /** The pad as drawn on white, scaled by [scale]; null while the pad has no size. */
    fun getScaledBitmap(scale: Double): Bitmap? {
        if (width <= 0 || height <= 0) return null
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        canvas.drawPath(path, paint)
        // Each side is at least 1 px: a 300 px wide pad at scale 0.5 gives 150, and at scale 0.001
        // gives 0, which is raised to 1.
        val scaledWidth = (width * scale).toInt().coerceAtLeast(1)
        val scaledHeight = (height * scale).toInt().coerceAtLeast(1)
        val scaled = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true)
        // createScaledBitmap can return the source itself when the size is unchanged, so the
        // source is recycled only when a new bitmap came back.
        if (scaled !== bitmap) bitmap.recycle()
        return scaled
    }
}
