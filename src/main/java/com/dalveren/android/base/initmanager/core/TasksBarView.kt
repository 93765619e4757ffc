/*
 * Draws main-thread task timings as a stacked bar chart, one bar per task. Each bar splits into
 * dispatch time, CPU time and the rest of the total. Every constructor calls initView, which
 * inflates the layout and sets up the chart and legend, so setData can be called any time after
 * construction. Tapping a bar segment shows a toast with that task's name and total time, read
 * from the data attached to the entry.
 */
package com.dalveren.android.base.initmanager.core

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.dalveren.android.base.initmanager.core.model.TaskExecutionInfo
import databinding.TasksBarBinding

class TasksBarView : ConstraintLayout, OnChartValueSelectedListener {
    /**
     * Assigned in initView, which every constructor calls before anything else can touch it.
     */
    private lateinit var binding: TasksBarBinding

    private fun initView(context: Context) {
        // Passing this as the parent attaches the inflated layout directly under this view.
        binding = TasksBarBinding.inflate(LayoutInflater.from(context), this)
        binding.chart.setOnChartValueSelectedListener(this)
        binding.chart.description.isEnabled = false
        binding.chart.setPinchZoom(true)
        binding.chart.setDrawGridBackground(false)
        binding.chart.setDrawBarShadow(false)

        binding.chart.setDrawValueAboveBar(true)
        binding.chart.isHighlightFullBarEnabled = false
        val x = binding.chart.xAxis
        x.setPosition(XAxis.XAxisPosition.TOP)
        val l = binding.chart.legend
        l.textColor = Color.WHITE
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM)
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT)
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL)
        l.setDrawInside(false)
        l.formSize = 8f
        l.xEntrySpace = 4f
        l.textSize = 8f
    }

    override fun onNothingSelected() {
    }

    override fun onValueSelected(e: Entry, h: Highlight) {
        // This cast holds only for entries built in setData, which attaches each
        // TaskExecutionInfo to its BarEntry.
        val info = e.data as TaskExecutionInfo
        Toast.makeText(
            context,
            info.taskName + " 执行耗时: " + info.taskTotalExecutionTime + " 毫秒",
            Toast.LENGTH_SHORT
        ).show()
    }

    fun setData(mainTasks: ChainInfoActivity.MainThreadTasks) {
        // Sorting ascending puts the shortest task at the left and the longest at the right.
        val sorted = mainTasks.tasks.sortedBy { it.taskTotalExecutionTime }
        val values = ArrayList<BarEntry>(10)
        var count = 0f
        for (info in sorted) {
            // The counter is incremented before use, so bars sit at x = 1, 2, 3 and so on; three
            // tasks give x positions 1, 2 and 3.
            count++
            values.add(
                BarEntry(
                    count, floatArrayOf(
                        info.taskDispatchTime.toFloat(),
                        info.taskCPUTime.toFloat(),
                        (info.taskTotalExecutionTime - info.taskDispatchTime - info.taskCPUTime).toFloat()
                    ), info
                )
            )
        }
        val set = BarDataSet(values, "主线程任务执行耗时")
        set.setDrawIcons(false)
        // There are three colours, one for each stack segment, applied in the same order as the
        // values array.
        set.colors = getColors().toList()
        // The labels follow the value order: dispatch, CPU, then the remainder.
        set.setStackLabels(arrayOf("调度耗时", "cpu时间", "IO耗时"))
        val dataSets = ArrayList<IBarDataSet>()
        dataSets.add(set)
        val data = BarData(dataSets)
        data.valueTextColor = Color.WHITE
        binding.chart.setData(data)
        // setFitBars pads the x range so the first and last bars are not cut off at the edges, and
        // invalidate redraws the chart with the new data.
        binding.chart.setFitBars(true)
        binding.chart.invalidate()
    }

    private fun getColors(): IntArray {
        val rt = IntArray(3)
        // This copies the first three colours of the library template; the copy needs the template
        // to hold at least three entries.
        System.arraycopy(com.github.mikephil.charting.utils.ColorTemplate.COLORFUL_COLORS, 0, rt, 0, 3)
        return rt
    }

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context)
    }
}
