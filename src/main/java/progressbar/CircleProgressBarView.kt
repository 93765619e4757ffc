package progressbar

import android.content.Context
import android.widget.ProgressBar

/** The round progress indicator (React's "CircleProgressBar"). */
class CircleProgressBarView(context: Context) : ProgressBar(context)
