/* Stand-in for MPAndroidChart's chart components (see charts/BarChart): settings the chart keeps. */
package com.github.mikephil.charting.components

/**
 * These classes only store settings, and unlike MPAndroidChart's components, no chart here reads
 * them when it draws.
 */
class Description {
    var isEnabled = true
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

    var textColor = 0
    var verticalAlignment = LegendVerticalAlignment.BOTTOM; private set
    var horizontalAlignment = LegendHorizontalAlignment.LEFT; private set
    var orientation = LegendOrientation.HORIZONTAL; private set
    var isDrawInsideEnabled = false; private set
    var formSize = 8f
    var xEntrySpace = 6f
    var textSize = 10f

    fun setVerticalAlignment(a: LegendVerticalAlignment) { verticalAlignment = a }
    fun setHorizontalAlignment(a: LegendHorizontalAlignment) { horizontalAlignment = a }
    fun setOrientation(o: LegendOrientation) { orientation = o }
    fun setDrawInside(inside: Boolean) { isDrawInsideEnabled = inside }
}
