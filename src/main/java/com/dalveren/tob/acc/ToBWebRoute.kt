/*
 * Routes matching paths to ToBWebActivity, which also serves as the transparent variant, passing
 * the route's URL as launch data.
 */
package com.dalveren.tob.acc

import android.app.Activity
import com.google.gson.JsonObject
import path.RegexPath
import path.RoutePath
import router.AppRoute
import router.BaseRouteHandler

internal class ToBWebRoute : BaseRouteHandler() {
    override fun getActivity(): Class<out Activity> {
        return ToBWebActivity::class.java
    }

    override fun getPath(): RoutePath {
        // Matches every path, which is why init registers this handler only outside strictMode.
        return RegexPath(".*")
    }

    override fun getTransparentActivity(): Class<out Activity> {
        return ToBWebActivity::class.java
    }

    override fun getLaunchData(activity: Activity, appRL: AppRoute, params: JsonObject): JsonObject? {
        return ToBWebActivity.WebData(appRL.appRL).toJsonObject()
    }
}
