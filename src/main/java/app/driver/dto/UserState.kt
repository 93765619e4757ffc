package app.driver.dto

import com.dalveren.foody.driver.user.EnumWhitelistType
import com.dalveren.foody.driver.user.model.UserProfile

/** The driver's profile together with the metadata: which drawer entrances and features are open. */
data class UserState(val userProfile: UserProfile, val serviceInfo: ServiceInfo2) {
    val isHubInWhiteList: Boolean get() = serviceInfo.isOpened(EnumWhitelistType.HUB)
    val isReferInWhiteList: Boolean get() = serviceInfo.isOpened(EnumWhitelistType.REFER)
    val isAcademyInWhiteList: Boolean get() = userProfile.isDriverAcademyEnable == 1
    val isDestinationInWhiteList: Boolean get() = userProfile.isDestNaviEnable == 1
    val isQmsInWhiteList: Boolean get() = userProfile.isQMSEnable == 1
    val isHubMember: Boolean get() = userProfile.isHub()

    fun userProfile(): UserProfile = userProfile

    /** Whether the driver is in the SPX instant (COD) whitelist. */
    fun isInWhitelist(): Boolean = serviceInfo.isOpened(EnumWhitelistType.SPX_COD)
}
