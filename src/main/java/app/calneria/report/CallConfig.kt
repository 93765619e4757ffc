/*
 * Holds process-wide call settings (the CallConfigData, an icon resource id and the user role) as
 * mutable singleton state. The getter and setters only return or assign these fields, and JvmName
 * gives Java callers distinct names.
 */
package app.calneria.report

import androidx.annotation.IntegerRes
import com.dalveren.calneria.UserRole
import callmodel.CallConfigData

object CallConfig {
    var config = CallConfigData()
    @IntegerRes
    var iconRes = 0
    var userRole = UserRole.DRIVER

    @JvmName("configOf")
    fun getConfig(): CallConfigData = config

    @JvmName("setConfigTo")
    fun setConfig(config: CallConfigData) {
        this.config = config
    }

    @JvmName("setIconResTo")
    fun setIconRes(icon: Int) {
        iconRes = icon
    }

    @JvmName("setUserRoleTo")
    fun setUserRole(role: UserRole) {
        userRole = role
    }
}
