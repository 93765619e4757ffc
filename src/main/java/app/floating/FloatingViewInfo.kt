/*
 * Pairs a floating view's type with its payload and optional click listener.
 */
package app.floating

import com.dalveren.foody.driver.floatingview.ViewType
import floatview.FloatingView

data class FloatingViewInfo<T>(
    val viewType: ViewType,
    val data: T,
    val onClickListener: FloatingView.FloatingClickListener?,
)
