/* Stand-in for MPAndroidChart's Highlight (see charts/BarChart): which bar was tapped. */
package com.github.mikephil.charting.highlight

class Highlight(val x: Float, val dataIndex: Int)
