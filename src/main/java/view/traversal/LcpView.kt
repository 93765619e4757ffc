package view.traversal

import android.view.View

/**
 * A view found by a traversal: (x, y) its offset in the window and (r, b) its width and height,
 * (rx, ry, rw, rh) the part of it inside its parents' visible bounds.
 */
class LcpView(
    val x: Float,
    val y: Float,
    val r: Int,
    val b: Int,
    val rx: Int,
    val ry: Int,
    val rw: Int,
    val rh: Int,
    val view: View,
    val isGroupView: Boolean = false,
) {
    val left: Float get() = x
    val top: Float get() = y
    val width: Float get() = r.toFloat()
    val height: Float get() = b.toFloat()

    /** Visible width and height. */
    fun width(): Int = rw

    fun height(): Int = rh

    fun top(): Float = y

    /** The view's class: list items of one kind share it. */
    fun view(): Class<out View> = view.javaClass

    /** A view with no visible part takes no share of the screen. */
    fun isIgnored(): Boolean = rw <= 0 || rh <= 0

    override fun toString(): String =
        "LcpView(${view.javaClass.simpleName}, x=$x, y=$y, w=$r, h=$b, visible=[$rx,$ry ${rw}x$rh], group=$isGroupView)"
}
