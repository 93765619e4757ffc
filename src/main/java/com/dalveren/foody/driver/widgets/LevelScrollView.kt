package com.dalveren.foody.driver.widgets

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import app.level.LevelInfos

/**
 * The row of tier levels a driver scrolls through (React's "LevelScrollView"). Given [LevelInfos],
 * [refresh] lays out one cell per level, the reached ones in the level's colour, the current one
 * with its label, and scrolls the current level into view.
 */
class LevelScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : HorizontalScrollView(context, attrs) {

    private var levelInfos: LevelInfos? = null

    fun setLevelInfos(levelInfos: LevelInfos?) {
        this.levelInfos = levelInfos
    }

    fun refresh() {
        val infos = levelInfos ?: return
        val padding = (16 * resources.displayMetrics.density).toInt()
        val row = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
        var current: TextView? = null
        infos.infos.orEmpty().forEachIndexed { index, info ->
            val level = index + 1
            val cell = TextView(context).apply {
                text = listOf(info.levelTitle, info.currentTitle.orEmpty()).filter { it.isNotEmpty() }.joinToString("\n")
                gravity = Gravity.CENTER
                setPadding(padding, padding, padding, padding)
                setTextColor(if (level <= infos.activeLevel) parseColor(info.dividerColor) else Color.GRAY)
            }
            if (level == infos.curLevel) current = cell
            row.addView(cell)
        }
        removeAllViews()
        addView(row)
        current?.let { cell -> post { smoothScrollTo(cell.left, 0) } }
    }

    private fun parseColor(color: String): Int =
        runCatching { Color.parseColor(color) }.getOrDefault(Color.BLACK)
}
