package pagehost

import com.dalveren.navigator.NavigationPath
import com.dalveren.navigator.options.JumpOption
import com.google.gson.JsonObject

/** A screen the navigator can ask to open a page, and tell a page's result. */
interface PageNavigator {
    fun navigate(path: NavigationPath?, params: JsonObject?, option: JumpOption?)

    fun onNavigationResult(requestCode: Int, path: String?, result: JsonObject?)
}
