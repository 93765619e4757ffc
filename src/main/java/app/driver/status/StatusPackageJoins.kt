package app.driver.status

import app.user.profile.RemoteUserDataSource
import com.dalveren.foody.driver.ui.menu.EnumDrawerMenuStatus
import drawer.menu.DrawerMenuManager
import okhttp3.Response
import okhttp3.ResponseBody

// OkHttp responses' fields, the drawer's manager and first status, and the account endpoints, for this package.

/** OkHttp 3 keeps these as methods. */
internal val Response.code: Int get() = code()
internal val Response.message: String get() = message()
internal val Response.body: ResponseBody? get() = body()

internal val DrawerMenuManager.instance: DrawerMenuManager get() = this

/** The drawer's status before any account status is known. */
internal fun DrawerMenuManager.getDefaultStatus(): EnumDrawerMenuStatus = EnumDrawerMenuStatus.SHOW_PARTIAL

internal val RemoteUserDataSource.Companion.ApiEndpoints.instance: RemoteUserDataSource.Companion.ApiEndpoints
    get() = this

internal fun RemoteUserDataSource.Companion.ApiEndpoints.getCheckCanChangeFieldUrl(): String = checkCanChangeFieldUrl
