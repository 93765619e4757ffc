/* Stand-in for MPAndroidChart's chart data (see charts/BarChart): entries, data sets and their settings. */
package com.github.mikephil.charting.data

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet

open class Entry(val x: Float, val y: Float, val data: Any?)

class BarEntry(x: Float, val yVals: FloatArray, data: Any?) : Entry(x, yVals.sum(), data)

class BarDataSet(override val entries: List<BarEntry>, val label: String) : IBarDataSet {
    /**
     * Starts empty here, while an MPAndroidChart data set starts with one default colour.
     */
    override var colors: List<Int> = emptyList()
    var isDrawIconsEnabled = true; private set
    var stackLabels: Array<String> = emptyArray(); private set

    fun setDrawIcons(enabled: Boolean) { isDrawIconsEnabled = enabled }
    fun setStackLabels(labels: Array<String>) { stackLabels = labels }
}

class BarData(val dataSets: List<IBarDataSet>) {
    var valueTextColor = 0
}
