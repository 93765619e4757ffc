/*
 * Stand-in for the GuideView library (com.binioter:guideview, not served here): a builder of a
 * guide that dims the screen and shows the given components beside the
 * target view, until it is dismissed.
 */
package com.binioter.guideview

import android.app.Activity
import android.graphics.Color
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/** A view shown beside the guide's target: [getAnchor] side, [getFitPosition] alignment, offsets in dp. */
interface Component {
    fun getView(inflater: LayoutInflater): View
    fun getAnchor(): Int
    fun getFitPosition(): Int
    fun getXOffset(): Int
    fun getYOffset(): Int

    companion object {
        const val ANCHOR_LEFT = 1
        const val ANCHOR_TOP = 2
        const val ANCHOR_RIGHT = 3
        const val ANCHOR_BOTTOM = 4
        const val ANCHOR_OVER = 5
        const val FIT_START = 16
        const val FIT_END = 32
        const val FIT_CENTER = 48
    }
}

class GuideBuilder {
    interface OnVisibilityChangedListener {
        fun onShown()
        fun onDismiss()
    }

    private var target: View? = null
    private var alpha = 150
    private var highlightPadding = 0
    private var outsideTouchable = false
    private val components = mutableListOf<Component>()
    private var listener: OnVisibilityChangedListener? = null

    /** The view the guide points at. */
    fun setTargetView(view: View): GuideBuilder = apply { target = view }

    /** How dark the dimming is, 0 to 255. */
    fun setAlpha(alpha: Int): GuideBuilder = apply { this.alpha = alpha.coerceIn(0, 255) }

    /** Padding around the target, in dp. */
    fun setHighTargetPadding(padding: Int): GuideBuilder = apply { highlightPadding = padding }

    /** Corner of the target's highlight, in dp; this stand-in draws no highlight. */
    fun setHighTargetCorner(corner: Int): GuideBuilder = this

    /** Whether taps on the dimmed area reach the views below. */
    fun setOutsideTouchable(outsideTouchable: Boolean): GuideBuilder = apply { this.outsideTouchable = outsideTouchable }

    fun addComponent(component: Component): GuideBuilder = apply { components.add(component) }

    fun setOnVisibilityChangedListener(listener: OnVisibilityChangedListener): GuideBuilder = apply { this.listener = listener }

    fun createGuide(): Guide = Guide(target, alpha, highlightPadding, outsideTouchable, components.toList(), listener)
}

class Guide internal constructor(
    private val target: View?,
    private val alpha: Int,
    private val highlightPadding: Int,
    private val outsideTouchable: Boolean,
    private val components: List<Component>,
    private val listener: GuideBuilder.OnVisibilityChangedListener?,
) {
    private var overlay: FrameLayout? = null

    /** Shows the guide over [activity]. */
    fun show(activity: Activity) {
        if (overlay != null) return
        val root = activity.window.decorView as ViewGroup
        val density = activity.resources.displayMetrics.density
        val targetRect = Rect().also { rect ->
            target?.getGlobalVisibleRect(rect)
            rect.inset(-(highlightPadding * density).toInt(), -(highlightPadding * density).toInt())
        }
        val layer = FrameLayout(activity).apply {
            setBackgroundColor(Color.argb(this@Guide.alpha, 0, 0, 0))
            isClickable = !outsideTouchable
        }
        val inflater = LayoutInflater.from(activity)
        components.forEach { component ->
            val view = component.getView(inflater)
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            val x = when (component.getFitPosition()) {
                Component.FIT_START -> targetRect.left
                Component.FIT_END -> targetRect.right - view.measuredWidth
                else -> targetRect.centerX() - view.measuredWidth / 2
            } + (component.getXOffset() * density).toInt()
            val y = when (component.getAnchor()) {
                Component.ANCHOR_TOP -> targetRect.top - view.measuredHeight
                Component.ANCHOR_BOTTOM -> targetRect.bottom
                else -> targetRect.centerY() - view.measuredHeight / 2
            } + (component.getYOffset() * density).toInt()
            layer.addView(view, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT).apply {
                leftMargin = x.coerceAtLeast(0)
                topMargin = y.coerceAtLeast(0)
            })
        }
        root.addView(layer, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        overlay = layer
        listener?.onShown()
    }

    /** Removes the guide. */
    fun dismiss() {
        val layer = overlay ?: return
        (layer.parent as? ViewGroup)?.removeView(layer)
        overlay = null
        listener?.onDismiss()
    }
}
