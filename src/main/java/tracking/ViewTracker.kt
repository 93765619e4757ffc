package tracking

import app.foreground.ForegroundTracker

/** What the app's page tracking knows of the screen: whether one of the app's pages is in front. */
class ViewTracker {
    companion object {
        fun appForeground(): Boolean = ForegroundTracker.isForeground
    }
}
