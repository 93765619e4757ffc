/* Stand-in for MPAndroidChart's bar data set interface (see charts/BarChart). */
package com.github.mikephil.charting.interfaces.datasets

import com.github.mikephil.charting.data.BarEntry

interface IBarDataSet {
    val entries: List<BarEntry>
    val colors: List<Int>
}
