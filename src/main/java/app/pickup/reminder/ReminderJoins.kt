package app.pickup.reminder

import app.config2.DeepLinkUrls

/** The driver home deep link, in the call form the slow-pickup reminder uses. */
internal fun DeepLinkUrls.getDriverHomeUrl(): String = driverHomeUrl
