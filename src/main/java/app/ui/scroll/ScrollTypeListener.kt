package app.ui.scroll

import com.dalveren.foody.driver.im.helper.ScrollType

/** Told where a list came to rest after a scroll. */
interface ScrollTypeListener {
    fun onScrollType(scrollType: ScrollType)
}
