package rom

import android.os.Build

/**
 * The MIUI ROM version name ("V12", ...) on Xiaomi devices, where the build's incremental version
 * starts with it (V12.0.3.0.QFAMIXM); null on other systems.
 */
object RomVersionProvider {
    fun getRomVersion(): String? {
        if (!Build.MANUFACTURER.equals("Xiaomi", ignoreCase = true)) return null
        return Regex("^V\\d+").find(Build.VERSION.INCREMENTAL.orEmpty())?.value
    }
}
