/*
 * Interceptor contract over NavigationData, which bundles activity, path, JSON payload and push
 * option; handle returns a NavigationData, which may differ from its input.
 */
package navigation

import android.app.Activity
import com.google.gson.JsonObject
import com.dalveren.navigator.NavigationPath
import com.dalveren.navigator.options.JumpOption as PushOption

interface NavigationInterceptor {
    fun shouldIntercept(navigationData: NavigationData) : Boolean
    fun handle(navigationData: NavigationData) : NavigationData

    /**
     * As a data class it offers copy, so a handler can change one field and keep the rest.
     */
    data class NavigationData(val activity: Activity, val path: NavigationPath,
                              val data: JsonObject, val option: PushOption)
}
