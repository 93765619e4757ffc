/*
 * Listener contract: matches tests a path, and handle receives navigation data.
 */
package navigation

import com.dalveren.navigator.NavigationPath

interface NavigationListener {
    fun matches(navigationPath: NavigationPath): Boolean;
    fun handle(navData: NavigationInterceptor.NavigationData) : Unit;
}
