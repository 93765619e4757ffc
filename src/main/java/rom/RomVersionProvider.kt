package rom

/** Reads the MIUI ROM version name ("V12", ...) from the system properties; null on other systems. */
object RomVersionProvider {
    fun getRomVersion(): String? = runCatching {
        Class.forName("android.os.SystemProperties")
            .getMethod("get", String::class.java)
            .invoke(null, "ro.miui.ui.version.name") as? String
    }.getOrNull()?.takeIf { it.isNotEmpty() }
}
