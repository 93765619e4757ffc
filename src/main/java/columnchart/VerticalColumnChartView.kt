package columnchart

import android.content.Context
import android.widget.LinearLayout

/** The chart of vertical columns (React's "VerticalColumnChart"). */
class VerticalColumnChartView(context: Context) : LinearLayout(context)
