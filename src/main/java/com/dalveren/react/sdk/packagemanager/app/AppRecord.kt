package com.dalveren.react.sdk.packagemanager.app

/**
 * One installed React app (a bundle): its name, its version and the folder its files sit in,
 * "assets://..." for a bundle shipped inside the APK.
 */
data class AppRecord(
    val appName: String,
    val version: Int,
    val sandboxPath: String,
)
