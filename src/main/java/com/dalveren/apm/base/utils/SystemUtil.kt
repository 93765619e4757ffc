package com.dalveren.apm.base.utils

import android.content.Context
import android.content.pm.PackageManager

/** The app's identity as the APM and tracking SDKs report it. */
object SystemUtil {

    /** The application id (package name). */
    @JvmStatic
    fun getAppId(context: Context): String = context.packageName

    /** The version name, or an empty string when the package manager does not know it. */
    @JvmStatic
    fun getAppVersionName(context: Context): String = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName.orEmpty()
    } catch (e: PackageManager.NameNotFoundException) {
        ""
    }
}
