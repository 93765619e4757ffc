/*
 * Looks up IRouterService through ServiceLocator again on every invocation, and the result may be
 * null.
 */
package app.ui.drawer

import com.dalveren.android.router.service.IRouterService
import service.ServiceLocator

object RouterServiceProvider : () -> IRouterService? {

    override fun invoke(): IRouterService? {
        return ServiceLocator.get<IRouterService>(IRouterService::class.java)
    }
}
