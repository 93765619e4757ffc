package app.config3

import com.google.gson.annotations.SerializedName as c_2
import app.safemode.CrashGuardConfig

/**
 * nativeConfig is var and can be reassigned after construction; rnConfig cannot.
 */
data class AppCrashGuardConfig(
    @c_2("rn_config")
    val rnConfig: CrashGuardConfig = defaultRnCrashGuardConfig(),
    @c_2("native_config")
    var nativeConfig: CrashGuardConfig = defaultNativeCrashGuardConfig(),
)
