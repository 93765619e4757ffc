/*
 * Builds its whole screen in onCreate: one padded TextView showing the version name, the long
 * version code read through PackageInfoCompat, and the device's SDK_INT.
 */
package com.dalveren.sz.sdkversions

import android.os.Build
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.pm.PackageInfoCompat

/** Debug page: the app's version and the Android SDK level it runs on. */
class SDKVersionShowActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "SDK Versions"
        // Flags 0 asks for basic package info, which holds the version name and code.
        val info = packageManager.getPackageInfo(packageName, 0)
        setContentView(TextView(this).apply {
            setPadding(24, 24, 24, 24)
            text = "app=${info.versionName} (${PackageInfoCompat.getLongVersionCode(info)})\nandroid sdk=${Build.VERSION.SDK_INT}"
        })
    }
}
