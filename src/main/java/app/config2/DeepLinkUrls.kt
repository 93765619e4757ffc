/*
 * Builds the deep-link URLs from a host name read from string resources when the object is first
 * accessed, so AppContextHolder must already hold the context by then. Native, H5 and React Native
 * links differ only in their path segment, and the driver links extend the native base.
 */
package app.config2

import app.foreground.AppContextHolder
import com.dalveren.foody.driver.th.R

object DeepLinkUrls {

    val deepLinkHost = AppContextHolder.getAppContext().resources.getString(R.string.deeplink_host)

    val nativeBaseUrl = "foody://$deepLinkHost/n"

    private val h5BaseUrl = "foody://$deepLinkHost/h5"

    val reactNativeBaseUrl = "foody://$deepLinkHost/rn"

    val driverHomeUrl = "$nativeBaseUrl/driver/home"

    val h5UrlPrefix = "$h5BaseUrl/?url="

    private val driverNotificationUrl = "$nativeBaseUrl/driver/notification"

    val driverChatUrl = "$nativeBaseUrl/driver/chat?chatData="

    /** The driver home deep link. */
    @JvmName("driverHomeUrlOf")
    fun getDriverHomeUrl(): String = driverHomeUrl
}
