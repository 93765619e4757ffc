/*
 * Immutable value holding image rounding options: circle or per-corner radius, overlay colour, and
 * border width, colour and padding.
 */
package app.imageresize

data class RoundParams (
    val roundAsCircle: Boolean,
    val roundedCornerRadius: Float,
    val roundTopLeft: Boolean,
    val roundTopRight: Boolean,
    val roundBottomRight: Boolean,
    val roundBottomLeft: Boolean,
    val roundWithOverlayColor: Int?,
    val roundingBorderWidth: Float,
    val roundingBorderColor: Int?,
    val roundingBorderPadding: Float
)
