package columnchart

import android.content.Context
import android.widget.LinearLayout

/** The chart of horizontal columns (React's "HorizontalColumnChart"): its bars stack from top to bottom. */
class HorizontalColumnChartView(context: Context) : LinearLayout(context) {
    init {
        orientation = VERTICAL
    }
}
