package com.dalveren.navigator

import android.net.Uri

/** A page the navigator can open, by its URL (an app link such as "foody://host/n/driver/home" or a web page). */
class NavigationPath private constructor(val url: String) {
    /** The URL's path, "/" for none: what routes match on. */
    val path: String get() = Uri.parse(url).path?.takeIf { it.isNotEmpty() } ?: "/"

    override fun toString(): String = url

    override fun equals(other: Any?): Boolean = other is NavigationPath && other.url == url

    override fun hashCode(): Int = url.hashCode()

    companion object {
        /** The path of a URL; null for none. */
        @JvmStatic
        fun fromUrl(url: String?): NavigationPath? = url?.takeIf { it.isNotBlank() }?.let { NavigationPath(it) }
    }
}
