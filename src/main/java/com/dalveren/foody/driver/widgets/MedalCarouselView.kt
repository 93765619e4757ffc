package com.dalveren.foody.driver.widgets

import android.content.Context
import android.widget.HorizontalScrollView

/** The carousel of tier medals (React's "TierScrollView"). */
class MedalCarouselView(context: Context) : HorizontalScrollView(context)
