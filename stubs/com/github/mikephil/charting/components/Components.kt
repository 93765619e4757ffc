/* Stand-in for MPAndroidChart's chart components (see charts/BarChart): settings the chart keeps. */
package com.github.mikephil.charting.components

class Description {
    var isEnabled = true
        private set

    /** setEnabled */
    fun g(enabled: Boolean) { isEnabled = enabled }
}

class XAxis {
    enum class XAxisPosition { TOP, BOTTOM }

    var position = XAxisPosition.BOTTOM
        private set

    fun setPosition(pos: XAxisPosition) { position = pos }
}

class Legend {
    enum class LegendVerticalAlignment { TOP, CENTER, BOTTOM }
    enum class LegendHorizontalAlignment { LEFT, CENTER, RIGHT }
    enum class LegendOrientation { HORIZONTAL, VERTICAL }

    var textColor = 0; private set
    var verticalAlignment = LegendVerticalAlignment.BOTTOM; private set
    var horizontalAlignment = LegendHorizontalAlignment.LEFT; private set
    var orientation = LegendOrientation.HORIZONTAL; private set
    var drawInside = false; private set
    var formSize = 8f; private set
    var xEntrySpace = 6f; private set
    var textSize = 10f; private set

    /** setTextColor */
    fun h(color: Int) { textColor = color }
    fun setVerticalAlignment(a: LegendVerticalAlignment) { verticalAlignment = a }
    fun setHorizontalAlignment(a: LegendHorizontalAlignment) { horizontalAlignment = a }
    fun setOrientation(o: LegendOrientation) { orientation = o }
    /** setDrawInside */
    fun F(inside: Boolean) { drawInside = inside }
    /** setFormSize */
    fun H(size: Float) { formSize = size }
    /** setXEntrySpace */
    fun I(space: Float) { xEntrySpace = space }
    /** setTextSize */
    fun M(size: Float) { textSize = size }
}
