package com.dalveren.foody.driver.widgets

import android.content.Context
import android.widget.HorizontalScrollView

/** The row of tier levels a driver scrolls through (React's "LevelScrollView"). */
class LevelScrollView(context: Context) : HorizontalScrollView(context)
