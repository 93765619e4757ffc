package resources

import android.app.Activity
import android.content.res.Resources
import logging.Logger2

/** What a page does when its layout can't be loaded: the error is logged and the page closes. */
object MissingResources {

    fun report(e: Resources.NotFoundException) {
        Logger2.error("MissingResources") { "layout not found: ${e.message}" }
    }

    fun recover(activity: Activity) {
        activity.finish()
    }
}
