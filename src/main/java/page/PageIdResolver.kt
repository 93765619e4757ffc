package page

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Which page is on screen, and which one was before it, as the APM monitors name pages (by their
 * activity). It follows the app's activities once [init] has run.
 */
object PageIdResolver {

    data class PageInfo(val pageId: String?, val fromPageId: String)

    val instance: PageIdResolver
        get() = this

    @Volatile
    var pageId: String? = null
        private set

    @Volatile
    private var fromPageId: String = ""

    @Volatile
    private var activityHash: Int = 0

    /** The page on screen: its id ("" before any) and the hash code of its activity (0 before any). */
    class CurrentPage(val pageId: String, private val activityHash: Int) {
        fun activityHashCode(): Int = activityHash
    }

    fun currentPage(): CurrentPage = CurrentPage(pageId.orEmpty(), activityHash)

    @Volatile
    private var registered = false

    fun current(): PageIdResolver = this

    fun currentPageInfo(): PageInfo = PageInfo(pageId, fromPageId)

    fun getFromPageId(): String = fromPageId

    fun pageIdOf(activity: Activity): String = activity.javaClass.simpleName

    fun getPageId(activity: Activity): String = pageIdOf(activity)

    @Synchronized
    fun init(application: Application) {
        if (registered) return
        registered = true
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) {
                val id = pageIdOf(activity)
                activityHash = activity.hashCode()
                if (id != pageId) {
                    fromPageId = pageId.orEmpty()
                    pageId = id
                }
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }
}
