/*
 * Activity whose default page tracking info carries the runtime subclass's simple name and a false
 * flag; subclasses can override either the instance or the pageTracking accessor.
 */
package app.ui

import pagetracking.PageTracking
import pagetracking.PageTrackingInfo

open class PageTrackedActivity : BaseActivity() {

    open val pageTrackingInstance: PageTracking = object : PageTracking {
        override fun getPageTrackingInfo(): PageTrackingInfo =
            PageTrackingInfo(this@PageTrackedActivity.javaClass.simpleName, false)
    }

    open val pageTracking: PageTracking
        get() = pageTrackingInstance

}
