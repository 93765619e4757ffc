package com.dalveren.foody.driver.widgets.slideview

import android.content.Context
import android.widget.FrameLayout

/** The container React slides its content in (React's "SlideView"). */
class SlideView(context: Context) : FrameLayout(context)
