/* Stand-in for MPAndroidChart's chart data (see charts/BarChart): entries, data sets and their settings. */
package com.github.mikephil.charting.data

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet

open class Entry(val x: Float, val y: Float, private val data: Any?) {
    /** getData */
    fun a(): Any? = data
}

class BarEntry(x: Float, val yVals: FloatArray, data: Any?) : Entry(x, yVals.sum(), data)

class BarDataSet(override val entries: List<BarEntry>, val label: String) : IBarDataSet {
    override var colors: List<Int> = emptyList(); private set
    var drawValues = true; private set
    var stackLabels: Array<String> = emptyArray(); private set

    /** setDrawIcons */
    fun T(enabled: Boolean) { drawValues = enabled }
    /** setColors */
    fun S(colors: List<Int>) { this.colors = colors }
    fun setStackLabels(labels: Array<String>) { stackLabels = labels }
}

class BarData(val dataSets: List<IBarDataSet>) {
    var valueTextColor = 0; private set

    /** setValueTextColor */
    fun r(color: Int) { valueTextColor = color }
}
