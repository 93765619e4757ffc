/*
 * Gson-mapped push payload holding a single is_force_logout integer that defaults to 0 when
 * absent; equality and hash depend only on that field, while toString defers to BaseBody.
 */
package driver.push.handler

import body.BaseBody
import com.google.gson.annotations.SerializedName

class ForceLogoutBody(
    @SerializedName("is_force_logout")
    val isForceLogout: Int = 0
) : BaseBody() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ForceLogoutBody) return false
        return isForceLogout == other.isForceLogout
    }

    override fun hashCode(): Int {
        return isForceLogout.hashCode()
    }

    override fun toString(): String {
        return super.toString()
    }
}
