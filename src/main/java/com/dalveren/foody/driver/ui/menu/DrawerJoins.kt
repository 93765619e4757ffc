package com.dalveren.foody.driver.ui.menu

import user.UserViewModel

/** What the driver may use is asked again (the metadata and order-taking mode). */
internal fun UserViewModel.requestPermission() = requestPermissionTask()
