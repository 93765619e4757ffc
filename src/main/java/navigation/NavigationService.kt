package navigation

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.dalveren.navigator.NavigationPath
import com.google.gson.JsonObject
import host.HostActivity
import modules.ModuleRegistry
import router.AppRoute
import router.DeeplinkParser
import routing.NavigationIntentBuilder

/**
 * Opens pages by path through the route modules: the first handler whose path matches gives the
 * activity and its launch data; a path no module takes that is one of the host app's own links
 * (foody://<host>/n/<route>, /rn/<component>) opens the app's page for it. [jump] replaces the
 * current page, [pop] closes it with a result.
 */
class NavigationService private constructor(
    private val registry: ModuleRegistry,
    private val hostActivityClass: Class<out HostActivity>
) {
    fun push(activity: Activity, path: NavigationPath?, params: JsonObject? = null): Boolean {
        path ?: return false
        val intent = intentFor(activity, path, params ?: JsonObject())
            ?: return Uri.parse(path.url).let { DeeplinkParser.canOpen(it) && DeeplinkParser.dispatch(activity, it) }
        activity.startActivity(intent)
        return true
    }

    fun jump(activity: Activity, path: NavigationPath?): Boolean {
        val opened = push(activity, path)
        if (opened) activity.finish()
        return opened
    }

    fun pop(activity: Activity, data: JsonObject?) {
        activity.setResult(Activity.RESULT_OK, data?.let { Intent().putExtra(EXTRA_RESULT, it.toString()) })
        activity.finish()
    }

    private fun intentFor(activity: Activity, path: NavigationPath, params: JsonObject): Intent? {
        val handler = registry.findHandler(path.path) ?: return null
        val launchData = handler.getLaunchData(activity, AppRoute(path.url), params)
        return NavigationIntentBuilder.intentFor(activity, handler.getActivity(), launchData)
    }

    companion object {
        const val EXTRA_RESULT = "navigator_result"

        fun initNew(registry: ModuleRegistry, hostActivityClass: Class<out HostActivity>): NavigationService =
            NavigationService(registry, hostActivityClass)
    }
}
