package app.pickup.reminder

import app.config2.DeepLinkUrls

/** The driver home deep link. */
internal fun DeepLinkUrls.getDriverHomeUrl(): String = driverHomeUrl
