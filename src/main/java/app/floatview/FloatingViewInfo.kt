/*
 * Holds a floating view's type, bound data and gesture listener.
 */
package app.floatview

import com.dalveren.calneria.ui.callfloatingbar.ViewType

data class FloatingViewInfo<out T>(
    val viewType: ViewType,
    val data: T,
    val onClickListener: FloatingViewListener? // 点击监听
)
