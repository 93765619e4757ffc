/*
 * Holds a second raw profile string under the same store name, with key vnUserProfileRawRsp and
 * default "{}".
 */
package app.driver.status

import preferences.StringPreference

object VnUserProfileStore {
    private val store =
        StringPreference("UserProfileRspSpStore", "vnUserProfileRawRsp", "{}")

    var vnUserProfileRawRsp: String by store

    fun getVnUserProfileRawRsp2(): String = vnUserProfileRawRsp
}
