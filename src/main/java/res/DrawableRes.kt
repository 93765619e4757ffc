package res

import com.dalveren.foody.driver.th.R

/** The default avatars: a driver's, and everyone else's. */
object DrawableRes {
    val driverAvatar = R.drawable.ic_driver_avatar
    val defaultAvatar = R.drawable.ic_default_avatar
}
