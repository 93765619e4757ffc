package app.ui.drawer

import com.dalveren.foody.driver.user.model.UserProfile

internal val UserProfile.isInAgencyMode: Boolean get() = isInAgencyMode()

internal val UserProfile.isHub: Boolean get() = isHub()
