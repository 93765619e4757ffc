package router

import android.app.Activity
import com.google.gson.JsonObject
import path.RoutePath

/** Opens the pages of some paths: which activity shows them and what it is started with. */
abstract class BaseRouteHandler {
    abstract fun getActivity(): Class<out Activity>

    abstract fun getPath(): RoutePath

    /** The activity used when the page is opened over the current one. */
    open fun getTransparentActivity(): Class<out Activity> = getActivity()

    /** The data the activity is started with; null for none. */
    open fun getLaunchData(activity: Activity, appRL: AppRoute, params: JsonObject): JsonObject? = params
}
