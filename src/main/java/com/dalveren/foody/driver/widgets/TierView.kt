package com.dalveren.foody.driver.widgets

import android.content.Context
import android.widget.FrameLayout

/** The driver's tier card (React's "TieringView"). */
class TierView(context: Context) : FrameLayout(context)
